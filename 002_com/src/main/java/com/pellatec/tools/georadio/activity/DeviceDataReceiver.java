/*
 * Converts each raw chunk from the link into a String with the platform default charset, using
 * only the first count bytes, and posts it to DeviceControlActivity as message 0.
 */
package com.pellatec.tools.georadio.activity;

import app.gnss.sim.DataListener;

class DeviceDataReceiver extends DataListener {
    final DeviceControlActivity activity;

    DeviceDataReceiver(DeviceControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onData(int count, byte[] buffer) {
        String msg = new String(buffer, 0, count);
        activity.postMessage(0, msg);
    }
}
