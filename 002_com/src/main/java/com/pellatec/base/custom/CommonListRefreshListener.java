/*
 * When confirmed, reloads the activity's list data and resets its selected position to -1.
 * Cancelling does nothing.
 */
package com.pellatec.base.custom;

import android.content.DialogInterface;
import android.view.View;

import com.pellatec.base.widget.GeoDialogHelper;

class CommonListRefreshListener implements GeoDialogHelper.ButtonCallback {
    final CommonListActivity activity;

    CommonListRefreshListener(CommonListActivity a) {
        activity = a;
    }

    @Override
    public void onOk(View v, DialogInterface dialog, int which) {
        activity.loadData();
        // Cleared after reloading, because a position from the old data may not match the reloaded
        // rows.
        activity.setSelectedPosition(-1);
    }

    @Override
    public void onCancel(View v, DialogInterface dialog, int which) {
    }
}
