/*
 * Maps link state callbacks to RadioMainActivity messages: a successful connect becomes 1, a
 * failed connect becomes 0, and a closed link becomes 2. RadioMainHandler reads these codes.
 */
package com.pellatec.tools.georadio.activity;

import app.gnss.sim.StateListener;

class RadioMainStateListener extends StateListener {
    final RadioMainActivity activity;

    RadioMainStateListener(RadioMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConnectResult(boolean success) {
        if (success) {
            activity.sendMessage(1, "");
        } else {
            activity.sendMessage(0, "");
        }
    }

    @Override
    public void onClosed() {
        activity.sendMessage(2, "");
    }
}
