/*
 * Screen for setting up and running the network data link. The user picks a connection protocol
 * and a CORS server, fills in credentials and a mount point, and starts or stops the connection
 * through the ConnectionManager singleton. onCreate builds the selectors, loads cached mount
 * points from SourceTable and then restores the last NtripConfig values; changes in either
 * selector set which input fields are visible. Starting a connection and pressing OK both persist
 * the form through saveSettings, which also adds an unlisted host/port pair to the CORS list.
 * Main-thread event callbacks handle mount-point fetch results, connection status labels and
 * progress increments.
 */
package com.pellatec.device.rtk_setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import app.cloud.net.ConnectionManager;
import app.cloud.net.CorsConnectMode;
import app.cloud.net.SourceTable;
import app.event.IntValueEvent;
import app.event.LabelEvent;
import app.event.ToggleEvent;
import app.gnss.command.Command;
import app.gnss.command.CommandHandler;
import app.gnss.command.CommandManager;
import app.gnss.command.RtkDeviceType;
import app.gnss.command.GnssManager;
import app.gnss.command.LinkController;
import app.gnss.sim.StateListener;
import app.model.LinkType;

import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoEventBaseActivity;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.base.widget.GeoTextViewLayoutSelectEdit;
import com.pellatec.surpad.ActionCallback;
import com.pellatec.surpad.config.GpsSettings;
import com.pellatec.surpad.config.NtripConfig;
import com.pellatec.ufopad.R;

import java.util.ArrayList;
import java.util.List;

public class DataLinkBlueToothActivity extends GeoEventBaseActivity implements View.OnClickListener, GeoTextViewLayoutSelect.OnOptionSelectListener, ActionCallback {

    /**
     * Shows received-data progress. Its maximum of 5000 is set in setupViews, and the progress
     * wraps at that value in onEventMainThread(IntValueEvent).
     */
    ProgressBar progressBar;
    /**
     * Running total of IntValueEvent values, kept below 5000 by the modulo in the event handler.
     */
    int progress = 0;

    /**
     * 更新连接界面的UI状态
     */
    private void updateConnectionUi(boolean isConnected) {
        // The start button shows stop while connected and start otherwise, so the same button
        // drives toggleConnection both ways.
        setButtonTopIcon(R.id.button_Start, isConnected ? R.drawable.icon_ufo_stop : R.drawable.icon_ufo_start);
        setTextValue(R.id.button_Start, isConnected ? getString(R.string.button_stop) : getString(R.string.button_start));
        // On every connected refresh with a TYPE_M5_GEO receiver, the link is also switched to
        // ExtendSource and the active commands are queued. This includes the calls from onCreate
        // and selectServer.
        if (isConnected && GpsSettings.getInstance().getRtkType() == RtkDeviceType.TYPE_M5_GEO) {
            enableExtendSource();
        }

        // Network fields are locked while connected, so the settings cannot change under an open
        // connection, and are unlocked again when it is not connected.
        enableNetwork(!isConnected);
    }

    /**
     * 启用或禁用网络设置
     */
    private void enableNetwork(boolean isEnable) {
        ((GeoTextViewLayoutSelect) findViewById(R.id.geo_radio_group_connect_mode)).setEnabled(isEnable);
        ((GeoTextViewLayoutSelect) findViewById(R.id.linearLayout_Cors_Name)).setEnabled(isEnable);
        setViewEnabled(R.id.editText_Ip, isEnable);
        setViewEnabled(R.id.editText_Port, isEnable);
        setViewEnabled(R.id.editText_User, isEnable);
        setViewEnabled(R.id.editText_Password, isEnable);
        setViewEnabled(R.id.editText_zhd_user, isEnable);
        setViewEnabled(R.id.editText_zhd_password, isEnable);
        setViewEnabled(R.id.editText_huace_mountpoint, isEnable);
        setViewEnabled(R.id.linearLayout_MountPoint, isEnable);
        setViewEnabled(R.id.button_ip_manage, isEnable);
        setViewEnabled(R.id.button_getMountPoint, isEnable);
        setViewEnabled(R.id.checkButton_Auto, isEnable);
        setViewEnabled(R.id.linearLayout_RawBack, isEnable);
        setViewEnabled(R.id.linearLayout_QianXun_Reg, isEnable);
    }

    /**
     * 加载 CORS 数据列表
     */
    private void loadCorsNameList() {
        // Rebuilds the selector from scratch, so it can be called again after the server list is
        // edited (see onActivityResult).
        GeoTextViewLayoutSelect cors = (GeoTextViewLayoutSelect) findViewById(R.id.linearLayout_Cors_Name);
        cors.clear();
        List<CorsConfigManager.CorsConfig> corsList = CorsConfigManager.getInstance().getCorsList();
        // Each listed entry's id is its list index, which onOptionSelected later passes to
        // getCors.
        for (int i = 0; i < corsList.size(); i++)
            cors.addItemWithId(corsList.get(i).name, i);

        // The custom entry has id -1, which onOptionSelected treats as manual entry and answers by
        // showing the IP and port fields.
        cors.addItemWithId(getString(R.string.activity_rover_network_set_cors_custom), -1);
        cors.setOnItemSelectListener(this);
        cors.selectById(CorsConfigManager.getInstance().getSelectedIndex());  // 设置最后使用的项为选定状态
    }

    /**
     * 加载保存的认证信息
     */
    private void loadSavedCredentials() {
        // 显示配置
        selectServer(NtripConfig.getInstance().getIp(), NtripConfig.getInstance().getPort());
        // The one stored user name and password fill both the generic and the ZHD credential
        // fields; saveSettings picks which pair to store from the selected mode.
        setTextValue(R.id.editText_User, NtripConfig.getInstance().getUserName());
        setTextValue(R.id.editText_Password, NtripConfig.getInstance().getPassword());
        setTextValue(R.id.editText_zhd_user, NtripConfig.getInstance().getUserName());
        setTextValue(R.id.editText_zhd_password, NtripConfig.getInstance().getPassword());
        setCheckedValue(R.id.checkButton_Auto, NtripConfig.getInstance().isAutoConnect());
    }

    /**
     * Registers this activity as click and option listener, fills the protocol selector, the
     * raw-back selector and the CORS list, and prepares the progress bar.
     */
    private void setupViews() {

        // 添加按钮事件
        setClickListener(R.id.button_ufo_back, this);
        setClickListener(R.id.button_Start, this);
        setClickListener(R.id.button_getMountPoint, this);
        setClickListener(R.id.button_OK, this);
        setClickListener(R.id.button_ip_manage, this);
        setClickListener(R.id.linearLayout_QianXun_Reg, this);

        // 网络协议类型
        GeoTextViewLayoutSelect protocol = (GeoTextViewLayoutSelect) findViewById(R.id.geo_radio_group_connect_mode);
        // Item ids are CorsConnectMode codes, so getSelectedId can be turned back into a mode with
        // CorsConnectMode.fromCode, as requestMountPoints, toggleConnection and saveSettings do.
        protocol.addItemWithId(getString(R.string.network_connect_type_tcp), CorsConnectMode.CORS_CONNECT_MODE_TCP.getCode());
        protocol.addItemWithId(getString(R.string.network_connect_type_ntrip), CorsConnectMode.CORS_CONNECT_MODE_NTRIP.getCode());
        protocol.addItemWithId(getString(R.string.network_connect_type_zhd), CorsConnectMode.CORS_CONNECT_MODE_ZHD.getCode());
        protocol.addItemWithId(getString(R.string.network_connect_type_huace), CorsConnectMode.CORS_CONNECT_MODE_HUACE.getCode());
        protocol.addItemWithId(getString(R.string.network_connect_type_qianxun), CorsConnectMode.CORS_CONNECT_MODE_QIANXUN.getCode());
        protocol.setOnItemSelectListener(this);
        protocol.selectById(NtripConfig.getInstance().getConnectMode().getCode());

        // The raw-back selector is filled only when AppUtils.isFlagEnabled() is true; saveSettings
        // and onOptionSelected check the same flag before they use or show it.
        if (AppUtils.isFlagEnabled()) {
            GeoTextViewLayoutSelect raw = (GeoTextViewLayoutSelect) findViewById(R.id.linearLayout_RawBack);
            // The three items are off, automatic return and manual return, in that order; the code
            // elsewhere treats them as ids 0, 1 and 2.
            raw.addItem("关闭");
            raw.addItem("自动回传");
            raw.addItem("手动回传");
            raw.selectById(0);
            // Order matters: the verified flag is checked last, so if both stored flags are set,
            // the manual item (2) ends up selected.
            if (LinkController.getInstance().config.dataLinkConfig.config.measureConfig.enabled)
                raw.selectById(1);
            if (LinkController.getInstance().config.dataLinkConfig.config.measureConfig.verified)
                raw.selectById(2);
        }

        loadCorsNameList();

        progressBar = (ProgressBar) findViewById(R.id.progressBar_ReceiverData);
        // The maximum of 5000 matches the modulo applied to progress in
        // onEventMainThread(IntValueEvent).
        progressBar.setMax(5000);
        progressBar.setProgress(0);
    }

    /**
     * 请求更新挂载点列表
     */
    private void requestMountPoints() {
        // Uses the current, possibly unsaved, IP, port and protocol from the form. The outcome
        // arrives later as a ToggleEvent, handled in onEventMainThread.
        String ip = getTextValue(R.id.editText_Ip);
        int port = getIntValue(R.id.editText_Port);
        GeoTextViewLayoutSelect protocol = (GeoTextViewLayoutSelect) findViewById(R.id.geo_radio_group_connect_mode);
        ConnectionManager.getInstance().setServer(CorsConnectMode.fromCode(protocol.getSelectedId()), ip, port);
        ConnectionManager.getInstance().requestMountPoints();
    }

    /**
     * Toggles the link: it disconnects when connected, otherwise it reads the form, connects and
     * saves.
     */
    private void toggleConnection() {
        // Unless the GNSS state is SUCCESS, the screen simply closes instead of connecting or
        // disconnecting.
        if (StateListener.StateResult.SUCCESS != GnssManager.getInstance().getState()) {
            finish();
            return;
        }

        // Disconnect path: the manager is disconnected and disabled, and nothing is saved.
        if (ConnectionManager.getInstance().isConnected()) {

            ConnectionManager.getInstance().disconnect();
            ConnectionManager.getInstance().setEnabled(false);
            updateConnectionUi(false);
            return;
        }

        // The manager is enabled and the UI is switched to connected before the form is read. The
        // UI therefore shows the request, not a confirmed connection;
        // onEventMainThread(LabelEvent) switches it back if a status arrives while not connected.
        ConnectionManager.getInstance().setEnabled(true);
        updateConnectionUi(true);

        String ip = getTextValue(R.id.editText_Ip);
        int port = getIntValue(R.id.editText_Port);
        String user = getTextValue(R.id.editText_User);
        String password = getTextValue(R.id.editText_Password);
        String mountpoint = ((GeoTextViewLayoutSelectEdit) findViewById(R.id.linearLayout_MountPoint)).getText();
        GeoTextViewLayoutSelect protocol = (GeoTextViewLayoutSelect) findViewById(R.id.geo_radio_group_connect_mode);
        CorsConnectMode mode = CorsConnectMode.fromCode(protocol.getSelectedId());
        // extra stays empty for every mode except QIANXUN. There it is the receiver serial, the
        // model, and the measure config's serialNo and unit, joined with |.
        String extra = "";

        // Mode-specific fields override the generic ones: ZHD takes its own user and password
        // fields, and HUACE takes its own mount-point text field.
        switch (mode) {
            case CORS_CONNECT_MODE_ZHD:
                user = getTextValue(R.id.editText_zhd_user);
                password = getTextValue(R.id.editText_zhd_password);
                break;
            case CORS_CONNECT_MODE_HUACE:
                mountpoint = getTextValue(R.id.editText_huace_mountpoint);
                break;
            case CORS_CONNECT_MODE_QIANXUN:
                extra = StringFormatter.format("%s|%s|%s|%s", LinkController.getInstance().status.serial, LinkController.getInstance().status.model, LinkController.getInstance().config.dataLinkConfig.config.measureConfig.serialNo, LinkController.getInstance().config.dataLinkConfig.config.measureConfig.unit);
                break;
            default:
                break;
        }

        ConnectionManager.getInstance().setAccount(extra);
        ConnectionManager.getInstance().configure(mode, ip, port, user, password, mountpoint);
        ConnectionManager.getInstance().connect();
        // Settings are saved right after connect is requested, whether or not the connection later
        // succeeds.
        this.saveSettings();
    }

    /**
     * 启用扩展信源
     */
    private void enableExtendSource() {
        // 启用扩展信源
        LinkController.getInstance().config.dataLinkConfig.linkType = LinkType.ExtendSource;
        // Only commands marked active are queued. A null list queues nothing, but the link type
        // has already been set to ExtendSource.
        ArrayList<Command> commands = CommandHandler.getInstance().getByActive(true);
        if (commands != null) {
            CommandManager.getInstance().setCommands(commands);
            CommandManager.getInstance().startQueue();
        }
    }


    /**
     * Reads the form the same way toggleConnection does, applies the mode overrides, persists the
     * result to NtripConfig and registers an unlisted server. In QIANXUN mode with the flag on, it
     * also queues receiver commands.
     */
    private void saveSettings() {

        String ip = getTextValue(R.id.editText_Ip);
        int port = getIntValue(R.id.editText_Port);
        GeoTextViewLayoutSelect protocol = (GeoTextViewLayoutSelect) findViewById(R.id.geo_radio_group_connect_mode);
        CorsConnectMode mode = CorsConnectMode.fromCode(protocol.getSelectedId());
        String mountPoint = ((GeoTextViewLayoutSelectEdit) findViewById(R.id.linearLayout_MountPoint)).getText();
        String user = getTextValue(R.id.editText_User);
        String password = getTextValue(R.id.editText_Password);

        switch (mode) {
            case CORS_CONNECT_MODE_ZHD:
                user = getTextValue(R.id.editText_zhd_user);
                password = getTextValue(R.id.editText_zhd_password);
                break;
            case CORS_CONNECT_MODE_HUACE:
                mountPoint = getTextValue(R.id.editText_huace_mountpoint);
                break;
            case CORS_CONNECT_MODE_QIANXUN:
                // Without the feature flag the raw-back selector was never filled, so it is not
                // read.
                if (!AppUtils.isFlagEnabled())
                    break;
                GeoTextViewLayoutSelect raw = (GeoTextViewLayoutSelect) findViewById(R.id.linearLayout_RawBack);
                boolean manual = false, auto = false;
                // Id 2 means manual and id 1 means automatic. Id 0 (off) leaves both false, so
                // both commands send DISABLE.
                if (raw.getSelectedId() == 2)
                    manual = true;
                else if (raw.getSelectedId() == 1)
                    auto = true;
                ArrayList<Command> commands = new ArrayList<>();
                Command command = new Command();
                // Both callback commands are always sent, with at most one set to ENABLE, so
                // choosing one mode turns the other off on the receiver.
                command.command = StringFormatter.format("SET,NETWORK.QIANXUN.MANUAL_CALLBACK,%s", manual ? "ENABLE" : "DISABLE");
                // The expected reply wraps the exact command text. For example, manual gives
                // "SET,NETWORK.QIANXUN.MANUAL_CALLBACK,ENABLE", which expects
                // "@GNSS,SET,NETWORK.QIANXUN.MANUAL_CALLBACK,ENABLE,OK". Each command has
                // retryInterval 3 and 9 retries left.
                command.expectedReply = StringFormatter.format("@GNSS,%s,OK", command.command);
                command.retryInterval = 3;
                command.retriesLeft = 9;
                command.awaitingEcho = false;
                command.description = AppUtils.getStringById(R.string.command_function_set_raw_back);
                commands.add(command);
                command = new Command();
                command.command = StringFormatter.format("SET,NETWORK.QIANXUN.AUTO_CALLBACK,%s", auto ? "ENABLE" : "DISABLE");
                command.expectedReply = StringFormatter.format("@GNSS,%s,OK", command.command);
                command.retryInterval = 3;
                command.retriesLeft = 9;
                command.awaitingEcho = false;
                command.description = AppUtils.getStringById(R.string.command_function_set_raw_back);
                commands.add(command);
                // The stored flags are updated here so the selector in setupViews reflects this
                // choice next time.
                LinkController.getInstance().config.dataLinkConfig.config.measureConfig.enabled = auto;
                LinkController.getInstance().config.dataLinkConfig.config.measureConfig.verified = manual;
                CommandManager.getInstance().setCommands(commands);
                CommandManager.getInstance().startQueue();
                break;
            default:
                break;
        }

        // 保存最后一次登录信息
        NtripConfig.getInstance().setAutoConnect(isCheckedValue(R.id.checkButton_Auto));
        NtripConfig.getInstance().setConnectMode(mode);
        NtripConfig.getInstance().setIp(ip);
        NtripConfig.getInstance().setPort(port);
        NtripConfig.getInstance().setUserName(user);
        NtripConfig.getInstance().setPassword(password);
        NtripConfig.getInstance().setMountPoint(mountPoint);
        NtripConfig.getInstance().saveConfig();
        // A host/port pair not yet listed is added under the name host(port), so host "abc" with
        // port 2101 becomes "abc(2101)", and the CORS file is rewritten.
        int corsIndex = CorsConfigManager.getInstance().findCorsIndex(ip, port);
        if (corsIndex < 0)   // Cors not in list
        {
            CorsConfigManager.CorsConfig cors = new CorsConfigManager.CorsConfig();
            cors.name = StringFormatter.format("%s(%d)", ip, port);
            cors.host = ip;
            cors.port = port;
            CorsConfigManager.getInstance().addCors(cors);
            CorsConfigManager.getInstance().resetCorsFile();
        }
    }

    @Override
    public void perform() {
        // ActionCallback hook: it closes the screen only when the is_call_by_float_button extra
        // was set to true.
        if (getIntent().getBooleanExtra("is_call_by_float_button", false)) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the CORS list only when ServerIPManageActivity returns result code 100 for the
        // request code used in onClick.
        if (R.id.button_ip_manage == requestCode && 100 == resultCode) {
            loadCorsNameList();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_OK:
                // OK saves the form and, for TYPE_M5_GEO receivers, switches to extend source,
                // then closes without starting a connection.
                this.saveSettings();
                if (GpsSettings.getInstance().getRtkType() == RtkDeviceType.TYPE_M5_GEO) {
                    enableExtendSource();
                }
                finish();
                break;
            case R.id.button_Start:
                toggleConnection();
                break;
            case R.id.button_getMountPoint:
                requestMountPoints();
                break;
            case R.id.button_ip_manage:
                // The request code is this button's view id, which onActivityResult matches.
                startActivityForResult(new Intent(this, ServerIPManageActivity.class), R.id.button_ip_manage);
                break;
            case R.id.button_ufo_back:
                finish();
                break;
            case R.id.linearLayout_QianXun_Reg:
                startActivity(new Intent(this, SettingQianxunActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_datalink_bluetooth);

        // Time sync stays on for the lifetime of this screen and is turned off in onDestroy.
        GnssManager.getInstance().setTimeSync(true);

        setupViews();

        // Mount-point options start from the cached source table until a new list arrives after
        // requestMountPoints.
        SourceTable.getInstance().load();
        String[] mountPoints = SourceTable.getInstance().getMountPoints();

        GeoTextViewLayoutSelectEdit mountPoint = (GeoTextViewLayoutSelectEdit) findViewById(R.id.linearLayout_MountPoint);
        mountPoint.clearOptions();
        mountPoint.addOptions(mountPoints);
        mountPoint.setValue(NtripConfig.getInstance().getMountPoint());
        // The saved mount point fills both the selectable field and the HUACE text field;
        // saveSettings keeps the one that matches the mode.
        setTextValue(R.id.editText_huace_mountpoint, NtripConfig.getInstance().getMountPoint());

        boolean connected = ConnectionManager.getInstance().isConnected();

        // Sets the button and the field lock state from the current connection before the saved
        // values are restored.
        updateConnectionUi(connected);

        // Runs after setupViews so the CORS list exists when selectServer picks an entry.
        loadSavedCredentials();
    }

    @Override
    public void onDestroy() {
        GnssManager.getInstance().setTimeSync(false);
        super.onDestroy();
    }

    /**
     * 处理获取挂载点列表的结果
     */
    public void onEventMainThread(ToggleEvent event) {
        if (event == null)
            return;

        // A true flag means the list was fetched: it is saved to the source table and reloaded
        // into the mount-point options. A false flag only shows a failure toast.
        if (event.getFlag()) {
            SourceTable.getInstance().save();
            this.showToast(R.string.toast_get_mount_point_list_succeeded, Gravity.CENTER);
            String[] mountPoints = SourceTable.getInstance().getMountPoints();

            GeoTextViewLayoutSelectEdit mountPoint = (GeoTextViewLayoutSelectEdit) findViewById(R.id.linearLayout_MountPoint);
            mountPoint.clearOptions();
            mountPoint.addOptions(mountPoints);
        } else
            this.showToast(R.string.toast_mountpoint_get_failed, Gravity.CENTER);
    }


    private void selectServer(String ip, int port) {
        // A negative index means the pair is not listed; the custom entry carries id -1.
        int corsIndex = CorsConfigManager.getInstance().findCorsIndex(ip, port);
        GeoTextViewLayoutSelect selectControl = (GeoTextViewLayoutSelect) findViewById(R.id.linearLayout_Cors_Name);
        selectControl.selectById(corsIndex);

        updateConnectionUi(ConnectionManager.getInstance().isConnected());
        // IP and port are written last, so the fields end up holding the saved values.
        setTextValue(R.id.editText_Ip, ip);
        setTextValue(R.id.editText_Port, String.valueOf(port));
    }

    @Override
    public void onOptionSelected(View view, String title, int id) {

        // CORS list: a listed entry (id >= 0) copies its host and port only when the shown title
        // still equals the stored name for that index.
        if (R.id.linearLayout_Cors_Name == view.getId()) {
            if (id >= 0) {
                CorsConfigManager.CorsConfig cors = CorsConfigManager.getInstance().getCors(id);
                if (cors.name.equals(title)) {
                    setTextValue(R.id.editText_Ip, cors.host);
                    setTextValue(R.id.editText_Port, String.valueOf(cors.port));
                    if (!cors.mountpoint.isEmpty()) {
                        setTextValue(R.id.editText_User, cors.mountpoint);
                        setTextValue(R.id.editText_Password, cors.password);
                        setTextValue(R.id.editText_zhd_user, cors.mountpoint);
                        setTextValue(R.id.editText_zhd_password, cors.password);
                    }
                }
            }

            // IP and port fields are shown only for the custom entry (id < 0); listed servers hide
            // them and use the copied values.
            setViewVisibility(R.id.editText_Ip, id < 0 ? View.VISIBLE : View.GONE);
            setViewVisibility(R.id.editText_Port, id >= 0 ? View.GONE : View.VISIBLE);
        } else if (R.id.geo_radio_group_connect_mode == view.getId()) {
            // On a protocol change, the shared rows are first reset to their defaults, and then
            // each mode shows its own inputs.
            setViewVisibility(R.id.linearLayout_RawBack, View.GONE);
            setViewVisibility(R.id.linearLayout_QianXun_Reg, View.GONE);
            setViewVisibility(R.id.layout_cors_setting_label, View.VISIBLE);
            setViewVisibility(R.id.linearLayout_Cors_Name, View.VISIBLE);
            // IP and port visibility follows the current CORS selection, using the same id < 0
            // rule as the branch above.
            int corsId = ((GeoTextViewLayoutSelect) findViewById(R.id.linearLayout_Cors_Name)).getSelectedId();
            setViewVisibility(R.id.editText_Ip, corsId < 0 ? View.VISIBLE : View.GONE);
            setViewVisibility(R.id.editText_Port, corsId < 0 ? View.VISIBLE : View.GONE);
            // Here id is the protocol item's id, a CorsConnectMode code as added in setupViews.
            CorsConnectMode mode = CorsConnectMode.fromCode(id);
            switch (mode) {
                case CORS_CONNECT_MODE_TCP: {
                    setViewVisibility(R.id.editText_User, View.GONE);
                    setViewVisibility(R.id.editText_Password, View.GONE);
                    setViewVisibility(R.id.label_AccessPoint, View.GONE);
                    setViewVisibility(R.id.linearLayout_AccessPoint, View.GONE);
                    setViewVisibility(R.id.editText_zhd_user, View.GONE);
                    setViewVisibility(R.id.editText_zhd_password, View.GONE);
                    setViewVisibility(R.id.editText_huace_mountpoint, View.GONE);
                }
                break;

                case CORS_CONNECT_MODE_NTRIP: {
                    setViewVisibility(R.id.editText_User, View.VISIBLE);
                    setViewVisibility(R.id.editText_Password, View.VISIBLE);
                    setViewVisibility(R.id.label_AccessPoint, View.VISIBLE);
                    setViewVisibility(R.id.linearLayout_AccessPoint, View.VISIBLE);
                    setViewVisibility(R.id.editText_zhd_user, View.GONE);
                    setViewVisibility(R.id.editText_zhd_password, View.GONE);
                    setViewVisibility(R.id.editText_huace_mountpoint, View.GONE);
                }
                break;

                case CORS_CONNECT_MODE_ZHD:
                    setViewVisibility(R.id.editText_zhd_user, View.VISIBLE);
                    setViewVisibility(R.id.editText_zhd_password, View.VISIBLE);
                    setViewVisibility(R.id.editText_User, View.GONE);
                    setViewVisibility(R.id.editText_Password, View.GONE);
                    setViewVisibility(R.id.label_AccessPoint, View.GONE);
                    setViewVisibility(R.id.linearLayout_AccessPoint, View.GONE);
                    setViewVisibility(R.id.editText_huace_mountpoint, View.GONE);
                    break;
                // QIANXUN hides the server selector and all address and credential fields. It
                // shows its registration row, plus the raw-back selector when the feature flag is
                // on.
                case CORS_CONNECT_MODE_QIANXUN: {
                    setViewVisibility(R.id.layout_cors_setting_label, View.GONE);
                    if (AppUtils.isFlagEnabled())
                        setViewVisibility(R.id.linearLayout_RawBack, View.VISIBLE);
                    setViewVisibility(R.id.linearLayout_QianXun_Reg, View.VISIBLE);
                    setViewVisibility(R.id.linearLayout_Cors_Name, View.GONE);
                    setViewVisibility(R.id.editText_User, View.GONE);
                    setViewVisibility(R.id.editText_Password, View.GONE);
                    setViewVisibility(R.id.label_AccessPoint, View.GONE);
                    setViewVisibility(R.id.linearLayout_AccessPoint, View.GONE);
                    setViewVisibility(R.id.editText_Ip, View.GONE);
                    setViewVisibility(R.id.editText_Port, View.GONE);
                    setViewVisibility(R.id.editText_zhd_user, View.GONE);
                    setViewVisibility(R.id.editText_zhd_password, View.GONE);
                    setViewVisibility(R.id.editText_huace_mountpoint, View.GONE);
                }
                break;
                case CORS_CONNECT_MODE_HUACE:
                    setViewVisibility(R.id.editText_huace_mountpoint, View.VISIBLE);
                    setViewVisibility(R.id.editText_User, View.GONE);
                    setViewVisibility(R.id.editText_Password, View.GONE);
                    setViewVisibility(R.id.label_AccessPoint, View.GONE);
                    setViewVisibility(R.id.linearLayout_AccessPoint, View.GONE);
                    setViewVisibility(R.id.editText_zhd_user, View.GONE);
                    setViewVisibility(R.id.editText_zhd_password, View.GONE);
                    break;
                // Unknown codes get the same layout as TCP, with every credential and mount-point
                // field hidden.
                default:
                    setViewVisibility(R.id.editText_User, View.GONE);
                    setViewVisibility(R.id.editText_Password, View.GONE);
                    setViewVisibility(R.id.label_AccessPoint, View.GONE);
                    setViewVisibility(R.id.linearLayout_AccessPoint, View.GONE);
                    setViewVisibility(R.id.editText_zhd_user, View.GONE);
                    setViewVisibility(R.id.editText_zhd_password, View.GONE);
                    setViewVisibility(R.id.editText_huace_mountpoint, View.GONE);
                    break;
            }
        }
    }

    public void onEventMainThread(LabelEvent e) {
        if (e == null)
            return;

        Toast toast = Toast.makeText(this, e.getLabel(), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

        // Without auto-connect, the manager is disabled whenever a status arrives and no
        // connection attempt is in progress.
        if (!NtripConfig.getInstance().isAutoConnect() && !ConnectionManager.getInstance().isConnecting())
            ConnectionManager.getInstance().setEnabled(false);

        // Any status while not connected returns the button to start and unlocks the network
        // fields.
        if (!ConnectionManager.getInstance().isConnected()) {
            updateConnectionUi(false);
        }
    }

    public void onEventMainThread(IntValueEvent e) {
        if (e == null)
            return;

        // Example: progress 4800 plus a value of 300 gives 5100, which wraps to 100, so the bar
        // cycles instead of stopping at its 5000 maximum.
        progress += e.getValue();

        progress %= 5000;

        this.progressBar.setProgress(progress);
    }


}
