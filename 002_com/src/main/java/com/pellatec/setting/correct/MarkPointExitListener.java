/*
 * Exit dialog callback for the mark-point screen. OK stores the activity's current offsets through
 * BaseChangeConfig before finishing. Cancel finishes without storing, so offsets edited on the
 * screen are dropped.
 */
package com.pellatec.setting.correct;

import android.content.DialogInterface;
import android.view.View;

import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.surpad.config.BaseChangeConfig;

class MarkPointExitListener
        implements GeoDialogHelper.ButtonCallback {
    final CorrectForMarkPointActivity activity;

    MarkPointExitListener(CorrectForMarkPointActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(View view, DialogInterface dialog, int which) {
        activity.finish();
    }

    @Override
    public void onOk(View view, DialogInterface dialog, int which) {
        BaseChangeConfig.getInstance().setCorrection(activity.offsets);
        activity.finish();
    }
}
