package com.pellatec.tools.georadio.activity;

import android.view.View;

import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.ufopad.R;

/**
 * A preset fills the tx frequencies; it needs the channel count to know how many.
 */
class TxFrequencySelectListener implements GeoTextViewLayoutSelect.OnOptionSelectListener {
    final RadioSettingActivity activity;

    TxFrequencySelectListener(RadioSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOptionSelected(View view, String text, int id) {
        if (activity.mChannelNum > 0) {
            activity.applyFrequencyPreset(R.id.spinner_tx_default_fre, id);
        }
    }
}
