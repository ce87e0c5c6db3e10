/*
 * Drives the seeded orders of user 13800000001 through MyOrder's five tabs with Robolectric. It
 * checks how many orders each tab lists, pays the unpaid order again, cancels it, confirms receipt
 * of another order and rates that order until the review shows on the shop's reviews screen.
 * Host.run and Host.until advance the scheduler between taps, so each result is read only after
 * the wait that follows its tap. Each tab read goes through Screens.tab, which taps the radio
 * again and finds the list of the page now shown.
 */
package com.raltebex.orders;

import static com.raltebex.orders.Screens.count;
import static com.raltebex.orders.Screens.row;
import static com.raltebex.orders.Screens.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.belrovo.raltebex.R;
import com.belrovo.raltebex.wxapi.WXPayEntryActivity;
import com.raltebex.AppTest;
import com.raltebex.Constant;
import com.raltebex.MainActivity;
import com.raltebex.shopmessage.GoodsEvaluate;
import com.raltebex.shopmessage.MyOrder;
import com.raltebex.shopmessage.MyOrderDetail;
import com.raltebex.shopmessage.OrderComplete;
import com.raltebex.shopmessage.ShopEvaluate;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import backend.Host;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 20: the seeded orders of user 1 in MyOrder's tabs, paying again, cancelling, receiving, rating. */
public class MyOrderTest extends AppTest {

    /**
     * Reaches the orders screen from the mine tab. It waits 700 ms so the tab is shown before
     * tapping my_order. It builds the started MyOrder through Screens.open, which keeps the
     * controller, and waits until the shown page lists an order.
     */
    private static MyOrder myOrders(MainActivity main) {
        main.findViewById(R.id.radio_mine_center).performClick();
        Host.run(700);
        main.findViewById(R.id.my_order).performClick();
        MyOrder orders = Screens.<MyOrder>open(main).get();
        Screens.listed(orders);
        return orders;
    }

    /**
     * Presses the positive button of the latest alert dialog, then runs 1000 ms so that the
     * request the answer sends, and its toast, finish before the caller checks them.
     */
    private static void confirmDialog() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.run(1000);
    }

    /** WeChat, asked to pay, answers paid (only a test may); OrderComplete's 查看订单 then shows the order. */
    private static MyOrderDetail paidByWeChat(Activity asking) {
        Host.until("WeChat is asked to pay", () -> shadowOf(asking).peekNextStartedActivity() != null);
        // The intent that the paying screen started is reused as WeChat's answer, with
        // EXTRA_RESP_ERRCODE set to 0, and WXPayEntryActivity is built from it; Host.next then
        // builds the OrderComplete it starts.
        Intent paid = shadowOf(asking).getNextStartedActivity().putExtra(WXAPIFactory.EXTRA_RESP_ERRCODE, 0);
        WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class, paid).setup().get();
        OrderComplete done = Host.next(wx);
        done.findViewById(R.id.chakandingdan).performClick();
        MyOrderDetail detail = Host.next(done);
        // The order number fills in after a load, so it is polled until it is not empty before the
        // caller compares it.
        Host.until("the paid order", () -> !text(detail, R.id.order_num).isEmpty());
        return detail;
    }

    @Test
    public void eachTabListsItsOrdersAndTheActionsMoveThem() {
        MainActivity main = startInCommunity(0);
        login("13800000001");
        MyOrder first = myOrders(main);
        // Seeded counts per tab: 5, then 1 unpaid, 2, 2 and none in the fifth; the later steps
        // move orders between these tabs.
        assertEquals(5, count(tab(first, R.id.pagehome_radio1)));
        ListView unpaid = tab(first, R.id.pagehome_radio2);
        assertEquals(1, count(unpaid));
        assertEquals("下单时间:2024-05-18 08:30:00\n待付款\n合计：\n￥32.30\n去支付\n取消订单\n", Host.texts(row(unpaid, "待付款")));
        assertEquals(2, count(tab(first, R.id.pagehome_radio3)));
        assertEquals(2, count(tab(first, R.id.pagehome_radio4)));
        assertEquals(0, count(tab(first, R.id.pagehome_radio5)));

        // Pay again: Alipay's stand-in leaves it unpaid; WeChat's intent is answered paid by the test.
        unpaid = tab(first, R.id.pagehome_radio2);
        // The pay button offers a choice; avatar_picture answers with the install-Alipay toast, so
        // the order stays unpaid for the WeChat attempt.
        row(unpaid, "待付款").findViewById(R.id.quzhifu).performClick();
        first.findViewById(R.id.avatar_picture).performClick();
        Host.until("Alipay's answer", () -> "请安装支付宝后再试".equals(ShadowToast.getTextOfLatestToast()));
        row(unpaid, "待付款").findViewById(R.id.quzhifu).performClick();
        first.findViewById(R.id.avatar_camera).performClick();
        MyOrderDetail detail = paidByWeChat(first);
        // The number starts with the order time 2024-05-18 08:30:00 as digits, and the two goods,
        // 15.80 + 16.50, sum to the 32.30 total.
        assertTrue(text(detail, R.id.order_num).startsWith("20240518083000"));
        assertEquals("蛋黄派\n15.80×1\n鲜榨橙汁\n16.50×1\n", Host.texts(detail.findViewById(R.id.goods_layout)));
        assertEquals("32.30", text(detail, R.id.total_price));
        assertEquals("待付款", text(detail, R.id.order_status));
        // Again from the detail's pay bar, in a new process of the app (no order placed since it started).
        Constant.WX_Order_id = null;
        detail.findViewById(R.id.confirm_order_confirm).performClick();
        detail.findViewById(R.id.avatar_camera).performClick();
        assertEquals(text(detail, R.id.order_num), text(paidByWeChat(detail), R.id.order_num));

        // Back in a new order list (the one that asked WeChat closes on return): cancel, then confirm receipt.
        MyOrder orders = myOrders(main);
        // Cancelling asks first, and confirmDialog accepts.
        row(tab(orders, R.id.pagehome_radio2), "待付款").findViewById(R.id.quxiaodingdan).performClick();
        confirmDialog();
        assertEquals("取消订单成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count(tab(orders, R.id.pagehome_radio2)));
        assertTrue(Host.texts(tab(orders, R.id.pagehome_radio5)).contains("用户取消"));
        // One of the two 待收货 orders is received, so the third tab drops from 2 to 1 and the fourth
        // grows from 2 to 3.
        row(tab(orders, R.id.pagehome_radio3), "待收货").findViewById(R.id.querenshouhuo).performClick();
        confirmDialog();
        assertEquals("确认收货成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, count(tab(orders, R.id.pagehome_radio3)));
        ListView finished = tab(orders, R.id.pagehome_radio4);
        assertEquals(3, count(finished));

        // Rate the order just received; the review heads the shop's reviews.
        row(finished, "2024-05-14").findViewById(R.id.qupingjia).performClick();
        // Host.next builds GoodsEvaluate from the intent that the rate tap on the 2024-05-14 row
        // started.
        GoodsEvaluate rate = Host.next(orders);
        rate.findViewById(R.id.speed4).performClick();
        rate.findViewById(R.id.attitude5).performClick();
        ((EditText) rate.findViewById(R.id.comment)).setText("大米很新鲜");
        rate.findViewById(R.id.my_specialprice_right_text).performClick();
        // The screen finishes once the review is accepted, so isFinishing serves as the wait
        // condition.
        Host.until("the review is sent", rate::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.radio_homepage).performClick();
        Host.run(700);
        // home_song_linear4 opens the shop's reviews; the list loads after a request, so its first
        // row is read only once rows exist.
        main.findViewById(R.id.home_song_linear4).performClick();
        Activity reviews = Host.next(main);
        ListView list = reviews.findViewById(R.id.evalute_listview);
        Host.until("the reviews", () -> list.getChildCount() > 0);
        String review = Host.texts(list.getChildAt(0));
        assertTrue(review, review.contains("大米很新鲜"));
    }
}
