/*
 * Dialog button handler whose confirm button stores a bitmap on the activity and then opens a file
 * picker rooted at the project export directory. The picker offers a single JPEG format and lets
 * the user type a file name. Cancel does nothing. The picker's result returns to the activity
 * under request code 12342.
 */
package com.pellatec.device.work_mode;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.pellatec.base.StringFormatter;
import com.pellatec.base.custom.FileSelectActivity;
import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.project.ProjectManager;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

class ConfigImageDialogListener implements GeoDialogHelper.ButtonCallback
{
    final WorkModeCreateActivity activity;

    final Bitmap bitmap;

    ConfigImageDialogListener(WorkModeCreateActivity activity, Bitmap bitmap)
    {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void onCancel(View btn, DialogInterface dialog, int which)
    {
    }

    @Override
    public void onOk(View btn, DialogInterface dialog, int which)
    {
        // Stored on the activity before the picker starts, because the result arrives later in the
        // activity's own result handler, not in this listener.
        activity.qrBitmap = bitmap;
        ArrayList<String> exts = new ArrayList<>();
        String extStr = activity.getString(R.string.label_format_name_config_set);
        // Builds the picker's one filter label by appending "(*.jpg)" to the localized format
        // name, e.g. "Config set" becomes "Config set(*.jpg)".
        extStr = StringFormatter.format("%s(*.jpg)", new Object[]{extStr});
        exts.add(extStr);
        Intent intent = new Intent();
        intent.putExtra("RootPath", ProjectManager.getInstance().getExportDir());
        intent.putStringArrayListExtra("FileFormatList", exts);
        intent.putExtra("InputNameEnable", true);
        intent.setClass(activity, FileSelectActivity.class);
        activity.startActivityForResult(intent, 12342);
    }
}
