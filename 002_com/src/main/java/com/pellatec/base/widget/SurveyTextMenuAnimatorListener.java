/*
 * Brackets a text menu animation. autoLayout is off while it runs and back on at the end, followed
 * by a layout request. At start the background is made transparent when expanded is false. At the
 * end it is set to the main application colour when expanded is true, and the selected tag may be
 * reported to the item listener.
 */
package com.pellatec.base.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.pellatec.ufopad.R;

class SurveyTextMenuAnimatorListener extends AnimatorListenerAdapter {

    final GeoSurveyTextMenu menu;
    final boolean expand;

    SurveyTextMenuAnimatorListener(GeoSurveyTextMenu menu, boolean expand) {
        super();
        this.menu = menu;
        this.expand = expand;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        this.menu.autoLayout = true;
        this.menu.requestLayout();

        // The selected tag is reported only by a listener built with expand true, only when the
        // menu ends up not expanded, and only when an item listener is set.
        if (!this.menu.expanded
                && this.menu.itemSelectListener != null && this.expand) {
            this.menu.itemSelectListener.onItemSelected(this.menu.selectedTag);
        }
        if (this.menu.expanded) {
            this.menu.setBackgroundColor(
                    this.menu.getResources().getColor(R.color.application_main_color));
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        this.menu.autoLayout = false;
        if (!this.menu.expanded) {
            this.menu.setBackgroundColor(0); // 透明色
        }
    }
}
