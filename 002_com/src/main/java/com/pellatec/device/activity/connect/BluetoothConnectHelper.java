/*
 * Drives Bluetooth discovery, and a Bluetooth-enable step ahead of a Wi-Fi connect, for one bound
 * activity. register() attaches a broadcast receiver to that activity; connectBluetooth() or
 * connectWifi() then stores a callback and a state code, turns the adapter on if needed and, for
 * Bluetooth, starts discovery. The receiver reports found devices and the end of discovery to the
 * stored callback, and when an enable this helper asked for completes it sends message 2 to a
 * main-looper handler. resetState() clears callbacks and state before a final callback runs.
 */
package com.pellatec.device.activity.connect;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import app.gnss.command.DisplayItem;

import com.pellatec.ufopad.R;

import java.lang.ref.WeakReference;

public class BluetoothConnectHelper {
    /**
     * Held weakly so the helper does not keep a closed activity alive; getActivity() returns null
     * once it is gone.
     */
    private WeakReference<Activity> activityRef = null;
    private BroadcastReceiver receiver = null;
    /**
     * Request code: 9 while a Wi-Fi request is pending, 1 while a Bluetooth request is, -1 when
     * idle.
     */
    int state = -1;
    /**
     * Bound to the main looper, so its messages are handled on the UI thread whichever thread
     * sends them.
     */
    private Handler handler = new BluetoothHelperHandler(this, Looper.getMainLooper());
    /**
     * Set only when enable() was accepted and cleared on STATE_ON; while set,
     * ensureBluetoothEnabled() will not ask to enable again.
     */
    private boolean enablingBluetooth = false;

    WifiConnectListener wifiCallback = null;
    BluetoothDiscoveryCallback bluetoothCallback = null;

    /**
     * Callbacks for the enable step before a Wi-Fi connect: onEnabled while the adapter is being
     * switched on, onStart when it is already on, onError when neither is possible or the request
     * is cancelled.
     */
    public static interface WifiConnectListener {
        void onEnabled();

        void onStart();

        void onError(String message);
    }

    /**
     * onDeviceFound fires for each named device during discovery; onDiscoveryFinished or onError
     * ends the request.
     */
    public static interface BluetoothDiscoveryCallback {
        void onDeviceFound(DisplayItem deviceItem);

        void onDiscoveryStarted();

        void onDiscoveryFinished();

        void onError(String message);
    }

    /**
     * Forwards broadcasts to whichever callback is stored at the time; broadcasts arriving after
     * the activity is gone are ignored.
     */
    public class BluetoothStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            switch (intent.getAction()) {
                case BluetoothDevice.ACTION_FOUND:
                    BluetoothDevice target = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    DisplayItem item = new DisplayItem();
                    item.label = target.getName();
                    // Devices with a null or empty name are dropped here and never reach the
                    // callback.
                    if (item.label == null || item.label.equals("")) {
                        item.label = "Unknow Device";
                        return;
                    }
                    item.value = target.getAddress();

                    if (bluetoothCallback != null) {
                        bluetoothCallback.onDeviceFound(item);
                    }
                    break;
                case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                    if (bluetoothCallback != null) {
                        // The callback is copied before resetState() clears the field, so
                        // onDiscoveryFinished() still runs and can start a new request without it
                        // being wiped afterwards.
                        BluetoothDiscoveryCallback cb = bluetoothCallback;
                        resetState();
                        cb.onDiscoveryFinished();
                    }
                    break;

                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    switch (state) {
                        case BluetoothAdapter.STATE_ON:
                            // Only an enable this helper requested is followed up; a STATE_ON
                            // caused elsewhere sends nothing to the handler.
                            if (enablingBluetooth) {
                                enablingBluetooth = false;
                                handler.sendEmptyMessage(2);
                            }
                            break;
                    }
                    break;
            }
        }
    }

    private Activity getActivity() {
        if (activityRef != null && activityRef.get() != null) {
            return activityRef.get();
        }
        return null;
    }

    private boolean checkLocationPermission() {
        // On API 23 and later fine location is needed for discovery; if it is missing it is
        // requested with code 101 and false is returned, so the caller must start again after the
        // user answers.
        Activity activity = activityRef.get();
        if (activity == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 23
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != 0) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 101);
            return false;
        }
        return true;
    }

    public boolean isWifiConnecting() {
        // True from connectWifi() until its final callback, resetState() or cancelWifi(),
        // including while the adapter is still being switched on.
        return state == 9 && wifiCallback != null;
    }

    public boolean isDiscovering() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isDiscovering();
    }

    public boolean cancelWifi() {
        // The state code is reset even when no Wi-Fi request is pending; a pending caller gets
        // onError with an empty message.
        state = -1;
        if (wifiCallback != null) {
            wifiCallback.onError("");
            wifiCallback = null;
        }
        return true;
    }

    /**
     * Notifies and drops the Bluetooth callback before stopping discovery, so a later
     * ACTION_DISCOVERY_FINISHED finds no callback and is ignored.
     */
    public boolean cancelBluetooth() {
        state = -1;
        if (bluetoothCallback != null) {
            bluetoothCallback.onError("");
            bluetoothCallback = null;
        }
        // Bluetooth
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }

        return true;
    }

    /**
     * Each call rebinds the activity. When the activity changes, the receiver moves from the
     * previous activity to the new one.
     */
    public void register(Activity activity) {
        Activity previous = getActivity();
        // Re-registering with the same activity keeps the existing receiver; only a different
        // activity moves it, and unregister errors from the old one are ignored.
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
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothDevice.ACTION_FOUND); // 用于接收找到的蓝牙设备广播
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            receiver = new BluetoothStateReceiver();
            activity.registerReceiver(receiver, filter);
        }
    }

    /**
     * Unregister errors are swallowed. receiver is cleared, so a later register() registers it
     * again.
     */
    public void unregister() {
        Activity activity = getActivity();
        if (activity != null) {
            try {
                activity.unregisterReceiver(receiver);
            } catch (Exception e) {
            }
        }
        receiver = null;
        // Any pending request is dropped without its callback being told.
        resetState();
    }

    /**
     * With the adapter on, onStart() fires at once and true is returned. If it is off and enabling
     * is accepted or already under way, onEnabled() fires, the request stays stored with state 9
     * and true is returned. If enabling is impossible, onError("") fires and false is returned.
     * With no activity only onError is called.
     */
    public boolean connectWifi(WifiConnectListener callback) {
        Activity activity = getActivity();
        if (activity == null) {
            if (callback != null) {
                callback.onError("");
            }
            return false;
        }

        state = 9;
        wifiCallback = callback;

        if (!ensureBluetoothEnabled()) {
            if (enablingBluetooth) {
                wifiCallback.onEnabled();
            } else {
                WifiConnectListener cb = wifiCallback;
                resetState();
                cb.onError("");
            }
            return enablingBluetooth;
        }
        WifiConnectListener cb = wifiCallback;
        resetState();
        cb.onStart();
        return true;
    }

    /**
     * Needs a callback and a live activity, otherwise false with no callback. While the adapter is
     * being switched on this returns true and keeps the request without starting discovery. Once
     * discovery starts the callback stays stored for ACTION_FOUND and ACTION_DISCOVERY_FINISHED.
     */
    public boolean connectBluetooth(BluetoothDiscoveryCallback callback) {
        Activity activity = getActivity();
        if (callback == null || activity == null) {
            return false;
        }

        state = 1;
        bluetoothCallback = callback;
        if (!checkLocationPermission()) {
            // The caller gets a localized permission message before the request is cleared.
            callback.onError(activity.getString(R.string.toast_gps_permission_check));
            resetState();
            return false;
        }
        if (!ensureBluetoothEnabled()) {
            // When enabling is impossible, false is returned here and no callback fires.
            return enablingBluetooth;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            BluetoothDiscoveryCallback cb = bluetoothCallback;
            resetState();
            cb.onError("");
            return false;
        }
        adapter.startDiscovery();
        bluetoothCallback.onDiscoveryStarted();
        return true;
    }

    /**
     * Returns true only when the adapter is already on. If it is off, enable() is called and false
     * is returned, with enablingBluetooth set if the system accepts. A second call before STATE_ON
     * returns false without enabling again.
     */
    private boolean ensureBluetoothEnabled() {
        if (enablingBluetooth) {
            return false;
        }
        Activity activity = activityRef.get();
        if (activity == null) {
            return false;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return false;
        }
        if (!adapter.isEnabled()) {
            if (adapter.enable()) {
                enablingBluetooth = true;
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Clears both callbacks together, so ending either kind of request also drops the other kind's
     * callback without notice.
     */
    private void resetState() {
        state = -1;
        bluetoothCallback = null;
        wifiCallback = null;
    }
}
