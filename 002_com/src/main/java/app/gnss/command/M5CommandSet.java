/*
 * Builds command lists for the M5 receiver by filling the inherited entries list and returning
 * that same list object. Each Command carries the text to send, the reply expected back, a retry
 * interval, a retry count and a description from string resources. For most SET entries the
 * expected reply is @GNSS, then the command, then OK. Whether a method clears entries first
 * depends on its flags, so a caller can chain calls to build one list. Most methods end by
 * appending a GETALL entry.
 */
package app.gnss.command;

import app.model.ReceiverConfig;
import com.pellatec.base.AppUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

public class M5CommandSet extends GnssCommandBuilder {
    /**
     * clearAll empties entries first. verifyPwd adds the TCP-link password check before LOGALL.
     * For example, getByTwoFlags(true, true) leaves exactly two entries, while
     * getByTwoFlags(false, false) appends one LOGALL to whatever entries already holds.
     */
    @Override
    public ArrayList<Command> getByTwoFlags(boolean clearAll, boolean verifyPwd) {
        if (clearAll) {
            entries.clear();
        }

        Command command;

        // The password value comes from a literal passed to the format call. The expected reply
        // repeats the whole command between @GNSS and OK.
        if (verifyPwd) {
            String format = "SET,DEVICE.TCPLINK.VERIFYPASSWD,%s";
            command = new Command();
            command.command = StringFormatter.format(format, "geo2800");
            command.expectedReply = StringFormatter.format("@GNSS,%s,%s",
                    command.command, "OK");
            // Unless another value is set, each entry here retries every 3 with 9 retries left.
            command.retryInterval = 3;
            command.retriesLeft = 9;
            command.description = AppUtils.getStringById(R.string.command_function_set_wifi_password);
            entries.add(command);
        }

        command = new Command();
        // LOGALL is appended whatever the flags are.
        command.command = StringFormatter.format("LOGALL");
        command.expectedReply = StringFormatter.format("@GNSS,%s,%s",
                command.command, "OK");
        command.retryInterval = 3;
        command.retriesLeft = 9;
        command.description = AppUtils.getStringById(R.string.command_function_set_data_output);
        entries.add(command);

        return entries;
    }

    @Override
    public CommandType getCommandType() {
        return CommandType.TYPE_COMMAND_GEO_M5;
    }

    /**
     * With false, entries is returned untouched. With true, it is cleared and refilled with the
     * Bluetooth data-link switch followed by GETALL.
     */
    @Override
    public ArrayList<Command> getByActive(boolean isActiveName) {
        Command command;

        if (isActiveName) {
            entries.clear();

            command = new Command();
            command.command = "SET,DEVICE.CUR_DATALINK,BLUE";
            // This reply is written out in full here, but it has the same @GNSS, command, OK shape
            // as the formatted replies.
            command.expectedReply = "@GNSS,SET,DEVICE.CUR_DATALINK,BLUE,OK";
            command.retryInterval = 3;
            command.retriesLeft = 9;
            command.description = AppUtils.getStringById(R.string.command_function_set_cur_dataLink_blue);
            entries.add(command);

            // Command GETALL
            command = new Command();
            command.command = StringFormatter.format("GETALL");
            // Unlike the SET entries, GETALL does not expect its own text followed by OK. It
            // expects a fixed GET,DEVICE.CUR_DATALINK reply.
            command.expectedReply = StringFormatter.format("@GNSS,GET,DEVICE.CUR_DATALINK");
            command.retryInterval = 3;
            command.retriesLeft = 9;
            command.description = AppUtils.getStringById(R.string.command_function_set_getall_output);
            entries.add(command);
        }

        return entries;
    }

    /**
     * config, its ntripConfig, server and credentials must be non-null. The data-link entries
     * from getGnssCommands land between the NETWORK switch and the NTRIP settings.
     */
    @Override
    public ArrayList<Command> getNetworkCommands(ReceiverConfig config, boolean clearAll, boolean clearOther) {
        // With clearAll false, nothing is cleared and the NETWORK switch is skipped, so the NTRIP
        // entries are appended to the existing list. Every field of config that is read here must
        // be non-null.
        Command command;

        String mountPoint;
        String password;

        if (clearAll) {
            entries.clear();

            command = new Command();
            command.command = "SET,DEVICE.CUR_DATALINK,NETWORK";
            command.expectedReply = StringFormatter.format("@GNSS,%s,%s",
                    command.command, "OK");
            command.retryInterval = 3;
            command.retriesLeft = 9;
            command.description = AppUtils.getStringById(R.string.command_function_set_cur_dataLink_network);
            entries.add(command);
        }

        // The return value of this call is not kept, so only what it adds to entries matters here.
        getApnCommands(config.dataLink, false);

        command = new Command();
        // The host is inserted as given, and the description repeats it in brackets after the
        // resource text.
        command.command = StringFormatter.format("SET,NETWORK.ADDR,%s", config.ntripConfig.server.host);
        command.expectedReply = StringFormatter.format("@GNSS,%s,%s",
                command.command, "OK");
        command.retryInterval = 3;
        command.retriesLeft = 9;
        command.description = AppUtils.getStringById(R.string.command_function_set_cors_address);
        command.description += StringFormatter.format("[%s]", config.ntripConfig.server.host);

        entries.add(command);

        command = new Command();
        // For example, port 2101 gives SET,NETWORK.PORT,2101, an expected reply of
        // @GNSS,SET,NETWORK.PORT,2101,OK, and a description ending in [2101].
        command.command = StringFormatter.format("SET,NETWORK.PORT,%d", config.ntripConfig.server.port);
        command.expectedReply = StringFormatter.format("@GNSS,%s,%s",
                command.command, "OK");
        command.retryInterval = 3;
        command.retriesLeft = 9;
        command.description = AppUtils.getStringById(R.string.command_function_set_cors_port);
        command.description += StringFormatter.format("[%d]", config.ntripConfig.server.port);

        entries.add(command);

        mountPoint = config.ntripConfig.mountPoint;

        command = new Command();
        command.command = StringFormatter.format("SET,NETWORK.MOUNTPOINT,%s", mountPoint);
        command.expectedReply = StringFormatter.format("@GNSS,%s,%s",
                command.command, "OK");
        command.retryInterval = 3;
        command.retriesLeft = 9;
        command.description = AppUtils.getStringById(R.string.command_function_set_cors_mountpoint);
        command.description += StringFormatter.format("[%s]", config.ntripConfig.mountPoint);

        entries.add(command);

        command = new Command();
        // User and password are joined with a vertical bar. For example, u1 and p1 give
        // SET,NETWORK.MOUNTPOINTUSERPASS,u1|p1. The description shows only the user.
        password = StringFormatter.format("%s|%s",
                config.ntripConfig.credentials.user, config.ntripConfig.credentials.password);
        command.command = StringFormatter.format("SET,NETWORK.MOUNTPOINTUSERPASS,%s", password);
        command.expectedReply = StringFormatter.format("@GNSS,%s,%s",
                command.command, "OK");
        command.retryInterval = 3;
        command.retriesLeft = 9;
        command.description = AppUtils.getStringById(R.string.command_function_set_cors_user);
        command.description += StringFormatter.format("[%s]", config.ntripConfig.credentials.user);

        entries.add(command);

        command = new Command();
        // config.timeout is sent as the GGA upload value, so it must be a type that %d accepts.
        command.command = StringFormatter.format("SET,NETWORK.UPLOADGGA,%d",
                config.timeout);
        command.expectedReply = StringFormatter.format("@GNSS,%s,%s",
                command.command, "OK");
        command.retryInterval = 3;
        command.retriesLeft = 9;
        command.description = AppUtils.getStringById(R.string.command_function_set_upload_gga_interval);
        command.description += StringFormatter.format("[%d]", config.timeout);

        entries.add(command);

        // Command GETALL
        command = new Command();
        // GETALL is appended last, after the NTRIP settings.
        command.command = StringFormatter.format("GETALL");
        command.expectedReply = StringFormatter.format("@GNSS,GET,DEVICE.CUR_DATALINK");
        command.retryInterval = 3;
        command.retriesLeft = 9;
        command.description = AppUtils.getStringById(R.string.command_function_set_getall_output);
        entries.add(command);

        return entries;
    }

    /**
     * The enabled flag does not affect the result, and entries is never cleared here. Each call
     * therefore appends one more GETALL behind whatever the list already holds.
     */
    @Override
    public ArrayList<Command> getByEnabled(boolean enabled) {
        Command command;

        // Command GETALL
        command = new Command();
        command.command = StringFormatter.format("GETALL");
        command.expectedReply = StringFormatter.format("@GNSS,GET,DEVICE.CUR_DATALINK");
        command.retryInterval = 3;
        command.retriesLeft = 9;
        command.description = AppUtils.getStringById(R.string.command_function_set_getall_output);
        entries.add(command);

        return entries;
    }

    /**
     * connectType must be non-null, because equalsIgnoreCase is called on it, and it is sent in
     * the case given. For example, "client" with clear true yields four entries: SSID, password,
     * mode and GETALL. "MASTER" yields two: mode and GETALL.
     */
    @Override
    public ArrayList<Command> getWifiCommands(boolean clear, String ssidName, String ssidPwd, String connectType) {
        Command command;

        if (clear) {
            entries.clear();
        }

        // Only client mode needs the network name and password of the access point to join.
        if (connectType.equalsIgnoreCase("CLIENT")) {
            command = new Command();
            command.command = StringFormatter.format("SET,DEVICE.WIFI.SSID,%s", ssidName);
            command.expectedReply = StringFormatter.format("@GNSS,%s,OK",
                    command.command);
            command.retryInterval = 3;
            command.retriesLeft = 9;
            command.description = AppUtils.getStringById(R.string.command_function_set_wifi_name);
            command.description += StringFormatter.format("[%s]", ssidName);

            entries.add(command);

            String password = ssidPwd;

            command = new Command();
            command.command = StringFormatter.format("SET,DEVICE.WIFI.PASS,%s", password);
            command.expectedReply = StringFormatter.format("@GNSS,%s,OK",
                    command.command);
            command.retryInterval = 3;
            command.retriesLeft = 9;
            command.description = AppUtils.getStringById(R.string.command_function_set_wifi_host_password);
            // the password itself is masked in the description
            command.description += StringFormatter.format("[%s]", "****");

            entries.add(command);
        }

        command = new Command();
        command.command = StringFormatter.format("SET,DEVICE.WIFI.MODE,%s", connectType);
        command.expectedReply = StringFormatter.format("@GNSS,%s,OK",
                command.command);
        // Unlike the other SET entries, the mode switch gets 90 retries and does not wait for an
        // echo.
        command.awaitingEcho = false;
        command.retryInterval = 3;
        command.retriesLeft = 90;
        command.description = AppUtils.getStringById(R.string.command_function_set_wifi_mode);
        command.description += StringFormatter.format("[%s]", connectType);
        entries.add(command);

        // Command GETALL
        command = new Command();
        command.command = StringFormatter.format("GETALL");
        command.expectedReply = StringFormatter.format("@GNSS,GET,DEVICE.CUR_DATALINK");
        command.retryInterval = 3;
        command.retriesLeft = 9;
        command.description = AppUtils.getStringById(R.string.command_function_set_getall_output);
        entries.add(command);

        return entries;
    }

    /**
     * mode must be non-null. When mode is not CLIENT, in any case, the receiver is switched to
     * CLIENT before the scan and back to MASTER after it, which gives four entries in all. When
     * mode is CLIENT, only the scan and GETALL are added.
     */
    @Override
    public ArrayList<Command> getByEnabledName(boolean isClear, String mode) {
        Command command;

        if (isClear) {
            entries.clear();
        }

        if (!mode.equalsIgnoreCase("CLIENT")) {
            command = new Command();
            command.command = StringFormatter.format("SET,DEVICE.WIFI.MODE,%s", "CLIENT");
            command.expectedReply = StringFormatter.format("@GNSS,%s,OK",
                    command.command);
            command.awaitingEcho = false;
            command.retryInterval = 3;
            command.retriesLeft = 90;
            command.description = AppUtils.getStringById(R.string.command_function_set_wifi_mode);
            command.description += StringFormatter.format("[%s]", "CLIENT");
            entries.add(command);
        }

        command = new Command();
        String cmd = "GET,DEVICE.WIFI.SCANLIST";
        command.command = cmd;
        // The scan expects the echoed GET line without an OK suffix.
        command.expectedReply = StringFormatter.format("@GNSS,%s", cmd);
        command.awaitingEcho = false;
        // The scan waits 30 between retries, ten times the interval of the other entries.
        command.retryInterval = 30;
        command.retriesLeft = 90;
        command.description = AppUtils.getStringById(R.string.command_function_get_wifi_scanlist);
        entries.add(command);

        if (!mode.equalsIgnoreCase("CLIENT")) {
            command = new Command();
            // This switch back to MASTER keeps 90 retries but does not set awaitingEcho, unlike
            // the switch to CLIENT above.
            command.command = StringFormatter.format("SET,DEVICE.WIFI.MODE,%s", "MASTER");
            command.expectedReply = StringFormatter.format("@GNSS,%s,OK",
                    command.command);
            command.retryInterval = 3;
            command.retriesLeft = 90;
            command.description = AppUtils.getStringById(R.string.command_function_set_wifi_mode);
            command.description += StringFormatter.format("[%s]", "MASTER");
            entries.add(command);
        }

        // Command GETALL
        command = new Command();
        // Every list built here ends with GETALL.
        command.command = StringFormatter.format("GETALL");
        command.expectedReply = StringFormatter.format("@GNSS,GET,DEVICE.CUR_DATALINK");
        command.retryInterval = 3;
        command.retriesLeft = 9;
        command.description = AppUtils.getStringById(R.string.command_function_set_getall_output);
        entries.add(command);

        return entries;
    }

}
