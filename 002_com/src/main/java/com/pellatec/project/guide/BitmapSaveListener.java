/*
 * Saves a generated QR bitmap through a file picker: confirming the dialog stores the bitmap on
 * the fragment and opens the picker with request code 1233, and the fragment writes the file when
 * that result comes back.
 */
package com.pellatec.project.guide;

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

class BitmapSaveListener implements GeoDialogHelper.ButtonCallback {

    final CoordSystemFragment fragment;
    final Bitmap bitmap;

    BitmapSaveListener(CoordSystemFragment fragment, Bitmap bitmap) {
        this.fragment = fragment;
        this.bitmap = bitmap;
    }

    @Override
    public void onOk(View view, DialogInterface dialog, int viewId) {
        // Stored on the fragment because the picker result arrives later in
        // CoordSystemFragment.onActivityResult, where saveQrBitmap reads qrBitmap.
        fragment.qrBitmap = bitmap;
        ArrayList<String> fileFormat = new ArrayList<String>();
        fileFormat.add(StringFormatter.format("%s(*.jpg)", fragment.getString(R.string.label_format_name_coord_system)));
        Intent intent = new Intent();
        intent.putExtra("RootPath", ProjectManager.getInstance().getRootPath());// 根目录
        intent.putStringArrayListExtra("FileFormatList", fileFormat);
        intent.putExtra("InputNameEnable", true);
        intent.setClass(fragment.getActivity(), FileSelectActivity.class);
        // 1233 must match the branch in CoordSystemFragment.onActivityResult, and that branch runs
        // only when the picker returns result code 998.
        fragment.startActivityForResult(intent, 1233);
    }

    @Override
    public void onCancel(View view, DialogInterface dialog, int viewId) {

    }
}
