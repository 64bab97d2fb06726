/*
 * Decodes text lines from a GNSS receiver: device status sentences marked "$GPXXX", full
 * configuration replies containing "SOUTH,ALL,", and '@'-prefixed command acknowledgements. The
 * decoded values are written into the shared config, status and AppDatabase fields, overwriting
 * earlier values. processLine is the entry point and hands each recognised reply to one private
 * parser according to its command name. Parsers that decide the data link pass the result to
 * applyLinkType, which opens or closes the ConnectionManager session using the NtripConfig
 * settings. getField turns numeric receiver codes into localized message text, and getState
 * reports a fixed value.
 */
package app.gnss.command;

import app.cloud.net.ConnectionManager;
import app.model.ConnectionType;
import app.model.LinkType;
import app.model.WorkMode;
import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoUtils;
import com.pellatec.surpad.config.NtripConfig;
import com.pellatec.ufopad.R;

/**
 * 解析机器端返回的数据包和命令反馈信息
 */
public class ReceiverMessageParser extends LinkController {
    /**
     * 数据链为ExtendSource时按配置启动网络连接，否则断开已有的连接
     *
     * @param linkType 数据链枚举值
     */
    private void applyLinkType(LinkType linkType) {
        // Only the ExtendSource link type can start a connection. Every other type closes an open
        // session. ExtendSource with auto-connect turned off does nothing, so an existing session
        // is left open in that case.
        if (LinkType.ExtendSource == linkType) {
            if (NtripConfig.getInstance().isAutoConnect()) {
                // The connection is configured and started only when none is open, so a live
                // session is not reconfigured by each status sentence that repeats the same link
                // type.
                if (!ConnectionManager.getInstance().isConnected()) {
                    ConnectionManager.getInstance().configure(NtripConfig.getInstance().getConnectMode(), NtripConfig.getInstance().getIp(), NtripConfig.getInstance().getPort(),
                            NtripConfig.getInstance().getUserName(), NtripConfig.getInstance().getPassword(), NtripConfig.getInstance().getMountPoint());

                    // configure has to run before connect so that the new session uses the host,
                    // port, user, password and mount point read from NtripConfig just above.
                    ConnectionManager.getInstance().connect();
                }
            }
        } else {
            // The isConnected check means a repeated non-ExtendSource sentence does not call
            // disconnect again once the session is already closed.
            if (ConnectionManager.getInstance().isConnected()) {
                ConnectionManager.getInstance().disconnect();
            }
        }
    }

    /**
     * 解析新协议下查询机器端ALL配置命令的反馈信息
     */
    private void parseAllConfig(String sentence) {
        // The reply may carry a prefix before the "ALL," marker, so the marker is located and the
        // 4 characters of "ALL," are skipped. For "x,SOUTH,ALL,D1,..." parsing starts at "D1",
        // which becomes field 0 (DEVNO). A line without the marker is ignored.
        int index = sentence.indexOf("ALL,");
        if (index == -1) {
            return;
        }
        // 从ALL配置响应的第一个参数开始解析
        String allConfig = sentence.substring(index + 4);
        // DEVNO
        AppDatabase.deviceNo = splitField(allConfig, 0, ",");
        // IP1
        AppDatabase.ip1 = splitField(allConfig, 1, ",");
        // IP2
        AppDatabase.ip2 = splitField(allConfig, 2, ",");
        // IP3
        AppDatabase.ip3 = splitField(allConfig, 3, ",");
        // NET_MODE
        String netMode = splitField(allConfig, 4, ",");
        // NET_MODE is compared exactly and ignoring case: MODEGSM gives GSM, and MODEGPRS or
        // MODECDMA give Ntrip. Any other value leaves the previous mode in place.
        if (netMode.equalsIgnoreCase("MODEGSM")) {
            config.dataLinkConfig.config.mode = ConnectionType.GSM;
        } else if (netMode.equalsIgnoreCase("MODEGPRS")) {
            config.dataLinkConfig.config.mode = ConnectionType.Ntrip;
        } else if (netMode.equalsIgnoreCase("MODECDMA")) {
            config.dataLinkConfig.config.mode = ConnectionType.Ntrip;
        }
        // AUTH_MODE
        String authMode = splitField(allConfig, 5, ",");
        // AUTH_MODE is checked after NET_MODE and matches by substring, so any match here
        // overrides the NET_MODE result. For example, MODEGSM with MODENTRIP ends as Ntrip.
        // MODESOUTH gives Custom.
        if (authMode.indexOf("MODESOUTH") != -1) {
            config.dataLinkConfig.config.mode = ConnectionType.Custom;
        } else if (authMode.indexOf("MODEVRS") != -1) {
            config.dataLinkConfig.config.mode = ConnectionType.Ntrip;
        } else if (authMode.indexOf("MODENTRIP") != -1) {
            config.dataLinkConfig.config.mode = ConnectionType.Ntrip;
        }
        // IPADDR
        String ipaddr = splitField(allConfig, 6, ",");
        config.dataLinkConfig.config.ntripConfig.server.host = ipaddr;
        // PORT
        String port = splitField(allConfig, 7, ",");
        // parseIntSafe converts the PORT text to an int before it is stored in the server
        // settings.
        config.dataLinkConfig.config.ntripConfig.server.port = GeoUtils.parseIntSafe(port);
        // MOUNTPOINT
        String mountPoint = splitField(allConfig, 8, ",");
        config.dataLinkConfig.config.ntripConfig.mountPoint = mountPoint;
        // USER_PWD，格式为 用户名:密码
        String userpwd = splitField(allConfig, 9, ",");
        // Field 9 holds user and password joined by a colon, so it is split a second time on ':'
        // into index 0 (user) and index 1 (password).
        String user = splitField(userpwd, 0, ":");
        config.dataLinkConfig.config.ntripConfig.credentials.user = user;
        String pwd = splitField(userpwd, 1, ":");
        config.dataLinkConfig.config.ntripConfig.credentials.password = pwd;
        // APN
        String apn = splitField(allConfig, 10, ",");
        // VPDN_NAME
        String vpdnName = splitField(allConfig, 11, ",");
        // LOCAL_IP
        String localIP = splitField(allConfig, 12, ",");
        // The local IP, mask and gateway are copied as raw text into the data link config, without
        // any format check.
        config.dataLinkConfig.config.ip = localIP;
        // MASK
        String mask = splitField(allConfig, 13, ",");
        config.dataLinkConfig.config.mask = mask;
        // GATEWAY
        String gateway = splitField(allConfig, 14, ",");
        config.dataLinkConfig.config.gateway = gateway;
        // PDOP
        String pdop = splitField(allConfig, 15, ",");
        // PDOP and the radio frequency list are kept as the receiver's raw strings in AppDatabase
        // rather than being parsed into numbers.
        AppDatabase.pdop = pdop;
        // 电台频率
        String frequencyList = splitField(allConfig, 16, ",");
        AppDatabase.frequencyList = frequencyList;

        String ntripAuto = splitField(allConfig, 17, ",");
        // 数据链
        String dataLink = splitField(allConfig, 18, ",");
        AppDatabase.dataLink = dataLink;

        // The record interval is taken from field 20, two places after the data link at field 18.
        String recordInterval = splitField(allConfig, 20, ",");
        AppDatabase.recordInterval = recordInterval;
    }

    /**
     * 解析正确的模块网络参数配置请求命令的反馈响应
     */
    private void parseNetworkConfig(String full) {
        // 去掉前29个字符后的内容，用于解析全部参数
        String sentence = full.substring(29);
        // DEVNO
        AppDatabase.deviceNo = splitField(sentence, 0, "\\|");
        // IP1
        AppDatabase.ip1 = splitField(sentence, 1, "\\|");
        // IP2
        AppDatabase.ip2 = splitField(sentence, 2, "\\|");
        // IP3
        AppDatabase.ip3 = splitField(sentence, 3, "\\|");
        // NET_MODE
        String netMode = splitField(sentence, 4, "\\|");
        // The NET_MODE and AUTH_MODE rules are the same as in parseAllConfig. Only the separator
        // differs: fields here are split on an escaped '|' instead of a comma.
        if (netMode.equalsIgnoreCase("MODEGSM")) {
            config.dataLinkConfig.config.mode = ConnectionType.GSM;
        } else if (netMode.equalsIgnoreCase("MODEGPRS")) {
            config.dataLinkConfig.config.mode = ConnectionType.Ntrip;
        } else if (netMode.equalsIgnoreCase("MODECDMA")) {
            config.dataLinkConfig.config.mode = ConnectionType.Ntrip;
        }
        // AUTH_MODE
        String authMode = splitField(sentence, 5, "\\|");
        // As in parseAllConfig, a matching AUTH_MODE replaces whatever mode NET_MODE set just
        // above.
        if (authMode.indexOf("MODESOUTH") != -1) {
            config.dataLinkConfig.config.mode = ConnectionType.Custom;
        } else if (authMode.indexOf("MODEVRS") != -1) {
            config.dataLinkConfig.config.mode = ConnectionType.Ntrip;
        } else if (authMode.indexOf("MODENTRIP") != -1) {
            config.dataLinkConfig.config.mode = ConnectionType.Ntrip;
        }
        // IPADDR
        String ipaddr = splitField(sentence, 6, "\\|");
        config.dataLinkConfig.config.ntripConfig.server.host = ipaddr;
        // PORT
        String port = splitField(sentence, 7, "\\|");
        config.dataLinkConfig.config.ntripConfig.server.port = GeoUtils.parseIntSafe(port);
        // MOUNTPOINT
        String mountPoint = splitField(sentence, 8, "\\|");
        config.dataLinkConfig.config.ntripConfig.mountPoint = mountPoint;
        // USER_PWD，格式为 用户名:密码
        String userAndPassword = splitField(sentence, 9, "\\|");
        // The combined USER_PWD field is split on ':' so that index 0 is stored as the NTRIP user
        // and index 1 as the password.
        String user = splitField(userAndPassword, 0, ":");
        config.dataLinkConfig.config.ntripConfig.credentials.user = user;
        String pwd = splitField(userAndPassword, 1, ":");
        config.dataLinkConfig.config.ntripConfig.credentials.password = pwd;
        String apn = splitField(sentence, 10, "\\|");
        String vpdnName = splitField(sentence, 11, "\\|");
        // Fields 12 to 14 fill the local IP, mask and gateway of the data link config.
        String localIP = splitField(sentence, 12, "\\|");
        config.dataLinkConfig.config.ip = localIP;
        String mask = splitField(sentence, 13, "\\|");
        config.dataLinkConfig.config.mask = mask;
        String gateway = splitField(sentence, 14, "\\|");
        config.dataLinkConfig.config.gateway = gateway;
        // PDOP
        String pdop = splitField(sentence, 15, "\\|");
        AppDatabase.pdop = pdop;
        // 电台频率
        String frequencyList = splitField(sentence, 16, "\\|");
        AppDatabase.frequencyList = frequencyList;
        // 数据链
        String dataLink = splitField(sentence, 18, "\\|");
        AppDatabase.dataLink = dataLink;

        // Field 20 gives the record interval, the same position used in the ALL reply.
        String recordInterval = splitField(sentence, 20, "\\|");
        AppDatabase.recordInterval = recordInterval;
    }

    /**
     * 解析默认静态采集设置的反馈信息
     */
    private void parseRecordAuto(String sentence) {
        // Field 5 is the value that follows the OK flag in an acknowledgement. "ON", in any case,
        // turns auto-start on, and any other valid value turns it off.
        String recordAuto = splitField(sentence, 5, ",");
        // When isValid rejects the field, the current auto-start setting is kept.
        if (isValid(recordAuto)) {
            if (recordAuto.equalsIgnoreCase("ON")) {
                config.staticConfig.autoStart = true;
            } else {
                config.staticConfig.autoStart = false;
            }
        }
    }

    /**
     * 根据语句解析出来的相关数据，设置到相关的状态参数
     *
     * @return 如果返回为True，要提前返回，不再解析其他命令；否则，继续解析其他命令
     */
    private boolean parseDeviceSentence(String sentence) {
        // Sixteen slots match fields 0 to 15 of the device sentence. Each index used below refers
        // to this fixed layout.
        String[] parameters = new String[16];
        // 长度不足30的语句不解析
        if (sentence.length() < 30) {
            return false;
        }
        // 拆分前16个数据域
        for (int i = 0; i < 16; ++i) {
            // Fields are taken by position after splitting on commas. Field 15 is the last one and
            // still has the checksum attached, which is why the next step strips it.
            parameters[i] = splitField(sentence, i, ",");
        }
        // 去掉最后一个数据域中*之后的校验和
        parameters[15] = splitField(parameters[15], 0, "\\*");
        // 1站模式
        if (parameters[9].equalsIgnoreCase("ROVER")) {
            // 流动站
            config.workMode = WorkMode.Rover;
        } else if (parameters[9].equalsIgnoreCase("BASE")) {
            // 基准站
            config.workMode = WorkMode.Base;
        } else {
            // 静态站
            config.workMode = WorkMode.Static;
        }
        // 2主板版型和设备型号
        status.boardType = parameters[5];
        // Either spelling, with underscore or hyphen, selects the same indicator value: OEM_T
        // gives 1 and OEM_C gives 2. Any other board string gives 0.
        if (status.boardType.contains("OEM_T") || status.boardType.contains("OEM-T")) {
            IndicatorControl.getInstance().setBoardType(1);
        } else if (status.boardType.contains("OEM_C") || status.boardType.contains("OEM-C")) {
            IndicatorControl.getInstance().setBoardType(2);
        } else {
            IndicatorControl.getInstance().setBoardType(0);
        }
        // 3按0.0001缩放的数值，后两项取相对参考值的差
        status.coordinate.altitude = GeoUtils.parseDoubleSafe(parameters[12]) * 0.0001;
        // The raw integers are scaled by 0.0001, and latitude must be set first because longitude
        // and height subtract it. For example, fields "305000" and "1500000" give latitude 30.5
        // and longitude 150.0 - 30.5 = 119.5.
        status.coordinate.latitude = GeoUtils.parseDoubleSafe(parameters[13]) * 0.0001;
        status.coordinate.longitude = GeoUtils.parseDoubleSafe(parameters[14]) * 0.0001 - status.coordinate.latitude;
        status.coordinate.height = GeoUtils.parseDoubleSafe(parameters[15]) * 0.0001 - status.coordinate.latitude;
        // 4数据链
        if (parameters[6].indexOf("RADIO") == -1 && parameters[6].indexOf("UHF") == -1) {
            // A field containing RADIO or UHF is always UHF. Otherwise any of NET, GPRS, CDMA, VRS
            // or NETWORK (case-sensitive substrings) means Network. The remaining tests are exact,
            // case-insensitive matches: EXT, BLUETOOTH or BLUE, and DUAL. Anything else falls back
            // to UHF.
            if (parameters[6].indexOf("NET") != -1 || parameters[6].indexOf("GPRS") != -1 ||
                    parameters[6].indexOf("CDMA") != -1 || parameters[6].indexOf("VRS") != -1 || parameters[6].indexOf("NETWORK") != -1) {
                config.dataLinkConfig.linkType = LinkType.Network;
            } else if (parameters[6].equalsIgnoreCase("EXT")) {
                config.dataLinkConfig.linkType = LinkType.ExtendSerialPort;
            } else if (parameters[6].equalsIgnoreCase("BLUETOOTH") || parameters[6].equalsIgnoreCase("BLUE")) {
                config.dataLinkConfig.linkType = LinkType.ExtendSource;
            } else if (parameters[6].equalsIgnoreCase("DUAL")) {
                config.dataLinkConfig.linkType = LinkType.DUAL;
            } else {
                config.dataLinkConfig.linkType = LinkType.UHF;
            }
        } else {
            // Every device sentence passes its link type to applyLinkType, so a line reporting a
            // non-ExtendSource link closes an open NTRIP session.
            config.dataLinkConfig.linkType = LinkType.UHF;
        }
        // 根据数据链启动或断开网络连接
        applyLinkType(config.dataLinkConfig.linkType);
        // 5静态天数/差分龄期
        if (parameters[3].length() >= 8) {
            // Values shorter than 8 characters are ignored, so the last accepted time info stays
            // in place.
            status.timeInfo = parameters[3];
        }
        // 6GPS/GLONASS/GALILEO/BDS可见/使用卫星数
        status.satellites = parameters[8];
        // 7GPS卫星数
        status.gpsSatellites = parameters[1];
        // 8电台频道
        config.dataLinkConfig.radio.maxRetries = GeoUtils.parseIntSafe(parameters[11]);
        // 工作模式确定了，去更新相关Text
        showWorkMode();
        // Every sentence that passes the length check returns true, so processLine ends here and
        // does not look for an '@' command in the same line.
        return true;
    }

    /**
     * 解析发射数据链的类型
     */
    private void parseDataLink(String sentence) {
        // The data link name is field 5 of an acknowledgement, the value after the OK flag.
        String dataLink = splitField(sentence, 5, ",");
        if (isValid(dataLink)) {
            // The mapping is the same as in parseDeviceSentence: RADIO or UHF gives UHF, network
            // keywords give Network, and exact names choose ExtendSerialPort, ExtendSource or
            // DUAL. All other names give UHF.
            if (dataLink.indexOf("RADIO") == -1 && dataLink.indexOf("UHF") == -1) {
                if (dataLink.indexOf("NET") != -1 || dataLink.indexOf("GPRS") != -1 ||
                        dataLink.indexOf("CDMA") != -1 || dataLink.indexOf("VRS") != -1 || dataLink.indexOf("NETWORK") != -1) {
                    config.dataLinkConfig.linkType = LinkType.Network;
                } else if (dataLink.equalsIgnoreCase("EXT")) {
                    config.dataLinkConfig.linkType = LinkType.ExtendSerialPort;
                } else if (dataLink.equalsIgnoreCase("BLUETOOTH") || dataLink.equalsIgnoreCase("BLUE")) {
                    config.dataLinkConfig.linkType = LinkType.ExtendSource;
                } else if (dataLink.equalsIgnoreCase("DUAL")) {
                    config.dataLinkConfig.linkType = LinkType.DUAL;
                } else {
                    config.dataLinkConfig.linkType = LinkType.UHF;
                }
            } else {
                config.dataLinkConfig.linkType = LinkType.UHF;
            }
            // The link is applied only when the field is valid, so an empty reply neither opens
            // nor closes a connection.
            applyLinkType(config.dataLinkConfig.linkType);
        }
    }

    /**
     * 解析Net模块的状态反馈信息
     */
    private void parseNetworkStatus(String sentence) {
        String network;
        // Categories are tested in a fixed order over the whole content, including the command
        // name, and the first keyword found wins. A line holding both SIM and CONNECT is reported
        // as a SIM result.
        if (sentence.indexOf("DAILSTART") != -1) {
            if (sentence.indexOf("SUCCESS") != -1) {
                // Each message joins a stage label, "..." and a result word. For example, CONNECT
                // with TIMEOUT yields the connection-timeout text ending in failure.
                network = "开始拨号" + "..." + "成功";
            } else {
                network = "拨号失败" + "..." + "失败";
            }
        } else if (sentence.indexOf("SIM") != -1) {
            if (sentence.indexOf("SUCCESS") != -1) {
                network = "SIM检测" + "..." + "成功";
            } else if (sentence.indexOf("NOCARD") != -1) {
                network = "无SIM卡或SIM卡未插好" + "..." + "失败";
            } else if (sentence.indexOf("NEEDPIN") != -1) {
                network = "SIM卡需要PIN码" + "..." + "失败";
            } else if (sentence.indexOf("NEEDPUK") != -1) {
                network = "SIM卡需要PUK码" + "..." + "失败";
            } else if (sentence.indexOf("FAILURE") != -1) {
                network = "读SIM卡失败" + "..." + "失败";
            } else if (sentence.indexOf("BUSY") != -1) {
                network = "SIM卡忙" + "..." + "失败";
            } else if (sentence.indexOf("WRONG") != -1) {
                network = "SIM卡错误，可能是SIM卡不匹配" + "..." + "失败";
            } else {
                // A SIM line that has none of the listed result keywords gets the unknown-code
                // text.
                network = "未知代码";
            }
        } else if (sentence.indexOf("SEARCH") != -1) {
            if (sentence.indexOf("SUCCESS") != -1) {
                network = "注册网络" + "..." + "成功";
            } else {
                network = "注册网络" + "..." + "失败";
            }
        } else if (sentence.indexOf("CONNECT") != -1) {
            if (sentence.indexOf("SUCCESS") != -1) {
                network = "连接网络" + "..." + "成功";
            } else if (sentence.indexOf("DNS") != -1) {
                network = "DNS解析错误" + "..." + "失败";
            } else if (sentence.indexOf("TIMEOUT") != -1) {
                network = "连接网络超时" + "..." + "失败";
            } else if (sentence.indexOf("PDP") != -1) {
                network = "PDP错误" + "..." + "失败";
            } else {
                network = "未知代码";
            }
        } else if (sentence.indexOf("LOAD") != -1) {
            if (sentence.indexOf("SUCCESS") != -1) {
                network = "登录服务器" + "..." + "成功";
            } else if (sentence.indexOf("OUTDIST") != -1) {
                network = "登录服务器，超出服务区" + "..." + "失败";
            } else if (sentence.indexOf("BASE") != -1) {
                network = "登录服务器，基站错误" + "..." + "失败";
            } else if (sentence.indexOf("NONSUPPORT") != -1) {
                network = "登录服务器，服务器不支持" + "..." + "失败";
            } else if (sentence.indexOf("WRONG") != -1) {
                network = "登录服务器出错" + "..." + "失败";
            } else if (sentence.indexOf("ROVERID") != -1) {
                network = "登录服务器，发送本机号" + "..." + "失败";
            } else {
                network = "未知代码";
            }
        } else if (sentence.indexOf("DATASTREAM") != -1) {
            if (sentence.indexOf("SUCCESS") != -1) {
                network = "数据传输" + "..." + "成功";
            } else {
                network = "数据传输" + "..." + "失败";
            }
        } else {
            network = "未知代码";
        }
        // 设置NetWork状态信息
        config.dataLinkConfig.config.networkStatus = network;
        // The raw content is stored next to the readable message, so the receiver's own wording
        // stays available along with the translation.
        config.dataLinkConfig.config.statusSentence = sentence;
    }

    /**
     * 解析现在电台所在的频道信息
     */
    private void parseCurrentChannel(String sentence) {
        // The channel number is in field 5, after the OK flag.
        String curChannel = splitField(sentence, 5, ",");
        if (isValid(curChannel)) {
            // The parsed channel number is written to radio.maxRetries, the same field
            // parseDeviceSentence fills from field 11.
            config.dataLinkConfig.radio.maxRetries = GeoUtils.parseIntSafe(curChannel);
        }
    }

    /**
     * 解析当前的频率信息
     */
    private void parseFrequency(String sentence) {
        // Field 5 holds up to eight frequencies separated by '|', for example
        // "450.125|451.125|...".
        String frequency = splitField(sentence, 5, ",");
        if (isValid(frequency)) {
            for (int i = 0; i < 8; i++) {
                // Each of the eight slots is overwritten on every reply. The frequencies array
                // must hold at least 8 entries, or the write throws
                // ArrayIndexOutOfBoundsException.
                double eachFrequency = GeoUtils.parseDoubleSafe(splitField(frequency, i, "\\|"));
                config.dataLinkConfig.radio.frequencies[i] = eachFrequency;
            }
        }
    }

    /**
     * 解析电台协议信息
     */
    private void parseProtocol(String sentence) {
        String protocol = splitField(sentence, 5, ",");
        if (isValid(protocol)) {
            // Only the exact, case-insensitive value SOUTH stores 4. Any other valid protocol name
            // stores 3.
            if (protocol.equalsIgnoreCase("SOUTH")) {
                config.dataLinkConfig.radio.channel = 4;
            } else {
                config.dataLinkConfig.radio.channel = 3;
            }
        }
    }

    /**
     * 解析卫星截止高度角
     */
    private void parseCutAngle(String sentence) {
        String cutAngle = splitField(sentence, 5, ",");
        if (isValid(cutAngle)) {
            // The cut-off angle is parsed as an int and stored in diffConfig.interval.
            config.diffConfig.interval = GeoUtils.parseIntSafe(cutAngle);
        }
    }

    /**
     * 输入为一行的文字，识别输入的文字内容
     */
    @Override
    public void processLine(String sentence) {
        // A device sentence that parses ends processing at once. One shorter than 30 characters
        // falls through to the '@' scan below, and so does an ALL reply.
        if (sentence.indexOf("$GPXXX") != -1) {
            if (parseDeviceSentence(sentence)) {
                return;
            }
        }
        // ALL配置的反馈，全面解析
        else if (sentence.indexOf("SOUTH,ALL,") != -1) {
            // Because this is an else-if, a line that also contains "$GPXXX" never reaches the ALL
            // parser.
            parseAllConfig(sentence);
        }
        // 找到第一个@所在的位置
        int commandStartIndex = sentence.indexOf('@');
        // Lines without '@' carry no command acknowledgement, so nothing more is done with them.
        if (commandStartIndex == -1) {
            return;
        }
        // Everything before the '@' is dropped, so field indexes count from the '@'. In
        // "@a,b,c,RADIO.CUR_CHANNEL,OK,5*cs" field 3 is the command, field 4 is the flag and field
        // 5 is the value.
        String userCommand = sentence.substring(commandStartIndex);
        String commandString = splitField(userCommand, 3, ",");
        // 没有命令字段则不处理
        if (commandString == null || commandString.isEmpty()) {
            return;
        }
        // 返回键，如果是OK的话，同时解析
        String flag = splitField(userCommand, 4, ",");
        // Only acknowledgements flagged exactly "OK" (case-sensitive) are decoded. Other flags are
        // ignored here.
        if (flag != null && flag.equals("OK")) {
            // 找到*号作为结尾
            int commandEndIndex = userCommand.indexOf('*');
            // When a '*' is present, the checksum after it is cut off before dispatch, so the last
            // value field carries no checksum text.
            if (commandEndIndex != -1) {
                // The content runs from '@' up to the first '*'. Each parser reads its value from
                // field 5 of this content.
                String contentCommand = userCommand.substring(0, commandEndIndex);
                if (commandString.equals("RADIO.CUR_CHANNEL")) {
                    // 电台当前频道
                    parseCurrentChannel(contentCommand);
                } else if (commandString.equals("RADIO.PROTOCOL")) {
                    parseProtocol(contentCommand);
                } else if (commandString.equals("RADIO.FREQUENCY")) {
                    parseFrequency(contentCommand);
                } else if (commandString.equals("NETWORK.ALLPARA")) {
                    // parseNetworkConfig drops a fixed 29-character prefix before reading
                    // '|'-separated fields, so this content must be at least 29 characters long or
                    // substring throws.
                    parseNetworkConfig(contentCommand);
                } else if (commandString.equals("NETWORK.STATUS")) {
                    parseNetworkStatus(contentCommand);
                } else if (commandString.equals("GNSS.ROVER.CUTANGLE")) {
                    // 截止角度
                    parseCutAngle(contentCommand);
                } else if (commandString.equals("DEVICE.CUR_DATALINK")) {
                    parseDataLink(contentCommand);
                } else if (commandString.equals("DEVICE.RECORD.AUTO_REC")) {
                    parseRecordAuto(contentCommand);
                }
            }
            // 没有*结尾时，频率反馈也要处理
            else if (userCommand.indexOf("RADIO.FREQUENCY") != -1) {
                // Without a '*', only a frequency reply is still decoded, and it uses the whole
                // text from '@'. Every other command without '*' is skipped.
                parseFrequency(userCommand);
            }
        }
    }

    /**
     * 找到指定代码的错误信息文字表达
     */
    @Override
    public String getField(int code) {
        // 最后需要展示到界面上的文字
        String field = "";
        // Codes are grouped by range: 1–8 command errors, 101–123 module, registration and
        // recording start, 201–218 file system, 300–312 radio, 400–440 network module, 501–510
        // recording, 601–610 device state, and 10001–10010 operating system.
        switch (code) {
            ////////////////////
            case 1:
                field = AppUtils.getStringById(R.string.SYS_INCORRECT_COMMAND);
                break;
            case 2:
                field = AppUtils.getStringById(R.string.SYS_INCORRECT_PATH);
                break;
            case 3:
                field = AppUtils.getStringById(R.string.SYS_UNSUPPORT_COMMAND);
                break;
            case 4:
                field = AppUtils.getStringById(R.string.SYS_UNSUPPORTED_COMMAND_IN_CURRENT_MODE);
                break;
            case 5:
                field = AppUtils.getStringById(R.string.SYS_INCORRECT_PARAM);
                break;
            case 6:
                field = AppUtils.getStringById(R.string.SYS_COMMAND_FAILED);
                break;
            case 7:
                field = AppUtils.getStringById(R.string.SYS_PRE_COMMMAND_PROCESSING);
                break;
            case 8:
                field = AppUtils.getStringById(R.string.SYS_UNSUPPORTED_COMMAND_IN_THIS_MODEL);
                break;

            //////////////////// 模块级别错误
            case 101:
                // Codes 101 to 104 report that a module failed to initialise.
                field = AppUtils.getStringById(R.string.SYS_DISK_INIT_ERROR);
                break;
            case 102:
                field = AppUtils.getStringById(R.string.SYS_OEM_INIT_ERROR);
                break;
            case 103:
                field = AppUtils.getStringById(R.string.SYS_RADIO_INIT_ERROR);
                break;
            case 104:
                field = AppUtils.getStringById(R.string.SYS_GPRS_INIT_ERROR);
                break;

            //////////////////// 注册码
            case 110:
                field = AppUtils.getStringById(R.string.SYS_REGISTRATION_CODE_ERROR);
                break;
            case 111:
                field = AppUtils.getStringById(R.string.SYS_REGISTRATION_CODE_EXPIRED);
                break;

            // Codes 120 to 123 cover recording start, satellite conditions, stopping without a
            // recording, and OEM command overflow.
            case 120:
                field = AppUtils.getStringById(R.string.SYS_RECORDING_CANNOT_START);
                break;
            case 121:
                field = AppUtils.getStringById(R.string.SYS_SATELLITE_NOT_MEET);
                break;
            case 122:
                field = AppUtils.getStringById(R.string.SYS_NO_RECORD_CANNOT_STOP);
                break;
            case 123:
                field = AppUtils.getStringById(R.string.SYS_OEM_CMD_OVERFLOW);
                break;

            //////////////////// 文件系统
            case 201:
                // 磁盘错误
                field = AppUtils.getStringById(R.string.SYS_FS_DISK_ERROR);
                break;
            case 202:
                // 内部错误
                field = AppUtils.getStringById(R.string.SYS_FS_INTI_ERROR);
                break;
            case 203:
                // 磁盘未准备好
                field = AppUtils.getStringById(R.string.SYS_FS_NOT_READY);
                break;
            case 204:
                // 文件未找到
                field = AppUtils.getStringById(R.string.SYS_FS_NO_FILE);
                break;
            case 205:
                // 路径未找到
                field = AppUtils.getStringById(R.string.SYS_FS_NO_PATH);
                break;
            case 206:
                // 目录或文件名称错误
                field = AppUtils.getStringById(R.string.SYS_FS_INVALID_NAME);
                break;
            case 207:
                // 拒绝访问
                field = AppUtils.getStringById(R.string.SYS_FS_DENIED);
                break;
            case 208:
                // 文件或目录已存在
                field = AppUtils.getStringById(R.string.SYS_FS_EXIST);
                break;
            case 209:
                // 文件系统对象无效
                field = AppUtils.getStringById(R.string.SYS_FS_INVALID_OBJECT);
                break;
            case 210:
                // 磁盘写保护
                field = AppUtils.getStringById(R.string.SYS_FS_WRITE_PROTECTED);
                break;
            case 211:
                // 磁盘ID无效
                field = AppUtils.getStringById(R.string.SYS_FS_INVALID_DRIVE);
                break;
            case 212:
                // 磁盘未启用
                field = AppUtils.getStringById(R.string.SYS_FS_NOT_ENABLED);
                break;
            case 213:
                // 文件系统无效
                field = AppUtils.getStringById(R.string.SYS_FS_NO_FILESYSTEM);
                break;
            case 214:
                // 格式化被中止
                field = AppUtils.getStringById(R.string.SYS_FS_MKFS_ABORTED);
                break;
            case 215:
                // 超时
                field = AppUtils.getStringById(R.string.SYS_FS_TIMEOUT);
                break;
            case 216:
                // 被锁定
                field = AppUtils.getStringById(R.string.SYS_FS_LOCKED);
                break;
            case 217:
                // 内存不足
                field = AppUtils.getStringById(R.string.SYS_FS_NOT_ENOUGH_CORE);
                break;
            case 218:
                // 打开的文件过多
                field = AppUtils.getStringById(R.string.SYS_FS_TOO_MANY_OPEN_FILES);
                break;

            /////////////////////// 电台
            case 300:
                field = AppUtils.getStringById(R.string.SYS_RADIO_OK);
                break;
            case 301:
                field = AppUtils.getStringById(R.string.SYS_RADIO_NOT_SUPPORTED);
                break;
            case 302:
                field = AppUtils.getStringById(R.string.SYS_RADIO_INT_ERROR);
                break;
            case 303:
                field = AppUtils.getStringById(R.string.SYS_RADIO_NOT_READY);
                break;
            case 304:
                field = AppUtils.getStringById(R.string.SYS_RADIO_COMMAND_PENDING);
                break;
            case 305:
                field = AppUtils.getStringById(R.string.SYS_RADIO_COMMAND_TIMEOUT);
                break;
            case 306:
                field = AppUtils.getStringById(R.string.SYS_RADIO_COMMAND_ERROR);
                break;
            case 307:
                field = AppUtils.getStringById(R.string.SYS_RADIO_UNKNOW_COMMAND);
                break;
            case 308:
                field = AppUtils.getStringById(R.string.SYS_RADIO_FIFO_OVERFLOW);
                break;
            case 309:
                field = AppUtils.getStringById(R.string.SYS_RADIO_TX_ERROR);
                break;
            case 310:
                field = AppUtils.getStringById(R.string.SYS_RADIO_TASK_ERROR);
                break;
            case 311:
                field = AppUtils.getStringById(R.string.SYS_RADIO_FREQ_OUT_OF_RANGE);
                break;
            case 312:
                field = AppUtils.getStringById(R.string.SYS_RADIO_VERIFY_ERROR);
                break;

            /////////////////////// 网络模块
            case 400:
                field = AppUtils.getStringById(R.string.SYS_GPRS_OK);
                break;
            case 401:
                field = AppUtils.getStringById(R.string.SYS_GPRS_INT_ERR);
                break;
            case 402:
                field = AppUtils.getStringById(R.string.SYS_GPRS_NOT_READY);
                break;
            case 403:
                field = AppUtils.getStringById(R.string.SYS_GPRS_SIM_NOT_READY);
                break;
            case 404:
                field = AppUtils.getStringById(R.string.SYS_GPRS_NETWORK_ERROR);
                break;
            case 405:
                field = AppUtils.getStringById(R.string.SYS_GPRS_REGISTER_ERROR);
                break;
            case 406:
                field = AppUtils.getStringById(R.string.SYS_GPRS_COMMAND_PENDING);
                break;
            case 407:
                field = AppUtils.getStringById(R.string.SYS_GPRS_COMMAND_ERROR);
                break;
            case 408:
                field = AppUtils.getStringById(R.string.SYS_GPRS_UNKNOW_COMMAND);
                break;
            case 409:
                field = AppUtils.getStringById(R.string.SYS_GPRS_CONNECTING);
                break;
            case 410:
                field = AppUtils.getStringById(R.string.SYS_GPRS_CONNECT_ERROR);
                break;
            case 411:
                field = AppUtils.getStringById(R.string.SYS_GPRS_CONNECT_TIMEOUT);
                break;
            case 412:
                field = AppUtils.getStringById(R.string.SYS_GPRS_WRITE_ERROR);
                break;
            case 413:
                field = AppUtils.getStringById(R.string.SYS_GPRS_NET_NOT_READY);
                break;
            case 414:
                field = AppUtils.getStringById(R.string.SYS_GPRS_SMS_ERROR);
                break;
            case 415:
                field = AppUtils.getStringById(R.string.SYS_GPRS_SETMODE_FAIL);
                break;
            case 416:
                field = AppUtils.getStringById(R.string.SYS_GPRS_SETMODE_ERR);
                break;
            case 417:
                field = AppUtils.getStringById(R.string.SYS_GPRS_NO_MOUNTPOINTLIST);
                break;
            case 418:
                field = AppUtils.getStringById(R.string.SYS_GPRS_CONNECTED);
                break;
            case 419:
                field = AppUtils.getStringById(R.string.SYS_GPRS_RECONNECT);
                break;
            case 420:
                field = AppUtils.getStringById(R.string.SYS_GPRS_NTRIP_UNAUTHORIZED);
                break;
            case 421:
                field = AppUtils.getStringById(R.string.SYS_GPRS_MOUNTPOINT_UNACCEPTED);
                break;
            case 422:
                field = AppUtils.getStringById(R.string.SYS_GPRS_NETWORK_ROAMING_FORBID);
                break;
            case 423:
                field = AppUtils.getStringById(R.string.SYS_GPRS_BUSY);
                break;
            // The 430 series reports network connection states. 424 to 429 and 439 have no case,
            // so they return an empty string.
            case 430:
                field = AppUtils.getStringById(R.string.SYS_GPRS_STAT_INIT);
                break;
            case 431:
                field = AppUtils.getStringById(R.string.SYS_GPRS_STAT_READY);
                break;
            case 432:
                field = AppUtils.getStringById(R.string.SYS_GPRS_STAT_INITFAIL);
                break;
            case 433:
                field = AppUtils.getStringById(R.string.SYS_GPRS_STAT_CONNECT);
                break;
            case 434:
                field = AppUtils.getStringById(R.string.SYS_GPRS_STAT_CONNECTFAIL);
                break;
            case 435:
                field = AppUtils.getStringById(R.string.SYS_GPRS_STAT_CONNECTED);
                break;
            case 436:
                field = AppUtils.getStringById(R.string.SYS_GPRS_STAT_PROTOCOLFAIL);
                break;
            case 437:
                field = AppUtils.getStringById(R.string.SYS_GPRS_STAT_TRANSFER);
                break;
            case 438:
                field = AppUtils.getStringById(R.string.SYS_GPRS_STAT_USER_DISCONNECT);
                break;
            case 440:
                field = AppUtils.getStringById(R.string.SYS_GPRS_POWEROFF);
                break;

            /////////////////////// 静态/动态采集
            case 501:
                field = AppUtils.getStringById(R.string.SYS_STATIC_NOT_REC);
                break;
            case 502:
                field = AppUtils.getStringById(R.string.SYS_STATIC_IN_REC);
                break;
            case 503:
                field = AppUtils.getStringById(R.string.SYS_STATIC_PENDING_REC);
                break;
            case 504:
                field = AppUtils.getStringById(R.string.SYS_DYNAMIC_NOT_REC);
                break;
            case 505:
                field = AppUtils.getStringById(R.string.SYS_DYNAMIC_IN_REC);
                break;
            case 506:
                field = AppUtils.getStringById(R.string.SYS_DYNAMIC_PENDING_REC);
                break;
            case 507:
                field = AppUtils.getStringById(R.string.SYS_STATIC_RECORD_ERROR);
                break;
            case 508:
                field = AppUtils.getStringById(R.string.SYS_NEED_FOR_UPGRADE);
                break;
            case 509:
                // PDOP超限，取消记录
                field = AppUtils.getStringById(R.string.SYS_STATIC_FAIL_PDOP);
                break;
            case 510:
                // 静态采集文件名错误
                field = AppUtils.getStringById(R.string.SYS_STATIC_FILENAME_ERR);
                break;

            /////////////////////// 整机状态
            case 601:
                field = AppUtils.getStringById(R.string.SYS_BASE_PENDING);
                break;
            case 602:
                field = AppUtils.getStringById(R.string.SYS_BASE_TANSMIT);
                break;
            case 603:
                field = AppUtils.getStringById(R.string.SYS_BASE_STOP);
                break;

            case 604:
                field = AppUtils.getStringById(R.string.SYS_ROVER_SINGLE);
                break;

            case 605:
                field = AppUtils.getStringById(R.string.SYS_ROVER_FIX);
                break;

            case 610:
                // 基站PDOP超限，取消基准站
                field = AppUtils.getStringById(R.string.SYS_BASE_FAIL_PDOP);
                break;

            //////////////////////// 操作系统
            case 10001:
                field = AppUtils.getStringById(R.string.SYS_OS_TIMEOUT);
                break;
            case 10002:
                field = AppUtils.getStringById(R.string.SYS_OS_MAILBOX_FULL);
                break;
            case 10003:
                field = AppUtils.getStringById(R.string.SYS_OS_QUEUE_FULL);
                break;
            case 10004:
                field = AppUtils.getStringById(R.string.SYS_OS_QUEUE_EMPTY);
                break;
            case 10005:
                field = AppUtils.getStringById(R.string.SYS_OS_MEMORY_FULL);
                break;
            case 10010:
                field = AppUtils.getStringById(R.string.SYS_OS_ERR_TIMEOUT);
                break;

            // Any code without a case keeps the initial empty string, so callers get "" rather
            // than null.
            default:
                break;
        }
        // The caller receives the localized text found by AppUtils for the matched resource id.
        return field;
    }

    /**
     * Always returns 2, whatever has been parsed, so it does not reflect any receiver state read
     * by this class.
     */
    @Override
    public int getState() {
        return 2;
    }
}
