/*
 * Converts each received byte chunk to text with the platform default charset and forwards it to
 * the temperature screen as message 0.
 */
package com.pellatec.tools.georadio.activity;

import app.gnss.sim.DataListener;

class TemperatureDataReceiver extends DataListener {
    final TemperatureManageActivity activity;

    TemperatureDataReceiver(TemperatureManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onData(int len, byte[] data) {
        String str = new String(data, 0, len);
        activity.sendMessage(0, str);
    }
}
