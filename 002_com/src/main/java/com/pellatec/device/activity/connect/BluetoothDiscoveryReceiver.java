/*
 * Handles Bluetooth discovery broadcasts for the owning activity. A found device is merged into
 * its device list and the adapter is refreshed. The end of discovery calls
 * owner.stopBluetoothDiscovery.
 */
package com.pellatec.device.activity.connect;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.gnss.command.DisplayItem;

import java.util.ArrayList;

/**
 * Merges discovered Bluetooth devices into owner.bluetoothDeviceList, keyed by address, and sends the
 * whole list to the adapter again after each change.
 */
class BluetoothDiscoveryReceiver extends BroadcastReceiver {
    final _DeviceConnectActivityOld owner;

    BluetoothDiscoveryReceiver(_DeviceConnectActivityOld activity) {
        owner = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            BluetoothDevice device = intent
                    .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            DisplayItem newDevice = new DisplayItem();
            newDevice.label = device.getName();
            // A device without a name only gets a placeholder label and is neither stored nor
            // shown. Only named devices reach the merge below.
            if (newDevice.label == null || newDevice.label.equals(""))
                newDevice.label = "Unknow Device";
            else {
                newDevice.value = device.getAddress();
                boolean matched = false;
                // Scanning from the end, the first entry with the same address is replaced in
                // place, so a device keeps its position. For example, [X at a1, Y at a2] plus a
                // found Z at a2 gives [X at a1, Z at a2].
                for (int i = owner.bluetoothDeviceList.size() - 1; i >= 0; i--) {
                    DisplayItem oldDevice = owner.bluetoothDeviceList.get(i);
                    // 通过地址判断重复
                    if (newDevice.value.compareTo(oldDevice.value) == 0) {
                        owner.bluetoothDeviceList.set(i, newDevice);
                        matched = true;
                        break;
                    }
                }
                // Unmatched addresses are appended, so the list grows in discovery order.
                if (!matched)
                    owner.bluetoothDeviceList.add(newDevice);
                // Labels and values are rebuilt in parallel from the whole list, so index i in
                // both refers to the same device.
                ArrayList<String> labels = new ArrayList<String>();
                ArrayList<String> values = new ArrayList<String>();
                for (int i = 0; i < owner.bluetoothDeviceList.size(); i++) {
                    DisplayItem item = owner.bluetoothDeviceList.get(i);
                    labels.add(item.label);
                    values.add(item.value);
                }
                owner.deviceAdapter.setData(labels, values);
            }
        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            owner.stopBluetoothDiscovery();
        }
    }
}
