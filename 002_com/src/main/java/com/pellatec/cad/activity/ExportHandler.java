/*
 * Delivers ExportRunnable's result on the handler's thread. Code 0 shows a failure toast and hides
 * the dialog. Code 1 shows a success toast, hides the dialog and finishes the activity.
 */
package com.pellatec.cad.activity;

import android.os.Handler;
import android.os.Message;

import com.pellatec.ufopad.R;

class ExportHandler extends Handler {
	final CADExportActivity activity;
	
	ExportHandler(CADExportActivity activity) {
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
		case 0:
			activity.showToast(R.string.toast_export_file_failed);
			activity.setLoadingVisible(false);
			break;
		case 1:
			activity.showToast(R.string.toast_export_file_succeeded);
			activity.setLoadingVisible(false);
			activity.finish();
			break;
		}
		
		super.handleMessage(msg);
	}
}
