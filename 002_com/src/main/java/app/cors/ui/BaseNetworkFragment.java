/*
 * Lets the user edit a GNSS receiver's network data link: the connection type, the CORS server,
 * the mount point and password, the APN operator, GPRS or WIFI mode, the WiFi network, and the
 * reconnect and timeout values. onCreateView builds a ReceiverConfig held in settings and fills
 * the fixed selector lists. onActivityCreated then registers with EventBus and pushes settings
 * into the views. Selections in the lists call onOptionSelected, which shows, hides or fills the
 * dependent fields. saveSettings reads every field back into settings and stores that object in
 * GpsConfigStore. The WiFi scan button queues receiver commands and shows a progress dialog, and a
 * ListEvent delivered through EventBus fills the SSID list and closes that dialog.
 */
package app.cors.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.event.ListEvent;
import app.gnss.command.Command;
import app.gnss.command.CommandHandler;
import app.gnss.command.CommandManager;
import app.gnss.command.LinkController;
import app.model.ConnectionType;
import app.model.ReceiverConfig;
import app.model.ServerAddress;

import com.pellatec.base.StringFormatter;
import com.pellatec.base.widget.GeoCheckButton;
import com.pellatec.base.widget.GeoPasswordEditText;
import com.pellatec.base.widget.GeoTextViewLayout;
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

public class BaseNetworkFragment extends BaseSettingsFragment
        implements GeoTextViewLayoutSelect.OnOptionSelectListener, View.OnClickListener, GeoCheckButton.OnCheckedChangeListener {
    /**
     * The CORS and operator lists use list positions as item ids, with -1 for the custom entry, so
     * an id below zero always means the user types the values in.
     */
    private GeoTextViewLayoutSelect connectModeSpinner, operatorSpinner, corsNameSpinner, networkSystemSpinner;
    private GeoTextViewLayoutSelect networkModeSpinner;
    private GeoTextViewLayoutSelectEdit wifiSsidEdit;
    /**
     * Working copy of the data link config, built in onCreateView; every load and save in this
     * class reads or writes it.
     */
    private ReceiverConfig settings = null;
    /**
     * Progress dialog shown while a WiFi scan runs; it is cleared when the scan result arrives or
     * the fragment is destroyed.
     */
    private Dialog wifiScanDialog = null;

    /**
     * initial is true only when called from loadSettingsIntoViews, so the stored mount point and
     * password are written just once, and switching modes later keeps whatever the user typed. IP
     * and Port are shown only while the custom CORS entry (id -1) is selected.
     */
    private void updateConnectModeViews(ConnectionType type, boolean initial) {
        switch (type) {
            case ZHD:
                setViewVisibility(R.id.spinner_cors_name, View.VISIBLE);
                setViewVisibility(R.id.editText_IP, corsNameSpinner.getSelectedId() < 0 ? View.VISIBLE : View.GONE);
                setViewVisibility(R.id.editText_Port, corsNameSpinner.getSelectedId() < 0 ? View.VISIBLE : View.GONE);
                setViewVisibility(R.id.editText_BaseMountPoint, View.GONE);
                setViewVisibility(R.id.editText_BasePassword, View.GONE);
                setViewVisibility(R.id.editText_ZHD_MountPoint, View.VISIBLE);
                setViewVisibility(R.id.editText_ZHD_Password, View.VISIBLE);
                if (initial) {
                    // The ZHD password field is loaded from credentials.user, and saveSettings
                    // writes it back to the same member, so the value round-trips.
                    setViewText(R.id.editText_ZHD_MountPoint, settings.ntripConfig.mountPoint);
                    setViewText(R.id.editText_ZHD_Password, settings.ntripConfig.credentials.user);
                }
                break;
            case PPP:
                setViewVisibility(R.id.spinner_cors_name, View.VISIBLE);
                setViewVisibility(R.id.editText_IP, corsNameSpinner.getSelectedId() < 0 ? View.VISIBLE : View.GONE);
                setViewVisibility(R.id.editText_Port, corsNameSpinner.getSelectedId() < 0 ? View.VISIBLE : View.GONE);
                setViewVisibility(R.id.editText_BaseMountPoint, View.GONE);
                setViewVisibility(R.id.editText_BasePassword, View.GONE);
                setViewVisibility(R.id.editText_ZHD_MountPoint, View.GONE);
                setViewVisibility(R.id.editText_ZHD_Password, View.GONE);
                break;
            // A TCP server needs only a local port, so the CORS selector, the IP field and the
            // mount point fields are hidden, and the port field is forced to be editable.
            case TCPServer:
                setViewVisibility(R.id.spinner_cors_name, View.GONE);
                setViewVisibility(R.id.editText_IP, View.GONE);
                setViewVisibility(R.id.editText_Port, View.VISIBLE);
                setViewEnabled(R.id.editText_Port, true);
                setViewVisibility(R.id.editText_BaseMountPoint, View.GONE);
                setViewVisibility(R.id.editText_BasePassword, View.GONE);
                setViewVisibility(R.id.editText_ZHD_MountPoint, View.GONE);
                setViewVisibility(R.id.editText_ZHD_Password, View.GONE);
                break;
            // Ntrip, Custom and Huace all take this branch.
            default:
                setViewVisibility(R.id.spinner_cors_name, View.VISIBLE);
                setViewVisibility(R.id.editText_IP, corsNameSpinner.getSelectedId() < 0 ? View.VISIBLE : View.GONE);
                setViewVisibility(R.id.editText_Port, corsNameSpinner.getSelectedId() < 0 ? View.VISIBLE : View.GONE);
                setViewVisibility(R.id.editText_BaseMountPoint, View.VISIBLE);
                setViewVisibility(R.id.editText_BasePassword, View.VISIBLE);
                setViewVisibility(R.id.editText_ZHD_MountPoint, View.GONE);
                setViewVisibility(R.id.editText_ZHD_Password, View.GONE);
                if (initial) {
                    // The mount point comes from LinkController's current config rather than from
                    // settings, while the password comes from settings.
                    setViewText(R.id.editText_BaseMountPoint, LinkController.getInstance().config.dataLinkConfig.config.ntripConfig.mountPoint);
                    setViewText(R.id.editText_BasePassword, settings.ntripConfig.credentials.password);
                }
                break;
        }
    }

    /**
     * Runs after setupSpinners has created the selectors and after onCreateView has set settings;
     * the calls below rely on both.
     */
    private void loadSettingsIntoViews() {
        connectModeSpinner.selectById(settings.mode.getCode());
        networkSystemSpinner = (GeoTextViewLayoutSelect) rootView.findViewById(R.id.spinner_network_system);
        networkSystemSpinner.clear();
        // The ids 0 to 2 are stored straight into settings.retryCount by saveSettings, so the
        // selection round-trips through that field.
        networkSystemSpinner.addItemWithId("Auto", 0);
        networkSystemSpinner.addItemWithId("GSM", 1);
        networkSystemSpinner.addItemWithId("CDMA1x", 2);
        networkSystemSpinner.selectById(settings.retryCount);
        // The network system selector is shown only while LinkController reports isDirty.
        networkSystemSpinner.setVisibility(LinkController.getInstance().isDirty() ? View.VISIBLE : View.GONE);
        setViewChecked(R.id.checkButton_Auto, settings.autoReconnect);
        GeoTextViewLayoutSelectEdit timeoutEdit = (GeoTextViewLayoutSelectEdit) rootView.findViewById(R.id.editText_GGA_Interval);
        timeoutEdit.addOptions(new String[]{"1", "2", "3", "5", "10", "15", "20", "25", "30", "60", "120", "180"});
        timeoutEdit.setValue(String.valueOf(settings.timeout));

        loadApnSettings();
        // Passes initial as true so the mount point and password fields receive their stored
        // values.
        updateConnectModeViews(settings.mode, true);

        ServerAddress addr = settings.ntripConfig.server;
        // Selects the matching CORS entry and fills IP and Port from the stored server address.
        selectCorsServer(addr.host, addr.port);

        // The ids match the network mode list built in setupSpinners: 1 is WIFI and 0 is GPRS.
        // saveSettings stores the selected text, so "WIFI" or "GPRS" round-trips through
        // deviceName.
        if (settings.deviceName.equals("WIFI"))
            networkModeSpinner.selectById(1);
        else
            networkModeSpinner.selectById(0);

        // The mode selector is shown only when the upper-cased firmware string contains both GPRS
        // and WIFI. For example, "gprs/wifi" shows it, while "GPRS" or an empty string hides it.
        String fwVer = settings.firmware;
        fwVer = fwVer.toUpperCase();
        if (fwVer.equals("")) {
            setViewVisibility(R.id.spinner_network_mode, View.GONE);
        } else {
            if (fwVer.contains("GPRS") && fwVer.contains("WIFI")) {
                setViewVisibility(R.id.spinner_network_mode, View.VISIBLE);
            } else {
                setViewVisibility(R.id.spinner_network_mode, View.GONE);
            }
        }
        wifiSsidEdit.setValue(settings.serverConfig.ssid);
        GeoPasswordEditText passE = (GeoPasswordEditText) rootView.findViewById(R.id.editText_WIFI_Password);
        passE.setTextValue(settings.serverConfig.password);
    }

    /**
     * Called from onCreateView, so settings must already be set, because the saved SSIDs are read
     * from it.
     */
    private void setupSpinners() {
        setViewClickListener(R.id.button_getWifiList, this);
        setViewClickListener(R.id.image_button_operator_manage, this);
        setViewClickListener(R.id.image_button_ip_manage, this);

        setViewVisibility(R.id.linearLayout_Button, View.GONE);
        setViewVisibility(R.id.geoTitle, View.GONE);

        // Each item id is its ConnectionType code, which lets onOptionSelected and saveSettings
        // turn the id back into a type with fromCode.
        connectModeSpinner = (GeoTextViewLayoutSelect) rootView.findViewById(R.id.spinner_connect_mode);
        connectModeSpinner.setOnItemSelectListener(this);
        connectModeSpinner.clear();
        connectModeSpinner.addItemWithId(getString(R.string.network_connect_type_ntrip), ConnectionType.Ntrip.getCode());
        connectModeSpinner.addItemWithId(getString(R.string.network_connect_type_custom), ConnectionType.Custom.getCode());
        connectModeSpinner.addItemWithId(getString(R.string.network_connect_type_zhd), ConnectionType.ZHD.getCode());
        connectModeSpinner.addItemWithId(getString(R.string.network_connect_type_huace), ConnectionType.Huace.getCode());

        corsNameSpinner = (GeoTextViewLayoutSelect) rootView.findViewById(R.id.spinner_cors_name);
        if (corsNameSpinner != null) {
            corsNameSpinner.clear();
            // Adds one item per stored CORS server, with its list position as the id, then adds
            // the custom entry as -1 and makes it the default.
            List<CorsConfigManager.CorsConfig> cors = CorsConfigManager.getInstance().getCorsList();
            for (int n = 0; n < cors.size(); n++) {
                corsNameSpinner.addItemWithId(cors.get(n).name, n);
            }
            corsNameSpinner.addItemWithId(getString(R.string.activity_rover_network_set_cors_custom), -1);
            corsNameSpinner.setOnItemSelectListener(this);
            corsNameSpinner.setDefaultIndex(-1);
        }

        operatorSpinner = (GeoTextViewLayoutSelect) rootView.findViewById(R.id.spinner_operator);
        if (operatorSpinner != null) {
            operatorSpinner.clear();
            // Uses the same id scheme as the CORS list, so findApnIndex results can be passed
            // directly to selectById.
            List<ApnConfigManager.ApnConfig> operators = ApnConfigManager.getInstance().getApns();
            for (int n = 0; n < operators.size(); n++) {
                operatorSpinner.addItemWithId(operators.get(n).name, n);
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
        // Saved SSIDs are kept in one string separated by '|', and empty pieces are skipped. For
        // example, "home|lab||" yields two options.
        String[] rlist = settings.serverConfig.savedSsids.split("\\|");
        if (rlist != null) {
            for (int n = 0; n < rlist.length; n++) {
                if (rlist[n].length() > 0) {
                    wifiSsidEdit.addOption(rlist[n]);
                }
            }
        }

        GeoCheckButton checkAutoApn = (GeoCheckButton) rootView.findViewById(R.id.checkButton_Auto_APN);
        checkAutoApn.setOnCheckedChangeListener(this);
    }

    /**
     * Uses the enabled commands named by the stored WiFi mode, or the "CLIENT" commands when no
     * mode is set. When nothing is found, no commands run and no dialog appears. Touches outside
     * the dialog do not close it, so it stays until onEventMainThread or onDestroy dismisses it.
     */
    private void startWifiScan() {
        ArrayList<Command> cmd;
        if (settings.serverConfig.mode != null)
            cmd = CommandHandler.getInstance().getByEnabledName(true, settings.serverConfig.mode);
        else
            cmd = CommandHandler.getInstance().getByEnabledName(true, "CLIENT");
        if (cmd == null) return;
        CommandManager.getInstance().setCommands(cmd);
        CommandManager.getInstance().startQueue();
        wifiScanDialog = new Dialog(getActivity(), R.style.new_circle_progress);
        wifiScanDialog.setCanceledOnTouchOutside(false);
        wifiScanDialog.setContentView(R.layout.layout_wifi_scan);
        wifiScanDialog.show();
    }

    /**
     * The auto APN check button is shown and set only when the current link config reports
     * autoApnSupported.
     */
    private void loadApnSettings() {
        if (LinkController.getInstance().config.dataLinkConfig.config.dataLink.autoApnSupported) {
            setViewVisibility(R.id.checkButton_Auto_APN, View.VISIBLE);
            setViewChecked(R.id.checkButton_Auto_APN, settings.dataLink.autoApn);
        }
        String apnName = settings.dataLink.apn;
        String apnUser = settings.dataLink.user;
        String apnPass = settings.dataLink.password;
        setViewText(R.id.editText_APN_Name, apnName);
        setViewText(R.id.editText_APN_User, apnUser);
        setViewText(R.id.editText_APN_Password, apnPass);

        // Selects the operator whose stored APN, user and password match the loaded values.
        int id = ApnConfigManager.getInstance().findApnIndex(apnName, apnUser, apnPass);
        operatorSpinner.selectById(id);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    //	LIFECYCLE
    ////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The registration check avoids registering twice, which greenrobot EventBus rejects with
        // an exception. The views are loaded here because onCreateView has already built the
        // selectors.
        super.onActivityCreated(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        loadSettingsIntoViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The request codes are the ids of the buttons that opened the manage screens. A result
        // code of 100 means the stored list should be rebuilt with the same id scheme used in
        // setupSpinners.
        if (R.id.image_button_operator_manage == requestCode && 100 == resultCode) {
            if (operatorSpinner != null) {
                operatorSpinner.clear();
                List<ApnConfigManager.ApnConfig> operators = ApnConfigManager.getInstance().getApns();
                for (int n = 0; n < operators.size(); n++) {
                    operatorSpinner.addItemWithId(operators.get(n).name, n);
                }
                operatorSpinner.addItemWithId(getString(R.string.activity_rover_network_set_cors_custom), -1);

                // Reselects the operator that matches the APN fields, as loading does.
                operatorSpinner.selectById(ApnConfigManager.getInstance().findApnIndex(getViewText(R.id.editText_APN_Name),
                        getViewText(R.id.editText_APN_User), getViewText(R.id.editText_APN_Password)));
            }
        } else if (R.id.image_button_ip_manage == requestCode && 100 == resultCode) {
            if (corsNameSpinner != null) {
                corsNameSpinner.clear();
                List<CorsConfigManager.CorsConfig> cors = CorsConfigManager.getInstance().getCorsList();
                for (int n = 0; n < cors.size(); n++) {
                    CorsConfigManager.CorsConfig item = cors.get(n);
                    corsNameSpinner.addItemWithId(item.name, n);
                }
                corsNameSpinner.addItemWithId(getString(R.string.activity_rover_network_set_cors_custom), -1);

                // After the rebuild, the entry chosen comes from CorsConfigManager's selected
                // index rather than from the IP and Port fields.
                corsNameSpinner.selectById(CorsConfigManager.getInstance().getSelectedIndex());
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_getWifiList:
                startWifiScan();
                break;
            case R.id.image_button_operator_manage: {
                Intent i = new Intent(getActivity(), OperatorManageActivity.class);
                startActivityForResult(i, R.id.image_button_operator_manage);
            }
            break;
            case R.id.image_button_ip_manage: {
                Intent i = new Intent(getActivity(), ServerIPManageActivity.class);
                // Flags the server list screen as opened for a base.
                i.putExtra("isBase", true);
                startActivityForResult(i, R.id.image_button_ip_manage);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public BaseNetworkFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_base_network_set, container, false);
        // With no callback set, settings is built from the stored data link config in
        // GpsConfigStore; otherwise it comes from the callback's config.
        if (callback == null) {
            settings = new ReceiverConfig(GpsConfigStore.getInstance().getConfig().dataLinkConfig.config);
        } else {
            settings = new ReceiverConfig(callback.config);
        }
        setupSpinners();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Dismissing a pending scan dialog here keeps it from outliving the fragment's activity
        // window.
        if (wifiScanDialog != null) {
            wifiScanDialog.dismiss();
            wifiScanDialog = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Called when the wireless device search is complete
     */
    public void onEventMainThread(ListEvent aEvent) {
        // With EventBus 2, the MainThread suffix means this is delivered on the UI thread. The
        // method replaces the SSID options with the scan result, skipping empty names, and then
        // restores the stored SSID in the field.
        if (aEvent == null || aEvent.getItems() == null) {
            return;
        }
        wifiSsidEdit.clearOptions();
        String[] rlist = aEvent.getItems();
        for (int n = 0; n < rlist.length; n++) {
            if (rlist[n].length() > 0) {
                wifiSsidEdit.addOption(rlist[n]);
            }
        }
        wifiSsidEdit.setValue(settings.serverConfig.ssid);
        if (wifiScanDialog != null) {
            wifiScanDialog.dismiss();
        }
        wifiScanDialog = null;
    }

    /**
     * Sets IP and Port from the given address even when no stored CORS entry matches, so a custom
     * server still shows its values.
     */
    private void selectCorsServer(String host, int port) {
        int realIndex = CorsConfigManager.getInstance().findCorsIndex(host, port);
        if (corsNameSpinner != null)
            corsNameSpinner.selectById(realIndex);
        setViewText(R.id.editText_IP, host);
        setViewTextRes(R.id.editText_Port, port);
    }

    @Override
    public void onOptionSelected(View parent, String text, int selectedId) {
        if (parent.getId() == R.id.spinner_operator) {
            if (selectedId >= 0) {
                ApnConfigManager.ApnConfig item = ApnConfigManager.getInstance().getApn(selectedId);
                if (item.name.equals(text)) {
                    setViewText(R.id.editText_APN_Name, item.apn);
                    setViewText(R.id.editText_APN_User, item.username);
                    setViewText(R.id.editText_APN_Password, item.password);
                }
            } else {
                setViewText(R.id.editText_APN_Name, "");
                setViewText(R.id.editText_APN_User, "");
                setViewText(R.id.editText_APN_Password, "");
            }

            // APN fields are only editable for a custom operator without automatic APN
            boolean showApnFields = selectedId < 0 && !isViewChecked(R.id.checkButton_Auto_APN);
            setViewVisibility(R.id.editText_APN_Name, showApnFields ? View.VISIBLE : View.GONE);
            setViewVisibility(R.id.editText_APN_User, showApnFields ? View.VISIBLE : View.GONE);
            setViewVisibility(R.id.editText_APN_Password, showApnFields ? View.VISIBLE : View.GONE);
        } else if (parent.getId() == R.id.spinner_cors_name) {
            if (selectedId >= 0) {
                CorsConfigManager.CorsConfig item = CorsConfigManager.getInstance().getCors(selectedId);
                if (item.name.equals(text)) {
                    setViewText(R.id.editText_IP, item.host);
                    setViewTextRes(R.id.editText_Port, item.port);
                }
            } else {
                setViewText(R.id.editText_IP, "");
                setViewText(R.id.editText_Port, "");
            }
            setViewVisibility(R.id.editText_IP, selectedId < 0 ? View.VISIBLE : View.GONE);
            setViewVisibility(R.id.editText_Port, selectedId < 0 ? View.VISIBLE : View.GONE);
        } else if (parent.getId() == R.id.spinner_connect_mode) {
            // Passes initial as false so switching modes changes only visibility and leaves typed
            // values alone.
            updateConnectModeViews(ConnectionType.fromCode(selectedId), false);
        } else if (parent.getId() == R.id.spinner_network_mode) {
            // WIFI (id 1) hides the APN block and the network system selector; any other id shows
            // them and hides the WiFi block.
            if (selectedId == 1) {
                setViewVisibility(R.id.linearLayout_Network_APN, View.GONE);
                setViewVisibility(R.id.linearLayout_Network_WIFI, View.VISIBLE);
                setViewVisibility(R.id.spinner_network_system, View.GONE);
            } else {
                setViewVisibility(R.id.linearLayout_Network_APN, View.VISIBLE);
                setViewVisibility(R.id.linearLayout_Network_WIFI, View.GONE);
                setViewVisibility(R.id.spinner_network_system, View.VISIBLE);
            }
        }

    }

    @Override
    public void saveSettings() {
        settings.deviceName = networkModeSpinner.getText();
        // Leaves a mode of "CLIENT" or "CLIENTAP" as it is; any other value, including null,
        // becomes "CLIENT".
        if (!"CLIENT".equals(settings.serverConfig.mode)) {
            if ("CLIENTAP".equals(settings.serverConfig.mode)) {
            } else
                settings.serverConfig.mode = "CLIENT";
        }

        settings.serverConfig.ssid = wifiSsidEdit.getText();
        // Stores an empty string when the SSID field yields null.
        if (settings.serverConfig.ssid == null)
            settings.serverConfig.ssid = "";
        settings.serverConfig.password = getViewText(R.id.editText_WIFI_Password);

        settings.dataLink.apn = getViewText(R.id.editText_APN_Name);
        settings.dataLink.user = getViewText(R.id.editText_APN_User);
        settings.dataLink.password = getViewText(R.id.editText_APN_Password);

        settings.dataLink.autoApn = isViewChecked(R.id.checkButton_Auto_APN);
        settings.autoReconnect = isViewChecked(R.id.checkButton_Auto);
        settings.retryCount = networkSystemSpinner.getSelectedId();

        GeoTextViewLayout timeoutEdit = (GeoTextViewLayoutSelectEdit) rootView.findViewById(R.id.editText_GGA_Interval);
        settings.timeout = timeoutEdit.getIntValue();

        settings.mode = ConnectionType.fromCode(connectModeSpinner.getSelectedId());
        settings.ntripConfig.server.host = getViewText(R.id.editText_IP);
        settings.ntripConfig.server.port = getViewInt(R.id.editText_Port);

        // With the custom entry selected and no stored server matching the host and port, a new
        // entry named "host(port)" is added, then resetCorsFile is called. For example, host H
        // with port 2101 is saved as "H(2101)".
        if (corsNameSpinner != null && corsNameSpinner.getSelectedId() == -1) {
            if (CorsConfigManager.getInstance().findCorsIndex(settings.ntripConfig.server.host, settings.ntripConfig.server.port) < 0) {
                CorsConfigManager.CorsConfig item = new CorsConfigManager.CorsConfig();
                item.name = StringFormatter.format("%s(%d)", settings.ntripConfig.server.host, settings.ntripConfig.server.port);
                item.host = settings.ntripConfig.server.host;
                item.port = settings.ntripConfig.server.port;
                CorsConfigManager.getInstance().addCors(item);
                CorsConfigManager.getInstance().resetCorsFile();
            }
        }

        // Mirrors updateConnectModeViews. ZHD saves its mount point, and writes its password field
        // into credentials.user. Every other type saves the base mount point and
        // credentials.password.
        if (settings.mode == ConnectionType.ZHD) {
            settings.ntripConfig.mountPoint = getViewText(R.id.editText_ZHD_MountPoint);
            settings.ntripConfig.credentials.user = getViewText(R.id.editText_ZHD_Password);
        } else {
            settings.ntripConfig.mountPoint = getViewText(R.id.editText_BaseMountPoint);
            settings.ntripConfig.credentials.password = getViewText(R.id.editText_BasePassword);
        }

        // Replaces the stored data link config with this fragment's settings object.
        GpsConfigStore.getInstance().getConfig().dataLinkConfig.config = settings;
    }

    @Override
    public void onCheckedChanged(Button v, boolean isChecked) {
        setViewVisibility(R.id.spinner_operator, isChecked ? View.GONE : View.VISIBLE);
        setViewVisibility(R.id.editText_APN_Name, isChecked ? View.GONE : View.VISIBLE);
        setViewVisibility(R.id.editText_APN_User, isChecked ? View.GONE : View.VISIBLE);
        setViewVisibility(R.id.editText_APN_Password, !isChecked ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean tryConnect() {
        return false;
    }
}
