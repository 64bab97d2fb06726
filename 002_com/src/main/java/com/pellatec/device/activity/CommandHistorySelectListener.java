/*
 * Copies a command picked from the history selector into the command edit box of the debug screen.
 */
package com.pellatec.device.activity;

import android.view.View;

import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.ufopad.R;

class CommandHistorySelectListener implements GeoTextViewLayoutSelect.OnOptionSelectListener {
    final DebugIoDataActivity activity;

    CommandHistorySelectListener(DebugIoDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOptionSelected(View view, String value, int position) {
        // Out-of-range positions, including negative ones, are ignored so the list lookup cannot
        // throw.
        if (position < 0 || position >= activity.commands.size()) {
            return;
        }
        activity.setTextValue(R.id.editText_Command, activity.commands.get(position));
    }
}
