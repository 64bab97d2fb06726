/*
 * Dialog callback that, on OK, trims the text in the given EditText and passes it to the
 * fragment's showResultDialog; Cancel does nothing. An all-blank entry therefore arrives as an
 * empty string.
 */
package com.pellatec.calibration.fragment;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.pellatec.base.widget.GeoDialogHelper;

class InputDialogListener implements GeoDialogHelper.ButtonCallback {
    final MagneticCalibrationFragment fragment;
    final EditText input;

    InputDialogListener(MagneticCalibrationFragment fragment, EditText input) {
        this.fragment = fragment;
        this.input = input;
    }

    @Override
    public void onOk(View adapterView, DialogInterface dialog, int which) {
        String resultContent = input.getText().toString().trim();
        fragment.showResultDialog(resultContent);
    }

    @Override
    public void onCancel(View adapterView, DialogInterface dialog, int which) {

    }
}
