/*
 * Handles a name dialog's buttons: OK reads the edit field's current text and passes it to the
 * fragment's saveConfigFile, while Cancel does nothing.
 */
package com.pellatec.project.guide;

import android.content.DialogInterface;
import android.view.View;

import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.base.widget.GeoEditText;

class NameDialogListener implements GeoDialogHelper.ButtonCallback {

    final WorkModeSettingFragment view;
    final GeoEditText editText;

    NameDialogListener(WorkModeSettingFragment view, GeoEditText editText) {
        this.view = view;
        this.editText = editText;
    }

    @Override
    public void onOk(View v, DialogInterface dialog, int which) {
        // The text is passed on exactly as typed, with no trimming or empty check here.
        String newName = this.editText.getText().toString();
        view.saveConfigFile(newName);
    }

    @Override
    public void onCancel(View v, DialogInterface dialog, int which) {

    }
}
