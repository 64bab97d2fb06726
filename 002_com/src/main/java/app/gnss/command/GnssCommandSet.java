/*
 * Builds ordered lists of Command objects, each holding an outgoing text or hex string, a reply
 * string, retry counts and a description, to set up a GNSS receiver as rover or base, pick its
 * data link and choose its output logs. Every builder appends to the inherited entries list and
 * returns that same list, so calls can be chained into one batch; a clear flag, or an explicit
 * clear in the composite builders, starts a fresh batch. getByFull and getByParams reset the list
 * and then call getByOptions, which in turn calls getRadioCommands, getExtDataLinkCommands or
 * getByActive according to the link type. The mode field, set through setLimit, selects the
 * command dialect that getByFull and getCutOffCommands emit, and encodeFrame turns prefixed tokens
 * into checksummed hex frames used throughout.
 */
package app.gnss.command;

import app.model.AutoShowMode;
import app.model.BaseStationConfig;
import app.model.ConnectionType;
import app.model.DifferentialFormat;
import app.model.GnssSystemSettings;
import app.model.LinkType;
import app.model.ModemSettings;
import app.model.NtripConfig;
import app.model.RadioProfile;
import app.model.RadioSettings;
import app.model.ReceiverSettings;
import app.model.SerialSettings;

import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.StringSplitter;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

/**
 * Keeps one field of its own, mode; everything else is the inherited entries list, and each
 * builder returns that same list object, so changing a returned list changes the batch the next
 * call appends to.
 */
public class GnssCommandSet extends CommandHandler {
    /**
     * Dialect selector read by getByFull (branches for 0, 1, 2 and anything else) and by
     * getCutOffCommands (only 0 adds the interface command); it stays 0 until setLimit changes it.
     */
    protected int mode = 0;

    /**
     * Stores the value with no range check; any value other than 0, 1 or 2 makes getByFull queue
     * no per-mode commands and leaves its coordinate strings empty.
     */
    @Override
    public void setLimit(int mode) {
        this.mode = mode;
    }

    /**
     * Reports the same hex command type whatever mode is set.
     */
    @Override
    public CommandType getCommandType() {
        return CommandType.TYPE_COMMAND_SOUTH_HEX;
    }

    @Override
    public ArrayList<Command> getByTwoFlags(boolean clear, boolean option) {
        if (clear) {
            this.entries.clear();
        }
        Command command = new Command();
        command.sendMode = 0;
        command.command = StringFormatter.format("SET,DEVICE.LOGLIST,GGA:1000|ZDA:1000|GSA:1000|GSV:5000|GST:1000|GLL:0|RMC:0|VTG:1000|GEDOP:0|GEREF:5000|GESNR:5000|GEVCV:1000");
        // The reply is built from the command text, so it must be set after command; here it
        // echoes the whole list, as in "@GNSS,SET,DEVICE.LOGLIST,GGA:1000|...,OK", and editing the
        // command text changes the reply with it.
        command.expectedReply = StringFormatter.format("@GNSS,%s,OK", command.command);
        // This first entry sets retriesLeft but not retryInterval, so its interval stays at
        // whatever a new Command starts with, while the next four use 3.
        command.retriesLeft = 9;
        command.description = AppUtils.getStringById(R.string.command_function_set_data_output_list);
        this.entries.add(command);
        command = new Command();
        command.sendMode = 0;
        command.command = StringFormatter.format("LOGALL");
        command.expectedReply = StringFormatter.format("@GNSS,%s,OK", command.command);
        command.retryInterval = 3;
        command.retriesLeft = 9;
        command.description = AppUtils.getStringById(R.string.command_function_set_data_output);
        this.entries.add(command);

        Command snrCommand = new Command();
        snrCommand.sendMode = 0;
        // %d with 5 gives "LOG,GESNR,ONTIME,5S", so the reply becomes
        // "@GNSS,LOG,GESNR,ONTIME,5S,OK".
        snrCommand.command = StringFormatter.format("LOG,GESNR,ONTIME,%dS", 5);
        snrCommand.expectedReply = StringFormatter.format("@GNSS,%s,OK", snrCommand.command);
        snrCommand.retryInterval = 3;
        snrCommand.retriesLeft = 9;
        snrCommand.description = AppUtils.getStringById(R.string.command_function_set_snr_output);
        this.entries.add(snrCommand);

        Command refCommand = new Command();
        refCommand.sendMode = 0;
        refCommand.command = StringFormatter.format("LOG,GEREF,ONTIME,%dS", 5);
        refCommand.expectedReply = StringFormatter.format("@GNSS,%s,OK", refCommand.command);
        refCommand.retryInterval = 3;
        refCommand.retriesLeft = 9;
        refCommand.description = AppUtils.getStringById(R.string.command_function_set_base_output);
        this.entries.add(refCommand);

        Command bestPosCommand = new Command();
        // A space-separated log request travels inside a comma-separated SET command; the reply
        // echoes it unchanged, including the lowercase "set,gps.command" prefix.
        bestPosCommand.command = StringFormatter.format("set,gps.command,LOG BESTPOSA ONTIME 1");
        bestPosCommand.sendMode = 0;
        bestPosCommand.expectedReply = StringFormatter.format("@GNSS,%s,OK", bestPosCommand.command);
        bestPosCommand.retryInterval = 3;
        bestPosCommand.retriesLeft = 9;
        bestPosCommand.description = AppUtils.getStringById(R.string.command_function_set_bestPosa_output);
        this.entries.add(bestPosCommand);

        return this.entries;
    }

    /**
     * Adds no commands and returns the list as it stands, so a chain of builders still receives
     * the batch built so far.
     */
    @Override
    public ArrayList<Command> getByEnabledName(boolean enabled, String name) {
        return this.entries;
    }

    /**
     * Appends four commands in a fixed order: an encodeFrame link-switch frame, a fixed frame
     * whose description says it connects the board, a frame built from radio.maxRetries, and a
     * fixed frame whose description says it disconnects. The list is appended to as it stands,
     * which lets getByOptions place these after what its caller already queued.
     */
    public ArrayList<Command> getRadioCommands(RadioProfile radio, boolean clear) {
        Command command = new Command();
        command.sendMode = 0;
        // Token "C3" is a one-byte token with value 3. Traced through encodeFrame: 24, 3B (id 59),
        // C4 (59 XOR 255), length 01 00, payload 03 and XOR checksum D9, giving "24 3B C4 01 00 03
        // D9".
        command.command = this.encodeFrame((byte) 59, "C3");
        command.retryInterval = 3;
        command.retriesLeft = 9;
        command.expectedReply = "NAK";
        command.description = AppUtils.getStringById(R.string.command_function_set_cur_dataLink_uhf);
        this.entries.add(command);
        command = new Command();
        command.sendMode = 0;
        // Fixed hex string sent exactly as written; its retry pair (4 and 20) gives this step more
        // attempts than the 3 and 9 used by the other three entries.
        command.command = "24 35 CA 01 00 01 DB";
        command.retryInterval = 4;
        command.retriesLeft = 20;
        command.expectedReply = "NAK";
        command.description = AppUtils.getStringById(R.string.command_function_south_connect_board);
        this.entries.add(command);
        command = new Command();
        command.sendMode = 0;
        // Both bytes come from radio.maxRetries, the second being maxRetries + 13; for maxRetries
        // 5 the text is "55 AA 06 07 05 00 00 00 00 12". %02x only pads to two digits, so a value
        // above 255 prints three or more.
        command.command = StringFormatter.format("55 AA 06 07 %02x 00 00 00 00 %02x", radio.maxRetries, radio.maxRetries - 1 + 14);
        command.retryInterval = 3;
        command.retriesLeft = 9;
        command.expectedReply = "NAK";
        command.description = AppUtils.getStringById(R.string.command_function_set_radio_channel);
        this.entries.add(command);
        command = new Command();
        command.sendMode = 0;
        // Queued after the channel frame, matching the connect frame queued before it;
        // getByOptions ends its network sequence with the same string.
        command.command = "24 35 CA 01 00 00 DA";
        command.retryInterval = 3;
        command.retriesLeft = 9;
        command.expectedReply = "NAK";
        command.description = AppUtils.getStringById(R.string.command_function_south_disconnect_board);
        this.entries.add(command);
        return this.entries;
    }

    /**
     * Queues one link-switch frame, id 59 with payload byte 6; getByOptions calls this with clear
     * false for the ExtendSource link type.
     */
    @Override
    public ArrayList<Command> getByActive(boolean clear) {
        if (clear) {
            this.entries.clear();
        }

        Command command = new Command();
        command.sendMode = 0;
        // Traced through encodeFrame this is "24 3B C4 01 00 06 DC", the checksum being 24 XOR 3B
        // XOR C4 XOR 01 XOR 00 XOR 06.
        command.command = this.encodeFrame((byte) 59, "C6");
        // Uses 5 and 20, the same retry pair as the network and external-link switch frames,
        // whereas the radio switch frame in getRadioCommands uses 3 and 9.
        command.retryInterval = 5;
        command.retriesLeft = 20;
        command.expectedReply = "NAK";
        command.description = AppUtils.getStringById(R.string.command_function_set_cur_dataLink_blue);
        this.entries.add(command);
        return this.entries;
    }

    /**
     * Queues three comma-form log requests (best position and GSA at 1, GSV at 5) followed by the
     * same id-52 frame that getAll queues; all four use retry interval 3 and 9 retries.
     */
    @Override
    public ArrayList<Command> getByEnabled(boolean clear) {
        if (clear) {
            this.entries.clear();
        }
        Command command = new Command();
        command.command = "log,bestposa,ontime,1";
        command.sendMode = 0;
        command.expectedReply = "NAK";
        command.retryInterval = 3;
        command.retriesLeft = 9;
        command.description = AppUtils.getStringById(R.string.command_function_set_bestPosa_output);
        this.entries.add(command);

        command = new Command();
        command.command = "log,gpgsa,ontime,1";
        command.sendMode = 0;
        command.expectedReply = "NAK";
        command.retryInterval = 3;
        command.retriesLeft = 9;
        command.description = AppUtils.getStringById(R.string.command_function_set_getall_output);
        this.entries.add(command);
        command = new Command();
        command.command = "log,gpgsv,ontime,5";
        command.sendMode = 0;
        command.expectedReply = "NAK";
        command.retryInterval = 3;
        command.retriesLeft = 9;
        command.description = AppUtils.getStringById(R.string.command_function_set_getall_output);
        this.entries.add(command);
        command = new Command();
        command.sendMode = 0;
        // "0" is a single-character token with no payload letter, so encodeFrame skips it and the
        // payload is empty: the frame is "24 34 CB 00 00 DB", with checksum 24 XOR 34 XOR CB = DB.
        command.command = this.encodeFrame((byte) 52, "0");
        command.retryInterval = 3;
        command.retriesLeft = 9;
        // Like getAll's identical frame, this entry's reply string is "GPXXX" rather than the
        // "NAK" of the three log entries before it.
        command.expectedReply = "GPXXX";
        command.description = AppUtils.getStringById(R.string.command_function_set_getall_output);
        this.entries.add(command);
        return this.entries;
    }

    /**
     * Builds one id-41 frame from character and numeric tokens, then appends two fixed hex strings
     * with the same description; the list is not cleared first.
     */
    @Override
    public ArrayList<Command> getByRecord(RadioSettings radio, GnssSystemSettings system) {
        String params = "";

        // Each character becomes a token "a<char> ", so "ab" yields "aa ab "; encodeFrame copies
        // the byte after each 'a', putting the characters back one byte each.
        for (int i = 0; i < radio.secret.length(); ++i) {
            params = params + "a" + radio.secret.charAt(i) + " ";
        }

        // The offset is scaled by 1000 and truncated toward zero by the int cast, e.g. 0.0125
        // becomes 12; as an i token it becomes two bytes, low byte first.
        int heightValue = (int) (radio.heightModel.getOffset() * 1000.0);
        // Antenna height is scaled by 10 and truncated, e.g. 1.85 becomes 18; as a c token only
        // its low eight bits are kept, so values must lie in 0-255 to arrive intact.
        int antennaValue = (int) (radio.antennaHeight * 10.0);
        // With height 12, interval 1, maxSats 12 and antenna 18 the tail is "i12 c1 c12 c18",
        // which encodeFrame writes as bytes 0C 00 01 0C 12.
        params = params + StringFormatter.format("i%d c%d c%d c%d", heightValue, radio.interval, radio.maxSats, antennaValue);
        Command command = new Command();
        command.sendMode = 0;
        String frame = this.encodeFrame((byte) 41, params);
        command.command = frame;
        command.retryInterval = 3;
        command.retriesLeft = 9;
        command.expectedReply = "NAK";
        command.description = AppUtils.getStringById(R.string.command_function_set_static_parameter);
        this.entries.add(command);
        command = new Command();
        command.sendMode = 0;
        // Two fixed hex strings follow the parameter frame, sent exactly as written and sharing
        // its description.
        command.command = "24 3D C2 01 00 04 DE";
        command.retryInterval = 3;
        command.retriesLeft = 9;
        command.expectedReply = "NAK";
        command.description = AppUtils.getStringById(R.string.command_function_set_static_parameter);
        this.entries.add(command);
        command = new Command();
        command.sendMode = 0;
        command.command = "24 1E E1 01 00 04 DE";
        command.retryInterval = 3;
        command.retriesLeft = 9;
        command.expectedReply = "NAK";
        command.description = AppUtils.getStringById(R.string.command_function_set_static_parameter);
        this.entries.add(command);
        return this.entries;
    }

    /**
     * Always starts a fresh batch, then queues a fixed base-mode frame, the link commands from
     * getByOptions, the setup for the current mode and finally a repeat or single frame. For
     * network links it writes receiver.config.mode, so the caller's settings object changes as a
     * side effect.
     */
    @Override
    public ArrayList<Command> getByFull(BaseStationConfig baseConfig, ModemSettings modem, ReceiverSettings receiver, GnssSystemSettings system) {
        this.entries.clear();
        Command command = new Command();
        command.sendMode = 0;
        command.command = "24 3D C2 01 00 01 DB";
        command.retryInterval = 5;
        command.retriesLeft = 20;
        command.expectedReply = "NAK";
        command.description = AppUtils.getStringById(R.string.command_function_set_south_base_mode);
        this.entries.add(command);
        // Forcing PPP steers getByOptions into its PPP branch; getByParams forces Ntrip instead,
        // so the receiver object keeps whichever value the last builder wrote.
        if (receiver.linkType == LinkType.Network) {
            receiver.config.mode = ConnectionType.PPP;
        }
        // clear is false, so the base-mode frame queued above stays at the head of the list and
        // the link commands follow it.
        this.getByOptions(receiver, false, true);
        // Stays empty unless the repeat mode is selected, when it receives one 'a' token per
        // character of the position command.
        String repeatText = "";
        String latitude;
        String longitude;
        String altitude;
        // Mode 0 sends comma-separated text commands ending in CR LF, mode 1 a binary frame
        // assembled by hand, mode 2 space-separated text commands. latitude, longitude and
        // altitude are assigned in every branch because the repeat frame at the end reads them.
        if (this.mode == 0) {
            command = new Command();
            command.sendMode = 0;
            command.command = "unlogall,com2\r\n";
            command.expectedReply = "NAK";
            command.retryInterval = 3;
            command.retriesLeft = 9;
            command.description = "unlogall com2";
            this.entries.add(command);
            String idCommand;
            String enableCommand;
            // Each case sets the interface mode and the station-id command with the same protocol
            // word; formats without a case here, such as RTCM_RTD, sCMRx, ROX and CMRPlus, get the
            // rtcmv3 pair. A null format throws NullPointerException at this switch.
            switch (modem.format) {
                case RTCA:
                    enableCommand = "interfacemode,com2,none,rtca,off\r\n";
                    // stationId is concatenated as given, so "12" yields "dgpstxid,rtca,12" plus
                    // CR LF; this mode does no numeric check, unlike mode 1.
                    idCommand = "dgpstxid,rtca," + baseConfig.stationId + "\r\n";
                    break;
                case RTCM_RTK:
                    enableCommand = "interfacemode,com2,none,rtcm,off\r\n";
                    idCommand = "dgpstxid,rtcm," + baseConfig.stationId + "\r\n";
                    break;
                case CMR:
                    enableCommand = "interfacemode,com2,none,cmr,off\r\n";
                    idCommand = "dgpstxid,cmr," + baseConfig.stationId + "\r\n";
                    break;
                case RTCM3:
                    enableCommand = "interfacemode,com2,none,rtcmv3,off\r\n";
                    idCommand = "dgpstxid,rtcmv3," + baseConfig.stationId + "\r\n";
                    break;
                case RTCM32:
                    enableCommand = "interfacemode,com2,none,rtcmv32,off\r\n";
                    idCommand = "dgpstxid,rtcmv32," + baseConfig.stationId + "\r\n";
                    break;
                case NOVATELX:
                    enableCommand = "interfacemode,com2,none,novatelxobs,off\r\n";
                    idCommand = "dgpstxid,novatelx," + baseConfig.stationId + "\r\n";
                    break;
                default:
                    enableCommand = "interfacemode,com2,none,rtcmv3,off\r\n";
                    idCommand = "dgpstxid,rtcmv3," + baseConfig.stationId + "\r\n";
                    break;
            }
            command = new Command();
            command.sendMode = 0;
            command.command = enableCommand;
            command.expectedReply = "NAK";
            command.retryInterval = 3;
            command.retriesLeft = 9;
            command.description = AppUtils.getStringById(R.string.command_function_set_diff_mode);
            this.entries.add(command);
            command = new Command();
            command.sendMode = 0;
            command.command = idCommand;
            command.expectedReply = "NAK";
            command.retryInterval = 3;
            command.retriesLeft = 9;
            command.description = AppUtils.getStringById(R.string.command_function_set_base_id);
            // Appends the id in brackets to the localized text, e.g. the description text followed
            // by "[12]".
            command.description = command.description + StringFormatter.format("[%s]", baseConfig.stationId);
            this.entries.add(command);
            // Degrees with ten decimals and altitude with three: 30.5, 114.25 and 20.1 give
            // "fix,position,30.5000000000,114.2500000000,20.100" plus CR LF. The same strings are
            // reused by the repeat frame at the end.
            latitude = StringFormatter.format("%.10f", baseConfig.position.getDLatitude());
            longitude = StringFormatter.format("%.10f", baseConfig.position.getDLongitude());
            altitude = StringFormatter.format("%.3f", baseConfig.position.getDAltitude());
            String fixCommand = "fix,position," + latitude + "," + longitude + "," + altitude + "\r\n";
            command = new Command();
            command.sendMode = 0;
            command.command = fixCommand;
            // The position command and the closing zda request are the only mode 0 entries that
            // expect "OK"; every other one expects "NAK".
            command.expectedReply = "OK";
            command.retryInterval = 3;
            command.retriesLeft = 9;
            command.description = AppUtils.getStringById(R.string.command_function_set_base_start);
            this.entries.add(command);
            Command logCommand;
            // Picks the periodic messages for the format; RTCM32 has no case here, so through
            // default it gets the same five messages as RTCM3. A null format throws
            // NullPointerException here as well.
            switch (modem.format) {
                case RTCM3:
                    // The log entries set no description, unlike the setup entries around them, so
                    // they keep whatever a new Command holds.
                    logCommand = new Command();
                    logCommand.sendMode = 0;
                    logCommand.retryInterval = 3;
                    logCommand.retriesLeft = 9;
                    logCommand.command = "log,com2,rtcm1004,ontime,1\r\n";
                    logCommand.expectedReply = "NAK";
                    this.entries.add(logCommand);
                    logCommand = new Command();
                    logCommand.sendMode = 0;
                    logCommand.retryInterval = 3;
                    logCommand.retriesLeft = 9;
                    logCommand.command = "log,com2,rtcm1012,ontime,1\r\n";
                    logCommand.expectedReply = "NAK";
                    this.entries.add(logCommand);
                    logCommand = new Command();
                    logCommand.sendMode = 0;
                    logCommand.retryInterval = 3;
                    logCommand.retriesLeft = 9;
                    logCommand.command = "log,com2,rtcm1006,ontime,10\r\n";
                    logCommand.expectedReply = "NAK";
                    this.entries.add(logCommand);
                    logCommand = new Command();
                    logCommand.sendMode = 0;
                    logCommand.retryInterval = 3;
                    logCommand.retriesLeft = 9;
                    logCommand.command = "log,com2,rtcm1008,ontime,10\r\n";
                    logCommand.expectedReply = "NAK";
                    this.entries.add(logCommand);
                    logCommand = new Command();
                    logCommand.sendMode = 0;
                    logCommand.retryInterval = 3;
                    logCommand.retriesLeft = 9;
                    logCommand.command = "log,com2,rtcm1033,ontime,10\r\n";
                    logCommand.expectedReply = "NAK";
                    this.entries.add(logCommand);
                    break;
                case RTCM_RTK:
                    logCommand = new Command();
                    logCommand.sendMode = 0;
                    logCommand.retryInterval = 3;
                    logCommand.retriesLeft = 9;
                    logCommand.command = "log,com2,rtcm3,ontime,10\r\n";
                    logCommand.expectedReply = "NAK";
                    this.entries.add(logCommand);
                    logCommand = new Command();
                    logCommand.sendMode = 0;
                    logCommand.retryInterval = 3;
                    logCommand.retriesLeft = 9;
                    logCommand.command = "log,com2,rtcm22,ontime,10\r\n";
                    logCommand.expectedReply = "NAK";
                    this.entries.add(logCommand);
                    logCommand = new Command();
                    logCommand.sendMode = 0;
                    logCommand.retryInterval = 3;
                    logCommand.retriesLeft = 9;
                    logCommand.command = "log,com2,rtcm1819,ontime,1\r\n";
                    logCommand.expectedReply = "NAK";
                    this.entries.add(logCommand);
                    logCommand = new Command();
                    logCommand.sendMode = 0;
                    logCommand.retryInterval = 3;
                    logCommand.retriesLeft = 9;
                    logCommand.command = "log,com2,rtcm1007,ontime,10\r\n";
                    logCommand.expectedReply = "NAK";
                    this.entries.add(logCommand);
                    logCommand = new Command();
                    logCommand.sendMode = 0;
                    logCommand.retryInterval = 3;
                    logCommand.retriesLeft = 9;
                    logCommand.command = "log,com2,rtcm1033,ontime,10\r\n";
                    logCommand.expectedReply = "NAK";
                    this.entries.add(logCommand);
                    break;
                case CMR:
                    logCommand = new Command();
                    logCommand.sendMode = 0;
                    logCommand.retryInterval = 3;
                    logCommand.retriesLeft = 9;
                    logCommand.command = "log,com2,cmrobs,ontime,1\r\n";
                    logCommand.expectedReply = "NAK";
                    this.entries.add(logCommand);
                    logCommand = new Command();
                    logCommand.sendMode = 0;
                    logCommand.retryInterval = 3;
                    logCommand.retriesLeft = 9;
                    logCommand.command = "log,com2,cmrref,ontime,10\r\n";
                    logCommand.expectedReply = "NAK";
                    this.entries.add(logCommand);
                    logCommand = new Command();
                    logCommand.sendMode = 0;
                    logCommand.retryInterval = 3;
                    logCommand.retriesLeft = 9;
                    logCommand.command = "log,com2,CMRGLOOBS,ontime,1\r\n";
                    logCommand.expectedReply = "NAK";
                    this.entries.add(logCommand);
                    break;
                case RTCA:
                    logCommand = new Command();
                    logCommand.sendMode = 0;
                    logCommand.retryInterval = 3;
                    logCommand.retriesLeft = 9;
                    logCommand.command = "log,com2,rtcaobs2,ontime,1\r\n";
                    logCommand.expectedReply = "NAK";
                    this.entries.add(logCommand);
                    logCommand = new Command();
                    logCommand.sendMode = 0;
                    logCommand.retryInterval = 3;
                    logCommand.retriesLeft = 9;
                    logCommand.command = "log,com2,rtcaref,ontime,10\r\n";
                    logCommand.expectedReply = "NAK";
                    this.entries.add(logCommand);
                    logCommand = new Command();
                    logCommand.sendMode = 0;
                    logCommand.retryInterval = 3;
                    logCommand.retriesLeft = 9;
                    logCommand.command = "log,com2,rtca1,ontime,1\r\n";
                    logCommand.expectedReply = "NAK";
                    this.entries.add(logCommand);
                    logCommand = new Command();
                    logCommand.sendMode = 0;
                    logCommand.retryInterval = 3;
                    logCommand.retriesLeft = 9;
                    logCommand.command = "log,com2,rtcaobs,ontime,1\r\n";
                    logCommand.expectedReply = "NAK";
                    this.entries.add(logCommand);
                    break;
                case RTCM_RTD:
                    // RTCM_RTD queues the same messages as RTCM_RTK except rtcm1 in place of
                    // rtcm1819.
                    logCommand = new Command();
                    logCommand.sendMode = 0;
                    logCommand.retryInterval = 3;
                    logCommand.retriesLeft = 9;
                    logCommand.command = "log,com2,rtcm3,ontime,10\r\n";
                    logCommand.expectedReply = "NAK";
                    this.entries.add(logCommand);
                    logCommand = new Command();
                    logCommand.sendMode = 0;
                    logCommand.retryInterval = 3;
                    logCommand.retriesLeft = 9;
                    logCommand.command = "log,com2,rtcm22,ontime,10\r\n";
                    logCommand.expectedReply = "NAK";
                    this.entries.add(logCommand);
                    logCommand = new Command();
                    logCommand.sendMode = 0;
                    logCommand.retryInterval = 3;
                    logCommand.retriesLeft = 9;
                    logCommand.command = "log,com2,rtcm1,ontime,1\r\n";
                    logCommand.expectedReply = "NAK";
                    this.entries.add(logCommand);
                    logCommand = new Command();
                    logCommand.sendMode = 0;
                    logCommand.retryInterval = 3;
                    logCommand.retriesLeft = 9;
                    logCommand.command = "log,com2,rtcm1007,ontime,10\r\n";
                    logCommand.expectedReply = "NAK";
                    this.entries.add(logCommand);
                    logCommand = new Command();
                    logCommand.sendMode = 0;
                    logCommand.retryInterval = 3;
                    logCommand.retriesLeft = 9;
                    logCommand.command = "log,com2,rtcm1033,ontime,10\r\n";
                    logCommand.expectedReply = "NAK";
                    this.entries.add(logCommand);
                    break;
                case NOVATELX:
                    logCommand = new Command();
                    logCommand.sendMode = 0;
                    logCommand.retryInterval = 3;
                    logCommand.retriesLeft = 9;
                    logCommand.command = "log,com2,novatelxobs,ontime,1\r\n";
                    logCommand.expectedReply = "NAK";
                    this.entries.add(logCommand);
                    break;
                case sCMRx:
                    logCommand = new Command();
                    logCommand.sendMode = 0;
                    logCommand.retryInterval = 3;
                    logCommand.retriesLeft = 9;
                    logCommand.command = "log,com2,CMRx,ontime,1\r\n";
                    logCommand.expectedReply = "NAK";
                    this.entries.add(logCommand);
                    break;
                default:
                    logCommand = new Command();
                    logCommand.sendMode = 0;
                    logCommand.retryInterval = 3;
                    logCommand.retriesLeft = 9;
                    logCommand.command = "log,com2,rtcm1004,ontime,1\r\n";
                    logCommand.expectedReply = "NAK";
                    this.entries.add(logCommand);
                    logCommand = new Command();
                    logCommand.sendMode = 0;
                    logCommand.retryInterval = 3;
                    logCommand.retriesLeft = 9;
                    logCommand.command = "log,com2,rtcm1012,ontime,1\r\n";
                    logCommand.expectedReply = "NAK";
                    this.entries.add(logCommand);
                    logCommand = new Command();
                    logCommand.sendMode = 0;
                    logCommand.retryInterval = 3;
                    logCommand.retriesLeft = 9;
                    logCommand.command = "log,com2,rtcm1006,ontime,10\r\n";
                    logCommand.expectedReply = "NAK";
                    this.entries.add(logCommand);
                    logCommand = new Command();
                    logCommand.sendMode = 0;
                    logCommand.retryInterval = 3;
                    logCommand.retriesLeft = 9;
                    logCommand.command = "log,com2,rtcm1008,ontime,10\r\n";
                    logCommand.expectedReply = "NAK";
                    this.entries.add(logCommand);
                    logCommand = new Command();
                    logCommand.sendMode = 0;
                    logCommand.retryInterval = 3;
                    logCommand.retriesLeft = 9;
                    logCommand.command = "log,com2,rtcm1033,ontime,10\r\n";
                    logCommand.expectedReply = "NAK";
                    this.entries.add(logCommand);
            }

            command = new Command();
            command.sendMode = 0;
            // Ends the mode 0 setup with a one-shot zda log request that expects "OK".
            command.command = "log,gpzda\r\n";
            command.expectedReply = "OK";
            command.retryInterval = 3;
            command.retriesLeft = 9;
            command.description = AppUtils.getStringById(R.string.command_function_get_base_diff_mode);
            this.entries.add(command);
        } else if (this.mode == 1) {
            command = new Command();
            command.sendMode = 0;
            // Fixed frame sent as written, in place of the text unlogall used by modes 0 and 2.
            command.command = "02 00 64 11 00 00 00 03 00 01 00 07 08 FF 01 00 00 00 00 00 00 88 03";
            command.retryInterval = 3;
            command.retriesLeft = 9;
            command.expectedReply = "NAK";
            command.description = "unlogall com2...";
            this.entries.add(command);
            // Two one-byte fields: modem.interval modulo 256 and the whole-metre part of
            // heightMeters modulo 256. With interval 1 and height 1.8 the header is "01 08 01 01
            // 01 00 00 01 00 00 ".
            String header = StringFormatter.format(
                    "01 08 %02x 01 %02x 00 00 01 00 00 ",
                    modem.interval % 256,
                    (int) baseConfig.heightMeters % 256);
            // Fixed 12-byte prefix; for sCMRx and formats without a case in the switch below it is
            // used alone, without coordinates or id.
            String reference = "03 25 00 00 43 52 45 46 30 30 30 31 ";
            // Latitude and longitude go from degrees to radians before encoding, altitude is
            // encoded unchanged; Math.PI and the literal 3.141592653589793 are the same double, so
            // both conversions agree. Each double yields eight bytes, printed from index 7 down to
            // 0.
            byte[] latBytes = GeoUtils.doubleToBytes(baseConfig.position.getDLatitude() * Math.PI / 180.0);
            byte[] lonBytes = GeoUtils.doubleToBytes(baseConfig.position.getDLongitude() * 3.141592653589793 / 180.0);
            byte[] altBytes = GeoUtils.doubleToBytes(baseConfig.position.getDAltitude());
            String latH = "";
            String lonH = "";
            String altH = "";

            // most significant byte first
            for (int i = 7; i >= 0; --i) {
                latH = latH + StringFormatter.format("%02x ", latBytes[i]);
                lonH = lonH + StringFormatter.format("%02x ", lonBytes[i]);
                altH = altH + StringFormatter.format("%02x ", altBytes[i]);
            }
            // Short.parseShort throws NumberFormatException for a non-numeric id or one outside
            // -32768..32767; the exception leaves the entries queued so far in the list and
            // nothing is returned.
            String id = baseConfig.stationId;
            short stationId = Short.parseShort(id);
            // The type is the id modulo 32, e.g. id 100 gives 4; only byte 0 of its two bytes is
            // used, and only by the CMR reference.
            short stationType = (short) (Integer.parseInt(id) % 32);
            byte[] bytesId = GeoUtils.shortToBytes(stationId);
            byte[] bytesTp = GeoUtils.shortToBytes(stationType);
            String idHex = "";
            // Writes the two id bytes in the same reversed index order as the coordinate loop,
            // index 1 then index 0.
            for (int i = 1; i >= 0; --i) {
                idHex = idHex + StringFormatter.format("%02x ", bytesId[i]);
            }
            String typeHex = "" + StringFormatter.format("%02x ", bytesTp[0]);

            String tail;
            // Chooses the reference body and a tail per format. RTCM_RTK and RTCM3 build the same
            // reference (coordinates, id bytes, one zero byte) and differ in one tail byte; CMR
            // puts two zero bytes and the type byte after the coordinates; other formats get an
            // empty tail.
            switch (modem.format) {
                case RTCM_RTK:
                    reference = "03 25 00 00 43 52 45 46 30 30 30 31 " + latH + lonH + altH + idHex + "00 ";
                    tail = "07 06 03 01 03 00 03 00 ";
                    break;
                case CMR:
                    reference = "03 25 00 00 43 52 45 46 30 30 30 31 " + latH + lonH + altH + "00 00 " + typeHex;
                    tail = "07 06 02 01 03 00 00 00 ";
                    break;
                case RTCM3:
                    reference = "03 25 00 00 43 52 45 46 30 30 30 31 " + latH + lonH + altH + idHex + "00 ";
                    tail = "07 06 03 01 03 00 21 00 ";
                    break;
                case sCMRx:
                    tail = "07 08 02 01 03 00 03 00 00 00 ";
                    break;
                default:
                    tail = "";
                    break;
            }
            String interfaceCommand;
            // Text interface command queued before the binary frame; formats without a case leave
            // it as the empty string.
            switch (modem.format) {
                case RTCM_RTK:
                    interfaceCommand = "interfacemode,com2,none,rtcm,off\r\n";
                    break;
                case CMR:
                    interfaceCommand = "interfacemode,com2,none,cmr,off\r\n";
                    break;
                case RTCM3:
                    interfaceCommand = "interfacemode,com2,none,rtcm3,off\r\n";
                    break;
                case NOVATELX:
                    interfaceCommand = "interfacemode,com2,none,novatelx,off\r\n";
                    break;
                case sCMRx:
                    interfaceCommand = "interfacemode,com2,none,scmrx,off\r\n";
                    break;
                default:
                    interfaceCommand = "";
            }
            command = new Command();
            command.sendMode = 0;
            command.command = interfaceCommand;
            command.expectedReply = "NAK";
            command.retryInterval = 3;
            command.retriesLeft = 9;
            command.description = "";
            this.entries.add(command);
            // Body is header, reference and tail behind a fixed seven-byte block; every byte is
            // written as two hex digits plus a space, which the count below depends on.
            String body = header + reference + tail;
            body = "00 00 00 03 00 01 00 " + body;
            // Each byte takes three characters, so length / 3 is the byte count. For RTCM3 the
            // body is 7 + 10 + 39 + 8 = 64 bytes, giving count byte 40.
            int byteCount = body.length() / 3;
            String countHex = StringFormatter.format("%02x ", byteCount);
            String frame = "02 00 64 " + countHex + body;
            // Drops the leading "02 " and then every space, leaving plain hex that the loop reads
            // two digits at a time.
            String hex = frame.substring(3);
            hex = hex.replaceAll(" ", "");
            int hexLength = hex.length();
            int checksum = 0;

            // sum of all bytes after the start byte, kept within one byte
            for (int i = 0; i < hexLength / 2; ++i) {
                String pair = hex.substring(i * 2, (i + 1) * 2);
                // Casting to byte makes 80-FF count as negative, so the running value can fall
                // below zero; the final & 0xff keeps the low eight bits, which still equal the
                // byte sum modulo 256.
                byte value = (byte) Integer.parseInt(pair, 16);
                checksum += value;
                if (checksum > 255) {
                    checksum -= 256;
                }
            }

            // Checksum byte then the closing 03 are appended; e.g. bytes 00 64 05 alone would sum
            // to 0x69 and print as "69 ".
            frame = frame + StringFormatter.format("%02x ", checksum & 0xff) + "03 ";
            command = new Command();
            command.sendMode = 0;
            command.command = frame;
            command.expectedReply = "NAK";
            command.retryInterval = 3;
            command.retriesLeft = 9;
            command.description = AppUtils.getStringById(R.string.command_function_set_base_start);
            this.entries.add(command);
            // Mode 1 keeps radians, not degrees, in these strings, so a repeat frame built below
            // carries radian values in this mode.
            latitude = StringFormatter.format("%.10f", baseConfig.position.getDLatitude() * 3.141592653589793 / 180.0);
            longitude = StringFormatter.format("%.10f", baseConfig.position.getDLongitude() * 3.141592653589793 / 180.0);
            altitude = StringFormatter.format("%.3f", baseConfig.position.getDAltitude());
        } else if (this.mode == 2) {
            // Mode 2 follows the mode 0 outline, but its interface, id and log commands are
            // space-separated; unlogall, the position command and the zda request keep the comma
            // form.
            command = new Command();
            command.sendMode = 0;
            command.command = "unlogall,com2\r\n";
            command.expectedReply = "NAK";
            command.retryInterval = 3;
            command.retriesLeft = 9;
            command.description = "unlogall com2";
            this.entries.add(command);
            String interfaceCommand;
            String idCommand;
            // Formats without a case, such as RTCM_RTD, NOVATELX, sCMRx and RTCM32, get the rtcmv3
            // pair; only that default uses the off flag, the listed cases use on.
            switch (modem.format) {
                case RTCM3:
                    interfaceCommand = "interfacemode com2 none rtcmv3 on\r\n";
                    idCommand = "dgpstxid rtcmv3 " + baseConfig.stationId + "\r\n";
                    break;
                case RTCM_RTK:
                    interfaceCommand = "interfacemode com2 none rtcm on\r\n";
                    idCommand = "dgpstxid rtcm " + baseConfig.stationId + "\r\n";
                    break;
                case CMR:
                    interfaceCommand = "interfacemode com2 none cmr on\r\n";
                    idCommand = "dgpstxid cmr " + baseConfig.stationId + "\r\n";
                    break;
                case RTCA:
                    interfaceCommand = "interfacemode com2 none rtca on\r\n";
                    idCommand = "dgpstxid rtca " + baseConfig.stationId + "\r\n";
                    break;
                default:
                    interfaceCommand = "interfacemode com2 none rtcmv3 off\r\n";
                    idCommand = "dgpstxid rtcmv3 " + baseConfig.stationId + "\r\n";
            }

            Command command2 = new Command();
            command2.sendMode = 0;
            command2.command = interfaceCommand;
            command2.expectedReply = "NAK";
            command2.retryInterval = 3;
            command2.retriesLeft = 9;
            command2.description = AppUtils.getStringById(R.string.command_function_set_diff_mode);
            this.entries.add(command2);
            command2 = new Command();
            command2.sendMode = 0;
            command2.command = idCommand;
            command2.expectedReply = "NAK";
            command2.retryInterval = 3;
            command2.retriesLeft = 9;
            command2.description = AppUtils.getStringById(R.string.command_function_set_base_id);
            command2.description = command2.description + StringFormatter.format("[%s]", baseConfig.stationId);
            this.entries.add(command2);
            latitude = StringFormatter.format("%.10f", baseConfig.position.getDLatitude());
            longitude = StringFormatter.format("%.10f", baseConfig.position.getDLongitude());
            altitude = StringFormatter.format("%.3f", baseConfig.position.getDAltitude());
            String fixCommand = "fix,position," + latitude + "," + longitude + "," + altitude + "\r\n";
            command2 = new Command();
            command2.sendMode = 0;
            command2.command = fixCommand;
            command2.expectedReply = "OK";
            command2.retryInterval = 3;
            command2.retriesLeft = 9;
            command2.description = AppUtils.getStringById(R.string.command_function_set_base_start);
            this.entries.add(command2);
            // RTCA queues no log commands here; every format without a case gets the same five
            // RTCM3 binary logs as the RTCM3 case.
            switch (modem.format) {
                case RTCM3:
                    command2 = new Command();
                    command2.sendMode = 0;
                    command2.retryInterval = 3;
                    command2.retriesLeft = 9;
                    command2.command = "LOG com2 RTCM1005B ONTIME 5\r\n";
                    command2.expectedReply = "NAK";
                    this.entries.add(command2);
                    command2 = new Command();
                    command2.sendMode = 0;
                    command2.retryInterval = 3;
                    command2.retriesLeft = 9;
                    command2.command = "LOG com2 RTCM1004B ONTIME 1\r\n";
                    command2.expectedReply = "NAK";
                    this.entries.add(command2);
                    command2 = new Command();
                    command2.sendMode = 0;
                    command2.retryInterval = 3;
                    command2.retriesLeft = 9;
                    command2.command = "LOG com2 RTCM1104B ONTIME 1\r\n";
                    command2.expectedReply = "NAK";
                    this.entries.add(command2);
                    command2 = new Command();
                    command2.sendMode = 0;
                    command2.retryInterval = 3;
                    command2.retriesLeft = 9;
                    command2.command = "LOG com2 RTCM1033B ONTIME 10\r\n";
                    command2.expectedReply = "NAK";
                    this.entries.add(command2);
                    command2 = new Command();
                    command2.sendMode = 0;
                    command2.retryInterval = 3;
                    command2.retriesLeft = 9;
                    command2.command = "LOG com2 RTCM1007B ONTIME 10\r\n";
                    command2.expectedReply = "NAK";
                    this.entries.add(command2);
                    break;
                case RTCM_RTK:
                    command2 = new Command();
                    command2.sendMode = 0;
                    command2.retryInterval = 3;
                    command2.retriesLeft = 9;
                    command2.command = "log com2 rtcm3b ontime 5\r\n";
                    command2.expectedReply = "NAK";
                    this.entries.add(command2);
                    command2 = new Command();
                    command2.sendMode = 0;
                    command2.retryInterval = 3;
                    command2.retriesLeft = 9;
                    command2.command = "log com2 rtcm1819b ontime 1\r\n";
                    command2.expectedReply = "NAK";
                    this.entries.add(command2);
                    break;
                case CMR:
                    command2 = new Command();
                    command2.sendMode = 0;
                    command2.retryInterval = 3;
                    command2.retriesLeft = 9;
                    command2.command = "log com2 cmrrefb ontime 5\r\n";
                    command2.expectedReply = "NAK";
                    this.entries.add(command2);
                    command2 = new Command();
                    command2.sendMode = 0;
                    command2.retryInterval = 3;
                    command2.retriesLeft = 9;
                    command2.command = "log com2 cmrobsb ontime 1\r\n";
                    command2.expectedReply = "NAK";
                    this.entries.add(command2);
                    command2 = new Command();
                    command2.sendMode = 0;
                    command2.retryInterval = 3;
                    command2.retriesLeft = 9;
                    command2.command = "log com2 CMRGLOOBS ontime 1\r\n";
                    command2.expectedReply = "NAK";
                    this.entries.add(command2);
                    break;
                case RTCA:
                    break;
                default:
                    command2 = new Command();
                    command2.sendMode = 0;
                    command2.retryInterval = 3;
                    command2.retriesLeft = 9;
                    command2.command = "LOG com2 RTCM1005B ONTIME 5\r\n";
                    command2.expectedReply = "NAK";
                    this.entries.add(command2);
                    command2 = new Command();
                    command2.sendMode = 0;
                    command2.retryInterval = 3;
                    command2.retriesLeft = 9;
                    command2.command = "LOG com2 RTCM1004B ONTIME 1\r\n";
                    command2.expectedReply = "NAK";
                    this.entries.add(command2);
                    command2 = new Command();
                    command2.sendMode = 0;
                    command2.retryInterval = 3;
                    command2.retriesLeft = 9;
                    command2.command = "LOG com2 RTCM1104B ONTIME 1\r\n";
                    command2.expectedReply = "NAK";
                    this.entries.add(command2);
                    command2 = new Command();
                    command2.sendMode = 0;
                    command2.retryInterval = 3;
                    command2.retriesLeft = 9;
                    command2.command = "LOG com2 RTCM1033B ONTIME 10\r\n";
                    command2.expectedReply = "NAK";
                    this.entries.add(command2);
                    command2 = new Command();
                    command2.sendMode = 0;
                    command2.retryInterval = 3;
                    command2.retriesLeft = 9;
                    command2.command = "LOG com2 RTCM1007B ONTIME 10\r\n";
                    command2.expectedReply = "NAK";
                    this.entries.add(command2);
            }

            command2 = new Command();
            command2.sendMode = 0;
            command2.command = "log,gpzda\r\n";
            command2.expectedReply = "OK";
            command2.retryInterval = 3;
            command2.retriesLeft = 9;
            command2.description = AppUtils.getStringById(R.string.command_function_get_base_diff_mode);
            this.entries.add(command2);
        } else {
            // Any other mode queues nothing here and leaves the coordinates empty, so a repeat
            // frame would carry "fix,position,,," plus CR LF.
            latitude = "";
            longitude = "";
            altitude = "";
        }

        // Repeat mode sends the position command itself as character tokens inside an id-58 frame;
        // any other repeat mode sends the one-byte token C0 with the same id.
        if (baseConfig.repeatMode == AutoShowMode.Repeat) {
            // Built from the strings the mode branch set, so the numbers are degrees in modes 0
            // and 2 and radians in mode 1.
            String position = "fix,position," + latitude + "," + longitude + "," + altitude + "\r\n";

            // each character is sent as an 'a' token of the frame
            for (int i = 0; i < position.length(); ++i) {
                repeatText = repeatText + "a" + position.charAt(i) + " ";
            }

            command = new Command();
            command.sendMode = 0;
            command.command = this.encodeFrame((byte) 58, repeatText);
            command.retryInterval = 3;
            command.retriesLeft = 9;
            command.expectedReply = "NAK";
            command.description = AppUtils.getStringById(R.string.command_function_set_base_repart_mode);
            this.entries.add(command);
        } else {
            command = new Command();
            command.sendMode = 0;
            // A one-byte payload of 0 gives "24 3A C5 01 00 00 DA", the checksum being 24 XOR 3A
            // XOR C5 XOR 01.
            command.command = this.encodeFrame((byte) 58, "C0");
            command.retryInterval = 3;
            command.retriesLeft = 9;
            command.expectedReply = "NAK";
            command.description = AppUtils.getStringById(R.string.command_function_set_base_single_mode);
            this.entries.add(command);
        }

        return this.entries;
    }

    /**
     * Rover counterpart of getByFull: resets the list, queues two fixed mode frames, forces Ntrip
     * for network links and lets getByOptions add the link commands. getCutOffCommands is called
     * with enabled false, so no cut-off or interface command enters this batch.
     */
    @Override
    public ArrayList<Command> getByParams(ModemSettings modem, ReceiverSettings receiver, GnssSystemSettings system) {
        this.entries.clear();
        Command command = new Command();
        command.sendMode = 0;
        command.command = "24 3D C2 01 00 01 DB";
        command.retryInterval = 5;
        command.retriesLeft = 20;
        command.expectedReply = "NAK";
        command.description = AppUtils.getStringById(R.string.command_function_set_rover_mode);
        this.entries.add(command);
        command = new Command();
        command.sendMode = 0;
        command.command = "24 1E E1 01 00 01 DB";
        command.retryInterval = 3;
        command.retriesLeft = 9;
        command.expectedReply = "NAK";
        command.description = AppUtils.getStringById(R.string.command_function_set_rover_mode);
        this.entries.add(command);
        if (receiver.linkType == LinkType.Network) {
            // Writes into the caller's receiver settings; getByOptions chooses its PPP or Ntrip
            // branch from this value, so the assignment must come before that call.
            receiver.config.mode = ConnectionType.Ntrip;
        }
        this.getByOptions(receiver, false, false);
        this.getCutOffCommands(modem, false, false);
        return this.entries;
    }

    /**
     * When enabled, queues an interface command (mode 0 only) and an ecutoff command carrying
     * modem.interval, e.g. interval 15 gives "ecutoff,15". With enabled false it only applies the
     * clear flag and returns the list.
     */
    public ArrayList<Command> getCutOffCommands(ModemSettings modem, boolean clear, boolean enabled) {
        if (clear) {
            this.entries.clear();
        }
        if (enabled) {
            String cutOffCommand = StringFormatter.format("ecutoff,%d", modem.interval);
            // formatName only feeds the description text; it starts as RTCM3, so a format that
            // matches no branch, or a null one, keeps that label.
            String formatName = "RTCM3";

            if (modem.format == DifferentialFormat.RTCM3) {
                formatName = "RTCM3";
            } else if (modem.format == DifferentialFormat.CMR) {
                formatName = "CMR";
            } else if (modem.format == DifferentialFormat.RTCA) {
                formatName = "RTCA";
            } else if (modem.format == DifferentialFormat.RTCM_RTK) {
                // RTCM_RTK is labelled RTCM2 and RTCM_RTD DGPS; the other labels follow the enum
                // names, with CMRPlus written in capitals.
                formatName = "RTCM2";
            } else if (modem.format == DifferentialFormat.RTCM_RTD) {
                formatName = "DGPS";
            } else if (modem.format == DifferentialFormat.NOVATELX) {
                formatName = "NOVATELX";
            } else if (modem.format == DifferentialFormat.RTCM32) {
                formatName = "RTCM32";
            } else if (modem.format == DifferentialFormat.sCMRx) {
                formatName = "sCMRx";
            } else if (modem.format == DifferentialFormat.ROX) {
                formatName = "ROX";
            } else if (modem.format == DifferentialFormat.CMRPlus) {
                formatName = "CMRPLUS";
            }

            Command command;
            if (this.mode == 0) {
                // Starts as the rtcmv3 variant, which the switch keeps for every format other than
                // RTCA, RTCM_RTK, CMR and NOVATELX.
                String interfaceCommand = "interfacemode,com2,rtcmv3,novatel,off\r\n";
                switch (modem.format) {
                    case RTCA:
                        interfaceCommand = "interfacemode,com2,rtca,novatel,off\r\n";
                        break;
                    case RTCM_RTK:
                        interfaceCommand = "interfacemode,com2,rtcm,novatel,off\r\n";
                        break;
                    case CMR:
                        interfaceCommand = "interfacemode,com2,cmr,novatel,off\r\n";
                        break;
                    case NOVATELX:
                        interfaceCommand = "interfacemode,com2,novatelx,novatel,off\r\n";
                        break;
                    default:
                        break;
                }

                command = new Command();
                command.sendMode = 0;
                command.command = interfaceCommand;
                command.retryInterval = 3;
                command.retriesLeft = 9;
                // The interface entry expects "OK", while the cut-off entry below expects "NAK".
                command.expectedReply = "OK";
                command.description = AppUtils.getStringById(R.string.command_function_set_diff_mode);
                command.description = command.description + StringFormatter.format("[%s]", formatName);
                this.entries.add(command);
            }

            command = new Command();
            command.sendMode = 0;
            command.command = cutOffCommand;
            command.expectedReply = "NAK";
            command.retryInterval = 3;
            command.retriesLeft = 9;
            command.description = AppUtils.getStringById(R.string.command_function_set_cut_off_angle);
            // The description ends with the numeric value in brackets, e.g. "[15]".
            command.description = command.description + StringFormatter.format("[%d]", modem.interval);
            this.entries.add(command);
        }

        return this.entries;
    }

    /**
     * Maps linkType to four flags: None, UHF and any unlisted type use the radio; Network,
     * ExtendSerialPort and ExtendSource select one path each; DUAL turns on radio, network and
     * serial together. The paths are then queued in a fixed order: radio, network, serial,
     * external source.
     */
    @Override
    public ArrayList<Command> getByOptions(ReceiverSettings receiver, boolean clear, boolean option) {
        if (clear) {
            this.entries.clear();
        }

        boolean useRadio = false;
        boolean useNetwork = false;
        boolean useSerial = false;
        boolean useExtSource = false;
        if (receiver.linkType == LinkType.None || receiver.linkType == LinkType.UHF) {
            useRadio = true;
        } else if (receiver.linkType == LinkType.Network) {
            useNetwork = true;
        } else if (receiver.linkType == LinkType.ExtendSerialPort) {
            useSerial = true;
        } else if (receiver.linkType == LinkType.ExtendSource) {
            useExtSource = true;
        } else if (receiver.linkType == LinkType.DUAL) {
            useRadio = true;
            useNetwork = true;
            useSerial = true;
        } else {
            useRadio = true;
        }

        if (useRadio) {
            // Passes clear false, so the radio commands land after anything queued before this
            // call.
            this.getRadioCommands(receiver.radio, false);
        }

        Command command;
        if (useNetwork) {
            command = new Command();
            command.sendMode = 0;
            // Same id-59 link-switch frame as the radio (3), external-link (5) and extend-source
            // (6) ones, here with payload byte 4: "24 3B C4 01 00 04 DE".
            command.command = this.encodeFrame((byte) 59, "C4");
            command.retryInterval = 5;
            command.retriesLeft = 20;
            command.expectedReply = "NAK";
            command.description = AppUtils.getStringById(R.string.command_function_set_cur_dataLink_network);
            this.entries.add(command);
            command = new Command();
            command.sendMode = 0;
            command.command = "24 35 CA 01 00 02 D8";
            command.retryInterval = 4;
            command.retriesLeft = 20;
            command.expectedReply = "NAK";
            command.description = AppUtils.getStringById(R.string.command_function_south_connect_board);
            this.entries.add(command);
            command = new Command();
            command.sendMode = 0;
            command.command = "SOUTH,CLOSE,\r\n";
            command.expectedReply = "NAK";
            command.retryInterval = 3;
            command.retriesLeft = 9;
            command.description = AppUtils.getStringById(R.string.command_function_south_close_network);
            this.entries.add(command);
            command = new Command();
            command.sendMode = 0;
            command.command = "SOUTH,MODEGPRS\r\n";
            command.expectedReply = "SOUTH,MODEGPRS,OK";
            command.retryInterval = 3;
            command.retriesLeft = 9;
            command.description = AppUtils.getStringById(R.string.command_function_south_set_network_gprs);
            this.entries.add(command);
            // getByFull sets PPP and getByParams sets Ntrip before calling here on network links;
            // any value other than PPP takes the second branch.
            if (receiver.config.mode == ConnectionType.PPP) {
                command = new Command();
                command.sendMode = 0;
                command.command = "SOUTH,MODESOUTH\r\n";
                command.expectedReply = "SOUTH,MODESOUTH,OK";
                command.retryInterval = 3;
                command.retriesLeft = 9;
                command.description = AppUtils.getStringById(R.string.command_function_south_set_network_ppp);
                this.entries.add(command);
                command = new Command();
                command.sendMode = 0;
                command.command = StringFormatter.format("SOUTH,SETGPRS,%s,%s\r\n", receiver.config.ntripConfig.mountPoint, receiver.config.ntripConfig.mountPoint);
                command.expectedReply = "SOUTH,SETGPRS,OK";
                command.retryInterval = 3;
                command.retriesLeft = 9;
                command.description = AppUtils.getStringById(R.string.command_function_south_set_mountpoint);
                this.entries.add(command);
            } else {
                command = new Command();
                command.sendMode = 0;
                command.command = "SOUTH,MODENTRIP\r\n";
                command.expectedReply = "SOUTH,MODENTRIP,OK";
                command.retryInterval = 3;
                command.retriesLeft = 9;
                command.description = AppUtils.getStringById(R.string.command_function_south_set_network_ntrip);
                this.entries.add(command);
            }

            command = new Command();
            command.sendMode = 0;
            command.command = "SOUTH,USEDNS,OFF,\r\n";
            command.expectedReply = "SOUTH,USEDNS,OFF,OK";
            command.retryInterval = 3;
            command.retriesLeft = 9;
            command.description = AppUtils.getStringById(R.string.command_function_south_disable_dns);
            this.entries.add(command);
            command = new Command();
            command.sendMode = 0;
            // Host, port and mount point share one command; host h, port 2101 and mount point M
            // give the fields "h,2101,M". The port goes through %d, so it must be an integral
            // value.
            command.command = StringFormatter.format("SOUTH,IPSET,%s,%d,%s\r\n", receiver.config.ntripConfig.server.host, receiver.config.ntripConfig.server.port, receiver.config.ntripConfig.mountPoint);
            command.expectedReply = "SOUTH,IPSET,OK";
            command.retryInterval = 3;
            command.retriesLeft = 9;
            command.description = AppUtils.getStringById(R.string.command_function_south_set_cors);
            this.entries.add(command);
            command = new Command();
            command.sendMode = 0;
            // User and password are joined with a colon in a single field, e.g. user u and
            // password p give "u:p".
            command.command = StringFormatter.format("SOUTH,USER,%s:%s\r\n", receiver.config.ntripConfig.credentials.user, receiver.config.ntripConfig.credentials.password);
            command.expectedReply = "SOUTH,USER,OK";
            command.retryInterval = 3;
            command.retriesLeft = 9;
            command.description = AppUtils.getStringById(R.string.command_function_south_set_cors_user);
            this.entries.add(command);
            command = new Command();
            command.sendMode = 0;
            // APN, user and password come from the data-link settings, not the ntrip settings; the
            // reply checked is only the command's prefix.
            command.command = StringFormatter.format("SOUTH,APN,%s,%s,%s,\r\n", receiver.config.dataLink.apn, receiver.config.dataLink.user, receiver.config.dataLink.password);
            command.expectedReply = "SOUTH,APN,";
            command.retryInterval = 3;
            command.retriesLeft = 9;
            command.description = AppUtils.getStringById(R.string.command_function_set_apn);
            this.entries.add(command);
            command = new Command();
            command.sendMode = 0;
            command.command = "SOUTH,SAVECONFIG,\r\n";
            command.expectedReply = "SOUTH,SAVECONFIG";
            command.retryInterval = 3;
            command.retriesLeft = 9;
            command.description = AppUtils.getStringById(R.string.command_function_save_config);
            this.entries.add(command);
            command = new Command();
            command.sendMode = 0;
            // Its retry values (80 and 240) are the largest in this class, and its reply is
            // CONNECT rather than an echo of the command.
            command.command = "SOUTH,RESET,ON\r\n";
            command.expectedReply = "CONNECT";
            command.retryInterval = 80;
            command.retriesLeft = 240;
            command.description = AppUtils.getStringById(R.string.command_function_set_reconnect_network);
            this.entries.add(command);
            command = new Command();
            command.sendMode = 0;
            // Same fixed disconnect string as the last radio command, ending the network sequence.
            command.command = "24 35 CA 01 00 00 DA";
            command.expectedReply = "NAK";
            command.retryInterval = 3;
            command.retriesLeft = 9;
            command.description = AppUtils.getStringById(R.string.command_function_south_disconnect_board);
            this.entries.add(command);
        }

        if (useSerial) {
            // Queues the external-link frame after any radio and network commands, so for DUAL it
            // comes last in the batch.
            this.getExtDataLinkCommands(receiver.serial, false);
        }

        if (useExtSource) {
            this.getByActive(false);
        }

        return this.entries;
    }

    /**
     * Adds nothing and returns the list unchanged.
     */
    @Override
    public ArrayList<Command> getByFlag(RadioProfile radio, boolean clear) {
        return this.entries;
    }

    /**
     * Queues only the id-59 link frame with payload byte 5, which encodeFrame renders as "24 3B C4
     * 01 00 05 DF".
     */
    public ArrayList<Command> getExtDataLinkCommands(SerialSettings serial, boolean clear) {
        if (clear) {
            this.entries.clear();
        }
        Command command = new Command();
        command.sendMode = 0;
        command.command = this.encodeFrame((byte) 59, "C5");
        command.retryInterval = 5;
        command.retriesLeft = 20;
        command.expectedReply = "NAK";
        command.description = AppUtils.getStringById(R.string.command_function_set_cur_datalink_ext);
        this.entries.add(command);
        return this.entries;
    }

    /**
     * Adds nothing and returns the current list.
     */
    @Override
    public ArrayList<Command> getFiltered(NtripConfig ntrip) {
        return this.entries;
    }

    @Override
    public ArrayList<Command> getByNameFlag(String paramString, boolean clear) {
        if (clear) {
            this.entries.clear();
        }
        Command command1 = new Command();
        command1.command = "SET,SENSOR.DISABLE";
        command1.expectedReply = StringFormatter.format("@GNSS,%s,OK", command1.command);
        command1.retryInterval = 10;
        command1.retriesLeft = 30;
        command1.description = AppUtils.getStringById(R.string.prompt_function_sensor_disable);
        this.entries.add(command1);
        Command command2 = new Command();
        // paramString goes in unchanged, e.g. "X" gives "SET,SENSOR.PARAMETER,X" and reply
        // "@GNSS,SET,SENSOR.PARAMETER,X,OK".
        command2.command = StringFormatter.format("SET,SENSOR.PARAMETER,%s", paramString);
        command2.expectedReply = StringFormatter.format("@GNSS,%s,OK", command2.command);
        command2.retryInterval = 10;
        command2.retriesLeft = 30;
        command2.description = AppUtils.getStringById(R.string.prompt_function_sensor_setting);
        this.entries.add(command2);
        Command command3 = new Command();
        command3.command = "SET,SENSOR.ENABLE";
        command3.expectedReply = StringFormatter.format("@GNSS,%s,OK", command3.command);
        // The enable step uses 5 and 20, shorter than the 10 and 30 of the disable and parameter
        // steps.
        command3.retryInterval = 5;
        command3.retriesLeft = 20;
        command3.description = AppUtils.getStringById(R.string.prompt_function_sensor_enable);
        this.entries.add(command3);
        return this.entries;

    }

    /**
     * Adds nothing; the list is returned as built so far.
     */
    @Override
    public ArrayList<Command> getByName(String name) {
        return this.entries;
    }

    /**
     * Adds nothing; the list is returned as built so far.
     */
    @Override
    public ArrayList<Command> getByActiveName(boolean enabled, String name) {
        return this.entries;
    }

    /**
     * Appends one id-52 frame with an empty payload, the same entry getByEnabled queues last;
     * there is no clear, so each call queues it again.
     */
    @Override
    public ArrayList<Command> getAll() {
        Command command = new Command();
        command.sendMode = 0;
        command.command = this.encodeFrame((byte) 52, "0");
        command.retryInterval = 3;
        command.retriesLeft = 9;
        command.expectedReply = "GPXXX";
        command.description = AppUtils.getStringById(R.string.command_function_set_getall_output);
        this.entries.add(command);
        return this.entries;
    }

    /**
     * Builds a '$'-framed hex command. Tokens of the text are prefixed with
     * a/A (one character), c/C (one byte), i/I (two bytes) or l/L (four bytes).
     */
    public String encodeFrame(byte id, String text) {
        // Layout: byte 0 is 36, byte 1 the id, byte 2 the id XOR 255, bytes 3-4 the payload length
        // low then high, the payload from byte 5, then one checksum byte; the buffer is sized from
        // the text length plus 20 spare bytes.
        byte[] frame = new byte[text.length() + 20];
        frame[0] = 36;
        frame[1] = id;
        // For id 59 this is C4, the bitwise complement of 3B.
        frame[2] = (byte) (frame[1] ^ 255);
        StringSplitter splitter = new StringSplitter();
        int length = 0;
        // Tokens are split on spaces; the returned count drives the loop and getString(i) reads
        // each token back from the same splitter.
        int count = splitter.split(text, " ");

        for (int i = 0; i < count; ++i) {
            String token = splitter.getString(i);
            byte[] tokenBytes = token.getBytes();
            // A token needs its prefix plus at least one more byte; one-character tokens such as
            // "0" add nothing, which is how encodeFrame(52, "0") yields an empty payload. Unknown
            // prefixes are skipped without effect.
            if (tokenBytes != null && tokenBytes.length > 1) {
                byte prefix = tokenBytes[0];
                int value;
                String number;
                switch (prefix) {
                    case 65:
                    case 97:
                        // length is bumped before each write, so the first payload byte lands at
                        // index 5 (1 + 4), right after the two length bytes.
                        ++length;
                        // Copies the character's byte directly, e.g. token "a," writes 2C.
                        frame[length + 4] = tokenBytes[1];
                        break;
                    case 67:
                    case 99:
                        ++length;
                        number = new String(tokenBytes, 1, tokenBytes.length - 1);
                        // parseIntSafe reads the digits after the prefix; the byte cast keeps only
                        // the low eight bits, e.g. "c300" writes 2C.
                        value = GeoUtils.parseIntSafe(number);
                        frame[length + 4] = (byte) value;
                        break;
                    case 73:
                    case 105:
                        number = new String(tokenBytes, 1, tokenBytes.length - 1);
                        value = GeoUtils.parseIntSafe(number);
                        ++length;
                        // Low byte first: 500 writes F4 then 01; for non-negative values value -
                        // value / 256 * 256 equals value % 256.
                        frame[length + 4] = (byte) (value - value / 256 * 256);
                        ++length;
                        frame[length + 4] = (byte) (value / 256);
                        break;
                    case 76:
                    case 108:
                        number = new String(tokenBytes, 1, tokenBytes.length - 1);
                        value = GeoUtils.parseIntSafe(number);
                        // Splits into 16-bit halves and writes the low half then the high half,
                        // each high byte first; 70000 (0x00011170) becomes 11 70 00 01.
                        int highWord = value / 65536;
                        int lowWord = value - highWord * 256 * 256;
                        ++length;
                        frame[length + 4] = (byte) (lowWord / 256);
                        ++length;
                        frame[length + 4] = (byte) (lowWord - lowWord / 256 * 256);
                        ++length;
                        frame[length + 4] = (byte) (highWord / 256);
                        ++length;
                        frame[length + 4] = (byte) (highWord - highWord / 256 * 256);
                        break;
                    default:
                        break;
                }
            }
        }

        // Length is written low byte first, so a one-byte payload gives 01 00.
        frame[3] = (byte) (length - length / 256 * 256);
        frame[4] = (byte) (length / 256);
        byte checksum = frame[0];

        // XOR of all bytes before the checksum position
        for (int i = 1; i < length + 5; ++i) {
            checksum ^= frame[i];
        }

        // end is the checksum index; the loop below prints indexes 0 through end, so the output
        // holds length + 6 bytes.
        int end = length + 5;
        frame[end] = checksum;
        StringBuilder builder = new StringBuilder("");

        for (int i = 0; i < end + 1; ++i) {
            if (i != 0) {
                builder.append(" ");
            }

            // & 255 turns negative bytes into 128-255 before formatting, and a single-digit result
            // gets a leading 0 so every byte prints as two digits.
            String hex = Integer.toHexString(frame[i] & 255);
            if (hex.length() < 2) {
                builder.append(0);
            }

            builder.append(hex);
        }

        // Returns space-separated uppercase pairs, e.g. "24 3B C4 01 00 03 D9" for id 59 and text
        // "C3".
        return builder.toString().toUpperCase();
    }
}
