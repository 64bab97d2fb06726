/*
 * Builds ordered lists of text commands for a GNSS receiver. Each command carries the reply
 * expected back, its retry settings and a description made of a string resource plus a bracketed
 * value. Every builder writes into the inherited list entries and returns that same list, so a
 * caller holds a reference that the next clearing call empties. Most builders take a boolean that
 * decides whether the list is cleared first or only appended to. The top-level builders getByFull,
 * getByParams, getByRecord and getByOptions start the list, then call the smaller builders with
 * their clear flags off so every step lands in one sequence, usually ending with GETALL. Several
 * branches read live state from the LinkController singleton, so the same arguments can produce
 * different lists.
 */
package app.gnss.command;

import app.model.ApnConfig;
import app.model.AutoShowMode;
import app.model.BaseStationConfig;
import app.model.ConnectionType;
import app.model.DifferentialFormat;
import app.model.GnssSystemSettings;
import app.model.LinkType;
import app.model.ModemSettings;
import app.model.NtripConfig;
import app.model.Precision;
import app.model.RadioProfile;
import app.model.RadioSettings;
import app.model.ReceiverConfig;
import app.model.ReceiverSettings;
import app.model.SerialSettings;
import app.model.WifiConfig;

import com.pellatec.base.AppUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.ufopad.R;

import java.util.ArrayList;
import java.util.Locale;

public class GnssCommandBuilder extends CommandHandler
{


    /**
     * Appends the L-band output log request only when isChecked is true; with false nothing is
     * added. This lets callers pass a setting straight through: getByOptions passes compose.dirty
     * and getByFull passes composeSetting.online.
     */
    private void addLbandLog(boolean isChecked) {
        if (isChecked) {
            Command command1 = new Command();
            command1.command = "LOG,GELBD,ONTIME,1S";
            command1.expectedReply = StringFormatter.format("@GNSS,%s,OK", command1.command);
            command1.retryInterval = 3;
            command1.retriesLeft = 9;
            command1.description = AppUtils.getStringById(R.string.command_function_set_lband_output);
            entries.add(command1);
        }
    }

    /**
     * Appends LBAND.ENABLE with YES for true and NO for false, and adds the same word to the
     * description so progress text shows the direction. getByOptions calls it with true for the
     * L_Band link type, and with false when switching to no data link while isGnssReady holds.
     */
    private void setLbandEnable(boolean b) {
        Command command1 = new Command();
        String linkString = b ? "YES" : "NO";
        command1.command = StringFormatter.format("SET,LBAND.ENABLE,%s", linkString);
        command1.expectedReply = StringFormatter.format("@GNSS,%s,OK", command1.command);
        command1.retryInterval = 3;
        command1.retriesLeft = 9;
        command1.description = AppUtils.getStringById(R.string.command_function_set_cur_dataLink_lband);
        command1.description += StringFormatter.format("[%s]", linkString);
        entries.add(command1);
    }

    /**
     * Works like setLbandEnable but for the RTX key. getByOptions calls it with true for the RTX
     * link type, and with false for the None link type when isRtkFixed holds.
     */
    private void setRtxEnable(boolean b) {
        Command command1 = new Command();
        String linkString = b ? "YES" : "NO";
        command1.command = StringFormatter.format("SET,RTX.ENABLE,%s", linkString);
        command1.expectedReply = StringFormatter.format("@GNSS,%s,OK", command1.command);
        command1.retryInterval = 3;
        command1.retriesLeft = 9;
        command1.description = AppUtils.getStringById(R.string.command_function_set_cur_dataLink_rtx);
        command1.description += StringFormatter.format("[%s]", linkString);
        entries.add(command1);
    }

    /**
     * Reports this handler's command family as TYPE_COMMAND_GEO; no builder in this class reads
     * it.
     */
    @Override
    public CommandType getCommandType() {
        return CommandType.TYPE_COMMAND_GEO;
    }

    /**
     * Clears the list and builds a fixed six-step sequence that points the receiver at an NTRIP
     * caster and asks for its mount point list: select the network data link, set NTRIP mode,
     * host, port, user and password, then GET,NETWORK.MOUNTPOINTLIST. No mount point is set here.
     * ntripConfig, its server and its credentials are all dereferenced, so none may be null.
     */
    @Override
    public ArrayList<Command> getFiltered(NtripConfig ntripConfig) {
        entries.clear();
        Command command1 = new Command();
        command1.command = "SET,DEVICE.CUR_DATALINK,NETWORK";
        command1.expectedReply = StringFormatter.format("@GNSS,%s,OK", command1.command);
        command1.retryInterval = 3;
        command1.retriesLeft = 9;
        command1.description = AppUtils.getStringById(R.string.command_function_set_cur_dataLink_network);
        entries.add(command1);
        Command command2 = new Command();
        command2.command = "SET,NETWORK.MODE,NTRIP";
        command2.expectedReply = StringFormatter.format("@GNSS,%s,OK", command2.command);
        command2.retryInterval = 3;
        command2.retriesLeft = 9;
        command2.description = AppUtils.getStringById(R.string.command_function_set_network_mode);
        command2.description += "[NTRIP]";
        entries.add(command2);
        Command command3 = new Command();
        command3.command = StringFormatter.format("SET,NETWORK.ADDR,%s", ntripConfig.server.host);
        command3.expectedReply = StringFormatter.format("@GNSS,%s,OK", command3.command);
        command3.retryInterval = 3;
        command3.retriesLeft = 9;
        command3.description = AppUtils.getStringById(R.string.command_function_set_cors_address);
        String address = StringFormatter.format("[%s]", ntripConfig.server.host);
        command3.description += address;
        entries.add(command3);
        Command command4 = new Command();
        command4.command = StringFormatter.format("SET,NETWORK.PORT,%d", ntripConfig.server.port);
        command4.expectedReply = StringFormatter.format("@GNSS,%s,OK", command4.command);
        command4.retryInterval = 3;
        command4.retriesLeft = 9;
        command4.description = AppUtils.getStringById(R.string.command_function_set_cors_port);
        String portString = StringFormatter.format("[%d]", ntripConfig.server.port);
        command4.description += portString;
        entries.add(command4);
        Command command5 = new Command();
        // User and password are joined with one '|' into a single parameter. For example, user
        // "abc" and password "123" give SET,NETWORK.MOUNTPOINTUSERPASS,abc|123. Only the user name
        // goes into the description.
        String param1 = StringFormatter.format("%s|%s", ntripConfig.credentials.user, ntripConfig.credentials.password);
        command5.command = StringFormatter.format("SET,NETWORK.MOUNTPOINTUSERPASS,%s", param1);
        command5.expectedReply = StringFormatter.format("@GNSS,%s,OK", command5.command);
        command5.retryInterval = 3;
        command5.retriesLeft = 9;
        command5.description = AppUtils.getStringById(R.string.command_function_set_cors_user);
        String userString = StringFormatter.format("[%s]", ntripConfig.credentials.user);
        command5.description += userString;
        entries.add(command5);
        Command command7 = new Command();
        command7.command = "GET,NETWORK.MOUNTPOINTLIST";
        command7.expectedReply = StringFormatter.format("@GNSS,%s,OK", command7.command);
        // The mount point list query gets retryInterval 30 and retriesLeft 90, ten times the 3 and
        // 9 used by the setup steps before it.
        command7.retryInterval = 30;
        command7.retriesLeft = 90;
        command7.description = AppUtils.getStringById(R.string.command_function_set_start_get_mount_point);
        entries.add(command7);
        return entries;
    }
    /**
     * Builds the network data-link sequence in this order: disconnect, mode, optional device
     * network, WiFi or APN credentials, address and port or callbacks, mode-specific mount point
     * and login, GGA upload, auto-connect, optional relay, reconnect, and an optional GSM band
     * with reset. resetNetwork true clears the list and first selects the network data link; false
     * appends to whatever the caller built, as getByOptions does. discreteMode changes the PPP
     * mode word and drops the GGA upload and relay steps.
     */
    public ArrayList<Command> getNetworkCommands(ReceiverConfig config, boolean resetNetwork, boolean discreteMode) {
        String netMode;
        if (resetNetwork) {
            entries.clear();
            Command command = new Command();
            command.command = "SET,DEVICE.CUR_DATALINK,NETWORK";
            command.expectedReply = StringFormatter.format("@GNSS,%s,OK", command.command);
            command.retryInterval = 3;
            command.retriesLeft = 9;
            command.description = AppUtils.getStringById(R.string.command_function_set_cur_dataLink_network);
            entries.add(command);
        }
        // A disconnect is always queued before the network settings, and a RECONNECT is always
        // queued after them. Every setting in between is therefore sent between those two steps;
        // moving a setting outside that span changes this order.
        Command command_disconnect = new Command();
        command_disconnect.command = "SET,NETWORK.DISCONNECT";
        command_disconnect.expectedReply = StringFormatter.format("@GNSS,%s,OK", command_disconnect.command);
        command_disconnect.retryInterval = 3;
        command_disconnect.retriesLeft = 9;
        command_disconnect.description = AppUtils.getStringById(R.string.command_function_set_disconnect_network);
        entries.add(command_disconnect);

        Command command_netMode = new Command();
        // Maps ConnectionType to the receiver's mode word. GSM becomes CSD, Custom becomes CUSTOM,
        // ZHD becomes CUSTOM2 and Huace becomes CUSTOM3. Any type not listed falls back to NTRIP.
        // PPP becomes TCP_CLIENT only in discreteMode, which is the case when getByOptions runs
        // with white true, as it does from getByFull.
        if (config.mode == ConnectionType.Ntrip) {
            netMode = "NTRIP";
        } else if (config.mode == ConnectionType.PPP) {
            netMode = discreteMode ? "TCP_CLIENT" : "PPP";
        } else if (config.mode == ConnectionType.GSM) {
            netMode = "CSD";
        } else if (config.mode == ConnectionType.Custom) {
            netMode = "CUSTOM";
        } else if (config.mode == ConnectionType.ZHD) {
            netMode = "CUSTOM2";
        } else if (config.mode == ConnectionType.Huace) {
            netMode = "CUSTOM3";
        } else if (config.mode == ConnectionType.TCPServer) {
            netMode = "TCP_SERVER";
        } else if (config.mode == ConnectionType.QIANXUN) {
            netMode = "QIANXUN";
        } else {
            netMode = "NTRIP";
        }
        command_netMode.command = StringFormatter.format("SET,NETWORK.MODE,%s", netMode);
        command_netMode.expectedReply = StringFormatter.format("@GNSS,%s,OK", command_netMode.command);
        command_netMode.retryInterval = 3;
        command_netMode.retriesLeft = 9;
        command_netMode.description = AppUtils.getStringById(R.string.command_function_set_network_mode);
        String netModeStatus = StringFormatter.format("[%s]", netMode);
        command_netMode.description += netModeStatus;
        entries.add(command_netMode);

        // An empty deviceName skips both the GPRS WiFi step and the CUR_NETWORK selection; a null
        // deviceName would throw here. GPRS is matched case-insensitively and first switches WiFi
        // to MASTER mode, with retriesLeft 90, before the network device is selected.
        if (config.deviceName.length() > 0) {
            if (config.deviceName.equalsIgnoreCase("GPRS")) {
                Command command9 = new Command();
                command9.command = String.format(Locale.CHINESE, "SET,DEVICE.WIFI.MODE,%s", "MASTER");
                command9.expectedReply = String.format(Locale.CHINESE, "@GNSS,%s,OK", command9.command);
                command9.retryInterval = 3;
                command9.retriesLeft = 90;
                command9.description = AppUtils.getStringById(R.string.command_function_set_wifi_mode);
                command9.description += String.format(Locale.CHINESE, "[%s]", "MASTER");
                entries.add(command9);
            }
            // A fresh Command is assigned to the reused variable, so the mode command already in
            // the list keeps its contents.
            command_netMode = new Command();
            command_netMode.command = StringFormatter.format("SET,DEVICE.CUR_NETWORK,%s", config.deviceName);
            command_netMode.expectedReply = StringFormatter.format("@GNSS,%s,OK", command_netMode.command);
            command_netMode.retryInterval = 3;
            command_netMode.retriesLeft = 9;
            command_netMode.description = AppUtils.getStringById(R.string.string_setting_network_mode);
            netModeStatus = StringFormatter.format("[%s]", config.deviceName);
            command_netMode.description = command_netMode.description + netModeStatus;
            entries.add(command_netMode);
        }
        // The WIFI test is case-sensitive, unlike the GPRS test above, so "wifi" takes the APN
        // branch. For WIFI, any server mode other than CLIENT or CLIENTAP is overwritten to CLIENT
        // on the caller's own config object, and that change persists after the call. Because the
        // mode is then always CLIENT or CLIENTAP, getWifiCommands always adds SSID and password
        // here. Other devices append APN steps from config.dataLink with isConnect false.
        if (config.deviceName.equals("WIFI")) {
            if (!config.serverConfig.mode.equals("CLIENT") && !config.serverConfig.mode.equals("CLIENTAP")) {
                config.serverConfig.mode = "CLIENT";
            }
            WifiConfig wifi = config.serverConfig;
            getWifiCommands(false, wifi.ssid, wifi.password, wifi.mode);
        } else {
            getApnCommands(config.dataLink, false);
        }
        // QIANXUN sends its two callback switches instead of an address and port. MANUAL_CALLBACK
        // follows measureConfig.verified and AUTO_CALLBACK follows measureConfig.enabled. Both
        // steps share one description resource, so the progress text alone does not tell them
        // apart.
        if (config.mode == ConnectionType.QIANXUN) {
            Command command = new Command();
            command.command = StringFormatter.format("SET,NETWORK.QIANXUN.MANUAL_CALLBACK,%s", config.measureConfig.verified ? "ENABLE" : "DISABLE");
            command.expectedReply = StringFormatter.format("@GNSS,%s,OK", command.command);
            command.retryInterval = 3;
            command.retriesLeft = 9;
            command.description = AppUtils.getStringById(R.string.command_function_set_raw_back);
            entries.add(command);

            Command command2 = new Command();
            command2.command = StringFormatter.format("SET,NETWORK.QIANXUN.AUTO_CALLBACK,%s", config.measureConfig.enabled ? "ENABLE" : "DISABLE");
            command2.expectedReply = StringFormatter.format("@GNSS,%s,OK", command2.command);
            command2.retryInterval = 3;
            command2.retriesLeft = 9;
            command2.description = AppUtils.getStringById(R.string.command_function_set_raw_back);
            entries.add(command2);
        } else {
            // TCPServer skips the address but still sends the port. Every other mode except
            // QIANXUN sends both, taken from config.ntripConfig.server.
            if (config.mode != ConnectionType.TCPServer) {
                Command command = new Command();
                command.command = StringFormatter.format("SET,NETWORK.ADDR,%s", config.ntripConfig.server.host);
                command.expectedReply = StringFormatter.format("@GNSS,%s,OK", command.command);
                command.retryInterval = 3;
                command.retriesLeft = 9;
                command.description = AppUtils.getStringById(R.string.command_function_set_cors_address);
                String address = StringFormatter.format("[%s]", config.ntripConfig.server.host);
                command.description += address;
                entries.add(command);
            }


            Command command2 = new Command();
            command2.command = StringFormatter.format("SET,NETWORK.PORT,%d", config.ntripConfig.server.port);
            command2.expectedReply = StringFormatter.format("@GNSS,%s,OK", command2.command);
            command2.retryInterval = 3;
            command2.retriesLeft = 9;
            command2.description = AppUtils.getStringById(R.string.command_function_set_cors_port);
            String portString = StringFormatter.format("[%d]", config.ntripConfig.server.port);
            command2.description += portString;
            entries.add(command2);
        }
        // Mount point and login depend on mode. Ntrip and Custom send the mount point and
        // user|password. ZHD reuses the same two keys under group descriptions and sends only the
        // user name, with no password. Huace sends only the mount point. PPP, GSM, TCPServer,
        // QIANXUN and fallback types send neither.
        if (config.mode == ConnectionType.Ntrip || config.mode == ConnectionType.Custom) {
            Command command = new Command();
            command.command = StringFormatter.format("SET,NETWORK.MOUNTPOINT,%s", config.ntripConfig.mountPoint);
            command.expectedReply = StringFormatter.format("@GNSS,%s,OK", command.command);
            command.retryInterval = 3;
            command.retriesLeft = 9;
            command.description = AppUtils.getStringById(R.string.command_function_set_cors_mountpoint);
            String mountPointString = StringFormatter.format("[%s]", config.ntripConfig.mountPoint);
            command.description += mountPointString;
            entries.add(command);

            Command command2 = new Command();
            String param1 = StringFormatter.format("%s|%s", config.ntripConfig.credentials.user, config.ntripConfig.credentials.password);
            command2.command = StringFormatter.format("SET,NETWORK.MOUNTPOINTUSERPASS,%s", param1);
            command2.expectedReply = StringFormatter.format("@GNSS,%s,OK", command2.command);
            command2.retryInterval = 3;
            command2.retriesLeft = 9;
            command2.description = AppUtils.getStringById(R.string.command_function_set_cors_user);
            String userString = StringFormatter.format("[%s]", config.ntripConfig.credentials.user);
            command2.description += userString;
            entries.add(command2);
        } else if (config.mode == ConnectionType.ZHD) {
            Command command = new Command();
            command.command = StringFormatter.format("SET,NETWORK.MOUNTPOINT,%s", config.ntripConfig.mountPoint);
            command.expectedReply = StringFormatter.format("@GNSS,%s,OK", command.command);
            command.retryInterval = 3;
            command.retriesLeft = 9;
            command.description = AppUtils.getStringById(R.string.command_function_set_cors_group);
            String mountPointString = StringFormatter.format("[%s]", config.ntripConfig.mountPoint);
            command.description += mountPointString;
            entries.add(command);

            Command command2 = new Command();
            // The ZHD parameter is the user name alone. For example, user "g1" gives
            // SET,NETWORK.MOUNTPOINTUSERPASS,g1 with no '|' separator.
            String param1 = StringFormatter.format("%s", config.ntripConfig.credentials.user);
            command2.command = StringFormatter.format("SET,NETWORK.MOUNTPOINTUSERPASS,%s", param1);
            command2.expectedReply = StringFormatter.format("@GNSS,%s,OK", command2.command);
            command2.retryInterval = 3;
            command2.retriesLeft = 9;
            command2.description = AppUtils.getStringById(R.string.command_function_set_cors_group_small);
            command2.description += StringFormatter.format("[%s]", config.ntripConfig.credentials.user);
            entries.add(command2);
        } else if (config.mode == ConnectionType.Huace) {
            Command command = new Command();
            command.command = StringFormatter.format("SET,NETWORK.MOUNTPOINT,%s", config.ntripConfig.mountPoint);
            command.expectedReply = StringFormatter.format("@GNSS,%s,OK", command.command);
            command.retryInterval = 3;
            command.retriesLeft = 9;
            command.description = AppUtils.getStringById(R.string.command_function_set_cors_mountpoint);
            String mountPointString = StringFormatter.format("[%s]", config.ntripConfig.mountPoint);
            command.description += mountPointString;
            entries.add(command);
        }

        // The GGA upload interval comes from config.timeout and is sent as an integer. In discrete
        // mode this step is left out entirely.
        if (!discreteMode) {
            Command command = new Command();
            command.command = StringFormatter.format("SET,NETWORK.UPLOADGGA,%d", config.timeout);
            command.expectedReply = StringFormatter.format("@GNSS,%s,OK", command.command);
            command.retryInterval = 3;
            command.retriesLeft = 9;
            command.description = AppUtils.getStringById(R.string.command_function_set_upload_gga_interval);
            String formatString = StringFormatter.format("[%d]", config.timeout);
            command.description += formatString;
            entries.add(command);
        }
        // autoValue is reused as scratch text for the rest of the method. It first holds the
        // auto-connect YES/NO, then the relay ENABLE/DISABLE, then the GSM band word. autoString
        // follows it for the descriptions.
        String autoValue = config.autoReconnect ? "YES" : "NO";
        Command command = new Command();
        command.command = StringFormatter.format("SET,NETWORK.AUTO_CONNECT,%s", autoValue);
        command.expectedReply = StringFormatter.format("@GNSS,%s,OK", command.command);
        command.retryInterval = 3;
        command.retriesLeft = 9;
        command.description = AppUtils.getStringById(R.string.command_function_set_auto_connect);
        String autoString = StringFormatter.format("[%s]", autoValue);
        command.description += autoString;
        entries.add(command);
        // The relay switch is added only outside discrete mode and only while LinkController
        // reports isRecording. Its value comes from config.enabled.
        if (!discreteMode && (LinkController.getInstance().isRecording())) {
            autoValue = config.enabled ? "ENABLE" : "DISABLE";
            command = new Command();
            command.command = StringFormatter.format("SET,NETWORK.RELAY,%s", autoValue);
            command.expectedReply = StringFormatter.format("@GNSS,%s,OK", command.command);
            command.retryInterval = 3;
            command.retriesLeft = 9;
            command.description = AppUtils.getStringById(R.string.Set_NetWork_Relay);
            autoString = StringFormatter.format("[%s]", autoValue);
            command.description += autoString;
            entries.add(command);
        }
        command = new Command();
        command.command = StringFormatter.format("SET,NETWORK.RECONNECT", new Object[0]);
        command.expectedReply = StringFormatter.format("@GNSS,%s,OK", command.command);
        // When resetNetwork is true, this call started the list, so the reconnect gets
        // retryInterval 30 and retriesLeft 60. When the steps are appended to a larger sequence,
        // it gets 5 and 9.
        if (resetNetwork) {
            command.retryInterval = 30;
            command.retriesLeft = 60;
        } else {
            command.retryInterval = 5;
            command.retriesLeft = 9;
        }
        command.description = AppUtils.getStringById(R.string.command_function_set_reconnect_network);
        entries.add(command);
        // The GSM band step runs only while LinkController reports isDirty and the device name is
        // not exactly WIFI. retryCount 0, 1 and 2 map to NO, YES and CDMA1x. A NETWORK.RESET is
        // always queued right after the band, inside the same condition.
        if (LinkController.getInstance().isDirty() && !config.deviceName.equals("WIFI")) {
            switch (config.retryCount) {
                case 0:
                    autoValue = "NO";
                    break;
                case 1:
                    autoValue = "YES";
                    break;
                case 2:
                    autoValue = "CDMA1x";
                    break;
            }
            command = new Command();
            command.command = StringFormatter.format("SET,NETWORK.GSMBAND,%s", autoValue);
            command.expectedReply = StringFormatter.format("@GNSS,%s,OK", command.command);
            command.retryInterval = 3;
            command.retriesLeft = 9;
            command.description = AppUtils.getStringById(R.string.command_function_set_force_2g);
            autoString = StringFormatter.format("[%s]", autoValue);
            command.description += autoString;
            entries.add(command);

            command = new Command();
            command.command = StringFormatter.format("SET,NETWORK.RESET", new Object[0]);
            command.expectedReply = StringFormatter.format("@GNSS,%s,OK", command.command);
            command.retryInterval = 3;
            command.retriesLeft = 9;
            command.description = AppUtils.getStringById(R.string.command_function_set_network_reset);
            entries.add(command);
        }
        return entries;
    }



    /**
     * With isConnect true, the list is cleared, the network data link is selected first and a
     * status poll is added at the end. With false, the APN steps are only appended, which is how
     * getNetworkCommands uses it. apn and apn.apn must not be null, because apn.apn is
     * dereferenced by equals below.
     */
    public ArrayList<Command> getApnCommands(ApnConfig apn, boolean isConnect){
        if (isConnect) {
            entries.clear();
            Command command = new Command();
            command.command = "SET,DEVICE.CUR_DATALINK,"+"NETWORK";
            command.expectedReply = StringFormatter.format("@GNSS,%s,OK", command.command);
            command.retryInterval = 3;
            command.retriesLeft = 9;
            command.description = AppUtils.getStringById(R.string.command_function_set_cur_dataLink_network);
            entries.add(command);
        }
        // APN_AUTO is sent only when LinkController's stored receiver config says automatic APN is
        // supported. If it is supported and apn.autoApn is true, the method returns right after
        // that step. In that case no name, user, password, reset or status poll is added, even
        // with isConnect true. Without that support, the manual name, user and password are always
        // sent whatever apn.autoApn says.
        if(LinkController.getInstance().config.dataLinkConfig.config.dataLink.autoApnSupported)
        {
            String apnMode = apn.autoApn ? "AUTO" :
                    "MANUAL";
            Command command1 = new Command();
            // String.format with a fixed Locale keeps these strings independent of the device's
            // default locale; the neighbouring steps use StringFormatter instead.
            command1.command = String.format(Locale.CHINESE, "SET,NETWORK.APN_AUTO,%s", apnMode);
            command1.expectedReply =  String.format(Locale.CHINESE,"@GNSS,%s,OK", command1.command);
            command1.retryInterval = 3;
            command1.retriesLeft = 9;
            command1.description = AppUtils.getStringById(R.string.command_function_set_apn);
            String str =  String.format(Locale.CHINESE,"[%s]", apnMode);
            command1.description += str;
            entries.add(command1);
            if(apn.autoApn)
            {
                return entries;
            }
        }
        Command command = new Command();
        command.command = StringFormatter.format("SET,NETWORK.APN,%s", apn.apn);
        command.expectedReply = StringFormatter.format("@GNSS,%s,OK", command.command);
        command.retryInterval = 3;
        command.retriesLeft = 9;
        command.description = AppUtils.getStringById(R.string.command_function_set_apn_name);
        String apnString = StringFormatter.format("[%s]", apn.apn);
        command.description += apnString;
        entries.add(command);
        Command command1 = new Command();
        // A null user, and below a null password, is replaced by "" on the caller's apn object
        // before formatting. This also lets the equals comparisons further down run without their
        // own null checks.
        if (apn.user == null) apn.user = "";
        command1.command = StringFormatter.format("SET,NETWORK.APNUSER,%s", apn.user);
        command1.expectedReply = StringFormatter.format("@GNSS,%s,OK", command1.command);
        command1.retryInterval = 3;
        command1.retriesLeft = 9;
        command1.description = AppUtils.getStringById(R.string.command_function_set_apn_user);
        // Since null was already replaced, this test amounts to "user is non-empty". An empty user
        // shows as [NULL] in the description, while the command itself carries an empty parameter.
        String userString = (apn.user != null && !apn.user.isEmpty() && !apn.user.equalsIgnoreCase("")) ?
                StringFormatter.format("[%s]", apn.user) : "[NULL]";
        command1.description += userString;
        entries.add(command1);
        Command command3 = new Command();
        if (apn.password == null) apn.password = "";
        command3.command = StringFormatter.format("SET,NETWORK.APNPASS,%s", apn.password);
        command3.expectedReply = StringFormatter.format("@GNSS,%s,OK", command3.command);
        command3.retryInterval = 3;
        command3.retriesLeft = 9;
        command3.description = AppUtils.getStringById(R.string.command_function_set_apn_password);
        // The password step's description carries no bracketed value. The password therefore never
        // appears in progress text, while the APN name and user do.
        entries.add(command3);
        ReceiverConfig receiverConfig = LinkController.getInstance().config.dataLinkConfig.config;
        // NETWORK.RESET is queued only when the name, user or password differs from the values in
        // LinkController's current receiver config. Re-sending identical APN settings adds no
        // reset. The reset also sets awaitingEcho to false, the only APN step here that does so.
        if(!apn.apn.equals(receiverConfig.dataLink.apn) || !apn.user.equals(receiverConfig.dataLink.user)
                || !apn.password.equals(receiverConfig.dataLink.password))
        {
            Command command4 = new Command();
            command4.command = StringFormatter.format("SET,NETWORK.RESET", new Object[0]);
            command4.expectedReply = StringFormatter.format("@GNSS,%s,OK", command4.command);
            command4.retryInterval = 3;
            command4.retriesLeft = 9;
            command4.awaitingEcho = false;
            command4.description = AppUtils.getStringById(R.string.command_function_set_network_reset);
            entries.add(command4);
        }
        if(isConnect)
        {
            // The status poll expects the OK reply followed by a fixed extra field, and it gets
            // retryInterval 10 and retriesLeft 60. Its description is an empty string, so it adds
            // no progress label.
            Command command0 = new Command();
            command0.command = StringFormatter.format("GET,NETWORK.STATUS", new Object[0]);
            command0.expectedReply = StringFormatter.format("@GNSS,%s,OK,0431", command0.command);
            command0.retryInterval = 10;
            command0.retriesLeft = 60;
            command0.description = "";
            entries.add(command0);
        }
        return entries;
    }

    /**
     * With bluetoothMode true, the list is cleared and the BLUE data link is selected first. Then
     * the connect target is sent from serial.label, and BLUE.AUTO_CONNECT from serial.flowControl
     * as YES/NO. Its only caller here is getByOptions, which passes false for a Bluetooth link
     * when white is set.
     */
    private void getBluetoothCommands(SerialSettings serial, boolean bluetoothMode) {
        if (bluetoothMode) {
            entries.clear();
            Command command = new Command();
            command.command = "SET,DEVICE.CUR_DATALINK,BLUE";
            command.expectedReply = StringFormatter.format("@GNSS,%s,OK", command.command);
            command.retryInterval = 3;
            command.retriesLeft = 9;
            command.description = AppUtils.getStringById(R.string.command_function_set_cur_dataLink_blue);
            entries.add(command);
        }

        Command command = new Command();
        command.command = StringFormatter.format("SET,DEVICE.BLUETOOTH.CONNECT,%s", serial.label);
        command.expectedReply = StringFormatter.format("@GNSS,%s,OK", command.command);
        command.retryInterval = 3;
        command.retriesLeft = 9;
        command.description = AppUtils.getStringById(R.string.command_function_set_base_bluetooth_parameter);
        String str = StringFormatter.format("[%s]", serial.label);
        command.description = command.description + str;
        entries.add(command);

        Command command1 = new Command();
        command1.command = StringFormatter.format("SET,DEVICE.BLUE.AUTO_CONNECT,%s", (Object)(serial.flowControl ? "YES" : "NO"));
        command1.expectedReply = StringFormatter.format("@GNSS,%s,OK", command1.command);
        command1.retryInterval = 3;
        command1.retriesLeft = 9;
        command1.description = AppUtils.getStringById(R.string.command_function_set_auto_connect);
        str = StringFormatter.format("[%s]", (Object)(serial.flowControl ? "YES" : "NO"));
        command1.description = command1.description + str;
        entries.add(command1);
    }

    /**
     * With isExt true, the EXT data link selection is added first. Unlike the other builders, this
     * method never clears, so the list always grows. The baud rate is sent as a plain integer from
     * serial.baudRate.
     */
    public ArrayList<Command> getExtCommands(SerialSettings serial, boolean isExt) {
        if (isExt) {
            Command command = new Command();
            command.command = "SET,DEVICE.CUR_DATALINK,EXT";
            command.expectedReply = StringFormatter.format("@GNSS,%s,OK", command.command);
            command.retryInterval = 3;
            command.retriesLeft = 9;
            command.description = AppUtils.getStringById(R.string.command_function_set_cur_datalink_ext);
            entries.add(command);
        }
        Command command1 = new Command();
        command1.command = StringFormatter.format("SET,EXTERNAL.BAUD,%d", serial.baudRate);
        command1.expectedReply = StringFormatter.format("@GNSS,%s,OK", command1.command);
        command1.retryInterval = 3;
        command1.retriesLeft = 9;
        command1.description = AppUtils.getStringById(R.string.command_function_set_ext_band);
        String str = StringFormatter.format("[%d]", serial.baudRate);
        command1.description = command1.description + str;
        entries.add(command1);
        return entries;
    }

    /**
     * Clears the list and builds a static recording setup. The steps are: STATIC mode, cutoff
     * angle from radio.maxSats, PDOP threshold from radio.antennaHeight, point name from
     * radio.secret, antenna height and measure method from radio.heightModel, record interval,
     * then auto-record or an immediate start, the GNSS switches and GETALL. The three commands
     * created at the top are used in order; later steps assign fresh objects to the first
     * variable.
     */
    @Override
    public ArrayList<Command> getByRecord(RadioSettings radio, GnssSystemSettings config) {
        entries.clear();
        Command command = new Command();
        Command command1 = new Command();
        Command command2 = new Command();
        command.command = "SET,DEVICE.SYS_MODE,STATIC";
        command.expectedReply = StringFormatter.format("@GNSS,%s,OK", command.command);
        command.retryInterval = 5;
        command.retriesLeft = 9;
        command.description = AppUtils.getStringById(R.string.command_function_set_static_mode_output);
        entries.add(command);

        command1.command = StringFormatter.format("SET,DEVICE.RECORD.CUTANGLE,%d", radio.maxSats);
        command1.expectedReply = StringFormatter.format("@GNSS,%s,OK", command1.command);
        command1.retryInterval = 3;
        command1.retriesLeft = 9;
        command1.description = AppUtils.getStringById(R.string.command_function_set_cut_off_angle);
        String str = StringFormatter.format("[%d]", radio.maxSats);
        command1.description = command1.description + str;
        entries.add(command1);

        // The PDOP threshold is written with two decimals, so 3.456 is sent as 3.46. The
        // description uses the same pattern, so command and label agree.
        command2.command = StringFormatter.format("SET,DEVICE.RECORD.PDOP_THRESHOLD,%.2f", radio.antennaHeight);
        command2.expectedReply = StringFormatter.format("@GNSS,%s,OK", command2.command);
        command2.retryInterval = 3;
        command2.retriesLeft = 9;
        command2.description = AppUtils.getStringById(R.string.command_function_set_pdop_limit);
        str = StringFormatter.format("[%.2f]", radio.antennaHeight);
        command2.description = command2.description + str;
        entries.add(command2);

        command = new Command();
        command.command = StringFormatter.format("SET,DEVICE.RECORD.POINTNAME,%s", radio.secret);
        command.expectedReply = StringFormatter.format("@GNSS,%s,OK", command.command);
        command.retryInterval = 3;
        command.retriesLeft = 9;
        command.description = AppUtils.getStringById(R.string.command_function_set_point_name);
        str = StringFormatter.format("[%s]", radio.secret);
        command.description = command.description + str;
        entries.add(command);

        command = new Command();
        // The antenna height is sent as an integer number of thousandths of the offset, and the
        // int cast truncates toward zero. For example, offset 2.5 gives 2500, and the description
        // shows [2.500m].
        command.command = StringFormatter.format("SET,DEVICE.ANT_HEIGHT,%d", (int) (radio.heightModel.getOffset() * 1000.0));
        command.expectedReply = StringFormatter.format("@GNSS,%s,OK", command.command);
        command.retryInterval = 3;
        command.retriesLeft = 9;
        command.description = AppUtils.getStringById(R.string.command_function_set_ant_height);
        str = StringFormatter.format("[%.3fm]", radio.heightModel.getOffset());
        command.description = command.description + str;
        entries.add(command);

        command = new Command();
        // The measure method is sent as the integer from heightModel.getMode(). awaitingEcho is
        // false on this step only, among the recording steps.
        command.command = StringFormatter.format("SET,DEVICE.ANT_MEASURE,%d", radio.heightModel.getMode());
        command.expectedReply = StringFormatter.format("@GNSS,%s,OK", command.command);
        command.retryInterval = 3;
        command.retriesLeft = 9;
        command.awaitingEcho = false;
        command.description = AppUtils.getStringById(R.string.command_function_set_ant_measure);
        str = StringFormatter.format("[%.3fm]", radio.heightModel.getOffset());
        command.description = command.description + str;
        entries.add(command);

        // Values from 10 up to 999 become a rate of 1000/interval Hz using integer division: 200
        // gives 5Hz and 300 gives 3Hz. Values above 1000 become whole seconds: 5000 gives 5S and
        // 1500 gives 1S. Exactly 1000, or anything below 10 including zero and negatives, becomes
        // 1Hz, which also keeps 1000/interval from dividing by zero.
        int interval = radio.interval;
        String intervalText = interval < 1000 && interval >= 10 ? StringFormatter.format("%dHz", 1000 / interval) : (interval > 1000 ? StringFormatter.format("%dS", interval / 1000) : "1Hz");
        command = new Command();
        command.command = StringFormatter.format("SET,DEVICE.RECORD.INTERVAL,%s", intervalText);
        command.expectedReply = StringFormatter.format("@GNSS,%s,OK", command.command);
        command.retryInterval = 3;
        command.retriesLeft = 9;
        command.description = AppUtils.getStringById(R.string.command_function_set_record_interval);
        str = StringFormatter.format("[%s]", intervalText);
        command.description = command.description + str;
        entries.add(command);
        command = new Command();
        // autoStart true sends AUTO_REC,YES and no start command. autoStart false sends
        // AUTO_REC,NO and then STARTRECORD right away, so exactly one of the two branches adds the
        // extra step.
        if (radio.autoStart) {
            command.command = StringFormatter.format("SET,DEVICE.RECORD.AUTO_REC,%s", "YES");
            command.expectedReply = StringFormatter.format("@GNSS,%s,OK", command.command);
            command.retryInterval = 3;
            command.retriesLeft = 9;
            command.description = AppUtils.getStringById(R.string.command_function_set_auto_record);
            str = StringFormatter.format("[%s]", "YES");
            command.description = command.description + str;
            entries.add(command);
        } else {
            command.command = StringFormatter.format("SET,DEVICE.RECORD.AUTO_REC,%s", "NO");
            command.expectedReply = StringFormatter.format("@GNSS,%s,OK", command.command);
            command.retryInterval = 3;
            command.retriesLeft = 9;
            command.description = AppUtils.getStringById(R.string.command_function_set_auto_record);
            str = StringFormatter.format("[%s]", "NO");
            command.description = command.description + str;
            entries.add(command);
            command = new Command();
            command.command = StringFormatter.format("SET,DEVICE.RECORD.STARTRECORD", new Object[0]);
            command.expectedReply = StringFormatter.format("@GNSS,%s,OK", command.command);
            command.retryInterval = 3;
            command.retriesLeft = 9;
            command.description = AppUtils.getStringById(R.string.command_function_set_start_record);
            entries.add(command);
        }
        // The GNSS switches are appended without clearing, so they follow the recording setup.
        // GETALL closes the sequence and expects a reply naming BLUETOOTH.MODEL rather than an OK
        // echo.
        getGnssCommands(config, false);
        command = new Command();
        command.command = StringFormatter.format("GETALL", new Object[0]);
        command.expectedReply = StringFormatter.format("@GNSS,GET,BLUETOOTH.MODEL", new Object[0]);
        command.retryInterval = 5;
        command.retriesLeft = 9;
        command.description = AppUtils.getStringById(R.string.command_function_set_getall_output);
        entries.add(command);
        return entries;
    }
    /**
     * Adds one ENABLE/DISABLE step per constellation in a fixed order: GPS, GLONASS, SBAS, BEIDOU.
     * GALILEO is appended only when LinkController reports isPaused. resetGnss true clears first;
     * every caller in this class passes false, so the switches land after earlier steps.
     */
    public ArrayList<Command> getGnssCommands(GnssSystemSettings gnssSystem, boolean resetGnss) {
        if (resetGnss)
            entries.clear();

        String gpsState = gnssSystem.gps ? "ENABLE" : "DISABLE";
        Command command1 = new Command();
        command1.command = String.format(Locale.CHINESE, "SET,GPS.GPS,%s", gpsState);
        command1.expectedReply = String.format(Locale.CHINESE, "@GNSS,%s,OK", command1.command);
        command1.retryInterval = 3;
        command1.retriesLeft = 9;
        command1.description = AppUtils.getStringById(R.string.command_function_set_used_gps);
        String gpsStatus = String.format(Locale.CHINESE, "[%s]", gpsState);
        command1.description += gpsStatus;
        entries.add(command1);

        String glonassState = gnssSystem.glonass ? "ENABLE" : "DISABLE";
        Command command2 = new Command();
        command2.command = String.format(Locale.CHINESE, "SET,GPS.GLONASS,%s", glonassState);
        command2.expectedReply = String.format(Locale.CHINESE, "@GNSS,%s,OK", command2.command);
        command2.retryInterval = 3;
        command2.retriesLeft = 9;
        command2.description = AppUtils.getStringById(R.string.command_function_set_used_glonass);
        String glonassStatus = String.format(Locale.CHINESE, "[%s]", glonassState);
        command2.description += glonassStatus;
        entries.add(command2);

        String sbas = gnssSystem.sbas ? "ENABLE" : "DISABLE";
        Command command4 = new Command();
        command4.command = String.format(Locale.CHINESE, "SET,GPS.SBAS,%s", sbas);
        command4.expectedReply = String.format(Locale.CHINESE, "@GNSS,%s,OK", command4.command);
        command4.retryInterval = 3;
        command4.retriesLeft = 9;
        command4.description = AppUtils.getStringById(R.string.command_function_set_used_sbas);
        String sbasStatus = String.format(Locale.CHINESE, "[%s]", sbas);

        command4.description += sbasStatus;
        entries.add(command4);

        String beidouState = gnssSystem.beidou ? "ENABLE" : "DISABLE";
        Command command5 = new Command();
        command5.command = String.format(Locale.CHINESE, "SET,GPS.BEIDOU,%s", beidouState);
        command5.expectedReply = String.format(Locale.CHINESE, "@GNSS,%s,OK",  command5.command);
        command5.retryInterval = 3;
        command5.retriesLeft = 9;
        command5.description = AppUtils.getStringById(R.string.command_function_set_used_beidou);
        String beidouString =  String.format(Locale.CHINESE, "[%s]", beidouState);
        command5.description += beidouString;
        entries.add(command5);
        // When isPaused is false, no Galileo command is queued at all, so this list leaves the
        // receiver's current Galileo setting unchanged.
        if (LinkController.getInstance().isPaused()) {
            String galileoState = gnssSystem.galileo ? "ENABLE" : "DISABLE";
            Command command6 = new Command();
            command6.command = String.format(Locale.CHINESE, "SET,GPS.GALILEO,%s", galileoState);
            command6.expectedReply = String.format(Locale.CHINESE, "@GNSS,%s,OK", command6.command);
            command6.retryInterval = 3;
            command6.retriesLeft = 9;
            command6.description = AppUtils.getStringById(R.string.command_function_set_used_galileo);
            String galileStatus =  String.format(Locale.CHINESE, "[%s]", galileoState);
            command6.description += galileStatus;
            entries.add(command6);
        }
        return entries;
    }
    /**
     * With isRadio true, the list is cleared and the UHF data link is selected; with false, steps
     * are appended, as getByOptions does. The optional FEC and spacing steps come next, then the
     * optional frequency table, then mode, power and channel. radioProfile.channel is sent as the
     * RADIO.MODE number and radioProfile.maxRetries as the RADIO.CHANNEL number.
     */
    public ArrayList<Command> getRadioCommands(RadioProfile radioProfile, boolean isRadio) {
        String freqString;
        String modeString;
        String fecStatus;
        if (isRadio) {
            entries.clear();
            Command command2 = new Command();
            command2.command = "SET,DEVICE.CUR_DATALINK,UHF";
            command2.expectedReply = StringFormatter.format("@GNSS,%s,OK", command2.command);
            command2.retryInterval = 3;
            command2.retriesLeft = 9;
            command2.description = AppUtils.getStringById(R.string.command_function_set_cur_dataLink_uhf);
            entries.add(command2);
        }

        // FEC and channel spacing are sent only for mode 0, which the label table below names
        // SATEL. FEC is ON when radioProfile.verified is true and OFF otherwise.
        if (radioProfile.channel == 0) {
            fecStatus = radioProfile.verified ? "ON" : "OFF";
            Command command3 = new Command();
            command3.command = StringFormatter.format("SET,RADIO.FEC,%s", fecStatus);
            command3.expectedReply = StringFormatter.format("@GNSS,%s,OK", command3.command);
            command3.retryInterval = 3;
            command3.retriesLeft = 9;
            command3.description = AppUtils.getStringById(R.string.command_function_set_radio_fec);
            String str = StringFormatter.format("[%s]", fecStatus);
            command3.description = command3.description + str;
            entries.add(command3);
            Command command4 = new Command();

            // Only an exact double 12.5 sends 12.5; any other distance, such as 12.0 or 25.0,
            // sends 25. The description prints the profile's distance with two decimals.
            if (radioProfile.distance == 12.5)
                command4.command = "SET,RADIO.CHANNEL_SPACING,12.5";
            else
                command4.command ="SET,RADIO.CHANNEL_SPACING,25";

            command4.expectedReply = StringFormatter.format("@GNSS,%s,OK", command4.command);
            command4.retryInterval = 3;
            command4.retriesLeft = 9;
            command4.description = AppUtils.getStringById(R.string.command_function_set_radio_channel_spacing);
            String spacingStatus = StringFormatter.format("[%.2f]", radioProfile.distance);
            command4.description += spacingStatus;
            entries.add(command4);
        }
        // The frequency table is sent only while LinkController is not offline and maxRetries
        // equals 8. Entries are joined with '|' at three decimals; for example, {438.125, 440.0}
        // gives 438.125|440.000. An empty array yields an empty parameter.
        if (!LinkController.getInstance().isOffline() && radioProfile.maxRetries == 8) {
            freqString = "";
            for (int i = 0; i < radioProfile.frequencies.length; i++) {
                if (i != 0)
                    freqString += "|";
                freqString = freqString + StringFormatter.format("%.3f", radioProfile.frequencies[i]);
            }
            Command command7 = new Command();
            command7.command = StringFormatter.format("SET,RADIO.FREQUENCY,%s", freqString);
            command7.expectedReply = StringFormatter.format("@GNSS,%s,OK", command7.command);
            command7.retryInterval = 5;
            command7.retriesLeft = 9;
            command7.description = AppUtils.getStringById(R.string.command_function_set_radio_frequency);
            String freqStr = StringFormatter.format("[%s]", freqString);
            command7.description = command7.description + freqStr;
            entries.add(command7);
        }
        Command command6 = new Command();
        command6.command = StringFormatter.format("SET,RADIO.MODE,%d", radioProfile.channel);
        command6.expectedReply = StringFormatter.format("@GNSS,%s,OK", command6.command);
        command6.retryInterval = 5;
        command6.retriesLeft = 9;
        command6.description = AppUtils.getStringById(R.string.command_function_set_radio_mode);
        // This switch only chooses the description label. Modes 15 to 20, and anything above 22,
        // are shown as <Unknow>, while the command still carries the raw number.
        switch (radioProfile.channel) {
            case 0:
                modeString = "<SATEL>";
                break;
            case 1:
                modeString = "<PCC-4FSK>";
                break;
            case 2:
                modeString = "<PCC-GMSK>";
                break;
            case 3:
                modeString = "<TrimTalk 450S(T)>";
                break;
            case 4:
                modeString = "<SOUTH>";
                break;
            case 5:
                modeString = "<TrimTalk 450S(P)>";
                break;
            case 6:
                modeString = "<HiTarget 9600>";
                break;
            case 7:
                modeString = "<HiTarget 19200>";
                break;
            case 8:
                modeString = "<TrimMask II>";
                break;
            case 9:
                modeString = "<TrimMask III>";
                break;
            case 10:
                modeString = "<South 19200>";
                break;
            case 11:
                modeString = "<TrimTalk1>";
                break;
            case 12:
                modeString = "<PC5>";
                break;
            case 13:
                modeString = "<GEOTALK>";
                break;
            case 14:
                modeString = "<GEOMARK>";
                break;
            case 21:
                modeString = "<SATEL-8FSK>";
                break;
            case 22:
                modeString = "<SATEL-16FSK>";
                break;
            default:
                modeString ="<Unknow>";
                break;
        }
        command6.description += modeString;
        entries.add(command6);
        Command command5 = new Command();
        Precision power = radioProfile.priority;
        // High and Medium both send HIGH, Low sends LOW, and the four Hemisphere levels send their
        // number. In the description switch below, Medium falls to the default branch and is
        // labelled [MEDIUM].
        if (power == Precision.High || power == Precision.Medium) {
            command5.command = "SET,RADIO.POWER,HIGH";
        } else if (power == Precision.Low) {
            command5.command = "SET,RADIO.POWER,LOW";
        } else if (power == Precision.Hemisphere_100) {
            command5.command = "SET,RADIO.POWER,100";
        } else if (power == Precision.Hemisphere_200) {
            command5.command = "SET,RADIO.POWER,200";
        } else if (power == Precision.Hemisphere_500) {
            command5.command = "SET,RADIO.POWER,500";
        } else if (power == Precision.Hemisphere_1000) {
            command5.command = "SET,RADIO.POWER,1000";
        }


        command5.expectedReply = StringFormatter.format("@GNSS,%s,OK", command5.command);
        command5.retryInterval = 3;
        command5.retriesLeft = 9;
        command5.description = AppUtils.getStringById(R.string.command_function_set_radio_power);
        String powerString;
        if (power == Precision.High) {
            powerString = "[HIGH]";
        } else if (power == Precision.Low) {
            powerString = "[LOW]";
        } else if (power == Precision.Hemisphere_100) {
            powerString = "[100]";
        } else if (power == Precision.Hemisphere_200) {
            powerString = "[200]";
        } else if (power == Precision.Hemisphere_500) {
            powerString = "[500]";
        } else if (power == Precision.Hemisphere_1000) {
            powerString = "[1000]";
        } else {
            powerString = "[MEDIUM]";
        }
        command5.description += powerString;
        entries.add(command5);
        Command command8 = new Command();
        // The channel is sent from maxRetries, the same field that gates the frequency table
        // above. freqString is reused here only to hold the bracketed label.
        command8.command = StringFormatter.format("SET,RADIO.CHANNEL,%d", radioProfile.maxRetries);
        command8.expectedReply = StringFormatter.format("@GNSS,%s,OK", command8.command);
        command8.retryInterval = 3;
        command8.retriesLeft = 9;
        command8.description = AppUtils.getStringById(R.string.command_function_set_radio_channel);
        freqString = StringFormatter.format("[%d]", radioProfile.maxRetries);
        command8.description += freqString;
        entries.add(command8);
        return entries;
    }

    /**
     * With link true, the list is cleared and the sequence ends with GETALL expecting
     * DEVICE.CUR_DATALINK. With false, only the settings are appended, as getNetworkCommands does.
     * SSID and password are sent only for CLIENT or CLIENTAP, matched case-insensitively; other
     * modes only set the mode. mode must not be null.
     */
    public ArrayList<Command> getWifiCommands(boolean link, String ssid, String pass, String mode) {
        if (link) {
            entries.clear();
        }
        if (mode.equalsIgnoreCase("CLIENT") || mode.equalsIgnoreCase("CLIENTAP")) {
            Command command = new Command();
            command.command = StringFormatter.format("SET,DEVICE.WIFI.SSID,%s", ssid);
            command.expectedReply = StringFormatter.format("@GNSS,%s,OK", command.command);
            command.retryInterval = 3;
            command.retriesLeft = 9;
            command.description = AppUtils.getStringById(R.string.command_function_set_wifi_name);
            String str = StringFormatter.format("[%s]", ssid);
            command.description = command.description + str;
            entries.add(command);

            Command command1 = new Command();
            command1.command = StringFormatter.format("SET,DEVICE.WIFI.PASS,%s", pass);
            command1.expectedReply = StringFormatter.format("@GNSS,%s,OK", command1.command);
            command1.retryInterval = 3;
            command1.retriesLeft = 9;
            command1.description = AppUtils.getStringById(R.string.command_function_set_wifi_host_password);
            // The password step's description shows a fixed **** instead of the value, while the
            // command itself carries the real password.
            str = StringFormatter.format("[%s]", "****");
            command1.description = command1.description + str;
            entries.add(command1);
        }
        Command command2 = new Command();
        // The mode is set after the SSID and password, so it comes last among the WiFi settings.
        command2.command = StringFormatter.format("SET,DEVICE.WIFI.MODE,%s", mode);
        command2.expectedReply = StringFormatter.format("@GNSS,%s,OK", command2.command);
        command2.retryInterval = 3;
        command2.retriesLeft = 9;
        command2.description = AppUtils.getStringById(R.string.command_function_set_wifi_mode);
        String str2 = StringFormatter.format("[%s]", mode);
        command2.description = command2.description + str2;
        entries.add(command2);
        if (link) {
            Command command1 = new Command();
            command1.command = StringFormatter.format("GETALL", new Object[0]);
            command1.expectedReply = StringFormatter.format("@GNSS,GET,DEVICE.CUR_DATALINK", new Object[0]);
            command1.retryInterval = 5;
            command1.retriesLeft = 9;
            command1.description = AppUtils.getStringById(R.string.command_function_set_getall_output);
            entries.add(command1);
        }
        return entries;
    }

    /**
     * Selects the data link and routes to the sub-builders. isRadio true clears the list first and
     * adds GETALL at the end. white is passed to getNetworkCommands as discreteMode, so it is true
     * from getByFull and false from getByParams. It also chooses the Bluetooth branch and
     * suppresses the L-band, RTX and ARTK tail.
     */
    @Override
    public ArrayList<Command> getByOptions(ReceiverSettings compose, boolean isRadio, boolean white) {
        String netMode = "UHF";
        if (isRadio) {
            entries.clear();
        }
        // which follow-up command groups the selected data link needs
        boolean useBluetooth;
        boolean useRadio;
        boolean useNetwork;
        boolean useExternal;
        // None, L_Band and RTX select NO_DATALINK with no groups. UHF, and any type not listed,
        // keeps the default UHF and uses the radio group. Network adds the network group, plus
        // radio only when not white, config.enabled is true and LinkController reports
        // isRecording. ExtendSerialPort uses EXT and ExtendSource uses BLUE.
        LinkType linkType = compose.linkType;
        if (linkType == LinkType.None) {
            netMode = "NO_DATALINK";
            useBluetooth = false;
            useRadio = false;
            useNetwork = false;
            useExternal = false;
        } else if (linkType == LinkType.UHF) {
            useBluetooth = false;
            useRadio = true;
            useNetwork = false;
            useExternal = false;
        } else if (linkType == LinkType.Network) {
            netMode = "NETWORK";
            useBluetooth = false;
            useRadio = !white && compose.config.enabled && LinkController.getInstance().isRecording();
            useNetwork = true;
            useExternal = false;
        } else if (linkType == LinkType.ExtendSerialPort) {
            netMode = "EXT";
            useBluetooth = false;
            useRadio = false;
            useNetwork = false;
            useExternal = true;
        } else if (linkType == LinkType.ExtendSource) {
            netMode = "BLUE";
            useBluetooth = true;
            useRadio = false;
            useNetwork = false;
            useExternal = false;
        } else if (linkType == LinkType.DUAL) {
            netMode = "DUAL";
            useBluetooth = false;
            useNetwork = true;
            // DUAL always uses the network group. It pairs network with the radio group when the
            // reported model string contains S6 or G99, and with the external serial port
            // otherwise. status.model must not be null.
            if (LinkController.getInstance().status.model.contains("S6")
                    || LinkController.getInstance().status.model.contains("G99")) {
                useRadio = true;
                useExternal = false;
            } else {
                useRadio = false;
                useExternal = true;
            }
        } else if (linkType == LinkType.L_Band || linkType == LinkType.RTX) {
            netMode = "NO_DATALINK";
            useBluetooth = false;
            useRadio = false;
            useNetwork = false;
            useExternal = false;
        } else {
            useBluetooth = false;
            useRadio = true;
            useNetwork = false;
            useExternal = false;
        }
        // The data-link selection is always the first step added by this method, even for
        // NO_DATALINK, so every group command follows it.
        Command command9 = new Command();
        command9.command = StringFormatter.format("SET,DEVICE.CUR_DATALINK,%s", netMode);
        command9.expectedReply = StringFormatter.format("@GNSS,%s,OK", command9.command);
        command9.retryInterval = 3;
        command9.retriesLeft = 9;
        command9.description = AppUtils.getStringById(R.string.command_function_set_cur_dataLink);
        String netModeString = StringFormatter.format("[%s]", netMode);
        command9.description += netModeString;
        entries.add(command9);
        // For a Bluetooth link with white set, the connect commands are added. Otherwise, if
        // AppUtils.isFlagEnabled is true, the QIANXUN callback switches are added from
        // compose.config.measureConfig. If neither applies, only the data-link selection is
        // queued.
        if (useBluetooth && white) {
            getBluetoothCommands(compose.serial, false);
        } else if (useBluetooth && AppUtils.isFlagEnabled()) {
            Command command2 = new Command();
            command2.command = StringFormatter.format("SET,NETWORK.QIANXUN.MANUAL_CALLBACK,%s", compose.config.measureConfig.verified ? "ENABLE" : "DISABLE");
            command2.expectedReply = StringFormatter.format("@GNSS,%s,OK", command2.command);
            command2.retryInterval = 3;
            command2.retriesLeft = 9;
            command2.description = AppUtils.getStringById(R.string.command_function_set_raw_back);
            entries.add(command2);

            Command command1 = new Command();
            command1.command = StringFormatter.format("SET,NETWORK.QIANXUN.AUTO_CALLBACK,%s", compose.config.measureConfig.enabled ? "ENABLE" : "DISABLE");
            command1.expectedReply = StringFormatter.format("@GNSS,%s,OK", command1.command);
            command1.retryInterval = 3;
            command1.retriesLeft = 9;
            command1.description = AppUtils.getStringById(R.string.command_function_set_raw_back);
            entries.add(command1);
        }
        // Groups are appended in the order network, radio, external. For DUAL this puts the
        // network steps before the radio or serial steps.
        if (useNetwork) {
            getNetworkCommands(compose.config, false,white);
        }
        if (useRadio) {
            getRadioCommands(compose.radio, false);
        }
        if (useExternal) {
            getExtCommands(compose.serial, false);
        }
        // This tail runs only when white is false. L_Band enables L-band and adds its log. RTX
        // enables RTX. None disables L-band when the GNSS is ready and RTX when RTK is fixed, each
        // checked independently. The last branch covers UHF, Network, EXT, BLUE, DUAL and fallback
        // types: only while logging, it sets GPS.ARTK from compose.dirty and adds the L-band log
        // only when dirty is true.
        if (!white) {
            if (compose.linkType == LinkType.L_Band) {
                setLbandEnable(true);
                addLbandLog(true);
            }
            else if (compose.linkType == LinkType.RTX)
            {
                setRtxEnable(true);
            }
            else if (compose.linkType == LinkType.None){
                if(LinkController.getInstance().isGnssReady())
                {
                    setLbandEnable(false);
                }
                if(LinkController.getInstance().isRtkFixed())
                {
                    setRtxEnable(false);
                }
            }
            else if (LinkController.getInstance().isLogging()) {
                command9 = new Command();
                command9.command = StringFormatter.format("SET,GPS.ARTK,%s", compose.dirty ? "ENABLE" : "DISABLE");
                command9.expectedReply = StringFormatter.format("@GNSS,%s,OK", command9.command);
                command9.retryInterval = 3;
                command9.retriesLeft = 9;
                command9.description = AppUtils.getStringById(R.string.command_function_set_fxed_life);
                netModeString = StringFormatter.format("[%s]", compose.dirty ? "ENABLE" : "DISABLE");
                command9.description += netModeString;
                entries.add(command9);
                addLbandLog(compose.dirty);
            }
        }

        // GETALL is added only when this call started the list. When nested inside getByFull or
        // getByParams, those builders add their own closing GETALL.
        if (isRadio) {
            command9 = new Command();
            command9.command = StringFormatter.format("GETALL", new Object[0]);
            command9.expectedReply = StringFormatter.format("@GNSS,GET,BLUETOOTH.MODEL", new Object[0]);
            command9.retryInterval = 5;
            command9.retriesLeft = 9;
            command9.description = AppUtils.getStringById(R.string.command_function_set_getall_output);
            entries.add(command9);
        }

        return entries;
    }

    /**
     * Clears the list and builds the base station sequence: differential type, raw recording and
     * elevation mask; BASE mode; position; PDOP threshold from typeBase.heightMeters; delay start
     * from typeBase.interval; site ID; auto base from typeBase.enabled. It then adds the data link
     * via getByOptions, the GNSS switches, an optional L-band block, STARTBASE, an RTK status
     * query and GETALL.
     */
    @Override
    public ArrayList<Command> getByFull(BaseStationConfig typeBase, ModemSettings modemSetting, ReceiverSettings composeSetting, GnssSystemSettings gnss) {
        entries.clear();
        Command command1;
        // isBaseCommand true makes getRawDataCommands put the differential type first. With clear
        // false, those steps become the head of the freshly cleared list.
        getRawDataCommands(modemSetting, false, true);
        command1 = new Command();
        command1.command = "SET,DEVICE.SYS_MODE,BASE";
        command1.expectedReply = StringFormatter.format("@GNSS,%s,OK", command1.command);
        command1.retryInterval = 5;
        command1.retriesLeft = 9;
        command1.description = AppUtils.getStringById(R.string.command_function_set_base_mode);
        entries.add(command1);
        Command command2 = new Command();
        // AutoShowMode.Single sends SINGLE; any other repeatMode sends REPEAT with longitude,
        // latitude and altitude in that order, using 16, 16 and 4 decimals. For example, 114.0,
        // 22.5 and 10.25 give REPEAT,114.0000000000000000|22.5000000000000000|10.2500.
        if (typeBase.repeatMode == AutoShowMode.Single) {
            command2.command = "SET,GPS.BASE.POSITION,SINGLE";
            command2.expectedReply = StringFormatter.format("@GNSS,%s,OK", command2.command);
            command2.retryInterval = 3;
            command2.retriesLeft = 9;
            command2.description = AppUtils.getStringById(R.string.command_function_set_base_single_mode);
            entries.add(command2);
        } else {
            command2.command = StringFormatter.format("SET,GPS.BASE.POSITION,REPEAT,%.16f|%.16f|%.4f", typeBase.position.getDLongitude(), typeBase.position.getDLatitude(), typeBase.position.getDAltitude());
            command2.expectedReply = StringFormatter.format("@GNSS,%s,OK", command2.command);
            command2.retryInterval = 3;
            command2.retriesLeft = 9;
            command2.description = AppUtils.getStringById(R.string.command_function_set_base_repart_mode);
            String positionString = StringFormatter.format("[%.16f|%.16f|%.4f]", typeBase.position.getDLongitude(), typeBase.position.getDLatitude(), typeBase.position.getDAltitude());
            command2.description += positionString;
            entries.add(command2);
        }

        Command command7 = new Command();
        // The base PDOP threshold is taken from typeBase.heightMeters and written with two
        // decimals.
        command7.command = StringFormatter.format("SET,GPS.BASE.PDOP_THRESHOLD,%.2f", typeBase.heightMeters);
        command7.expectedReply = StringFormatter.format("@GNSS,%s,OK", command7.command);
        command7.retryInterval = 3;
        command7.retriesLeft = 9;
        command7.description = AppUtils.getStringById(R.string.command_function_set_pdop_limit);
        String pdopString = StringFormatter.format("[%.2f]", typeBase.heightMeters);
        command7.description += pdopString;
        entries.add(command7);

        Command command5 = new Command();
        command5.command = StringFormatter.format("SET,GPS.BASE.DELAY_START,%d", typeBase.interval);
        command5.expectedReply = StringFormatter.format("@GNSS,%s,OK", command5.command);
        command5.retryInterval = 3;
        command5.retriesLeft = 9;
        command5.description = AppUtils.getStringById(R.string.command_function_set_base_delay_start);
        String delayString = StringFormatter.format("[%d]", typeBase.interval);
        command5.description += delayString;
        entries.add(command5);
        Command command6 = new Command();
        command6.command = StringFormatter.format("SET,GPS.BASE.SITE_ID,%s", typeBase.stationId);
        command6.expectedReply = StringFormatter.format("@GNSS,%s,OK", command6.command);
        command6.retryInterval = 3;
        command6.retriesLeft = 9;
        command6.description = AppUtils.getStringById(R.string.command_function_set_base_id);

        String idString = StringFormatter.format("[%s]", typeBase.stationId);
        command6.description += idString;
        entries.add(command6);

        String flag = typeBase.enabled ? "YES" : "NO";
        Command command12 = new Command();
        command12.command = StringFormatter.format("SET,GPS.BASE.AUTO_BASE,%s", flag);
        command12.expectedReply = StringFormatter.format("@GNSS,%s,OK", command12.command);
        command12.retryInterval = 3;
        command12.retriesLeft = 9;
        command12.description = AppUtils.getStringById(R.string.command_function_set_base_auto_start);
        String baseString = StringFormatter.format("[%s]", flag);
        command12.description += baseString;
        entries.add(command12);


        // white is true here, so the network steps are built in discrete mode: PPP becomes
        // TCP_CLIENT, and there is no GGA upload or relay. A Bluetooth link gets the connect
        // commands, and the L-band, RTX and ARTK tail is skipped. isRadio false means no clearing
        // and no nested GETALL.
        getByOptions(composeSetting, false, true);
        getGnssCommands(gnss, false);
        // Only while the GNSS is ready, L-band is switched from composeSetting.online and the RTK
        // timeout is fixed at 30. addLbandLog runs before command14 is added, so when online is
        // true the log request sits between the L-band switch and the timeout step.
        if (LinkController.getInstance().isGnssReady()) {
            flag = composeSetting.online ? "YES" : "NO";
            Command command13 = new Command();
            command13.command = StringFormatter.format("SET,LBAND.ENABLE,%s", flag);
            command13.expectedReply = StringFormatter.format("@GNSS,%s,OK", command13.command);
            command13.retryInterval = 3;
            command13.retriesLeft = 9;
            command13.description = AppUtils.getStringById(R.string.command_function_set_used_lband);
            String lbandString = StringFormatter.format("[%s]", flag);
            command13.description += lbandString;
            entries.add(command13);
            Command command14 = new Command();
            command14.command = "SET,GPS.RTKTIMEOUT,30";
            command14.expectedReply = StringFormatter.format("@GNSS,%s,OK", command14.command);
            command14.retryInterval = 3;
            command14.retriesLeft = 9;
            command14.description = AppUtils.getStringById(R.string.command_function_set_fxed_life);
            String lifeString = StringFormatter.format("[%s]", "NO");
            command14.description += lifeString;
            addLbandLog(composeSetting.online);
            entries.add(command14);
        }
        command12 = new Command();
        // STARTBASE comes after every base, link and GNSS setting, so moving a setting below it
        // changes the order in which the receiver gets it.
        command12.command = StringFormatter.format("SET,DEVICE.STARTBASE", new Object[0]);
        command12.expectedReply = StringFormatter.format("@GNSS,%s,OK", command12.command);
        command12.retryInterval = 3;
        command12.retriesLeft = 9;
        command12.description = AppUtils.getStringById(R.string.command_function_set_base_start);
        entries.add(command12);
        command12 = new Command();
        // The RTK status query expects the plain reply "NAK" instead of the usual OK echo.
        command12.command = StringFormatter.format("GET,DEVICE.RTK.STATUS", new Object[0]);
        command12.expectedReply = "NAK";
        command12.retryInterval = 3;
        command12.retriesLeft = 9;
        command12.description = AppUtils.getStringById(R.string.command_function_get_rtk_state);
        entries.add(command12);
        Command command3 = new Command();
        command3.command = StringFormatter.format("GETALL", new Object[0]);
        command3.expectedReply = StringFormatter.format("@GNSS,GET,BLUETOOTH.MODEL", new Object[0]);
        command3.retryInterval = 5;
        command3.retriesLeft = 9;
        command3.description = AppUtils.getStringById(R.string.command_function_set_getall_output);
        entries.add(command3);
        return entries;
    }
    /**
     * Clears the list and builds the rover sequence. When modemSetting.enabled is true, fixed
     * recording parameters go first: cutoff angle 0, PDOP 3.50, point name from modemSetting.pin,
     * and a 1Hz interval. Then come ROVER mode, the raw data steps without a differential type,
     * and getByOptions with white false. Full network settings, including GGA upload and the
     * L-band, RTX and ARTK tail, can therefore appear. The GNSS switches and GETALL follow.
     */
    @Override
    public ArrayList<Command> getByParams(ModemSettings modemSetting, ReceiverSettings settings, GnssSystemSettings gnss) {
        entries.clear();
        if (modemSetting.enabled) {
            Command command6 = new Command();
            command6.command =StringFormatter.format("SET,DEVICE.RECORD.CUTANGLE,%d", 0);
            command6.expectedReply = StringFormatter.format("@GNSS,%s,OK", command6.command);
            command6.retryInterval = 3;
            command6.retriesLeft = 9;
            command6.description = AppUtils.getStringById(R.string.command_function_set_cut_off_angle);
            String angle = StringFormatter.format("[%d]", 0);
            command6.description += angle;
            entries.add(command6);

            Command command7 = new Command();
            command7.command = StringFormatter.format("SET,DEVICE.RECORD.PDOP_THRESHOLD,%.2f", 3.5D);
            command7.expectedReply = StringFormatter.format("@GNSS,%s,OK", command7.command);
            command7.retryInterval = 3;
            command7.retriesLeft = 9;
            command7.description = AppUtils.getStringById(R.string.command_function_set_pdop_limit);
            String pdop = StringFormatter.format("[%.2f]", 3.5D);
            command7.description += pdop;
            entries.add(command7);

            Command command8 = new Command();
            command8.command = StringFormatter.format("SET,DEVICE.RECORD.POINTNAME,%s", modemSetting.pin);
            command8.expectedReply = StringFormatter.format("@GNSS,%s,OK", command8.command);
            command8.retryInterval = 3;
            command8.retriesLeft = 9;
            command8.description = AppUtils.getStringById(R.string.command_function_set_point_name);
            String pin = StringFormatter.format("[%s]", modemSetting.pin);
            command8.description += pin;
            entries.add(command8);

            command6 = new Command();
            command6.command =StringFormatter.format("SET,DEVICE.RECORD.INTERVAL,%s", "1Hz");
            command6.expectedReply = StringFormatter.format("@GNSS,%s,OK", command6.command);
            command6.retryInterval = 3;
            command6.retriesLeft = 9;
            command6.description = AppUtils.getStringById(R.string.command_function_set_record_interval);
            String hz = StringFormatter.format("[%s]", "1Hz");
            command6.description += hz;
            entries.add(command6);
        }
        Command command1 = new Command();
        command1.command = "SET,DEVICE.SYS_MODE,ROVER";
        command1.expectedReply = StringFormatter.format("@GNSS,%s,OK", command1.command);
        command1.retryInterval = 5;
        command1.retriesLeft = 9;
        command1.description = AppUtils.getStringById(R.string.command_function_set_rover_mode);
        entries.add(command1);
        getRawDataCommands(modemSetting, false, false);
        getByOptions(settings, false, false);
        getGnssCommands(gnss, false);
        Command command4 = new Command();
        command4.command = StringFormatter.format("GETALL", new Object[0]);
        command4.expectedReply = StringFormatter.format("@GNSS,GET,BLUETOOTH.MODEL", new Object[0]);
        command4.retryInterval = 5;
        command4.retriesLeft = 9;
        command4.description = AppUtils.getStringById(R.string.command_function_set_getall_output);
        entries.add(command4);
        return entries;
    }

    /**
     * isLbaKinda true clears first. isBaseCommand true adds the differential type before the other
     * steps. RECORD_RAW always follows, from lora.enabled, then ELE_MASK as an integer from
     * lora.interval. Both getByFull and getByParams call this with isLbaKinda false.
     */
    public ArrayList<Command> getRawDataCommands(ModemSettings lora, boolean isLbaKinda, boolean isBaseCommand) {
        String type;
        if (isLbaKinda) {
            entries.clear();
        }

        if (isBaseCommand) {
            // RTCM3 is the default, so RTCM3, any format not listed and a null format all send
            // RTCM3. Most words match the enum name, except RTCM_RTK to RTCM2, RTCM_RTD to DGPS
            // and CMRPlus to CMRPLUS.
            type = "RTCM3";
            if (lora.format != DifferentialFormat.RTCM3) {
                if (lora.format == DifferentialFormat.CMR) {
                    type = "CMR";
                } else if (lora.format == DifferentialFormat.RTCA) {
                    type = "RTCA";
                } else if (lora.format == DifferentialFormat.RTCM_RTK) {
                    type = "RTCM2";
                } else if (lora.format == DifferentialFormat.RTCM_RTD) {
                    type = "DGPS";
                } else if (lora.format == DifferentialFormat.NOVATELX) {
                    type = "NOVATELX";
                } else if (lora.format == DifferentialFormat.RTCM32) {
                    type = "RTCM32";
                } else if (lora.format == DifferentialFormat.sCMRx) {
                    type = "sCMRx";
                } else if (lora.format == DifferentialFormat.ROX) {
                    type = "ROX";
                } else if (lora.format == DifferentialFormat.CMRPlus) {
                    type = "CMRPLUS";
                }
            }

            Command command3 = new Command();
            command3.command = StringFormatter.format("SET,GPS.BASE.DIFF_TYPE,%s", type);
            command3.expectedReply = StringFormatter.format("@GNSS,%s,OK", command3.command);
            command3.retryInterval = 3;
            command3.retriesLeft = 9;
            command3.description = AppUtils.getStringById(R.string.command_function_set_diff_mode);
            String str2 = StringFormatter.format("[%s]", type);
            command3.description += str2;
            entries.add(command3);
        }

        type = lora.enabled ? "YES" : "NO";
        Command command1 = new Command();
        command1.command = StringFormatter.format("SET,DEVICE.RTK.RECORD_RAW,%s", type);
        command1.expectedReply = StringFormatter.format("@GNSS,%s,OK", command1.command);
        command1.retryInterval = 3;
        command1.retriesLeft = 9;
        command1.description = AppUtils.getStringById(R.string.command_function_set_record_raw);
        String str = StringFormatter.format("[%s]", type);
        command1.description += str;
        entries.add(command1);

        Command command2 = new Command();
        command2.command =  StringFormatter.format("SET,GPS.ELE_MASK,%d", lora.interval);
        command2.expectedReply = StringFormatter.format("@GNSS,%s,OK", command2.command);
        command2.retryInterval = 3;
        command2.retriesLeft = 9;
        // The elevation mask step uses the same cutoff-angle description as RECORD.CUTANGLE in
        // getByRecord and getByParams.
        command2.description = AppUtils.getStringById(R.string.command_function_set_cut_off_angle);
        command2.description += StringFormatter.format("[%d]", lora.interval);
        entries.add(command2);
        return entries;
    }
    /**
     * Appends GETALL without clearing, so it can end any list already built. Like getWifiCommands
     * and getByEnabledName, it expects a reply naming DEVICE.CUR_DATALINK; the setup sequences use
     * BLUETOOTH.MODEL instead.
     */
    @Override
    public ArrayList<Command> getAll() {
        Command command = new Command();
        command.command = StringFormatter.format("GETALL", new Object[0]);
        command.expectedReply = StringFormatter.format("@GNSS,GET,DEVICE.CUR_DATALINK", new Object[0]);
        command.retryInterval = 5;
        command.retriesLeft = 9;
        command.description = AppUtils.getStringById(R.string.command_function_set_getall_output);
        entries.add(command);
        return entries;
    }

    /**
     * Sends the sensor parameter between a disable and an enable step, so the new parameter string
     * is written while the sensor is off. The first two steps get retryInterval 10 and retriesLeft
     * 30; the enable step gets 5 and 15. parameter is inserted unchanged. clear false appends
     * these three steps.
     */
    @Override
    public ArrayList<Command> getByNameFlag(String parameter, boolean clear) {
        if (clear) {
            entries.clear();
        }
        Command command = new Command();
        command.command = "SET,SENSOR.DISABLE";
        command.expectedReply = StringFormatter.format("@GNSS,%s,OK", command.command);
        command.retryInterval = 10;
        command.retriesLeft = 30;
        command.description = AppUtils.getStringById(R.string.prompt_function_sensor_disable);
        entries.add(command);
        Command command1 = new Command();
        command1.command = StringFormatter.format("SET,SENSOR.PARAMETER,%s", parameter);
        command1.expectedReply = StringFormatter.format("@GNSS,%s,OK", command1.command);
        command1.retryInterval = 10;
        command1.retriesLeft = 30;
        command1.description = AppUtils.getStringById(R.string.prompt_function_sensor_setting);
        entries.add(command1);
        Command command2 = new Command();
        command2.command = "SET,SENSOR.ENABLE";
        command2.expectedReply = StringFormatter.format("@GNSS,%s,OK", command2.command);
        command2.retryInterval = 5;
        command2.retriesLeft = 15;
        command2.description = AppUtils.getStringById(R.string.prompt_function_sensor_enable);
        entries.add(command2);
        return entries;
    }

    /**
     * Clears the list and sends one DEVICE.REGI step carrying the given value. The description is
     * the register title alone, so the value is not shown in progress text.
     */
    @Override
    public ArrayList<Command> getByName(String password) {
        entries.clear();
        Command command = new Command();
        command.command = StringFormatter.format("SET,DEVICE.REGI,%s", password);
        command.expectedReply = StringFormatter.format("@GNSS,%s,OK", command.command);
        command.retryInterval = 3;
        command.retriesLeft = 9;
        command.description = AppUtils.getStringById(R.string.title_instrument_register);
        entries.add(command);
        return entries;
    }

    /**
     * active true clears first; either way one GETALL is appended, expecting a reply naming
     * BLUETOOTH.MODEL.
     */
    @Override
    public ArrayList<Command> getByEnabled(boolean active) {
        if (active) {
            entries.clear();
        }
        Command command = new Command();
        command.command = StringFormatter.format("GETALL", new Object[0]);
        command.expectedReply = StringFormatter.format("@GNSS,GET,BLUETOOTH.MODEL", new Object[0]);
        command.retryInterval = 5;
        command.retriesLeft = 9;
        command.description = AppUtils.getStringById(R.string.command_function_set_getall_output);
        entries.add(command);
        return entries;
    }

    /**
     * The WiFi scan list query uses awaitingEcho false and retryInterval 30 with retriesLeft 90.
     * It expects a bare GET reply without OK. GETALL then follows, expecting DEVICE.CUR_DATALINK.
     */
    @Override
    public ArrayList<Command> getByEnabledName(boolean active, String name) {
        if (active) {
            entries.clear();
        }

        Command command2 = new Command();
        command2.command = "GET,DEVICE.WIFI.SCANLIST";
        command2.expectedReply = "@GNSS,GET,DEVICE.WIFI.SCANLIST";
        command2.awaitingEcho = false;
        command2.retryInterval = 30;
        command2.retriesLeft = 90;
        command2.description = AppUtils.getStringById(R.string.command_function_get_wifi_scanlist);
        entries.add(command2);
        Command command3 = new Command();
        command3.command = StringFormatter.format("GETALL", new Object[0]);
        command3.expectedReply = StringFormatter.format("@GNSS,GET,DEVICE.CUR_DATALINK", new Object[0]);
        command3.retryInterval = 5;
        command3.retriesLeft = 9;
        command3.description = AppUtils.getStringById(R.string.command_function_set_getall_output);
        entries.add(command3);
        return entries;
    }

    /**
     * Appends one DEVICE.TCPLINK.VERIFYPASSWD step carrying the given password. Its description
     * uses the WiFi password resource and shows no value.
     */
    @Override
    public ArrayList<Command> getByActiveName(boolean active, String password) {
        if (active) {
            entries.clear();
        }

        Command command5 = new Command();
        command5.command = StringFormatter.format("SET,DEVICE.TCPLINK.VERIFYPASSWD,%s", password);
        command5.expectedReply = StringFormatter.format("@GNSS,%s,OK", command5.command);
        command5.retryInterval = 3;
        command5.retriesLeft = 9;
        command5.description = AppUtils.getStringById(R.string.command_function_set_wifi_password);
        entries.add(command5);
        return entries;
    }

    /**
     * Adds the BLUE data-link selection only when active is true, after clearing. With false, the
     * list is returned exactly as it was.
     */
    @Override
    public ArrayList<Command> getByActive(boolean active) {
        if (active) {
            entries.clear();

            Command command5 = new Command();
            command5.command = "SET,DEVICE.CUR_DATALINK,BLUE";
            command5.expectedReply = StringFormatter.format("@GNSS,%s,OK", command5.command);
            command5.retryInterval = 3;
            command5.retriesLeft = 9;
            command5.description = AppUtils.getStringById(R.string.command_function_set_cur_dataLink_blue);
            entries.add(command5);
        }
        return entries;
    }

    /**
     * Reads frequencies[0] to frequencies[7] directly, so the array needs at least eight entries;
     * a shorter one throws ArrayIndexOutOfBoundsException, and extra entries are ignored. Unlike
     * getRadioCommands, the table is sent without the offline and maxRetries check. The mode step
     * follows with the same label table, then GETALL.
     */
    @Override
    public ArrayList<Command> getByFlag(RadioProfile activeProfile, boolean active) {
        if (active)
            entries.clear();

        Command command1 = new Command();
        command1.command = StringFormatter.format("SET,RADIO.FREQUENCY,%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f", activeProfile.frequencies[0], activeProfile.frequencies[1], activeProfile.frequencies[2], activeProfile.frequencies[3], activeProfile.frequencies[4], activeProfile.frequencies[5], activeProfile.frequencies[6], activeProfile.frequencies[7]);
        command1.expectedReply = StringFormatter.format("@GNSS,%s,OK", command1.command);
        command1.retryInterval = 3;
        command1.retriesLeft = 9;
        command1.description = AppUtils.getStringById(R.string.command_function_set_radio_frequency);
        String frequencyList = StringFormatter.format("[%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f]", activeProfile.frequencies[0], activeProfile.frequencies[1], activeProfile.frequencies[2], activeProfile.frequencies[3], activeProfile.frequencies[4], activeProfile.frequencies[5], activeProfile.frequencies[6], activeProfile.frequencies[7]);
        command1.description = command1.description + frequencyList;
        entries.add(command1);
        Command command2 = new Command();
        command2.command = StringFormatter.format("SET,RADIO.MODE,%d", activeProfile.channel);
        command2.expectedReply = StringFormatter.format("@GNSS,%s,OK", command2.command);
        command2.retryInterval = 3;
        command2.retriesLeft = 9;
        command2.description = AppUtils.getStringById(R.string.command_function_set_radio_mode);
        String str2 = "";
        switch (activeProfile.channel) {
            case 0: str2 = "<SATEL>"; break;
            case 1: str2 = "<PCC-4FSK>"; break;
            case 2: str2 = "<PCC-GMSK>"; break;
            case 3: str2 = "<TrimTalk 450S(T)>"; break;
            case 4: str2 = "<SOUTH>"; break;
            case 5: str2 = "<TrimTalk 450S(P)>"; break;
            case 6: str2 = "<HiTarget 9600>"; break;
            case 7: str2 = "<HiTarget 19200>"; break;
            case 8: str2 = "<TrimMask II>"; break;
            case 9: str2 = "<TrimMask III>"; break;
            case 10: str2 = "<South 19200>"; break;
            case 11: str2 = "<TrimTalk1>"; break;
            case 12: str2 = "<PC5>"; break;
            case 13: str2 = "<GEOTALK>"; break;
            case 14: str2 = "<GEOMARK>"; break;
            case 21: str2 = "<SATEL-8FSK>"; break;
            case 22: str2 = "<SATEL-16FSK>"; break;
            default: str2 = "<Unknow>"; break;
        }
        command2.description += str2;
        entries.add(command2);
        Command command3 = new Command();
        command3.command = StringFormatter.format("GETALL", new Object[0]);
        command3.expectedReply = StringFormatter.format("@GNSS,GET,BLUETOOTH.MODEL", new Object[0]);
        command3.retryInterval = 5;
        command3.retriesLeft = 9;
        command3.description = AppUtils.getStringById(R.string.command_function_set_getall_output);
        entries.add(command3);
        return entries;
    }

    /**
     * clear true empties the list first. The sequence sets the output log list, issues LOGALL with
     * awaitingEcho false, then schedules GESNR and GEREF every 5 seconds; the %dS pattern with 5
     * yields 5S. The list and LOGALL get retryInterval 5 and retriesLeft 15, the two timed logs 3
     * and 9.
     */
    @Override
    public ArrayList<Command> getByTwoFlags(boolean clear, boolean ignored) {
        if (clear) {
            this.entries.clear();
        }
        Command command = new Command();
        command.command = StringFormatter.format("SET,DEVICE.LOGLIST,GGA:1000|GSA:1000|GSV:5000|ZDA:1000|GST:1000|GLL:0|RMC:0|VTG:1000|GEDOP:0|GEREF:5000|GESNR:5000|GEVCV:1000", new Object[0]);
        command.expectedReply = StringFormatter.format("@GNSS,%s,OK", command.command);
        command.retryInterval = 5;
        command.retriesLeft = 15;
        command.description = AppUtils.getStringById(R.string.command_function_set_data_output_list);
        this.entries.add(command);

        Command command3 = new Command();
        command3.command = StringFormatter.format("LOGALL", new Object[0]);
        command3.expectedReply = StringFormatter.format("@GNSS,%s,OK", command3.command);
        command3.retryInterval = 5;
        command3.retriesLeft = 15;
        command3.awaitingEcho = false;
        command3.description = AppUtils.getStringById(R.string.command_function_set_data_output);
        this.entries.add(command3);

        Command command4 = new Command();
        command4.command = StringFormatter.format("LOG,GESNR,ONTIME,%dS", 5);
        command4.expectedReply = StringFormatter.format("@GNSS,%s,OK", command4.command);
        command4.retryInterval = 3;
        command4.retriesLeft = 9;
        command4.description = AppUtils.getStringById(R.string.command_function_set_snr_output);
        this.entries.add(command4);

        Command command5 = new Command();
        command5.command = StringFormatter.format("LOG,GEREF,ONTIME,%dS", 5);
        command5.expectedReply = StringFormatter.format("@GNSS,%s,OK", command5.command);
        command5.retryInterval = 3;
        command5.retriesLeft = 9;
        command5.description = AppUtils.getStringById(R.string.command_function_set_base_output);
        this.entries.add(command5);
        return this.entries;
    }
}
