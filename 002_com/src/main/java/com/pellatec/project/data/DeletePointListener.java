/*
 * Confirmation handler for deleting the point at one list position, fixed when the dialog was
 * built. On OK it removes that point by id from StakeoutManager and by index from the activity
 * list, then refreshes.
 */
package com.pellatec.project.data;

import android.content.DialogInterface;
import android.view.View;

import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.cad.CadElement;

class DeletePointListener implements GeoDialogHelper.ButtonCallback {
    final PointLibraryActivity activity;
    final int index;

    DeletePointListener(PointLibraryActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onOk(View view, DialogInterface dialog, int which) {
        // The index was captured before the dialog was shown. If the list is null, or has since
        // shrunk to that size or below, the click does nothing.
        if (this.activity.points != null && this.activity.points.size() > this.index) {
            // The element is read before it is removed so its id is still at hand for
            // StakeoutManager.
            CadElement pt = this.activity.points.get(this.index);
            StakeoutManager.getInstance().removePoint(pt.getId());
            this.activity.points.remove(this.index);
            this.activity.refreshList();
        }
    }

    @Override
    public void onCancel(View view, DialogInterface dialog, int which) {
    }
}
