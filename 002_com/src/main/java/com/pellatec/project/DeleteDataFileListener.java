/*
 * Dialog callback that deletes the data file at the list position captured when it was built. On
 * success it refreshes the data file label and the list of other project names; a failed delete
 * changes nothing on screen. Cancel does nothing.
 */
package com.pellatec.project;

import android.content.DialogInterface;
import android.view.View;

import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.ufopad.R;

class DeleteDataFileListener implements GeoDialogHelper.ButtonCallback {
	final ProjectDataFileManageActivity activity;
	final int index;

	DeleteDataFileListener(ProjectDataFileManageActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onOk(View v, DialogInterface dialog, int which) {
		if (ProjectManager.getInstance().deleteProjectFile(activity.dataFiles.get(index))) {
			activity.setTextValue(R.id.textView_DataFile, ProjectManager.getInstance().getDataFileName());
			activity.dataFiles = ProjectManager.getInstance().listOtherProjectNames();
			activity.adapter.setValues(activity.dataFiles);
		}
	}

	@Override
	public void onCancel(View v, DialogInterface dialog, int which) {
	}
}
