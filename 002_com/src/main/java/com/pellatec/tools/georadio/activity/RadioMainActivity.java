/*
 * Lets the user connect to and disconnect from a radio over Bluetooth or a serial port, through
 * the shared ConnectionManager singleton, and opens a settings screen for the chosen radio type
 * while a link is open. onCreate fills the mode, radio-type, port and baud selectors and wires the
 * click listeners. The search button runs toggleSearch, which checks location access and then
 * starts or stops discovery through a registered BroadcastReceiver. The connect button runs
 * connectOrDisconnect, which passes a "label|value" string to configure before connect.
 * updateConnectionState then locks or unlocks the controls from the manager's isConnected.
 */
package com.pellatec.tools.georadio.activity;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import app.gnss.command.DisplayItem;
import app.gnss.command.SourceType;
import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoUtils;
import com.pellatec.base.custom.TextListAdapter;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.base.widget.GeoTextViewLayoutSelectEdit;
import com.pellatec.tools.comm.link.ConnectionManager;
import com.pellatec.ufopad.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

public class RadioMainActivity extends GeoBaseActivity implements OnClickListener, OnItemClickListener {
	/**
	 * Passed to requestPermissions and matched again in onRequestPermissionsResult.
	 */
	private final int REQUEST_LOCATION_PERMISSION = 778;
	/**
	 * Used when opening the location settings screen; onActivityResult does not act on this code,
	 * so after returning the user presses search again.
	 */
	private final int REQUEST_LOCATION_SETTINGS = 779;
	/**
	 * Ids of the mode selector items; the serial-port item is only added when
	 * AppUtils.debugEnabled is set.
	 */
	private final int MODE_BLUETOOTH = 0;
	private final int MODE_SERIAL_PORT = 1;
	TextListAdapter deviceAdapter = null;
	private BroadcastReceiver discoveryReceiver = null;
	private Dialog progressDialog;
	/**
	 * Ids of the radio-type selector items, checked in onClick to choose the settings screen and
	 * in updateConnectionState.
	 */
	private final int RADIO_TYPE_GEOELECTRON = 0;
	private final int RADIO_TYPE_HARXON = 1;
	/**
	 * Posted by onResume whenever no link is open.
	 */
	private final int MSG_DISCONNECTED = 2;
	private Handler messageHandler = new RadioMainHandler(this);
	/**
	 * Bundle key under which sendMessage stores its string.
	 */
	private final String ioDataKey = "io_data";
	/**
	 * Emptied at the start of every discovery run.
	 */
	ArrayList<DisplayItem> foundDevices = new ArrayList<DisplayItem>();
	private boolean discoveryStarted = false;
	private boolean permissionRequested = false;
	private int state = 0;
	
	@Override
	public void finish() {
		// Leaving the screen always closes the shared connection, even one opened on an earlier
		// visit.
		ConnectionManager.getInstance().disconnect();
		super.finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 998 is both the request code given when FunctionActivity is started and the result code
		// expected back. When it matches, the link is toggled, so if it is still open it gets
		// closed here.
		if (requestCode == 998  && resultCode == 998) {
			connectOrDisconnect();
		} 
	}

	/**
	 * Connect to a device or disconnect from a
	 * device.
	 */
	private void connectOrDisconnect() {
		// Acts as a toggle: an open link is closed, otherwise the selected device or port is
		// configured and opened.
		if (!ConnectionManager.getInstance().isConnected()) {
			if (ConnectionManager.getInstance().getConnectType() == SourceType.BLUETOOTH) {
				// -1 means no row is selected, the value onItemClick and startDiscovery set when
				// clearing.
				int selectedIndex = deviceAdapter.getSelectedPosition();
				if (selectedIndex < 0) { //no items selected
					return;
				}
				
				// enable() only starts switching the adapter on, so nothing is connected and the
				// user presses connect again.
				if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
					BluetoothAdapter.getDefaultAdapter().enable();
					return;
				}
				
				// A running scan is cancelled before connecting, as Android advises, because
				// discovery slows connections.
				if (BluetoothAdapter.getDefaultAdapter().isDiscovering()) {
					BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
				}
				
				showProgressDialog(true);
				
				// Gives "name|address" for the selected row, since refreshBondedDevices fills the
				// adapter's labels with device names and its values with addresses.
				String data = String.format(Locale.CHINESE, "%s|%s", deviceAdapter.getSelectedLabel(), deviceAdapter.getSelectedValue());
				ConnectionManager.getInstance().configure(data);
			} 
			
			// A separate check rather than an else. If the type is neither BLUETOOTH nor COM,
			// connect still runs below with no new configure call.
			if (ConnectionManager.getInstance().getConnectType() == SourceType.COM) {
				GeoTextViewLayoutSelect selector = (GeoTextViewLayoutSelect) findViewById(R.id.spinner_serial_port);
				GeoTextViewLayoutSelectEdit selectPortBaud = (GeoTextViewLayoutSelectEdit) findViewById(R.id.spinner_serial_port_baud);
				if (selector != null && selectPortBaud != null) {
					String serial_port = selector.getText();
					// The baud comes from the editable field's text, so a typed value not in the
					// option list is passed on as well.
					int baud = GeoUtils.parseIntSafe(selectPortBaud.getText());
					
					// For example, port ttyHSL1 at 38400 gives "ttyHSL1|38400"; %s prints the int
					// with no grouping, so the locale does not change it.
					String data = String.format(Locale.CHINESE, "%s|%s",serial_port, baud);
					ConnectionManager.getInstance().configure(data);
				}
			}
			
			// The controls are updated from isConnected read right after these calls.
			ConnectionManager.getInstance().connect();
			ConnectionManager.getInstance().setEnabled(true);
		} else {
			ConnectionManager.getInstance().disconnect();
			ConnectionManager.getInstance().setEnabled(false);
		}
		
		updateConnectionState(ConnectionManager.getInstance().isConnected());
	}
	
	/**
	 * Toggle the search of Bluetooth devices.
	 */
	private void toggleSearch() {
		// Devices with no Bluetooth hardware return null here, and search then does nothing.
		if (BluetoothAdapter.getDefaultAdapter() == null)
			return;
		
		// checkLocationPermission may itself open a permission request or the location settings
		// screen before returning false.
		if (!checkLocationPermission()) {
			showToast(getString(R.string.toast_location_permission_error));
			return;
		}
		
		// enable() only starts switching the adapter on, so the user presses search again once
		// Bluetooth is up.
		if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
			BluetoothAdapter.getDefaultAdapter().enable();
			return;
		}

		// While scanning, connect, mode and radio type are locked; the search button shows Stop
		// and is pressed again to end the scan.
		boolean discovery = BluetoothAdapter.getDefaultAdapter().isDiscovering();
		if (discovery) {
			stopDiscovery();
			
			setTextValue(R.id.btn_search, getString(R.string.button_search));
			setViewEnabled(R.id.btn_connect, true);
			setModeEnabled(true);
			setRadioTypeEnabled(true);
		} else {
			startDiscovery();
			
			setTextValue(R.id.btn_search, getString(R.string.button_stop));
			setViewEnabled(R.id.btn_connect, false);
			setModeEnabled(false);
			setRadioTypeEnabled(false);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        case R.id.btn_connect:
        	connectOrDisconnect();
        	break;
            
        case R.id.btn_search:
        	// Search only applies in Bluetooth mode.
        	if (ConnectionManager.getInstance().getConnectType() == SourceType.BLUETOOTH) {
				toggleSearch();
			}
            
            break;
        case R.id.btn_setting: {
        	// Settings open only while connected. A Geoelectron radio opens FunctionActivity for a
        	// result (see onActivityResult), while Harxon opens its screen without one.
        	if (ConnectionManager.getInstance().isConnected()) {
        		GeoTextViewLayoutSelect spinner_radio_type = (GeoTextViewLayoutSelect) findViewById(R.id.spinner_radio_type);
        		if (spinner_radio_type.getSelectedId() == RADIO_TYPE_GEOELECTRON) {
        			Intent intent = new Intent(this, FunctionActivity.class);
                	startActivityForResult(intent, 998);
        		} else if (spinner_radio_type.getSelectedId() == RADIO_TYPE_HARXON) {
        			Intent intent = new Intent(this, HarxonRadioSettingActivity.class);
        			startActivity(intent);
        		}
        	}
        	break;
        }
        default:
            break;
        }
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// The selection is frozen while a scan runs.
		if (BluetoothAdapter.getDefaultAdapter().isDiscovering())
			return;
		
		// Tapping the selected row again clears the selection.
		if (deviceAdapter.getSelectedPosition() == pos) {
			deviceAdapter.setSelectedPosition(-1);
		} else {
			deviceAdapter.setSelectedPosition(pos);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_radio_main);
		
		// Set before anything else uses the manager on this screen.
		ConnectionManager.getInstance().setContext(this);
		
		ListView listView = (ListView)findViewById(R.id.listview_bluetooth);
		deviceAdapter = new TextListAdapter(this);
		listView.setAdapter(deviceAdapter);
		
		initRadioModeSelectors();
		initSerialPortSettings();
		
		findViewById(R.id.btn_connect).setOnClickListener(this);
		findViewById(R.id.btn_search).setOnClickListener(this);
		findViewById(R.id.btn_setting).setOnClickListener(this);
		listView.setOnItemClickListener(this);
		setClickListener(R.id.button_ufo_back, new RadioMainCloseListener(this));
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,	int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_LOCATION_PERMISSION) {
			// Only the first requested permission is checked, which is the only one
			// checkLocationPermission asks for.
			if (permissions.length > 0 && permissions[0].equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
					// Once the permission is granted, the search goes on through toggleSearch.
					toggleSearch();
				} else {
					// On denial, a dialog offers a settings button or cancel.
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage(R.string.msg_permission_location);
					builder.setPositiveButton(R.string.button_setting, new SettingsDialogListener(this));
					builder.setNegativeButton(R.string.button_cancel, new NoOpDialogListener(this));
					builder.show();
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// A new callback is installed on each resume.
		ConnectionManager.getInstance().setConnectCallback(new RadioMainStateListener(this));
		if (!ConnectionManager.getInstance().isConnected()) {
			// When no link is open, MSG_DISCONNECTED is posted with an empty string and the
			// controls are unlocked.
			sendMessage(MSG_DISCONNECTED, "");
			updateConnectionState(false);
		} 
	}

	@Override
	protected void onDestroy() {
		// The receiver can still be registered here, because stopDiscovery keeps it while
		// connected.
		if (discoveryReceiver != null) {
			unregisterReceiver(discoveryReceiver);
			discoveryReceiver = null;
		}
		super.onDestroy();
	}

	/**
	 * Start the discovery of Bluetooth devices.
	 */
	private void startDiscovery() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null)
			return;

		// While the adapter is off, this only starts enabling it and no scan is started.
		if (!adapter.isEnabled()) {
			adapter.enable();
			return;
		}

		if (adapter.isDiscovering()) {
			return;
		}

		// Earlier results and the selection are cleared so a stale row cannot be connected after
		// the new scan.
		foundDevices.clear();
		deviceAdapter.setSelectedPosition(-1);
		
		discoveryReceiver = new BluetoothDiscoveryReceiver(this);

		IntentFilter filter = new IntentFilter();
		// Besides found devices and scan end, bond, scan-mode and adapter-state changes reach the
		// same receiver.
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		registerReceiver(discoveryReceiver, filter);

		// The boolean result of startDiscovery is not checked.
		adapter.startDiscovery();
		discoveryStarted = false;
	}

	/**
	 * Stop the discovery of Bluetooth devices.
	 */
	final void stopDiscovery() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null)
			return;

		if (adapter.isDiscovering()) {
			adapter.cancelDiscovery();
		}
		
		// While a link is open, the receiver stays registered and is removed later by onDestroy.
		if (ConnectionManager.getInstance().isConnected()) {
			return;
		}

		if (discoveryReceiver != null) {
			unregisterReceiver(discoveryReceiver);
			discoveryReceiver = null;
		}
	}
	
	/**
	 * Check location permission.
	 * @return true if location access is available, else false.
	 */
	private boolean checkLocationPermission() {
		// Before Android 6 there are no runtime permissions, so the grant from install is enough.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}

		// When the grant is missing, it is requested and false is returned. The answer arrives in
		// onRequestPermissionsResult, which calls toggleSearch again on success.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			String[] permissions = { Manifest.permission.ACCESS_FINE_LOCATION };
			ActivityCompat.requestPermissions(this, permissions, REQUEST_LOCATION_PERMISSION);
			return false;
		}

		// The check is strictly above M, so on Android 6 itself the location-services switch is
		// not checked.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && !isLocationEnabled()) {
			Intent locationSettings = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startActivityForResult(locationSettings, REQUEST_LOCATION_SETTINGS);
			return false;
		}

		return true;
	}
	
	/**
	 * Initialize radio mode selectors.
	 */
	private void initRadioModeSelectors() {
		GeoTextViewLayoutSelect spinner_mode = (GeoTextViewLayoutSelect) findViewById(R.id.geo_radiogroup_mode);
		// Cleared first so the items are not added twice if the layout keeps earlier entries.
		spinner_mode.clear();
		spinner_mode.addItemWithId(getString(R.string.device_connect_type_bluetooth), MODE_BLUETOOTH);
		if (AppUtils.debugEnabled) {
			spinner_mode.addItemWithId(getString(R.string.device_connect_type_serial_port), MODE_SERIAL_PORT);
		}
		spinner_mode.setOnItemSelectListener(new RadioMainSelectListener(this));
		spinner_mode.selectById(MODE_BLUETOOTH);
		
		GeoTextViewLayoutSelect spinner_radio_type = (GeoTextViewLayoutSelect) findViewById(R.id.spinner_radio_type);
		spinner_radio_type.addItemWithId("Geoelectron", RADIO_TYPE_GEOELECTRON);
		spinner_radio_type.addItemWithId("Harxon", RADIO_TYPE_HARXON);
		// The radio-type listener is given the mode selector so it can act on it when the type
		// changes.
		spinner_radio_type.setOnItemSelectListener(new RadioMainModeListener(this, spinner_mode));
		spinner_radio_type.selectById(RADIO_TYPE_GEOELECTRON);
	}
	
	/**
	 * Initialize serial port settings.
	 */
	private void initSerialPortSettings() {
		GeoTextViewLayoutSelect spinner_serial_port = (GeoTextViewLayoutSelect) findViewById(R.id.spinner_serial_port);
		// Port names carry ids 0 to 3, and id 0 is selected by default.
		spinner_serial_port.addItemWithId("ttyHSL0", 0);
		spinner_serial_port.addItemWithId("ttyHSL1", 1);
		spinner_serial_port.addItemWithId("ttyHSL2", 2);
		spinner_serial_port.addItemWithId("ttyHSL3", 3);
		spinner_serial_port.selectById(0);
		
		GeoTextViewLayoutSelectEdit spinner_serial_port_baud = (GeoTextViewLayoutSelectEdit) findViewById(R.id.spinner_serial_port_baud);
		spinner_serial_port_baud.addOption("9600", 9600);
		spinner_serial_port_baud.addOption("19200", 19200);
		spinner_serial_port_baud.addOption("38400", 38400);
		spinner_serial_port_baud.addOption("57600", 57600);
		spinner_serial_port_baud.addOption("115200", 115200);
		// The default baud is set as text, the form connectOrDisconnect parses back.
		spinner_serial_port_baud.setValue("38400");
	}
	
	private boolean isLocationEnabled() {
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		boolean isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		// Either the GPS or the network provider is enough to count as enabled.
		return isGpsEnabled || isNetworkEnabled;
	}
	
	/**
	 * Refresh the list of bonded devices.
	 * @return true if operation was successful, else false.
	 */
    public boolean refreshBondedDevices() {
    	BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null)
			return false;
		
		// Returns false if called before onCreate has built the adapter.
		if (deviceAdapter == null) {
			return false;
		}
		
		ArrayList<String> tmp_deviceAdapter = new ArrayList<String>();
		ArrayList<String> tmp_addressList = new ArrayList<String>();
		
		Set<BluetoothDevice> bondedDevices = adapter.getBondedDevices();
		Iterator<BluetoothDevice> iterator = bondedDevices.iterator();
		while (iterator.hasNext()) {
			BluetoothDevice device = iterator.next();
			String name = device.getName();
			// Devices with a null or empty name get the unknown-device label but keep their
			// address.
			if (name == null || name.isEmpty()) {
				name = getString(R.string.label_unknown_device);
			}
			
			String address = device.getAddress();
			
			tmp_deviceAdapter.add(name);
			tmp_addressList.add(address);
		}
		
		// Both lists are parallel, so index i gives the name and the address of the same device.
		deviceAdapter.setData(tmp_deviceAdapter, tmp_addressList);
		
		return true;
    }
    
    void setRadioTypeEnabled(boolean enabled) {
		GeoTextViewLayoutSelect radioTypeSelect = (GeoTextViewLayoutSelect) findViewById(R.id.spinner_radio_type);
		radioTypeSelect.setEnabled(enabled);
	}
	
	/**
	 * Show progress dialog.
	 * @param enable true to show progress dialog, false to dismiss dialog.
	 */
	void showProgressDialog(boolean enable) {
		if (enable) {
			// Created once and then reused for later calls.
			if (progressDialog == null) {
				progressDialog = new Dialog(this, R.style.new_circle_progress);
			    // Touching outside the dialog dismisses it, so the user can hide it while a
			    // connect is pending.
			    progressDialog.setCanceledOnTouchOutside(true);
			    progressDialog.setContentView(R.layout.layout_progresspar_bluetooth_connect); 
			}

			// Prevents showing the same dialog twice.
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
		} else if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
	
	void setModeEnabled(boolean enabled) {
		GeoTextViewLayoutSelect radioTypeSelect = (GeoTextViewLayoutSelect) findViewById(R.id.geo_radiogroup_mode);
		radioTypeSelect.setEnabled(enabled);
	}
	
	void sendMessage(int what, String str) {
		Message msg = new Message();
		msg.what = what;
		Bundle data = new Bundle();
        data.putString(ioDataKey, str);
        msg.setData(data);
        // Guards against a cleared handler; the message is then dropped.
        if (messageHandler != null) {
        	messageHandler.sendMessage(msg);
        }
	}
	
	/**
	 * Update connection state.
	 * @param connected true if the connection is open.
	 */
	void updateConnectionState(boolean connected) {
		GeoTextViewLayoutSelect serialPorSelect = (GeoTextViewLayoutSelect) findViewById(R.id.spinner_serial_port);
		GeoTextViewLayoutSelectEdit serialPortBaudEdit = (GeoTextViewLayoutSelectEdit) findViewById(R.id.spinner_serial_port_baud);
		GeoTextViewLayoutSelect radioTypeSelect = (GeoTextViewLayoutSelect) findViewById(R.id.spinner_radio_type);
		
		// While connected, the device list, search, port, baud and radio type are locked so the
		// link's settings cannot change underneath it.
		setViewEnabled(R.id.listview_bluetooth, !connected);
		setViewEnabled(R.id.btn_search, !connected);
		serialPorSelect.setEnabled(!connected);
		serialPortBaudEdit.setEnabled(!connected);
		radioTypeSelect.setEnabled(!connected);
		
		// The mode selector follows the connection state only for Geoelectron; for Harxon its
		// enabled state is left as it is.
		if (radioTypeSelect.getSelectedId() == RADIO_TYPE_GEOELECTRON) {
			setModeEnabled(!connected);
		}
		
		setTextValue(R.id.btn_connect, connected ? getString(R.string.button_disconnect) : getString(R.string.button_connect));
	}
	
	void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
	
}
