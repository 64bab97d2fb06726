/*
 * Confirm handler for deleting the work-mode file selected in the list. It builds the path from
 * the storage config directory and the selected list entry, and deletes it only when it exists as
 * a regular file. It then hides the function bar and reloads the list.
 */
package com.pellatec.device.work_mode;

import android.content.DialogInterface;
import android.view.View;

import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.project.ProjectManager;

import java.io.File;

class WorkModeDeleteDialogListener implements GeoDialogHelper.ButtonCallback {
    final RtkWorkModeConfigApplyActivity activity;

    WorkModeDeleteDialogListener(RtkWorkModeConfigApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOk(View view, DialogInterface dialogInterface, int i) {
        String configDir = ProjectManager.getInstance().getStorageConfigDir();
        String fileName = activity.configFiles.get(activity.adapter.getSelectedIndex());
        String filePath = configDir + "/" + fileName;

        File file = new File(filePath);
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            }
        }
        // Runs whether or not a file was deleted, so the list is reloaded even when nothing was
        // removed.
        activity.setFunctionLayoutVisible(false);
        activity.refreshConfigList();
    }

    @Override
    public void onCancel(View view, DialogInterface dialogInterface, int i) {

    }
}
