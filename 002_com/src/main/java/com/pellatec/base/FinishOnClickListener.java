package com.pellatec.base;

import android.app.Activity;
import android.view.View;

/**
 * Closes the given activity, whichever view was clicked.
 */
class FinishOnClickListener implements View.OnClickListener {
    final Activity activity;

    FinishOnClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
