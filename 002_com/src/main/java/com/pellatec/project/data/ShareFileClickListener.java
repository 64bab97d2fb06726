/*
 * Handles the two buttons of the export-success dialog. Close finishes the export activity. Share
 * sends the exported file through the system chooser, titled with the activity title.
 */
package com.pellatec.project.data;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.ufopad.R;

import java.io.File;

class ShareFileClickListener implements GeoDialogHelper.ButtonCallback {
    final ExportResultHandler handler;
    final String filePath;

    ShareFileClickListener(ExportResultHandler handler, String filePath) {
        this.handler = handler;
        this.filePath = filePath;
    }

    @Override
    public void onCancel(View view, DialogInterface dialog, int which) {
        this.handler.activity.finish();
    }

    @Override
    public void onOk(View view, DialogInterface dialog, int which) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("*/*");
        intent.putExtra("android.intent.extra.SUBJECT", this.handler.activity.getString(R.string.button_share));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File file = new File(this.filePath);
        // If the file is gone when Share is pressed, only a toast is shown and the activity is not
        // finished.
        if (file.exists()) {
            intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
            Activity activity = this.handler.activity;
            activity.startActivity(Intent.createChooser(intent, activity.getTitle()));
        } else {
            handler.activity.showToast(R.string.toast_file_not_found);
        }
    }
}
