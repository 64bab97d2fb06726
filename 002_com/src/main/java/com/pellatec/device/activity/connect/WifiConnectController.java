/*
 * Drives a WiFi scan-then-connect sequence through a WifiConnectHelper and reports the outcome to
 * a ConnectCallback. start records the activity, creates or reuses the helper and a retry handler
 * on the main looper, then starts scanning. WifiScanResultListener and WifiConnectStepListener
 * receive the helper's events and can call connectTo. cancel and release drop pending retries, and
 * release also detaches the helper and forgets the activity.
 */
package com.pellatec.device.activity.connect;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import app.gnss.command.GnssManager;

public class WifiConnectController {
    public static interface ConnectCallback {
        public void onError(String message);

        public void onScanStarted();

        public void onDeviceFound(String ssid, String bssid);

        public void onConnected();

        public void onFinished();
    }

    /**
     * Both start and cancel remove messages with this code, so a stale retry never fires after a
     * restart.
     */
    final private int retryMessage = 1;

    Handler handler = null;
    private WifiConnectHelper helper = null;
    ConnectCallback callback = null;
    boolean cancelled = false;
    Activity activity = null;

    public WifiConnectController() {
        callback = null;
        handler = null;
        helper = null;
        activity = null;
        cancelled = false;
    }

    boolean connecting = false;

    public void setCallback(ConnectCallback callback) {
        this.callback = callback;
    }

    public void release() {
        if (handler != null) {
            handler.removeMessages(retryMessage);
            handler = null;
        }
        if (helper != null) {
            helper.detach();
            helper = null;
        }
        activity = null;
    }

    public void start(Activity activity, WifiConnectHelper helper) {
        if (activity == null) {
            if (callback != null)
                callback.onError("");
            return;
        }

        cancelled = false;
        // 创建处理者
        if (this.handler == null) {
            handler = new WifiScanRetryHandler(this, Looper.getMainLooper());
        } else {
            handler.removeMessages(retryMessage);
        }
        // 创建WIFI扫描辅助器
        if (this.helper == null) {
            // A helper passed in is adopted only when none is held yet; otherwise a new helper is
            // attached to the activity. If a helper is already held, the argument is ignored.
            if (helper == null) {
                this.helper = new WifiConnectHelper();
                this.helper.attach(activity);
            } else {
                this.helper = helper;
            }
        }

        this.activity = activity;
        startScanning();
    }

    public void cancel() {
        cancelled = true;
        if (handler != null)
            handler.removeMessages(retryMessage);
        if (helper != null) {
            helper.cancelScan();
            helper.cancelConnect();
        }
        // Cancelling also stops the GNSS link and reports onError with an empty message, so
        // callers see a cancel as an error.
        GnssManager.getInstance().stopLink();
        GnssManager.getInstance().setRunning(false);
        if (callback != null)
            callback.onError("");
    }

    public boolean isConnected() {
        if (helper == null)
            return false;
        return helper.isScanning();
    }

    final void startScanning() {
        connecting = false;
        // cancelScan clears the helper's mode and, if the listener just passed is still
        // registered, calls its onScanError.
        if (!helper.startScan(new WifiScanResultListener(this))) {
            helper.cancelScan();
        }
    }

    void connectTo(String ssid, String bssid) {
        connecting = true;
        if (!helper.connect(ssid, new WifiConnectStepListener(this, ssid))) {
            if (callback != null)
                callback.onError("");
            connecting = false;
        }
    }
}
