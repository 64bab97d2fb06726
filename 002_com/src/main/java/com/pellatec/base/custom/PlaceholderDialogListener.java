/*
 * Implements both dialog button callbacks with empty bodies, so pressing OK or cancel triggers no
 * further action here.
 */
package com.pellatec.base.custom;

import android.content.DialogInterface;
import android.view.View;

import com.pellatec.base.widget.GeoDialogHelper;

class PlaceholderDialogListener implements GeoDialogHelper.ButtonCallback {
    @Override
    public void onOk(View v, DialogInterface dialog, int which) {
    }

    @Override
    public void onCancel(View v, DialogInterface dialog, int which) {
    }
}
