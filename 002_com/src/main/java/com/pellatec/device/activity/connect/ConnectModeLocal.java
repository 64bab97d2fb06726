/*
 * Connects the GNSS manager to the device's own location source. getTitle checks the fine-location
 * permission and the system location setting; when either is missing it opens the location
 * settings screen and returns a prompt. onEnter saves the source flag and starts the link with an
 * empty target, and onExit stops it. The source type comes from getMode, which is protected and
 * can be overridden.
 */
package com.pellatec.device.activity.connect;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import app.gnss.command.GnssManager;
import app.gnss.command.SourceType;
import com.pellatec.surpad.config.GpsSettings;
import com.pellatec.ufopad.R;

public class ConnectModeLocal extends ConnectPage
{
	@Override
	public int getLayoutId()
	{
		return -1;
	}
	
	@Override
	public String getTitle() {
		// A null title comes back only when permission is granted and location is on; otherwise
		// the settings screen is opened through onResume and the prompt string becomes the title.
		if(checkPermission() && isLocationEnabled(getActivity())) {
			return null;
		}
		onResume();
		return getString(R.string.toast_enable_location);
	}

	@Override
	public void onEnter() {
		GpsSettings.getInstance().setFlag(getMode().getCode());
		GpsSettings.getInstance().save();
		
		GnssManager.getInstance().setLinkType(getMode());
		// This mode has no address to pass, so the target is an empty string.
		GnssManager.getInstance().connectTo("");
		GnssManager.getInstance().setRunning(true);
		GnssManager.getInstance().disconnect();
		host.showIdle();
		host.setButtons(true,
				new ButtonState(R.id.button_Debug),
				new ButtonState(R.id.button_Connect_stop));
	}

	@Override
	public void onExit() {
		GnssManager.getInstance().stopLink();
		GnssManager.getInstance().setRunning(false);
		showConnectButtons();
	}

	/**
	 * On API 23 and above, a missing permission triggers a request with code 101 and returns false
	 * at once without waiting for the user's answer. Older versions grant permissions at install,
	 * so they return true.
	 */
	private boolean checkPermission() {
		int permissionCheck = 0;
		if (Build.VERSION.SDK_INT >= 23)
		{
			permissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
			if (permissionCheck != 0)
			{
				ActivityCompat.requestPermissions(getActivity(),
						new String[]
								{Manifest.permission.ACCESS_FINE_LOCATION}
						, 101);
			}else{
				return true;
			}
		}else{
			return true;
		}
		return false;
	}

	private void showConnectButtons()
    {
        host.showReady();
        host.setButtons(true,
                new ButtonState(R.id.button_Setting),
                new ButtonState(R.id.button_Connect, true, getString(R.string.button_connect)));
    }

	@Override
	public void onResume() {
		// Opens the system location source settings each time the page resumes, and also whenever
		// getTitle finds location unavailable.
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		getActivity().startActivity(intent);
	}

	@Override
    public void bindViews()
    {
		if(GnssManager.getInstance().isRunning()) {
			host.showIdle();
			host.setButtons(true,
					new ButtonState(R.id.button_Debug),
					new ButtonState(R.id.button_Connect_stop));
		}else{
			showConnectButtons();
		}
    }

	protected SourceType getMode() {
		return SourceType.LOCAL;
	}

	/**
	 * 判断系统的定位服务是否打开
	 */
	private boolean isLocationEnabled(Context context) {
		// API 19 and above read LOCATION_MODE, and a missing setting counts as off. Older versions
		// treat any non-empty list of allowed providers as enabled.
		if (Build.VERSION.SDK_INT >= 19) {
			int locationMode = 0;
			try {
				locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
				return false;
			}
			return locationMode != Settings.Secure.LOCATION_MODE_OFF;
		}
		String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
		return !TextUtils.isEmpty(locationProviders);
	}
}
