package com.raltebex.wide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.raltebex.listutils.BezierEvaluator;

import java.util.ArrayList;
import java.util.List;

/**
 * A see-through layer over the whole window on which dots fly, e.g. from an add-to-cart button
 * to the cart badge. The points are window coordinates (getLocationInWindow). Each dot moves
 * along the quadratic Bezier curve p0, p1, p2 and is removed at p2, and then its callback runs.
 */
public class TopView extends View {
    private static final long DURATION = 500;

    private List<Dot> dots = new ArrayList<Dot>();

    public TopView(Context context) {
        super(context);
    }

    /**
     * The layer of the activity's window, added over its content on the first call.
     */
    public static TopView attach2Window(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decorView.getChildCount(); i++) {
            if (decorView.getChildAt(i) instanceof TopView) {
                return (TopView) decorView.getChildAt(i);
            }
        }
        TopView topView = new TopView(activity);
        decorView.addView(topView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return topView;
    }

    /**
     * Starts one dot's flight.
     */
    public void add(final AnimationInfo info) {
        final Dot dot = new Dot();
        dot.drawable = getResources().getDrawable(info.resId);
        dot.point = info.p0;
        dots.add(dot);

        ValueAnimator animator = ValueAnimator.ofObject(new BezierEvaluator(info.p0, info.p1, info.p2), info.p0, info.p2);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                dot.point = (PointF) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dots.remove(dot);
                invalidate();
                if (info.callback != null) {
                    info.callback.animationEnd();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Dot dot : dots) {
            int w = dot.drawable.getIntrinsicWidth();
            int h = dot.drawable.getIntrinsicHeight();
            if (w <= 0 || h <= 0) {
                w = h = (int) (20 * getResources().getDisplayMetrics().density);
            }
            int left = (int) dot.point.x;
            int top = (int) dot.point.y;
            dot.drawable.setBounds(left, top, left + w, top + h);
            dot.drawable.draw(canvas);
        }
    }

    private static class Dot {
        Drawable drawable;
        PointF point;
    }

    public interface AnimationCallback {
        void animationEnd();
    }

    /**
     * One flight: the dot's drawable, the start p0, the control point p1, the end p2, and what
     * to do when it lands.
     */
    public static class AnimationInfo {
        private int resId;
        private PointF p0;
        private PointF p1;
        private PointF p2;
        private AnimationCallback callback;

        public static class Builder {
            private AnimationInfo info = new AnimationInfo();

            public Builder callback(AnimationCallback callback) {
                info.callback = callback;
                return this;
            }

            public Builder resId(int resId) {
                info.resId = resId;
                return this;
            }

            public Builder p0(PointF p0) {
                info.p0 = p0;
                return this;
            }

            public Builder p1(PointF p1) {
                info.p1 = p1;
                return this;
            }

            public Builder p2(PointF p2) {
                info.p2 = p2;
                return this;
            }

            public AnimationInfo create() {
                return info;
            }
        }
    }
}
