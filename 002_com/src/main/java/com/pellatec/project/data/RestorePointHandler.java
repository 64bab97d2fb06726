/*
 * Applies restore-point worker results on the handler's thread. 113, sent after loading, clears
 * the selection. 114, sent after restoring, records the outcome, re-enables the controls and hides
 * the progress display.
 */
package com.pellatec.project.data;

import android.os.Handler;
import android.os.Message;

import com.pellatec.ufopad.R;

class RestorePointHandler extends Handler {
    final RestorePointActivity activity;

    RestorePointHandler(RestorePointActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 113:
                this.activity.deselectAll();
                break;
            case 114:
                // OR-ing keeps restored true once any run has succeeded. On success the cancel
                // button becomes Close and the list is reloaded.
                this.activity.restored |= (Boolean) message.obj;
                if ((Boolean) message.obj) {
                    this.activity.setTextValue(R.id.button_cancel, this.activity.getString(R.string.button_close));
                    this.activity.loadPoints();
                }
                this.activity.setControlsEnabled(true);
                this.activity.showProgress(false);
                break;
        }
    }
}
