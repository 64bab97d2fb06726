/*
 * Handles Bluetooth discovery broadcasts for RadioMainActivity. On each ACTION_FOUND, the device
 * is merged into the activity's shared foundDevices list, keyed by hardware address. The whole
 * list is then pushed into deviceAdapter again as two parallel lists, one of labels and one of
 * values. When ACTION_DISCOVERY_FINISHED arrives, the receiver stops discovery, resets the search
 * button text and re-enables the connect, radio-type and mode controls.
 */
package com.pellatec.tools.georadio.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.gnss.command.DisplayItem;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

class BluetoothDiscoveryReceiver extends BroadcastReceiver {
    final RadioMainActivity activity;

    BluetoothDiscoveryReceiver(RadioMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            DisplayItem item = new DisplayItem();
            item.label = device.getName();
            if (item.label == null || item.label.equals("")) {
                item.label = activity.getString(R.string.label_unknown_device);
                return;
            }
            item.value = device.getAddress();

            boolean found = false;
            // Scans backwards and replaces the first entry whose address matches, so a repeated
            // ACTION_FOUND for a known device refreshes its name in place. For example, with list
            // [A, B] and B found again, index 1 is replaced and the size stays 2. The new item is
            // appended only when no address matches.
            int i = activity.foundDevices.size() - 1;
            while (true) {
                if (i < 0) {
                    break;
                } else if (item.value.compareTo(activity.foundDevices.get(i).value) == 0) {
                    activity.foundDevices.set(i, item);
                    found = true;
                    break;
                } else {
                    i--;
                }
            }
            if (!found) {
                activity.foundDevices.add(item);
            }

            // The adapter data is rebuilt from the whole list on every event rather than appended,
            // so index i of labels and values always describes the same device.
            ArrayList<String> labels = new ArrayList<>();
            ArrayList<String> values = new ArrayList<>();
            int i2 = 0;
            while (i2 < activity.foundDevices.size()) {
                DisplayItem di = activity.foundDevices.get(i2);
                labels.add(di.label);
                values.add(di.value);
                i2++;
            }
            activity.deviceAdapter.setData(labels, values);
        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            activity.stopDiscovery();
            activity.setTextValue(R.id.btn_search, activity.getString(R.string.button_search));
            activity.setViewEnabled(R.id.btn_connect, true);
            activity.setRadioTypeEnabled(true);
            activity.setModeEnabled(true);
        }
    }
}
