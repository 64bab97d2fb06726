/*
 * Turns socket state callbacks into EventBus events: a close becomes a DisconnectEvent and a
 * connect result becomes a ConnectionEvent, both handled by ActivateSoftwareActivity on the main
 * thread.
 */
package com.pellatec.software.register;

import app.gnss.sim.StateListener;

class RegisterConnectionListener extends StateListener {
    // construct
    RegisterConnectionListener(RegisterClientBase client) {
        super();
        this.client = client;
    }

    final RegisterClientBase client;

    // override
    @Override
    public void onClosed() {
        EventPoster.postSocketState(false);
    }

    @Override
    public void onConnectResult(boolean connected) {
        EventPoster.postConnectionState(connected);
    }
}
