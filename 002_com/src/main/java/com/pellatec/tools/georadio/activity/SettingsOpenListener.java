/*
 * When the dialog button is clicked, this opens the system app-details settings screen for the
 * package that UpdateActivity belongs to.
 */
package com.pellatec.tools.georadio.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class SettingsOpenListener implements DialogInterface.OnClickListener {

    final UpdateActivity activity;

    SettingsOpenListener(UpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The "package:" scheme followed by the package name is the data URI that the app-details
        // settings action expects.
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", uri);
        activity.startActivity(intent);
    }
}
