/*
 * Handles the two buttons of the camera-permission dialog that InstrumentRegisterActivity shows
 * after the camera permission is denied: cancelling shows a toast, while confirming opens the
 * system details page for this app so the user can grant the permission there.
 */
package com.pellatec.device.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.ufopad.R;

class CameraPermissionListener implements GeoDialogHelper.ButtonCallback {
    // save context
    final InstrumentRegisterActivity activity;

    CameraPermissionListener(InstrumentRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(View context, DialogInterface dlg, int which) {
        // note it
        activity.showToast(R.string.toast_error_no_camera_permission);
    }

    @Override
    public void onOk(View context, DialogInterface dlg, int which) {
        // start activity for user to provide the permission
        Uri packageURI = Uri.parse("package:" + activity.getPackageName());
        // The package: URI selects this app's own entry in the system settings.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
        activity.startActivity(intent);
    }
}
