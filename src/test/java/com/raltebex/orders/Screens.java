package com.raltebex.orders;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrovo.raltebex.R;
import com.raltebex.Constant;
import com.raltebex.MainActivity;
import com.raltebex.MyApplication;

import backend.Host;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;


/** What the order and coupon tests share: screens opened and read as a user meets them. */
final class Screens {
    private Screens() {
    }

    /** Like Host.next, but keeps the controller, so that the screen can be resumed when the user comes back to it. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> open(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        }
        try {
            return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps + once on each given goods of the home tab's recommended grid and waits for the cart to hold it. */
    static void addFromHome(MainActivity main, int... positions) {
        GridView grid = main.findViewById(R.id.zhangguituijian);
        Host.until("the home grid", () -> grid.getChildCount() > 3);
        for (int p : positions) {
            String units = String.valueOf(Integer.parseInt(MyApplication.sp.getString(Constant.SHOP_CAR_NUMBER, "0")) + 1);
            grid.getChildAt(p).findViewById(R.id.recommand_iv3).performClick();
            Host.until("the goods in the cart", () -> units.equals(MyApplication.sp.getString(Constant.SHOP_CAR_NUMBER, "0")));
        }
    }

    /** The row of a list that shows the text. */
    static View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row with " + text + " in:\n" + Host.texts(list));
    }

    /** Taps a tab of MyOrder and gives the order list of the page that slides in. */
    static ListView tab(Activity orders, int radio) {
        orders.findViewById(radio).performClick();
        Host.run(700);
        ((ViewPager) orders.findViewById(R.id.one_pager)).computeScroll(); // the frame that ends the slide
        return shown(orders);
    }

    /** The order list of the page MyOrder shows. */
    static ListView shown(Activity orders) {
        ViewPager pager = orders.findViewById(R.id.one_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i).findViewById(R.id.indent_listview);
            }
        }
        throw new AssertionError("no page shown");
    }

    /** Waits for MyOrder's lists (its onCreate and its onResume both ask for them). */
    static void listed(Activity orders) {
        Host.until("the orders", () -> count(shown(orders)) > 0);
        Host.run(500);
    }

    /** How many orders a page lists. */
    static int count(ListView list) {
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
