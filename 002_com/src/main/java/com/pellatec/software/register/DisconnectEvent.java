/*
 * Posted when the registration socket closes; receiving it clears the activity's connected flag.
 */
package com.pellatec.software.register;

public class DisconnectEvent {
    public DisconnectEvent(boolean connected) {
        this.connected = connected;
    }

    boolean connected = false;
}
