/*
 * On a dialog click, saves the current project through ProjectManager with false passed, then
 * dismisses the dialog.
 */
package com.pellatec.surpad;

import android.content.DialogInterface;

import com.pellatec.project.ProjectManager;

class ProjectEventConfirmListener implements DialogInterface.OnClickListener {

    final ProjectEventActivity activity;

    ProjectEventConfirmListener(ProjectEventActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ProjectManager.getInstance().saveProject(false);
        // This comes after the save returns, so the dialog stays up while saving.
        dialog.dismiss();
    }
}
