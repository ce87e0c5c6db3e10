/*
 * Covers the Group tab of MainActivity. It checks the neighbourhood feed with its retry, paging,
 * pull-to-refresh and links; a topic's own list with likes, comments, replies and deletes; a
 * post's detail page; the user card; the image viewer; and the tab's pager. Tests reach screens by
 * clicks and Host.next, find rows by position or text through row and rowWith, and wait on backend
 * call counts or view state with Host.until. Touch is replayed as MotionEvent sequences from
 * gesture, frames draws the window repeatedly so pagers settle, and offline points Constant.apiUrl
 * at a closed port to make a load fail.
 */
package com.raltebex.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrovo.raltebex.R;
import com.raltebex.AppTest;
import com.raltebex.Constant;
import com.raltebex.MainActivity;
import com.raltebex.community.ActivityNeighborhoodDetail;
import com.raltebex.community.ActivityUserInfo;
import com.raltebex.community.Activity_Tweet_All;
import com.raltebex.community.CommunityNearby;
import com.raltebex.community.FragmentBusinessCard;
import com.raltebex.community.FragmentNeighborhoodNear;
import com.raltebex.community.ImagePagerActivity;
import com.raltebex.community.Tweet_Fragment1;
import com.raltebex.message.MessageChatActivity;
import com.raltebex.ui.Login;

import backend.Host;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.util.ArrayList;

/** The Group tab: the feed, a topic's posts, a post's detail, the user card, the image viewer and the other pages. */
public class GroupTabTest extends AppTest {

    /** Job 22: the feed retries after a failed load, shows the posts, loads more at the end, refreshes, opens card, detail and topic. */
    @Test
    public void feedRetriesLoadsMoreRefreshesAndOpensCardDetailAndTopic() throws Exception {
        MainActivity main = startInCommunity(0);
        String online = Constant.apiUrl;
        CommunityNearby feed;
        View retry;
        SwipeRefreshLayout swipe;
        // Only the first feed load runs against the closed port; the finally restores the real
        // address even if a wait fails, so later requests reach the backend.
        Constant.apiUrl = offline();
        try {
            feed = groupFeed(main);
            retry = feed.getView().findViewById(R.id.pull_up_refresh_btnRetry);
            swipe = feed.getView().findViewById(R.id.swipeRefreshLayout);
            Host.until("the retry button", retry::isShown);
            // A failed load must not leave the refresh spinner running.
            assertFalse(swipe.isRefreshing());
        } finally {
            Constant.apiUrl = online;
        }
        retry.performClick();
        ListView list = feed.getView().findViewById(R.id.jazzlistView);
        // Eleven rows means a header at position 0 plus the first ten posts.
        Host.until("the first ten posts", () -> list.getCount() == 11);

        View first = row(list, 1);
        String shown = Host.texts(first);
        for (String s : new String[]{"小王", "2024-05-19 10:00:00", "来源   望京花园", "#周末市集# 今天市集的九张照片。"}) {
            assertTrue(shown, shown.contains(s));
        }
        ImageView avatar = first.findViewById(R.id.icon);
        Host.until("the avatar", () -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == ((BitmapDrawable) avatar.getDrawable()).getBitmap().getHeight());

        // Up to twenty drags, each moving the finger up by 60% of the list's height, stop once the
        // last row is visible; after each drag the recycled rows are checked for the item badge.
        for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            drag(list, list.getHeight() * 0.8f, list.getHeight() * 0.2f);
            assertDisplayIconOnlyOnDisplayedPost(list);
        }
        // Reaching the end must load more, growing the count beyond 11.
        Host.until("more posts", () -> list.getCount() > 11);

        // The search count before the pull lets the check after it prove that the refresh went to
        // the backend.
        int searches = count("tweet_search");
        // The list must be at its top for a downward pull to start the refresh.
        list.setSelection(0);
        Host.run(200);
        // A 400-pixel downward drag starting 20 pixels from the top of the refresh layout.
        drag(swipe, 20, 420);
        assertTrue(swipe.isRefreshing());
        // Called after the drag and before the wait, because the refresh listener is reached only
        // once the spinner's animation is marked ended.
        spinnerArrived(swipe);
        Host.until("the refresh ends", () -> !swipe.isRefreshing());
        assertTrue(count("tweet_search") > searches);

        // The row is fetched again because the refresh may have rebound or recycled the old view.
        first = row(list, 1);
        first.findViewById(R.id.icon).performClick();
        Intent card = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityUserInfo.class.getName(), card.getComponent().getClassName());
        assertEquals("1", card.getStringExtra("id"));
        first.findViewById(R.id.MaopaoItem).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityNeighborhoodDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("5", detail.getStringExtra("id"));
        // The topic span is invoked directly on the content view, as a tap on the tag would.
        topicSpan(first.findViewById(R.id.content)).onClick(first.findViewById(R.id.content));
        Intent topic = shadowOf(main).getNextStartedActivity();
        assertEquals(Activity_Tweet_All.class.getName(), topic.getComponent().getClassName());
        assertEquals("1", topic.getStringExtra("topic"));
        // The floating add button leads to Login because nobody is logged in here.
        feed.getView().findViewById(R.id.floatButton).performClick();
        assertEquals(Login.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // a topic named with brackets: its tag is marked in the feed and in the topic's own list
        TextView cat = rowWith(list, "橘猫").findViewById(R.id.content);
        topicSpan(cat).onClick(cat);
        TextView tag = row(topicList(Host.next(main)), 0).findViewById(R.id.content);
        // The span must end after the closing #, so brackets inside the name do not cut the tag
        // short; the marked text must be the whole "#萌宠(猫狗)#".
        assertEquals("#萌宠(猫狗)#", tag.getText().subSequence(0, ((Spanned) tag.getText()).getSpanEnd(topicSpan(tag))).toString());
    }

    /** Job 23: a topic's posts with thumbnails; like, comment, an empty comment refused, reply; a thumbnail opens the viewer. */
    @Test
    public void topicFeedLikesCommentsAndReplies() {
        MainActivity main = startInCommunity(0);
        login("13800000001");
        ListView list = topicList(openTopic(main));
        // Every row of the topic list must carry the topic's tag.
        for (int i = 0; i < list.getCount(); i++) {
            View r = row(list, i);
            String t = Host.texts(r);
            assertTrue(t, t.contains("#周末市集#"));
            // a recycled row shows the thumbnails of its own post only
            assertEquals(t, t.contains("九张照片") ? View.VISIBLE : View.GONE, r.findViewById(R.id.image8).getVisibility());
        }
        View nine = rowWith(list, "九张照片");
        assertEquals(View.VISIBLE, nine.findViewById(R.id.image0).getVisibility());

        View market = rowWith(list, "农夫市集");
        market.findViewById(R.id.likeBtn).performClick();
        // The row is looked up anew on each poll because the list rebinds after the like; the like
        // is done when that row's like-user strip holds two entries.
        Host.until("the like", () -> ((LinearLayout) rowWith(list, "农夫市集").findViewById(R.id.likeUsersLayout)).getChildCount() == 2);
        assertTrue(((android.widget.CheckBox) rowWith(list, "农夫市集").findViewById(R.id.likeBtn)).isChecked());

        Activity topic = (Activity) list.getContext();
        EditText box = topic.findViewById(R.id.commonEnterRoot).findViewById(R.id.comment);
        // The comment button opens the shared input box at the bottom of the topic screen.
        rowWith(list, "草莓").findViewById(R.id.commentBtn).performClick();
        assertTrue(box.isShown());
        int adds = count("tweet_comment_add");
        // Empty text is refused with a toast, and 300 ms later the comment-call count must be
        // unchanged.
        topic.findViewById(R.id.sendText).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        Host.run(300);
        assertEquals(adds, count("tweet_comment_add"));
        box.setText("周六见");
        topic.findViewById(R.id.sendText).performClick();
        Host.until("the comment", () -> Host.texts(rowWith(list, "草莓")).contains("周六见"));

        // Clicking someone else's comment turns the next send into a reply, shown in the box's
        // hint and as an @name prefix in the result.
        commentWith(rowWith(list, "农夫市集"), "几点开始？").performClick();
        assertEquals("回复:李姐", box.getHint().toString());
        box.setText("带上袋子");
        topic.findViewById(R.id.sendText).performClick();
        Host.until("the reply", () -> Host.texts(rowWith(list, "农夫市集")).contains("@李姐 带上袋子"));

        rowWith(list, "九张照片").findViewById(R.id.image4).performClick();
        Intent pager = shadowOf(topic).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        // pageNum is the zero-based index of the tapped thumbnail, image4 of the nine, and all
        // nine URLs are passed.
        assertEquals(4, pager.getIntExtra("pageNum", -1));
        assertEquals(9, pager.getStringArrayListExtra("imageUrls").size());
    }

    /** One's own comment and post are known by the login: only they offer delete, and deleting them shows on reload. */
    @Test
    public void ownCommentAndPostAreDeleted() {
        MainActivity main = startInCommunity(0);
        login("13800000001");
        ListView list = topicList(openTopic(main));
        Activity topic = (Activity) list.getContext();
        // A post by another user offers no delete button to this login.
        assertEquals(View.GONE, rowWith(list, "草莓").findViewById(R.id.deleteButton).getVisibility());

        rowWith(list, "草莓").findViewById(R.id.commentBtn).performClick();
        ((EditText) topic.findViewById(R.id.commonEnterRoot).findViewById(R.id.comment)).setText("我的留言");
        topic.findViewById(R.id.sendText).performClick();
        Host.until("the comment", () -> Host.texts(rowWith(list, "草莓")).contains("我的留言"));
        // Clicking one's own comment asks to delete it rather than to reply, and confirm answers
        // yes.
        commentWith(rowWith(list, "草莓"), "我的留言").performClick();
        confirm();
        Host.until("the comment is deleted", () -> !Host.texts(rowWith(list, "草莓")).contains("我的留言"));
        // Other comments on the same post must survive the delete.
        assertTrue(Host.texts(rowWith(list, "草莓")).contains("有的，去得早一点。"));

        View mine = rowWith(list, "一起去吗");
        assertEquals(View.VISIBLE, mine.findViewById(R.id.deleteButton).getVisibility());
        mine.findViewById(R.id.deleteButton).performClick();
        confirm();
        // rowWith returns null once no row holds the text.
        Host.until("the post is deleted", () -> rowWith(list, "一起去吗") == null);
    }

    /** Job 24: the detail shows the post through the bubble template; a logged-out like goes to login; like, comment, delete one's comment. */
    @Test
    public void detailShowsPostLikesCommentsAndDeletes() {
        MainActivity main = startInCommunity(0);
        CommunityNearby feed = groupFeed(main);
        ListView list = feed.getView().findViewById(R.id.jazzlistView);
        Host.until("the posts", () -> list.getCount() > 1);
        rowWith(list, "儿童自行车").findViewById(R.id.MaopaoItem).performClick();
        ActivityNeighborhoodDetail detail = Host.next(main);
        ListView comments = detail.findViewById(R.id.listView);
        Host.until("the post", () -> detail.findViewById(R.id.likeBtn) != null);
        // The post body is rendered as HTML in a WebView inside the comment list; the loaded data
        // must hold a body tag, the post text and the picture's file name.
        String page = shadowOf((android.webkit.WebView) comments.findViewById(R.id.comment)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("<body>") && page.contains("出一辆儿童自行车") && page.contains("3-1.png"));
        assertTrue(Host.texts(detail.getWindow().getDecorView()).contains("小王"));

        detail.findViewById(R.id.likeBtn).performClick();
        // Logged out, the like starts Login instead of liking; peek leaves that intent queued.
        Host.until("sent to login", () -> {
            Intent next = shadowOf(detail).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(Login.class.getName());
        });

        login("13800000002");
        detail.findViewById(R.id.likeBtn).performClick();
        // A single like-user entry, this user's, marks the like as done.
        Host.until("the like", () -> ((LinearLayout) detail.findViewById(R.id.likeUsersLayout)).getChildCount() == 1);
        assertTrue(((android.widget.CheckBox) detail.findViewById(R.id.likeBtn)).isChecked());

        EditText box = detail.findViewById(R.id.commonEnterRoot).findViewById(R.id.comment);
        box.setText("还在吗？");
        detail.findViewById(R.id.sendText).performClick();
        // The adapter is set only once comments load, so the wait checks for it as well as for the
        // text.
        Host.until("the comment", () -> comments.getAdapter() != null && Host.texts(comments).contains("还在吗？"));
        assertTrue(Host.texts(comments).contains("李姐"));
        // Only visible children are scanned, and the matching comment's layout is clicked to ask
        // for delete.
        for (int i = 0; i < comments.getChildCount(); i++) {
            if (Host.texts(comments.getChildAt(i)).contains("还在吗？")) {
                comments.getChildAt(i).findViewById(R.id.Commentlayout).performClick();
            }
        }
        confirm();
        Host.until("the comment is deleted", () -> !Host.texts(comments).contains("还在吗？"));
    }

    /** Job 25: an avatar opens the user's card; its message button opens the chat with that user. */
    @Test
    public void userCardOpensChat() {
        MainActivity main = startInCommunity(0);
        CommunityNearby feed = groupFeed(main);
        ListView list = feed.getView().findViewById(R.id.jazzlistView);
        Host.until("the posts", () -> list.getCount() > 1);
        rowWith(list, "橘猫").findViewById(R.id.icon).performClick();
        ActivityUserInfo card = Host.next(main);
        // The card's fields arrive from the backend, so the wait keys on the occupation text.
        Host.until("the card", () -> Host.texts(card.findViewById(R.id.occupation)).contains("教师"));
        String shown = Host.texts(card.getWindow().getDecorView());
        for (String s : new String[]{"名片", "李姐", "养猫", "这个人比较懒什么都没有填写!"}) {
            assertTrue(shown, shown.contains(s));
        }
        assertNotNull(((ImageView) card.findViewById(R.id.sex)).getDrawable());
        card.findViewById(R.id.message).performClick();
        MessageChatActivity chat = Host.next(card);
        assertEquals("李姐", ((TextView) chat.findViewById(R.id.title)).getText().toString());
    }

    /** Job 26: the viewer starts at the chosen picture and pages through the others; a tap closes it. */
    @Test
    public void imageViewerPagesFromTheChosenPicture() {
        MainActivity main = startInCommunity(0);
        ListView list = topicList(openTopic(main));
        rowWith(list, "九张照片").findViewById(R.id.image4).performClick();
        ImagePagerActivity viewer = Host.next((Activity) list.getContext());
        ViewPager pager = viewer.findViewById(R.id.pager);
        TextView title = viewer.findViewById(R.id.title);
        // The title counts from one, so index 4 shows as 5/9.
        assertEquals(4, pager.getCurrentItem());
        assertEquals("图片详情 5/9", title.getText().toString());
        Host.until("the picture", () -> shownPicture(pager) != null);
        // Dragging from x = 300 to x = 20 swipes left and moves to the next picture.
        drag(pager, 300, 20, true);
        assertEquals(5, pager.getCurrentItem());
        assertEquals("图片详情 6/9", title.getText().toString());
        pagerPage(pager).performClick();
        assertTrue(viewer.isFinishing());
    }

    /** Job 26: in add mode the viewer deletes the picture shown; the pictures after it move up. */
    @Test
    public void imageViewerDeletesThePictureShown() {
        ArrayList<String> urls = new ArrayList<>();
        for (String p : new String[]{"1-1", "1-2", "2-1"}) {
            urls.add(backend.baseUrl() + "/img/post/" + p + ".png");
        }
        // Starts the viewer on the third of three pictures (pageNum 2) in add mode, where the
        // right button deletes the picture shown.
        Intent intent = new Intent().putExtra("flag", "add").putExtra("pageNum", 2).putStringArrayListExtra("imageUrls", urls);
        ImagePagerActivity viewer = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
        ViewPager pager = viewer.findViewById(R.id.pager);
        Host.until("the third picture", () -> shownPicture(pager) != null);
        // The third picture's top-left pixel is kept so it can be recognised after it moves up.
        int third = shownPicture(pager).getPixel(0, 0);
        // A right swipe goes back to the second picture, the one deleted next; the viewer then
        // shows 1/2, and a left swipe reaches 2/2, which must be the former third picture.
        drag(pager, 20, 300, true);
        viewer.findViewById(R.id.right).performClick();
        // Lets the pager settle after the delete before the title is read.
        frames(pager.getRootView());
        assertEquals("图片详情 1/2", text(viewer, R.id.title));
        drag(pager, 300, 20, true);
        assertEquals("图片详情 2/2", text(viewer, R.id.title));
        Host.until("the third picture moved up", () -> shownPicture(pager) != null && shownPicture(pager).getPixel(0, 0) == third);
    }

    /** Job 27: the Group tab opens on its first page; its labels and swipes switch the pages. */
    @Test
    public void groupTabSwitchesPages() {
        MainActivity main = startInCommunity(0);
        main.findViewById(R.id.radio_group).performClick();
        Host.run(300);
        ViewPager pager = main.findViewById(R.id.viewPagerInfo);
        assertEquals(0, pager.getCurrentItem());
        // The page filling the screen must be the view of the first page's fragment, found among
        // the tab's child fragments.
        assertEquals(fragment(main, FragmentNeighborhoodNear.class).getView(), pagerPage(pager));
        // This label jumps straight to page 2, and frames lets the scroll finish.
        main.findViewById(R.id.notice).performClick();
        frames(pager.getRootView());
        assertEquals(2, pager.getCurrentItem());
        assertEquals(fragment(main, FragmentBusinessCard.class).getView(), pagerPage(pager));
        // A left swipe moves one page on to 3, the topics page with its add button and its hot
        // section.
        drag(pager, 300, 20, true);
        assertEquals(3, pager.getCurrentItem());
        View topics = fragment(main, Tweet_Fragment1.class).getView();
        assertEquals(topics, pagerPage(pager));
        assertTrue(topics.findViewById(R.id.huzhu_add_tweed).isShown());
        assertTrue(Host.texts(topics).contains("热门"));
        drag(pager, 20, 300, true);
        assertEquals(2, pager.getCurrentItem());
        // This label returns the pager to page 0.
        main.findViewById(R.id.play).performClick();
        frames(pager.getRootView());
        assertEquals(0, pager.getCurrentItem());
    }

    // ---- the user's part ----

    private static CommunityNearby groupFeed(MainActivity main) {
        // Switches to the Group tab and then to its feed page, giving each switch 300 ms, and
        // returns the feed fragment found among the tab's child fragments.
        main.findViewById(R.id.radio_group).performClick();
        Host.run(300);
        main.findViewById(R.id.choice).performClick();
        Host.run(300);
        return fragment(main, CommunityNearby.class);
    }

    /** From the feed, the #topic# of the newest post (#周末市集#). */
    private static Activity_Tweet_All openTopic(MainActivity main) {
        ListView list = groupFeed(main).getView().findViewById(R.id.jazzlistView);
        Host.until("the posts", () -> list.getCount() > 1);
        // Row 1 is the newest post, just below the header.
        TextView content = row(list, 1).findViewById(R.id.content);
        topicSpan(content).onClick(content);
        return Host.next(main);
    }

    private static ListView topicList(Activity_Tweet_All topic) {
        ListView list = topic.getFragmentManager().findFragmentById(R.id.tweet_fragment).getView().findViewById(R.id.jazzlistView);
        // Waits for at least three posts, since the tests look up rows of this list by their text.
        Host.until("the topic's posts", () -> list.getCount() >= 3);
        return list;
    }

    private static ClickableSpan topicSpan(TextView content) {
        // Takes the first clickable span covering the second character, which is the # tag at the
        // start of the content; with no span there, indexing the empty array throws.
        return ((Spanned) content.getText()).getSpans(1, 2, ClickableSpan.class)[0];
    }

    private static void confirm() {
        // Confirms the latest dialog, then gives the request it sends 100 ms.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        Host.run(100);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        // Searches only one level down, top-level fragments and their direct children, and returns
        // the first instance of the type.
        for (Fragment tab : activity.getFragmentManager().getFragments()) {
            for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                if (type.isInstance(f)) {
                    return (T) f;
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The list row at the position (headers counted), scrolled into view. */
    private static View row(ListView list, int position) {
        // setSelection scrolls the row into view; ListView holds only visible rows, so the child
        // index is the offset from the first visible position. For example, position 12 with first
        // visible 9 is child 3.
        list.setSelection(position);
        Host.run(100);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static View rowWith(ListView list, String text) {
        // Scans rows from the top, scrolling each into view, and returns the first whose text
        // contains the string, or null when none does.
        for (int i = 0; i < list.getCount(); i++) {
            View r = row(list, i);
            if (Host.texts(r).contains(text)) {
                return r;
            }
        }
        return null;
    }

    private static View commentWith(View row, String text) {
        // Searches only the post's inline comment list, and a miss fails the test.
        LinearLayout comments = row.findViewById(R.id.commentLayout);
        for (int i = 0; i < comments.getChildCount(); i++) {
            if (Host.texts(comments.getChildAt(i)).contains(text)) {
                return comments.getChildAt(i);
            }
        }
        throw new AssertionError("no comment " + text);
    }

    private static void assertDisplayIconOnlyOnDisplayedPost(ListView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View r = list.getChildAt(i);
            // Rows without the badge view, such as the header, are skipped; the badge must be
            // shown on exactly the rows whose text contains "儿童自行车".
            if (r.findViewById(R.id.ib_tv) != null) {
                assertEquals(Host.texts(r), Host.texts(r).contains("儿童自行车"), r.findViewById(R.id.ib_tv).isShown());
            }
        }
    }

    private static Bitmap shownPicture(ViewPager pager) {
        // Null until the page's image view holds a bitmap drawable, which lets callers poll for
        // the picture to load.
        ImageView image = pagerPage(pager).findViewById(R.id.image_view);
        return image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap() : null;
    }

    /** The pager's page that fills the screen. */
    private static View pagerPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // A page fills the screen when its left edge equals the pager's scroll; for example,
            // with 480-pixel pages and scrollX 960, it is the page whose left is 960.
            if (page.getLeft() == pager.getScrollX()) {
                return page;
            }
        }
        throw new AssertionError("no page shown");
    }

    /** A finger drawn over the view from one height to another. */
    private static void drag(View view, float fromY, float toY) {
        // Both x coordinates sit at the view's horizontal centre, so only the height changes.
        gesture(view, view.getWidth() / 2f, fromY, view.getWidth() / 2f, toY);
    }

    /** A finger drawn across the view from one x to another. */
    private static void drag(View view, float fromX, float toX, boolean across) {
        // across only selects this overload; its value is never read.
        gesture(view, fromX, view.getHeight() / 2f, toX, view.getHeight() / 2f);
    }

    private static void gesture(View view, float x0, float y0, float x1, float y1) {
        // Every event shares the down time, and the moves are 20 ms apart.
        long start = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x0, y0, 0));
        long t = start;
        // Ten equal steps put step i at i/10 of the way; with x from 300 to 20, step 1 is at 300 +
        // (20 - 300) * 1 / 10 = 272.
        for (int i = 1; i <= 10; i++) {
            t += 20;
            view.dispatchTouchEvent(MotionEvent.obtain(start, t, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        // The up comes 20 ms after the last move, at the end point, and frames then lets flings
        // and settling run.
        view.dispatchTouchEvent(MotionEvent.obtain(start, t + 20, MotionEvent.ACTION_UP, x1, y1, 0));
        frames(view.getRootView());
    }

    /**
     * Robolectric runs a view's animation but never tells the view that it ended (View.onAnimationEnd, which Android's
     * drawing calls); the pulled spinner waits for that before it hands the pull on to its OnRefreshListener.
     */
    private static void spinnerArrived(SwipeRefreshLayout swipe) throws Exception {
        // getDeclaredMethod on View finds the protected method, and setAccessible lets this class
        // call it.
        Method ended = View.class.getDeclaredMethod("onAnimationEnd");
        ended.setAccessible(true);
        for (int i = 0; i < swipe.getChildCount(); i++) {
            // Children are matched by simple class name, and only those named CircleImageView are
            // told their animation ended.
            if (swipe.getChildAt(i).getClass().getSimpleName().equals("CircleImageView")) {
                ended.invoke(swipe.getChildAt(i));
            }
        }
    }

    /** A second of the display's frames: drawing is what moves a pager's scroll on. */
    private static void frames(View root) {
        // The canvas matches the root's size; each of the 50 passes advances the clock 20 ms and
        // redraws, 1000 ms in all.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 50; i++) {
            Host.run(20);
            root.draw(canvas);
        }
    }

    private static int count(String method) {
        // Counts exact matches of the method name in the backend's call log.
        int n = 0;
        for (String m : backend.calls()) {
            if (m.equals(method)) {
                n++;
            }
        }
        return n;
    }

    /** An address where nothing listens: the device is offline for the app's requests. */
    private static String offline() throws Exception {
        int port;
        // Binding port 0 gets a free port, and closing the socket leaves nothing listening there,
        // so requests to it are refused.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        return "http://127.0.0.1:" + port + "/rest.php?s=index";
    }
}
