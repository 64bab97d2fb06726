/*
 * Closing dialog for the transform parameter screen. OK applies the calculated system before
 * closing; Cancel closes without applying. Both clear pendingApply before finish, so the flag set
 * by TransformParameterFlagListener does not outlive the screen.
 */
package com.pellatec.setting.correct;

import android.content.DialogInterface;
import android.view.View;

import com.pellatec.base.widget.GeoDialogHelper;

// Exit / back listener
class TransformParameterExitListener
        implements GeoDialogHelper.ButtonCallback {
    final TransformParameterActivity activity;

    TransformParameterExitListener(TransformParameterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOk(View view, DialogInterface dialog, int which) {
        activity.applyCalculatedSystem();
        activity.pendingApply = false;
        activity.finish();
    }

    @Override
    public void onCancel(View view, DialogInterface dialog, int which) {
        activity.pendingApply = false;
        activity.finish();
    }
}
