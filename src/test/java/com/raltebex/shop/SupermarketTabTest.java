/*
 * Checks the supermarket tab of the main activity. The first test picks categories and filters
 * from two button bars and reads the goods laid out in two list columns. It adds a drink until the
 * stock refuses more, removes one, loads a further page and refreshes. After each step it compares
 * the shown texts, the stored cart and the badge. The second test starts the app outside the
 * shop's hours and expects the closed screen and a refused checkout.
 */
package com.raltebex.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belrovo.raltebex.R;
import com.raltebex.MainActivity;
import com.raltebex.supermarket.UnBusinessTime;

import backend.Host;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Job 8: the supermarket tab. */
public class SupermarketTabTest extends ShopSteps {

    /** The goods shown in the two columns, in the order the server gave them. */
    private static String goods(MainActivity main) {
        // Both columns' texts are joined with "|". An empty right column leaves the string ending
        // in "|", as the filtered asserts expect.
        ListView left = main.findViewById(R.id.suparmarket_list1), right = main.findViewById(R.id.suparmarket_list2);
        return Host.texts(left) + "|" + Host.texts(right);
    }

    private static ViewGroup[] columns(MainActivity main) {
        return new ViewGroup[] {main.findViewById(R.id.suparmarket_list1), main.findViewById(R.id.suparmarket_list2)};
    }

    private static void choose(MainActivity main, int listId, int index) {
        ViewGroup bar = main.findViewById(listId);
        // A bar may hold its buttons directly or inside a RadioGroup as its first child. In either
        // case the index counts those buttons.
        View button = bar.getChildAt(0) instanceof android.widget.RadioGroup
                ? ((ViewGroup) bar.getChildAt(0)).getChildAt(index) : bar.getChildAt(index);
        button.performClick();
        // Lets the looper run for 1500 ms so the chosen list can be refilled before the caller
        // reads the columns.
        Host.run(1500);
    }

    @Test
    public void categoriesListTheirGoodsWhichGoIntoTheCartUpToTheStock() {
        MainActivity main = startInCommunity(0);
        tap(main.findViewById(R.id.radio_suparmarket));
        Host.until("the first category's goods", () -> goods(main).contains("每日坚果"));
        View tab = main.findViewById(R.id.content);
        assertTrue(Host.texts(tab), Host.texts(tab).contains("08:00:00-22:00:00\n休闲零食\n酒水饮料\n粮油调味\n日用百货\n全部\n饼干糕点\n坚果炒货\n"));
        assertTrue(Host.texts(tab).contains("没有更多了"));

        choose(main, R.id.suparmart_linear_left, 1);
        assertEquals("天然矿泉水\n550ml×24\n￥28.00\n|鲜榨橙汁\n1L\n￥16.50\n", goods(main));
        choose(main, R.id.suparmart_linear_right, 2);
        assertEquals("鲜榨橙汁\n1L\n￥16.50\n|", goods(main));
        // Four taps on the add icon while the stock allows three. The fourth tap is refused with
        // the 库存不足 toast, leaving 3 in the stored cart, the unit count and the badge.
        for (int i = 0; i < 4; i++) {
            tap(row("鲜榨橙汁", R.id.recommand_tv1, columns(main)).findViewById(R.id.recommand_iv3));
        }
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        assertEquals("3", inCart("106"));
        assertEquals("3", units());
        assertEquals("3", main.getBadge8().getText().toString());
        // The minus icon takes one back, to 2, in both the stored cart and the badge.
        tap(row("鲜榨橙汁", R.id.recommand_tv1, columns(main)).findViewById(R.id.recommand_iv2));
        assertEquals("2", inCart("106"));
        assertEquals("2", main.getBadge8().getText().toString());
        choose(main, R.id.suparmart_linear_right, 0);
        // Back on the first right-hand filter, the juice row shows its cart quantity 2 where the
        // price was.
        assertEquals("天然矿泉水\n550ml×24\n￥28.00\n|鲜榨橙汁\n1L\n2\n", goods(main));

        choose(main, R.id.suparmart_linear_left, 3);
        // Counting "￥" counts priced rows: split gives one piece more than there are signs. For
        // example, 6 rows give 7 pieces, and 7 − 1 = 6.
        assertEquals(6, goods(main).split("￥").length - 1);
        assertTrue(main.findViewById(R.id.my_tv).isShown());
        // my_tv loads the next page, after which 垃圾袋 is shown and my_tv gives way to my_tv2.
        tap(main.findViewById(R.id.my_tv));
        Host.run(800);
        assertTrue(goods(main), goods(main).contains("垃圾袋"));
        assertTrue(main.findViewById(R.id.my_tv2).isShown());
        assertFalse(main.findViewById(R.id.my_tv).isShown());

        // Notes the backend calls made so far, so that only the calls the refresh makes are
        // compared.
        int calls = backend.calls().size();
        SwipeRefreshLayout pull = main.findViewById(R.id.swipeRefreshLayout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(pull, "mListener")).onRefresh();
        Host.run(1500);
        // The refresh sends exactly one request, the goods list, and the category then shows 7
        // priced rows.
        assertEquals("[kfa.app.goods.list]", backend.calls().subList(calls, backend.calls().size()).toString());
        assertEquals(7, goods(main).split("￥").length - 1);
    }

    @Test
    public void outsideTheShopsHoursUnBusinessTimeOpensAndCheckoutIsRefused() {
        // Called before the app starts, so startup happens under it. The shop shows hours of
        // 08:00:00-22:00:00 in the other test.
        at(7);
        MainActivity main = startInCommunity(0);
        tap(main.findViewById(R.id.radio_suparmarket));
        // The tab does not show goods; it starts UnBusinessTime, which the shadow records as the
        // next started activity.
        assertEquals(UnBusinessTime.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(main.findViewById(R.id.radio_shopping_center));
        main.findViewById(R.id.accounts).performClick();
        assertEquals("店铺不在营业中", ShadowToast.getTextOfLatestToast());
    }
}
