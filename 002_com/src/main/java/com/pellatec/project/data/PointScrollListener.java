/*
 * Any change of scroll state hides the function bar and clears the single selection without
 * notifying the item callback.
 */
package com.pellatec.project.data;

import android.widget.AbsListView;

class PointScrollListener implements AbsListView.OnScrollListener {
    final PointListFragment fragment;
    PointScrollListener(PointListFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        fragment.setFunctionBarVisible(false);
        fragment.adapter.setSelectedPosition(-1, false);
    }
    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {
    }
}
