/*
 * Handler for ImportPreviewActivity's background import. Message 0 shows a preview-failed toast,
 * and message 3 shows the preview and hides the progress indicator. Messages 1 and 2 change
 * nothing.
 */
package com.pellatec.project.data;

import android.os.Handler;
import android.os.Message;

import com.pellatec.ufopad.R;

class PreviewHandler extends Handler {
    final ImportPreviewActivity activity;

    PreviewHandler(ImportPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
            case 0:
                activity.showMessage(activity.getString(R.string.toast_preview_failed));
                break;
            case 3:
                activity.showPreview();
                // The preview is shown before progress is hidden. Case 3 then runs on into the
                // empty cases 1 and 2, which do nothing.
                activity.showProgress(false);
            case 1:
            case 2:
        }

        super.handleMessage(msg);
    }
}
