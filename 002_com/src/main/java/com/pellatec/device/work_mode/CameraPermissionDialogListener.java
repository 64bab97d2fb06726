/*
 * Dialog button handler for a missing camera permission. Cancelling only shows an error message
 * through the activity. Confirming opens the system app-details settings screen for this package,
 * where the user can grant the permission.
 */
package com.pellatec.device.work_mode;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.ufopad.R;

class CameraPermissionDialogListener implements GeoDialogHelper.ButtonCallback
{
    final WorkModeCreateActivity activity;

    CameraPermissionDialogListener(WorkModeCreateActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onCancel(View btn, DialogInterface dialog, int which)
    {
        activity.showMessage(activity.getString(R.string.toast_error_no_camera_permission));
    }

    @Override
    public void onOk(View btn, DialogInterface dialog, int which)
    {
        // The "package:" URI makes the settings intent open this app's own details page rather
        // than a general list.
        Uri packageURI = Uri.parse("package:" + activity.getPackageName());
        Intent cameraPrermissionSettings = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", packageURI);
        activity.startActivity(cameraPrermissionSettings);
    }
}
