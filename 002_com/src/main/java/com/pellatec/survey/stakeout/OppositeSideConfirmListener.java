/*
 * Handles the confirm dialog in TotalStationOppositeSideActivity: on OK it makes the second point
 * and reading become the first ones, and on cancel it does nothing. Only references are assigned,
 * so afterwards the first and second fields point to the same objects.
 */
package com.pellatec.survey.stakeout;

import android.content.DialogInterface;
import android.view.View;

import app.survey.Measurement;

import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.coordconvert.xyhCoord;

class OppositeSideConfirmListener implements GeoDialogHelper.ButtonCallback {

    OppositeSideConfirmListener(TotalStationOppositeSideActivity activity) {
        this.activity = activity;
    }

    final TotalStationOppositeSideActivity activity;

    @Override
    public void onOk(View v, DialogInterface dialog, int which) {
        xyhCoord point = new xyhCoord();
        point = activity.secondPoint;
        activity.firstPoint = point;

        Measurement reading = new Measurement();
        reading = activity.secondReading;
        activity.firstReading = reading;
    }

    @Override
    public void onCancel(View v, DialogInterface dialog, int which) {
    }
}
