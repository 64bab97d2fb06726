/*
 * Clear-all confirmation callback. OK empties the shared ConvertPointStore list without touching
 * ConvertPoint.CP on disk, then calls the activity's reloadPoints. Cancel does nothing.
 */
package com.pellatec.setting.correct;

import android.content.DialogInterface;
import android.view.View;

import com.pellatec.base.widget.GeoDialogHelper;

class TransformParameterClearListener
        implements GeoDialogHelper.ButtonCallback {
    final TransformParameterActivity activity;

    TransformParameterClearListener(TransformParameterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOk(View view, DialogInterface dialog, int which) {
        ConvertPointStore.getInstance().ControlCoordinateLibrary_RemoveAll();
        activity.reloadPoints();
    }

    @Override
    public void onCancel(View view, DialogInterface dialog, int which) {
    }
}
