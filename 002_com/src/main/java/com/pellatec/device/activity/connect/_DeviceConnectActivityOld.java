/*
 * Android screen for choosing a GNSS receiver type and a link mode (Bluetooth, Wi-Fi, serial port,
 * demo or internal GPS), listing candidate devices, and starting or stopping the link through the
 * GnssManager singleton. Picking a device type rebuilds the connect-mode list, and picking a mode
 * calls updateConnectMode, which shows the matching controls. The Setting button scans for
 * Bluetooth devices or Wi-Fi networks into the shared deviceAdapter list, and the Connect button
 * calls connectDevice or starts a quick Wi-Fi search. Connect-mode ids of 100 or more are quick
 * variants whose base SourceType code is the id minus 100. The wifi* flags are shared with
 * NetworkConnectChangedReceiver, which drives the scan and connect steps as system broadcasts
 * arrive.
 */
package com.pellatec.device.activity.connect;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoEventBaseActivity;
import com.pellatec.base.GeoUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.custom.TextListAdapter;
import com.pellatec.base.widget.GeoCheckButton;
import com.pellatec.base.widget.GeoTextViewLayout;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.base.widget.GeoTextViewLayoutSelectEdit;
import com.pellatec.device.activity.CommandSendActivity;
import com.pellatec.device.activity.DebugIoDataActivity;
import com.pellatec.device.activity.ScanResultLevelComparator;
import com.pellatec.project.data.PointLibraryActivity;
import com.pellatec.project.data.PointMode;
import com.pellatec.surpad.config.GpsSettings;
import com.pellatec.ufopad.R;
import app.event.BoolStringEvent;
import app.gnss.command.CommandHandler;
import app.gnss.command.RtkDeviceType;
import app.gnss.command.DisplayItem;
import app.gnss.command.GnssManager;
import app.gnss.command.LinkController;
import app.gnss.command.SourceType;
import app.gnss.sim.StateListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements the click, list-item and option-select callbacks itself, so every button, the device
 * list and both selectors report back into this one object.
 */
public class _DeviceConnectActivityOld extends GeoEventBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        GeoTextViewLayoutSelect.OnOptionSelectListener {

    /**
     * Created on the first showProgress(true) call and reused after that; dismissing it does not
     * clear the field.
     */
    private Dialog progressDialog;
    /**
     * Registered at most once by registerWifiReceiver and unregistered only in onDestroy, so it
     * stays active across mode changes.
     */
    private BroadcastReceiver wifiReceiver = null;
    /**
     * Non-null while a discovery receiver is registered; stopBluetoothDiscovery unregisters it and
     * sets it back to null, except while the GNSS link is running.
     */
    private BroadcastReceiver bluetoothReceiver = null;
    /**
     * NetworkConnectChangedReceiver posts what=0 once Wi-Fi has finished turning on for a pending
     * scan, and what=1 600 ms after a requested Wi-Fi connection reports CONNECTED;
     * ActivityMessageHandler decides what these messages do.
     */
    @SuppressLint("HandlerLeak") private Handler handler = new ActivityMessageHandler(this);

    /**
     * Set by toggling the Setting button in Wi-Fi mode; cleared when scan results arrive, which
     * ends the list scan.
     */
    private boolean wifiScaning = false; // 正在搜索wifi列表
    /**
     * Toggled by the Connect button for quick entries; while it is true, every scan result is
     * searched for a strong device network, and if none is found a new scan starts.
     */
    boolean wifiSearching = false; // 快捷连接正在查找设备
    /**
     * True from the moment startWifiSearch turns Wi-Fi on until the WIFI_STATE_ENABLED broadcast
     * is handled; while it is set, startWifiSearch does not call startScan itself.
     */
    private boolean wifiStatus = false;
    /**
     * Set together with wifiConnected when enableNetwork succeeds; while set, connectDevice
     * ignores further Wi-Fi connect attempts.
     */
    private boolean wifiConnecting = false;
    /**
     * Cleared by any DISCONNECTED broadcast. The receiver acts on CONNECTED only when
     * wifiConnecting is true and this flag is false.
     */
    private boolean wifiConnected = false;

    /**
     * Single list model shared by Bluetooth and Wi-Fi modes: the label is the device name or SSID
     * and the value is the MAC address or BSSID. A selected position of -1 means nothing is
     * chosen.
     */
    TextListAdapter deviceAdapter = null;


    /**
     * Package-visible so other classes in this package can reach it; startBluetoothDiscovery
     * empties it at the start of each discovery.
     */
    ArrayList<DisplayItem> bluetoothDeviceList = new ArrayList<DisplayItem>();


    /**
     * updateButtonsForConnection runs last because it reads the connect-mode selection and the
     * Random check box, and both are set by the two calls before it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_device_connect);

        initPageViews();

        restoreLocationSettings();

        updateButtonsForConnection(GnssManager.getInstance().isRunning());


    }

    /**
     * Wires the buttons and the device list, then fills the selectors. Each selector is restored
     * to the choice saved in GpsSettings (device type id, connect-mode flag, port name, baud
     * rate).
     */
    private void initPageViews() {
        setClickListener(R.id.button_ufo_back, this);
        setClickListener(R.id.button_Setting, this);
        setClickListener(R.id.button_Connect, this);
        setClickListener(R.id.button_Debug, this);

        ListView lv_devicelist = (ListView) findViewById(R.id.listView_DataList);
        deviceAdapter = new TextListAdapter(this);
        lv_devicelist.setAdapter(deviceAdapter);
        lv_devicelist.setOnItemClickListener(this);


        // Only four device types are offered here. onOptionSelected still handles other
        // RtkDeviceType values, which can come from the saved setting.
        GeoTextViewLayoutSelect layout_device_type = (GeoTextViewLayoutSelect) findViewById(R.id.linearLayout_Device_Type);
        layout_device_type.setOnItemSelectListener(this);
        layout_device_type.clear();
        layout_device_type.addItemWithId(getString(R.string.device_connect_type_rtk), RtkDeviceType.TYPE_RTK_GEO.getId());
        layout_device_type.addItemWithId(getString(R.string.device_connect_type_south), RtkDeviceType.TYPE_RTK_SOUTH.getId());
        layout_device_type.addItemWithId(getString(R.string.device_connect_type_south_Hex), RtkDeviceType.TYPE_RTK_SOUTH_HEX.getId());
        layout_device_type.addItemWithId(getString(R.string.device_connect_type_internal_gps), RtkDeviceType.TYPE_GPS.getId());
        layout_device_type.selectById(GpsSettings.getInstance().getRtkType().getId());


        GeoTextViewLayoutSelect layout_connect_mode = (GeoTextViewLayoutSelect) findViewById(R.id.linearLayout_Connect_Mode);
        layout_connect_mode.setOnItemSelectListener(this);
        // The saved flag is a base SourceType code, because connectDevice strips the +100 quick
        // offset before saving it.
        layout_connect_mode.selectById(GpsSettings.getInstance().getFlag());

        //Serial com
        GeoTextViewLayoutSelect layout_com_port = (GeoTextViewLayoutSelect) findViewById(R.id.linearLayout_Com_Port);
        // Every port entry has id 0, so a port is identified only by its text: setValue restores
        // it by name and connectDevice reads it back with getText.
        layout_com_port.addItemWithId("ttyHSL0", 0);
        layout_com_port.addItemWithId("ttyHSL1", 0);
        layout_com_port.addItemWithId("ttyHSL2", 0);
        layout_com_port.addItemWithId("ttyHSL3", 0);
        layout_com_port.setValue(GpsSettings.getInstance().getComName());

        GeoTextViewLayoutSelectEdit layout_com_baud = (GeoTextViewLayoutSelectEdit) findViewById(R.id.linearLayout_Com_Baud);

        // Option values are the numeric rates; the field is editable, so a rate outside this list
        // can be typed, and connectDevice parses the text with parseIntSafe.
        layout_com_baud.addOption("9600", 9600);
        layout_com_baud.addOption("19200", 19200);
        layout_com_baud.addOption("38400", 38400);
        layout_com_baud.addOption("57600", 57600);
        layout_com_baud.addOption("115200", 115200);
        layout_com_baud.setValue(String.valueOf(GpsSettings.getInstance().getComBaud()));

    }

    /**
     * Fills the demo-mode fields from the saved "lat,lon,alt,azimuth,speed" string that
     * connectDevice writes. A negative azimuth means a random direction.
     */
    private void restoreLocationSettings() {
        setClickListener(R.id.button_GetLocationByLibrary, this);
        // 演示模式参数：纬度,经度,高程,方向,速度
        String[] values = GpsSettings.getInstance().getDemoDeviceConfig().split(",");
        double direction = 0.0;
        double latitude;
        double longitude;
        double altitude;
        double azimuth;
        double speed;
        // Exactly five fields are required. Any other count falls back to defaults: position
        // 0/0/0, speed 0.1 and azimuth -1, which turns on random direction.
        if (values != null && values.length == 5) {
            latitude = GeoUtils.parseDoubleSafe(values[0]);
            longitude = GeoUtils.parseDoubleSafe(values[1]);
            altitude = GeoUtils.parseDoubleSafe(values[2]);
            azimuth = GeoUtils.parseDoubleSafe(values[3]);
            speed = GeoUtils.parseDoubleSafe(values[4]);
        } else {
            speed = 0.1;
            longitude = 0.0;
            altitude = 0.0;
            azimuth = -1.0;
            latitude = 0.0;
        }
        ((GeoCheckButton) findViewById(R.id.checkButton_Random)).setOnCheckedChangeListener(new DirectionToggleListener(this));
        setAngleText(R.id.editText_Latitude, latitude, AngleFormatter.LATITUDE);
        setAngleText(R.id.editText_Longitude, longitude, AngleFormatter.LONGITUDE);
        setLengthText(R.id.editText_Altitude, altitude);
        // 方向为负表示随机方向
        if (azimuth < 0.0) {
            // A random direction checks the box and greys out the direction field; the field then
            // shows 0 because direction keeps its initial value.
            setCheckedValue(R.id.checkButton_Random, Boolean.valueOf(true));
            setViewEnabled(R.id.editText_Direction, false);
        } else {
            direction = azimuth;
        }
        // Angles above 180 are shown as negative, so the field stays within (-180, 180]. For
        // example, a saved 270 is shown as -90, and connectDevice adds 360 to turn it back into
        // 270.
        setAngleText(R.id.editText_Direction, direction > 180.0 ? direction - 360.0 : direction);
        setLengthText(R.id.editText_Speed, speed);
    }

    /**
     * 需要动态申请permission
     */
    private boolean checkCoarseLocationPermission() {
        // Returns false on the call that raises the system permission prompt, so the caller stops
        // the scan; the user has to start the search again after granting. It uses request code
        // 101, the same code as checkLocationPermission.
        int hasCoarseLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (hasCoarseLocationPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] {
                    Manifest.permission.ACCESS_COARSE_LOCATION
            }, 101);
            return false;
        }

        return true;
    }

    /**
     * The null check makes repeated calls harmless: one receiver covers network-state,
     * Wi-Fi-state, connectivity and scan-results broadcasts.
     */
    private void registerWifiReceiver() {
        if (wifiReceiver == null) {
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            wifiReceiver = new NetworkConnectChangedReceiver();
            registerReceiver(wifiReceiver, intentFilter);
        }
    }

    /**
     * Returns the screen to its idle state after a scan or quick search ends or fails: the list
     * and both selectors are re-enabled, Connect is visible again and Setting reads Search.
     */
    private void resetConnectUi() {
        //设置list可以点击
        ListView list_box = findViewById(R.id.listView_DataList);
        list_box.setEnabled(true);
        setConnectModeEnabled(true);
        setDeviceTypeEnabled(true);
        //搜索完成后改变设置项状态
        setViewVisibility(R.id.button_Connect, View.VISIBLE);
        //设置icon
        setButtonTopIcon(R.id.button_Setting, R.drawable.icon_ufo_transform);
        setButtonTopIcon(R.id.button_Connect, R.drawable.icon_ufo_start);
        setTextValue(R.id.button_Setting, getString(R.string.button_search));
    }

    /**
     * The serial-port connect mode is offered only when the app-wide debug flag is on.
     */
    private boolean isComPortSupported() {
        return AppUtils.debugEnabled;
    }

    /**
     * Always false, so the TYPE_GPS branch of onOptionSelected never adds the UBLOX_COM option.
     */
    private boolean isSerialPortSupported() {
        return false;
    }

    /**
     * Callers flip wifiScaning (list scan from Setting) or wifiSearching (quick search from
     * Connect) before calling. If neither flag is set, the call is treated as a stop and only
     * resets the UI. Results arrive later as a SCAN_RESULTS_AVAILABLE broadcast to
     * NetworkConnectChangedReceiver.
     */
    final void startWifiSearch() {
        //注册监听
        registerWifiReceiver();
        //更改设置image and text
        if (wifiScaning) {
            // In list-scan mode, Setting turns into a Stop button and Connect is hidden until the
            // results arrive.
            setButtonTopIcon(R.id.button_Setting, R.drawable.icon_ufo_stop);
            setTextValue(R.id.button_Setting, getString(R.string.button_stop));
            setDeviceTypeEnabled(false);
            setConnectModeEnabled(false);
            setViewVisibility(R.id.button_Connect, View.INVISIBLE);
        }else if(wifiSearching){
            // A quick search keeps Connect visible but relabels it Stop, so pressing it again
            // flips wifiSearching back to false.
            setDeviceTypeEnabled(false);
            setConnectModeEnabled(false);
            setButtonTopIcon(R.id.button_Connect, R.drawable.icon_ufo_stop);
            setTextValue(R.id.button_Connect, getString(R.string.button_stop));
        }else{
            //关闭搜索 或 连接过程中失败
            wifiStatus = false;
            // Reached when both flags are false, that is, when the user pressed Stop; pending
            // state is cleared so the next broadcasts are ignored.
            wifiSearching = false;
            resetConnectUi();
            return;
        }
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        boolean isWifiEnabled = wm.isWifiEnabled();
        boolean canScan = true;// 是否可以搜索
        // Turning Wi-Fi on completes asynchronously, so no scan is started here. wifiStatus marks
        // the scan as pending, and the receiver posts handler message 0 when WIFI_STATE_ENABLED
        // arrives.
        if (!isWifiEnabled) {
            wm.setWifiEnabled(true);
            wifiStatus = true;//wifi正在开启
        } else {
            deviceAdapter.clear();// 注意：千万要先清除
            // Resets the selection together with the cleared data so that an old index cannot
            // point into the next result list.
            deviceAdapter.setSelectedPosition(-1);
            deviceAdapter.notifyDataSetChanged();

            // Scanning needs the coarse-location grant and, on API 23 and later, the network
            // location provider; each failing check cancels the search through the canScan path
            // below.
            if (checkCoarseLocationPermission()) {
                if (isLocationEnabled(this)) {
                    // Skips startScan while an earlier Wi-Fi enable is still marked pending.
                    if (!wifiStatus) {
                        wm.startScan();
                    }
                } else {
                    this.showMessage(getString(R.string.toast_enable_location));
                    // Opens the system location settings so the user can turn location on; the
                    // search is cancelled and has to be restarted afterwards.
                    startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    canScan = false;
                }
            } else {
                canScan = false;
            }
        }


        if (!canScan) {
            //关闭搜索 或 连接过程中失败
            wifiStatus = false;
            wifiSearching = false;
            resetConnectUi();
        }


    }

    /**
     * Rebuilds the Wi-Fi list from the system's latest scan results, in the order set by
     * ScanResultLevelComparator, keeping only names accepted by isValidSsid. If the phone is
     * already joined to one of the listed networks, that row is preselected.
     */
    final void refreshWifiList() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        ArrayList<String> ssidList = new ArrayList<String>();
        ArrayList<String> bssidList = new ArrayList<String>();

        int selectedPosition = -1;
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> wifiList = wm.getScanResults();
        Collections.sort(wifiList, new ScanResultLevelComparator());
        WifiInfo info = null;
        // Connection info is read only when Wi-Fi is connected, so with no connection nothing gets
        // preselected.
        if (wifi.isConnected()) {
            info = wm.getConnectionInfo();
        }

        for (ScanResult scanResult : wifiList) {
            if (isValidSsid(scanResult.SSID)) {
                ssidList.add(scanResult.SSID);
                // BSSIDs are upper-cased for the list value; the match against the current
                // connection below ignores case anyway.
                bssidList.add(scanResult.BSSID.toUpperCase());
                // set selected device by ssid and mac address
                if (info != null
                        && info.getSSID().equalsIgnoreCase("\"" + scanResult.SSID + "\"")
                        && info.getBSSID().equalsIgnoreCase(scanResult.BSSID)) {
                    selectedPosition = ssidList.size() - 1;// 在添加的时候已经加1了，所以此处要减去1
                }
            }
        }

        // An empty result still reaches setData, so the list is cleared as well as the toast being
        // shown.
        if (ssidList.size() == 0) {
            //没有搜索到设备直接弹出toast
            this.showMessage(this.getString(R.string.toast_device_not_found));
        }

        deviceAdapter.setData(ssidList, bssidList);
        deviceAdapter.setSelectedPosition(selectedPosition);
        deviceAdapter.notifyDataSetChanged();
    }

    /**
     * While Bluetooth discovery is running, the first finish call (Back, or a result from a child
     * screen) only stops discovery and keeps the screen open; a second call really finishes.
     */
    @Override
    public void finish() {

        if (BluetoothAdapter.getDefaultAdapter() != null) {
            if (BluetoothAdapter.getDefaultAdapter().isDiscovering()) {
                stopBluetoothDiscovery();

                return;
            }
        }

        super.finish();
    }

    /**
     * Handles two results. Result code 998 from the point library carries latitude B, longitude L
     * and height H, each defaulting to 0 when missing. Request code CommandSendActivity.resultNone
     * either marks the link stopped (resultFinished) or closes this screen (any other result).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The button's view id doubles as the request code that onClick uses when it starts the
        // point library.
        if(resultCode==998 && requestCode==R.id.button_GetLocationByLibrary){
            if(data==null){
                return;
            }
            double B = data.getDoubleExtra("point_B",0);
            double L = data.getDoubleExtra("point_L",0);
            double H = data.getDoubleExtra("point_H",0);
            setAngleText(R.id.editText_Latitude,B,AngleFormatter.LATITUDE);
            setAngleText(R.id.editText_Longitude,L,AngleFormatter.LONGITUDE);
            setLengthText(R.id.editText_Altitude,H);
        }else if(requestCode == CommandSendActivity.resultNone) {
            // Only resultFinished keeps this screen open; it clears the running flag and redraws
            // the buttons in their idle state.
            if(resultCode == CommandSendActivity.resultFinished) {
                GnssManager.getInstance().setRunning(false);
                updateButtonsForConnection(false);
            }else { // 其它
                finish();
            }
        }
    }

    /**
     * Dispatches the screen's buttons. Connect and Setting both read the current connect-mode id,
     * and ids of 100 or more select the quick-connect behaviour.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_GetLocationByLibrary: {
                Intent intent = new Intent();
                Bundle mBundle = new Bundle();
                // Asks the point library for a point in WGS84 selection mode; the chosen
                // coordinates come back through onActivityResult.
                mBundle.putInt("PointLibraryMode", PointMode.MODE_SELECT_POINT_WGS84.getCode());
                intent.putExtras(mBundle);
                intent.setClass(_DeviceConnectActivityOld.this, PointLibraryActivity.class);
                startActivityForResult(intent, R.id.button_GetLocationByLibrary);
            }
            break;
            case R.id.button_ufo_back:
                finish();
                break;
            case R.id.button_Connect: {
                GeoTextViewLayoutSelect layout_connect_mode = (GeoTextViewLayoutSelect) findViewById(R.id.linearLayout_Connect_Mode);
                int code = layout_connect_mode.getSelectedId();
                // Every quick entry, including the Bluetooth one, takes this Wi-Fi search path.
                // refreshWifiList then shows whatever results the system already holds while the
                // new search runs.
                if(code >= 100){
                    wifiSearching = !wifiSearching;
                    startWifiSearch();
                    refreshWifiList();
                }else{
                    connectDevice();
                }
            }
            break;

            case R.id.button_Debug:
                // The debug I/O screen opens only once GnssManager reports a SUCCESS state;
                // otherwise a centred toast is shown.
                if(GnssManager.getInstance().getState() == StateListener.StateResult.SUCCESS){
                    Intent intent = new Intent();
                    intent.setClass(_DeviceConnectActivityOld.this, DebugIoDataActivity.class);
                    startActivity(intent);
                }
                else{
                    Toast toast = Toast.makeText(getApplicationContext(), R.string.toast_not_allowed_debug, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                break;

            case R.id.button_Setting: {
                GeoTextViewLayoutSelect layout = (GeoTextViewLayoutSelect) findViewById(R.id.linearLayout_Connect_Mode);
                int code = layout.getSelectedId();

                // The quick offset is removed so quick entries map to their base SourceType. For
                // example, id 103 becomes 3, assuming that code is defined.
                if(code >= 100){
                    code = code - 100;
                }
                SourceType sourceType = SourceType.fromCode(code);

                switch (sourceType) {
                    case LOCAL: {
                        openLocationSettings();
                    }
                    break;

                    case BLUETOOTH: {
                        toggleBluetoothScan();
                    }
                    break;
                    case WIFI: {
                        wifiScaning = !wifiScaning;
                        startWifiSearch();
                        break;
                    }
                    // NETWORK, DEMO and the serial types do nothing here;
                    // updateButtonsForConnection hides or disables the Setting button for several
                    // of these modes.
                    default: {

                    }
                    break;
                }
            }

            break;
        }

    }

    /**
     * Toggles the GNSS link. When it is stopped, a connection string ("extra") is built for the
     * selected source type and the link is started. When it is running, the link is stopped. Wi-Fi
     * mode may return early after only joining the device's network, without starting the link.
     */
    final void connectDevice() {
        GeoTextViewLayoutSelect layout_connect_mode = (GeoTextViewLayoutSelect) findViewById(R.id.linearLayout_Connect_Mode);
        int code = layout_connect_mode.getSelectedId();

        if(code >= 100){
            code = code - 100;
        }

        // Each source-type block below adds to the same extra string; only one of them matches for
        // a given source type.
        if (!GnssManager.getInstance().isRunning()) {
            SourceType sourceType = SourceType.fromCode(code);
            String extra = "";
            if (sourceType == SourceType.BLUETOOTH) {
                // Nothing happens without a selected device, and the progress dialog is not shown.
                if (deviceAdapter.getSelectedPosition() < 0) return;

                // enable() returns before the adapter is actually on; the connection attempt goes
                // ahead anyway.
                if (BluetoothAdapter.getDefaultAdapter() != null && !BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                    BluetoothAdapter.getDefaultAdapter().enable();
                }

                showProgress(true);

                // Bluetooth extra is "name|address", taken from the selected row's label and
                // value; both are also saved as the default for loadBondedDevices.
                extra = StringFormatter.format("%s|%s",
                        deviceAdapter.getSelectedLabel(),
                        deviceAdapter.getSelectedValue()
                );

                GpsSettings.getInstance().setBluetoothName(deviceAdapter.getSelectedLabel());
                GpsSettings.getInstance().setBluetoothAddress(deviceAdapter.getSelectedValue());
            }

            if(sourceType == SourceType.COM || sourceType == SourceType.UBLOX_COM) {
                GeoTextViewLayoutSelect comNameLayout = (GeoTextViewLayoutSelect) findViewById(R.id.linearLayout_Com_Port);
                GeoTextViewLayoutSelectEdit comBaudLayout = (GeoTextViewLayoutSelectEdit) findViewById(R.id.linearLayout_Com_Baud);
                if(comNameLayout != null && comBaudLayout != null) {
                    String comName = comNameLayout.getText();
                    int comBaud = GeoUtils.parseIntSafe(comBaudLayout.getText());
                    // Serial extra is "port|baud", for example "ttyHSL1|115200"; text that is not
                    // a number is turned into an int by parseIntSafe.
                    extra = StringFormatter.format("%s|%s",
                            comName,
                            comBaud
                    );
                    GpsSettings.getInstance().setComName(comName);
                    GpsSettings.getInstance().setComBaud(comBaud);
                }
            }

            if (sourceType == SourceType.WIFI) {
                // A join that is still in progress blocks a second one, so repeated taps do not
                // queue extra networks.
                if (wifiConnecting) {
                    return;
                }

                WifiConfiguration wifiConfig;
                WifiInfo info;
                int wifiId;

                ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                String ssid = deviceAdapter.getSelectedLabel();
                WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);


                // When no Wi-Fi network is connected, this branch only asks the system to join the
                // selected open network and returns; the GNSS link is not started on this call.
                if (!wifi.isConnected()) {//当前没有连接任何wifi

                    if (deviceAdapter.getSelectedPosition() < 0){
                        this.showMessage(getString(R.string.toast_select_wifi_to_connect));
                        return;
                    }

                    wifiConfig = new WifiConfiguration();
                    wifiConfig.SSID = "\"" + ssid + "\"";
                    // The network is added as an open network (key management NONE) with
                    // hiddenSSID set, and the SSID is wrapped in quotes as WifiConfiguration
                    // requires.
                    wifiConfig.hiddenSSID = true;
                    wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

                    wifiId = wm.addNetwork(wifiConfig);
                    boolean returnValue = wm.enableNetwork(wifiId, true);
                    // On success the selectors and list are locked and the progress dialog shows
                    // until NetworkConnectChangedReceiver reports the join; on failure everything
                    // is unlocked again.
                    if (returnValue) {
                        wifiConnecting = true;
                        wifiConnected = true;
                        setWifiControlsEnabled(true);
                        showProgress(true);
                    } else {
                        wifiConnecting = false;
                        wifiConnected = false;
                        setWifiControlsEnabled(false);
                        showProgress(false);
                    }
                    return;
                }

                //当前连接wifi
                if (deviceAdapter.getSelectedPosition() < 0 || !wifi.isConnected()) {
                    // With nothing selected, the progress dialog is hidden and nothing starts.
                    showProgress(false);
                    return;
                }

                info = wm.getConnectionInfo();
                // The phone is already on a different network: an existing saved configuration for
                // the selected SSID is reused, otherwise a new open one is added, and again the
                // method returns after asking the system to join.
                if (!info.getSSID().equalsIgnoreCase("\"" + ssid + "\"")) {//当前sssid与新sssi不同

                    WifiConfiguration config = findConfiguredNetwork(ssid);
                    if (config == null) {
                        wifiConfig = new WifiConfiguration();
                        wifiConfig.SSID = "\"" + ssid + "\"";
                        wifiConfig.hiddenSSID = true;
                        wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                        wifiId = wm.addNetwork(wifiConfig);
                    }
                    else {
                        wifiId = config.networkId;
                    }
                    boolean returnValue = wm.enableNetwork(wifiId, true);
                    if (returnValue) {
                        wifiConnecting = true;
                        wifiConnected = true;
                        setWifiControlsEnabled(true);
                        showProgress(true);
                    } else {
                        wifiConnecting = false;
                        wifiConnected = false;
                        setWifiControlsEnabled(false);
                        showProgress(false);
                    }
                    return;
                }
            }

            // When the phone is already on the selected SSID, no return is taken above, so the
            // Wi-Fi link starts with an empty extra.
            if (sourceType == SourceType.DEMO) {

                double direction = getAngleValue(R.id.editText_Direction);
                // Converts the displayed (-180, 180] angle back to 0..360. For example, -90
                // becomes 270; a checked Random box overrides this with -1.
                if (direction < 0) {
                    direction += 360;
                }
                if (isCheckedValue(R.id.checkButton_Random)) {
                    direction = -1;
                }

                // Demo extra is "lat,lon,alt,dir,speed", with 10 decimals for the angles and 4 for
                // the lengths. Saving it lets restoreLocationSettings refill the fields next time.
                extra = StringFormatter.format("%.10f,%.10f,%.4f,%.10f,%.4f",
                        getAngleValue(R.id.editText_Latitude),
                        getAngleValue(R.id.editText_Longitude),
                        getLengthInMeters(R.id.editText_Altitude),
                        direction,
                        getLengthInMeters(R.id.editText_Speed)
                );

                GpsSettings.getInstance().setDemoDeviceConfig(extra);
            }

            // If location permission is missing, a toast is shown and the method returns before
            // the buttons are updated. In Bluetooth mode the progress dialog and the saved device
            // have already been set by then.
            if (checkLocationPermission(sourceType)) {

                // Saves the base code, so a quick entry is restored later as its plain mode.
                GpsSettings.getInstance().setFlag(sourceType.getCode());
                GpsSettings.getInstance().save();

                GnssManager.getInstance().setLinkType(sourceType);
                GnssManager.getInstance().connectTo(extra);
                GnssManager.getInstance().disconnect();
                // The running flag is set right away, without waiting for a connection outcome;
                // updateButtonsForConnection below then switches to the running layout.
                GnssManager.getInstance().setRunning(true);

            } else {
                this.showMessage(this.getString(R.string.toast_gps_permission_check));
                return;
            }

        } else {
            GnssManager.getInstance().stopLink();
            GnssManager.getInstance().setRunning(false);
        }

        updateButtonsForConnection(GnssManager.getInstance().isRunning());
    }

    /**
     * Used by the Setting button in Bluetooth mode: a second press while discovery is running
     * stops it.
     */
    private void toggleBluetoothScan() {
        // 获取系统默认的蓝牙适配器
        if (BluetoothAdapter.getDefaultAdapter() == null) {
            return;
        }

        if (BluetoothAdapter.getDefaultAdapter().isDiscovering()) {
            stopBluetoothDiscovery();
        } else {
            startBluetoothDiscovery();
        }
    }

    /**
     * Starts a Bluetooth device search, or only turns the adapter on when it is off.
     */
    private void startBluetoothDiscovery() {
        // 获取系统默认的蓝牙适配器
        BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
        if (ba == null) {
            return;
        }

        // 打开蓝牙设备
        if (!ba.isEnabled()) {
            // Enabling the adapter completes asynchronously, so this only starts it; the user
            // presses search again once Bluetooth is up.
            ba.enable();
            return;
        }

        // 如果已经在搜索，直接返回
        if (ba.isDiscovering()) {
            // This early return also keeps a second receiver from being registered on top of the
            // first.
            return;
        }

        // clear all data
        bluetoothDeviceList.clear();
        // Previous results and the selection are dropped before the new search.
        deviceAdapter.setSelectedPosition(-1);


        // A new receiver is registered for each search; stopBluetoothDiscovery is what unregisters
        // it.
        bluetoothReceiver = new BluetoothDiscoveryReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(bluetoothReceiver, filter);
        ba.startDiscovery();
        // While discovery runs, Setting becomes Stop, both selectors are locked and Connect is
        // hidden.
        setButtonTopIcon(R.id.button_Setting, R.drawable.icon_ufo_stop);
        setTextValue(R.id.button_Setting, getString(R.string.button_stop));
        setDeviceTypeEnabled(false);
        setConnectModeEnabled(false);
        setViewVisibility(R.id.button_Connect, View.INVISIBLE);

    }

    private void openLocationSettings() {
        // Opens the system location settings with request code 0.
        startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
    }

    /**
     * Shows the controls for the chosen connect mode. The id is read as quick when it is 100 or
     * more, and the quick panel is shown only then. Bluetooth and Wi-Fi lists are loaded only in
     * normal mode.
     */
    private void updateConnectMode(int selectedId) {
        setViewVisibility(R.id.linearLayout_Search, View.GONE);
        setTextValue(R.id.button_Connect, getString(R.string.button_connect));

        boolean isQuickTab = false;
        if(selectedId >= 100){
            isQuickTab = true;
            selectedId = selectedId - 100;
        }

        SourceType sourceType = SourceType.fromCode(selectedId);
        // Quick mode hides the device list and the Setting button, and only the quick panel is
        // used.
        setViewVisibility(R.id.layout_ufo_connect_quick,isQuickTab ? View.VISIBLE: View.GONE);
        switch (sourceType) {
            case COM:
            case UBLOX_COM:
                setViewVisibility(R.id.textView_BluetoothTitle, View.GONE);
                setViewVisibility(R.id.textView_WifiTitle, View.GONE);
                setViewVisibility(R.id.layout_demo_setting, View.GONE);
                setViewVisibility(R.id.linearLayout_Com_Port, View.VISIBLE);
                setViewVisibility(R.id.linearLayout_Com_Baud, View.VISIBLE);
                setViewVisibility(R.id.listView_DataList, View.GONE);

                break;
            case BLUETOOTH: {
                setViewVisibility(R.id.textView_BluetoothTitle, isQuickTab ? View.GONE:View.VISIBLE);
                setViewVisibility(R.id.textView_WifiTitle, View.GONE);
                setViewVisibility(R.id.layout_demo_setting, View.GONE);
                setViewVisibility(R.id.linearLayout_Com_Port, View.GONE);
                setViewVisibility(R.id.linearLayout_Com_Baud, View.GONE);
                setViewVisibility(R.id.listView_DataList, isQuickTab ? View.GONE:View.VISIBLE);
                setButtonTopIcon(R.id.button_Setting, R.drawable.icon_ufo_transform);
                setViewVisibility(R.id.button_Setting, isQuickTab ? View.INVISIBLE :View.VISIBLE);
                setTextValue(R.id.button_Setting, getString(R.string.button_search));
                // Switching into Bluetooth mode stops any discovery still running, then lists the
                // saved and paired devices.
                stopBluetoothDiscovery();
                if(!isQuickTab)loadBondedDevices();
            }
            break;
            case WIFI: {
                setViewVisibility(R.id.textView_BluetoothTitle, View.GONE);
                setViewVisibility(R.id.textView_WifiTitle, isQuickTab ? View.GONE:View.VISIBLE);
                setViewVisibility(R.id.layout_demo_setting, View.GONE);
                setViewVisibility(R.id.linearLayout_Com_Port, View.GONE);
                setViewVisibility(R.id.linearLayout_Com_Baud, View.GONE);
                setViewVisibility(R.id.listView_DataList, isQuickTab ? View.GONE:View.VISIBLE);
                setButtonTopIcon(R.id.button_Setting, R.drawable.icon_ufo_transform);
                setViewVisibility(R.id.button_Setting, isQuickTab ? View.INVISIBLE :View.VISIBLE);
                setTextValue(R.id.button_Setting, getString(R.string.button_search));
                // The receiver has to be active before any Wi-Fi scan so that its results are
                // caught.
                registerWifiReceiver();
                if(!isQuickTab) refreshWifiList();

            }
            break;
            case DEMO: {
                setViewVisibility(R.id.layout_demo_setting, View.VISIBLE);

                setViewVisibility(R.id.textView_BluetoothTitle, View.GONE);
                setViewVisibility(R.id.textView_WifiTitle, View.GONE);
                setViewVisibility(R.id.linearLayout_Com_Port, View.GONE);
                setViewVisibility(R.id.linearLayout_Com_Baud, View.GONE);
                setViewVisibility(R.id.listView_DataList, View.GONE);
                // Demo mode relabels Connect as Start and uses the OK icon.
                setButtonTopIcon(R.id.button_Connect, R.drawable.icon_ufo_ok);
                setTextValue(R.id.button_Connect, getString(R.string.button_start));
            }
            break;
            case NETWORK:
            case LOCAL:
                setButtonTopIcon(R.id.button_Setting, R.drawable.icon_ufo_setting);
                setTextValue(R.id.button_Setting, getString(R.string.button_setting));
                // 继续隐藏其它控件
            default: {
                setViewVisibility(R.id.textView_BluetoothTitle, View.GONE);
                setViewVisibility(R.id.textView_WifiTitle, View.GONE);
                setViewVisibility(R.id.layout_demo_setting, View.GONE);
                setViewVisibility(R.id.linearLayout_Com_Port, View.GONE);
                setViewVisibility(R.id.linearLayout_Com_Baud, View.GONE);
                setViewVisibility(R.id.listView_DataList, View.GONE);
            }
            break;
        }

        // Reapplies the running or idle state, which can hide Setting again for serial, demo and
        // quick modes.
        updateButtonsForConnection(GnssManager.getInstance().isRunning());
    }

    /**
     * Fine location is required for internal GPS, and for Bluetooth on API 23 and later. When it
     * is missing, the request is raised and false is returned at once. Every other source type
     * always passes.
     */
    private boolean checkLocationPermission(SourceType sourceType) {
        boolean hasPermission = true;
        if (sourceType == SourceType.LOCAL
                || (sourceType == SourceType.BLUETOOTH && Build.VERSION.SDK_INT >= 23)) {

            int hasAccessFineLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            if (hasAccessFineLocationPermission != PackageManager.PERMISSION_GRANTED) {
                //没有权限、则申请获取该权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 101);
                hasPermission = false;
            }
        }

        return hasPermission;
    }

    /**
     * The dialog is built once and shown only when it is not already showing. Hiding before it was
     * ever created does nothing.
     */
    void showProgress(boolean show) {
        if (show) {

            if (progressDialog == null) {
                progressDialog = new Dialog(this, R.style.new_circle_progress);
                // A touch outside the dialog closes it, which leaves the connection attempt
                // running underneath.
                progressDialog.setCanceledOnTouchOutside(true);
                progressDialog.setContentView(R.layout.layout_progresspar_bluetooth_connect);
            }
            // 进度弹窗显示
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }

        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * true means a Wi-Fi join is in progress: the selectors are locked, Setting is hidden and the
     * list is greyed so the target cannot change mid-join.
     */
    private void setWifiControlsEnabled(boolean connecting) {
        setConnectModeEnabled(!connecting);
        setDeviceTypeEnabled((!connecting));
        setViewVisibility(R.id.button_Setting, connecting ? View.INVISIBLE : View.VISIBLE);
        ListView list_box = findViewById(R.id.listView_DataList);
        list_box.setEnabled(!connecting);//设置连接过程置灰列表
    }

    private void setConnectModeEnabled(boolean enable) { //禁用连接方式
        GeoTextViewLayoutSelect connect_mode = (GeoTextViewLayoutSelect) findViewById(R.id.linearLayout_Connect_Mode);
        connect_mode.setEnabled(enable);
    }

    /**
     * Returns the first saved network whose quoted SSID matches exactly, case-sensitively, or null
     * when none does.
     */
    private WifiConfiguration findConfiguredNetwork(String ssid){
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<WifiConfiguration> list = wm.getConfiguredNetworks();
        for(WifiConfiguration wc : list) {
            if (wc.SSID.equals("\"" + ssid + "\"")) {
                return wc;
            }
        }

        return null;
    }

    /**
     * A device-type change rebuilds the connect-mode list, saves the type and passes it to
     * CommandHandler and LinkController; a connect-mode change goes to updateConnectMode.
     */
    @Override
    public void onOptionSelected(View view, String text, int value) {
        if (view.getId() == R.id.linearLayout_Device_Type) {
            GeoTextViewLayoutSelect layout_connect_mode = (GeoTextViewLayoutSelect) findViewById(R.id.linearLayout_Connect_Mode);
            // Options added below per device type are: internal GPS only; Bluetooth plus debug
            // serial; Bluetooth plus Wi-Fi; or the full RTK set. The RTK set is Bluetooth, Wi-Fi,
            // both quick entries at base code + 100, debug serial and demo.
            layout_connect_mode.clear();

            RtkDeviceType deviceType = RtkDeviceType.fromId(value);
            switch(deviceType) {
                case TYPE_GPS: {
                    if(isSerialPortSupported()) {
                        layout_connect_mode.addItemWithId(getString(R.string.device_connect_type_serial_port), SourceType.UBLOX_COM.getCode());
                    }
                    layout_connect_mode.addItemWithId(getString(R.string.device_connect_type_internal_gps), SourceType.LOCAL.getCode());
                }
                break;
                case TYPE_TOTAL_STATION: {
                    layout_connect_mode.addItemWithId(getString(R.string.device_connect_type_bluetooth), SourceType.BLUETOOTH.getCode());
                    if(isComPortSupported()) {
                        layout_connect_mode.addItemWithId(getString(R.string.device_connect_type_serial_port), SourceType.COM.getCode());
                    }
                }
                break;
                case TYPE_M5_GEO: {
                    layout_connect_mode.addItemWithId(getString(R.string.device_connect_type_bluetooth), SourceType.BLUETOOTH.getCode());
                    layout_connect_mode.addItemWithId(getString(R.string.radiogroup_connect_type_wifi), SourceType.WIFI.getCode());
                }
                break;
                case TYPE_RTK_GEO:
                case TYPE_RTK_S321:
                {
                    layout_connect_mode.addItemWithId(getString(R.string.device_connect_type_bluetooth), SourceType.BLUETOOTH.getCode());
                    layout_connect_mode.addItemWithId(getString(R.string.radiogroup_connect_type_wifi), SourceType.WIFI.getCode());

                    layout_connect_mode.addItemWithId("UFO 闪联(蓝牙)", SourceType.BLUETOOTH.getCode()+ 100);
                    layout_connect_mode.addItemWithId("UFO 闪联(WIFI)", SourceType.WIFI.getCode()+100);

                    if(isComPortSupported()) {
                        layout_connect_mode.addItemWithId(getString(R.string.device_connect_type_serial_port), SourceType.COM.getCode());
                    }
                    layout_connect_mode.addItemWithId(getString(R.string.radiobutton_device_connect_type_demo), SourceType.DEMO.getCode());
                }
                break;
                case TYPE_RTK_SOUTH:
                case TYPE_RTK_SOUTH_HEX:
                {
                    layout_connect_mode.addItemWithId(getString(R.string.device_connect_type_bluetooth), SourceType.BLUETOOTH.getCode());
                }
                break;
                default:
                    break;
            }

            // The type is saved as soon as it is chosen, before any connection is made.
            GpsSettings.getInstance().setRtkType(deviceType);
            CommandHandler.getInstance().selectByType(deviceType);
            LinkController.getInstance().selectByType(deviceType);

            GeoTextViewLayoutSelect connectLayout =
                    (GeoTextViewLayoutSelect)findViewById(R.id.linearLayout_Connect_Mode);
            connectLayout.selectById(connectLayout.getSelectedId());

        }else if(view.getId() == R.id.linearLayout_Connect_Mode){
            updateConnectMode(value);
        }
    }

    private void setDeviceTypeEnabled(boolean enable) { //禁用设备类型
        GeoTextViewLayoutSelect device_type = (GeoTextViewLayoutSelect) findViewById(R.id.linearLayout_Device_Type);
        device_type.setEnabled(enable);
    }

    /**
     * Fills the list with the saved Bluetooth device first, preselected at row 0, followed by the
     * other paired devices. For example, saved 00:11:22:33:44:55 and paired {00:11:22:33:44:55,
     * AA:BB:CC:DD:EE:FF} give two rows with row 0 selected. Returns false only when the phone has
     * no Bluetooth adapter.
     */
    public boolean loadBondedDevices(){

        BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
        if (ba == null) {
            return false;
        }

        int selectedPosition = -1;
        String listedBluetoothName = GpsSettings.getInstance().getBluetoothName();
        String listedBluetoothAddr = GpsSettings.getInstance().getBluetoothAddress();
        ArrayList<String> list_ID = new ArrayList<String>();
        ArrayList<String> list_value = new ArrayList<String>();

        // With no saved address, nothing is preselected and the position stays -1.
        if(!listedBluetoothAddr.isEmpty()){
            list_ID.add(listedBluetoothName);
            list_value.add(listedBluetoothAddr);
            selectedPosition = 0;
        }

        Set<BluetoothDevice> devices = ba.getBondedDevices();
        for (BluetoothDevice bluetoothDevice : devices) {
            String deviceName = bluetoothDevice.getName();
            // Paired devices without a name still get a row, with a fixed placeholder label.
            if (deviceName == null || deviceName.isEmpty()) {
                deviceName = "Unknow Device";
            }
            String deviceAddr = bluetoothDevice.getAddress();

            // Skips the paired entry that matches the saved address exactly, so the saved device
            // is not listed twice.
            if(listedBluetoothAddr.compareTo(deviceAddr) == 0){
                continue;
            }

            list_ID.add(deviceName);
            list_value.add(deviceAddr);
        }
        deviceAdapter.setData(list_ID, list_value);
        deviceAdapter.setSelectedPosition(selectedPosition);

        return true;
    }

    /**
     * 检查网络定位是否打开，6.0以下不检查
     * @param context
     * @return 为true时表示网络定位功能打开，否则没有打开
     */
    private boolean isLocationEnabled(Context context) {
        // Below API 23 this check always passes; from API 23 only the network location provider is
        // checked.
        if (Build.VERSION.SDK_INT < 23) { //6.0以下检查权限不在这里
            return true;
        }

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Cancels discovery and restores the Search label. While the GNSS link is running it returns
     * before unlocking the selectors, so they stay locked and the receiver stays registered.
     */
    final void stopBluetoothDiscovery() {
        // 获取系统默认的蓝牙适配器
        BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
        if (ba == null) {
            return;
        }

        // 如果是正在搜索，则关闭当前搜索
        if (ba.isDiscovering()) {
            ba.cancelDiscovery();// 关闭搜索

        }

        setButtonTopIcon(R.id.button_Setting, R.drawable.icon_ufo_transform);
        setTextValue(R.id.button_Setting, getString(R.string.button_search));

        if(GnssManager.getInstance().isRunning()){
            return;
        }

        setConnectModeEnabled(true);
        setDeviceTypeEnabled(true);
        setViewVisibility(R.id.button_Connect, View.VISIBLE);
        // Unregistering here and clearing the field lets startBluetoothDiscovery register a fresh
        // receiver next time.
        if (bluetoothReceiver != null) {
            unregisterReceiver(bluetoothReceiver);
            bluetoothReceiver = null;
        }

    }

    /**
     * Releases whichever receivers are still registered when the screen goes away.
     */
    @Override
    protected void onDestroy() {

        if (wifiReceiver != null) {
            unregisterReceiver(wifiReceiver);
        }

        if (bluetoothReceiver != null) {
            unregisterReceiver(bluetoothReceiver);
        }

        super.onDestroy();
    }

    /**
     * 更新UI控件的显示状态
     * @param show 表示当前的连接状态，如果为true，表示正在连接
     */
    private void updateButtonsForConnection(boolean show) //改变按键属性
    {
        // true means the link is marked running: Setting is hidden and Debug with its separator is
        // shown. Otherwise Setting stays hidden for serial, demo and quick modes and is shown for
        // the others.
        if (show) {
            setViewVisibility(R.id.button_Setting, View.GONE);
            setViewVisibility(R.id.button_Debug, View.VISIBLE);
            setViewVisibility(R.id.textView_ButtonLine, View.VISIBLE);
        } else {
            setViewVisibility(R.id.button_Debug, View.GONE);
            GeoTextViewLayoutSelect layout_connect_mode =
                    (GeoTextViewLayoutSelect)findViewById(R.id.linearLayout_Connect_Mode);

            if(SourceType.COM.getCode() == layout_connect_mode.getSelectedId() ||
                    SourceType.UBLOX_COM.getCode() == layout_connect_mode.getSelectedId() ||
                    SourceType.DEMO.getCode() == layout_connect_mode.getSelectedId()){
                setViewVisibility(R.id.button_Setting, View.INVISIBLE);
            }
            else{
                if(layout_connect_mode.getSelectedId() < 100){
                    setViewVisibility(R.id.button_Setting, View.VISIBLE);
                }else{
                    setViewVisibility(R.id.button_Setting, View.INVISIBLE);
                }
            }
        }

        // Both serial fields are locked while the link runs, so the port and baud rate cannot
        // change under an open link.
        GeoTextViewLayout layout_com_port = (GeoTextViewLayoutSelect)findViewById(R.id.linearLayout_Com_Port);
        GeoTextViewLayout layout_com_baud = (GeoTextViewLayoutSelectEdit)findViewById(R.id.linearLayout_Com_Baud);

        layout_com_port.setEnabled(!show);
        layout_com_baud.setEnabled(!show);

        setConnectModeEnabled(!show);

        // While running, Connect reads Disconnect once GnssManager reports SUCCESS, and Stop while
        // the link is still being set up.
        if (show) {
            if(StateListener.StateResult.SUCCESS == GnssManager.getInstance().getState()) {
                setButtonTopIcon(R.id.button_Connect, R.drawable.icon_ufo_stop);
                setTextValue(R.id.button_Connect, getString(R.string.button_disconnect));
            }
            else{
                setButtonTopIcon(R.id.button_Connect, R.drawable.icon_ufo_stop);
                setTextValue(R.id.button_Connect, getString(R.string.button_stop));
            }
        } else {
            setButtonTopIcon(R.id.button_Connect, R.drawable.icon_ufo_start);
            setTextValue(R.id.button_Connect, getString(R.string.button_connect));
        }

        setDeviceTypeEnabled(!show);
        setViewEnabled(R.id.listView_DataList, !show);
        setViewEnabled(R.id.button_GetLocationByLibrary, !show);
        setViewEnabled(R.id.editText_Latitude, !show);
        setViewEnabled(R.id.editText_Longitude, !show);
        setViewEnabled(R.id.editText_Altitude, !show);
        setViewEnabled(R.id.checkButton_Random, !show);
        // The direction field is editable only when Random is off and the link is idle.
        setViewEnabled(R.id.editText_Direction, !isCheckedValue(R.id.checkButton_Random) && !show);
        setViewEnabled(R.id.editText_Speed, !show);
    }

    /**
     * Accepts only network names that look like a device name. Underscores are rejected, and
     * spaces and hyphens are removed before matching. The first character must be an upper-case
     * letter or a digit, and the name must contain a run of at least three digits. For example,
     * "RTK 12345" passes as "RTK12345", while "RTK12" and "rtk12345" fail.
     */
    private boolean isValidSsid(String name) {
        if (name == null) {
            return false;
        }

        if (name.contains("_")) {
            return false;
        }

        String testName = name.replace(" ", "");
        testName = testName.replace("-", "");
        Pattern pattern = Pattern.compile("[A-Z0-9]\\w*\\d{3,}[\\w|\\u4e00-\\u9fa5]*");
        Matcher matcher = pattern.matcher(testName);
        return matcher.matches();
    }

    /**
     * Handles a BoolStringEvent delivered to this screen. The dialog is always hidden; a true flag
     * closes the screen, while false reports a failure.
     */
    public void onEventMainThread(BoolStringEvent event) {
        showProgress(false);

        if(event.getFlag()) {// 正常模式下
            finish();
        }else{
            GeoTextViewLayoutSelect layout_connect_mode =
                    (GeoTextViewLayoutSelect) findViewById(R.id.linearLayout_Connect_Mode);
            // A failed quick connect marks the link as not running and restarts the quick Wi-Fi
            // search straight away, so it keeps retrying until the user presses Stop.
            if(layout_connect_mode.getSelectedId() >= 100) { // 快捷连接
                GnssManager.getInstance().setRunning(false);
                wifiSearching = true;
                startWifiSearch();
                refreshWifiList();
                showMessage("\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u9760\u8fd1\u4e3b\u673a\uff01");
                return;
            }
            // 连接失败
            if(GnssManager.getInstance().getLinkType() == SourceType.LOCAL) {
                // Failures in internal-GPS mode get their own message; every other link type shows
                // the generic failure toast.
                showToast(R.string.toast_internal_gps_not_enabled, Gravity.CENTER);

            }else {
                showToast(R.string.toast_connection_failed, Gravity.CENTER);
            }


        }
    }


    /**
     * Inner class so that it can read and change the activity's wifi* flags, views and handler
     * directly.
     */
    public class NetworkConnectChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Joins are tracked only while a Wi-Fi or quick Wi-Fi mode is selected; other modes
            // ignore network changes.
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (null != parcelableExtra) {
                    NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                    NetworkInfo.State state = networkInfo.getState();
                    GeoTextViewLayoutSelect layout_connect_mode =
                            (GeoTextViewLayoutSelect)findViewById(R.id.linearLayout_Connect_Mode);
                    if(SourceType.WIFI.getCode() == layout_connect_mode.getSelectedId() ||
                            SourceType.WIFI.getCode() + 100 == layout_connect_mode.getSelectedId()){
                        if (state == NetworkInfo.State.CONNECTED) { //wifi已连接
                            // Only the first CONNECTED after a requested join posts message 1,
                            // with a 600 ms delay, because wifiConnecting is cleared here.
                            if (wifiConnecting && !wifiConnected) {
                                wifiConnecting = false;
                                handler.sendEmptyMessageDelayed(1, 600); // 延迟600ms
                            }
                        } else if (state == NetworkInfo.State.DISCONNECTED) {
                            wifiConnected = false;
                        } else if (state == NetworkInfo.State.CONNECTING) {

                        }
                    }

                }
            }

            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);
                switch (wifiState) {
                    case WifiManager.WIFI_STATE_ENABLING:
                        //wifi正在开启
                        break;

                    case WifiManager.WIFI_STATE_ENABLED:
                        //wifi已经开启
                        if (wifiStatus) { // wifi开启扫描周边设备
                            // Completes the scan that startWifiSearch postponed while Wi-Fi was
                            // turning on; the flag is cleared so the message is sent only once.
                            handler.sendEmptyMessage(0);
                            wifiStatus = false;
                        }
                        break;

                    case WifiManager.WIFI_STATE_DISABLING:
                    case WifiManager.WIFI_STATE_DISABLED:
                        // Turning Wi-Fi off drops any postponed scan.
                        wifiStatus = false;
                        break;

                    default:
                        break;
                }
            }

            // The scan result ends a list scan by refreshing the list, or drives a quick search;
            // when neither flag is set, it is ignored.
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
                if(wifiScaning){ //正在搜索
                    wifiScaning = false;
                    resetConnectUi();
                    refreshWifiList();//更新Wifi列表
                }else if(wifiSearching){ //正在连接
                    WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    List<ScanResult> wifiList = wm.getScanResults();
                    Collections.sort(wifiList, new ScanResultLevelComparator());
                    for (ScanResult scanResult : wifiList) {
                        // Quick connect takes the first valid name, in comparator order, whose
                        // signal is at least -50 dBm. For example, a network at -45 qualifies and
                        // one at -60 does not.
                        if (isValidSsid(scanResult.SSID) && scanResult.level >= -50) {
                            ArrayList<String> ssidList = new ArrayList<String>();
                            ArrayList<String> bssidList = new ArrayList<String>();
                            ssidList.add(scanResult.SSID);
                            bssidList.add(scanResult.BSSID.toUpperCase());
                            // The list is reduced to that single network and row 0 is selected, so
                            // connectDevice picks it up as its target.
                            deviceAdapter.clear();
                            deviceAdapter.setData(ssidList, bssidList);
                            deviceAdapter.setSelectedPosition(0);
                            deviceAdapter.notifyDataSetChanged();
                            setTextValue(R.id.text_ufo_connect_quick_target,ssidList.get(0));
                            wifiSearching = false;
                            resetConnectUi();
                            connectDevice();
                            return;
                        }
                    }
                    // No candidate was found: wifiSearching is still true, so this starts another
                    // scan and the search repeats.
                    startWifiSearch();

                }
            }
        }
    }

    // ListView中某项被选中后的监听事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // Taps are ignored during Bluetooth discovery. Tapping the selected row again clears the
        // selection; any other row becomes the selection.
        if (BluetoothAdapter.getDefaultAdapter() != null && BluetoothAdapter.getDefaultAdapter().isDiscovering()) {
            return;
        }

        if(deviceAdapter.getSelectedPosition() == position){
            deviceAdapter.setSelectedPosition(-1);

        }else {
            deviceAdapter.setSelectedPosition(position);
        }

    }
}
