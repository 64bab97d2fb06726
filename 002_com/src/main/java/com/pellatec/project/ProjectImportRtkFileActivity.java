/*
 * Takes a data file name and a chosen RTK file and imports the file into that data file on a
 * worker thread, with a progress dialog shown meanwhile. importData validates both inputs, appends
 * the .PD extension, and stores the results in rtkFilePath and datafileName before branching. For
 * a new name it registers an entry and imports at once; for an existing name it shows a
 * confirmation dialog first. The file chooser's result arrives in onActivityResult and is written
 * into the path view, where importData later reads it.
 */
package com.pellatec.project;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.custom.FileSelectActivity;
import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.base.widget.GeoTextViewLayoutFilePath;
import com.pellatec.ufopad.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 
 * RTK文件导入为项目数据文件的页面.
 **/
public class ProjectImportRtkFileActivity extends GeoBaseActivity implements View.OnClickListener {
    String rtkFilePath;
    String datafileName;
    /**
     * A new dialog is created on each showLoading(true), and showLoading(false) dismisses the most
     * recent one.
     */
    private Dialog loadingDialog = null;

    Handler handler = new RtkImportHandler(this);

    /**
     * 显示/关闭加载进度对话框.
     */
    void showLoading(boolean status) {
        if (status) {
            loadingDialog = new Dialog(this, R.style.new_circle_progress);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setContentView(R.layout.layout_loadingdata);
            loadingDialog.show();
        }
        else {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 1 carrying a RootPath extra updates the path view. Results without data are
        // ignored.
        if (data == null) return;

        if (requestCode == 1) {// 选择的RTK文件路径
            String pathName = data.getStringExtra("RootPath");
            if (pathName == null) return;

            GeoTextViewLayoutFilePath pathEditText = (GeoTextViewLayoutFilePath)findViewById(R.id.textView_FilePathRTK);
            pathEditText.setValue(pathName);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_rtk_file);
        setupViews();
    }

    /**
     * Static forwarders like this one and access$3500 run the matching instance method on the
     * activity they are given.
     */
    static void access$3300(ProjectImportRtkFileActivity activity, String rtkPath, boolean release) {
        activity.runImport(rtkPath, release);
    }

    static void access$3500(ProjectImportRtkFileActivity activity, boolean status) {
        activity.showLoading(status);
    }

    private void setupViews() {
        Bundle extra = getIntent().getExtras();
        // getExtras is used without a null check, so the activity must be started with the
        // DefaltFileName extra, as startImport does.
        setTextValue(R.id.editText_DatafileName, extra.getString("DefaltFileName"));
        setClickListener(R.id.textView_FilePathRTK, this);
        setClickListener(R.id.button_OK, this);
        setClickListener(R.id.button_ufo_back, this);
    }

    /**
     * 将%XX形式的转义字节解码为GB18030字符串.
     */
    String decodeEscapes(String src) {
        // Works on the GB18030 bytes. Each '%' that has at least two bytes after it is replaced,
        // together with those two bytes, by one byte parsed as hex. For example, "A%41" gives the
        // bytes A, %, 4, 1 and decodes to "AA".
        byte[] bytes = null;
        try {
            bytes = src.getBytes("GB18030");
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Input of zero or one byte, or a failed encoding, returns the string unchanged.
        if (bytes == null || bytes.length <= 1) return src;

        // Output is never longer than input, so a buffer of the input length is enough. destLen
        // counts the bytes actually written.
        byte[] dest = new byte[bytes.length];
        int destLen = 0;

        for (int i = 0; i < bytes.length; i++) {
            if (bytes[i] == '%') {// %后跟两位十六进制字符
                if (i + 2 < bytes.length) {
                    i++;
                    // i now points at the first hex digit, and the second i++ below skips the
                    // second digit so the loop resumes after the escape.
                    String msg = StringFormatter.format("%c%c", bytes[i], bytes[i + 1]);
                    dest[destLen] = (byte)Integer.parseInt(msg, 16);
                    i++;
                }
                else {
                    // A '%' in either of the last two positions is copied as a literal character.
                    dest[destLen] = bytes[i];
                }
            }
            else {
                dest[destLen] = bytes[i];
            }
            destLen++;
        }

        // If decoding fails, the result is an empty string.
        String dst = "";
        try {
            dst = new String(dest, 0, destLen, "GB18030");
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return dst;
    }

    /**
     * 处理导入、返回和选择文件的点击事件.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_OK:
                importData();
                break;
            case R.id.button_ufo_back:
                finish();
                break;
            case R.id.textView_FilePathRTK: {
                chooseRtkFile();
                break;
            }
        }
    }

    void runImport(String rtkPath, boolean release) {
        // The thread is started before the dialog is shown. The dialog is closed later through
        // showLoading(false).
        Thread workThread = new Thread(new RtkImportTask(this, rtkPath, release));
        workThread.start();
        showLoading(true);
    }

    private void confirmOverwrite() {
        GeoDialogHelper dialog = new GeoDialogHelper(this, R.string.dialog_prompt, R.string.dialog_message_datafile_exists,
            R.string.button_ok, R.string.button_cancel);
        // Nothing is imported here. What happens after the user answers is left to
        // ImportConfirmListener.
        dialog.setCallback(new ImportConfirmListener(this));
        dialog.show2();
    }

    /**
     * 导入RTK文件到数据文件.
     */
    private void importData() {
        String fileName = getTextValue(R.id.editText_DatafileName);
        if (fileName.isEmpty()) {
            showToast(R.string.toast_input_datafile_name);
            return;
        }

        // 判断是否已经选择了RTK文件
        GeoTextViewLayoutFilePath path = findViewById(R.id.textView_FilePathRTK);
        rtkFilePath = path.getText();
        if (rtkFilePath.isEmpty()) {// 还没有选择RTK文件
            showToast(R.string.toast_select_backup_file);
            return;
        }

        // 判断数据文件是否存在
        datafileName = fileName;
        // The extension test is case-sensitive, so "site" becomes "site.PD" but "site.pd" becomes
        // "site.pd.PD".
        if (!datafileName.endsWith(".PD")) {
            datafileName += ".PD";
        }

        // The existence check ignores case, so "SITE.PD" matches an existing "site.PD".
        ArrayList<String> dataFiles = ProjectManager.getInstance().listProjectNames();
        boolean releaseData = true;// 数据文件是否尚不存在
        for (int i = 0; i < dataFiles.size(); i++) {
            if (datafileName.equalsIgnoreCase(dataFiles.get(i))) {// 数据文件已存在
                releaseData = false;
            }
        }

        // 直接导入RTK文件
        if (releaseData) {
            // Drops the three-character ".PD" to register the bare name, for example "site.PD"
            // becomes "site", then imports with release set to true.
            ProjectManager.getInstance().addProjectEntry(datafileName.substring(0, datafileName.length() - 3));
            runImport(rtkFilePath, true);
        }
        else {
            confirmOverwrite();
        }
    }

    private void chooseRtkFile() {
        Intent intent = new Intent(this, FileSelectActivity.class);
        ArrayList<String> fileFormatList = new ArrayList<>();
        // The chooser starts in the project input directory with a single RTK filter and reports
        // back under request code 1.
        fileFormatList.add(StringFormatter.format("%s(*.RTK)", getString(R.string.label_format_name_rtk)));
        intent.putExtra("RootPath", ProjectManager.getInstance().getInputDir());
        intent.putStringArrayListExtra("FileFormatList", fileFormatList);
        startActivityForResult(intent, 1);
    }
}
