package com.raltebex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.TextView;

import com.belrovo.raltebex.R;
import com.raltebex.supermarket.SupermarketNeighborhoods;
import com.raltebex.ui.Login;

import backend.Backend;
import backend.Host;

import com.raltebex.fragment.Homepage_Fragment;
import com.raltebex.fragment.Suparmarket_Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.SimpleTimeZone;
import java.util.TimeZone;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** What the jobs' tests share: the backend stand-in, and a user who has started the app, chosen a community or logged in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static final long MINUTE = 60 * 1000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR;
    private static final TimeZone ZONE = TimeZone.getDefault();
    protected static Backend backend;

    /** Each test class meets the seed's data afresh. */
    @BeforeClass
    public static void device() {
        backend = Host.restart();
    }

    /** A new process: the screens' static flags as their classes start them; the clock at noon, inside the shops' hours. */
    @Before
    public void newProcess() {
        Homepage_Fragment.homeIsOpenFlag = true;
        Suparmarket_Fragment.isOpenFlag = true;
        Suparmarket_Fragment.left_Now_Select_RadioButton = "-1";
        Suparmarket_Fragment.right_Now_Select_Button = 0;
        at(12);
    }

    @After
    public void endProcess() {
        Host.quiet();
        TimeZone.setDefault(ZONE);
    }

    /** Sets the device's local time to the hour (through its time zone, whole minutes off UTC): the app reads the hour of System.currentTimeMillis(). */
    protected static void at(int hour) {
        long offset = Math.floorMod(hour * HOUR - System.currentTimeMillis() % DAY, DAY) / MINUTE * MINUTE;
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > DAY / 2 ? offset - DAY : offset), "device"));
    }

    /** The device reports this location (Baidu's stand-in hands on to Android's LocationManager). */
    protected static void locate(double latitude, double longitude) {
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).simulateLocation(here);
    }

    protected static void registered() {
        Host.until("the device registers", () -> !MyApplication.sp.getString("appkey", "").isEmpty());
    }

    /** A first start near 望京: the picker lists the communities near; the one at the position is chosen. */
    protected static MainActivity startInCommunity(int position) {
        locate(39.996, 116.468);
        registered();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SupermarketNeighborhoods picker = Host.next(main);
        ListView list = picker.findViewById(R.id.superListview);
        Host.until("communities near", () -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        list.performItemClick(list.getChildAt(position), position, position);
        Host.until("the shop is stored", picker::isFinishing);
        Host.back(picker, main);
        return main;
    }

    /** The text a screen shows in the view. */
    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Logs in on the login screen with the code the backend made for the phone. */
    protected static void login(String phone) {
        registered();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((android.widget.EditText) login.findViewById(R.id.username)).setText(phone);
        login.findViewById(R.id.get_yanzhengma).performClick();
        Host.until("the SMS code", () -> backend.lastCode(phone) != null);
        ((android.widget.EditText) login.findViewById(R.id.password)).setText(backend.lastCode(phone));
        login.findViewById(R.id.login_radio).performClick();
        if (!((android.widget.RadioButton) login.findViewById(R.id.login_radio)).isChecked()) {
            login.findViewById(R.id.login_radio).performClick();
        }
        login.findViewById(R.id.login).performClick();
        Host.until("logged in", () -> MyApplication.sp.getString(Constant.USER_ID, null) != null);
        stopCountdown(login);
    }

    /** Ends the code button's countdown, whose daemon timer would tick on into the next test's main looper. */
    protected static void stopCountdown(Login login) {
        ReflectionHelpers.<java.util.TimerTask>getField(login, "task").cancel();
    }

    /** The activity comes to the front again, as when a screen it opened closes: paused, then resumed with its fragments. */
    protected static void resume(Activity activity) {
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performPause");
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performResume",
                ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "back"));
        Host.run(100);
    }
}
