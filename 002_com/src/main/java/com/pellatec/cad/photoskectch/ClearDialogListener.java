/*
 * Confirming the clear dialog empties the sketch view through its clear method; cancelling leaves
 * the sketch untouched.
 */
package com.pellatec.cad.photoskectch;

import android.content.DialogInterface;
import android.view.View;

import com.pellatec.base.widget.GeoDialogHelper;

/**
 * 清空
 */
class ClearDialogListener implements GeoDialogHelper.ButtonCallback {
    final PhotoSketch2Activity activity;

    ClearDialogListener(PhotoSketch2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onOk(View view, DialogInterface dialog, int which) {

        activity.sketchView.clear();
    }

    @Override
    public void onCancel(View view, DialogInterface dialog, int which) {

    }
}
