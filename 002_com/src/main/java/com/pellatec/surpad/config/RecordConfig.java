/*
 * Keeps the point-recording settings for eight survey modes, plus two screen options, and stores
 * them as XML in a file named Record.cfg in the project's storage config directory. getInstance
 * builds one shared instance and applies defaults, but it does not read the file. save writes each
 * mode as a StoreCondition_ group inside HEAD/StoreCondition. load first resets everything to
 * defaults and then overlays each value it finds, chosen by element name and by the enclosing
 * StoreCondition_ group. The tag strings in save and the strings compared in load must stay
 * identical, or a value is silently dropped on reload.
 */
package com.pellatec.surpad.config;

import android.util.Xml;

import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.parse.GnssSolutionStatus;
import com.pellatec.project.ProjectManager;
import com.pellatec.survey.PointRecordMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Most callers reach this class through getInstance, but the constructor is public, so separate
 * copies can exist. A fresh copy runs no defaults of its own; it keeps whatever each
 * RecordModeSettings starts with until resetDefaults or load runs.
 */
public class RecordConfig {
    /**
     * Each of the eight groups below is paired with one StoreCondition_ element in the file; this
     * one uses StoreCondition_Continum, spelled the same way in save and load.
     */
    protected RecordModeSettings continuum = new RecordModeSettings();                 //连续测量
    protected RecordModeSettings landForm = new RecordModeSettings();                  //地形测量
    /**
     * Control is the only group that also carries LimitPlane, LimitHight, SmoothCount,
     * SmoothInterval, RepeatCount and FixedDeleay.
     */
    protected RecordModeSettings control = new RecordModeSettings();                   //控制测量
    protected RecordModeSettings quick = new RecordModeSettings();                     //快速测量
    /**
     * On load, the corner sampleCount is forced back into the range 15 to 30.
     */
    protected RecordModeSettings corner = new RecordModeSettings();                    //房角测量
    /**
     * In the file, stop-and-go stores only SmoothNumber and has no Limit block.
     */
    protected RecordModeSettings stopAndGo = new RecordModeSettings();                 //走停测量
    protected RecordModeSettings tilt = new RecordModeSettings();                      //倾斜测量
    /**
     * The GPS group is written without PDOP, AutoMode or StepLength, so those gps fields always
     * keep their defaults.
     */
    protected RecordModeSettings gps = new RecordModeSettings();                       //GPS测量

    /**
     * Written as PointNameAddStep outside any mode group. resetDefaults sets it back to 1, and
     * saveOptions replaces it.
     */
    protected int pointNameAddStep = 1;
    /**
     * Written as CodeValueType next to PointNameAddStep; resetDefaults sets it back to 0.
     */
    protected int codeValueType = 0;

    public int getCodeValueType() {
        return codeValueType;
    }

    public int getPointNameAddStep() {
        return pointNameAddStep;
    }

    /**
     * The getters return the held object itself, not a copy. Edits made through it are what the
     * next save writes, and the next load or resetDefaults overwrites them.
     */
    public RecordModeSettings getContinuum() {
        return continuum;
    }

    public RecordModeSettings getControl() {
        return control;
    }

    public RecordModeSettings getCorner() {
        return corner;
    }

    public RecordModeSettings getGps() {
        return gps;
    }

    public RecordModeSettings getLandForm() {
        return landForm;
    }

    public RecordModeSettings getQuick() {
        return quick;
    }

    public RecordModeSettings getStopAndGo() {
        return stopAndGo;
    }

    public RecordModeSettings getTilt() {
        return tilt;
    }

    /**
     * The shared instance is created on the first getInstance call and kept after that.
     */
    private static RecordConfig instance;

    public static RecordConfig getInstance() {
        // The first call only applies defaults. Saved values appear only after some caller runs
        // load on the instance.
        if (instance == null) {
            instance = new RecordConfig();
            instance.resetDefaults();
        }
        return instance;
    }

    public RecordConfig() {
    }

    /**
     * Writes every group and both options in one pass, replacing the file's content. It returns
     * true after the writer closes, and false if the file can't be created or an IOException
     * occurs.
     */
    public boolean save() {
        File cfgFile;
        FileWriter fileWriter = null;
        try {
            // The path is the project config directory plus /Record.cfg, the same path load reads;
            // a null from createFile ends the save with false.
            cfgFile = FileUtils.createFile(ProjectManager.getInstance().getStorageConfigDir() + "/" + "Record.cfg");
            if (cfgFile == null)
                return false;

            XmlSerializer serializer = Xml.newSerializer();
            // XmlLineWriter sends its calls to the serializer, so the serializer's output has to
            // be set before the first element is written.
            XmlLineWriter xmlWriter = new XmlLineWriter(serializer);

            fileWriter = new FileWriter(cfgFile);
            serializer.setOutput(fileWriter);

            xmlWriter.startDocument("UTF-8");

            xmlWriter.startTag("HEAD");
            xmlWriter.startTag("StoreCondition");
            // The Ver element is written for the file's header only; load has no branch for it.
            xmlWriter.writeElement("Ver", "1.0.1.1");

            xmlWriter.startTag("StoreCondition_Continum"); //连续测量
            xmlWriter.startTag("Limit");
            // PosState holds the integer swigValue of the solution status, and load turns it back
            // with swigToEnum, so the two calls must stay paired.
            xmlWriter.writeElement("PosState", String.valueOf(continuum.solutionStatus.swigValue()));
            xmlWriter.writeElement("HRMS", StringFormatter.format("%.4f", continuum.horizontalAccuracy));
            // Element order inside Limit differs between groups, with PDOP before VRMS here. load
            // matches by name, so the order has no effect.
            xmlWriter.writeElement("PDOP", StringFormatter.format("%.4f",continuum.pdop));
            xmlWriter.writeElement("VRMS", StringFormatter.format("%.4f", continuum.verticalAccuracy));
            // The element named AgeOfDiff carries minSatellites, and load reads AgeOfDiff back
            // into minSatellites, so renaming either side breaks the round trip.
            xmlWriter.writeElement("AgeOfDiff", String.valueOf(continuum.minSatellites));
            xmlWriter.endTag("Limit");

            xmlWriter.startTag("Option");
            // SmoothNumber maps to sampleCount, AutoMode to solutionFlag and StepLength to
            // timeout; load uses the same mapping.
            xmlWriter.writeElement("SmoothNumber", String.valueOf(continuum.sampleCount));
            xmlWriter.writeElement("AutoMode", String.valueOf(continuum.solutionFlag));
            xmlWriter.writeElement("StepLength", StringFormatter.format("%.4f", continuum.timeout));
            xmlWriter.endTag("Option");
            xmlWriter.endTag("StoreCondition_Continum");

            xmlWriter.startTag("StoreCondition_LandForm"); //地形测量
            xmlWriter.startTag("Limit");
            xmlWriter.writeElement("PosState", String.valueOf(landForm.solutionStatus.swigValue()));
            xmlWriter.writeElement("HRMS", StringFormatter.format("%.4f", landForm.horizontalAccuracy));
            xmlWriter.writeElement("VRMS", StringFormatter.format("%.4f", landForm.verticalAccuracy));
            xmlWriter.writeElement("PDOP", StringFormatter.format("%.4f", landForm.pdop));
            xmlWriter.writeElement("AgeOfDiff", String.valueOf(landForm.minSatellites));
            xmlWriter.endTag("Limit");

            xmlWriter.startTag("Option");
            xmlWriter.writeElement("SmoothNumber", String.valueOf(landForm.sampleCount));
            xmlWriter.writeElement("AutoMode", String.valueOf(landForm.solutionFlag));
            xmlWriter.writeElement("StepLength", StringFormatter.format("%.4f", landForm.timeout));
            xmlWriter.endTag("Option");
            xmlWriter.endTag("StoreCondition_LandForm");

            // This group has no PDOP, AutoMode or StepLength. load also has no StoreCondition_GPS
            // branch for those tags.
            xmlWriter.startTag("StoreCondition_GPS"); //GPS测量
            xmlWriter.startTag("Limit");
            xmlWriter.writeElement("PosState", String.valueOf(gps.solutionStatus.swigValue()));
            xmlWriter.writeElement("HRMS", StringFormatter.format("%.4f", gps.horizontalAccuracy));
            xmlWriter.writeElement("VRMS", StringFormatter.format("%.4f", gps.verticalAccuracy));
            xmlWriter.writeElement("AgeOfDiff", String.valueOf(gps.minSatellites));
            xmlWriter.endTag("Limit");

            xmlWriter.startTag("Option");
            xmlWriter.writeElement("SmoothNumber", String.valueOf(gps.sampleCount));
            xmlWriter.endTag("Option");
            xmlWriter.endTag("StoreCondition_GPS");

            xmlWriter.startTag("StoreCondition_Corner"); //房角测量
            xmlWriter.startTag("Limit");
            xmlWriter.writeElement("PosState", String.valueOf(corner.solutionStatus.swigValue()));
            xmlWriter.writeElement("HRMS", StringFormatter.format("%.4f",corner.horizontalAccuracy));
            xmlWriter.writeElement("VRMS", StringFormatter.format("%.4f",corner.verticalAccuracy));
            xmlWriter.writeElement("PDOP", StringFormatter.format("%.4f",corner.pdop));
            xmlWriter.writeElement("AgeOfDiff", String.valueOf(corner.minSatellites));
            xmlWriter.endTag("Limit");

            xmlWriter.startTag("Option");
            xmlWriter.writeElement("SmoothNumber", String.valueOf(corner.sampleCount));
            xmlWriter.writeElement("AutoMode", String.valueOf(corner.solutionFlag));
            xmlWriter.writeElement("StepLength", StringFormatter.format("%.4f",corner.timeout));
            xmlWriter.endTag("Option");
            xmlWriter.endTag("StoreCondition_Corner");

            xmlWriter.startTag("StoreCondition_Control"); //控制测量
            xmlWriter.startTag("Limit");
            xmlWriter.writeElement("PosState", String.valueOf(control.solutionStatus.swigValue()));
            xmlWriter.writeElement("HRMS", StringFormatter.format("%.4f", control.horizontalAccuracy));
            xmlWriter.writeElement("VRMS", StringFormatter.format("%.4f", control.verticalAccuracy));
            xmlWriter.writeElement("PDOP", StringFormatter.format("%.4f", control.pdop));
            xmlWriter.writeElement("AgeOfDiff", String.valueOf(control.minSatellites));
            // LimitPlane and LimitHight are written only here. load stores them into control
            // whatever group encloses them.
            xmlWriter.writeElement("LimitPlane", StringFormatter.format("%.4f", control.horizontalThreshold));
            xmlWriter.writeElement("LimitHight", StringFormatter.format("%.4f", control.verticalThreshold));
            xmlWriter.endTag("Limit");

            xmlWriter.startTag("Option");
            xmlWriter.writeElement("SmoothNumber", String.valueOf(control.sampleCount));
            xmlWriter.writeElement("AutoMode", String.valueOf(control.solutionFlag));
            xmlWriter.writeElement("StepLength", StringFormatter.format("%.4f", control.timeout));
            // SmoothCount holds maxEpochs, SmoothInterval holds epochLimit, RepeatCount holds
            // checkEpochs and FixedDeleay holds checkInterval. load routes all four to control
            // regardless of group.
            xmlWriter.writeElement("SmoothCount", String.valueOf(control.maxEpochs));
            xmlWriter.writeElement("SmoothInterval", String.valueOf(control.epochLimit));
            xmlWriter.writeElement("RepeatCount", String.valueOf(control.checkEpochs));
            xmlWriter.writeElement("FixedDeleay", String.valueOf(control.checkInterval));
            xmlWriter.endTag("Option");
            xmlWriter.endTag("StoreCondition_Control");

            xmlWriter.startTag("StoreCondition_Quick"); //快速测量
            xmlWriter.startTag("Limit");
            xmlWriter.writeElement("PosState", String.valueOf(quick.solutionStatus.swigValue()));
            xmlWriter.writeElement("HRMS", StringFormatter.format("%.4f", quick.horizontalAccuracy));
            xmlWriter.writeElement("VRMS", StringFormatter.format("%.4f",quick.verticalAccuracy));
            xmlWriter.writeElement("PDOP", StringFormatter.format("%.4f",quick.pdop));
            xmlWriter.writeElement("AgeOfDiff", String.valueOf(quick.minSatellites));
            xmlWriter.endTag("Limit");

            xmlWriter.startTag("Option");
            xmlWriter.writeElement("SmoothNumber", String.valueOf(quick.sampleCount));
            xmlWriter.writeElement("AutoMode", String.valueOf(quick.solutionFlag));
            xmlWriter.writeElement("StepLength", StringFormatter.format("%.4f",quick.timeout));
            xmlWriter.endTag("Option");
            xmlWriter.endTag("StoreCondition_Quick");

            // The stop-and-go group has only an Option block with SmoothNumber, which is the one
            // tag load accepts for StoreCondition_StopAndGo.
            xmlWriter.startTag("StoreCondition_StopAndGo"); //走停测量
            xmlWriter.startTag("Option");
            xmlWriter.writeElement("SmoothNumber", String.valueOf(stopAndGo.sampleCount));
            xmlWriter.endTag("Option");
            xmlWriter.endTag("StoreCondition_StopAndGo");

            xmlWriter.startTag("StoreCondition_Tilt"); //倾斜测量
            xmlWriter.startTag("Limit");
            xmlWriter.writeElement("PosState", String.valueOf(tilt.solutionStatus.swigValue()));
            xmlWriter.writeElement("HRMS", StringFormatter.format("%.4f",tilt.horizontalAccuracy));
            xmlWriter.writeElement("VRMS", StringFormatter.format("%.4f",tilt.verticalAccuracy));
            xmlWriter.writeElement("PDOP", StringFormatter.format("%.4f",tilt.pdop));
            xmlWriter.writeElement("AgeOfDiff", String.valueOf(tilt.minSatellites));
            xmlWriter.endTag("Limit");

            xmlWriter.startTag("Option");
            // The integer tiltEnabled is written as TiltRecordMode. Tilt's sampleCount,
            // solutionFlag and timeout are not written, although load would accept them under this
            // group.
            xmlWriter.writeElement("TiltRecordMode", String.valueOf(tilt.tiltEnabled));
            xmlWriter.endTag("Option");
            xmlWriter.endTag("StoreCondition_Tilt");

            //保存界面选项参数
            xmlWriter.writeElement("PointNameAddStep", String.valueOf(pointNameAddStep));
            // Both options sit directly under StoreCondition, after the Tilt group closes. load
            // reads them by tag name alone, so the group name it still holds at that point is
            // ignored.
            xmlWriter.writeElement("CodeValueType", String.valueOf(codeValueType));

            xmlWriter.endTag("StoreCondition");
            xmlWriter.endTag("HEAD");

            // The document is ended and flushed before the writer closes, so the buffered XML
            // reaches the file.
            serializer.endDocument();
            serializer.flush();
            // The finally block calls closeQuietly on the same writer again; that second close
            // matters only when an exception skipped this line.
            fileWriter.close();

            // The toast with the written path is shown only on the success path.
            AppUtils.showToast(cfgFile.getPath());
            return true;
        } catch (IOException e) {
            // A failure partway through can leave a partly written Record.cfg, and the next load
            // would then fail or keep defaults for the missing values.
            e.printStackTrace();
            return false;
        } finally {
            FileUtils.closeQuietly(fileWriter);
        }
    }

    /**
     * Returns true only when the file exists and is parsed to END_DOCUMENT. It returns false when
     * the file is missing or on a parser or I/O error.
     */
    public boolean load() {
        // Defaults are applied first, so any element the file lacks keeps its default. This also
        // means a missing file still discards unsaved in-memory changes.
        resetDefaults();
        String cfgFileName = ProjectManager.getInstance().getStorageConfigDir() + "/" + "Record.cfg";
        XmlPullParser parser = Xml.newPullParser();
        File file = new File(cfgFileName);
        FileInputStream is = null;

        try {
            if (!file.exists()) {
                return false;
            }

            is = new FileInputStream(file);
            // The UTF-8 encoding matches the one save declares in startDocument.
            parser.setInput(is, "UTF-8");
            int eventType = parser.getEventType();

            // tagName holds the most recent start tag, groupName the most recent StoreCondition_
            // group, and value the last text kept. All three carry over between events.
            String tagName = "";
            String groupName = "";
            String value = "";

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        tagName = parser.getName();
                        // Neither HEAD nor the outer StoreCondition tag contains the underscore,
                        // so groupName stays empty until the first mode group. Group-keyed tags
                        // before it match no branch.
                        if (tagName.contains("StoreCondition_")) {
                            groupName = tagName;
                        }
                        break;
                    case XmlPullParser.TEXT:
                        // Text of exactly one newline leaves value as it was. tagName is not
                        // cleared on END_TAG, so such text after a closing tag stores the same
                        // value into the same field again.
                        if (!parser.getText().equals("\n")) {
                            value = parser.getText();
                        }

                        // tagName picks which field is set and groupName picks which settings
                        // object gets it. A group name that matches no branch changes nothing.
                        if (tagName.equals("PosState")) {
                            if (groupName.equals("StoreCondition_Continum")) {
                                // The integer is read back through parseIntSafe and swigToEnum,
                                // the reverse of swigValue in save.
                                continuum.solutionStatus = GnssSolutionStatus.swigToEnum(GeoUtils.parseIntSafe(value));
                            } else if (groupName.equals("StoreCondition_Control")) {
                                control.solutionStatus = GnssSolutionStatus.swigToEnum(GeoUtils.parseIntSafe(value));
                            } else if (groupName.equals("StoreCondition_LandForm")) {
                                landForm.solutionStatus = GnssSolutionStatus.swigToEnum(GeoUtils.parseIntSafe(value));
                            } else if (groupName.equals("StoreCondition_GPS")) {
                                gps.solutionStatus = GnssSolutionStatus.swigToEnum(GeoUtils.parseIntSafe(value));
                            } else if (groupName.equals("StoreCondition_Corner")) {
                                corner.solutionStatus = GnssSolutionStatus.swigToEnum(GeoUtils.parseIntSafe(value));
                            } else if (groupName.equals("StoreCondition_Quick")) {
                                quick.solutionStatus = GnssSolutionStatus.swigToEnum(GeoUtils.parseIntSafe(value));
                            } else if (groupName.equals("StoreCondition_Tilt")) {
                                tilt.solutionStatus = GnssSolutionStatus.swigToEnum(GeoUtils.parseIntSafe(value));
                            }

                        } else if (tagName.equals("HRMS")) {
                            if (groupName.equals("StoreCondition_Continum")) {
                                continuum.horizontalAccuracy = GeoUtils.parseDoubleSafe(value);
                            } else if (groupName.equals("StoreCondition_Control")) {
                                control.horizontalAccuracy = GeoUtils.parseDoubleSafe(value);
                            } else if (groupName.equals("StoreCondition_LandForm")) {
                                landForm.horizontalAccuracy = GeoUtils.parseDoubleSafe(value);
                            } else if (groupName.equals("StoreCondition_GPS")) {
                                gps.horizontalAccuracy = GeoUtils.parseDoubleSafe(value);
                            } else if (groupName.equals("StoreCondition_Corner")) {
                                corner.horizontalAccuracy = GeoUtils.parseDoubleSafe(value);
                            } else if (groupName.equals("StoreCondition_Quick")) {
                                quick.horizontalAccuracy = GeoUtils.parseDoubleSafe(value);
                            } else if (groupName.equals("StoreCondition_Tilt")) {
                                tilt.horizontalAccuracy = GeoUtils.parseDoubleSafe(value);
                            }

                        } else if (tagName.equals("VRMS")) {
                            if (groupName.equals("StoreCondition_Continum")) {
                                continuum.verticalAccuracy = GeoUtils.parseDoubleSafe(value);
                            } else if (groupName.equals("StoreCondition_Control")) {
                                control.verticalAccuracy = GeoUtils.parseDoubleSafe(value);
                            } else if (groupName.equals("StoreCondition_LandForm")) {
                                landForm.verticalAccuracy = GeoUtils.parseDoubleSafe(value);
                            } else if (groupName.equals("StoreCondition_GPS")) {
                                gps.verticalAccuracy = GeoUtils.parseDoubleSafe(value);
                            } else if (groupName.equals("StoreCondition_Corner")) {
                                corner.verticalAccuracy = GeoUtils.parseDoubleSafe(value);
                            } else if (groupName.equals("StoreCondition_Quick")) {
                                quick.verticalAccuracy = GeoUtils.parseDoubleSafe(value);
                            } else if (groupName.equals("StoreCondition_Tilt")) {
                                tilt.verticalAccuracy = GeoUtils.parseDoubleSafe(value);
                            }

                        } else if (tagName.equals("PDOP")) {
                            // PDOP has no GPS or StopAndGo branch, matching save, which writes no
                            // PDOP for those groups.
                            if (groupName.equals("StoreCondition_Continum")) {
                                continuum.pdop = GeoUtils.parseDoubleSafe(value);
                            }
                           else if (groupName.equals("StoreCondition_Control")) {
                                control.pdop = GeoUtils.parseDoubleSafe(value);
                            }
                            else if (groupName.equals("StoreCondition_LandForm")) {
                                landForm.pdop = GeoUtils.parseDoubleSafe(value);
                            }
                            else if (groupName.equals("StoreCondition_Corner")) {
                                corner.pdop = GeoUtils.parseDoubleSafe(value);
                            }
                            else if (groupName.equals("StoreCondition_Quick")) {
                                quick.pdop = GeoUtils.parseDoubleSafe(value);
                            }
                            else if (groupName.equals("StoreCondition_Tilt")) {
                                tilt.pdop = GeoUtils.parseDoubleSafe(value);
                            }

                        } else if (tagName.equals("AgeOfDiff")) {
                            // AgeOfDiff text is parsed as an integer into minSatellites, the same
                            // field save wrote under this name.
                            if (groupName.equals("StoreCondition_Continum")) {
                                continuum.minSatellites = GeoUtils.parseIntSafe(value);
                            } else if (groupName.equals("StoreCondition_Control")) {
                                control.minSatellites = GeoUtils.parseIntSafe(value);
                            } else if (groupName.equals("StoreCondition_LandForm")) {
                                landForm.minSatellites = GeoUtils.parseIntSafe(value);
                            }
                            else if (groupName.equals("StoreCondition_GPS")) {
                                gps.minSatellites = GeoUtils.parseIntSafe(value);
                            }
                            else if (groupName.equals("StoreCondition_Corner")) {
                                corner.minSatellites = GeoUtils.parseIntSafe(value);
                            }
                            else if (groupName.equals("StoreCondition_Quick")) {
                                quick.minSatellites = GeoUtils.parseIntSafe(value);
                            }
                            else if (groupName.equals("StoreCondition_Tilt")) {
                                tilt.minSatellites = GeoUtils.parseIntSafe(value);
                            }
                        } else if (tagName.equals("LimitPlane")) {
                            // LimitPlane and LimitHight always go to control, even if they appear
                            // under another group.
                            control.horizontalThreshold = GeoUtils.parseDoubleSafe(value);
                        } else if (tagName.equals("LimitHight")) {
                            control.verticalThreshold = GeoUtils.parseDoubleSafe(value);
                        } else if (tagName.equals("SmoothNumber")) {
                            // SmoothNumber is the only tag with branches for all eight groups
                            // except GPS-only gaps elsewhere; it is also the only one stop-and-go
                            // uses.
                            if (groupName.equals("StoreCondition_Continum")) {
                                continuum.sampleCount = GeoUtils.parseIntSafe(value);
                            } else if (groupName.equals("StoreCondition_Control")) {
                                control.sampleCount = GeoUtils.parseIntSafe(value);
                            } else if (groupName.equals("StoreCondition_LandForm")) {
                                landForm.sampleCount = GeoUtils.parseIntSafe(value);
                            }
                            else if (groupName.equals("StoreCondition_GPS")) {
                                gps.sampleCount = GeoUtils.parseIntSafe(value);
                            }
                            else if (groupName.equals("StoreCondition_Corner")) {
                                corner.sampleCount = GeoUtils.parseIntSafe(value);
                                // An out-of-range corner count is replaced, not clamped to the
                                // nearer edge. For example, 10 becomes 20, 25 stays 25, and 31
                                // becomes 20.
                                if (corner.sampleCount < 15 || corner.sampleCount> 30) {
                                    corner.sampleCount = 20;
                                }
                            }
                            else if (groupName.equals("StoreCondition_Quick")) {
                                quick.sampleCount = GeoUtils.parseIntSafe(value);
                            }
                            else if (groupName.equals("StoreCondition_StopAndGo")) {
                                stopAndGo.sampleCount = GeoUtils.parseIntSafe(value);
                            }
                            else if (groupName.equals("StoreCondition_Tilt")) {
                                tilt.sampleCount = GeoUtils.parseIntSafe(value);
                            }
                        } else if (tagName.equals("AutoMode")) {
                            // AutoMode and StepLength have no GPS or StopAndGo branch, so those
                            // fields keep their defaults for both groups.
                            if (groupName.equals("StoreCondition_Continum")) {
                                continuum.solutionFlag = GeoUtils.parseIntSafe(value);
                            } else if (groupName.equals("StoreCondition_Control")) {
                                control.solutionFlag = GeoUtils.parseIntSafe(value);
                            } else if (groupName.equals("StoreCondition_LandForm")) {
                                landForm.solutionFlag = GeoUtils.parseIntSafe(value);
                            } else if (groupName.equals("StoreCondition_Corner")) {
                                corner.solutionFlag = GeoUtils.parseIntSafe(value);
                            } else if (groupName.equals("StoreCondition_Quick")) {
                                quick.solutionFlag = GeoUtils.parseIntSafe(value);
                            } else if (groupName.equals("StoreCondition_Tilt")) {
                                tilt.solutionFlag = GeoUtils.parseIntSafe(value);
                            }
                        } else if (tagName.equals("StepLength")) {
                            if (groupName.equals("StoreCondition_Continum")) {
                                continuum.timeout = GeoUtils.parseDoubleSafe(value);
                            } else if (groupName.equals("StoreCondition_Control")) {
                                control.timeout = GeoUtils.parseDoubleSafe(value);
                            } else if (groupName.equals("StoreCondition_LandForm")) {
                                landForm.timeout = GeoUtils.parseDoubleSafe(value);
                            } else if (groupName.equals("StoreCondition_Corner")) {
                                corner.timeout = GeoUtils.parseDoubleSafe(value);
                            } else if (groupName.equals("StoreCondition_Quick")) {
                                quick.timeout = GeoUtils.parseDoubleSafe(value);
                            } else if (groupName.equals("StoreCondition_Tilt")) {
                                tilt.timeout = GeoUtils.parseDoubleSafe(value);
                            }
                        } else if (tagName.equals("SmoothCount")) {
                            // These four tags are stored into control whatever group encloses
                            // them, the same as LimitPlane and LimitHight.
                            control.maxEpochs = GeoUtils.parseIntSafe(value);
                        } else if (tagName.equals("SmoothInterval")) {
                            control.epochLimit = GeoUtils.parseIntSafe(value);
                        } else if (tagName.equals("RepeatCount")) {
                            control.checkEpochs = GeoUtils.parseIntSafe(value);
                        } else if (tagName.equals("FixedDeleay")) {
                            control.checkInterval = GeoUtils.parseIntSafe(value);
                        } else if (tagName.equals("TiltRecordMode")) {
                            // TiltRecordMode is read as an integer into tilt.tiltEnabled, matching
                            // how save wrote it.
                            tilt.tiltEnabled = GeoUtils.parseIntSafe(value);
                        }else if (tagName.equals("PointNameAddStep")) {
                            // PointNameAddStep and CodeValueType are read regardless of the
                            // current group.
                            pointNameAddStep = GeoUtils.parseIntSafe(value);
                        }else if (tagName.equals("CodeValueType")) {
                            codeValueType = GeoUtils.parseIntSafe(value);
                        }
                        break;
                }//end switch
                // next moves to the following event. The loop stops only at END_DOCUMENT or when
                // an exception leaves the try block.
                eventType = parser.next();
            }//while

            // The finally block closes the stream again through closeQuietly, which covers the
            // exception paths.
            is.close();
            return true;
        } catch (XmlPullParserException e) {
            // After a parse error, fields set before the error keep their parsed values and every
            // other field keeps its default.
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            FileUtils.closeQuietly(is);
        }
    }

    /**
     * Restores every group and both options. getInstance and load each call it before any values
     * are used.
     */
    public void resetDefaults() {
        // Each object receives the PointRecordMode constant of its own mode; the corner group gets
        // POINT_RECORD_MODE_HOUSE_CORNER.
        continuum.applyRecordMode(PointRecordMode.POINT_RECORD_MODE_CONTINUUM);
        landForm.applyRecordMode(PointRecordMode.POINT_RECORD_MODE_LANDFORM);
        gps.applyRecordMode(PointRecordMode.POINT_RECORD_MODE_GPS);
        control.applyRecordMode(PointRecordMode.POINT_RECORD_MODE_CONTROL);
        quick.applyRecordMode(PointRecordMode.POINT_RECORD_MODE_QUICK);
        corner.applyRecordMode(PointRecordMode.POINT_RECORD_MODE_HOUSE_CORNER);
        stopAndGo.applyRecordMode(PointRecordMode.POINT_RECORD_MODE_STOP_AND_GO);
        tilt.applyRecordMode(PointRecordMode.POINT_RECORD_MODE_TILT);

        // These two resets use the same values as the field initializers, 1 and 0.
        pointNameAddStep = 1;
        codeValueType = 0;
    }

    /**
     * Both fields change before save runs, so they stay changed in memory even when save returns
     * false. save then rewrites all eight groups along with them.
     */
    public boolean saveOptions(int pointNameAddStep, int codeValueType) {
        this.pointNameAddStep = pointNameAddStep;
        this.codeValueType = codeValueType;
        return save();
    }
}
