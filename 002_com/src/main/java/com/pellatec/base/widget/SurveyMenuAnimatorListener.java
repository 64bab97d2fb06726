/*
 * Turns the menu's layoutEnabled flag off while its animation runs, then turns it back on and
 * requests a layout when the animation ends.
 */
package com.pellatec.base.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class SurveyMenuAnimatorListener extends AnimatorListenerAdapter {

    final GeoSurveyMenu menu;

    SurveyMenuAnimatorListener(GeoSurveyMenu menu) {
        super();
        this.menu = menu;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        menu.layoutEnabled = true;
        menu.requestLayout();
        // Only when the menu ends up collapsed, and a listener is set, is the stored selected id
        // reported.
        if (!menu.expanded && menu.listener != null) {
            menu.listener.onItemSelected(menu.selectedId);
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        menu.layoutEnabled = false;
    }
}
