package com.pellatec.software.register;

import app.gnss.sim.net.PointChangeLog;
import com.pellatec.base.ByteLineReader;
import com.pellatec.base.StringSplitter;

/**
 * receiveBuffer collects bytes across callbacks until whole lines can be read.
 */
public abstract class RegisterClientBase extends PointChangeLog {
    protected StringSplitter connection = new StringSplitter();
    protected ByteLineReader receiveBuffer = new ByteLineReader();
    // status
    protected boolean sessionClosed = false;

    // runtime
    protected boolean startsWithPrefix(String text, String prefix) {
        // True only when the prefix is at index 0. An empty prefix always matches.
        return (text.indexOf(prefix) == 0);
    }

    protected void registerListeners() {
        addStateListener(new RegisterConnectionListener(
                RegisterClientBase.this));
        addDataListener(new RegisterDataHandler(RegisterClientBase.this));
    }

    /**
     * Called once per complete line, decoded as GB2312, with any checksum removed.
     */
    protected abstract void onLineReceived(String line);

}
