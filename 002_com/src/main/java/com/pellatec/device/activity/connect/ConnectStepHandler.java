/*
 * Carries out WifiConnectHelper's queued steps on its looper: a scan-result step goes to the
 * stored scan callback, a connected step goes to the stored connect callback, and a retry step
 * restarts the scan or the connect for whichever mode is active. Each step checks the helper's
 * mode first, so a message arriving after a mode change or reset does nothing.
 */
package com.pellatec.device.activity.connect;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ConnectStepHandler extends Handler {
    final WifiConnectHelper helper;

    ConnectStepHandler(WifiConnectHelper helper, Looper looper) {
        super(looper);
        this.helper = helper;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case WifiConnectHelper.SCAN_WIFI_AS_RESULT:
                if (this.helper.mode == WifiConnectHelper.MODE_SCANNING && this.helper.scanCallback != null) {
                    // The callback is taken before reset() clears it, so it can start the next
                    // request from inside without that request being wiped.
                    WifiConnectHelper.ScanCallback cb = this.helper.scanCallback;
                    this.helper.reset();
                    cb.onScanResults();
                }
                break;
            case WifiConnectHelper.ON_CONNECTED:
                if (this.helper.mode == WifiConnectHelper.MODE_CONNECT && this.helper.resultCallback != null) {
                    WifiConnectHelper.ConnectResultCallback cb = this.helper.resultCallback;
                    this.helper.reset();
                    cb.onAlreadyConnected();
                }
                break;
            case WifiConnectHelper.SCAN_CONTINUOUSLY:
                if (this.helper.mode == WifiConnectHelper.MODE_SCANNING) {
                    this.helper.startScan(this.helper.scanCallback);
                } else if (this.helper.mode == WifiConnectHelper.MODE_CONNECT) {
                    // A retry in connect mode reuses the stored SSID and result callback, so both
                    // must still be set when this message arrives.
                    this.helper.connect(this.helper.targetSsid, this.helper.resultCallback);
                }

                break;
        }
    }
}
