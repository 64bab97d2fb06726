/*
 * Click listener that finishes RadioInfoActivity, so tapping the bound view closes that screen.
 */
package com.pellatec.tools.georadio.activity;

import android.view.View;

class RadioInfoCloseListener implements View.OnClickListener {
    final RadioInfoActivity activity;

    RadioInfoCloseListener(RadioInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
