/*
 * Draws the image as ImageView does, then, while the last URL given to showGifFlag ends in ".gif",
 * paints a translucent dark box 24 by 14 dp in the lower right corner with white "GIF" centred in
 * it. showGifFlag only stores the flag and asks for a redraw, and onDraw reads the flag on the
 * next pass.
 */
package com.raltebex.wide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A post's thumbnail that marks a GIF image with a small "GIF" label in its lower right corner.
 */
public class GifMarkImageView extends ImageView {
    private boolean mShowGifFlag = false;
    private final Paint mFlagPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mFlagRect = new RectF();

    public GifMarkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mFlagPaint.setColor(Color.parseColor("#99000000"));
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(10 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Shows the label when url names a .gif file, hides it otherwise.
     */
    public void showGifFlag(String url) {
        // A null URL counts as not a GIF, and lowercasing lets "A.GIF" match.
        boolean show = url != null && url.toLowerCase().endsWith(".gif");
        // Skips the redraw when a rebind leaves the flag unchanged.
        if (show != mShowGifFlag) {
            mShowGifFlag = show;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mShowGifFlag) {
            float density = getResources().getDisplayMetrics().density;
            float w = 24 * density;
            float h = 14 * density;
            // Anchored to the view's edges, not its padding: at density 2 on a 200 by 150 view the
            // box is 48 by 28, from (152, 122) to (200, 150).
            mFlagRect.set(getWidth() - w, getHeight() - h, getWidth(), getHeight());
            canvas.drawRect(mFlagRect, mFlagPaint);
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            // Ascent is negative and descent positive, so subtracting their mean puts the glyphs'
            // vertical middle on the box's centre line.
            float baseline = mFlagRect.centerY() - (fm.ascent + fm.descent) / 2f;
            canvas.drawText("GIF", mFlagRect.centerX(), baseline, mTextPaint);
        }
    }
}
