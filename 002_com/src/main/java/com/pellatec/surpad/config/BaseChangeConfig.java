/*
 * Keeps base-change correction data for the current project and stores it as XML in
 * BaseChangeCorrectPar.cfg in the project configuration directory. One shared instance holds two
 * parallel sets, a main set and a refresh set, and each set is a correction with six offset terms
 * plus an original and a current point record. The setters copy or store new values and then call
 * save(), which rewrites the whole file. load() first resets everything to fresh objects and then
 * fills them from the file. Callers that keep objects from the getters should fetch them again
 * after load() or reset(), because both replace every object.
 */
package com.pellatec.surpad.config;

import android.util.Xml;

import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoUtils;
import com.pellatec.base.PointType;
import com.pellatec.project.ProjectManager;
import com.pellatec.project.data.PointRecord;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class BaseChangeConfig {
    /**
     * Created lazily by getInstance(); every caller works on this one object and its six fields.
     */
    private static BaseChangeConfig instance;
    /**
     * Main correction. setCorrection() copies values into it field by field, while reset() and
     * load() replace it with a new object.
     */
    private BaseChangeCorrection correction;
    /**
     * Original and current points of the main set; setPoints() and setOriginalPoint() store the
     * caller's objects here by reference.
     */
    private PointRecord originalPoint;
    private PointRecord currentPoint;
    
    /**
     * The refresh set mirrors the main set and is written and read under the Refresh-prefixed
     * element names.
     */
    private BaseChangeCorrection refreshCorrection;
    private PointRecord refreshOriginalPoint;
    private PointRecord refreshCurrentPoint;
    
    /**
     * Starts every field as a fresh empty object so the getters and save() have something to work
     * on before any load().
     */
    public BaseChangeConfig() {
        this.correction = new BaseChangeCorrection();
        this.originalPoint = new PointRecord();
        this.currentPoint = new PointRecord();
        this.refreshCorrection = new BaseChangeCorrection();
        this.refreshOriginalPoint = new PointRecord();
        this.refreshCurrentPoint = new PointRecord();
    }
    
    /**
     * Does not call load(); a caller that wants the file contents must call load() itself.
     */
    public static BaseChangeConfig getInstance() {
         if (instance == null) {
             instance = new BaseChangeConfig();
         }
         return instance;
    }
    
    /**
     * Copies all six terms rather than keeping the argument, so later changes to the caller's
     * object do not reach this config. The whole file is rewritten on every call.
     */
    public void setCorrection(BaseChangeCorrection correction) {
        this.correction.dLatitude = correction.dLatitude;
        this.correction.dLongitude = correction.dLongitude;
        this.correction.dAltitude = correction.dAltitude;
        this.correction.dx = correction.dx;
        this.correction.dy = correction.dy;
        this.correction.dh = correction.dh;
        save();
    }

    /**
     * Applies the same copy-then-save rule as setCorrection to the refresh correction only. The
     * main correction is left as it was but is written again too, since save() always writes both
     * sets.
     */
    public void setRefreshCorrection(BaseChangeCorrection correction) {
        this.refreshCorrection.dLatitude = correction.dLatitude;
        this.refreshCorrection.dLongitude = correction.dLongitude;
        this.refreshCorrection.dAltitude = correction.dAltitude;
        this.refreshCorrection.dx = correction.dx;
        this.refreshCorrection.dy = correction.dy;
        this.refreshCorrection.dh = correction.dh;
        save();
    }
    
    public BaseChangeCorrection getCorrection() {
        return this.correction;
    }

    /**
     * These getters hand out the live objects, so edits made through them show in memory at once
     * and reach the file only on the next save().
     */
    public BaseChangeCorrection getRefreshCorrection() {
        return this.refreshCorrection;
    }

    public PointRecord getRefreshCurrentPoint() {
        return this.refreshCurrentPoint;
    }

    public PointRecord getRefreshOriginalPoint() {
        return this.refreshOriginalPoint;
    }

    /**
     * Calls reset() before touching the file, so a missing or unopenable file leaves all six
     * objects as fresh defaults and returns false, and any element absent from the file keeps its
     * default value. Parser and read errors are printed, and the method still returns true with
     * the values read so far.
     */
    public boolean load() {
        reset();
        // Uses the same path as save(), so the two must change together.
        String strPath = ProjectManager.getInstance().getProjectConfigDir() + "/BaseChangeCorrectPar.cfg";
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
            // allKey holds the last section tag seen and decides which object receives a field,
            // because field names such as Name or Dx repeat in several sections.
            String allKey = "";
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // node is the innermost start tag, so text is matched against the element
                        // that opened most recently.
                        node = parser.getName();
                        // Each listed section name passes this endsWith test, and allKey then
                        // stores the full tag name. Because the branches below compare allKey with
                        // equals, a tag that merely ends with one of these names selects no
                        // object. Wrapper tags such as CorrectCoordinate do not match and leave
                        // allKey unchanged until OriginalPoint or CurrectPoint follows.
                        if (node.endsWith("OriginalPoint") || node.endsWith("CurrectPoint") ||
                                node.endsWith("RefreshOriginalPoint") || node.endsWith("RefreshCurrectPoint") ||
                                node.endsWith("CorrectParameter") || node.endsWith("RefreshCorrectParameter")) {
                            allKey = node;
                        }
                        break;
                    case XmlPullParser.TEXT:
                        // A text event that is exactly "\n" clears subNode, so nothing is applied
                        // for it.
                        if (!parser.getText().equals("\n")) {
                            subNode = parser.getText();
                        } else {
                            subNode = "";
                        }
                        // Empty text is skipped, so an element with no content leaves its field at
                        // the default set by reset().
                        if (subNode != null && !subNode.equals("")) {
                            // Name and GPSID are stored as text, the coordinate fields are parsed
                            // as doubles, and PointType and CoordinateType are parsed as integers.
                            if (node.equals("Name")) {
                                if (allKey.equals("OriginalPoint")) {
                                    originalPoint.setName(subNode);
                                } else if (allKey.equals("CurrectPoint")) {
                                    currentPoint.setName(subNode);
                                } else if (allKey.equals("RefreshOriginalPoint")) {
                                    refreshOriginalPoint.setName(subNode);
                                } else if (allKey.equals("RefreshCurrectPoint")) {
                                    refreshCurrentPoint.setName(subNode);
                                }
                            } else if (node.equals("Latitude")) {
                                // Latitude fills the point's north value. This and the pairings
                                // that follow (Longitude to east, Altitude to height, North to
                                // deltaH, East to deltaN, Height to deltaE) match the getters that
                                // save() writes under each tag, so a pairing changed here must be
                                // changed in save() as well.
                                if (allKey.equals("OriginalPoint")) {
                                    originalPoint.setNorth(GeoUtils.parseDoubleSafe(subNode));
                                } else if (allKey.equals("CurrectPoint")) {
                                    currentPoint.setNorth(GeoUtils.parseDoubleSafe(subNode));
                                } else if (allKey.equals("RefreshOriginalPoint")) {
                                    refreshOriginalPoint.setNorth(GeoUtils.parseDoubleSafe(subNode));
                                } else if (allKey.equals("RefreshCurrectPoint")) {
                                    refreshCurrentPoint.setNorth(GeoUtils.parseDoubleSafe(subNode));
                                }
                            } else if (node.equals("Longitude")) {
                                if (allKey.equals("OriginalPoint")) {
                                    originalPoint.setEast(GeoUtils.parseDoubleSafe(subNode));
                                } else if (allKey.equals("CurrectPoint")) {
                                    currentPoint.setEast(GeoUtils.parseDoubleSafe(subNode));
                                } else if (allKey.equals("RefreshOriginalPoint")) {
                                    refreshOriginalPoint.setEast(GeoUtils.parseDoubleSafe(subNode));
                                } else if (allKey.equals("RefreshCurrectPoint")) {
                                    refreshCurrentPoint.setEast(GeoUtils.parseDoubleSafe(subNode));
                                }
                            } else if (node.equals("Altitude")) {
                                if (allKey.equals("OriginalPoint")) {
                                    originalPoint.setHeight(GeoUtils.parseDoubleSafe(subNode));
                                } else if (allKey.equals("CurrectPoint")) {
                                    currentPoint.setHeight(GeoUtils.parseDoubleSafe(subNode));
                                } else if (allKey.equals("RefreshOriginalPoint")) {
                                    refreshOriginalPoint.setHeight(GeoUtils.parseDoubleSafe(subNode));
                                } else if (allKey.equals("RefreshCurrectPoint")) {
                                    refreshCurrentPoint.setHeight(GeoUtils.parseDoubleSafe(subNode));
                                }
                            } else if (node.equals("North")) {
                                if (allKey.equals("OriginalPoint")) {
                                    originalPoint.setDeltaH(GeoUtils.parseDoubleSafe(subNode));
                                } else if (allKey.equals("CurrectPoint")) {
                                    currentPoint.setDeltaH(GeoUtils.parseDoubleSafe(subNode));
                                } else if (allKey.equals("RefreshOriginalPoint")) {
                                    refreshOriginalPoint.setDeltaH(GeoUtils.parseDoubleSafe(subNode));
                                } else if (allKey.equals("RefreshCurrectPoint")) {
                                    refreshCurrentPoint.setDeltaH(GeoUtils.parseDoubleSafe(subNode));
                                }
                            } else if (node.equals("East")) {
                                if (allKey.equals("OriginalPoint")) {
                                    originalPoint.setDeltaN(GeoUtils.parseDoubleSafe(subNode));
                                } else if (allKey.equals("CurrectPoint")) {
                                    currentPoint.setDeltaN(GeoUtils.parseDoubleSafe(subNode));
                                } else if (allKey.equals("RefreshOriginalPoint")) {
                                    refreshOriginalPoint.setDeltaN(GeoUtils.parseDoubleSafe(subNode));
                                } else if (allKey.equals("RefreshCurrectPoint")) {
                                    refreshCurrentPoint.setDeltaN(GeoUtils.parseDoubleSafe(subNode));
                                }
                            } else if (node.equals("Height")) {
                                if (allKey.equals("OriginalPoint")) {
                                    originalPoint.setDeltaE(GeoUtils.parseDoubleSafe(subNode));
                                } else if (allKey.equals("CurrectPoint")) {
                                    currentPoint.setDeltaE(GeoUtils.parseDoubleSafe(subNode));
                                } else if (allKey.equals("RefreshOriginalPoint")) {
                                    refreshOriginalPoint.setDeltaE(GeoUtils.parseDoubleSafe(subNode));
                                } else if (allKey.equals("RefreshCurrectPoint")) {
                                    refreshCurrentPoint.setDeltaE(GeoUtils.parseDoubleSafe(subNode));
                                }
                            } else if (node.equals("PointType")) {
                                if (allKey.equals("OriginalPoint")) {
                                    // The integer is mapped to a point type through
                                    // PointType.fromCode.
                                    originalPoint.setPointType(PointType.fromCode(GeoUtils.parseIntSafe(subNode)));
                                } else if (allKey.equals("CurrectPoint")) {
                                    currentPoint.setPointType(PointType.fromCode(GeoUtils.parseIntSafe(subNode)));
                                } else if (allKey.equals("RefreshOriginalPoint")) {
                                    refreshOriginalPoint.setPointType(PointType.fromCode(GeoUtils.parseIntSafe(subNode)));
                                } else if (allKey.equals("RefreshCurrectPoint")) {
                                    refreshCurrentPoint.setPointType(PointType.fromCode(GeoUtils.parseIntSafe(subNode)));
                                }
                            } else if (node.equals("CoordinateType")) {
                                if (allKey.equals("OriginalPoint")) {
                                    // CoordinateType is kept as the point's status integer, and
                                    // GPSID below is kept as its note.
                                    originalPoint.setStatus(GeoUtils.parseIntSafe(subNode));
                                } else if (allKey.equals("CurrectPoint")) {
                                    currentPoint.setStatus(GeoUtils.parseIntSafe(subNode));
                                } else if (allKey.equals("RefreshOriginalPoint")) {
                                    refreshOriginalPoint.setStatus(GeoUtils.parseIntSafe(subNode));
                                } else if (allKey.equals("RefreshCurrectPoint")) {
                                    refreshCurrentPoint.setStatus(GeoUtils.parseIntSafe(subNode));
                                }
                            } else if (node.equals("GPSID")) {
                                if (allKey.equals("OriginalPoint")) {
                                    originalPoint.setNote(subNode);
                                } else if (allKey.equals("CurrectPoint")) {
                                    currentPoint.setNote(subNode);
                                } else if (allKey.equals("RefreshOriginalPoint")) {
                                    refreshOriginalPoint.setNote(subNode);
                                } else if (allKey.equals("RefreshCurrectPoint")) {
                                    refreshCurrentPoint.setNote(subNode);
                                }
                            } else if (node.equals("DLatitude")) {
                                // The six offset terms are read only inside CorrectParameter or
                                // RefreshCorrectParameter; under a point section allKey matches
                                // neither, so the value is ignored.
                                if (allKey.equals("CorrectParameter")) {
                                    correction.dLatitude = GeoUtils.parseDoubleSafe(subNode);
                                } else if (allKey.equals("RefreshCorrectParameter")) {
                                    refreshCorrection.dLatitude = GeoUtils.parseDoubleSafe(subNode);
                                }
                            } else if (node.equals("DLongitude")) {
                                if (allKey.equals("CorrectParameter")) {
                                    correction.dLongitude = GeoUtils.parseDoubleSafe(subNode);
                                } else if (allKey.equals("RefreshCorrectParameter")) {
                                    refreshCorrection.dLongitude = GeoUtils.parseDoubleSafe(subNode);
                                }
                            } else if (node.equals("DAltitude")) {
                                if (allKey.equals("CorrectParameter")) {
                                    correction.dAltitude = GeoUtils.parseDoubleSafe(subNode);
                                } else if (allKey.equals("RefreshCorrectParameter")) {
                                    refreshCorrection.dAltitude = GeoUtils.parseDoubleSafe(subNode);
                                }
                            } else if (node.equals("Dx")) {
                                if (allKey.equals("CorrectParameter")) {
                                    correction.dx = GeoUtils.parseDoubleSafe(subNode);
                                } else if (allKey.equals("RefreshCorrectParameter")) {
                                    refreshCorrection.dx = GeoUtils.parseDoubleSafe(subNode);
                                }
                            } else if (node.equals("Dy")) {
                                if (allKey.equals("CorrectParameter")) {
                                    correction.dy = GeoUtils.parseDoubleSafe(subNode);
                                } else if (allKey.equals("RefreshCorrectParameter")) {
                                    refreshCorrection.dy = GeoUtils.parseDoubleSafe(subNode);
                                }
                            } else if (node.equals("Dh")) {
                                if (allKey.equals("CorrectParameter")) {
                                    correction.dh = GeoUtils.parseDoubleSafe(subNode);
                                } else if (allKey.equals("RefreshCorrectParameter")) {
                                    refreshCorrection.dh = GeoUtils.parseDoubleSafe(subNode);
                                }
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                    default:
                        break;
                }
                // Every event, handled or not, advances the parser so the loop reaches
                // END_DOCUMENT.
                event = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The stream is closed whether parsing finished or an exception was caught above.
        try {
            fs.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Deletes any existing file and writes both correction sets and all four points from memory,
     * so a successful save leaves a file that holds the complete in-memory state. Returns false
     * after printing the error when any I/O step throws.
     */
    public boolean save() {
        String strPath = ProjectManager.getInstance().getProjectConfigDir() + "/BaseChangeCorrectPar.cfg";
        File file = new File(strPath);
        if (file.exists()) {
            file.delete();
        }
        
        // Creates the configuration directory first so the first save in a new project does not
        // fail on a missing folder.
        file.getParentFile().mkdirs();
        FileWriter fileWriter = null;
        try {
            file.createNewFile();
            // Shows the target path to the user on each save, and every setter triggers one.
            AppUtils.showToast(file.getPath());
            XmlSerializer serializer = Xml.newSerializer();
            XmlLineWriter writer = new XmlLineWriter(serializer);
            fileWriter = new FileWriter(file);
            serializer.setOutput(fileWriter);
            writer.startDocument("UTF-8");
            // load() parses this element layout: section tags select allKey and field tags select
            // the value, so renaming a tag on either side breaks the round trip.
            writer.startTag("HEAD");
            writer.startTag("BaseChangeConfig");
            // Ver is written, but load() has no branch for it.
            writer.writeElement("Ver", "1.0.1.1");
            writer.startTag("CorrectParameter");
            writer.writeElement("DLatitude", String.valueOf(correction.dLatitude));
            writer.writeElement("DLongitude", String.valueOf(correction.dLongitude));
            writer.writeElement("DAltitude", String.valueOf(correction.dAltitude));
            writer.writeElement("Dx", String.valueOf(correction.dx));
            writer.writeElement("Dy", String.valueOf(correction.dy));
            writer.writeElement("Dh", String.valueOf(correction.dh));
            writer.endTag("CorrectParameter");
            writer.startTag("RefreshCorrectParameter");
            writer.writeElement("DLatitude", String.valueOf(refreshCorrection.dLatitude));
            writer.writeElement("DLongitude", String.valueOf(refreshCorrection.dLongitude));
            writer.writeElement("DAltitude", String.valueOf(refreshCorrection.dAltitude));
            writer.writeElement("Dx", String.valueOf(refreshCorrection.dx));
            writer.writeElement("Dy", String.valueOf(refreshCorrection.dy));
            writer.writeElement("Dh", String.valueOf(refreshCorrection.dh));
            writer.endTag("RefreshCorrectParameter");
            
            // load() ignores the CorrectCoordinate and RefreshCorrectCoordinate wrappers; only the
            // inner point tag names select the target object.
            writer.startTag("CorrectCoordinate");
            writer.startTag("OriginalPoint");
            writer.writeElement("Name", originalPoint.getName());
            writer.writeElement("Latitude", String.valueOf(originalPoint.getNorth()));
            writer.writeElement("Longitude", String.valueOf(originalPoint.getEast()));
            writer.writeElement("Altitude", String.valueOf(originalPoint.getHeight()));
            writer.writeElement("North", String.valueOf(originalPoint.getDeltaH()));
            writer.writeElement("East", String.valueOf(originalPoint.getDeltaN()));
            writer.writeElement("Height", String.valueOf(originalPoint.getDeltaE()));
            writer.writeElement("PointType", String.valueOf(originalPoint.getPointType()));
            writer.writeElement("CoordinateType", String.valueOf(originalPoint.getStatus()));
            writer.writeElement("GPSID", originalPoint.getNote());
            writer.endTag("OriginalPoint");
            writer.startTag("CurrectPoint");
            writer.writeElement("Name", currentPoint.getName());
            writer.writeElement("Latitude", String.valueOf(currentPoint.getNorth()));
            writer.writeElement("Longitude", String.valueOf(currentPoint.getEast()));
            writer.writeElement("Altitude", String.valueOf(currentPoint.getHeight()));
            writer.writeElement("North", String.valueOf(currentPoint.getDeltaH()));
            writer.writeElement("East", String.valueOf(currentPoint.getDeltaN()));
            writer.writeElement("Height", String.valueOf(currentPoint.getDeltaE()));
            writer.writeElement("PointType", String.valueOf(currentPoint.getPointType()));
            writer.writeElement("CoordinateType", String.valueOf(currentPoint.getStatus()));
            writer.writeElement("GPSID", currentPoint.getNote());
            writer.endTag("CurrectPoint");
            writer.endTag("CorrectCoordinate");
            
            writer.startTag("RefreshCorrectCoordinate");
            writer.startTag("RefreshOriginalPoint");
            writer.writeElement("Name", refreshOriginalPoint.getName());
            writer.writeElement("Latitude", String.valueOf(refreshOriginalPoint.getNorth()));
            writer.writeElement("Longitude", String.valueOf(refreshOriginalPoint.getEast()));
            writer.writeElement("Altitude", String.valueOf(refreshOriginalPoint.getHeight()));
            writer.writeElement("North", String.valueOf(refreshOriginalPoint.getDeltaH()));
            writer.writeElement("East", String.valueOf(refreshOriginalPoint.getDeltaN()));
            writer.writeElement("Height", String.valueOf(refreshOriginalPoint.getDeltaE()));
            writer.writeElement("PointType", String.valueOf(refreshOriginalPoint.getPointType()));
            writer.writeElement("CoordinateType", String.valueOf(refreshOriginalPoint.getStatus()));
            writer.writeElement("GPSID", refreshOriginalPoint.getNote());
            writer.endTag("RefreshOriginalPoint");
            writer.startTag("RefreshCurrectPoint");
            writer.writeElement("Name", refreshCurrentPoint.getName());
            writer.writeElement("Latitude", String.valueOf(refreshCurrentPoint.getNorth()));
            writer.writeElement("Longitude", String.valueOf(refreshCurrentPoint.getEast()));
            writer.writeElement("Altitude", String.valueOf(refreshCurrentPoint.getHeight()));
            writer.writeElement("North", String.valueOf(refreshCurrentPoint.getDeltaH()));
            writer.writeElement("East", String.valueOf(refreshCurrentPoint.getDeltaN()));
            writer.writeElement("Height", String.valueOf(refreshCurrentPoint.getDeltaE()));
            writer.writeElement("PointType", String.valueOf(refreshCurrentPoint.getPointType()));
            writer.writeElement("CoordinateType", String.valueOf(refreshCurrentPoint.getStatus()));
            writer.writeElement("GPSID", refreshCurrentPoint.getNote());
            writer.endTag("RefreshCurrectPoint");
            writer.endTag("RefreshCorrectCoordinate");
            
            writer.endTag("BaseChangeConfig");
            writer.endTag("HEAD");
            // Ending and flushing the serializer before closing the writer pushes all pending
            // output into the file.
            serializer.endDocument();
            serializer.flush();
            fileWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closes the writer also when an exception skipped the close above.
            FileUtils.closeQuietly(fileWriter);
        }
        return true;
    }

    /**
     * Replaces all six objects instead of clearing them, so references handed out earlier keep
     * their old values and are no longer part of this config. Nothing is written to the file.
     */
    public void reset() {
        this.correction = new BaseChangeCorrection();
        this.refreshCorrection = new BaseChangeCorrection();
        this.originalPoint = new PointRecord();
        this.currentPoint = new PointRecord();
        this.refreshOriginalPoint = new PointRecord();
        this.refreshCurrentPoint = new PointRecord();
    }
    
    /**
     * Adds the absolute values of all six main terms and compares the sum with 1.0E-4; the refresh
     * correction is not counted. For example, dx = 0.00005 and dy = 0.00006 give 0.00011, so the
     * result is true, while all zeros or a lone 0.00008 give false.
     */
    public boolean hasCorrection() {
        return Math.abs(correction.dLatitude) + Math.abs(correction.dLongitude) + Math.abs(correction.dAltitude) + 
               Math.abs(correction.dx) + Math.abs(correction.dy) + Math.abs(correction.dh) > 1.0E-4;
    }

    /**
     * Keeps the caller's objects themselves, so later changes to them appear in the next save().
     * Only dLatitude, dLongitude and dAltitude are zeroed; dx, dy and dh keep their values. The
     * result is save()'s result.
     */
    public boolean setPoints(PointRecord original, PointRecord current) {
        // After this call hasCorrection() depends only on dx, dy and dh; with dx = 0.0002 left
        // over, for instance, it still returns true.
        this.originalPoint = original;
        this.currentPoint = current;
        correction.dLatitude = 0.0;
        correction.dLongitude = 0.0;
        correction.dAltitude = 0.0;
        return save();
    }
    
    /**
     * Replaces only originalPoint, by reference; currentPoint stays as it was. It zeroes the same
     * three terms as setPoints and returns save()'s result.
     */
    public boolean setOriginalPoint(PointRecord point, PointRecord point2) {
        this.originalPoint = point;
        correction.dLatitude = 0.0;
        correction.dLongitude = 0.0;
        correction.dAltitude = 0.0;
        return save();
    }
    
    /**
     * Returns the stored object itself. After setPoints() this is the caller's object, and after
     * load() or reset() it is a new one.
     */
    public PointRecord getOriginalPoint() {
        return this.originalPoint;
    }
    
    public PointRecord getCurrentPoint() {
        return this.currentPoint;
    }
}
