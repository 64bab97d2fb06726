/*
 * Updates the export screen with export outcomes on the handler's thread. what 0 means failure and
 * shows a failure toast. what 1 means success: with a non-empty path in obj it offers a
 * Share/Close dialog whose buttons ShareFileClickListener handles, and otherwise it toasts success
 * and closes the activity. Both cases hide the loading indicator, and other codes reach only the
 * base handler.
 */
package com.pellatec.project.data;

import android.os.Handler;
import android.os.Message;

import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.ufopad.R;

class ExportResultHandler extends Handler {
    final ProjectFileExportActivity activity;

    ExportResultHandler(ProjectFileExportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                this.activity.showToast(R.string.toast_export_file_failed);
                ProjectFileExportActivity.showLoading(this.activity, false);
                break;
            case 1:
                ProjectFileExportActivity.showLoading(this.activity, false);
                // obj is cast to String, so a sender of what 1 must put the path or null there.
                String filePath = (String) message.obj;
                if ((filePath != null) && (!filePath.isEmpty())) {
                    GeoDialogHelper exportSuccessDialog = new GeoDialogHelper(this.activity, R.string.dialog_prompt, R.string.toast_export_file_succeeded, R.string.button_share, R.string.button_close);
                    exportSuccessDialog.setCallback(new ShareFileClickListener(this, filePath));
                    exportSuccessDialog.show2();
                } else {
                    this.activity.showToast(R.string.toast_export_file_succeeded);
                    this.activity.finish();
                }
                break;
        }
        super.handleMessage(message);
    }
}
