/*
 * Holds a receiver work-mode setup as nested settings objects, converts it to and from a single
 * text record, and turns it into label/value rows for display. The record starts with a fixed
 * header and the mode value, then has ';'-separated sections of '|'-separated fields.
 * toConfigString writes each section at the position parseConfigString reads it from, so the two
 * must change together. The work mode decides which sections exist: Static stops after its own
 * fields and a satellite-system section, while other modes go on to differential, data-link,
 * status and satellite-system sections. describeItems reads the same state and formats it with app
 * resource strings and the system-wide unit and angle settings.
 */
package app.model;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.AppUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.StringSplitter;
import com.pellatec.base.UnitType;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

import java.util.List;

/**
 * All fields are public and are changed in place by parseConfigString; a record that fails the
 * header checks leaves every field as it was.
 */
public class WorkModeConfig {
    /**
     * Chooses which sections toConfigString writes, which sections parseConfigString reads and
     * which rows describeItems lists; it starts as Rover.
     */
    public WorkMode workMode;
    public RadioSettings staticConfig;
    public ModemSettings diffConfig;
    public BaseStationConfig baseConfig;
    public ReceiverSettings dataLinkConfig;
    public SqlScripts nmea;
    public ConnectionDefaults extraConfig;
    /**
     * Enable flags for GPS, GLONASS, Galileo, BeiDou and SBAS; in every mode they are the last
     * section of the record.
     */
    public GnssSystemSettings filterConfig;
    public ServerOptions logConfig;

    /**
     * Builds a Rover configuration with a new default instance of each nested settings object, so
     * no field starts null.
     */
    public WorkModeConfig() {
        workMode = WorkMode.Rover;

        staticConfig = new RadioSettings();
        diffConfig = new ModemSettings();
        baseConfig = new BaseStationConfig();
        dataLinkConfig = new ReceiverSettings();
        nmea = new SqlScripts();
        extraConfig = new ConnectionDefaults();
        filterConfig = new GnssSystemSettings();
        logConfig = new ServerOptions();
    }

    /**
     * Builds a new instance of each nested settings object from the source's through its copy
     * constructor, so replacing a nested object on one side does not affect the other; other must
     * not be null.
     */
    public WorkModeConfig(WorkModeConfig other) {
        this.workMode = other.workMode;
        this.staticConfig = new RadioSettings(other.staticConfig);
        this.diffConfig = new ModemSettings(other.diffConfig);
        this.baseConfig = new BaseStationConfig(other.baseConfig);
        this.dataLinkConfig = new ReceiverSettings(other.dataLinkConfig);
        // nmea is not copied from the other instance
        this.nmea = new SqlScripts();
        this.extraConfig = new ConnectionDefaults(other.extraConfig);
        this.filterConfig = new GnssSystemSettings(other.filterConfig);
        this.logConfig = new ServerOptions(other.logConfig);
    }

    // Sections are separated by ';', fields within a section by '|'.
    public boolean parseConfigString(String strConfig) {
        // Returns false for null input, for fewer than two sections, or when section 0 is not the
        // literal header. These checks run before any field is written.
        if (null == strConfig) {
            return false;
        } else {

            StringSplitter list = new StringSplitter();
            if (list.split(strConfig, ";") < 2)
                return false;
            if (!list.getString(0).equals("GEORTKCONFIG"))
                return false;

            // Section 1 holds the mode value; every later step branches on it, so it is set before
            // the per-mode switch.
            workMode = WorkMode.fromValue(list.getInt(1));

            StringSplitter listTemp = new StringSplitter();
            // Section 2 holds the mode's own fields; Rover writes it empty and nothing is read
            // from it.
            listTemp.split(list.getString(2), "\\|");
            switch (workMode) {
                case Rover:
                    break;
                case Base:
                    // Base fields, in order: repeat-mode code, latitude, longitude, altitude,
                    // station id, height, interval and enabled flag, matching the eight fields
                    // toConfigString writes.
                    baseConfig.repeatMode = AutoShowMode.fromCode(listTemp.getInt(0));
                    baseConfig.position.setDLatitude(listTemp.getDouble(1));
                    baseConfig.position.setDLongitude(listTemp.getDouble(2));
                    baseConfig.position.setDAltitude(listTemp.getDouble(3));
                    baseConfig.stationId = listTemp.getString(4);
                    baseConfig.heightMeters = listTemp.getDouble(5);
                    baseConfig.interval = listTemp.getInt(6);
                    baseConfig.enabled = listTemp.getBoolean(7);
                    break;
                case Static:
                    // Static fields, in order: secret, antenna height, max satellites, interval,
                    // auto-start flag, then the height-model mode and offset.
                    staticConfig.secret = listTemp.getString(0);
                    staticConfig.antennaHeight = listTemp.getDouble(1);
                    staticConfig.maxSats = listTemp.getInt(2);
                    staticConfig.interval = listTemp.getInt(3);
                    staticConfig.autoStart = listTemp.getBoolean(4);
                    staticConfig.heightModel.setMode(listTemp.getInt(5));
                    staticConfig.heightModel.setOffset(listTemp.getDouble(6));

                    // In Static the satellite-system flags sit in section 3 instead of section 6;
                    // with fewer than five fields the flags keep their old values. The method
                    // returns here, so differential and data-link settings are not touched.
                    if (listTemp.split(list.getString(3), "\\|") >= 5) {
                        filterConfig.gps = listTemp.getBoolean(0);
                        filterConfig.glonass = listTemp.getBoolean(1);
                        filterConfig.galileo = listTemp.getBoolean(2);
                        filterConfig.beidou = listTemp.getBoolean(3);
                        filterConfig.sbas = listTemp.getBoolean(4);
                    }
                    return true;
            }

            // Section 3 is reached only by the non-Static modes and holds the differential format
            // code, interval, enabled flag and pin.
            listTemp.split(list.getString(3), "\\|");
            diffConfig.format = DifferentialFormat.fromCode(listTemp.getInt(0));
            diffConfig.interval = listTemp.getInt(1);
            diffConfig.enabled = listTemp.getBoolean(2);
            diffConfig.pin = listTemp.getString(3);

            listTemp.split(list.getString(4), "\\|");
            // Section 4 starts with the link-type code; the positions of the other fields depend
            // on that type and match the case toConfigString writes for it.
            dataLinkConfig.linkType = LinkType.fromCode(listTemp.getInt(0));
            switch (dataLinkConfig.linkType) {
                case Network:
                    dataLinkConfig.config.mode = ConnectionType.fromCode(listTemp.getInt(1));
                    dataLinkConfig.config.timeout = listTemp.getInt(2);
                    dataLinkConfig.config.alarmConfig.name = listTemp.getString(3);

                    dataLinkConfig.config.dataLink.apn = listTemp.getString(4);
                    dataLinkConfig.config.dataLink.user = listTemp.getString(5);
                    dataLinkConfig.config.dataLink.password = listTemp.getString(6);
                    dataLinkConfig.config.ntripConfig.server.host = listTemp.getString(7);
                    dataLinkConfig.config.ntripConfig.server.port = listTemp.getInt(8);
                    dataLinkConfig.config.ntripConfig.mountPoint = listTemp.getString(9);
                    dataLinkConfig.config.ntripConfig.credentials.user = listTemp.getString(10);
                    dataLinkConfig.config.ntripConfig.credentials.password = listTemp.getString(11);
                    break;
                case UHF:
                    dataLinkConfig.radio.version = listTemp.getString(1);
                    dataLinkConfig.radio.maxRetries = listTemp.getInt(2);

                    // The eight frequencies always come from fields 3 to 10 and replace the
                    // existing array with a new eight-element one.
                    double[] temps = new double[8];
                    temps[0] = listTemp.getDouble(3);
                    temps[1] = listTemp.getDouble(4);
                    temps[2] = listTemp.getDouble(5);
                    temps[3] = listTemp.getDouble(6);
                    temps[4] = listTemp.getDouble(7);
                    temps[5] = listTemp.getDouble(8);
                    temps[6] = listTemp.getDouble(9);
                    temps[7] = listTemp.getDouble(10);
                    dataLinkConfig.radio.frequencies = temps;

                    dataLinkConfig.radio.priority = Precision.fromValue(listTemp.getInt(11));
                    dataLinkConfig.radio.channel = listTemp.getInt(12);
                    dataLinkConfig.radio.distance = listTemp.getDouble(13);
                    break;
                case ExtendSerialPort:
                    dataLinkConfig.serial.baudRate = listTemp.getInt(1);
                    break;
                case ExtendSource:
                    dataLinkConfig.network.setIp(listTemp.getString(1));
                    dataLinkConfig.network.setPort(listTemp.getInt(2));
                    dataLinkConfig.network.setUserName(listTemp.getString(3));
                    dataLinkConfig.network.setPassword(listTemp.getString(4));
                    dataLinkConfig.network.setMountPoint(listTemp.getString(5));
                    break;
            }

            // DUAL is read here because the switch above has no DUAL case. Its layout follows
            // Network but puts the baud rate at index 3, so every later field moves one place: the
            // APN is index 5 here and index 4 for Network.
            if (dataLinkConfig.linkType == LinkType.DUAL) {
                dataLinkConfig.config.mode = ConnectionType.fromCode(listTemp.getInt(1));
                dataLinkConfig.config.timeout = listTemp.getInt(2);
                dataLinkConfig.serial.baudRate = listTemp.getInt(3);
                dataLinkConfig.config.alarmConfig.name = listTemp.getString(4);

                dataLinkConfig.config.dataLink.apn = listTemp.getString(5);
                dataLinkConfig.config.dataLink.user = listTemp.getString(6);
                dataLinkConfig.config.dataLink.password = listTemp.getString(7);
                dataLinkConfig.config.ntripConfig.server.host = listTemp.getString(8);
                dataLinkConfig.config.ntripConfig.server.port = listTemp.getInt(9);
                dataLinkConfig.config.ntripConfig.mountPoint = listTemp.getString(10);
                dataLinkConfig.config.ntripConfig.credentials.user = listTemp.getString(11);
                dataLinkConfig.config.ntripConfig.credentials.password = listTemp.getString(12);
            }

            // Section 5 holds the two status flags, online and dirty.
            listTemp.split(list.getString(5), "\\|");
            dataLinkConfig.online = listTemp.getBoolean(0);
            dataLinkConfig.dirty = listTemp.getBoolean(1);

            // Section 6 holds the satellite-system flags; with fewer than five fields they keep
            // their old values and the parse still returns true.
            if (listTemp.split(list.getString(6), "\\|") >= 5) {
                filterConfig.gps = listTemp.getBoolean(0);
                filterConfig.glonass = listTemp.getBoolean(1);
                filterConfig.galileo = listTemp.getBoolean(2);
                filterConfig.beidou = listTemp.getBoolean(3);
                filterConfig.sbas = listTemp.getBoolean(4);
            }
            return true;
        }
    }

    public String toConfigString() {
        // Starts with the header and mode value that parseConfigString checks as sections 0 and 1.
        String configStr = StringFormatter.format("GEORTKCONFIG;%d", workMode.getValue());
        String strTemp;

        switch (workMode) {
            case Rover:
                // Rover has no mode fields but still writes an empty section 2, so the
                // differential section lands at index 3 as the parser expects; the record then
                // begins "GEORTKCONFIG;<mode>;;".
                configStr += ";";
                break;
            case Base:
                // Latitude, longitude and height are written with ten decimals and altitude with
                // six; the enabled flag is written as 1 or 0, which parseConfigString reads back
                // with getBoolean.
                configStr += StringFormatter.format(";%d|%s|%s|%s|%s|%s|%d|%d",
                        baseConfig.repeatMode.getCode(),
                        StringFormatter.formatDecimal(baseConfig.position.getDLatitude(), 10),
                        StringFormatter.formatDecimal(baseConfig.position.getDLongitude(), 10),
                        StringFormatter.formatDecimal(baseConfig.position.getDAltitude(), 6),
                        baseConfig.stationId,
                        StringFormatter.formatDecimal(baseConfig.heightMeters, 10),
                        baseConfig.interval,
                        (baseConfig.enabled ? 1 : 0));
                break;
            case Static:
                // Static builds its whole record here and returns early: header, section 2 with
                // its seven fields, then the satellite flags as section 3. This matches the early
                // return in parseConfigString.
                strTemp = configStr + StringFormatter.format(";%s|%s|%d|%d|%d|%d|%s",
                        staticConfig.secret,
                        StringFormatter.formatDouble(staticConfig.antennaHeight),
                        staticConfig.maxSats,
                        staticConfig.interval,
                        (staticConfig.autoStart ? 1 : 0),
                        staticConfig.heightModel.getMode(),
                        StringFormatter.formatDouble(staticConfig.heightModel.getOffset()));
                strTemp += StringFormatter.format(";%d|%d|%d|%d|%d",
                        (filterConfig.gps ? 1 : 0),
                        (filterConfig.glonass ? 1 : 0),
                        (filterConfig.galileo ? 1 : 0),
                        (filterConfig.beidou ? 1 : 0),
                        (filterConfig.sbas ? 1 : 0));
                return strTemp;
        }

        // The differential section sits at index 3 for every non-Static mode, with the enabled
        // flag written as 1 or 0.
        strTemp = configStr + StringFormatter.format(";%d|%d|%d|%s",
                diffConfig.format.getCode(),
                diffConfig.interval,
                diffConfig.enabled ? 1 : 0,
                diffConfig.pin);
        // Each data-link case writes the link-type code first, because the parser chooses the
        // field layout from that first field.
        switch (dataLinkConfig.linkType) {
            case Network:
                strTemp += StringFormatter.format(";%d|%d|%d|%s|%s|%s|%s|%s|%d|%s|%s|%s",
                        dataLinkConfig.linkType.getCode(),
                        dataLinkConfig.config.mode.getCode(),
                        dataLinkConfig.config.timeout,
                        dataLinkConfig.config.alarmConfig.name,
                        dataLinkConfig.config.dataLink.apn,
                        dataLinkConfig.config.dataLink.user,
                        dataLinkConfig.config.dataLink.password,
                        dataLinkConfig.config.ntripConfig.server.host,
                        dataLinkConfig.config.ntripConfig.server.port,
                        dataLinkConfig.config.ntripConfig.mountPoint,
                        dataLinkConfig.config.ntripConfig.credentials.user,
                        dataLinkConfig.config.ntripConfig.credentials.password
                );
                break;
            case UHF:
                // The frequencies array must hold at least eight entries. Each is written with
                // three decimals and the distance with four, so finer values are rounded in the
                // record.
                double[] temps = dataLinkConfig.radio.frequencies;
                strTemp += StringFormatter.format(";%d|%s|%d|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%.3f|%d|%d|%.4f",
                        dataLinkConfig.linkType.getCode(),
                        dataLinkConfig.radio.version,
                        dataLinkConfig.radio.maxRetries,
                        temps[0],
                        temps[1],
                        temps[2],
                        temps[3],
                        temps[4],
                        temps[5],
                        temps[6],
                        temps[7],
                        dataLinkConfig.radio.priority.getValue(),
                        dataLinkConfig.radio.channel,
                        dataLinkConfig.radio.distance
                );
                break;
            case ExtendSerialPort:
                strTemp += StringFormatter.format(";%d|%d",
                        dataLinkConfig.linkType.getCode(),
                        dataLinkConfig.serial.baudRate);
                break;
            case ExtendSource:
                strTemp += StringFormatter.format(";%d|%s|%d|%s|%s|%s",
                        dataLinkConfig.linkType.getCode(),
                        dataLinkConfig.network.getIp(),
                        dataLinkConfig.network.getPort(),
                        dataLinkConfig.network.getUserName(),
                        dataLinkConfig.network.getPassword(),
                        dataLinkConfig.network.getMountPoint());
                break;
            case DUAL:
                // DUAL writes the baud rate as the fourth field, between timeout and alarm name,
                // which gives the shifted indices the parser uses for DUAL.
                strTemp += StringFormatter.format(";%d|%d|%d|%d|%s|%s|%s|%s|%s|%d|%s|%s|%s",
                        dataLinkConfig.linkType.getCode(),
                        dataLinkConfig.config.mode.getCode(),
                        dataLinkConfig.config.timeout,
                        dataLinkConfig.serial.baudRate,
                        dataLinkConfig.config.alarmConfig.name,
                        dataLinkConfig.config.dataLink.apn,
                        dataLinkConfig.config.dataLink.user,
                        dataLinkConfig.config.dataLink.password,
                        dataLinkConfig.config.ntripConfig.server.host,
                        dataLinkConfig.config.ntripConfig.server.port,
                        dataLinkConfig.config.ntripConfig.mountPoint,
                        dataLinkConfig.config.ntripConfig.credentials.user,
                        dataLinkConfig.config.ntripConfig.credentials.password
                );
                break;
            default:
                // Any other link type writes only its code, so the section has one field and the
                // parser sets nothing beyond the type.
                strTemp += StringFormatter.format(";%d", dataLinkConfig.linkType.getCode());
                break;
        }

        // The status flags and the satellite flags close the record as sections 5 and 6. For
        // example, a Rover on ExtendSerialPort at 115200 baud gives "GEORTKCONFIG;<mode>;;<diff
        // fields>;<type code>|115200;<online>|<dirty>;<five flags>".
        strTemp += StringFormatter.format(";%d|%d", (dataLinkConfig.online ? 1 : 0), (dataLinkConfig.dirty ? 1 : 0));
        strTemp += StringFormatter.format(";%d|%d|%d|%d|%d",
                (filterConfig.gps ? 1 : 0),
                (filterConfig.glonass ? 1 : 0),
                (filterConfig.galileo ? 1 : 0),
                (filterConfig.beidou ? 1 : 0),
                (filterConfig.sbas ? 1 : 0));

        return strTemp;
    }

    /**
     * Fills two parallel lists with display rows: each label added to listLeft pairs with the
     * value added to listRight at the same index. Both lists are cleared first, so earlier
     * contents are lost, and neither may be null.
     */
    public void describeItems(List<String> listLeft, List<String> listRight) {
        listLeft.clear();
        listRight.clear();
        listLeft.add(resString(R.string.title_rtk_work_mode));
        switch (workMode) {
            case Rover:
                listRight.add(resString(R.string.string_work_mode_rover));
                break;
            case Base:
                listRight.add(resString(R.string.string_work_mode_base));
                listLeft.add(resString(R.string.title_base_start_mode));
                listRight.add(baseConfig.repeatMode.getLabel());

                // Coordinates are listed only in Repeat mode. Latitude and longitude use the
                // system angle format, and altitude is converted from meters to the system length
                // unit and shown with two decimals.
                if (baseConfig.repeatMode == AutoShowMode.Repeat) {
                    AngleFormatter fmtLat = SystemConfig.getInstance().getAngleFormat();

                    listLeft.add(resString(R.string.string_base_b));
                    listRight.add(fmtLat.formatAngle(baseConfig.position.getDLatitude(), 2));
                    listLeft.add(resString(R.string.string_base_l));
                    listRight.add(fmtLat.formatAngle(baseConfig.position.getDLongitude(), 1));
                    UnitType convertor = SystemConfig.getInstance().getLengthUnit();
                    listLeft.add(resString(R.string.string_base_h));
                    listRight.add(StringFormatter.format("%.2f", convertor.fromMeters(baseConfig.position.getDAltitude())));
                }

                // Station id, height value, interval in seconds and auto-start flag are listed for
                // every Base configuration, whatever the repeat mode.
                listLeft.add(resString(R.string.string_base_id_show));
                listRight.add(baseConfig.stationId);
                listLeft.add(resString(R.string.string_pdop_limit));
                listRight.add(StringFormatter.format("%.2f", baseConfig.heightMeters));
                listLeft.add(resString(R.string.string_base_delayed));
                listRight.add(StringFormatter.format("%ds", baseConfig.interval));
                listLeft.add(resString(R.string.string_auto_start));
                if (baseConfig.enabled)
                    listRight.add(resString(R.string.button_yes));
                else
                    listRight.add(resString(R.string.button_no));
                break;
            case Static:
                listRight.add(resString(R.string.string_work_mode_static));
                listLeft.add(resString(R.string.textview_point_name));
                listRight.add(staticConfig.secret);
                listLeft.add(resString(R.string.string_pdop_limit));
                listRight.add(StringFormatter.format("%.2f", staticConfig.antennaHeight));
                listLeft.add(resString(R.string.string_cut_angle));
                listRight.add(StringFormatter.format("%d", staticConfig.maxSats));

                listLeft.add(resString(R.string.string_collection_interval));
                // The interval is read as milliseconds. Above 1000 it is shown in whole seconds,
                // and integer division makes 1500 show "1s". Below 50 it shows "NO". Otherwise it
                // is shown as a rate, so 200 gives "5Hz" and 1000 gives "1Hz".
                if (staticConfig.interval > 1000)
                    listRight.add(StringFormatter.format("%ds", (staticConfig.interval / 1000)));
                else if (staticConfig.interval < 50)
                    listRight.add("NO");
                else
                    listRight.add(StringFormatter.format("%dHz", (1000 / staticConfig.interval)));

                listLeft.add(resString(R.string.string_auto_record));
                if (staticConfig.autoStart)
                    listRight.add(resString(R.string.button_yes));
                else
                    listRight.add(resString(R.string.button_no));

                // Both antenna rows convert meters to the system length unit and add the unit
                // label: first the stored offset, then the value computeCorrection returns.
                UnitType unitorLen = SystemConfig.getInstance().getLengthUnit();
                listLeft.add(resString(R.string.label_antenna_measure_height));
                listRight.add(StringFormatter.format("%.2f%s",
                        unitorLen.fromMeters(staticConfig.heightModel.getOffset()),
                        unitorLen.getLengthUnitLabel()));
                listLeft.add(resString(R.string.title_antenna_height));
                listRight.add(StringFormatter.format("%.2f%s",
                        unitorLen.fromMeters(staticConfig.heightModel.computeCorrection()),
                        unitorLen.getLengthUnitLabel()));
                // Static returns here, so no differential or data-link rows are listed, matching
                // its shorter config record.
                return;
        }

        // Every non-Static mode goes on to the differential rows; the pin row appears only when
        // the differential option is enabled.
        listLeft.add(resString(R.string.string_diff_type));
        listRight.add(diffConfig.format.getLabel());
        listLeft.add(resString(R.string.string_cut_angle));
        listRight.add(StringFormatter.format("%d", diffConfig.interval));
        listLeft.add(resString(R.string.check_record_original_data));
        if (diffConfig.enabled) {
            listRight.add(resString(R.string.button_yes));
            listLeft.add(resString(R.string.textview_point_name));
            listRight.add(diffConfig.pin);
        } else {
            listRight.add(resString(R.string.button_no));
        }

        listLeft.add(resString(R.string.titile_datalink));
        listRight.add(dataLinkConfig.linkType.getLabel());

        ConnectionType mode;
        // Network and DUAL share one branch; DUAL only adds a baud-rate row at the end.
        switch (dataLinkConfig.linkType) {

            case Network:
            case DUAL:

                mode = dataLinkConfig.config.mode;
                if (mode == ConnectionType.GSM) {
                    listLeft.add(resString(R.string.string_connect_mode));
                    listRight.add("GSM");
                    listLeft.add(resString(R.string.string_gsm_base_number_show));
                    listRight.add(dataLinkConfig.config.alarmConfig.name);
                } else if (mode == ConnectionType.PPP) {
                    listLeft.add(resString(R.string.string_connect_mode));
                    listRight.add("PPP");

                    // A device name equal to "WIFI" in any letter case shows WIFI and skips the
                    // APN name and user rows; any other name is shown as it is, followed by both
                    // APN rows. The TCP Server, NTRIP and Custom branches below repeat this test.
                    if (dataLinkConfig.config.deviceName.compareToIgnoreCase("WIFI") == 0) {
                        listLeft.add(resString(R.string.string_network_mode));
                        listRight.add("WIFI");
                    } else {
                        listLeft.add(resString(R.string.string_network_mode));
                        listRight.add(dataLinkConfig.config.deviceName);

                        listLeft.add(resString(R.string.string_apn_name_show));
                        listRight.add(dataLinkConfig.config.dataLink.apn);
                        listLeft.add(resString(R.string.String_apn_user_show));
                        listRight.add(dataLinkConfig.config.dataLink.user);
                    }
                    listLeft.add(resString(R.string.string_ppp_address_show));
                    listRight.add(StringFormatter.format("%s:%d",
                            dataLinkConfig.config.ntripConfig.server.host,
                            dataLinkConfig.config.ntripConfig.server.port));
                } else if (mode == ConnectionType.TCPServer) {
                    listLeft.add(resString(R.string.string_connect_mode));
                    listRight.add("TCP Server");
                    if (dataLinkConfig.config.deviceName.compareToIgnoreCase("WIFI") == 0) {
                        listLeft.add(resString(R.string.string_network_mode));
                        listRight.add("WIFI");
                    } else {
                        listLeft.add(resString(R.string.string_network_mode));
                        listRight.add(dataLinkConfig.config.deviceName);

                        listLeft.add(resString(R.string.string_apn_name_show));
                        listRight.add(dataLinkConfig.config.dataLink.apn);
                        listLeft.add(resString(R.string.String_apn_user_show));
                        listRight.add(dataLinkConfig.config.dataLink.user);
                    }

                    listLeft.add(resString(R.string.textview_server_port));
                    // TCP Server lists only the port, while PPP, NTRIP and Custom list host:port.
                    listRight.add(StringFormatter.format("%d", dataLinkConfig.config.ntripConfig.server.port));
                } else if (mode == ConnectionType.Ntrip) {
                    listLeft.add(resString(R.string.string_connect_mode));
                    listRight.add("NTRIP");
                    if (dataLinkConfig.config.deviceName.compareToIgnoreCase("WIFI") == 0) {
                        listLeft.add(resString(R.string.string_network_mode));
                        listRight.add("WIFI");
                    } else {
                        listLeft.add(resString(R.string.string_network_mode));
                        listRight.add(dataLinkConfig.config.deviceName);

                        listLeft.add(resString(R.string.string_apn_name_show));
                        listRight.add(dataLinkConfig.config.dataLink.apn);
                        listLeft.add(resString(R.string.String_apn_user_show));
                        listRight.add(dataLinkConfig.config.dataLink.user);
                    }

                    listLeft.add(resString(R.string.string_cors_server_show));
                    listRight.add(StringFormatter.format("%s:%d",
                            dataLinkConfig.config.ntripConfig.server.host,
                            dataLinkConfig.config.ntripConfig.server.port));

                    listLeft.add(resString(R.string.string_cors_mountpoint_show));
                    listRight.add(dataLinkConfig.config.ntripConfig.mountPoint);

                    // The NTRIP user row is listed only in Rover mode.
                    if (workMode == WorkMode.Rover) {
                        listLeft.add(resString(R.string.string_cors_user_show));
                        listRight.add(dataLinkConfig.config.ntripConfig.credentials.user);
                    }
                } else if (mode == ConnectionType.Custom) {
                    listLeft.add(resString(R.string.string_connect_mode));
                    listRight.add("Custom");
                    if (dataLinkConfig.config.deviceName.compareToIgnoreCase("WIFI") == 0) {
                        listLeft.add(resString(R.string.string_network_mode));
                        listRight.add("WIFI");
                    } else {
                        listLeft.add(resString(R.string.string_network_mode));
                        listRight.add(dataLinkConfig.config.deviceName);

                        listLeft.add(resString(R.string.string_apn_name_show));
                        listRight.add(dataLinkConfig.config.dataLink.apn);
                        listLeft.add(resString(R.string.String_apn_user_show));
                        listRight.add(dataLinkConfig.config.dataLink.user);
                    }
                    listLeft.add(resString(R.string.string_custom_address_show));
                    listRight.add(StringFormatter.format("%s:%d",
                            dataLinkConfig.config.ntripConfig.server.host,
                            dataLinkConfig.config.ntripConfig.server.port));
                    listLeft.add(resString(R.string.string_custom_base_id_show));
                    listRight.add(dataLinkConfig.config.ntripConfig.mountPoint);
                    listLeft.add(resString(R.string.string_custom_user_show));
                    listRight.add(dataLinkConfig.config.ntripConfig.credentials.user);
                } else if (mode == ConnectionType.QIANXUN) {
                    listLeft.add(resString(R.string.string_connect_mode));
                    // QIANXUN lists only the connection-mode row before the shared upload-interval
                    // row.
                    listRight.add("QIANXUN");
                }

                listLeft.add(resString(R.string.string_gga_up_interval_show));
                // A timeout of 0 shows the not-upload text instead of "0s"; any other value is
                // shown in seconds.
                if (dataLinkConfig.config.timeout == 0)
                    listRight.add(resString(R.string.string_not_upload));
                else
                    listRight.add(StringFormatter.format("%ds", dataLinkConfig.config.timeout));

                if (dataLinkConfig.linkType == LinkType.DUAL) {
                    listLeft.add(resString(R.string.string_extend_serialport_baud));
                    listRight.add(StringFormatter.format("%d", dataLinkConfig.serial.baudRate));
                }
                break;
            case UHF:
                // maxRetries is shown as the channel number and also picks the frequency: a value
                // of 3 reads frequencies[2].
                RadioProfile param = dataLinkConfig.radio;

                listLeft.add(resString(R.string.string_uhf_channel_number_show));
                listRight.add(StringFormatter.format("%d", param.maxRetries));
                listLeft.add(resString(R.string.textview_radio_frequency));
                // channel numbers start at 1; out-of-range channels show 0
                listRight.add(StringFormatter.format("%.2f", (param.maxRetries < 1 || param.maxRetries > 8) ? 0.0 : param.frequencies[param.maxRetries - 1]));
                listLeft.add(resString(R.string.textview_radio_protocol));
                listRight.add(StringFormatter.format("%s", param.getModelName()));

                // The priority row is listed only for Base.
                if (workMode == WorkMode.Base) {
                    listLeft.add(resString(R.string.string_power_mode));
                    listRight.add(param.priority.getLabel());
                }
                break;
            case ExtendSerialPort:
                listLeft.add(resString(R.string.string_extend_serialport_baud));
                listRight.add(StringFormatter.format("%d", dataLinkConfig.serial.baudRate));
                break;
            case ExtendSource:
                listLeft.add(resString(R.string.string_cors_server_show));
                listRight.add(StringFormatter.format("%s:%d", dataLinkConfig.network.getIp(), dataLinkConfig.network.getPort()));

                listLeft.add(resString(R.string.string_cors_mountpoint_show));
                listRight.add(dataLinkConfig.network.getMountPoint());

                listLeft.add(resString(R.string.string_cors_user_show));
                listRight.add(dataLinkConfig.network.getUserName());

                listLeft.add(resString(R.string.string_cors_password_show));
                listRight.add(dataLinkConfig.network.getPassword());
                break;
        }

        // Every non-Static mode ends with the online and dirty flags, shown as yes or no.
        listLeft.add(resString(R.string.check_satellite_system_enable_Lband));
        if (dataLinkConfig.online)
            listRight.add(resString(R.string.button_yes));
        else
            listRight.add(resString(R.string.button_no));

        listLeft.add(resString(R.string.string_prompt_start_artk));
        if (dataLinkConfig.dirty)
            listRight.add(resString(R.string.button_yes));
        else
            listRight.add(resString(R.string.button_no));
    }

    /**
     * Looks up a resource string by id through AppUtils; every label and yes/no value in
     * describeItems goes through it.
     */
    private String resString(int rs) {
        return AppUtils.getStringById(rs);
    }
}
