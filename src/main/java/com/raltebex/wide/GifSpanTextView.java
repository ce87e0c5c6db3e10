package com.raltebex.wide;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text of a neighbourhood post, with its clickable topic spans.
 */
public class GifSpanTextView extends TextView {

    public GifSpanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
