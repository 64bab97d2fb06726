/*
 * Base for the registration client on top of SocketTransport. It holds the receive buffer that
 * RegisterDataHandler fills, wires the state and data listeners, and leaves handling of each
 * complete line to onLineReceived in subclasses.
 */
package com.pellatec.software.register;

import app.gnss.sim.SocketTransport;
import com.pellatec.base.ByteLineReader;
import com.pellatec.base.StringSplitter;

public abstract class RegisterClientBase extends SocketTransport {
    protected StringSplitter connection = new StringSplitter();
    protected ByteLineReader receiveBuffer = new ByteLineReader();
    // status
    protected boolean sessionClosed = false;

    // runtime
    protected boolean startsWithPrefix(String text, String prefix) {
        // True only when the prefix sits at index 0; an empty prefix also matches.
        return (text.indexOf(prefix) == 0);
    }

    protected void registerListeners() {
        setStateListener(new RegisterConnectionListener(
                RegisterClientBase.this));
        setDataListener(new RegisterDataHandler(RegisterClientBase.this));
    }

    /** Ends the session and closes the connection. */
    protected void clearSession() {
        // sessionClosed stays true until the next connect() resets it.
        sessionClosed = true;
        close();
    }

    protected abstract void onLineReceived(String line);

}
