/*
 * Handles the temperature screen's messages on the handler's thread: code 0 is a reply that is
 * routed by pendingOp, and code 1 is sent on each watchdog timeout.
 */
package com.pellatec.tools.georadio.activity;

import android.os.Handler;
import android.os.Message;

import com.pellatec.ufopad.R;

class TemperatureHandler extends Handler {
    final TemperatureManageActivity activity;

    TemperatureHandler(TemperatureManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0: {
                String data = msg.getData().getString("io_data");
                // pendingOp 11 sends the reply to the read handler and 12 to the write handler;
                // any other value shows an unknown-feedback toast.
                if (activity.pendingOp == 11) {
                    activity.handleReadResponse(data);
                } else if (activity.pendingOp == 12) {
                    activity.handleWriteResponse(data);
                } else {
                    activity.showToast(activity.getString(R.string.toast_unknown_feedback));
                }

                break;
            }
            case 1: {
                // When comMode is set, the timeout sends the write or read request for pendingOp,
                // rearms the poller and clears comMode; the next timeout re-enables the buttons.
                if (activity.comMode) {
                    if (activity.pendingOp == 12) {
                        activity.sendThreshold1();
                    } else if (activity.pendingOp == 11) {
                        activity.requestThreshold1();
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
