/*
 * Button callback for the dialog in which the user types a transfer flag. On OK, it copies the
 * edit_register_code text into the activity's transferFlag and starts an action; cancel does
 * nothing.
 */
package com.pellatec.software.register;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.ufopad.R;

class CodeInputListener implements GeoDialogHelper.ButtonCallback {
    // construct
    CodeInputListener(ActivateSoftwareActivity activity, View view) {
        super();
        this.activity = activity;
        this.view = view;
    }

    final ActivateSoftwareActivity activity;
    final View view;

    // override
    @Override
    public void onOk(View sender, DialogInterface dialog, int which) {
        EditText editText = (EditText) view.findViewById(R.id.edit_register_code);
        activity.transferFlag = editText.getText().toString();
        // actionValidateCode has the same value as actionSubmitTransfer (3), so runAction sends
        // sendModifyEnd with this flag and the device code.
        activity.startAction(activity.actionValidateCode, -1);
    }

    @Override
    public void onCancel(View sender, DialogInterface dialog, int which) {
    }
}
