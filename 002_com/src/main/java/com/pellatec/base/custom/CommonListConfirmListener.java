/*
 * When confirmed, deletes the activity's currently selected single item and resets its selection
 * to -1. Cancelling leaves the list unchanged.
 */
package com.pellatec.base.custom;

import android.content.DialogInterface;
import android.view.View;

import com.pellatec.base.widget.GeoDialogHelper;

class CommonListConfirmListener implements GeoDialogHelper.ButtonCallback {
    final CommonListActivity activity;

    CommonListConfirmListener(CommonListActivity a) {
        activity = a;
    }

    @Override
    public void onOk(View v, DialogInterface dialog, int which) {
        activity.deleteItem(activity.getSelectedPosition());
        // Cleared after the delete so that the removed position is not kept as the selection.
        activity.setSelectedPosition(-1);
    }

    @Override
    public void onCancel(View v, DialogInterface dialog, int which) {
    }
}
