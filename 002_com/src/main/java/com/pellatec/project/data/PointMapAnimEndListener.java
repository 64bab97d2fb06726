/*
 * Handles the end of a ring animation on a UfoPointMapView by setting ringRadius to
 * animationRanges[1] and adding one to animationPhase. It then starts the view's alphaAnimator and
 * redraws the view.
 */
package com.pellatec.project.data;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class PointMapAnimEndListener extends AnimatorListenerAdapter {

    final UfoPointMapView view;

    PointMapAnimEndListener( UfoPointMapView view ) {
        this.view = view;
    }


    @Override
    public void onAnimationEnd( Animator animation ) {
        // The view is passed in at construction, and its package-visible fields are changed
        // directly rather than through methods.
        super.onAnimationEnd( animation );

        view.ringRadius = view.animationRanges[1];

        view.animationPhase += 1;


        view.alphaAnimator.start();
        view.invalidate();
    }


    @Override
    public void onAnimationStart( Animator animation ) {
        super.onAnimationStart( animation );
    }

}
