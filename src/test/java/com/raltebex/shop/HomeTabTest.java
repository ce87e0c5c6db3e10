/*
 * Covers the home tab. The first test waits for the shop text and grids and fills the cart from
 * the grids' plus and minus. It then checks where each tap leads: goods detail, banner web page,
 * phone dialer, seven linked screens and two links that need login. Last, it checks that the
 * banners stop turning after the screen is destroyed. The second test places the user near a
 * community whose shop is closed, then checks the closed-shop screen and the refused checkout.
 */
package com.raltebex.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrovo.raltebex.R;
import com.raltebex.Constant;
import com.raltebex.MainActivity;
import com.raltebex.MyApplication;
import com.raltebex.bean.GoodsBean;
import com.raltebex.shopmessage.ShopCartMessage;
import com.raltebex.supermarket.ShopCloseTime;
import com.raltebex.supermarket.SupermarketNeighborhoods;

import backend.Host;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** Job 7: the home tab. */
public class HomeTabTest extends ShopSteps {

    private static GridView grid(MainActivity main, int id) {
        return main.findViewById(id);
    }

    /** The simple name of the screen the activity started last. */
    private static String next(Activity from) {
        // getNextStartedActivity takes the intent off the queue, so each call names the next
        // screen started after the previous call.
        String name = shadowOf(from).getNextStartedActivity().getComponent().getClassName();
        return name.substring(name.lastIndexOf('.') + 1);
    }

    @Test
    public void homeShowsTheShopAndItsGridsFillTheCart() {
        MainActivity main = startInCommunity(0);
        View home = main.findViewById(R.id.content);
        // The page is ready once the free-delivery text shows and regionalSpecialty holds its two
        // goods.
        Host.until("the home page", () -> Host.texts(home).contains("满29元免配送费") && grid(main, R.id.regionalSpecialty).getChildCount() == 2);
        String shown = Host.texts(home);
        assertTrue(shown, shown.contains("苏打饼干") && shown.contains("抽纸") && shown.contains("进口橄榄油") && shown.contains("北京果脯"));
        ViewPager banners = main.findViewById(R.id.viewPager);
        assertEquals(3, banners.getAdapter().getCount());

        // Cell 0 gets one plus and cell 1 two; xiaodianremai's cell 0 is also 101, making 101 and
        // 102 two each, 4 units.
        tap(grid(main, R.id.zhangguituijian).getChildAt(0).findViewById(R.id.recommand_iv3));
        tap(grid(main, R.id.zhangguituijian).getChildAt(1).findViewById(R.id.recommand_iv3));
        tap(grid(main, R.id.zhangguituijian).getChildAt(1).findViewById(R.id.recommand_iv3));
        tap(grid(main, R.id.xiaodianremai).getChildAt(0).findViewById(R.id.recommand_iv3));
        assertEquals("2", inCart("101"));
        assertEquals("2", inCart("102"));
        assertEquals("4", units());
        assertEquals("4", main.getBadge8().getText().toString());
        // One minus on 102 leaves it at 1 and the cart at 3, and the cell's count shows 1.
        tap(grid(main, R.id.zhangguituijian).getChildAt(1).findViewById(R.id.recommand_iv2));
        assertEquals("1", inCart("102"));
        assertEquals("3", units());
        assertEquals("3", main.getBadge8().getText().toString());
        assertEquals("1", ((TextView) grid(main, R.id.zhangguituijian).getChildAt(1).findViewById(R.id.recommand_tv4)).getText().toString());
        // A minus before the dot lands finds the goods not yet in the cart: it leaves the total, which the landing raises.
        int[][] fresh = {{R.id.zhangguituijian, 2}, {R.id.xiaodianremai, 1}, {R.id.regionalSpecialty, 0}, {R.id.kuaifajingxuan, 0}};
        // Each of the four fresh goods ends with one unit, so units go from 3 to 7.
        for (int[] g : fresh) {
            grid(main, g[0]).getChildAt(g[1]).findViewById(R.id.recommand_iv3).performClick();
            tap(grid(main, g[0]).getChildAt(g[1]).findViewById(R.id.recommand_iv2));
        }
        assertEquals("7", units());
        assertEquals("7", main.getBadge8().getText().toString());

        // The image of cell 2 starts ShopCartMessage with that goods, id 104, as the serializable
        // extra myGoodsList.
        grid(main, R.id.zhangguituijian).getChildAt(2).findViewById(R.id.recommand_iv1).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ShopCartMessage.class.getName(), detail.getComponent().getClassName());
        assertEquals("104", ((GoodsBean) detail.getSerializableExtra("myGoodsList")).getGoods_id());

        banners.getChildAt(0).performClick();
        Activity web = Host.next(main);
        String title = ((TextView) web.findViewById(R.id.my_specialprice_choice_text)).getText().toString();
        String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        // Any of the three banners may be current, so its title chooses the page path the loaded
        // URL must end with.
        assertTrue(title + " " + url, url.endsWith("/page/" + Map.of("周末生鲜节", "banner1", "新人领券", "banner2", "望京花园店庆", "banner3").get(title)));

        main.findViewById(R.id.home_title_iv2).performClick();
        // The phone icon opens the dialer with the shop's number, not a direct call.
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:01064700001", dial.getDataString());

        int[] links = {R.id.moreRecommend_1, R.id.moreRecommend_2, R.id.moreRecommend_recom, R.id.moreRecommend_recom4,
                R.id.home_song_linear1, R.id.home_song_linear4, R.id.home_title_iv1};
        StringBuilder opened = new StringBuilder();
        // Each link is clicked in turn, and next consumes each start, so the names appear in click
        // order.
        for (int id : links) {
            main.findViewById(id).performClick();
            opened.append(next(main)).append(' ');
        }
        assertEquals("MoreRecom MoreHotSale MoreRecomBelroVo MoreRecomCity SpecialSriceAre ShopEvaluate SupermarketSerach ", opened.toString());

        // Logged out, these two links start Login, and the first also toasts 请登录.
        main.findViewById(R.id.home_song_linear2).performClick();
        assertEquals("Login", next(main));
        assertEquals("请登录", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.home_song_linear3).performClick();
        assertEquals("Login", next(main));

        // The screen is destroyed: its banners stop turning.
        ReflectionHelpers.callInstanceMethod(Activity.class, main, "performDestroy");
        int banner = banners.getCurrentItem();
        // 8100 ms is long enough for a banner timer to fire; the page must stay where it was.
        Host.run(8100);
        assertEquals(banner, banners.getCurrentItem());
    }

    @Test
    public void aClosedShopShowsShopCloseTimeAndRefusesCheckout() {
        // The first start opens the community picker. Picking the nearest community stores 陆家嘴花园
        // and a shop state of "0".
        locate(31.236, 121.505);
        registered();
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        SupermarketNeighborhoods picker = Host.next(first);
        ListView near = picker.findViewById(R.id.superListview);
        Host.until("communities near", () -> near.getAdapter() != null && near.getAdapter().getCount() > 0);
        near.performItemClick(near.getChildAt(0), 0, 0);
        Host.until("the shop is stored", picker::isFinishing);
        Host.back(picker, first);
        assertEquals("陆家嘴花园", MyApplication.sp.getString(Constant.COMMUNITY, null));
        assertEquals("0", MyApplication.sp.getString(Constant.SHOP_STATE, null));

        // Started again with that state, main opens ShopCloseTime. Its enter button closes it, and
        // checkout then toasts and starts nothing.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity closed = Host.next(main);
        assertEquals(ShopCloseTime.class, closed.getClass());
        closed.findViewById(R.id.enter).performClick();
        assertTrue(closed.isFinishing());
        tap(main.findViewById(R.id.radio_shopping_center));
        main.findViewById(R.id.accounts).performClick();
        assertEquals("店铺停业整顿", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
