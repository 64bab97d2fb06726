package com.pellatec.project.guide;

import android.os.Handler;
import android.os.Message;

/**
 * what 0 refreshes the connection status. what 1 finishes a connect: connecting is cleared before
 * connected is set, then the views are updated and the callback runs.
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
                fragment.refreshConnectStatus();
                break;
            case 1:
                fragment.setConnecting(false);
                fragment.setConnected(true);
                fragment.updateViews();
                fragment.onDeviceConnected();
                break;
            default:
                break;
        }
    }
}
