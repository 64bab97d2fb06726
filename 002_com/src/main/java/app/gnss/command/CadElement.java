/*
 * Turns text replies from a GNSS receiver into fields of the shared config and status objects, and
 * reacts to some of them. processLine finds the '@' frame and splits it on commas. It requires
 * field 3 to be OK and a '*' to be present, cuts the checksum off, and dispatches on the key in
 * field 2 to one parse method. Most of these parse methods read the value from field 4 and write
 * it into config or status; a few also post EventBus events to the settings screen, queue
 * follow-up receiver commands through CommandManager, or pass account strings to
 * ConnectionManager. The active data link is settled across the CUR_DATALINK, LBAND.ENABLE and
 * RTX.ENABLE replies through pending flags kept between calls, and getField turns numeric status
 * codes into display text.
 */
package app.gnss.command;

import app.cloud.net.CloudClient;
import app.cloud.net.ConnectionManager;
import app.incline.MagneticInclineManager;
import app.model.AutoShowMode;
import app.model.ConnectionType;
import app.model.DifferentialFormat;
import app.model.LinkType;
import app.model.MeasureConfig;
import app.model.Precision;
import app.model.RadioProfile;
import app.model.TiltMode;
import app.model.WorkMode;
import app.model.WorkState;

import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.StringSplitter;
import com.pellatec.device.rtk_setting.QianXunDskListManager;
import com.pellatec.device.rtk_setting.SettingQianxunActivity;
import com.pellatec.surpad.config.NtripConfig;
import com.pellatec.ufopad.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * config, status, splitField, isValid and the ready, running, paused and recording flags written
 * here are not declared in this class, so they come from LinkController. The pending flags below
 * carry state from one processLine call to the next, so the order in which replies arrive changes
 * the result.
 */
public class CadElement extends LinkController {
    /**
     * Set when an LBAND.ENABLE reply is seen. parseDatalink reads it to pick L_Band when the
     * receiver reports no data link, and both methods clear it once L_Band has been chosen.
     */
    boolean lBandPending = false;
    /**
     * Set when an RTX.ENABLE reply is seen. parseDatalink uses it together with
     * config.dataLinkConfig.active to pick RTX when no data link is reported.
     */
    boolean rtxPending = false;
    /**
     * Set by parseDatalink so that a later LBAND.ENABLE or RTX.ENABLE reply can fix the link type
     * when CUR_DATALINK came first and left it at None. Example: NONE arrives and linkType becomes
     * None; then LBAND.ENABLE with YES finds this flag set and picks L_Band.
     */
    boolean datalinkPending = false;
    /**
     * Set to true when a GPS.ARTK reply is dispatched, before parseArtkEnabled runs; nothing in
     * this class resets it.
     */
    boolean artkChecked = false;
    /**
     * Set to true when a NETWORK.GSMBAND reply is dispatched, before parseGsmBand runs; nothing in
     * this class resets it.
     */
    boolean gsmBandChecked = false;

    /**
     * 密钥激活反馈结果
     */
    private boolean postQianxunActivationResult(String message) {
        // Reads field 3, the result position, not field 4. From the OK branch of processLine that
        // field holds OK. The non-OK branch passes the whole message, so the receiver's own result
        // word is what gets posted.
        String status = splitField(message, 3, ",");
        if (status != null && !status.isEmpty()) {
            EventBus.getDefault().post(new SettingQianxunActivity.ActivationEvent(status));
            return true;
        }
        return false;
    }

    /**
     * 接收机到期时间
     */
    private boolean parseExpireDate(String message) {
        // A value that passes isValid but is shorter than 8 characters is not stored, yet still
        // counts as handled, so status.expireDate keeps its previous value.
        String date = splitField(message, 4, ",");
        if (isValid(date)) {
            if (date.length() >= 8) status.expireDate = date;
            return true;
        }
        return false;
    }

    /**
     * 基站位置（单点或重复设站坐标）
     */
    private boolean parseBasePosition(String message) {
        // The mode word sits in field 4. Any value containing SINGLE selects single-point mode;
        // every other non-empty value selects repeat mode.
        String model = splitField(message, 4, ",");
        if (model != null && !model.isEmpty()) {
            if (model.contains("SINGLE")) {
                config.baseConfig.repeatMode = AutoShowMode.Single;
            } else {
                config.baseConfig.repeatMode = AutoShowMode.Repeat;
                // In repeat mode the coordinates follow in field 5 as longitude|latitude|altitude.
                // Example: REPEAT,1.5|2.5|3.0 sets longitude 1.5, latitude 2.5 and altitude 3.0 on
                // config.baseConfig.position.
                String position = splitField(message, 5, ",");
                if (model != null && !model.isEmpty()) {
                    String longitude = splitField(position, 0, "\\|");
                    config.baseConfig.position.setDLongitude(GeoUtils.parseDoubleSafe(longitude));
                    String latitude = splitField(position, 1, "\\|");
                    config.baseConfig.position.setDLatitude(GeoUtils.parseDoubleSafe(latitude));
                    String altitude = splitField(position, 2, "\\|");
                    config.baseConfig.position.setDAltitude(GeoUtils.parseDoubleSafe(altitude));
                }

            }
            // Returns true for both modes once field 4 is non-empty. In single mode the stored
            // position is left as it was.
            return true;
        }
        return false;
    }

    /**
     * 千寻自动回调
     */
    private boolean parseQianxunAutoCallback(String message) {
        // The upper-cased body is searched for the GET form of the key, so only a reply to a GET
        // request clears the account fields and starts the three fetches below.
        if (message.toUpperCase().contains("GET,NETWORK.QIANXUN.AUTO_CALLBACK")) {
            MeasureConfig measure = config.dataLinkConfig.config.measureConfig;
            measure.autoSave = true;


            // Key, secret and mode are cleared before being re-read. sendDatalinkCommand, which
            // each of the three reply parsers calls, therefore returns early until all three new
            // values have arrived.
            measure.serialNo = "";
            measure.unit = "";
            measure.mode = MeasureConfig.MeasureMode.MODE_UNKNOWN;
            ArrayList<Command> commands = new ArrayList<>();
            //依次获取千寻密钥、密钥密码和密钥模式
            Command command = new Command();
            // Each command waits for a reply of the form @GNSS,<command>,OK, with retryInterval 3
            // and 9 retries left. Example: GET,QIANXUN.KEY expects @GNSS,GET,QIANXUN.KEY,OK.
            command.command = StringFormatter.format("GET,QIANXUN.KEY", new Object[0]);
            command.expectedReply = StringFormatter.format("@GNSS,%s,OK", new Object[]{command.command});
            command.retryInterval = 3;
            command.retriesLeft = 9;
            command.description = "获取ASK/DSK参数";
            commands.add(command);

            command = new Command();
            command.command = StringFormatter.format("GET,QIANXUN.SECRET", new Object[0]);
            command.expectedReply = StringFormatter.format("@GNSS,%s,OK", new Object[]{command.command});
            command.retryInterval = 3;
            command.retriesLeft = 9;
            command.description = "获取ASS/DSS参数";
            commands.add(command);

            // The mode request is the only one of the three that sets awaitingEcho, and it sets it
            // to false.
            command = new Command();
            command.command = StringFormatter.format("GET,QIANXUN.MODE", new Object[0]);
            command.expectedReply = StringFormatter.format("@GNSS,%s,OK", new Object[]{command.command});
            command.retryInterval = 3;
            command.retriesLeft = 9;
            command.awaitingEcho = false;
            command.description = StringFormatter.format("获取参数模式", new Object[0]);
            commands.add(command);
            // The queue is handed to CommandManager before it is started. Replies with these keys
            // are routed by processLine to parseQianxunKey, parseQianxunSecret and
            // parseQianxunMode, which refill the fields cleared above.
            CommandManager.getInstance().setCommands(commands);
            CommandManager.getInstance().startQueue();


        } else {
            // Any reply that lacks the GET form turns autoSave off and queues nothing.
            config.dataLinkConfig.config.measureConfig.autoSave = false;
        }
        // In both branches the enabled flag comes from field 4: any value without DISABLE counts
        // as enabled, and an empty value leaves it unchanged and returns false.
        String status = splitField(message, 4, ",");
        if (status != null && !status.isEmpty()) {
            config.dataLinkConfig.config.measureConfig.enabled = !status.contains("DISABLE");
            return true;
        }
        return false;
    }

    /**
     * 接收机BIOS版本
     */
    private boolean parseBiosVersion(String message) {
        // A value that fails isValid returns false and leaves status.biosVersion unchanged;
        // several sibling parsers test only for null and empty instead.
        String version = splitField(message, 4, ",");
        if (!isValid(version)) return false;
        status.biosVersion = version;
        return true;
    }

    /**
     * 基站的站号
     */
    private boolean parseBaseSiteId(String message) {
        // An empty station id returns false and keeps the previous config.baseConfig.stationId.
        String siteId = splitField(message, 4, ",");
        if (siteId != null && !siteId.isEmpty()) {
            config.baseConfig.stationId = siteId;
            return true;
        }
        return false;
    }

    /**
     * The key goes into measure.serialNo. KeyEvent is posted whether or not a value came back, so
     * the settings screen hears about empty replies too.
     */
    private boolean parseQianxunKey(String message) {
        // After the key is stored, sendDatalinkCommand is tried. It passes the account on only
        // once the secret, a known mode, the device serial and the model are also present.
        String serialNo = splitField(message, 4, ",");
        if (serialNo != null && !serialNo.isEmpty()) {
            config.dataLinkConfig.config.measureConfig.serialNo = serialNo;
            EventBus.getDefault().post(new SettingQianxunActivity.KeyEvent());
            sendDatalinkCommand();
            return true;
        }
        EventBus.getDefault().post(new SettingQianxunActivity.KeyEvent());
        return false;
    }

    /**
     * 接收机固件版本
     */
    private boolean parseFirmwareVersion(String message) {
        String version = splitField(message, 4, ",");
        if (!isValid(version)) return false;
        status.firmwareVersion = version;
        return true;
    }

    /**
     * 是否开启北斗
     */
    private boolean parseBeidouEnabled(String message) {
        // Any value containing DISABLE sets config.filterConfig.beidou to false; every other
        // non-empty value, whatever its text, sets it to true.
        String str = splitField(message, 4, ",");
        if (str != null && !str.isEmpty()) {
            if (str.indexOf("DISABLE") != -1) {
                config.filterConfig.beidou = false;
            } else {
                config.filterConfig.beidou = true;
            }
            return true;
        }
        return false;
    }

    /**
     * Reads field 4 of a NETWORK.QIANXUN.MANUAL_CALLBACK reply and sets measureConfig.verified to
     * true unless the value contains DISABLE. An empty value changes nothing and returns false.
     */
    private boolean parseQianxunManualCallback(String message) {
        String status = splitField(message, 4, ",");
        if (status != null && !status.isEmpty()) {
            config.dataLinkConfig.config.measureConfig.verified = !status.contains("DISABLE");
            return true;
        }
        return false;
    }

    /**
     * GPS主板型号
     */
    private boolean parseGpsBoard(String message) {
        // The board name is kept as raw text; a value failing isValid leaves status.gpsBoard
        // unchanged.
        String str = splitField(message, 4, ",");
        if (!isValid(str)) return false;
        status.gpsBoard = str;
        return true;
    }

    /**
     * GPS截止角
     */
    private boolean parseElevationMask(String message) {
        // The value is parsed as an integer and stored in config.diffConfig.interval.
        String elevationMask = splitField(message, 4, ",");
        if (elevationMask != null && !elevationMask.isEmpty()) {
            config.diffConfig.interval = GeoUtils.parseIntSafe(elevationMask);
            return true;
        }
        return false;
    }

    /**
     * 千寻密钥模式（ASK/DSK）
     */
    private boolean parseQianxunMode(String message) {
        // ASK is tested before DSK with contains, so a value that holds both is treated as ASK.
        String mode = splitField(message, 4, ",");
        if (mode != null && !mode.isEmpty()) {
            if (mode.contains("ASK")) {
                config.dataLinkConfig.config.measureConfig.mode = MeasureConfig.MeasureMode.MODE_ASK;
                EventBus.getDefault().post(new SettingQianxunActivity.ModeEvent());
                // Only a recognised mode tries to pass the account on; for MODE_UNKNOWN
                // sendDatalinkCommand would return early anyway.
                sendDatalinkCommand();
                return true;
            } else if (mode.contains("DSK")) {
                config.dataLinkConfig.config.measureConfig.mode = MeasureConfig.MeasureMode.MODE_DSK;
                EventBus.getDefault().post(new SettingQianxunActivity.ModeEvent());
                sendDatalinkCommand();
                return true;
            } else {
                // An unrecognised non-empty mode still posts ModeEvent, then falls through to
                // return false. An empty value posts nothing.
                config.dataLinkConfig.config.measureConfig.mode = MeasureConfig.MeasureMode.MODE_UNKNOWN;
                EventBus.getDefault().post(new SettingQianxunActivity.ModeEvent());
            }
        }
        return false;
    }

    /**
     * 接收机硬件版本
     */
    private boolean parseHardwareVersion(String message) {
        // A value failing isValid leaves status.hardwareVersion unchanged.
        String version = splitField(message, 4, ",");
        if (!isValid(version)) return false;
        status.hardwareVersion = version;
        return true;
    }

    /**
     * 是否开启GPS
     */
    private boolean parseGpsEnabled(String message) {
        // Any value containing DISABLE sets config.filterConfig.gps to false; every other
        // non-empty value sets it to true.
        String enable = splitField(message, 4, ",");
        if (enable != null && !enable.isEmpty()) {
            if (enable.indexOf("DISABLE") != -1) {
                config.filterConfig.gps = false;
            } else {
                config.filterConfig.gps = true;
            }
            return true;
        }
        return false;
    }

    /**
     * Counterpart of parseQianxunKey for QIANXUN.SECRET. The value is stored in
     * measureConfig.unit, SecretEvent is posted whether or not a value came back, and only a
     * non-empty value triggers sendDatalinkCommand.
     */
    private boolean parseQianxunSecret(String message) {
        String serialNo = splitField(message, 4, ",");
        if (serialNo != null && !serialNo.isEmpty()) {
            config.dataLinkConfig.config.measureConfig.unit = serialNo;
            EventBus.getDefault().post(new SettingQianxunActivity.SecretEvent());
            sendDatalinkCommand();
            return true;
        }
        EventBus.getDefault().post(new SettingQianxunActivity.SecretEvent());
        return false;
    }


    /**
     * 接收机mcu版本
     */
    private boolean parseMcuVersion(String message) {
        // A value failing isValid leaves status.mcuVersion unchanged.
        String version = splitField(message, 4, ",");
        if (!isValid(version)) return false;
        status.mcuVersion = version;
        return true;
    }

    /**
     * 是否开启GALILEO
     */
    private boolean parseGalileoEnabled(String message) {
        // Any value containing DISABLE sets config.filterConfig.galileo to false; every other
        // non-empty value sets it to true.
        String enable = splitField(message, 4, ",");
        if (enable != null && !enable.isEmpty()) {
            if (enable.indexOf("DISABLE") != -1) {
                config.filterConfig.galileo = false;
            } else {
                config.filterConfig.galileo = true;
            }
            return true;
        }
        return false;
    }

    /**
     * 千寻版本
     */
    private boolean parseQianxunVersion(String message) {
        // The version string is stored in measureConfig.label; an empty value leaves the label as
        // it was.
        String version = splitField(message, 4, ",");
        if (version != null && !version.isEmpty()) {
            config.dataLinkConfig.config.measureConfig.label = version;
            return true;
        }
        return false;
    }

    /**
     * 接收机出产日期
     */
    private boolean parseManufactureDate(String message) {
        String date = splitField(message, 4, ",");
        if (!isValid(date)) return false;
        status.manufactureDate = date;
        return true;
    }

    /**
     * 是否开启GLONASS
     */
    private boolean parseGlonassEnabled(String message) {
        // Any value containing DISABLE sets config.filterConfig.glonass to false; every other
        // non-empty value sets it to true.
        String enable = splitField(message, 4, ",");
        if (enable != null && !enable.isEmpty()) {
            if (enable.indexOf("DISABLE") != -1) {
                config.filterConfig.glonass = false;
            } else {
                config.filterConfig.glonass = true;
            }
            return true;
        }
        return false;
    }

    /**
     * 数传可用模式
     */
    private boolean parseRadioAvailableMode(String message) {
        // Any valid value, whatever modes it lists, is stored whole as radio.name and marks the
        // radio profile enabled. An invalid value leaves both fields unchanged.
        String modes = splitField(message, 4, ",");
        if (isValid(modes)) {
            RadioProfile radio = config.dataLinkConfig.radio;
            radio.name = modes;
            radio.enabled = true;
            return true;
        }
        return false;
    }

    /**
     * 接收机型号
     */
    private boolean parseDeviceModel(String message) {
        // In this class, isOffline and sendDatalinkCommand read status.model. This reply therefore
        // affects the offline check and whether the account string can be built.
        String model = splitField(message, 4, ",");
        if (isValid(model)) {
            status.model = model;
            return true;
        }
        return false;
    }

    /**
     * GPS板卡BIOS版本
     */
    private boolean parseGpsBiosVersion(String message) {
        String version = splitField(message, 4, ",");
        if (version != null && !version.isEmpty()) {
            status.gpsInfo.biosVersion = version;
            return true;
        }
        return false;
    }

    /**
     * 数传波特率
     */
    private boolean parseRadioBaud(String message) {
        // The baud value is parsed as an integer and stored in config.dataLinkConfig.radio.power.
        String baud = splitField(message, 4, ",");
        if (baud != null && !baud.isEmpty()) {
            config.dataLinkConfig.radio.power = GeoUtils.parseIntSafe(baud);
            return true;
        }
        return false;
    }

    /**
     * 接收机操作系统版本
     */
    private boolean parseOsVersion(String message) {
        String version = splitField(message, 4, ",");
        if (!isValid(version)) return false;
        status.osVersion = version;
        return true;
    }

    /**
     * GPS板卡软件版本
     */
    private boolean parseGpsFirmwareVersion(String message) {
        // Stored as raw text in status.gpsInfo.firmwareVersion; an empty value returns false.
        String version = splitField(message, 4, ",");
        if (version != null && !version.isEmpty()) {
            status.gpsInfo.firmwareVersion = version;
            return true;
        }
        return false;
    }

    /**
     * 数传频道
     */
    private boolean parseRadioChannel(String message) {
        // The channel value is parsed as an integer and stored in
        // config.dataLinkConfig.radio.maxRetries.
        String channel = splitField(message, 4, ",");
        if (channel != null && !channel.isEmpty()) {
            config.dataLinkConfig.radio.maxRetries = GeoUtils.parseIntSafe(channel);
            return true;
        }
        return false;
    }

    /**
     * 接收机序列号
     */
    private boolean parseDeviceSerial(String message) {
        // Only null is rejected, so an empty serial is still stored, handed to CloudClient and
        // used for the lookup below.
        String serial = splitField(message, 4, ",");
        if (serial == null) return false;
        status.serial = serial;
        CloudClient.getInstance().setDeviceSerial(serial);
        //按序列号查找千寻密钥记录
        String dsk = QianXunDskListManager.getInstance().findEntry(serial);
        StringSplitter splitter = new StringSplitter();
        splitter.split(dsk, "\\|");
        MeasureConfig measure = config.dataLinkConfig.config.measureConfig;
        measure.serialNo = splitter.getString(2);
        measure.unit = splitter.getString(3);
        measure.mode = (splitter.getString(4).equals("DSK") ? MeasureConfig.MeasureMode.MODE_DSK : MeasureConfig.MeasureMode.MODE_ASK);
        // ConnectionManager receives the raw stored entry here. sendDatalinkCommand, by contrast,
        // joins serial, model, key and secret.
        ConnectionManager.getInstance().setAccount(dsk);
        return true;
    }

    /**
     * GPS功能描述
     */
    private boolean parseGpsFunctionality(String message) {
        // The functionality text is stored as is in status.gpsInfo.functionality.
        String str = splitField(message, 4, ",");
        if (str != null && !str.isEmpty()) {
            status.gpsInfo.functionality = str;
            return true;
        }
        return false;
    }

    /**
     * 数传频道间隔
     */
    private boolean parseRadioChannelSpacing(String message) {
        // Channel spacing is parsed as a double and kept in config.dataLinkConfig.radio.distance.
        String spacing = splitField(message, 4, ",");
        if (spacing != null && !spacing.isEmpty()) {
            config.dataLinkConfig.radio.distance = GeoUtils.parseDoubleSafe(spacing);
            return true;
        }
        return false;
    }

    /**
     * 是否开启语音播报
     */
    private boolean parseTtsEnabled(String message) {
        // Any value containing YES sets status.ttsEnabled to true; every other non-empty value
        // sets it to false.
        String enable = splitField(message, 4, ",");
        if (enable != null && !enable.isEmpty()) {
            if (enable.contains("YES")) {
                status.ttsEnabled = true;
            } else {
                status.ttsEnabled = false;
            }
            return true;
        }
        return false;
    }

    /**
     * GPS硬件版本
     */
    private boolean parseGpsHardwareVersion(String message) {
        String version = splitField(message, 4, ",");
        if (version != null && !version.isEmpty()) {
            status.gpsInfo.hardwareVersion = version;
            return true;
        }
        return false;
    }

    /**
     * GPS板卡型号
     */
    private boolean parseGpsModel(String message) {
        String model = splitField(message, 4, ",");
        if (model != null && !model.isEmpty()) {
            status.gpsInfo.model = model;
            return true;
        }
        return false;
    }

    /**
     * 数传FEC
     */
    private boolean parseRadioFec(String message) {
        // Any value containing ON sets radio.verified to true; every other non-empty value sets it
        // to false.
        String level = splitField(message, 4, ",");
        if (level != null && !level.isEmpty()) {
            if (level.indexOf("ON") != -1) {
                config.dataLinkConfig.radio.verified = true;
            } else {
                config.dataLinkConfig.radio.verified = false;
            }
            return true;
        }
        return false;
    }

    /**
     * 是否开启Wi-Fi
     */
    private boolean parseWifiEnabled(String message) {
        // Any value containing YES sets status.wifiEnabled to true; every other non-empty value
        // sets it to false.
        String enable = splitField(message, 4, ",");
        if (enable != null && !enable.isEmpty()) {
            if (enable.contains("YES")) {
                status.wifiEnabled = true;
            } else {
                status.wifiEnabled = false;
            }
            return true;
        }
        return false;
    }

    /**
     * GPS出产日期
     */
    private boolean parseGpsManufactureDate(String message) {
        String date = splitField(message, 4, ",");
        if (date != null && !date.isEmpty()) {
            status.gpsInfo.manufactureDate = date;
            return true;
        }
        return false;
    }


    /**
     * 数传频道表-频率上限
     */
    private boolean parseRadioFreqUpperLimit(String message) {
        // The upper frequency limit is parsed as a double and stored in
        // config.dataLinkConfig.radio.gain.
        String limit = splitField(message, 4, ",");
        if (limit != null && !limit.isEmpty()) {
            config.dataLinkConfig.radio.gain = GeoUtils.parseDoubleSafe(limit);
            return true;
        }
        return false;
    }

    /**
     * 数传频道表-频率下限
     */
    private boolean parseRadioFreqLowerLimit(String message) {
        // The lower frequency limit is parsed as a double and stored in radio.freqLowerLimit.
        String limit = splitField(message, 4, ",");
        if (limit != null && !limit.isEmpty()) {
            config.dataLinkConfig.radio.freqLowerLimit = GeoUtils.parseDoubleSafe(limit);
            return true;
        }
        return false;
    }

    /**
     * NMEA输出设置，格式如 GGA:1|ZDA:1|...
     */
    private boolean parseLogList(String message) {
        // The list sits in field 4, with items separated by |.
        String logList = splitField(message, 4, ",");
        if (logList != null && !logList.isEmpty()) {
            // At most 8 items are read; items past the eighth are ignored.
            for (int i = 0; i < 8; i++) {
                String item = splitField(logList, i, "\\|");
                // Items of 4 characters or fewer are skipped. Otherwise the first 4 characters
                // name the sentence and the rest is its integer value. Example: GGA:1|GSV:5 sets
                // nmea.gga to 1 and nmea.gsv to 5, and an unknown tag such as XYZ:1 is ignored.
                if (item.length() > 4) {
                    int value = GeoUtils.parseIntSafe(item.substring(4));
                    if (item.substring(0, 4).equals("GGA:")) {
                        config.nmea.gga = value;
                    } else if (item.substring(0, 4).equals("ZDA:")) {
                        config.nmea.zda = value;
                    } else if (item.substring(0, 4).equals("GSA:")) {
                        config.nmea.gsa = value;
                    } else if (item.substring(0, 4).equals("GSV:")) {
                        config.nmea.gsv = value;
                    } else if (item.substring(0, 4).equals("GST:")) {
                        config.nmea.gst = value;
                    } else if (item.substring(0, 4).equals("VTG:")) {
                        config.nmea.vtg = value;
                    } else if (item.substring(0, 4).equals("RMC:")) {
                        config.nmea.rmc = value;
                    } else if (item.substring(0, 4).equals("GLL:")) {
                        config.nmea.gll = value;
                    }
                }
            }
            // Returns true for any non-empty list, even when no item matched a known tag.
            return true;
        }
        return false;
    }

    /**
     * 设备网络开关
     */
    private void parseDeviceNetwork(String message) {
        // Only a valid value containing ON sets networkOn to true; anything else, including a
        // missing value, sets it to false.
        String state = splitField(message, 4, ",");
        if (isValid(state) && state.contains("ON")) {
            status.networkOn = true;
        } else {
            status.networkOn = false;
        }
        // The inherited running flag is set on every DEVICE.NETWORK reply, whatever its value.
        running = true;
    }


    /**
     * GPS板卡序列号
     */
    private boolean parseGpsSerial(String message) {
        String serial = splitField(message, 4, ",");
        if (serial != null && !serial.isEmpty()) {
            status.gpsInfo.serial = serial;
            return true;
        }
        return false;
    }

    /**
     * Reads field 4 as a |-separated list of frequencies. Up to 8 entries go into the first 8
     * slots of the existing radio.frequencies array, which must already hold at least 8. More than
     * 8 entries replace the array with a new 16-slot one and read 16 indices. Example: 10 entries
     * give a 16-slot array, while 3 entries still write 8 slots.
     */
    private boolean parseRadioFrequency(String message) {
        String frequencies = splitField(message, 4, ",");
        if (frequencies != null && !frequencies.isEmpty()) {
            int size = frequencies.trim().split("\\|").length;
            if (size > 8) {
                size = 16;
                config.dataLinkConfig.radio.frequencies = new double[16];
            } else {
                // A list of 8 or fewer reuses the existing array, so slots 8 to 15 of an earlier
                // 16-slot array keep their old values.
                size = 8;
            }
            for (int i = 0; i < size; i++) {
                String frequency = splitField(frequencies, i, "\\|");
                config.dataLinkConfig.radio.frequencies[i] = GeoUtils.parseDoubleSafe(frequency);
            }
            return true;
        }
        return false;
    }

    /**
     * 接收机电池电量
     */
    private boolean parsePowerLevel(String message) {
        // The battery level is kept as raw text; a value failing isValid leaves status.powerLevel
        // unchanged.
        String level = splitField(message, 4, ",");
        if (!isValid(level)) return false;
        status.powerLevel = level;
        return true;
    }

    /**
     * 是否开启SBAS
     */
    private boolean parseSbasEnabled(String message) {
        // Any value containing DISABLE sets config.filterConfig.sbas to false; every other
        // non-empty value sets it to true.
        String enable = splitField(message, 4, ",");
        if (enable != null && !enable.isEmpty()) {
            if (enable.indexOf("DISABLE") != -1) {
                config.filterConfig.sbas = false;
            } else {
                config.filterConfig.sbas = true;
            }
            return true;
        }
        return false;
    }

    /**
     * 数传BIOS版本
     */
    private boolean parseRadioBiosVersion(String message) {
        String version = splitField(message, 4, ",");
        if (version != null && !version.isEmpty()) {
            status.radioInfo.biosVersion = version;
            return true;
        }
        return false;
    }

    /**
     * 电源状态
     */
    private boolean parsePowerSource(String message) {
        // The power source is kept as raw text in status.powerSource.
        String source = splitField(message, 4, ",");
        if (!isValid(source)) return false;
        status.powerSource = source;
        return true;
    }

    /**
     * GPS状态
     */
    private boolean parseGpsStatus(String message) {
        // The local status string shadows the status field, so this method writes only to
        // config.diffConfig.path.
        String status = splitField(message, 4, ",");
        if (status != null && !status.isEmpty()) {
            config.diffConfig.path = status;
            return true;
        }
        return false;
    }

    /**
     * 数传固件版本
     */
    private boolean parseRadioFirmwareVersion(String message) {
        String version = splitField(message, 4, ",");
        if (version != null && !version.isEmpty()) {
            status.radioInfo.firmwareVersion = version;
            return true;
        }
        return false;
    }

    /**
     * RTK状态显示
     */
    private boolean parseRtkStatus(String message) {
        // The local status string shadows the field, which is why the result is stored through
        // this.status.
        String status = splitField(message, 4, ",");
        if (status != null && !status.isEmpty()) {
            // When fromCode throws IllegalArgumentException for an unknown code, the state becomes
            // WorkState.None; other exceptions are not caught here.
            int code = GeoUtils.parseIntSafe(status);
            try {
                this.status.rtkStatus = WorkState.fromCode(code);
            } catch (IllegalArgumentException ex) {
                this.status.rtkStatus = WorkState.None;
            }
            return true;
        }
        return false;
    }

    /**
     * 数传频道表
     */
    private boolean parseRadioChannelTable(String message) {
        // Uses the same sizing rule as parseRadioFrequency: more than 8 entries allocate a 16-slot
        // array, otherwise 8 slots of the existing array are written.
        String table = splitField(message, 4, ",");
        if (table != null && !table.isEmpty()) {
            int size = table.trim().split("\\|").length;
            if (size > 8) {
                size = 16;
                config.dataLinkConfig.radio.frequencies = new double[16];
            } else {
                size = 8;
            }
            for (int i = 0; i < size; i++) {
                String frequency = splitField(table, i, "\\|");
                // Quotes are removed and only the text before the first ; is kept. Example: an
                // entry "438.1;x" with its quotes becomes 438.1.
                frequency = frequency.replaceAll("\"", "");
                frequency = splitField(frequency, 0, ";");
                config.dataLinkConfig.radio.frequencies[i] = GeoUtils.parseDoubleSafe(frequency);
            }
            return true;
        }
        return false;
    }

    /**
     * 数传硬件版本
     */
    private boolean parseRadioHardwareVersion(String message) {
        String version = splitField(message, 4, ",");
        if (version != null && !version.isEmpty()) {
            status.radioInfo.hardwareVersion = version;
            return true;
        }
        return false;
    }

    /**
     * 是否开启自动存储
     */
    private boolean parseAutoRecord(String message) {
        // Any value containing YES sets staticConfig.autoStart. parseRecordMode writes the same
        // field, so whichever of DEVICE.RECORD.AUTO_REC and DEVICE.RECORD.MODE is parsed last
        // decides it.
        String autoRecord = splitField(message, 4, ",");
        if (autoRecord != null && !autoRecord.isEmpty()) {
            if (autoRecord.indexOf("YES") != -1) {
                config.staticConfig.autoStart = true;
            } else {
                config.staticConfig.autoStart = false;
            }
            return true;
        }
        return false;
    }

    /**
     * L-Band波特率
     */
    private boolean parseLbandBaud(String message) {
        String baud = splitField(message, 4, ",");
        if (!isValid(baud)) return false;
        status.lbandBaud = baud;
        return true;
    }

    /**
     * 数传出产日期
     */
    private boolean parseRadioManufactureDate(String message) {
        String date = splitField(message, 4, ",");
        if (date != null && !date.isEmpty()) {
            status.radioInfo.manufactureDate = date;
            return true;
        }
        return false;
    }

    /**
     * 记录截止角
     */
    private boolean parseRecordCutAngle(String message) {
        // The cut-off angle reply is parsed as an integer and stored in
        // config.staticConfig.maxSats.
        String maxSats = splitField(message, 4, ",");
        if (maxSats != null && !maxSats.isEmpty()) {
            // Any exception thrown while parsing is swallowed, and the method then returns false.
            try {
                config.staticConfig.maxSats = GeoUtils.parseIntSafe(maxSats);
                return true;
            } catch (Exception ex) {

            }
        }
        return false;
    }

    /**
     * 是否开启L-Band
     */
    private boolean parseLbandEnabled(String message) {
        // The flag stays set unless this reply settles the link type, so a later CUR_DATALINK
        // reply of NONE can still choose L_Band.
        this.lBandPending = true;
        String enable = splitField(message, 4, ",");
        if (isValid(enable)) {
            if (enable.contains("YES")) {
                // An enabled L-Band claims the link here only when CUR_DATALINK came first and
                // left linkType at None. Otherwise parseDatalink makes the choice when its reply
                // arrives.
                if (this.datalinkPending && config.dataLinkConfig.linkType == LinkType.None) {
                    config.dataLinkConfig.linkType = LinkType.L_Band;
                    this.lBandPending = false;
                    this.datalinkPending = false;
                }
                // online records that L-Band is enabled, and parseDatalink checks it. A valid
                // value without YES sets it to false.
                config.dataLinkConfig.online = true;
            } else {
                config.dataLinkConfig.online = false;
            }

            return true;
        }
        return false;
    }

    /**
     * 数传模块型号
     */
    private boolean parseRadioModel(String message) {
        String model = splitField(message, 4, ",");
        if (model != null && !model.isEmpty()) {
            status.radioInfo.model = model;
            return true;
        }
        return false;
    }

    /**
     * 记录间隔
     */
    private boolean parseRecordInterval(String message) {
        // Field 4 is cut at any '*' before its unit is examined.
        String strInterval = splitField(message, 4, ",");
        strInterval = splitField(strInterval, 0, "\\*");
        if (strInterval != null && !strInterval.isEmpty()) {
            // A rate in HZ becomes a period in milliseconds by integer division: 5HZ gives 200,
            // 3HZ gives 333, and 0HZ leaves the interval unchanged.
            if (strInterval.toUpperCase().indexOf("HZ") != -1) {
                int interval = GeoUtils.parseIntSafe(strInterval.substring(0, strInterval.toUpperCase().indexOf("HZ")));
                if (interval != 0) config.staticConfig.interval = 1000 / interval;
            } else {
                // Any value without HZ must contain an S, with the number of seconds before it.
                // Example: 2S gives 2000.
                int interval = GeoUtils.parseIntSafe(strInterval.substring(0, strInterval.toUpperCase().indexOf("S")));
                config.staticConfig.interval = interval * 1000;
            }

            return true;
        }
        return false;
    }

    /**
     * L-Band频点
     */
    private boolean parseLbandFreq(String message) {
        String freq = splitField(message, 4, ",");
        if (!isValid(freq)) return false;
        status.lbandFreq = freq;
        return true;
    }

    /**
     * 数传序列号
     */
    private boolean parseRadioSerial(String message) {
        String serial = splitField(message, 4, ",");
        if (serial != null && !serial.isEmpty()) {
            status.radioInfo.serial = serial;
            return true;
        }
        return false;
    }

    /**
     * 存储模式
     */
    private boolean parseRecordMode(String message) {
        // Any valid value containing AUTO sets staticConfig.autoStart to true; every other valid
        // value sets it to false.
        String mode = splitField(message, 4, ",");
        if (isValid(mode)) {
            if (mode.indexOf("AUTO") != -1) {
                config.staticConfig.autoStart = true;
            } else {
                config.staticConfig.autoStart = false;
            }
            return true;
        }
        return false;
    }

    /**
     * L-Band卫星波束ID
     */
    private boolean parseLbandSatId(String message) {
        String satId = splitField(message, 4, ",");
        if (!isValid(satId)) return false;
        status.lbandSatId = satId;
        return true;
    }

    /**
     * 数传模式
     */
    private boolean parseRadioMode(String message) {
        // The mode reply is parsed as an integer and stored in
        // config.dataLinkConfig.radio.channel.
        String mode = splitField(message, 4, ",");
        if (mode != null && !mode.isEmpty()) {
            config.dataLinkConfig.radio.channel = GeoUtils.parseIntSafe(mode);
            return true;
        }
        return false;
    }

    /**
     * Parses the record PDOP threshold from field 4 as a double and stores it in
     * config.staticConfig.antennaHeight; an empty value returns false.
     */
    private boolean parsePdopThreshold(String message) {
        String pdop = splitField(message, 4, ",");
        if (pdop != null && !pdop.isEmpty()) {
            config.staticConfig.antennaHeight = GeoUtils.parseDoubleSafe(pdop);
            return true;
        }
        return false;
    }

    /**
     * L-Band解码方式
     */
    private boolean parseLbandType(String message) {
        String type = splitField(message, 4, ",");
        if (!isValid(type)) return false;
        status.lbandType = type;
        return true;
    }

    /**
     * 功率等级
     */
    private boolean parseRadioPower(String message) {
        // HIGH and LOW are matched as substrings, while the numeric levels must match exactly. Any
        // other non-empty value leaves radio.priority unchanged but still returns true. Example:
        // 500 gives Precision.Hemisphere_500.
        String power = splitField(message, 4, ",");
        if (power != null && !power.isEmpty()) {
            if (power.indexOf("HIGH") != -1) {
                config.dataLinkConfig.radio.priority = Precision.High;
            } else if (power.indexOf("LOW") != -1) {
                config.dataLinkConfig.radio.priority = Precision.Low;
            } else if (power.equalsIgnoreCase("100")) {
                config.dataLinkConfig.radio.priority = Precision.Hemisphere_100;
            } else if (power.equalsIgnoreCase("200")) {
                config.dataLinkConfig.radio.priority = Precision.Hemisphere_200;
            } else if (power.equalsIgnoreCase("500")) {
                config.dataLinkConfig.radio.priority = Precision.Hemisphere_500;
            } else if (power.equalsIgnoreCase("1000")) {
                config.dataLinkConfig.radio.priority = Precision.Hemisphere_1000;
            }
            return true;
        }
        return false;
    }

    /**
     * 点名前缀
     */
    private boolean parseRecordPointName(String message) {
        // The point-name prefix is stored in config.staticConfig.secret.
        String pointName = splitField(message, 4, ",");
        if (pointName != null && !pointName.isEmpty()) {
            config.staticConfig.secret = pointName;
            return true;
        }
        return false;
    }

    /**
     * GPRS网络类型
     */
    private void parseGprsNetType(String message) {
        // A value failing isValid leaves gprsNetType unchanged. Nothing is returned, unlike most
        // parsers.
        String netType = splitField(message, 4, ",");
        if (!isValid(netType)) return;
        config.dataLinkConfig.config.gprsNetType = netType;
    }

    /**
     * 数传状态
     */
    private boolean parseRadioStatus(String message) {
        // The local status string shadows the field. The code before any '*' is turned into text
        // by getField and stored in radio.region. Example: 300 gives the SYS_RADIO_OK string.
        String status = splitField(message, 4, ",");
        if (status != null && !status.isEmpty()) {
            int code = GeoUtils.parseIntSafe(splitField(status, 0, "\\*"));
            config.dataLinkConfig.radio.region = getField(code);
            return true;
        }
        return false;
    }

    /**
     * 记录状态
     */
    private boolean parseRecordStatus(String message) {
        // The numeric code goes into staticConfig.state and its text from getField into
        // staticConfig.notes. Example: 502 stores 502 and the SYS_STATIC_IN_REC string.
        String status = splitField(message, 4, ",");
        if (isValid(status)) {
            int code = GeoUtils.parseIntSafe(splitField(status, 0, "\\*"));
            config.staticConfig.state = code;
            config.staticConfig.notes = getField(code);
            return true;
        }
        return false;
    }

    /**
     * 本地SP
     */
    private void parseLocalSp(String message) {
        // A value failing isValid leaves config.dataLinkConfig.config.localSp unchanged.
        String sp = splitField(message, 4, ",");
        if (!isValid(sp)) return;
        config.dataLinkConfig.config.localSp = sp;
    }

    /**
     * RTK质量等级/固定解模式
     */
    private boolean parseRtkFixMode(String message) {
        // Both GPS.RTKQUALITYLEVEL and GPS.RTKFIXMODE replies arrive here and write the same
        // config.diffConfig.endpoint.
        String mode = splitField(message, 4, ",");
        if (mode != null && !mode.isEmpty()) {
            config.diffConfig.endpoint = mode;
            return true;
        }
        return false;
    }

    /**
     * 端口开启状态
     */
    private boolean parseRemotePortEnabled(String message) {
        // Only null is rejected. The port counts as enabled only when the value parses to exactly
        // 1.
        String enabled = splitField(message, 4, ",");
        if (enabled == null) return false;
        config.logConfig.enabled = GeoUtils.parseIntSafe(enabled) == 1;
        return true;
    }

    /**
     * 开启APN分享网络
     */
    private void parseShareNet(String message) {
        // Only a valid value containing YES sets status.shareNet to true; anything else sets it to
        // false.
        String serial = splitField(message, 4, ",");
        if (isValid(serial) && serial.contains("YES")) {
            status.shareNet = true;
        } else {
            status.shareNet = false;
        }
        // Like DEVICE.NETWORK, this reply sets the inherited running flag whatever its value.
        running = true;
    }

    /**
     * 是否开启RTX
     */
    private boolean parseRtxEnabled(String message) {
        // rtxPending stays set unless this reply settles the link type, leaving RTX for a later
        // NONE data-link reply to choose.
        this.rtxPending = true;
        String enable = splitField(message, 4, ",");
        if (isValid(enable)) {
            if (enable.contains("YES")) {
                // RTX is picked here only when CUR_DATALINK arrived first and left linkType at
                // None.
                if (this.datalinkPending && config.dataLinkConfig.linkType == LinkType.None) {
                    config.dataLinkConfig.linkType = LinkType.RTX;
                    this.rtxPending = false;
                    this.datalinkPending = false;
                }
                // active records that RTX is enabled, and parseDatalink checks it. A valid value
                // without YES sets it to false.
                config.dataLinkConfig.active = true;
            } else {
                config.dataLinkConfig.active = false;
            }
            return true;
        }
        return false;
    }

    /**
     * 端口账号
     */
    private boolean parseRemoteAccount(String message) {
        // Only null is rejected, so an empty account overwrites the stored one.
        String account = splitField(message, 4, ",");
        if (account == null) return false;
        config.logConfig.apn = account;
        return true;
    }

    /**
     * 网络差分服务器地址
     */
    private boolean parseNetworkAddr(String message) {
        // The NTRIP server host is taken as is from field 4.
        String addr = splitField(message, 4, ",");
        if (addr != null && !addr.isEmpty()) {
            config.dataLinkConfig.config.ntripConfig.server.host = addr;
            return true;
        }
        return false;
    }

    /**
     * RTX到期时间
     */
    private boolean parseRtxExpiration(String message) {
        // Follows the same rule as the device expiry date: a valid value shorter than 8 characters
        // is accepted but not stored.
        String date = splitField(message, 4, ",");
        if (isValid(date)) {
            if (date.length() >= 8) status.rtxExpiration = date;
            return true;
        }
        return false;
    }

    /**
     * 网络APN名称
     */
    private boolean parseNetworkApn(String message) {
        // An empty APN name returns false and keeps the previous
        // config.dataLinkConfig.config.dataLink.apn.
        String name = splitField(message, 4, ",");
        if (name != null && !name.isEmpty()) {
            config.dataLinkConfig.config.dataLink.apn = name;
            return true;
        }
        return false;
    }

    /**
     * RTX开始时间
     */
    private boolean parseRtxStartDate(String message) {
        // A valid value shorter than 8 characters returns true but leaves status.rtxStartDate
        // unchanged.
        String date = splitField(message, 4, ",");
        if (isValid(date)) {
            if (date.length() >= 8) status.rtxStartDate = date;
            return true;
        }
        return false;
    }

    /**
     * 端口地址
     */
    private boolean parseRemoteAddr(String message) {
        // Only null is rejected, so an empty address overwrites config.logConfig.address.
        String addr = splitField(message, 4, ",");
        if (addr == null) return false;
        config.logConfig.address = addr;
        return true;
    }

    /**
     * 是否自动获取APN
     */
    private void parseApnAuto(String message) {
        // Only the exact word AUTO enables automatic APN; a null or any other value disables it.
        String auto = splitField(message, 4, ",");
        if (auto != null && auto.equals("AUTO")) {
            config.dataLinkConfig.config.dataLink.autoApn = true;
        } else {
            config.dataLinkConfig.config.dataLink.autoApn = false;
        }
        // Receiving this reply at all marks automatic APN as supported.
        config.dataLinkConfig.config.dataLink.autoApnSupported = true;
    }

    /**
     * 端口密码
     */
    private boolean parseRemotePassword(String message) {
        // Only null is rejected, so an empty password overwrites config.logConfig.password.
        String password = splitField(message, 4, ",");
        if (password == null) return false;
        config.logConfig.password = password;
        return true;
    }

    /**
     * 是否自动连接网络差分
     */
    private boolean parseNetworkAutoConnect(String message) {
        // Any value containing NO turns autoReconnect off; every other non-empty value turns it
        // on.
        String connect = splitField(message, 4, ",");
        if (connect != null && !connect.isEmpty()) {
            if (connect.contains("NO")) {
                config.dataLinkConfig.config.autoReconnect = false;
            } else {
                config.dataLinkConfig.config.autoReconnect = true;
            }
            return true;
        }
        return false;
    }

    /**
     * 是否开启ARTK
     */
    private void parseArtkEnabled(String message) {
        // A value failing isValid changes nothing and queues nothing.
        String enable = splitField(message, 4, ",");
        if (!isValid(enable)) return;
        if (enable.indexOf("DISABLE") != -1) {
            // dirty is false when the value contains DISABLE and true for every other valid value.
            config.dataLinkConfig.dirty = false;
        } else {
            config.dataLinkConfig.dirty = true;
            ArrayList<Command> commands = new ArrayList<>();
            Command command = new Command();
            // When ARTK is enabled, one LOG command is queued. It expects
            // @GNSS,LOG,GELBD,ONTIME,1S,OK, uses retryInterval 10 with 30 retries, and does not
            // wait for an echo.
            command.command = "LOG,GELBD,ONTIME,1S";
            command.expectedReply = StringFormatter.format("@GNSS,%s,OK", new Object[]{command.command});
            command.retryInterval = 10;
            command.retriesLeft = 30;
            command.awaitingEcho = false;
            commands.add(command);
            if (commands.size() > 0) {
                CommandManager.getInstance().setCommands(commands);
                CommandManager.getInstance().startQueue();
            }
        }
    }

    /**
     * 端口号
     */
    private boolean parseRemotePort(String message) {
        // Only null is rejected; the port is parsed as an integer into config.logConfig.channel.
        String port = splitField(message, 4, ",");
        if (port == null) return false;
        config.logConfig.channel = GeoUtils.parseIntSafe(port);
        return true;
    }

    /**
     * 网络可用模式
     */
    private boolean parseNetworkAvailableMode(String message) {
        // NETWORK.AVAILABLE_MODE and DEVICE.AVAILABLE_NETMODE both write config.firmware, so
        // whichever reply is parsed later wins.
        String mode = splitField(message, 4, ",");
        if (mode == null) return false;
        config.dataLinkConfig.config.firmware = mode;
        return true;
    }

    /**
     * RTK超时时间
     */
    private boolean parseRtkTimeout(String message) {
        // Only null is rejected; the timeout is parsed as an integer into status.rtkTimeout.
        String timeout = splitField(message, 4, ",");
        if (timeout == null) return false;
        status.rtkTimeout = GeoUtils.parseIntSafe(timeout);
        return true;
    }

    /**
     * 上传端口
     */
    private boolean parseRemoteUpload(String message) {
        // The upload value is parsed as an integer into config.logConfig.retries.
        String uploan = splitField(message, 4, ",");
        if (uploan == null) return false;
        config.logConfig.retries = GeoUtils.parseIntSafe(uploan);
        return true;
    }

    /**
     * 基站号
     */
    private boolean parseNetworkBaseNumber(String message) {
        // The base number is stored in config.dataLinkConfig.config.alarmConfig.name.
        String number = splitField(message, 4, ",");
        if (number != null && !number.isEmpty()) {
            config.dataLinkConfig.config.alarmConfig.name = number;
            return true;
        }
        return false;
    }

    /**
     * 本地IP
     */
    private boolean parseLocalIp(String message) {
        // A value failing isValid returns false and leaves the stored IP unchanged.
        String ip = splitField(message, 4, ",");
        if (!isValid(ip)) return false;
        config.dataLinkConfig.config.ip = ip;
        return true;
    }

    /**
     * 是否记录RAW
     */
    private boolean parseRtkRecordRaw(String message) {
        // YES anywhere in the value sets config.diffConfig.enabled to true; every other non-empty
        // value sets it to false.
        String enable = splitField(message, 4, ",");
        if (enable != null && !enable.isEmpty()) {
            if (enable.indexOf("YES") != -1) {
                config.diffConfig.enabled = true;
            } else {
                config.diffConfig.enabled = false;
            }
            return true;
        }
        return false;
    }

    /**
     * 网络差分波特率
     */
    private boolean parseNetworkBaud(String message) {
        // The baud value is parsed as an integer into config.dataLinkConfig.config.baud.
        String baud = splitField(message, 4, ",");
        if (baud != null && !baud.isEmpty()) {
            int baudRate = GeoUtils.parseIntSafe(baud);
            config.dataLinkConfig.config.baud = baudRate;
            return true;
        }
        return false;
    }

    /**
     * 传感器程序版本
     */
    private boolean parseSensorFirmwareVersion(String message) {
        // After cutting at '*' only null is checked, so an empty version is stored.
        String version = splitField(message, 4, ",");
        version = splitField(version, 0, "\\*");
        if (version != null) {
            status.sensorFirmwareVersion = version;
            return true;
        }
        return false;
    }

    /**
     * 差分源用户名和密码
     */
    private boolean parseMountpointUserPass(String message) {
        // The value holds user|password: field 0 becomes the user and field 1 the password.
        // Example: u1|p1 gives user u1 and password p1.
        String pass = splitField(message, 4, ",");
        if (pass != null && !pass.isEmpty()) {
            config.dataLinkConfig.config.ntripConfig.credentials.user = splitField(pass, 0, "\\|");
            config.dataLinkConfig.config.ntripConfig.credentials.password = splitField(pass, 1, "\\|");
            return true;
        }
        return false;
    }

    /**
     * 天线参数H
     */
    private boolean parseAntennaHeight(String message) {
        // The reply value is scaled by 0.0001 and stored in status.coordinate.altitude. Example:
        // 12345 becomes 1.2345.
        String height = splitField(message, 4, ",");
        if (height != null && !height.isEmpty()) {
            double h = GeoUtils.parseDoubleSafe(height);
            status.coordinate.altitude = h * 0.0001;
            return true;
        }
        return false;
    }

    /**
     * 天线参数R
     */
    private boolean parseAntennaRadius(String message) {
        // Uses the same 0.0001 scaling and stores the result in status.coordinate.latitude.
        // Example: 500 becomes 0.05.
        String radius = splitField(message, 4, ",");
        if (radius != null && !radius.isEmpty()) {
            status.coordinate.latitude = GeoUtils.parseDoubleSafe(radius) * 0.0001;
            return true;
        }
        return false;
    }

    /**
     * 传感器硬件版本
     */
    private boolean parseSensorHardwareVersion(String message) {
        // After cutting at '*' only null is checked, so an empty hardware version is stored.
        String version = splitField(message, 4, ",");
        version = splitField(version, 0, "\\*");
        if (version != null) {
            status.sensorHardwareVersion = version;
            return true;
        }
        return false;
    }

    /**
     * 网络错误代码
     */
    private boolean parseNetworkErrorCode(String message) {
        // The code before any '*' is turned into text by getField. processLine then replaces this
        // text with the raw code.
        String code = splitField(message, 4, ",");
        if (code != null && !code.isEmpty()) {
            config.dataLinkConfig.config.errorCode = getField(GeoUtils.parseIntSafe(splitField(code, 0, "\\*")));
            return true;
        }
        return false;
    }

    /**
     * Returns true only for the two model strings listed here, and status.model must be non-null.
     * processLine asks LinkController.getInstance().isOffline() to choose between RADIO.FREQUENCY
     * and RADIO.CHANNELTABLE replies.
     */
    @Override
    public boolean isOffline() {
        if (status.model.equals("S321") || status.model.equals("S321+")) {
            return true;
        }
        return false;
    }

    /**
     * 天线参数HL1
     */
    private boolean parseAntennaHl1(String message) {
        // The reply value is scaled by 0.0001 and stored in status.coordinate.longitude.
        String height = splitField(message, 4, ",");
        if (height != null && !height.isEmpty()) {
            status.coordinate.longitude = GeoUtils.parseDoubleSafe(height) * 0.0001;
            return true;
        }
        return false;
    }

    /**
     * 传感器模式
     */
    private void parseSensorModel(String message) {
        // tiltMode is reset to None before matching, so an unmatched value leaves None rather than
        // the previous mode.
        String mode = splitField(message, 4, ",");
        status.tiltMode = TiltMode.None;
        mode = splitField(mode, 0, "\\*");
        try {
            // SENSOR or TILT-SURVEY selects Incline and E-BUBBLE selects E_Bubble. Any exception
            // in these checks is swallowed, with tiltMode left at None.
            if (mode.contains("SENSOR") || mode.contains("TILT-SURVEY")) {
                status.tiltMode = TiltMode.Incline;
            } else if (mode.contains("E-BUBBLE")) {
                status.tiltMode = TiltMode.E_Bubble;
            }
        } catch (Exception ex) {

        }
    }

    /**
     * GSM频段
     */
    private void parseGsmBand(String message) {
        // A value failing isValid leaves retryCount unchanged. NO is tested before YES, so a value
        // containing both words gives 0.
        String band = splitField(message, 4, ",");
        if (isValid(band)) {
            //0: NO, 1: YES, 2: 其他
            if (band.indexOf("NO") != -1) {
                config.dataLinkConfig.config.retryCount = 0;
            } else if (band.indexOf("YES") != -1) {
                config.dataLinkConfig.config.retryCount = 1;
            } else {
                config.dataLinkConfig.config.retryCount = 2;
            }
        }
    }

    /**
     * 天线参数HL2
     */
    private boolean parseAntennaHl2(String message) {
        // The reply value is scaled by 0.0001 and stored in status.coordinate.height.
        String height = splitField(message, 4, ",");
        if (height != null && !height.isEmpty()) {
            status.coordinate.height = GeoUtils.parseDoubleSafe(height) * 0.0001;
            return true;
        }
        return false;
    }

    /**
     * 传感器参数
     */
    private boolean parseSensorParameter(String message) {
        // The parameter text, cut at any '*', is stored in status.sensorParameter and also handed
        // to MagneticInclineManager.loadParameters.
        String parameter = splitField(message, 4, ",");
        parameter = splitField(parameter, 0, "\\*");
        if (parameter != null) {
            status.sensorParameter = parameter;
            MagneticInclineManager.getInstance().loadParameters(parameter);
            return true;
        }
        return false;
    }

    /**
     * 网络BIOS版本
     */
    private boolean parseNetworkBiosVersion(String message) {
        String version = splitField(message, 4, ",");
        if (version != null && !version.isEmpty()) {
            status.networkInfo.biosVersion = version;
            return true;
        }
        return false;
    }

    /**
     * 接收机状态
     */
    private boolean parseDeviceStatus(String message) {
        // Integer.parseInt is used here, so a non-numeric code throws NumberFormatException out of
        // processLine instead of being mapped by getField.
        String state = splitField(message, 4, ",");
        if (!isValid(state)) return false;
        int code = Integer.parseInt(splitField(state, 0, "\\*"));
        status.deviceStatus = getField(code);
        return true;
    }

    /**
     * 网络固件版本
     */
    private boolean parseNetworkFirmwareVersion(String message) {
        String version = splitField(message, 4, ",");
        if (version != null && !version.isEmpty()) {
            status.networkInfo.firmwareVersion = version;
            return true;
        }
        return false;
    }

    /**
     * 天线类型
     */
    private boolean parseAntennaType(String message) {
        // The antenna type is kept as text in status.coordinate.label.
        String type = splitField(message, 4, ",");
        if (type != null && !type.isEmpty()) {
            status.coordinate.label = type;
            return true;
        }
        return false;
    }

    /**
     * 系统工作模式
     */
    private boolean parseSysMode(String message) {
        // The raw mode is stored in status.sysMode. Exact ROVER or BASE picks those work modes,
        // and any other valid value is treated as static mode.
        String mode = splitField(message, 4, ",");
        if (isValid(mode)) {
            status.sysMode = mode;
            if (mode.equals("ROVER")) {
                config.workMode = WorkMode.Rover;
            } else if (mode.equals("BASE")) {
                config.workMode = WorkMode.Base;
            } else {
                // Switching to static mode first disconnects a running ConnectionManager session.
                if (ConnectionManager.getInstance().isRunning()) {
                    ConnectionManager.getInstance().disconnect();
                }
                config.workMode = WorkMode.Static;
            }
            return true;
        }
        return false;
    }

    /**
     * 网络硬件版本
     */
    private boolean parseNetworkHardwareVersion(String message) {
        String version = splitField(message, 4, ",");
        if (version != null && !version.isEmpty()) {
            status.networkInfo.hardwareVersion = version;
            return true;
        }
        return false;
    }

    /**
     * 蓝牙设置自动连接
     */
    private void parseBlueAutoConnect(String message) {
        // autoConnect defaults to true: only a valid value containing NO turns it off.
        String connect = splitField(message, 4, ",");
        if (isValid(connect) && connect.contains("NO")) {
            config.dataLinkConfig.serial.autoConnect = false;
        } else {
            config.dataLinkConfig.serial.autoConnect = true;
        }
    }

    /**
     * Wi-Fi可用模式
     */
    private boolean parseWifiAvailableMode(String message) {
        // Only null is rejected; the raw mode list goes into serverConfig.availableMode.
        String mode = splitField(message, 4, ",");
        if (mode == null) return false;
        config.dataLinkConfig.config.serverConfig.availableMode = mode;
        return true;
    }

    /**
     * 网络国际通信设备识别码
     */
    private boolean parseNetworkImei(String message) {
        String imei = splitField(message, 4, ",");
        if (imei != null && !imei.isEmpty()) {
            status.networkInfo.imei = imei;
            return true;
        }
        return false;
    }

    /**
     * 蓝牙配对地址
     */
    private void parseBlueUseAddr(String message) {
        String addr = splitField(message, 4, ",");
        if (!isValid(addr)) return;
        config.dataLinkConfig.serial.userAddr = addr;
    }

    /**
     * WIFI客户端IP
     */
    private boolean parseWifiClientIp(String message) {
        // Only null is rejected, so an empty client IP overwrites the stored one.
        String ture = splitField(message, 4, ",");
        if (ture == null) return false;
        config.dataLinkConfig.config.serverConfig.clientIp = ture;
        return true;
    }

    /**
     * 网络出产日期
     */
    private boolean parseNetworkManufactureDate(String message) {
        String date = splitField(message, 4, ",");
        if (date != null && !date.isEmpty()) {
            status.networkInfo.manufactureDate = date;
            return true;
        }
        return false;
    }

    /**
     * 蓝牙配对名称
     */
    private void parseBlueUserName(String message) {
        String name = splitField(message, 4, ",");
        if (!isValid(name)) return;
        config.dataLinkConfig.serial.userName = name;
    }

    /**
     * WI-FI可用热点
     */
    private boolean parseWifiList(String message) {
        // The hotspot list is kept as one raw string in serverConfig.savedSsids.
        String list = splitField(message, 4, ",");
        if (list == null) return false;
        config.dataLinkConfig.config.serverConfig.savedSsids = list;
        return true;
    }

    /**
     * 网络模块型号
     */
    private boolean parseNetworkModel(String message) {
        String model = splitField(message, 4, ",");
        if (model != null && !model.isEmpty()) {
            status.networkInfo.model = model;
            return true;
        }
        return false;
    }

    /**
     * 千寻账号信息齐全时传给连接管理
     */
    private void sendDatalinkCommand() {
        // Called after each key, secret or mode reply. The account is passed on only when key,
        // secret, a known mode, device serial and model are all present. These fields must be
        // non-null, because isEmpty is called on them directly.
        MeasureConfig measure = config.dataLinkConfig.config.measureConfig;
        if (measure.serialNo.isEmpty()) return;
        if (measure.unit.isEmpty()) return;
        if (measure.mode == MeasureConfig.MeasureMode.MODE_UNKNOWN) return;
        if (status.serial.isEmpty()) return;
        if (status.model.isEmpty()) return;

        // Example: serial A, model B, key K and secret S give A|B|K|S.
        String str = StringFormatter.format("%s|%s|%s|%s", status.serial, status.model, measure.serialNo, measure.unit);
        ConnectionManager.getInstance().setAccount(str);
    }

    /**
     * Wi-Fi模式
     */
    private boolean parseWifiMode(String message) {
        String mode = splitField(message, 4, ",");
        if (mode == null) return false;
        config.dataLinkConfig.config.serverConfig.mode = mode;
        return true;
    }

    /**
     * 网络模块序列号
     */
    private boolean parseNetworkSerial(String message) {
        String serial = splitField(message, 4, ",");
        if (serial != null && !serial.isEmpty()) {
            status.networkInfo.serial = serial;
            return true;
        }
        return false;
    }

	/**
	 * 天线高
     */
	private boolean parseAntHeight(String message) {
		// Integer.parseInt needs whole-number text. The height is read as thousandths and passed
		// on as a decimal offset. Example: 1500 gives 1.5.
		String height = splitField(message, 4, ",");
		if (isValid(height)) {
			int h = Integer.parseInt(height);
            	config.staticConfig.heightModel.setOffset(h / 1000.0);
			return true;
		}
		return false;
	}

    /**
     * wi-fi密码
     */
    private boolean parseWifiPass(String message) {
        // Only null is rejected, so an empty Wi-Fi password overwrites the stored one.
        String pass = splitField(message, 4, ",");
        if (pass == null) return false;
        config.dataLinkConfig.config.serverConfig.password = pass;
        return true;
    }

    /**
     * 网络差分数据源类型
     */
    private boolean parseNetworkMode(String message) {
        // The contains checks run in order, so CUSTOM3 and CUSTOM2 are tested before the plain
        // CUSTOM they also contain. TCP_CLIENT maps to PPP, CSD maps to GSM, and any unrecognised
        // value falls back to Ntrip.
        String mode = splitField(message, 4, ",");
        if (mode != null && !mode.isEmpty()) {
            if (mode.contains("NTRIP")) {
                config.dataLinkConfig.config.mode = ConnectionType.Ntrip;
            } else if (mode.contains("PPP") || mode.contains("TCP_CLIENT")) {
                config.dataLinkConfig.config.mode = ConnectionType.PPP;
            } else if (mode.contains("CSD")) {
                config.dataLinkConfig.config.mode = ConnectionType.GSM;
            } else if (mode.contains("CUSTOM3")) {
                config.dataLinkConfig.config.mode = ConnectionType.Huace;
            } else if (mode.contains("CUSTOM2")) {
                config.dataLinkConfig.config.mode = ConnectionType.ZHD;
            } else if (mode.contains("CUSTOM")) {
                config.dataLinkConfig.config.mode = ConnectionType.Custom;
            } else if (mode.contains("TCP_SERVER")) {
                config.dataLinkConfig.config.mode = ConnectionType.TCPServer;
            } else if (mode.contains("QIANXUN")) {
                config.dataLinkConfig.config.mode = ConnectionType.QIANXUN;
            } else {
                config.dataLinkConfig.config.mode = ConnectionType.Ntrip;
            }
            return true;
        }
        return false;
    }

    /**
     * 天线量取方式
     */
    private boolean parseAntMeasure(String message) {
        // The mode number is handed to heightModel.setMode. Any exception is swallowed, and false
        // is returned.
        String measure = splitField(message, 4, ",");
        if (isValid(measure)) {
            try {
                int mode = GeoUtils.parseIntSafe(measure);
                config.staticConfig.heightModel.setMode(mode);
                return true;
            } catch (Exception ex) {

            }
        }
        return false;
    }

    /**
     * wi-fi账号
     */
    private boolean parseWifiSsid(String message) {
        // Only null is rejected; the SSID is stored as is in serverConfig.ssid.
        String ssid = splitField(message, 4, ",");
        if (ssid == null) return false;
        config.dataLinkConfig.config.serverConfig.ssid = ssid;
        return true;
    }

    /**
     * 网络挂载点
     */
    private boolean parseNetworkMountpoint(String message) {
        // An empty mount point returns false and keeps the previous ntripConfig.mountPoint.
        String mountPoint = splitField(message, 4, ",");
        if (mountPoint != null && !mountPoint.isEmpty()) {
            config.dataLinkConfig.config.ntripConfig.mountPoint = mountPoint;
            return true;
        }
        return false;
    }

	/**
	 * 可用数传列表
     */
	private boolean parseAvailableDatalink(String message) {
		// Checks the value with isValid and returns true without storing anything.
		String datalinks = splitField(message, 4, ",");
		if (!isValid(datalinks)) {
			return false;
		}
		datalinks.toUpperCase();
		return true;
	}

    /**
     * wi-fi连接
     */
    private boolean parseWifiStatus(String message) {
        // Only the exact word CONNECT sets connected to true; any other value, including an empty
        // one, sets it to false.
        String satus = splitField(message, 4, ",");
        if (satus == null) return false;
        if (satus.equals("CONNECT")) {
            config.dataLinkConfig.config.serverConfig.connected = true;
        } else {
            config.dataLinkConfig.config.serverConfig.connected = false;
        }
        return true;
    }

    /**
     * 网络APN密码
     */
    private boolean parseNetworkApnPass(String message) {
        // An empty or missing password clears the stored one to an empty string and returns false.
        String pass = splitField(message, 4, ",");
        if (pass != null && !pass.isEmpty()) {
            config.dataLinkConfig.config.dataLink.password = pass;
            return true;
        }
        config.dataLinkConfig.config.dataLink.password = "";
        return false;
    }

    /**
     * 外部扩展波特率
     */
    private boolean parseExternalBaud(String message) {
        // The baud value is parsed as an integer into config.dataLinkConfig.serial.baudRate.
        String baud = splitField(message, 4, ",");
        if (baud != null && !baud.isEmpty()) {
            int baudRate = GeoUtils.parseIntSafe(baud);
            config.dataLinkConfig.serial.baudRate = baudRate;
            return true;
        }
        return false;
    }

    /**
     * 网络差分端口
     */
    private boolean parseNetworkPort(String message) {
        // The NTRIP port is parsed as an integer into ntripConfig.server.port.
        String port = splitField(message, 4, ",");
        if (port != null && !port.isEmpty()) {
            config.dataLinkConfig.config.ntripConfig.server.port = GeoUtils.parseIntSafe(port);
            return true;
        }
        return false;
    }

    /**
     * 可用网络模式
     */
    private boolean parseAvailableNetmode(String message) {
        // Only null is rejected; this writes the same config.firmware field as
        // parseNetworkAvailableMode.
        String network = splitField(message, 4, ",");
        if (network == null) return false;
        config.dataLinkConfig.config.firmware = network;
        return true;
    }

	/**
	 * 基站ID
     */
	private boolean parseRefstationId(String message) {
		// The station id is parsed as an integer and set on status.refstationLocation.
		String stationID = splitField(message, 4, ",");
		if (stationID != null && !stationID.isEmpty()) {
			status.refstationLocation.setId(GeoUtils.parseIntSafe(stationID));
			return true;
		}
		return false;
	}

	/**
	 * 网络差分转发
     */
	private void parseNetworkRelay(String message) {
		// A value failing isValid leaves config.dataLinkConfig.config.relay unchanged.
		String relay = splitField(message, 4, ",");
		if (!isValid(relay)) {
			return;
		}
        	// Any valid value containing ENABLE turns relay on; every other valid value turns it
        	// off.
        	if (relay.contains("ENABLE")) {
            	config.dataLinkConfig.config.relay = true;
        	} else {
            	config.dataLinkConfig.config.relay = false;
        	}
	}

	/**
	 * 基站位置
     */
	private boolean parseRefstationLocation(String message) {
		// The value is longitude|latitude|altitude. Each part is parsed as a double and set on
		// status.refstationLocation before the result is decided.
		String refstationLocation = splitField(message, 4, ",");
		if (refstationLocation == null || refstationLocation.isEmpty()) {
			return false;
		}
		double v = GeoUtils.parseDoubleSafe(splitField(refstationLocation, 0, "\\|"));
		status.refstationLocation.setLongitude(v);
		v = GeoUtils.parseDoubleSafe(splitField(refstationLocation, 1, "\\|"));
		status.refstationLocation.setLatitude(v);
		v = GeoUtils.parseDoubleSafe(splitField(refstationLocation, 2, "\\|"));
		status.refstationLocation.setAltitude(v);
		// Returns true unless both longitude and latitude are within 0.000001 of zero; altitude
		// does not affect the result. Example: 0|0|50 returns false.
		return !(Math.abs(status.refstationLocation.getLongitude()) < 0.000001)
				|| !(Math.abs(status.refstationLocation.getLatitude()) < 0.000001)
				|| !(Math.abs(status.refstationLocation.getLatitude()) < 0.000001);
	}

	/**
	 * 网络信号强度及网络类型
     */
	private boolean parseNetworkSignalLevel(String message) {
		// The signal level and network type are kept together as one raw string.
		String level = splitField(message, 4, ",");
		if (level != null && !level.isEmpty()) {
            		config.dataLinkConfig.config.signalLevel = level;
			return true;
		}
		return false;
	}

    /**
     * 电池ID
     */
    private boolean parseBatteryId(String message) {
        // Only the part before any '*' is kept as status.batteryId.
        String id = splitField(message, 4, ",");
        if (id != null && !id.isEmpty()) {
            status.batteryId = splitField(id, 0, "\\*");
            return true;
        }
        return false;
    }

    /**
     * 是否自动基站
     */
    private boolean parseBaseAutoBase(String message) {
        // Any value containing YES sets config.baseConfig.enabled to true; every other non-empty
        // value sets it to false.
        String base = splitField(message, 4, ",");
        if (base != null && !base.isEmpty()) {
            if (base.contains("YES")) {
                config.baseConfig.enabled = true;
            } else {
                config.baseConfig.enabled = false;
            }
            return true;
        }
        return false;
    }

    /**
     * 网络状态
     */
    private boolean parseNetworkStatus(String message) {
        // The code before any '*' is mapped to text by getField and stored in
        // config.dataLinkConfig.config.networkStatus.
        String state = splitField(message, 4, ",");
        if (state != null && !state.isEmpty()) {
            int code = GeoUtils.parseIntSafe(splitField(state, 0, "\\*"));
            config.dataLinkConfig.config.networkStatus = getField(code);
            return true;
        }
        return false;
    }

	/**
	 * 当前数据链
     */
	private boolean parseDatalink(String message) {
		// datalinkPending is set on every CUR_DATALINK reply, valid or not, so a later
		// LBAND.ENABLE or RTX.ENABLE reply can still set the link.
		this.datalinkPending = true;
		String datalink = splitField(message, 4, ",");
		if (isValid(datalink)) {
			status.datalink = datalink;
			// NO_DATALINK and NONE are matched ignoring case; the other link names below must
			// match exactly.
			if (datalink.equalsIgnoreCase("NO_DATALINK")
					|| datalink.equalsIgnoreCase("NONE")) {
				// With no data link, an L-Band already reported enabled claims the link. An
				// enabled RTX is checked after it and wins if both are on.
				if (this.lBandPending && config.dataLinkConfig.online) {
					config.dataLinkConfig.linkType = LinkType.L_Band;
					this.lBandPending = false;
					this.datalinkPending = false;
				}
				if (this.rtxPending && config.dataLinkConfig.active) {
					config.dataLinkConfig.linkType = LinkType.RTX;
					this.lBandPending = false;
					this.datalinkPending = false;
				}
				// If neither rule applied and the link is not already L_Band or RTX from an
				// earlier reply, it becomes None.
				if (config.dataLinkConfig.linkType != LinkType.L_Band
						&& config.dataLinkConfig.linkType != LinkType.RTX) {
					config.dataLinkConfig.linkType = LinkType.None;
				}
			} else if (datalink.equals("UHF")) {
                config.dataLinkConfig.linkType = LinkType.UHF;
			} else if (datalink.equals("NETWORK")) {
                config.dataLinkConfig.linkType = LinkType.Network;
			} else if (datalink.equals("EXT")) {
                config.dataLinkConfig.linkType = LinkType.ExtendSerialPort;
			} else if (datalink.equals("BLUE")) {
                // BLUE maps to ExtendSource, which is the link type that makes processLine start
                // ConnectionManager.
                config.dataLinkConfig.linkType = LinkType.ExtendSource;
			} else if (datalink.equals("DUAL")) {
                config.dataLinkConfig.linkType = LinkType.DUAL;
			} else {
                // Any other valid name falls back to UHF.
                config.dataLinkConfig.linkType = LinkType.UHF;
			}
			return true;
		}
		return false;
	}

    /**
     * 可选差分类型，以|分割
     */
    private boolean parseAvailableDiffTypes(String message) {
        String types = splitField(message, 4, ",");
        if (!isValid(types)) return false;
        // The list is upper-cased and split on |. Example: rtcm3|cmr gives the tags RTCM3 and CMR.
        config.baseConfig.tags = types.toUpperCase().trim().split("\\|");
        return true;
    }

    /**
     * 网络上传GGA信息间隔
     */
    private boolean parseNetworkUploadGga(String message) {
        // The GGA upload interval is parsed as an integer into
        // config.dataLinkConfig.config.timeout.
        String uploadGga = splitField(message, 4, ",");
        if (uploadGga != null && !uploadGga.isEmpty()) {
            config.dataLinkConfig.config.timeout = GeoUtils.parseIntSafe(uploadGga);
            return true;
        }
        return false;
    }

    /**
     * 当前语言
     */
    private boolean parseMountCommand(String message) {
        // The current language is stored as raw text in status.language.
        String language = splitField(message, 4, ",");
        if (!isValid(language)) return false;
        status.language = language;
        return true;
    }

    /**
     * 基站延迟开始
     */
    private boolean parseBaseDelayStart(String message) {
        // The delay is parsed as an integer into config.baseConfig.interval.
        String time = splitField(message, 4, ",");
        if (time != null && !time.isEmpty()) {
            config.baseConfig.interval = GeoUtils.parseIntSafe(time);
            return true;
        }
        return false;
    }

    /**
     * 网络APN用户名
     */
    private boolean parseNetworkApnUser(String message) {
        // An empty or missing user name clears the stored one to an empty string and returns
        // false.
        String user = splitField(message, 4, ",");
        if (user != null && !user.isEmpty()) {
            config.dataLinkConfig.config.dataLink.user = user;
            return true;
        }
        config.dataLinkConfig.config.dataLink.user = "";
        return false;
    }

    /**
     * 当前网络
     */
    private boolean parseCurNetwork(String message) {
        // Only null is rejected; the network name goes into
        // config.dataLinkConfig.config.deviceName.
        String network = splitField(message, 4, ",");
        if (network == null) return false;
        config.dataLinkConfig.config.deviceName = network;
        return true;
    }

    /**
     * 差分类型
     */
    private boolean parseDiffType(String message) {
        // Names are matched whole, ignoring case, so RTCM32 and RTCM3 do not collide. RTCM2 maps
        // to RTCM_RTK and DGPS to RTCM_RTD. An unknown name leaves the format unchanged but
        // returns true.
        String diffType = splitField(message, 4, ",");
        if (diffType != null && !diffType.isEmpty()) {
            if (diffType.equalsIgnoreCase("RTCM32")) {
                config.diffConfig.format = DifferentialFormat.RTCM32;
            } else if (diffType.equalsIgnoreCase("RTCM3")) {
                config.diffConfig.format = DifferentialFormat.RTCM3;
            } else if (diffType.equalsIgnoreCase("RTCM2")) {
                config.diffConfig.format = DifferentialFormat.RTCM_RTK;
            } else if (diffType.equalsIgnoreCase("RTCA")) {
                config.diffConfig.format = DifferentialFormat.RTCA;
            } else if (diffType.equalsIgnoreCase("CMR")) {
                config.diffConfig.format = DifferentialFormat.CMR;
            } else if (diffType.equalsIgnoreCase("DGPS")) {
                config.diffConfig.format = DifferentialFormat.RTCM_RTD;
            } else if (diffType.equalsIgnoreCase("NOVATELX")) {
                config.diffConfig.format = DifferentialFormat.NOVATELX;
            } else if (diffType.equalsIgnoreCase("ROX")) {
                config.diffConfig.format = DifferentialFormat.ROX;
            } else if (diffType.equalsIgnoreCase("CMRPLUS")) {
                config.diffConfig.format = DifferentialFormat.CMRPlus;
            } else if (diffType.equalsIgnoreCase("SCMRX")) {
                config.diffConfig.format = DifferentialFormat.sCMRx;
            }
            return true;
        }
        return false;
    }

    /**
     * 密钥到期时间
     */
    private boolean parseQianxunTime(String message) {
        // The expiry text is not stored here; it is only posted in an ExpireTimeEvent.
        String expireTime = splitField(message, 4, ",");
        if (expireTime != null && !expireTime.isEmpty()) {
            EventBus.getDefault().post(new SettingQianxunActivity.ExpireTimeEvent(expireTime));
            return true;
        }
        return false;
    }


	/**
	 * 调试模式
     */
	private void parseDebugMode(String modParameter) {
		// A value failing isValid leaves debugMode unchanged.
		String mode = splitField(modParameter, 4, ",");
		if (!isValid(mode)) {
			return;
		}
		// A value containing ON turns debug mode on and, if cloud upload is enabled, turns upload
		// off. Turning debug mode off does not turn upload back on.
		if (mode.indexOf("ON") != -1) {
			status.debugMode = true;
			if (CloudClient.getInstance().isUploadEnabled()) {
                CloudClient.getInstance().setUploadEnabled(false);
			}
		} else {
			status.debugMode = false;
		}
	}

    /**
     * PDOP阈值
     */
    private boolean parseBasePdopThreshold(String message) {
        // The threshold is parsed as a double into config.baseConfig.heightMeters.
        String threshold = splitField(message, 4, ",");
        if (threshold != null && !threshold.isEmpty()) {
            config.baseConfig.heightMeters = GeoUtils.parseDoubleSafe(threshold);
            return true;
        }
        return false;
    }

	/**
	 * 密钥激活状态
	 */
    private boolean parseQianxunStatus(String message) {
		// The local status string shadows the field. The value is only posted in an
		// RtkStatusEvent, not stored.
		String status = splitField(message, 4, ",");
		if (status != null && !status.isEmpty()) {
            EventBus.getDefault().post(new SettingQianxunActivity.RtkStatusEvent(status));
			return true;
		}
		return false;
	}

    /**
     * 蓝牙模块型号
     */
    private boolean parseBluetoothModel(String message) {
        // The Bluetooth model is stored in status.bluetoothModel; an empty value returns false.
        String model = splitField(message, 4, ",");
        if (model != null && !model.isEmpty()) {
            status.bluetoothModel = model;
            return true;
        }
        return false;
    }

    /**
     * Accepts a DEVICE.AVAILABLE_LANGUAGE reply without reading it.
     */
    private boolean parseAvailableLanguage(String message) {
        return true;
    }

    /**
     * Accepts a DEVICE.AVAILABLE_SYSMODE reply without reading it.
     */
    private boolean parseAvailableSysmode(String message) {
        return true;
    }


	/**
	 * Matches the fixed codes first; any other code goes to errorText, and a code that neither one
	 * knows gives an empty string. Codes 10001 to 10005 and 10010 are matched here before
	 * errorText is consulted. Example: 1 gives the SYS_INCORRECT_COMMAND string, 10203 is passed
	 * to errorText and gets its entry for 203, and 999 gives an empty string.
	 */
	@Override
	public String getField(int code) {
		return code == 1 ? AppUtils.getStringById(R.string.SYS_INCORRECT_COMMAND):
                code == 2 ? AppUtils.getStringById(R.string.SYS_INCORRECT_PATH):
                code == 3 ? AppUtils.getStringById(R.string.SYS_UNSUPPORT_COMMAND):
                code == 4 ? AppUtils.getStringById(R.string.SYS_UNSUPPORTED_COMMAND_IN_CURRENT_MODE):
                code == 5 ? AppUtils.getStringById(R.string.SYS_INCORRECT_PARAM):
                code == 6 ? AppUtils.getStringById(R.string.SYS_COMMAND_FAILED):
                code == 7 ? AppUtils.getStringById(R.string.SYS_PRE_COMMMAND_PROCESSING):
                code == 8 ? AppUtils.getStringById(R.string.SYS_UNSUPPORTED_COMMAND_IN_THIS_MODEL):
                code == 101 ? AppUtils.getStringById(R.string.SYS_DISK_INIT_ERROR):
                code == 102 ? AppUtils.getStringById(R.string.SYS_OEM_INIT_ERROR):
                code == 103 ? AppUtils.getStringById(R.string.SYS_RADIO_INIT_ERROR):
                code == 104 ? AppUtils.getStringById(R.string.SYS_GPRS_INIT_ERROR):
                code == 110 ? AppUtils.getStringById(R.string.SYS_REGISTRATION_CODE_ERROR):
                code == 111 ? AppUtils.getStringById(R.string.SYS_REGISTRATION_CODE_EXPIRED):
                code == 120 ? AppUtils.getStringById(R.string.SYS_RECORDING_CANNOT_START):
                code == 121 ? AppUtils.getStringById(R.string.SYS_SATELLITE_NOT_MEET):
                code == 122 ? AppUtils.getStringById(R.string.SYS_NO_RECORD_CANNOT_STOP):
                code == 123 ? AppUtils.getStringById(R.string.SYS_OEM_CMD_OVERFLOW):
                code == 201 ? AppUtils.getStringById(R.string.SYS_FS_DISK_ERROR):
                code == 202 ? AppUtils.getStringById(R.string.SYS_FS_INTI_ERROR):
                code == 203 ? AppUtils.getStringById(R.string.SYS_FS_NOT_READY):
                code == 204 ? AppUtils.getStringById(R.string.SYS_FS_NO_FILE):
                code == 205 ? AppUtils.getStringById(R.string.SYS_FS_NO_PATH):
                code == 206 ? AppUtils.getStringById(R.string.SYS_FS_INVALID_NAME):
                code == 207 ? AppUtils.getStringById(R.string.SYS_FS_DENIED):
                code == 208 ? AppUtils.getStringById(R.string.SYS_FS_EXIST):
                code == 209 ? AppUtils.getStringById(R.string.SYS_FS_INVALID_OBJECT):
                code == 210 ? AppUtils.getStringById(R.string.SYS_FS_WRITE_PROTECTED):
                code == 211 ? AppUtils.getStringById(R.string.SYS_FS_INVALID_DRIVE):
                code == 212 ? AppUtils.getStringById(R.string.SYS_FS_NOT_ENABLED):
                code == 213 ? AppUtils.getStringById(R.string.SYS_FS_NO_FILESYSTEM):
                code == 214 ? AppUtils.getStringById(R.string.SYS_FS_MKFS_ABORTED):
                code == 215 ? AppUtils.getStringById(R.string.SYS_FS_TIMEOUT):
                code == 216 ? AppUtils.getStringById(R.string.SYS_FS_LOCKED):
                code == 217 ? AppUtils.getStringById(R.string.SYS_FS_NOT_ENOUGH_CORE):
                code == 218 ? AppUtils.getStringById(R.string.SYS_FS_TOO_MANY_OPEN_FILES):
                code == 300 ? AppUtils.getStringById(R.string.SYS_RADIO_OK):
                code == 301 ? AppUtils.getStringById(R.string.SYS_RADIO_NOT_SUPPORTED):
                code == 302 ? AppUtils.getStringById(R.string.SYS_RADIO_INT_ERROR):
                code == 303 ? AppUtils.getStringById(R.string.SYS_RADIO_NOT_READY):
                code == 304 ? AppUtils.getStringById(R.string.SYS_RADIO_COMMAND_PENDING):
                code == 305 ? AppUtils.getStringById(R.string.SYS_RADIO_COMMAND_TIMEOUT):
                code == 306 ? AppUtils.getStringById(R.string.SYS_RADIO_COMMAND_ERROR):
                code == 307 ? AppUtils.getStringById(R.string.SYS_RADIO_UNKNOW_COMMAND):
                code == 308 ? AppUtils.getStringById(R.string.SYS_RADIO_FIFO_OVERFLOW):
                code == 309 ? AppUtils.getStringById(R.string.SYS_RADIO_TX_ERROR):
                code == 310 ? AppUtils.getStringById(R.string.SYS_RADIO_TASK_ERROR):
                code == 311 ? AppUtils.getStringById(R.string.SYS_RADIO_FREQ_OUT_OF_RANGE):
                code == 312 ? AppUtils.getStringById(R.string.SYS_RADIO_VERIFY_ERROR):
                code == 400 ? AppUtils.getStringById(R.string.SYS_GPRS_OK):
                code == 401 ? AppUtils.getStringById(R.string.SYS_GPRS_INT_ERR):
                code == 402 ? AppUtils.getStringById(R.string.SYS_GPRS_NOT_READY):
                code == 403 ? AppUtils.getStringById(R.string.SYS_GPRS_SIM_NOT_READY):
                code == 404 ? AppUtils.getStringById(R.string.SYS_GPRS_NETWORK_ERROR):
                code == 405 ? AppUtils.getStringById(R.string.SYS_GPRS_REGISTER_ERROR):
                code == 406 ? AppUtils.getStringById(R.string.SYS_GPRS_COMMAND_PENDING):
                code == 407 ? AppUtils.getStringById(R.string.SYS_GPRS_COMMAND_ERROR):
                code == 408 ? AppUtils.getStringById(R.string.SYS_GPRS_UNKNOW_COMMAND):
                code == 409 ? AppUtils.getStringById(R.string.SYS_GPRS_CONNECTING):
                code == 410 ? AppUtils.getStringById(R.string.SYS_GPRS_CONNECT_ERROR):
                code == 411 ? AppUtils.getStringById(R.string.SYS_GPRS_CONNECT_TIMEOUT):
                code == 412 ? AppUtils.getStringById(R.string.SYS_GPRS_WRITE_ERROR):
                code == 413 ? AppUtils.getStringById(R.string.SYS_GPRS_NET_NOT_READY):
                code == 414 ? AppUtils.getStringById(R.string.SYS_GPRS_SMS_ERROR):
                code == 415 ? AppUtils.getStringById(R.string.SYS_GPRS_SETMODE_FAIL):
                code == 416 ? AppUtils.getStringById(R.string.SYS_GPRS_SETMODE_ERR):
                code == 417 ? AppUtils.getStringById(R.string.SYS_GPRS_NO_MOUNTPOINTLIST):
                code == 418 ? AppUtils.getStringById(R.string.SYS_GPRS_CONNECTED):
                code == 419 ? AppUtils.getStringById(R.string.SYS_GPRS_RECONNECT):
                code == 420 ? AppUtils.getStringById(R.string.SYS_GPRS_NTRIP_UNAUTHORIZED):
                code == 421 ? AppUtils.getStringById(R.string.SYS_GPRS_MOUNTPOINT_UNACCEPTED):
                code == 422 ? AppUtils.getStringById(R.string.SYS_GPRS_NETWORK_ROAMING_FORBID):
                code == 423 ? AppUtils.getStringById(R.string.SYS_GPRS_BUSY):
                code == 430 ? AppUtils.getStringById(R.string.SYS_GPRS_STAT_INIT):
                code == 431 ? AppUtils.getStringById(R.string.SYS_GPRS_STAT_READY):
                code == 432 ? AppUtils.getStringById(R.string.SYS_GPRS_STAT_INITFAIL):
                code == 433 ? AppUtils.getStringById(R.string.SYS_GPRS_STAT_CONNECT):
                code == 434 ? AppUtils.getStringById(R.string.SYS_GPRS_STAT_CONNECTFAIL):
                code == 435 ? AppUtils.getStringById(R.string.SYS_GPRS_STAT_CONNECTED):
                code == 436 ? AppUtils.getStringById(R.string.SYS_GPRS_STAT_PROTOCOLFAIL):
                code == 437 ? AppUtils.getStringById(R.string.SYS_GPRS_STAT_TRANSFER):
                code == 438 ? AppUtils.getStringById(R.string.SYS_GPRS_STAT_USER_DISCONNECT):
                code == 440 ? AppUtils.getStringById(R.string.SYS_GPRS_POWEROFF):
                code == 501 ? AppUtils.getStringById(R.string.SYS_STATIC_NOT_REC):
                code == 502 ? AppUtils.getStringById(R.string.SYS_STATIC_IN_REC):
                code == 503 ? AppUtils.getStringById(R.string.SYS_STATIC_PENDING_REC):
                code == 504 ? AppUtils.getStringById(R.string.SYS_DYNAMIC_NOT_REC):
                code == 505 ? AppUtils.getStringById(R.string.SYS_DYNAMIC_IN_REC):
                code == 506 ? AppUtils.getStringById(R.string.SYS_DYNAMIC_PENDING_REC):
                code == 507 ? AppUtils.getStringById(R.string.SYS_STATIC_RECORD_ERROR):
                code == 508 ? AppUtils.getStringById(R.string.SYS_NEED_FOR_UPGRADE):
                code == 509 ? AppUtils.getStringById(R.string.SYS_STATIC_FAIL_PDOP):
                code == 510 ? AppUtils.getStringById(R.string.SYS_STATIC_FILENAME_ERR):
                code == 601 ? AppUtils.getStringById(R.string.SYS_BASE_PENDING):
                code == 602 ? AppUtils.getStringById(R.string.SYS_BASE_TANSMIT):
                code == 603 ? AppUtils.getStringById(R.string.SYS_BASE_STOP):
                code == 604 ? AppUtils.getStringById(R.string.SYS_ROVER_SINGLE):
                code == 605 ? AppUtils.getStringById(R.string.SYS_ROVER_FIX):
                code == 610 ? AppUtils.getStringById(R.string.SYS_BASE_FAIL_PDOP):
                code == 10001 ? AppUtils.getStringById(R.string.SYS_OS_TIMEOUT):
                code == 10002 ? AppUtils.getStringById(R.string.SYS_OS_MAILBOX_FULL):
                code == 10003 ? AppUtils.getStringById(R.string.SYS_OS_QUEUE_FULL):
                code == 10004 ? AppUtils.getStringById(R.string.SYS_OS_QUEUE_EMPTY):
                code == 10005 ? AppUtils.getStringById(R.string.SYS_OS_MEMORY_FULL):
                code == 10010 ? AppUtils.getStringById(R.string.SYS_OS_ERR_TIMEOUT):
                errorText(code) != null ? errorText(code) : "";
	}

    /**
     * 解析接收机应答，格式如 @GNSS,GET,KEY,OK,VALUE*CS
     */
    @Override
    public void processLine(String response) {
        // Any text before the first '@' is dropped, and a line without '@' is ignored.
        int start = response.indexOf('@');
        if (start == -1) {
            return;
        }
        String message = response.substring(start);
        // Fields are comma-separated: field 2 is the key, field 3 the result and field 4 the
        // value. Example: @GNSS,GET,DEVICE.INFO.MODEL,OK,X1*5A gives key DEVICE.INFO.MODEL, result
        // OK and value X1.
        String key = splitField(message, 2, ",");
        if (key != null && !key.isEmpty()) {
            String result = splitField(message, 3, ",");
            if (result != null && result.equals("OK")) {
                // An OK reply without '*' is dropped. Otherwise the checksum and everything after
                // it are cut off, so the parsers see the value without it.
                int end = message.indexOf("*");
                if (end != -1) {
                    String body = message.substring(0, end);
                    if (key.equals("DEVICE.INFO.SERIAL")) {
                        parseDeviceSerial(body);
                    } else if (key.equals("DEVICE.ENABLE_WIFI")) {
                        // The inherited ready flag is set on each ENABLE_WIFI or ENABLE_TTS reply,
                        // before the value is parsed.
                        ready = true;
                        parseWifiEnabled(body);
                    } else if (key.equals("DEVICE.ENABLE_TTS")) {
                        ready = true;
                        parseTtsEnabled(body);
                    } else if (key.equals("DEVICE.INFO.MODEL")) {
                        parseDeviceModel(body);
                    } else if (key.equals("DEVICE.INFO.HARDWARE_VER")) {
                        parseHardwareVersion(body);
                    } else if (key.equals("DEVICE.INFO.BIOS_VER")) {
                        parseBiosVersion(body);
                    } else if (key.equals("DEVICE.INFO.FIRMWARE_VER")) {
                        parseFirmwareVersion(body);
                    } else if (key.equals("DEVICE.INFO.MANUFACTURE_DATE")) {
                        parseManufactureDate(body);
                    } else if (key.equals("DEVICE.INFO.GPSBOARD")) {
                        parseGpsBoard(body);
                    } else if (key.equals("DEVICE.INFO.OS_VER")) {
                        parseOsVersion(body);
                    } else if (key.equals("DEVICE.INFO.MCU_VER")) {
                        parseMcuVersion(body);
                    } else if (key.equals("DEVICE.EXPIRE_DATE")) {
                        parseExpireDate(body);
                    } else if (key.equals("DEVICE.STATUS")) {
                        parseDeviceStatus(body);
                    } else if (key.equals("DEVICE.SYS_MODE")) {
                        parseSysMode(body);
                    } else if (key.equals("DEVICE.CUR_DATALINK")) {
                        // When the data link is ExtendSource and auto-connect is on in
                        // NtripConfig, ConnectionManager is started. Any other link stops a
                        // running connection. ExtendSource with auto-connect off leaves the
                        // connection as it is.
                        if (parseDatalink(body)) {
                            if (LinkType.ExtendSource == config.dataLinkConfig.linkType) {
                                if (NtripConfig.getInstance().isAutoConnect()) {
                                    ConnectionManager.getInstance().start(true);
                                }
                            } else if (ConnectionManager.getInstance().isRunning()) {
                                ConnectionManager.getInstance().disconnect();
                            }
                        }
                    } else if (key.equals("DEVICE.CUR_LANGUAGE")) {
                        parseMountCommand(body);
                    } else if (key.equals("DEVICE.AVAILABLE_DATALINK")) {
                        parseAvailableDatalink(body);
                    } else if (key.equals("DEVICE.AVAILABLE_LANGUAGE")) {
                        parseAvailableLanguage(body);
                    } else if (key.equals("DEVICE.AVAILABLE_SYSMODE")) {
                        parseAvailableSysmode(body);
                    } else if (key.equals("DEVICE.POWER_SOURCE")) {
                        parsePowerSource(body);
                    } else if (key.equals("DEVICE.POWER_LEVEL")) {
                        parsePowerLevel(body);
                    } else if (key.equals("DEVICE.ANT_HEIGHT")) {
                        parseAntHeight(body);
                    } else if (key.equals("DEVICE.ANT_MEASURE")) {
                        parseAntMeasure(body);
                    } else if (key.equals("DEVICE.RECORD.STATUS")) {
                        parseRecordStatus(body);
                    } else if (key.equals("DEVICE.RECORD.MODE")) {
                        parseRecordMode(body);
                    } else if (key.equals("DEVICE.RECORD.CUTANGLE")) {
                        parseRecordCutAngle(body);
                    } else if (key.equals("DEVICE.RECORD.INTERVAL")) {
                        parseRecordInterval(body);
                    } else if (key.equals("DEVICE.RECORD.POINTNAME")) {
                        parseRecordPointName(body);
                    } else if (key.equals("DEVICE.RECORD.PDOP_THRESHOLD")) {
                        parsePdopThreshold(body);
                    } else if (key.equals("DEVICE.RECORD.AUTO_REC")) {
                        parseAutoRecord(body);
                    } else if (key.equals("DEVICE.RTK.RECORD_RAW")) {
                        parseRtkRecordRaw(body);
                    } else if (key.equals("ANTENNA.TYPE")) {
                        parseAntennaType(body);
                    } else if (key.equals("ANTENNA.R")) {
                        parseAntennaRadius(body);
                    } else if (key.equals("ANTENNA.H")) {
                        parseAntennaHeight(body);
                    } else if (key.equals("ANTENNA.HL1")) {
                        parseAntennaHl1(body);
                    } else if (key.equals("ANTENNA.HL2")) {
                        parseAntennaHl2(body);
                    } else if (key.equals("GPS.INFO.SERIAL")) {
                        parseGpsSerial(body);
                    } else if (key.equals("GPS.INFO.MODEL")) {
                        parseGpsModel(body);
                    } else if (key.equals("GPS.INFO.HARDWARE_VER")) {
                        parseGpsHardwareVersion(body);
                    } else if (key.equals("GPS.INFO.BIOS_VER")) {
                        parseGpsBiosVersion(body);
                    } else if (key.equals("GPS.INFO.FIRMWARE_VER")) {
                        parseGpsFirmwareVersion(body);
                    } else if (key.equals("GPS.INFO.MANUFACTURE_DATE")) {
                        parseGpsManufactureDate(body);
                    } else if (key.equals("GPS.INFO.FUNCTIONALITY")) {
                        parseGpsFunctionality(body);
                    } else if (key.equals("GPS.BASE.POSITION")) {
                        parseBasePosition(body);
                    } else if (key.equals("GPS.BASE.AVAILABLE_DIFF_TYPE")) {
                        parseAvailableDiffTypes(body);
                    } else if (key.equals("GPS.BASE.DIFF_TYPE")) {
                        parseDiffType(body);
                    } else if (key.equals("GPS.BASE.SITE_ID")) {
                        parseBaseSiteId(body);
                    } else if (key.equals("GPS.BASE.PDOP_THRESHOLD")) {
                        parseBasePdopThreshold(body);
                    } else if (key.equals("GPS.BASE.DELAY_START")) {
                        parseBaseDelayStart(body);
                    } else if (key.equals("GPS.BASE.AUTO_BASE")) {
                        parseBaseAutoBase(body);
                    } else if (key.equals("GPS.ELE_MASK")) {
                        parseElevationMask(body);
                    } else if (key.equals("GPS.STATUS")) {
                        parseGpsStatus(body);
                    } else if (key.equals("GPS.RTKQUALITYLEVEL") || key.equals("GPS.RTKFIXMODE")) {
                        parseRtkFixMode(body);
                    } else if (key.equals("GPS.GPS")) {
                        parseGpsEnabled(body);
                    } else if (key.equals("GPS.GLONASS")) {
                        parseGlonassEnabled(body);
                    } else if (key.equals("GPS.SBAS")) {
                        parseSbasEnabled(body);
                    } else if (key.equals("GPS.BEIDOU")) {
                        parseBeidouEnabled(body);
                    } else if (key.equals("GPS.GALILEO")) {
                        // The inherited paused flag is set on every GPS.GALILEO reply, before the
                        // value is parsed.
                        this.paused = true;
                        parseGalileoEnabled(body);
                    } else if (key.equals("RADIO.INFO.SERIAL")) {
                        parseRadioSerial(body);
                    } else if (key.equals("RADIO.INFO.MODEL")) {
                        parseRadioModel(body);
                    } else if (key.equals("RADIO.INFO.HARDWARE_VER")) {
                        parseRadioHardwareVersion(body);
                    } else if (key.equals("RADIO.INFO.BIOS_VER")) {
                        parseRadioBiosVersion(body);
                    } else if (key.equals("RADIO.INFO.FIRMWARE_VER")) {
                        parseRadioFirmwareVersion(body);
                    } else if (key.equals("RADIO.INFO.MANUFACTURE_DATE")) {
                        parseRadioManufactureDate(body);
                    } else if (key.equals("RADIO.BAUD")) {
                        parseRadioBaud(body);
                    } else if (key.equals("RADIO.MODE")) {
                        parseRadioMode(body);
                    } else if (key.equals("RADIO.STATUS")) {
                        parseRadioStatus(body);
                    } else if (key.equals("RADIO.FREQUENCY")) {
                        // The two frequency replies are exclusive: RADIO.FREQUENCY is parsed only
                        // when the offline check is false, and RADIO.CHANNELTABLE only when it is
                        // true.
                        if (!LinkController.getInstance().isOffline()) {
                            parseRadioFrequency(body);
                        }
                    } else if (key.equals("RADIO.CHANNELTABLE")) {
                        if (LinkController.getInstance().isOffline()) {
                            parseRadioChannelTable(body);
                        }
                    } else if (key.equals("RADIO.CHANNEL_SPACING")) {
                        parseRadioChannelSpacing(body);
                    } else if (key.equals("RADIO.FEC")) {
                        parseRadioFec(body);
                    } else if (key.equals("RADIO.FREQ_UPPER_LIMIT")) {
                        parseRadioFreqUpperLimit(body);
                    } else if (key.equals("RADIO.FREQ_LOWER_LIMIT")) {
                        parseRadioFreqLowerLimit(body);
                    } else if (key.equals("RADIO.CHANNEL")) {
                        parseRadioChannel(body);
                    } else if (key.equals("RADIO.POWER")) {
                        parseRadioPower(body);
                    } else if (key.equals("RADIO.AVAILABLE_MODE")) {
                        parseRadioAvailableMode(body);
                    } else if (key.equals("NETWORK.INFO.SERIAL")) {
                        parseNetworkSerial(body);
                    } else if (key.equals("NETWORK.INFO.MODEL")) {
                        parseNetworkModel(body);
                    } else if (key.equals("NETWORK.INFO.HARDWARE_VER")) {
                        parseNetworkHardwareVersion(body);
                    } else if (key.equals("NETWORK.INFO.BIOS_VER")) {
                        parseNetworkBiosVersion(body);
                    } else if (key.equals("NETWORK.INFO.FIRMWARE_VER")) {
                        parseNetworkFirmwareVersion(body);
                    } else if (key.equals("NETWORK.INFO.MANUFACTURE_DATE")) {
                        parseNetworkManufactureDate(body);
                    } else if (key.equals("NETWORK.INFO.IMEI")) {
                        parseNetworkImei(body);
                    } else if (key.equals("NETWORK.STATUS")) {
                        parseNetworkStatus(body);
                    } else if (key.equals("NETWORK.BAUD")) {
                        parseNetworkBaud(body);
                    } else if (key.equals("NETWORK.SIGNAL_LEVEL")) {
                        parseNetworkSignalLevel(body);
                    } else if (key.equals("NETWORK.MODE")) {
                        parseNetworkMode(body);
                    } else if (key.equals("NETWORK.ADDR")) {
                        parseNetworkAddr(body);
                    } else if (key.equals("NETWORK.PORT")) {
                        parseNetworkPort(body);
                    } else if (key.equals("NETWORK.BASE_NUMBER")) {
                        parseNetworkBaseNumber(body);
                    } else if (key.equals("NETWORK.APN")) {
                        parseNetworkApn(body);
                    } else if (key.equals("NETWORK.APNUSER")) {
                        parseNetworkApnUser(body);
                    } else if (key.equals("NETWORK.APNPASS")) {
                        parseNetworkApnPass(body);
                    } else if (key.equals("NETWORK.MOUNTPOINT")) {
                        parseNetworkMountpoint(body);
                    } else if (key.equals("NETWORK.MOUNTPOINTUSERPASS")) {
                        parseMountpointUserPass(body);
                    } else if (key.equals("NETWORK.UPLOADGGA")) {
                        parseNetworkUploadGga(body);
                    } else if (key.equals("NETWORK.AUTO_CONNECT")) {
                        parseNetworkAutoConnect(body);
                    } else if (key.equals("EXTERNAL.BAUD")) {
                        parseExternalBaud(body);
                    } else if (key.equals("BLUETOOTH.MODEL")) {
                        // Stores the Bluetooth model, if non-empty, before the work mode is
                        // announced.
                        parseBluetoothModel(body);
                        // BLUETOOTH.MODEL ends the GETALL replies, so the work mode is announced
                        // here, even when the model reply was empty.
                        showWorkMode();
                    } else if (key.equals("DEVICE.LOGLIST")) {
                        parseLogList(body);
                    } else if (key.equals("GPS.REFSTATION.LOCATION")) {
                        parseRefstationLocation(body);
                    } else if (key.equals("GPS.REFSTATION.ID")) {
                        parseRefstationId(body);
                    } else if (key.equals("NETWORK.STATUS")) {
                        parseNetworkStatus(body);
                    } else if (key.equals("NETWORK.ERRORCODE")) {
                        // The text set inside parseNetworkErrorCode is overwritten here with the
                        // raw code before any '*'. The code 0400 clears it, and any other code is
                        // stored as is.
                        if (parseNetworkErrorCode(body)) {
                            String value = splitField(body, 4, ",");
                            if (value != null && !value.isEmpty()) {
                                String code = splitField(value, 0, "\\*");
                                if (code.equals("0400")) {
                                    config.dataLinkConfig.config.errorCode = "";
                                } else {
                                    config.dataLinkConfig.config.errorCode = code;
                                }
                            }
                        }
                    } else if (key.equals("DEVICE.RTK.STATUS")) {
                        parseRtkStatus(body);
                    } else if (key.equals("SENSOR.INFO.MODEL")) {
                        parseSensorModel(body);
                    } else if (key.equals("SENSOR.INFO.HARDWARE_VER")) {
                        parseSensorHardwareVersion(body);
                    } else if (key.equals("SENSOR.INFO.FIRMWARE_VER")) {
                        parseSensorFirmwareVersion(body);
                    } else if (key.equals("SENSOR.PARAMETER")) {
                        parseSensorParameter(body);
                    } else if (key.equals("DEVICE.BATTERY_ID")) {
                        parseBatteryId(body);
                    } else if (key.equals("LBAND.ENABLE")) {
                        // The pending flag is set before parsing, so parseDatalink can use it even
                        // when the LBAND.ENABLE value fails isValid.
                        lBandPending = true;
                        parseLbandEnabled(body);
                    } else if (key.equals("RTX.ENABLE")) {
                        // The pending flag is set before parsing, so parseDatalink can use it even
                        // when the RTX.ENABLE value fails isValid.
                        rtxPending = true;
                        parseRtxEnabled(body);
                    } else if (key.equals("RTX.EXPIRATION_DATE")) {
                        parseRtxExpiration(body);
                    } else if (key.equals("RTX.START_DATE")) {
                        parseRtxStartDate(body);
                    } else if (key.equals("LBAND.FREQ")) {
                        parseLbandFreq(body);
                    } else if (key.equals("LBAND.BAUD")) {
                        parseLbandBaud(body);
                    } else if (key.equals("LBAND.SATID")) {
                        parseLbandSatId(body);
                    } else if (key.equals("LBAND.TYPE")) {
                        parseLbandType(body);
                    } else if (key.equals("DEVICE.WIFI.MODE")) {
                        parseWifiMode(body);
                    } else if (key.equals("DEVICE.WIFI.SSID")) {
                        parseWifiSsid(body);
                    } else if (key.equals("DEVICE.WIFI.PASS")) {
                        parseWifiPass(body);
                    } else if (key.equals("DEVICE.WIFI.CLIENTIP")) {
                        parseWifiClientIp(body);
                    } else if (key.equals("DEVICE.WIFI.STATUS")) {
                        parseWifiStatus(body);
                    } else if (key.equals("DEVICE.CUR_NETWORK")) {
                        parseCurNetwork(body);
                    } else if (key.equals("DEVICE.AVAILABLE_NETMODE")) {
                        parseAvailableNetmode(body);
                    } else if (key.equals("NETWORK.AVAILABLE_MODE")) {
                        parseNetworkAvailableMode(body);
                    } else if (key.equals("DEVICE.WIFI.AVAILABLE_MODE")) {
                        parseWifiAvailableMode(body);
                    } else if (key.equals("DEVICE.WIFI.LIST")) {
                        parseWifiList(body);
                    } else if (key.equals("PORTS.REMOTE.ADDR")) {
                        parseRemoteAddr(body);
                    } else if (key.equals("PORTS.REMOTE.PORT")) {
                        parseRemotePort(body);
                    } else if (key.equals("PORTS.REMOTE.ACCOUNT")) {
                        parseRemoteAccount(body);
                    } else if (key.equals("PORTS.REMOTE.PASSWORD")) {
                        parseRemotePassword(body);
                    } else if (key.equals("PORTS.REMOTE.UPLOAD")) {
                        parseRemoteUpload(body);
                    } else if (key.equals("PORTS.REMOTE.ENABLED")) {
                        parseRemotePortEnabled(body);
                    } else if (key.equals("GPS.RTKTIMEOUT")) {
                        parseRtkTimeout(body);
                    } else if (key.equals("NETWORK.LOCAL_IP")) {
                        parseLocalIp(body);
                    } else if (key.equals("NETWORK.RELAY")) {
                        // The inherited recording flag is set on every NETWORK.RELAY reply,
                        // whatever its value.
                        recording = true;
                        parseNetworkRelay(body);
                    } else if (key.equals("GPS.ARTK")) {
                        // Marks that the ARTK reply has been seen before parseArtkEnabled possibly
                        // queues its LOG command.
                        artkChecked = true;
                        parseArtkEnabled(body);
                    } else if (key.equals("NETWORK.GSMBAND")) {
                        gsmBandChecked = true;
                        parseGsmBand(body);
                    } else if (key.equals("DEVICE.DEBUG")) {
                        parseDebugMode(body);
                    } else if (key.equals("NETWORK.LOCAL_SP")) {
                        parseLocalSp(body);
                    } else if (key.equals("NETWORK.GPRS_NETTYPE")) {
                        parseGprsNetType(body);
                    } else if (key.equals("DEVICE.NETWORK")) {
                        parseDeviceNetwork(body);
                    } else if (key.equals("NETWORK.SHARE_NET")) {
                        parseShareNet(body);
                    } else if (key.equals("NETWORK.APN_AUTO")) {
                        parseApnAuto(body);
                    } else if (key.equals("DEVICE.BLUE.USENAME")) {
                        parseBlueUserName(body);
                    } else if (key.equals("DEVICE.BLUE.USEADDR")) {
                        parseBlueUseAddr(body);
                    } else if (key.equals("DEVICE.BLUE.AUTO_CONNECT")) {
                        parseBlueAutoConnect(body);
                    } else if (body.contains("QIANXUN")) {
                        if (key.equals("QIANXUN.KEY")) {
                            parseQianxunKey(body);
                        } else if (key.equals("QIANXUN.SECRET")) {
                            parseQianxunSecret(body);
                        } else if (key.equals("QIANXUN.MODE")) {
                            parseQianxunMode(body);
                        } else if (key.equals("NETWORK.QIANXUN.AUTO_CALLBACK")) {
                            parseQianxunAutoCallback(body);
                        } else if (key.equals("NETWORK.QIANXUN.MANUAL_CALLBACK")) {
                            parseQianxunManualCallback(body);
                        } else if (key.equals("QIANXUN.VERSION")) {
                            parseQianxunVersion(body);
                        } else if (key.equals("QIANXUN.STATUS")) {
                            parseQianxunStatus(body);
                        } else if (key.equals("QIANXUN.TIME")) {
                            parseQianxunTime(body);
                        } else if (key.equals("NETWORK.QIANXUN.ACTIVATION.RESULT")) {
                            postQianxunActivationResult(body);
                        }
                    }
                }
                // Every OK reply ends here, whether or not a parser recognised its key.
                return;
            }
            // A reply whose result is not OK is still passed on for the activation-result key. The
            // whole message is used, so field 3 carries the receiver's result word.
            if (key.equals("NETWORK.QIANXUN.ACTIVATION.RESULT")) {
                postQianxunActivationResult(message);
            }
        }
    }

	/**
	 * 千寻服务错误码，接收机上报的码值在原码基础上加10000
	 */
	private String errorText(int code) {
		// Only codes 10000 above a listed case have text. Example: 10201 maps to case 201, and
		// 20001 maps to case 10001. Any other code returns null, which getField turns into an
		// empty string.
		switch (code - 10000) {
			case 101:
				return "可手动激活";
			case 102:
				return "可终端激活";
			case 103:
				return "服务过期";
			case 105:
				return "账号错误";
			case 106:
				return "须手动绑定设备";
			case 107:
				return "账号正在处理";
			case 108:
				return "服务被禁止";
			case 110:
				return "账号无可用服务";
			case 111:
				return "账号和设备不匹配";
			case 112:
				return "账号中不存在当前设备服务号";
			case 121:
				return "账号未激活";
			case 123:
				return "服务已激活";
			case 124:
				return "服务激活成功";
			case 125:
				return "服务激活失败";
			case 126:
				return "账号未包含目标服务";
			case 127:
				return "部分服务被禁用";
			case 128:
				return "服务暂时无法激活";
			case 129:
				return "激活服务个数为0";
			case 130:
				return "部分服务激活成功";
			case 200:
				return "连接成功";
			case 201:
				return "认证失败";
			case 203:
				return "正在重连";
			case 204:
				return "连接断开";
			case 205:
				return "断开连接失败";
			case 206:
				return "账号被挤出登陆";
			case 207:
				return "未连接";
			case 300:
				return "数据通讯正常";
			case 301:
				return "数据通讯错误";
			case 302:
				return "移除RTCM更新";
			case 303:
				return "移除RTCM更新-失败";
			case 304:
				return "差分数据服务不可用";
			case 305:
				return "GGA超出服务范围";
			case 306:
				return "GGA数据有误";
			case 307:
				return "发送GGA超时";
			case 10001:
				return "参数错误";
			case 10002:
				return "密钥错误";
			case 10004:
				return "无法连接";
			case 10005:
				return "服务出错";
			case 10007:
				return "差分账号初始化失败";
			case 10015:
				return "差分数据关闭";
			case 10016:
				return "差分数据关闭失败";
			case 19999:
				return "未知错误";
		}
		return null;
	}

    /**
     * Returns 0 whatever the receiver has reported.
     */
    @Override
    public int getState() {
        return 0;
    }

}
