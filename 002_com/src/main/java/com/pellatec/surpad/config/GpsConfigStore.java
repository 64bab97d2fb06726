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
     * One shared instance, created on the first getInstance call.
     */
    private static GpsConfigStore instance;
    private String version = "";
    /**
     * This is the live config. getConfig returns this same object, so changes made through it are
     * what the next save writes.
     */
    private WorkModeConfig config = new WorkModeConfig();

    /**
     * 获取 GpsConfigStore 实例
     */
    public static GpsConfigStore getInstance() {
        if (instance == null) {
            instance = new GpsConfigStore();
        }
        return instance;
    }

    /**
     * 设置 Config
     */
    public void setConfig(WorkModeConfig c) {
        // Replaces the config without writing it. saveConfig also writes it.
        config = c;
    }

    /**
     * 保存当前配置。
     */
    public boolean saveConfig(WorkModeConfig c) {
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
        // Discards the current values. A following load then applies only the fields present in
        // the file on top of new WorkModeConfig defaults.
        config = new WorkModeConfig();
    }

    /**
     * 加载 GPS 配置文件。
     */
    public void load() {
        load(ProjectManager.getInstance().getProjectConfigDir() + "/GPS.cfg");
    }

    /**
     * 保存 GPS 配置文件。
     */
    public boolean save() {
        return save(ProjectManager.getInstance().getProjectConfigDir() + "GPS.cfg");
    }

    /**
     * Loads the file into the current config object in place rather than into a fresh one. A field
     * whose element is missing from the file keeps its previous value. This matters because save
     * writes the Network, External, UHF and Bluetooth sections only for some link types. Returns
     * false only when the file does not exist. A parse or read error is printed and still returns
     * true, keeping whatever fields were applied before the error.
     */
    public boolean load(String fileName) {
        File xmlFile = new File(fileName);
        String currentTag;
        XmlPullParser xmlParser = Xml.newPullParser();
        try {
            if (xmlFile.exists() == false) {
                return false;
            }
            FileInputStream in = new FileInputStream(xmlFile);
            xmlParser.setInput(in, "UTF-8");

            int eventType = xmlParser.getEventType();
            String tagName = xmlParser.getName();

            String lastTagList = "";
            String lastValue = "";
            // lastTagList holds the dotted path of the open elements, for example
            // "HEAD.GPSConfig.Static" while inside Static. START_TAG pushes a name and END_TAG
            // pops it.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        tagName = xmlParser.getName();
                        currentTag = tagName;
                        // HEAD is the root and gets no leading dot, so every path starts
                        // "HEAD.GPSConfig" and matches the literals below.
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
                        // The path is popped by deleting every occurrence of "." plus the closing
                        // tag's name, so after this line it names the parent of the element just
                        // closed. Example: closing CutAngle turns "HEAD.GPSConfig.Static.CutAngle"
                        // into "HEAD.GPSConfig.Static", which selects the Static branch below.
                        // Because this is a plain substring replace, an element name must not also
                        // appear as a dot-prefixed piece of its own ancestor path.
                        lastTagList = lastTagList.replace(currentTag, "");
                        // Values are applied when an element closes. The parent path picks the
                        // section and the element name picks the field. Status, PDOPThreshold and
                        // Ntrip_MountPoint occur in more than one section and are told apart only
                        // by this path. Closing a container such as Static also reaches here with
                        // its parent path, but no field name matches, so nothing changes.
                        if (lastTagList.equals("HEAD.GPSConfig")) {
                            if (tagName.equals("Ver")) {
                                // The version tag is not read back
                            } else if (tagName.equals("WorkingMode")) {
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
                            if (tagName.equals("Antenna_AntennaHeight")) {
                            } else if (tagName.equals("Antenna_MeasureHeight")) {
                                config.staticConfig.antenna.setMeasureHeight(GeoUtils.parseDoubleSafe(lastValue));
                            } else if (tagName.equals("Antenna_MeasureMode")) {
                                config.staticConfig.antenna.setMeasureMode(GeoUtils.parseIntSafe(lastValue));
                            } else if (tagName.equals("CutAngle")) {
                                config.staticConfig.cutAngle = GeoUtils.parseIntSafe(lastValue);
                            } else if (tagName.equals("PDOPThreshold")) {
                                config.staticConfig.pdopThreshold = GeoUtils.parseDoubleSafe(lastValue);
                            } else if (tagName.equals("PointName")) {
                                config.staticConfig.pointName = lastValue;
                            } else if (tagName.equals("SampleRate")) {
                                config.staticConfig.sampleRate = GeoUtils.parseIntSafe(lastValue);
                            } else if (tagName.equals("AutoRecord")) {
                                // For AutoRecord, and for RecordRaw, AutoStartup and
                                // SBAS_AutoTracking below, only "0" means false. Any other text,
                                // including an empty value, reads as true.
                                if (lastValue.equals("0")) {
                                    config.staticConfig.autoRecord = false;
                                } else {
                                    config.staticConfig.autoRecord = true;
                                }
                            } else if (tagName.equals("Status")) {
                                config.staticConfig.status = lastValue;
                            } else if (tagName.equals("Model")) {
                                config.staticConfig.model = GeoUtils.parseIntSafe(lastValue);
                            }
                        }
                        else if (lastTagList.equals("HEAD.GPSConfig.Option")) {
                            if (tagName.equals("ElevationMask")) {
                                config.options.elevationMask = GeoUtils.parseIntSafe(lastValue);
                            } else if (tagName.equals("DifferentialType")) {
                                if (lastValue.equals("0")) {
                                    config.options.differentialType = DifferentialFormat.RTCM3;
                                } else if (lastValue.equals("1")) {
                                    config.options.differentialType = DifferentialFormat.CMR;
                                } else if (lastValue.equals("2")) {
                                    config.options.differentialType = DifferentialFormat.RTCM_RTK;
                                } else if (lastValue.equals("3")) {
                                    config.options.differentialType = DifferentialFormat.RTCM_RTD;
                                } else if (lastValue.equals("4")) {
                                    config.options.differentialType = DifferentialFormat.RTCA;
                                } else if (lastValue.equals("5")) {
                                    config.options.differentialType = DifferentialFormat.NOVATELX;
                                } else if (lastValue.equals("6")) {
                                    config.options.differentialType = DifferentialFormat.RTCM32;
                                } else if (lastValue.equals("7")) {
                                    config.options.differentialType = DifferentialFormat.SBAS;
                                } else if (lastValue.equals("8")) {
                                    config.options.differentialType = DifferentialFormat.ROX;
                                } else if (lastValue.equals("9")) {
                                    config.options.differentialType = DifferentialFormat.CMRPlus;
                                } else {
                                    config.options.differentialType = DifferentialFormat.NONE;
                                }

                            } else if (tagName.equals("RecordRaw")) {
                                if (lastValue.equals("0")) {
                                    config.options.recordRaw = false;
                                } else {
                                    config.options.recordRaw = true;
                                }
                            } else if (tagName.equals("RtkQualityLevel")) {
                                config.options.rtkQualityLevel = lastValue;
                            } else if (tagName.equals("StaticPointName")) {
                                config.options.staticPointName = lastValue;
                            } else if (tagName.equals("Status")) {
                                config.options.status = lastValue;
                            }
                        }

                        else if (lastTagList.equals("HEAD.GPSConfig.Base")) {
                            if (tagName.equals("StartupType")) {
                                if (lastValue.equals("0"))
                                    config.baseConfig.startupType = AutoShowMode.Single;
                                else {
                                    config.baseConfig.startupType = AutoShowMode.Repeat;
                                }
                            } else if (tagName.equals("PDOPThreshold")) {
                                config.baseConfig.pdopThreshold = GeoUtils.parseDoubleSafe(lastValue);
                            } else if (tagName.equals("DelayStartup")) {
                                config.baseConfig.delayStartup = GeoUtils.parseIntSafe(lastValue);
                            } else if (tagName.equals("AutoStartup")) {
                                if (lastValue.equals("0")) {
                                    config.baseConfig.autoStartup = false;
                                } else {
                                    config.baseConfig.autoStartup = true;
                                }
                            } else if (tagName.equals("BLHCor_Lon")) {
                                config.baseConfig.baseCoord.setDLongitude(GeoUtils.parseDoubleSafe(lastValue));
                            } else if (tagName.equals("BLHCor_Lat")) {
                                config.baseConfig.baseCoord.setDLatitude(GeoUtils.parseDoubleSafe(lastValue));
                            } else if (tagName.equals("BLHCor_Hgt")) {
                                config.baseConfig.baseCoord.setDAltitude(GeoUtils.parseDoubleSafe(lastValue));
                            } else if (tagName.equals("BaseSiteID")) {
                                config.baseConfig.baseSiteId = lastValue;
                            }
                        }

                        else if (lastTagList.equals("HEAD.GPSConfig.DataLink")) {
                            if (tagName.equals("Type")) {
                                if (lastValue.equals("0"))
                                    config.dataLink.type = LinkType.None;
                                else if (lastValue.equals("1"))
                                    config.dataLink.type = LinkType.Network;
                                else if (lastValue.equals("2"))
                                    config.dataLink.type = LinkType.UHF;
                                else if (lastValue.equals("3"))
                                    config.dataLink.type = LinkType.ExtendSerialPort;
                                else if (lastValue.equals("4"))
                                    config.dataLink.type = LinkType.ExtendSource;
                                else if (lastValue.equals("5"))
                                    config.dataLink.type = LinkType.DUAL;
                                else if (lastValue.equals("6"))
                                    config.dataLink.type = LinkType.L_Band;
                            }
                        } else if (lastTagList.equals("HEAD.GPSConfig.DataLink.External")) {
                            if (tagName.equals("Port"))  {
                                config.dataLink.external.port = GeoUtils.parseIntSafe(lastValue);
                            } else if (tagName.equals("Baud"))  {
                                config.dataLink.external.baud = GeoUtils.parseIntSafe(lastValue);
                            }
                        } else if (lastTagList.equals("HEAD.GPSConfig.DataLink.Network")) {
                            if (tagName.equals("ConnectionMode")) {
                                config.dataLink.network.connectionType = ConnectionType.fromCode(
                                    GeoUtils.parseIntSafe(lastValue));
                            } else if (tagName.equals("APN_Name")) {
                                config.dataLink.network.apn.name = lastValue;
                            } else if (tagName.equals("APN_User")) {
                                config.dataLink.network.apn.user = lastValue;
                            } else if (tagName.equals("APN_Password")) {
                                config.dataLink.network.apn.password = lastValue;
                            } else if (tagName.equals("Ntrip_Host_IP")) {
                                config.dataLink.network.ntrip.host.ip = lastValue;
                            } else if (tagName.equals("Ntrip_Host_Port")) {
                                config.dataLink.network.ntrip.host.port = GeoUtils.parseIntSafe(lastValue);
                            } else if (tagName.equals("Ntrip_MountPoint")) {
                                config.dataLink.network.ntrip.mountPoint = lastValue;
                            } else if (tagName.equals("Ntrip_User")) {
                                config.dataLink.network.ntrip.auth.user = lastValue;
                            } else if (tagName.equals("Ntrip_Password")) {
                                config.dataLink.network.ntrip.auth.password = lastValue;
                            } else if (tagName.equals("GSM_BaseNumber")) {
                                config.dataLink.network.gsm.baseNumber = lastValue;
                            } else if (tagName.equals("UploadGGAInterval")) {
                                config.dataLink.network.uploadGgaInterval = GeoUtils.parseIntSafe(lastValue);
                            } else if (tagName.equals("AutoConnect")) {
                                // Parsed as "true" or "false" to match save. A value of "1" here
                                // reads as false.
                                config.dataLink.network.autoConnect = Boolean.parseBoolean(lastValue);
                            } else if (tagName.equals("NetworkRelay")) {
                                config.dataLink.network.networkRelay = Boolean.parseBoolean(lastValue);
                            } else if (tagName.equals("CurNetwork")) {
                                // Every load that sees CurNetwork also resets networkOrder to
                                // "GPRS|WIFI". networkOrder itself is never written.
                                config.dataLink.network.curNetwork = lastValue;
                                config.dataLink.network.networkOrder = "GPRS|WIFI";
                            } else if (tagName.equals("WIFI_NAME")) {
                                config.dataLink.network.wifi.name = lastValue;
                            } else if (tagName.equals("WIFI_PSW")) {
                                config.dataLink.network.wifi.password = lastValue;
                            } else if (tagName.equals("QIANXUN_RAWBACK")) {
                                // The single saved code maps onto two exclusive flags: 1 sets
                                // rawBack1, 2 sets rawBack2, and anything else clears both.
                                int rawBack = GeoUtils.parseIntSafe(lastValue);
                                if (rawBack == 1) {
                                    config.dataLink.network.qianxun.rawBack1 = true;
                                    config.dataLink.network.qianxun.rawBack2 = false;
                                } else if (rawBack == 2) {
                                    config.dataLink.network.qianxun.rawBack1 = false;
                                    config.dataLink.network.qianxun.rawBack2 = true;
                                } else {
                                    config.dataLink.network.qianxun.rawBack1 = false;
                                    config.dataLink.network.qianxun.rawBack2 = false;
                                }
                            }
                        } else if (lastTagList.equals("HEAD.GPSConfig.DataLink.UHF")) {
                            if (tagName.equals("ChannelNumber")) {
                                config.dataLink.uhf.channelNumber = GeoUtils.parseIntSafe(lastValue);
                            } else if (tagName.equals("PowerMode")) {
                                if (lastValue.equals("LOW"))
                                    config.dataLink.uhf.precision = Precision.Low;
                                else if (lastValue.equals("HIGH"))
                                    config.dataLink.uhf.precision = Precision.High;
                                else if (lastValue.equals("100"))
                                    config.dataLink.uhf.precision = Precision.Hemisphere_100;
                                else if (lastValue.equals("200"))
                                    config.dataLink.uhf.precision = Precision.Hemisphere_200;
                                else if (lastValue.equals("500"))
                                    config.dataLink.uhf.precision = Precision.Hemisphere_500;
                                else if (lastValue.equals("1000"))
                                    config.dataLink.uhf.precision = Precision.Hemisphere_1000;
                            } else if (tagName.equals("Name")) {
                                config.dataLink.uhf.name = lastValue;
                            } else if (tagName.equals("Protocol")) {
                                config.dataLink.uhf.protocol = GeoUtils.parseIntSafe(lastValue);
                            } else if (tagName.equals("Spacing")) {
                                config.dataLink.uhf.spacing = GeoUtils.parseDoubleSafe(lastValue);
                            } else if (tagName.equals("FrequencyofChannel_0")) {
                                config.dataLink.uhf.frequencies[0] = GeoUtils.parseDoubleSafe(lastValue);
                            } else if (tagName.equals("FrequencyofChannel_1")) {
                                config.dataLink.uhf.frequencies[1] = GeoUtils.parseDoubleSafe(lastValue);
                            } else if (tagName.equals("FrequencyofChannel_2")) {
                                config.dataLink.uhf.frequencies[2] = GeoUtils.parseDoubleSafe(lastValue);
                            } else if (tagName.equals("FrequencyofChannel_3")) {
                                config.dataLink.uhf.frequencies[3] = GeoUtils.parseDoubleSafe(lastValue);
                            } else if (tagName.equals("FrequencyofChannel_4")) {
                                config.dataLink.uhf.frequencies[4] = GeoUtils.parseDoubleSafe(lastValue);
                            } else if (tagName.equals("FrequencyofChannel_5")) {
                                config.dataLink.uhf.frequencies[5] = GeoUtils.parseDoubleSafe(lastValue);
                            } else if (tagName.equals("FrequencyofChannel_6")) {
                                config.dataLink.uhf.frequencies[6] = GeoUtils.parseDoubleSafe(lastValue);
                            } else if (tagName.equals("FrequencyofChannel_7")) {
                                config.dataLink.uhf.frequencies[7] = GeoUtils.parseDoubleSafe(lastValue);
                            }
                        } else if (lastTagList.equals("HEAD.GPSConfig.DataLink.Bluetooth")) {
                            if (tagName.equals("Ntrip_AutoConnect")) {
                                // Only "1" enables this, matching the "1" or "0" that save writes.
                                config.dataLink.bluetooth.setNtripAutoConnect(lastValue.equals("1"));
                            } else if (tagName.equals("Ntrip_Mode")) {
                                config.dataLink.bluetooth.setNtripMode(
                                    CorsConnectMode.fromCode(GeoUtils.parseIntSafe(lastValue)));
                            } else if (tagName.equals("Ntrip_IP")) {
                                config.dataLink.bluetooth.setNtripIp(lastValue);
                            } else if (tagName.equals("Ntrip_Port")) {
                                config.dataLink.bluetooth.setNtripPort(GeoUtils.parseIntSafe(lastValue));
                            } else if (tagName.equals("Ntrip_MountPoint")) {
                                config.dataLink.bluetooth.setNtripMountPoint(lastValue);
                            } else if (tagName.equals("Ntrip_User")) {
                                config.dataLink.bluetooth.setNtripUser(lastValue);
                            } else if (tagName.equals("Ntrip_Password")) {
                                config.dataLink.bluetooth.setNtripPassword(lastValue);
                            }
                        } else if (lastTagList.equals("HEAD.GPSConfig.DataLink.SBAS")) {
                            if (tagName.equals("SBAS_AutoTracking")) {
                                if (lastValue.equals("0")) {
                                    config.sbas.autoTracking = false;
                                } else {
                                    config.sbas.autoTracking = true;
                                }
                            } else if (tagName.equals("SBAS_Sat1Prn")) {
                                config.sbas.sat1Prn = lastValue;
                            } else if (tagName.equals("SBAS_Sat2Prn")) {
                                config.sbas.sat2Prn = lastValue;
                            }
                        } else if (lastTagList.equals("HEAD.GPSConfig.SatelliteSystem")) {
                            if (tagName.equals("UseGPS")) {
                                // The satellite flags use the opposite rule: only "1" enables, and
                                // anything else disables.
                                config.satelliteSystem.useGps = lastValue.equals("1");
                            } else if (tagName.equals("UseGlonass")) {
                                config.satelliteSystem.useGlonass = lastValue.equals("1");
                            } else if (tagName.equals("UseSBAS")) {
                                config.satelliteSystem.useSbas = lastValue.equals("1");
                            } else if (tagName.equals("UseBeiDou")) {
                                config.satelliteSystem.useBeiDou = lastValue.equals("1");
                            } else if (tagName.equals("UseGalileo")) {
                                config.satelliteSystem.useGalileo = lastValue.equals("1");
                            } else if (tagName.equals("UseFixedLife")) {
                                config.dataLink.useFixedLife = lastValue.equals("1");
                            } else if (tagName.equals("UseLband")) {
                                config.dataLink.useLband = lastValue.equals("1");
                            }
                        } else if (lastTagList.equals("HEAD.GPSConfig.NMEA")) {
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
                    // lastValue holds the most recent text, which the next END_TAG reads. Text
                    // that is exactly a single newline becomes an empty string. Other whitespace,
                    // such as a newline followed by indentation, is kept as it is.
                    case XmlPullParser.TEXT:
                        tagName = xmlParser.getText();
                        if(!tagName.equals("\n"))
                            lastValue = tagName;
                        else
                            lastValue = "";
                        break;
                }
                eventType = xmlParser.next();
            }
            in.close();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 保存。
     */
    public boolean save(String fileName) {
        // Writes the whole config as nested XML under HEAD/GPSConfig, in the layout load expects.
        // The existing file is deleted first, so after an error the disk holds only what this call
        // had written. The result is true whenever no unchecked exception escapes, including after
        // an IOException was caught and printed.
        File xmlFile = new File(fileName);
        if (xmlFile.exists())
            xmlFile.delete();
        try {
            xmlFile.getParentFile().mkdirs();
            xmlFile.createNewFile();
            XmlSerializer xmlSerializer = Xml.newSerializer();
            XmlLineWriter xmlLineWriter = new XmlLineWriter(xmlSerializer);
            FileWriter xmlWriter = new FileWriter(xmlFile);
            xmlSerializer.setOutput(xmlWriter);
            xmlLineWriter.startDocument("UTF-8");

            xmlLineWriter.startTag("HEAD");
            xmlLineWriter.startTag("GPSConfig");

            // Ver is written, but load skips it, so it does not round-trip.
            xmlLineWriter.writeElement("Ver", this.version);
            // WorkingMode codes must match load: 0 Static, 1 Base, 2 Rover. No element is written
            // for any other value. On load, any code other than 0 or 1 becomes Rover.
            if (config.workMode == WorkMode.Static) {
                xmlLineWriter.writeElement("WorkingMode", "0");
            } else if (config.workMode == WorkMode.Base) {
                xmlLineWriter.writeElement("WorkingMode", "1");
            } else if (config.workMode == WorkMode.Rover) {
                xmlLineWriter.writeElement("WorkingMode", "2");
            }

            xmlLineWriter.startTag("Static");
            // Antenna height is written, but load ignores Antenna_AntennaHeight, so it is not
            // restored from the file.
            xmlLineWriter.writeElement("Antenna_AntennaHeight",
                String.valueOf(config.staticConfig.antenna.getAntennaHeight()));
            xmlLineWriter.writeElement("Antenna_MeasureHeight",
                String.valueOf(config.staticConfig.antenna.getMeasureHeight()));
            xmlLineWriter.writeElement("Antenna_MeasureMode",
                String.valueOf(config.staticConfig.antenna.getMeasureMode()));
            // Type under Static repeats the measure mode. Load has no Static branch for Type, so
            // only Antenna_MeasureMode restores it.
            xmlLineWriter.writeElement("Type",
                String.valueOf(config.staticConfig.antenna.getMeasureMode()));

            xmlLineWriter.writeElement("CutAngle", String.valueOf(config.staticConfig.cutAngle));
            xmlLineWriter.writeElement("PDOPThreshold", String.valueOf(config.staticConfig.pdopThreshold));
            xmlLineWriter.writeElement("PointName", config.staticConfig.pointName);
            xmlLineWriter.writeElement("SampleRate", String.valueOf(config.staticConfig.sampleRate));

            if (config.staticConfig.autoRecord) {
                xmlLineWriter.writeElement("AutoRecord", "1");
            } else {
                xmlLineWriter.writeElement("AutoRecord", "0");
            }
            xmlLineWriter.writeElement("Status", config.staticConfig.status);
            xmlLineWriter.writeElement("Model", String.valueOf(config.staticConfig.model));
            xmlLineWriter.endTag("Static");

            xmlLineWriter.startTag("Option");
            xmlLineWriter.writeElement("ElevationMask", String.valueOf(config.options.elevationMask));

            // DifferentialType codes 0 to 9 must stay in step with the table in load. Any other
            // format, including NONE, is written as 10. Load maps 10 back to NONE because it falls
            // outside 0 to 9.
            if(config.options.differentialType == DifferentialFormat.RTCM3)
                xmlLineWriter.writeElement("DifferentialType", "0");
            else if(config.options.differentialType == DifferentialFormat.CMR)
                xmlLineWriter.writeElement("DifferentialType", "1");
            else if(config.options.differentialType == DifferentialFormat.RTCM_RTK)
                xmlLineWriter.writeElement("DifferentialType", "2");
            else if(config.options.differentialType == DifferentialFormat.RTCM_RTD)
                xmlLineWriter.writeElement("DifferentialType", "3");
            else if(config.options.differentialType == DifferentialFormat.RTCA)
                xmlLineWriter.writeElement("DifferentialType", "4");
            else if(config.options.differentialType == DifferentialFormat.NOVATELX)
                xmlLineWriter.writeElement("DifferentialType", "5");
            else if(config.options.differentialType == DifferentialFormat.RTCM32)
                xmlLineWriter.writeElement("DifferentialType", "6");
            else if(config.options.differentialType == DifferentialFormat.SBAS)
                xmlLineWriter.writeElement("DifferentialType", "7");
            else if(config.options.differentialType == DifferentialFormat.ROX)
                xmlLineWriter.writeElement("DifferentialType", "8");
            else if(config.options.differentialType == DifferentialFormat.CMRPlus)
                xmlLineWriter.writeElement("DifferentialType", "9");
            else
                xmlLineWriter.writeElement("DifferentialType", "10");

            if (config.options.recordRaw) {
                xmlLineWriter.writeElement("RecordRaw", "1");
            } else {
                xmlLineWriter.writeElement("RecordRaw", "0");
            }
            xmlLineWriter.writeElement("RtkQualityLevel", config.options.rtkQualityLevel);
            xmlLineWriter.writeElement("StaticPointName", config.options.staticPointName);
            xmlLineWriter.writeElement("Status", config.options.status);
            xmlLineWriter.endTag("Option");

            xmlLineWriter.startTag("Base");
            // Every mode other than Single is written as 1, and load reads every value other than
            // "0" as Repeat.
            if (config.baseConfig.startupType == AutoShowMode.Single) {
                xmlLineWriter.writeElement("StartupType", "0");
            } else {
                xmlLineWriter.writeElement("StartupType", "1");
            }
            xmlLineWriter.writeElement("PDOPThreshold", String.valueOf(config.baseConfig.pdopThreshold));
            xmlLineWriter.writeElement("DelayStartup", String.valueOf(config.baseConfig.delayStartup));

            if (config.baseConfig.autoStartup) {
                xmlLineWriter.writeElement("AutoStartup", "1");
            } else {
                xmlLineWriter.writeElement("AutoStartup", "0");
            }
            xmlLineWriter.writeElement("BLHCor_Lon", String.valueOf(config.baseConfig.baseCoord.getDLongitude()));
            xmlLineWriter.writeElement("BLHCor_Lat", String.valueOf(config.baseConfig.baseCoord.getDLatitude()));
            xmlLineWriter.writeElement("BLHCor_Hgt", String.valueOf(config.baseConfig.baseCoord.getDAltitude()));
            xmlLineWriter.writeElement("BaseSiteID", config.baseConfig.baseSiteId);
            xmlLineWriter.endTag("Base");

            xmlLineWriter.startTag("DataLink");

            // Link type codes 0 to 6 mirror load. Any other type writes no Type element. Load
            // likewise leaves the type unchanged for an unknown code.
            if(config.dataLink.type == LinkType.None)
                xmlLineWriter.writeElement("Type", "0");
            else if(config.dataLink.type == LinkType.Network)
                xmlLineWriter.writeElement("Type", "1");
            else if(config.dataLink.type == LinkType.UHF)
                xmlLineWriter.writeElement("Type", "2");
            else if(config.dataLink.type == LinkType.ExtendSerialPort)
                xmlLineWriter.writeElement("Type", "3");
            else if(config.dataLink.type == LinkType.ExtendSource)
                xmlLineWriter.writeElement("Type", "4");
            else if(config.dataLink.type == LinkType.DUAL)
                xmlLineWriter.writeElement("Type", "5");
            else if(config.dataLink.type == LinkType.L_Band) 
                xmlLineWriter.writeElement("Type", "6");

            // The Network section is written only for DUAL or Network. For other link types its
            // fields are absent from the file, so a later load keeps the network values already in
            // memory.
            if (config.dataLink.type == LinkType.DUAL
                || config.dataLink.type == LinkType.Network) {
                xmlLineWriter.startTag("Network");

                // ConnectionMode is stored as a numeric code and read back through
                // ConnectionType.fromCode. Ntrip_Mode in Bluetooth works the same way with
                // CorsConnectMode.
                xmlLineWriter.writeElement("ConnectionMode", "" + config.dataLink.network.connectionType.getCode());
                xmlLineWriter.writeElement("APN_Name", config.dataLink.network.apn.name);
                xmlLineWriter.writeElement("APN_User", config.dataLink.network.apn.user);
                xmlLineWriter.writeElement("APN_Password", config.dataLink.network.apn.password);
                xmlLineWriter.writeElement("Ntrip_Host_IP", config.dataLink.network.ntrip.host.ip);
                xmlLineWriter.writeElement("Ntrip_Host_Port", String.valueOf(config.dataLink.network.ntrip.host.port));
                xmlLineWriter.writeElement("Ntrip_MountPoint", config.dataLink.network.ntrip.mountPoint);
                xmlLineWriter.writeElement("Ntrip_User", config.dataLink.network.ntrip.auth.user);
                xmlLineWriter.writeElement("Ntrip_Password", config.dataLink.network.ntrip.auth.password);
                xmlLineWriter.writeElement("GSM_BaseNumber", config.dataLink.network.gsm.baseNumber);
                xmlLineWriter.writeElement("UploadGGAInterval", String.valueOf(config.dataLink.network.uploadGgaInterval));
                // AutoConnect and NetworkRelay are written as "true" or "false", unlike the 0/1
                // flags elsewhere. Changing the format on only one side breaks the round trip.
                xmlLineWriter.writeElement("AutoConnect", String.valueOf(config.dataLink.network.autoConnect));
                xmlLineWriter.writeElement("NetworkRelay", String.valueOf(config.dataLink.network.networkRelay));
                xmlLineWriter.writeElement("CurNetwork", config.dataLink.network.curNetwork);
                xmlLineWriter.writeElement("WIFI_NAME", config.dataLink.network.wifi.name);
                xmlLineWriter.writeElement("WIFI_PSW", config.dataLink.network.wifi.password);

                // rawBack1 wins when both flags are set, so saving with both true and reloading
                // gives rawBack1 only.
                if (config.dataLink.network.qianxun.rawBack1) {
                    xmlLineWriter.writeElement("QIANXUN_RAWBACK", "1");
                } else if (config.dataLink.network.qianxun.rawBack2) {
                    xmlLineWriter.writeElement("QIANXUN_RAWBACK", "2");
                } else {
                    xmlLineWriter.writeElement("QIANXUN_RAWBACK", "0");
                }

                xmlLineWriter.endTag("Network");
            }

            // External is written only for DUAL or ExtendSerialPort, with the same effect on load
            // as the Network section.
            if (config.dataLink.type == LinkType.DUAL
                || config.dataLink.type == LinkType.ExtendSerialPort) {
                xmlLineWriter.startTag("External");
                xmlLineWriter.writeElement("Port", String.valueOf(config.dataLink.external.port));
                xmlLineWriter.writeElement("Baud", String.valueOf(config.dataLink.external.baud));
                xmlLineWriter.endTag("External");
            }

            // UHF is written only for DUAL or UHF.
            if (config.dataLink.type == LinkType.DUAL
                || config.dataLink.type == LinkType.UHF) {
                xmlLineWriter.startTag("UHF");
                xmlLineWriter.writeElement("ChannelNumber", String.valueOf(config.dataLink.uhf.channelNumber));
                // PowerMode strings must match load exactly. If precision is none of these six, no
                // PowerMode is written, and load keeps the previous precision.
                if(config.dataLink.uhf.precision == Precision.Low)
                    xmlLineWriter.writeElement("PowerMode", "LOW");
                else if(config.dataLink.uhf.precision == Precision.High)
                    xmlLineWriter.writeElement("PowerMode", "HIGH");
                else if(config.dataLink.uhf.precision == Precision.Hemisphere_100)
                    xmlLineWriter.writeElement("PowerMode", "100");
                else if(config.dataLink.uhf.precision == Precision.Hemisphere_200)
                    xmlLineWriter.writeElement("PowerMode", "200");
                else if(config.dataLink.uhf.precision == Precision.Hemisphere_500)
                    xmlLineWriter.writeElement("PowerMode", "500");
                else if(config.dataLink.uhf.precision == Precision.Hemisphere_1000)
                    xmlLineWriter.writeElement("PowerMode", "1000");
                
                xmlLineWriter.writeElement("Name", config.dataLink.uhf.name);
                xmlLineWriter.writeElement("Protocol", String.valueOf(config.dataLink.uhf.protocol));
                xmlLineWriter.writeElement("Spacing", String.valueOf(config.dataLink.uhf.spacing));
                // Indices 0 to 7 are written, so frequencies must have at least eight entries.
                // Load fills the same eight slots.
                xmlLineWriter.writeElement("FrequencyofChannel_0", String.valueOf(config.dataLink.uhf.frequencies[0]));
                xmlLineWriter.writeElement("FrequencyofChannel_1", String.valueOf(config.dataLink.uhf.frequencies[1]));
                xmlLineWriter.writeElement("FrequencyofChannel_2", String.valueOf(config.dataLink.uhf.frequencies[2]));
                xmlLineWriter.writeElement("FrequencyofChannel_3", String.valueOf(config.dataLink.uhf.frequencies[3]));
                xmlLineWriter.writeElement("FrequencyofChannel_4", String.valueOf(config.dataLink.uhf.frequencies[4]));
                xmlLineWriter.writeElement("FrequencyofChannel_5", String.valueOf(config.dataLink.uhf.frequencies[5]));
                xmlLineWriter.writeElement("FrequencyofChannel_6", String.valueOf(config.dataLink.uhf.frequencies[6]));
                xmlLineWriter.writeElement("FrequencyofChannel_7", String.valueOf(config.dataLink.uhf.frequencies[7]));
                xmlLineWriter.endTag("UHF");
            }

            // Bluetooth is written only for ExtendSource. DUAL does not include it.
            if(config.dataLink.type == LinkType.ExtendSource)
            {
                xmlLineWriter.startTag("Bluetooth");
                xmlLineWriter.writeElement("Ntrip_AutoConnect", config.dataLink.bluetooth.isNtripAutoConnect() ? "1" : "0");
                xmlLineWriter.writeElement("Ntrip_Mode", "" + config.dataLink.bluetooth.getNtripMode().getCode());
                xmlLineWriter.writeElement("Ntrip_IP", config.dataLink.bluetooth.getNtripIp());
                xmlLineWriter.writeElement("Ntrip_Port", String.valueOf(config.dataLink.bluetooth.getNtripPort()));
                xmlLineWriter.writeElement("Ntrip_MountPoint", config.dataLink.bluetooth.getNtripMountPoint());
                xmlLineWriter.writeElement("Ntrip_User", config.dataLink.bluetooth.getNtripUser());
                xmlLineWriter.writeElement("Ntrip_Password", config.dataLink.bluetooth.getNtripPassword());
                xmlLineWriter.endTag("Bluetooth");
            }

            // SBAS is written inside DataLink, and load matches it only under
            // "HEAD.GPSConfig.DataLink.SBAS". Moving it out of DataLink on one side alone would
            // stop it loading.
            xmlLineWriter.startTag("SBAS");
            if (config.sbas.autoTracking) {
                xmlLineWriter.writeElement("SBAS_AutoTracking", "1");
            } else {
                xmlLineWriter.writeElement("SBAS_AutoTracking", "0");
            }
            xmlLineWriter.writeElement("SBAS_Sat1Prn", config.sbas.sat1Prn);
            xmlLineWriter.writeElement("SBAS_Sat2Prn", config.sbas.sat2Prn);
            xmlLineWriter.endTag("SBAS");

            xmlLineWriter.endTag("DataLink");

            xmlLineWriter.startTag("SatelliteSystem");
            xmlLineWriter.writeElement("UseGPS", config.satelliteSystem.useGps ? "1" : "0");
            xmlLineWriter.writeElement("UseGlonass", config.satelliteSystem.useGlonass ? "1" : "0");
            xmlLineWriter.writeElement("UseSBAS", config.satelliteSystem.useSbas ? "1" : "0");
            xmlLineWriter.writeElement("UseBeiDou", config.satelliteSystem.useBeiDou ? "1" : "0");
            xmlLineWriter.writeElement("UseGalileo", config.satelliteSystem.useGalileo ? "1" : "0");
            // useLband and useFixedLife belong to dataLink but are stored in SatelliteSystem,
            // which is where load reads them back.
            xmlLineWriter.writeElement("UseLband", config.dataLink.useLband ? "1" : "0");
            xmlLineWriter.writeElement("UseFixedLife", config.dataLink.useFixedLife ? "1" : "0");
            xmlLineWriter.endTag("SatelliteSystem");

            xmlLineWriter.startTag("NMEA");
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

            // flush pushes serializer output into the FileWriter before the writer is closed.
            xmlSerializer.endDocument();
            xmlSerializer.flush();
            xmlWriter.close();


            // Shows the written path. This is skipped when an IOException occurs earlier.
            AppUtils.showToast(xmlFile.getPath());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }
}
