/*
 * Confirms saving a coordinate system image. On OK the pending bitmap is handed to the activity,
 * and a file picker opens in the project's coordinate directory with a single jpg format entry and
 * name input enabled. Cancel neither stores the bitmap nor opens the picker.
 */
package com.pellatec.setting.coordsystem;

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

class ImageSaveDialogListener implements GeoDialogHelper.ButtonCallback
{
    final EditCoordinateSystemActivity activity;
    final Bitmap pendingBitmap;
    
    ImageSaveDialogListener(final EditCoordinateSystemActivity a, final Bitmap bitmap) {
        this.activity = a;
        this.pendingBitmap = bitmap;
    }
    
    @Override
    public void onOk(final View view, final DialogInterface dialog, final int which) {
        // The bitmap is stored before the picker starts, so the activity still has it when the
        // picker's result arrives.
        this.activity.bitmap = this.pendingBitmap;
        final ArrayList<String> fileFormatList = new ArrayList();
        fileFormatList.add(StringFormatter.format("%s(*.jpg)", new Object[] { this.activity.getString(R.string.label_format_name_coord_system) }));
        final Intent intent = new Intent();
        intent.putExtra("RootPath", ProjectManager.getInstance().getCoordinateDir());
        intent.putStringArrayListExtra("FileFormatList", fileFormatList);
        intent.putExtra("InputNameEnable", true);
        intent.setClass(this.activity, FileSelectActivity.class);
        // Request code 1233 lets the activity recognise this picker's result in onActivityResult.
        this.activity.startActivityForResult(intent, 1233);
    }
    
    @Override
    public void onCancel(final View view, final DialogInterface dialog, final int which) {
    }
}
