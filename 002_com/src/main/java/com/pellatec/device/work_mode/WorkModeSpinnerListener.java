/*
 * Stores the chosen dropdown index as the activity's work-mode filter, then reloads the config
 * list so the new filter is applied.
 */
package com.pellatec.device.work_mode;

import android.view.View;

import com.pellatec.base.widget.GeoDropDownSpinner;

class WorkModeSpinnerListener implements GeoDropDownSpinner.OnDropDownItemSelectedListener {
    final RtkWorkModeConfigApplyActivity activity;

    WorkModeSpinnerListener(RtkWorkModeConfigApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemChosen(View view, String label, int index) {
        activity.workModeType = index;
        activity.refreshConfigList();
    }
}
