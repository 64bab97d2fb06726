/*
 * Confirmation handler for deleting several selected list positions at once. On OK it copies the
 * selection and sorts it from high to low. For each position it removes the point by id from
 * StakeoutManager and from the activity list, then it clears the fragment's selection and
 * refreshes.
 */
package com.pellatec.project.data;

import android.content.DialogInterface;
import android.view.View;

import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.cad.CadElement;

import java.util.ArrayList;
import java.util.Collections;

class DeleteSelectedListener implements GeoDialogHelper.ButtonCallback {
    final PointLibraryActivity activity;
    final ArrayList selected;

    DeleteSelectedListener(PointLibraryActivity activity, ArrayList selected) {
        this.activity = activity;
        this.selected = selected;
    }

    @Override
    public void onOk(View view, DialogInterface dialog, int which) {
        if (this.activity.points != null && this.activity.points.size() != 0) {
            // A copy is sorted, so the caller's selection list keeps its own order.
            ArrayList<Integer> sortedIndices = new ArrayList();
            sortedIndices.addAll(this.selected);
            // Descending order keeps the remaining indices valid. With selection [2, 5], removing
            // 5 first leaves 2 pointing at the same point, while removing 2 first would shift the
            // old 5 down to 4.
            Collections.sort(sortedIndices, new DescendingIntComparator(this));

            for(int i = 0; i < sortedIndices.size(); ++i) {
                int index = sortedIndices.get(i);
                CadElement pt = this.activity.points.get(index);
                StakeoutManager.getInstance().removePoint(pt.getId());
                // index is an unboxed int, so this is List.remove(int) by position, not
                // remove(Object).
                this.activity.points.remove(index);
                this.activity.refreshList();
            }

            // The stored selection positions no longer match the shortened list, so they are
            // cleared.
            this.activity.listFragment.clearSelection();
            this.activity.refreshList();
        }
    }

    @Override
    public void onCancel(View view, DialogInterface dialog, int which) {
    }
}
