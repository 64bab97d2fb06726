package com.pellatec.tools.georadio.activity;

import app.gnss.sim.DataListener;

class RadioSettingDataHandler extends DataListener {
    final RadioSettingActivity activity;

    RadioSettingDataHandler(RadioSettingActivity activity) {
        this.activity = activity;
    }

    /**
     * Decodes the first len bytes with the platform default charset and hands them to the handler
     * as message 0.
     */
    @Override
    public void onData(int len, byte[] data) {
        activity.sendHandlerMessage(0, new String(data, 0, len));
    }
}
