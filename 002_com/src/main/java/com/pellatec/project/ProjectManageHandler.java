/*
 * Turns message codes from background work into UI updates on ProjectManageActivity, and every
 * case first hides the loading dialog. Code 1 closes the activity. Codes 2 to 5 report import or
 * export success or failure and reload the list. Code 6 follows a successful open and asks for a
 * password when the coordinate parameters are encrypted, and code 7 only hides the dialog.
 */
package com.pellatec.project;

import android.os.Handler;
import android.os.Message;

import com.pellatec.ufopad.R;

class ProjectManageHandler extends Handler {

	final ProjectManageActivity activity;

	ProjectManageHandler(ProjectManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.showLoading(false);
			activity.finish();
			break;
		case 2:
			activity.showLoading(false);
			activity.showMessage(activity.getString(R.string.note_import_succeed));
			activity.loadProjects(activity.rootPath);
			break;
		case 3:
			activity.showLoading(false);
			activity.showMessage(activity.getString(R.string.note_import_fail));
			activity.loadProjects(activity.rootPath);
			break;
		case 4:
			activity.showLoading(false);
			activity.showMessage(activity.getString(R.string.toast_export_succeeded));
			activity.loadProjects(activity.rootPath);
			break;
		case 5:
			activity.showLoading(false);
			activity.showMessage(activity.getString(R.string.toast_export_failed));
			activity.loadProjects(activity.rootPath);
			break;
		case 6:
			activity.showLoading(false);
			if (ProjectManager.getInstance().isCoordinateSystemParEncrypt()) {
				activity.showPasswordDialog();
			} else {
				activity.reloadProjects();
			}
			break;
		case 7:
			activity.showLoading(false);
		}

		super.handleMessage(msg);
	}
}
