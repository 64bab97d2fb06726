/*
 * Receives connection events from BluetoothConnectHelper and forwards them to flow.listener
 * whenever one is set. On start it saves the chosen name, address and mode code to GpsSettings. It
 * then points GnssManager at a "ssid|address" target with the flow's link type, marks it running
 * and calls disconnect before reporting onStopped.
 */
package com.pellatec.device.activity.connect;

import app.gnss.command.GnssManager;
import com.pellatec.base.StringFormatter;
import com.pellatec.surpad.config.GpsSettings;

class BluetoothConnectListener implements
        BluetoothConnectHelper.WifiConnectListener {
    final ConnectManager flow;
    final String ssid;
    final String address;

    BluetoothConnectListener(ConnectManager ConnectFlowService, String ssid, String bssid) {
        this.flow = ConnectFlowService;
        this.ssid = ssid;
        this.address = bssid;
    }

    @Override
    public void onEnabled() {
        if (flow.listener != null) {
            flow.listener.onSearchStarted();
        }
    }

    @Override
    public void onStart() {
        GpsSettings.getInstance().setBluetoothName(ssid);
        GpsSettings.getInstance().setBluetoothAddress(address);
        // The mode's code is stored as the settings flag, and the same mode becomes the
        // GnssManager link type just below.
        GpsSettings.getInstance().setFlag(flow.mode.getCode());
        GpsSettings.getInstance().save();

        GnssManager.getInstance().setLinkType(flow.mode);
        String sketchInfo = StringFormatter.format("%s|%s", ssid, address);
        GnssManager.getInstance().connectTo(sketchInfo);

        GnssManager.getInstance().setRunning(true);
        GnssManager.getInstance().disconnect();

        if (flow.listener != null)
            flow.listener.onStopped();
    }

    @Override
    public void onError(String message) {
        if (flow.listener != null)
            flow.listener.onError(message);
    }
}
