/*
 * Reacts to Wi-Fi connect results for a WifiConnectMode page. It updates that page's host view,
 * and when the network is already joined it switches the GNSS link to Wi-Fi with the stored ssid
 * as target.
 */
package com.pellatec.device.activity.connect;

import app.gnss.command.GnssManager;
import app.gnss.command.SourceType;
import com.pellatec.surpad.config.GpsSettings;

class ConnectCommandCallback implements WifiConnectHelper.ConnectResultCallback
{
	final String ssid;
	
	final WifiConnectMode host;
	
	ConnectCommandCallback(WifiConnectMode owner, String name)
    {
        host = owner;
		ssid = name;
    }

	@Override
	public void onConnected() {
		host.host.showConnecting();
	}
	
    @Override
    public void onAlreadyConnected()
    {
		// Saves the Wi-Fi source flag before the link is switched, the same order the demo and
		// local pages use.
		GpsSettings.getInstance().setFlag(SourceType.WIFI.getCode());
		GpsSettings.getInstance().save();
		GnssManager.getInstance().setLinkType(SourceType.WIFI);
		GnssManager.getInstance().connectTo(ssid);
		GnssManager.getInstance().setRunning(true);
		GnssManager.getInstance().disconnect();
    }

    @Override
    public void onConnectError(String message)
    {
        host.host.showFailure(message);
        host.refreshButtons();
    }
}
