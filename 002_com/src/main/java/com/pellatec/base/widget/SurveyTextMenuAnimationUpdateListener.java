/*
 * Copies each animated float value into the text menu's scale and asks the menu for a new layout,
 * so every animation frame lays the menu out at the current scale.
 */
package com.pellatec.base.widget;

import android.animation.ValueAnimator;

class SurveyTextMenuAnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final GeoSurveyTextMenu menu;

    SurveyTextMenuAnimationUpdateListener(GeoSurveyTextMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        this.menu.scale = (Float) animation.getAnimatedValue();
        this.menu.requestLayout();
    }
}
