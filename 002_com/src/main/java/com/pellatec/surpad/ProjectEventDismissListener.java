/*
 * Dialog click handler that only dismisses the dialog and saves nothing, unlike
 * ProjectEventConfirmListener.
 */
package com.pellatec.surpad;

import android.content.DialogInterface;

class ProjectEventDismissListener implements DialogInterface.OnClickListener {

    final ProjectEventActivity activity;

    ProjectEventDismissListener(ProjectEventActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
