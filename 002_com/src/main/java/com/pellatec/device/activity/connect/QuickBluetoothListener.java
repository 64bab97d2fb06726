/*
 * Relays ConnectManager state changes for the quick Bluetooth page to its host view and its
 * quick-target text. Each callback sets the status line and the button pair.
 */
package com.pellatec.device.activity.connect;

import android.view.View;

import com.pellatec.ufopad.R;

class QuickBluetoothListener implements ConnectManager.ConnectStateListener
{
	final ConnectModeQuickBluetooth host;
	
    QuickBluetoothListener(ConnectModeQuickBluetooth owner)
    {
        host = owner;
    }

    @Override
    public void onSearchStarted()
    {
        host.host.showConnecting();
        host.host.setButtons(true,
                new ButtonState(R.id.button_Debug, false, View.INVISIBLE),
                new ButtonState(R.id.button_Connect_stop));
    }

    @Override
    public void onSearchFinished()
    {
        // A finished search clears the last target name; onConnectRequested fills it in again.
        host.setText(R.id.text_ufo_connect_quick_target, "");
        host.host.showSearching();
        host.host.setButtons(true,
                new ButtonState(R.id.button_Debug, false, View.INVISIBLE),
                new ButtonState(R.id.button_Connect_stop));
    }

    @Override
    public void onStopped()
    {
        // Once the flow has stopped, Debug is shown again next to the stop button.
        host.host.showIdle();
        host.host.setButtons(true,
                new ButtonState(R.id.button_Debug),
                new ButtonState(R.id.button_Connect_stop));
    }

    @Override
    public void onError(String error)
    {
        host.host.showFailure(error);
        // After the failure message, an error returns the page to its connect buttons.
        host.showConnectButtons();
    }

    @Override
    public void onConnectRequested(String name, String address)
    {
        host.setText(R.id.text_ufo_connect_quick_target, name);
    }
}
