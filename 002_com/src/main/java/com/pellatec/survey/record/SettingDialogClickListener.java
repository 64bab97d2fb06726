/*
 * On OK, builds a fresh RecordModeSettings for the activity's current recordMode and refills the
 * activity's views with it; Cancel changes nothing.
 */
package com.pellatec.survey.record;

import android.content.DialogInterface;
import android.view.View;

import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.surpad.config.RecordModeSettings;

class SettingDialogClickListener implements GeoDialogHelper.ButtonCallback {
    final TextRecordSettingActivity activity;

    SettingDialogClickListener(TextRecordSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOk(View button, DialogInterface dialog, int id) {
        // The new settings object is handed to fillViews and not stored here.
        RecordModeSettings settings = new RecordModeSettings();
        settings.applyRecordMode(activity.recordMode);
        activity.fillViews(settings);
    }

    @Override
    public void onCancel(View button, DialogInterface dialog, int id) {
    }
}
