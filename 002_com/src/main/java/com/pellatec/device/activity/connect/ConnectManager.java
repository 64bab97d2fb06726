/*
 * Coordinates a wifi helper, a Bluetooth helper and a main-looper FlowHandler for one connection
 * flow. It reports through an optional ConnectStateListener. attach must come first: it creates or
 * adopts the helpers, remembers the activity and starts a wifi scan. release drops all of these.
 * disconnect cancels every pending operation, stops the GnssManager link and reports onError with
 * an empty message.
 */
package com.pellatec.device.activity.connect;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import app.gnss.command.GnssManager;
import app.gnss.command.SourceType;

public class ConnectManager {

	public interface ConnectStateListener {
		void onConnectRequested(String name, String address);
		void onSearchStarted();
		void onSearchFinished();
		void onError(String message);
		void onStopped();
	}

	// what-code of the messages posted to the handler
	private final int modeCode = 1;

	ConnectStateListener listener = null;
	Handler handler = null;
	private WifiConnectHelper wifiHelper = null;
	private BluetoothConnectHelper bluetoothHelper = null;
	SourceType mode = SourceType.BLUETOOTH;
	Activity activity = null;

	public ConnectManager() {
	}

	/**
	 * Needs wifiHelper, which attach sets. If the scan does not start, it is cancelled at once.
	 */
	final void startWifi() {
		boolean ok = wifiHelper.startScan(new WifiScanListener(this));
		if (!ok) {
			wifiHelper.cancelScan();
		}
	}

	public void setListener(ConnectStateListener listener) {
		this.listener = listener;
	}

	/**
	 * Returns true while a wifi scan is running or the Bluetooth helper reports isWifiConnecting;
	 * either one is enough.
	 */
	public boolean isConnected() {
		boolean value = false;
		if (wifiHelper != null) {
			if (wifiHelper.isScanning()) {
				value = true;
			}
		}

		if (bluetoothHelper != null) {
			if (bluetoothHelper.isWifiConnecting()) {
				value = true;
			}
		}

		return value;
	}

	/**
	 * Removing messages with modeCode keeps queued flow steps from running after the cancel. The
	 * listener gets onError("") here as well.
	 */
	public void disconnect() {
		if (wifiHelper != null) {
			wifiHelper.cancelScan();
			wifiHelper.cancelConnect();
		}

		if (handler != null) {
			handler.removeMessages(modeCode);
		}

		if (bluetoothHelper != null) {
			bluetoothHelper.cancelBluetooth();
			bluetoothHelper.cancelWifi();
		}

		GnssManager.getInstance().stopLink();
		GnssManager.getInstance().setRunning(false);

		if (listener != null) {
			listener.onError("");
		}
	}

	public void setMode(SourceType mode) {
		this.mode = mode;
	}

	/**
	 * Listener and mode stay set, so a later attach works with the same listener.
	 */
	public void release() {
		if (handler != null) {
			handler.removeMessages(modeCode);
			handler = null;
		}

		if (wifiHelper != null) {
			wifiHelper.detach();
			wifiHelper = null;
		}

		if (bluetoothHelper != null) {
			bluetoothHelper.unregister();
			bluetoothHelper = null;
		}

		activity = null;
	}

	/**
	 * A null activity only reports an error and changes nothing. Helpers already held are kept. A
	 * passed-in helper is used only when none is held, and is taken as given. Helpers created here
	 * are attached or registered on the activity.
	 */
	public void attach(Activity activity, WifiConnectHelper wifiHelper, BluetoothConnectHelper bluetoothHelper) {
		if (activity == null) {
			if (listener != null) {
				listener.onError("");
			}

			return;
		}

		if (handler == null) {
			handler = new FlowHandler(this, Looper
					.getMainLooper());
		} else {
			// On a repeat attach, the existing handler is reused with its pending flow messages
			// cleared.
			handler.removeMessages(modeCode);
		}

		if (this.wifiHelper == null) {
			if (wifiHelper == null) {
				this.wifiHelper = new WifiConnectHelper();
				this.wifiHelper.attach(activity);
			} else {
				this.wifiHelper = wifiHelper;
			}
		}

		if (this.bluetoothHelper == null) {
			if (bluetoothHelper == null) {
				this.bluetoothHelper = new BluetoothConnectHelper();
				this.bluetoothHelper.register(activity);
			} else {
				this.bluetoothHelper = bluetoothHelper;
			}
		}

		this.activity = activity;
		// Every successful attach starts a fresh wifi scan.
		startWifi();
	}

	/**
	 * Creates and registers the Bluetooth helper if none is held. Progress is reported through
	 * BluetoothConnectListener; a false return becomes onError("").
	 */
	protected void connectBluetoothDevice(String name, String address) {
		if (bluetoothHelper == null) {
			bluetoothHelper = new BluetoothConnectHelper();
			bluetoothHelper.register(activity);
		}

		boolean value = bluetoothHelper.connectWifi(new BluetoothConnectListener(this,
				name, address));
		if (!value && listener != null) {
			listener.onError("");
		}
	}
}
