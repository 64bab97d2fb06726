/*
 * Lets the user find, connect and test a BLE receiver device. onCreate checks BLE support, asks
 * the system to enable Bluetooth, wires the buttons and lists, and shows the saved device in
 * position 0 if there is one. Search clears the list and starts an LE scan through
 * BluetoothLeScanCallback. Connect stops the scan, then either closes a ready connection or saves
 * and opens the selected device. The shared ReceiverDevice instance reports back through events:
 * SwitchEvent for connect results, RefreshEvent for closing, and FloatEvent for values appended to
 * the log.
 */
package com.pellatec.device.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import app.event.FloatEvent;
import app.event.RefreshEvent;
import app.event.SwitchEvent;
import app.gnss.command.DisplayItem;
import app.gnss.command.DisplayItemAdapter;
import app.gnss.command.ReceiverDevice;

import com.pellatec.base.GeoEventBaseActivity;
import com.pellatec.base.StringFormatter;
import com.pellatec.surpad.config.GpsSettings;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

public class LaicaBluetoothActivity extends GeoEventBaseActivity implements View.OnClickListener {

    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothAdapter.LeScanCallback scanCallback;

    /**
     * Backing list of the device adapter; cleared on each search and seeded with the saved device
     * in onCreate.
     */
    DisplayItemAdapter deviceAdapter = null;
    ArrayList<DisplayItem> devices = new ArrayList<DisplayItem>();

    private ArrayAdapter<String> logAdapter;
    private ArrayList<String> logLines = new ArrayList<String>();
    ListView deviceListView = null;
    /**
     * Set in onCreate from ReceiverDevice.getInstance, and stays null when onCreate leaves early
     * because BLE is missing.
     */
    ReceiverDevice bleConnector = null;


    /**
     * update buttons enabled
     */
    private void updateButtons(boolean connected) {
        setViewEnabled(R.id.button_Search, !connected);
        setViewEnabled(R.id.button_debug, connected);
        if (connected) {
            setTextValue(R.id.button_Connect, getString(R.string.button_disconnect));
        } else {
            setTextValue(R.id.button_Connect, getString(R.string.button_connect));
        }
    }


    private void createScanCallback(){
        scanCallback = new BluetoothLeScanCallback(this);
    }


    private void initDeviceList() {
        ListView listView = (ListView) findViewById(R.id.bluetooth_device_list);
        deviceAdapter = new DisplayItemAdapter(this, devices,
                R.layout.header_details, new String[]{"Device Name", "Device Address"},
                new int[]{R.id.textView_Label, R.id.textView_Value});
        listView.setAdapter(deviceAdapter);
        listView.setOnItemClickListener(new BluetoothDeviceClickListener(this));

        ListView logListView = (ListView) findViewById(R.id.listView_DataList);
        logAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, logLines);
        logListView.setAdapter(logAdapter);
    }

    /**
     * 已连接时断开；否则保存并连接所选设备。
     * */
    private void connectSelectedDevice() {
        // isReady decides between closing and opening, so the Connect button also serves as
        // disconnect.
        if (bleConnector.isReady()) {
            //断开设备
            bleConnector.close();
            return;
        }
        int position = deviceAdapter.getSelectedPosition();
        // Covers the case where no row is selected, for example position -1, and stale positions
        // after the list shrinks.
        if (position < 0 || position >= devices.size()) {
            return;
        }
        DisplayItem device = devices.get(position);
        // The device is configured as "name|address", so name TS with address AA:BB gives
        // "TS|AA:BB".
        String info = StringFormatter.format("%s|%s", device.label, device.value);
        bleConnector.configure(info);
        GpsSettings.getInstance().setLaicaDeviceName(device.label);
        GpsSettings.getInstance().setLaicaDeviceAddress(device.value);
        // The device is saved before opening so that the next launch shows it even if this
        // connection fails.
        GpsSettings.getInstance().save();
        bleConnector.open();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_Search:
                // Old results are cleared before a new scan so devices found earlier do not remain
                // listed.
                devices.clear();
                deviceAdapter.notifyDataSetChanged();
                if (bluetoothAdapter != null) {
                    bluetoothAdapter.startLeScan(scanCallback);
                }
                break;
            case R.id.button_Clear:
                logLines.clear();
                logAdapter.notifyDataSetChanged();
                break;
            case R.id.button_Connect:
                if (bluetoothAdapter != null) {
                    // The scan is stopped before connecting.
                    bluetoothAdapter.stopLeScan(scanCallback);
                }
                connectSelectedDevice();//选取设备后连接蓝牙
                break;
            case R.id.button_debug:
                // 之前有输出，停止输出
                if (bleConnector.isConnected()) {
                    bleConnector.stopSignal();
                } else {
                    bleConnector.startTest();
                }
                // isConnected is read again after the toggle so that the label follows the state
                // stopSignal or startTest left behind.
                if (bleConnector.isConnected()) {
                    setTextValue(R.id.button_debug, getString(R.string.button_stop));
                } else {
                    setTextValue(R.id.button_debug, getString(R.string.button_test));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        // The null check covers an onCreate that finished early before bleConnector was set.
        if( bleConnector != null && bleConnector.isConnected()){
            bleConnector.stopSignal();//先停止输出，再退出
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // scanCallback is null when onCreate returned before createScanCallback ran.
        if (bluetoothAdapter != null && scanCallback != null) {
            bluetoothAdapter.stopLeScan(scanCallback);
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_laica_bluetooth_connect);

        // Without BLE the screen closes before any view is wired.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, "Error:ble not supported!", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        // Setup continues after the enable request, whether or not Bluetooth is turned on.
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, 1);
        }

        ((Button) findViewById(R.id.button_Search)).setOnClickListener(this);//搜索
        ((Button) findViewById(R.id.button_debug)).setOnClickListener(this);
        ((Button) findViewById(R.id.button_Clear)).setOnClickListener(this);
        ((Button) findViewById(R.id.button_Connect)).setOnClickListener(this);

        initDeviceList();//初始化设备列表
        createScanCallback();


        bleConnector = ReceiverDevice.getInstance(this);
        String totalStationMake = GpsSettings.getInstance().getLaicaDeviceName();
        String mac = GpsSettings.getInstance().getLaicaDeviceAddress();
        // An empty address means no device was saved. A saved one is selected at position 0 so
        // Connect works without a search.
        if (!mac.isEmpty()) {
            DisplayItem device = new DisplayItem();
            device.label = totalStationMake;
            device.value = mac;
            devices.add(device);
            deviceAdapter.notifyDataSetChanged();
            deviceAdapter.setSelectedPosition(0);
        }

        // The buttons start out matching the current connection state.
        updateButtons(bleConnector.isReady());
    }


    public void onEventMainThread(SwitchEvent event) {
        if (event == null) {
            return;
        }
        // An enabled event means the connection succeeded; a disabled one means it failed. The
        // buttons follow either way.
        if (event.getEnabled()) {
            Toast.makeText(this, R.string.toast_connect_success, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, R.string.toast_connection_failed, Toast.LENGTH_SHORT).show();
        }
        updateButtons(event.getEnabled());
    }

    public void onEventMainThread(RefreshEvent event) {
        if (event == null) {
            return;
        }
        // A refresh event is treated as the connection having closed.
        Toast.makeText(this, R.string.toast_connect_close_succeed, Toast.LENGTH_SHORT).show();
        updateButtons(false);
    }

    public void onEventMainThread(FloatEvent event) {
        if (event == null) {
            return;
        }
        // Values are logged to three decimals, so 1.23456 becomes "value = 1.235".
        String line = StringFormatter.format("value = %.3f", event.getValue());
        logLines.add(line);
        logAdapter.notifyDataSetChanged();
    }
}
