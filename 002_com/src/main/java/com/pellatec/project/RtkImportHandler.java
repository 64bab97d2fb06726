/*
 * Turns RtkImportTask result codes into UI steps. Code 1 sets result 100 and finishes the
 * activity, code 2 shows a failure toast, and code 0 also deletes the current data file and
 * switches to the first listed project.
 */
package com.pellatec.project;

import android.os.Handler;
import android.os.Message;

import com.pellatec.ufopad.R;

import java.util.ArrayList;

class RtkImportHandler extends Handler {

	final ProjectImportRtkFileActivity activity;

	RtkImportHandler(ProjectImportRtkFileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch(msg.what){
		case 0:
			activity.showLoading(false);
			activity.showToast(R.string.toast_rtk_file_import_failed);

			// 删除当前数据文件，再切换到列表中的第一个
			ProjectManager.getInstance().deleteProjectFile(ProjectManager.getInstance().getDataFileName());
			ArrayList<String> datafiles = ProjectManager.getInstance().listProjectNames();
			// With no project left, the method returns before super.handleMessage runs.
			if (datafiles.size() <= 0) return;
			ProjectManager.getInstance().renameProject(datafiles.get(0));
			break;

		case 1:
			activity.showLoading(false);
			activity.setResult(100);
			activity.finish();
			break;

		case 2:
			activity.showLoading(false);
			activity.showToast(R.string.toast_rtk_file_import_failed);
			break;
		}
		super.handleMessage(msg);
	}

}
