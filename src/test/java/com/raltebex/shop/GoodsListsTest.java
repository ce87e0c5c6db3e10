/*
 * Opens each goods list that the home tab links to and shows that a plus or minus in any of them
 * changes the cart that inCart and units read and the cart tab shows. The first test totals the
 * units across the lists, then goes back through a detail to the cart tab. The second test builds
 * the two hot lists directly. It checks that their badge starts from the cart's total and that a
 * minus on goods not in the cart leaves that total.
 */
package com.raltebex.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belrovo.raltebex.R;
import com.raltebex.Constant;
import com.raltebex.MainActivity;
import com.raltebex.MyApplication;
import com.raltebex.shopmessage.HotSale;
import com.raltebex.shopmessage.MoreRecommend;
import com.raltebex.shopmessage.ShopCartMessage;

import backend.Host;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** Job 11: the goods lists that the home tab opens share the cart with the cart tab. */
public class GoodsListsTest extends ShopSteps {

    /** Opens the list behind the home tab's link and waits for its goods. */
    private static Activity open(MainActivity main, int link, String goods) {
        // Host.next builds the screen the link started; its list loads after a request, so the
        // named goods is awaited.
        main.findViewById(link).performClick();
        Activity list = Host.next(main);
        Host.until(goods + " listed", () -> Host.texts(list.findViewById(R.id.specialprice_listview1)).contains(goods));
        return list;
    }

    /**
     * Taps the specialprice_jia plus on the row whose shopName shows the goods.
     */
    private static void plus(Activity list, String goods) {
        tap(row(goods, R.id.shopName, list.findViewById(R.id.specialprice_listview1)).findViewById(R.id.specialprice_jia));
    }

    /** The text of the badge on the list's cart icon, "" while it is hidden. */
    private static String badge(Activity list, int cartIcon) {
        // Reads all text under the cart icon's parent, which holds the badge.
        return Host.texts((View) list.findViewById(cartIcon).getParent()).trim();
    }

    /**
     * The back image closes the list, and Host.back returns to main.
     */
    private static void close(Activity list, MainActivity main) {
        list.findViewById(R.id.specialprice_back_img).performClick();
        Host.back(list, main);
    }

    @Test
    public void eachListAddsToTheSameCart() {
        MainActivity main = startInCommunity(0);
        Host.until("the home page", () -> MyApplication.sp.getString(Constant.CITY_MER_ID, null) != null);

        Activity list = open(main, R.id.moreRecommend_1, "东北大米");
        assertEquals("掌柜推荐", ((TextView) list.findViewById(R.id.specialprice_choice_text)).getText().toString());
        plus(list, "苏打饼干");
        close(list, main);
        list = open(main, R.id.moreRecommend_2, "抽纸");
        // The second list already shows the 1 unit of 苏打饼干 added in the first list, so both lists
        // read the same cart.
        assertEquals("1", Host.texts(row("苏打饼干", R.id.shopName, list.findViewById(R.id.specialprice_listview1))
                .findViewById(R.id.specialprice_totalNum)).trim());
        plus(list, "苏打饼干");
        plus(list, "抽纸");
        // The minus on 抽纸's only unit removes it, so inCart("109") is null below.
        tap(row("抽纸", R.id.shopName, list.findViewById(R.id.specialprice_listview1)).findViewById(R.id.specialprice_jian));
        close(list, main);
        list = open(main, R.id.moreRecommend_recom, "厨房纸巾");
        plus(list, "进口橄榄油");
        close(list, main);
        list = open(main, R.id.moreRecommend_recom4, "二锅头");
        plus(list, "北京果脯");
        close(list, main);
        list = open(main, R.id.home_song_linear1, "鲜榨橙汁");
        plus(list, "鲜榨橙汁");
        assertEquals("2", inCart("101"));
        assertNull(inCart("109"));
        assertEquals("1", inCart("901"));
        assertEquals("1", inCart("801"));
        assertEquals("1", inCart("106"));
        // 2 units of 101 plus one each of 901, 801 and 106 make 5.
        assertEquals("5", units());

        ListView rows = list.findViewById(R.id.specialprice_listview1);
        // A row click opens the detail. Its cart button finishes both the detail and the list
        // under it, so the test returns through both to the cart tab.
        rows.performItemClick(row("鲜榨橙汁", R.id.shopName, rows), 1, 1);
        ShopCartMessage detail = Host.next(list);
        detail.findViewById(R.id.bottomImg).performClick();
        Host.back(detail, list);
        assertTrue(list.isFinishing());
        Host.back(list, main);
        Host.run(1000);
        String cart = Host.texts(main.findViewById(R.id.content));
        assertTrue(cart, cart.contains("苏打饼干\n400g\n￥\n9.90\n2\n进口橄榄油") && cart.contains("合计：￥\n140.3\n"));
        // The four goods in the cart, plus one more adapter entry.
        assertEquals(4 + 1, ((ListView) main.findViewById(R.id.shopList)).getAdapter().getCount());
    }

    /** The hot lists that no link opens: their badge starts at the cart's total, and a minus on goods not in the cart changes nothing. */
    @Test
    public void aMinusOnGoodsNotInTheCartKeepsTheTotal() {
        startInCommunity(0);
        Host.until("the home page", () -> MyApplication.sp.getString(Constant.CITY_MER_ID, null) != null);
        // Both hot lists are built without an intent. Only MoreRecommend gets the plus, yet
        // HotSale's badge also reads 1, because the cart still holds that unit.
        for (Class<? extends Activity> screen : List.of(MoreRecommend.class, HotSale.class)) {
            Activity list = Robolectric.buildActivity(screen).setup().get();
            ListView rows = list.findViewById(R.id.hot_specialprice_listview1);
            Host.until("hot goods listed", () -> Host.texts(rows).contains("抽纸"));
            if (screen == MoreRecommend.class) {
                tap(row("苏打饼干", R.id.shopName, rows).findViewById(R.id.specialprice_jia));
            }
            assertEquals("1", badge(list, R.id.hot_specialprice_shopcarimg));
            // 抽纸 is not in the cart, so its minus leaves units and badge at 1.
            tap(row("抽纸", R.id.shopName, rows).findViewById(R.id.specialprice_jian));
            assertEquals("1", units());
            assertEquals("1", badge(list, R.id.hot_specialprice_shopcarimg));
        }
    }
}
