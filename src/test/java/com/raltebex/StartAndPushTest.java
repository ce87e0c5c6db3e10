/*
 * Checks the first start: registration stores appkey and appcert, MainActivity shows its five tabs
 * and an on-screen cart badge of "0", and opens the community picker. Then push: the agent is
 * enabled at start, its "belrovo_store" alias is the user id after login and is gone after logout
 * through the mine tab's confirm dialog, and a tapped push shows its ticker as a toast and starts
 * MainActivity.
 */
package com.raltebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;

import com.belrovo.raltebex.R;
import com.raltebex.supermarket.SupermarketNeighborhoods;
import com.raltebex.wide.BadgeView;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import backend.Host;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 and 2: the first start, and push (enabled at start, alias at login and logout, a tapped push). */
public class StartAndPushTest extends AppTest {

    @Test
    public void firstStartRegistersShowsTheTabsAndTheBadgeAndOpensThePicker() {
        // registered waits until the appkey is stored.
        registered();
        assertFalse(MyApplication.sp.getString("appcert", "").isEmpty());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.run(100);
        assertEquals("首页\n超市\n邻里\n购物车\n我的\n", Host.texts(main.findViewById(R.id.main_raidogroup)));
        BadgeView badge = main.getBadge8();
        assertEquals("0", badge.getText().toString());
        // isShown requires every ancestor to be visible, and getGlobalVisibleRect requires some
        // part of the badge to be on screen.
        assertTrue("the cart badge is on screen", badge.isShown() && badge.getGlobalVisibleRect(new Rect()));
        assertEquals(SupermarketNeighborhoods.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pushAliasFollowsTheUserAndATappedPushOpensTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        PushAgent push = PushAgent.getInstance(app);
        assertTrue(push.enabled);
        // Login runs with a community already chosen.
        MainActivity main = startInCommunity(0);
        login("13900000006");
        String user = MyApplication.sp.getString(Constant.USER_ID, null);
        assertEquals(user, push.aliases.get("belrovo_store"));

        main.findViewById(R.id.radio_mine_center).performClick();
        Host.run(600);
        main.findViewById(R.id.out_login).performClick();
        // Logout happens only after the dialog's positive button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.until("logged out", () -> "退出成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse("alias of user " + user + " removed", push.aliases.containsKey("belrovo_store"));

        // Clearing the queue makes the next started activity the push's, not one from earlier in
        // the test.
        shadowOf(app).clearNextStartedActivities();
        UMessage message = new UMessage();
        message.ticker = "今晚八点，全场九折";
        push.notificationClickHandler.dealWithCustomAction(app, message);
        assertEquals(message.ticker, ShadowToast.getTextOfLatestToast());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }
}
