/*
 * Opens the in-app web page from a home banner, two Mine tab entries, the agreement link on Login
 * and the About entry, and checks that each page shows the caller's title and loads the caller's
 * URL. On the About page it then drives Robolectric's WebView shadow by hand. History entries are
 * pushed, progress is reported through the chrome client and a link is passed through the view
 * client. This checks the page's progress bar, its in-view link loading and its two kinds of back.
 */
package com.raltebex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrovo.raltebex.R;
import com.raltebex.ActivityWebView;
import com.raltebex.AppTest;
import com.raltebex.MainActivity;
import com.raltebex.ui.Login;

import backend.Host;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

/** Job 18: the web pages the app opens, with the caller's title, the load progress and back through the history. */
public class WebPageTest extends AppTest {

    /** Taps the view and opens the page it starts: its title bar shows the title the caller passes, its WebView loads the caller's URL. */
    private static ActivityWebView page(Activity from, View tapped) {
        tapped.performClick();
        // peek leaves the intent queued so Host.next can still take it, and its extras serve as
        // the expected title and URL.
        Intent asked = shadowOf(from).peekNextStartedActivity();
        ActivityWebView page = Host.next(from);
        assertEquals(asked.getStringExtra("titile"), ((TextView) page.findViewById(R.id.my_specialprice_choice_text)).getText().toString());
        assertEquals(asked.getStringExtra("url"), shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        return page;
    }

    @Test
    public void pagesLoadTheirUrlUnderTheCallersTitleAndGoBackThroughTheirHistory() {
        MainActivity main = startInCommunity(0);
        ViewGroup banners = main.findViewById(R.id.viewPager);
        Host.until("the banners", () -> banners.getChildCount() > 0);
        ActivityWebView page = page(main, banners.getChildAt(0));
        // Banner pages come from the test backend, so only the start of the URL is fixed.
        assertTrue(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl().startsWith(backend.baseUrl() + "/page/banner"));

        main.findViewById(R.id.radio_mine_center).performClick();
        Host.run(100);
        page(main, main.findViewById(R.id.message));
        page(main, main.findViewById(R.id.open_shop));
        main.findViewById(R.id.btn_login).performClick();
        Login login = Host.next(main);
        page = page(login, login.findViewById(R.id.xieyi));
        // The agreement page's title is also checked against its literal text, trimmed of
        // surrounding whitespace.
        assertEquals("用户协议", Host.texts(page.findViewById(R.id.my_specialprice_choice_text)).trim());

        String about = "http://mall.example/app.php?s=scene/about";
        page = page(main, main.findViewById(R.id.myorder));
        assertEquals(about, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        WebView web = page.findViewById(R.id.webview);
        ShadowWebView engine = shadowOf(web);
        ProgressBar progress = page.findViewById(R.id.mprogressbar);
        // The engine loads the page and reports its progress.
        engine.pushEntryToHistory(about);
        engine.getWebChromeClient().onProgressChanged(web, 40);
        // Below 100 the bar is visible and shows the value; at 100 it hides.
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(40, progress.getProgress());
        engine.getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, progress.getVisibility());
        // A link in the page opens in the same view.
        String link = "http://mall.example/app.php?s=scene/question";
        // Returning true means the app loads the link itself, in this same WebView.
        assertTrue(engine.getWebViewClient().shouldOverrideUrlLoading(web, link));
        assertEquals(link, engine.getLastLoadedUrl());
        engine.pushEntryToHistory(link);

        // With two entries, the title-bar back goes back one page instead of closing, and the
        // original URL is then About's again.
        page.findViewById(R.id.my_specialprice_back_img).performClick();
        assertEquals(about, web.getOriginalUrl());
        assertFalse(page.isFinishing());
        // With one entry left, a full back key press (down, then up) finishes the page.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }
}
