/*
 * On OK, hands the activity's m_diffGps value to LaicaCorrectConfig.setCorrectParameter and then
 * closes the activity. The value is read at the moment OK is pressed, so it must already hold the
 * result by then. Cancel has no effect.
 */
package com.pellatec.setting.correct;

import android.content.DialogInterface;
import android.view.View;

import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.surpad.config.LaicaCorrectConfig;

// Confirm listener: persists the correction result to config
class OffsetPointConfirmListener implements GeoDialogHelper.ButtonCallback {
    final CorrectOffsetPointActivity activity;

    OffsetPointConfirmListener(CorrectOffsetPointActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOk(View view, DialogInterface dialog, int which) {
        LaicaCorrectConfig.getInstance().setCorrectParameter(activity.m_diffGps);
        activity.finish();
    }

    @Override
    public void onCancel(View view, DialogInterface dialog, int which) {
    }
}
