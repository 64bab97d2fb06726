/*
 * Keeps the fragment's list of discovered Bluetooth devices current during a scan. Each found
 * device is merged into foundDevices by address, and the whole list is pushed to the adapter
 * again. When discovery finishes, the scan is stopped through the fragment.
 */
package com.pellatec.project.guide;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.gnss.command.DisplayItem;

import java.util.ArrayList;

class BluetoothDiscoveryReceiver extends BroadcastReceiver {

    final DeviceConnectFragment fragment;

    BluetoothDiscoveryReceiver(DeviceConnectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            BluetoothDevice device = intent.getParcelableExtra(
                    BluetoothDevice.EXTRA_DEVICE);
            DisplayItem deviceItem = new DisplayItem();
            deviceItem.label = device.getName();
            // Devices with no name are dropped: the method returns before the item is stored, so
            // they never appear in the list.
            if (deviceItem.label == null || deviceItem.label.equals("")) {
                deviceItem.label = "Unknow Device";
                return;
            }
            deviceItem.value = device.getAddress();

            boolean bExist = false;
            int nCount = fragment.foundDevices.size();
            // Addresses stay unique in the list. A device reported twice replaces its old entry,
            // so its latest name shows and the count stays the same.
            for (int i = nCount - 1; i >= 0; i--) {
                DisplayItem tempItem = fragment.foundDevices.get(i);
                int nResult = deviceItem.value.compareTo(tempItem.value);
                if (nResult == 0) {
                    bExist = true;
                    fragment.foundDevices.set(i, deviceItem);
                    break;
                }
            }
            if (!bExist) {
                fragment.foundDevices.add(deviceItem);
            }

            // The adapter takes two parallel lists, rebuilt from scratch for every found device,
            // so index i of names and values always describes the same device.
            ArrayList<String> names = new ArrayList<String>();
            ArrayList<String> values = new ArrayList<String>();
            for (int i = 0; i < fragment.foundDevices.size(); i++) {
                DisplayItem tempItem = fragment.foundDevices.get(i);
                names.add(tempItem.label);
                values.add(tempItem.value);
            }

            fragment.deviceListAdapter.setData(names, values);
        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            fragment.stopBluetoothDiscovery();
        }
    }
}
