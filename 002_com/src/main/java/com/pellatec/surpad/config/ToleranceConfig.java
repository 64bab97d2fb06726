/*
 * Holds three measurement tolerances (horizontal angle, vertical angle and distance) in a lazily
 * created shared instance and fills them from an XML file in the project's config directory.
 * loadDefault builds that path and delegates to loadFromFile. loadFromFile walks the file with a
 * pull parser, tracks the dotted path of open elements, and assigns a tolerance when a matching
 * leaf closes. A missing file, or one whose parsing throws, leaves the defaults 30.0, 30.0 and
 * 0.01 in place.
 */
package com.pellatec.surpad.config;

import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.pellatec.base.GeoUtils;
import com.pellatec.project.ProjectManager;

/**
 * 测量公差配置类，从 TSToleranceSetting.cfg 读取角度/距离公差
 */
public class ToleranceConfig {
    /**
     * Each tolerance stays 0.0 until loadFromFile runs, since no constructor or initializer sets
     * it.
     */
    private double horizontalAngleTolerance;
    private double verticalAngleTolerance;
    private double distanceTolerance;

    private static ToleranceConfig instance = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ToleranceConfig getInstance() {
        if(instance == null) {
            instance = new ToleranceConfig();
        }
        return instance;
    }

    public boolean loadDefault() {
        // The config directory is joined to the file name with no separator added, so the path is
        // right only if that directory string already ends with one.
        String path = ProjectManager.getInstance().getProjectConfigDir() + "TSToleranceSetting.cfg";
        if(loadFromFile(path))
            return true;

        return false;
    }

    public boolean loadFromFile(String path) {
        File cfg_file = new File(path);
        // elementName holds the dotted path of the open elements, such as
        // HEAD.ToleranceSetting.Tolerance; content keeps the text of the most recent TEXT event.
        String elementName = "";
        String tagName;
        String content = "";
        XmlPullParser parser = Xml.newPullParser(); //pull parser
        int eventType;
        FileInputStream inputStream = null;
        try {
            // A missing file sets the same values as applyDefaults and reports false.
            if (cfg_file.exists() == false) {
                horizontalAngleTolerance = 30.0;
                verticalAngleTolerance = 30.0;
                distanceTolerance = 0.01;
                return false;
            }
            inputStream = new FileInputStream(cfg_file);
            parser.setInput(inputStream, "UTF-8");    //#1 获得pull解析器事件的类型
            eventType = parser.getEventType();

            tagName = parser.getName();;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // Appending on open and removing on close keeps elementName equal to the
                        // chain of open tags: after HEAD, ToleranceSetting, Tolerance and
                        // HorizontalAngle open, it reads
                        // HEAD.ToleranceSetting.Tolerance.HorizontalAngle.
                        tagName = parser.getName();

                        //每当遇到一个新的element  path后面添加上一层
                        if(tagName.equals("HEAD"))
                            elementName += tagName;
                        else
                            elementName += "." + tagName;
                        break;
                    case XmlPullParser.TEXT:
                        // content is only replaced here and never cleared, so a closing tag reads
                        // the text of the latest TEXT event before it.
                        content = parser.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        tagName = parser.getName();

                        // String.replace removes every occurrence of the dotted tag, so closing
                        // HorizontalAngle turns the path back into
                        // HEAD.ToleranceSetting.Tolerance, which is the parent path the check
                        // below expects.
                        if(tagName.equals("HEAD"))
                            elementName = elementName.replace(tagName, "");
                        else
                            elementName = elementName.replace("." + tagName, "");

                        //每个节点的所有tag访问完成开始读取数据并赋值
                        if(elementName.equals("HEAD.ToleranceSetting.Tolerance")) {
                            // Reached only for a tag that sat directly under
                            // HEAD.ToleranceSetting.Tolerance; a tag there with any other name is
                            // ignored.
                            if(tagName.equals("HorizontalAngle")) {
                                horizontalAngleTolerance = GeoUtils.parseDoubleSafe(content);
                            } else if(tagName.equals("VerticalAngle")) {
                                verticalAngleTolerance = GeoUtils.parseDoubleSafe(content);
                            } else if(tagName.equals("Distance")) {
                                distanceTolerance = GeoUtils.parseDoubleSafe(content);
                            }
                        }
                        break;
                }
                eventType = parser.next();
            }

            inputStream.close();

        } catch (XmlPullParserException e) {
            e.printStackTrace();
            // The defaults overwrite any values parsed before the failure, so a half-read file
            // never leaves a mix of parsed and default values.
            applyDefaults();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            applyDefaults();
            return false;
        } finally {
            // Runs on every path, including after the explicit close on success.
            FileUtils.closeQuietly(inputStream);
        }

        return true;
    }

    /**
     * These are the same values the missing-file branch sets.
     */
    private void applyDefaults() {
        horizontalAngleTolerance = 30.0;
        verticalAngleTolerance = 30.0;
        distanceTolerance = 0.01;
    }
}
