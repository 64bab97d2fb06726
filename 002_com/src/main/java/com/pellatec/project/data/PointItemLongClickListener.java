/*
 * A long press either leaves multi-select mode or, in single-select mode, selects the pressed row
 * and shows the function bar.
 */
package com.pellatec.project.data;

import android.view.View;
import android.widget.AdapterView;

class PointItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final PointListFragment fragment;
    PointItemLongClickListener(PointListFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
        if (fragment.adapter.multiSelectMode) {
            fragment.setMultiSelectMode(false);
        } else {
            // The position is set only when it differs, because setSelectedPosition deselects a
            // row that is already selected.
            if (fragment.adapter.getSelectedPosition() != position) {
                fragment.adapter.setSelectedPosition(position, true);
            }
            fragment.setFunctionBarVisible(true);
        }
        return true;
    }
}
