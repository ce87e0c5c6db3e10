// Stand-in for com.zhy.view.HorizontalProgressBarWithNumber: a horizontal (determinate) ProgressBar
// that draws the reached bar, the percentage text after it and the unreached bar for the rest of the
// width. Attributes come from R.styleable.HorizontalProgressBarWithNumber, each with a default;
// progress_text_visibility is an enum with visible = 0 and invisible = 1.
package com.zhy.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.belrovo.raltebex.R;

/**
 * onMeasure takes the requested width and, for height, the thicker bar or, when the text shows,
 * the text line, plus padding. onDraw centres everything vertically and cuts the percentage down
 * to a whole number, so progress 2 of 3 shows 66%. It places the text at the reached fraction of
 * the width, pulled back so it ends at the right edge, with half of text_offset as the gap on each
 * side.
 */
public class HorizontalProgressBarWithNumber extends ProgressBar {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int reachedColor;
    private final int unreachedColor;
    private final int textColor;
    private final float reachedBarHeight;
    private final float unreachedBarHeight;
    private final float textSize;
    private final float textOffset;
    private final boolean textVisible;

    public HorizontalProgressBarWithNumber(Context context) {
        this(context, null);
    }

    public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalProgressBarWithNumber);
        reachedColor = a.getColor(R.styleable.HorizontalProgressBarWithNumber_progress_reached_color, 0xFF3F8FD2);
        unreachedColor = a.getColor(R.styleable.HorizontalProgressBarWithNumber_progress_unreached_color, 0xFFD6D6D6);
        textColor = a.getColor(R.styleable.HorizontalProgressBarWithNumber_progress_text_color, reachedColor);
        reachedBarHeight = a.getDimension(R.styleable.HorizontalProgressBarWithNumber_progress_reached_bar_height, dp(2));
        unreachedBarHeight = a.getDimension(R.styleable.HorizontalProgressBarWithNumber_progress_unreached_bar_height, dp(2));
        textSize = a.getDimension(R.styleable.HorizontalProgressBarWithNumber_progress_text_size,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
        textOffset = a.getDimension(R.styleable.HorizontalProgressBarWithNumber_progress_text_offset, dp(10));
        textVisible = a.getInt(R.styleable.HorizontalProgressBarWithNumber_progress_text_visibility, 0) == 0;
        a.recycle();
        paint.setTextSize(textSize);
    }

    private float dp(int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float content = Math.max(Math.max(reachedBarHeight, unreachedBarHeight),
                textVisible ? paint.descent() - paint.ascent() : 0);
        int height = (int) Math.ceil(content) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        int max = getMax();
        float ratio = max > 0 ? getProgress() * 1f / max : 0f;
        String text = (int) (ratio * 100) + "%";
        float textWidth = textVisible ? paint.measureText(text) : 0;
        float gap = textVisible ? textOffset / 2 : 0;

        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f);
        // The text starts where the reached bar ends, but never runs past the right edge.
        float textStart = Math.min(ratio * width, width - textWidth);
        float reachedEnd = textStart - gap;
        if (reachedEnd > 0) {
            paint.setColor(reachedColor);
            paint.setStrokeWidth(reachedBarHeight);
            canvas.drawLine(0, 0, reachedEnd, 0, paint);
        }
        if (textVisible) {
            paint.setColor(textColor);
            canvas.drawText(text, textStart, -(paint.descent() + paint.ascent()) / 2, paint);
        }
        float unreachedStart = textStart + textWidth + gap;
        if (unreachedStart < width) {
            paint.setColor(unreachedColor);
            paint.setStrokeWidth(unreachedBarHeight);
            canvas.drawLine(unreachedStart, 0, width, 0, paint);
        }
        canvas.restore();
    }
}
