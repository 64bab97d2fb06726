/*
 * Collects results of a Bluetooth LE scan into the activity's device list, one entry per device
 * address. A device seen again only gets its label refreshed, while a new address is appended and
 * the adapter is told to redraw.
 */
package com.pellatec.device.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import app.gnss.command.DisplayItem;

class BluetoothLeScanCallback implements BluetoothAdapter.LeScanCallback {
    final LaicaBluetoothActivity activity;

    BluetoothLeScanCallback(LaicaBluetoothActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        boolean found = false;
        // Linear search by address, so a device that changes its name between advertisements keeps
        // a single row showing the newest name.
        for (DisplayItem tmp : activity.devices) {
            if (tmp.value.equals(device.getAddress())) {
                tmp.label = device.getName();
                if (tmp.label == null || tmp.label.equals("")) {
                    tmp.label = "Unknow Device";
                }
                found = true;
                break;
            }
        }

        if (!found) {
            DisplayItem item = new DisplayItem();
            item.label = device.getName();
            if (item.label == null || item.label.equals("")) {
                item.label = "Unknow Device";
            }
            item.value = device.getAddress();
            activity.devices.add(item);
            // Only new rows trigger a redraw; a refreshed label on an existing row appears at the
            // next redraw.
            activity.deviceAdapter.notifyDataSetChanged();
        }
    }
}
