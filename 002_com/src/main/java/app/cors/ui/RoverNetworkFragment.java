/*
 * Edits the rover's data-link settings: the connection mode, the server and mount point, the APN
 * or Wi-Fi network and, while LinkController reports recording, the relay radio. onCreateView
 * builds a working ReceiverConfig from the callback's config or from GpsConfigStore and wires the
 * widgets in setupViews. onActivityCreated then registers on EventBus and fills the form, so
 * setupViews must run first, because the fill only selects values in lists that setupViews
 * creates. onOptionSelected and applyConnectMode switch which fields are visible as choices
 * change. saveSettings writes the form back and assigns the result to GpsConfigStore only at its
 * end. Mount-point and Wi-Fi requests finish later through ToggleEvent and ListEvent, while a
 * one-second countdown holds the mount-point button in its waiting label.
 */
package app.cors.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.cloud.net.ConnectionManager;
import app.cloud.net.CorsConnectMode;
import app.cloud.net.SourceTable;
import app.event.ListEvent;
import app.event.ToggleEvent;
import app.gnss.command.Command;
import app.gnss.command.CommandHandler;
import app.gnss.command.CommandManager;
import app.gnss.command.LinkController;
import app.model.ApnConfig;
import app.model.ConnectionType;
import app.model.NtripConfig;
import app.model.Precision;
import app.model.RadioProfile;
import app.model.ReceiverConfig;
import app.model.ServerAddress;

import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.widget.GeoCheckButton;
import com.pellatec.base.widget.GeoTextViewLayout;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.base.widget.GeoTextViewLayoutSelectEdit;
import com.pellatec.device.activity.CommandSendActivity;
import com.pellatec.device.rtk_setting.ApnConfigManager;
import com.pellatec.device.rtk_setting.CorsConfigManager;
import com.pellatec.device.rtk_setting.OperatorManageActivity;
import com.pellatec.device.rtk_setting.ServerIPManageActivity;
import com.pellatec.device.rtk_setting.SettingQianxunActivity;
import com.pellatec.surpad.config.GpsConfigStore;
import com.pellatec.ufopad.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own option-select and click listener, so onOptionSelected and onClick both
 * dispatch on the sender's view id.
 */
public class RoverNetworkFragment extends BaseSettingsFragment
        implements GeoTextViewLayoutSelect.OnOptionSelectListener, View.OnClickListener {

    /**
     * CORS server list: item ids are positions in CorsConfigManager's list, and the custom entry
     * has id -1. The layout may lack this view, so each use checks it for null.
     */
    private GeoTextViewLayoutSelect corsNameSpinner;
    /**
     * Operator list built like the CORS list: item ids are positions in ApnConfigManager's list,
     * and the custom entry has id -1.
     */
    private GeoTextViewLayoutSelect operatorSpinner;
    /**
     * Item ids are ConnectionType codes, so saveSettings maps getSelectedId back through
     * ConnectionType.fromCode.
     */
    private GeoTextViewLayoutSelect connectModeSpinner;
    /**
     * Id 0 is GPRS and id 1 is WIFI; saveSettings stores the label text as settings.deviceName.
     */
    private GeoTextViewLayoutSelect networkModeSpinner;
    /**
     * Ids 0 Auto, 1 GSM and 2 CDMA1x, saved as settings.retryCount.
     */
    private GeoTextViewLayoutSelect networkSystemSpinner;
    private GeoTextViewLayoutSelectEdit mountPointEdit;
    private GeoTextViewLayoutSelectEdit wifiSsidEdit;

    /**
     * Channel ids run from 1 to 8 and also serve as a 1-based index into radioConfig.frequencies.
     */
    private GeoTextViewLayoutSelect channelSpinner;
    /**
     * Item ids are the protocol codes that protocolName turns into labels.
     */
    private GeoTextViewLayoutSelect protocolSpinner;
    private GeoTextViewLayoutSelect powerSpinner;
    private GeoTextViewLayoutSelect spacingSpinner;
    private GeoTextViewLayoutSelect fecSpinner;//是否有校验位

    /**
     * Working ReceiverConfig constructed in onCreateView; the form edits it, and saveSettings
     * assigns it to GpsConfigStore as its last step.
     */
    ReceiverConfig settings = null;


    /**
     * Radio profile being edited. fillFormFromSettings builds it only while LinkController reports
     * recording; otherwise it stays null.
     */
    RadioProfile radioConfig = null;

    /**
     * Seconds elapsed in the mount-point wait. requestMountPoint resets it to 0, and a ToggleEvent
     * forces it to 61 so the countdown stops on its next tick.
     */
    int mountPointWaitTicks = 0;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that built
     * the fragment; onDestroy removes the countdown from it.
     */
    public Handler handler = new Handler();

    /**
     * One instance per fragment, reposted every second, so the same object can later be passed to
     * removeCallbacks.
     */
    Runnable waitRunnable = new CountdownRunnable(this);

    /**
     * Fills the APN fields from settings.dataLink, then selects the operator whose stored apn,
     * user and password match these values; the result of findApnIndex goes straight to
     * selectById.
     */
    private void fillApnSettings() {
        // The auto-APN check is shown only when the data link reports support for it; otherwise it
        // is hidden.
        if (LinkController.getInstance().config.dataLinkConfig.config.dataLink.autoApnSupported) {
            setViewVisibility(R.id.checkButton_Auto_APN, View.VISIBLE);
            setViewChecked(R.id.checkButton_Auto_APN, settings.dataLink.autoApn);
        } else {
            setViewVisibility(R.id.checkButton_Auto_APN, View.GONE);
        }
        setViewText(R.id.editText_APN_Name, settings.dataLink.apn);
        setViewText(R.id.editText_APN_User, settings.dataLink.user);
        setViewText(R.id.editText_APN_Password, settings.dataLink.password);

        ApnConfigManager apnConfigManager = ApnConfigManager.getInstance();
        ApnConfig apn = settings.dataLink;
        int index = apnConfigManager.findApnIndex(apn.apn, apn.user, apn.password);
        operatorSpinner.selectById(index);
    }

    /**
     * Builds the radio spinners and loads radioConfig into them. fillFormFromSettings sets
     * radioConfig just before this call, and every field read below depends on it.
     */
    private void initRadioSpinners() {
        channelSpinner = (GeoTextViewLayoutSelect) rootView.findViewById(R.id.spinner_channel);
        channelSpinner.setOnItemSelectListener(this);
        for (int i = 1; i < 9; i++) {
            channelSpinner.addItemWithId(i + "", i);
        }
        protocolSpinner = (GeoTextViewLayoutSelect) rootView.findViewById(R.id.spinner_protocol);
        protocolSpinner.setOnItemSelectListener(this);

        RadioProfile radio = this.radioConfig;
        // An enabled profile lists its protocol codes in its name, split on '|': "0|3|9" gives
        // three items with ids 0, 3 and 9. Without one, the list depends on the radio model that
        // LinkController reports.
        if (radio.enabled) {
            String names[] = radio.name.split("\\|");
            for (String name : names) {
                int channel = GeoUtils.parseIntSafe(name);
                protocolSpinner.addItemWithId(protocolName(channel), channel);
            }
            protocolSpinner.setEnabled(true);
        } else if (LinkController.getInstance().status.radioInfo.model.contains("XDL")) {
            protocolSpinner.addItemWithId(protocolName(0), 0);
            protocolSpinner.addItemWithId(protocolName(1), 1);
            protocolSpinner.addItemWithId(protocolName(2), 2);
            protocolSpinner.addItemWithId(protocolName(3), 3);
            protocolSpinner.addItemWithId(protocolName(4), 4);
            protocolSpinner.addItemWithId(protocolName(8), 8);
            protocolSpinner.setEnabled(true);
        } else if (LinkController.getInstance().status.radioInfo.model.contains("SATEL")) {
            protocolSpinner.addItemWithId(protocolName(0), 0);
            protocolSpinner.addItemWithId(protocolName(1), 1);
            protocolSpinner.addItemWithId(protocolName(2), 2);
            protocolSpinner.addItemWithId(protocolName(3), 3);
            protocolSpinner.setEnabled(true);
        } else if (LinkController.getInstance().status.radioInfo.model.contains("U1002")) {
            protocolSpinner.addItemWithId(protocolName(6), 6);
            protocolSpinner.addItemWithId(protocolName(7), 7);
            protocolSpinner.setEnabled(true);
        } else if (LinkController.getInstance().status.radioInfo.model.contains("DU1003D")) {
            protocolSpinner.addItemWithId(protocolName(3), 3);
            protocolSpinner.addItemWithId(protocolName(4), 4);
            protocolSpinner.setEnabled(true);
        } else if (LinkController.getInstance().status.radioInfo.model.contains("DU1006D") ||
                LinkController.getInstance().status.radioInfo.model.contains("DU5001D")) {
            protocolSpinner.addItemWithId(protocolName(2), 2);
            protocolSpinner.addItemWithId(protocolName(3), 3);
            protocolSpinner.addItemWithId(protocolName(4), 4);
            protocolSpinner.addItemWithId(protocolName(9), 9);
            protocolSpinner.addItemWithId(protocolName(10), 10);
            protocolSpinner.setEnabled(true);
        } else if (LinkController.getInstance().status.radioInfo.model.contains("U101") ||
                LinkController.getInstance().status.radioInfo.model.contains("U113")) {
            protocolSpinner.addItemWithId(protocolName(3), 3);
            protocolSpinner.addItemWithId(protocolName(9), 9);
            protocolSpinner.setEnabled(true);
        } else {
            // No branch matched: the spinner stays empty and is disabled.
            protocolSpinner.setEnabled(false);
        }

        powerSpinner = (GeoTextViewLayoutSelect) rootView.findViewById(R.id.spinner_power);
        // Power item ids are Precision values, read back through Precision.fromValue in
        // saveRadioSettings.
        powerSpinner.addItemWithId(getString(R.string.string_low), Precision.Low.getValue());
        powerSpinner.addItemWithId(getString(R.string.string_high), Precision.High.getValue());

        spacingSpinner = (GeoTextViewLayoutSelect) rootView.findViewById(R.id.spinner_spacing);
        // saveRadioSettings multiplies these ids by 12.5, so id 1 gives 12.5 and id 2 gives 25.0.
        spacingSpinner.addItemWithId("12.5", 1);
        spacingSpinner.addItemWithId("25.0", 2);

        fecSpinner = (GeoTextViewLayoutSelect) rootView.findViewById(R.id.spinner_fec);
        fecSpinner.addItemWithId("OFF", 0);
        fecSpinner.addItemWithId("ON", 1);

        // Selection is by label: a distance of 12.5 becomes "12.5" and 25.0 becomes "25.0",
        // matching the two item labels exactly.
        spacingSpinner.setValue(radio.distance + "");
        fecSpinner.selectById(radio.verified ? 1 : 0);
        // The selected channel comes from radio.maxRetries, and the frequency shown is the array
        // entry for that 1-based channel, so channel 3 reads frequencies[2].
        channelSpinner.selectById(radio.maxRetries);
        setViewDouble(R.id.editText_Frequency, radio.frequencies[radio.maxRetries - 1]);
        protocolSpinner.selectById(radio.channel);
        powerSpinner.selectById(radio.priority.getValue());
    }

    /**
     * Loads every form field from settings. Runs from onActivityCreated, after setupViews has
     * created the spinners and edit boxes it fills.
     */
    private void fillFormFromSettings() {
        connectModeSpinner.selectById(settings.mode.getCode());

        networkSystemSpinner = (GeoTextViewLayoutSelect) rootView.findViewById(R.id.spinner_network_system);
        // The list is cleared before it is rebuilt, so a second call does not add duplicate items;
        // the selection is settings.retryCount.
        networkSystemSpinner.clear();
        networkSystemSpinner.addItemWithId("Auto", 0);
        networkSystemSpinner.addItemWithId("GSM", 1);
        networkSystemSpinner.addItemWithId("CDMA1x", 2);
        networkSystemSpinner.selectById(settings.retryCount);
        // Shown only when LinkController.isDirty() returns true.
        networkSystemSpinner.setVisibility(LinkController.getInstance().isDirty() ? View.VISIBLE : View.GONE);

        setViewChecked(R.id.checkButton_Auto, settings.autoReconnect);
        GeoTextViewLayoutSelectEdit ggaInterval = (GeoTextViewLayoutSelectEdit) rootView.findViewById(R.id.editText_GGA_Interval);
        // The editable field offers these preset seconds; its value is settings.timeout, which
        // saveSettings reads back with getIntValue.
        String[] options = {"1", "2", "3", "5", "10", "15", "20", "25", "30", "60", "120", "180"};
        ggaInterval.addOptions(options);
        ggaInterval.setValue(String.valueOf(settings.timeout));

        fillApnSettings();

        ServerAddress address = settings.ntripConfig.server;
        setServerAddress(address.host, address.port);

        applyConnectMode(settings.mode);

        // The relay check and the radio section exist only while recording. Otherwise the check is
        // cleared and hidden, in line with saveSettings, which stores enabled as false in that
        // case.
        if (LinkController.getInstance().isRecording()) {
            setViewVisibility(R.id.checkButton_Relay, View.VISIBLE);
            setViewVisibility(R.id.Radio_Layout, settings.enabled ? View.VISIBLE : View.GONE);
            setViewChecked(R.id.checkButton_Relay, settings.enabled);

            // Built from the stored config's radio entry; radio edits reach GpsConfigStore only
            // when saveRadioSettings assigns this profile back.
            this.radioConfig = new RadioProfile(GpsConfigStore.getInstance().getConfig().dataLinkConfig.radio);
            initRadioSpinners();
        } else {
            setViewVisibility(R.id.Radio_Layout, View.GONE);
            setViewChecked(R.id.checkButton_Relay, false);
            setViewVisibility(R.id.checkButton_Relay, View.GONE);
        }

        // Network mode follows deviceName: exactly "WIFI" selects id 1, and any other value
        // selects id 0, the GPRS entry.
        if (settings.deviceName.equals("WIFI")) {
            networkModeSpinner.selectById(1);
        } else {
            networkModeSpinner.selectById(0);
        }

        // The mode selector shows only when the upper-cased firmware string contains both GPRS and
        // WIFI. "gprs,wifi" shows it, while "GPRS" alone or an empty string hides it.
        String firmware = settings.firmware;
        String capability = firmware.toUpperCase();
        if (capability.equals("")) {
            setViewVisibility(R.id.spinner_network_mode, View.GONE);
        } else {
            if (capability.contains("GPRS") && capability.contains("WIFI")) {
                setViewVisibility(R.id.spinner_network_mode, View.VISIBLE);
            } else {
                setViewVisibility(R.id.spinner_network_mode, View.GONE);
            }
        }
        // SSID and password come from serverConfig; setupViews already loaded the saved SSIDs as
        // options.
        wifiSsidEdit.setValue(settings.serverConfig.ssid);
        setViewText(R.id.editText_WIFI_Password, settings.serverConfig.password);

        // Both field pairs are filled and applyConnectMode chooses which one is visible. The ZHD
        // password field receives credentials.user, and saveSettings reads it back into
        // credentials.user in ZHD mode.
        setViewText(R.id.editText_ZHD_MountPoint, settings.ntripConfig.mountPoint);
        setViewText(R.id.editText_ZHD_Password, settings.ntripConfig.credentials.user);
        setViewText(R.id.editText_User, settings.ntripConfig.credentials.user);
        setViewText(R.id.editText_Password, settings.ntripConfig.credentials.password);
        // Mount-point options come from the SourceTable that setupViews loaded; the stored mount
        // point is then set as the value.
        String[] mountPoints = SourceTable.getInstance().getMountPoints();
        mountPointEdit.clearOptions();
        mountPointEdit.addOptions(mountPoints);
        mountPointEdit.setValue(settings.ntripConfig.mountPoint);
    }


    /**
     * Wires the click handlers and builds the option lists. It reads settings, so onCreateView
     * must create settings before calling it.
     */
    private void setupViews() {
        setViewClickListener(R.id.button_getWifiList, this);
        setViewClickListener(R.id.image_button_operator_manage, this);
        setViewClickListener(R.id.image_button_ip_manage, this);
        setViewClickListener(R.id.button_getMountPoint, this);
        setViewClickListener(R.id.linearLayout_QianXun_Reg, this);
        setViewVisibility(R.id.linearLayout_Button, View.GONE);
        setViewVisibility(R.id.geoTitle, View.GONE);

        connectModeSpinner = (GeoTextViewLayoutSelect) rootView.findViewById(R.id.spinner_connect_mode);
        connectModeSpinner.clear();
        // Each item carries its ConnectionType code as its id, so a selection maps back to a mode
        // through fromCode.
        connectModeSpinner.addItemWithId(getString(R.string.network_connect_type_tcp), ConnectionType.PPP.getCode());
        connectModeSpinner.addItemWithId(getString(R.string.network_connect_type_ntrip), ConnectionType.Ntrip.getCode());
        connectModeSpinner.addItemWithId(getString(R.string.network_connect_type_custom), ConnectionType.Custom.getCode());
        connectModeSpinner.addItemWithId(getString(R.string.network_connect_type_zhd), ConnectionType.ZHD.getCode());
        connectModeSpinner.addItemWithId(getString(R.string.network_connect_type_huace), ConnectionType.Huace.getCode());
        if (AppUtils.isFlagEnabled()) {
            //最后才说明是千寻
            connectModeSpinner.addItemWithId(getString(R.string.network_connect_type_qianxun), ConnectionType.QIANXUN.getCode());
        }

        if (AppUtils.isFlagEnabled()) {
            // The return spinner exists only under the flag. Its selection uses ids 0, 1 and 2,
            // and saveSettings maps the same ids back.
            GeoTextViewLayoutSelect spinnerRawBack = (GeoTextViewLayoutSelect) rootView.findViewById(R.id.linearLayout_RawBack);
            spinnerRawBack.addItem("关闭");
            spinnerRawBack.addItem("自动回传");
            spinnerRawBack.addItem("手动回传");
            spinnerRawBack.selectById(0);
            if (settings.measureConfig.enabled) {
                spinnerRawBack.selectById(1);
            }
            // Checked after enabled, so when both are true the selection ends on id 2.
            if (settings.measureConfig.verified) {
                spinnerRawBack.selectById(2);
            }
        }
        connectModeSpinner.setOnItemSelectListener(this);
        connectModeSpinner.selectById(settings.mode.getCode());

        corsNameSpinner = (GeoTextViewLayoutSelect) rootView.findViewById(R.id.spinner_cors_name);
        // The list gets one item per CorsConfigManager entry, followed by the custom entry with id
        // -1.
        if (null != corsNameSpinner) {
            corsNameSpinner.clear();
            List<CorsConfigManager.CorsConfig> list = CorsConfigManager.getInstance().getCorsList();
            for (int i = 0; i < list.size(); ++i) {
                corsNameSpinner.addItemWithId(list.get(i).name, i);
            }
            corsNameSpinner.addItemWithId(getString(R.string.activity_rover_network_set_cors_custom), -1);
            corsNameSpinner.setOnItemSelectListener(this);
            corsNameSpinner.setDefaultIndex(-1);
        }


        operatorSpinner = (GeoTextViewLayoutSelect) rootView.findViewById(R.id.spinner_operator);
        // Same layout as the CORS list: one item per ApnConfigManager entry, then the custom entry
        // with id -1.
        if (null != operatorSpinner) {
            operatorSpinner.clear();
            List<ApnConfigManager.ApnConfig> list = ApnConfigManager.getInstance().getApns();
            for (int i = 0; i < list.size(); ++i) {
                operatorSpinner.addItemWithId(list.get(i).name, i);
            }
            operatorSpinner.addItemWithId(getString(R.string.activity_rover_network_set_cors_custom), -1);
            operatorSpinner.setOnItemSelectListener(this);
            operatorSpinner.setDefaultIndex(-1);
        }

        networkModeSpinner = (GeoTextViewLayoutSelect) rootView.findViewById(R.id.spinner_network_mode);
        networkModeSpinner.clear();
        networkModeSpinner.addItemWithId("GPRS", 0);
        networkModeSpinner.addItemWithId("WIFI", 1);
        networkModeSpinner.setOnItemSelectListener(this);

        wifiSsidEdit = (GeoTextViewLayoutSelectEdit) rootView.findViewById(R.id.spinner_wifi_ssid);
        wifiSsidEdit.clearOptions();
        // Saved SSIDs are '|'-separated. Empty pieces are skipped, so "a||b" adds only a and b,
        // and "|home" adds only home.
        String[] wifiConfigStrings = settings.serverConfig.savedSsids.split("\\|");
        if (wifiConfigStrings != null) {
            for (int i = 0; i < wifiConfigStrings.length; i++) {
                if (wifiConfigStrings[i].length() > 0) {
                    wifiSsidEdit.addOption(wifiConfigStrings[i]);
                }
            }
        }

        GeoCheckButton apnCheckButton = (GeoCheckButton) rootView.findViewById(R.id.checkButton_Auto_APN);
        apnCheckButton.setOnCheckedChangeListener(new ApnVisibilityListener(this));

        GeoCheckButton radioCheckButton = (GeoCheckButton) rootView.findViewById(R.id.checkButton_Relay);
        radioCheckButton.setOnCheckedChangeListener(new RadioLayoutListener(this));

        GeoCheckButton roverUsePhoneCheckButton = (GeoCheckButton) rootView.findViewById(R.id.checkButton_RoverUsePhoneNetwork);
        roverUsePhoneCheckButton.setOnCheckedChangeListener(new RelayCheckListener(this));

        // The mount-point box is looked up here because fillFormFromSettings and the event handler
        // fill its options. SourceTable.load runs before that fill reads getMountPoints.
        mountPointEdit = (GeoTextViewLayoutSelectEdit) rootView.findViewById(R.id.spinner_MountPoint);
        SourceTable.getInstance().load();
    }

    /**
     * Queues the receiver commands for a Wi-Fi scan and shows a progress dialog. The SSID list
     * arrives later as a ListEvent, which closes the dialog.
     */
    private void startWifiScan() {
        ArrayList<Command> cmds = null;
        //检测网络
        if (settings.serverConfig.mode != null) {
            cmds = CommandHandler.getInstance().getByEnabledName(true, settings.serverConfig.mode);
        } else {
            cmds = CommandHandler.getInstance().getByEnabledName(true, "CLIENT");
        }
        // When no commands are found, nothing is queued and no dialog appears.
        if (cmds == null) {
            return;
        }
        CommandManager.getInstance().setCommands(cmds);
        CommandManager.getInstance().startQueue();
        wifiScanDialog = new Dialog(getActivity(), R.style.new_circle_progress);
        // Outside touches do not close the dialog; only ListEvent or onDestroy dismisses it.
        wifiScanDialog.setCanceledOnTouchOutside(false);
        wifiScanDialog.setContentView(R.layout.layout_wifi_scan);
        wifiScanDialog.show();
    }

    private Dialog wifiScanDialog = null;

    /**
     * Writes the form into settings, then publishes settings to GpsConfigStore. The mode-specific
     * block comes after the generic NTRIP fields and overrides them for ZHD and Huace.
     */
    @Override
    public void saveSettings() {
        // Stores the label, "GPRS" or "WIFI", which fillFormFromSettings later compares with
        // "WIFI".
        settings.deviceName = networkModeSpinner.getText();
        // Any work mode other than CLIENT or CLIENTAP is stored as CLIENT.
        if (!"CLIENT".equals(settings.serverConfig.mode)
                && !"CLIENTAP".equals(settings.serverConfig.mode)) {
            settings.serverConfig.mode = "CLIENT";
        }
        // A null SSID is stored as an empty string.
        settings.serverConfig.ssid = wifiSsidEdit.getText();
        if (settings.serverConfig.ssid == null) {
            settings.serverConfig.ssid = "";
        }
        settings.serverConfig.password = getViewText(R.id.editText_WIFI_Password);

        settings.dataLink.apn = getViewText(R.id.editText_APN_Name);
        settings.dataLink.user = getViewText(R.id.editText_APN_User);
        settings.dataLink.password = getViewText(R.id.editText_APN_Password);
        settings.dataLink.autoApn = isViewChecked(R.id.checkButton_Auto_APN);

        settings.autoReconnect = isViewChecked(R.id.checkButton_Auto);
        GeoTextViewLayout interval = (GeoTextViewLayoutSelectEdit) rootView.findViewById(R.id.editText_GGA_Interval);
        settings.timeout = interval.getIntValue();
        // The selected id is a ConnectionType code.
        settings.mode = ConnectionType.fromCode(connectModeSpinner.getSelectedId());
        settings.ntripConfig.server.host = getViewText(R.id.editText_IP);
        settings.ntripConfig.server.port = getViewInt(R.id.editText_Port);
        settings.ntripConfig.mountPoint = mountPointEdit.getText().toString();
        settings.ntripConfig.credentials.user = getViewText(R.id.editText_User);
        settings.ntripConfig.credentials.password = getViewText(R.id.editText_Password);
        // With the custom CORS entry selected, a host and port pair not yet in the list is added
        // to it. For host h and port 2101, the new entry is named "h(2101)".
        if (null != corsNameSpinner && corsNameSpinner.getSelectedId() == -1) {
            //自定义更新
            if (CorsConfigManager.getInstance().findCorsIndex(settings.ntripConfig.server.host, settings.ntripConfig.server.port) < 0) {
                //不存在，添加
                CorsConfigManager.CorsConfig cors = new CorsConfigManager.CorsConfig();
                cors.name = StringFormatter.format("%s(%d)", settings.ntripConfig.server.host, settings.ntripConfig.server.port);
                cors.host = settings.ntripConfig.server.host;
                cors.port = settings.ntripConfig.server.port;
                // The entry's mountpoint takes the NTRIP user, which matches onOptionSelected
                // copying an entry's mountpoint into the user fields.
                cors.mountpoint = settings.ntripConfig.credentials.user;
                cors.password = settings.ntripConfig.credentials.password;
                CorsConfigManager.getInstance().addCors(cors);
                CorsConfigManager.getInstance().resetCorsFile();
            }
        }
        // ZHD takes the mount point and user from its own fields, and Huace takes the mount point
        // from the user field. Both overwrite the values read just above.
        if (settings.mode == ConnectionType.ZHD) {
            this.settings.ntripConfig.mountPoint = getViewText(R.id.editText_ZHD_MountPoint);
            this.settings.ntripConfig.credentials.user = getViewText(R.id.editText_ZHD_Password);
        } else if (settings.mode == ConnectionType.Huace) {
            this.settings.ntripConfig.mountPoint = getViewText(R.id.editText_User);
        }
        if (AppUtils.isFlagEnabled()) {
            GeoTextViewLayoutSelect spinnerRawBack = (GeoTextViewLayoutSelect) rootView.findViewById(R.id.linearLayout_RawBack);
            // Id 2 stores (enabled false, verified true), id 1 stores (true, false), and any other
            // id stores (false, false).
            if (spinnerRawBack.getSelectedId() == 2) {
                settings.measureConfig.enabled = false;
                settings.measureConfig.verified = true;
            } else if (spinnerRawBack.getSelectedId() == 1) {
                settings.measureConfig.enabled = true;
                settings.measureConfig.verified = false;
            } else {
                settings.measureConfig.enabled = false;
                settings.measureConfig.verified = false;
            }
        }

        // Relay state is saved only while recording. Radio settings are written only when the
        // relay is also checked, the case in which fillFormFromSettings built radioConfig.
        if (LinkController.getInstance().isRecording()) {
            settings.enabled = isViewChecked(R.id.checkButton_Relay);

            if (settings.enabled) {
                saveRadioSettings();
            }
        } else {
            settings.enabled = false;
        }
        // networkSystemSpinner is created in fillFormFromSettings, so saving depends on the form
        // having been filled.
        settings.retryCount = networkSystemSpinner.getSelectedId();
        // Until this assignment, every change above stays on the working config.
        GpsConfigStore.getInstance().getConfig().dataLinkConfig.config = settings;
    }

    /**
     * Reads the radio spinners back into radioConfig and stores it in GpsConfigStore. It is called
     * only while recording with the relay checked, which is when radioConfig exists.
     */
    private void saveRadioSettings() {
        this.radioConfig.priority = Precision.fromValue(powerSpinner.getSelectedId());
        this.radioConfig.channel = protocolSpinner.getSelectedId();

        this.radioConfig.verified = (fecSpinner.getSelectedId() == 1);
        // Spacing id times 12.5: id 1 gives 12.5 and id 2 gives 25.0, the same labels
        // fillFormFromSettings selects by.
        this.radioConfig.distance = 12.5D * spacingSpinner.getSelectedId();
        this.radioConfig.maxRetries = channelSpinner.getSelectedId();
        // Only the selected channel's frequency is overwritten; channel 8 writes frequencies[7].
        this.radioConfig.frequencies[channelSpinner.getSelectedId() - 1] = getViewDouble(R.id.editText_Frequency);

        GpsConfigStore.getInstance().getConfig().dataLinkConfig.radio = this.radioConfig;
    }

    /**
     * The phone-network check sets whether the receiver's corrections are relayed over the phone.
     */
    void updateReceiverConfig(boolean relay) {
        settings.relay = relay;
    }

    /**
     * true shows the waiting label and false the normal one; CountdownRunnable calls it on every
     * tick.
     */
    private void updateMountPointButton(boolean isWating) {
        setViewText(R.id.button_getMountPoint, getString(isWating ? R.string.string_get_mountpoint : R.string.button_get_mount_point));
    }

    /**
     * Builds the request from the on-screen server and credential fields rather than from
     * settings, so unsaved edits are used. The result comes back as a ToggleEvent.
     */
    private void requestMountPoint() {
        NtripConfig cfg = new NtripConfig();
        cfg.server.host = getViewText(R.id.editText_IP);
        cfg.server.port = getViewInt(R.id.editText_Port);
        cfg.credentials.user = getViewText(R.id.editText_User);
        cfg.credentials.password = getViewText(R.id.editText_Password);
        cfg.mountPoint = mountPointEdit.getText();

        // Restarts the countdown from 0, with the first tick one second later.
        this.mountPointWaitTicks = 0;
        this.handler.postDelayed(this.waitRunnable, 1000L);
        // With the phone-network check on, the phone queries the server through ConnectionManager.
        // Otherwise the request goes out as receiver commands through CommandSendActivity.
        if (isViewChecked(R.id.checkButton_RoverUsePhoneNetwork)) {
            ConnectionManager connectionManager = ConnectionManager.getInstance();
            connectionManager.setServer(CorsConnectMode.CORS_CONNECT_MODE_NTRIP, cfg.server.host, cfg.server.port);
            ConnectionManager.getInstance().requestMountPoints();
        } else {
            startCommandSend(cfg);
        }
    }

    /**
     * Registers on EventBus before filling the form. The isRegistered check keeps the same
     * subscriber from being registered twice.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        fillFormFromSettings();
    }

    /**
     * A result code of 100 from either management screen triggers a rebuild of the matching list.
     * The request codes are the button view ids that onClick used to start them.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (R.id.image_button_operator_manage == requestCode && 100 == resultCode) {
            if (null != operatorSpinner) {
                operatorSpinner.clear();
                List<ApnConfigManager.ApnConfig> list = ApnConfigManager.getInstance().getApns();
                for (int i = 0; i < list.size(); ++i) {
                    operatorSpinner.addItemWithId(list.get(i).name, i);
                }
                operatorSpinner.addItemWithId(getString(R.string.activity_rover_network_set_cors_custom), -1);
                // After the rebuild, the operator is reselected by matching the APN fields
                // currently on screen.
                operatorSpinner.selectById(ApnConfigManager.getInstance().findApnIndex(getViewText(R.id.editText_APN_Name),
                        getViewText(R.id.editText_APN_User), getViewText(R.id.editText_APN_Password)));
            }
        } else if (R.id.image_button_ip_manage == requestCode && 100 == resultCode) {
            if (null != corsNameSpinner) {
                corsNameSpinner.clear();
                List<CorsConfigManager.CorsConfig> list = CorsConfigManager.getInstance().getCorsList();
                for (int i = 0; i < list.size(); ++i) {
                    corsNameSpinner.addItemWithId(list.get(i).name, i);
                }
                corsNameSpinner.addItemWithId(getString(R.string.activity_rover_network_set_cors_custom), -1);
                // The CORS list is reselected at CorsConfigManager's selected index.
                corsNameSpinner.selectById(CorsConfigManager.getInstance().getSelectedIndex());
            }
        }
    }

    /**
     * Inflates the layout, builds settings, then wires the views. The callback's config takes
     * precedence over the stored one when a callback is present.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_rover_network_set, container, false);

        if (callback == null) {
            settings = new ReceiverConfig(GpsConfigStore.getInstance().getConfig().dataLinkConfig.config);
        } else {
            settings = new ReceiverConfig(callback.config);
        }

        setupViews();
        return rootView;
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.linearLayout_QianXun_Reg:
                intent = new Intent(getActivity(), SettingQianxunActivity.class);
                startActivity(intent);
                break;
            case R.id.button_getMountPoint:
                requestMountPoint();
                break;
            case R.id.button_getWifiList:
                startWifiScan();
                break;
            case R.id.image_button_operator_manage:
                intent = new Intent(getActivity(), OperatorManageActivity.class);
                startActivityForResult(intent, R.id.image_button_operator_manage);
                break;
            case R.id.image_button_ip_manage:
                intent = new Intent(getActivity(), ServerIPManageActivity.class);
                startActivityForResult(intent, R.id.image_button_ip_manage);
                break;
        }
    }

    /**
     * Returns false unconditionally; this fragment starts no connection itself.
     */
    @Override
    public boolean tryConnect() {
        return false;
    }

    /**
     * Queues commands filtered for this NTRIP config when there are any, then opens
     * CommandSendActivity in either case.
     */
    private void startCommandSend(NtripConfig ntripConfig) {
        ArrayList<Command> cmds = CommandHandler.getInstance().getFiltered(ntripConfig);
        if (cmds != null) {
            CommandManager.getInstance().setCommands(cmds);
        }
        Intent intent = new Intent();
        intent.setClass(getActivity(), CommandSendActivity.class);
        startActivity(intent);
    }

    /**
     * Selects the CORS entry matching host and port, then fills the IP and port fields; the port
     * goes through setViewTextRes as an int.
     */
    private void setServerAddress(String host, int port) {
        int index = CorsConfigManager.getInstance().findCorsIndex(host, port);
        if (null != corsNameSpinner) {
            corsNameSpinner.selectById(index);
        }
        setViewText(R.id.editText_IP, host);
        setViewTextRes(R.id.editText_Port, port);
    }

    /**
     * Unregisters from EventBus, stops the countdown so it no longer updates the button, and
     * dismisses any open scan dialog before the base teardown.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        handler.removeCallbacks(waitRunnable);
        if (wifiScanDialog != null) {
            wifiScanDialog.dismiss();
            wifiScanDialog = null;
        }
        super.onDestroy();
    }

    /**
     * index is used as the selected item's id: -1 for the custom entries, ConnectionType codes for
     * the connect mode, and 1 to 8 for the channel.
     */
    @Override
    public void onOptionSelected(View sender, String text, int index) {
        if (sender.getId() == R.id.spinner_operator) {
            if (index >= 0) {
                ApnConfigManager.ApnConfig apnConfig = ApnConfigManager.getInstance().getApn(index);
                // Fields are filled only when the entry's name equals the shown text, so a list
                // that changed after the spinner was built fills nothing.
                if (apnConfig.name.equals(text)) {
                    setViewText(R.id.editText_APN_Name, apnConfig.apn);
                    setViewText(R.id.editText_APN_User, apnConfig.username);
                    setViewText(R.id.editText_APN_Password, apnConfig.password);
                }
            }
            // APN fields are only shown for a custom operator without auto APN
            boolean visible = index < 0 && !isViewChecked(R.id.checkButton_Auto_APN);
            setViewVisibility(R.id.editText_APN_Name, visible ? View.VISIBLE : View.GONE);
            setViewVisibility(R.id.editText_APN_User, visible ? View.VISIBLE : View.GONE);
            setViewVisibility(R.id.editText_APN_Password, visible ? View.VISIBLE : View.GONE);
        } else if (sender.getId() == R.id.spinner_cors_name) {
            if (index >= 0) {
                CorsConfigManager.CorsConfig corsConfig = CorsConfigManager.getInstance().getCors(index);
                if (corsConfig.name.equals(text)) {
                    setViewText(R.id.editText_IP, corsConfig.host);
                    setViewTextRes(R.id.editText_Port, corsConfig.port);
                    // An entry with a mount point fills both the ZHD pair and the generic user and
                    // password pair; an empty one leaves them unchanged.
                    if (!corsConfig.mountpoint.isEmpty()) {
                        setViewText(R.id.editText_ZHD_MountPoint, corsConfig.mountpoint);
                        setViewText(R.id.editText_ZHD_Password, corsConfig.password);

                        setViewText(R.id.editText_User, corsConfig.mountpoint);
                        setViewText(R.id.editText_Password, corsConfig.password);
                    }
                }
            } else {
                // Choosing custom clears the server and credential fields for fresh input.
                setViewText(R.id.editText_IP, "");
                setViewText(R.id.editText_Port, "");
                setViewText(R.id.editText_ZHD_MountPoint, "");
                setViewText(R.id.editText_ZHD_Password, "");

                setViewText(R.id.editText_User, "");
                setViewText(R.id.editText_Password, "");
            }
            // IP and port are shown only for custom, because a listed entry supplies them.
            if (index < 0) {
                setViewVisibility(R.id.editText_IP, View.VISIBLE);
                setViewVisibility(R.id.editText_Port, View.VISIBLE);
            } else {
                setViewVisibility(R.id.editText_IP, View.GONE);
                setViewVisibility(R.id.editText_Port, View.GONE);
            }

            // Repeats applyConnectMode's rule for which credential pair shows, with the password
            // hidden for Huace.
            if (connectModeSpinner.getSelectedId() == ConnectionType.ZHD.getCode()) {
                setViewVisibility(R.id.editText_ZHD_MountPoint, View.VISIBLE);
                setViewVisibility(R.id.editText_ZHD_Password, View.VISIBLE);

                setViewVisibility(R.id.editText_User, View.GONE);
                setViewVisibility(R.id.editText_Password, View.GONE);
            } else {
                setViewVisibility(R.id.editText_ZHD_MountPoint, View.GONE);
                setViewVisibility(R.id.editText_ZHD_Password, View.GONE);

                setViewVisibility(R.id.editText_User, View.VISIBLE);
                setViewVisibility(R.id.editText_Password,
                        connectModeSpinner.getSelectedId() == ConnectionType.Huace.getCode() ? View.GONE : View.VISIBLE);
            }
        } else if (sender.getId() == R.id.spinner_channel) {
            // Shows the stored frequency for the chosen channel; only channel 8 leaves the field
            // editable.
            setViewDouble(R.id.editText_Frequency, radioConfig.frequencies[index - 1]);
            if (index == 8) {
                setViewEnabled(R.id.editText_Frequency, true);
            } else {
                setViewEnabled(R.id.editText_Frequency, false);
            }

        } else if (sender.getId() == R.id.spinner_connect_mode) {
            // Reapplies field visibility for the newly chosen mode.
            applyConnectMode(ConnectionType.fromCode(index));

        } else if (sender.getId() == R.id.spinner_network_mode) {
            // Any id other than 1 (WIFI) shows the APN section and the network system; WIFI shows
            // the Wi-Fi section instead.
            if (index != 1) {
                setViewVisibility(R.id.linearLayout_Network_APN, View.VISIBLE);
                setViewVisibility(R.id.linearLayout_Network_WIFI, View.GONE);
                setViewVisibility(R.id.spinner_network_system, View.VISIBLE);
            } else {
                setViewVisibility(R.id.linearLayout_Network_APN, View.GONE);
                setViewVisibility(R.id.linearLayout_Network_WIFI, View.VISIBLE);
                setViewVisibility(R.id.spinner_network_system, View.GONE);
            }
        } else if (sender.getId() == R.id.spinner_protocol) {
            // Spacing and FEC are shown only for protocol code 0.
            setViewVisibility(R.id.spinner_spacing, index == 0 ? View.VISIBLE : View.GONE);
            setViewVisibility(R.id.spinner_fec, index == 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Resets the label, return and registration rows, then applies per-mode visibility. PPP hides
     * the user and mount-point rows. QIANXUN hides every server field and shows registration. ZHD
     * and Huace show the user row without a mount point. Any other mode shows all of them.
     */
    private void applyConnectMode(ConnectionType mode) {
        setViewVisibility(R.id.layout_cors_setting_label, View.VISIBLE);
        setViewVisibility(R.id.linearLayout_RawBack, View.GONE);
        setViewVisibility(R.id.linearLayout_QianXun_Reg, View.GONE);
        switch (mode) {
            case PPP: {
                setViewVisibility(R.id.Cors_User_Layout, View.GONE);
                setViewVisibility(R.id.MountPoint_Layout, View.GONE);
            }
            break;
            case QIANXUN: {//千寻
                setViewVisibility(R.id.layout_cors_setting_label, View.GONE);
                if (AppUtils.isFlagEnabled()) {
                    setViewVisibility(R.id.linearLayout_RawBack, View.VISIBLE);
                }
                setViewVisibility(R.id.linearLayout_QianXun_Reg, View.VISIBLE);
                setViewVisibility(R.id.spinner_cors_name, View.GONE);
                setViewVisibility(R.id.editText_IP, View.GONE);
                setViewVisibility(R.id.editText_Port, View.GONE);
                setViewVisibility(R.id.editText_ZHD_MountPoint, View.GONE);
                setViewVisibility(R.id.editText_ZHD_Password, View.GONE);
                setViewVisibility(R.id.editText_User, View.GONE);
                setViewVisibility(R.id.editText_Password, View.GONE);
                setViewVisibility(R.id.Cors_User_Layout, View.GONE);
                setViewVisibility(R.id.MountPoint_Layout, View.GONE);
            }
            break;
            case ZHD: {//中海达
                setViewVisibility(R.id.editText_ZHD_MountPoint, View.VISIBLE);
                setViewVisibility(R.id.editText_ZHD_Password, View.VISIBLE);

                setViewVisibility(R.id.editText_User, View.GONE);
                setViewVisibility(R.id.editText_Password, View.GONE);
                setViewVisibility(R.id.Cors_User_Layout, View.VISIBLE);
                setViewVisibility(R.id.MountPoint_Layout, View.GONE);
            }
            break;
            case Huace: {//华测
                setViewVisibility(R.id.editText_ZHD_MountPoint, View.GONE);
                setViewVisibility(R.id.editText_ZHD_Password, View.GONE);

                setViewVisibility(R.id.editText_User, View.VISIBLE);
                setViewVisibility(R.id.editText_Password, View.GONE);
                setViewVisibility(R.id.Cors_User_Layout, View.VISIBLE);
                setViewVisibility(R.id.MountPoint_Layout, View.GONE);
            }
            break;
            // Covers Ntrip and Custom, among others: the generic user and password fields plus the
            // mount-point row.
            default: {
                setViewVisibility(R.id.editText_ZHD_MountPoint, View.GONE);
                setViewVisibility(R.id.editText_ZHD_Password, View.GONE);

                setViewVisibility(R.id.editText_User, View.VISIBLE);
                setViewVisibility(R.id.editText_Password, View.VISIBLE);
                setViewVisibility(R.id.Cors_User_Layout, View.VISIBLE);
                setViewVisibility(R.id.MountPoint_Layout, View.VISIBLE);
            }
            break;
        }
    }

    /**
     * Maps protocol codes to labels. Codes 0 to 14, 21 and 22 are named, and any other code, such
     * as 15, returns an empty string.
     */
    private String protocolName(int type) {
        String text = "";
        switch (type) {
            case 0:
                text = "SATEL";
                break;
            case 1:
                text = "PCC-EOT(4FSK)";
                break;
            case 2:
                text = "PCC-EOT(GMSK)";
                break;
            case 3:
                text = "TrimTalk 450S(T)";
                break;
            case 5:
                text = "TrimTalk 450S(P)";
                break;
            case 4:
                text = "South 9600";
                break;
            case 6:
                text = "HiTarget 9600";
                break;
            case 7:
                text = "HiTarget 19200";
                break;
            case 8:
                text = "TrimMask II";
                break;
            case 9:
                text = "TrimMask III";
                break;
            case 10:
                text = "SOUTH 19200";
                break;
            case 11:
                text = "TrimTalk1";
                break;
            case 12:
                text = "PC5";
                break;
            case 13:
                text = "GEOTALK";
                break;
            case 14:
                text = "GEOMARK";
                break;
            case 21:
                text = "SATEL-8FSK";
                break;
            case 22:
                text = "SATEL-16FSK";
                break;
        }
        return text;
    }

    /**
     * Result of a mount-point request. On true it saves the source table, shows a toast and
     * replaces the options; on false it shows a failure toast. Both paths end the countdown.
     */
    public void onEventMainThread(ToggleEvent event) {
        if (event == null) {
            return;
        }
        if (event.getFlag()) {
            SourceTable.getInstance().save();
            super.showToast(R.string.toast_get_mount_point_list_succeeded, Gravity.CENTER);
            String[] mountPoints = SourceTable.getInstance().getMountPoints();
            // Options are replaced only when the box exists and the table returned a list.
            if (mountPointEdit != null && mountPoints != null) {
                mountPointEdit.clearOptions();
                mountPointEdit.addOptions(mountPoints);
            }
        } else {
            super.showToast(R.string.toast_mountpoint_get_failed, Gravity.CENTER);
        }
        // Setting 61 makes the next tick read a value above 60, reset the count to 0 and restore
        // the button label.
        this.mountPointWaitTicks = 61;
    }

    /**
     * Scan result: replaces the SSID options with the non-empty names, reselects the stored SSID
     * and closes the dialog. A null event or null list is ignored, and the dialog stays open.
     */
    public void onEventMainThread(ListEvent event) {
        if (event != null && event.getItems() != null) {
            wifiSsidEdit.clearOptions();
            String[] wifiConfigStrings = event.getItems();
            for (int i = 0; i < wifiConfigStrings.length; i++) {
                if (wifiConfigStrings[i].length() > 0) {
                    wifiSsidEdit.addOption(wifiConfigStrings[i]);
                }
            }
            wifiSsidEdit.setValue(settings.serverConfig.ssid);
            if (wifiScanDialog != null) {
                wifiScanDialog.dismiss();
            }
            wifiScanDialog = null;
        }
    }

    /**
     * One-second ticker for the mount-point wait. It holds the fragment to read and update its
     * tick count, handler and button.
     */
    static class CountdownRunnable implements Runnable {
        private RoverNetworkFragment activity;

        CountdownRunnable(RoverNetworkFragment activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            if (activity != null) {
                // Reads the count, then increments it, and stops once the value read exceeds 60.
                // With no event, the ticks read 0 through 60 and repost, and the tick that reads
                // 61 stops about 62 seconds after the request.
                int max = activity.mountPointWaitTicks;
                activity.mountPointWaitTicks = (1 + max);
                if (max > 60) {
                    activity.mountPointWaitTicks = 0;
                    activity.updateMountPointButton(false);
                    activity.handler.removeCallbacks(this);
                } else {
                    activity.updateMountPointButton(true);
                    activity.handler.postDelayed(this, 1000L);
                }
            }
        }
    }
}
