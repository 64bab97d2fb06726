/*
 * Dialog callback where each button calls one MagneticStepFragment method: OK sends the
 * calibration result, and Cancel resets the calibration instead.
 */
package com.pellatec.calibration.fragment;

import android.content.DialogInterface;
import android.view.View;

import com.pellatec.base.widget.GeoDialogHelper;

class SensorDialogListener implements GeoDialogHelper.ButtonCallback {
    final MagneticStepFragment fragment;

    SensorDialogListener(MagneticStepFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(View adapterView, DialogInterface dialog, int which) {
        fragment.resetCalibration();
    }

    @Override
    public void onOk(View adapterView, DialogInterface dialog, int which) {
        fragment.sendCalibrationResult();
    }
}
