/*
 * Runs the main connection screen, where the user picks a radio type and a link (Bluetooth or
 * serial port), then picks a bonded or discovered Bluetooth device or a port and baud rate, and
 * connects through the ConnectionManager singleton. Widget listeners and the click handler write
 * the chosen type, mode and a "label|value" configuration string into that singleton. The
 * singleton's enabled flag then drives updateConnectionUi. Connection results come in through a
 * callback set in onResume and are posted to uiHandler, so button states change on the main
 * thread. Bluetooth discovery registers a receiver that merges found devices into the list by
 * address, and stopSearch unregisters it.
 */
package com.pellatec.georadio;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pellatec.connection.ConnectionManager;
import com.pellatec.connection.ConnectionMode;
import com.pellatec.connection.DeviceInfo;
import com.pellatec.connection.transport.ConnectionCallback;
import com.pellatec.base.SafeIntParser;
import com.pellatec.base.SelectableListAdapter;
import com.pellatec.base.widget.GeoDropDownSpinner;
import com.pellatec.base.widget.GeoRadioGroup;
import com.pellatec.service.StateRegistry;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

/**
 * Acts as its own listener for button clicks, device-list taps and mode-button changes, and each
 * handler dispatches on the view id or button id.
 */
public class MainActivity extends AppCompatActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, GeoRadioGroup.OnCheckedChangeListener {

    /**
     * Ids given to the two mode buttons in initRadioControls and matched in onCheckedChanged. They
     * are final with constant initialisers, which is what lets them serve as switch case labels.
     */
    private final int modeBluetooth = 0;
    private final int modeSerialPort = 1;
    /**
     * Holds either the bonded-device list or the discovered-device list, whichever was loaded
     * last. Labels are device names and values are addresses.
     */
    private SelectableListAdapter deviceAdapter = null;
    /**
     * Non-null only from the moment startSearch registers it until stopSearch unregisters it.
     * stopSearch tests for null so it never unregisters the same receiver twice, which would
     * throw.
     */
    private BroadcastReceiver discoveryReceiver = null;

    /**
     * Message codes read by uiHandler. The callback set in onResume posts msgDisconnected after a
     * successful connect, and msgReset after a failed connect or a dropped link.
     */
    private final int msgConnected = 0;
    private final int msgDisconnected = 1;
    private final int msgReset = 2;
    /**
     * A Handler built without a Looper binds to the thread that creates the activity, which is the
     * main thread, so connection callbacks from any thread end up touching views there.
     */
    private Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Reached after a successful connect. Search stays hidden and the settings button
                // becomes usable, which leads to the settings screen for the selected radio type.
                case msgDisconnected:
                    setVisibilityOf(R.id.btn_search, View.GONE);
                    setEnabledOf(R.id.btn_search, true);

                    setVisibilityOf(R.id.btn_setting, View.VISIBLE);
                    setEnabledOf(R.id.btn_setting, true);

                    break;
                case msgConnected:
                    setEnabledOf(R.id.btn_search, true);
                    break;
                // Restores the layout used before connecting. Search is shown only in Bluetooth
                // mode and settings is hidden. Stored states are cleared and the manager's enabled
                // flag is reset, so the next press of connect calls connect() again rather than
                // disconnect().
                case msgReset:
                    if (ConnectionManager.getInstance().getType() == ConnectionMode.BLUETOOTH) {
                        setVisibilityOf(R.id.btn_search, View.VISIBLE);
                        setEnabledOf(R.id.btn_search, true);
                        setTextOf(R.id.btn_search, getString(R.string.btn_search));
                    }
                    else {
                        setVisibilityOf(R.id.btn_search, View.GONE);
                    }

                    setVisibilityOf(R.id.btn_setting, View.GONE);
                    setEnabledOf(R.id.btn_setting, false);

                    updateConnectionUi(false);
                    StateRegistry.getInstance().clearStates();
                    ConnectionManager.getInstance().setEnabled(false);
                    break;
            }
        }
    };

    /**
     * The data string is stored in the bundle under messageDataKey, but handleMessage switches
     * only on what. Posting is skipped if uiHandler is null.
     */
    private void postMessage(int msgId, String data) {
        Message msg = new Message();
        msg.what = msgId;
        Bundle bundle = new Bundle();
        bundle.putString(messageDataKey, data);
        msg.setData(bundle);
        if (uiHandler != null) {
            uiHandler.sendMessage(msg);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The manager is initialised first because initRadioControls already calls setType and
        // setMode on it through the listeners.
        ConnectionManager.getInstance().setContext(this);

        initRadioControls();
        // Fills the serial controls before any click or mode handling can read their text.
        initSerialControls();

        findViewById(R.id.btn_connect).setOnClickListener(this);
        findViewById(R.id.btn_search).setOnClickListener(this);
        findViewById(R.id.button_Back).setOnClickListener(this);
        findViewById(R.id.btn_setting).setOnClickListener(this);

        // A row tap only changes the selection, through onItemClick; connecting reads that
        // selection later.
        final ListView listView = (ListView) findViewById(R.id.listview_bluetooth);
        deviceAdapter = new SelectableListAdapter(this);
        listView.setAdapter(deviceAdapter);
        listView.setOnItemClickListener(this);
    }

    private void initRadioControls() {
        final GeoRadioGroup modeGroup = (GeoRadioGroup) findViewById(R.id.geo_radiogroup_mode);
        modeGroup.setRowCount(2);
        modeGroup.clearAll();
        modeGroup.addButton(getString(R.string.label_bluetooth), modeBluetooth);
        modeGroup.addButton(getString(R.string.label_serial_port), modeSerialPort);
        modeGroup.setOnCheckedChangeListener(this);
        // The listener is set before checkById, so the starting serial-port mode goes through
        // onCheckedChanged just like a user choice.
        modeGroup.checkById(modeSerialPort);

        // The rest of the class compares the selected radio type with the literals 0 and 1 (in
        // onClick and updateConnectionUi), so these ids must stay 0 and 1.
        final int radioTypeId_Standard = 0;
        final int radioTypeId_Harxon = 1;
        GeoDropDownSpinner spinner = (GeoDropDownSpinner) findViewById(R.id.spinner_radio_type);
        spinner.addItem("Acme", radioTypeId_Standard);
        spinner.addItem("Harxon", radioTypeId_Harxon);
        spinner.setOnValueSelectedListener(new GeoDropDownSpinner.OnValueSelectedListener() {
            @Override
            public void onValueSelected(View view, String label, int value) {
                // Type 0 lets the user choose either link. Any other type forces serial-port mode
                // and locks the mode group, so that type is only ever configured over the serial
                // port.
                if (value == radioTypeId_Standard) {
                    modeGroup.setEnabled(true);

                    ConnectionManager.getInstance().setMode(radioTypeId_Standard);
                } else {
                    modeGroup.checkById(modeSerialPort);
                    modeGroup.setEnabled(false);
                    ConnectionManager.getInstance().setMode(radioTypeId_Harxon);
                }
            }
        });
    }

    /**
     * The only port entry is selected and disabled here. updateConnectionUi later sets its enabled
     * state from the connection flag.
     */
    private void initSerialControls() {
        GeoDropDownSpinner spinnerPort = (GeoDropDownSpinner) findViewById(R.id.spinner_serial_port);
        spinnerPort.addItem("ttyHSL0", 0);
        spinnerPort.selectById(0);
        spinnerPort.setEnabled(false);

        GeoDropDownSpinner spinnerPortBaud = (GeoDropDownSpinner) findViewById(R.id.spinner_serial_port_baud);
        // Each baud entry uses the rate itself as its id. toggleConnection reads the label text
        // rather than the id, so label and id must match; for example, "38400" with id 38400.
        spinnerPortBaud.addItem("9600", 9600);
        spinnerPortBaud.addItem("19200", 19200);
        spinnerPortBaud.addItem("38400", 38400);
        spinnerPortBaud.addItem("57600", 57600);
        spinnerPortBaud.addItem("115200", 115200);

        spinnerPortBaud.selectById(38400);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is replaced on every resume. Its callbacks only post messages, so it does
        // no view work on whatever thread calls it.
        ConnectionManager.getInstance().setStateListener(new ConnectionCallback() {
            @Override
            public void onConnectResult(boolean connected) {
                logDebug("------connectCallback ?=" + connected);
                if (connected) {
                    // A successful connect posts msgDisconnected, the code whose handler shows the
                    // settings button.
                    postMessage(msgDisconnected, "");
                } else {
                    postMessage(msgReset, "");
                }
            }

            @Override
            public void onDisconnected() {
                postMessage(msgReset, "");
            }
        });

        // When the activity comes back without a live connection, for example after the link
        // dropped while a settings screen was open, the controls are reset to the disconnected
        // layout.
        if (!ConnectionManager.getInstance().isConnected()) {
            postMessage(msgReset, "");
            updateConnectionUi(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Ending the process here means the singletons and any connection state do not outlive the
        // activity.
        System.exit(0);
    }

    @Override
    public void onCheckedChanged(View radio, String label, int id) {
        switch (id) {
            case modeBluetooth:
                setTextOf(R.id.label_title, getString(R.string.label_search_bluetooth_result));

                setVisibilityOf(R.id.layout_serial_port, View.GONE);
                setVisibilityOf(R.id.listview_bluetooth, View.VISIBLE);
                setVisibilityOf(R.id.btn_search, View.VISIBLE);

                setVisibilityOf(R.id.btn_setting, View.GONE);

                ConnectionManager.getInstance().setType(ConnectionMode.BLUETOOTH);

                setTextOf(R.id.btn_search, getString(R.string.btn_search));
                // The scan is cancelled before the bonded devices load, so a running scan does not
                // overwrite the bonded list with found devices.
                stopSearch();

                loadBondedDevices();
                break;
            case modeSerialPort:
                setTextOf(R.id.label_title, getString(R.string.label_serial_port_info));

                setVisibilityOf(R.id.layout_serial_port, View.VISIBLE);
                setVisibilityOf(R.id.listview_bluetooth, View.GONE);
                setVisibilityOf(R.id.btn_search, View.GONE);
                setVisibilityOf(R.id.btn_setting, View.GONE);

                ConnectionManager.getInstance().setType(ConnectionMode.COM);
                break;
        }

        final boolean isConnected = ConnectionManager.getInstance().isEnabled();
        updateConnectionUi(isConnected);
    }

    /**
     * Collects the devices from the ACTION_FOUND broadcasts of one scan. startSearch clears it at
     * the start of each scan.
     */
    private ArrayList<DeviceInfo> discoveredDevices = new ArrayList<DeviceInfo>();

    /**
     * Returns false and leaves the list unchanged when the device has no Bluetooth adapter.
     * Otherwise it shows the bonded devices in the set's iteration order and returns true. A
     * bonded device with no name is kept under a placeholder label, whereas discovery drops
     * nameless devices.
     */
    public boolean loadBondedDevices() {
        BluetoothAdapter myDevice = BluetoothAdapter.getDefaultAdapter();
        if (myDevice == null) {
            return false;
        }

        ArrayList<String> devices = new ArrayList<String>();
        ArrayList<String> keys = new ArrayList<String>();
        Set<BluetoothDevice> pairedDevices = myDevice.getBondedDevices();
        for (BluetoothDevice dev : pairedDevices) {
            String name = dev.getName();
            if (name == null || name.isEmpty()) {
                name = "Unknow Device";
            }
            String address = dev.getAddress();

            devices.add(name);
            keys.add(address);
        }

        deviceAdapter.setItems(devices, keys);

        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens the exit confirmation instead of finishing the activity. Returning
        // true consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void showExitDialog() {
        new AlertDialog.Builder(this).setMessage(R.string.toast_exit_app).setPositiveButton(R.string.btn_exit, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The link is closed before the process ends.
                ConnectionManager.getInstance().disconnect();

                System.exit(0);
            }
        }).setNegativeButton(R.string.btn_cancel, null).show();
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // 998 is the request code used when FunctionActivity is started from onClick. A result
        // code of 998 from that screen runs toggleConnection, which disconnects while the enabled
        // flag is set.
        if (reqCode == 998 && resultCode == 998) {
            toggleConnection();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_connect:
                toggleConnection();
                break;
            case R.id.button_Back:
                showExitDialog();
                break;
            case R.id.btn_search:
                // Search presses are ignored in serial-port mode.
                if (ConnectionManager.getInstance().getType() == ConnectionMode.BLUETOOTH) {
                    toggleSearch();
                }
                break;
            case R.id.btn_setting:
                // Settings open only with a live connection. Type 0 opens FunctionActivity and
                // waits for its result; type 1 opens its own settings screen with no result
                // expected.
                if (ConnectionManager.getInstance().isConnected()) {
                    GeoDropDownSpinner spinner_radio = (GeoDropDownSpinner) findViewById(R.id.spinner_radio_type);
                    int selected = spinner_radio.getSelectedId();
                    if (selected == 0) {
                        Intent main = new Intent(MainActivity.this, FunctionActivity.class);
                        startActivityForResult(main, 998);
                    } else if (selected == 1) {
                        Intent intent = new Intent(this, HarxonRadioSettingActivity.class);
                        startActivity(intent);
                    }
                }
                break;
        }
    }

    /**
     * Chooses between connecting and disconnecting from the enabled flag, not the real link state.
     * In Bluetooth mode, having no selection does nothing, and an adapter that is off is only
     * switched on, so the user presses connect again. A selected device gives "name|address". In
     * serial mode, the default selection gives "ttyHSL0|38400".
     */
    private void toggleConnection() {
        if (!ConnectionManager.getInstance().isEnabled()) {
            if (ConnectionManager.getInstance().getType() == ConnectionMode.BLUETOOTH) {
                int selectedIndex = deviceAdapter.getSelectedIndex();
                if (selectedIndex < 0) {
                    return;
                }

                BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
                if (!bluetooth.isEnabled()) {
                    bluetooth.enable();
                    return;
                }

                String devInfo = String.format(Locale.CHINESE, "%s|%s", deviceAdapter.getSelectedLabel(), deviceAdapter.getSelectedValue());
                ConnectionManager.getInstance().configure(devInfo);
            }

            if (ConnectionManager.getInstance().getType() == ConnectionMode.COM) {
                GeoDropDownSpinner spinnerPort = (GeoDropDownSpinner) findViewById(R.id.spinner_serial_port);
                GeoDropDownSpinner spinnerPortBaud = (GeoDropDownSpinner) findViewById(R.id.spinner_serial_port_baud);
                if (spinnerPort != null && spinnerPortBaud != null) {
                    String port = spinnerPort.getText();
                    // The baud label is parsed back into a number before it goes into the
                    // configuration string.
                    int baud = SafeIntParser.parseIntOrZero(spinnerPortBaud.getText());

                    String devInfo = String.format(Locale.CHINESE, "%s|%s", port, baud);
                    ConnectionManager.getInstance().configure(devInfo);
                }
            }

            // The connected flag is set right after connect() is called, whatever the outcome. A
            // failed connect or a later disconnect posts msgReset, which clears it again.
            ConnectionManager.getInstance().connect();
            // Because the flag is set right away, updateConnectionUi below already shows the
            // disconnect label before the connect result arrives.
            ConnectionManager.getInstance().setEnabled(true);
        }
        else {
            ConnectionManager.getInstance().disconnect();
            ConnectionManager.getInstance().setEnabled(false);
        }

        updateConnectionUi(ConnectionManager.getInstance().isEnabled());
    }

    /**
     * Locks the device, port, baud and type controls while connected, so the configuration cannot
     * change under a live link. The mode group is touched only for type 0, because for the other
     * type the spinner listener keeps it disabled.
     */
    private void updateConnectionUi(boolean isConnected) {
        GeoDropDownSpinner spinnerPort = (GeoDropDownSpinner) findViewById(R.id.spinner_serial_port);
        GeoDropDownSpinner spinnerPortBaud = (GeoDropDownSpinner) findViewById(R.id.spinner_serial_port_baud);
        GeoDropDownSpinner spinner_radio = (GeoDropDownSpinner) findViewById(R.id.spinner_radio_type);

        setEnabledOf(R.id.listview_bluetooth, !isConnected);
        setEnabledOf(R.id.btn_search, !isConnected);
        spinnerPort.setEnabled(!isConnected);
        spinnerPortBaud.setEnabled(!isConnected);
        spinner_radio.setEnabled(!isConnected);

        if (spinner_radio.getSelectedId() == 0) {
            setRadioGroupEnabled(isConnected ? false : true);
        }

        setTextOf(R.id.btn_connect, isConnected ? getString(R.string.btn_disconnect) : getString(R.string.btn_connect));
    }

    /**
     * Checks its guards in order: the adapter exists, the location permission is granted and a
     * location provider is on, then the adapter is on. Android requires location access before it
     * delivers Bluetooth scan results. While a scan runs, connect, the mode group and the type
     * spinner are disabled so the configuration cannot change mid-scan.
     */
    private void toggleSearch() {
        BluetoothAdapter myDevice = BluetoothAdapter.getDefaultAdapter();
        if (myDevice == null) {
            return;
        }

        if (!checkLocationPermission()) {
            showToast(getString(R.string.toast_location_permission_error));
            return;
        }

        // enable() only starts switching the adapter on, so the user presses search again once
        // Bluetooth is up.
        if (!myDevice.isEnabled()) {
            myDevice.enable();
            return;
        }

        // A second press during a scan stops it and restores the same controls that the
        // discovery-finished branch restores.
        if (myDevice.isDiscovering()) {
            stopSearch();
            setTextOf(R.id.btn_search, "搜索");
            setEnabledOf(R.id.btn_connect, true);
            setRadioGroupEnabled(true);
            setRadioTypeEnabled(true);
        } else {
            startSearch();
            setTextOf(R.id.btn_search, "停止");
            setEnabledOf(R.id.btn_connect, false);
            setRadioGroupEnabled(false);
            setRadioTypeEnabled(false);
        }
    }

    /**
     * Clears old results and the selection before scanning, so a selected index from the previous
     * list cannot point into the new one. The receiver is registered before startDiscovery so that
     * the earliest broadcasts are delivered.
     */
    private void startSearch() {
        BluetoothAdapter myDevice = BluetoothAdapter.getDefaultAdapter();
        if (myDevice == null) {
            return;
        }

        // While the adapter is off, this only starts enabling it and no scan is started.
        if (!myDevice.isEnabled()) {
            myDevice.enable();
        } else if (!myDevice.isDiscovering()) {
            discoveredDevices.clear();
            deviceAdapter.setSelectedIndex(-1);

            discoveryReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {    // 当搜索到新设备或搜索完成时发送广播
                    logDebug("---------mBluetoothReceiver------onReceive...");

                    String action = intent.getAction();
                    if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                        DeviceInfo newDev = new DeviceInfo();
                        newDev.name = device.getName();
                        // A device without a name is skipped entirely and never reaches the list.
                        if (newDev.name == null || newDev.name.equals("")) { // 保证设备有名字才显示到适配器的ListView控件中
                            newDev.name = "Unknow Device";
                            return;
                        }
                        newDev.address = device.getAddress();
                        boolean existing = false;
                        // A device with an address already listed replaces that entry in place and
                        // keeps its position; a new address is appended. Both label and key lists
                        // are then rebuilt from the whole collection, so the adapter always
                        // mirrors discoveredDevices.
                        for (int i = discoveredDevices.size() - 1; i >= 0; --i) {
                            if (newDev.address.compareTo(discoveredDevices.get(i).address) == 0) {
                                existing = true;
                                discoveredDevices.set(i, newDev);
                                break;
                            }
                        }

                        if (!existing) {
                            discoveredDevices.add(newDev);
                        }

                        ArrayList<String> devices = new ArrayList<String>();
                        ArrayList<String> keys = new ArrayList<String>();
                        for (int i = 0; i < discoveredDevices.size(); i++) {
                            DeviceInfo dev = discoveredDevices.get(i);
                            devices.add(dev.name);
                            keys.add(dev.address);
                        }

                        deviceAdapter.setItems(devices, keys);
                    } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {// 搜索完成
                        logDebug("----finish Discovery...");
                        stopSearch();
                        setTextOf(R.id.btn_search, getString(R.string.btn_search));
                        setEnabledOf(R.id.btn_connect, true);
                        setRadioGroupEnabled(true);
                        setRadioTypeEnabled(true);
                    }
                }
            };

            IntentFilter discoveryFilter = new IntentFilter();
            discoveryFilter.addAction(BluetoothDevice.ACTION_FOUND);
            discoveryFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            // Broadcasts with these last three actions match neither branch in onReceive and
            // change nothing.
            discoveryFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            discoveryFilter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
            discoveryFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            registerReceiver(discoveryReceiver, discoveryFilter);

            myDevice.startDiscovery();
            logDebug("----startDiscovery...");
        }
    }

    /**
     * Cancels any scan in progress. The receiver is unregistered only while the manager's enabled
     * flag is false; otherwise it stays registered and discoveryReceiver keeps pointing to it.
     */
    private void stopSearch() {
        logDebug("--------StopSearchBluetooth");
        BluetoothAdapter myDevice = BluetoothAdapter.getDefaultAdapter();
        if (myDevice == null) {
            return;
        }

        if (myDevice.isDiscovering()) {
            myDevice.cancelDiscovery();
        }

        if (!ConnectionManager.getInstance().isEnabled() && discoveryReceiver != null) {
            unregisterReceiver(discoveryReceiver);
            discoveryReceiver = null;
        }
    }

    /**
     * 778 is matched in onRequestPermissionsResult. onActivityResult has no case for 779, so after
     * returning from the location settings the user presses search again.
     */
    private final int locationPermissionRequestCode = 778;
    private final int locationSettingsRequestCode = 779;
    /**
     * Below API 23 this returns true at once, since permissions are granted at install time. On 23
     * and above a missing permission starts an asynchronous request and returns false; the answer
     * arrives in onRequestPermissionsResult, which retries toggleSearch. Above API 23 a location
     * provider must also be on, otherwise the location settings screen opens and false is
     * returned.
     */
    private boolean checkLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (android.support.v4.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {

                android.support.v4.app.ActivityCompat.requestPermissions(this,
                        new String[]
                                {android.Manifest.permission.ACCESS_FINE_LOCATION},
                        locationPermissionRequestCode);
                return false;
            }

            if (Build.VERSION.SDK_INT > 23) {
                boolean isGPSEnabled = isLocationEnabled();
                if (!isGPSEnabled) {
                    Intent locationSettingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    this.startActivityForResult(locationSettingsIntent, locationSettingsRequestCode);

                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Either the GPS provider or the network provider being enabled counts as location being on.
     */
    private boolean isLocationEnabled() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gpsStatus = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkStatus = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        if (gpsStatus || networkStatus) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Only one permission was requested, so only the first entry is checked. A grant
            // retries the search at once; a denial offers a shortcut to this app's details page in
            // the system settings.
            case locationPermissionRequestCode: {
                // If request is cancelled, the result arrays are empty.
                if (permissions.length > 0 && permissions[0].equals(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        toggleSearch();
                    } else {
                        // Permission denied: offer to open the app's settings page
                        new AlertDialog.Builder(this)
                                .setMessage("请允许位置信息权限")
                                .setPositiveButton("设置",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                // A "package:" URI with this app's package name
                                                // targets the app's own details page.
                                                Uri packageURI = Uri.parse("package:" + getPackageName());
                                                Intent intent = new Intent(
                                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                                        packageURI);
                                                startActivity(intent);
                                            }
                                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
                    }
                }
                return;
            }
        }
    }

    /**
     * Taps are ignored while a scan runs, because the list is being rewritten. Tapping the
     * selected row again clears the selection, after which connect does nothing in Bluetooth mode.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BluetoothAdapter myDevice = BluetoothAdapter.getDefaultAdapter();
        if (myDevice.isDiscovering()) {
            return;
        }

        if (deviceAdapter.getSelectedIndex() == position) {
            deviceAdapter.setSelectedIndex(-1);
        }
        else  {
            deviceAdapter.setSelectedIndex(position);
        }
    }

    private void setRadioGroupEnabled(boolean enabled) {
        GeoRadioGroup modeGroup = (GeoRadioGroup) findViewById(R.id.geo_radiogroup_mode);
        modeGroup.setEnabled(enabled);
    }

    private void setRadioTypeEnabled(boolean enabled) {
        GeoDropDownSpinner spinner = (GeoDropDownSpinner) findViewById(R.id.spinner_radio_type);
        spinner.setEnabled(enabled);
    }

    /**
     * This helper and the two after it skip ids that have no view in the current layout.
     */
    private void setTextOf(int viewId, String textContent) {
        TextView textView = (TextView) findViewById(viewId);
        if (textView != null) {
            textView.setText(textContent);
        }
    }

    private void setVisibilityOf(int viewId, int visibility) {
        View view = findViewById(viewId);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    private void setEnabledOf(int viewId, boolean isEnabled) {
        View view = findViewById(viewId);
        if (view != null) {
            view.setEnabled(isEnabled);
        }
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Bundle key under which postMessage stores its data string.
     */
    private final String messageDataKey = "io_data";

    private void logDebug(String message) {
    }
}
