/*
 * Drives the CORS/NTRIP data-link settings screen. It builds the connection-mode and server
 * pickers when the view is inflated, then fills the fields from either the stored receiver
 * configuration (when active) or the global NtripConfig singleton. User actions become calls on
 * ConnectionManager. onCreateView must run before onActivityCreated, because loadSettings selects
 * entries in pickers that initConnectModeViews creates. EventBus events drive feedback: a
 * ToggleEvent's flag chooses a mount-point success or failure path, a LabelEvent shows a status
 * message, and IntValueEvent values advance a wrapping progress bar.
 */
package app.cors.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import app.cloud.net.ConnectionManager;
import app.cloud.net.CorsConnectMode;
import app.cloud.net.SourceTable;
import app.event.IntValueEvent;
import app.event.LabelEvent;
import app.event.ToggleEvent;
import app.gnss.command.GnssManager;
import app.gnss.command.LinkController;
import app.gnss.sim.StateListener;

import com.pellatec.base.AppUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.base.widget.GeoTextViewLayoutSelectEdit;
import com.pellatec.device.rtk_setting.CorsConfigManager;
import com.pellatec.device.rtk_setting.CorsConfigManager.CorsConfig;
import com.pellatec.device.rtk_setting.ServerIPManageActivity;
import com.pellatec.device.rtk_setting.SettingQianxunActivity;
import com.pellatec.surpad.config.GpsConfigStore;
import com.pellatec.surpad.config.NtripConfig;
import com.pellatec.ufopad.R;

import de.greenrobot.event.EventBus;

import java.util.List;

public class CorsSettingFragment extends BaseSettingsFragment implements GeoTextViewLayoutSelect.OnOptionSelectListener, View.OnClickListener {

    /**
     * Bound in initConnectModeViews with a maximum of 5000; the IntValueEvent handler advances it.
     */
    ProgressBar progressBar;

    /**
     * Running position of the progress bar, kept within 0..4999 by the modulo in the IntValueEvent
     * handler.
     */
    int progress = 0;

    /**
     * Selects the server-name entry whose host and port match. When the lookup gives -1, the
     * custom entry registered with id -1 is chosen. Passing true to setControlsEnabled disables
     * the inputs, so they are locked only while a connection is in progress and the fragment is
     * not active.
     */
    private void fillServerFields(String ip, int port) {
        int index = CorsConfigManager.getInstance().findCorsIndex(ip, port);

        GeoTextViewLayoutSelect select = (GeoTextViewLayoutSelect) rootView.findViewById(R.id.linearLayout_Cors_Name);
        select.selectById(index);

        setControlsEnabled(ConnectionManager.getInstance().isConnecting() && !active);

        setViewText(R.id.editText_Ip, ip);
        setViewTextRes(R.id.editText_Port, port);
    }

    /**
     * Option ids are positions in the CORS list (0..n-1), followed by the custom entry with id -1.
     * onOptionSelected relies on this to fetch the entry by id. The listener is attached before
     * the stored selection is applied.
     */
    private void setupCorsNameSelect() {
        GeoTextViewLayoutSelect select = (GeoTextViewLayoutSelect) rootView.findViewById(R.id.linearLayout_Cors_Name);
        select.clear();

        List<CorsConfig> cors = CorsConfigManager.getInstance().getCorsList();
        for (int i = 0; i < cors.size(); i++) {
            select.addItemWithId(cors.get(i).name, i);
        }

        select.addItemWithId(getString(R.string.activity_rover_network_set_cors_custom), -1);

        select.setOnItemSelectListener(this);
        select.selectById(CorsConfigManager.getInstance().getSelectedIndex());
    }

    /**
     * Reloads the source table so the mount-point picker offers the last saved list before any
     * field is filled.
     */
    private void loadSettings() {
        SourceTable.getInstance().load();

        String[] mountPoints = SourceTable.getInstance().getMountPoints();
        GeoTextViewLayoutSelectEdit select = (GeoTextViewLayoutSelectEdit) rootView.findViewById(R.id.linearLayout_MountPoint);
        select.clearOptions();
        select.addOptions(mountPoints);

        // The same user name and password go into both the standard and the ZHD fields. The mount
        // point goes into both the picker and the Huace field, so whichever mode is shown later
        // already holds the stored value.
        if (active) {
            NtripConfig ntrip = GpsConfigStore.getInstance().getConfig().dataLinkConfig.network;

            fillServerFields(ntrip.getIp(), ntrip.getPort());
            setViewText(R.id.editText_User, ntrip.getUserName());
            setViewText(R.id.editText_Password, ntrip.getPassword());
            setViewText(R.id.editText_zhd_user, ntrip.getUserName());
            setViewText(R.id.editText_zhd_password, ntrip.getPassword());
            select.setValue(ntrip.getMountPoint());
            setViewText(R.id.editText_huace_mountpoint, ntrip.getMountPoint());
            setViewChecked(R.id.checkButton_Auto, ntrip.isAutoConnect());

        } else {
            fillServerFields(NtripConfig.getInstance().getIp(), NtripConfig.getInstance().getPort());
            setViewText(R.id.editText_User, NtripConfig.getInstance().getUserName());
            setViewText(R.id.editText_Password, NtripConfig.getInstance().getPassword());
            setViewText(R.id.editText_zhd_user, NtripConfig.getInstance().getUserName());
            setViewText(R.id.editText_zhd_password, NtripConfig.getInstance().getPassword());
            select.setValue(NtripConfig.getInstance().getMountPoint());
            setViewText(R.id.editText_huace_mountpoint, NtripConfig.getInstance().getMountPoint());
            setViewChecked(R.id.checkButton_Auto, NtripConfig.getInstance().isAutoConnect());
        }
    }

    /*
     * 初始化连接模式
     */
    private void initConnectModeViews() {
        // These three views share this fragment's onClick, which tells them apart by view id.
        setViewClickListener(R.id.button_getMountPoint, this);
        setViewClickListener(R.id.button_ip_manage, this);
        setViewClickListener(R.id.linearLayout_QianXun_Reg, this);

        setViewVisibility(R.id.linearLayout_Button, View.GONE);
        setViewVisibility(R.id.geoTitle, View.GONE);

        GeoTextViewLayoutSelect connectModeSelect = (GeoTextViewLayoutSelect) rootView.findViewById(R.id.geo_radio_group_connect_mode);

        // Each option's id is the mode's code, so getSelectedId can be turned back into a mode
        // with CorsConnectMode.fromCode.
        connectModeSelect.addItemWithId(getString(R.string.network_connect_type_tcp), CorsConnectMode.CORS_CONNECT_MODE_TCP.getCode());
        connectModeSelect.addItemWithId(getString(R.string.network_connect_type_ntrip), CorsConnectMode.CORS_CONNECT_MODE_NTRIP.getCode());
        connectModeSelect.addItemWithId(getString(R.string.network_connect_type_zhd), CorsConnectMode.CORS_CONNECT_MODE_ZHD.getCode());
        connectModeSelect.addItemWithId(getString(R.string.network_connect_type_huace), CorsConnectMode.CORS_CONNECT_MODE_HUACE.getCode());
        connectModeSelect.addItemWithId(getString(R.string.network_connect_type_qianxun), CorsConnectMode.CORS_CONNECT_MODE_QIANXUN.getCode());

        connectModeSelect.setOnItemSelectListener(this);

        if (AppUtils.isFlagEnabled()) {
            GeoTextViewLayoutSelect linearLayout_RawBack = (GeoTextViewLayoutSelect)
                    rootView.findViewById(R.id.linearLayout_RawBack);

            // Options in order: off, automatic upload, manual upload. The selectById calls below
            // treat them as ids 0, 1 and 2, matching the mapping in saveSettings.
            linearLayout_RawBack.addItem("关闭");
            linearLayout_RawBack.addItem("自动回传");
            linearLayout_RawBack.addItem("手动回传");

            linearLayout_RawBack.selectById(0);
            if (LinkController.getInstance().config.dataLinkConfig.config.measureConfig.enabled) {
                linearLayout_RawBack.selectById(1);
            }

            // Checked after enabled, so verified wins. Example: enabled true and verified true end
            // on id 2.
            if (LinkController.getInstance().config.dataLinkConfig.config.measureConfig.verified) {
                linearLayout_RawBack.selectById(2);
            }
        }

        // In active mode the receiver-data progress views are hidden and the mode comes from the
        // stored receiver configuration instead of the singleton.
        if (active) {
            setViewVisibility(R.id.title_progressBar_ReceiverData, View.GONE);
            setViewVisibility(R.id.progressBar_ReceiverData, View.GONE);
            connectModeSelect.selectById(GpsConfigStore.getInstance().getConfig().dataLinkConfig.network.getConnectMode().getCode());
        }
        else {
            connectModeSelect.selectById(NtripConfig.getInstance().getConnectMode().getCode());
        }

        // Must come after the mode picker is set up and before loadSettings, which selects a
        // server entry by index.
        setupCorsNameSelect();

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar_ReceiverData);
        progressBar.setMax(5000);
        progressBar.setProgress(0);
    }

    /**
     * Points ConnectionManager at the entered server and mode, then asks for the mount-point list.
     * It does not persist anything or touch the control enable state.
     */
    private void startConnect() {
        String ip = getViewText(R.id.editText_Ip);
        int port = getViewInt(R.id.editText_Port);
        GeoTextViewLayoutSelect select = (GeoTextViewLayoutSelect) rootView.findViewById(R.id.geo_radio_group_connect_mode);
        ConnectionManager.getInstance().setServer(CorsConnectMode.fromCode(select.getSelectedId()), ip, port);
        ConnectionManager.getInstance().requestMountPoints();
    }

    //region 重写

    @Override
    public boolean tryConnect() {
        // Nothing is changed unless the GNSS manager reports SUCCESS.
        if (StateListener.StateResult.SUCCESS != GnssManager.getInstance().getState()) {
            return false;
        }

        // With no connection and none pending, this branch starts one. Passing true to
        // setControlsEnabled disables the inputs for the duration of the connection.
        if (!ConnectionManager.getInstance().isConnected() && !ConnectionManager.getInstance().isConnecting()) {
            ConnectionManager.getInstance().setEnabled(true);
            setControlsEnabled(true);

            String ip = getViewText(R.id.editText_Ip);
            int port = getViewInt(R.id.editText_Port);
            String user = getViewText(R.id.editText_User);
            String password = getViewText(R.id.editText_Password);
            GeoTextViewLayoutSelect select = (GeoTextViewLayoutSelect) rootView.findViewById(R.id.geo_radio_group_connect_mode);
            CorsConnectMode connectMode = CorsConnectMode.fromCode(select.getSelectedId());
            GeoTextViewLayoutSelectEdit mountSelect = (GeoTextViewLayoutSelectEdit) rootView.findViewById(R.id.linearLayout_MountPoint);
            String mountPoint = mountSelect.getText();
            String extra = "";

            // The mode picks which fields supply the credentials and mount point: ZHD takes its
            // own user and password fields, and Huace takes its own mount-point field. TCP and
            // NTRIP use the standard fields.
            switch (connectMode) {
                case  CORS_CONNECT_MODE_ZHD:
                    user = getViewText(R.id.editText_zhd_user);
                    password = getViewText(R.id.editText_zhd_password);
                    break;
                case CORS_CONNECT_MODE_HUACE:
                    mountPoint = getViewText(R.id.editText_huace_mountpoint);
                    break;
                case CORS_CONNECT_MODE_QIANXUN:
                    // Four fields joined by '|', in this order: receiver serial, model,
                    // account, secret key.
                    extra = StringFormatter.format("%s|%s|%s|%s",
                            LinkController.getInstance().status.serial,
                            LinkController.getInstance().status.model,
                            LinkController.getInstance().config.dataLinkConfig.config.measureConfig.serialNo,
                            LinkController.getInstance().config.dataLinkConfig.config.measureConfig.unit);
                    break;
                case CORS_CONNECT_MODE_TCP:
                case CORS_CONNECT_MODE_NTRIP:
                default:
                    break;
            }

            // extra stays empty for every mode except QIANXUN, so the account string is reset on
            // each new connection.
            ConnectionManager.getInstance().setAccount(extra);
            ConnectionManager.getInstance().configure(connectMode, ip, port, user, password, mountPoint);
            ConnectionManager.getInstance().connect();

            // After connecting, the same values are written to the global NtripConfig and saved.
            NtripConfig.getInstance().setAutoConnect(isViewChecked(R.id.checkButton_Auto));
            NtripConfig.getInstance().setConnectMode(CorsConnectMode.fromCode(select.getSelectedId()));
            NtripConfig.getInstance().setIp(ip);
            NtripConfig.getInstance().setPort(port);
            NtripConfig.getInstance().setUserName(user);
            NtripConfig.getInstance().setPassword(password);
            NtripConfig.getInstance().setMountPoint(mountPoint);
            NtripConfig.getInstance().saveConfig();

            int index = CorsConfigManager.getInstance().findCorsIndex(ip, port);
            if (index < 0) {
                CorsConfigManager.CorsConfig config = new CorsConfig();
                config.name = StringFormatter.format("%s(%d)", ip, port);
                config.host = ip;
                config.port = port;
                CorsConfigManager.getInstance().addCors(config);
                CorsConfigManager.getInstance().resetCorsFile();
            }
        }
        else {
            // When connected or connecting, the same call tears the connection down, re-enables
            // the inputs and reports false.
            ConnectionManager.getInstance().disconnect();
            ConnectionManager.getInstance().setEnabled(false);
            setControlsEnabled(false);
            return false;
        }

        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Registering only when not yet registered avoids a second registration if this callback
        // runs again for the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // 加载设置
        loadSettings();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The button's view id doubles as the request code. A result code of 100 from the server
        // manager rebuilds the name list so added or removed servers appear.
        if (R.id.button_ip_manage == requestCode && 100 == resultCode) {
            setupCorsNameSelect();
        }
    }

    /**
     * Only the three views wired in initConnectModeViews reach here. Unknown ids fall through
     * without action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_ip_manage:
                startActivityForResult(new Intent(getActivity(), ServerIPManageActivity.class), R.id.button_ip_manage);
                break;
            case R.id.button_getMountPoint:
                startConnect();
                break;
            case R.id.linearLayout_QianXun_Reg:
                Intent intent = new Intent(getActivity(), SettingQianxunActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Time sync is switched on here and back off in onDestroy, so it stays on for the lifetime
        // of this fragment's view.
        rootView = inflater.inflate(R.layout.activity_datalink_bluetooth, container, false);
        GnssManager.getInstance().setTimeSync(true);
        initConnectModeViews();
        return rootView;
    }

    @Override
    public void onDestroy() {

        // Balances the registration in onActivityCreated so the destroyed fragment no longer
        // receives events.
        EventBus.getDefault().unregister(this);
        GnssManager.getInstance().setTimeSync(false);

        super.onDestroy();
    }

    public void onEventMainThread(ToggleEvent event) {
        if (null == event) {
            return;
        }

        // A true flag saves the fetched source table and replaces the picker's options with its
        // mount points. A false flag only shows the failure toast, leaving the current options in
        // place.
        if (event.getFlag()) {
            SourceTable.getInstance().save();

            showToast(R.string.toast_get_mount_point_list_succeeded, Gravity.CENTER);
            String[] mountPoints = SourceTable.getInstance().getMountPoints();
            GeoTextViewLayoutSelectEdit select = (GeoTextViewLayoutSelectEdit) rootView.findViewById(R.id.linearLayout_MountPoint);

            select.clearOptions();
            select.addOptions(mountPoints);
        }
        else {
            showToast(R.string.toast_mountpoint_get_failed, Gravity.CENTER);
        }
    }

    /**
     * Handles both pickers, told apart by the id of the view that fired.
     */
    @Override
    public void onOptionSelected(View v, String name, int id) {
        if (R.id.linearLayout_Cors_Name == v.getId()) {
            // Ids 0 and up are CORS list positions; -1 is the custom entry. The name comparison
            // skips filling when the entry at that position no longer carries the shown name, for
            // example after the list changed.
            if (id >= 0) {
                CorsConfig config = CorsConfigManager.getInstance().getCors(id);
                if (config.name.equals(name)) {
                    setViewText(R.id.editText_Ip, config.host);
                    setViewText(R.id.editText_Port, String.valueOf(config.port));

                    // When the entry's mountpoint field is not empty, it is copied into both user
                    // fields and its password into both password fields. Otherwise the credentials
                    // already typed are kept.
                    if (!config.mountpoint.isEmpty()) {
                        setViewText(R.id.editText_User, config.mountpoint);
                        setViewText(R.id.editText_Password, config.password);
                        setViewText(R.id.editText_zhd_user, config.mountpoint);
                        setViewText(R.id.editText_zhd_password, config.password);
                    }
                }
            }

            // The host and port inputs are shown only for the custom entry; a named server
            // supplies them itself.
            int visibility = View.GONE;
            if (id < 0) {
                visibility = View.VISIBLE;
            }
            setViewVisibility(R.id.editText_Ip, visibility);
            setViewVisibility(R.id.editText_Port, visibility);
        }
        else if (R.id.geo_radio_group_connect_mode == v.getId()) {
            // Resets the views shared by all modes before the switch shows or hides the ones
            // specific to the chosen mode.
            setViewVisibility(R.id.layout_cors_setting_label, View.VISIBLE);
            setViewVisibility(R.id.linearLayout_Cors_Name, View.VISIBLE);
            setViewVisibility(R.id.linearLayout_RawBack, View.GONE);
            setViewVisibility(R.id.linearLayout_QianXun_Reg, View.GONE);

            switch (CorsConnectMode.fromCode(id)) {
                case CORS_CONNECT_MODE_TCP:
                    setViewVisibility(R.id.editText_User, View.GONE);
                    setViewVisibility(R.id.editText_Password, View.GONE);
                    setViewVisibility(R.id.label_AccessPoint, View.GONE);
                    setViewVisibility(R.id.linearLayout_AccessPoint, View.GONE);
                    setViewVisibility(R.id.editText_zhd_user, View.GONE);
                    setViewVisibility(R.id.editText_zhd_password, View.GONE);
                    setViewVisibility(R.id.editText_huace_mountpoint, View.GONE);
                    break;
                case CORS_CONNECT_MODE_NTRIP:
                    setViewVisibility(R.id.editText_User, View.VISIBLE);
                    setViewVisibility(R.id.editText_Password, View.VISIBLE);
                    setViewVisibility(R.id.label_AccessPoint, View.VISIBLE);
                    setViewVisibility(R.id.linearLayout_AccessPoint, View.VISIBLE);
                    setViewVisibility(R.id.editText_zhd_user, View.GONE);
                    setViewVisibility(R.id.editText_zhd_password, View.GONE);
                    setViewVisibility(R.id.editText_huace_mountpoint, View.GONE);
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
                case CORS_CONNECT_MODE_HUACE:
                    setViewVisibility(R.id.editText_huace_mountpoint, View.VISIBLE);
                    setViewVisibility(R.id.editText_User, View.GONE);
                    setViewVisibility(R.id.editText_Password, View.GONE);
                    setViewVisibility(R.id.label_AccessPoint, View.GONE);
                    setViewVisibility(R.id.linearLayout_AccessPoint, View.GONE);
                    setViewVisibility(R.id.editText_zhd_user, View.GONE);
                    setViewVisibility(R.id.editText_zhd_password, View.GONE);
                    break;
                // QIANXUN hides the server picker and the host and port inputs, and shows the
                // registration entry. The upload option is shown only when the app flag is on.
                case CORS_CONNECT_MODE_QIANXUN:
                    setViewVisibility(R.id.layout_cors_setting_label, View.GONE);
                    if (AppUtils.isFlagEnabled()) {
                        setViewVisibility(R.id.linearLayout_RawBack, View.VISIBLE);
                    }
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
                    break;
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

    /**
     * The parameter is inverted: passing true disables every input and false enables them. The
     * server-name picker is toggled through its own setEnabled instead of the null-checked helper.
     */
    private void setControlsEnabled(boolean disable) {
        setViewEnabled(R.id.geo_radio_group_connect_mode, !disable);
        setViewEnabled(R.id.linearLayout_QianXun_Reg, !disable);
        GeoTextViewLayoutSelect select = (GeoTextViewLayoutSelect) rootView.findViewById(R.id.linearLayout_Cors_Name);
        select.setEnabled(!disable);
        setViewEnabled(R.id.editText_Ip, !disable);
        setViewEnabled(R.id.editText_Port, !disable);
        setViewEnabled(R.id.editText_User, !disable);
        setViewEnabled(R.id.editText_Password, !disable);
        setViewEnabled(R.id.editText_zhd_user, !disable);
        setViewEnabled(R.id.editText_zhd_password, !disable);
        setViewEnabled(R.id.editText_huace_mountpoint, !disable);
        setViewEnabled(R.id.linearLayout_MountPoint, !disable);
        setViewEnabled(R.id.button_ip_manage, !disable);
        setViewEnabled(R.id.button_getMountPoint, !disable);
        setViewEnabled(R.id.checkButton_Auto, !disable);
    }

    public void onEventMainThread(LabelEvent event) {
        if (null == event) {
            return;
        }

        // Status labels are acted on only in non-active mode. Without auto-connect, a manager that
        // is not connected is switched off. Once nothing is pending, the inputs are re-enabled.
        if (!active) {
            Toast toast = Toast.makeText(getActivity(), event.getLabel(), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

            if (!NtripConfig.getInstance().isAutoConnect() && !ConnectionManager.getInstance().isConnected()) {
                ConnectionManager.getInstance().setEnabled(false);
            }

            if (!ConnectionManager.getInstance().isConnecting()) {
                setControlsEnabled(false);
            }
        }
    }

    public void onEventMainThread(IntValueEvent event) {
        if (null == event) {
            return;
        }

        // The sum wraps at the bar's maximum. Example: progress 4800 plus a value of 300 gives
        // 5100 % 5000 = 100.
        progress = (progress + event.getValue()) % 5000;
        progressBar.setProgress(progress);
    }

    /**
     * Collects the form the same way as tryConnect, including the ZHD and Huace overrides, but
     * opens no connection.
     */
    @Override
    public void saveSettings() {
        String ip = getViewText(R.id.editText_Ip);
        int port = getViewInt(R.id.editText_Port);

        String user = getViewText(R.id.editText_User);
        String password = getViewText(R.id.editText_Password);
        GeoTextViewLayoutSelect select = (GeoTextViewLayoutSelect) rootView.findViewById(R.id.geo_radio_group_connect_mode);
        CorsConnectMode connectMode = CorsConnectMode.fromCode(select.getSelectedId());
        GeoTextViewLayoutSelectEdit mountSelect = (GeoTextViewLayoutSelectEdit) rootView.findViewById(R.id.linearLayout_MountPoint);
        String mountPoint = mountSelect.getText();

        switch (connectMode) {
            case  CORS_CONNECT_MODE_ZHD:
                user = getViewText(R.id.editText_zhd_user);
                password = getViewText(R.id.editText_zhd_password);
                break;
            case CORS_CONNECT_MODE_HUACE:
                mountPoint = getViewText(R.id.editText_huace_mountpoint);
                break;
            case CORS_CONNECT_MODE_TCP:
            case CORS_CONNECT_MODE_NTRIP:
            case CORS_CONNECT_MODE_QIANXUN:
            default:
                break;
        }

        // Maps the upload option back to the two flags: 2 gives verified only, 1 gives enabled
        // only, and anything else clears both.
        if (AppUtils.isFlagEnabled()) {
            GeoTextViewLayoutSelect linearLayout_RawBack = (GeoTextViewLayoutSelect)
                    rootView.findViewById(R.id.linearLayout_RawBack);

            if (linearLayout_RawBack.getSelectedId() == 2) {
                GpsConfigStore.getInstance().getConfig().dataLinkConfig.config.measureConfig.enabled = false;
                GpsConfigStore.getInstance().getConfig().dataLinkConfig.config.measureConfig.verified = true;
            } else if (linearLayout_RawBack.getSelectedId() == 1) {
                GpsConfigStore.getInstance().getConfig().dataLinkConfig.config.measureConfig.enabled = true;
                GpsConfigStore.getInstance().getConfig().dataLinkConfig.config.measureConfig.verified = false;
            } else {
                GpsConfigStore.getInstance().getConfig().dataLinkConfig.config.measureConfig.enabled = false;
                GpsConfigStore.getInstance().getConfig().dataLinkConfig.config.measureConfig.verified = false;
            }
        }

        // A fresh NtripConfig replaces the data-link network object in the stored receiver
        // configuration on every save, whatever the active flag.
        NtripConfig ntrip = new NtripConfig();

        ntrip.setAutoConnect(isViewChecked(R.id.checkButton_Auto));
        ntrip.setConnectMode(connectMode);
        ntrip.setIp(ip);
        ntrip.setPort(port);
        ntrip.setUserName(user);
        ntrip.setPassword(password);
        ntrip.setMountPoint(mountPoint);

        GpsConfigStore.getInstance().getConfig().dataLinkConfig.network = ntrip;

        // Only in non-active mode are the values also copied to the global singleton and saved.
        // There, as in tryConnect, a server not yet in the CORS list is added.
        if (!active) {
            NtripConfig.getInstance().setAutoConnect(isViewChecked(R.id.checkButton_Auto));
            NtripConfig.getInstance().setConnectMode(CorsConnectMode.fromCode(select.getSelectedId()));
            NtripConfig.getInstance().setIp(ip);
            NtripConfig.getInstance().setPort(port);
            NtripConfig.getInstance().setUserName(user);
            NtripConfig.getInstance().setPassword(password);
            NtripConfig.getInstance().setMountPoint(mountPoint);
            NtripConfig.getInstance().saveConfig();

            int index = CorsConfigManager.getInstance().findCorsIndex(ip, port);
            if (index < 0) {
                CorsConfig config = new CorsConfig();
                config.name = StringFormatter.format("%s(%d)", ip, port);
                config.host = ip;
                config.port = port;

                CorsConfigManager.getInstance().addCors(config);
                CorsConfigManager.getInstance().resetCorsFile();
            }
        }
    }

    //endregion
}
