package com.pellatec.project.data;

import android.animation.ValueAnimator;

/**
 * On every frame, copies the animated value into the ring radius and holds the alpha at its start
 * value while the radius pulses.
 */
class PointMapAnimationListener implements ValueAnimator.AnimatorUpdateListener {

    final UfoPointMapView view;

    PointMapAnimationListener( UfoPointMapView view ) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate( ValueAnimator animation ) {
        view.ringRadius = (Float)animation.getAnimatedValue();
        view.ringAlpha = view.animationRanges[2];
        view.invalidate();
    }

}
