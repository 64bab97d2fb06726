/*
 * Builds ordered queues of "#sic" text commands for a GNSS receiver. Each Command pairs the text
 * to send with the reply the receiver should echo, a retry interval, a retry count and a localized
 * description. Every builder appends to the inherited entries list and returns that same list, so
 * results from several calls pile up in one queue; each builder's clearFirst flag (or an
 * unconditional clear) decides whether earlier entries are dropped. The top-level builders
 * getByFull, getByParams and getByRecord reset the list, then call the smaller builders
 * (getByOptions, setUhfRadio, setNetworkDatalink, setSatelliteEnable, getRadioStatus, getAll) in
 * the order the commands must go out. Expected replies are mostly the command with the leading '#'
 * removed, uppercased, with ",OK" appended.
 */
package app.gnss.command;

import app.model.AutoShowMode;
import app.model.BaseStationConfig;
import app.model.ConnectionType;
import app.model.GnssSystemSettings;
import app.model.LinkType;
import app.model.ModemSettings;
import app.model.NtripConfig;
import app.model.RadioProfile;
import app.model.RadioSettings;
import app.model.ReceiverConfig;
import app.model.ReceiverSettings;
import app.model.SerialSettings;
import app.model.WorkMode;

import com.pellatec.base.AppUtils;
import com.pellatec.ufopad.R;

import java.util.ArrayList;
import java.util.Locale;

public class SouthSicCommands extends CommandHandler {

    /**
     * Appends one entry that sets the receiver's SIC command version to 2.0 or 1.2.
     * setSatelliteEnable calls it with true before its constellation commands and with false after
     * them, so those commands go out under 2.0 and the last queued version switch is to 1.2.
     */
    private void setSouthVersion(boolean isNewVersion) {
        Command commandEntry = new Command();
        if (isNewVersion) {
            commandEntry.setCommand("#sic,,set,device.sic_version,sic_2.0\r\n");
            commandEntry.setExpectedReply("SIC,,SET,DEVICE.SIC_VERSION,SIC_2.0,OK");
        } else {
            commandEntry.setCommand("#sic,,set,device.sic_version,sic_1.2\r\n");
            commandEntry.setExpectedReply("SIC,,SET,DEVICE.SIC_VERSION,SIC_1.2,OK");
        }
        // Retry interval 3 with 9 retries is the setting nearly every command in this class uses;
        // only the network commands in setNetworkDatalink use longer values.
        commandEntry.setRetryInterval(3);
        commandEntry.setRetriesLeft(9);
        // The version text is appended straight after the localized label, e.g. label followed by
        // "2.0", with no separator.
        commandEntry.setDescription(AppUtils.getStringById(R.string.command_function_south_set_command_version) +
                (isNewVersion ? "2.0" : "1.2"));
        entries.add(commandEntry);
    }


    /**
     * Queues seven entries: one that stops raw-data logging, then log requests for GGA, GSA, ZDA,
     * GST, GSV and BPQ with their ontime values. Entries are appended after anything already in
     * the list unless clearFirst is true.
     */
    @Override
    public ArrayList<Command> getByTwoFlags(boolean clearFirst, boolean addToList) {
        if (clearFirst) {
            this.entries.clear();
        }

        // The unlog entry is queued ahead of the log requests, so raw-data output is stopped
        // before the periodic outputs are requested.
        Command commandEntry = new Command();
        commandEntry.setCommand("#sic,,unlog,rawdata");
        commandEntry.setExpectedReply("SIC,,UNLOG,RAWDATA,OK");
        commandEntry.setRetryInterval(3);
        commandEntry.setRetriesLeft(9);
        commandEntry.setDescription(AppUtils.getStringById(R.string.command_function_south_unlog_raw_data));
        entries.add(commandEntry);

        Command commandEntry2 = new Command();
        commandEntry2.setCommand("#sic,,log,gga,ontime,1");
        commandEntry2.setExpectedReply("SIC,,LOG,GGA,ONTIME,1,OK");
        commandEntry2.setRetryInterval(3);
        commandEntry2.setRetriesLeft(9);
        commandEntry2.setDescription(AppUtils.getStringById(R.string.command_function_set_data_output));
        entries.add(commandEntry2);

        Command commandEntry3 = new Command();
        commandEntry3.setCommand("#sic,,log,gsa,ontime,1");
        commandEntry3.setExpectedReply("SIC,,LOG,GSA,ONTIME,1,OK");
        commandEntry3.setRetryInterval(3);
        commandEntry3.setRetriesLeft(9);
        commandEntry3.setDescription(AppUtils.getStringById(R.string.command_function_set_data_output));
        entries.add(commandEntry3);
        Command commandEntry4 = new Command();
        commandEntry4.setCommand("#sic,,log,zda,ontime,1");
        commandEntry4.setExpectedReply("SIC,,LOG,ZDA,ONTIME,1,OK");
        commandEntry4.setRetryInterval(3);
        commandEntry4.setRetriesLeft(9);
        commandEntry4.setDescription(AppUtils.getStringById(R.string.command_function_set_data_output));
        entries.add(commandEntry4);

        Command commandEntry5 = new Command();
        commandEntry5.setCommand("#sic,,log,gst,ontime,1");
        commandEntry5.setExpectedReply("SIC,,LOG,GST,ONTIME,1,OK");
        commandEntry5.setRetryInterval(3);
        commandEntry5.setRetriesLeft(9);
        commandEntry5.setDescription(AppUtils.getStringById(R.string.command_function_set_data_output));
        entries.add(commandEntry5);

        Command commandEntry6 = new Command();
        // GSV uses ontime 5 and BPQ below uses ontime 10, unlike the value 1 used for GGA, GSA,
        // ZDA and GST. The same number appears in both the command and its expected reply, so
        // changing one without the other makes the reply check fail.
        commandEntry6.setCommand("#sic,,log,gsv,ontime,5");
        commandEntry6.setExpectedReply("SIC,,LOG,GSV,ONTIME,5,OK");
        commandEntry6.setRetryInterval(3);
        commandEntry6.setRetriesLeft(9);
        commandEntry6.setDescription(AppUtils.getStringById(R.string.command_function_set_data_output));
        entries.add(commandEntry6);

        Command commandEntry7 = new Command();
        commandEntry7.setCommand("#sic,,log,bpq,ontime,10");
        commandEntry7.setExpectedReply("SIC,,LOG,BPQ,ONTIME,10,OK");
        commandEntry7.setRetryInterval(3);
        commandEntry7.setRetriesLeft(9);
        commandEntry7.setDescription(AppUtils.getStringById(R.string.command_function_set_data_output));
        entries.add(commandEntry7);
        return entries;
    }

    @Override
    public CommandType getCommandType() {
        return CommandType.TYPE_COMMAND_SOUTH_SIC;
    }

    /**
     * Queues read-back queries for the radio's current channel, protocol and frequency, and for
     * the full network parameter set. Each expected reply stops at "OK,", so whatever the receiver
     * reports after that comma is not part of the fixed text.
     */
    public ArrayList<Command> getRadioStatus(boolean clearFirst) {
        if (clearFirst) {
            this.entries.clear();
        }
        Command commandEntry = new Command();
        commandEntry.setCommand("#sic,,get,radio.cur_channel");
        commandEntry.setExpectedReply("SIC,,GET,RADIO.CUR_CHANNEL,OK,");
        commandEntry.setRetryInterval(3);
        commandEntry.setRetriesLeft(9);
        commandEntry.setDescription(AppUtils.getStringById(R.string.command_function_get_uhf_channel));
        entries.add(commandEntry);

        Command commandEntry5 = new Command();
        commandEntry5.setCommand("#sic,,get,radio.protocol");
        commandEntry5.setExpectedReply("SIC,,GET,RADIO.PROTOCOL,OK,");
        commandEntry5.setRetryInterval(3);
        commandEntry5.setRetriesLeft(9);
        commandEntry5.setDescription(AppUtils.getStringById(R.string.command_function_get_uhf_protocol));
        entries.add(commandEntry5);

        Command commandEntry6 = new Command();
        commandEntry6.setCommand("#sic,,get,radio.frequency");
        commandEntry6.setExpectedReply("SIC,,GET,RADIO.FREQUENCY,OK,");
        commandEntry6.setRetryInterval(3);
        commandEntry6.setRetriesLeft(9);
        commandEntry6.setDescription(AppUtils.getStringById(R.string.command_function_get_uhf_frequency));
        entries.add(commandEntry6);

        Command commandEntry7 = new Command();
        // This query and the network.allpara set command in setNetworkDatalink end with CR LF, as
        // do the version commands in setSouthVersion and the gpxxx request in getByName; the other
        // commands here carry no line terminator.
        commandEntry7.setCommand("#sic,,get,network.allpara\r\n");
            commandEntry7.setExpectedReply("SIC,,GET,NETWORK.ALLPARA,OK,");
        commandEntry7.setRetryInterval(3);
        commandEntry7.setRetriesLeft(9);
        commandEntry7.setDescription(AppUtils.getStringById(R.string.command_function_get_netWork_parameter));
        entries.add(commandEntry7);
        // getAll appends its three entries as well, so one call adds seven entries in total (four
        // queries plus three).
        getAll();
        return entries;
    }

    /**
     * Returns the shared list as it is. No entry is added or removed, whatever the arguments.
     */
    @Override
    public ArrayList<Command> getByActiveName(boolean clearFirst, String commandName) {
        return entries;
    }

    /**
     * Queues four entries that make UHF the current data link and then set the radio protocol, the
     * frequency list and the current channel from the profile. Nothing is cleared unless
     * clearFirst is true.
     */
    public ArrayList<Command> setUhfRadio(RadioProfile radio, boolean clearFirst) {
        if (clearFirst) {
            this.entries.clear();
        }
        Command commandEntry = new Command();
        commandEntry.setCommand("#sic,,set,device.cur_datalink,uhf");
        commandEntry.setExpectedReply("SIC,,SET,DEVICE.CUR_DATALINK,UHF,OK");
        commandEntry.setRetryInterval(3);
        commandEntry.setRetriesLeft(9);
        commandEntry.setDescription(AppUtils.getStringById(R.string.command_function_set_cur_dataLink_uhf));
        entries.add(commandEntry);

        // Channel 3 selects the second protocol string. Every other channel keeps the default
        // string.
        String protocol = "SOUTH";
        if (radio.channel == 3) {
            protocol = "TrimTalk";
        }
        Command commandEntry5 = new Command();
            commandEntry5.setCommand(String.format(Locale.CHINESE, "#sic,,set,radio.protocol,%s", protocol));
            // The protocol is uppercased only in the expected reply, because the receiver's echo
            // is compared in uppercase, while the command keeps the mixed-case spelling.
            commandEntry5.setExpectedReply(String.format(Locale.CHINESE, "SIC,,SET,RADIO.PROTOCOL,%s,OK", protocol.toUpperCase()));
        commandEntry5.setRetryInterval(3);
        commandEntry5.setRetriesLeft(9);
        commandEntry5.setDescription(AppUtils.getStringById(R.string.command_function_set_radio_mode));
        commandEntry5.setDescription(commandEntry5.getDescription() + "<" + protocol + ">");
        entries.add(commandEntry5);

        // Frequencies are joined with '|', each with three decimals. For example, {463.125, 464.5}
        // becomes "463.125|464.500". An empty array leaves the list empty, so the command ends
        // with "radio.frequency,".
        String frequencyList = "";
        for (int i = 0; i < radio.frequencies.length; i++) {
            if (i != 0) {
                frequencyList = frequencyList + "|";
            }
            frequencyList = frequencyList + String.format(Locale.CHINESE, "%.3f", Double.valueOf(radio.frequencies[i]));
        }
        Command commandEntry3 = new Command();
            commandEntry3.setCommand(String.format(Locale.CHINESE, "#sic,,set,radio.frequency,%s", frequencyList));
            commandEntry3.setExpectedReply(String.format(Locale.CHINESE, "SIC,,SET,RADIO.FREQUENCY,%s,OK", frequencyList));
        commandEntry3.setRetryInterval(3);
        commandEntry3.setRetriesLeft(9);
        commandEntry3.setDescription(AppUtils.getStringById(R.string.command_function_set_radio_frequency));
        entries.add(commandEntry3);

        Command commandEntry7 = new Command();
            // The channel number sent and expected back is radio.maxRetries formatted as an
            // integer. A value of 5 gives "#sic,,set,radio.cur_channel,5", and the description
            // gets "[5]" added below.
            commandEntry7.setCommand(String.format(Locale.CHINESE, "#sic,,set,radio.cur_channel,%d", radio.maxRetries));
            commandEntry7.setExpectedReply(String.format(Locale.CHINESE, "SIC,,SET,RADIO.CUR_CHANNEL,%d,OK", radio.maxRetries));
        commandEntry7.setRetryInterval(3);
        commandEntry7.setRetriesLeft(9);
        commandEntry7.setDescription(AppUtils.getStringById(R.string.command_function_set_radio_channel));
        commandEntry7.setDescription(commandEntry7.getDescription() + String.format("[%d]", radio.maxRetries));
        entries.add(commandEntry7);

        return entries;
    }


    /**
     * Queues one entry that switches the current data link to "blue". getByOptions uses this
     * builder for the ExtendSource link type.
     */
    @Override
    public ArrayList<Command> getByActive(boolean clearFirst) {
        if (clearFirst) {
            this.entries.clear();
        }
        Command commandEntry = new Command();
        commandEntry.setCommand("#sic,,set,device.cur_datalink,blue");
        commandEntry.setExpectedReply("SIC,,SET,DEVICE.CUR_DATALINK,BLUE,OK");
        commandEntry.setRetryInterval(3);
        commandEntry.setRetriesLeft(9);
        commandEntry.setDescription(AppUtils.getStringById(R.string.command_function_set_cur_dataLink_blue));
        entries.add(commandEntry);
        return entries;
    }

    /**
     * Appends the output setup, the radio status queries and the getAll trio. getRadioStatus
     * already appends that trio, so it appears twice, and one call adds 7 + 7 + 3 = 17 entries
     * after any kept ones.
     */
    @Override
    public ArrayList<Command> getByEnabled(boolean clearFirst) {
        if (clearFirst) {
            this.entries.clear();
        }
        getByTwoFlags(false, false);
        getRadioStatus(false);
        getAll();
        return entries;
    }

    /**
     * Resets the list and builds a static-recording setup: point name, static system mode, static
     * parameters, auto-record switch, constellation selection and finally the getAll trio.
     */
    @Override
    public ArrayList<Command> getByRecord(RadioSettings radio, GnssSystemSettings gnss) {
        this.entries.clear();
        Command commandEntry = new Command();
        // The point name sent is radio.secret as given. The expected reply uppercases the whole
        // string, name included, so a name "pt1" is expected back as "...,PT1,OK".
        commandEntry.setCommand(String.format(Locale.CHINESE, "#sic,,set,device.record.pointname,%s", radio.secret));
        commandEntry.setExpectedReply(String.format(Locale.CHINESE, "SIC,,SET,DEVICE.RECORD.POINTNAME,%s,OK", radio.secret).toUpperCase());
        commandEntry.setRetryInterval(3);
        commandEntry.setRetriesLeft(9);
        commandEntry.setDescription(AppUtils.getStringById(R.string.command_function_set_point_name));
        entries.add(commandEntry);

        Command commandEntry2 = new Command();
        commandEntry2.setCommand("#sic,,set,device.sys_mode,static");
        commandEntry2.setExpectedReply("SIC,,SET,DEVICE.SYS_MODE,STATIC,OK");
        commandEntry2.setRetryInterval(3);
        commandEntry2.setRetriesLeft(9);
        commandEntry2.setDescription(AppUtils.getStringById(R.string.command_function_set_static_mode_output));
        entries.add(commandEntry2);

        // Derives the four static fields. The interval is radio.interval divided by 1000 with one
        // decimal (1000 gives "1.0", 500 gives "0.5"). maxSats is a plain integer. The
        // height-model offset is multiplied by 1000, truncated toward zero and zero-padded to four
        // characters (0.125 gives "0125", -0.05 gives "-050"). The antenna height has five
        // decimals (1.8 gives "1.80000").
        String intervalMs = String.format(Locale.CHINESE, "%.1f", radio.interval/1000.0);
        String maxSats = String.format(Locale.CHINESE, "%d", radio.maxSats);
        String coordinateSystem = String.format(Locale.CHINESE, "%04d", (int) (radio.heightModel.getOffset() * 1000.0));
        String antennaHeight = String.format(Locale.CHINESE, "%.5f", radio.antennaHeight);
        Command commandEntry3 = new Command();
        // Field order is satellites, interval, antenna height, height-model value, with a trailing
        // '|' before the reply's ",OK". All four fields are numeric text, so the concatenated
        // reply needs no uppercasing.
        commandEntry3.setCommand(String.format(Locale.CHINESE, "#sic,,set,gnss.static,%s|%s|%s|%s|", maxSats, intervalMs, antennaHeight, coordinateSystem));
        commandEntry3.setExpectedReply("SIC,,SET,GNSS.STATIC," + maxSats + "|" + intervalMs + "|" + antennaHeight + "|" + coordinateSystem + "|,OK");
        commandEntry3.setRetryInterval(3);
        commandEntry3.setRetriesLeft(9);
        commandEntry3.setDescription(AppUtils.getStringById(R.string.title_static_setting));
        entries.add(commandEntry3);

        // autoStart true sends "on" and false sends "off". The reply expects the uppercase form,
        // and the description gets the lowercase form in brackets, e.g. "[on]".
        String autoRecord = "on";
        if (!radio.autoStart) {
            autoRecord = "off";
        }
        Command commandEntry4 = new Command();
        commandEntry4.setCommand(String.format(Locale.CHINESE, "#sic,,set,device.record.auto_rec,%s", autoRecord));
        commandEntry4.setExpectedReply(String.format(Locale.CHINESE, "SIC,,SET,DEVICE.RECORD.AUTO_REC,%s,OK", autoRecord.toUpperCase()));
        commandEntry4.setRetryInterval(3);
        commandEntry4.setRetriesLeft(9);
        commandEntry4.setDescription(AppUtils.getStringById(R.string.command_function_set_auto_record));
        commandEntry4.setDescription(commandEntry4.getDescription() + String.format(Locale.CHINESE, "[%s]", autoRecord));
        entries.add(commandEntry4);

        // The constellation entries, including the two version switches, are appended to this list
        // because clearFirst is false.
        setSatelliteEnable(gnss, false);
        getAll();
        return entries;
    }

    /**
     * Resets the list and builds a base-station start: base mode, delay start, the gnss.base
     * parameter line and the startbase coordinates. It then adds the data-link setup from
     * getByOptions, the constellation selection and the radio status queries, which also bring the
     * getAll trio.
     */
    @Override
    public ArrayList<Command> getByFull(BaseStationConfig station, ModemSettings modem, ReceiverSettings receiver, GnssSystemSettings gnss) {
        this.entries.clear();
        Command commandBase = new Command();
        commandBase.setCommand("#sic,,set,device.sys_mode,base");
        commandBase.setExpectedReply("SIC,,SET,DEVICE.SYS_MODE,BASE,OK");
        commandBase.setRetryInterval(3);
        commandBase.setRetriesLeft(9);
        commandBase.setDescription(AppUtils.getStringById(R.string.command_function_set_base_mode));
        entries.add(commandBase);

        Command commandEntry2 = new Command();
        // The delay-start value is station.interval, written as an integer in both the command and
        // the reply.
        commandEntry2.setCommand(String.format(Locale.CHINESE, "#sic,,set,gnss.base.delay_start,%d", station.interval));
        commandEntry2.setExpectedReply(String.format(Locale.CHINESE, "SIC,,SET,GNSS.BASE.DELAY_START,%d,OK", station.interval));
        commandEntry2.setRetryInterval(3);
        commandEntry2.setRetriesLeft(9);
        commandEntry2.setDescription(AppUtils.getStringById(R.string.command_function_set_base_delay_start));
        entries.add(commandEntry2);

        // Any modem.format not matched by a case keeps "rtcm30". Because this is a switch on an
        // enum, a null modem.format throws NullPointerException here.
        String format = "rtcm30";
        switch (modem.format) {
            case RTCM32:
                format = "rtcm32";
                break;
            case CMR:
                format = "cmr";
                break;
            case RTCA:
                format = "rtca";
                break;
            case RTCM_RTK:
                format = "rtcm23";
                break;
            case RTCM_RTD:
                format = "rtd";
                break;
            case NOVATELX:
                format = "novatelx";
                break;
            case sCMRx:
                format = "scmrx";
                break;
        }
        // Latitude and longitude are written with ten decimals and altitude with three. They are
        // formatted once so that the command and the expected reply carry exactly the same text.
        String latitude = String.format(Locale.CHINESE, "%.10f", station.position.getDLatitude());
        String longitude = String.format(Locale.CHINESE, "%.10f", station.position.getDLongitude());
        String altitude = String.format(Locale.CHINESE, "%.3f", station.position.getDAltitude());

        // modem.interval feeds the fifth gnss.base field via port and radioChannel and is written
        // with three decimals, so an interval of 5 appears as "5.000".
        double port = modem.interval;
        String mode = "single";
        // Only AutoShowMode.Repeat selects "repeat". Every other value sends "single".
        if (station.repeatMode == AutoShowMode.Repeat) {
            mode = "repeat";
        }
        // The command carries "rtk" and the reply template "RTK". max is fixed at 1 and fills the
        // fourth field.
        String commandDatalinkType = "rtk";
        String datalinkType = "RTK";
        int max = 1;
        double radioChannel = port;

        // With mode single, format rtcm32, interval 5, station id 12 and height 1.5, the command
        // is "#sic,,set,gnss.base,single|rtk|rtcm32|1|5.000|12|1.500|". The uppercased expected
        // reply is "SIC,,SET,GNSS.BASE,SINGLE|RTK|RTCM32|1|5.000|12|1.500|,OK".
        String uhfParams = String.format(Locale.CHINESE, "#sic,,set,gnss.base,%s|%s|%s|%d|%.3f|%s|%.3f|", mode, commandDatalinkType, format, max, radioChannel, station.stationId, station.heightMeters);
        Command commandEntry4 = new Command();
        commandEntry4.setCommand(uhfParams);
        uhfParams = String.format(Locale.CHINESE, "SIC,,SET,GNSS.BASE,%s|%s|%s|%d|%.3f|%s|%.3f|,OK", mode, datalinkType, format, max, radioChannel, station.stationId, station.heightMeters);
        commandEntry4.setExpectedReply(uhfParams.toUpperCase());
        commandEntry4.setRetryInterval(3);
        commandEntry4.setRetriesLeft(9);
        commandEntry4.setDescription(AppUtils.getStringById(R.string.command_function_set_base_start));
        entries.add(commandEntry4);

        // The coordinates are sent in latitude, longitude, altitude order, e.g. 30.5 becomes
        // "30.5000000000". The reply is not uppercased because these fields are numeric.
        String baseStartParams = String.format(Locale.CHINESE, "#sic,,set,device.startbase,%s|%s|%s", latitude, longitude, altitude);
        Command commandEntry5 = new Command();
        commandEntry5.setCommand(baseStartParams);
        commandEntry5.setExpectedReply(String.format(Locale.CHINESE, "SIC,,SET,DEVICE.STARTBASE,%s|%s|%s,OK", latitude, longitude, altitude));
        commandEntry5.setRetryInterval(3);
        commandEntry5.setRetriesLeft(9);
        commandEntry5.setDescription(AppUtils.getStringById(R.string.command_function_set_base_start));
        entries.add(commandEntry5);

        // For a network link, this writes PPP into the caller's receiver config before
        // getByOptions runs, so setNetworkDatalink picks the PPP mode token. The change stays on
        // the passed object after this method returns.
        if (receiver.linkType == LinkType.Network) {
            receiver.config.mode = ConnectionType.PPP;
        }

        // The third argument reaches setNetworkDatalink as isPPP, so a base with a network link
        // fills the mount-point and on/off fields. clearFirst is false, so getByOptions neither
        // clears the list nor adds getAll itself.
        getByOptions(receiver, false, true);
        setSatelliteEnable(gnss, false);
        getRadioStatus(false);
        return entries;
    }

    @Override
    public ArrayList<Command> getByParams(ModemSettings modem, ReceiverSettings receiverSettings, GnssSystemSettings gnss) {
        this.entries.clear();
        // The rover-mode entry is skipped when LinkController's current configuration already has
        // WorkMode.Rover, so only a change of mode queues it.
        if (LinkController.getInstance().config.workMode != WorkMode.Rover) {
            Command commandRover = new Command();
            commandRover.setCommand("#sic,,set,device.sys_mode,rover");
            commandRover.setExpectedReply("SIC,,SET,DEVICE.SYS_MODE,ROVER,OK");
            commandRover.setRetryInterval(3);
            commandRover.setRetriesLeft(9);
            commandRover.setDescription(AppUtils.getStringById(R.string.command_function_set_rover_mode));
            entries.add(commandRover);
        }

        if (receiverSettings.linkType == LinkType.Network) {
            // A network link is forced to NTRIP mode here, the counterpart of the PPP choice in
            // getByFull. This also writes into the caller's settings object.
            receiverSettings.config.mode = ConnectionType.Ntrip;
        }

        // isPPP reaches setNetworkDatalink as false, so a rover's network parameter line leaves
        // the first two fields and the on/off fields blank.
        getByOptions(receiverSettings, false, false);
        setRoverCutAngle(modem, false, false);
        setSatelliteEnable(gnss, false);
        getAll();
        return entries;
    }

    /**
     * Queues one entry that sets the rover cut-off angle from modem.interval. A value of 10 gives
     * "#sic,,set,gnss.rover.cutangle,10", and "[10]" is added to the description. Nothing is
     * cleared unless clearFirst is true.
     */
    public ArrayList<Command> setRoverCutAngle(ModemSettings modem, boolean clearFirst, boolean addToList) {
        if (clearFirst) {
            this.entries.clear();
        }
        Command commandEntry7 = new Command();
        String command = String.format(Locale.CHINESE, "#sic,,set,gnss.rover.cutangle,%d", modem.interval);
        commandEntry7.setCommand(command);
        commandEntry7.setExpectedReply(String.format(Locale.CHINESE, "SIC,,SET,GNSS.ROVER.CUTANGLE,%d,OK", modem.interval));
        commandEntry7.setRetryInterval(3);
        commandEntry7.setRetriesLeft(9);
        commandEntry7.setDescription(AppUtils.getStringById(R.string.command_function_set_cut_off_angle));
        commandEntry7.setDescription(commandEntry7.getDescription() + String.format(Locale.CHINESE, "[%d]", modem.interval));
        entries.add(commandEntry7);

        return entries;
    }

    /**
     * Chooses the data-link builders from receiverSettings.linkType and appends their entries in a
     * fixed order: UHF radio, network, external serial, then the getByActive link.
     */
    @Override
    public ArrayList<Command> getByOptions(ReceiverSettings receiverSettings, boolean clearFirst, boolean addToList) {
        if (clearFirst) {
            this.entries.clear();
        }

        boolean hasNtrip = false;
        boolean hasExtSerial = false;
        boolean hasNone = false;
        boolean hasExtSource = false;
        LinkType linkType = receiverSettings.linkType;
        // The UHF radio is configured unless the link is purely network, external serial or external source
        if ((linkType == LinkType.None) || (linkType == LinkType.UHF)) {
            hasNone = true;
        } else if (linkType == LinkType.Network) {
            hasNtrip = true;
        } else if (linkType == LinkType.ExtendSerialPort) {
            hasExtSerial = true;
        } else if (linkType == LinkType.ExtendSource) {
            hasExtSource = true;
        } else if (linkType == LinkType.DUAL) {
            // DUAL sets three flags, so the UHF, network and external-serial entries are all
            // queued, in that order.
            hasNone = true;
            hasNtrip = true;
            hasExtSerial = true;
        } else {
            // Any link type not named above falls back to configuring the UHF radio.
            hasNone = true;
        }

        if (hasNone) {
            setUhfRadio(receiverSettings.radio, false);
        }

        if (hasNtrip) {
            // newVersion is passed as false so the list built so far is kept. addToList is passed
            // as isPPP and so decides how the network parameter line is filled.
            setNetworkDatalink(receiverSettings.config, false, addToList);
        }

        if (hasExtSerial) {
            setExtDatalink(receiverSettings.serial, false);
        }

        if (hasExtSource) {
                getByActive(false);
        }

        // The getAll trio is added only when the list was cleared here. Callers that pass false
        // (getByFull, getByParams) add it themselves or through getRadioStatus.
        if (clearFirst) {
            getAll();
        }
        return entries;
    }

    @Override
    public ArrayList<Command> getByFlag(RadioProfile radio, boolean clearFlag) {
        return entries;
    }

    /**
     * Queues up to three entries: a switch to the network data link, the full network parameter
     * line and a network init. newVersion true clears the list first.
     */
    public ArrayList<Command> setNetworkDatalink(ReceiverConfig config, boolean newVersion, boolean isPPP) {
        if (newVersion) {
            this.entries.clear();
        }
        Command commandEntry = new Command();
        // The link switch is queued only when LinkController's current data link is not already
        // Network, so a receiver already on the network gets just the parameter and init entries.
        if (LinkController.getInstance().config.dataLinkConfig.linkType != LinkType.Network) {
            commandEntry.setCommand("#sic,,set,device.cur_datalink,network");
            commandEntry.setExpectedReply("SIC,,SET,DEVICE.CUR_DATALINK,NETWORK,OK");
            commandEntry.setRetryInterval(10);
            commandEntry.setRetriesLeft(30);
            commandEntry.setDescription(AppUtils.getStringById(R.string.command_function_set_cur_dataLink_network));
            entries.add(commandEntry);
        }

        String mode = "MODENTRIP";
        // PPP selects the second mode token. Every other connection mode keeps the NTRIP token.
        if (config.mode == ConnectionType.PPP) {
            mode = "MODESOUTH";
        }
        String networkParams = "";
        // Both branches build 18 '|'-separated fields: two leading fields, two blanks, the GPRS
        // token, the mode token, host, port, mount point, "user:password", APN, data-link user,
        // data-link password, two on/off fields, "OFF" and two blanks. With isPPP true, the first
        // two fields hold the mount point and the on/off pair is "OFF" then "ON". Otherwise these
        // four fields are empty.
        if (isPPP) {
            NtripConfig ntripConfig = config.ntripConfig;

            String caster = ntripConfig.mountPoint;

            // ntripConfig.server.port is formatted with %d, so it must be an integral type, or
            // String.format throws IllegalFormatConversionException.
            networkParams = String.format(Locale.CHINESE, "%s|%s|%s|%s|%s|%s|%s|%d|%s|%s:%s|%s|%s|%s|%s|%s|%s|%s|%s",
                    caster,
                    caster,
                    "",
                    "",
                    "MODEGPRS",
                    mode,
                    ntripConfig.server.host,
                    ntripConfig.server.port,
                    ntripConfig.mountPoint,
                    ntripConfig.credentials.user,
                    ntripConfig.credentials.password,
                    config.dataLink.apn,
                    config.dataLink.user,
                    config.dataLink.password,
                    "OFF",
                    "ON",
                    "OFF",
                    "",
                    ""
                    );
        } else {
            NtripConfig ntripConfig = config.ntripConfig;

            networkParams = String.format(Locale.CHINESE, "%s|%s|%s|%s|%s|%s|%s|%d|%s|%s:%s|%s|%s|%s|%s|%s|%s|%s|%s",
                    "",
                    "",
                    "",
                    "",
                    "MODEGPRS",
                    mode,
                    ntripConfig.server.host,
                    ntripConfig.server.port,
                    ntripConfig.mountPoint,
                    ntripConfig.credentials.user,
                    ntripConfig.credentials.password,
                    config.dataLink.apn,
                    config.dataLink.user,
                    config.dataLink.password,
                    "",
                    "",
                    "OFF",
                    "",
                    ""
            );

        }

        Command commandEntry2 = new Command();
        commandEntry2.setCommand(String.format(Locale.CHINESE, "#sic,,set,network.allpara,%s\r\n", networkParams));
        // The whole reply is uppercased, credentials included, so a password "abc" is expected
        // back as "ABC".
        commandEntry2.setExpectedReply(String.format(Locale.CHINESE, "SIC,,SET,NETWORK.ALLPARA,%s,OK", networkParams).toUpperCase());
        // The network steps wait longer than the usual 3 and 9. The parameter line uses 15 and 45,
        // the init 60 and 180, and the link switch above 10 and 30.
        commandEntry2.setRetryInterval(15);
        commandEntry2.setRetriesLeft(45);
        commandEntry2.setDescription(AppUtils.getStringById(R.string.command_function_set_datalink_network_parmater));
        entries.add(commandEntry2);

        Command commandEntry3 = new Command();
        commandEntry3.setCommand("#sic,,set,network.init");
        commandEntry3.setExpectedReply("SIC,,SET,NETWORK.INIT,OK");
        commandEntry3.setRetryInterval(60);
        commandEntry3.setRetriesLeft(180);
        commandEntry3.setDescription(AppUtils.getStringById(R.string.command_function_set_reconnect_network));
        entries.add(commandEntry3);
        return entries;
    }

    /**
     * Queues a single entry that makes "ext" the current data link. Nothing is cleared unless
     * clearFirst is true.
     */
    public ArrayList<Command> setExtDatalink(SerialSettings serialSettings, boolean clearFirst) {
        if (clearFirst) {
            this.entries.clear();
        }
        Command commandEntry = new Command();
        commandEntry.setCommand("#sic,,set,device.cur_datalink,ext");
        commandEntry.setExpectedReply("SIC,,SET,DEVICE.CUR_DATALINK,EXT,OK");
        commandEntry.setRetryInterval(3);
        commandEntry.setRetriesLeft(9);
        commandEntry.setDescription(AppUtils.getStringById(R.string.command_function_set_cur_datalink_ext));
        entries.add(commandEntry);
        return entries;
    }

    /**
     * Returns the shared list as it is, without adding or removing entries.
     */
    @Override
    public ArrayList<Command> getFiltered(NtripConfig ntrip) {
        return entries;
    }

    /**
     * Queues seven entries: a version switch to 2.0, one enable or disable command for each of
     * GPS, GLONASS, SBAS, BeiDou and Galileo in that order, and a version switch to 1.2.
     */
    public ArrayList<Command> setSatelliteEnable(GnssSystemSettings gnss, boolean clearFirst) {
        if (clearFirst) {
            this.entries.clear();
        }
        setSouthVersion(true);
        Command enableGps = new Command();
        // Each flag picks both the command and the reply. gnss.gps false gives
        // "#sic,,set,gnss.satellite.disable.gps,all" with "[DISABLE]" added to the description,
        // and true gives the enable form with "[ENABLE]".
        String gpsState = gnss.gps ? "ENABLE" : "DISABLE";
        String gpsCommand = gnss.gps ? "#sic,,set,gnss.satellite.enable.gps,all" : "#sic,,set,gnss.satellite.disable.gps,all";
        String gpsReply = gnss.gps ? "SIC,,SET,GNSS.SATELLITE.ENABLE.GPS,ALL,OK" : "SIC,,SET,GNSS.SATELLITE.DISABLE.GPS,ALL,OK";
        enableGps.setCommand(gpsCommand);
        enableGps.setExpectedReply(gpsReply);
        enableGps.setRetryInterval(3);
        enableGps.setRetriesLeft(9);
        enableGps.setDescription(AppUtils.getStringById(R.string.command_function_set_used_gps));
        enableGps.setDescription(enableGps.getDescription() + String.format(Locale.CHINESE, "[%s]", gpsState));
        entries.add(enableGps);

        Command enableGlonass = new Command();
        String glonassState = gnss.glonass ? "ENABLE" : "DISABLE";
        String glonassCommand = gnss.glonass ? "#sic,,set,gnss.satellite.enable.glonass,all" : "#sic,,set,gnss.satellite.disable.glonass,all";
        String glonassReply = gnss.glonass ? "SIC,,SET,GNSS.SATELLITE.ENABLE.GLONASS,ALL,OK" : "SIC,,SET,GNSS.SATELLITE.DISABLE.GLONASS,ALL,OK";
        enableGlonass.setCommand(glonassCommand);
        enableGlonass.setExpectedReply(glonassReply);
        enableGlonass.setRetryInterval(3);
        enableGlonass.setRetriesLeft(9);
        enableGlonass.setDescription(AppUtils.getStringById(R.string.command_function_set_used_glonass));
        enableGlonass.setDescription(enableGlonass.getDescription() + String.format(Locale.CHINESE, "[%s]", glonassState));
        entries.add(enableGlonass);

        Command enableSbas = new Command();
        String sbasState = gnss.sbas ? "ENABLE" : "DISABLE";
        String sbasCommand = gnss.sbas ? "#sic,,set,gnss.satellite.enable.sbas,all" : "#sic,,set,gnss.satellite.disable.sbas,all";
        String sbasReply = gnss.sbas ? "SIC,,SET,GNSS.SATELLITE.ENABLE.SBAS,ALL,OK" : "SIC,,SET,GNSS.SATELLITE.DISABLE.SBAS,ALL,OK";
        enableSbas.setCommand(sbasCommand);
        enableSbas.setExpectedReply(sbasReply);
        enableSbas.setRetryInterval(3);
        enableSbas.setRetriesLeft(9);
        enableSbas.setDescription(AppUtils.getStringById(R.string.command_function_set_used_sbas));
        enableSbas.setDescription(enableSbas.getDescription() + String.format(Locale.CHINESE, "[%s]", sbasState));
        entries.add(enableSbas);

        Command enableBeidou = new Command();
        String beidouState = gnss.beidou ? "ENABLE" : "DISABLE";
        // BeiDou is written as "bds" in the command and "BDS" in the reply, unlike the other
        // systems, which use their full names.
        String beidouCommand = gnss.beidou ? "#sic,,set,gnss.satellite.enable.bds,all" : "#sic,,set,gnss.satellite.disable.bds,all";
        String beidouReply = gnss.beidou ? "SIC,,SET,GNSS.SATELLITE.ENABLE.BDS,ALL,OK" : "SIC,,SET,GNSS.SATELLITE.DISABLE.BDS,ALL,OK";
        enableBeidou.setCommand(beidouCommand);
        enableBeidou.setExpectedReply(beidouReply);
        enableBeidou.setRetryInterval(3);
        enableBeidou.setRetriesLeft(9);
        enableBeidou.setDescription(AppUtils.getStringById(R.string.command_function_set_used_beidou));
        enableBeidou.setDescription(enableBeidou.getDescription() + String.format(Locale.CHINESE, "[%s]", beidouState));
        entries.add(enableBeidou);

        Command enableGalileo = new Command();
        String galileoState = gnss.galileo ? "ENABLE" : "DISABLE";
        String galileoCommand = gnss.galileo ? "#sic,,set,gnss.satellite.enable.galileo,all" : "#sic,,set,gnss.satellite.disable.galileo,all";
        String galileoReply = gnss.galileo ? "SIC,,SET,GNSS.SATELLITE.ENABLE.GALILEO,ALL,OK" : "SIC,,SET,GNSS.SATELLITE.DISABLE.GALILEO,ALL,OK";
        enableGalileo.setCommand(galileoCommand);
        enableGalileo.setExpectedReply(galileoReply);
        enableGalileo.setRetryInterval(3);
        enableGalileo.setRetriesLeft(9);
        enableGalileo.setDescription(AppUtils.getStringById(R.string.command_function_set_used_galileo));
        enableGalileo.setDescription(enableGalileo.getDescription() + String.format(Locale.CHINESE, "[%s]", galileoState));
        entries.add(enableGalileo);

        setSouthVersion(false);
        return entries;
    }

    /**
     * Clears the list when clearFirst is true and otherwise leaves it unchanged. No entry is added
     * in either case.
     */
    @Override
    public ArrayList<Command> getByNameFlag(String param, boolean clearFirst) {
        if (clearFirst) {
            this.entries.clear();
        }
        return entries;
    }

    /**
     * Resets the list and queues a registration entry with the given name, then a CR LF-terminated
     * gpxxx request. The registration reply is not uppercased, so the name is expected back
     * exactly as passed.
     */
    @Override
    public ArrayList<Command> getByName(String name) {
        this.entries.clear();
        Command commandEntry = new Command();
        commandEntry.setCommand(String.format(Locale.CHINESE, "#sic,,set,device.regi,%s", name));
        commandEntry.setExpectedReply(String.format(Locale.CHINESE, "SIC,,SET,DEVICE.REGI,%s,OK", name));
        commandEntry.setRetryInterval(3);
        commandEntry.setRetriesLeft(9);
        commandEntry.setDescription(AppUtils.getStringById(R.string.title_instrument_register));
        entries.add(commandEntry);

        Command commandEntry2 = new Command();
        commandEntry2.setCommand("#sic,,log,gpxxx\r\n");
        commandEntry2.setExpectedReply("GPXXX");
        commandEntry2.setRetryInterval(3);
        commandEntry2.setRetriesLeft(9);
        commandEntry2.setDescription(AppUtils.getStringById(R.string.command_function_set_getall_output));
        entries.add(commandEntry2);
        return entries;
    }

    /**
     * Returns the shared list as it is, without adding or removing entries.
     */
    @Override
    public ArrayList<Command> getByEnabledName(boolean clearFirst, String name) {
        return entries;
    }

    /**
     * Appends three entries without clearing: the gpxxx request, a current data-link query and an
     * auto-record query. The data-link reply starts with '@' and ends at "OK,", while the
     * auto-record reply has no trailing comma, unlike the queries in getRadioStatus.
     */
    @Override
    public ArrayList<Command> getAll() {
        Command firstCmd = new Command();
        firstCmd.setCommand("#sic,,log,gpxxx");
        firstCmd.setExpectedReply("GPXXX");
        firstCmd.setRetryInterval(3);
        firstCmd.setRetriesLeft(9);
        firstCmd.setDescription(AppUtils.getStringById(R.string.command_function_set_getall_output));
        entries.add(firstCmd);

        Command dataLinkCmd = new Command();
        dataLinkCmd.setCommand("#sic,,get,device.cur_datalink");
        dataLinkCmd.setExpectedReply("@SIC,,GET,DEVICE.CUR_DATALINK,OK,");
        dataLinkCmd.setRetryInterval(3);
        dataLinkCmd.setRetriesLeft(9);
        dataLinkCmd.setDescription(AppUtils.getStringById(R.string.command_function_get_data_link));
        entries.add(dataLinkCmd);

        Command radioConfigCmd = new Command();
        radioConfigCmd.setCommand("#sic,,get,device.record.auto_rec");
        radioConfigCmd.setExpectedReply("SIC,,GET,DEVICE.RECORD.AUTO_REC,OK");
        radioConfigCmd.setRetryInterval(3);
        radioConfigCmd.setRetriesLeft(9);
        radioConfigCmd.setDescription(AppUtils.getStringById(R.string.command_function_set_auto_record));
        entries.add(radioConfigCmd);

        return entries;
    }
}
