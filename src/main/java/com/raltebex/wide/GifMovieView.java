/*
 * Decodes a GIF resource into a Movie, measures the view as the movie plus padding, and on each
 * draw picks the frame from elapsed uptime modulo the movie's duration, scales it uniformly to fit
 * inside the padding and centres it. mMovieStart holds when the first frame was drawn and is
 * cleared by setMovieResource, so a new movie starts from its beginning. While not paused and
 * visible, onDraw schedules the next draw itself, so playback is a chain of draws. mPaused is read
 * only from the XML attribute.
 */
package com.raltebex.wide;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.belrovo.raltebex.R;

/**
 * Plays a GIF from the resources (android.graphics.Movie), looping, scaled to fit the view and
 * centred. Attributes: gif (the resource), paused.
 */
public class GifMovieView extends View {
    /**
     * Used when duration() reports 0, so the modulo below never divides by zero.
     */
    private static final int DEFAULT_MOVIE_DURATION = 1000;

    private Movie mMovie;
    private long mMovieStart;
    private boolean mPaused;

    public GifMovieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Movie draws only on a software canvas
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GifMoviewView);
        // -1 marks an absent gif attribute, and then nothing is loaded.
        int movieResourceId = array.getResourceId(R.styleable.GifMoviewView_gif, -1);
        mPaused = array.getBoolean(R.styleable.GifMoviewView_paused, false);
        array.recycle();
        if (movieResourceId != -1) {
            setMovieResource(movieResourceId);
        }
    }

    /**
     * Plays the GIF with this resource id (e.g. R.drawable.x); a resource that is not a GIF
     * shows nothing.
     */
    public void setMovieResource(int movieResId) {
        mMovie = Movie.decodeStream(getResources().openRawResource(movieResId));
        // Zero means the clock starts at the next draw.
        mMovieStart = 0;
        // Layout is requested because the measured size depends on the movie's dimensions.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMovie != null) {
            // resolveSize keeps the movie size under an AT_MOST spec that allows it, clamps it to
            // a smaller one, and takes the spec's size when EXACTLY.
            int w = resolveSize(mMovie.width() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
            int h = resolveSize(mMovie.height() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
            setMeasuredDimension(w, h);
        } else {
            setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                    resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Zero dimensions would make the scale below divide by zero.
        if (mMovie == null || mMovie.width() <= 0 || mMovie.height() <= 0) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (mMovieStart == 0) {
            mMovieStart = now;
        }
        int duration = mMovie.duration();
        if (duration == 0) {
            duration = DEFAULT_MOVIE_DURATION;
        }
        if (!mPaused) {
            // For example, with duration 800 and 2100 ms elapsed, the time is 2100 % 800 = 500.
            mMovie.setTime((int) ((now - mMovieStart) % duration));
        }

        float availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // The smaller ratio keeps the whole movie inside: for 300 by 200 available and a 100 by 50
        // movie, scale is min(3, 4) = 3, giving 300 by 150 with top offset (200 - 150) / 2 = 25.
        float scale = Math.min(availableWidth / mMovie.width(), availableHeight / mMovie.height());
        float left = getPaddingLeft() + (availableWidth - mMovie.width() * scale) / 2f;
        float top = getPaddingTop() + (availableHeight - mMovie.height() * scale) / 2f;

        canvas.save();
        canvas.translate(left, top);
        canvas.scale(scale, scale);
        mMovie.draw(canvas, 0, 0);
        canvas.restore();

        // When paused or not visible, the chain of draws stops until something else invalidates
        // the view.
        if (!mPaused && getVisibility() == View.VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
