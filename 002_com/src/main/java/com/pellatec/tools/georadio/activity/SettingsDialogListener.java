/*
 * Opens the system "app details" settings page for this app's own package, building the URI as
 * "package:" plus the package name. The user can manage the app there; the dialog button pressed
 * does not matter.
 */
package com.pellatec.tools.georadio.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

class SettingsDialogListener implements DialogInterface.OnClickListener {
    final RadioMainActivity activity;

    SettingsDialogListener(RadioMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Uri packageUri = Uri.parse("package:" + activity.getPackageName());
        Intent settingIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
        activity.startActivity(settingIntent);
    }
}
