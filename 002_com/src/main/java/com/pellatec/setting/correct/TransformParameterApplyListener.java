/*
 * Delete confirmation callback. OK deletes the list item at the position the activity last
 * recorded through setSelectedPosition, which the long-press listener sets. Cancel does nothing.
 */
package com.pellatec.setting.correct;

import android.content.DialogInterface;
import android.view.View;

import com.pellatec.base.widget.GeoDialogHelper;

class TransformParameterApplyListener
        implements GeoDialogHelper.ButtonCallback {
    final TransformParameterActivity activity;

    TransformParameterApplyListener(TransformParameterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOk(View view, DialogInterface dialog, int which) {
        activity.deleteItem(activity.getSelectedPosition());
    }

    @Override
    public void onCancel(View view, DialogInterface dialog, int which) {
    }
}
