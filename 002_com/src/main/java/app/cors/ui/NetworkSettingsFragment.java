/*
 * Edits a receiver's network data link: connection mode, CORS server host and port, APN or Wi-Fi
 * credentials, reconnect and GGA interval options, plus the serial baud rate. onCreateView builds
 * the working networkConfig and receiverConfig from the callback or the global store and sets up
 * the spinners in initViews. onActivityCreated registers with EventBus and fills every view from
 * those objects. Spinner choices arrive in onOptionSelected, which copies host/port or APN values
 * from CorsConfigManager and ApnConfigManager entries and toggles which fields show, with id -1
 * marking the custom entry whose fields the user types. The Wi-Fi scan queues receiver commands
 * and shows a dialog that onEventMainThread closes when a ListEvent of SSIDs arrives. saveSettings
 * copies the views back into networkConfig and stores it, with the baud, in the global config.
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
import app.model.ApnConfig;
import app.model.ConnectionType;
import app.model.ReceiverConfig;
import app.model.SerialSettings;
import app.model.ServerAddress;

import com.pellatec.base.StringFormatter;
import com.pellatec.base.widget.GeoCheckButton;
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

public class NetworkSettingsFragment extends BaseSettingsFragment
        implements GeoTextViewLayoutSelect.OnOptionSelectListener, View.OnClickListener,GeoCheckButton.OnCheckedChangeListener {

    /**
     * Working config built in onCreateView; the fill methods read it and saveSettings writes the
     * views back into it before putting it in the global store.
     */
    ReceiverConfig networkConfig = null;
    /**
     * Only its baudRate is read, in fillNetworkSettings.
     */
    SerialSettings receiverConfig = null;

    /**
     * Looked up in initViews; corsSpinner and operatorSpinner are null-checked when they are
     * built, the other spinners are not.
     */
    private GeoTextViewLayoutSelect connectModeSpinner = null;
    private GeoTextViewLayoutSelect corsSpinner = null;
    private GeoTextViewLayoutSelect operatorSpinner = null;
    /**
     * Looked up in fillNetworkSettings, not initViews, so it stays null until onActivityCreated
     * has run; saveSettings reads it.
     */
    private GeoTextViewLayoutSelect networkSystemSpinner = null;
    private GeoTextViewLayoutSelect networkModeSpinner = null;

    /**
     * Options come from savedSsids in initViews and are replaced by scan results in
     * onEventMainThread.
     */
    private GeoTextViewLayoutSelectEdit wifiSsidInput;


    /**
     * findCorsIndex's result is passed to selectById, so it has to match the ids given in
     * initViews: the list position, or -1 for the custom entry.
     */
    private void setServerInfo(String ip, int port) {
        int index = CorsConfigManager.getInstance().findCorsIndex(ip, port);
        if (corsSpinner != null) {
            corsSpinner.selectById(index);
        }
        // The text fields are set from ip and port even when no list entry matches them.
        setViewText(R.id.editText_IP, ip);
        setViewTextRes(R.id.editText_Port, port);
    }

    private void fillApnSettings() {

        // Support is read from LinkController's config, while the checked state comes from
        // networkConfig; without support the checkbox keeps the layout's own visibility.
        if (LinkController.getInstance().config.dataLinkConfig.config.dataLink.autoApnSupported) {
            setViewVisibility(R.id.checkButton_Auto_APN, View.VISIBLE);
            setViewChecked(R.id.checkButton_Auto_APN, networkConfig.dataLink.autoApn);
        }
        ApnConfig apnConfig = networkConfig.dataLink;
        String apn = apnConfig.apn;
        String user = apnConfig.user;
        String password = apnConfig.password;
        setViewText(R.id.editText_APN_Name, apn);
        setViewText(R.id.editText_APN_User, user);
        setViewText(R.id.editText_APN_Password, password);

        // Reverse lookup: selects the operator whose stored APN, user and password match, using
        // the same position or -1 ids as initViews.
        int index = ApnConfigManager.getInstance().findApnIndex(apn, user, password);
        this.operatorSpinner.selectById(index);
    }

    private void fillNetworkSettings() {
        // Spinner ids are ConnectionType codes, as added in initViews.
        this.connectModeSpinner.selectById(networkConfig.mode.getCode());
        setViewChecked(R.id.checkButton_Auto, networkConfig.autoReconnect);

        this.networkSystemSpinner = (GeoTextViewLayoutSelect) rootView.findViewById(R.id.spinner_network_system);
        this.networkSystemSpinner.clear();
        this.networkSystemSpinner.addItemWithId("Auto", 0);
        this.networkSystemSpinner.addItemWithId("GSM", 1);
        this.networkSystemSpinner.addItemWithId("CDMA1x", 2);
        // Ids 0, 1 and 2 are the three labels above; saveSettings stores the selected id back into
        // retryCount, so the value round-trips.
        this.networkSystemSpinner.selectById(networkConfig.retryCount);
        // Shown only while LinkController reports dirty.
        this.networkSystemSpinner.setVisibility(LinkController.getInstance().isDirty() ? View.VISIBLE : View.GONE);

        GeoTextViewLayoutSelectEdit epSelect = (GeoTextViewLayoutSelectEdit) rootView.findViewById(R.id.editText_GGA_Interval);
        epSelect.addOptions(new String[]{"1", "2", "3", "5", "10", "15", "20", "25", "30", "60", "120", "180"});
        // Shows networkConfig.timeout; saveSettings reads the selector back into timeout.
        epSelect.setValue(String.valueOf(networkConfig.timeout));

        // setServerInfo runs before applyConnectMode because applyConnectMode reads corsSpinner's
        // selection to decide whether IP and port are shown.
        fillApnSettings();

        ServerAddress addr = networkConfig.ntripConfig.server;
        setServerInfo(addr.host, addr.port);
        // set is true so the stored mount point and password are written into the fields as well.
        applyConnectMode(networkConfig.mode, true);

        // saveSettings stores this spinner's text in deviceName, so "WIFI" maps back to id 1 and
        // any other value to id 0 (GPRS).
        if (networkConfig.deviceName.equals("WIFI")) {
            this.networkModeSpinner.selectById(1);
        } else {
            this.networkModeSpinner.selectById(0);
        }

        String network = networkConfig.firmware;
        network = network.toUpperCase();
        // The mode spinner is shown only when the uppercased firmware string holds both GPRS and
        // WIFI: "gprs/wifi" shows it, while "GPRS" or an empty string hides it.
        if (network.equals(""))
            setViewVisibility(R.id.spinner_network_mode, View.GONE);
        else if (network.contains("GPRS") && network.contains("WIFI")) {
            setViewVisibility(R.id.spinner_network_mode, View.VISIBLE);
        } else {
            setViewVisibility(R.id.spinner_network_mode, View.GONE);
        }

        this.wifiSsidInput.setValue(networkConfig.serverConfig.ssid);
        setViewText(R.id.editText_WIFI_Password, networkConfig.serverConfig.password);

        // Baud comes from receiverConfig, but saveSettings writes it straight to the global serial
        // settings.
        int baud = receiverConfig.baudRate;
        GeoTextViewLayoutSelectEdit baudInput = (GeoTextViewLayoutSelectEdit) rootView.findViewById(R.id.editText_Baud);
        baudInput.addOptions(new String[]{"9600", "19200", "38400", "57600", "115200"});
        baudInput.setValue(StringFormatter.formatInt(baud));
    }

    private void initViews() {
        setViewClickListener(R.id.button_getWifiList, this);
        setViewClickListener(R.id.image_button_operator_manage, this);
        setViewClickListener(R.id.image_button_ip_manage, this);

        // Hides the layout's own button row and title inside this page.
        setViewVisibility(R.id.linearLayout_Button, View.GONE);
        setViewVisibility(R.id.geoTitle, View.GONE);

        connectModeSpinner = (GeoTextViewLayoutSelect) rootView.findViewById(R.id.spinner_connect_mode);
        connectModeSpinner.setOnItemSelectListener(this);
        connectModeSpinner.clear();
        // Item ids are ConnectionType codes, so onOptionSelected and saveSettings map the selected
        // id back through fromCode.
        connectModeSpinner.addItemWithId(getString(R.string.network_connect_type_ntrip), ConnectionType.Ntrip.getCode());
        connectModeSpinner.addItemWithId(getString(R.string.network_connect_type_custom), ConnectionType.Custom.getCode());
        connectModeSpinner.addItemWithId(getString(R.string.network_connect_type_zhd), ConnectionType.ZHD.getCode());
        connectModeSpinner.addItemWithId(getString(R.string.network_connect_type_huace), ConnectionType.Huace.getCode());

        corsSpinner = (GeoTextViewLayoutSelect) rootView.findViewById(R.id.spinner_cors_name);
        if (corsSpinner != null) {
            corsSpinner.clear();
            // Entry ids are list positions; the custom entry is appended last with id -1.
            List<CorsConfigManager.CorsConfig> items = CorsConfigManager.getInstance().getCorsList();
            for (int i = 0; i < items.size(); ++i) {
                corsSpinner.addItemWithId(items.get(i).name, i);
            }
            corsSpinner.addItemWithId(getString(R.string.activity_rover_network_set_cors_custom), -1);
            corsSpinner.setOnItemSelectListener(this);
            corsSpinner.setDefaultIndex(-1);
        }
        operatorSpinner = (GeoTextViewLayoutSelect) rootView.findViewById(R.id.spinner_operator);
        if (operatorSpinner != null) {
            operatorSpinner.clear();
            List<ApnConfigManager.ApnConfig> items = ApnConfigManager.getInstance().getApns();
            for (int i = 0; i < items.size(); ++i) {
                operatorSpinner.addItemWithId(items.get(i).name, i);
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

        this.wifiSsidInput = (GeoTextViewLayoutSelectEdit) rootView.findViewById(R.id.spinner_wifi_ssid);
        this.wifiSsidInput.clearOptions();
        // savedSsids is split on '|' and empty pieces are skipped, so "Home||Lab|" adds Home and
        // Lab.
        String ssid = networkConfig.serverConfig.savedSsids;

        String[] ssids = ssid.split("\\|");
        if (ssids != null) {
            for (int i = 0; i < ssids.length; i++) {
                if (ssids[i].length() > 0) {
                    wifiSsidInput.addOption(ssids[i]);
                }
            }
        }

        GeoCheckButton autoApn = (GeoCheckButton) rootView.findViewById(R.id.checkButton_Auto_APN);
        // The listener is onCheckedChanged, which toggles the operator spinner and APN fields.
        autoApn.setOnCheckedChangeListener(this);
    }

    /**
     * Picks the enabled commands named by serverConfig.mode, or "CLIENT" when the mode is null,
     * and starts CommandManager's queue with them. When no command list comes back nothing is sent
     * and no dialog appears. The dialog ignores outside touches and is closed in onEventMainThread
     * or onDestroy.
     */
    private void startWifiScan() {

        ArrayList<Command> commands = null;
        if (networkConfig.serverConfig.mode != null) {
            commands = CommandHandler.getInstance().getByEnabledName(true, networkConfig.serverConfig.mode);
        } else {
            commands = CommandHandler.getInstance().getByEnabledName(true, "CLIENT");
        }

        if (commands == null) return;
        CommandManager.getInstance().setCommands(commands);
        CommandManager.getInstance().startQueue();
        wifiScanDialog = new Dialog(getActivity(), R.style.new_circle_progress);
        wifiScanDialog.setCanceledOnTouchOutside(false);
        wifiScanDialog.setContentView(R.layout.layout_wifi_scan);
        wifiScanDialog.show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The guard avoids registering the same subscriber twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Runs after onCreateView, so the spinners from initViews exist when the views are filled.
        fillNetworkSettings();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // onClick uses the button id as the request code; only result code 100 makes the list
        // rebuild.
        if (R.id.image_button_operator_manage == requestCode && 100 == resultCode) {
            if (operatorSpinner != null) {
                // Rebuilds the operator list from ApnConfigManager, then reselects it by the
                // current APN field text, not the saved config, so unsaved edits are kept.
                operatorSpinner.clear();
                List<ApnConfigManager.ApnConfig> items = ApnConfigManager.getInstance().getApns();
                for (int i = 0; i < items.size(); ++i) {
                    operatorSpinner.addItemWithId(items.get(i).name, i);
                }
                operatorSpinner.addItemWithId(getString(R.string.activity_rover_network_set_cors_custom), -1);
                this.operatorSpinner.selectById(ApnConfigManager.getInstance().findApnIndex(getViewText(R.id.editText_APN_Name),
                        getViewText(R.id.editText_APN_User), getViewText(R.id.editText_APN_Password)));
            }
        } else if (R.id.image_button_ip_manage == requestCode && 100 == resultCode) {
            if (corsSpinner != null) {
                corsSpinner.clear();
                List<CorsConfigManager.CorsConfig> items = CorsConfigManager.getInstance().getCorsList();
                for (int i = 0; i < items.size(); ++i) {
                    CorsConfigManager.CorsConfig item = items.get(i);
                    corsSpinner.addItemWithId(item.name, i);
                }
                corsSpinner.addItemWithId(getString(R.string.activity_rover_network_set_cors_custom), -1);
                // Here the selection comes from the manager's selected index, not from the IP and
                // port fields.
                corsSpinner.selectById(CorsConfigManager.getInstance().getSelectedIndex());
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Both manage screens are started for a result so onActivityResult can rebuild the
        // matching list.
        switch (v.getId()) {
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
            default:
                break;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_daul_set, container, false);

        // Both working objects are built before initViews, which reads
        // networkConfig.serverConfig.savedSsids.
        if (callback == null) {

            networkConfig = new ReceiverConfig(GpsConfigStore.getInstance().getConfig().dataLinkConfig.config);
            receiverConfig = new SerialSettings(GpsConfigStore.getInstance().getConfig().dataLinkConfig.serial);

        } else {
            networkConfig = new ReceiverConfig(callback.config);
            receiverConfig = new SerialSettings(callback.serial);
        }

        initViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onActivityCreated; the scan dialog is closed so it does
        // not outlast the fragment.
        EventBus.getDefault().unregister(this);
        if (wifiScanDialog != null) {
            wifiScanDialog.dismiss();
            wifiScanDialog = null;
        }
        super.onDestroy();
    }

    private Dialog wifiScanDialog = null;

    /**
     * EventBus calls this on the main thread for each ListEvent posted while the fragment is
     * registered. A null event or null item array is ignored and leaves the dialog open. Otherwise
     * the SSID options are replaced, skipping empty names, and the configured SSID is shown again.
     */
    public void onEventMainThread(ListEvent event) {
        if (event == null || event.getItems() == null) return;
        this.wifiSsidInput.clearOptions();
        String[] ssids = event.getItems();
        for (int i = 0; i < ssids.length; ++i) {
            if (ssids[i].length() > 0) {
                this.wifiSsidInput.addOption(ssids[i]);
            }
        }
        // Shows the SSID from networkConfig, not any text typed before the scan.
        this.wifiSsidInput.setValue(networkConfig.serverConfig.ssid);

        if (wifiScanDialog != null)
            wifiScanDialog.dismiss();
        wifiScanDialog = null;
    }

    /**
     * Sets field visibility per connection type; IP and port show only when corsSpinner's selected
     * id is negative, the custom entry. Custom, Huace and any other type without its own case take
     * the Ntrip branch. When set is true the stored mount point and credentials are also written
     * into the fields; onOptionSelected passes false so typed text stays.
     */
    private void applyConnectMode(ConnectionType type, boolean set) {
        switch (type) {
            case PPP: {
                setViewVisibility(R.id.spinner_cors_name, View.VISIBLE);
                setViewVisibility(R.id.editText_IP, corsSpinner.getSelectedId() < 0 ? View.VISIBLE : View.GONE);
                setViewVisibility(R.id.editText_Port, corsSpinner.getSelectedId() >= 0 ? View.GONE : View.VISIBLE);
                setViewVisibility(R.id.editText_BaseMountPoint, View.GONE);
                setViewVisibility(R.id.editText_BasePassword, View.GONE);
                setViewVisibility(R.id.editText_ZHD_MountPoint, View.GONE);
                setViewVisibility(R.id.editText_ZHD_Password, View.GONE);
            }
            break;
            case ZHD: {
                setViewVisibility(R.id.spinner_cors_name, View.VISIBLE);
                setViewVisibility(R.id.editText_IP, corsSpinner.getSelectedId() < 0 ? View.VISIBLE : View.GONE);
                setViewVisibility(R.id.editText_Port, corsSpinner.getSelectedId() < 0 ? View.VISIBLE : View.GONE);
                setViewVisibility(R.id.editText_BaseMountPoint, View.GONE);
                setViewVisibility(R.id.editText_BasePassword, View.GONE);
                setViewVisibility(R.id.editText_ZHD_MountPoint, View.VISIBLE);
                setViewVisibility(R.id.editText_ZHD_Password, View.VISIBLE);

                if (set) {
                    setViewText(R.id.editText_ZHD_MountPoint, networkConfig.ntripConfig.mountPoint);
                    setViewText(R.id.editText_ZHD_Password, networkConfig.ntripConfig.credentials.user);
                }
            }
            break;
            // Server mode hides the CORS choice and host and leaves only an enabled port field.
            case TCPServer: {
                setViewVisibility(R.id.spinner_cors_name, View.GONE);
                setViewVisibility(R.id.editText_IP, View.GONE);
                setViewVisibility(R.id.editText_Port, View.VISIBLE);
                setViewEnabled(R.id.editText_Port, true);
                setViewVisibility(R.id.editText_BaseMountPoint, View.GONE);
                setViewVisibility(R.id.editText_BasePassword, View.GONE);
                setViewVisibility(R.id.editText_ZHD_MountPoint, View.GONE);
                setViewVisibility(R.id.editText_ZHD_Password, View.GONE);
            }
            break;
            case Ntrip:
            default: {
                setViewVisibility(R.id.spinner_cors_name, View.VISIBLE);
                setViewVisibility(R.id.editText_IP, corsSpinner.getSelectedId() < 0 ? View.VISIBLE : View.GONE);
                setViewVisibility(R.id.editText_Port, corsSpinner.getSelectedId() < 0 ? View.VISIBLE : View.GONE);
                setViewVisibility(R.id.editText_BaseMountPoint, View.VISIBLE);
                setViewVisibility(R.id.editText_BasePassword, View.VISIBLE);
                setViewVisibility(R.id.editText_ZHD_MountPoint, View.GONE);
                setViewVisibility(R.id.editText_ZHD_Password, View.GONE);

                if (set) {
                    // The mount point is read from LinkController's config, while the password
                    // comes from networkConfig.
                    setViewText(R.id.editText_BaseMountPoint, LinkController.getInstance().config.dataLinkConfig.config.ntripConfig.mountPoint);
                    setViewText(R.id.editText_BasePassword, networkConfig.ntripConfig.credentials.password);
                }
            }
            break;
        }
    }

    @Override
    public void saveSettings() {
        networkConfig.deviceName = networkModeSpinner.getText();

        if (!"CLIENT".equals(networkConfig.serverConfig.mode) && !"CLIENTAP".equals(networkConfig.serverConfig.mode)) {
            networkConfig.serverConfig.mode = "CLIENT";
        }

        networkConfig.serverConfig.ssid = wifiSsidInput.getText();
        // A null SSID from the selector is stored as an empty string.
        if (networkConfig.serverConfig.ssid == null) {
            networkConfig.serverConfig.ssid = "";
        }
        networkConfig.serverConfig.password = getViewText(R.id.editText_WIFI_Password);

        networkConfig.dataLink.apn = getViewText(R.id.editText_APN_Name);
        networkConfig.dataLink.user = getViewText(R.id.editText_APN_User);
        networkConfig.dataLink.password = getViewText(R.id.editText_APN_Password);
        networkConfig.dataLink.autoApn = isViewChecked(R.id.checkButton_Auto_APN);

        networkConfig.autoReconnect = isViewChecked(R.id.checkButton_Auto);

        GeoTextViewLayoutSelectEdit epSelect = (GeoTextViewLayoutSelectEdit) rootView.findViewById(R.id.editText_GGA_Interval);
        networkConfig.timeout = epSelect.getIntValue();

        // Stores the selected id, 0 to 2, which fillNetworkSettings reads back with selectById.
        networkConfig.retryCount = networkSystemSpinner.getSelectedId();

        networkConfig.mode = ConnectionType.fromCode(connectModeSpinner.getSelectedId());
        // Host and port are read from the text fields whether shown or hidden; a chosen CORS entry
        // reaches them only through what onOptionSelected wrote there.
        networkConfig.ntripConfig.server.host = getViewText(R.id.editText_IP);
        networkConfig.ntripConfig.server.port = getViewInt(R.id.editText_Port);

        // The fields read here match the ones applyConnectMode fills for each mode: for ZHD the
        // mount point and credentials.user, otherwise the mount point and credentials.password.
        if (networkConfig.mode == ConnectionType.ZHD) {
            networkConfig.ntripConfig.mountPoint = getViewText(R.id.editText_ZHD_MountPoint);
            networkConfig.ntripConfig.credentials.user = getViewText(R.id.editText_ZHD_Password);
        } else {
            networkConfig.ntripConfig.mountPoint = getViewText(R.id.editText_BaseMountPoint);
            networkConfig.ntripConfig.credentials.password = getViewText(R.id.editText_BasePassword);
        }

        GpsConfigStore.getInstance().getConfig().dataLinkConfig.config = networkConfig;
        GeoTextViewLayoutSelectEdit baudInput = (GeoTextViewLayoutSelectEdit) rootView.findViewById(R.id.editText_Baud);
        GpsConfigStore.getInstance().getConfig().dataLinkConfig.serial.baudRate = baudInput.getIntValue();
    }

    @Override
    public void onOptionSelected(View layout, String text, int selectId) {
        if (layout.getId() == R.id.spinner_operator) {
            if (selectId >= 0) {
                ApnConfigManager.ApnConfig config = ApnConfigManager.getInstance().getApn(selectId);
                // An entry is applied only when its name equals the shown text, so an id whose
                // entry name differs leaves the fields unchanged.
                if (config.name.equals(text)) {
                    setViewText(R.id.editText_APN_Name, config.apn);
                    setViewText(R.id.editText_APN_User, config.username);
                    setViewText(R.id.editText_APN_Password, config.password);
                }
            } else {
                setViewText(R.id.editText_APN_Name, "");
                setViewText(R.id.editText_APN_User, "");
                setViewText(R.id.editText_APN_Password, "");
            }
            // The APN fields show only for the custom operator (id < 0) while auto APN is
            // unchecked.
            boolean auto = selectId < 0 && !isViewChecked(R.id.checkButton_Auto_APN);
            setViewVisibility(R.id.editText_APN_Name, auto ? View.VISIBLE : View.GONE);
            setViewVisibility(R.id.editText_APN_User, auto ? View.VISIBLE : View.GONE);
            setViewVisibility(R.id.editText_APN_Password, auto ? View.VISIBLE : View.GONE);
        } else if (layout.getId() == R.id.spinner_cors_name) {
            if (selectId >= 0) {
                CorsConfigManager.CorsConfig config = CorsConfigManager.getInstance().getCors(selectId);
                if (config.name.equals(text)) {
                    setViewText(R.id.editText_IP, config.host);
                    setViewTextRes(R.id.editText_Port, config.port);
                }
            } else {
                setViewText(R.id.editText_IP, "");
                setViewText(R.id.editText_Port, "");
            }
            // Host and port fields show only for the custom CORS entry.
            boolean auto = selectId < 0;
            setViewVisibility(R.id.editText_IP, auto ? View.VISIBLE : View.GONE);
            setViewVisibility(R.id.editText_Port, auto ? View.VISIBLE : View.GONE);
        } else if (layout.getId() == R.id.spinner_connect_mode) {
            // set is false so the mount point and credentials the user typed are kept.
            applyConnectMode(ConnectionType.fromCode(selectId), false);
        } else if (layout.getId() == R.id.spinner_network_mode) {
            // id 1 is WIFI, anything else is GPRS
            if (selectId == 1) {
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
    public boolean tryConnect() {
        return false;
    }

    @Override
    public void onCheckedChanged(Button button, boolean isChecked) {
        setViewVisibility(R.id.spinner_operator, isChecked ? View.GONE : View.VISIBLE);
        setViewVisibility(R.id.editText_APN_Name, isChecked ? View.GONE : View.VISIBLE);
        setViewVisibility(R.id.editText_APN_User, isChecked ? View.GONE : View.VISIBLE);
        setViewVisibility(R.id.editText_APN_Password, !isChecked ? View.VISIBLE : View.GONE);
    }
}
