/*
 * Receives the outcome of one Wi-Fi join attempt for WifiConnectController. An established
 * connection is saved as the Wi-Fi link in GpsSettings and handed to GnssManager, while a failure
 * schedules a rescan after one second unless the request was cancelled.
 */
package com.pellatec.device.activity.connect;

import app.gnss.command.GnssManager;
import app.gnss.command.SourceType;

import com.pellatec.surpad.config.GpsSettings;

class WifiConnectStepListener implements WifiConnectHelper.ConnectResultCallback {
    final WifiConnectController owner;
    final String ssid;

    WifiConnectStepListener(WifiConnectController owner, String ssid) {
        this.owner = owner;
        this.ssid = ssid;
    }

    @Override
    public void onConnected() {
        if (this.owner.callback != null) {
            this.owner.callback.onConnected();
        }
    }

    @Override
    public void onAlreadyConnected() {
        // Drops any pending retry first so a queued rescan cannot start after the link is set up.
        this.owner.handler.removeMessages(1);
        GpsSettings.getInstance().setFlag(SourceType.WIFI.getCode());
        GpsSettings.getInstance().save();
        GnssManager.getInstance().setLinkType(SourceType.WIFI);
        GnssManager.getInstance().connectTo(this.ssid);
        GnssManager.getInstance().setRunning(true);
        GnssManager.getInstance().disconnect();
        if (this.owner.callback != null) {
            this.owner.callback.onFinished();
        }
    }

    @Override
    public void onConnectError(String error) {
        // After a cancel the caller gets onError; otherwise connecting is cleared first, because
        // WifiScanRetryHandler ignores message 1 while it is set.
        if (this.owner.cancelled) {
            this.owner.callback.onError("");
        } else {
            this.owner.connecting = false;
            this.owner.handler.sendEmptyMessageDelayed(1, 1000L);
        }
    }
}
