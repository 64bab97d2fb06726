/*
 * Click listener that finishes RadioMainActivity, so tapping the bound view closes the main radio
 * screen.
 */
package com.pellatec.tools.georadio.activity;

import android.view.View;

class RadioMainCloseListener implements View.OnClickListener {
    final RadioMainActivity activity;

    RadioMainCloseListener(RadioMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
