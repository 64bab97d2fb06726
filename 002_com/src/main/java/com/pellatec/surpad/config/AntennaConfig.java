/*
 * Loads and saves antenna height settings for the current project as an XML file named
 * AntennaConfig.cfg in the project configuration directory. A single shared instance holds two
 * measurements: its own inherited height, measure type and coefficients describe the Antenna
 * element, while baseAntenna describes the BaseAntenna element. load() walks the file with a pull
 * parser and copies each recognized element's text into one of these two, and save() rewrites the
 * whole file from them. reset() restores defaults in memory only, and the file changes only when
 * save() runs.
 */
package com.pellatec.surpad.config;

import android.util.Xml;

import app.model.CoordinateRecord;
import app.model.HeightMeasurement;
import app.model.MeasureType;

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

/**
 * 天线高配置类
 *
 * 管理天线高配置的加载和保存
 */
public class AntennaConfig extends HeightMeasurement {
    /**
     * Created lazily by getInstance() and then shared by all callers, so load(), save() and
     * reset() all act on the same in-memory state.
     */
    private static AntennaConfig instance;

    /**
     * Second measurement, kept apart from the inherited fields; reset() sets it to null and load()
     * recreates it.
     */
    private HeightMeasurement baseAntenna = new HeightMeasurement();

    public static AntennaConfig getInstance() {
        if (instance == null) {
            instance = new AntennaConfig();
            // On first creation of the instance the base antenna starts with its coefficients set
            // to null.
            instance.baseAntenna.setCoefficients(null);
        }
        return instance;
    }

    /**
     * Returns false only when the file is missing or cannot be opened. Parser and read errors are
     * printed, and the method still returns true, keeping whatever values were applied before the
     * error. Elements without a branch below, such as Ver, AntennaHeight and BaseAntennaHeight,
     * are skipped.
     */
    public boolean load() {
        // Recreates baseAntenna after reset() so the Base elements below have a target.
        if (baseAntenna == null) {
            baseAntenna = new HeightMeasurement();
        }

        String strPath = ProjectManager.getInstance().getProjectConfigDir() + "/AntennaConfig.cfg";
        File file = new File(strPath);
        if (!file.exists()) {
            return false;
        }

        XmlPullParser parser = Xml.newPullParser();
        FileInputStream fs = null;
        try {
            fs = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (fs == null) {
            return false;
        }
        try {
            parser.setInput(fs, "UTF-8");
            int event = parser.getEventType();
            String node = "";
            String subNode = "";
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    // node keeps the name of the most recent start tag until the next one, and
                    // subNode is cleared so a new element never inherits the previous element's
                    // text.
                    case XmlPullParser.START_TAG:
                        node = parser.getName();
                        subNode = "";
                        break;
                    case XmlPullParser.TEXT:
                        // A text event of exactly "\n" leaves subNode unchanged, so the branch
                        // below applies the last value again; for example after 1.8 inside
                        // MeasureHeight and its end tag, a following "\n" sets height to 1.8 once
                        // more.
                        if (!parser.getText().equals("\n")) {
                            subNode = parser.getText();
                        }
                        if (node.equals("MeasureHeight")) {
                            this.height = GeoUtils.parseDoubleSafe(subNode);
                        } else if (node.equals("Mode")) {
                            // The stored integer is turned back into a MeasureType through
                            // fromCode, matching the getCode() value that save() writes.
                            int iNum = GeoUtils.parseIntSafe(subNode);
                            this.measureType = MeasureType.fromCode(iNum);
                        } else if (node.equals("BaseMeasureHeight")) {
                            baseAntenna.setHeight(GeoUtils.parseDoubleSafe(subNode));
                        } else if (node.equals("BaseMode")) {
                            int iNum = GeoUtils.parseIntSafe(subNode);
                            baseAntenna.setMeasureType(MeasureType.fromCode(iNum));
                        } else if (node.equals("BaseAntennaType")) {
                            // The five BaseAntenna coefficient elements map onto the record's
                            // label, latitude, longitude, altitude and height fields in the same
                            // pairing that save() writes, so the two must change together.
                            baseAntenna.getCoefficients().label = subNode;
                        } else if (node.equals("BaseAntennaR")) {
                            baseAntenna.getCoefficients().latitude = GeoUtils.parseDoubleSafe(subNode);
                        } else if (node.equals("BaseAntennaH")) {
                            baseAntenna.getCoefficients().longitude = GeoUtils.parseDoubleSafe(subNode);
                        } else if (node.equals("BaseAntennaHL1")) {
                            baseAntenna.getCoefficients().altitude = GeoUtils.parseDoubleSafe(subNode);
                        } else if (node.equals("BaseAntennaHL2")) {
                            baseAntenna.getCoefficients().height = GeoUtils.parseDoubleSafe(subNode);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                }
                // Advancing here for every event, including the ones the switch ignores, is what
                // moves the loop toward END_DOCUMENT.
                event = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The stream is closed after both successful and failed parsing, since the catches above
        // do not return.
        try {
            fs.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Overwrites the file completely: any existing copy is deleted and a fresh one is created, so
     * nothing that is not held in memory survives. Returns false if any I/O step throws.
     */
    public boolean save() {
        String strPath = ProjectManager.getInstance().getProjectConfigDir() + "/AntennaConfig.cfg";
        File file = new File(strPath);
        if (file.exists()) {
            file.delete();
        }
        
        // Creates the project configuration directory if it does not exist yet, so the first save
        // into a new project can succeed.
        file.getParentFile().mkdirs();
        FileWriter fileWriter = null;
        try {
            file.createNewFile();
            // Shows the target path to the user on every save.
            AppUtils.showToast(file.getPath());
            XmlSerializer serializer = Xml.newSerializer();
            XmlLineWriter writer = new XmlLineWriter(serializer);
            fileWriter = new FileWriter(file);
            serializer.setOutput(fileWriter);
            writer.startDocument("UTF-8");
            writer.startTag("HEAD");
            writer.startTag("View_Config");
            writer.writeElement("Ver", "1.0.1.1");
            writer.startTag("Antenna");
            writer.writeElement("MeasureHeight", String.valueOf(height));
            writer.writeElement("Mode", String.valueOf(measureType.getCode()));
            // AntennaHeight and BaseAntennaHeight are derived from computeLength() and are written
            // for readers of the file only; load() has no branch for them.
            writer.writeElement("AntennaHeight", String.valueOf(computeLength()));
            writer.endTag("Antenna");
            writer.startTag("BaseAntenna");
            writer.writeElement("BaseMeasureHeight", String.valueOf(baseAntenna.getHeight()));
            writer.writeElement("BaseMode", String.valueOf(baseAntenna.getMeasureType().getCode()));
            writer.writeElement("BaseAntennaHeight", String.valueOf(baseAntenna.computeLength()));
            CoordinateRecord p = baseAntenna.getCoefficients();
            writer.writeElement("BaseAntennaType", p.label);
            writer.writeElement("BaseAntennaR", String.valueOf(p.latitude));
            writer.writeElement("BaseAntennaH", String.valueOf(p.longitude));
            writer.writeElement("BaseAntennaHL1", String.valueOf(p.altitude));
            writer.writeElement("BaseAntennaHL2", String.valueOf(p.height));
            writer.endTag("BaseAntenna");
            writer.endTag("View_Config");
            writer.endTag("HEAD");
            // Ending and flushing the serializer before closing the writer pushes all pending
            // output into the file.
            serializer.endDocument();
            serializer.flush();
            fileWriter.close();
        } catch (IOException e) {
            // Not saved
            return false;
        } finally {
            // Also closes the writer when an exception skipped the close above.
            FileUtils.closeQuietly(fileWriter);
        }
        // Returns true once the file has been written.
        return true;
    }

    /**
     * Returns the live object, not a copy, and null after reset() until load() runs.
     */
    public HeightMeasurement getBaseAntenna() {
        return baseAntenna;
    }

    /**
     * Sets the inherited measurement to a pole of 1.8 with no coefficients and drops the base
     * antenna; nothing is written to the file.
     */
    public void reset() {
        measureType = MeasureType.Pole;
        height = 1.8;
        coefficients = null;
        baseAntenna = null;
    }
}
