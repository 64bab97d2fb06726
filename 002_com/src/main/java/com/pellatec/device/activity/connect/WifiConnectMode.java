/*
 * Wi-Fi connection page that lists scanned networks, preselects the one currently joined, and
 * connects to the selected one through a WifiConnectHelper. The helper exists only while a host is
 * set, so setHost with a host must come before bindViews, onEnter, onPause, onDestroy or onExit.
 * The button set shown depends on whether GnssManager reports a running link.
 */
package com.pellatec.device.activity.connect;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import app.gnss.command.GnssManager;
import com.pellatec.base.AppUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.device.activity.ScanResultLevelComparator;
import com.pellatec.ufopad.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WifiConnectMode extends ConnectPage {

    /**
     * Looked up on every call, so it only works after the mode's layout is set.
     */
    final GeoConnectListView getListView() {
        return (GeoConnectListView) getActivity().findViewById(R.id.listView_DataList);
    }

    private final int listViewId = R.id.listView_DataList;

    @Override
    public int getLayoutId() {
        return R.layout.layout_connect_mode_wifi;
    }

    /**
     * Restores the idle set: Search plus an enabled Connect button with the connect label.
     */
    final void refreshButtons() {
        host.setButtons(true,
                new ButtonState[] { new ButtonState(R.id.button_Search), new ButtonState(R.id.button_Connect, true, getString(R.string.button_connect)) });
        host.showConnected();
    }

    final boolean scanNetworks() {
        WifiManager manager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // getScanResults returns the last completed scan; this method does not start a new scan.
        List<ScanResult> results = manager.getScanResults();
        Collections.sort(results, new ScanResultLevelComparator());
        WifiInfo wifiInfo = null;
        if (WifiConnectHelper.isWifiConnected(manager)) wifiInfo = manager.getConnectionInfo();
        ArrayList<String> labels = new ArrayList<String>();
        ArrayList<String> values = new ArrayList<String>();
        int selected = -1;
        for (ScanResult item : results) {
            // Label and value lists stay parallel: the SSID is shown, and the upper-cased BSSID is
            // kept.
            if (AppUtils.isValidNumber(item.SSID)) {
                labels.add(item.SSID);
                values.add(item.BSSID.toUpperCase());
                if (wifiInfo != null) {
                    // WifiInfo reports the SSID in double quotes, so "Lab" is compared with
                    // "\"Lab\"". The BSSID must match too, so the same name from another access
                    // point is not selected. If several rows match, the last one wins.
                    if (wifiInfo.getSSID().equalsIgnoreCase("\"" + item.SSID + "\"")) {
                        if (wifiInfo.getBSSID().equalsIgnoreCase(item.BSSID)) selected = labels.size() - 1;
                    }
                }
            }
        }
        // Data is still set when empty, so stale rows are cleared.
        if (labels.size() == 0) host.showMessage(getActivity().getString(R.string.toast_device_not_found));
        getListView().setData(labels, values);
        getListView().setSelected(selected);
        return true;
    }

    private WifiConnectHelper wifiHelper = null;

    @Override
    public boolean isBackEnabled() {
        // The first back press only cancels a scan. A later one detaches the helper and allows
        // back.
        if (wifiHelper != null && wifiHelper.isScanning()) {
            wifiHelper.cancelScan();
            return false;
        }
        if (wifiHelper != null) {
            wifiHelper.detach();
        }
        return true;
    }

    @Override
    public void onPause() {
        if (!wifiHelper.startScan(new ConnectStartCallback(this))) wifiHelper.cancelScan();
    }

    @Override
    public void onDestroy() {
        wifiHelper.cancelScan();
        refreshButtons();
    }

    @Override
    public void bindViews() {
        // If a link is already running, the page shows idle with the Debug and stop buttons
        // instead of the Connect set.
        boolean isRunning = GnssManager.getInstance().isRunning();
        scanNetworks();
        if (isRunning) {
            host.showIdle();
            host.setButtons(true, new ButtonState[] { new ButtonState(R.id.button_Debug), new ButtonState(R.id.button_Connect_stop) });
        } else {
            refreshButtons();
        }
    }

    @Override
    public void setHost(ConnectView value) {
        // wifi helper
        if (wifiHelper != null) {
            wifiHelper.detach();
            wifiHelper = null;
        }
        // The old helper is detached first, so only one stays attached to an activity.
        if (value != null) {
            wifiHelper = new WifiConnectHelper();
            wifiHelper.attach(value.getActivity());
        }
        // host view
        this.host = value;
    }

    @Override
    public void onEnter() {
        host.showConnecting();
        host.setButtons(true, new ButtonState[] { new ButtonState(R.id.button_Debug), new ButtonState(R.id.button_Connect_stop) });
        GeoConnectListView listView = getListView();
        final String SSID = listView.getSelectedLabel();
        // Joins the selected label and value with "|", for example "Lab|" followed by the BSSID.
        final String command = StringFormatter.format("%s|%s", new Object[] { listView.getSelectedLabel(), listView.getSelectedValue() });
        if (!wifiHelper.connect(SSID, new ConnectCommandCallback(this, command))) {
            // The empty message resets the screen without a toast before the buttons are restored.
            host.showFailure("");
            refreshButtons();
        }
    }

    @Override
    public void onExit() {
        // Cancels the pending connect, stops the link and clears the running flag before the
        // buttons are restored.
        wifiHelper.cancelConnect();
        GnssManager.getInstance().stopLink();
        GnssManager.getInstance().setRunning(false);
        refreshButtons();
    }

    @Override
    public String getTitle() {
        // Null allows connecting. When nothing is selected (-1) and no link is running, the prompt
        // is returned for the presenter to show.
        return (GnssManager.getInstance().isRunning() || getListView().getSelected() >= 0) ? null : getString(R.string.toast_select_wifi_to_connect);
    }
}
