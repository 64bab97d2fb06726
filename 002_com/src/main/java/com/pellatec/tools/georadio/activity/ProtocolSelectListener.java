/*
 * Passes the chosen option's display text to RadioSettingActivity.applyProtocolBaud, so the baud
 * list follows whatever the protocol selector shows; the option id and view are ignored.
 */
package com.pellatec.tools.georadio.activity;

import android.view.View;

import com.pellatec.base.widget.GeoTextViewLayoutSelect;

/**
 * A protocol choice fills the baud rates that protocol allows.
 */
class ProtocolSelectListener implements GeoTextViewLayoutSelect.OnOptionSelectListener {
    final RadioSettingActivity activity;

    ProtocolSelectListener(RadioSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOptionSelected(View view, String text, int id) {
        activity.applyProtocolBaud(text);
    }
}
