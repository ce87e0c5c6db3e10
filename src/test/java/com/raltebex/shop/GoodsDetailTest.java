/*
 * Opens 每日坚果's detail from the supermarket tab and checks its price, size and stock of 8. It
 * pushes plus past the stock, then one minus back to 7, and checks that the cart follows. The
 * detail's cart button then leads to the cart tab showing 7 × 29.90 = 209.3.
 */
package com.raltebex.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.belrovo.raltebex.R;
import com.raltebex.MainActivity;
import com.raltebex.shopmessage.ShopCartMessage;

import backend.Host;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 10: goods detail, opened from the supermarket tab. */
public class GoodsDetailTest extends ShopSteps {

    @Test
    public void theDetailShowsTheGoodsAndAddsItToTheCart() {
        MainActivity main = startInCommunity(0);
        tap(main.findViewById(R.id.radio_suparmarket));
        ViewGroup[] columns = {main.findViewById(R.id.suparmarket_list1), main.findViewById(R.id.suparmarket_list2)};
        Host.until("the goods", () -> Host.texts(columns[1]).contains("每日坚果"));
        // The goods may sit in either of two columns, so row searches both by the name in
        // recommand_tv1; the image opens the detail.
        row("每日坚果", R.id.recommand_tv1, columns).findViewById(R.id.recommand_iv1).performClick();
        ShopCartMessage detail = Host.next(main);
        Host.until("the details", () -> Host.texts(detail.findViewById(android.R.id.content)).contains("七种坚果果干搭配。"));
        String shown = Host.texts(detail.findViewById(android.R.id.content));
        assertTrue(shown, shown.contains("每日坚果\n￥29.90\n0\n规格：\n25g×7\n库存：\n8\n"));

        // From 0, eight taps reach the stock of 8 and the ninth toasts 库存不足; one minus then leaves
        // 7.
        for (int i = 0; i < 9; i++) {
            detail.findViewById(R.id.jia).performClick();
        }
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.jian).performClick();
        assertEquals("7", Host.texts(detail.findViewById(R.id.mtotalNum)).trim());
        assertEquals("7", inCart("104"));
        assertEquals("7", units());

        // The cart button finishes the detail; Host.back resumes main, and after 1000 ms its
        // content is the cart.
        detail.findViewById(R.id.bottomImg).performClick();
        assertTrue(detail.isFinishing());
        Host.back(detail, main);
        Host.run(1000);
        shown = Host.texts(main.findViewById(R.id.content));
        assertTrue(shown, shown.contains("每日坚果\n25g×7\n￥\n29.90\n7\n合计：￥\n209.3\n"));
    }
}
