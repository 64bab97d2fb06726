/*
 * Screen for creating a new work-mode configuration file or editing an existing one. onCreate
 * fills config either from the file named by the EditPath extra or from a WorkModeConfig built
 * from the link controller's current config. Choosing a mode swaps in a matching WorkModeFragment
 * bound to that same config object. Saving validates the fragment and writes its config through
 * GpsConfigStore to a .set file. The more button renders the config as a QR code, and the scan
 * button reads a QR string back into config, with permission and scan results returning through
 * the framework callbacks.
 */
package com.pellatec.device.work_mode;

import android.Manifest;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import app.gnss.command.LinkController;
import app.model.WorkMode;
import app.model.WorkModeConfig;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.StringSplitter;
import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.project.ProjectManager;
import com.pellatec.setting.coordsystem.ScanActivity;
import com.pellatec.surpad.config.GpsConfigStore;
import com.pellatec.ufopad.R;
import com.pellatec.surpad.config.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class WorkModeCreateActivity extends GeoBaseActivity implements View.OnClickListener, GeoTextViewLayoutSelect.OnOptionSelectListener {

    /**
     * Item ids are WorkMode values, so a selected id maps straight back through
     * WorkMode.fromValue.
     */
    protected GeoTextViewLayoutSelect modeSpinner;

    /**
     * Null until applyMode runs, and replaced by a new instance on each mode change.
     */
    private WorkModeFragment modeFragment = null;
    /**
     * Last mode applied; applyMode compares against it to skip rebuilding the fragment for the
     * same mode.
     */
    private WorkMode currentMode = null;
    /**
     * True when opened without EditPath; in that case saving refuses to overwrite an existing
     * file.
     */
    private boolean newFile = false;
    /**
     * Shared with whichever fragment is shown, and QR scan results are parsed into this same
     * object.
     */
    private WorkModeConfig config;

    @Override
    public void onClick(View v) {
        // Dispatches the four buttons registered in onCreate.
        switch (v.getId()) {
            case R.id.btn_ok:
                saveConfig();
                break;
            case R.id.button_more:
                showQrCode();
                break;
            case R.id.button_ufo_back:
                this.finish();
                break;
            case R.id.button_scan_qr_code:
                startScan();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the path from the storage config directory and the typed name. For example, the name
     * rover1 gives configDir/rover1.set, while a name already containing ".set" is used unchanged.
     */
    private void saveConfig() {
        String fileName = getTextValue(R.id.editText_FileName);
        if (fileName.isEmpty()) {
            showToast(R.string.string_toast_name_input);
            return;
        }
        String filePath = ProjectManager.getInstance().getStorageConfigDir() + "/" + fileName;
        if (!filePath.contains(".set")) {
            filePath += ".set";
        }

        // Only in create mode; in edit mode the name is locked to the loaded file, so saving
        // writes back over it.
        if (newFile) {
            File file = new File(filePath);
            if (file.exists()) {
                //在原来已经有这个文件名了，而且是创建模式，不能覆盖
                showToast(R.string.toast_work_mode_config_exist);
                return;
            }
        }
        // When validate returns false, nothing is written and the screen stays open.
        if (modeFragment.validate()) {
            WorkModeConfig config = modeFragment.getConfig();
            // The singleton store's config is replaced first, because save writes whatever config
            // the store holds.
            GpsConfigStore.getInstance().setConfig(config);
            GpsConfigStore.getInstance().save(filePath);
            finish();
        }
    }

    /**
     * Encodes config.toConfigString() as a 1000 by 1000 QR matrix, converts it to a bitmap, and
     * shows it in a dialog whose save button is handled by ConfigImageDialogListener with that
     * bitmap.
     */
    private void showQrCode() {
        if (modeFragment.validate()) {
            WorkModeConfig config = modeFragment.getConfig();
            MultiFormatWriter qrWriter = new MultiFormatWriter();
            String configString = config.toConfigString();
            try {
                BitMatrix bitMatrix = qrWriter.encode(configString, BarcodeFormat.QR_CODE, 1000, 1000);
                BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
                Bitmap qrcode = barcodeEncoder.createBitmap(bitMatrix);
                ImageView imageView = new ImageView(this);
                imageView.setAdjustViewBounds(true);
                imageView.setImageBitmap(qrcode);
                GeoDialogHelper helper = new GeoDialogHelper(
                        this,
                        imageView,
                        getString(R.string.dialog_scan_qr_code_title),
                        getString(R.string.button_save),
                        getString(R.string.button_cancel));
                helper.setCallback(new ConfigImageDialogListener(this, qrcode));
                helper.show2();
            } catch (WriterException writerException) {
                writerException.printStackTrace();
            }
        }
    }

    /**
     * replace removes whatever fragment is in the container, so one mode fragment is attached at a
     * time.
     */
    private void showModeFragment() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.layout_work_mode_fragment, modeFragment);
        transaction.commit();
    }

    /**
     * Compared in onActivityResult to send the file picker's result to saveQrImage.
     */
    private final int saveRequestCode = 12342;
    /**
     * Identifies the camera request in onRequestPermissionsResult.
     */
    private final int permissionRequestCode = 1234;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_workmode);
        setClickListener(R.id.btn_ok, this);
        setClickListener(R.id.button_more, this);
        setClickListener(R.id.button_ufo_back, this);
        setClickListener(R.id.button_scan_qr_code, this);
        modeSpinner = (GeoTextViewLayoutSelect) findViewById(R.id.spinner_work_mode);
        modeSpinner.addItemWithId(getString(R.string.string_work_mode_static), WorkMode.Static.getValue());
        modeSpinner.addItemWithId(getString(R.string.string_work_mode_base), WorkMode.Base.getValue());
        modeSpinner.addItemWithId(getString(R.string.string_work_mode_rover), WorkMode.Rover.getValue());
        modeSpinner.setOnItemSelectListener(this);
        Intent intent = getIntent();
        String path = intent.getStringExtra("EditPath");
        // A non-empty EditPath means edit mode: the named file is loaded from the config
        // directory, and its name is shown but cannot be edited.
        if (path != null && !path.isEmpty()) {
            //修改现有配置
            newFile = false;
            // A separate GpsConfigStore instance is used for this load rather than getInstance().
            GpsConfigStore workModeConfigStore = new GpsConfigStore();
            workModeConfigStore.load(ProjectManager.getInstance().getStorageConfigDir() + "/" + path);
            config = workModeConfigStore.getConfig();
            modeSpinner.selectById(config.workMode.getValue());
            //锁住文件名
            setTextValue(R.id.editText_FileName, path);
            setViewEnabled(R.id.editText_FileName, false);
        } else {
            // Create mode starts from the link controller's current config.
            config = new WorkModeConfig(LinkController.getInstance().config);
            modeSpinner.selectById(config.workMode.getValue());
            newFile = true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // parseActivityResult returns null for request codes other than the scanner's, so only a
        // scan result enters this branch and returns early.
        IntentResult qrScanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (qrScanResult != null) {
            //这是一个二维码扫描的结果
            loadConfigFile(qrScanResult.getContents());
            return;
        }
        // For the file picker, the chosen full path arrives in the RootPath extra.
        if (requestCode == saveRequestCode) {
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String path = bundle.getString("RootPath");
                saveQrImage(path);
            }
            return;
        }

        // With result code 998 and the library-point request, the extras carry point_B, point_L
        // and point_H as doubles; missing extras default to 0.
        if (resultCode == 998) {
            if (data == null) {
                return;
            }
            switch (requestCode) {
                case R.id.button_GetLocationByLibrary:
                    setAngleText(R.id.editText_Latitude, data.getDoubleExtra("point_B", 0), 2);
                    setAngleText(R.id.editText_Longitude, data.getDoubleExtra("point_L", 0), 1);
                    setLengthText(R.id.editText_Altitude, data.getDoubleExtra("point_H", 0));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns true only when at least one camera exists and CAMERA is already granted. Otherwise
     * it shows a message or starts the asynchronous permission request and returns false, so
     * startScan stops and the user must tap scan again after granting.
     */
    private boolean checkCameraPermission() {
        if (Camera.getNumberOfCameras() == 0) {
            showMessage(getString(R.string.toast_error_no_camera));
            return false;
        }
        //检查摄像头权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            //请求相机权限
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    permissionRequestCode);
            return false;
        }
        return true;
    }

    private void startScan() {
        if (!checkCameraPermission()) {
            return;
        }
        // The scan result comes back through onActivityResult, where IntentIntegrator recognises
        // it.
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setOrientationLocked(false);
        //替换我们的扫描界面
        integrator.setCaptureActivity(ScanActivity.class);
        integrator.setPrompt(getString(R.string.dialog_scan_qr_code_title));
        // Camera id 0 is the first camera the system reports; checkCameraPermission has already
        // confirmed there is at least one.
        integrator.setCameraId(0);
        integrator.setBeepEnabled(false);
        integrator.initiateScan();
    }

    private void loadConfigFile(String qrCodeString) {
        // Null or empty scan content leaves config and the spinner untouched.
        if (qrCodeString == null || qrCodeString.isEmpty()) {
            return;
        }
        // The whole string is parsed into config, then split on ";" so that the field at index 1
        // can be read as the mode value.
        config.parseConfigString(qrCodeString);
        StringSplitter splitter = new StringSplitter();
        splitter.split(qrCodeString, ";");
        int modeValue = splitter.getInt(1);
        modeSpinner.selectById(modeValue);
        // force is true so a new fragment shows the parsed values even when the scanned mode
        // equals the current one.
        applyMode(WorkMode.fromValue(modeValue), true);
    }

    /**
     * Writes qrBitmap as a JPEG at quality 100 to path. A null or empty path, a null bitmap or an
     * already existing file each stop the save with a message.
     */
    private void saveQrImage(String path) {
        if (path == null || path.isEmpty()) {
            showMessage(getString(R.string.string_save_fail));
            return;
        }
        if (qrBitmap == null) {
            showMessage(getString(R.string.string_save_fail));
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            showMessage(getString(R.string.toast_export_file_exist_error));
            return;
        }
        try {
            // A createNewFile failure stops the save before any stream is opened.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            showMessage(getString(R.string.string_save_fail));
            return;
        }
        Bitmap.CompressFormat bitmapFormat = Bitmap.CompressFormat.JPEG;
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            qrBitmap.compress(bitmapFormat, 100, fileOutputStream);
            showMessage(getString(R.string.toast_save_succeed));
            qrBitmap.recycle();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            showMessage(getString(R.string.string_save_fail));
        } finally {
            // Runs whether opening or writing succeeded, including when opening failed and the
            // stream is still null.
            FileUtils.closeQuietly(fileOutputStream);
        }
    }

    /**
     * Package-private, and read by saveQrImage when the file picker result arrives.
     */
    Bitmap qrBitmap = null;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reacts only to a denied camera request. Other request codes, other permissions or a
        // grant return early; the denied case shows a dialog handled by
        // CameraPermissionDialogListener.
        if (requestCode != permissionRequestCode) {
            return;
        }
        if (permissions.length == 0
                || !permissions[0].equals(Manifest.permission.CAMERA)) {
            return;
        }
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            return;
        }
        GeoDialogHelper helper = new GeoDialogHelper(
                this,
                R.string.activity_splash_permission_dialog_title,
                R.string.activity_splash_permission_dialog_message_camera,
                R.string.activity_splash_permission_dialog_pos,
                R.string.button_cancel);
        helper.setCallback(new CameraPermissionDialogListener(this));
        helper.show2();
    }

    /**
     * value is the WorkMode value registered for the item in onCreate.
     */
    @Override
    public void onOptionSelected(View v, String option, int value) {
        WorkMode mode = WorkMode.fromValue(value);
        selectMode(mode);
    }

    private void selectMode(WorkMode mode) {
        applyMode(mode, false);
    }

    /**
     * Without force, choosing the mode already shown does nothing. Each matched branch builds a
     * new fragment, binds config when it is non-null and swaps it in. currentMode is set even when
     * no branch matched, which leaves the previous fragment in place.
     */
    private void applyMode(WorkMode mode, boolean force) {
        if (!force) {
            //检查是否选择了不同的模式，如果是相同的模式，不需要重新执行绑定
            if (currentMode != null) {
                if (currentMode == mode) {
                    return;
                }
            }
        }
        switch (mode) {
            case Static:
                modeFragment = new StaticWorkModeFragment();
                if (config != null) {
                    modeFragment.setConfig(config);
                }
                showModeFragment();
                break;
            case Base:
                modeFragment = new WorkModeBaseFragment();
                if (config != null) {
                    modeFragment.setConfig(config);
                }
                showModeFragment();
                break;
            case Rover:
                modeFragment = new RoverWorkModeFragment();
                if (config != null) {
                    modeFragment.setConfig(config);
                }
                showModeFragment();
                break;
            default:
                break;
        }
        currentMode = mode;
    }
}
