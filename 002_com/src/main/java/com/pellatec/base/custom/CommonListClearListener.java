/*
 * Dialog callback that, when confirmed, deletes every selected row of a CommonListActivity and
 * then leaves multi-select mode. Cancelling does nothing.
 */
package com.pellatec.base.custom;

import android.content.DialogInterface;
import android.view.View;

import com.pellatec.base.widget.GeoDialogHelper;

class CommonListClearListener implements GeoDialogHelper.ButtonCallback {
    final CommonListActivity activity;

    CommonListClearListener(CommonListActivity a) {
        activity = a;
    }

    @Override
    public void onOk(View v, DialogInterface dialog, int which) {
        // Deletion comes first, while the selection still holds the chosen positions. The state
        // reset below then clears that selection.
        activity.deleteItems(activity.getSelectedPositions());

        activity.multiSelectMode = false;
        activity.onSelectAllChanged(false);
        activity.onMultiSelectExit();
        activity.selectedPositions.clear();

        activity.selectAllIcon.setVisibility(View.GONE);
        activity.setSelectedPosition(-1);
    }

    @Override
    public void onCancel(View v, DialogInterface dialog, int which) {
    }
}
