/*
 * Handles the overlay-permission dialog. Cancelling stores mode 0, so later checks neither prompt
 * nor ask again; confirming opens the system overlay permission screen from the current activity.
 */
package com.pellatec.surpad.config;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.pellatec.base.widget.GeoDialogHelper;

class FloatPermissionListener implements GeoDialogHelper.ButtonCallback {
    final FloatButtonManager manager;
    final Activity activity;

    FloatPermissionListener(FloatButtonManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void onCancel(View view, DialogInterface dialog, int which) {
        FloatButtonManager.getInstance().setFloatMode(false);
    }

    @Override
    public void onOk(View view, DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        // The activity gets 12321 back as the request code when the settings screen returns.
        activity.startActivityForResult(intent, 12321);
    }
}
