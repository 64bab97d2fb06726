/*
 * Dialog callback that, on OK, has the MagneticCalibrationFragment save its calibration, but only
 * while GnssManager reports its state as SUCCESS. In any other state, and on Cancel, nothing
 * happens.
 */
package com.pellatec.calibration.fragment;

import android.content.DialogInterface;
import android.view.View;

import app.gnss.command.GnssManager;
import app.gnss.sim.StateListener.StateResult;

import com.pellatec.base.widget.GeoDialogHelper;

class ConfirmDialogListener implements GeoDialogHelper.ButtonCallback {
    final MagneticCalibrationFragment fragment;



    ConfirmDialogListener(MagneticCalibrationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onOk(View adapterView, DialogInterface dialog, int which) {
        if (GnssManager.getInstance().getState() == StateResult.SUCCESS) {
            fragment.saveCalibration();

        }
    }

    @Override
    public void onCancel(View adapterView, DialogInterface dialog, int which) {}
}
