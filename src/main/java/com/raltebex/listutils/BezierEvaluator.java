/*
 * Animator evaluator that moves a point along a quadratic Bézier curve defined by three fixed
 * control points. It ignores the start and end values the animator passes in.
 */
package com.raltebex.listutils;

import android.animation.TypeEvaluator;
import android.annotation.TargetApi;
import android.graphics.PointF;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class BezierEvaluator implements TypeEvaluator<PointF> {

    private PointF[] points;

    /**
     * 贝塞尔曲线：非线性动画特效
     * @param points 三个控制点
     */
    public BezierEvaluator(PointF... points) {
    	
        // Exactly three points are required, because evaluate indexes points 0 to 2.
        if(points.length != 3)
            throw new IllegalArgumentException("只演示三次方贝赛尔曲线");

        this.points = points;
    }

    @Override
    public PointF evaluate(float fraction, PointF startValue, PointF endValue) {
        float t = fraction;
        float one_t = 1-t;//计算1-t的值
        
        PointF P0 = points[0];
        PointF P1 = points[1];
        PointF P2 = points[2];
        //从0-1算出相应的曲线走势x坐标。
        float x = (float) (P0.x * Math.pow(one_t, 2) + 2 * P1.x * t * Math.pow(one_t, 1) + P2.x * Math.pow(t, 2));
        //从0-1算出相应的曲线走势y坐标。
        float y = (float) (P0.y * Math.pow(one_t, 2) + 2 * P1.y * t * Math.pow(one_t, 1) + P2.y * Math.pow(t, 2));
        //把x坐标和y坐标赋予一个指定的点上。
        return new PointF(x, y);
    }
}
