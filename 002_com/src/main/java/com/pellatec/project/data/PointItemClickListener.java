/*
 * A tap on a point row toggles that row in the fragment's adapter and hides the function bar,
 * which only a long press shows.
 */
package com.pellatec.project.data;

import android.view.View;
import android.widget.AdapterView;

class PointItemClickListener implements AdapterView.OnItemClickListener {
    final PointListFragment fragment;
    PointItemClickListener(PointListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        fragment.adapter.toggleSelection(position);
        fragment.setFunctionBarVisible(false);
    }
}
