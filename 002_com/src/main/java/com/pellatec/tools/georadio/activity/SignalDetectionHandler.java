/*
 * Handles the signal detection screen's messages: code 0 carries a reply under io_data, and code 1
 * is sent on each watchdog timeout.
 */
package com.pellatec.tools.georadio.activity;

import android.os.Handler;
import android.os.Message;

import com.pellatec.base.widget.GeoEditTextLayout;
import com.pellatec.tools.comm.link.ConnectionManager;
import com.pellatec.ufopad.R;

class SignalDetectionHandler extends Handler {
    final SignalDetectionActivity activity;

    SignalDetectionHandler(SignalDetectionActivity activity){
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0: {
                String data = msg.getData().getString("io_data");
                // A reply that handleResponse does not recognize produces an unknown-feedback
                // toast.
                if (!activity.handleResponse(data)) {
                    activity.showToast(activity.getString(R.string.toast_unknown_feedback));
                }
                break;
            }
            case 1: {
                // The first timeout after command mode is entered sends the query for scanMode (1
                // asks the channel number, 0 sends RADIO.CCA with the entered frequency), rearms
                // the poller and clears comMode; the next timeout re-enables the buttons.
                if (activity.comMode) {
                    if (activity.scanMode == 1) {
                        ConnectionManager.getInstance().send("GET,RADIO.CHANNEL_NUMBER");
                    } else if (activity.scanMode == 0) {
                        GeoEditTextLayout et = activity.findViewById(R.id.edit_fre_detect);
                        ConnectionManager.getInstance().send("GET,RADIO.CCA," + et.getText().toString());
                    }
                    activity.poller.reset();
                    activity.poller.start();
                    activity.comMode = false;
                } else {
                    activity.setButtonsEnabled(true);
                }
                break;
            }
        }
    }
}
