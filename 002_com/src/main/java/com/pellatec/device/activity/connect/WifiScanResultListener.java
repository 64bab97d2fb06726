/*
 * Connects WifiConnectHelper's scan events to WifiConnectController's callback. When results
 * arrive it sorts them strongest first and connects to the first network whose SSID passes
 * AppUtils.isValidNumber and whose level is at least -50. With no such network it schedules
 * another scan in one second unless cancelled.
 */
package com.pellatec.device.activity.connect;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.pellatec.base.AppUtils;
import com.pellatec.device.activity.ScanResultLevelComparator;

import java.util.Collections;
import java.util.List;

class WifiScanResultListener implements WifiConnectHelper.ScanCallback {
    final WifiConnectController owner;

    WifiScanResultListener(WifiConnectController owner) {
        this.owner = owner;
    }

    @Override
    public void onScanError(String error) {
        if (this.owner.callback != null) {
            this.owner.callback.onError(error);
        }
    }

    @Override
    public void onScanStarted() {
        if (this.owner.callback != null) {
            this.owner.callback.onScanStarted();
        }
    }

    @Override
    public void onScanResults() {
        WifiManager manager = (WifiManager) this.owner.activity.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> results = manager.getScanResults();
        // Sorting first makes the strongest qualifying network win: of two matching networks at
        // -45 and -30, -30 is picked.
        Collections.sort(results, new ScanResultLevelComparator());
        for (ScanResult result : results) {
            // A network at -60 is skipped even when its SSID passes the check.
            if (AppUtils.isValidNumber(result.SSID) && result.level >= -50) {
                String ssid = result.SSID;
                String mac = result.BSSID.toUpperCase();
                if (this.owner.callback != null) {
                    this.owner.callback.onDeviceFound(ssid, mac);
                }
                // Only the first match is used; the return ends the loop and skips the retry
                // below.
                this.owner.connectTo(ssid, mac);
                return;
            }
        }

        if (!this.owner.cancelled) {
            this.owner.handler.sendEmptyMessageDelayed(1, 1000L);
        }
    }
}
