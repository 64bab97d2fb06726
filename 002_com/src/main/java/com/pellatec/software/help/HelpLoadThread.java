/*
 * Checks or unpacks the help files off the main thread through HelpFileManager.ensureHelpFiles,
 * then sends 1 on success or 0 on failure to the activity's handler.
 */
package com.pellatec.software.help;

class HelpLoadThread extends Thread {
	HelpLoadThread(HelpActivity activity) {
		super();
		this.activity = activity;
	}

	private HelpActivity activity = null;

	@Override
	public void run() {
		boolean done = HelpFileManager.ensureHelpFiles(activity);
		if (done) {
			activity.handler.sendEmptyMessage(1);
		} else {
			activity.handler.sendEmptyMessage(0);
		}
	}
}
