/*
 * Buttons for a dialog about a missing camera permission. Cancel shows the no-camera-permission
 * message. OK opens the system app-details settings screen for this app, addressed by a "package:"
 * URI built from the activity's package name, where its permissions can be changed.
 */
package com.pellatec.device.rtk_setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.ufopad.R;

class PermissionDialogListener implements GeoDialogHelper.ButtonCallback{
    final SettingQianxunActivity activity;
    PermissionDialogListener( SettingQianxunActivity activity ){this.activity=activity;}
    @Override public void onCancel(View view, DialogInterface dialog, int which ) {
        activity.showMessage(activity.getString(R.string.toast_error_no_camera_permission));
    }
    @Override public void onOk( View view, DialogInterface dialog, int which ) {
        final Uri packageURI = Uri.parse("package:" + activity.getPackageName());
        final Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
        activity.startActivity( settingsIntent );
    }
}
