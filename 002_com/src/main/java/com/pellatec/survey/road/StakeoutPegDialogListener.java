/*
 * Dialog button callback for StakeoutRoadWayAddPegActivity: OK calls the activity's returnPoint
 * with false, and cancel does nothing.
 */
package com.pellatec.survey.road;

import android.content.DialogInterface;
import android.view.View;

import com.pellatec.base.widget.GeoDialogHelper;

class StakeoutPegDialogListener implements GeoDialogHelper.ButtonCallback {
    final StakeoutRoadWayAddPegActivity activity;

    StakeoutPegDialogListener(StakeoutRoadWayAddPegActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(View dialogView, DialogInterface dlg, int which) {

    }

    @Override
    public void onOk(View dialogView, DialogInterface dlg, int which) {
        activity.returnPoint(false);
    }
}
