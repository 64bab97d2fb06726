/*
 * Fills five read-only text views with device details taken from the LinkController singleton's
 * status and config objects, each formatted through a localized template string. updateView runs
 * all five formatters; it is called on every resume and, through the base class, once the host
 * activity is created. applySettings and onShown are empty, so this page never sends commands or
 * saves anything.
 */
package com.pellatec.device.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.gnss.command.LinkController;
import app.model.CommandType;

import com.pellatec.base.StringFormatter;
import com.pellatec.ufopad.R;

public class DeviceInfoFragment extends SettingsFragmentBase {

	private void showDeviceInfo() {
		CommandType type = LinkController.getInstance().status;
		// The template receives eleven arguments in this order; the power level has a percent sign
		// appended as text before formatting.
		String content = StringFormatter.format(getString(R.string.text_device_info),
				type.serial,
				type.model,
				type.firmwareVersion,
				type.hardwareVersion,
				type.biosVersion,
				type.gpsBoard,
				type.gpsInfo.firmwareVersion,
				type.sensorFirmwareVersion,
				type.radioInfo.firmwareVersion,
				type.expireDate,
				type.powerLevel + "%");

		// setViewText does nothing while rootView is not yet inflated or the id is absent.
		setViewText(R.id.editText_device, content);
	}

	private void showGnssInfo() {
		CommandType type = LinkController.getInstance().status;
		String content = StringFormatter.format(getString(R.string.text_device_info_gnss),
				type.gpsInfo.model, type.gpsInfo.firmwareVersion);

		setViewText(R.id.editText_gnss, content);
	}

	private void showNetworkInfo() {
		String content = StringFormatter.format(getString(R.string.text_device_info_network),
				LinkController.getInstance().config.dataLinkConfig.config.deviceName,
				LinkController.getInstance().config.dataLinkConfig.config.networkStatus,
				LinkController.getInstance().config.dataLinkConfig.config.signalLevel,
				LinkController.getInstance().config.dataLinkConfig.config.ip,
				LinkController.getInstance().config.dataLinkConfig.config.apn,
				LinkController.getInstance().config.dataLinkConfig.config.port);
		setViewText(R.id.editText_network, content);
	}

	private void showOtherInfo() {
		CommandType status = LinkController.getInstance().status;
		String content = StringFormatter.format(getString(R.string.text_device_info_other),
				status.sysMode,
				status.coordinate.label,
				status.coordinate.latitude,
				status.coordinate.longitude,
				status.coordinate.altitude,
				status.coordinate.height);

		setViewText(R.id.editText_other, content);
	}

	private void showRadioInfo() {
		// The displayed frequency is frequencies[maxRetries - 1] clamped to 0..7: maxRetries 3
		// reads index 2, 0 or below reads index 0, and 12 reads index 7, so the array needs at
		// least eight entries for the upper cases.
		String content = StringFormatter.format(getString(R.string.text_device_info_radio),
				LinkController.getInstance().status.radioInfo.model,
				LinkController.getInstance().status.radioInfo.firmwareVersion,
				LinkController.getInstance().config.dataLinkConfig.radio.maxRetries,
				LinkController.getInstance().config.dataLinkConfig.radio.frequencies[Math.max(0, Math.min(7, LinkController.getInstance().config.dataLinkConfig.radio.maxRetries - 1))],
				LinkController.getInstance().config.dataLinkConfig.radio.power,
				LinkController.getInstance().config.dataLinkConfig.radio.distance,
				LinkController.getInstance().config.dataLinkConfig.radio.channel);
		setViewText(R.id.editText_radio, content);
	}

	@Override
	public void applySettings() {
	}

	@Override
	public void onShown() {
	}

	@Override
	public void updateView() {

		showDeviceInfo();
		showGnssInfo();
		showNetworkInfo();
		showRadioInfo();
		showOtherInfo();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept in rootView and reused, so the layout is inflated only once
		// per fragment instance.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_device_message, container, false);
		}

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes on every resume so values that changed while the page was hidden are shown.
		updateView();
	}

}
