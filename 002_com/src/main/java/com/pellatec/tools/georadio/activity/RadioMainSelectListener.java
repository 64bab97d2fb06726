/*
 * Switches RadioMainActivity between Bluetooth and serial-port connection layouts and sets the
 * matching SourceType on ConnectionManager. Visibility value 0 is View.VISIBLE and 8 is View.GONE.
 */
package com.pellatec.tools.georadio.activity;

import android.view.View;

import app.gnss.command.SourceType;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.tools.comm.link.ConnectionManager;
import com.pellatec.ufopad.R;

class RadioMainSelectListener implements GeoTextViewLayoutSelect.OnOptionSelectListener {
    final RadioMainActivity activity;

    RadioMainSelectListener(RadioMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOptionSelected(View view, String text, int id) {
        // For id 0 (Bluetooth), the title changes, the device list and search button are shown,
        // and the serial layout and settings button are hidden.
        if (id == 0) {
            activity.setTextValue(R.id.label_title, activity.getString(R.string.textview_bluetooth_device_list_search));
            activity.setViewVisibility(R.id.layout_serial_port, 8);
            activity.setViewVisibility(R.id.listview_bluetooth, 0);
            activity.setViewVisibility(R.id.btn_search, 0);
            activity.setViewVisibility(R.id.btn_setting, 8);
            ConnectionManager.getInstance().setConnectType(SourceType.BLUETOOTH);
            activity.setTextValue(R.id.btn_search, activity.getString(R.string.button_search));
            // Any running discovery is stopped before the bonded-device list is refreshed, and the
            // search button text is reset to match.
            activity.stopDiscovery();
            activity.refreshBondedDevices();
        } else if (id == 1) {
            activity.setTextValue(R.id.label_title, activity.getString(R.string.label_serial_port_info));
            activity.setViewVisibility(R.id.layout_serial_port, 0);
            activity.setViewVisibility(R.id.listview_bluetooth, 8);
            activity.setViewVisibility(R.id.btn_search, 8);
            activity.setViewVisibility(R.id.btn_setting, 8);
            ConnectionManager.getInstance().setConnectType(SourceType.COM);
        }
        // Runs for every id, including ids other than 0 and 1: the mode control is enabled exactly
        // when ConnectionManager reports that it is enabled.
        activity.setModeEnabled(ConnectionManager.getInstance().isEnabled());
    }
}
