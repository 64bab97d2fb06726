/*
 * Runnable that tries to reload the last project and reports the outcome to the main activity's
 * handler.
 */
package com.pellatec.surpad;

import com.pellatec.project.ProjectManager;

/**
 * 再次打开工程时，检查系统当前运行状态。
 */
class ProjectStateChecker implements Runnable {

    final MainNavigationActivity activity;

    ProjectStateChecker(MainNavigationActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        boolean loadResult = ProjectManager.getInstance().loadLastProject();
        // Sends 3 when loading succeeds and 4 when it fails; MainMessageHandler branches on these
        // codes.
        activity.handler.sendEmptyMessage(loadResult ? 3 : 4);
    }
}
