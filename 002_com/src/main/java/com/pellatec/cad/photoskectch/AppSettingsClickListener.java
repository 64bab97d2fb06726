/*
 * When the user picks OK, this dialog callback opens the system app-details settings page for the
 * hosting PhotoSketch2Activity's package so a permission can be granted there; Cancel does
 * nothing.
 */
package com.pellatec.cad.photoskectch;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.pellatec.base.widget.GeoDialogHelper;

/**
 * App 设置中开启权限
 */
class AppSettingsClickListener implements GeoDialogHelper.ButtonCallback{
    final PhotoSketch2Activity activity;
    AppSettingsClickListener(PhotoSketch2Activity activity){
        this.activity=activity;
    }

    @Override
    public void onOk(View layout, DialogInterface dialog, int whichButton) {
        // The settings intent needs a package: URI that names this app, and it is built from the
        // activity's package name.
        Uri uri=Uri.parse("package:"+activity.getPackageName());
        Intent intent=new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
        activity.startActivity(intent);
    }

    @Override
    public void onCancel(View layout, DialogInterface dialog, int whichButton) {}
}
