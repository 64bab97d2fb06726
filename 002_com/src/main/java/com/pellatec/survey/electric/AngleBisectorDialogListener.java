/*
 * Handles the two buttons of a dialog shown by the angle bisector activity. OK starts stakeout at
 * the point and angle fixed when the listener was built, and Cancel closes the activity. The three
 * fields are set only in the constructor.
 */
package com.pellatec.survey.electric;

import android.content.DialogInterface;
import android.view.View;

import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.cad.CadPoint;

class AngleBisectorDialogListener implements GeoDialogHelper.ButtonCallback {

    final ElectricToolCalculateAngleBisectorActivity activity;
    final CadPoint point;
    final double angle;

    AngleBisectorDialogListener(ElectricToolCalculateAngleBisectorActivity activity, CadPoint point, double angle) {
        this.activity = activity;
        this.point = point;
        this.angle = angle;
    }

    @Override
    public void onCancel(View dlg, DialogInterface dialog, int which) {
        activity.finish();
    }

    @Override
    public void onOk(View dlg, DialogInterface dialog, int which) {
        activity.startStakeout(point, angle);
    }
}
