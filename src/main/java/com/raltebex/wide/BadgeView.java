/*
 * Puts a count badge on a view without touching the parent's layout code. The constructor styles
 * the text and gives it a rounded red background. applyTo then swaps the target for a FrameLayout
 * that holds the target and the badge. show applies the current position and margins and makes the
 * badge visible, so setBadgePosition and setBadgeMargin take effect only at the next show.
 * increment parses the text and rewrites it.
 */
package com.raltebex.wide;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small red number badge on a corner of a target view. The target is put into a FrameLayout
 * that takes its place (and layout params) in its parent, and the badge is laid over it there.
 * The target must already have a parent. The badge starts hidden.
 */
public class BadgeView extends TextView {

    /**
     * The only position applyLayoutParams handles. Any other value leaves the badge with default
     * FrameLayout gravity, at the top left.
     */
    public static final int POSITION_TOP_RIGHT = 2;

    /**
     * Alpha CC over pure red gives a partly transparent red.
     */
    private static final int DEFAULT_BADGE_COLOR = Color.parseColor("#CCFF0000");
    private static final int DEFAULT_TEXT_COLOR = Color.WHITE;
    private static final int DEFAULT_MARGIN_DIP = 5;
    private static final int DEFAULT_LR_PADDING_DIP = 5;
    private static final int DEFAULT_CORNER_RADIUS_DIP = 8;

    private int badgePosition = POSITION_TOP_RIGHT;
    private int badgeMarginH;
    private int badgeMarginV;

    public BadgeView(Context context, View target) {
        super(context);

        setTypeface(Typeface.DEFAULT_BOLD);
        int paddingPixels = dipToPixels(DEFAULT_LR_PADDING_DIP);
        setPadding(paddingPixels, 0, paddingPixels, 0);
        setTextColor(DEFAULT_TEXT_COLOR);
        setGravity(Gravity.CENTER);
        setBackgroundDrawable(getDefaultBackground());
        badgeMarginH = dipToPixels(DEFAULT_MARGIN_DIP);
        // The vertical margin starts equal to the horizontal one, 5 dp each.
        badgeMarginV = badgeMarginH;

        applyTo(target);
    }

    private void applyTo(View target) {
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        ViewGroup parent = (ViewGroup) target.getParent();
        FrameLayout container = new FrameLayout(getContext());

        // The container takes the target's index and layout params, so the parent sees the same
        // slot and size rules as before.
        int index = parent.indexOfChild(target);
        parent.removeView(target);
        parent.addView(container, index, lp);

        // The target fills the container, and the badge is added after it so that it draws on top.
        container.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        setVisibility(View.GONE);
        container.addView(this);
        parent.invalidate();
    }

    public void show() {
        // Params are built here rather than in the constructor, so position and margin changes
        // made before show are used.
        applyLayoutParams();
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * Adds offset to the number shown (a text that is not a number counts as 0) and shows the
     * sum.
     */
    public int increment(int offset) {
        CharSequence txt = getText();
        int i;
        // Example: text "3" with offset 2 shows 5. Empty text or "abc" counts as 0, so offset 2
        // shows 2. There is no lower bound, so 0 with offset -1 shows -1.
        if (txt != null) {
            try {
                i = Integer.parseInt(txt.toString());
            } catch (NumberFormatException e) {
                i = 0;
            }
        } else {
            i = 0;
        }
        i = i + offset;
        setText(String.valueOf(i));
        return i;
    }

    public void setBadgePosition(int layoutPosition) {
        this.badgePosition = layoutPosition;
    }

    public void setBadgeMargin(int horizontal, int vertical) {
        this.badgeMarginH = horizontal;
        this.badgeMarginV = vertical;
    }

    private void applyLayoutParams() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        if (badgePosition == POSITION_TOP_RIGHT) {
            lp.gravity = Gravity.RIGHT | Gravity.TOP;
            // Top and right margins move the badge in from the corner.
            lp.setMargins(0, badgeMarginV, badgeMarginH, 0);
        }
        setLayoutParams(lp);
    }

    private ShapeDrawable getDefaultBackground() {
        int r = dipToPixels(DEFAULT_CORNER_RADIUS_DIP);
        // Eight radii, an x and a y for each of the four corners, all r. The null inset gives a
        // solid shape.
        float[] outerR = new float[]{r, r, r, r, r, r, r, r};
        ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(outerR, null, null));
        drawable.getPaint().setColor(DEFAULT_BADGE_COLOR);
        return drawable;
    }

    private int dipToPixels(int dip) {
        // The int cast rounds down: at density 1.5, 5 dp is 7.5, which gives 7 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                getResources().getDisplayMetrics());
    }
}
