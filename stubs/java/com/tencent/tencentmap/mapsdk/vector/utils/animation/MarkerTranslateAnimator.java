/*
 * Plain stand-in for the map SDK's vector utils (no native renderer or device here): moves a marker
 * along a path of points over a duration, at an even speed, turning it to face its way when asked.
 */
package com.tencent.tencentmap.mapsdk.vector.utils.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;

public class MarkerTranslateAnimator {
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);

    public MarkerTranslateAnimator(final Marker marker, long duration, final LatLng[] points, final boolean rotate) {
        final double[] ends = new double[points.length];
        for (int i = 1; i < points.length; i++) {
            ends[i] = ends[i - 1] + Math.hypot(points[i].latitude - points[i - 1].latitude,
                    points[i].longitude - points[i - 1].longitude);
        }
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (points.length == 0) {
                    return;
                }
                double done = animation.getAnimatedFraction() * ends[ends.length - 1];
                int i = 1;
                while (i < points.length - 1 && ends[i] < done) {
                    i++;
                }
                if (points.length == 1) {
                    marker.setPosition(points[0]);
                    return;
                }
                LatLng from = points[i - 1], to = points[i];
                double leg = ends[i] - ends[i - 1];
                double f = leg == 0 ? 1 : Math.min(1, (done - ends[i - 1]) / leg);
                marker.setPosition(new LatLng(from.latitude + (to.latitude - from.latitude) * f,
                        from.longitude + (to.longitude - from.longitude) * f));
                if (rotate && leg > 0) {
                    marker.setRotation((float) Math.toDegrees(Math.atan2(to.longitude - from.longitude, to.latitude - from.latitude)));
                }
            }
        });
    }

    public void startAnimation() {
        animator.start();
    }

    public void addAnimatorListener(Animator.AnimatorListener listener) {
        animator.addListener(listener);
    }
}
