/*
 * Turns the codes posted by ConnectionCallback into toasts through showToast: 1 for a successful
 * connect, 0 for a failed one and 3 for a disconnect; other codes are ignored.
 */
package com.pellatec.tools.comm.link;

import android.os.Handler;
import android.os.Message;

import com.pellatec.ufopad.R;

class ConnectionHandler extends Handler {

    final ConnectionManager manager;

    ConnectionHandler(ConnectionManager manager) {
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 1:
                manager.showToast(R.string.toast_connect_success);
                break;
            case 0:
                manager.showToast(R.string.toast_connect_failed);
                break;
            case 3:
                manager.showToast(R.string.toast_disconnect);
                break;
        }
    }
}
