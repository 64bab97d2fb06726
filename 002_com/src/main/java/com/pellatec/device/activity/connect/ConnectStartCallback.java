/*
 * Maps Wi-Fi scan events from WifiConnectHelper onto a WifiConnectMode page: its status text, its
 * button states and its network list.
 */
package com.pellatec.device.activity.connect;

import com.pellatec.ufopad.R;

class ConnectStartCallback implements WifiConnectHelper.ScanCallback
{
	final WifiConnectMode host;
	
	
    ConnectStartCallback(WifiConnectMode owner)
    {
        host = owner;
    }

    @Override
    public void onScanError(String message)
    {
        // A null or empty message is not shown, but the buttons are refreshed either way.
        if (message != null && !message.isEmpty())
        {
            host.host.showMessage(message);
        }
        host.refreshButtons();
    }

    @Override
    public void onScanStarted()
    {
        // Clears the previous results and disables Connect while the scan runs.
        host.getListView().clear();
        host.host.setButtons(true,
                new ButtonState(R.id.button_Connect, false, host.getString(R.string.button_connect)),
                new ButtonState(R.id.button_Search_stop));
        host.host.showSearching();
    }

    @Override
    public void onScanResults()
    {
        host.scanNetworks();
        host.refreshButtons();
    }
}
