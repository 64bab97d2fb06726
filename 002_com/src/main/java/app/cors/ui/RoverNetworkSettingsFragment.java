/*
 * Edits a rover's data-link settings on one screen: the network side (caster type, CORS address,
 * APN, GPRS or WIFI) and the internal radio side (channel, frequency, protocol, power, spacing,
 * FEC). onCreateView builds working ReceiverConfig and RadioProfile objects from the callback's
 * values or from GpsConfigStore and fills the option lists. onActivityCreated then registers with
 * EventBus and selects the stored values in those lists, so the lists must exist first.
 * onOptionSelected shows, hides and fills fields as entries are picked, onActivityResult refreshes
 * the CORS and operator lists after their manage screens close, and a WIFI scan runs a command
 * queue whose ListEvent answer fills the SSID options. saveSettings reads every view back into the
 * two objects and stores them in GpsConfigStore.
 */
package app.cors.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.event.ListEvent;
import app.gnss.command.CommandHandler;
import app.gnss.command.CommandManager;
import app.gnss.command.Command;
import app.gnss.command.LinkController;
import app.model.ApnConfig;
import app.model.ConnectionType;
import app.model.Precision;
import app.model.RadioProfile;
import app.model.ReceiverConfig;
import app.model.ServerAddress;

import com.pellatec.base.GeoUtils;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.base.widget.GeoTextViewLayoutSelectEdit;
import com.pellatec.device.rtk_setting.ApnConfigManager;
import com.pellatec.device.rtk_setting.CorsConfigManager;
import com.pellatec.device.rtk_setting.OperatorManageActivity;
import com.pellatec.device.rtk_setting.ServerIPManageActivity;
import com.pellatec.surpad.config.GpsConfigStore;
import com.pellatec.ufopad.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings fragment whose widgets are looked up through rootView in initSpinners; values flow from
 * the two config fields into the views and back in saveSettings.
 */
public class RoverNetworkSettingsFragment extends BaseSettingsFragment implements GeoTextViewLayoutSelect.OnOptionSelectListener, View.OnClickListener {
    private GeoTextViewLayoutSelect corsNameSpinner;
    private GeoTextViewLayoutSelect operatorSpinner;
    private GeoTextViewLayoutSelect connectModeSpinner;
    private GeoTextViewLayoutSelect networkSystemSpinner;
    private GeoTextViewLayoutSelect networkModeSpinner;
    private GeoTextViewLayoutSelect channelSpinner;
    private GeoTextViewLayoutSelect protocolSpinner;
    private GeoTextViewLayoutSelect powerSpinner;
    private GeoTextViewLayoutSelect spacingSpinner;
    private GeoTextViewLayoutSelect fecSpinner;
    /**
     * Working connection settings edited by this screen; set in onCreateView and written into
     * GpsConfigStore by saveSettings.
     */
    ReceiverConfig connectionConfig = null;
    /**
     * Working radio settings; maxRetries holds the selected channel (1 to 8), and frequencies is
     * indexed by that channel minus one.
     */
    RadioProfile roverConfig = null;

    private GeoTextViewLayoutSelectEdit wifiSsidSpinner;

    /**
     * Progress dialog shown while a WIFI scan runs; non-null only between startWifiScan and the
     * ListEvent answer or onDestroy.
     */
    private Dialog wifiScanDialog = null;

    @Override
    public boolean tryConnect() {
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The guard keeps a repeated call from registering the same subscriber twice, which
        // EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Runs after onCreateView, so initSpinners has already found the widgets and filled the
        // lists that the stored ids are selected in.
        loadSettingsIntoViews();
    }

    /**
     * Shows a caster address and selects the CORS entry that CorsConfigManager reports for it; the
     * custom entry added in initSpinners carries id -1.
     */
    private void applyCorsServer(String host, int port) {
        int corsIndex = CorsConfigManager.getInstance().findCorsIndex(host, port);
        // corsNameSpinner is only non-null when the layout has that view, so the selection is
        // skipped otherwise.
        if (corsNameSpinner != null) {
            corsNameSpinner.selectById(corsIndex);
        }
        setViewText(R.id.editText_IP, host);
        setViewTextRes(R.id.editText_Port, port);
    }

    private void applyApnSettings() {
        // Fills the three APN fields from dataLink, then selects the operator whose saved name,
        // user and password match them.
        setViewText(R.id.editText_APN_Name, connectionConfig.dataLink.apn);
        setViewText(R.id.editText_APN_User, connectionConfig.dataLink.user);
        setViewText(R.id.editText_APN_Password, connectionConfig.dataLink.password);
        ApnConfigManager apnManager = ApnConfigManager.getInstance();
        ApnConfig apn = connectionConfig.dataLink;
        int findApnIndex = apnManager.findApnIndex(apn.apn, apn.user, apn.password);
        operatorSpinner.selectById(findApnIndex);
    }

    private void loadSettingsIntoViews() {
        // The mode code matches the ids given to connectModeSpinner in initSpinners.
        connectModeSpinner.selectById(connectionConfig.mode.getCode());
        // The network-system list is built here rather than in initSpinners, so saveSettings
        // relies on this method having run before it reads networkSystemSpinner.
        networkSystemSpinner = (GeoTextViewLayoutSelect) rootView.findViewById(R.id.spinner_network_system);
        networkSystemSpinner.clear();
        networkSystemSpinner.addItemWithId("Auto", 0);
        networkSystemSpinner.addItemWithId("GSM", 1);
        networkSystemSpinner.addItemWithId("CDMA1x", 2);
        // retryCount holds the network-system id: 0 Auto, 1 GSM, 2 CDMA1x.
        networkSystemSpinner.selectById(connectionConfig.retryCount);
        // The row is shown only while LinkController reports isDirty.
        networkSystemSpinner.setVisibility(LinkController.getInstance().isDirty() ? View.VISIBLE : View.GONE);
        setViewChecked(R.id.checkButton_Auto, connectionConfig.autoReconnect);
        GeoTextViewLayoutSelectEdit select = (GeoTextViewLayoutSelectEdit) rootView.findViewById(R.id.editText_GGA_Interval);
        // Fixed interval choices; setValue then shows the stored timeout, which saveSettings reads
        // back with getIntValue.
        select.addOptions(new String[]{"1", "2", "3", "5", "10", "15", "20", "25", "30", "60", "120", "180"});
        select.setValue(String.valueOf(connectionConfig.timeout));
        applyApnSettings();
        ServerAddress server = connectionConfig.ntripConfig.server;
        applyCorsServer(server.host, server.port);
        // ZHD mode uses its own mount-point and password fields, and every other mode uses the
        // base ones, matching the switch in onOptionSelected and the branch in saveSettings.
        if (connectionConfig.mode == ConnectionType.ZHD) {
            setViewVisibility(R.id.editText_ZHD_MountPoint, View.VISIBLE);
            setViewVisibility(R.id.editText_ZHD_Password, View.VISIBLE);
            setViewVisibility(R.id.editText_BaseMountPoint, View.GONE);
            setViewVisibility(R.id.editText_Password, View.GONE);
            setViewText(R.id.editText_ZHD_MountPoint, connectionConfig.ntripConfig.mountPoint);
            // In ZHD mode the second field shows credentials.user, and saveSettings writes it back
            // to that same member.
            setViewText(R.id.editText_ZHD_Password, connectionConfig.ntripConfig.credentials.user);
        } else {
            setViewVisibility(R.id.editText_ZHD_MountPoint, View.GONE);
            setViewVisibility(R.id.editText_ZHD_Password, View.GONE);
            setViewVisibility(R.id.editText_BaseMountPoint, View.VISIBLE);
            setViewVisibility(R.id.editText_Password, View.VISIBLE);
            // The base mount point shown here is read from LinkController's config, while
            // saveSettings writes the field into connectionConfig.
            setViewText(R.id.editText_BaseMountPoint, LinkController.getInstance().config.dataLinkConfig.config.ntripConfig.mountPoint);
            setViewText(R.id.editText_Password, connectionConfig.ntripConfig.credentials.password);
        }
        // deviceName "WIFI" selects id 1 and any other value selects GPRS (id 0); saveSettings
        // stores the spinner text back, so the two names round-trip.
        if (connectionConfig.deviceName.equals("WIFI")) {
            networkModeSpinner.selectById(1);
        } else {
            networkModeSpinner.selectById(0);
        }
        // The mode spinner is only offered when both GPRS and WIFI are supported
        String upperCase = connectionConfig.firmware.toUpperCase();
        // Upper-casing makes the match case-insensitive, so "gprs,wifi" shows the spinner; an
        // empty string is caught first and hides it.
        if (upperCase.equals("")) {
            setViewVisibility(R.id.spinner_network_mode, View.GONE);
        } else if (upperCase.contains("GPRS") && upperCase.contains("WIFI")) {
            setViewVisibility(R.id.spinner_network_mode, View.VISIBLE);
        } else {
            setViewVisibility(R.id.spinner_network_mode, View.GONE);
        }
        wifiSsidSpinner.setValue(connectionConfig.serverConfig.ssid);
        setViewText(R.id.editText_WIFI_Password, connectionConfig.serverConfig.password);
        // The stored channel both selects the channel entry and indexes frequencies; channel 3
        // shows frequencies[2].
        channelSpinner.selectById(roverConfig.maxRetries);
        int i = roverConfig.maxRetries - 1;
        setViewDouble(R.id.editText_Frequency, roverConfig.frequencies[i]);
        protocolSpinner.selectById(roverConfig.channel);
        powerSpinner.selectById(roverConfig.priority.getValue());
        // Converts the stored spacing to a spinner id: 12.5 gives 1 and 25.0 gives 2; saveSettings
        // multiplies the id back by 12.5.
        spacingSpinner.selectById((int) Math.round(roverConfig.distance / 12.5d));
        // FEC maps true to ON (id 1) and false to OFF (id 0).
        fecSpinner.selectById(roverConfig.verified ? 1 : 0);
    }

    private void initSpinners() {
        // Routes the two manage buttons and the scan button to onClick.
        setViewClickListener(R.id.image_button_operator_manage, this);
        setViewClickListener(R.id.image_button_ip_manage, this);
        setViewClickListener(R.id.button_getWifiList, this);
        setViewVisibility(R.id.linearLayout_Button, View.GONE);
        setViewVisibility(R.id.geoTitle, View.GONE);
        // Ids are ConnectionType codes, so loadSettingsIntoViews and saveSettings convert with
        // getCode and fromCode.
        connectModeSpinner = (GeoTextViewLayoutSelect) rootView.findViewById(R.id.spinner_connect_mode);
        connectModeSpinner.clear();
        connectModeSpinner.addItemWithId(getString(R.string.network_connect_type_ntrip), ConnectionType.Ntrip.getCode());
        connectModeSpinner.addItemWithId(getString(R.string.network_connect_type_custom), ConnectionType.Custom.getCode());
        connectModeSpinner.addItemWithId(getString(R.string.network_connect_type_zhd), ConnectionType.ZHD.getCode());
        connectModeSpinner.addItemWithId(getString(R.string.network_connect_type_huace), ConnectionType.Huace.getCode());
        connectModeSpinner.setOnItemSelectListener(this);
        corsNameSpinner = (GeoTextViewLayoutSelect) rootView.findViewById(R.id.spinner_cors_name);
        if (corsNameSpinner != null) {
            corsNameSpinner.clear();
            // Entries take their list position as id, followed by a custom entry with id -1;
            // onOptionSelected fetches a non-negative id with getCors and treats -1 as clearing
            // and showing the address fields.
            List<CorsConfigManager.CorsConfig> corsList = CorsConfigManager.getInstance().getCorsList();
            for (int i = 0; i < corsList.size(); i++) {
                corsNameSpinner.addItemWithId(corsList.get(i).name, i);
            }
            corsNameSpinner.addItemWithId(getString(R.string.activity_rover_network_set_cors_custom), -1);
            corsNameSpinner.setOnItemSelectListener(this);
            corsNameSpinner.setDefaultIndex(-1);
        }
        operatorSpinner = (GeoTextViewLayoutSelect) rootView.findViewById(R.id.spinner_operator);
        if (operatorSpinner != null) {
            operatorSpinner.clear();
            // Same layout as the CORS list: list positions as ids, then a custom entry with id -1.
            List<ApnConfigManager.ApnConfig> apns = ApnConfigManager.getInstance().getApns();
            for (int i2 = 0; i2 < apns.size(); i2++) {
                operatorSpinner.addItemWithId(apns.get(i2).name, i2);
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
        wifiSsidSpinner = (GeoTextViewLayoutSelectEdit) rootView.findViewById(R.id.spinner_wifi_ssid);
        wifiSsidSpinner.clearOptions();
        // savedSsids holds names separated by '|'; empty pieces are skipped, so "a||b" yields the
        // options a and b.
        String[] split = connectionConfig.serverConfig.savedSsids.split("\\|");
        if (split != null) {
            for (int i3 = 0; i3 < split.length; i3++) {
                if (split[i3].length() > 0) {
                    wifiSsidSpinner.addOption(split[i3]);
                }
            }
        }
        channelSpinner = (GeoTextViewLayoutSelect) rootView.findViewById(R.id.spinner_channel);
        channelSpinner.clear();
        channelSpinner.setOnItemSelectListener(this);
        // Eight channels with ids 1 to 8 and matching labels; the id minus one indexes
        // roverConfig.frequencies.
        for (int i4 = 1; i4 < 9; i4++) {
            channelSpinner.addItemWithId("" + i4, i4);
        }
        protocolSpinner = (GeoTextViewLayoutSelect) rootView.findViewById(R.id.spinner_protocol);
        protocolSpinner.setOnItemSelectListener(this);
        protocolSpinner.clear();
        // When enabled, the protocol ids come from roverConfig.name as a '|'-separated list;
        // "0|3|9", for example, lists SATEL, TrimTalk 450S(T) and TrimMask III.
        if (roverConfig.enabled) {
            String[] protocolIds = roverConfig.name.split("\\|");
            for (String str : protocolIds) {
                int protocolId = GeoUtils.parseIntSafe(str);
                protocolSpinner.addItemWithId(protocolNameFor(protocolId), protocolId);
            }
            protocolSpinner.setEnabled(true);
        } else if (LinkController.getInstance().status.radioInfo.model.contains("XDL")) {
            protocolSpinner.addItemWithId(protocolNameFor(0), 0);
            protocolSpinner.addItemWithId(protocolNameFor(1), 1);
            protocolSpinner.addItemWithId(protocolNameFor(2), 2);
            protocolSpinner.addItemWithId(protocolNameFor(3), 3);
            protocolSpinner.addItemWithId(protocolNameFor(4), 4);
            protocolSpinner.addItemWithId(protocolNameFor(8), 8);
            protocolSpinner.setEnabled(true);
        } else if (LinkController.getInstance().status.radioInfo.model.contains("SATEL")) {
            protocolSpinner.addItemWithId(protocolNameFor(0), 0);
            protocolSpinner.addItemWithId(protocolNameFor(1), 1);
            protocolSpinner.addItemWithId(protocolNameFor(2), 2);
            protocolSpinner.addItemWithId(protocolNameFor(3), 3);
            protocolSpinner.setEnabled(true);
        } else if (LinkController.getInstance().status.radioInfo.model.contains("U1002")) {
            protocolSpinner.addItemWithId(protocolNameFor(6), 6);
            protocolSpinner.addItemWithId(protocolNameFor(7), 7);
            protocolSpinner.setEnabled(true);
        } else if (LinkController.getInstance().status.radioInfo.model.contains("DU1003D")) {
            protocolSpinner.addItemWithId(protocolNameFor(3), 3);
            protocolSpinner.addItemWithId(protocolNameFor(4), 4);
            protocolSpinner.setEnabled(true);
        } else if (LinkController.getInstance().status.radioInfo.model.contains("DU1006D") || LinkController.getInstance().status.radioInfo.model.contains("DU5001D")) {
            protocolSpinner.addItemWithId(protocolNameFor(2), 2);
            protocolSpinner.addItemWithId(protocolNameFor(3), 3);
            protocolSpinner.addItemWithId(protocolNameFor(4), 4);
            protocolSpinner.addItemWithId(protocolNameFor(9), 9);
            protocolSpinner.addItemWithId(protocolNameFor(10), 10);
            protocolSpinner.setEnabled(true);
        } else if (LinkController.getInstance().status.radioInfo.model.contains("U101") || LinkController.getInstance().status.radioInfo.model.contains("U113")) {
            protocolSpinner.addItemWithId(protocolNameFor(3), 3);
            protocolSpinner.addItemWithId(protocolNameFor(9), 9);
            protocolSpinner.setEnabled(true);
        } else {
            protocolSpinner.setEnabled(false);
        }
        powerSpinner = (GeoTextViewLayoutSelect) rootView.findViewById(R.id.spinner_power);
        powerSpinner.clear();
        // Ids are Precision values, turned back by Precision.fromValue in saveSettings.
        powerSpinner.addItemWithId(getString(R.string.string_low), Precision.Low.getValue());
        powerSpinner.addItemWithId(getString(R.string.string_high), Precision.High.getValue());
        spacingSpinner = (GeoTextViewLayoutSelect) rootView.findViewById(R.id.spinner_spacing);
        // Ids 1 and 2 are the spacing divided by 12.5.
        spacingSpinner.addItemWithId("12.5", 1);
        spacingSpinner.addItemWithId("25.0", 2);
        fecSpinner = (GeoTextViewLayoutSelect) rootView.findViewById(R.id.spinner_fec);
        // OFF and ON ids map to roverConfig.verified false and true.
        fecSpinner.addItemWithId("OFF", 0);
        fecSpinner.addItemWithId("ON", 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is the button's view id passed to startActivityForResult in onClick, so it
        // tells which manage screen returned.
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 100 means the manage screen changed its list
        if (R.id.image_button_operator_manage == requestCode && 100 == resultCode) {
            // Rebuilds the operator list from ApnConfigManager with the custom entry last.
            if (operatorSpinner != null) {
                operatorSpinner.clear();
                List<ApnConfigManager.ApnConfig> apns = ApnConfigManager.getInstance().getApns();
                for (int i3 = 0; i3 < apns.size(); i3++) {
                    operatorSpinner.addItemWithId(apns.get(i3).name, i3);
                }
                operatorSpinner.addItemWithId(getString(R.string.activity_rover_network_set_cors_custom), -1);
                // Reselects the operator that matches the APN fields, as loading does.
                operatorSpinner.selectById(ApnConfigManager.getInstance().findApnIndex(getViewText(R.id.editText_APN_Name),
                        getViewText(R.id.editText_APN_User), getViewText(R.id.editText_APN_Password)));
            }
        } else if (R.id.image_button_ip_manage == requestCode && 100 == resultCode && corsNameSpinner != null) {
            // Rebuilds the CORS list with the custom entry last and selects CorsConfigManager's
            // selected index rather than matching the address fields.
            corsNameSpinner.clear();
            List<CorsConfigManager.CorsConfig> corsList = CorsConfigManager.getInstance().getCorsList();
            for (int i4 = 0; i4 < corsList.size(); i4++) {
                corsNameSpinner.addItemWithId(corsList.get(i4).name, i4);
            }
            corsNameSpinner.addItemWithId(getString(R.string.activity_rover_network_set_cors_custom), -1);
            corsNameSpinner.selectById(CorsConfigManager.getInstance().getSelectedIndex());
        }
    }

    @Override
    public void onClick(View view) {
        // Each manage button opens its screen for a result, with its own view id as request code;
        // the scan button starts a WIFI scan.
        switch (view.getId()) {
            case R.id.button_getWifiList:
                startWifiScan();
                return;
            case R.id.image_button_ip_manage:
                startActivityForResult(new Intent(getActivity(), ServerIPManageActivity.class), R.id.image_button_ip_manage);
                return;
            case R.id.image_button_operator_manage:
                startActivityForResult(new Intent(getActivity(), OperatorManageActivity.class), R.id.image_button_operator_manage);
                return;
            default:
                return;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // rootView must be set before initSpinners, which finds every widget through it.
        this.rootView = layoutInflater.inflate(R.layout.activity_daul_set_g99, viewGroup, false);
        // Without a callback the settings come from GpsConfigStore; with one, from the callback's
        // config and radio. saveSettings writes to GpsConfigStore in both cases.
        if (this.callback == null) {
            connectionConfig = new ReceiverConfig(GpsConfigStore.getInstance().getConfig().dataLinkConfig.config);
            roverConfig = new RadioProfile(GpsConfigStore.getInstance().getConfig().dataLinkConfig.radio);
        } else {
            connectionConfig = new ReceiverConfig(this.callback.config);
            roverConfig = new RadioProfile(this.callback.radio);
        }
        initSpinners();
        return this.rootView;
    }

    @Override
    public void onDestroy() {
        // Also closes a scan dialog still on screen so it does not outlive the fragment.
        EventBus.getDefault().unregister(this);
        if (this.wifiScanDialog != null) {
            this.wifiScanDialog.dismiss();
            this.wifiScanDialog = null;
        }
        super.onDestroy();
    }

    /**
     * EventBus calls this on the main thread for each posted ListEvent; it answers the WIFI scan
     * started by startWifiScan.
     */
    public void onEventMainThread(ListEvent listEvent) {
        if (listEvent != null && listEvent.getItems() != null) {
            // Replaces the SSID options with the non-empty scanned names, then re-applies the
            // saved SSID as the value.
            this.wifiSsidSpinner.clearOptions();
            String[] items = listEvent.getItems();
            for (int i = 0; i < items.length; i++) {
                if (items[i].length() > 0) {
                    this.wifiSsidSpinner.addOption(items[i]);
                }
            }
            this.wifiSsidSpinner.setValue(this.connectionConfig.serverConfig.ssid);
            // The dialog is closed and dropped only when a non-null item list arrives; other
            // events leave it showing.
            Dialog dialog = this.wifiScanDialog;
            if (dialog != null) {
                dialog.dismiss();
            }
            this.wifiScanDialog = null;
        }
    }

    @Override
    public void saveSettings() {
        // Stores the visible mode text, "GPRS" or "WIFI", which loadSettingsIntoViews compares
        // with "WIFI".
        this.connectionConfig.deviceName = this.networkModeSpinner.getText();
        // Any mode other than CLIENT or CLIENTAP, including null, becomes CLIENT; startWifiScan
        // uses this mode to pick its commands.
        if (!"CLIENT".equals(this.connectionConfig.serverConfig.mode) && !"CLIENTAP".equals(this.connectionConfig.serverConfig.mode)) {
            this.connectionConfig.serverConfig.mode = "CLIENT";
        }
        this.connectionConfig.serverConfig.ssid = this.wifiSsidSpinner.getText();
        // A missing SSID is stored as an empty string rather than null.
        if (this.connectionConfig.serverConfig.ssid == null) {
            this.connectionConfig.serverConfig.ssid = "";
        }
        this.connectionConfig.serverConfig.password = getViewText(R.id.editText_WIFI_Password);
        this.connectionConfig.dataLink.apn = getViewText(R.id.editText_APN_Name);
        this.connectionConfig.dataLink.user = getViewText(R.id.editText_APN_User);
        this.connectionConfig.dataLink.password = getViewText(R.id.editText_APN_Password);
        this.connectionConfig.autoReconnect = isViewChecked(R.id.checkButton_Auto);
        this.connectionConfig.timeout = ((GeoTextViewLayoutSelectEdit) this.rootView.findViewById(R.id.editText_GGA_Interval)).getIntValue();
        this.connectionConfig.mode = ConnectionType.fromCode(this.connectModeSpinner.getSelectedId());
        this.connectionConfig.ntripConfig.server.host = getViewText(R.id.editText_IP);
        this.connectionConfig.ntripConfig.server.port = getViewInt(R.id.editText_Port);
        // Mirrors loadSettingsIntoViews: ZHD saves its mount point and credentials.user, other
        // modes save the base mount point and credentials.password, and the member not chosen
        // keeps its earlier value.
        if (this.connectionConfig.mode == ConnectionType.ZHD) {
            this.connectionConfig.ntripConfig.mountPoint = getViewText(R.id.editText_ZHD_MountPoint);
            this.connectionConfig.ntripConfig.credentials.user = getViewText(R.id.editText_ZHD_Password);
        } else {
            this.connectionConfig.ntripConfig.mountPoint = getViewText(R.id.editText_BaseMountPoint);
            this.connectionConfig.ntripConfig.credentials.password = getViewText(R.id.editText_Password);
        }
        this.connectionConfig.retryCount = this.networkSystemSpinner.getSelectedId();
        // Radio values are read back through the same ids the spinners were built with in
        // initSpinners.
        this.roverConfig.priority = Precision.fromValue(this.powerSpinner.getSelectedId());
        this.roverConfig.channel = this.protocolSpinner.getSelectedId();
        this.roverConfig.verified = this.fecSpinner.getSelectedId() == 1;
        RadioProfile radioProfile = this.roverConfig;
        // Spacing ids 1 and 2 stand for 12.5 and 25.0
        double selectedId = this.spacingSpinner.getSelectedId();
        Double.isNaN(selectedId);
        // For example, id 2 gives 2 × 12.5 = 25.0, which loadSettingsIntoViews divides back to 2.
        radioProfile.distance = selectedId * 12.5d;
        this.roverConfig.maxRetries = this.channelSpinner.getSelectedId();
        int channelId = this.channelSpinner.getSelectedId();
        this.roverConfig.maxRetries = channelId;
        // The edited frequency goes only into the slot of the chosen channel; channel 8 stores
        // into frequencies[7].
        this.roverConfig.frequencies[channelId - 1] = getViewDouble(R.id.editText_Frequency);
        // Replaces the store's data-link config and radio with the edited objects.
        GpsConfigStore.getInstance().getConfig().dataLinkConfig.config = this.connectionConfig;
        GpsConfigStore.getInstance().getConfig().dataLinkConfig.radio = this.roverConfig;
    }

    /**
     * Handles picks from every list, told apart by the spinner's view id; i is the id of the
     * chosen entry.
     */
    @Override
    public void onOptionSelected(View view, String str, int i) {
        // visibility starts at 0, which is View.VISIBLE, and becomes View.GONE when a listed entry is
        // picked.
        int visibility = 0;
        if (view.getId() == R.id.spinner_operator) {
            // A non-negative id is a position in ApnConfigManager, and the fields are filled only
            // if that entry's name equals the shown text, so a name mismatch leaves them
            // unchanged; the custom entry (-1) clears them.
            if (i >= 0) {
                ApnConfigManager.ApnConfig apn = ApnConfigManager.getInstance().getApn(i);
                if (apn.name.equals(str)) {
                    setViewText(R.id.editText_APN_Name, apn.apn);
                    setViewText(R.id.editText_APN_User, apn.username);
                    setViewText(R.id.editText_APN_Password, apn.password);
                }
            } else {
                setViewText(R.id.editText_APN_Name, "");
                setViewText(R.id.editText_APN_User, "");
                setViewText(R.id.editText_APN_Password, "");
            }
            // The APN fields are shown only for the custom entry and hidden when a saved operator
            // supplies them.
            setViewVisibility(R.id.editText_APN_Name, i < 0 ? View.VISIBLE : View.GONE);
            setViewVisibility(R.id.editText_APN_User, i < 0 ? View.VISIBLE : View.GONE);
            if (i >= 0) {
                visibility = View.GONE;
            }
            setViewVisibility(R.id.editText_APN_Password, visibility);
        } else if (view.getId() == R.id.spinner_cors_name) {
            // Same pattern as the operator list: a saved entry fills and hides the address fields
            // after a name check, and the custom entry clears and shows them.
            if (i >= 0) {
                CorsConfigManager.CorsConfig cors = CorsConfigManager.getInstance().getCors(i);
                if (cors.name.equals(str)) {
                    setViewText(R.id.editText_IP, cors.host);
                    setViewTextRes(R.id.editText_Port, cors.port);
                }
            } else {
                setViewText(R.id.editText_IP, "");
                setViewText(R.id.editText_Port, "");
            }
            setViewVisibility(R.id.editText_IP, i < 0 ? View.VISIBLE : View.GONE);
            if (i >= 0) {
                visibility = View.GONE;
            }
            setViewVisibility(R.id.editText_Port, visibility);
        } else if (view.getId() == R.id.spinner_channel) {
            // Channel ids run 1 to 8, hence frequencies[i - 1]; only channel 8 lets the user edit
            // its frequency, and channels 1 to 7 show theirs read-only.
            setViewDouble(R.id.editText_Frequency, roverConfig.frequencies[i - 1]);
            if (i == 8) {
                setViewEnabled(R.id.editText_Frequency, true);
            } else {
                setViewEnabled(R.id.editText_Frequency, false);
            }
        } else if (view.getId() == R.id.spinner_connect_mode) {
            // connectModeSpinner ids are ConnectionType codes; ZHD shows its own mount-point and
            // password fields, and any other type shows the base ones.
            switch (ConnectionType.fromCode(i)) {
                case ZHD:
                    setViewVisibility(R.id.editText_ZHD_MountPoint, View.VISIBLE);
                    setViewVisibility(R.id.editText_ZHD_Password, View.VISIBLE);
                    setViewVisibility(R.id.editText_BaseMountPoint, View.GONE);
                    setViewVisibility(R.id.editText_Password, View.GONE);
                    return;
                default:
                    setViewVisibility(R.id.editText_ZHD_MountPoint, View.GONE);
                    setViewVisibility(R.id.editText_ZHD_Password, View.GONE);
                    setViewVisibility(R.id.editText_BaseMountPoint, View.VISIBLE);
                    setViewVisibility(R.id.editText_Password, View.VISIBLE);
                    return;
            }
        } else if (view.getId() == R.id.spinner_network_mode) {
            // Id 1 (WIFI) shows the WIFI block and hides the APN block and network system; any
            // other id shows the APN block and network system.
            switch (i) {
                default:
                    setViewVisibility(R.id.linearLayout_Network_APN, View.VISIBLE);
                    setViewVisibility(R.id.linearLayout_Network_WIFI, View.GONE);
                    setViewVisibility(R.id.spinner_network_system, View.VISIBLE);
                    return;
                case 1:
                    setViewVisibility(R.id.linearLayout_Network_APN, View.GONE);
                    setViewVisibility(R.id.linearLayout_Network_WIFI, View.VISIBLE);
                    setViewVisibility(R.id.spinner_network_system, View.GONE);
                    return;
            }
        } else if (view.getId() == R.id.spinner_protocol) {
            // Spacing and FEC apply only to protocol id 0, named SATEL by protocolNameFor; every
            // other protocol hides both.
            setViewVisibility(R.id.spinner_spacing, i == 0 ? View.VISIBLE : View.GONE);
            if (i != 0) {
                visibility = View.GONE;
            }
            setViewVisibility(R.id.spinner_fec, visibility);
        }
    }

    /**
     * Maps protocol ids to display names; 21 and 22 are checked before the switch, and any
     * unlisted id gives an empty name.
     */
    private String protocolNameFor(int i) {
        if (i == 21) {
            return "SATEL-8FSK";
        }
        if (i == 22) {
            return "SATEL-16FSK";
        }
        switch (i) {
            case 0:
                return "SATEL";
            case 1:
                return "PCC-EOT(4FSK)";
            case 2:
                return "PCC-EOT(GMSK)";
            case 3:
                return "TrimTalk 450S(T)";
            case 4:
                return "South 9600";
            case 5:
                return "TrimTalk 450S(P)";
            case 6:
                return "HiTarget 9600";
            case 7:
                return "HiTarget 19200";
            case 8:
                return "TrimMask II";
            case 9:
                return "TrimMask III";
            case 10:
                return "SOUTH 19200";
            case 11:
                return "TrimTalk1";
            case 12:
                return "PC5";
            case 13:
                return "GEOTALK";
            case 14:
                return "GEOMARK";
            default:
                return "";
        }
    }

    private void startWifiScan() {
        ArrayList<Command> commands;
        // Commands are fetched by the current WIFI mode name, or CLIENT when none is set; a null
        // result starts nothing and shows no dialog.
        if (this.connectionConfig.serverConfig.mode != null) {
            commands = CommandHandler.getInstance().getByEnabledName(true, this.connectionConfig.serverConfig.mode);
        } else {
            commands = CommandHandler.getInstance().getByEnabledName(true, "CLIENT");
        }
        if (commands == null) {
            return;
        }
        // Queues the commands and starts sending them; the progress dialog ignores touches outside
        // it and stays until onEventMainThread or onDestroy closes it.
        CommandManager.getInstance().setCommands(commands);
        CommandManager.getInstance().startQueue();
        this.wifiScanDialog = new Dialog(getActivity(), R.style.new_circle_progress);
        this.wifiScanDialog.setCanceledOnTouchOutside(false);
        this.wifiScanDialog.setContentView(R.layout.layout_wifi_scan);
        this.wifiScanDialog.show();
    }
}
