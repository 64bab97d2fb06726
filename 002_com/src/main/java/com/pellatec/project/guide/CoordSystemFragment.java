/*
 * Hosts the coordinate-system step of the guide. Three tabs edit the parameters, and an option
 * menu saves, loads, exports or scans them. Every menu choice and every returning screen comes
 * back through onActivityResult, which routes by request code and result code. Parameters live in
 * the CoordinateSystemManager singleton, so tabs, file loads, QR scans and the password listener
 * all change the same state. QR export is split between BitmapSaveListener and saveQrBitmap, with
 * qrBitmap carrying the image between them. Encrypted files go through PasswordConfirmListener,
 * which calls back into this fragment.
 */
package com.pellatec.project.guide;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import app.gnss.command.GnssManager;

import com.pellatec.base.BaseFragment;
import com.pellatec.base.GeoInputActivity;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.custom.FileSelectActivity;
import com.pellatec.base.custom.FragmentTabAdapter;
import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.base.widget.GeoEditTextLayout;
import com.pellatec.coordconvert.CCoordinateSystem;
import com.pellatec.coordconvert.CoordinateSystem_Parameter;
import com.pellatec.project.CoordinateSystemManager;
import com.pellatec.project.ProjectManager;
import com.pellatec.project.SystemType;
import com.pellatec.setting.coordsystem.CoordSystemConfig;
import com.pellatec.setting.coordsystem.EncryptParameterSaveActivity;
import com.pellatec.setting.coordsystem.ScanActivity;
import com.pellatec.setting.coordsystem.fragment.BaseSettingFragment;
import com.pellatec.setting.coordsystem.fragment.HeightChangedFragment;
import com.pellatec.setting.coordsystem.fragment.ProjectionFragment;
import com.pellatec.setting.coordsystem.fragment.TransformationFragment;
import com.pellatec.ufopad.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Implements OptionActionHost so ProjectGuideActivity can ask it to save before moving on, and to
 * show its option menu.
 */
public class CoordSystemFragment extends BaseFragment implements OptionActionHost {

    /**
     * Holds the three tab fragments. saveParameter reads tab 0 from it, so it must be set in
     * onViewReady before any save.
     */
    private FragmentTabAdapter pagerAdapter;

    @Override
    protected void onViewReady() {
        GnssManager.getInstance().setReady(true);

        // 配置fragment adapter
        pagerAdapter = new FragmentTabAdapter(getActivity().getSupportFragmentManager());
        // The adapter is given the activity's fragment manager rather than this fragment's child
        // manager.
        pagerAdapter.addFragment(
                new ProjectionFragment(),
                getString(R.string.title_ellipsoid_and_projection));
        pagerAdapter.addFragment(
                new TransformationFragment(),
                getString(R.string.main_menu_adjust_convert));
        pagerAdapter.addFragment(
                new HeightChangedFragment(),
                getString(R.string.title_height_changed));

        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.viewPager_Fragment);
        viewPager.setAdapter(pagerAdapter);

        // The tab bar mirrors the pager, so tab order is the order in which the fragments were
        // added above.
        TabLayout tabLayout = (TabLayout)rootView.findViewById(R.id.tabLayout_Fragment);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_edit_coordinate_system_fragment;
    }

    /**
     * Request code 100 is the option menu opened by showOptionMenu. Any other result is checked in
     * turn: first as a QR scan, then as result code 100, then by request code under result code
     * 998 (0 file load, 3 config item, 1233 QR save).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {// 菜单点击
            if (data != null) {
                // Gives -1 when no index came back, which matches no case, so nothing happens.
                int menuIndex = data.getIntExtra("selectedIndex", -1);
                switch (menuIndex) {
                    case 0:// 保存默认坐标系
                        Intent saveIntent = new Intent(getActivity(), EncryptParameterSaveActivity.class);
                        startActivity(saveIntent);
                        break;
                    case 1:// 套用磁盘参数文件
                        Intent fileIntent =  new Intent(getActivity(), FileSelectActivity.class);
                        ArrayList<String> fileFormat = new ArrayList<String>();
                        // .SP files are read directly below, while .EP files need a password.
                        fileFormat.add(StringFormatter.format("%s(*.SP,*.EP)", getString(R.string.label_format_name_coord_system)));
                        fileIntent.putExtra("RootPath", ProjectManager.getInstance().getRootPath());// 根目录
                        fileIntent.putStringArrayListExtra("FileFormatList",fileFormat);
                        // Request code 0 brings the chosen path back to the 998 branch below.
                        startActivityForResult(fileIntent, 0);
                        break;
                    case 2:// 生成二维码
                        MultiFormatWriter qrcodeWriter = new MultiFormatWriter();
                        String sCoordSysPar = CoordinateSystemManager.getInstance().serializeParameters();
                        try {
                            // The whole serialized parameter set is encoded at 1000 by 1000
                            // pixels. If it cannot be encoded, WriterException is only logged and
                            // no dialog appears.
                            BitMatrix bitmatrix = qrcodeWriter.encode(
                                    sCoordSysPar, BarcodeFormat.QR_CODE, 1000, 1000);
                            BarcodeEncoder encoder = new BarcodeEncoder();
                            final Bitmap bitmap = encoder.createBitmap(bitmatrix);
                            ImageView imageView = new ImageView(getContext());
                            imageView.setAdjustViewBounds(true);
                            imageView.setImageBitmap(bitmap);
                            GeoDialogHelper dialog = new GeoDialogHelper(getActivity(),
                                    imageView,
                                    getString(R.string.dialog_scan_qr_code_title),
                                    getString(R.string.button_save),
                                    getString(R.string.button_cancel));
                            // Saving is handed to BitmapSaveListener, which keeps the bitmap and
                            // opens the file picker.
                            dialog.setCallback(new BitmapSaveListener(this, bitmap));
                            dialog.show2();
                        } catch (WriterException e) {
                            e.printStackTrace();
                        }

                        break;
                    case 3:// 扫描二维码
                        // Without a camera or permission nothing is scanned; after granting
                        // permission the user has to choose the menu item again.
                        if (!checkCameraPermission()) {
                            return;
                        }
                        // The scan is started on the activity, so its result reaches this fragment
                        // only because ProjectGuideActivity forwards results to the current step's
                        // fragment.
                        IntentIntegrator integrator = new IntentIntegrator(getActivity());
                        integrator.setOrientationLocked(false);
                        integrator.setCaptureActivity(ScanActivity.class);
                        integrator.setPrompt(getString(R.string.dialog_scan_qr_code_title));
                        integrator.setCameraId(0);
                        integrator.setBeepEnabled(false);
                        integrator.initiateScan();
                        break;
                }
            }
        } else {
            // parseActivityResult returns null for any request code that is not the scanner's own,
            // which is why it is tried first for every non-menu result.
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (result != null) {// 二维码界面返回
                // The scanned text is handed to parseParameter. A null result is reported as a
                // failed apply, and setParameter is not called.
                String parameterName = result.getContents();
                CoordinateSystem_Parameter parameter =
                        CoordinateSystemManager.getInstance().parseParameter(parameterName);
                if (parameter != null) {
                    CoordinateSystemManager.getInstance().setParameter(parameter);
                    onParameterApplied();
                    showToast(getString(R.string.toast_apply_succeed));
                } else {
                    showToast(getString(R.string.toast_apply_fail));
                }
            } else if (resultCode == 100) {// 保存默认坐标系返回
                onParameterApplied();
            } else if (resultCode == 998) {// 套用本地参数文件返回
                if (requestCode == 0) {
                    if (data == null) {
                        return;
                    }
                    boolean bResult = false;
                    // The picker returns the full chosen path under the key RootPath, the same key
                    // used to pass the starting folder in.
                    String sCoordinateFile = data.getStringExtra("RootPath");
                    if (sCoordinateFile == null) {
                        return;
                    }

                    // The check is by substring, so a path containing .SP or .sp anywhere takes
                    // the direct-read branch before .EP is tested. A lowercase .ep matches neither
                    // branch, so no toast is shown.
                    if (sCoordinateFile.contains(".SP")
                            || sCoordinateFile.contains(".sp")) {
                        CCoordinateSystem coordinateSystem = new CCoordinateSystem();
                        // If Read_SP fails, bResult stays false and no message is shown.
                        if (coordinateSystem.Read_SP(sCoordinateFile)) {
                            CoordinateSystemManager.getInstance().setParameter(coordinateSystem.GetCoordinateSystemPar());// 套用
                            CoordinateSystemManager.getInstance().saveParameters();// 保存坐标系文件
                            // 套用成功订阅操作
                            onParameterApplied();
                            bResult = true;
                        }
                    } else if (sCoordinateFile.contains(".EP")) {
                        // Decrypting and applying continue in PasswordConfirmListener after the
                        // user types a password.
                        showPasswordDialog(sCoordinateFile);
                    }

                    if (bResult) {
                        showToast(getString(R.string.toast_apply_succeed));
                    }

                } else if (requestCode == 3) {
                    if (data == null) {
                        return;
                    }

                    CoordSystemConfig item = (CoordSystemConfig) data.getSerializableExtra("item");
                    if (item != null) {
                        CoordinateSystem_Parameter parameter = item.toParameter();// 生成参数
                        double central_meridian = parameter.getProjectPar().getDCentralMeridian();
                        // Meridians above 180 are wrapped into the negative range, for example 270
                        // becomes 270 - 360 = -90. A value of exactly 180 is kept.
                        if (central_meridian > 180) {
                            parameter.getProjectPar().setDCentralMeridian(central_meridian - 360.0);
                        }
                        CoordinateSystemManager.getInstance().setParameter(parameter);// 套用
                        onParameterApplied();// 套用成功订阅操作
                    }
                } else if (requestCode == 1233) {
                    if (data == null) {
                        return;
                    }

                    Bundle resultBundle = data.getExtras();
                    if (resultBundle != null) {
                        String rootPath = resultBundle.getString("RootPath");
                        // The picker returns the path to write under RootPath, and saveQrBitmap
                        // rejects a null or empty path.
                        saveQrBitmap(rootPath);
                    }
                }
            }
        }
    }

    /**
     * The list order defines the indexes 0 to 3 that onActivityResult reads back under request
     * code 100, so reordering entries requires changing that switch too.
     */
    @Override
    public boolean showOptionMenu() {
        Intent intent = new Intent();
        intent.putExtra("title", getString(R.string.button_option));
        intent.putExtra("mode", 2);
        ArrayList<String> menuList = new ArrayList<String>();
        menuList.add("保存到本地磁盘");
        menuList.add("套用磁盘参数文件");
        menuList.add("生成二维码");
        menuList.add("扫描二维码");
        intent.putStringArrayListExtra("valueList", menuList);
        intent.setClass(getActivity(), GeoInputActivity.class);
        startActivityForResult(intent, 100);
        return true;
    }

    /**
     * Returns false for any coordinate-system type other than local, which keeps
     * ProjectGuideActivity on this step.
     */
    @Override
    public boolean saveParameter() {
        if (SystemType.SYSTEM_TYPE_LOCAL == ProjectManager.getInstance().getCoordSystemType()) {// 只有本地线运行状态才可以这样去保存
            // Tab 0 is cast to BaseSettingFragment; if there is no tab 0 fragment, the save still
            // runs.
            BaseSettingFragment fragment = (BaseSettingFragment) pagerAdapter.getItem(0);
            if (fragment != null) {
                fragment.initViews();
            }
            boolean result = CoordinateSystemManager.getInstance().saveParameters();
            String sTest = result ? "保存成功":"保存失败";
            Toast.makeText(getContext(), sTest, Toast.LENGTH_SHORT).show();
            return result;
        } else {
            return false;
        }
    }

    public void onParameterApplied() {

    }

    public void onEncryptedSaved() {

    }

    /**
     * Called by PasswordConfirmListener after an encrypted file is stored; the dialog has only an
     * OK button.
     */
    void showExpireDate(String expireDate) {
        String message = StringFormatter.format("%s:%s",
                getString(R.string.string_coordsystem_par_limit_date),
                expireDate);
        GeoDialogHelper helper = new GeoDialogHelper(
                getActivity(),
                getString(R.string.dialog_prompt),
                message,
                getString(R.string.button_ok),
                null);
        helper.show2();
    }

    /**
     * Returns true only when the device has at least one camera and camera permission is already
     * granted. Otherwise it shows a toast or requests permission, then returns false.
     */
    private boolean checkCameraPermission() {
        if (Camera.getNumberOfCameras() == 0) {// 没有摄像头
            showToast(getString(R.string.toast_error_no_camera));
            return false;
        }
        // 没有相机权限
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            String[] explain = new String[1];
            explain[0] = Manifest.permission.CAMERA;
            ActivityCompat.requestPermissions(getActivity(),
                    explain,
                    1234);
            return false;
        }
        return true;
    }

    /**
     * Only sets the file name on a new CCoordinateSystem; reading waits until the password is
     * confirmed in PasswordConfirmListener.
     */
    private void showPasswordDialog(String coordinateSystemFile) {
        CCoordinateSystem coordinateSystem = new CCoordinateSystem();
        coordinateSystem.SetFileName(coordinateSystemFile);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View passwordInputView = inflater.inflate(R.layout.layout_dialog_password_input, null);
        GeoEditTextLayout passwordLayout = (GeoEditTextLayout) passwordInputView.findViewById(R.id.edit_coordinate_password);
        GeoDialogHelper passwordInputDialog = new GeoDialogHelper(getActivity(),
                passwordInputView,
                getString(R.string.string_input_password),
                getString(R.string.button_ok),
                getString(R.string.button_cancel));
        passwordInputDialog.setCallback(new PasswordConfirmListener(this, passwordLayout, coordinateSystem));
        passwordInputDialog.show2();
    }

    /**
     * Set by BitmapSaveListener when the user confirms saving, and read by saveQrBitmap when the
     * picker returns. Null means no QR code is waiting to be saved.
     */
    Bitmap qrBitmap = null;
    /**
     * Refuses to overwrite an existing file, creates an empty one, then writes the bitmap as JPEG
     * at quality 100.
     */
    private void saveQrBitmap(String fileName) {
        if (fileName == null || fileName.isEmpty() || qrBitmap == null) {
            showToast(getString(R.string.string_save_fail));
            return;
        }

        File saveFile = new File(fileName);
        if (saveFile.exists()) {
            showToast(getString(R.string.toast_export_file_exist_error));
            return;
        } else {
            try {
                saveFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                showToast(getString(R.string.string_save_fail));
                return;
            }
        }

        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        try {
            FileOutputStream outputStream = new FileOutputStream(saveFile);
            qrBitmap.compress(format, 100, outputStream);
            outputStream.close();
            showToast(getString(R.string.toast_save_succeed));
            // After a successful write the bitmap is recycled and must not be drawn or compressed
            // again, so a second save needs a newly generated code.
            qrBitmap.recycle();
        } catch (IOException e) {
            e.printStackTrace();
            showToast(getString(R.string.string_save_fail));
        }
    }
}
