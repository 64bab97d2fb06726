/*
 * Hides the activity's function bar whenever the list's scroll state changes, so the bar does not
 * stay over a row that scrolled away. Per-frame scroll callbacks are ignored.
 */
package com.pellatec.device.work_mode;

import android.widget.AbsListView;

class WorkModeScrollListener implements AbsListView.OnScrollListener {
    final RtkWorkModeConfigApplyActivity activity;

    WorkModeScrollListener(RtkWorkModeConfigApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        activity.setFunctionLayoutVisible(false);
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }
}
