/*
 * Receives the outcome of an import check and updates the import screen: code 0 reports a format
 * error, and code 1 reports success and closes the activity.
 */
package com.pellatec.project;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;

import com.pellatec.ufopad.R;

class ImportHandler extends Handler {
	final CoordDataImportActivity activity;
	ImportHandler( CoordDataImportActivity activity) {
		this.activity = activity;
	}

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                activity.showToast(R.string.toast_file_format_error);
                activity.showLoading(false);
                break;
            case 1:
                Intent intent = new Intent();
                activity.setResult(0, intent);
                activity.showLoading(false);
                activity.showToast(R.string.note_import_succeed, Gravity.CENTER);
                // This is the last result set before finish, so the caller receives result code
                // 100 with no data intent.
                activity.setResult(100);
                activity.finish();
                break;
        }
        super.handleMessage(msg);
    }
}
