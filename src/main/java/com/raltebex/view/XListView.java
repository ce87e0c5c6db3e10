/*
 * Extends ListView so that pull-to-refresh and load-more are driven by the list's own touch and
 * scroll events. onTouchEvent tracks the finger and resizes the header through updateHeaderHeight,
 * which also switches the header between the normal and ready states. On release, onTouchEvent
 * either starts a refresh or lets resetHeaderHeight animate the header back. mPullRefreshing ties
 * the touch path to stopRefresh, and onScrollStateChanged triggers load-more from the footer. The
 * footer exists only after setAdapter, and the header's full height is learned only after the
 * first layout.
 */
package com.raltebex.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrovo.raltebex.R;
import com.raltebex.listutils.utils;

/**
 * A ListView with a pull-to-refresh header and a load-more footer. Pulling the header down past
 * its own height and letting go calls onRefresh; the header then stays open until stopRefresh.
 * With load-more enabled, a tap on the footer or a scroll that stops at the end of the list calls
 * onLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Header states. setHeaderState acts only on a change, so each arrow animation runs once per
     * transition.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_REFRESHING = 2;

    /**
     * Milliseconds for the header to animate closed or back to its full height.
     */
    private static final int SCROLL_DURATION = 400;
    // the pull moves the header by a part of the finger's way
    private static final float OFFSET_RADIO = 1.8f;

    /**
     * Last raw Y of the finger; -1 means no gesture is being tracked. The first event that arrives
     * seeds it, even when that event is not a DOWN.
     */
    private float mLastY = -1;
    /**
     * Kept so that a new touch can cancel a close that is still running.
     */
    private ValueAnimator mHeaderAnimator;
    private IXListViewListener mListViewListener;

    // header
    private LinearLayout mHeaderView;
    private RelativeLayout mHeaderViewContent;
    private TextView mHeaderHintView;
    private TextView mHeaderTimeView;
    private ImageView mHeaderArrow;
    private ProgressBar mHeaderProgressBar;
    private Animation mRotateUpAnim;
    private Animation mRotateDownAnim;
    /**
     * Set by the layout listener; it is 0 until the first layout. Until then, any pull above 0
     * counts as past the threshold.
     */
    private int mHeaderViewHeight;
    private int mHeaderState = STATE_NORMAL;
    /**
     * True from a release past the threshold until stopRefresh. While it is set, the header stays
     * in the refreshing state and resetHeaderHeight keeps the header open.
     */
    private boolean mPullRefreshing = false;

    // footer
    private LinearLayout mFooterView;
    private View mFooterViewContent;
    /**
     * Controls whether the footer shows and whether taps or end-of-list scrolls call onLoadMore.
     */
    private boolean mEnablePullLoad = false;
    /**
     * Guards setAdapter so that the footer is added only once.
     */
    private boolean mIsFooterReady = false;

    /**
     * onRefresh is called from the touch release, and the listener must later call stopRefresh or
     * the header stays open. onLoadMore can come many times: once per tap, or once per idle scroll
     * at the end.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        // The list listens to its own scrolls. A later outside setOnScrollListener would replace
        // this listener and stop load-more on scroll.
        super.setOnScrollListener(this);

        LayoutInflater inflater = LayoutInflater.from(context);
        mHeaderView = (LinearLayout) inflater.inflate(R.layout.xlistview_header, null);
        // a list row of height 0 would be measured at its full height, so the header's visible
        // height is set on it inside a wrapping row
        LinearLayout headerRow = new LinearLayout(context);
        // Height 0 means the header starts closed. setVisibleHeight later changes only this
        // LayoutParams.
        headerRow.addView(mHeaderView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        mHeaderViewContent = (RelativeLayout) mHeaderView.findViewById(R.id.xlistview_header_content);
        mHeaderHintView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
        mHeaderTimeView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
        mHeaderArrow = (ImageView) mHeaderView.findViewById(R.id.xlistview_header_arrow);
        mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
        // Not selectable, so taps on it give no item click. The header row sits at position 0,
        // which is why getFirstVisiblePosition() == 0 means the top is in view.
        addHeaderView(headerRow, null, false);

        // The arrow turns up by 180 degrees about its centre once the pull passes the threshold,
        // and the down animation undoes that. setFillAfter keeps the end angle.
        mRotateUpAnim = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateUpAnim.setDuration(180);
        mRotateUpAnim.setFillAfter(true);
        mRotateDownAnim = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateDownAnim.setDuration(180);
        mRotateDownAnim.setFillAfter(true);

        mFooterView = (LinearLayout) inflater.inflate(R.layout.xlistview_footer, null);
        mFooterViewContent = mFooterView.findViewById(R.id.xlistview_footer_content);
        // Stays hidden until setPullLoadEnable(true).
        mFooterViewContent.setVisibility(View.GONE);

        // the header's full height is known once it has been laid out
        mHeaderViewContent.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Layouts that report 0 are skipped, so an earlier value is not lost. The
                        // listener stays registered, so each later layout updates the value.
                        if (mHeaderViewContent.getHeight() > 0) {
                            mHeaderViewHeight = mHeaderViewContent.getHeight();
                        }
                    }
                });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // the footer goes in once, before the first adapter
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            // Added before super.setAdapter, so the list wraps the adapter together with this
            // footer. If no adapter is ever set, there is no footer.
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    /**
     * Shows or hides the footer content and attaches or removes the tap handler. The footer row
     * itself stays in the list either way.
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!mEnablePullLoad) {
            mFooterViewContent.setVisibility(View.GONE);
            mFooterView.setOnClickListener(null);
        } else {
            mFooterViewContent.setVisibility(View.VISIBLE);
            mFooterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    /**
     * Closes the header after a refresh and notes the time of it.
     */
    public void stopRefresh() {
        // Has no effect when no refresh is running, for example on a repeat call.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            // The time is set only here, so the header shows when the last refresh ended.
            mHeaderTimeView.setText(utils.getYearDateHourMinSS(System.currentTimeMillis()));
            // With mPullRefreshing now false, the header animates to 0 and the animation's end
            // resets the state to normal.
            resetHeaderHeight();
        }
    }

    /**
     * Both the footer tap and the idle scroll arrive here; without a listener, nothing happens.
     */
    private void startLoadMore() {
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    private int getVisibleHeight() {
        // Reads the row's LayoutParams height rather than the drawn height, so it reflects the
        // last setVisibleHeight at once.
        return mHeaderView.getLayoutParams().height;
    }

    private void setVisibleHeight(int height) {
        // Clamped at 0, so an upward drag larger than the open part simply closes the header.
        if (height < 0) {
            height = 0;
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderView.getLayoutParams();
        lp.height = height;
        mHeaderView.setLayoutParams(lp);
    }

    private void setHeaderState(int state) {
        if (state == mHeaderState) {
            return;
        }
        // The arrow and the spinner are swapped on every change first; the switch then sets the
        // hint text and the arrow animation.
        if (state == STATE_REFRESHING) {
            mHeaderArrow.clearAnimation();
            mHeaderArrow.setVisibility(View.INVISIBLE);
            mHeaderProgressBar.setVisibility(View.VISIBLE);
        } else {
            mHeaderArrow.setVisibility(View.VISIBLE);
            mHeaderProgressBar.setVisibility(View.INVISIBLE);
        }
        switch (state) {
            case STATE_NORMAL:
                // Coming back from ready, the arrow turns down again. Coming from refreshing, the
                // hidden arrow's animation is cleared.
                if (mHeaderState == STATE_READY) {
                    mHeaderArrow.startAnimation(mRotateDownAnim);
                }
                if (mHeaderState == STATE_REFRESHING) {
                    mHeaderArrow.clearAnimation();
                }
                mHeaderHintView.setText(R.string.xlistview_header_hint_normal);
                break;
            case STATE_READY:
                if (mHeaderState != STATE_READY) {
                    mHeaderArrow.clearAnimation();
                    mHeaderArrow.startAnimation(mRotateUpAnim);
                    mHeaderHintView.setText(R.string.xlistview_header_hint_ready);
                }
                break;
            case STATE_REFRESHING:
                mHeaderHintView.setText(R.string.xlistview_header_hint_loading);
                break;
            default:
                break;
        }
        mHeaderState = state;
    }

    private void updateHeaderHeight(float delta) {
        // delta arrives already divided by OFFSET_RADIO. The int cast truncates toward 0, so a
        // move worth under one pixel is dropped on that event.
        setVisibleHeight((int) delta + getVisibleHeight());
        if (!mPullRefreshing) {
            // Strictly greater. For example, with a full height of 120, a visible height of 121
            // gives ready and exactly 120 stays normal.
            if (getVisibleHeight() > mHeaderViewHeight) {
                setHeaderState(STATE_READY);
            } else {
                setHeaderState(STATE_NORMAL);
            }
        }
        // Keeps the list on its top row while the header grows, so the pull opens the header
        // instead of scrolling the list.
        setSelection(0);
    }

    /**
     * Scrolls the header back: shut, or to its full height while a refresh runs.
     */
    private void resetHeaderHeight() {
        int height = getVisibleHeight();
        // Already closed, so there is nothing to animate.
        if (height == 0) {
            return;
        }
        // During a refresh, a header at or under full height is left as it is, so a partly pulled
        // header stays partly open.
        if (mPullRefreshing && height <= mHeaderViewHeight) {
            return;
        }
        int finalHeight = 0;
        // Example: while refreshing, with a full height of 120 and 200 visible, the header
        // animates from 200 to 120; when not refreshing, it animates to 0.
        if (mPullRefreshing && height > mHeaderViewHeight) {
            finalHeight = mHeaderViewHeight;
        }
        mHeaderAnimator = ValueAnimator.ofInt(height, finalHeight);
        mHeaderAnimator.setDuration(SCROLL_DURATION);
        mHeaderAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setVisibleHeight((Integer) animation.getAnimatedValue());
            }
        });
        mHeaderAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also runs after cancel() from a new touch, so a cancelled close
                // also resets the state to normal unless a refresh is running.
                if (!mPullRefreshing) {
                    setHeaderState(STATE_NORMAL);
                }
            }
        });
        mHeaderAnimator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                // the finger takes the header over from a running close
                if (mHeaderAnimator != null) {
                    mHeaderAnimator.cancel();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A positive value is a downward move.
                final float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Acts only while the header row is in view and either the header is open or the
                // finger moves down. Upward moves with a closed header therefore scroll the list
                // normally.
                if (getFirstVisiblePosition() == 0 && (getVisibleHeight() > 0 || deltaY > 0)) {
                    // Example: a 90 px drag opens the header by 90 / 1.8 = 50 px.
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                }
                break;
            default:
                // up or cancel
                mLastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    // A release past full height with no refresh running starts one. A release
                    // during a refresh only resets the height.
                    if (getVisibleHeight() > mHeaderViewHeight && !mPullRefreshing) {
                        mPullRefreshing = true;
                        setHeaderState(STATE_REFRESHING);
                        if (mListViewListener != null) {
                            // Called before resetHeaderHeight, which then animates the header to
                            // its full height.
                            mListViewListener.onRefresh();
                        }
                    }
                    resetHeaderHeight();
                }
                break;
        }
        // Every event also goes on to ListView, so scrolling and item clicks still work.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // a scroll that comes to rest on the last row asks for more
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && mEnablePullLoad
                && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    /**
     * Empty; present only because the interface requires it.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
