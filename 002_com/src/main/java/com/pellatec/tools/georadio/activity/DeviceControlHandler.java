/*
 * Dispatches DeviceControlActivity messages on the handler's thread. A message with what 0 carries
 * a device reply under "io_data", which handleResponse parses, and a toast is shown if the reply
 * is not recognised. A message with what 1 is the timeout that DeviceTimeoutListener posts.
 */
package com.pellatec.tools.georadio.activity;

import android.os.Handler;
import android.os.Message;

import com.pellatec.ufopad.R;

class DeviceControlHandler extends Handler {
    final DeviceControlActivity activity;

    DeviceControlHandler(DeviceControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0: {
                String resp = msg.getData().getString("io_data");
                if (!activity.handleResponse(resp)) {
                    activity.showToast(activity.getString(R.string.toast_unknown_feedback));
                }
                return;
            }
            case 1: {
                // If a command is still marked busy on timeout, the pending command is sent again,
                // the session timer is restarted and the flag is cleared. A timeout that arrives
                // with the flag already clear only re-enables the buttons.
                if (activity.commandBusy) {
                    activity.sendPendingCommand();
                    activity.session.reset();
                    activity.session.start();
                    activity.commandBusy = false;
                    return;
                } else {
                    activity.setButtonsEnabled(true);
                    return;
                }
            }
            default:
                return;
        }
    }
}
