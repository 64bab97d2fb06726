/*
 * Dialog button callback whose OK and cancel handlers both do nothing, for dialogs that need no
 * reaction.
 */
package com.pellatec.base.custom;

import android.content.DialogInterface;
import android.view.View;

import com.pellatec.base.widget.GeoDialogHelper;

class NoOpDialogListener implements GeoDialogHelper.ButtonCallback {
    @Override
    public void onOk(View v, DialogInterface dialog, int which) {
    }

    @Override
    public void onCancel(View v, DialogInterface dialog, int which) {
    }
}
