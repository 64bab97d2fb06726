/*
 * Keeps one set of four correction numbers (height, distance difference, angle difference and raw
 * angle difference) and stores them as text elements in LaicaCorrectPar.cfg under the project
 * config directory. getInstance creates the shared object on first use but does not call
 * loadConfig, so loading is left to callers. Until a load runs, the values are those of a new
 * CorrectParameter. setCorrectParameter copies the numbers in and saves at once, while
 * getCorrectParameter returns the held object itself.
 */
package com.pellatec.surpad.config;

import android.util.Xml;

import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoUtils;
import com.pellatec.project.ProjectManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class LaicaCorrectConfig {

    private static LaicaCorrectConfig instance = null;

    /**
     * Created once in the constructor and never replaced. setCorrectParameter copies into it, so
     * any reference obtained from getCorrectParameter keeps seeing the current values.
     */
    private CorrectParameter correctParameter;

    public static LaicaCorrectConfig getInstance() {
        if (instance == null) {
            instance = new LaicaCorrectConfig();
        }

        return instance;
    }

    public LaicaCorrectConfig() {
        correctParameter = new CorrectParameter();
    }

    /**
     * Copies the four fields one by one instead of keeping the argument, so later edits to the
     * argument do not reach this config. Each call rewrites the file and may show the save toast,
     * and the result of saveConfig is ignored.
     */
    public void setCorrectParameter(CorrectParameter correctParameter) {
        this.correctParameter.height = correctParameter.height;
        this.correctParameter.diffDist = correctParameter.diffDist;
        this.correctParameter.diffAngle = correctParameter.diffAngle;
        this.correctParameter.rawDiffAngle = correctParameter.rawDiffAngle;
        saveConfig();
    }

    /**
     * Returns false when the file is missing or cannot be opened. Otherwise it returns true, even
     * if a parse or read exception stops the loop, and any numbers read before that point are
     * kept.
     */
    public boolean loadConfig() {
        String path = ProjectManager.getInstance().getProjectConfigDir() + "/LaicaCorrectPar.cfg";
        File LaicaCorrectFile = new File(path);
        if (!LaicaCorrectFile.exists()) {
            return false;
        }

        XmlPullParser parser = Xml.newPullParser();

        FileInputStream inStream = null;
        try {
            inStream = new FileInputStream(LaicaCorrectFile);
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
                        if (tag.endsWith("OriginalPoint")) {
                        } else if (tag.endsWith("CurrectPoint")) {
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    case XmlPullParser.TEXT:
                        if (!parser.getText().equals("\n")) {
                            value = parser.getText();
                        }
                        // Skips assignment while no text has been captured yet, for example a lone
                        // newline before the first element leaves value as "" and nothing changes.
                        if (value == null || value.equals("")) {
                            break;
                        }
                        // For <CorrectHeight>1.5</CorrectHeight>, the text event arrives with tag
                        // CorrectHeight and value "1.5", which becomes height. These four tag
                        // names must match the ones saveConfig writes.
                        if (tag.equals("CorrectHeight")) {
                            correctParameter.height = GeoUtils.parseDoubleSafe(value);
                        } else if (tag.equals("CorrectDiffDist")) {
                            correctParameter.diffDist = GeoUtils.parseDoubleSafe(value);
                        } else if (tag.equals("CorrectDiffAngle")) {
                            correctParameter.diffAngle = GeoUtils.parseDoubleSafe(value);
                        } else if (tag.equals("CorrectRawDiffAngle")) {
                            correctParameter.rawDiffAngle = GeoUtils.parseDoubleSafe(value);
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

    public boolean saveConfig() {
        String path = ProjectManager.getInstance().getProjectConfigDir() + "/LaicaCorrectPar.cfg";
        File LaicaCorrectFile = new File(path);
        if (LaicaCorrectFile.exists()) {
            LaicaCorrectFile.delete();
        }

        LaicaCorrectFile.getParentFile().mkdirs();

        FileWriter fw = null;
        try {
            LaicaCorrectFile.createNewFile();
            XmlSerializer serializer = Xml.newSerializer();
            XmlLineWriter writer = new XmlLineWriter(serializer);
            fw = new FileWriter(LaicaCorrectFile);
            serializer.setOutput(fw);
            writer.startDocument("UTF-8");
            writer.startTag("HEAD");
            writer.startTag("LaicaCorrectConfig");
            writer.writeElement("Ver", "1.0.1.1");
            {
                writer.startTag("CorrectParameter");
                {
                    // String.valueOf writes each double as decimal text, for example 0.25 as
                    // "0.25", which loadConfig parses back into the same field.
                    writer.writeElement("CorrectHeight", String.valueOf(correctParameter.height));
                    writer.writeElement("CorrectDiffDist", String.valueOf(correctParameter.diffDist));
                    writer.writeElement("CorrectDiffAngle", String.valueOf(correctParameter.diffAngle));
                    writer.writeElement("CorrectRawDiffAngle", String
                            .valueOf(correctParameter.rawDiffAngle));
                }
                writer.endTag("CorrectParameter");


                // Tags close in the reverse order of opening: CorrectParameter, then
                // LaicaCorrectConfig, then HEAD.
                writer.endTag("LaicaCorrectConfig");
            }
            writer.endTag("HEAD");
            serializer.endDocument();
            serializer.flush();
            fw.close();
            AppUtils.showToast(LaicaCorrectFile.getPath());
        } catch (IOException e) {
            // Unlike the flag and map saves, this path prints the exception before returning
            // false.
            e.printStackTrace();
            return false;
        } finally {
            FileUtils.closeQuietly(fw);
        }
        // An IOException during the write returns false, and the toast is skipped.
        return true;
    }

    public CorrectParameter getCorrectParameter() {
        return correctParameter;
    }
}
