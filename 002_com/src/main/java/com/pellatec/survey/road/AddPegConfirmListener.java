/*
 * Dialog callback for the add-peg screen. On confirm it reads the save check box and passes its
 * state to the activity's returnPoint; cancel does nothing.
 */
package com.pellatec.survey.road;

import android.content.DialogInterface;
import android.view.View;

import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.ufopad.R;

class AddPegConfirmListener implements GeoDialogHelper.ButtonCallback {
	final StakeoutRoadWayAddPegActivity activity;

	AddPegConfirmListener(StakeoutRoadWayAddPegActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onOk(View view, DialogInterface dialog, int id) {
		
		boolean bSave = activity.isCheckedValue(R.id.checkButton_Save);
		activity.returnPoint(bSave);
	}

	@Override
	public void onCancel(View view, DialogInterface dialog, int id) {
	}
}
