/*
 * Dialog callback for StakeoutLineAddPegActivity: OK passes the current state of the
 * checkButton_Save checkbox to returnPeg, so the user's choice decides the argument, and Cancel
 * takes no action.
 */
package com.pellatec.survey.stakeout;

import android.content.DialogInterface;
import android.view.View;

import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.ufopad.R;

class SaveDialogListener implements GeoDialogHelper.ButtonCallback {
	final StakeoutLineAddPegActivity activity;
	
	SaveDialogListener(StakeoutLineAddPegActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onOk(View sender, DialogInterface dialog, int which) {
		boolean isSaved = activity.isCheckedValue(R.id.checkButton_Save);
    	activity.returnPeg(isSaved);
	}

	@Override
	public void onCancel(View sender, DialogInterface dialog, int which) {
		//do nothing
	}

}
