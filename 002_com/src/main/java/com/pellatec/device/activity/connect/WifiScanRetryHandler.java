/*
 * Turns a delayed message 1 into a new Wi-Fi scan, skipped while the controller is connecting or
 * once it has been cancelled.
 */
package com.pellatec.device.activity.connect;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class WifiScanRetryHandler extends Handler {
    final WifiConnectController owner;

    WifiScanRetryHandler(WifiConnectController owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    public void handleMessage(Message msg) {
        if (msg.what == 1 && !this.owner.connecting && !this.owner.cancelled) {
            this.owner.startScanning();
        }
    }
}
