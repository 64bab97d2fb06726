/*
 * Result of a connect attempt, posted by RegisterConnectionListener and used by
 * ActivateSoftwareActivity to set connected and responded.
 */
package com.pellatec.software.register;

public class ConnectionEvent {
    // construct
    public ConnectionEvent(boolean connected) {
        this.connected = connected;
    }

    boolean connected = false;

    // public
    public boolean isConnected() {
        return connected;
    }
}
