/*
 * Tests the voucher screens reached from the Mine tab and the home page: ShopCoupon lists a user's
 * vouchers, ConvertCoupon redeems codes, and a welfare list lets vouchers be grabbed. myCoupons
 * opens the list and redeem submits a code, then waits for the toast that answers it. scrolled
 * gathers every title the list shows and checks on the way that only the expired voucher is
 * greyed. It returns a TreeSet, so expected lists are compared in sorted order, not row order.
 */
package com.raltebex.orders;

import static com.raltebex.orders.Screens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belrovo.raltebex.R;
import com.raltebex.AppTest;
import com.raltebex.MainActivity;
import com.raltebex.shopmessage.ConvertCoupon;
import com.raltebex.shopmessage.ShopCoupon;

import backend.Host;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.TreeSet;

/** Job 21: grabbing a voucher in ShopWelfare, redeeming a code, and the vouchers ShopCoupon lists. */
public class CouponTest extends AppTest {

    /**
     * The coupons the list shows as the user scrolls it down and back up; each row must be greyed exactly when its
     * coupon can no longer be used (user 1's 春节3元券 expired).
     */
    private static TreeSet<String> scrolled(ShopCoupon coupons) {
        ListView list = coupons.findViewById(R.id.listView);
        Host.until("the coupons", () -> list.getChildCount() > 2);
        TreeSet<String> seen = new TreeSet<>();
        // Scrolling down and back up makes the ListView reuse row views, so greying left over from
        // a reused row would be caught.
        for (int by : new int[] {0, 400, -400}) {
            list.scrollListBy(by);
            Host.run(100);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView title = list.getChildAt(i).findViewById(R.id.coupon_title);
                // Rows without a coupon_title are skipped.
                if (title != null) {
                    View card = list.getChildAt(i).findViewById(R.id.coupon_rl);
                    // A card counts as greyed only when its background was built from
                    // bg_quan_guo_nobackground.
                    boolean grey = shadowOf(card.getBackground()).getCreatedFromResId() == R.drawable.bg_quan_guo_nobackground;
                    assertEquals(title.getText() + " greyed", title.getText().equals("春节3元券"), grey);
                    seen.add(title.getText().toString());
                }
            }
        }
        return seen;
    }

    private static void redeem(ConvertCoupon convert, String code, String answer) {
        ((EditText) convert.findViewById(R.id.counponEdt)).setText(code);
        convert.findViewById(R.id.conversion).performClick();
        // The answer arrives asynchronously, so the helper polls the latest toast until it
        // matches.
        Host.until(answer, () -> answer.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static ActivityController<ShopCoupon> myCoupons(MainActivity main) {
        main.findViewById(R.id.radio_mine_center).performClick();
        // The pause lets the Mine tab show before my_coupon is tapped.
        Host.run(700);
        main.findViewById(R.id.my_coupon).performClick();
        return Screens.open(main);
    }

    @Test
    public void aRedeemedAndAGrabbedVoucherJoinTheList() {
        MainActivity main = startInCommunity(0);
        login("13800000001"); // holds 满30减5 and the expired 春节3元券
        ActivityController<ShopCoupon> c = myCoupons(main);
        ShopCoupon coupons = c.get();
        coupons.findViewById(R.id.my_specialprice_right_text).performClick();
        assertTrue(Host.texts(Host.next(coupons).getWindow().getDecorView()).contains("最低消费"));

        coupons.findViewById(R.id.convert_coupon).performClick();
        ConvertCoupon convert = Host.next(coupons);
        // An empty code is refused straight away with 兑换码不合法, so the toast is checked at once
        // without waiting.
        convert.findViewById(R.id.conversion).performClick();
        assertEquals("兑换码不合法", ShadowToast.getTextOfLatestToast());
        redeem(convert, "KFA2024BAD99", "优惠码不存在");
        // An unknown code leaves the screen open; only a successful redemption finishes it.
        assertFalse(convert.isFinishing());
        redeem(convert, "KFA2024NEW03", "兑换成功，获得新人5元券");
        assertTrue(convert.isFinishing());
        // Pausing and resuming the list makes it show the newly redeemed voucher.
        c.pause().resume();
        Host.until("the redeemed voucher", () -> Host.texts(coupons.findViewById(R.id.listView)).contains("新人5元券"));
        assertEquals("[新人5元券, 春节3元券, 满30减5]", scrolled(coupons).toString());

        main.findViewById(R.id.radio_homepage).performClick();
        Host.run(700);
        main.findViewById(R.id.home_song_linear2).performClick();
        Activity welfare = Host.next(main);
        ListView grab = welfare.findViewById(R.id.listView);
        Host.until("the vouchers to grab", () -> grab.getChildCount() > 2);
        // A voucher the user already holds is shown as 已领取 before any tap.
        assertTrue(Host.texts(row(grab, "满30减5")).contains("已领取"));
        row(grab, "店庆满50减10").findViewById(R.id.lingqu).performClick();
        Host.until("the grab", () -> "成功抢到优惠券".equals(ShadowToast.getTextOfLatestToast()));
        // The row is looked up again on each poll because the list is redrawn after the grab.
        Host.until("the list again", () -> Host.texts(row(grab, "店庆满50减10")).contains("已领取"));
        row(grab, "店庆满50减10").findViewById(R.id.lingqu).performClick();
        Host.until("a second grab refused", () -> "您已经领取过了".equals(ShadowToast.getTextOfLatestToast()));
        // A fresh coupon list now holds the grabbed voucher alongside the other three.
        assertEquals("[店庆满50减10, 新人5元券, 春节3元券, 满30减5]", scrolled(myCoupons(main).get()).toString());
    }
}
