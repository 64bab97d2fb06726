/*
 * Dialog callback for StakeoutLineAddPegActivity: OK calls returnPeg with false, while Cancel
 * takes no action.
 */
package com.pellatec.survey.stakeout;

import android.content.DialogInterface;
import android.view.View;

import com.pellatec.base.widget.GeoDialogHelper;

class ParallelDialogListener implements GeoDialogHelper.ButtonCallback {
	
	final StakeoutLineAddPegActivity activity;
	
	ParallelDialogListener(StakeoutLineAddPegActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onOk(View sender, DialogInterface dialog, int which) {
		//返回添加成功，但不保存
		activity.returnPeg(false);
	}

	@Override
	public void onCancel(View sender, DialogInterface dialog, int which) {
		// do nothing 
	}
	
}
