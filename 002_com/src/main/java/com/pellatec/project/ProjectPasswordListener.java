/*
 * Handles the password dialog shown after an encrypted project opens. OK checks the typed text
 * with verifyPassword. On a match it reloads projects and passes the coordinate system's limit
 * date to access$4000; otherwise it shows an error. Cancel reloads without checking.
 */
package com.pellatec.project;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.ufopad.R;

class ProjectPasswordListener implements GeoDialogHelper.ButtonCallback {
	final ProjectManageActivity activity;
	final EditText text;

	ProjectPasswordListener(ProjectManageActivity activity, EditText text) {
		this.activity = activity;
		this.text = text;
	}

	@Override
	public void onCancel(View v, DialogInterface d, int n) {
		activity.reloadProjects();
	}

	@Override
	public void onOk(View v, DialogInterface d, int n) {
		String password = text.getText().toString();
		if (ProjectManager.getInstance().verifyPassword(password)) {
			activity.reloadProjects();
			ProjectManageActivity.access$4000(activity, CoordinateSystemManager.getInstance().getLimitDate());
		} else {
			activity.showMessage(activity.getString(R.string.string_password_error));
		}
	}
}
