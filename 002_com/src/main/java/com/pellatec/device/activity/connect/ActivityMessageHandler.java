/*
 * Dispatches handler messages to the owning activity. Code 0 starts a WiFi search. Code 1 hides
 * the progress display, marks WiFi searching, refreshes the WiFi list and connects the device. Any
 * other code is ignored.
 */
package com.pellatec.device.activity.connect;

import android.os.Handler;
import android.os.Message;

class ActivityMessageHandler extends Handler {
    final _DeviceConnectActivityOld owner;

    ActivityMessageHandler(_DeviceConnectActivityOld activity) {
        owner = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                owner.startWifiSearch();
                break;
            case 1:
                owner.showProgress(false);
                owner.wifiSearching = true;
                owner.refreshWifiList();
                owner.connectDevice();
                break;
            default:
                break;
        }
    }
}
