/*
 * Receives the link's connect and close events for ConnectionManager and records the outcome in
 * its state field. It then posts a message code to messageHandler for a toast and forwards the
 * event to any callback set with setConnectCallback.
 */
package com.pellatec.tools.comm.link;

import android.os.Message;

import app.gnss.sim.StateListener;
import app.gnss.sim.StateListener.StateResult;

class ConnectionCallback extends StateListener {

    final ConnectionManager manager;

    ConnectionCallback(ConnectionManager manager) {
        this.manager = manager;
    }

    @Override
    public void onConnectResult(boolean result)
    {
        Message m = new Message();
        // Codes 1 and 0 match ConnectionHandler's success and failure cases, and sendMessage
        // queues the toast on that handler's thread.
        if (result) {
            manager.state = StateResult.SUCCESS;
            m.what = 1;
            if (manager.messageHandler != null)
                manager.messageHandler.sendMessage(m);
        }
        else {
            manager.state = StateResult.FAIL;
            m.what = 0;
            if (manager.messageHandler != null)
                manager.messageHandler.sendMessage(m);
        }
        if (manager.connectCallback != null)
            manager.connectCallback.onConnectResult(result);
    }

    @Override
    public void onClosed() {
        // A closed link counts as FAIL, so isConnected turns false and connect may open it again.
        manager.state = StateResult.FAIL;
        Message m = new Message();
        m.what = 3;
        if(manager.messageHandler != null){
            manager.messageHandler.sendMessage(m);
        }

        if(manager.connectCallback != null){
            manager.connectCallback.onClosed();
        }
    }

}
