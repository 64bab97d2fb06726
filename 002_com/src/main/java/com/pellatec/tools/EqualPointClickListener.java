/*
 * Saves the equal-point calculator's points to the library when the view is clicked, but only if
 * at least one point exists.
 */
package com.pellatec.tools;

import android.view.View;

class EqualPointClickListener implements View.OnClickListener {

    final ToolsEqualPointCalculateActivity activity;

    EqualPointClickListener(ToolsEqualPointCalculateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.points.size() > 0)
            activity.saveToLibrary();
    }
}
