/*
 * Lists the phone's bonded Bluetooth devices on a page and drives scanning and connecting through
 * a BluetoothConnectHelper. The last saved device comes first and is preselected. setHost creates
 * that helper, so it has to run before the lifecycle methods, which use the helper directly. Scan
 * callbacks go to DeviceScanListener and connect callbacks go to ConnectResultListener. Both reach
 * back into host, devices and refreshButtons. Which buttons and status the host shows depends on
 * whether GnssManager reports a running link.
 */
package com.pellatec.device.activity.connect;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.pellatec.ufopad.R;

import app.gnss.command.DisplayItem;
import app.gnss.command.GnssManager;
import app.gnss.command.SourceType;
import com.pellatec.surpad.config.GpsSettings;

import java.util.ArrayList;
import java.util.Set;

public class BluetoothConnectMode extends ConnectPage {
	/**
	 * Defaults to BLUETOOTH and is kept when the constructor gets null. ConnectResultListener
	 * writes its code as the settings flag and passes it to GnssManager as the link type.
	 */
	SourceType mode = SourceType.BLUETOOTH;
	private BluetoothConnectHelper bluetoothHelper = null;
	private final int listViewId = R.id.listView_DataList;
    /**
     * Scan results gathered by DeviceScanListener, one entry per distinct value; cleared each time
     * discovery starts.
     */
    ArrayList<DisplayItem> devices = new ArrayList<DisplayItem>();
    
	public BluetoothConnectMode(SourceType mode) {
		if (mode != null) {
			this.mode = mode;
		}
	}
	
	final GeoConnectListView getListView() {
		return (GeoConnectListView)getActivity().findViewById(listViewId);
	}
	
	/**
	 * Puts the page back in its ready state: a search button and an enabled connect button
	 * labelled from resources. It runs after failures, at the end of discovery and on exit.
	 */
	final void refreshButtons() {		
		host.setButtons(true, new ButtonState(R.id.button_Search),
				new ButtonState(R.id.button_Connect, true, getString(R.string.button_connect)));
		host.showReady();
	}
	
	/**
	 * Returns false only when the device has no Bluetooth adapter, and then leaves the list
	 * untouched. For example, with saved address A and bonded devices A and B, the list becomes
	 * [saved name, B] with index 0 selected. With no saved address, only the bonded devices are
	 * listed and the selection is -1.
	 */
	private boolean loadDevices() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return false;
        }
        
        String savedDeviceName = GpsSettings.getInstance().getBluetoothName();
        String savedDeviceAddress = GpsSettings.getInstance()
                .getBluetoothAddress();

        int selected = -1;
        String name;
        String address;
        ArrayList<String> names = new ArrayList<String>();
        ArrayList<String> addresses = new ArrayList<String>();
        
        // the last used device comes first and is preselected
        if (!savedDeviceAddress.isEmpty()) {
            selected = 0;
            names.add(savedDeviceName);
            addresses.add(savedDeviceAddress);
        }
        
        Set<BluetoothDevice> devices = adapter.getBondedDevices();
        for (BluetoothDevice device : devices) {
            name = device.getName();
            if (name == null || name.isEmpty()) {
                // Bonded devices with a null or empty name get this fixed label.
                name = "Unknow Device";
            }

            address = device.getAddress();
            // Skips the bonded entry that matches the saved address exactly, so the saved device
            // appears only once, under its saved name.
            if (savedDeviceAddress.compareTo(address) == 0) {
            	continue;
            }

            names.add(name);
            addresses.add(address);
        }
        
        GeoConnectListView list = (GeoConnectListView)host.getActivity().findViewById(listViewId);
        list.setData(names, addresses);
        list.setSelected(selected);
        return true;
    }
	
	/**
	 * While discovery runs, the first back press only cancels it and keeps the page open.
	 * Otherwise the helper is unregistered and back is allowed.
	 */
	@Override
    public boolean isBackEnabled() {
        if (bluetoothHelper != null && bluetoothHelper.isDiscovering()) {
        	bluetoothHelper.cancelBluetooth();
        	return false;
        }

        if (bluetoothHelper != null) {
        	bluetoothHelper.unregister();
        }
        
        return true;
    }
	
	/**
	 * Starts device discovery with a DeviceScanListener, and cancels it again if connectBluetooth
	 * reports it did not start. With no adapter, it only shows an error.
	 */
	@Override
	public void onPause() {
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
				.getDefaultAdapter();
		if (mBluetoothAdapter == null) {
			host.showMessage(getString(R.string.bluetooth_error));
			return;
		}
		
		boolean isStarted = bluetoothHelper.connectBluetooth(new DeviceScanListener(this));
		if (!isStarted) {
			bluetoothHelper.cancelBluetooth();
		}
	}
	
	/**
	 * Cancels discovery and restores the ready buttons. It does nothing but show an error when
	 * there is no adapter.
	 */
	@Override
    public void onDestroy() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
        	host.showMessage(getString(R.string.bluetooth_error));
			return;
        }
        
        bluetoothHelper.cancelBluetooth();
        refreshButtons();
    }

	@Override
	public int getLayoutId() {
		return R.layout.layout_connect_mode_bluetooth;
	}
	
	/**
	 * The device list is loaded in both states. While a link is running, the page shows debug and
	 * stop buttons instead of search and connect.
	 */
	@Override
	public void bindViews() {
	    boolean state = GnssManager.getInstance().isRunning();
		loadDevices();
		
		if (state) {
            host.showIdle();
            host.setButtons(true, new ButtonState(R.id.button_Debug),
            		new ButtonState(R.id.button_Connect_stop));
		} else {
			refreshButtons();
		}
	}
	
	/**
	 * A null host unregisters and drops the helper. A non-null host gets a fresh helper registered
	 * on its activity before the field is set.
	 */
	@Override
	public void setHost(ConnectView host) {
		if (host == null) {
			if (bluetoothHelper != null) {
				bluetoothHelper.unregister();
				bluetoothHelper = null;
			}
		}
		else {
			bluetoothHelper = new BluetoothConnectHelper();
			bluetoothHelper.register(host.getActivity());
		}
		
		this.host = host;
	}
	
	/**
	 * Needs a list selection first. The selected label and value go to ConnectResultListener as
	 * the name and address. A false return from connectWifi shows a failure with an empty message
	 * and resets the buttons.
	 */
	@Override
	public void onEnter() {
		GeoConnectListView list = getListView();
		int selected = list.getSelected();
		if (selected < 0) {
			host.showFailure(getString(R.string.toast_select_bluetooth_first));
			return;
		}
		
		String name = list.getSelectedLabel();
        String address = list.getSelectedValue();
		
		boolean value = bluetoothHelper.connectWifi(new ConnectResultListener(this, name, address));
		if (!value) {
			host.showFailure("");
			refreshButtons();
		}
	}
	
	/**
	 * Cancels both helper operations, then stops the GnssManager link and clears its running flag
	 * before showing ready buttons.
	 */
	@Override
	public void onExit() {
		bluetoothHelper.cancelBluetooth();
		bluetoothHelper.cancelWifi();
		
		GnssManager.getInstance().stopLink();
		GnssManager.getInstance().setRunning(false);
        refreshButtons();
	}
	
	/**
	 * Returns a prompt only when no link is running and nothing is selected; otherwise it returns
	 * null.
	 */
	@Override
	public String getTitle() {
		if (GnssManager.getInstance().isRunning()) {
			return null;
		}
		
		if (getListView().getSelected() < 0) {
			return "请选择目标蓝牙";
		}
		
		return null;
	}
}
