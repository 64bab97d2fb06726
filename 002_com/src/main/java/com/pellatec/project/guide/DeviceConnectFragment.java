/*
 * Drives the device connection screen: a device-type selector fills a connection-mode selector,
 * and the chosen mode decides which targets are shown in one shared list adapter, or whether
 * serial port and baud or a simulated demo position are shown instead. The targets are bonded or
 * discovered Bluetooth devices or device Wi-Fi SSIDs. Connect turns those inputs into a parameter
 * string, saves them to GpsSettings and hands them to GnssManager, while updateControls locks the
 * inputs whenever GnssManager reports a running link. Mode ids of 100 or more mark quick variants,
 * in which a Wi-Fi scan repeats until a device SSID at -50 dBm or stronger appears and is then
 * connected with the selected mode's source type. Wi-Fi and Bluetooth broadcast receivers and an
 * EventBus result event feed state back into the same flags and controls.
 */
package com.pellatec.project.guide;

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
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import app.gnss.command.CommandHandler;
import app.gnss.command.GnssManager;
import app.gnss.command.RtkDeviceType;
import app.gnss.command.DisplayItem;
import app.gnss.command.LinkController;
import app.gnss.command.SourceType;
import app.event.BoolStringEvent;
import app.gnss.sim.StateListener;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.AppUtils;
import com.pellatec.base.BaseFragment;
import com.pellatec.base.GeoUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.custom.TextListAdapter;
import com.pellatec.base.widget.GeoCheckButton;
import com.pellatec.base.widget.GeoEventSelectButton;
import com.pellatec.base.widget.GeoTextViewLayout;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.base.widget.GeoTextViewLayoutSelectEdit;
import com.pellatec.device.activity.CommandSendActivity;
import com.pellatec.device.activity.DebugIoDataActivity;
import com.pellatec.device.activity.ScanResultLevelComparator;
import com.pellatec.project.data.PointLibraryActivity;
import com.pellatec.project.data.PointMode;
import com.pellatec.software.register.RestrictedRegionChecker;
import com.pellatec.surpad.config.GpsSettings;
import com.pellatec.ufopad.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Connection step: picks device type and source, scans or lists targets, and starts or stops the
 * link through GnssManager.
 */
public class DeviceConnectFragment extends BaseFragment implements OptionActionHost, View.OnClickListener, AdapterView.OnItemClickListener, GeoTextViewLayoutSelect.OnOptionSelectListener {
	/**
	 * Message codes for uiHandler: stepOne is posted 600 ms after the device Wi-Fi reports
	 * connected, and stepTwo - 2 (that is, 0) is posted once Wi-Fi finishes switching on for a
	 * pending scan.
	 */
	private final int stepOne = 1;
	private final int stepTwo = 2;
	private final int stepThree = 3;
	private final int stepFour = 4;
	/**
	 * One adapter serves both Bluetooth and Wi-Fi: labels are device names or SSIDs, and values
	 * are MAC addresses or upper-cased BSSIDs. connectSelectedDevice reads the selected pair from
	 * it, and selected position -1 means nothing is chosen.
	 */
	TextListAdapter deviceListAdapter = null;
	/**
	 * Handler for the delayed steps posted from NetworkConnectChangedReceiver, built with this
	 * fragment.
	 */
	@SuppressLint("HandlerLeak")
	private Handler uiHandler = new DeviceConnectHandler(this);

	/**
	 * Set while a manual Wi-Fi scan started from the search button is in progress; the next
	 * scan-results broadcast clears it and shows the list.
	 */
	private boolean wifiConnectRequested = false;
	/**
	 * Set while quick connect is scanning. Each scan-results broadcast either connects to a device
	 * at -50 dBm or stronger and clears this flag, or starts another scan.
	 */
	private boolean connectRequested = false;
	/**
	 * Set when toggleConnection had to switch Wi-Fi on. The WIFI_STATE_ENABLED broadcast then
	 * posts message 0, while disabling or a disabled state clears it.
	 */
	private boolean wifiEnablePending = false;
	/**
	 * wifiConnecting blocks repeated Wi-Fi join attempts after enableNetwork succeeds, until the
	 * receiver sees CONNECTED. wifiConnected is cleared by any DISCONNECTED broadcast.
	 */
	private boolean wifiConnecting = false;
	private boolean wifiConnected = false;

	/**
	 * Registered lazily and unregistered in onDestroy; the Bluetooth receiver is also dropped when
	 * discovery stops while no link runs.
	 */
	private BroadcastReceiver wifiReceiver = null;
	private BroadcastReceiver bluetoothReceiver = null;
	ArrayList<DisplayItem> foundDevices = new ArrayList<DisplayItem>();
	private Dialog progressDialog;

	/**
	 * The null check makes registration happen once, so repeated calls from toggleConnection and
	 * updateModeUi never stack receivers.
	 */
	private void registerWifiReceiver() {
		if (wifiReceiver == null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
			filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);

			wifiReceiver = new NetworkConnectChangedReceiver();
			getActivity().registerReceiver(wifiReceiver, filter);
		}
	}

	/**
	 * Restores the idle look after a scan or quick connect ends: list and selectors enabled,
	 * connect button visible, and search and connect icons back to their idle drawables.
	 */
	private void showIdleUi() {
		ListView list = (ListView) rootView.findViewById(R.id.listView_DataList);
		list.setEnabled(true);
		setModeSelectEnabled(true);
		setDeviceTypeEnabled(true);
		setVisibility(R.id.button_Connect, View.VISIBLE);

		ImageButton searchButton = (ImageButton) rootView.findViewById(R.id.button_Setting);
		searchButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_ufo_transform));

		ImageButton connBtn = (ImageButton) rootView.findViewById(R.id.button_Connect);
		connBtn.setImageDrawable(getResources().getDrawable(R.drawable.icon_ufo_start));
	}

	/**
	 * True only when AppUtils.debugEnabled is set and the serial number is longer than 10
	 * characters with 'H' at index 3. It gates the serial-port option for the internal-GPS type.
	 */
	private boolean isUfoModelDevice() {
		if (AppUtils.debugEnabled) {
			String serialNumber = RestrictedRegionChecker.getInstance().getSerialNumber();
			return serialNumber != null && serialNumber.length() > 10 && serialNumber.charAt(3) == 'H';
		}
		return false;
	}

	/**
	 * Serial port entries in the mode list are offered only when AppUtils.debugEnabled is set.
	 */
	private boolean isSerialPortSupported() {
		return AppUtils.debugEnabled;
	}

	/**
	 * Shared entry for the manual Wi-Fi scan (wifiConnectRequested) and quick connect
	 * (connectRequested); callers flip one flag before calling. It locks the UI, makes sure Wi-Fi
	 * is on and a scan may run, then starts a scan whose results arrive in
	 * NetworkConnectChangedReceiver.
	 */
	final void	toggleConnection(){
		registerWifiReceiver();

		if (wifiConnectRequested) {
			// 扫描期间锁定控件
			ImageButton searchButton = (ImageButton) rootView.findViewById(R.id.button_Setting);
			searchButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_ufo_stop));

			setDeviceTypeEnabled(false);
			setModeSelectEnabled(false);
			setVisibility(R.id.button_Connect, View.INVISIBLE);
		} else {
			// Quick connect has just been switched off by this toggle, so state is cleared and the
			// idle UI returns without scanning.
			if(!connectRequested){
				wifiEnablePending = false;
				connectRequested = false;

				showIdleUi();
				return;
			}

			// 快速连接期间锁定控件
			setDeviceTypeEnabled(false);
			setModeSelectEnabled(false);
			ImageButton connBtn = (ImageButton) rootView.findViewById(R.id.button_Connect);
			connBtn.setImageDrawable(getResources().getDrawable(R.drawable.icon_ufo_stop));
		}

		WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		boolean canScan = wifiManager.isWifiEnabled();

		// Turning Wi-Fi on is asynchronous, so this round stops here. The WIFI_STATE_ENABLED
		// broadcast sees wifiEnablePending and posts message 0.
		if (!canScan) {
			wifiManager.setWifiEnabled(true);
			wifiEnablePending = true;
			return;
		}

		// Old rows are cleared before scanning, so the list only shows what the coming scan finds.
		deviceListAdapter.clear();
		deviceListAdapter.setSelectedPosition(-1);
		deviceListAdapter.notifyDataSetChanged();

		// A scan needs coarse location permission and, on API 23+, an enabled network location
		// provider; missing either cancels this round. A missing permission is requested with code
		// 101, so the user has to start the scan again.
		if (!checkCoarseLocationPermission() ){
			canScan = false;
		}else if (isLocationEnabled(getActivity())){
			if (!wifiEnablePending) {
				wifiManager.startScan();
			}
		}else{
			canScan = false;
			showToast(getString(R.string.toast_enable_location));

			// 打开定位设置页面
			Intent gpsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startActivity(gpsIntent);
		}

		// On a failed check the pending and quick-connect flags are cleared and the idle UI
		// restored.
		if (!canScan) {
			wifiEnablePending = false;
			connectRequested = false;

			showIdleUi();
		}
	}

	/**
	 * Rebuilds the list from the latest scan results in the order ScanResultLevelComparator gives,
	 * keeping only SSIDs that isDeviceSsid accepts. The network the phone is joined to is
	 * preselected; getConnectionInfo reports the SSID wrapped in double quotes, hence the quoted
	 * comparison plus the BSSID match.
	 */
	final void	refreshWifiList(){
		ConnectivityManager conMan = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		ArrayList<String> deviceNames = new ArrayList<String>();
		ArrayList<String> deviceValues = new ArrayList<String>();
		WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		List<ScanResult> scanList = wifiManager.getScanResults();

		Collections.sort(scanList, new ScanResultLevelComparator());
		WifiInfo cWifiInfo = null;
		if (networkInfo.isConnected()) {
			cWifiInfo = wifiManager.getConnectionInfo();
		}
		int defaultIndex = -1;

		for (ScanResult m_ScanResult : scanList) {
			if (!isDeviceSsid(m_ScanResult.SSID)) {
				continue;
			}
			deviceNames.add(m_ScanResult.SSID);
			deviceValues.add(m_ScanResult.BSSID.toUpperCase());
			if (cWifiInfo != null) {
				if (cWifiInfo.getSSID().equalsIgnoreCase("\"" + m_ScanResult.SSID + "\"") && cWifiInfo.getBSSID().equalsIgnoreCase(m_ScanResult.BSSID)) {
					defaultIndex = deviceNames.size() - 1;
				}
			}
		}

		// An empty result still replaces the adapter data, so earlier rows disappear and the
		// selection becomes -1.
		if(0 == deviceNames.size())
		{
			showToast(getString(R.string.toast_device_not_found));
		}
		deviceListAdapter.setData(deviceNames, deviceValues);
		deviceListAdapter.setSelectedPosition(defaultIndex);
		deviceListAdapter.notifyDataSetChanged();

	}

	/**
	 * Builds the selectors, restores the demo position and syncs the controls with whether
	 * GnssManager reports a running link.
	 */
	@Override
	protected void onViewReady() {
		initViews();
		loadSavedPosition();

		updateControls(GnssManager.getInstance().isRunning());

	}

	// 加载默认位置
	private void loadSavedPosition() {

		// The demo config is stored as latitude,longitude,height,heading,speed, the same order
		// connectSelectedDevice writes. Any other field count keeps the defaults: 0, 0, 0,
		// automatic heading (-1) and speed 0.1.
		setOnClickListener(R.id.button_GetLocationByLibrary, this);

		String configLang = GpsSettings.getInstance().getDemoDeviceConfig();
		String[] lnlat = configLang.split(",");
		double longitude = 0;
		double latitude = 0;
		double height = 0;
		double angle = -1.0;
		double speed = 0.1;

		if (lnlat != null && lnlat.length == 5) {
			latitude = GeoUtils.parseDoubleSafe(lnlat[0]);
			longitude = GeoUtils.parseDoubleSafe(lnlat[1]);
			height = GeoUtils.parseDoubleSafe(lnlat[2]);
			angle = GeoUtils.parseDoubleSafe(lnlat[3]);
			speed = GeoUtils.parseDoubleSafe(lnlat[4]);
		}

        GeoCheckButton structCheckButton = (GeoCheckButton) rootView.findViewById(R.id.checkButton_Random);
		structCheckButton.setOnCheckedChangeListener(new DirectionToggleListener(this));
		setAngleValue(R.id.editText_Latitude, latitude, AngleFormatter.LATITUDE);
		setAngleValue(R.id.editText_Longitude, longitude, AngleFormatter.LONGITUDE);
		setDecimalValue(R.id.editText_Altitude, height);

		// A negative stored heading means automatic direction: the random box is checked and the
		// direction field locked at 0. Otherwise headings above 180 are shown in the -180..180
		// range, e.g. 270 becomes -90; connectSelectedDevice adds 360 back.
		if (angle < 0.0) {
			//自动
			setChecked(R.id.checkButton_Random, true);
			setEnabled(R.id.editText_Direction, false);
			setDegreeValue(R.id.editText_Direction, 0.0);
		} else {
			if (angle > 180.0) {
				angle = angle - 360.0;
			}
			setDegreeValue(R.id.editText_Direction, angle);//角度转化为+-180°
		}

		setDecimalValue(R.id.editText_Speed, speed);
	}

	// 初始化View
	private void initViews() {
		// Request codes 1 to 4 are set on the selectors below; onActivityResult uses them to route
		// picker results back to the matching selector.
		setOnClickListener(R.id.button_ufo_back, this);
		setOnClickListener(R.id.button_Setting, this);
		setOnClickListener(R.id.button_Connect, this);
		setOnClickListener(R.id.button_Debug, this);
		// A stale running flag is cleared when the link state is not SUCCESS, so the screen starts
		// unlocked.
		if (GnssManager.getInstance().getState() != StateListener.StateResult.SUCCESS) {
			GnssManager.getInstance().setRunning(false);
		}

		ListView list = (ListView) rootView.findViewById(R.id.listView_DataList);

		deviceListAdapter = new TextListAdapter(getContext());
		list.setAdapter(deviceListAdapter);
		list.setOnItemClickListener(this);

		GeoTextViewLayoutSelect deviceTypeSelect = (GeoTextViewLayoutSelect) rootView.findViewById(R.id.linearLayout_Device_Type);
		deviceTypeSelect.setOnItemSelectListener(this);
		deviceTypeSelect.setRequestCode(1);
		deviceTypeSelect.clear();

		deviceTypeSelect.addItemWithId(getString(R.string.device_connect_type_rtk), RtkDeviceType.TYPE_RTK_GEO.getId());
		deviceTypeSelect.addItemWithId(getString(R.string.device_connect_type_internal_gps), RtkDeviceType.TYPE_GPS.getId());

		int deviceIdx = GpsSettings.getInstance().getRtkType().getId();
		deviceTypeSelect.selectById(deviceIdx);

		GeoTextViewLayoutSelect select = (GeoTextViewLayoutSelect) rootView.findViewById(R.id.linearLayout_Connect_Mode);
		select.setOnItemSelectListener(this);
		select.setRequestCode(2);

		// For the RTK_GEO type with no link running, a saved non-demo source is reselected as its
		// quick variant at code + 100.
		int idx = GpsSettings.getInstance().getFlag();
		if(deviceIdx == RtkDeviceType.TYPE_RTK_GEO.getId()
				&& !GnssManager.getInstance().isRunning()
				&& idx != SourceType.DEMO.getCode()){
			idx+=100;
		}
		select.selectById(idx);

		GeoTextViewLayoutSelect comPortSelect = (GeoTextViewLayoutSelect) rootView.findViewById(R.id.linearLayout_Com_Port);
		// All port entries share id 0, so the saved port is restored by text through setValue and
		// read back with getText on connect.
		comPortSelect.addItemWithId("ttyHSL0",0);
		comPortSelect.addItemWithId("ttyHSL1",0);
		comPortSelect.addItemWithId("ttyHSL2",0);
		comPortSelect.addItemWithId("ttyHSL3",0);
		comPortSelect.setValue(GpsSettings.getInstance().getComName());
		comPortSelect.setRequestCode(3);

		// Baud entries are editable; connectSelectedDevice parses the text with parseIntSafe.
		GeoTextViewLayoutSelectEdit comBaudSelect = (GeoTextViewLayoutSelectEdit) rootView.findViewById(R.id.linearLayout_Com_Baud);
		comBaudSelect.addOption("9600", 9600);
		comBaudSelect.addOption("19200", 19200);
		comBaudSelect.addOption("38400", 38400);
		comBaudSelect.addOption("57600", 57600);
		comBaudSelect.addOption("115200", 115200);
		comBaudSelect.setValue(String.valueOf(GpsSettings.getInstance().getComBaud()));
		comBaudSelect.setRequestCode(4);
	}

    @Override
    public boolean showOptionMenu() {
		return true;
	}

	/**
	 * Reports false with a not-connected toast unless the link state is SUCCESS.
	 */
	@Override
	public boolean saveParameter() {
        if(GnssManager.getInstance().getState()
                != StateListener.StateResult.SUCCESS) {
            Toast.makeText(getContext(), "仪器未连接", Toast.LENGTH_SHORT).show();
            return false;
        }
		
		return true;
	}

	private void setDeviceTypeEnabled(boolean flag) {
		GeoTextViewLayoutSelect select = (GeoTextViewLayoutSelect) rootView.findViewById(R.id.linearLayout_Device_Type);
		select.setEnabled(flag);
	}

	private void setModeSelectEnabled(boolean flag) {
		GeoTextViewLayoutSelect select = (GeoTextViewLayoutSelect) rootView.findViewById(R.id.linearLayout_Connect_Mode);
		select.setEnabled(flag);
	}

	/**
	 * Locks the selectors, hides the search button and disables the list while a Wi-Fi join is in
	 * progress; false restores them.
	 */
	void setConnectingUi(boolean isConnecting) {
		setModeSelectEnabled(!isConnecting);
		setDeviceTypeEnabled(!isConnecting);
		
		setVisibility(R.id.button_Setting, isConnecting ? View.INVISIBLE : View.VISIBLE);

		ListView list = (ListView) rootView.findViewById(R.id.listView_DataList);
		list.setEnabled(!isConnecting);
	}

	/**
	 * Returns the saved network whose quoted SSID matches exactly (case-sensitive), or null when
	 * none does.
	 */
	private WifiConfiguration findWifiConfiguration(String ssid) {
		WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		List<WifiConfiguration> existingConfigs = wifiManager.getConfiguredNetworks();

		for (WifiConfiguration existingConfig : existingConfigs) {
			if (existingConfig.SSID.equals("\"" + ssid + "\"")) {
				return existingConfig;
			}
		}
		return null;
	}

	/**
	 * Accepts two SSID shapes. The first is at least 12 characters, starting with S, G, D, A, F,
	 * R, M or U and containing at least 8 digits anywhere, e.g. S12345678ABC. The second is
	 * exactly 8 characters starting with P, with a digit at index 3 and a letter A to L at index
	 * 7.
	 */
	private boolean isDeviceSsid(String ssid) {
		if (ssid.length() >= 12) {
			if (ssid.indexOf('S') == 0 || ssid.indexOf('G') == 0 || ssid.indexOf('D') == 0 || ssid.indexOf('A') == 0 ||
					ssid.indexOf('F') == 0 ||ssid.indexOf('R') == 0 ||ssid.indexOf('M') == 0 ||ssid.indexOf("U") == 0) {
				int digitNum = 0;
				for (int i = 0; i < ssid.length(); i++) {
					if (ssid.charAt(i) >= '0' && ssid.charAt(i) <= '9') {
						digitNum++;
					}
				}
				if (digitNum >= 8) {
					return true;
				}
			}
		} else if (ssid.length() == 8) {
			if (ssid.indexOf('P') == 0 && ssid.charAt(3) >= '0' && ssid.charAt(3) <= '9' && ssid.charAt(7) >= 'A' && ssid.charAt(7) <= 'L') {
				return true;
			}
		}
		return false;
	}

	// 仅内置定位，或Android 6.0及以上的蓝牙连接需要精确定位权限
	private boolean checkFineLocationPermission(SourceType srcType) {
		if (srcType != SourceType.LOCAL
				&& (srcType != SourceType.BLUETOOTH || Build.VERSION.SDK_INT < 23)) {
			return true;
		}
		// Returns false right after requesting the permission with code 101; the grant is not
		// awaited here, so the user presses connect again.
		if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(getActivity(), new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 101);
			return false;
		}
		return true;
	}

	private boolean checkCoarseLocationPermission() {
		if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(getActivity(), new String[]{"android.permission.ACCESS_COARSE_LOCATION"}, 101);
			return false;
		}
		return true;
	}

	/**
	 * Before API 23 the check is skipped; from then on only the network location provider is
	 * consulted.
	 */
	private boolean isLocationEnabled(Context context) {
		if (Build.VERSION.SDK_INT < 23) {
			return true;
		}
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registers for BoolStringEvent before super.onCreate, and onDestroy unregisters.
		// greenrobot EventBus delivers onEventMainThread on the UI thread.
		EventBus.getDefault().register(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 998 is handled for these requests. The point library uses the button id
		// as its request code and returns point_B, point_L and point_H, shown as latitude,
		// longitude and height. A null intent leaves the fields unchanged.
		if (resultCode == 998 && requestCode == R.id.button_GetLocationByLibrary) {
			if (data == null) {
				return;
			}
			setAngleValue(R.id.editText_Latitude, data.getDoubleExtra("point_B", 0), AngleFormatter.LATITUDE);
			setAngleValue(R.id.editText_Longitude, data.getDoubleExtra("point_L", 0), AngleFormatter.LONGITUDE);
			setDecimalValue(R.id.editText_Altitude, data.getDoubleExtra("point_H", 0));
		} else if (resultCode == 998 && requestCode == 1){

			View view = rootView.findViewById(R.id.linearLayout_Device_Type);

			if (view != null && view instanceof GeoTextViewLayout) {
				GeoTextViewLayout ctrl = (GeoTextViewLayout) view;
				ctrl.applyIntentResult(data);
			}else if (view != null && view instanceof GeoEventSelectButton) {
				((GeoEventSelectButton)view).handleResult(data);
			}

		}else if (resultCode == 998 && requestCode == 2){

			View view = rootView.findViewById(R.id.linearLayout_Connect_Mode);

			if (view != null && view instanceof GeoTextViewLayout) {
				GeoTextViewLayout ctrl = (GeoTextViewLayout) view;
				ctrl.applyIntentResult(data);
			}else if (view != null && view instanceof GeoEventSelectButton) {
				((GeoEventSelectButton)view).handleResult(data);
			}

		} else if (resultCode == 998 && requestCode == 3){

			View view = rootView.findViewById(R.id.linearLayout_Com_Port);

			if (view != null && view instanceof GeoTextViewLayout) {
				GeoTextViewLayout ctrl = (GeoTextViewLayout) view;
				ctrl.applyIntentResult(data);
			}else if (view != null && view instanceof GeoEventSelectButton) {
				((GeoEventSelectButton)view).handleResult(data);
			}

		}else if (resultCode == 998 && requestCode == 4){

			View view = rootView.findViewById(R.id.linearLayout_Com_Baud);

			if (view != null && view instanceof GeoTextViewLayout) {
				GeoTextViewLayout ctrl = (GeoTextViewLayout) view;
				ctrl.applyIntentResult(data);
			}else if (view != null && view instanceof GeoEventSelectButton) {
				((GeoEventSelectButton)view).handleResult(data);
			}
		} else if (requestCode == CommandSendActivity.resultNone && resultCode == CommandSendActivity.resultFinished) {
			GnssManager.getInstance().setRunning(false);
			updateControls(false);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The search button acts per source type after quick ids lose their +100: Bluetooth toggles
	 * discovery, Wi-Fi toggles a manual scan, and local opens location settings. Connect in a
	 * quick mode toggles the repeated Wi-Fi scan and shows the current results at once; in other
	 * modes it starts or stops the link.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_Setting:
				GeoTextViewLayoutSelect select = (GeoTextViewLayoutSelect) rootView.findViewById(R.id.linearLayout_Connect_Mode);
				int idx = select.getSelectedId();

				if(idx >= 100){
					idx = idx-100;
				}
				switch (SourceType.fromCode(idx)) {
					case BLUETOOTH:
						onBluetoothButtonClicked();
						break;
					case WIFI:
						wifiConnectRequested = !wifiConnectRequested;
						toggleConnection();
						break;
					case LOCAL:
						openLocationSettings();
						break;
					default:
						break;
				}
				break;
			case R.id.button_Connect:

				GeoTextViewLayoutSelect sourceSelect2 = (GeoTextViewLayoutSelect) rootView.findViewById(R.id.linearLayout_Connect_Mode);
				int idx2 = sourceSelect2.getSelectedId();

				if(idx2 >= 100){
					connectRequested = !connectRequested;
					toggleConnection();
					refreshWifiList();
				}else{
					connectSelectedDevice();
				}
				break;

			// The button id doubles as the request code, so onActivityResult can recognise the
			// returned point.
			case R.id.button_GetLocationByLibrary:
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("PointLibraryMode", PointMode.MODE_SELECT_POINT_WGS84.getCode());
				intent.putExtras(bundle);
				intent.setClass(this.getActivity(), PointLibraryActivity.class);
				startActivityForResult(intent, R.id.button_GetLocationByLibrary);
				break;
			// The raw I/O view opens only once the link state is SUCCESS.
			case R.id.button_Debug:
				if (GnssManager.getInstance().getState() == StateListener.StateResult.SUCCESS) {
					Intent intent_Debug = new Intent();
					intent_Debug.setClass(getContext(), DebugIoDataActivity.class);
					startActivity(intent_Debug);
				}else{
					Toast toast = Toast.makeText(getContext(), R.string.toast_not_allowed_debug, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
				break;
			default:break;
		}
	}

	private void openLocationSettings() {
		// 打开定位设置页面
		Intent gpsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		startActivityForResult(gpsIntent, 0);
	}

	/**
	 * Does nothing on devices without a Bluetooth adapter; otherwise the same button starts or
	 * stops discovery.
	 */
	private void onBluetoothButtonClicked() {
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
	 * Starts a link when GnssManager is not running, otherwise stops it. Bluetooth builds params
	 * as name|address from the selected row, serial as port|baud, and demo as five comma fields.
	 * Wi-Fi first joins the selected device network and returns, reaching the connect only when
	 * already joined to that SSID, with empty params; local and network sources also connect with
	 * empty params.
	 */
	final void connectSelectedDevice() {
		GeoTextViewLayoutSelect sourceSelect = (GeoTextViewLayoutSelect) rootView.findViewById(R.id.linearLayout_Connect_Mode);
		int idx = sourceSelect.getSelectedId();

		if(idx >= 100){
			idx = idx-100;
		}
		if(!GnssManager.getInstance().isRunning()) {
			SourceType srcType = SourceType.fromCode(idx);
			String params = "";

			if (srcType == SourceType.BLUETOOTH) {
				// Without a selected row nothing happens. Bluetooth is switched on if needed, but
				// enable() is asynchronous and the connect carries on at once.
				if (deviceListAdapter.getSelectedPosition() < 0) {
					return;
				}
				if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
					BluetoothAdapter.getDefaultAdapter().enable();
				}
				showProgressDialog(true);
				params = StringFormatter.format("%s|%s", deviceListAdapter.getSelectedLabel(), deviceListAdapter.getSelectedValue());

				// The chosen device is remembered so that loadBondedDevices lists it first next
				// time.
				GpsSettings.getInstance().setBluetoothName(deviceListAdapter.getSelectedLabel());
				GpsSettings.getInstance().setBluetoothAddress(deviceListAdapter.getSelectedValue());
			}

			if (srcType == SourceType.COM || srcType == SourceType.UBLOX_COM) {
				GeoTextViewLayoutSelect cmSel = (GeoTextViewLayoutSelect) rootView.findViewById(R.id.linearLayout_Com_Port);
				GeoTextViewLayoutSelectEdit cmEd = (GeoTextViewLayoutSelectEdit) rootView.findViewById(R.id.linearLayout_Com_Baud);

				if (cmSel != null && cmEd != null) {
					String comName = cmSel.getText();
					int comBaud = GeoUtils.parseIntSafe(cmEd.getText());

					params = StringFormatter.format("%s|%s", comName, comBaud);

					GpsSettings.getInstance().setComName(comName);
					GpsSettings.getInstance().setComBaud(comBaud);
				}
			}

			if (srcType == SourceType.WIFI) {
				// While a join is in flight, further presses are ignored until the receiver sees
				// CONNECTED.
				if (wifiConnecting) {
					return;
				}

				ConnectivityManager conMan = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				String ssid = deviceListAdapter.getSelectedLabel();
				WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

				if (!networkInfo.isConnected()) {
					// Wi-FI isn't connected yet
					if (deviceListAdapter.getSelectedPosition() < 0) {
						showToast(getString(R.string.toast_select_wifi_to_connect));
						return;
					}
					// Device networks are joined as open networks (no key management) and marked
					// hidden, so the system probes for the SSID directly.
					WifiConfiguration wifiConfig = new WifiConfiguration();
					wifiConfig.SSID = "\"" + ssid + "\"";
					wifiConfig.hiddenSSID = true;
					wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
					int netId = wifiManager.addNetwork(wifiConfig);

					// enableNetwork with true makes this the only enabled network. On success the
					// UI locks and a progress dialog shows; what follows is left to the broadcast
					// receiver and uiHandler.
					if (wifiManager.enableNetwork(netId, true)) {
						wifiConnecting = wifiConnected = true;
						setConnectingUi(true);
						showProgressDialog(true);
					} else {
						wifiConnecting = wifiConnected = false;
						setConnectingUi(false);
						showProgressDialog(false);
					}
					return;
				} else {
					if (deviceListAdapter.getSelectedPosition() < 0 || !networkInfo.isConnected()) {
						showProgressDialog(false);
						return;
					}

					String wifiSsid = wifiManager.getConnectionInfo().getSSID();
					int netId = 0;
					// The phone is already on another network, so a saved configuration for this
					// SSID is reused if one exists, otherwise an open one is added, then the phone
					// switches to it. When the current SSID already matches, execution goes on to
					// the generic connect below with empty params.
					if (!wifiSsid.equalsIgnoreCase("\"" + ssid + "\"")) {
						WifiConfiguration preConfig = findWifiConfiguration(ssid);
						if (preConfig == null) {
							WifiConfiguration wifiConfig = new WifiConfiguration();
							wifiConfig.SSID = "\"" + ssid + "\"";
							wifiConfig.hiddenSSID = true;
							wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
							netId = wifiManager.addNetwork(wifiConfig);
						} else {
							netId = preConfig.networkId;
						}
						if (wifiManager.enableNetwork(netId, true)) {
							wifiConnecting = wifiConnected = true;
							setConnectingUi(true);
							showProgressDialog(true);
						} else {
							wifiConnecting = wifiConnected = false;
							setConnectingUi(false);
							showProgressDialog(false);
						}
						return;
					}
				}
			}

			if (srcType == SourceType.DEMO) {
				// Negative headings from the -180..180 field are stored in 0..360, e.g. -90
				// becomes 270. The random box overrides this with -1, which loadSavedPosition
				// reads back as automatic.
				double heading = getAngleValue(R.id.editText_Direction);
				if (heading < 0) {
					heading += 360.0;
				}

				if (getChecked(R.id.checkButton_Random) == true) {
					heading = -1.0;
				}

				// Latitude, longitude and heading keep 10 decimals, height and speed keep 4; the
				// same string is the link parameter and the saved demo config.
				params = StringFormatter.format("%.10f,%.10f,%.4f,%.10f,%.4f",
						getAngleValue(R.id.editText_Latitude),
						getAngleValue(R.id.editText_Longitude),
						getConvertedValue(R.id.editText_Altitude),
						heading,
						getConvertedValue(R.id.editText_Speed));

				GpsSettings.getInstance().setDemoDeviceConfig(params);
			}

			// This check comes after the Bluetooth, serial and demo settings are stored, so they
			// stay saved even when the permission prompt stops this attempt.
			if(!checkFineLocationPermission(srcType)){
				showToast(getString(R.string.toast_gps_permission_check));
				return;
			}

			// The source code is saved as the flag that initViews restores, and the link type is
			// set before connectTo is called.
			GpsSettings.getInstance().setFlag(srcType.getCode());
			GpsSettings.getInstance().save();
			GnssManager.getInstance().setLinkType(srcType);
			GnssManager.getInstance().connectTo(params);
			GnssManager.getInstance().disconnect();
			GnssManager.getInstance().setRunning(true);
		} else {
			GnssManager.getInstance().stopLink();
			GnssManager.getInstance().setRunning(false);
		}

		// Runs after both start and stop, locking or unlocking the controls from the manager's
		// running flag.
		updateControls(GnssManager.getInstance().isRunning());
	}

	@Override
	public void onDestroy() {
		// Discovery is cancelled and both receivers unregistered before the fragment goes, then
		// the EventBus subscription made in onCreate is dropped.
		if (BluetoothAdapter.getDefaultAdapter() != null && BluetoothAdapter.getDefaultAdapter().isDiscovering()) {
			stopBluetoothDiscovery();
		}

		if (wifiReceiver != null) {
			getActivity().unregisterReceiver(wifiReceiver);
		}
		if (bluetoothReceiver != null) {
			getActivity().unregisterReceiver(bluetoothReceiver);
		}

		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Dismisses the progress dialog for any result. On failure in a quick mode the running flag is
	 * cleared and quick connect is armed again: toggleConnection starts a fresh scan, and the
	 * toast asks the user to move closer. Other modes show a local-GPS or general failure toast.
	 */
	public void onEventMainThread(BoolStringEvent event) {
		showProgressDialog(false);

		if (!event.getFlag()) {
			GeoTextViewLayoutSelect sourceSelect2 = (GeoTextViewLayoutSelect) rootView.findViewById(R.id.linearLayout_Connect_Mode);
			int idx2 = sourceSelect2.getSelectedId();

			if(idx2 >= 100){
				GnssManager.getInstance().setRunning(false);
				connectRequested = true;
				toggleConnection();
				refreshWifiList();

   				showToast("连接失败，请靠近主机！");
			}else{
				if (GnssManager.getInstance().getLinkType() == SourceType.LOCAL){
					showToastById(R.string.toast_internal_gps_not_enabled, Gravity.CENTER);
				}else{
					showToastById(R.string.toast_connection_failed, Gravity.CENTER);
				}
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Selection is frozen while Bluetooth discovery runs; tapping the selected row again
		// clears the selection to -1.
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapter != null && bluetoothAdapter.isDiscovering()) {
			return;
		}

		if (deviceListAdapter.getSelectedPosition() == position) {
			deviceListAdapter.setSelectedPosition(-1);
			return;
		}

		deviceListAdapter.setSelectedPosition(position);
	}

	/**
	 * 加载已配对的蓝牙设备
	 */
	public boolean loadBondedDevices() {
		// Puts the last used device from GpsSettings first and preselects it, then adds bonded
		// devices. A bonded device with the same address is skipped so it appears once, and
		// nameless devices get a placeholder label. Returns false only when there is no Bluetooth
		// adapter.
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		if (bluetoothAdapter == null) {
			return false;
		}
		String bt_name = GpsSettings.getInstance().getBluetoothName();
		String bt_add = GpsSettings.getInstance().getBluetoothAddress();

		int defaultIndex = -1;
		ArrayList<String> deviceNames = new ArrayList<>();
		ArrayList<String> deviceValues = new ArrayList<>();
		if (!bt_add.isEmpty()) {
			deviceNames.add(bt_name);
			deviceValues.add(bt_add);
			defaultIndex = 0;
		}

		Set<BluetoothDevice> bondedDevice = bluetoothAdapter.getBondedDevices();

		for (BluetoothDevice device : bondedDevice) {
			String deviceName = device.getName();

			if (deviceName == null || deviceName.isEmpty()) {
				deviceName = "Unknow Device";
			}
			String deviceAddr = device.getAddress();

			if (bt_add.compareTo(deviceAddr) == 0) {
				continue;
			}

			deviceNames.add(deviceName);
			deviceValues.add(deviceAddr);
		}

		deviceListAdapter.setData(deviceNames, deviceValues);
		deviceListAdapter.setSelectedPosition(defaultIndex);
		return true;
	}

	/**
	 * 作用:更新状态
	 */
	private void updateModeUi(int idx) {
		// Ids of 100 or more are the quick variants: the quick layout shows, while the list and
		// search button are hidden because quick connect finds its target by scanning.
		setVisibility(R.id.linearLayout_Search, View.GONE);
		boolean isQuickMode = false;
		if(idx>= 100){
			isQuickMode = true;
			idx = idx-100;
		}

		setVisibility(R.id.layout_ufo_connect_quick, isQuickMode ? View.VISIBLE : View.GONE);

		switch (SourceType.fromCode(idx)) {
			case BLUETOOTH:
				setVisibility(R.id.textView_BluetoothTitle, isQuickMode ? View.GONE : View.VISIBLE);
				setVisibility(R.id.textView_WifiTitle, View.GONE);
				setVisibility(R.id.layout_demo_setting, View.GONE);
				setVisibility(R.id.linearLayout_Com_Port, View.GONE);
				setVisibility(R.id.linearLayout_Com_Baud, View.GONE);
				setVisibility(R.id.listView_DataList, isQuickMode ? View.GONE: View.VISIBLE);

				ImageButton button = (ImageButton) rootView.findViewById(R.id.button_Setting);
				button.setImageDrawable(getResources().getDrawable(R.drawable.icon_ufo_transform));
				button.setVisibility(isQuickMode ? View.INVISIBLE : View.VISIBLE);

				// Switching to Bluetooth cancels any running discovery first, then refills the
				// list from bonded devices in the normal variant.
				stopBluetoothDiscovery();

				if(!isQuickMode){
					loadBondedDevices();
				}
				break;

			case WIFI:
				setVisibility(R.id.textView_BluetoothTitle, View.GONE);
				setVisibility(R.id.textView_WifiTitle, isQuickMode ? View.GONE : View.VISIBLE);
				setVisibility(R.id.layout_demo_setting, View.GONE);
				setVisibility(R.id.linearLayout_Com_Port, View.GONE);
				setVisibility(R.id.linearLayout_Com_Baud, View.GONE);
				setVisibility(R.id.listView_DataList, isQuickMode ? View.GONE: View.VISIBLE);

				button = (ImageButton) rootView.findViewById(R.id.button_Setting);
				button.setImageDrawable(getResources().getDrawable(R.drawable.icon_ufo_transform));
				button.setVisibility(isQuickMode ? View.INVISIBLE : View.VISIBLE);

				// The receiver is registered even in the quick variant, because quick connect
				// depends on its scan-results broadcasts.
				registerWifiReceiver();

				if(!isQuickMode) {
					refreshWifiList();
				}
				break;

			case COM:
			case UBLOX_COM:
				setVisibility(R.id.textView_BluetoothTitle, View.GONE);
				setVisibility(R.id.textView_WifiTitle, View.GONE);
				setVisibility(R.id.layout_demo_setting, View.GONE);
				setVisibility(R.id.linearLayout_Com_Port, View.VISIBLE);
				setVisibility(R.id.linearLayout_Com_Baud, View.VISIBLE);
				setVisibility(R.id.listView_DataList, View.GONE);
				break;

			case DEMO:
				setVisibility(R.id.layout_demo_setting, View.VISIBLE);

				setVisibility(R.id.textView_BluetoothTitle, View.GONE);
				setVisibility(R.id.textView_WifiTitle, View.GONE);
				setVisibility(R.id.linearLayout_Com_Port, View.GONE);
				setVisibility(R.id.linearLayout_Com_Baud, View.GONE);
				setVisibility(R.id.listView_DataList, View.GONE);

				ImageButton btn = (ImageButton) rootView.findViewById(R.id.button_Connect);
				btn.setImageDrawable(getResources().getDrawable(R.drawable.icon_ufo_ok));
				break;

			// Network and local set the settings icon and then fall through into default, which
			// hides every target widget.
			case NETWORK:
			case LOCAL:
				// 更新设置按钮图标
				ImageButton settingButton = (ImageButton) rootView.findViewById(R.id.button_Setting);
				settingButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_ufo_setting));

			default:
				setVisibility(R.id.textView_BluetoothTitle, View.GONE);
				setVisibility(R.id.textView_WifiTitle, View.GONE);
				setVisibility(R.id.layout_demo_setting, View.GONE);
				setVisibility(R.id.linearLayout_Com_Port, View.GONE);
				setVisibility(R.id.linearLayout_Com_Baud, View.GONE);
				setVisibility(R.id.listView_DataList, View.GONE);
				break;

		}

		updateControls(GnssManager.getInstance().isRunning());
	}

	/**
	 * Cancels discovery and restores the idle icon. While a link runs it stops there, leaving the
	 * selectors locked and the Bluetooth receiver registered until onDestroy. Otherwise it
	 * re-enables the selectors and connect button and unregisters the receiver.
	 */
	final void stopBluetoothDiscovery() {
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		if (bluetoothAdapter == null) {
			return;
		}

		if (bluetoothAdapter.isDiscovering()) {
			bluetoothAdapter.cancelDiscovery();
		}

		ImageButton button = (ImageButton) rootView.findViewById(R.id.button_Setting);
		button.setImageDrawable(getResources().getDrawable(R.drawable.icon_ufo_transform));

		// 连接时不用恢复控控件状态
		if(GnssManager.getInstance().isRunning()){
			return;
		}

		setModeSelectEnabled(true);
		setDeviceTypeEnabled(true);
		setVisibility(R.id.button_Connect, View.VISIBLE);

		if(bluetoothReceiver!=null){
			getActivity().unregisterReceiver(bluetoothReceiver);
			bluetoothReceiver = null;
		}
	}

	/**
	 * Clears the selection, registers a receiver for discovery, bond and adapter-state broadcasts,
	 * starts discovery, and locks the selectors and connect button until stopBluetoothDiscovery.
	 */
	private void startBluetoothDiscovery() {
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		if (bluetoothAdapter == null) {
			return;
		}

		// Enabling is asynchronous, so this only starts it; the user presses search again once
		// Bluetooth is up.
		if (!bluetoothAdapter.isEnabled()) {
			bluetoothAdapter.enable();
			return;
		}

		// Returning here during discovery keeps a second receiver from being registered over the
		// first.
		if (bluetoothAdapter.isDiscovering()) {
			return;
		}

		foundDevices.clear();
		deviceListAdapter.setSelectedPosition(-1);

		bluetoothReceiver = new BluetoothDiscoveryReceiver(this);
		IntentFilter filter = new IntentFilter();

		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

		getActivity().registerReceiver(bluetoothReceiver, filter);

		bluetoothAdapter.startDiscovery();

		ImageButton button = (ImageButton) rootView.findViewById(R.id.button_Setting);
		button.setImageDrawable(getResources().getDrawable(R.drawable.icon_ufo_stop));

		// 禁止控件
		setDeviceTypeEnabled(false);
		setModeSelectEnabled(false);
		setVisibility(R.id.button_Connect, View.INVISIBLE);
	}

	/**
	 * The dialog is built once and reused, and touching outside cancels it. Hiding before it was
	 * ever created does nothing.
	 */
	void showProgressDialog(boolean show) {
		if (show) {
			if (progressDialog == null) {
				progressDialog = new Dialog(getContext(), R.style.new_circle_progress);
				progressDialog.setCanceledOnTouchOutside(true);
				progressDialog.setContentView(R.layout.layout_progresspar_bluetooth_connect);
			}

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
	 * Locks every input while the link runs, and the debug button shows only then. When stopped,
	 * the search button is hidden for serial, demo and any id of 100 or more, and the direction
	 * field stays disabled while automatic heading is checked.
	 */
	void updateControls(boolean isRtkRunning) {
		if (isRtkRunning) {
			setVisibility(R.id.button_Setting, View.GONE);
			setVisibility(R.id.button_Debug, View.VISIBLE);
			setVisibility(R.id.textView_ButtonLine, View.VISIBLE);
		} else {
			setVisibility(R.id.button_Debug, View.GONE);

			GeoTextViewLayoutSelect sourceSelect = (GeoTextViewLayoutSelect) rootView.findViewById(R.id.linearLayout_Connect_Mode);

			if (SourceType.COM.getCode() == sourceSelect.getSelectedId()
					|| SourceType.UBLOX_COM.getCode() == sourceSelect.getSelectedId()
					|| SourceType.DEMO.getCode() == sourceSelect.getSelectedId()) {
				setVisibility(R.id.button_Setting, View.INVISIBLE);
			} else {
				setVisibility(R.id.button_Setting, sourceSelect.getSelectedId() < 100 ? View.VISIBLE : View.INVISIBLE);
			}
		}

		// 串口设置
		GeoTextViewLayoutSelect portSelect = (GeoTextViewLayoutSelect) rootView.findViewById(R.id.linearLayout_Com_Port);
		GeoTextViewLayoutSelectEdit speedSelect = (GeoTextViewLayoutSelectEdit) rootView.findViewById(R.id.linearLayout_Com_Baud);

		portSelect.setEnabled(isRtkRunning ? false : true);
		speedSelect.setEnabled(isRtkRunning ? false : true);

		setModeSelectEnabled(isRtkRunning ? false : true);

		ImageButton connBtn = (ImageButton) rootView.findViewById(R.id.button_Connect);
		if (isRtkRunning) {

			if (StateListener.StateResult.SUCCESS == GnssManager.getInstance().getState()) {
				connBtn.setImageDrawable(getResources().getDrawable(R.drawable.icon_ufo_stop));
			} else {
				connBtn.setImageDrawable(getResources().getDrawable(R.drawable.icon_ufo_stop));
				setTextValue(R.id.button_Connect, getString(R.string.button_stop));
			}
		} else {
			connBtn.setImageDrawable(getResources().getDrawable(R.drawable.icon_ufo_start));
		}

		setDeviceTypeEnabled(isRtkRunning ? false : true);
		setEnabled(R.id.listView_DataList, isRtkRunning ? false : true);
		setEnabled(R.id.button_GetLocationByLibrary, isRtkRunning ? false : true);
		setEnabled(R.id.editText_Latitude, isRtkRunning ? false : true);
		setEnabled(R.id.editText_Longitude, isRtkRunning ? false : true);
		setEnabled(R.id.editText_Altitude, isRtkRunning ? false : true);
		setEnabled(R.id.checkButton_Random, isRtkRunning ? false : true);
		setEnabled(R.id.editText_Direction, isRtkRunning ? false : !getChecked(R.id.checkButton_Random));
		setEnabled(R.id.editText_Speed, isRtkRunning ? false : true);
	}

	@Override
	public int getLayoutId() {
		return R.layout.layout_device_connect_fragment;
	}

	@Override
	public void onOptionSelected(View sender, String optionText, int optionId) {
		// A device-type change rebuilds the mode list. Internal GPS offers local, plus serial when
		// isUfoModelDevice holds; the two SOUTH types offer Bluetooth only; S321 and RTK_GEO offer
		// Bluetooth, Wi-Fi, their quick variants at code + 100, optional serial and demo; M5
		// offers Bluetooth and Wi-Fi; total station offers Bluetooth and optional serial.
		if(sender.getId() == R.id.linearLayout_Device_Type){
			GeoTextViewLayoutSelect select = (GeoTextViewLayoutSelect) rootView.findViewById(R.id.linearLayout_Connect_Mode);

			select.clear();

			RtkDeviceType type = RtkDeviceType.fromId(optionId);

			switch (type) {
				case TYPE_GPS:

					if(isUfoModelDevice()){
						select.addItemWithId(getString(R.string.device_connect_type_serial_port), SourceType.UBLOX_COM.getCode());
					}

					select.addItemWithId(getString(R.string.device_connect_type_internal_gps), SourceType.LOCAL.getCode());

					break;

				case TYPE_RTK_SOUTH:
				case TYPE_RTK_SOUTH_HEX:
					select.addItemWithId(getString(R.string.device_connect_type_bluetooth), SourceType.BLUETOOTH.getCode());
					break;

				case TYPE_RTK_S321:

				case TYPE_RTK_GEO:
					select.addItemWithId(getString(R.string.device_connect_type_bluetooth), SourceType.BLUETOOTH.getCode());

					select.addItemWithId(getString(R.string.radiogroup_connect_type_wifi), SourceType.WIFI.getCode());

					select.addItemWithId("UFO 闪联(蓝牙)", SourceType.BLUETOOTH.getCode()+100);
					select.addItemWithId("UFO 闪联(WIFI)", SourceType.WIFI.getCode()+100);

					if(isSerialPortSupported()){
						select.addItemWithId(getString(R.string.device_connect_type_serial_port), SourceType.COM.getCode());
					}

					select.addItemWithId(getString(R.string.radiobutton_device_connect_type_demo), SourceType.DEMO.getCode());

					break;
				case TYPE_M5_GEO:
					select.addItemWithId(getString(R.string.device_connect_type_bluetooth), SourceType.BLUETOOTH.getCode());
					select.addItemWithId(getString(R.string.radiogroup_connect_type_wifi), SourceType.WIFI.getCode());
					break;

				case TYPE_TOTAL_STATION:
					select.addItemWithId(getString(R.string.device_connect_type_bluetooth), SourceType.BLUETOOTH.getCode());
					if(isSerialPortSupported()){
						select.addItemWithId(getString(R.string.device_connect_type_serial_port), SourceType.COM.getCode());
					}
					break;
			}

			// The type is saved and pushed to CommandHandler and LinkController, then the mode
			// selector's current id is selected again after the rebuild.
			GpsSettings.getInstance().setRtkType(type);
			CommandHandler.getInstance().selectByType(type);
			LinkController.getInstance().selectByType(type);

			GeoTextViewLayoutSelect modeSelect = (GeoTextViewLayoutSelect) rootView.findViewById(R.id.linearLayout_Connect_Mode);
			int lastId = modeSelect.getSelectedId();
			modeSelect.selectById(lastId);
		}else if(sender.getId() == R.id.linearLayout_Connect_Mode){
			updateModeUi(optionId);
		}

	}

	/**
	 * Handles Wi-Fi broadcasts for both the manual list and quick connect. Network-state changes
	 * matter only while a Wi-Fi mode, normal or quick, is selected. Wi-Fi on/off changes drive
	 * wifiEnablePending, and scan results either show the list or look for a device to connect to.
	 */
	public class NetworkConnectChangedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, Intent intent) {
			// action是按照设置的IntentFilter来的，分别是“连接状态改变”,"wifi列表改变"
			if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
				Parcelable stateChange = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				if (stateChange != null) {
					// 上面的intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO)返回一个networkInfo类型
					GeoTextViewLayoutSelect sourceSelect2 = (GeoTextViewLayoutSelect) rootView.findViewById(R.id.linearLayout_Connect_Mode);
					if (SourceType.WIFI.getCode() == sourceSelect2.getSelectedId() || SourceType.WIFI.getCode()+100 == sourceSelect2.getSelectedId()) {
						NetworkInfo networkInfo = (NetworkInfo) stateChange;
						if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
							// Posts stepOne 600 ms later only while a join is in flight and
							// wifiConnected is false. A successful enableNetwork sets both flags,
							// so this needs a DISCONNECTED broadcast in between to clear
							// wifiConnected.
							if (wifiConnecting && !wifiConnected) {
								wifiConnecting = false;
								uiHandler.sendEmptyMessageDelayed(stepOne, 600);
							}
						} else if (networkInfo.getState() == NetworkInfo.State.DISCONNECTED) {
							wifiConnected = false;
						} else if (networkInfo.getState() == NetworkInfo.State.CONNECTING) {
						}
					}
				}
			}

			if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
				int stateChange = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);
				switch (stateChange) {
					case WifiManager.WIFI_STATE_DISABLED:
						wifiEnablePending = false;
						break;
					case WifiManager.WIFI_STATE_ENABLED:
						if (wifiEnablePending) {
							// Message 0 goes out only if toggleConnection had turned Wi-Fi on, and
							// the flag is cleared so it is sent once.
							uiHandler.sendEmptyMessage(stepTwo - 2);
							wifiEnablePending = false;
						}
						break;
					case WifiManager.WIFI_STATE_ENABLING:
						break;
					case WifiManager.WIFI_STATE_DISABLING:
						wifiEnablePending = false;
						break;
					case WifiManager.WIFI_STATE_UNKNOWN:
						break;
					default:
				}
			}

			// Scan result
			if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
				// A manual scan ends with its first results: the flag is cleared, the UI unlocked
				// and the filtered list shown.
				if(wifiConnectRequested){
					wifiConnectRequested = false;
					showIdleUi();
					refreshWifiList();
				}else if(connectRequested){
					boolean isConnectDevice = false;
					WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
					List<ScanResult> scanList = wifiManager.getScanResults();

					Collections.sort(scanList, new ScanResultLevelComparator());

					for (ScanResult m_ScanResult : scanList) {
						if (!isDeviceSsid(m_ScanResult.SSID)) {
							continue;
						}

						// Quick connect takes the first device SSID, in comparator order, whose
						// level is -50 dBm or stronger; e.g. -45 passes and -60 does not. It
						// becomes the only, selected row and the quick target text, so
						// connectSelectedDevice uses it.
						if(m_ScanResult.level >= -50){
							isConnectDevice = true;
							ArrayList<String> deviceNames   = new ArrayList<String>();
							ArrayList<String> deviceValues = new ArrayList<String>();
							deviceNames.add(m_ScanResult.SSID);
							deviceValues.add(m_ScanResult.BSSID.toUpperCase());

							deviceListAdapter.clear();
							deviceListAdapter.setData(deviceNames, deviceValues);
							deviceListAdapter.setSelectedPosition(0);

							deviceListAdapter.notifyDataSetChanged();

							setTextValue(R.id.text_ufo_connect_quick_target, deviceNames.get(0));
							connectRequested = false;
							break;
						}
					}

					if(isConnectDevice){
						showIdleUi();
						connectSelectedDevice();
						return;
					}

					// No device was close enough, so toggleConnection runs again with
					// connectRequested still set and starts another scan.
					toggleConnection();
				}
			}
		}

	}

}
