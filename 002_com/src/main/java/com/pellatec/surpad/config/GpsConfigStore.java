/*
 * Keeps one shared GPS receiver configuration in memory and mirrors it to an XML file in the
 * project's config directory. getInstance hands out a single store. Its config object is read and
 * replaced through the setters, filled in place by load and written out by save. load walks the
 * file with a pull parser and tracks the open element path as a dotted string. When each leaf
 * element closes, load copies its text into the matching config field. save writes the same
 * HEAD/GPSConfig tree from the current config, so tag names and numeric codes must match between
 * the two methods for values to survive a round trip.
 */
package com.pellatec.surpad.config;

import android.util.Xml;

import app.cloud.net.CorsConnectMode;
import app.model.AutoShowMode;
import app.model.ConnectionType;
import app.model.DifferentialFormat;
import app.model.LinkType;
import app.model.Precision;
import app.model.WorkMode;
import app.model.WorkModeConfig;
import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoUtils;
import com.pellatec.project.ProjectManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * GPS 配置数据模型与持久化。
 */
public class GpsConfigStore {
    /**
     * Created on the first getInstance call and then reused, so every caller shares the same
     * config and version.
     */
    private static GpsConfigStore instance;
    /**
     * Written out as the Ver element by save; nothing in this class assigns it, so the element
     * always carries this initial value.
     */
    private String version = "";
    /**
     * Starts as a default WorkModeConfig. load writes into this object field by field instead of
     * replacing it, so anything absent from the file keeps its current value.
     */
    private WorkModeConfig config = new WorkModeConfig();

    /**
     * 获取 GpsConfigStore 实例
     */
    public static GpsConfigStore getInstance() {
        // Lazily creates the single store; later calls return the same object.
        if (instance == null) {
            instance = new GpsConfigStore();
        }
        return instance;
    }

    /**
     * 设置 Config
     */
    public void setConfig(WorkModeConfig c) {
        // Swaps in another config object without touching the file; a later save writes whichever
        // object is held at that time.
        config = c;
    }

    /**
     * 保存当前配置。
     */
    public boolean saveConfig(WorkModeConfig c) {
        // Replaces the held config and writes it straight to the default file; the result is
        // save's, false only when an IOException was caught.
        config = c;
        return save();
    }

    /**
     * 获取 Config
     */
    public WorkModeConfig getConfig() {
        return config;
    }

    /**
     * 重置 Config
     */
    public void resetConfig() {
        // load only overwrites the fields it finds tags for, so calling this before load makes
        // missing tags fall back to WorkModeConfig defaults rather than to earlier values.
        config = new WorkModeConfig();
    }

    /**
     * 加载 GPS 配置文件。
     */
    public void load() {
        // Builds the path as the project config directory plus "/GPS.cfg" and ignores the boolean
        // from load(String).
        load(ProjectManager.getInstance().getProjectConfigDir() + "/GPS.cfg");
    }

    /**
     * 保存 GPS 配置文件。
     */
    public boolean save() {
        // Appends "GPS.cfg" to the directory string with no separator of its own, so the file
        // lands inside that directory only when getProjectConfigDir returns a path ending in a
        // separator.
        return save(ProjectManager.getInstance().getProjectConfigDir() + "GPS.cfg");
    }

    /**
     * Returns false only when the file does not exist. After a parse or read error, the exception
     * is printed and parsing stops where it failed. The method still returns true, and the fields
     * read before the failure stay applied.
     */
    public boolean load(String fileName) {
        File xmlFile = new File(fileName);
        String currentTag;
        XmlPullParser xmlParser = Xml.newPullParser();
        FileInputStream in = null;
        try {
            // Checked inside the try, so the finally block also runs on this early return, with in
            // still null.
            if (xmlFile.exists() == false) {
                return false;
            }
            in = new FileInputStream(xmlFile);
            // The stream is decoded as UTF-8, the same encoding save declares when it starts the
            // document.
            xmlParser.setInput(in, "UTF-8");

            int eventType = xmlParser.getEventType();
            String tagName = xmlParser.getName();

            // Dotted path of the currently open elements, e.g. "HEAD.GPSConfig.Static.CutAngle"
            // while inside CutAngle. HEAD is the only element added without a leading dot.
            String lastTagList = "";
            // Holds the text of the most recent TEXT event; the next end tag reads it. A leaf's
            // own text event comes right before its end tag, so at that tag this is the leaf's
            // text.
            String lastValue = "";
            // Each pass handles one pull event and then advances with next(); an exception from
            // next() leaves the loop through the catch blocks.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // On a start tag the name is appended to the path; e.g. opening Static
                        // inside GPSConfig turns "HEAD.GPSConfig" into "HEAD.GPSConfig.Static".
                        tagName = xmlParser.getName();
                        currentTag = tagName;
                        if (currentTag.equals("HEAD")) {
                            lastTagList += currentTag;
                        } else {
                            currentTag = "." + currentTag;
                            lastTagList += currentTag;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        tagName = xmlParser.getName();
                        currentTag = tagName;
                        if (!currentTag.equals("HEAD")) {
                            currentTag = "." + currentTag;
                        }
                        // Removing the closing name yields the parent path, and the branches below
                        // compare against that parent. Trace: inside Static, closing CutAngle
                        // turns "HEAD.GPSConfig.Static.CutAngle" into "HEAD.GPSConfig.Static". The
                        // Static branch then handles CutAngle with lastValue as its text. replace
                        // drops every occurrence of the dotted name, not just the last one.
                        lastTagList = lastTagList.replace(currentTag, "");
                        // Closing a container also reaches these checks. For example, closing
                        // Static leaves "HEAD.GPSConfig", but no branch there matches the name
                        // Static, so nothing is assigned.
                        if (lastTagList.equals("HEAD.GPSConfig")) {
                            if (tagName.equals("Ver")) {
                                // The version tag is not read back
                            } else if (tagName.equals("WorkingMode")) {
                                // Code 0 maps to Static and 1 to Base; any other text, including
                                // the 2 that save writes, becomes Rover.
                                if (lastValue.equals("0")) {
                                    config.workMode = WorkMode.Static;
                                } else if (lastValue.equals("1")) {
                                    config.workMode = WorkMode.Base;
                                } else {
                                    config.workMode = WorkMode.Rover;
                                }
                            }
                        }
                        else if (lastTagList.equals("HEAD.GPSConfig.Static")) {
                            // Tag names and field names do not line up here: CutAngle fills
                            // maxSats, PDOPThreshold fills antennaHeight, PointName fills secret
                            // and Model fills state. These pairings must stay identical to the
                            // ones in save. Antenna_AntennaHeight is matched but assigns nothing.
                            if (tagName.equals("Antenna_AntennaHeight")) {
                            } else if (tagName.equals("Antenna_MeasureHeight")) {
                                // Offset and mode go into the height model through its setters;
                                // these are the only two height-model values restored from the
                                // file.
                                config.staticConfig.heightModel.setOffset(GeoUtils.parseDoubleSafe(lastValue));
                            } else if (tagName.equals("Antenna_MeasureMode")) {
                                config.staticConfig.heightModel.setMode(GeoUtils.parseIntSafe(lastValue));
                            } else if (tagName.equals("CutAngle")) {
                                // Numeric tags go through GeoUtils parse helpers; text tags such
                                // as PointName and Status are stored exactly as read.
                                config.staticConfig.maxSats = GeoUtils.parseIntSafe(lastValue);
                            } else if (tagName.equals("PDOPThreshold")) {
                                config.staticConfig.antennaHeight = GeoUtils.parseDoubleSafe(lastValue);
                            } else if (tagName.equals("PointName")) {
                                config.staticConfig.secret = lastValue;
                            } else if (tagName.equals("SampleRate")) {
                                config.staticConfig.interval = GeoUtils.parseIntSafe(lastValue);
                            } else if (tagName.equals("AutoRecord")) {
                                // Only the exact text "0" means false; any other text, such as "1"
                                // or "true", turns automatic recording on.
                                if (lastValue.equals("0")) {
                                    config.staticConfig.autoStart = false;
                                } else {
                                    config.staticConfig.autoStart = true;
                                }
                            } else if (tagName.equals("Status")) {
                                config.staticConfig.notes = lastValue;
                            } else if (tagName.equals("Model")) {
                                config.staticConfig.state = GeoUtils.parseIntSafe(lastValue);
                            }
                        }
                        else if (lastTagList.equals("HEAD.GPSConfig.Option")) {
                            // Under Option, ElevationMask fills diffConfig.interval, RecordRaw
                            // fills enabled, RtkQualityLevel fills endpoint, StaticPointName fills
                            // pin and Status fills path. save uses the same pairings.
                            if (tagName.equals("ElevationMask")) {
                                config.diffConfig.interval = GeoUtils.parseIntSafe(lastValue);
                            } else if (tagName.equals("DifferentialType")) {
                                // Codes 0 through 9 pick a format in the same order save uses;
                                // anything else, such as the 10 save writes for other formats,
                                // becomes NONE.
                                if (lastValue.equals("0")) {
                                    config.diffConfig.format = DifferentialFormat.RTCM3;
                                } else if (lastValue.equals("1")) {
                                    config.diffConfig.format = DifferentialFormat.CMR;
                                } else if (lastValue.equals("2")) {
                                    config.diffConfig.format = DifferentialFormat.RTCM_RTK;
                                } else if (lastValue.equals("3")) {
                                    config.diffConfig.format = DifferentialFormat.RTCM_RTD;
                                } else if (lastValue.equals("4")) {
                                    config.diffConfig.format = DifferentialFormat.RTCA;
                                } else if (lastValue.equals("5")) {
                                    config.diffConfig.format = DifferentialFormat.NOVATELX;
                                } else if (lastValue.equals("6")) {
                                    config.diffConfig.format = DifferentialFormat.RTCM32;
                                } else if (lastValue.equals("7")) {
                                    config.diffConfig.format = DifferentialFormat.SBAS;
                                } else if (lastValue.equals("8")) {
                                    config.diffConfig.format = DifferentialFormat.ROX;
                                } else if (lastValue.equals("9")) {
                                    config.diffConfig.format = DifferentialFormat.CMRPlus;
                                } else {
                                    config.diffConfig.format = DifferentialFormat.NONE;
                                }

                            } else if (tagName.equals("RecordRaw")) {
                                if (lastValue.equals("0")) {
                                    config.diffConfig.enabled = false;
                                } else {
                                    config.diffConfig.enabled = true;
                                }
                            } else if (tagName.equals("RtkQualityLevel")) {
                                config.diffConfig.endpoint = lastValue;
                            } else if (tagName.equals("StaticPointName")) {
                                config.diffConfig.pin = lastValue;
                            } else if (tagName.equals("Status")) {
                                config.diffConfig.path = lastValue;
                            }
                        }

                        else if (lastTagList.equals("HEAD.GPSConfig.Base")) {
                            // Text "0" gives Single and any other value gives Repeat, matching the
                            // 0/1 that save writes.
                            if (tagName.equals("StartupType")) {
                                if (lastValue.equals("0"))
                                    config.baseConfig.repeatMode = AutoShowMode.Single;
                                else {
                                    config.baseConfig.repeatMode = AutoShowMode.Repeat;
                                }
                            } else if (tagName.equals("PDOPThreshold")) {
                                config.baseConfig.heightMeters = GeoUtils.parseDoubleSafe(lastValue);
                            } else if (tagName.equals("DelayStartup")) {
                                config.baseConfig.interval = GeoUtils.parseIntSafe(lastValue);
                            } else if (tagName.equals("AutoStartup")) {
                                if (lastValue.equals("0")) {
                                    config.baseConfig.enabled = false;
                                } else {
                                    config.baseConfig.enabled = true;
                                }
                            } else if (tagName.equals("BLHCor_Lon")) {
                                // The base coordinates are set one axis at a time on the existing
                                // position object, so a file missing one of the three tags keeps
                                // that axis's earlier value.
                                config.baseConfig.position.setDLongitude(GeoUtils.parseDoubleSafe(lastValue));
                            } else if (tagName.equals("BLHCor_Lat")) {
                                config.baseConfig.position.setDLatitude(GeoUtils.parseDoubleSafe(lastValue));
                            } else if (tagName.equals("BLHCor_Hgt")) {
                                config.baseConfig.position.setDAltitude(GeoUtils.parseDoubleSafe(lastValue));
                            } else if (tagName.equals("BaseSiteID")) {
                                config.baseConfig.stationId = lastValue;
                            }
                        }

                        else if (lastTagList.equals("HEAD.GPSConfig.DataLink")) {
                            // A code outside 0 through 6 leaves linkType unchanged. The nested
                            // link sections below are read whenever present, whatever the Type
                            // value, while save writes only some of them for a given link type.
                            if (tagName.equals("Type")) {
                                if (lastValue.equals("0"))
                                    config.dataLinkConfig.linkType = LinkType.None;
                                else if (lastValue.equals("1"))
                                    config.dataLinkConfig.linkType = LinkType.Network;
                                else if (lastValue.equals("2"))
                                    config.dataLinkConfig.linkType = LinkType.UHF;
                                else if (lastValue.equals("3"))
                                    config.dataLinkConfig.linkType = LinkType.ExtendSerialPort;
                                else if (lastValue.equals("4"))
                                    config.dataLinkConfig.linkType = LinkType.ExtendSource;
                                else if (lastValue.equals("5"))
                                    config.dataLinkConfig.linkType = LinkType.DUAL;
                                else if (lastValue.equals("6"))
                                    config.dataLinkConfig.linkType = LinkType.L_Band;
                            }
                        } else if (lastTagList.equals("HEAD.GPSConfig.DataLink.External")) {
                            // Port text is stored in serial.parity and Baud in serial.baudRate,
                            // the same pairing save uses under External.
                            if (tagName.equals("Port"))  {
                                config.dataLinkConfig.serial.parity = GeoUtils.parseIntSafe(lastValue);
                            } else if (tagName.equals("Baud"))  {
                                config.dataLinkConfig.serial.baudRate = GeoUtils.parseIntSafe(lastValue);
                            }
                        } else if (lastTagList.equals("HEAD.GPSConfig.DataLink.Network")) {
                            // save writes mode.getCode(), and the integer read back here is passed
                            // through ConnectionType.fromCode; the other Network values go into
                            // dataLinkConfig.config.
                            if (tagName.equals("ConnectionMode")) {
                                config.dataLinkConfig.config.mode = ConnectionType.fromCode(
                                    GeoUtils.parseIntSafe(lastValue));
                            } else if (tagName.equals("APN_Name")) {
                                config.dataLinkConfig.config.dataLink.apn = lastValue;
                            } else if (tagName.equals("APN_User")) {
                                config.dataLinkConfig.config.dataLink.user = lastValue;
                            } else if (tagName.equals("APN_Password")) {
                                config.dataLinkConfig.config.dataLink.password = lastValue;
                            } else if (tagName.equals("Ntrip_Host_IP")) {
                                config.dataLinkConfig.config.ntripConfig.server.host = lastValue;
                            } else if (tagName.equals("Ntrip_Host_Port")) {
                                config.dataLinkConfig.config.ntripConfig.server.port = GeoUtils.parseIntSafe(lastValue);
                            } else if (tagName.equals("Ntrip_MountPoint")) {
                                config.dataLinkConfig.config.ntripConfig.mountPoint = lastValue;
                            } else if (tagName.equals("Ntrip_User")) {
                                config.dataLinkConfig.config.ntripConfig.credentials.user = lastValue;
                            } else if (tagName.equals("Ntrip_Password")) {
                                config.dataLinkConfig.config.ntripConfig.credentials.password = lastValue;
                            } else if (tagName.equals("GSM_BaseNumber")) {
                                config.dataLinkConfig.config.alarmConfig.name = lastValue;
                            } else if (tagName.equals("UploadGGAInterval")) {
                                config.dataLinkConfig.config.timeout = GeoUtils.parseIntSafe(lastValue);
                            } else if (tagName.equals("AutoConnect")) {
                                // AutoConnect and NetworkRelay use Boolean.parseBoolean, which
                                // matches the "true"/"false" text save writes; text such as "1"
                                // here would read as false.
                                config.dataLinkConfig.config.autoReconnect = Boolean.parseBoolean(lastValue);
                            } else if (tagName.equals("NetworkRelay")) {
                                config.dataLinkConfig.config.relay = Boolean.parseBoolean(lastValue);
                            } else if (tagName.equals("CurNetwork")) {
                                // Every load that sees CurNetwork also resets the network list
                                // (firmware) to "GPRS|WIFI". That list itself is never written.
                                config.dataLinkConfig.config.deviceName = lastValue;
                                config.dataLinkConfig.config.firmware = "GPRS|WIFI";
                            } else if (tagName.equals("WIFI_NAME")) {
                                config.dataLinkConfig.config.serverConfig.ssid = lastValue;
                            } else if (tagName.equals("WIFI_PSW")) {
                                config.dataLinkConfig.config.serverConfig.password = lastValue;
                            } else if (tagName.equals("QIANXUN_RAWBACK")) {
                                // Round trip: enabled alone saves as 1 and reloads as enabled;
                                // verified alone saves as 2 and reloads as verified. When both are
                                // true, save writes 1, so after reload verified is false. Any
                                // other code clears both flags.
                                int rawBack = GeoUtils.parseIntSafe(lastValue);
                                if (rawBack == 1) {
                                    config.dataLinkConfig.config.measureConfig.enabled = true;
                                    config.dataLinkConfig.config.measureConfig.verified = false;
                                } else if (rawBack == 2) {
                                    config.dataLinkConfig.config.measureConfig.enabled = false;
                                    config.dataLinkConfig.config.measureConfig.verified = true;
                                } else {
                                    config.dataLinkConfig.config.measureConfig.enabled = false;
                                    config.dataLinkConfig.config.measureConfig.verified = false;
                                }
                            }
                        } else if (lastTagList.equals("HEAD.GPSConfig.DataLink.UHF")) {
                            if (tagName.equals("ChannelNumber")) {
                                // ChannelNumber is stored in radio.maxRetries and Protocol in
                                // radio.channel, matching save's pairing under UHF.
                                config.dataLinkConfig.radio.maxRetries = GeoUtils.parseIntSafe(lastValue);
                            } else if (tagName.equals("PowerMode")) {
                                // PowerMode is matched as exact text, not parsed as a number;
                                // unknown text leaves priority unchanged.
                                if (lastValue.equals("LOW"))
                                    config.dataLinkConfig.radio.priority = Precision.Low;
                                else if (lastValue.equals("HIGH"))
                                    config.dataLinkConfig.radio.priority = Precision.High;
                                else if (lastValue.equals("100"))
                                    config.dataLinkConfig.radio.priority = Precision.Hemisphere_100;
                                else if (lastValue.equals("200"))
                                    config.dataLinkConfig.radio.priority = Precision.Hemisphere_200;
                                else if (lastValue.equals("500"))
                                    config.dataLinkConfig.radio.priority = Precision.Hemisphere_500;
                                else if (lastValue.equals("1000"))
                                    config.dataLinkConfig.radio.priority = Precision.Hemisphere_1000;
                            } else if (tagName.equals("Name")) {
                                config.dataLinkConfig.radio.name = lastValue;
                            } else if (tagName.equals("Protocol")) {
                                config.dataLinkConfig.radio.channel = GeoUtils.parseIntSafe(lastValue);
                            } else if (tagName.equals("Spacing")) {
                                config.dataLinkConfig.radio.distance = GeoUtils.parseDoubleSafe(lastValue);
                            } else if (tagName.equals("FrequencyofChannel_0")) {
                                // Indexes 0 through 7 are written directly, so the frequencies
                                // array must have at least eight entries. With a shorter array the
                                // write throws, the catch ends parsing and later tags are not
                                // read.
                                config.dataLinkConfig.radio.frequencies[0] = GeoUtils.parseDoubleSafe(lastValue);
                            } else if (tagName.equals("FrequencyofChannel_1")) {
                                config.dataLinkConfig.radio.frequencies[1] = GeoUtils.parseDoubleSafe(lastValue);
                            } else if (tagName.equals("FrequencyofChannel_2")) {
                                config.dataLinkConfig.radio.frequencies[2] = GeoUtils.parseDoubleSafe(lastValue);
                            } else if (tagName.equals("FrequencyofChannel_3")) {
                                config.dataLinkConfig.radio.frequencies[3] = GeoUtils.parseDoubleSafe(lastValue);
                            } else if (tagName.equals("FrequencyofChannel_4")) {
                                config.dataLinkConfig.radio.frequencies[4] = GeoUtils.parseDoubleSafe(lastValue);
                            } else if (tagName.equals("FrequencyofChannel_5")) {
                                config.dataLinkConfig.radio.frequencies[5] = GeoUtils.parseDoubleSafe(lastValue);
                            } else if (tagName.equals("FrequencyofChannel_6")) {
                                config.dataLinkConfig.radio.frequencies[6] = GeoUtils.parseDoubleSafe(lastValue);
                            } else if (tagName.equals("FrequencyofChannel_7")) {
                                config.dataLinkConfig.radio.frequencies[7] = GeoUtils.parseDoubleSafe(lastValue);
                            }
                        } else if (lastTagList.equals("HEAD.GPSConfig.DataLink.Bluetooth")) {
                            if (tagName.equals("Ntrip_AutoConnect")) {
                                // Unlike the Network section's Boolean text, Ntrip_AutoConnect is
                                // on only for the exact text "1".
                                config.dataLinkConfig.network.setAutoConnect(lastValue.equals("1"));
                            } else if (tagName.equals("Ntrip_Mode")) {
                                config.dataLinkConfig.network.setConnectMode(
                                    CorsConnectMode.fromCode(GeoUtils.parseIntSafe(lastValue)));
                            } else if (tagName.equals("Ntrip_IP")) {
                                config.dataLinkConfig.network.setIp(lastValue);
                            } else if (tagName.equals("Ntrip_Port")) {
                                config.dataLinkConfig.network.setPort(GeoUtils.parseIntSafe(lastValue));
                            } else if (tagName.equals("Ntrip_MountPoint")) {
                                config.dataLinkConfig.network.setMountPoint(lastValue);
                            } else if (tagName.equals("Ntrip_User")) {
                                config.dataLinkConfig.network.setUserName(lastValue);
                            } else if (tagName.equals("Ntrip_Password")) {
                                config.dataLinkConfig.network.setPassword(lastValue);
                            }
                        } else if (lastTagList.equals("HEAD.GPSConfig.DataLink.SBAS")) {
                            // SBAS sits inside DataLink in the file, so its path includes
                            // DataLink; its values fill extraConfig.
                            if (tagName.equals("SBAS_AutoTracking")) {
                                if (lastValue.equals("0")) {
                                    config.extraConfig.enabled = false;
                                } else {
                                    config.extraConfig.enabled = true;
                                }
                            } else if (tagName.equals("SBAS_Sat1Prn")) {
                                config.extraConfig.primaryPort = lastValue;
                            } else if (tagName.equals("SBAS_Sat2Prn")) {
                                config.extraConfig.secondaryPort = lastValue;
                            }
                        } else if (lastTagList.equals("HEAD.GPSConfig.SatelliteSystem")) {
                            if (tagName.equals("UseGPS")) {
                                // Each system flag is true only for the exact text "1", the value
                                // save writes for true.
                                config.filterConfig.gps = lastValue.equals("1");
                            } else if (tagName.equals("UseGlonass")) {
                                config.filterConfig.glonass = lastValue.equals("1");
                            } else if (tagName.equals("UseSBAS")) {
                                config.filterConfig.sbas = lastValue.equals("1");
                            } else if (tagName.equals("UseBeiDou")) {
                                config.filterConfig.beidou = lastValue.equals("1");
                            } else if (tagName.equals("UseGalileo")) {
                                config.filterConfig.galileo = lastValue.equals("1");
                            } else if (tagName.equals("UseFixedLife")) {
                                // UseFixedLife and UseLband are read from this section but stored
                                // in dataLinkConfig (dirty and online), not in filterConfig.
                                config.dataLinkConfig.dirty = lastValue.equals("1");
                            } else if (tagName.equals("UseLband")) {
                                config.dataLinkConfig.online = lastValue.equals("1");
                            }
                        } else if (lastTagList.equals("HEAD.GPSConfig.NMEA")) {
                            // Each NMEA sentence type gets one integer, parsed with the same
                            // helper as the other numeric fields.
                            if (tagName.equals("GGA")) {
                                config.nmea.gga = GeoUtils.parseIntSafe(lastValue);
                            } else if (tagName.equals("ZDA")) {
                                config.nmea.zda = GeoUtils.parseIntSafe(lastValue);
                            } else if (tagName.equals("GSA")) {
                                config.nmea.gsa = GeoUtils.parseIntSafe(lastValue);
                            } else if (tagName.equals("GSV")) {
                                config.nmea.gsv = GeoUtils.parseIntSafe(lastValue);
                            } else if (tagName.equals("GST")) {
                                config.nmea.gst = GeoUtils.parseIntSafe(lastValue);
                            } else if (tagName.equals("VTG")) {
                                config.nmea.vtg = GeoUtils.parseIntSafe(lastValue);
                            } else if (tagName.equals("RMC")) {
                                config.nmea.rmc = GeoUtils.parseIntSafe(lastValue);
                            } else if (tagName.equals("GLL")) {
                                config.nmea.gll = GeoUtils.parseIntSafe(lastValue);
                            }
                        }
                        break;
                    case XmlPullParser.TEXT:
                        // tagName is reused to hold the text. A text node that is exactly one
                        // newline is treated as no value; any other text, including other
                        // whitespace, is kept.
                        tagName = xmlParser.getText();
                        if(!tagName.equals("\n"))
                            lastValue = tagName;
                        else
                            lastValue = "";
                        break;
                }
                eventType = xmlParser.next();
            }
            // Closes the stream on the success path; the finally block closes it again quietly,
            // which also covers the early return and the error paths.
            in.close();
        } catch (XmlPullParserException e) {
            // Both catch blocks only print the trace; fields assigned before the failure stay in
            // config.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(in);
        }
        // Reached after caught exceptions too, so a partial read and a full read both report true.
        return true;
    }

    /**
     * 保存。
     */
    public boolean save(String fileName) {
        // Writes the whole config as nested XML under HEAD/GPSConfig, in the layout load expects.
        // The existing file is deleted first, so after an error the disk holds only what this call
        // had written. The result is false when an IOException is caught and printed, and true
        // otherwise.
        File xmlFile = new File(fileName);
        if (xmlFile.exists())
            xmlFile.delete();
        try {
            // Creates any missing parent directories so the file can be created; mkdirs returns
            // false when they already exist, and that result is not checked.
            xmlFile.getParentFile().mkdirs();
            xmlFile.createNewFile();
            XmlSerializer xmlSerializer = Xml.newSerializer();
            // Element output goes through XmlLineWriter, while endDocument and flush below are
            // called on the serializer itself.
            XmlLineWriter xmlLineWriter = new XmlLineWriter(xmlSerializer);
            FileWriter xmlWriter = new FileWriter(xmlFile);
            // The serializer writes into this FileWriter, which is closed only after endDocument
            // and flush.
            xmlSerializer.setOutput(xmlWriter);
            xmlLineWriter.startDocument("UTF-8");

            xmlLineWriter.startTag("HEAD");
            xmlLineWriter.startTag("GPSConfig");

            xmlLineWriter.writeElement("Ver", this.version);
            // Each mode is written as the code load expects: Static 0, Base 1, Rover 2. If
            // workMode is none of the three, no WorkingMode element is written, and load then
            // leaves the field as it was.
            if (config.workMode == WorkMode.Static) {
                xmlLineWriter.writeElement("WorkingMode", "0");
            } else if (config.workMode == WorkMode.Base) {
                xmlLineWriter.writeElement("WorkingMode", "1");
            } else if (config.workMode == WorkMode.Rover) {
                xmlLineWriter.writeElement("WorkingMode", "2");
            }

            xmlLineWriter.startTag("Static");
            // This value is derived by heightModel.computeCorrection; load's branch for this tag
            // assigns nothing, so only offset and mode come back on reload.
            xmlLineWriter.writeElement("Antenna_AntennaHeight",
                String.valueOf(config.staticConfig.heightModel.computeCorrection()));
            xmlLineWriter.writeElement("Antenna_MeasureHeight",
                String.valueOf(config.staticConfig.heightModel.getOffset()));
            xmlLineWriter.writeElement("Antenna_MeasureMode",
                String.valueOf(config.staticConfig.heightModel.getMode()));
            // Type repeats the measure mode; load has no branch for Type under Static, so it is
            // skipped on read.
            xmlLineWriter.writeElement("Type",
                String.valueOf(config.staticConfig.heightModel.getMode()));

            // These tag-to-field pairings must match load's Static branch, e.g. CutAngle carries
            // maxSats and PDOPThreshold carries antennaHeight.
            xmlLineWriter.writeElement("CutAngle", String.valueOf(config.staticConfig.maxSats));
            xmlLineWriter.writeElement("PDOPThreshold", String.valueOf(config.staticConfig.antennaHeight));
            xmlLineWriter.writeElement("PointName", config.staticConfig.secret);
            xmlLineWriter.writeElement("SampleRate", String.valueOf(config.staticConfig.interval));

            // Written as 1 or 0; load treats any text other than "0" as true.
            if (config.staticConfig.autoStart) {
                xmlLineWriter.writeElement("AutoRecord", "1");
            } else {
                xmlLineWriter.writeElement("AutoRecord", "0");
            }
            xmlLineWriter.writeElement("Status", config.staticConfig.notes);
            xmlLineWriter.writeElement("Model", String.valueOf(config.staticConfig.state));
            xmlLineWriter.endTag("Static");

            xmlLineWriter.startTag("Option");
            // ElevationMask carries diffConfig.interval, the same pairing load uses.
            xmlLineWriter.writeElement("ElevationMask", String.valueOf(config.diffConfig.interval));

            // Example: CMR writes 1 and reloads as CMR, while any format outside the ten listed,
            // such as NONE, writes 10 and reloads as NONE.
            if(config.diffConfig.format == DifferentialFormat.RTCM3)
                xmlLineWriter.writeElement("DifferentialType", "0");
            else if(config.diffConfig.format == DifferentialFormat.CMR)
                xmlLineWriter.writeElement("DifferentialType", "1");
            else if(config.diffConfig.format == DifferentialFormat.RTCM_RTK)
                xmlLineWriter.writeElement("DifferentialType", "2");
            else if(config.diffConfig.format == DifferentialFormat.RTCM_RTD)
                xmlLineWriter.writeElement("DifferentialType", "3");
            else if(config.diffConfig.format == DifferentialFormat.RTCA)
                xmlLineWriter.writeElement("DifferentialType", "4");
            else if(config.diffConfig.format == DifferentialFormat.NOVATELX)
                xmlLineWriter.writeElement("DifferentialType", "5");
            else if(config.diffConfig.format == DifferentialFormat.RTCM32)
                xmlLineWriter.writeElement("DifferentialType", "6");
            else if(config.diffConfig.format == DifferentialFormat.SBAS)
                xmlLineWriter.writeElement("DifferentialType", "7");
            else if(config.diffConfig.format == DifferentialFormat.ROX)
                xmlLineWriter.writeElement("DifferentialType", "8");
            else if(config.diffConfig.format == DifferentialFormat.CMRPlus)
                xmlLineWriter.writeElement("DifferentialType", "9");
            else
                xmlLineWriter.writeElement("DifferentialType", "10");

            if (config.diffConfig.enabled) {
                xmlLineWriter.writeElement("RecordRaw", "1");
            } else {
                xmlLineWriter.writeElement("RecordRaw", "0");
            }
            xmlLineWriter.writeElement("RtkQualityLevel", config.diffConfig.endpoint);
            xmlLineWriter.writeElement("StaticPointName", config.diffConfig.pin);
            xmlLineWriter.writeElement("Status", config.diffConfig.path);
            xmlLineWriter.endTag("Option");

            xmlLineWriter.startTag("Base");
            // Any mode other than Single is written as 1, which load reads back as Repeat.
            if (config.baseConfig.repeatMode == AutoShowMode.Single) {
                xmlLineWriter.writeElement("StartupType", "0");
            } else {
                xmlLineWriter.writeElement("StartupType", "1");
            }
            xmlLineWriter.writeElement("PDOPThreshold", String.valueOf(config.baseConfig.heightMeters));
            xmlLineWriter.writeElement("DelayStartup", String.valueOf(config.baseConfig.interval));

            if (config.baseConfig.enabled) {
                xmlLineWriter.writeElement("AutoStartup", "1");
            } else {
                xmlLineWriter.writeElement("AutoStartup", "0");
            }
            // String.valueOf on a double writes enough digits to parse back to the same double, so
            // coordinates survive a reload unchanged.
            xmlLineWriter.writeElement("BLHCor_Lon", String.valueOf(config.baseConfig.position.getDLongitude()));
            xmlLineWriter.writeElement("BLHCor_Lat", String.valueOf(config.baseConfig.position.getDLatitude()));
            xmlLineWriter.writeElement("BLHCor_Hgt", String.valueOf(config.baseConfig.position.getDAltitude()));
            xmlLineWriter.writeElement("BaseSiteID", config.baseConfig.stationId);
            xmlLineWriter.endTag("Base");

            xmlLineWriter.startTag("DataLink");

            // Link types outside these seven write no Type element, and load then keeps the
            // current linkType.
            if(config.dataLinkConfig.linkType == LinkType.None)
                xmlLineWriter.writeElement("Type", "0");
            else if(config.dataLinkConfig.linkType == LinkType.Network)
                xmlLineWriter.writeElement("Type", "1");
            else if(config.dataLinkConfig.linkType == LinkType.UHF)
                xmlLineWriter.writeElement("Type", "2");
            else if(config.dataLinkConfig.linkType == LinkType.ExtendSerialPort)
                xmlLineWriter.writeElement("Type", "3");
            else if(config.dataLinkConfig.linkType == LinkType.ExtendSource)
                xmlLineWriter.writeElement("Type", "4");
            else if(config.dataLinkConfig.linkType == LinkType.DUAL)
                xmlLineWriter.writeElement("Type", "5");
            else if(config.dataLinkConfig.linkType == LinkType.L_Band) 
                xmlLineWriter.writeElement("Type", "6");

            // Which link sections are written depends on linkType: Network for Network or DUAL,
            // External for ExtendSerialPort or DUAL, UHF for UHF or DUAL, and Bluetooth for
            // ExtendSource only. Settings for links not written keep whatever value the config
            // held before a later load.
            if (config.dataLinkConfig.linkType == LinkType.DUAL
                || config.dataLinkConfig.linkType == LinkType.Network) {
                xmlLineWriter.startTag("Network");

                // The mode goes out as its numeric code; load turns it back into a ConnectionType
                // with fromCode.
                xmlLineWriter.writeElement("ConnectionMode", "" + config.dataLinkConfig.config.mode.getCode());
                xmlLineWriter.writeElement("APN_Name", config.dataLinkConfig.config.dataLink.apn);
                xmlLineWriter.writeElement("APN_User", config.dataLinkConfig.config.dataLink.user);
                xmlLineWriter.writeElement("APN_Password", config.dataLinkConfig.config.dataLink.password);
                xmlLineWriter.writeElement("Ntrip_Host_IP", config.dataLinkConfig.config.ntripConfig.server.host);
                xmlLineWriter.writeElement("Ntrip_Host_Port", String.valueOf(config.dataLinkConfig.config.ntripConfig.server.port));
                xmlLineWriter.writeElement("Ntrip_MountPoint", config.dataLinkConfig.config.ntripConfig.mountPoint);
                xmlLineWriter.writeElement("Ntrip_User", config.dataLinkConfig.config.ntripConfig.credentials.user);
                xmlLineWriter.writeElement("Ntrip_Password", config.dataLinkConfig.config.ntripConfig.credentials.password);
                xmlLineWriter.writeElement("GSM_BaseNumber", config.dataLinkConfig.config.alarmConfig.name);
                xmlLineWriter.writeElement("UploadGGAInterval", String.valueOf(config.dataLinkConfig.config.timeout));
                // Written as "true" or "false", the form Boolean.parseBoolean in load accepts as
                // true.
                xmlLineWriter.writeElement("AutoConnect", String.valueOf(config.dataLinkConfig.config.autoReconnect));
                xmlLineWriter.writeElement("NetworkRelay", String.valueOf(config.dataLinkConfig.config.relay));
                xmlLineWriter.writeElement("CurNetwork", config.dataLinkConfig.config.deviceName);
                xmlLineWriter.writeElement("WIFI_NAME", config.dataLinkConfig.config.serverConfig.ssid);
                xmlLineWriter.writeElement("WIFI_PSW", config.dataLinkConfig.config.serverConfig.password);

                // enabled is checked first, so when both flags are set only 1 is written.
                if (config.dataLinkConfig.config.measureConfig.enabled) {
                    xmlLineWriter.writeElement("QIANXUN_RAWBACK", "1");
                } else if (config.dataLinkConfig.config.measureConfig.verified) {
                    xmlLineWriter.writeElement("QIANXUN_RAWBACK", "2");
                } else {
                    xmlLineWriter.writeElement("QIANXUN_RAWBACK", "0");
                }

                xmlLineWriter.endTag("Network");
            }

            if (config.dataLinkConfig.linkType == LinkType.DUAL
                || config.dataLinkConfig.linkType == LinkType.ExtendSerialPort) {
                xmlLineWriter.startTag("External");
                xmlLineWriter.writeElement("Port", String.valueOf(config.dataLinkConfig.serial.parity));
                xmlLineWriter.writeElement("Baud", String.valueOf(config.dataLinkConfig.serial.baudRate));
                xmlLineWriter.endTag("External");
            }

            if (config.dataLinkConfig.linkType == LinkType.DUAL
                || config.dataLinkConfig.linkType == LinkType.UHF) {
                xmlLineWriter.startTag("UHF");
                xmlLineWriter.writeElement("ChannelNumber", String.valueOf(config.dataLinkConfig.radio.maxRetries));
                // priority is written as the exact text load matches (LOW, HIGH, 100, 200, 500,
                // 1000); any other value writes no PowerMode element.
                if(config.dataLinkConfig.radio.priority == Precision.Low)
                    xmlLineWriter.writeElement("PowerMode", "LOW");
                else if(config.dataLinkConfig.radio.priority == Precision.High)
                    xmlLineWriter.writeElement("PowerMode", "HIGH");
                else if(config.dataLinkConfig.radio.priority == Precision.Hemisphere_100)
                    xmlLineWriter.writeElement("PowerMode", "100");
                else if(config.dataLinkConfig.radio.priority == Precision.Hemisphere_200)
                    xmlLineWriter.writeElement("PowerMode", "200");
                else if(config.dataLinkConfig.radio.priority == Precision.Hemisphere_500)
                    xmlLineWriter.writeElement("PowerMode", "500");
                else if(config.dataLinkConfig.radio.priority == Precision.Hemisphere_1000)
                    xmlLineWriter.writeElement("PowerMode", "1000");
                
                xmlLineWriter.writeElement("Name", config.dataLinkConfig.radio.name);
                xmlLineWriter.writeElement("Protocol", String.valueOf(config.dataLinkConfig.radio.channel));
                xmlLineWriter.writeElement("Spacing", String.valueOf(config.dataLinkConfig.radio.distance));
                // All eight frequencies are written, so the array needs at least eight entries. A
                // shorter array throws an ArrayIndexOutOfBoundsException. That exception is not an
                // IOException, so it leaves save instead of producing the false result.
                xmlLineWriter.writeElement("FrequencyofChannel_0", String.valueOf(config.dataLinkConfig.radio.frequencies[0]));
                xmlLineWriter.writeElement("FrequencyofChannel_1", String.valueOf(config.dataLinkConfig.radio.frequencies[1]));
                xmlLineWriter.writeElement("FrequencyofChannel_2", String.valueOf(config.dataLinkConfig.radio.frequencies[2]));
                xmlLineWriter.writeElement("FrequencyofChannel_3", String.valueOf(config.dataLinkConfig.radio.frequencies[3]));
                xmlLineWriter.writeElement("FrequencyofChannel_4", String.valueOf(config.dataLinkConfig.radio.frequencies[4]));
                xmlLineWriter.writeElement("FrequencyofChannel_5", String.valueOf(config.dataLinkConfig.radio.frequencies[5]));
                xmlLineWriter.writeElement("FrequencyofChannel_6", String.valueOf(config.dataLinkConfig.radio.frequencies[6]));
                xmlLineWriter.writeElement("FrequencyofChannel_7", String.valueOf(config.dataLinkConfig.radio.frequencies[7]));
                xmlLineWriter.endTag("UHF");
            }

            if(config.dataLinkConfig.linkType == LinkType.ExtendSource)
            {
                xmlLineWriter.startTag("Bluetooth");
                // Written as 1 or 0, unlike the Network section's Boolean text, because load
                // checks this tag for the exact text "1".
                xmlLineWriter.writeElement("Ntrip_AutoConnect", config.dataLinkConfig.network.isAutoConnect() ? "1" : "0");
                // The connect mode goes out as its code and comes back through
                // CorsConnectMode.fromCode in load.
                xmlLineWriter.writeElement("Ntrip_Mode", "" + config.dataLinkConfig.network.getConnectMode().getCode());
                xmlLineWriter.writeElement("Ntrip_IP", config.dataLinkConfig.network.getIp());
                xmlLineWriter.writeElement("Ntrip_Port", String.valueOf(config.dataLinkConfig.network.getPort()));
                xmlLineWriter.writeElement("Ntrip_MountPoint", config.dataLinkConfig.network.getMountPoint());
                xmlLineWriter.writeElement("Ntrip_User", config.dataLinkConfig.network.getUserName());
                xmlLineWriter.writeElement("Ntrip_Password", config.dataLinkConfig.network.getPassword());
                xmlLineWriter.endTag("Bluetooth");
            }

            // SBAS is always written and stays inside DataLink, which closes after it, giving the
            // HEAD.GPSConfig.DataLink.SBAS path load looks for.
            xmlLineWriter.startTag("SBAS");
            if (config.extraConfig.enabled) {
                xmlLineWriter.writeElement("SBAS_AutoTracking", "1");
            } else {
                xmlLineWriter.writeElement("SBAS_AutoTracking", "0");
            }
            xmlLineWriter.writeElement("SBAS_Sat1Prn", config.extraConfig.primaryPort);
            xmlLineWriter.writeElement("SBAS_Sat2Prn", config.extraConfig.secondaryPort);
            xmlLineWriter.endTag("SBAS");

            xmlLineWriter.endTag("DataLink");

            // Satellite system flags are written as 1 or 0; load takes only "1" as true.
            xmlLineWriter.startTag("SatelliteSystem");
            xmlLineWriter.writeElement("UseGPS", config.filterConfig.gps ? "1" : "0");
            xmlLineWriter.writeElement("UseGlonass", config.filterConfig.glonass ? "1" : "0");
            xmlLineWriter.writeElement("UseSBAS", config.filterConfig.sbas ? "1" : "0");
            xmlLineWriter.writeElement("UseBeiDou", config.filterConfig.beidou ? "1" : "0");
            xmlLineWriter.writeElement("UseGalileo", config.filterConfig.galileo ? "1" : "0");
            // UseLband and UseFixedLife come from dataLinkConfig (online and dirty) though they
            // sit in this section; their order differs from load's checks, which do not depend on
            // order.
            xmlLineWriter.writeElement("UseLband", config.dataLinkConfig.online ? "1" : "0");
            xmlLineWriter.writeElement("UseFixedLife", config.dataLinkConfig.dirty ? "1" : "0");
            xmlLineWriter.endTag("SatelliteSystem");

            xmlLineWriter.startTag("NMEA");
            // Each NMEA sentence type is written as its integer field, mirroring the NMEA branch
            // in load.
            xmlLineWriter.writeElement("GGA", String.valueOf(config.nmea.gga));
            xmlLineWriter.writeElement("ZDA", String.valueOf(config.nmea.zda));
            xmlLineWriter.writeElement("GSA", String.valueOf(config.nmea.gsa));
            xmlLineWriter.writeElement("GSV", String.valueOf(config.nmea.gsv));
            xmlLineWriter.writeElement("GST", String.valueOf(config.nmea.gst));
            xmlLineWriter.writeElement("VTG", String.valueOf(config.nmea.vtg));
            xmlLineWriter.writeElement("RMC", String.valueOf(config.nmea.rmc));
            xmlLineWriter.writeElement("GLL", String.valueOf(config.nmea.gll));
            xmlLineWriter.endTag("NMEA");

            xmlLineWriter.endTag("GPSConfig");
            xmlLineWriter.endTag("HEAD");

            // endDocument and flush push the serializer's buffered output into the FileWriter; the
            // writer must be closed only after them, or the file would be left incomplete.
            xmlSerializer.endDocument();
            xmlSerializer.flush();
            xmlWriter.close();


            // On success the saved file's path is shown to the user as a toast.
            AppUtils.showToast(xmlFile.getPath());
        } catch (IOException e) {
            // An IOException from creating, writing or closing the file is printed and reported as
            // false; the file may then be empty or only partly written.
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
