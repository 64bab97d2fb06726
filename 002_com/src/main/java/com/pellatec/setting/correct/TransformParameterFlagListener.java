/*
 * Dialog callback where either button starts calculateParameters, the button only choosing its
 * boolean argument. A successful calculation marks the activity as holding a result.
 * TransformParameterExitListener later applies or discards that result and clears the mark on
 * exit.
 */
package com.pellatec.setting.correct;

import android.content.DialogInterface;
import android.view.View;

import com.pellatec.base.widget.GeoDialogHelper;

class TransformParameterFlagListener
        implements GeoDialogHelper.ButtonCallback {
    final TransformParameterActivity activity;

    TransformParameterFlagListener(TransformParameterActivity activity) {
        this.activity = activity;
    }

    /**
     * pendingApply is set only when calculateParameters accepts the choice. Cancel passes false
     * and OK passes true.
     */
    @Override
    public void onCancel(View view, DialogInterface dialog, int which) {
        if (activity.calculateParameters(false))
            activity.pendingApply = true;
    }

    @Override
    public void onOk(View view, DialogInterface dialog, int which) {
        if (activity.calculateParameters(true))
            activity.pendingApply = true;
    }
}
