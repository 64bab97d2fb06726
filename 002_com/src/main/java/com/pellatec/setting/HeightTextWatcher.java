package com.pellatec.setting;

import android.text.Editable;
import android.text.TextWatcher;

import com.pellatec.ufopad.R;

/**
 * On every edit of the rover antenna's measured height, stores it in the working copy and shows
 * the antenna height derived from it.
 */
class HeightTextWatcher implements TextWatcher {
    final SettingRoverAntennaActivity activity;

    HeightTextWatcher(SettingRoverAntennaActivity activity) {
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
        activity.model.setHeight(activity.getLengthInMeters(R.id.editText_MeasureHeight));
        activity.setLengthText(R.id.textView_AntennaHeight, activity.model.computeLength());
    }
}
