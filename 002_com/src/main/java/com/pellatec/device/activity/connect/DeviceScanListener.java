/*
 * Feeds Bluetooth discovery results into BluetoothConnectMode. When discovery starts, the owner's
 * devices and list are cleared. Each found device is merged into devices by its value, and the
 * whole list view is rebuilt from it. Finishing or an error puts the ready buttons back.
 */
package com.pellatec.device.activity.connect;

import com.pellatec.ufopad.R;

import app.gnss.command.DisplayItem;

import java.util.ArrayList;

class DeviceScanListener implements BluetoothConnectHelper.BluetoothDiscoveryCallback {
	final BluetoothConnectMode owner;

	DeviceScanListener(BluetoothConnectMode owner) {
		this.owner = owner;
	}

	@Override
	public void onDiscoveryStarted() {
		owner.devices.clear();
		owner.getListView().clear();
		// -1 means no selection, so onEnter refuses to connect until the user picks a device.
		owner.getListView().setSelected(-1);
		
		// While searching, a stop-search button shows, and connect is disabled with an icon placed
		// above its text.
		owner.host.setButtons(true, new ButtonState(R.id.button_Search_stop), 
				new ButtonState(R.id.button_Connect, false, 
						owner.getString(R.string.button_connect),
						R.drawable.icon_ufo_start));
		owner.host.showSearching();
	}

	@Override
	public void onDiscoveryFinished() {
		owner.refreshButtons();
	}

	@Override
	public void onDeviceFound(DisplayItem device) {
		if (device == null) {
			return;
		}

		// a device already listed under the same address is replaced
		boolean found = false;
		// An exact match on value replaces that entry in place, so a repeat sighting updates the
		// label without moving or duplicating the row.
		for (int i = owner.devices.size() - 1; i >= 0; i--) {
			if (device.value.compareTo(owner.devices.get(i).value) == 0) {
				owner.devices.set(i, device);
				found = true;
				break;
			}
		}
		
		if (!found) {
			owner.devices.add(device);
		}
		
		// Rebuilds the full parallel name and address lists on every find, in the order devices
		// were first seen.
		ArrayList<String> names = new ArrayList<String>();
        ArrayList<String> addresses = new ArrayList<String>();
        for (int i = 0; i < owner.devices.size(); i++) {
            device = owner.devices.get(i);
            names.add(device.label);
            addresses.add(device.value);
        }

        owner.getListView().setData(names, addresses);
	}
	
	@Override
	public void onError(String text) {
		// A null or empty text skips the message and only resets the buttons.
		if (text != null && !text.isEmpty()) {
			owner.host.showMessage(text);
		}
		
		owner.refreshButtons();
	}
}
