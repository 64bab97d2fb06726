/*
 * Handles the end of a fade on a UfoPointMapView. It sets ringAlpha to zero. If animationPhase is
 * still below 30, it starts radiusAnimator again so the ring pulse can repeat. Otherwise it sets
 * ringRadius to zero. Either way it redraws the view.
 */
package com.pellatec.project.data;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class PointMapFadeListener extends AnimatorListenerAdapter {

    final UfoPointMapView view;

    PointMapFadeListener( UfoPointMapView view ) {
        this.view = view;
    }


    @Override
    public void onAnimationEnd( Animator animation ) {
        super.onAnimationEnd( animation );

        view.ringAlpha = 0.0f;
        // The phase limit matters because PointMapAnimEndListener adds one to animationPhase each
        // time, so the loop stops once 30 is reached.
        if (view.animationPhase < 30) {
            view.radiusAnimator.start();
        } else {
            view.ringRadius = 0.0f;
        }
        view.invalidate();
    }


    @Override
    public void onAnimationStart( Animator animation ) {
        super.onAnimationStart( animation );
    }

}
