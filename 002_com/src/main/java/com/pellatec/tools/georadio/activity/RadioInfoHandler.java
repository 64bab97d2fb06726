/*
 * Dispatches RadioInfoActivity messages. Message 0 holds a reply under "io_data", which
 * handleResponse parses, and a toast is shown if the reply is unknown. Message 1 is the poller
 * timeout from RadioInfoTimeoutListener.
 */
package com.pellatec.tools.georadio.activity;

import android.os.Handler;
import android.os.Message;

import com.pellatec.tools.comm.link.ConnectionManager;
import com.pellatec.ufopad.R;

class RadioInfoHandler extends Handler {
    final RadioInfoActivity activity;

    RadioInfoHandler(RadioInfoActivity activity) {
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
                // While comMode is set, a timeout sends the serial-number query again and restarts
                // the poller, then clears comMode. The next timeout therefore falls through to
                // re-enabling the button instead of sending the query again.
                if (activity.comMode) {
                    ConnectionManager.getInstance().send("GET,DEVICE.INFO.SERIAL");
                    activity.poller.reset();
                    activity.poller.start();
                    activity.comMode = false;
                    return;
                } else {
                    activity.setButtonEnabled(true);
                    return;
                }
            }
            default:
                return;
        }
    }
}
