/*
 * Dialog callback that creates a data file named from the activity's name field. On success it
 * refreshes the data file label and reloads the list of other project names into the adapter;
 * otherwise it shows a failure toast. Cancel does nothing.
 */
package com.pellatec.project;

import android.content.DialogInterface;
import android.view.View;

import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.ufopad.R;

class CreateDataFileListener implements GeoDialogHelper.ButtonCallback {
	final ProjectDataFileManageActivity activity;

	CreateDataFileListener(ProjectDataFileManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onOk(View v, DialogInterface dialog, int which) {
		String name = activity.nameEdit.getText().toString();

		if (ProjectManager.getInstance().addProjectEntry(name)) {
			activity.setTextValue(R.id.textView_DataFile, ProjectManager.getInstance().getDataFileName());
			activity.dataFiles = ProjectManager.getInstance().listOtherProjectNames();
			activity.adapter.setValues(activity.dataFiles);
		} else {
			activity.showToast(R.string.toast_create_data_file_failed);
		}
	}

	@Override
	public void onCancel(View v, DialogInterface dialog, int which) {
	}
}
