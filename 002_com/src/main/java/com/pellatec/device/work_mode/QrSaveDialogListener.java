/*
 * Handles the save button of a dialog that shows a QR bitmap. On confirm it hands the bitmap to
 * the owning activity and opens a file picker where the user types an output name. Writing the
 * file is left to that activity's result handling. Cancel does nothing.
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

class QrSaveDialogListener implements GeoDialogHelper.ButtonCallback {

    final RtkWorkModeConfigDetailActivity activity;
    final Bitmap bitmap;

    QrSaveDialogListener(RtkWorkModeConfigDetailActivity theActivity, Bitmap theBitmap) {
        activity = theActivity;
        bitmap = theBitmap;
    }

    @Override
    public void onOk(View view, DialogInterface dialogInterface, int i) {
        // Stored on the activity before the picker opens, so the bitmap is still reachable after
        // this listener is gone and the picker's result comes back.
        activity.qrBitmap = bitmap;
        //打开选择文件名对话框
        ArrayList<String> fileFormatList = new ArrayList<>();
        // The single filter entry is the localized format name followed by "(*.jpg)", so only JPEG
        // names are offered.
        String fileFormat = StringFormatter.format(
                "%s(*.jpg)",
                activity.getString(R.string.label_format_name_config_set));
        fileFormatList.add(fileFormat);
        Intent intent = new Intent();
        String fileDirPath = ProjectManager.getInstance().getExportDir();
        intent.putExtra("RootPath", fileDirPath);
        intent.putStringArrayListExtra("FileFormatList", fileFormatList);
        // Allows a new file name to be typed rather than only picking an existing file.
        intent.putExtra("InputNameEnable", true);
        intent.setClass(activity, FileSelectActivity.class);
        // Request code 12342 is the value the activity must match in onActivityResult to recognise
        // this picker's result.
        activity.startActivityForResult(intent, 12342);
    }

    @Override
    public void onCancel(View view, DialogInterface dialogInterface, int i) {

    }
}
