/*
 * Handles a name dialog's buttons. OK reads the current text of the given GeoEditText and passes
 * it, untrimmed and possibly empty, to the activity's saveConfig. Cancel does nothing.
 */
package com.pellatec.device.rtk_setting;

import android.content.DialogInterface;
import android.view.View;

import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.base.widget.GeoEditText;

class NameInputDialogListener implements GeoDialogHelper.ButtonCallback {
    final WorkModeSettingActivity activity;
    final GeoEditText nameInput;
    NameInputDialogListener( WorkModeSettingActivity activity, GeoEditText nameInput ){this.activity=activity; this.nameInput=nameInput;}
    @Override public void onOk(View view, DialogInterface dialog, int id ) {
        final String input = nameInput.getText().toString();
        activity.saveConfig( input);
    }
    @Override public void onCancel(View view, DialogInterface dialog, int id ) {}
}
