/*
 * Marks the tapped row of the Bluetooth device list as selected by passing its position to the
 * activity's device adapter, which owns the selection state.
 */
package com.pellatec.device.activity;

import android.view.View;
import android.widget.AdapterView;

class BluetoothDeviceClickListener implements AdapterView.OnItemClickListener {
    final LaicaBluetoothActivity activity;

    BluetoothDeviceClickListener(LaicaBluetoothActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.deviceAdapter.setSelectedPosition(position);
    }
}
