/*
 * Dialog callback that calls renameProject with the activity's data file name on OK, then starts
 * the import of the activity's RTK file path with overwrite false. Cancel does nothing.
 */
package com.pellatec.project;

import android.content.DialogInterface;
import android.view.View;

import com.pellatec.base.widget.GeoDialogHelper;

class ImportConfirmListener implements GeoDialogHelper.ButtonCallback {

	final ProjectImportRtkFileActivity activity;

	ImportConfirmListener(ProjectImportRtkFileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onOk(View v, DialogInterface dialog, int which) {
		ProjectManager.getInstance().renameProject(activity.datafileName);
		activity.runImport(activity.rtkFilePath, false);
	}

	@Override
	public void onCancel(View v, DialogInterface dialog, int which) {
	}
}
