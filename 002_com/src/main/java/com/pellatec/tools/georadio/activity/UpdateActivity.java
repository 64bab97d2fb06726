/*
 * Lets the user pick a .bin firmware image, checks it, and starts the transfer through
 * FirmwareUpdater. The file is chosen in FileSelectActivity once storage permission is held.
 * onActivityResult passes the path to checkUpdateFile, which checks a CRC32 from the file header,
 * reads "|"-separated info, and then selects device or radio mode and prepares updateSender. The
 * update button starts that sender and arms a 5 s WatchdogTimer. Link data reaches the activity
 * through a listener that onResume registers and onDestroy clears. Handler messages carry strings
 * under the "io_data" key.
 */
package com.pellatec.tools.georadio.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.PathUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.StringSplitter;
import com.pellatec.base.custom.FileSelectActivity;
import com.pellatec.tools.comm.link.ConnectionManager;
import com.pellatec.tools.firmware.FirmwareUpdater;
import com.pellatec.ufopad.R;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.zip.CRC32;

public class UpdateActivity extends GeoBaseActivity implements View.OnClickListener {
    private final int dataMessage = 0;
    private final int timeoutMessage = 1;
    private final int finishMessage = 2;
    /**
     * Created along with the activity, so sendHandlerMessage can post from the first callback
     * onward. UpdateHandler receives this activity.
     */
    private Handler handler = new UpdateHandler(this);
    private final String ioDataKey = "io_data";
    /**
     * Stays null until checkUpdateFile gets past the file header; the update button shows a toast
     * instead while it is null.
     */
    private FirmwareUpdater updateSender = null;
    WatchdogTimer retryTimer = null;

    /**
     * Read in onDestroy: while false, leaving the screen sends the PORTMODE DATA command to the
     * device.
     */
    boolean updateRunning   = false;

    /**
     * Request code for FileSelectActivity; onActivityResult accepts a result only when the result
     * code is also 998.
     */
    private final int fileSelectRequestCode = 2;

    private int permissionRequestCode = 101;

    /**
     * Values for updateState; setUpdateState maps each one to the update button's text, enabled
     * state and layout visibility.
     */
    private final int stateUnavailable = 0;
    private final int stateDevice = 1;
    private final int stateRadio = 2;
    private int updateState = stateUnavailable;

    /**
     * Returns true only if write-storage permission is already granted. Otherwise it starts the
     * permission request and returns false. The caller then does nothing, and a later grant does
     * not reopen the file picker, so the user has to tap again.
     */
    private boolean checkStoragePermission() {
        boolean checkResult = true;
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            checkResult = false;
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    permissionRequestCode);
        }
        return checkResult;
    }

    void showToast(String message) {
        Toast.makeText(UpdateActivity.this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The unavailable state disables the button and hides the update layout; the device and radio
     * states show the layout and enable the button with different text. Any other value leaves the
     * views unchanged but is still stored.
     */
    private void setUpdateState(int state) {
        Button btnUpdate = (Button) findViewById(R.id.btn_update);
        View layoutUpdate = findViewById(R.id.layout_update);
        switch (state) {
            case stateUnavailable:
                btnUpdate.setText(R.string.btn_update_unavailabel);
                btnUpdate.setEnabled(false);
                layoutUpdate.setVisibility(View.GONE);
                break;
            case stateDevice:
                layoutUpdate.setVisibility(View.VISIBLE);
                btnUpdate.setText(R.string.btn_update_device);
                btnUpdate.setEnabled(true);
                break;
            case stateRadio:
                layoutUpdate.setVisibility(View.VISIBLE);
                btnUpdate.setText(R.string.btn_update_radio);
                btnUpdate.setEnabled(true);
                break;
            default:
                break;
        }
        updateState = state;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The file selector returns result code 998, with the chosen path in the "RootPath" extra.
        if (requestCode == fileSelectRequestCode && 998 == resultCode) {
            if (null != data) {
                String pathName = data.getStringExtra("RootPath");
                if (requestCode == fileSelectRequestCode) {
                    TextView textPath = (TextView) findViewById(R.id.text_path);
                    textPath.setText(pathName);
                    checkUpdateFile(pathName);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_update:
                // updateSender is created in checkUpdateFile even when the file's type is unknown
                // or its CRC check fails. In those cases setUpdateState has already disabled this
                // button.
                if (null != updateSender) {
                    // Order: the sender starts first, then a fresh WatchdogTimer with a 5000 ms
                    // timeout and UpdateTickListener is armed, and finally message 0 is posted
                    // through the handler.
                    updateSender.start();
                    updateRunning = false;
                    retryTimer = new WatchdogTimer();
                    retryTimer.setTimeout(5000L);
                    retryTimer.setListener(new UpdateTickListener(this));

                    retryTimer.start();
                    sendHandlerMessage(0, "ERROR");

                } else {
                    showToast(getString(R.string.toast_select_update_file_first));
                }
                break;
            case R.id.img_btn_select_file:
                // The picker receives the storage root path and a single format entry, "<radio
                // update file name>(.bin)". The result comes back through onActivityResult.
                if (checkStoragePermission()) {
                    Intent intent = new Intent();
                    intent.putExtra("RootPath", PathUtils.getRootPath());
                    ArrayList<String> formats = new ArrayList<>();
                    formats.add(StringFormatter.format(
                            "%s(.bin)",
                            getString(R.string.file_type_radio_update_file)
                    ));
                    intent.putStringArrayListExtra("FileFormatList", formats);
                    intent.setClass(UpdateActivity.this, FileSelectActivity.class);
                    startActivityForResult(intent, fileSelectRequestCode);
                }
                break;
            default:
                break;
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geo_radio_update);

        findViewById(R.id.btn_update).setOnClickListener(this);
        findViewById(R.id.img_btn_select_file).setOnClickListener(this);

        // The button stays unavailable until a chosen file passes checkUpdateFile.
        setUpdateState(stateUnavailable);
        setTextValue(R.id.text_check_info, getString(R.string.text_update_note));
        // A fixed command string is sent to the connected device as soon as the screen is created.
        ConnectionManager.getInstance().send("**********");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The port-mode command is sent only when updateRunning is false. The data listener is
        // cleared after that in every case.
        if (!updateRunning) {
            //退出界面的时候，通知使用数据方式
            ConnectionManager.getInstance().send("SET,DEVICE.PORTMODE,DATA");

        }
        ConnectionManager.getInstance().setDataHandler(null);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode) {
            // Only a denial is handled. It shows a dialog whose positive button opens settings
            // through SettingsOpenListener, while cancel just closes it. A grant needs no action
            // here.
            if (permissions.length > 0 && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //ok，继续
                } else {
                    new AlertDialog.Builder(UpdateActivity.this)
                            .setMessage(R.string.dialog_msg_peimission_request)
                            .setPositiveButton(R.string.button_setting_permission,
                                    new SettingsOpenListener(this))
                            .setNegativeButton(R.string.button_cancel, null)
                            .show();
                }

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is registered again on every resume, for example after returning from
        // FileSelectActivity, and removed only in onDestroy.
        ConnectionManager.getInstance().setDataHandler(new UpdateResponseListener(this));
    }

    /**
     * Static forwarders so other classes in the package can post handler messages and toasts
     * through a given activity instance.
     */
    static void postMessage(UpdateActivity activity, int what, String data) {
        activity.sendHandlerMessage(what, data);
    }

    static void showToast(UpdateActivity activity, String message) {
        activity.showToast(message);
    }

    /**
     * Expected layout: bytes 0–7 hold the CRC32 as ASCII hex, and bytes 9–16 hold a length as
     * ASCII hex. The CRC covers every byte from offset 8 to the end of the file. The info text
     * runs from offset 17 for (length − 17) bytes, split on "|".
     */
    private void checkUpdateFile(String filePath) {
        setTextValue(R.id.text_check_info, "");
        setTextValue(R.id.text_progress, "");

        File updateFile = new File(filePath);
        if (!updateFile.exists()) {
            showToast(getString(R.string.toast_file_not_found));
            setUpdateState(UpdateActivity.this.stateUnavailable);
        } else {
            RandomAccessFile updateFileReader = null;

            try {
                updateFileReader = new RandomAccessFile(updateFile, "r");

                byte[] crc32CodeRead = new byte[8];
                updateFileReader.read(crc32CodeRead);
                // The eight characters are parsed as hex, so "0000ABCD" gives 43981. A non-hex
                // character throws NumberFormatException, which the catch below handles.
                long crc32CodeOrg = Long.valueOf(new String(crc32CodeRead, 0, 8), 16);

                updateFileReader.seek(9);
                byte[] fileLengthRead = new byte[8];
                updateFileReader.read(fileLengthRead);
                // For example, "00000040" gives 64, so the info block is 64 − 17 = 47 bytes
                // starting at offset 17.
                long fileLength = Long.valueOf(new String(fileLengthRead, 0, 8), 16);

                int packageSize = 1024 * 8;
                byte[] fileBuffer = new byte[packageSize];
                int bytesRead = 0;

                CRC32 crc32 = new CRC32();

                // The file is read in 8 KB chunks until read returns -1, and each chunk feeds the
                // CRC32. After the loop the file pointer is at the end, so the code must seek
                // again before reading the info block.
                updateFileReader.seek(8);

                while (-1 != (bytesRead = updateFileReader.read(fileBuffer))) {
                    crc32.update(fileBuffer, 0, bytesRead);
                }

                long crc32Code = crc32.getValue();

                boolean fileCrc32Match = (crc32Code == crc32CodeOrg);

                //读取文件头中以"|"分隔的信息
                byte[] infoChars = new byte[(int) (fileLength - 17)];
                updateFileReader.seek(17);
                updateFileReader.read(infoChars);
                String appInfo = new String(infoChars, 0, infoChars.length);

                StringSplitter infoSplit = new StringSplitter();
                infoSplit.split(appInfo, "\\|");

                // Field 0 is not used; fields 1, 2 and 3 are the project name, version and date.
                String projectName = infoSplit.getString(1);
                String projectVer = infoSplit.getString(2);
                String projectDate = infoSplit.getString(3);

                // The sender is created before the type and CRC checks, so it exists even for a
                // file that is rejected below.
                updateSender = new FirmwareUpdater();
                updateSender.setProgressListener(new UpdateProgressListener(this));


                String updateInfoValue = getString(R.string.info_update_type);

                //判断实际的文件类型并且，选择对应的文件类型
                if (projectName.contains("-R")) {
                    updateInfoValue += getString(R.string.info_radio_file) + "\r\n";
                    if (fileCrc32Match) {
                        setUpdateState(UpdateActivity.this.stateRadio);
                        updateSender.prepareFile(FirmwareUpdater.radioType, filePath, this);
                    }
                } else if (projectName.contains("-D")) {
                    updateInfoValue += getString(R.string.info_device_file) + "\r\n";
                    if (fileCrc32Match) {
                        setUpdateState(UpdateActivity.this.stateDevice);
                        updateSender.prepareFile(FirmwareUpdater.deviceType, filePath, this);
                    }
                } else {
                    updateInfoValue += getString(R.string.info_unknown_file) + "\r\n";
                    setUpdateState(UpdateActivity.this.stateUnavailable);
                }


                // A CRC mismatch overrides any state set above, and prepareFile was already
                // skipped for that file.
                if (!fileCrc32Match) {
                    setUpdateState(UpdateActivity.this.stateUnavailable);
                }


                //写入版本信息
                updateInfoValue += getString(R.string.info_app_ver) + projectVer + "\r\n";
                updateInfoValue += getString(R.string.info_app_date) + projectDate + "\r\n";
                updateInfoValue += getString(R.string.info_check) + (fileCrc32Match ? getString(R.string.info_check_succeed) : getString(R.string.info_check_fail));
                setTextValue(R.id.text_check_info, updateInfoValue);

            } catch (Exception e) {
                e.printStackTrace();
                showToast(getString(R.string.toast_decode_file_error));
                setUpdateState(UpdateActivity.this.stateUnavailable);
            } finally {
                // The reader is closed on every path, including after an exception.
                if (updateFileReader != null) {
                    try {
                        updateFileReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    //发送消息给主句柄进行处理
    void sendHandlerMessage(int msgType, String data) {
        // Every message carries its string under "io_data", the key that the handlers read back.
        // Nothing is sent if handler is null.
        Message message = new Message();
        message.what = msgType;
        Bundle bundle = new Bundle();
        bundle.putString(ioDataKey, data);
        message.setData(bundle);

        if (null != handler) {
            handler.sendMessage(message);
        }
    }

}
