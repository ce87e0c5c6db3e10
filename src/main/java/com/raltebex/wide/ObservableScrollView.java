/*
 * Forwards each scroll of this ScrollView to one callback: first onScroll with the new offsets,
 * then onScrollChanged with the view and the new and old offsets; while no callback is set,
 * scrolls are not reported.
 */
package com.raltebex.wide;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports each scroll to its OnScrollChangedCallback.
 */
public class ObservableScrollView extends ScrollView {
    private OnScrollChangedCallback mOnScrollChangedCallback;

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The ScrollView's own handling runs before the callback is told.
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedCallback != null) {
            mOnScrollChangedCallback.onScroll(l, t);
            mOnScrollChangedCallback.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback onScrollChangedCallback) {
        mOnScrollChangedCallback = onScrollChangedCallback;
    }
}
