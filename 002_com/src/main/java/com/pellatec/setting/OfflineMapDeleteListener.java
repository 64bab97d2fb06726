/*
 * Handles the delete dialog for one offline map entry: Cancel does nothing, and OK removes the
 * entry from the activity's offline map and resets the item.
 */
package com.pellatec.setting;

import android.content.DialogInterface;
import android.view.View;

import com.pellatec.base.widget.GeoDialogHelper;

class OfflineMapDeleteListener implements GeoDialogHelper.ButtonCallback {
    final BaiduOnlineMapActivity activity;
    final DownloadItem item;

    OfflineMapDeleteListener(BaiduOnlineMapActivity activity, DownloadItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onCancel(View controlView, DialogInterface dialog, int which) {
    }

    @Override
    public void onOk(View controlView, DialogInterface dialog, int which) {
        // The item's progress value is what is passed to remove. Size then goes to 0 and status to
        // NO_STATUS, and the adapter is notified so the row redraws.
        this.activity.offlineMap.remove(this.item.getProgress());
        this.item.setSize(0);
        this.item.setStatus(DownloadItem.Status.NO_STATUS);
        this.activity.adapter.notifyDataSetChanged();
    }
}
