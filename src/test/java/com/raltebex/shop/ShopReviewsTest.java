/*
 * Checks the shop reviews screen. The test taps an entry on the community home, waits for the next
 * activity's list to hold five reviews and for the shop header to appear, then compares the shown
 * texts in order. It then checks that a reused row resets its stars. Last, it scrolls to the
 * bottom and lifts a touch, which should load one more review.
 */
package com.raltebex.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.belrovo.raltebex.R;
import com.raltebex.MainActivity;
import com.raltebex.shopmessage.ShopEvaluate;

import backend.Host;

import org.junit.Test;

/** Job 12: the shop's reviews. */
public class ShopReviewsTest extends ShopSteps {

    @Test
    public void theShopsReviewsListNewestFirstAndLoadMoreAtTheBottom() {
        MainActivity main = startInCommunity(0);
        main.findViewById(R.id.home_song_linear4).performClick();
        ShopEvaluate reviews = Host.next(main);
        ListView list = reviews.findViewById(R.id.evalute_listview);
        // The null check keeps the condition from throwing while the screen has not yet set an
        // adapter.
        Host.until("the reviews", () -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        Host.until("the shop", () -> Host.texts(reviews.findViewById(android.R.id.content)).contains("望京花园便利店"));
        String shown = Host.texts(reviews.findViewById(android.R.id.content));
        assertTrue(shown, shown.contains("望京花园便利店\n01064700001\n满29元免配送费，30分钟送达\n4.4\n"));
        assertTrue(shown, shown.contains("4.3\n服务态度\n4.5\n李姐\n2024-05-11 20:10\n配送速度\n5\n服务态度\n5\n送货很快，老板很热情。\n"));

        // the first review's row (5 and 5 stars) recycled for 晚上高峰稍慢 (3 and 4) empties the stars above those
        View row = list.getAdapter().getView(3, list.getAdapter().getView(0, null, list), list);
        for (int star : new int[] {R.id.evaluate_item_iv4, R.id.evaluate_item_iv5, R.id.evaluate_item_iv10}) {
            // getCreatedFromResId tells which resource each star's drawable was made from.
            assertEquals(R.drawable.evaluate1, shadowOf(((ImageView) row.findViewById(star)).getDrawable()).getCreatedFromResId());
        }

        ScrollView scroll = reviews.findViewById(R.id.scrollView);
        // A scroll far past the content is clamped to the bottom, so the ACTION_UP that follows
        // lands at the end of the scroll view.
        scroll.scrollTo(0, 100000);
        long t = SystemClock.uptimeMillis();
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        // The list grows from 5 rows to 6.
        Host.until("more reviews", () -> list.getAdapter().getCount() == 6);
        assertTrue(Host.texts(list).contains("第一次下单，体验不错。"));
    }
}
