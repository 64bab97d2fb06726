/*
 * After each edit of the measure height field, reads the value in meters and stores it as the
 * height model's offset. It then writes the model's computed correction into the antenna height
 * field; the other two callbacks do nothing.
 */
package com.pellatec.device.rtk_setting;

import android.text.Editable;
import android.text.TextWatcher;

import com.pellatec.ufopad.R;

class MeasureHeightWatcher implements TextWatcher {
    final UfoStaticSettingActivity activity;
    MeasureHeightWatcher( UfoStaticSettingActivity activity ){this.activity=activity;}
    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after ) {}
    @Override public void onTextChanged(CharSequence s, int start, int before, int count ) {}
    @Override public void afterTextChanged(Editable s ) {
        final double measureHeight = activity.getLengthInMeters(R.id.editText_MeasureHeight);
        activity.settings.staticConfig.heightModel.setOffset(measureHeight);
        activity.setLengthText(R.id.editText_AntennaHeight, activity.settings.staticConfig.heightModel.computeCorrection());
    }
}
