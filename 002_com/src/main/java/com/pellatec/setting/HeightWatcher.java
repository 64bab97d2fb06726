package com.pellatec.setting;

import android.text.Editable;
import android.text.TextWatcher;

import com.pellatec.ufopad.R;

/**
 * On every edit of the base antenna's measured height, stores it in the working copy and shows
 * the antenna height derived from it.
 */
class HeightWatcher implements TextWatcher {
    final SettingBaseAntennaActivity activity;

    HeightWatcher(SettingBaseAntennaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.antennaParams.setHeight(activity.getLengthInMeters(R.id.editText_MeasureHeight));
        activity.setLengthText(R.id.textView_AntennaHeight, activity.antennaParams.computeLength());
    }
}
