/*
 * Runnable whose run only reloads the stakeout manager's points; it keeps the activity it was
 * built with.
 */
package com.pellatec.project;

import com.pellatec.project.data.StakeoutManager;

class DataReleaseTask implements Runnable {

	final ProjectDataFileManageActivity activity;

	DataReleaseTask(ProjectDataFileManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		StakeoutManager.getInstance().reloadPoints();
	}

}
