/*
 * Confirmation callbacks for deleting one file from ProjectManageActivity's root path. Both
 * buttons clear the adapter's selection. OK also deletes rootPath/fileName and reloads the project
 * list from that same root.
 */
package com.pellatec.project;

import android.content.DialogInterface;
import android.view.View;

import com.pellatec.base.PathUtils;
import com.pellatec.base.widget.GeoDialogHelper;

import java.io.File;

class FileDeleteListener implements GeoDialogHelper.ButtonCallback {
	final ProjectManageActivity activity;
	final String fileName;

	FileDeleteListener(ProjectManageActivity activity, String fileName) {
		this.activity = activity;
		this.fileName = fileName;
	}

	@Override
	public void onCancel(View v, DialogInterface d, int n) {
		activity.adapter.setSelectedPosition(-1);
	}

	@Override
	public void onOk(View v, DialogInterface d, int n) {
		activity.adapter.setSelectedPosition(-1);
		PathUtils.deleteFile(new File(activity.rootPath + "/" + fileName));
		activity.loadProjects(activity.rootPath);
	}
}
