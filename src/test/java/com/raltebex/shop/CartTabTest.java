/*
 * Checks the cart tab. Goods added from the home grids show in it. Plus stops at the stock. A
 * minus on the last unit asks before deleting. An emptied cart shows a link to the supermarket.
 * Checkout asks for login before starting ConfirmOrder. ShopSteps' inCart and units read the
 * stored cart after each step.
 */
package com.raltebex.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.belrovo.raltebex.R;
import com.raltebex.MainActivity;
import com.raltebex.shopmessage.ConfirmOrder;
import com.raltebex.ui.Login;

import backend.Host;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 13: the cart tab and checkout. */
public class CartTabTest extends ShopSteps {

    /**
     * The grid fills after a load, so it waits until the grid has more than cell children before
     * tapping that cell's plus.
     */
    private static void add(MainActivity main, int gridId, int cell) {
        Host.until("the grid", () -> ((GridView) main.findViewById(gridId)).getChildCount() > cell);
        tap(((GridView) main.findViewById(gridId)).getChildAt(cell).findViewById(R.id.recommand_iv3));
    }

    /**
     * The cart line is found by the goods name in its shopName view.
     */
    private static View line(MainActivity main, String goods) {
        return row(goods, R.id.shopName, main.findViewById(R.id.shopList));
    }

    /**
     * All text of totalMoney, trimmed, for example "59.7".
     */
    private static String total(MainActivity main) {
        return Host.texts(main.findViewById(R.id.totalMoney)).trim();
    }

    /** Taps minus on the line's last unit: the app asks first; the answer is given. */
    private static void remove(MainActivity main, String goods, int answer) {
        // The line must hold a single unit for the dialog to appear. BUTTON_NEGATIVE keeps the
        // unit and BUTTON_POSITIVE deletes it. The 700 ms wait lets the cart refresh.
        tap(line(main, goods).findViewById(R.id.jian));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否删除该商品", shadowOf(ask).getMessage().toString());
        ask.getButton(answer).performClick();
        Host.run(700);
    }

    @Test
    public void theCartKeepsToTheStockAsksBeforeDeletingAndChecksOut() {
        MainActivity main = startInCommunity(0);
        add(main, R.id.xiaodianremai, 3);
        add(main, R.id.zhangguituijian, 0);
        add(main, R.id.zhangguituijian, 2);
        tap(main.findViewById(R.id.radio_shopping_center));
        String shown = Host.texts(main.findViewById(R.id.content));
        assertTrue(shown, shown.contains("抽纸\n3层×120抽×6包\n￥\n19.90\n1\n"));
        assertEquals("59.7", total(main));
        // Opened with extras, the app shows its cart tab alone.
        MainActivity cart = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tag", "cart")).setup().get();
        Host.run(600);
        assertTrue(((RadioButton) cart.findViewById(R.id.radio_shopping_center)).isChecked());
        // The screen opened with the cart tag must show, text for text, the same cart as the first
        // screen.
        assertEquals(shown, Host.texts(cart.findViewById(R.id.content)));

        // 每日坚果 starts at 1 unit. Seven taps reach its stock of 8, and the eighth toasts 库存不足. The
        // total rises by 7 × 29.90 = 209.3, from 59.7 to 269.0, and units go from 3 to 10.
        for (int i = 0; i < 8; i++) {
            tap(line(main, "每日坚果").findViewById(R.id.jia));
        }
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        assertEquals("8", inCart("104"));
        assertEquals("10", units());
        assertEquals("10", main.getBadge8().getText().toString());
        assertEquals("269.0", total(main));

        // After "no" the 抽纸 unit stays. After "yes" it is gone, units fall to 9 and the total to
        // 269.0 − 19.90 = 249.1.
        remove(main, "抽纸", DialogInterface.BUTTON_NEGATIVE);
        assertEquals("1", inCart("109"));
        remove(main, "抽纸", DialogInterface.BUTTON_POSITIVE);
        assertNull(inCart("109"));
        assertEquals("9", units());
        assertEquals("249.1", total(main));

        // Logged out, checkout toasts 请登录 and starts Login; after login the same tap starts
        // ConfirmOrder.
        main.findViewById(R.id.accounts).performClick();
        assertEquals("请登录", ShadowToast.getTextOfLatestToast());
        assertEquals(Login.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        login("13800000001");
        main.findViewById(R.id.accounts).performClick();
        Intent order = shadowOf(main).getNextStartedActivity();
        assertEquals(ConfirmOrder.class.getName(), order.getComponent().getClassName());
    }

    @Test
    public void anEmptiedCartShowsItsEmptyStateWhichLeadsToTheSupermarket() {
        MainActivity main = startInCommunity(0);
        add(main, R.id.zhangguituijian, 1);
        tap(main.findViewById(R.id.radio_shopping_center));
        // One plus and one minus leave 蛋黄派 at 1, so the minus in remove hits the last unit and
        // asks.
        tap(line(main, "蛋黄派").findViewById(R.id.jia));
        tap(line(main, "蛋黄派").findViewById(R.id.jian));
        assertEquals("1", inCart("102"));
        remove(main, "蛋黄派", DialogInterface.BUTTON_POSITIVE);
        assertEquals("0", units());
        // With no units left, the list and the bottom bar hide and the empty state shows; its
        // title leads to the supermarket tab, recognised by its opening-hours text.
        assertTrue(main.findViewById(R.id.emptyShoping).isShown());
        assertFalse(main.findViewById(R.id.shopList).isShown());
        assertFalse(main.findViewById(R.id.bottomBar).isShown());
        assertTrue(Host.texts(main.findViewById(R.id.content)).contains("购物车还是空的\n去逛逛\n"));

        tap(main.findViewById(R.id.emptyTitle));
        Host.until("the supermarket tab", () -> Host.texts(main.findViewById(R.id.content)).contains("营业时间："));
        assertTrue(((android.widget.RadioButton) main.findViewById(R.id.radio_suparmarket)).isChecked());
    }
}
