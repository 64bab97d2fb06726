/*
 * Reloads stakeout points and the CAD drawing from the open database in the background. It then
 * sends code 1, which makes ProjectManageHandler close the activity.
 */
package com.pellatec.project;

import com.pellatec.project.data.CadDrawing;
import com.pellatec.project.data.StakeoutManager;

class ProjectReloadTask implements Runnable {
	final ProjectManageActivity activity;

	ProjectReloadTask(ProjectManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		StakeoutManager.getInstance().reloadPoints();
		CadDrawing.getInstance().loadFromDatabase();

		activity.handler.sendEmptyMessage(1);
	}
}
