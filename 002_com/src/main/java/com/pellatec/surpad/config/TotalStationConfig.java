/*
 * Persists one MeasurePoint in a lazily created shared instance; the point holds the total
 * station's setup and its backsight, and it is written as an XML file in the project's config
 * directory. setStationAndSave replaces the held point and writes it, while saveDefault and
 * loadDefault build the same path and delegate to saveToFile and loadFromFile. Saving writes a
 * HEAD, TotalStationConfig tree with a Station group and a Backsight group. Loading walks that
 * tree with a pull parser and writes each recognised leaf back into the held point. Save and load
 * share one tag-to-field mapping, for example StartAngle with heightOffset, so a change to one
 * must be mirrored in the other.
 */
package com.pellatec.surpad.config;

import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import app.survey.MeasurePoint;
import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoUtils;
import com.pellatec.project.ProjectManager;

/**
 * 全站仪配置类，保存和读取测站与后视设置
 */
public class TotalStationConfig {
    /**
     * Starts as an empty MeasurePoint; loadFromFile writes into this object, and setStationAndSave
     * replaces it with the caller's own object.
     */
    private MeasurePoint station = new MeasurePoint();

    private static TotalStationConfig instance = null;

    public static TotalStationConfig getInstance() {
        if(instance == null) {
            instance = new TotalStationConfig();
        }
        return instance;
    }

    /**
     * The passed reference itself is stored, so later changes the caller makes to that point also
     * change what getStation returns and what the next save writes.
     */
    public boolean setStationAndSave(MeasurePoint station) {
        this.station = station;
        return saveDefault();
    }

    public boolean saveDefault() {
        String path = ProjectManager.getInstance().getProjectConfigDir() + "TotalStation.cfg";
        return saveToFile(path);
    }

    /**
     * Returns the held object itself, so a caller that modifies it changes the stored setup
     * without saving it.
     */
    public MeasurePoint getStation() {
        return this.station;
    }

    public boolean loadDefault() {
        String path = ProjectManager.getInstance().getProjectConfigDir() + "TotalStation.cfg";
        if (loadFromFile(path))
            return true;
        return false;
    }

    public boolean saveToFile(String path) {
        File cfg_file = new File(path);
        // The old file is removed, the parent directories are created and an empty file is made
        // before any XML is written.
        if (cfg_file.exists())
            cfg_file.delete();

        FileWriter cfg_file_writer = null;
        try {
            cfg_file.getParentFile().mkdirs();
            cfg_file.createNewFile();

            XmlSerializer serializer = Xml.newSerializer();

            // XmlLineWriter wraps this same serializer, so tags written through xml and the
            // endDocument and flush calls on serializer reach one output; setOutput must be called
            // before the first write.
            XmlLineWriter xml = new XmlLineWriter(serializer);
            cfg_file_writer = new FileWriter(cfg_file);

            serializer.setOutput(cfg_file_writer);

            xml.startDocument("UTF-8");
            xml.startTag("HEAD");

            xml.startTag("TotalStationConfig");
            // The version string is written into the file, but loadFromFile does not read it back.
            xml.writeElement("Ver", "1.0.1.1");

            xml.startTag("Station");
            // Station mapping in order: valid, label, coord x, y and h, then count as
            // SetAngleType, heightOffset as StartAngle, distance as DirectionAngle and index as
            // OrientatonType. Tag spellings such as Hight and OrientatonType must match
            // loadFromFile exactly.
            xml.writeElement("Station_AlreadySetStation", String.valueOf(station.valid));
            xml.writeElement("Station_PtName", station.label);
            xml.writeElement("Station_North", String.valueOf(station.coord.getDx()));
            xml.writeElement("Station_East", String.valueOf(station.coord.getDy()));
            xml.writeElement("Station_Hight", String.valueOf(station.coord.getDh()));
            xml.writeElement("SetAngleType", String.valueOf(station.count));
            xml.writeElement("StartAngle", String.valueOf(station.heightOffset));
            xml.writeElement("DirectionAngle", String.valueOf(station.distance));
            xml.writeElement("OrientatonType", String.valueOf(station.index));
            xml.endTag("Station");

            xml.startTag("Backsight");
            // The backsight uses remark as its point name and targetCoord for its coordinates.
            xml.writeElement("Backsight_PtName", station.remark);
            xml.writeElement("Backsight_North", String.valueOf(station.targetCoord.getDx()));
            xml.writeElement("Backsight_East", String.valueOf(station.targetCoord.getDy()));
            xml.writeElement("Backsight_Hight", String.valueOf(station.targetCoord.getDh()));
            xml.endTag("Backsight");

            xml.endTag("TotalStationConfig");

            xml.endTag("HEAD");
            // endDocument and flush go straight to the serializer, and the flush pushes the
            // buffered XML into the FileWriter before it is closed.
            serializer.endDocument();
            serializer.flush();

            cfg_file_writer.close();

            // Reached only after a complete write; the written file path is passed to
            // AppUtils.showToast.
            AppUtils.showToast(cfg_file.getPath());
        } catch (IOException e) {
            e.printStackTrace();
            // Only IOException is caught here; the method reports false, and the finally block
            // still closes the writer.
            return false;
        } finally {
            FileUtils.closeQuietly(cfg_file_writer);
        }
        return true;
    }

    public boolean loadFromFile(String path) {
        File cfg_file = new File(path);
        String elementName = "";
        String tagName;
        String content = "";
        XmlPullParser parser = Xml.newPullParser(); //pull parser
        int eventType;
        FileInputStream inputStream = null;
        try {
            // A missing file is the only case that returns false, and it leaves the held point
            // unchanged.
            if (cfg_file.exists() == false) {
                return false;
            }

            inputStream = new FileInputStream(cfg_file);
            parser.setInput(inputStream, "UTF-8");    //#1 获得pull解析器事件的类型
            eventType = parser.getEventType();

            tagName = parser.getName();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        tagName = parser.getName();
                        // Clearing content on each opening tag means an empty element such as
                        // Station_PtName with no text yields an empty string rather than the
                        // previous element's text.
                        content = "";

                        //每当遇到一个新的element  path后面添加上一层
                        if(tagName.equals("HEAD"))
                            elementName += tagName;
                        else
                            elementName += "." + tagName;
                        break;
                    case XmlPullParser.TEXT:
                        content = parser.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        tagName = parser.getName();

                        // Closing Station_North turns
                        // HEAD.TotalStationConfig.Station.Station_North back into
                        // HEAD.TotalStationConfig.Station, which selects the Station branch below.
                        if(tagName.equals("HEAD"))
                            elementName = elementName.replace(tagName, "");
                        else
                            elementName = elementName.replace("." + tagName, "");

                        //每个节点的所有tag访问完成开始读取数据并赋值
                        if(elementName.equals("HEAD.TotalStationConfig.Station")) {
                            if (tagName.equals("Station_AlreadySetStation")) {
                                // Boolean.valueOf gives true only for the text true in any letter
                                // case; any other text, including an empty string, gives false.
                                station.valid = Boolean.valueOf(content);
                            } else if (tagName.equals("Station_PtName")) {
                                station.label = content;
                            } else if (tagName.equals("Station_North")) {
                                // Values go into the existing coord object through setters, so
                                // tags absent from the file keep the point's previous values.
                                station.coord.setDx(GeoUtils.parseDoubleSafe(content));
                            } else if (tagName.equals("Station_East")) {
                                station.coord.setDy(GeoUtils.parseDoubleSafe(content));
                            } else if (tagName.equals("Station_Hight")) {
                                station.coord.setDh(GeoUtils.parseDoubleSafe(content));
                            } else if (tagName.equals("SetAngleType")) {
                                station.count = GeoUtils.parseIntSafe(content);
                            } else if (tagName.equals("StartAngle")) {
                                station.heightOffset = GeoUtils.parseDoubleSafe(content);
                            } else if (tagName.equals("DirectionAngle")) {
                                station.distance = GeoUtils.parseDoubleSafe(content);
                            } else if (tagName.equals("OrientatonType")) {
                                station.index = GeoUtils.parseIntSafe(content);
                            }
                        } else if(elementName.equals("HEAD.TotalStationConfig.Backsight")) {
                            if (tagName.equals("Backsight_PtName")) {
                                station.remark = content;
                            } else if (tagName.equals("Backsight_North")) {
                                station.targetCoord.setDx(GeoUtils.parseDoubleSafe(content));
                            } else if (tagName.equals("Backsight_East")) {
                                station.targetCoord.setDy(GeoUtils.parseDoubleSafe(content));
                            } else if (tagName.equals("Backsight_Hight")) {
                                station.targetCoord.setDh(GeoUtils.parseDoubleSafe(content));
                            }
                        }
                        break;
                }
                eventType = parser.next();
            }

            inputStream.close();

        } catch (XmlPullParserException e) {
            // Parser and other exceptions are printed and swallowed; fields assigned before the
            // failure stay set, and the method still returns true.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(inputStream);
        }

        return true;
    }

}
