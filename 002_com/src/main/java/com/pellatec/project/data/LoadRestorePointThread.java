/*
 * Loads all stakeout points into the activity's points list on a worker thread, then sends message
 * 113 so that RestorePointHandler clears the selection.
 */
package com.pellatec.project.data;

class LoadRestorePointThread extends Thread {
    final RestorePointActivity activity;

    LoadRestorePointThread(RestorePointActivity activity) {
        this.activity = activity;
    }

    public void run() {
        super.run();
        this.activity.points = StakeoutManager.getInstance().loadAllPoints();
        this.activity.handler.sendEmptyMessage(113);
    }
}
