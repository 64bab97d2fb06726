/*
 * Turns raw bytes from the data source into a string with the platform charset and hands it to the
 * debug activity, dropping data while that activity is not running.
 */
package com.pellatec.device.activity;

import app.gnss.sim.DataListener;

class DebugDataReceiver extends DataListener {
    final DebugIoDataActivity activity;

    DebugDataReceiver(DebugIoDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onData(int length, byte[] buffer) {
        if (!this.activity.running) {
            return;
        }
        String io = new String(buffer, 0, length);
        this.activity.postIoData(io);
    }
}
