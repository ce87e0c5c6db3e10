/*
 * Draws its own content in onDraw without calling super, so ImageView's scale type and image
 * matrix have no effect. Each draw computes a circle inside the padding, then paints the fill, the
 * image through a scaled BitmapShader, and finally the ring. Attributes are read once in the
 * constructor into the paints, and no setters exist, so the border and fill are fixed after
 * creation. toBitmap turns the current drawable into a bitmap for the shader.
 */
package com.raltebex.wide;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.belrovo.raltebex.R;

/**
 * An image cropped to a circle (centre crop), with an optional ring around it and an optional
 * fill colour under it. Attributes: civ_border_width, civ_border_color, civ_border_overlay (the
 * ring lies over the image instead of around it), civ_fill_color.
 */
public class CircleImageView extends ImageView {
    private static final int DEFAULT_BORDER_WIDTH = 0;
    private static final int DEFAULT_BORDER_COLOR = Color.BLACK;
    private static final int DEFAULT_FILL_COLOR = Color.TRANSPARENT;
    private static final boolean DEFAULT_BORDER_OVERLAY = false;

    /**
     * Reused across draws; setScale resets it each time.
     */
    private final Matrix mShaderMatrix = new Matrix();
    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int mBorderWidth;
    private boolean mBorderOverlay;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
        mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_civ_border_width, DEFAULT_BORDER_WIDTH);
        int borderColor = a.getColor(R.styleable.CircleImageView_civ_border_color, DEFAULT_BORDER_COLOR);
        mBorderOverlay = a.getBoolean(R.styleable.CircleImageView_civ_border_overlay, DEFAULT_BORDER_OVERLAY);
        int fillColor = a.getColor(R.styleable.CircleImageView_civ_fill_color, DEFAULT_FILL_COLOR);
        a.recycle();

        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(borderColor);
        mBorderPaint.setStrokeWidth(mBorderWidth);
        mFillPaint.setStyle(Paint.Style.FILL);
        mFillPaint.setColor(fillColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The content box inside the padding; the circle fits its smaller side.
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        float outerRadius = Math.min(width, height) / 2f;
        // Example: a 100x80 content box with border 4 gives an outer radius of 40 and an inner
        // radius of 36. With overlay, the image keeps 40 and the ring covers its edge.
        float innerRadius = mBorderOverlay ? outerRadius : outerRadius - mBorderWidth;
        // A view too small for its border draws nothing at all, not even the fill.
        if (innerRadius <= 0) {
            return;
        }

        // A transparent fill is skipped. The fill lies under the image, so it shows through
        // transparent pixels.
        if (mFillPaint.getColor() != Color.TRANSPARENT) {
            canvas.drawCircle(cx, cy, innerRadius, mFillPaint);
        }

        Bitmap bitmap = toBitmap(getDrawable());
        if (bitmap != null) {
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // The larger ratio makes the bitmap cover the circle's square, cropping the longer
            // side. Example: inner radius 50 and a 200x100 bitmap give max(0.5, 1.0) = 1.0, so the
            // bitmap stays 200x100, is centred, and loses 50 px on each side.
            float scale = Math.max(2 * innerRadius / bitmap.getWidth(), 2 * innerRadius / bitmap.getHeight());
            mShaderMatrix.setScale(scale, scale);
            // Moves the centre of the scaled bitmap onto the circle's centre. CLAMP repeats edge
            // pixels wherever the bitmap does not reach.
            mShaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
            shader.setLocalMatrix(mShaderMatrix);
            mBitmapPaint.setShader(shader);
            canvas.drawCircle(cx, cy, innerRadius, mBitmapPaint);
        }

        if (mBorderWidth > 0) {
            // The stroke is centred at outerRadius - width/2, so its outer edge lands exactly on
            // outerRadius.
            canvas.drawCircle(cx, cy, outerRadius - mBorderWidth / 2f, mBorderPaint);
        }
    }

    /**
     * The drawable as a bitmap; one that is not a bitmap (e.g. a fade-in transition) is drawn
     * into a new one each time, so that it shows its current state.
     */
    private Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A new bitmap is made on every draw, at the drawable's own size.
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        if (w <= 0 || h <= 0) {
            // e.g. a colour: any size will do
            w = h = 2;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
