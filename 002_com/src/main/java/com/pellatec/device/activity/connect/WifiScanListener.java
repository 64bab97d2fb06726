/*
 * Links the WiFi scan helper's events to the ConnectManager flow. On results it sorts them with
 * ScanResultLevelComparator and takes the first entry with a valid SSID and a level of at least
 * -50. That entry goes to both the listener and connectBluetoothDevice. If no entry qualifies, it
 * sends message 1 to flow.handler.
 */
package com.pellatec.device.activity.connect;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.pellatec.base.AppUtils;
import com.pellatec.device.activity.ScanResultLevelComparator;

import java.util.Collections;
import java.util.List;

class WifiScanListener implements WifiConnectHelper.ScanCallback {
    final ConnectManager flow;

    WifiScanListener(ConnectManager ConnectFlowService) {
        flow = ConnectFlowService;
    }

    @Override
    public void onScanError(String message) {
        if (flow.listener != null)
            flow.listener.onError(message);
    }

    @Override
    public void onScanStarted() {
        // The start of a scan is reported to the listener as onSearchFinished.
        if (flow.listener != null)
            flow.listener.onSearchFinished();
    }

    @Override
    public void onScanResults() {
        WifiManager wifiManager = (WifiManager) flow.activity
                .getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> scanResults = wifiManager.getScanResults();
        Collections.sort(scanResults, new ScanResultLevelComparator());
        for (ScanResult scanResult : scanResults) {
            // 只取信号强度不低于-50的有效WIFI
            if (AppUtils.isValidNumber(scanResult.SSID) && scanResult.level >= -50) {
                String ssid = scanResult.SSID;
                // The BSSID is uppercased before use, so "ab:cd" becomes "AB:CD".
                String bssid = scanResult.BSSID.toUpperCase();
                if (flow.listener != null)
                    flow.listener.onConnectRequested(ssid, bssid);
                flow.connectBluetoothDevice(ssid, bssid);
                // Returns after the first match, so at most one device is requested per result set
                // and the fallback message is skipped.
                return;
            }
        }
        flow.handler.sendEmptyMessage(1);
    }
}
