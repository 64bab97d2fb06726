/*
 * On long press, selects the pressed row if it is not already selected and shows the function bar.
 * Returning true consumes the event, so no ordinary click follows.
 */
package com.pellatec.device.work_mode;

import android.view.View;
import android.widget.AdapterView;

class WorkModeItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final RtkWorkModeConfigApplyActivity activity;

    WorkModeItemLongClickListener(RtkWorkModeConfigApplyActivity theActivity) {
        activity = theActivity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (activity.adapter.getSelectedIndex() != position) {
            activity.adapter.setSelectedIndex(position);
        }
        activity.setFunctionLayoutVisible(true);
        return true;
    }
}
