/*
 * Holds one on/off flag per app function and keeps them in FunctionConfig.cfg under the storage
 * config directory, with each flag stored as a "1" or "0" text element. Every flag starts enabled.
 * getInstance creates the single shared object on first use and calls loadConfig right away, so
 * flags found in the file replace the defaults before any caller can read them. The setters change
 * memory only, so changes are kept only when saveConfig runs. loadConfig and saveConfig build the
 * same path from ProjectManager, so a save is read back by the next load.
 */
package com.pellatec.surpad.config;

import android.util.Xml;

import com.pellatec.base.AppUtils;
import com.pellatec.project.ProjectManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class FunctionConfig {

    /**
     * Set by the first getInstance call and never replaced after that.
     */
    private static FunctionConfig instance = null;

    /**
     * Every flag defaults to true, so a function stays enabled when the file is missing,
     * unreadable or lacks that flag's element.
     */
    private boolean cadEnabled = true;

    private boolean pointStake = true;

    private boolean lineStake = true;

    private boolean roadWayStake = true;

    private boolean roadPointStake = true;

    private boolean roadCrossSectionStake = true;

    private boolean roadConstructionStake = true;

    private boolean roadBridgeStake = true;

    private boolean roadConicalSlope = true;

    private boolean railWayStake = true;

    private boolean curveStake = true;

    private boolean elevationStake = true;

    private boolean existLineStake = true;

    private boolean electricStake = true;

    private boolean towerStake = true;

    /**
     * The first call also runs loadConfig and ignores its result. A missing file therefore leaves
     * all flags at their true defaults instead of causing a failure.
     */
    public static FunctionConfig getInstance() {
        if (instance == null) {
            instance = new FunctionConfig();
            instance.loadConfig();
        }

        return instance;
    }

    public void setCadEnabled(boolean cadEnabled) {
        this.cadEnabled = cadEnabled;
    }

    public void setCurveStake(boolean curveStake) {
        this.curveStake = curveStake;
    }

    public boolean isCadEnabled() {
        return cadEnabled;
    }

    public boolean isCurveStake() {
        return curveStake;
    }

    public void setElevationStake(boolean elevationStake) {
        this.elevationStake = elevationStake;
    }

    public void setExistLineStake(boolean existLineStake) {
        this.existLineStake = existLineStake;
    }

    public boolean isElectricStake() {
        return electricStake;
    }

    public boolean isElevationStake() {
        return elevationStake;
    }

    public boolean isExistLineStake() {
        return existLineStake;
    }

    public void setLineStake(boolean lineStake) {
        this.lineStake = lineStake;
    }

    public void setPointStake(boolean pointStake) {
        this.pointStake = pointStake;
    }

    public void setRailWayStake(boolean railWayStake) {
        this.railWayStake = railWayStake;
    }

    public void setRoadBridgeStake(boolean roadBridgeStake) {
        this.roadBridgeStake = roadBridgeStake;
    }

    public void setRoadConicalSlope(boolean roadConicalSlope) {
        this.roadConicalSlope = roadConicalSlope;
    }

    public void setRoadConstructionStake(boolean roadConstructionStake) {
        this.roadConstructionStake = roadConstructionStake;
    }

    public void setRoadCrossSectionStake(boolean roadCrossSectionStake) {
        this.roadCrossSectionStake = roadCrossSectionStake;
    }

    public void setRoadPointStake(boolean roadPointStake) {
        this.roadPointStake = roadPointStake;
    }

    public void setRoadWayStake(boolean roadWayStake) {
        this.roadWayStake = roadWayStake;
    }

    public void setTowerStake(boolean towerStake) {
        this.towerStake = towerStake;
    }

    public boolean isLineStake() {
        return lineStake;
    }

    public boolean isPointStake() {
        return pointStake;
    }

    public boolean isRailWayStake() {
        return railWayStake;
    }

    public boolean isRoadBridgeStake() {
        return roadBridgeStake;
    }

    public boolean isRoadConicalSlope() {
        return roadConicalSlope;
    }

    public boolean isRoadConstructionStake() {
        return roadConstructionStake;
    }

    public boolean isRoadCrossSectionStake() {
        return roadCrossSectionStake;
    }

    public boolean isRoadPointStake() {
        return roadPointStake;
    }

    public boolean isRoadWayStake() {
        return roadWayStake;
    }

    public boolean isTowerStake() {
        return towerStake;
    }

    /**
     * Sets each flag whose element is found and leaves the others as they were. It returns false
     * only when the file is absent or cannot be opened. Once the stream is open it returns true
     * even if a parse or read exception ends the loop early, and flags set before the error keep
     * their new values.
     */
    public boolean loadConfig() {

        // This is the same path that saveConfig writes, so the element names here and there must
        // stay in step.
        String path = ProjectManager.getInstance().getStorageConfigDir() + "/FunctionConfig.cfg";
        File FunctionConfigFile = new File(path);

        if (!FunctionConfigFile.exists()) {
            return false;
        }

        XmlPullParser parser = Xml.newPullParser();

        FileInputStream inStream = null;
        try {
            inStream = new FileInputStream(FunctionConfigFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // The exists check has already passed, so inStream is null here only when the
        // FileInputStream constructor threw.
        if (inStream == null) {
            return false;
        }

        try {
            // Uses UTF-8, the encoding that saveConfig declares when it starts the document.
            parser.setInput(inStream, "UTF-8");
            String tag = "";
            String value = "";

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    // tag names the element whose text is being read. The TEXT branch uses it to
                    // choose which flag to set.
                    case XmlPullParser.START_TAG:
                        tag = parser.getName();
                        break;
                    case XmlPullParser.END_TAG:
                        // Clearing tag at each closing tag means text between elements, such as
                        // line breaks after a closing tag, matches no flag name and changes
                        // nothing.
                        tag = "";
                        break;
                    case XmlPullParser.TEXT:
                        // A text event that is exactly one newline does not replace value, so
                        // value keeps the last real text. value is never reset between elements.
                        if (!parser.getText().equals("\n")) {
                            value = parser.getText();
                        }
                        if (tag.equals("EnableCAD")) {
                            // Only the exact text "1" turns a flag on. Any other text turns it
                            // off, for example <EnableCAD>true</EnableCAD> sets cadEnabled to
                            // false, and <EnableCAD>1</EnableCAD> sets it to true.
                            if (value.equals("1")) {
                                cadEnabled = true;
                            } else {
                                cadEnabled = false;
                            }
                        } else if (tag.equals("EnablePointStake")) {
                            if (value.equals("1")) {
                                pointStake = true;
                            } else {
                                pointStake = false;
                            }
                        } else if (tag.equals("EnableLineStake")) {
                            if (value.equals("1")) {
                                lineStake = true;
                            } else {
                                lineStake = false;
                            }
                        } else if (tag.equals("EnableRoadWayStake")) {
                            if (value.equals("1")) {
                                roadWayStake = true;
                            } else {
                                roadWayStake = false;
                            }
                        } else if (tag.equals("EnableRoadPointStake")) {
                            if (value.equals("1")) {
                                roadPointStake = true;
                            } else {
                                roadPointStake = false;
                            }
                        } else if (tag.equals("EnableRoadCrossSectionStake")) {
                            if (value.equals("1")) {
                                roadCrossSectionStake = true;
                            } else {
                                roadCrossSectionStake = false;
                            }
                        } else if (tag.equals("EnableRoadConstructionStake")) {
                            if (value.equals("1")) {
                                roadConstructionStake = true;
                            } else {
                                roadConstructionStake = false;
                            }
                        } else if (tag.equals("EnableRoadBridgeStake")) {
                            if (value.equals("1")) {
                                roadBridgeStake = true;
                            } else {
                                roadBridgeStake = false;
                            }
                        } else if (tag.equals("EnableRoadConicalSlope")) {
                            if (value.equals("1")) {
                                roadConicalSlope = true;
                            } else {
                                roadConicalSlope = false;
                            }
                        } else if (tag.equals("EnableCurveStake")) {
                            if (value.equals("1")) {
                                curveStake = true;
                            } else {
                                curveStake = false;
                            }
                        } else if (tag.equals("EnableElevationStake")) {
                            if (value.equals("1")) {
                                elevationStake = true;
                            } else {
                                elevationStake = false;
                            }
                        } else if (tag.equals("EnableExistLineStake")) {
                            if (value.equals("1")) {
                                existLineStake = true;
                            } else {
                                existLineStake = false;
                            }
                        } else if (tag.equals("EnableElectricStake")) {
                            if (value.equals("1")) {
                                electricStake = true;
                            } else {
                                electricStake = false;
                            }
                        } else if (tag.equals("EnableTowerStake")) {
                            if (value.equals("1")) {
                                towerStake = true;
                            } else {
                                towerStake = false;
                            }
                        } else if (tag.equals("EnableRailWayStake")) {
                            if (value.equals("1")) {
                                railWayStake = true;
                            } else {
                                railWayStake = false;
                            }
                        }
                        break;
                }
                // Advances only after the current event is handled. The loop ends when the parser
                // reports END_DOCUMENT.
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Runs after the loop whether it finished or one of the two caught exceptions stopped it,
        // so the stream is closed on both paths.
        try {
            inStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Rewrites the whole file from the current flags. The old file is deleted first, then created
     * again along with its parent directories. Returns false when an IOException stops the write.
     * In that case the toast is not shown and the file may be partly written or missing.
     */
    public boolean saveConfig() {

        String path = ProjectManager.getInstance().getStorageConfigDir() + "/FunctionConfig.cfg";
        File FunctionConfigFile = new File(path);
        if (FunctionConfigFile.exists()) {
            FunctionConfigFile.delete();
        }

        // The path always has the config directory before the file name, so getParentFile returns
        // a directory and mkdirs creates it when it is missing.
        FunctionConfigFile.getParentFile().mkdirs();

        FileWriter fw = null;
        try {
            FunctionConfigFile.createNewFile();
            XmlSerializer serializer = Xml.newSerializer();
            XmlLineWriter writer = new XmlLineWriter(serializer);
            fw = new FileWriter(FunctionConfigFile);
            serializer.setOutput(fw);
            writer.startDocument("UTF-8");
            writer.startTag("HEAD");
            writer.startTag("Function_Config");
            // Ver is a fixed string here, and loadConfig does not read it.
            writer.writeElement("Ver", "1.0.1.1");
            {
                writer.startTag("Config");
                {
                    // Each flag is written as "1" or "0", the only forms loadConfig needs, since
                    // it treats "1" as on and everything else as off.
                    writer.writeElement("EnableCAD", cadEnabled ? "1" : "0");
                    writer.writeElement("EnablePointStake", pointStake ? "1" : "0");
                    writer.writeElement("EnableLineStake", lineStake ? "1" : "0");
                    writer.writeElement("EnableRoadWayStake", roadWayStake ? "1" : "0");
                    writer.writeElement("EnableRoadPointStake", roadPointStake ? "1" : "0");
                    writer.writeElement("EnableRoadCrossSectionStake", roadCrossSectionStake ? "1" : "0");
                    writer.writeElement("EnableRoadConstructionStake", roadConstructionStake ? "1" : "0");
                    writer.writeElement("EnableRoadBridgeStake", roadBridgeStake ? "1" : "0");
                    writer.writeElement("EnableRoadConicalSlope", roadConicalSlope ? "1" : "0");
                    // The rail-way flag is written in a different place from its check in
                    // loadConfig, which is allowed because loading matches elements by name and
                    // not by position.
                    writer.writeElement("EnableRailWayStake", railWayStake ? "1" : "0");
                    writer.writeElement("EnableCurveStake", curveStake ? "1" : "0");
                    writer.writeElement("EnableElevationStake", elevationStake ? "1" : "0");
                    writer.writeElement("EnableExistLineStake", existLineStake ? "1" : "0");
                    writer.writeElement("EnableElectricStake", electricStake ? "1" : "0");
                    writer.writeElement("EnableTowerStake", towerStake ? "1" : "0");
                }
                writer.endTag("Config");
            }
            writer.endTag("Function_Config");
            writer.endTag("HEAD");
            // The document is ended and the serializer flushed before the FileWriter closes, so
            // all buffered XML reaches the file.
            serializer.endDocument();
            serializer.flush();
            fw.close();
            // The toast shows the saved path, and it is reached only when every write step above
            // succeeded.
            AppUtils.showToast(FunctionConfigFile.getPath());
        } catch (IOException e) {
            return false;
        } finally {
            FileUtils.closeQuietly(fw);
        }

        return true;
    }

    public void setElectricStake(boolean electricStake) {
        this.electricStake = electricStake;
    }
}
