/*
 * Lets the user pick a firmware file, checks its header and CRC32, and sends it to the device or
 * radio through FirmwareUpdater. A fixed command is sent on create. Choosing a file needs storage
 * permission and goes through FileSelectActivity, whose returned path is parsed by
 * checkUpdateFile, which builds the updater and sets the update mode. Pressing update creates a
 * watchdog that progress callbacks keep resetting, then starts the updater. Replies and progress
 * are posted to a handler; an APPUPDATE,OK reply triggers a reset command and closes the screen
 * with result 998, while leaving without success sends the DATA port-mode command.
 */
package com.pellatec.georadio;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.pellatec.connection.ConnectionManager;
import com.pellatec.connection.transport.DataListener;
import com.pellatec.base.DelimitedFields;
import com.pellatec.ymodem.FirmwareUpdater;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.CRC32;

public class UpdateActivity extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Handler codes: msgResult enables or disables the update button from its payload, msgProgress
     * shows a progress line, and msgDone shows a toast and may close the screen.
     */
    private final int msgResult = 0;
    private final int msgProgress = 1;
    private final int msgDone = 2;

    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case msgResult:
                    // Any payload containing OK enables the button; the code posts only OK and
                    // ERROR.
                    if (msg.getData().getString(dataKey).contains("OK"))
                    {
                        setViewEnabled(R.id.btn_update, true);
                    }
                    else
                    {
                        setViewEnabled(R.id.btn_update, false);
                    }
                    break;
                case msgProgress:
                    String progress = msg.getData().getString(dataKey);
                    setTextViewText(R.id.text_progress, progress);
                    break;
                case msgDone:
                    String content = msg.getData().getString(dataKey);
                    showToast(content);
                    // Success is recognised by comparing the toast text with the success string,
                    // so only that message sets result 998 with data update_ok and finishes; the
                    // failure text just shows its toast.
                    if ( content.equals(getString(R.string.toast_update_succeed)) )
                    {
                        Intent intentRet = new Intent();
                        intentRet.putExtra("data", "update_ok");
                        setResult(998, intentRet);
                        finish();
                    }
                    break;
            }
        }
    };

    /**
     * Posts a string to the handler under dataKey; the data listener, watchdog and progress
     * listener all use it, so view changes happen on the handler's thread.
     */
    private void sendMessage(int msgID, String data)
    {
        Message msg = new Message();
        msg.what = msgID;

        Bundle bundle = new Bundle();
        bundle.putString(dataKey, data);
        msg.setData(bundle);

        if (handler != null)
        {
            handler.sendMessage(msg);
        }
    }

    private final String dataKey = "io_data";

    /**
     * Created for each parsed file; while it is null, pressing update only shows a hint.
     */
    private FirmwareUpdater updater = null;
    private WatchdogTimer timer = null;

    /**
     * Set once the device reports APPUPDATE,OK; it stops the watchdog from sending its recovery
     * byte and stops onDestroy from sending the DATA port-mode command.
     */
    private boolean updateDone = false;

    /**
     * storageRequestCode tags the file-picker activity result and permissionRequestCode the
     * storage permission request; each is matched in its own callback.
     */
    private final int storageRequestCode = 2;
    private int permissionRequestCode = 101;

    private final int typeNone = 0;
    private final int typeDevice = 1;
    private final int typeRadio = 2;
    /**
     * Holds the last value given to setUpdateMode.
     */
    private int updateType = typeNone;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);

        findViewById(R.id.btn_update).setOnClickListener(this);
        findViewById(R.id.img_btn_select_file).setOnClickListener(this);
        findViewById(R.id.button_Back).setOnClickListener(this);

        // Starts with the update button disabled and the update panel hidden until a valid file is
        // chosen.
        setUpdateMode(typeNone);
        setTextViewText(R.id.text_check_info, getString(R.string.text_update_note));

        ConnectionManager.getInstance().sendCommand("**********");
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Decodes each received buffer and checks it for final update replies with contains, so
        // the status may arrive inside a longer buffer.
        ConnectionManager.getInstance().setDataListener(new DataListener() {

            @Override
            public void onData(int size, byte[] buffer) {

                String result = new String(buffer, 0, size);
                logMessage("onRecieve-----" + result);

                // On success the device is sent a reset command and the listener is removed, so
                // later replies are ignored; updateDone is set here so that a later watchdog
                // timeout or onDestroy does not act.
                if (result.contains("@GNSS,SET,DEVICE.APPUPDATE,OK"))
                {
                    ConnectionManager.getInstance().sendCommand("SET,DEVICE.RESET");
                    ConnectionManager.getInstance().setDataListener((DataListener) null);
                    updateDone = true;
                    sendMessage(msgResult, "OK");
                    sendMessage(msgDone, getString(R.string.toast_update_succeed));
                }
                else if (result.contains("@GNSS,SET,RADIO.APPUPDATE,OK"))
                {
                    ConnectionManager.getInstance().sendCommand("SET,DEVICE.RESET");
                    ConnectionManager.getInstance().setDataListener((DataListener) null);
                    updateDone = true;
                    sendMessage(msgResult, "OK");
                    sendMessage(msgDone, getString(R.string.toast_update_succeed));
                }
                else if (result.contains("@GNSS,SET,RADIO.APPUPDATE,ERROR") || result.contains("@GNSS,SET,DEVICE.APPUPDATE,ERROR"))
                {
                    sendMessage(msgDone, getString(R.string.toast_update_fail));
                    updateDone = false;
                    sendMessage(msgResult, "OK");
                }
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Leaving before a successful update sends the DATA port-mode command; the listener is
        // removed in both cases so no callback reaches the destroyed activity.
        if (!updateDone)
        {
            ConnectionManager.getInstance().sendCommand("SET,DEVICE.PORTMODE,DATA");
        }

        ConnectionManager.getInstance().setDataListener((DataListener) null);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_update:
                if (updater != null)
                {
                    // A new watchdog is made on each press with a timeout of 5 * 1000 = 5000;
                    // because each progress callback resets it, it fires only after progress
                    // stalls.
                    timer = new WatchdogTimer();
                    timer.setTimeout(5 * 1000);
                    timer.setListener(new WatchdogTimer.TimeoutListener() {
                        @Override
                        public void onTimeout() {
                            if (!updateDone)
                            {
                                ConnectionManager.getInstance().sendBytes(new byte[]{'a'});
                                sendMessage(msgResult, "OK");   // 恢复按钮
                            }
                        }
                    });
                    timer.start();
                    updateDone = false;
                    // Started once the watchdog exists, since its progress callbacks reset it.
                    updater.start();
                    sendMessage(msgResult, "ERROR");    // 启动更新后阻止继续操作
                }
                else
                {
                    showToast(getString(R.string.toast_select_update_file_first));
                }
                break;

            case R.id.img_btn_select_file:
                // Returns false right after requesting permission, so the user must tap again once
                // it is granted.
                if (checkStoragePermission())
                {
                    Intent intent = new Intent(this, FileSelectActivity.class);
                    startActivityForResult(intent, storageRequestCode);
                }
                break;

            case R.id.button_Back:
                finish();
                break;
        }
    }

    private boolean checkStoragePermission()
    {
        boolean granted = false;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
        }
        else
        {
            granted = true;
        }
        return granted;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode)
        {
            // Only a denied storage permission is acted on: a dialog offers to open this app's
            // system settings page, addressed by a package: URI.
            if ( (permissions.length > 0) && (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) )
            {
                if ( !(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) )
                {
                    new AlertDialog.Builder(this)
                            .setMessage(R.string.dialog_msg_peimission_request)
                            .setPositiveButton(R.string.button_setting_permission, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    Uri uri = Uri.parse("package:" + getPackageName());
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton(R.string.btn_cancel, null)
                            .show();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only a successful pick is used; the chosen path comes back in the path extra and is
        // shown before it is checked.
        if (resultCode == RESULT_OK)
        {
            String file = data.getStringExtra("path");
            if (requestCode == storageRequestCode)
            {
                TextView view = (TextView) findViewById(R.id.text_path);
                view.setText(file);

                checkUpdateFile(file);
            }
        }
    }

    /**
     * Header layout: bytes 0-7 are the expected CRC32 as 8 hex characters, bytes 9-16 the header
     * length as 8 hex characters, and the info block runs from byte 17 up to that length. Any
     * parse or read failure lands in the catch, which disables the update.
     */
    private void checkUpdateFile(String path)
    {
        setTextViewText(R.id.text_check_info, "");
        setTextViewText(R.id.text_progress, "");

        File file = new File(path);
        if (file.exists())
        {
            RandomAccessFile raf = null;
            try
            {
                raf = new RandomAccessFile(file, "r");
                byte[] crcString = new byte[8];
                raf.read(crcString);
                // Example: the text 0000ABCD parses in base 16 to 43981; text that is not hex
                // throws NumberFormatException, which the catch below handles.
                long crc = Long.valueOf(new String(crcString, 0, 8), 16);

                raf.seek(9);
                byte[] lengthString = new byte[8];
                raf.read(lengthString);
                long length = Long.valueOf(new String(lengthString, 0, 8), 16);

                byte[] content = new byte[1024 * 8];
                CRC32 crcCheck = new CRC32();

                // Everything from byte 8 to the end of the file is hashed in 8 KB chunks, so the
                // CRC field itself is excluded but the length field and info block are included.
                raf.seek(8);
                int readed;
                while ((readed = raf.read(content)) != -1)
                {
                    crcCheck.update(content, 0, readed);
                }

                boolean valid = (crcCheck.getValue() == crc);

                // Example: a length of 00000040 is 64, giving a 47-byte info block read from
                // offset 17; a length under 17 gives a negative array size and ends in the catch.
                byte[] infoData = new byte[(int) (length - 17)];
                raf.seek(17);
                raf.read(infoData);

                String infoString = new String(infoData, 0, infoData.length);

                DelimitedFields info = new DelimitedFields();
                // Fields are split on an escaped pipe; indexes 1, 2 and 3 give type, version and
                // date.
                info.splitFields(infoString, "\\|");

                String swType = info.getString(1);
                String swVer = info.getString(2);
                String swDate = info.getString(3);

                updater = new FirmwareUpdater();
                // Example: progress 0.4567 is shown as 45.67%. Each callback also resets the
                // watchdog.
                updater.setProgressListener(new FirmwareUpdater.ProgressListener() {
                    @Override
                    public void onProgress(float progress) {
                        sendMessage(msgProgress, "升级进度：" + String.format("%.2f", progress * 100) +  "%");
                        timer.reset();
                    }
                });

                String text = getString(R.string.info_update_type);

                // -R is checked before -D, so a type containing both is treated as a radio file;
                // the file is loaded into the updater only when the CRC matched.
                if (swType.contains("-R"))
                {
                    text += getString(R.string.info_radio_file) + "\r\n";
                    if (valid)
                    {
                        setUpdateMode(typeRadio);
                        updater.loadFile(FirmwareUpdater.TARGET_RADIO, path, this);
                    }
                }
                else if (swType.contains("-D"))
                {
                    text += getString(R.string.info_device_file) + "\r\n";
                    if (valid)
                    {
                        setUpdateMode(typeDevice);
                        updater.loadFile(FirmwareUpdater.TARGET_DEVICE, path, this);
                    }
                }
                else
                {
                    text += getString(R.string.info_unknown_file) + "\r\n";
                    setUpdateMode(typeNone);
                }

                // A CRC mismatch disables the update whatever the type, while the info text still
                // shows the type, version, date and failed check.
                if (!valid)
                {
                    setUpdateMode(typeNone);
                }

                text += getString(R.string.info_app_ver) + swVer + "\r\n";
                text += getString(R.string.info_app_date) + swDate + "\r\n";
                text += getString(R.string.info_check) + (valid ? getString(R.string.info_check_succeed) : getString(R.string.info_check_fail));
                setTextViewText(R.id.text_check_info, text);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                showToast(getString(R.string.toast_decode_file_error));
                setUpdateMode(typeNone);
            }
            finally
            {
                // Closes the file on every path that opened it, including after an exception.
                if (raf != null)
                {
                    try
                    {
                        raf.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        else
        {
            showToast(getString(R.string.toast_file_not_found));
            setUpdateMode(typeNone);
        }
    }

    /**
     * typeDevice and typeRadio show the update panel and enable the button with a target-specific
     * label; typeNone hides the panel and disables the button. Any other value changes no view but
     * is still stored in updateType.
     */
    private void setUpdateMode(int type)
    {
        Button button = (Button) findViewById(R.id.btn_update);
        View view = findViewById(R.id.layout_update);
        switch (type)
        {
            case typeDevice:
                view.setVisibility(View.VISIBLE);
                button.setText(R.string.btn_update_device);
                button.setEnabled(true);
                break;

            case typeRadio:
                view.setVisibility(View.VISIBLE);
                button.setText(R.string.btn_update_radio);
                button.setEnabled(true);
                break;

            case typeNone:
                button.setText(R.string.btn_update_unavailabel);
                button.setEnabled(false);
                view.setVisibility(View.GONE);
                break;

            default:
                break;
        }
        updateType = type;
    }

    private void setTextViewText(int id, String text)
    {
        // An id with no view in the layout is skipped.
        TextView view = (TextView) findViewById(id);
        if (view != null)
        {
            view.setText(text);
        }
    }

    private void setViewEnabled(int id, boolean enabled)
    {
        View view = findViewById(id);
        if (view != null)
        {
            view.setEnabled(enabled);
        }
    }

    private void showToast(String msg)
    {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }


    private void logMessage(String msg)
    {
    }
}
