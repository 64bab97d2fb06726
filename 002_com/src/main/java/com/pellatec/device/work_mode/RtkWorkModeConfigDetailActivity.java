/*
 * Shows one work-mode configuration as a two-column name/type list and can render it as a QR code.
 * onCreate reads "filepath" from the intent; loadConfig then picks the config and fills the
 * parallel names and types lists through describeItems. refreshList from CommonListActivity shows
 * the lists through getItemCount and getItemTexts. The more button encodes the config string as a
 * QR image shown in a dialog whose save callback holds the bitmap. A result for request code 12342
 * carries a target path in "RootPath", and exportQrBitmap writes qrBitmap there as a JPEG.
 */
package com.pellatec.device.work_mode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.gnss.command.LinkController;
import app.model.WorkModeConfig;

import com.pellatec.base.custom.CommonListActivity;
import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.surpad.config.GpsConfigStore;
import com.pellatec.ufopad.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class RtkWorkModeConfigDetailActivity extends CommonListActivity implements View.OnClickListener {
    /**
     * Replaced in onCreate by the "filepath" extra, which may be null. Null and empty both mean no
     * file, so the preset or current config is used.
     */
    private String filePath = "";
    /**
     * names and types are parallel lists: index i of each describes the same row, and deleteItem
     * removes from both.
     */
    private ArrayList<String> names = new ArrayList<String>();
    private ArrayList<String> types = new ArrayList<String>();
    private final int exportRequestCode=12342;
    Bitmap qrBitmap = null;
    /**
     * Uses the file named by "filepath" if one was given, then a preset index in "WorkModeConfig",
     * otherwise LinkController's current config.
     */
    private void showQrCode(){
        WorkModeConfig config = null;
        if (filePath != null && !filePath.isEmpty()) {
            GpsConfigStore mGpsConfig = new GpsConfigStore();
            mGpsConfig.load(filePath);
            config = mGpsConfig.getConfig();
        } else {
            int index=getIntent().getIntExtra("WorkModeConfig",-1);
            if(index>=0){
                config=WorkModePresets.getInstance().getAt(index);
            }
            else {
                config = LinkController.getInstance().config;
            }
        }
        MultiFormatWriter codeWriter = new MultiFormatWriter();
        // The whole config string is the QR payload, so the same text that parseConfigString reads
        // is what gets encoded.
        String ipConfig = config.toConfigString();
        try {
            // Encoded at 1000 by 1000 pixels. If encoding fails, only the stack trace is printed
            // and no dialog appears.
            BitMatrix matrix = codeWriter.encode(ipConfig, BarcodeFormat.QR_CODE, 1000, 1000);
            BarcodeEncoder encoder=new BarcodeEncoder();
            Bitmap bitmap= encoder.createBitmap(matrix);
            ImageView imageView = new ImageView(this);
            imageView.setAdjustViewBounds(true);
            imageView.setImageBitmap(bitmap);
            GeoDialogHelper dialog = new GeoDialogHelper(RtkWorkModeConfigDetailActivity.this,
                    imageView,
                    getString(R.string.dialog_scan_qr_code_title),
                    getString(R.string.button_save),
                    getString(R.string.button_cancel)
            );
            // The new bitmap goes to the dialog callback; it is not stored in qrBitmap here.
            dialog.setCallback(new QrSaveDialogListener(this,bitmap));
            dialog.show2();

        } catch (WriterException e) {
            e.printStackTrace();
        }
    }
    private void exportQrBitmap(String filePath){
        // A missing path or a missing bitmap both end in the same save-failed message.
        if(filePath==null || filePath.isEmpty() || qrBitmap==null){
            showMessage(getString(R.string.string_save_fail));
            return;
        }
        File targetFile=new File(filePath);
        // An existing file is never overwritten; the user gets an error instead.
        if(targetFile.exists()){
            showMessage(getString(R.string.toast_export_file_exist_error));
            return;
        }

        try {
            targetFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            showMessage(getString(R.string.string_save_fail));
            return;
        }
        // JPEG at quality 100. After a successful write the bitmap is recycled, so the same bitmap
        // cannot be drawn or compressed again.
        Bitmap.CompressFormat format= Bitmap.CompressFormat.JPEG;
        try {
            FileOutputStream out = new FileOutputStream(targetFile);
            qrBitmap.compress(format, 100, out);
            out.close();
            showMessage(getString(R.string.toast_save_succeed));
            qrBitmap.recycle();
        } catch (IOException e) {
            e.printStackTrace();
            showMessage(getString(R.string.string_save_fail));
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_more:
                showQrCode();
                break;
            // Every other registered click, which here means the back button, closes the screen.
            default:
                finish();
        }
    }
    private void loadConfig() {
        WorkModeConfig config = null;
        if (filePath != null && !filePath.isEmpty()) {
            GpsConfigStore mGpsConfig = new GpsConfigStore();
            mGpsConfig.load(filePath);
            config = mGpsConfig.getConfig();
        } else {
            int index=getIntent().getIntExtra("WorkModeConfig",-1);
            if(index>=0){
                config=WorkModePresets.getInstance().getAt(index);
            }
            else {
                config = LinkController.getInstance().config;
            }
        }

        // describeItems adds to both lists. This runs only once, from onCreate, and the lists are
        // never cleared first.
        config.describeItems(names,types);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_workmode_config_detail;
    }



    @Override
    protected int getItemLayoutId() {
        return R.layout.header_details_work_mode;
    }

    @Override
    protected int getItemCount() {
        return names.size();
    }

    @Override
    protected ArrayList<TextView> findColumnTextViews(View view) {
        ArrayList<TextView> result = new ArrayList<TextView>();
        result.add((TextView) view.findViewById(R.id.textView_Name));
        result.add((TextView) view.findViewById(R.id.textView_Type));
        return result;
    }

    @Override
    protected void deleteItem(int index) {
        names.remove(index);
        types.remove(index);
    }

    @Override
    protected ArrayList<String> getItemTexts(int position) {
        ArrayList<String> texts = new ArrayList<String>();
        texts.add(names.get(position));
        texts.add(types.get(position));
        return texts;
    }

    @Override
    protected void onActivityResult(int requestCodeLocal, int resultCode, Intent data) {
        super.onActivityResult(requestCodeLocal, resultCode, data);
        // Only the export request code is handled; results for any other request code are ignored.
        if(requestCodeLocal!=exportRequestCode){
            return;
        }
        if(data==null)
            return;
        Bundle bundle=data.getExtras();
        if(bundle==null){
            return;
        }
        String targetPath=bundle.getString("RootPath");
        exportQrBitmap(targetPath);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        filePath = getIntent().getStringExtra("filepath");
        setClickListener(R.id.button_more, this);
        setClickListener(R.id.button_ufo_back, this);
        loadConfig();
        refreshList();
    }
}
