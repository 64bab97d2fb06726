/*
 * Keeps the antenna height field in step with the measured height: after each edit, the value
 * typed is stored as the height model's offset, and the model's recomputed correction is shown.
 */
package com.pellatec.device.work_mode;

import android.text.Editable;
import android.text.TextWatcher;

import com.pellatec.ufopad.R;

class MeasureHeightWatcher implements TextWatcher {
    final StaticWorkModeFragment owner;

    MeasureHeightWatcher(StaticWorkModeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void afterTextChanged(Editable arg0) {
        // This runs on every change, so partly typed values also reach the model.
        double mheight = this.owner.getUnitValue(R.id.editText_MeasureHeight);
        this.owner.config.staticConfig.heightModel.setOffset(mheight);
        this.owner.setDoubleValue(R.id.editText_AntennaHeight, this.owner.config.staticConfig.heightModel.computeCorrection());
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }
}
