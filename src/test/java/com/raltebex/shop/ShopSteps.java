package com.raltebex.shop;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.raltebex.AppTest;
import com.raltebex.Constant;
import com.raltebex.MyApplication;
import com.raltebex.bean.GoodsBean;
import com.raltebex.fragment.Homepage_Fragment;
import com.raltebex.fragment.Suparmarket_Fragment;
import com.raltebex.listutils.utils;

import backend.Host;

import org.junit.After;
import org.junit.Before;

import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** What the shop and cart tests share: a new process, the device's time of day, the stored cart, rows by name. */
public abstract class ShopSteps extends AppTest {
    private static final long HOUR = 3600 * 1000L, DAY = 24 * HOUR;
    private static final TimeZone ZONE = TimeZone.getDefault();

    /** A new process: the screens' static flags as their classes start them; the clock at noon, inside the shop's hours. */
    @Before
    public void newProcess() {
        Homepage_Fragment.homeIsOpenFlag = true;
        Suparmarket_Fragment.isOpenFlag = true;
        Suparmarket_Fragment.left_Now_Select_RadioButton = "-1";
        Suparmarket_Fragment.right_Now_Select_Button = 0;
        at(12);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(ZONE);
    }

    /** Sets the device's local time to the hour (through its time zone): the app reads the hour of System.currentTimeMillis(). */
    protected static void at(int hour) {
        long offset = Math.floorMod(hour * HOUR - System.currentTimeMillis() % DAY, DAY);
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > DAY / 2 ? offset - DAY : offset), "device"));
    }

    /** The quantity of the goods in the stored cart (SHOPMESSAGEREAL), null when it is not there. */
    protected static String inCart(String goodsId) {
        String json = MyApplication.sp.getString(Constant.SHOPMESSAGEREAL, null);
        if (json == null) {
            return null;
        }
        List<GoodsBean> cart = utils.json2List(json, new TypeToken<List<GoodsBean>>() {
        }.getType());
        for (GoodsBean g : cart) {
            if (g.getGoods_id().equals(goodsId)) {
                return g.getItem_num();
            }
        }
        return null;
    }

    /** The stored count of units in the cart (shopCarNumber). */
    protected static String units() {
        return MyApplication.sp.getString(Constant.SHOP_CAR_NUMBER, null);
    }

    /** The shown row of the lists whose TextView nameId reads the name. */
    protected static View row(String name, int nameId, ViewGroup... lists) {
        for (ViewGroup list : lists) {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView label = list.getChildAt(i).findViewById(nameId);
                if (label != null && name.equals(label.getText().toString())) {
                    return list.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Taps the view and lets the looper run (a flying dot lands in 500 ms). */
    protected static void tap(View view) {
        view.performClick();
        Host.run(700);
    }
}
