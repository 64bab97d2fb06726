/*
 * Turns a raw chunk into a single trimmed reply line and passes it to HarxonRadioSettingActivity
 * as message 0. Only the text before the first carriage return is kept.
 */
package com.pellatec.tools.georadio.activity;

import app.gnss.sim.DataListener;

class RadioSettingDataReceiver extends DataListener {
    final HarxonRadioSettingActivity activity;

    RadioSettingDataReceiver(HarxonRadioSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onData(int count, byte[] buffer) {
        String msg = new String(buffer, 0, count).trim();
        // After the first trim the text cannot start with '\r', so cr is either -1 or positive.
        // For example, "OK\r\nX" becomes "OK".
        int cr = msg.indexOf('\r');
        if (cr > 0) {
            msg = msg.substring(0, cr);
        }
        activity.sendUiMessage(0, msg.trim());
    }
}
