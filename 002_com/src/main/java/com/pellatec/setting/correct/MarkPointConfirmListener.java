/*
 * Dialog callback for the mark-point screen. OK clears the activity's hasResult flag, zeroes its
 * dx, dy and dh offsets, stores them through BaseChangeConfig, calls editCorrectParameter and
 * closes the activity. Cancel does nothing.
 */
package com.pellatec.setting.correct;

import android.content.DialogInterface;
import android.view.View;

import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.surpad.config.BaseChangeConfig;
import com.pellatec.surpad.config.BaseChangeCorrection;

class MarkPointConfirmListener
        implements GeoDialogHelper.ButtonCallback {
    final CorrectForMarkPointActivity activity;

    MarkPointConfirmListener(CorrectForMarkPointActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOk(View view, DialogInterface dialog, int which) {
        activity.hasResult = false;
        BaseChangeCorrection c = activity.offsets;
        c.dh = 0.0;
        c.dx = 0.0;
        c.dy = 0.0;
        // The offsets object was just zeroed, so the stored correction is zero on all three axes.
        BaseChangeConfig.getInstance().setCorrection(activity.offsets);

        activity.editCorrectParameter();
        activity.finish();
    }

    @Override
    public void onCancel(View view, DialogInterface dialog, int which) {
    }
}
