/*
 * Confirmation callbacks for deleting a project. Cancel does nothing, and OK passes the stored
 * project name to ProjectManageActivity through access$3900.
 */
package com.pellatec.project;

import android.content.DialogInterface;
import android.view.View;

import com.pellatec.base.widget.GeoDialogHelper;

class ProjectDeleteListener implements GeoDialogHelper.ButtonCallback {

	final ProjectManageActivity activity;
	final String projectName;

	ProjectDeleteListener(ProjectManageActivity activity, String projectName) {
		this.activity = activity;
		this.projectName = projectName;
	}

	@Override
	public void onCancel(View v, DialogInterface d, int n) {
	}

	@Override
	public void onOk(View v, DialogInterface d, int n) {
		ProjectManageActivity.access$3900(activity, projectName);
	}
}
