/*
 * Wraps the platform WifiManager for one activity, held weakly, and tracks a single mode field.
 * startScan enters scanning mode and connect enters connect mode, each storing one callback that
 * reset clears. A registered WifiStateReceiver watches network-state, WiFi-state and scan-result
 * broadcasts and posts message codes to a ConnectStepHandler on the main looper. Switching WiFi on
 * is asynchronous: the first call returns pending, and the later enabled broadcast posts
 * SCAN_CONTINUOUSLY. attach must run before scanning or connecting. detach unregisters the
 * receiver and resets.
 */
package com.pellatec.device.activity.connect;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.Settings;

import com.pellatec.base.AppUtils;
import com.pellatec.ufopad.R;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 管理WIFI连接和扫描状态
 */
public class WifiConnectHelper {
    // mode 取值
    static final int MODE_SCANNING = 1;
    static final int MODE_CONNECT = 9;
    // handler 消息
    static final int SCAN_WIFI_AS_RESULT = 0;
    static final int ON_CONNECTED = 1;
    static final int SCAN_CONTINUOUSLY = 2;

    /**
     * Weak so that the helper does not keep a finished activity alive. ensureWifiEnabled reads it
     * directly and relies on its callers having already found a non-null activity.
     */
    private WeakReference<Activity> activityRef = null;
    private BroadcastReceiver receiver = null;
    /**
     * A value of -1 means idle; otherwise the field holds MODE_SCANNING or MODE_CONNECT.
     * cancelScan, cancelConnect and reset all return it to -1.
     */
    int mode = -1;
    private Handler handler = new ConnectStepHandler(this, Looper.getMainLooper());
    /**
     * Cleared only by a WIFI_STATE_CHANGED broadcast that reports enabled. Neither reset nor
     * detach clears it.
     */
    private boolean wifiTurningOn = false;
    /**
     * The SSID the receiver waits for after connect. It is cleared on a match, so later CONNECTED
     * broadcasts do not post ON_CONNECTED again.
     */
    String targetSsid = null;
    ConnectResultCallback resultCallback = null;
    /**
     * Gates the receiver: a CONNECTED broadcast is examined only while this is false. For example,
     * connectToSsid sets it true, so CONNECTED is ignored until a CONNECTING broadcast clears it
     * and the next CONNECTED is checked.
     */
    private boolean networkEnabled = false;
    ScanCallback scanCallback = null;

    /**
     * Returns null both before attach and after the activity has been collected.
     */
    private Activity getActivity() {
        if (activityRef == null || activityRef.get() == null)
            return null;
        return activityRef.get();
    }

    public interface ScanCallback {
        public void onScanError(String message);

        public void onScanStarted();

        public void onScanResults();
    }

    public interface ConnectResultCallback {
        public void onConnectError(String message);

        public void onAlreadyConnected();

        public void onConnected();
    }

    /**
     * Returns true only when WiFi is already on. If WiFi is off, it asks the system to switch it
     * on, sets wifiTurningOn if the system accepts, and returns false. Callers then return
     * wifiTurningOn, so an accepted request counts as pending and a refused one as failed. While
     * WiFi is turning on, further calls return false without asking again.
     */
    private boolean ensureWifiEnabled() {
        if (wifiTurningOn) {
            return false;
        }

        Activity activity = activityRef.get();
        if (activity == null)
            return false;

        WifiManager wifiManager = (WifiManager) activity
                .getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // When the WiFi service is unavailable, the on/off check is skipped and true is returned.
        if (wifiManager != null && !wifiManager.isWifiEnabled()) {
            if (wifiManager.setWifiEnabled(true)) {
                wifiTurningOn = true;
            }
            return false;
        }

        return true;
    }

    private boolean checkLocationPermission() {
        Activity activity = getActivity();
        if (activity == null)
            return false;

        // Coarse location is needed to receive scan results on newer platform versions. If it is
        // not granted, the system request is shown with code 101 and false is returned without
        // waiting for the answer.
        int permission = android.support.v4.content.ContextCompat.checkSelfPermission(
                activity, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            android.support.v4.app.ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 101);
            return false;
        }

        return true;
    }

    /**
     * Declared as an inner class so it can read and update the helper's fields directly. It does
     * nothing once the activity is gone.
     */
    public class WifiStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 获取Activity的实例
            Activity activity = getActivity();
            if (activity == null)
                return;

            // WIFI状态改变广播时间
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent
                    .getAction())) {
                Parcelable parcelableExtra = intent
                        .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (null != parcelableExtra) {
                    NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                    NetworkInfo.State state = networkInfo.getState();
                    boolean isConnected = state == NetworkInfo.State.CONNECTED;

                    if (isConnected && !networkEnabled) {

                        ConnectivityManager conManager = (ConnectivityManager) activity
                                .getSystemService(Context.CONNECTIVITY_SERVICE);
                        if (conManager == null)
                            return;

                        conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                        WifiManager wifiManager = (WifiManager) activity
                                .getApplicationContext().getSystemService(
                                        Context.WIFI_SERVICE);
                        if (wifiManager == null)
                            return;

                        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                        // With a target set, a matching SSID schedules ON_CONNECTED 1.5 s later,
                        // and any other SSID resets the helper and reports toast_connect_failed.
                        // Without a target, only scanning mode reacts, by posting
                        // SCAN_CONTINUOUSLY.
                        if (null != wifiInfo && targetSsid != null) {
                            String currentSssid = wifiInfo.getSSID();
                            // getSSID may return the name inside double quotes, so both the quoted
                            // and the unquoted target are accepted.
                            if (currentSssid.equals("\"" + targetSsid + "\"")
                                    || currentSssid.equals(targetSsid)) {
                                targetSsid = null;

                                // 延迟1.5秒通知
                                handler.sendEmptyMessageDelayed(ON_CONNECTED, 1500);
                            } else {
                                // 未连接成功
                                if (resultCallback != null) {
                                    // The callback is saved before reset clears the field, so it
                                    // can still be called afterward; connect uses the same
                                    // pattern.
                                    ConnectResultCallback callback = resultCallback;
                                    reset();
                                    callback.onConnectError(AppUtils
                                            .getStringById(R.string.toast_connect_failed));
                                }
                            }
                        } else {
                            if (mode == MODE_SCANNING) {
                                handler.sendEmptyMessage(SCAN_CONTINUOUSLY);
                            }
                        }
                    } else if (state != NetworkInfo.State.DISCONNECTED) {

                        // Also reached by CONNECTED while networkEnabled is true. Only CONNECTING
                        // changes anything here: it clears networkEnabled so that the next
                        // CONNECTED is examined.
                        if (state == NetworkInfo.State.CONNECTING) {
                            networkEnabled = false;
                        }

                    }
                }
            }

            // systemwifi可用状态改变
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                int wifiState = intent.getIntExtra(
                        WifiManager.EXTRA_WIFI_STATE, -1);
                switch (wifiState) {
                    case WifiManager.WIFI_STATE_DISABLED:
                        break;
                    case WifiManager.WIFI_STATE_DISABLING:
                        break;
                    case WifiManager.WIFI_STATE_ENABLED:
                        // Only a turn-on that this helper requested triggers the follow-up
                        // SCAN_CONTINUOUSLY message.
                        if (wifiTurningOn) {
                            wifiTurningOn = false;
                            handler.sendEmptyMessage(SCAN_CONTINUOUSLY);
                        }
                        break;
                    case WifiManager.WIFI_STATE_ENABLING:
                        break;
                    case WifiManager.WIFI_STATE_UNKNOWN:
                        break;
                    default:
                        break;

                }
            }
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent
                    .getAction())) {
                // Scan results are forwarded only in scanning mode while a scan callback is
                // registered. In connect mode they are ignored.
                if (mode == MODE_SCANNING) {
                    if (scanCallback != null) {
                        handler.sendEmptyMessage(SCAN_WIFI_AS_RESULT);
                    }
                }
            }
        }
    }

    /**
     * Clears the mode and both callbacks without calling them. wifiTurningOn, networkEnabled and
     * the receiver are left as they are.
     */
    final void reset() {
        mode = -1;
        scanCallback = null;
        resultCallback = null;
        targetSsid = null;
    }

    /**
     * Unlike reset, this tells the pending connect callback with an empty error message before
     * dropping it. It returns true even when nothing was pending.
     */
    public boolean cancelConnect() {
        mode = -1;
        if (resultCallback != null) {
            resultCallback.onConnectError("");
            resultCallback = null;
        }
        return true;
    }

    /**
     * Follows the same pattern as cancelConnect, applied to the scan callback.
     */
    public boolean cancelScan() {
        mode = -1;
        if (scanCallback != null) {
            scanCallback.onScanError("");
            scanCallback = null;
        }
        return true;
    }

    /**
     * True only while a scan started by startScan has been neither reset nor cancelled.
     */
    public boolean isScanning() {
        return mode == MODE_SCANNING && scanCallback != null;
    }

    /**
     * The receiver is registered once per activity; attaching a different activity moves the
     * registration to it.
     */
    public void attach(Activity activity) {
        Activity previous = getActivity();
        // Unregistering throws if the old registration is already gone, so that error is
        // swallowed.
        if (receiver != null && previous != activity) {
            if (previous != null) {
                try {
                    previous.unregisterReceiver(receiver);
                } catch (Exception e) {
                }
            }
            receiver = null;
        }
        activityRef = new WeakReference<Activity>(activity);

        if (receiver == null) {
            //关注状态改变和wifi正在连接的广播
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            receiver = new WifiStateReceiver();
            activity.registerReceiver(receiver, filter);
        }
    }

    public void detach() {
        Activity activity = getActivity();
        if (activity != null) {
            try {
                activity.unregisterReceiver(receiver);
            } catch (Exception e) {
            }
        }
        receiver = null;
        // reset drops the callbacks silently, unlike cancelScan and cancelConnect.
        reset();
    }

    public boolean connect(String ssid, ConnectResultCallback callback) {
        // A null or empty ssid reports toast_select_wifi_to_connect, and a missing activity
        // reports an empty message. In both cases mode is left unchanged.
        if (ssid == null || ssid.isEmpty()) {
            if (callback != null)
                callback.onConnectError(AppUtils
                        .getStringById(R.string.toast_select_wifi_to_connect));
            return false;
        }

        Activity activity = getActivity();
        if (activity == null) {
            if (callback != null)
                callback.onConnectError("");
            return false;
        }

        // Mode, callback and target are stored before the WiFi check, so they stay set when
        // connect returns early because WiFi is still turning on.
        mode = MODE_CONNECT;
        resultCallback = callback;
        targetSsid = ssid;

        // Cleared so that CONNECTED broadcasts are examined again; connectToSsid sets it back to
        // true.
        networkEnabled = false;

        // 确保WIFI可用
        if (!ensureWifiEnabled()) {
            return wifiTurningOn;
        }

        WifiManager wifiManager = (WifiManager) activity
                .getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // When already on a network, a case-insensitive match with the quoted target ends with
        // onAlreadyConnected and true. Otherwise the target is enabled and onConnected is reported
        // at once. When not on any network, a successful enable only returns true and leaves the
        // outcome to the receiver.
        if (isWifiConnected(wifiManager)) {

            WifiInfo info = wifiManager.getConnectionInfo();
            String sssid = info.getSSID();
            if (sssid.equalsIgnoreCase("\"" + ssid + "\"")) {// 与连接的WIFI相同，不能重复连接
                ConnectResultCallback savedCallback = resultCallback;
                reset();
                savedCallback.onAlreadyConnected();
                return true;
            } else {// 一次性连接

                if (connectToSsid(activity, wifiManager, ssid)) {
                    // 设置目标SSID
                    targetSsid = ssid;
                    if (resultCallback != null) {
                        resultCallback.onConnected();
                    }
                    return true;
                } else {
                    targetSsid = null;
                    if (resultCallback != null) {
                        ConnectResultCallback savedCallback = resultCallback;
                        reset();
                        savedCallback.onConnectError("\u8fde\u63a5\u76ee\u6807WIFI\u5931\u8d25");
                    }
                }
            }
        } else {

            if (connectToSsid(activity, wifiManager, ssid)) {
                // 设置目标SSID
                targetSsid = ssid;
                return true;
            } else {
                targetSsid = null;
                if (resultCallback != null) {
                    ConnectResultCallback savedCallback = resultCallback;
                    reset();
                    savedCallback.onConnectError("\u8fde\u63a5\u76ee\u6807WIFI\u5931\u8d25");
                }
            }
        }
        // Reached only after a failed connectToSsid, by which point the callback, if any, has
        // already been told.
        return false;
    }

    /**
     * Strips quotes from the SSID and reports a connection when AppUtils.isValidNumber accepts the
     * stripped name and the BSSID is null or lacks "00:00:00:00:00". For example, a BSSID of
     * 00:00:00:00:00:00 gives false.
     */
    public final static boolean isWifiConnected(WifiManager wiffi) {
        if (wiffi == null)
            return false;

        WifiInfo connectionInfo = wiffi.getConnectionInfo();
        if (connectionInfo == null)
            return false;

        String sssid = connectionInfo.getSSID().replaceAll("\\\"", "");
        String bssid = connectionInfo.getBSSID();

        boolean invalid = AppUtils.isValidNumber(sssid);
        invalid = invalid
                && (bssid == null || !bssid.contains("00:00:00:00:00"));

        return invalid;
    }

    /**
     * Reuses a saved configuration with the quoted SSID, or adds an open one with no key
     * management; addNetwork returning -1 fails at once. It then disables every other saved
     * network and enables the chosen one with disableOthers true. networkEnabled is set before
     * enableNetwork, so it stays true even if that call returns false.
     */
    private boolean connectToSsid(Activity activity, WifiManager wifiManager,
                                  String ssid) {

        WifiConfiguration config = findConfiguredNetwork(activity, ssid);
        int netId = 0;
        if (config != null) {

            netId = config.networkId;
        } else {
            // 配置新的连接
            WifiConfiguration wifiCong = new WifiConfiguration();
            wifiCong.SSID = "\"" + ssid + "\"";// 网络名

            wifiCong.hiddenSSID = false;// 不隐藏
            wifiCong.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE); // 开放连接

            // 添加网络并拿到所在netid
            netId = wifiManager.addNetwork(wifiCong);
            if (netId == -1) {
                return false;
            }
        }

        List<WifiConfiguration> wifiConfigurationList = wifiManager.getConfiguredNetworks();
        for (WifiConfiguration wifiConfiguration : wifiConfigurationList) {
            int configuredNetId = wifiConfiguration.networkId;

            if (configuredNetId != netId) {
                wifiManager.disableNetwork(configuredNetId);
            }
        }
        networkEnabled = true;

        return wifiManager.enableNetwork(netId, true);
    }

    /**
     * Returns the first saved network whose SSID equals the target wrapped in quotes, compared
     * case-sensitively, or null if none matches.
     */
    private WifiConfiguration findConfiguredNetwork(Activity activity, String ssid) {
        WifiManager wifiManager = (WifiManager) activity
                .getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        List<WifiConfiguration> configurationList = wifiManager
                .getConfiguredNetworks();
        for (WifiConfiguration configuration : configurationList) {
            if (configuration.SSID.equals("\"" + ssid + "\"")) {
                return configuration;
            }
        }
        return null;
    }

    /**
     * Returns false without touching mode when the callback or activity is missing. Otherwise it
     * enters scanning mode and reports pending while WiFi turns on. It returns false, with the
     * mode still set, when location permission is missing. With a WifiManager and location on, it
     * starts a platform scan and reports onScanStarted; the results arrive later through
     * SCAN_RESULTS_AVAILABLE.
     */
    public boolean startScan(ScanCallback callback) {
        Activity activity = getActivity();
        if (callback == null || activity == null) {
            return false;
        }

        mode = MODE_SCANNING;
        scanCallback = callback;

        // 确保WIFI可用
        if (!ensureWifiEnabled()) {
            return wifiTurningOn;
        }

        WifiManager wifiManager = (WifiManager) activity
                .getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        if (!checkLocationPermission())
            return false;

        if (wifiManager != null && isLocationEnabled(activity)) {

            wifiManager.startScan();

            scanCallback.onScanStarted();
            return true;
        }

        // With location off, the callback gets toast_enable_location, the state is reset, and the
        // system location settings screen is opened.
        scanCallback.onScanError(activity.getString(R.string.toast_enable_location));
        reset();
        // jump to 开启位置服务 页面
        activity.startActivity(new Intent(
                Settings.ACTION_LOCATION_SOURCE_SETTINGS));

        return false;
    }

    /**
     * Below API 23 location is treated as on. From API 23 only the network provider is checked.
     */
    private boolean isLocationEnabled(Context context) {
        if (Build.VERSION.SDK_INT < 23)
            return true;
        LocationManager locationManager = ((LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE));
        return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
