/*
 * Switches the radio setting screen between repeater entry and single-channel entry whenever the
 * repeater option changes.
 */
package com.pellatec.tools.georadio.activity;

import android.view.View;

import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.ufopad.R;

/**
 * Id 1 is ON: the repeater channels are enabled and the current channel is disabled.
 */
class RptSelectListener implements GeoTextViewLayoutSelect.OnOptionSelectListener {
    final RadioSettingActivity activity;

    RptSelectListener(RadioSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOptionSelected(View view, String text, int id) {
        // Any id other than 1, OFF included, disables both repeater spinners and re-enables the
        // current channel spinner, so only one set of channel fields is editable at a time.
        boolean enabled = (id == 1);
        activity.setEnabledById(R.id.spinner_rpt_rx_channel, enabled);
        activity.setEnabledById(R.id.spinner_rpt_tx_channel, enabled);
        activity.setEnabledById(R.id.spinner_cur_channel, !enabled);
    }
}
