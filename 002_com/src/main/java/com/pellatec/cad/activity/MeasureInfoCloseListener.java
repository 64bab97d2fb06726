/*
 * Closes the measurement info activity by calling finish on it when the view is clicked.
 */
package com.pellatec.cad.activity;

import android.view.View;

class MeasureInfoCloseListener implements View.OnClickListener {

    final CADMeasureInfoActivity activity;

    MeasureInfoCloseListener(CADMeasureInfoActivity owner) {
        this.activity = owner;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }

}
