/*
 * Callbacks for the exit confirmation dialog. OK cancels any update download, shuts down voice
 * prompts and ends the process. Cancel does nothing.
 */
package com.pellatec.surpad;

import android.content.DialogInterface;
import android.view.View;

import com.pellatec.base.AppUtils;
import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.software.VoicePrompter;
import com.pellatec.software.update.UpdateManager;

class ExitConfirmListener implements GeoDialogHelper.ButtonCallback {

    final MainNavigationActivity activity;

    ExitConfirmListener(MainNavigationActivity activity){
        this.activity = activity;
    }

    @Override
    public void onOk(View view, DialogInterface dlg, int which) {
        // A new UpdateManager is built here only so that cancelDownload can be called.
        UpdateManager updateManager = new UpdateManager(activity,
                AppUtils.currentAppId.getAppName(), false);
        updateManager.cancelDownload();
        VoicePrompter.getInstance().shutdown();
        // System.exit ends the whole process at once, so both cleanup calls above must come before
        // it or they never run.
        System.exit(0);
    }

    @Override
    public void onCancel(View view, DialogInterface dlg, int which) {
    }
}
