/*
 * Handles the leave-confirmation dialog. Confirming stops the survey recording, clears the
 * recorder's listener, then closes the activity if the flag asks for it. Cancelling does nothing.
 */
package com.pellatec.survey;

import android.content.DialogInterface;
import android.view.View;

import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.survey.record.SurveyRecorder;

class LeaveDialogListener implements GeoDialogHelper.ButtonCallback {
    final UfoMainSurveyActivity activity;
    final boolean finishOnConfirm;

    LeaveDialogListener(UfoMainSurveyActivity activity, boolean finishOnConfirm) {
        this.activity = activity;
        this.finishOnConfirm = finishOnConfirm;
    }

    @Override
    public void onOk(View v, DialogInterface dialog, int which) {
        SurveyRecorder.getInstance().onRecordStop();
        SurveyRecorder.clearListener();
        // With finishOnConfirm false, the activity stays open after recording stops.
        if(this.finishOnConfirm) {
            activity.finish();
        }
    }

    @Override
    public void onCancel(View v, DialogInterface dialog, int which) {
    }
}
