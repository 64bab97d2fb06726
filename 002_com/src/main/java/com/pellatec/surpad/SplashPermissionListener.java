/*
 * Callbacks for the splash screen's permission dialog. OK opens this app's details page in system
 * settings, where its permissions can be changed. Cancel exits the app through the splash
 * activity.
 */
package com.pellatec.surpad;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.pellatec.base.widget.GeoDialogHelper;

class SplashPermissionListener implements GeoDialogHelper.ButtonCallback {

    final SplashActivity activity;

    SplashPermissionListener(SplashActivity activity){
        this.activity = activity;
    }

    @Override
    public void onOk(View view, DialogInterface dlg, int which) {
        // The package: URI with the app's own package name picks this app's details page.
        Uri packageURI = Uri.parse("package:"+activity.getPackageName());
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
        // The splash activity is not finished here, so it is still there when the user comes back
        // from settings.
        activity.startActivity(intent);
    }

    @Override
    public void onCancel(View view, DialogInterface dlg, int which) {
        activity.exitApp();
    }
}
