/*
 * Checks the Mine tab before and after login. Logged out, the order, coupon and login entries all
 * lead to Login; logged in, they open their own screens, and three entries open web pages with
 * fixed titles and URLs. Logout through its confirmation dialog clears the saved user, the server
 * session and the push alias, and a second login on the same device brings the logout button back.
 * opened clicks an entry and describes the intent it started as a class name, followed by the
 * title and URL for web pages.
 */
package com.raltebex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.belrovo.raltebex.R;
import com.raltebex.ActivityWebView;
import com.raltebex.AppTest;
import com.raltebex.Constant;
import com.raltebex.MainActivity;
import com.raltebex.MyApplication;
import com.raltebex.community.SuggestionFeedback;
import com.raltebex.shopmessage.MyOrder;
import com.raltebex.shopmessage.ShopCoupon;
import com.raltebex.ui.Login;
import com.umeng.message.PushAgent;

import backend.Host;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** Job 15: the Mine tab logged out and logged in, its entries, and logout. */
public class MineTabTest extends AppTest {

    private static String opened(MainActivity main, int entry) {
        main.findViewById(entry).performClick();
        // getNextStartedActivity takes the intent off the queue, so each call sees the one started
        // by this click.
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Only web-page intents carry a url extra; for them the "titile" extra and the URL are
        // appended after spaces, e.g. the web activity's class name, then the title, then the page
        // URL.
        String page = intent.getStringExtra("url") == null ? "" : " " + intent.getStringExtra("titile") + " " + intent.getStringExtra("url");
        return intent.getComponent().getClassName() + page;
    }

    private static int shown(MainActivity main, int id) {
        return main.findViewById(id).getVisibility();
    }

    @Test
    public void entriesAskForLoginThenOpenTheirScreensAndLogoutClearsTheUser() {
        MainActivity main = startInCommunity(1);
        main.findViewById(R.id.radio_mine_center).performClick();
        Host.run(100);
        assertEquals(View.VISIBLE, shown(main, R.id.Login));
        assertEquals(View.GONE, shown(main, R.id.out_login));
        assertEquals(Login.class.getName(), opened(main, R.id.my_order));
        assertEquals("请登录", ShadowToast.getTextOfLatestToast());
        assertEquals(Login.class.getName(), opened(main, R.id.my_coupon));
        assertEquals(Login.class.getName(), opened(main, R.id.btn_login));

        login("13800000003");
        // The profile-call count is taken before resume, so the wait below ends only after resume
        // has fetched the profile.
        int infos = Collections.frequency(backend.calls(), "kfa.app.user.info");
        resume(main);
        Host.until("the profile", () -> Collections.frequency(backend.calls(), "kfa.app.user.info") > infos);
        assertEquals(View.GONE, shown(main, R.id.Login));
        assertEquals("老张\n13800000003\n", Host.texts(main.findViewById(R.id.myinfo)));
        assertEquals(MyOrder.class.getName(), opened(main, R.id.my_order));
        assertEquals(ShopCoupon.class.getName(), opened(main, R.id.my_coupon));
        assertEquals(SuggestionFeedback.class.getName(), opened(main, R.id.improve));
        String web = ActivityWebView.class.getName();
        assertEquals(web + " 关于我们 http://mall.example/app.php?s=scene/about", opened(main, R.id.myorder));
        assertEquals(web + " 常见问题 http://mall.example/app.php?s=scene/question", opened(main, R.id.message));
        assertEquals(web + " 我要开店 http://mall.example/app.php?s=/user/apply.html", opened(main, R.id.open_shop));

        String appkey = MyApplication.sp.getString("appkey", null);
        main.findViewById(R.id.out_login).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.until("logged out", () -> "退出成功！".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertNull(MyApplication.sp.getString(Constant.USER_ID, null));
        // The appkey saved before logout must no longer map to a user on the backend.
        assertNull(backend.userOf(appkey));
        assertNull(PushAgent.getInstance(main).aliases.get("belrovo_store"));
        assertEquals(View.VISIBLE, shown(main, R.id.Login));
        assertEquals(View.GONE, shown(main, R.id.out_login));

        // Another user logs in on the same device: the logout button is back.
        login("13800000002");
        resume(main);
        assertEquals("李姐\n13800000002\n", Host.texts(main.findViewById(R.id.myinfo)));
        assertEquals(View.VISIBLE, shown(main, R.id.out_login));
    }
}
