/*
 * Drives checkout from the cart tab through ConfirmOrder, the coupon picker and the payment
 * chooser, then follows the payment result into MyOrder, OrderComplete and MyOrderDetail. The
 * checkout helper needs a logged-in user with items already in the cart. The unpaidIn helper takes
 * whichever activity starts MyOrder next. Prices are checked as the screens print them, so "25.7"
 * and "23.70" are distinct expected strings.
 */
package com.raltebex.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.belrovo.raltebex.R;
import com.belrovo.raltebex.wxapi.WXPayEntryActivity;
import com.raltebex.AppTest;
import com.raltebex.Constant;
import com.raltebex.MainActivity;
import com.raltebex.MyApplication;
import com.raltebex.shopmessage.ConfirmOrder;
import com.raltebex.shopmessage.MyOrder;
import com.raltebex.shopmessage.MyOrderDetail;
import com.raltebex.shopmessage.OrderComplete;
import com.raltebex.shopmessage.ShopCoupon_confirm;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import backend.Host;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


/** Job 19: confirming an order from the cart, with a coupon, and paying it by WeChat or Alipay. */
public class ConfirmOrderTest extends AppTest {
    /** From the cart tab's 去结算, as the user taps it. */
    private static ActivityController<ConfirmOrder> checkout(MainActivity main) {
        // Host.run(700) gives the cart tab time to show before accounts is tapped.
        main.findViewById(R.id.radio_shopping_center).performClick();
        Host.run(700);
        main.findViewById(R.id.accounts).performClick();
        ActivityController<ConfirmOrder> c = Screens.open(main);
        // The goods sum starts at "0" and changes once the cart is summed, so asserting before
        // this wait would read the starting value.
        Host.until("the checkout", () -> !text(c.get(), R.id.goods).equals("0"));
        return c;
    }

    /** MyOrder, as the payment's result opens it: the order is unpaid there, and the cart is empty. */
    private static void unpaidIn(android.app.Activity from, String total) {
        MyOrder orders = Host.next(from);
        Screens.listed(orders);
        // On the pagehome_radio2 tab, the row whose text holds the total must read 待付款.
        assertTrue(Host.texts(Screens.row(Screens.tab(orders, R.id.pagehome_radio2), total)).contains("待付款"));
        // Even an unpaid order clears the cart: its count goes back to "0" and the stored cart
        // contents are removed.
        assertEquals("0", MyApplication.sp.getString(Constant.SHOP_CAR_NUMBER, null));
        assertEquals(null, MyApplication.sp.getString(Constant.SHOPMESSAGEREAL, null));
    }

    @Test
    public void aCouponLowersTheTotalAndWeChatLeavesTheOrderUnpaid() {
        MainActivity main = startInCommunity(0);
        login("13800000002"); // holds 新人5元券: 5 off from 10
        Screens.addFromHome(main, 0, 1); // 苏打饼干 9.90, 蛋黄派 15.80
        ActivityController<ConfirmOrder> c = checkout(main);
        ConfirmOrder confirm = c.get();
        assertEquals("苏打饼干\n9.90×1\n蛋黄派\n15.80×1\n", Host.texts(confirm.findViewById(R.id.goods_layout)));
        // 9.90 + 15.80 = 25.7; adding 3.00 freight gives 28.7.
        assertEquals("25.7", text(confirm, R.id.goods));
        assertEquals("3.00", text(confirm, R.id.freight)); // under the shop's 29.00 for free delivery
        assertEquals("28.7", text(confirm, R.id.total_price));

        confirm.findViewById(R.id.coupon_layout).performClick();
        ShopCoupon_confirm coupons = Host.next(confirm);
        ListView list = coupons.findViewById(R.id.listView);
        Host.until("the usable coupons", () -> list.getChildCount() > 1);
        Screens.row(list, "新人5元券").findViewById(R.id.coupon_rl).performClick();
        // Pausing before going back and resuming afterwards mimics a real return to ConfirmOrder,
        // so its resume path runs before the voucher is read; 28.7 - 5 = 23.7.
        c.pause();
        Host.back(coupons, confirm);
        c.resume();
        assertEquals("新人5元券", text(confirm, R.id.voucher_id));
        assertEquals("23.7", text(confirm, R.id.total_price));

        // Confirming opens the payment chooser, and avatar_camera picks WeChat, which makes the
        // app call order.done and then order.pay.
        confirm.findViewById(R.id.confirm_order_confirm).performClick();
        confirm.findViewById(R.id.avatar_camera).performClick();
        Host.until("WeChat is asked to pay", () -> shadowOf(confirm).peekNextStartedActivity() != null);
        assertTrue(backend.calls().contains("kfa.app.order.done"));
        assertTrue(backend.calls().contains("kfa.app.order.pay"));
        Intent toWeChat = shadowOf(confirm).peekNextStartedActivity();
        WXPayEntryActivity cancelled = Host.next(confirm); // the stand-in answers unpaid
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        unpaidIn(cancelled, "￥23.70");

        // WeChat answers paid: only a test may say so.
        Intent paid = new Intent(toWeChat).putExtra(WXAPIFactory.EXTRA_RESP_ERRCODE, 0);
        // The answer reuses the intent sent to WeChat with error code 0, the value read as
        // success.
        WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class, paid).setup().get();
        OrderComplete done = Host.next(wx);
        assertEquals("订单支付成功", text(done, R.id.miaoshu));
        done.findViewById(R.id.chakandingdan).performClick();
        MyOrderDetail detail = Host.next(done);
        Host.until("the order", () -> !text(detail, R.id.order_num).isEmpty());
        // The detail agrees with checkout: 25.70 + 3.00 - 5.00 = 23.70.
        assertEquals("23.70", text(detail, R.id.total_price));
        assertEquals("3.00", text(detail, R.id.yunfei));
        assertEquals("5.00", text(detail, R.id.coupon_num));
        assertTrue(Host.texts(detail.findViewById(R.id.goods_layout)).contains("蛋黄派"));
    }

    @Test
    public void aNewUsersOrderNeedsANameAndStaysUnpaidAfterAlipay() {
        MainActivity main = startInCommunity(0);
        login("13700000819");
        // Index 0 is passed twice, so 苏打饼干 is added two times.
        Screens.addFromHome(main, 0, 0, 2); // 苏打饼干 twice, 每日坚果 29.90
        ConfirmOrder confirm = checkout(main).get();
        assertEquals("苏打饼干\n9.90×2\n每日坚果\n29.90×1\n", Host.texts(confirm.findViewById(R.id.goods_layout)));
        // 2 × 9.90 + 29.90 = 49.70 reaches the 29.00 threshold, so no freight is charged.
        assertEquals("0.00", text(confirm, R.id.freight));
        assertEquals("49.7", text(confirm, R.id.total_price));

        confirm.findViewById(R.id.confirm_order_confirm).performClick();
        // A new user has no stored name, so confirming is refused with a toast and the payment
        // chooser stays hidden.
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, confirm.findViewById(R.id.avatar_photo_camera_layout).getVisibility());
        ((EditText) confirm.findViewById(R.id.consignee)).setText("赵先生");
        ((EditText) confirm.findViewById(R.id.houseNumber)).setText("望京花园1号楼101");
        confirm.findViewById(R.id.confirm_order_confirm).performClick();
        confirm.findViewById(R.id.avatar_picture).performClick();
        // Without Alipay installed, ConfirmOrder shows the install prompt and finishes, which is
        // what the wait watches for.
        Host.until("Alipay's answer", confirm::isFinishing);
        assertEquals("请安装支付宝后再试", ShadowToast.getTextOfLatestToast());
        // Here ConfirmOrder itself opens MyOrder, so it is the activity passed in.
        unpaidIn(confirm, "￥49.70");
    }
}
