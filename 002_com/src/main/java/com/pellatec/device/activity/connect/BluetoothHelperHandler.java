/*
 * Runs on the given looper and, for message 2, retries the helper's connection according to its
 * state. State 1 reconnects Bluetooth with the stored callback, and state 9 reconnects WiFi. Other
 * messages and states are ignored.
 */
package com.pellatec.device.activity.connect;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class BluetoothHelperHandler extends Handler {
    final BluetoothConnectHelper helper;

    BluetoothHelperHandler(BluetoothConnectHelper service, Looper mainLooper) {
        super(mainLooper);
        helper = service;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                if (helper.state == 1)
                    helper.connectBluetooth(helper.bluetoothCallback);
                else if (helper.state == 9)
                    helper.connectWifi(helper.wifiCallback);
                break;
            default:
                break;
        }
    }
}
