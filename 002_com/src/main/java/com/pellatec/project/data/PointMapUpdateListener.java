/*
 * On each animation frame, copies the animated value into ringAlpha, keeps the radius at
 * animationRanges[1] and redraws the view.
 */
package com.pellatec.project.data;

import android.animation.ValueAnimator;

class PointMapUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final UfoPointMapView view;

    PointMapUpdateListener( UfoPointMapView view ) {
        this.view = view;
    }


    @Override
    public void onAnimationUpdate( ValueAnimator animation ) {
        // The cast requires the animator to produce Float values. Any other value type fails here.
        view.ringAlpha = (Float)animation.getAnimatedValue();

        view.ringRadius = view.animationRanges[1];
        view.invalidate();
    }

}
