package com.pellatec.project.guide;

import android.os.Handler;
import android.os.Message;

import app.gnss.command.GnssManager;

/**
 * what 0 (Wi-Fi switched on) goes on with the connect. what 1 (the device's Wi-Fi joined) clears
 * the connecting state and dialog, updates the controls and starts the link.
 */
class DeviceConnectHandler extends Handler {

    final DeviceConnectFragment fragment;

    DeviceConnectHandler(DeviceConnectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                fragment.toggleConnection();
                break;
            case 1:
                fragment.setConnectingUi(false);
                fragment.showProgressDialog(false);
                fragment.updateControls(GnssManager.getInstance().isRunning());
                fragment.connectSelectedDevice();
                break;
            default:
                break;
        }
    }
}
