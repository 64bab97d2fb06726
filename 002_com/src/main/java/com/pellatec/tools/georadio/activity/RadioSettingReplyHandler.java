package com.pellatec.tools.georadio.activity;

import android.os.Handler;
import android.os.Message;

import com.pellatec.ufopad.R;

/**
 * Message 0 carries a reply under "io_data", read or set by the pending action; message 1 is the
 * watchdog timeout.
 */
class RadioSettingReplyHandler extends Handler {
    final RadioSettingActivity activity;

    RadioSettingReplyHandler(RadioSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0: {
                String data = msg.getData().getString("io_data");
                if (activity.mPendingAction == activity.mActionGet) {
                    activity.handleGetResponse(data);
                } else if (activity.mPendingAction == activity.mActionSet) {
                    activity.handleSetResponse(data);
                } else {
                    activity.showToast(activity.getString(R.string.toast_unknown_feedback));
                }
                break;
            }
            case 1: {
                // The first timeout while a serial opening reply is awaited goes on with the
                // sequence anyway; after that a timeout only re-enables the buttons.
                if (activity.mWaitingForReply) {
                    if (activity.mPendingAction == activity.mActionSet) {
                        activity.startRxSend();
                    } else if (activity.mPendingAction == activity.mActionGet) {
                        activity.requestPortMode();
                    }
                    activity.mMessageQueue.reset();
                    activity.mMessageQueue.start();
                    activity.mWaitingForReply = false;
                } else {
                    activity.setButtonsEnabled(true);
                }
                break;
            }
        }
    }
}
