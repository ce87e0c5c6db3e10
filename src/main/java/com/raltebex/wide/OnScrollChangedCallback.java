package com.raltebex.wide;

/**
 * Told by ObservableScrollView whenever it scrolls; l and t are the new scroll offsets.
 */
public interface OnScrollChangedCallback {
    void onScroll(int l, int t);

    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}
