/*
 * Keeps a map start coordinate, a scale and a background integer, and stores them with a version
 * text in MapConvert.cfg under the project config directory. getInstance creates the shared object
 * on first use without loading it, so the defaults hold until a caller runs loadConfig. saveConfig
 * writes the same tags that loadConfig matches: Ver, then Coorx, Coory and Coorh inside StartCor,
 * then Scale and BackGround.
 */
package com.pellatec.surpad.config;

import android.util.Xml;

import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoUtils;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.project.ProjectManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class MapConvertConfig {

    private static MapConvertConfig instance = null;

    /**
     * Stays empty until loadConfig reads a Ver element. saveConfig writes it back as it is, so a
     * config that was never loaded saves an empty Ver.
     */
    private String version = "";

    private xyhCoord startCoord = new xyhCoord();

    /**
     * This default is kept when the file is missing or has no Scale element.
     */
    private double scale = 0.8;

    /**
     * The literal 0xffffffff is -1 as an int, so saveConfig writes the text "-1". That text parses
     * back to the same int when loaded.
     */
    private int background = 0xffffffff;

    public MapConvertConfig() {

    }

    public static MapConvertConfig getInstance() {
        if (instance == null) {
            instance = new MapConvertConfig();
        }

        return instance;
    }

    /**
     * Keeps the caller's object itself, so later changes to it show up here and in the next save,
     * and loadConfig writes the coordinates into it.
     */
    public void setStartCoord(xyhCoord startCoord) {
        this.startCoord = startCoord;
    }

    /**
     * Deletes and recreates the file, creating the parent directories first. Returns false on an
     * IOException, and the toast is skipped.
     */
    public boolean saveConfig() {
        String path = ProjectManager.getInstance().getProjectConfigDir() + "/MapConvert.cfg";
        File MapConvertFile = new File(path);
        if (MapConvertFile.exists()) {
            MapConvertFile.delete();
        }

        MapConvertFile.getParentFile().mkdirs();

        FileWriter fw = null;
        try {
            MapConvertFile.createNewFile();
            XmlSerializer serializer = Xml.newSerializer();
            XmlLineWriter writer = new XmlLineWriter(serializer);
            fw = new FileWriter(MapConvertFile);
            serializer.setOutput(fw);
            writer.startDocument("UTF-8");
            writer.startTag("HEAD");
            writer.startTag("MapConfig");
            {
                writer.writeElement("Ver", version);
                writer.startTag("StartCor");
                {
                    // Each coordinate is written as decimal text from the xyhCoord getters.
                    // loadConfig reads it back through the matching setter.
                    writer.writeElement("Coorx", String.valueOf(startCoord.getDx()));
                    writer.writeElement("Coory", String.valueOf(startCoord.getDy()));
                    writer.writeElement("Coorh", String.valueOf(startCoord.getDh()));
                }
                writer.endTag("StartCor");
                writer.writeElement("Scale", String.valueOf(scale));
                writer.writeElement("BackGround", String.valueOf(background));
            }
            writer.endTag("MapConfig");
            writer.endTag("HEAD");
            serializer.endDocument();
            serializer.flush();
            fw.close();
            AppUtils.showToast(MapConvertFile.getPath());
        } catch (IOException e) {
            return false;
        } finally {
            // Closes the writer when an exception left it open, and ignores any error from that
            // close. On success the writer was already closed above.
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                }
            }
        }

        return true;
    }

    /**
     * Returns the stored object, not a copy, so edits made through it are kept in memory and
     * written by the next saveConfig.
     */
    public xyhCoord getStartCoord() {
        return startCoord;
    }

    public double getScale() {
        return scale;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    /**
     * Returns false when the file is missing or cannot be opened. Otherwise it returns true, even
     * if parsing stops early, and values read before the stop are kept.
     */
    public boolean loadConfig() {
        String path = ProjectManager.getInstance().getProjectConfigDir() + "/MapConvert.cfg";
        File MapConvertFile = new File(path);
        if (!MapConvertFile.exists()) {
            return false;
        }

        XmlPullParser parser = Xml.newPullParser();

        FileInputStream inStream = null;
        try {
            inStream = new FileInputStream(MapConvertFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        if (inStream == null) {
            return false;
        }
        try {
            parser.setInput(inStream, "UTF-8");
            String tag = "";
            String value = "";

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        tag = parser.getName();
                        break;
                    case XmlPullParser.END_TAG:
                        // Unlike START_TAG, a closing tag leaves tag unchanged. Text that follows
                        // a closing tag is still checked against the last element name.
                        break;
                    case XmlPullParser.TEXT:
                        if (!parser.getText().equals("\n")) {
                            value = parser.getText();
                        }

                        if (tag.equals("Ver")) {
                            version = value;
                        } else if (tag.equals("Scale")) {
                            scale = GeoUtils.parseDoubleSafe(value);
                        } else if (tag.equals("BackGround")) {
                            background = GeoUtils.parseIntSafe(value);
                        } else if (tag.equals("Coorx")) {
                            // The coordinates are set on the existing startCoord instead of a new
                            // object, so an object given to setStartCoord earlier is updated in
                            // place.
                            startCoord.setDx(GeoUtils.parseDoubleSafe(value));
                        } else if (tag.equals("Coory")) {
                            startCoord.setDy(GeoUtils.parseDoubleSafe(value));
                        } else if (tag.equals("Coorh")) {
                            startCoord.setDh(GeoUtils.parseDoubleSafe(value));
                        }
                        break;
                }

                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            inStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return true;
    }
}
