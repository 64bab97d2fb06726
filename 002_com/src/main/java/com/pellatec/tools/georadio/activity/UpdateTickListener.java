/*
 * When the UpdateActivity timer fires and no update is running, this sends a single byte to the
 * device and posts code 0 with "OK" to the activity's handler.
 */
package com.pellatec.tools.georadio.activity;

import com.pellatec.tools.comm.link.ConnectionManager;

class UpdateTickListener implements WatchdogTimer.TimeoutListener {

    final UpdateActivity activity;

    UpdateTickListener(UpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeout() {
        // Once UpdateResponseListener sets updateRunning after a success reply, timeouts send
        // nothing further.
        if (!activity.updateRunning) {
            ConnectionManager.getInstance().sendBytes(new byte[]{0x61});
            activity.sendHandlerMessage(0, "OK");
        }
    }
}
