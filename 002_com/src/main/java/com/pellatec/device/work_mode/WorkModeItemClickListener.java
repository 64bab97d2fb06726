/*
 * Toggles the selection on tap: tapping the selected row clears it to -1, and tapping another row
 * selects that row. Either way the activity's function bar is hidden.
 */
package com.pellatec.device.work_mode;

import android.view.View;
import android.widget.AdapterView;

class WorkModeItemClickListener implements AdapterView.OnItemClickListener {

    final RtkWorkModeConfigApplyActivity activity;

    WorkModeItemClickListener(RtkWorkModeConfigApplyActivity theActivity) {
        activity = theActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (activity.adapter.getSelectedIndex() == position) {
            activity.adapter.setSelectedIndex(-1);
        } else {
            activity.adapter.setSelectedIndex(position);
        }
        activity.setFunctionLayoutVisible(false);
    }
}
