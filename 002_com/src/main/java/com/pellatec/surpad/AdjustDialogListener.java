/*
 * Handles the two buttons of a GeoDialogHelper dialog for an AdjustEventActivity: confirming opens
 * the bubble calibration screen, and cancelling opens the device settings screen.
 */
package com.pellatec.surpad;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.calibration.fragment.EBubbleCalibrationActivity;
import com.pellatec.device.rtk_setting.DeviceSettingsActivity;
import com.pellatec.surpad.config.SystemConfig;

class AdjustDialogListener implements GeoDialogHelper.ButtonCallback {
    /**
     * Owning activity, used both as the Intent context and to start the next screen.
     */
    final AdjustEventActivity activity;
    AdjustDialogListener(AdjustEventActivity act) {
        activity = act;
    }

    @Override
    public void onOk(View view, DialogInterface dialog, int which) {
        // The config value is set before the calibration screen starts, so it is already 1 when
        // that activity opens.
        SystemConfig.getInstance().setCoordinateSystemParEncrypt(1);
        Intent intent = new Intent(activity, EBubbleCalibrationActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onCancel(View view, DialogInterface dialog, int which) {
        Intent intent = new Intent(activity, DeviceSettingsActivity.class);
        activity.startActivity(intent);
    }
}
