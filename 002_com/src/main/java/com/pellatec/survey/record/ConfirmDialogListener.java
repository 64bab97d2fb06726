/*
 * Dialog callback whose OK button calls onRecordUpdate on the shared SurveyRecorder instance,
 * while its Cancel button leaves recording unchanged.
 */
package com.pellatec.survey.record;

import android.content.DialogInterface;
import android.view.View;

import com.pellatec.base.widget.GeoDialogHelper.ButtonCallback;

class ConfirmDialogListener implements ButtonCallback {
    final ReceiveBroadCaster caster;

    ConfirmDialogListener(ReceiveBroadCaster receiver){
        this.caster = receiver;
    }

    @Override
    public void onCancel(View view, DialogInterface dialog, int which) {

    }

    @Override
    public void onOk(View view, DialogInterface dialog, int which) {
        SurveyRecorder.getInstance().onRecordUpdate();
    }

}
