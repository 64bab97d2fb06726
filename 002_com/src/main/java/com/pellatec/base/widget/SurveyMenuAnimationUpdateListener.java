/*
 * Copies each animated float value into the menu's animProgress and asks the menu for a new
 * layout, so every animation frame lays the menu out with the current progress.
 */
package com.pellatec.base.widget;

import android.animation.ValueAnimator;

class SurveyMenuAnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final GeoSurveyMenu menu;

    SurveyMenuAnimationUpdateListener(GeoSurveyMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        this.menu.animProgress = (Float) animation.getAnimatedValue();
        this.menu.requestLayout();
    }
}
