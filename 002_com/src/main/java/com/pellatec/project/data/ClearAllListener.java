/*
 * Confirmation handler for clearing the whole point library. On OK it empties StakeoutManager,
 * then the activity's own point list, then refreshes the list view. Cancel does nothing.
 */
package com.pellatec.project.data;

import android.content.DialogInterface;
import android.view.View;

import com.pellatec.base.widget.GeoDialogHelper;

class ClearAllListener implements GeoDialogHelper.ButtonCallback {
    final PointLibraryActivity activity;

   ClearAllListener(PointLibraryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOk(View view, DialogInterface dialog, int which) {
        StakeoutManager.getInstance().clearAll();
        // The activity keeps its own list, filled by LoadPointsTask, so it has to be cleared apart
        // from StakeoutManager.
        this.activity.points.clear();
        this.activity.refreshList();
    }

    @Override
    public void onCancel(View view, DialogInterface dialog, int which) {
    }
}
