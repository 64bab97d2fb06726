/*
 * Edits and activates a network RTK correction-service account, which consists of a key, a secret
 * and an ASK or DSK mode. When AppUtils.isFlagEnabled() is true, the account is read and written
 * through device commands queued on CommandManager. Otherwise it is kept in the local
 * QianXunDskListManager list and checked through a NosrClient. Values come from reply events, a
 * saved entry or a scanned QR code, and each is copied into the shared LinkController
 * measureConfig, whose serialNo holds the key and whose unit holds the secret.
 * showActivationDialog stays blocked until all three pending flags are cleared; after that it
 * either queries the device status or reconnects the client.
 */
package com.pellatec.device.rtk_setting;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.view.View;

import app.cloud.net.ConnectionManager;
import app.cloud.net.NosrClient;
import app.gnss.command.Command;
import app.gnss.command.CommandManager;
import app.gnss.command.LinkController;
import app.model.LinkType;
import app.model.MeasureConfig;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoEventBaseActivity;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.StringSplitter;
import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.device.activity.CommandSendActivity;
import com.pellatec.setting.coordsystem.ScanActivity;
import com.pellatec.ufopad.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

/**
 * 千寻服务 管理类
 */
public class SettingQianxunActivity extends GeoEventBaseActivity implements View.OnClickListener {

    /** 等待公钥返回 */
    private boolean keyPending = true;
    /** 等待私钥返回 */
    private boolean secretPending = true;
    /** 等待参数模式返回 */
    private boolean modePending = true;

    /**
     * Passed to requestPermissions in checkCameraPermission and matched again in
     * onRequestPermissionsResult. The two must stay equal, or a denied camera request shows no
     * dialog.
     */
    private final int cameraRequestCode = 1234;

    /**
     * Created lazily in showActivationDialog with an RtkStateListener attached, then reused on
     * every later call with a disconnect before each connect. onDestroy disconnects and clears it.
     * activate only attaches a callback when this client already exists.
     */
    NosrClient activationDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_qianxun);
        // When the connection manager reports itself disabled, the screen closes at once. The
        // return skips listener setup and the device queries that would otherwise be queued.
        if (ConnectionManager.getInstance().isDisabled()) {
            finish();
            return;
        }

        setClickListener(R.id.button_OK, this);
        setClickListener(R.id.btn_QR_scan, this);
        setClickListener(R.id.btn_activate, this);

        // The mode selector must be built before loadSavedAccount, because loadSavedAccount
        // selects an entry in it by id.
        initModeSpinner();
        loadSavedAccount();
    }

    @Override
    protected void onDestroy() {
        // Drops the client's connection so that it does not outlive the screen.
        if (activationDialog != null) {
            activationDialog.disconnect();
            activationDialog = null;
        }
        super.onDestroy();
    }

    /**
     * Carries the raw activation reply. isSuccess treats the reply as a success when OK appears
     * anywhere in the text, so a reply ending in ",OK" succeeds and an empty value does not.
     */
    public static class ActivationEvent {
        private String value = "";

        public ActivationEvent(String value) {
            this.value = value;
        }

        public boolean isSuccess() {
            return value.contains("OK");
        }
    }
    /**
     * Marker event with no payload. Its handler reads the mode from the shared measureConfig, so
     * that config must already hold the new mode when the event is posted.
     */
    public static class ModeEvent {
    }

    /**
     * Marker event with no payload. Its handler reads the key from measureConfig.serialNo, so that
     * field must already hold the key when the event is posted.
     */
    public static class KeyEvent {
    }

    /**
     * Marker event with no payload. Its handler reads the secret from measureConfig.unit, so that
     * field must already hold the secret when the event is posted.
     */
    public static class SecretEvent {
    }

    public static class ExpireTimeEvent {
        private String value = "";

        public ExpireTimeEvent(String value) {
            this.value = value;
        }

        /**
         * Parses the value as a long. Non-numeric text such as "abc" yields -1, which the handler
         * ignores.
         */
        public long getExpireTime() {
            try {
                return Long.parseLong(value);
            } catch (NumberFormatException e) {
                return -1;
            }
        }
    }

    public static class RtkStatusEvent {
        private String value = "";

        public RtkStatusEvent(String value) {
            this.value = value;
        }

        /**
         * Only code 1, shown as not activated, counts here. The status handler enables the
         * activate button in that case alone.
         */
        public boolean isActivated() {
            return value.equals("1");
        }

        public String getValue() {
            return value;
        }

        /**
         * Maps code 0 to in service, 1 to not activated, 3 to expired and 9 to disabled. Any other
         * value, including a blank one, shows as unknown.
         */
        public String getStateText() {
            String text = "未知";
            if (value.equals("0"))
                text = "已在服务中";
            else if (value.equals("1"))
                text = "未激活";
            else if (value.equals("3"))
                text = "已过期";
            else if (value.equals("9"))
                text = "已被禁用";
            return text;
        }

    }

    private void showActivationDialog(boolean refresh) {
        // Nothing happens until key, secret and mode are all known. With refresh set, a network
        // link and the flag on, the method asks the device for its status and greys the activate
        // button until the status reply decides. Otherwise it reconnects the client with the
        // account text.
        if (keyPending || secretPending || modePending)
            return;
        if (refresh && isNetworkLink() && AppUtils.isFlagEnabled()) {
            // 发送查询千寻RTK服务指令
            updateActivateButton(false);
            queryRtkStatus();
            return;
        }

        // Device serial and model come from the link status, and key and secret from
        // measureConfig. For example, serial A1, model B2, key K and secret X give A1|B2|K|X.
        String account = LinkController.getInstance().status.serial;
        String accountId = LinkController.getInstance().status.model;
        String serial = LinkController.getInstance().config.dataLinkConfig.config.measureConfig.serialNo;
        String unit = LinkController.getInstance().config.dataLinkConfig.config.measureConfig.unit;
        String momData = StringFormatter.format("%s|%s|%s|%s", account, accountId, serial, unit);
        // Only the key and secret are checked. If either is empty, the method stops before any
        // client is created or reconnected.
        if (serial.isEmpty() || unit.isEmpty()) {
            showMessage("账号信息为空！");
            return;
        }

        // The client is created disabled and receives its status listener once; later calls reuse
        // the same instance.
        if (activationDialog == null) {
            activationDialog = new NosrClient();
            activationDialog.setEnabled(false);
            activationDialog.setListener(new RtkStateListener(this));
        }
        // Each call drops any existing connection before loading the new account text and
        // connecting again.
        activationDialog.disconnect();
        activationDialog.parseConfig(momData);
        activationDialog.connect();
    }

    void updateActivateButton(boolean active) {
        // Changes the text colour as well as the enabled state, so a disabled button also looks
        // disabled. It is called with false while a status query is outstanding.
        setViewEnabled(R.id.btn_activate, active);
        setButtonTextColor(R.id.btn_activate, active ? Color.BLACK : Color.LTGRAY);
    }

    private boolean checkCameraPermission() {
        // Returns true only when a camera exists and the permission is already granted. Without a
        // camera it shows a message. Without the permission it starts the request and returns
        // false, so no scan begins and the user must tap scan again after granting.
        int cameraNum = Camera.getNumberOfCameras();
        if (cameraNum == 0) {
            showMessage(getString(R.string.toast_error_no_camera));
            return false;
        }

        int checkCameraPermission = ContextCompat.checkSelfPermission(SettingQianxunActivity.this,
                Manifest.permission.CAMERA);
        if (checkCameraPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(SettingQianxunActivity.this,
                    new String[] {
                            Manifest.permission.CAMERA
                    }, cameraRequestCode);
            return false;
        }
        return true;
    }

    /** 发送查询千寻RTK服务指令 */
    private void queryRtkStatus() {
        // Builds a single-command queue and starts it. The expected reply echoes the command with
        // a prefix and a suffix, for example @GNSS,GET,QIANXUN.STATUS,OK.
        ArrayList<Command> commands = new ArrayList<Command>();
        Command cmd1 = new Command();
        cmd1.command = StringFormatter.format("GET,QIANXUN.STATUS");
        cmd1.expectedReply = StringFormatter.format("@GNSS,%s,OK", cmd1.command);
        cmd1.retryInterval = 3;
        cmd1.retriesLeft = 9;
        cmd1.awaitingEcho = false;
        cmd1.description = "获取网络RTK状态";
        commands.add(cmd1);
        CommandManager.getInstance().setCommands(commands);
        CommandManager.getInstance().startQueue();
    }

    /** 发送查询千寻RTK服务状态过期时间指令 */
    private void queryExpireTime() {
        // Called only from the RtkStatusEvent handler, after a status of 0, to read when the
        // service ends.
        ArrayList<Command> commands = new ArrayList<Command>();
        Command cmd1 = new Command();
        cmd1.command = StringFormatter.format("GET,QIANXUN.TIME");
        cmd1.expectedReply = StringFormatter.format("@GNSS,%s,OK", cmd1.command);
        cmd1.retryInterval = 3;
        cmd1.retriesLeft = 9;
        cmd1.awaitingEcho = false;
        cmd1.description = "获取网络RTK状态过期时间";
        commands.add(cmd1);
        CommandManager.getInstance().setCommands(commands);
        CommandManager.getInstance().startQueue();
    }

    private void loadSavedAccount() {
        // Clears both fields and shows "..." in the state until values arrive.
        setTextValue(R.id.edit_key, "");
        setTextValue(R.id.edit_secret, "");
        setTextValue(R.id.edit_rtk_state, "...");
        // With the flag off, the account comes from the local list, looked up by device serial,
        // and no device command is sent.
        if (!AppUtils.isFlagEnabled()) {
            String username = LinkController.getInstance().status.serial;
            String info = QianXunDskListManager.getInstance().findEntry(username);

            // With no entry, the pending flags stay set, so showActivationDialog stays blocked
            // until a save or a scan clears them.
            if (info == null || info.isEmpty()) {
                showMessage("无账号信息");
                return;
            }
            // saveSettings stores entries as serial|model|key|secret|mode, so fields 2, 3 and 4
            // here are the key, secret and mode. Any mode text other than exactly DSK becomes ASK.
            StringSplitter f = new StringSplitter();
            f.split(info, "\\|");
            MeasureConfig config = LinkController.getInstance().config.dataLinkConfig.config.measureConfig;
            config.serialNo = f.getString(2);
            config.unit = f.getString(3);
            config.mode = f.getString(4).equals("DSK") ? MeasureConfig.MeasureMode.MODE_DSK
                    : MeasureConfig.MeasureMode.MODE_ASK;
            setTextValue(R.id.edit_key, config.serialNo);
            setTextValue(R.id.edit_secret, config.unit);
            ((GeoTextViewLayoutSelect) findViewById(R.id.spinner_select_mode)).selectById(
                    config.mode == MeasureConfig.MeasureMode.MODE_ASK ? 0 : 1);

            // All three values are present now, so the gate opens and refresh runs the status
            // check or the client connection.
            secretPending = false;
            keyPending = false;
            modePending = false;
            refresh();
            return;
        }

        // With the flag on, the three values are requested from the device. Each reply handler
        // clears one flag and calls refresh, so only the last of the three replies gets past the
        // gate.
        secretPending = true;
        keyPending = true;
        modePending = true;
        ArrayList<Command> commands = new ArrayList<Command>();
        Command cmd1 = new Command();
        cmd1.command = StringFormatter.format("GET,QIANXUN.KEY");
        cmd1.expectedReply = StringFormatter.format("@GNSS,%s,OK", cmd1.command);
        cmd1.retryInterval = 3;
        cmd1.retriesLeft = 9;
        cmd1.awaitingEcho = false;
        cmd1.description = "获取ASK/DSK参数";
        commands.add(cmd1);
        Command cmd2 = new Command();
        cmd2.command = StringFormatter.format("GET,QIANXUN.SECRET");
        cmd2.expectedReply = StringFormatter.format("@GNSS,%s,OK", cmd2.command);
        cmd2.retryInterval = 3;
        cmd2.retriesLeft = 9;
        cmd2.awaitingEcho = false;
        cmd2.description = "获取ASS/DSS参数";
        commands.add(cmd2);
        Command cmd3 = new Command();
        cmd3.command = StringFormatter.format("GET,QIANXUN.MODE");
        cmd3.expectedReply = StringFormatter.format("@GNSS,%s,OK", cmd3.command);
        cmd3.retryInterval = 3;
        cmd3.retriesLeft = 9;
        cmd3.awaitingEcho = false;
        cmd3.description = StringFormatter.format("获取参数模式");
        commands.add(cmd3);
        // Unlike saveSettings, this method starts the queue itself and keeps the screen open to
        // receive the replies.
        CommandManager.getInstance().setCommands(commands);
        CommandManager.getInstance().startQueue();
    }

    private void initModeSpinner() {
        // Ids 0 and 1 are the ASK and DSK positions used by activate, saveSettings, applyQrCode
        // and the mode handler. DSK is preselected and the selector is disabled, so the mode
        // changes only through loaded values, replies or a QR scan.
        MeasureConfig config = LinkController.getInstance().config.dataLinkConfig.config.measureConfig;

        GeoTextViewLayoutSelect selectMode = (GeoTextViewLayoutSelect) findViewById(R.id.spinner_select_mode);
        selectMode.clear();
        selectMode.addItemWithId("ASK", 0);
        selectMode.addItemWithId("DSK", 1);
        selectMode.setOnItemSelectListener(new KeyHintSelectListener(SettingQianxunActivity.this));
        selectMode.selectById(1);
        selectMode.setEnabled(false);

        // The two callback checkboxes mirror config.enabled and config.verified but are hidden;
        // saveSettings still reads their state.
        setCheckedValue(R.id.checkBox_auto_callback, config.enabled);
        setCheckedValue(R.id.checkBox_manual_callback, config.verified);
        setViewVisibility(R.id.checkBox_auto_callback, View.GONE);
        setViewVisibility(R.id.checkBox_manual_callback, View.GONE);
    }

    private boolean isNetworkLink() {
        // Together with AppUtils.isFlagEnabled(), this decides whether status checks and
        // activation go through device commands or through the client.
        return LinkController.getInstance().config.dataLinkConfig.linkType == LinkType.Network;
    }

    /** 千寻激活 */
    private void activate() {
        // On a network link with the flag on, the method writes the key, secret and mode to the
        // device and then enables activation, in that order, so activation follows the new
        // account.
        if (isNetworkLink() && AppUtils.isFlagEnabled()) {
            int modePosition = ((GeoTextViewLayoutSelect) findViewById(R.id.spinner_select_mode)).getSelectedId();
            // Id 1 sends DSK, and any other id sends ASK.
            String modeStr = modePosition == 1 ? "DSK" : "ASK";
            String key = getTextValue(R.id.edit_key);
            String secret = getTextValue(R.id.edit_secret);

            // An empty key or secret sends nothing and shows no message.
            if (key.isEmpty() || secret.isEmpty())
                return;

            ArrayList<Command> commands = new ArrayList<Command>();
            Command cmd1 = new Command();
            cmd1.command = StringFormatter.format("SET,QIANXUN.KEY,%s", key);
            cmd1.expectedReply = StringFormatter.format("@GNSS,%s,OK", cmd1.command);
            cmd1.retryInterval = 3;
            cmd1.retriesLeft = 9;
            commands.add(cmd1);
            Command cmd2 = new Command();
            cmd2.command = StringFormatter.format("SET,QIANXUN.SECRET,%s", secret);
            cmd2.expectedReply = StringFormatter.format("@GNSS,%s,OK", cmd2.command);
            cmd2.retryInterval = 3;
            cmd2.retriesLeft = 9;
            commands.add(cmd2);
            Command cmd3 = new Command();
            cmd3.command = StringFormatter.format("SET,QIANXUN.MODE,%s", modeStr);
            cmd3.expectedReply = StringFormatter.format("@GNSS,%s,OK", cmd3.command);
            cmd3.retryInterval = 3;
            cmd3.retriesLeft = 9;
            commands.add(cmd3);
            Command cmd4 = new Command();
            cmd4.command = StringFormatter.format("SET,NETWORK.QIANXUN.ACTIVATION,ENABLE");
            cmd4.expectedReply = StringFormatter.format("@GNSS,%s,OK", cmd4.command);
            cmd4.retryInterval = 3;
            cmd4.retriesLeft = 9;
            cmd4.awaitingEcho = false;
            cmd4.description = "激活千寻服务";
            commands.add(cmd4);

            CommandManager.getInstance().setCommands(commands);
            CommandManager.getInstance().startQueue();
        } else {
            // Otherwise activation is left to the client. A callback is attached only if
            // showActivationDialog has already created the client; if it has not, the tap does
            // nothing.
            if (activationDialog != null) {
                activationDialog.setActivationListener(new ActivateCallback(SettingQianxunActivity.this));
            }
        }
    }

    /** 设置千寻账号 */
    private void saveSettings() {
        MeasureConfig config = null;
        boolean autoRefresh = isCheckedValue(R.id.checkBox_auto_callback);
        boolean manualRefresh = isCheckedValue(R.id.checkBox_manual_callback);
        int modePosition = ((GeoTextViewLayoutSelect) findViewById(R.id.spinner_select_mode)).getSelectedId();
        String modeStr = modePosition == 1 ? "DSK" : "ASK";
        String key = getTextValue(R.id.edit_key);
        String secret = getTextValue(R.id.edit_secret);

        // An empty key or secret returns silently, leaving config and device untouched.
        if (key.isEmpty() || secret.isEmpty())
            return;

        // With the flag off, the account is saved locally, for example as A1|B2|K|X|DSK, then
        // copied into measureConfig and checked at once through the client.
        if (!AppUtils.isFlagEnabled()) {
            String entry = StringFormatter.format("%s|%s|%s|%s", LinkController.getInstance().status.serial,
                    LinkController.getInstance().status.model, key, secret);

            QianXunDskListManager.getInstance().updateEntry(entry + "|" + modeStr);

            config = LinkController.getInstance().config.dataLinkConfig.config.measureConfig;
            config.mode = modePosition == 1 ? MeasureConfig.MeasureMode.MODE_DSK
                    : MeasureConfig.MeasureMode.MODE_ASK;
            config.serialNo = key;
            config.unit = secret;
            setTextValue(R.id.edit_rtk_state, "...");

            // The flags are cleared before showActivationDialog so that its gate does not block
            // the new account.
            secretPending = false;
            keyPending = false;
            modePending = false;
            showActivationDialog(false);
            return;
        }

        // With the flag on, the three SET commands are only placed on the queue.
        // CommandSendActivity is opened with them, and this screen finishes, so it handles no
        // reply.
        ArrayList<Command> commands = new ArrayList<Command>();
        Command cmd1 = new Command();
        cmd1.command = StringFormatter.format("SET,QIANXUN.KEY,%s", key);
        cmd1.expectedReply = StringFormatter.format("@GNSS,%s,OK", cmd1.command);
        cmd1.retryInterval = 3;
        cmd1.retriesLeft = 9;
        cmd1.description = "设置ASK/DSK参数";
        commands.add(cmd1);
        Command cmd2 = new Command();
        cmd2.command = StringFormatter.format("SET,QIANXUN.SECRET,%s", secret);
        cmd2.expectedReply = StringFormatter.format("@GNSS,%s,OK", cmd2.command);
        cmd2.retryInterval = 3;
        cmd2.retriesLeft = 9;
        cmd2.description = "设置ASS/DSS参数";
        commands.add(cmd2);
        Command cmd3 = new Command();
        cmd3.command = StringFormatter.format("SET,QIANXUN.MODE,%s", modeStr);
        cmd3.expectedReply = StringFormatter.format("@GNSS,%s,OK", cmd3.command);
        cmd3.retryInterval = 3;
        cmd3.retriesLeft = 9;
        cmd3.description = StringFormatter.format("设置参数模式[%s]", modeStr);
        commands.add(cmd3);
        CommandManager.getInstance().setCommands(commands);

        Intent intent = new Intent();
        intent.setClass(this, CommandSendActivity.class);
        startActivity(intent);
        finish();
    }

    private void refresh() {
        // Always requests a status refresh. showActivationDialog turns this into a plain client
        // reconnect when the link is not network or the flag is off.
        showActivationDialog(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A non-null result from parseActivityResult is handled as a scan. Everything else goes to super.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        // Any scan result, including a cancelled one without contents, clears the pending flags
        // and reconnects the client with the current measureConfig values. applyQrCode itself
        // ignores null or empty contents.
        if (result != null) {
            applyQrCode(result.getContents());
            setTextValue(R.id.edit_rtk_state, "...");
            secretPending = false;
            keyPending = false;
            modePending = false;
            showActivationDialog(false);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_QR_scan:
                // The scan runs only when checkCameraPermission returns true, and its result comes
                // back through onActivityResult.
                if (checkCameraPermission()) {
                    IntentIntegrator integrator = new IntentIntegrator(this);
                    integrator.setOrientationLocked(false);
                    integrator.setCaptureActivity(ScanActivity.class);
                    integrator.setPrompt(getString(R.string.dialog_scan_qr_code_title));
                    integrator.setCameraId(0);
                    integrator.setBeepEnabled(false);
                    integrator.initiateScan();
                }
                break;
            case R.id.btn_activate:
                activate();
                break;
            case R.id.button_OK:
                saveSettings();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission entry is checked. A grant does nothing further. A denial shows
        // a dialog whose buttons are handled by PermissionDialogListener.
        if (requestCode == cameraRequestCode && permissions.length > 0) {
            if (permissions[0].equals(Manifest.permission.CAMERA)) {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    GeoDialogHelper dialog = new GeoDialogHelper(SettingQianxunActivity.this,
                            R.string.activity_splash_permission_dialog_title,
                            R.string.activity_splash_permission_dialog_message_camera,
                            R.string.activity_splash_permission_dialog_pos,
                            R.string.button_cancel);
                    dialog.setCallback(new PermissionDialogListener(SettingQianxunActivity.this));
                    dialog.show2();
                }
            }
        }
    }

    public static byte[] gunzip(byte[] data) throws IOException {
        // Decompresses a whole gzip byte array in memory. Input without a valid gzip header raises
        // an IOException, which the caller must handle.
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        gunzipStream(byteArrayInputStream, byteArrayOutputStream);
        // The result is taken before the close calls; closing byte-array streams has no effect on
        // the data already collected.
        byte[] ret = byteArrayOutputStream.toByteArray();
        byteArrayOutputStream.flush();
        byteArrayOutputStream.close();
        byteArrayInputStream.close();
        return ret;
    }

    public static void gunzipStream(InputStream in, OutputStream out) throws IOException {
        // Copies the decompressed data in chunks of up to 1024 bytes until read returns -1. Only n
        // bytes are written each time, because the last chunk is usually shorter. Closing the gzip
        // stream also closes in, while out stays open for the caller.
        GZIPInputStream ungzip = new GZIPInputStream(in);
        byte[] buffer = new byte[1024];
        int n;
        while ((n = ungzip.read(buffer, 0, buffer.length)) != -1) {
            out.write(buffer, 0, n);
        }
        ungzip.close();
    }

    private void applyQrCode(String str) {
        // Expects prefixed Base64 text of gzip-compressed JSON that holds data.dsk and data.dss.
        if (str == null || str.isEmpty()) {
            return;
        }
        try {
            // Removes the leading scheme text once, then decodes the rest as Base64 without line
            // breaks.
            byte[] decode = Base64.decode(str.replaceFirst("qxwzsdkauthor://", ""), Base64.NO_WRAP);
            byte[] rawContent = gunzip(decode);

            // The bytes are turned into text with the platform default charset, which on Android
            // is UTF-8.
            String json = new String(rawContent);
            JSONObject jsonObject = new JSONObject(json);
            JSONObject data = jsonObject.getJSONObject("data");
            String dsk = data.getString("dsk");
            String dss = data.getString("dss");
            setTextValue(R.id.edit_key, dsk);
            setTextValue(R.id.edit_secret, dss);

            GeoTextViewLayoutSelect selectMode = (GeoTextViewLayoutSelect) findViewById(R.id.spinner_select_mode);
            // A QR code always selects DSK, id 1.
            selectMode.selectById(1);

            MeasureConfig config = LinkController.getInstance().config.dataLinkConfig.config.measureConfig;
            config.mode = MeasureConfig.MeasureMode.MODE_DSK;
            config.serialNo = dsk;
            config.unit = dss;
        } catch (Exception e) {
            setTextValue(R.id.edit_key, "");
            setTextValue(R.id.edit_secret, "");
        }
    }

    public void onEventMainThread(KeyEvent event) {
        // Shows the key already stored in measureConfig.serialNo, then clears its flag so that the
        // last of the three replies opens the gate.
        setTextValue(R.id.edit_key, LinkController.getInstance().config.dataLinkConfig.config.measureConfig.serialNo);
        keyPending = false;
        refresh();
    }

    public void onEventMainThread(SecretEvent event) {
        // Shows the secret already stored in measureConfig.unit and clears its flag. refresh only
        // proceeds once the key and mode have also arrived.
        setTextValue(R.id.edit_secret, LinkController.getInstance().config.dataLinkConfig.config.measureConfig.unit);
        secretPending = false;
        refresh();
    }

    public void onEventMainThread(ModeEvent event) {
        // DSK selects id 1, and any other mode selects ASK, id 0.
        MeasureConfig config = LinkController.getInstance().config.dataLinkConfig.config.measureConfig;
        ((GeoTextViewLayoutSelect) findViewById(R.id.spinner_select_mode)).selectById(
                config.mode == MeasureConfig.MeasureMode.MODE_DSK ? 1 : 0);
        modePending = false;
        refresh();
    }

    public void onEventMainThread(RtkStatusEvent event) {
        // Status 0 triggers the expiry query. The activate button is enabled only for status 1.
        setTextValue(R.id.edit_rtk_state, event.getStateText());
        if (event.getValue().equals("0")) {
            queryExpireTime();
        }
        updateActivateButton(event.isActivated());
    }

    public void onEventMainThread(ExpireTimeEvent event) {
        long time = event.getExpireTime(); // 过期时间
        // Negative values, including the -1 returned for unparsable text, are ignored.
        if(time<0) return;
        // Time left in milliseconds, with the expiry treated as epoch milliseconds.
        long exceed = time - System.currentTimeMillis();

        // The limit is 3 days, which is 259,200,000 ms and fits in an int. For example, an expiry
        // one day ahead gives 86,400,000 and shows the renewal warning, while an expiry already
        // past gives a negative value and no message.
        if (exceed >= 0 && exceed < 3 * 24 * 60 * 60 * 1000) {
            showMessage("服务即将到期，请及时续费");
        }
    }

    public void onEventMainThread(ActivationEvent event) {
        // Success greys the activate button, and failure re-enables it for another try. Both cases
        // then refresh, which on a network link with the flag on requests the status again.
        if (event.isSuccess()) {
            showMessage("激活成功");
            updateActivateButton(false);
        } else {
            showMessage("激活失败");
            updateActivateButton(true);
        }
        refresh();
    }
}
