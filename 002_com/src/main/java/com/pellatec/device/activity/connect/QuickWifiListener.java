/*
 * Relays WifiConnectController progress for the quick Wi-Fi page to its host view, updating the
 * status line, the Debug and stop buttons and the quick-target text.
 */
package com.pellatec.device.activity.connect;

import android.view.View;

import com.pellatec.ufopad.R;

class QuickWifiListener implements WifiConnectController.ConnectCallback
{
	final ConnectModeQuickWifi host;
	
    QuickWifiListener(ConnectModeQuickWifi owner)
    {
        host = owner;
    }

    @Override
    public void onScanStarted()
    {
        // A new scan clears the name left from any earlier device.
        host.setText(R.id.text_ufo_connect_quick_target, "");
        host.host.showSearching();
        host.host.setButtons(true,
                new ButtonState(R.id.button_Debug, false, View.INVISIBLE),
                new ButtonState(R.id.button_Connect_stop));
    }

    @Override
    public void onFinished()
    {
        // Debug becomes visible beside the stop button only once the flow has finished.
        host.host.showIdle();
        host.host.setButtons(true,
                new ButtonState(R.id.button_Debug),
                new ButtonState(R.id.button_Connect_stop));
    }

    @Override
    public void onError(String error)
    {
        host.host.showFailure(error);
        // After the failure message, the page returns to its connect buttons.
        host.showConnectButtons();
    }

    @Override
    public void onDeviceFound(String name, String address)
    {
        host.setText(R.id.text_ufo_connect_quick_target, name);
    }

	@Override
	public void onConnected() {
		// Shows the connecting status with Debug hidden until onFinished.
		host.host.showConnecting();
		host.host.setButtons(true,
				new ButtonState(R.id.button_Debug, false, View.INVISIBLE),
				new ButtonState(R.id.button_Connect_stop));
	}
}
