/*
 * Connects a GeoDialogHelper dialog to DeviceControlActivity. Both buttons start the command at
 * the stored index, with OK passing true and cancel passing false. The activity's startCommand
 * decides what the flag means.
 */
package com.pellatec.tools.georadio.activity;

import android.content.DialogInterface;
import android.view.View;

import com.pellatec.base.widget.GeoDialogHelper;

class DeviceDialogListener implements GeoDialogHelper.ButtonCallback {
    final DeviceControlActivity activity;
    final int index;

    DeviceDialogListener(DeviceControlActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onCancel(View view, DialogInterface dialog, int id) {
        activity.startCommand(index, false);
    }

    @Override
    public void onOk(View view, DialogInterface dialog, int id) {
        activity.startCommand(index, true);
    }
}
