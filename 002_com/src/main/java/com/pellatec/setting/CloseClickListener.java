/*
 * Closes the ShapeBoundaryInfoActivity passed in at construction by calling finish on it whenever
 * the attached view is clicked.
 */
package com.pellatec.setting;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final ShapeBoundaryInfoActivity activity;

    CloseClickListener(ShapeBoundaryInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
