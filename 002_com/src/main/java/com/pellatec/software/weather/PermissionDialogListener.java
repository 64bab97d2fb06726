/*
 * Handles the buttons of the location-permission dialog. Cancel shows a failure message. OK opens
 * this app's system details settings page with request code 234, which the weather activity's
 * onActivityResult matches so it can check the permission again and restart location.
 */
package com.pellatec.software.weather;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.pellatec.base.widget.GeoDialogHelper;

class PermissionDialogListener implements GeoDialogHelper.ButtonCallback {
    final WeatherInfoActivity activity;

    PermissionDialogListener(WeatherInfoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onCancel(View v, DialogInterface dialog, int which) {
        activity.showMessage("获取位置权限失败");
    }

    @Override
    public void onOk(View v, DialogInterface dialog, int which) {
        Uri packageURI = Uri.parse("package:" + activity.getPackageName());
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
        activity.startActivityForResult(intent, 234);
    }
}
