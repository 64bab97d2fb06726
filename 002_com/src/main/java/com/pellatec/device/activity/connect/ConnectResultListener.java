/*
 * Handles connect callbacks for BluetoothConnectMode and updates the owner's host view. On start
 * it saves the chosen device as the last one used, so loadDevices lists it first next time. It
 * then starts the GnssManager link with a "name|address" string built from the selected label and
 * value.
 */
package com.pellatec.device.activity.connect;

import com.pellatec.base.StringFormatter;
import com.pellatec.ufopad.R;

import app.gnss.command.GnssManager;
import com.pellatec.surpad.config.GpsSettings;

class ConnectResultListener implements BluetoothConnectHelper.WifiConnectListener {
	final BluetoothConnectMode owner;
	final String deviceName;
	final String deviceAddress;

	ConnectResultListener(BluetoothConnectMode owner, String deviceName,
			String deviceAddress) {
		this.owner = owner;
		this.deviceName = deviceName;
		this.deviceAddress = deviceAddress;
	}

	@Override
	public void onStart() {
		owner.host.showConnecting();
		owner.host.setButtons(true, new ButtonState(R.id.button_Debug),
				new ButtonState(R.id.button_Connect_stop));

		GpsSettings.getInstance().setBluetoothName(deviceName);
		GpsSettings.getInstance().setBluetoothAddress(deviceAddress);
		GpsSettings.getInstance().setFlag(owner.mode.getCode());
		GpsSettings.getInstance().save();

		GnssManager.getInstance().setLinkType(owner.mode);
		// Produces the selected label and value joined by a bar, in that order.
		String data = StringFormatter.format("%s|%s", new Object[]{deviceName, deviceAddress});
		GnssManager.getInstance().connectTo(data);
		GnssManager.getInstance().setRunning(true);
		GnssManager.getInstance().disconnect();
	}

	/**
	 * While connecting, search is shown but disabled, and stop is offered.
	 */
	@Override
	public void onEnabled() {
		owner.host.showConnecting();
		owner.host.setButtons(true,
				new ButtonState(R.id.button_Search, false),
				new ButtonState(R.id.button_Connect_stop));
	}

	/**
	 * Shows the message as a failure and returns the page to its ready buttons.
	 */
	@Override
	public void onError(String message) {
		owner.host.showFailure(message);
		owner.refreshButtons();
	}
}
