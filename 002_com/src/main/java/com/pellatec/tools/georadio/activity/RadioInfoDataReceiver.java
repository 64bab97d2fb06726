/*
 * Converts the first count bytes of each incoming chunk into a String with the default charset and
 * hands it to RadioInfoActivity as message 0.
 */
package com.pellatec.tools.georadio.activity;

import app.gnss.sim.DataListener;

class RadioInfoDataReceiver extends DataListener {
    final RadioInfoActivity activity;

    RadioInfoDataReceiver(RadioInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onData(int count, byte[] buffer) {
        String msg = new String(buffer, 0, count);
        activity.postToHandler(0, msg);
    }
}
