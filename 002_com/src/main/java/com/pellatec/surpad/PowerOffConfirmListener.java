/*
 * Callbacks for the power-off dialog. OK optionally tells the GNSS receiver to power off, closes
 * the project, cancels any update download, shuts down voice prompts and finally starts
 * ShutdownTask on a new thread. Cancel does nothing.
 */
package com.pellatec.surpad;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

import app.gnss.command.GnssManager;
import com.pellatec.base.AppUtils;
import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.project.ProjectManager;
import com.pellatec.software.VoicePrompter;
import com.pellatec.software.update.UpdateManager;

class PowerOffConfirmListener implements GeoDialogHelper.ButtonCallback {

    final MainNavigationActivity activity;
    final CheckBox checkBox;

    PowerOffConfirmListener( MainNavigationActivity activity, CheckBox checkBox){
        this.activity = activity;
        this.checkBox = checkBox;
    }

    @Override
    public void onOk(View view, DialogInterface dlg, int which) {
        // The receiver is told to power off only when the check box is ticked; the app-side
        // cleanup below runs either way.
        if(checkBox.isChecked()) {
            // The command ends with CR LF and is sent before the project closes.
            GnssManager.getInstance().sendCommand("SET,DEVICE.POWEROFF\r\n");
        }

        ProjectManager.getInstance().closeProject();
        UpdateManager updateManager = new UpdateManager(activity,
                AppUtils.currentAppId.getAppName(), false);
        updateManager.cancelDownload();
        VoicePrompter.getInstance().shutdown();

        // Started last, so it begins only after all cleanup above has returned.
        Thread thread = new Thread(new ShutdownTask(this));
        thread.start();
    }

    @Override
    public void onCancel( View view, DialogInterface dlg, int which) {
    }
}
