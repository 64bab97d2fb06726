/*
 * Manages one road design on top of CStakeRoadManage. It imports horizontal alignments, vertical
 * curve sections and cross-section data from several text formats and an XML format, and writes
 * that XML back out. From the stored design it derives stakeout cross-sections, slope heights and
 * slope labels. The alignment lives in the base class as elements, intersection points or
 * coordinates, chosen by designType, while this class keeps left and right cross-section profiles
 * and four mileage-sorted lists of slope groups. The alignment loaders clear the design before
 * reading, while loadVtcFile appends vertical sections. Save and XML load are paired, and both
 * scale the cross slope and superelevation by 100. The editing overrides set a modified flag,
 * which reset and loadRoadFile clear.
 */
package com.pellatec.survey.road;

import android.util.Xml;

import com.pellatec.base.AppUtils;
import com.pellatec.base.ByteLineReader;
import com.pellatec.base.GeoUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.StringSplitter;
import com.pellatec.base.TextFileWriter;
import com.pellatec.base.UnitType;
import com.pellatec.project.ProjectManager;
import com.pellatec.roadlib.CStakeRoadManage;
import com.pellatec.roadlib.VectorNodeNE;
import com.pellatec.roadlib.eRoadDesignType;
import com.pellatec.roadlib.eVtcSectionCalcMode;
import com.pellatec.roadlib.tagBrokenChainItem;
import com.pellatec.roadlib.tagCoordinateItem;
import com.pellatec.roadlib.tagElementItem;
import com.pellatec.roadlib.tagIntersectItem;
import com.pellatec.roadlib.tagNodeNE;
import com.pellatec.roadlib.tagNodeText;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.roadlib.tagVtcSectionItem;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.surpad.config.XmlLineWriter;
import com.pellatec.survey.stakeout.MileageOffset;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Adds cross-section profiles, slope groups and a modified flag to the base calculations, and
 * overrides the base editing calls so that changes made through them are flagged.
 */
public class RoadDesignManager extends CStakeRoadManage {

    /**
     * The first call creates the shared instance and sets its mileage interval once; later calls
     * return that same object without touching the interval. The constructor itself does not set
     * the interval.
     */
    public static RoadDesignManager getInstance() {
        if (instance == null) {
            instance = new RoadDesignManager();
            instance.SetMileageInterval(10000000000.0D);
        }

        return instance;
    }

    /**
     * Returns true only when Double.parseDouble accepts the string, which tolerates surrounding
     * whitespace but not thousands separators; callers check for null first because parseDouble
     * throws NullPointerException on null.
     */
    private boolean isNumeric(final String str) {
        try {
            Double.parseDouble(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Parse a mileage/station string into a signed double value.
     * <p>
     * Strips "K", "+", "-", and spaces before parsing. The "-" character
     * determines the sign of the result.
     *
     * @param mileageStr the mileage string (e.g. "K20+100.5", "-3+200")
     * @return signed double value
     */
    private double parseMileage(final String mileageStr) {
        if (mileageStr == null || mileageStr.isEmpty()) return 0.0;
        // Any '-' anywhere in the string makes the whole value negative, not only a leading one;
        // null or empty input has already returned 0.
        double sign = mileageStr.contains("-") ? -1.0 : 1.0;
        String cleaned = mileageStr.trim()
                .replace("K", "")
                .replace("+", "")
                .replace("-", "")
                .replace(" ", "");
        // Traces: "K20+100.5" is cleaned to "20100.5" and returns 20100.5, and "-3+200" is cleaned
        // to "3200" and returns -3200. Only upper-case K is stripped, so "k1+000" fails to parse
        // and, like any other unparseable text, returns 0.
        try {
            return sign * Double.parseDouble(cleaned);
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    /**
     * Each override of a base add, set, delete or clear call raises the modified flag before
     * delegating, so the flag is set even when the base call returns false. The adds made by this
     * class's own loaders also go through these overrides.
     */
    @Override
    public boolean AddElementItem(tagElementItem tagElementItem, int i) {
        modified = true;
        return super.AddElementItem(tagElementItem, i);
    }

    @Override
    public boolean AddIntersectItem(tagIntersectItem tagIntersectItem, int i) {
        modified = true;
        return super.AddIntersectItem(tagIntersectItem, i);
    }

    @Override
    public boolean AddVtcSectionItem(tagVtcSectionItem tagVtcSectionItem) {
        modified = true;
        return super.AddVtcSectionItem(tagVtcSectionItem);
    }

    @Override
    public boolean DeleteElementItem(int i) {
        modified = true;
        return super.DeleteElementItem(i);
    }

    @Override
    public boolean DeleteIntersectItem(int i) {
        modified = true;
        return super.DeleteIntersectItem(i);
    }

    @Override
    public boolean DeleteVtcSectionItem(int i) {
        modified = true;
        return super.DeleteVtcSectionItem(i);
    }

    @Override
    public void ElementClear() {
        modified = true;
        super.ElementClear();
    }

    @Override
    public void IntersectClear() {
        modified = true;
        super.IntersectClear();
    }

    @Override
    public boolean SetElementItem(int i, tagElementItem tagElementItem) {
        modified = true;
        return super.SetElementItem(i, tagElementItem);
    }

    @Override
    public boolean SetIntersectItem(int i, tagIntersectItem tagIntersectItem) {
        modified = true;
        return super.SetIntersectItem(i, tagIntersectItem);
    }

    @Override
    public boolean SetVtcSectionItem(int i, tagVtcSectionItem tagVtcSectionItem) {
        modified = true;
        return super.SetVtcSectionItem(i, tagVtcSectionItem);
    }

    @Override
    public void VtcSectionClear() {
        modified = true;
        super.VtcSectionClear();
    }

    /**
     * Empties the base design through ClearFile and then all six cross-section and slope-group
     * lists. designType, roadName and the modified flag are left as they are; reset clears those
     * as well.
     */
    public void clearAll() {
        ClearFile();
        rightSections.clear();
        leftSections.clear();
        leftSlopes.clear();
        leftWidens.clear();
        rightSlopes.clear();
        rightWidens.clear();
    }

    /**
     * Read four columns of every row of a CSV/TXT file.
     * The first entry holds the 1-based column indices, each further entry
     * the pipe-delimited values of one valid row.
     *
     * @param path      CSV file path
     * @param columns   pipe-separated 0-based column indices, entries 1 to 4 are used
     * @return list of rows, or null on error
     */
    public ArrayList<String> loadPointList(final String path, final String columns) {
        // Paths shorter than four characters are refused. A leading '@' marks a path relative to
        // the project directory, so "@pts.csv" becomes the project directory string followed by
        // "pts.csv". The same '@' rule appears in the other public loaders and in saveRoadFile.
        if (path.length() < 4)
            return null;

        String fullpath = path;
        if (path.charAt(0) == '@') {
            String dir = ProjectManager.getInstance().getProjectDir();
            fullpath = dir + path.substring(1);
        }
        // The extension is the text from the first '.' in the full path, upper-cased, and only its
        // ending is tested. For example, "a.b.csv" gives ".B.CSV" and is accepted, so csv or txt
        // in any letter case passes.
        String ext = fullpath.substring(fullpath.indexOf('.')).toUpperCase();
        if (!ext.endsWith("csv") && !ext.endsWith("CSV")
                && !ext.endsWith("txt") && !ext.endsWith("TXT"))
            return null;

        StringSplitter srs = new StringSplitter();
        // The column spec is split on '|', and entries 1 to 4 give the x, y, mileage and height
        // column indices; entry 0 is not read here.
        srs.split(columns, "\\|");
        int iDx     = srs.getInt(1);
        int iDy     = srs.getInt(2);
        int iMil    = srs.getInt(3);
        int iHeight = srs.getInt(4);

        // header entry: 1-based column indices
        ArrayList<String> lstRet = new ArrayList<>();
        // The header is built before the index check, so when any index is negative the header is
        // dropped and null is returned. Example: spec "0|2|3|5|6" gives indices 2, 3, 5 and 6 and
        // the header "3|4|6|7".
        String sComb = String.format("%s|%s|%s|%s",
                iDx + 1, iDy + 1, iMil + 1, iHeight + 1);
        lstRet.add(sComb);

        if (iDx < 0 || iDy < 0 || iMil < 0 || iHeight < 0)
            return null;

        // The file is read through TextFileWriter in 1024-byte chunks that are fed into a
        // ByteLineReader. Lines are taken from the reader while further chunks are appended on
        // demand.
        TextFileWriter txrFile = new TextFileWriter(fullpath);
        txrFile.open(fullpath, true);

        ByteLineReader lineReader = new ByteLineReader();
        byte[] buffer = new byte[1024];

        int size = txrFile.read(buffer);
        if (size > 0)
            lineReader.appendBytes(buffer, size);

        while (true) {
            String strLine = lineReader.readLineString();
            if (strLine == null)
                break;

            // Whenever fewer than 1024 unread bytes remain buffered, the next chunk is appended,
            // so a line that crosses a chunk boundary is complete before it is read. At end of
            // file the file is closed here, and it is closed again after the loop.
            if (lineReader.available() < 1024) {
                size = txrFile.read(buffer);
                if (size > 0)
                    lineReader.appendBytes(buffer, size);
                else
                    txrFile.close();
            }

            srs.split(strLine, ",");
            String dx = srs.getString(iDx);
            String dy = srs.getString(iDy);
            String mil = srs.getString(iMil);
            String height = srs.getString(iHeight);

            // A row is kept when the x field is present, the y field is numeric, and the mileage
            // and height fields are not both non-zero, unless they share one column that holds a
            // number; see isValidRow.
            if (!isValidRow(dx, dy, mil, height, iMil == iHeight))
                continue;

            String strEntry = String.format("%s|%s|%s|%s", dx, dy, mil, height);
            lstRet.add(strEntry);
        }
        txrFile.close();

        return lstRet;
    }

    /**
     * Load the horizontal alignment from a CSV/TXT table of intersection points.
     *
     * @param path    CSV/TXT file path
     * @param columns pipe-separated 0-based column indices, entries 1 to 10 are used
     * @return true if the file was read
     */
    public boolean loadElementFile(final String path, final String columns) {
        // Rows are read in order, and each point row becomes an intersection point, while the
        // element list is built one row late. The turn direction of a curve at a point is known
        // only once the next point fixes the outgoing bearing. For that reason the ease, circle
        // and ease elements made from one row are added when the next point row arrives.
        if (path.length() < 4)
            return false;

        String fullpath = path;
        if (path.charAt(0) == '@') {
            String dir = ProjectManager.getInstance().getProjectDir();
            fullpath = dir + path.substring(1);
        }

        String ext = fullpath.substring(fullpath.indexOf('.')).toUpperCase();
        if (!ext.endsWith("csv") && !ext.endsWith("CSV")
                && !ext.endsWith("txt") && !ext.endsWith("TXT"))
            return false;

        // The design type is switched and the old design cleared before the columns are checked,
        // so a false return from here on leaves an empty element design.
        designType = eRoadDesignType.DESIGN_TYPE_ELEMENT;
        clearAll();

        StringSplitter srs = new StringSplitter();
        srs.split(columns, "\\|");
        int iNorth = srs.getInt(1);
        int iEast = srs.getInt(2);
        int iMileage = srs.getInt(3);
        int iRadius = srs.getInt(4);
        int iEaseLen1 = srs.getInt(5);
        int iEaseLen2 = srs.getInt(6);
        int iCurveLen = srs.getInt(7);
        int iLineLen = srs.getInt(8);
        int iParam1 = srs.getInt(9);
        // An empty entry 9 or 10 in the spec means that parameter column is absent. It is marked
        // -1, which later yields a parameter of 0.
        if (srs.getString(9).isEmpty())
            iParam1 = -1;
        int iParam2 = srs.getInt(10);
        if (srs.getString(10).isEmpty())
            iParam2 = -1;

        // The ease-length and parameter columns may be absent (negative). The north, east,
        // mileage, radius, curve-length and line-length columns must be given.
        if (iNorth < 0 || iEast < 0 || iMileage < 0 || iRadius < 0
                || iCurveLen < 0 || iLineLen < 0)
            return false;

        TextFileWriter txrFile = new TextFileWriter(fullpath);
        txrFile.open(fullpath, true);

        ByteLineReader lineReader = new ByteLineReader();
        byte[] buffer = new byte[1024];

        int size = txrFile.read(buffer);
        if (size > 0)
            lineReader.appendBytes(buffer, size);

        // Pending state carried between rows. ctp0 is this row's intersection, and elt0 is the
        // start point waiting for its bearing. elt1 is a line from a length-only row, also waiting
        // for its bearing. elt2, elt3 and elt4 are the entry ease, circle and exit ease of the
        // previous point, waiting for its turn direction.
        StringSplitter row = new StringSplitter();
        tagIntersectItem ctp0 = null;
        tagElementItem elt0 = null, elt1 = null, elt2 = null, elt3 = null, elt4 = null;

        // dNorthLast and dEastLast hold the previous point, and dAngleLast holds the bearing of
        // the leg into it. The initial dAngleLast of 0 has no effect: at the second point no curve
        // elements are pending yet, so the first angle difference is never applied.
        boolean bFirst = true;
        double dNorthLast = -1, dEastLast = -1, dAngleLast = 0;

        while (true) {
            String strLine = lineReader.readLineAsString();
            if (strLine == null)
                break;

            if (lineReader.available() < 1024) {
                size = txrFile.read(buffer);
                if (size > 0)
                    lineReader.appendBytes(buffer, size);
                else
                    txrFile.close();
            }

            // Rows are classified as a point with a length (0), a point without one (1), a length
            // only (2) or unusable (-1). Unusable rows are skipped without touching any pending
            // state.
            int iType = classifyRow(strLine, iNorth, iEast, iRadius, iLineLen);
            if (iType == -1)
                continue;

            row.split(strLine, ",");
            if (iType == 1 || iType == 0) {
                // Point rows whose north and east are both below 100 are skipped here, before they
                // can become the start point or move the previous-point reference.
                if (row.getDouble(iNorth) < 100 && row.getDouble(iEast) < 100)
                    continue;

                // Each remaining point row starts an intersection named by column 0. Its ease
                // lengths and radius are filled in further down, or set to zero when it is the
                // first row.
                ctp0 = new tagIntersectItem();
                ctp0.setName(row.getString(0));
                ctp0.setNorth(row.getDouble(iNorth));
                ctp0.setEast(row.getDouble(iEast));
                ctp0.setMileage(parseMileage(row.getString(iMileage)));
            }

            double dNorth, dEast;
            // The first row that reaches here becomes the start point element, and its mileage
            // also sets the design's start mileage. The element is not added yet because its
            // bearing comes from the next point.
            if (bFirst) {
                // If the row has fewer fields than the north, east or mileage index needs, the
                // whole load is abandoned: the design is cleared again, the file is closed and
                // false is returned.
                if (iNorth >= row.size() || iEast >= row.size() || iMileage >= row.size()) {
                    clearAll();
                    txrFile.close();
                    return false;
                }

                elt0 = new tagElementItem();
                elt0.setType(tagElementItem.eElementType.ELEMENT_TYPE_POINT);
                elt0.setNorth(row.getDouble(iNorth));
                elt0.setEast(row.getDouble(iEast));
                elt0.setMileage(parseMileage(row.getString(iMileage)));

                SetStartMileage(parseMileage(row.getString(iMileage)));
                dNorth = elt0.getNorth();
                dEast = elt0.getEast();

                // The first intersection has no curve, so its ease lengths and radius are zero,
                // and it is added at once.
                if (ctp0 != null) {
                    ctp0.setA1(0);
                    ctp0.setA2(0);
                    ctp0.setRadius(0);
                    AddIntersectItem(ctp0);
                    ctp0 = null;
                }

                bFirst = false;
            } else {
                // A length-only row holds a straight line whose bearing comes from the next point.
                // The continue skips the previous-point update, so the next bearing is still
                // measured from the last real point. A second such row before the next point
                // replaces this one.
                if (iType == 2) {
                    elt1 = new tagElementItem();
                    elt1.setType(tagElementItem.eElementType.ELEMENT_TYPE_LINE);
                    elt1.setLength(row.getDouble(iLineLen));
                    continue;
                }

                dNorth = row.getDouble(iNorth);
                dEast = row.getDouble(iEast);
                // This is the bearing of the leg from the previous point to this one, from
                // GeoUtils.azimuth. It is given to the start point and the pending line, and it
                // becomes the next dAngleLast.
                double dAngle = GeoUtils.azimuth(dNorthLast, dEastLast, dNorth, dEast);

                // The turn at the previous point is normalized into -180..180 degrees, and a
                // positive value marks the pending curve as turning right. Example: a previous
                // bearing of 350 and a current one of 10 give -340, then +20, so a right turn.
                double dAngleDiff = dAngle - dAngleLast;
                while (dAngleDiff < -180)
                    dAngleDiff += 360;
                while (dAngleDiff > 180)
                    dAngleDiff -= 360;

                // The start point and then any pending length-only line are added with this first
                // leg's bearing. After this block elt0 is always null.
                if (elt0 != null) {
                    elt0.setAzimuth(dAngle);
                    AddElementItem(elt0);

                    if (elt1 != null) {
                        elt1.setAzimuth(dAngle);
                        AddElementItem(elt1);
                        elt1 = null;
                        elt0 = null;
                    } else {
                        elt0 = null;
                    }
                }

                // The entry ease, circle and exit ease of the previous point are added in that
                // order, each with the turn direction just computed.
                if (elt2 != null) {
                    elt2.setDirectionR(dAngleDiff > 0);
                    AddElementItem(elt2);
                    elt2 = null;
                }

                if (elt3 != null) {
                    elt3.setDirectionR(dAngleDiff > 0);
                    AddElementItem(elt3);
                    elt3 = null;
                }

                if (elt4 != null) {
                    elt4.setDirectionR(dAngleDiff > 0);
                    AddElementItem(elt4);
                    elt4 = null;
                }

                // A length-only line met between two later points is added after the previous
                // point's curve, with the new leg's bearing. It is added only if its length
                // exceeds 1e-4.
                if (elt0 == null && elt1 != null) {
                    elt1.setAzimuth(dAngle);
                    if (Math.abs(elt1.getLength()) > 1e-4)
                        AddElementItem(elt1);
                    elt1 = null;
                }

                // A point row with a positive value in the line-length column adds its own
                // straight line at once, with the bearing of the leg into this point.
                if (iType == 0 && row.getDouble(iLineLen) > 0) {
                    // 直线元素
                    tagElementItem line = new tagElementItem();
                    line.setType(tagElementItem.eElementType.ELEMENT_TYPE_LINE);
                    line.setLength(row.getDouble(iLineLen));
                    line.setAzimuth(dAngle);
                    AddElementItem(line);
                }

                double dCurveLength = row.getDouble(iCurveLen);
                double dRadius = row.getDouble(iRadius);

                double dEaseLength1;
                double dEaseLength2;

                // 合并了缓和曲线的场合
                if (iEaseLen1 >= 0 && iEaseLen1 == iEaseLen2) {
                    String strEase = row.getString(iEaseLen1).replace("\"", "");
                    // After quotes are removed, a merged cell holds both lengths separated by a
                    // newline. "60\n80" gives 60 and 80, and a lone number such as "60" gives 60
                    // for both. A newline at position 0 makes the whole cell read as a lone
                    // number.
                    if (strEase.indexOf('\n') > 0) {
                        String[] arrEase = strEase.split("\n");
                        if (arrEase != null) {
                            dEaseLength1 = arrEase.length > 0 ? GeoUtils.parseDoubleSafe(arrEase[0]) : 0.0;
                            dEaseLength2 = arrEase.length > 1 ? GeoUtils.parseDoubleSafe(arrEase[1]) : 0.0;
                        }
                        else
                            dEaseLength1 = dEaseLength2 = 0;
                    }
                    else {
                        double dLen = GeoUtils.parseDoubleSafe(strEase);
                        dEaseLength1 = dLen;
                        dEaseLength2 = dLen;
                    }
                }
                else {
                    // With separate columns, a missing column (negative index) gives an ease
                    // length of 0.
                    dEaseLength1 = iEaseLen1 >= 0 ? row.getDouble(iEaseLen1) : 0;
                    dEaseLength2 = iEaseLen2 >= 0 ? row.getDouble(iEaseLen2) : 0;
                }

                // This row's intersection is completed with its ease lengths and radius and added
                // now, one row before its curve elements.
                if (ctp0 != null) {
                    ctp0.setA1(dEaseLength1);
                    ctp0.setA2(dEaseLength2);
                    ctp0.setRadius(dRadius);
                    AddIntersectItem(ctp0);
                    ctp0 = null;
                }

                double dParam1;
                double dParam2;

                // The two parameters follow the same merged-or-separate column scheme as the ease
                // lengths, and a missing parameter is 0.
                if (iParam1 >= 0 && iParam1 == iParam2) {
                    String strParam = row.getString(iParam1).replace("\"", "");
                    if (strParam.indexOf('\n') > 0) {
                        String[] arrParam = strParam.split("\n");
                        if (arrParam != null) {
                            dParam1 = arrParam.length > 0 ? GeoUtils.parseDoubleSafe(arrParam[0]) : 0.0;
                            dParam2 = arrParam.length > 1 ? GeoUtils.parseDoubleSafe(arrParam[1]) : 0.0;
                        }
                        else
                            dParam1 = dParam2 = 0;
                    }
                    else {
                        double dValue = GeoUtils.parseDoubleSafe(strParam);
                        dParam1 = dValue;
                        dParam2 = dValue;
                    }
                }
                else {
                    dParam1 = iParam1 >= 0 ? row.getDouble(iParam1) : 0;
                    dParam2 = iParam2 >= 0 ? row.getDouble(iParam2) : 0;
                }

                // An entry ease is made only when its length exceeds 1e-4, fits within the total
                // curve length and the radius is positive. It ends at the circle's radius.
                if (dEaseLength1 > 1e-4 && dCurveLength >= dEaseLength1 && dRadius > 1e-4) {
                    elt2 = new tagElementItem();
                    elt2.setType(tagElementItem.eElementType.ELEMENT_TYPE_EASE);

                    // The start radius is -1 when no parameter is given or when the parameter
                    // squared over the radius matches the ease length within 0.01; otherwise it is
                    // 0. Example: radius 500, length 80 and parameter 200 give 40000/500 = 80, so
                    // -1; parameter 180 gives 64.8, so 0.
                    if (dParam1 < 1e-2 || Math.abs(dParam1 * dParam1 / dRadius - dEaseLength1) < 1e-2)
                        elt2.setStartRadius(-1);
                    else
                        elt2.setStartRadius(0.0);
                    elt2.setEndRadius(dRadius);
                    elt2.setLength(dEaseLength1);
                }

                // The exit ease mirrors the entry ease. It starts at the circle radius, and its
                // end radius follows the same -1 or 0 rule using the second parameter and the
                // second length.
                if (dEaseLength2 > 1e-4 && dCurveLength >= dEaseLength2 && dRadius > 1e-4) {
                    double dSign = Math.abs(dParam2 - 154.919);
                    int iSign = (dSign < 0.01) ? -1 : ((dSign == 0.01) ? 0 : 1);

                    elt4 = new tagElementItem();
                    elt4.setType(tagElementItem.eElementType.ELEMENT_TYPE_EASE);
                    elt4.setStartRadius(dRadius);

                    if (dParam2 < 1e-2 || Math.abs(dParam2 * dParam2 / dRadius - dEaseLength2) < 1e-2)
                        elt4.setEndRadius(-1);
                    else
                        elt4.setEndRadius(0.0);
                    elt4.setLength(dEaseLength2);
                }

                // The circle takes what remains of the curve length after both ease lengths.
                // Example: a curve of 300 with eases of 80 and 60 leaves a circle of 160.
                if (dCurveLength > 0 && dRadius > 0) {
                    elt3 = new tagElementItem();
                    elt3.setType(tagElementItem.eElementType.ELEMENT_TYPE_CIRCLE);
                    elt3.setStartRadius(dRadius);
                    elt3.setEndRadius(dRadius);
                    elt3.setLength(dCurveLength - dEaseLength1 - dEaseLength2);
                }

                // Only point rows after the first update the previous bearing.
                dAngleLast = dAngle;
            }

            // Every point row that gets here, the start point included, becomes the reference for
            // the next leg.
            dNorthLast = dNorth;
            dEastLast = dEast;
        }
        // Elements still pending at end of file, including any curve built from the last point
        // row, are not added. The last point only closes the final leg and contributes its
        // intersection.
        txrFile.close();
        return true;
    }

    /**
     * Read road element rows from a CSV/TXT file.
     * The first entry holds the 1-based column indices, each further entry
     * the pipe-delimited raw values of one valid row.
     *
     * @param path    CSV/TXT file path
     * @param columns pipe-separated 0-based column indices, entries 1 to 10 are used
     * @return list of element strings, or null on error
     */
    public ArrayList<String> buildPointRows(final String path, final String columns) {
        // Builds, as text, the rows that loadElementFile would use, without changing the design.
        // Each kept row is reduced to its ten configured fields joined by '|', after the same
        // classifyRow filter and below-100 filter.
        if (path.length() < 4)
            return null;

        String fullpath = path;
        if (path.charAt(0) == '@') {
            String dir = ProjectManager.getInstance().getProjectDir();
            fullpath = dir + path.substring(1);
        }
        String ext = fullpath.substring(fullpath.indexOf('.')).toUpperCase();
        if (!ext.endsWith("csv") && !ext.endsWith("CSV")
                && !ext.endsWith("txt") && !ext.endsWith("TXT"))
            return null;

        StringSplitter srs = new StringSplitter();
        srs.split(columns, "\\|");
        int iNorth     = srs.getInt(1);
        int iEast      = srs.getInt(2);
        int iMileage   = srs.getInt(3);
        int iRadius    = srs.getInt(4);
        int iEaseLen1  = srs.getInt(5);
        int iEaseLen2  = srs.getInt(6);
        int iCurveLen  = srs.getInt(7);
        int iLineLen   = srs.getInt(8);
        int iParam1    = srs.getInt(9);
        if (srs.getString(9).isEmpty()) iParam1 = -1;
        int iParam2    = srs.getInt(10);
        if (srs.getString(10).isEmpty()) iParam2 = -1;

        // header entry: 1-based column indices
        ArrayList<String> lstRet = new ArrayList<>();
        // The header and the rows use the order north, east, mileage, radius, ease 1, ease 2,
        // parameter 1, parameter 2, curve length, line length. This differs from the spec order,
        // where curve and line lengths come before the parameters. Absent columns show as 0 in the
        // header.
        String sComb = StringFormatter.format("%s|%s|%s|%s|%s|%s|%s|%s|%s|%s",
                iNorth + 1, iEast + 1, iMileage + 1, iRadius + 1,
                iEaseLen1 + 1, iEaseLen2 + 1, iParam1 + 1, iParam2 + 1,
                iCurveLen + 1, iLineLen + 1);
        lstRet.add(sComb);

        // Ease columns may be -1 (absent) but not lower, and parameter columns are not checked. As
        // in loadPointList, the header is discarded on failure.
        if (iNorth < 0 || iEast < 0 || iMileage < 0 || iRadius < 0
                || iEaseLen1 < -1 || iEaseLen2 < -1 || iCurveLen < 0 || iLineLen < 0)
            return null;

        TextFileWriter txrFile = new TextFileWriter(fullpath);
        txrFile.open(fullpath, true);

        ByteLineReader lineReader = new ByteLineReader();
        byte[] buffer = new byte[1024];

        int size = txrFile.read(buffer);
        if (size > 0)
            lineReader.appendBytes(buffer, size);

        while (true) {
            String strLine = lineReader.readLineAsString();
            if (strLine == null)
                break;

            if (lineReader.available() < 1024) {
                size = txrFile.read(buffer);
                if (size > 0)
                    lineReader.appendBytes(buffer, size);
                else
                    txrFile.close();
            }

            // srs is reused for each row once the column indices have been read from it.
            srs.split(strLine, ",");
            int iRtnType = classifyRow(strLine, iNorth, iEast, iRadius, iLineLen);
            if (iRtnType == -1)
                continue;

            // This is the same skip rule as in loadElementFile: point rows whose east and north
            // are both below 100 are dropped, while length-only rows are kept.
            if (iRtnType == 0 || iRtnType == 1) {
                if (srs.getDouble(iEast) < 100 && srs.getDouble(iNorth) < 100)
                    continue;
            }

            // Absent optional columns are written as empty fields, so every entry keeps ten
            // positions.
            String sParam2 = "";
            String sEaseLen1 = iEaseLen1 < 0 ? "" : srs.getString(iEaseLen1);
            String sEaseLen2 = iEaseLen2 < 0 ? "" : srs.getString(iEaseLen2);
            String sParam1 = iParam1 < 0 ? "" : srs.getString(iParam1);
            if (iParam2 >= 0)
                sParam2 = srs.getString(iParam2);
            sComb = StringFormatter.format("%s|%s|%s|%s|%s|%s|%s|%s|%s|%s",
                    srs.getString(iNorth), srs.getString(iEast), srs.getString(iMileage),
                    srs.getString(iRadius), sEaseLen1, sEaseLen2,
                    sParam1, sParam2, srs.getString(iCurveLen),
                    srs.getString(iLineLen));
            lstRet.add(sComb);
        }
        txrFile.close();

        return lstRet;
    }

    /**
     * Recalculate the design for the current design type.
     */
    public void recalculate() {
        // Does nothing until a design type has been set by a loader or by setDesignType.
        if (designType != null)
            DesignCalculate(designType);
    }

    /**
     * modified is cleared last, after clearAll, so the emptied design reads as unmodified.
     */
    public void reset() {
        designType = null;
        roadName = "";

        clearAll();
        modified = false;
    }

    /**
     * With more than one element, the end is the last element's mileage plus its length, for
     * example 1200 + 150 = 1350. A design with zero or one element ends at its start mileage.
     */
    public double getEndMileage() {
        if (GetElementCount() > 1) {
            tagElementItem element = new tagElementItem();
            GetElementItem(GetElementCount() - 1, element);

            return element.getMileage() + element.getLength();
        }
        return GetStartMileage();
    }

    public int getLeftSectionCount() {
        return leftSections.size();
    }

    /**
     * Cross-section profiles per side, ordered outward from the centre line. Index 0 sits next to
     * the centre, and each later profile starts where the previous one ends; computeOffsetHeight
     * and buildStakeoutPoints walk them in this order.
     */
    protected ArrayList<CrossSectionProfile> rightSections;
    protected ArrayList<CrossSectionProfile> leftSections;

    public ArrayList<SectionTemplate> getRightSlopes() {
        return rightSlopes;
    }

    public ArrayList<SectionTemplate> getRightWidens() {
        return rightWidens;
    }

    /**
     * Slope groups of type 1 per side. addSlopeGroup keeps each of the four group lists sorted by
     * mileage, with no two mileages within 1e-4 in one list. The getters return these lists
     * themselves, not copies.
     */
    protected ArrayList<SectionTemplate> leftWidens;

    protected ArrayList<SectionTemplate> rightWidens;

    public int getRightSectionCount() {
        return rightSections.size();
    }

    public eRoadDesignType getDesignType() {
        return designType;
    }

    public String getRoadName() {
        return roadName;
    }

    /**
     * This is the total of all four group lists. getSlopeGroup indexes them as one list in the
     * order left slopes, left widens, right slopes, right widens.
     */
    public int getSlopeCount() {
        return leftSlopes.size() + leftWidens.size() +
                rightSlopes.size() + rightWidens.size();
    }

    /**
     * Selects which alignment form the base class computes and which form saveRoadFile writes.
     * Null means no design is loaded, and recalculate then does nothing.
     */
    protected eRoadDesignType designType;
    private String roadName;

    public boolean isModified() {
        return modified;
    }

    public ArrayList<SectionTemplate> getLeftSlopes() {
        return leftSlopes;
    }

    /**
     * Slope groups of type 0 per side, kept sorted by mileage like the widen lists.
     */
    protected ArrayList<SectionTemplate> leftSlopes;
    protected ArrayList<SectionTemplate> rightSlopes;

    /**
     * Tracks which top-level XML section loadXmlFile is inside, so that tag names shared between
     * sections are routed correctly. The value is NULL between sections.
     */
    enum RoadItemType {
        ROAD_ITEM_TYPE_NULL,
        ROAD_ITEM_TYPE_SCISSION,
        ROAD_ITEM_TYPE_FLAT_CURVE,
        ROAD_ITEM_TYPE_VERTICAL_CURVE,
        ROAD_ITEM_TYPE_CROSS_SECTION,
        ROAD_ITEM_TYPE_ULTRAL_HEIGHT,
        ROAD_ITEM_TYPE_ULTRAL_WIDTH,
        ROAD_ITEM_TYPE_SLOPE,
    }

    /**
     * The one-argument add overrides follow the same pattern and raise the flag before delegating.
     */
    @Override
    public boolean AddElementItem(tagElementItem tagElementItem) {
        modified = true;
        return super.AddElementItem(tagElementItem);
    }

    @Override
    public boolean AddIntersectItem(tagIntersectItem tagIntersectItem) {
        modified = true;
        return super.AddIntersectItem(tagIntersectItem);
    }

    /**
     * Picks a loader by the file extension and returns its result. The modified flag is then
     * cleared whether or not loading succeeded, because the loaders' adds go through the overrides
     * and would otherwise leave it set.
     */
    public boolean loadRoadFile(final String fileName) {
        if (fileName.length() < 4)
            return false;

        String path = fileName;
        if (fileName.charAt(0) == '@') {
            String dir = ProjectManager.getInstance().getProjectDir();
            path = dir + fileName.substring(1);
        }

        boolean bOK;

        // The tests run in order on the upper-cased text from the first dot. ".RP" loads
        // intersections, ".LE" road text, ".RE" element text, ".REC" the XML file, ".IP" uses the
        // base loader, and dat, txt or csv load point lists. For "road.REC" the "RE" test fails
        // because the name ends in "EC", so the XML loader is reached.
        String ext = path.substring(path.indexOf('.')).toUpperCase();
        if (ext.endsWith("RP"))
            bOK = loadIntersectFile(path);
        else if (ext.endsWith("LE"))
            bOK = loadRoadTextFile(path);
        else if (ext.endsWith("RE"))
            bOK = loadRoadElementFile(path);
        else if (ext.endsWith("REC"))
            bOK = loadXmlFile(path);
        else if (ext.endsWith("IP")) {
            // IP files go to the base class LoadRoadFile, with the intersection design type set
            // first.
            designType = eRoadDesignType.DESIGN_TYPE_INTERSECT;
            bOK = LoadRoadFile(path);
        }
        else if (ext.endsWith("dat") || ext.endsWith("DAT")
                || ext.endsWith("txt") || ext.endsWith("TXT")
                || ext.endsWith("csv") || ext.endsWith("CSV"))
            bOK = loadElementTextFile(path);
        else
            bOK = false;

        modified = false;

        return bOK;
    }

    /**
     * Lines are "TYPE:values". ELEMENT rows need at least 9 fields: [0] type code; [2] and [3]
     * north and east for a point, which takes the MILEAGE line's chainage; [6] azimuth and [7] length for a line; [7] length and [8] signed
     * radius for a circle; [7] length for an ease. Once the reader opens, the method returns true
     * at end of file.
     */
    private boolean loadRoadElementFile(final String path) {
        // The design is cleared before the file is opened, so a file that cannot be opened leaves
        // an empty element design.
        designType = eRoadDesignType.DESIGN_TYPE_ELEMENT;
        clearAll();

        ByteLineReader lineReader = new TextFileWriter(path).openLineReader();
        if (lineReader == null)
            return false;

        while (true) {
            String s = lineReader.readLineString();
            if (s == null)
                return true;

            // Only the text between the first and the second ':' is used; anything after a second
            // ':' is dropped.
            String[] arr = s.split(":");
            if (arr == null || arr.length < 2)
                continue;

            String strType = arr[0].trim();
            String[] values = arr[1].split(",");
            if (values == null || values.length < 1)
                continue;

            if (strType.compareTo("ROADNAME") == 0) {
                roadName = values[0];
            }
            else if (strType.compareTo("MILEAGE") == 0) {
                double mil = GeoUtils.parseDoubleSafe(values[0]);
                SetStartMileage(mil);
            }
            else if (strType.compareTo("ELEMENT") == 0) {
                if (values.length < 9)
                    continue;

                tagElementItem element = new tagElementItem();

                // Type codes 1 to 4 give point, line, circle and ease. Any other code still adds
                // an element with its default fields, because the add after the switch runs for
                // every accepted ELEMENT row.
                int iType = GeoUtils.parseIntSafe(values[0]);
                switch (iType) {
                    case 1:
                        element.setType(tagElementItem.eElementType.ELEMENT_TYPE_POINT);
                        element.setNorth(GeoUtils.parseDoubleSafe(values[2]));
                        element.setEast(GeoUtils.parseDoubleSafe(values[3]));
                        element.setMileage(GetStartMileage());
                        break;
                    case 2:
                        element.setType(tagElementItem.eElementType.ELEMENT_TYPE_LINE);
                        element.setLength(GeoUtils.parseDoubleSafe(values[7]));
                        // When only the start point exists, the first line's bearing is copied
                        // back onto it, since the point case sets no bearing of its own.
                        if (GetElementCount() == 1) {
                            tagElementItem startPoint = new tagElementItem();
                            GetElementItem(0, startPoint);
                            startPoint.setAzimuth(GeoUtils.parseDoubleSafe(values[6]));
                            SetElementItem(0, startPoint);
                        }
                        element.setAzimuth(GeoUtils.parseDoubleSafe(values[6]));
                        break;
                    case 3:
                        element.setType(tagElementItem.eElementType.ELEMENT_TYPE_CIRCLE);
                        element.setLength(GeoUtils.parseDoubleSafe(values[7]));
                        // The radius sign carries the turn direction: -500 gives a radius of 500
                        // turning left, and 500 gives one turning right. A radius of zero counts
                        // as right.
                        double radius = GeoUtils.parseDoubleSafe(values[8]);
                        element.setStartRadius(Math.abs(radius));
                        if (radius < 0)
                            element.setDirectionR(false);
                        else
                            element.setDirectionR(true);

                        // An ease directly before this circle receives the circle's radius as its
                        // end radius, and the circle's direction. Index 0, the start point, is
                        // never updated here.
                        if (GetElementCount() > 1) {
                            tagElementItem previous = new tagElementItem();
                            GetElementItem(GetElementCount() - 1, previous);
                            if (previous.getType() == tagElementItem.eElementType.ELEMENT_TYPE_EASE) {
                                previous.setEndRadius(element.getStartRadius());
                                previous.setDirectionR(element.getDirectionR());
                                SetElementItem(GetElementCount() - 1, previous);
                            }
                        }

                        break;
                    case 4:
                        element.setType(tagElementItem.eElementType.ELEMENT_TYPE_EASE);
                        element.setLength(GeoUtils.parseDoubleSafe(values[7]));
                        // An ease directly after a circle starts at that circle's radius and
                        // direction. An ease that follows a line keeps its default start radius.
                        if (GetElementCount() > 1) {
                            tagElementItem previous = new tagElementItem();
                            GetElementItem(GetElementCount() - 1, previous);
                            if (previous.getType() == tagElementItem.eElementType.ELEMENT_TYPE_CIRCLE) {
                                element.setStartRadius(previous.getStartRadius());
                                element.setDirectionR(previous.getDirectionR());
                            }
                        }
                        break;
                }
                AddElementItem(element);
            }
        }
    }

    public void setRoadName(String roadName) {
        this.roadName = roadName;
    }

    /**
     * Reads "mileage,north,east" lines. The first point becomes the start point with its mileage,
     * and each later point adds a straight line from the point before it, so mileages after the
     * first are not used. The design is cleared first, and true is returned at end of file once
     * the reader opens.
     */
    private boolean loadElementTextFile(final String fileName) {
        designType = eRoadDesignType.DESIGN_TYPE_ELEMENT;
        clearAll();

        fileName.trim();
        if (fileName.length() < 4)
            return false;

        String strText;
        if (fileName.charAt(0) == '@') {
            String dir = ProjectManager.getInstance().getProjectDir();
            strText = dir + fileName.substring(1);
        }
        else
            strText = fileName;

        ByteLineReader lineReader = new TextFileWriter(strText).openLineReader();
        if (lineReader == null)
            return false;

        String s;
        double dMileage, dNorth, dEast;
        double dNorthLast = 0, dEastLast = 0;

        while (true) {
            s = lineReader.readLineString();
            if (s == null)
                return true;

            String[] arr = s.split(",");
            if (arr == null || arr.length < 3)
                continue;
            dMileage = GeoUtils.parseDoubleSafe(arr[0]);
            dNorth = GeoUtils.parseDoubleSafe(arr[1]);
            dEast = GeoUtils.parseDoubleSafe(arr[2]);
            // Lines with fewer than three fields, or with both coordinates near zero (sum of
            // magnitudes under 1e-4), are skipped and do not move the previous point.
            if (Math.abs(dNorth) + Math.abs(dEast) < 1e-4)
                continue;

            // The previous point is zero only before the first accepted point, because accepted
            // points are never zero. That first point becomes the start element.
            if (Math.abs(dEastLast) + Math.abs(dNorthLast) < 1e-4) {
                tagElementItem element = new tagElementItem();
                element.setType(tagElementItem.eElementType.ELEMENT_TYPE_POINT);
                element.setNorth(dNorth);
                element.setEast(dEast);
                element.setMileage(dMileage);
                AddElementItem(element);
            }
            else {
                // Example: a previous point (1000, 500) and a current point (1000, 600) in north,
                // east give a line of length 100, along the bearing GeoUtils.azimuth returns for
                // that leg.
                double azimuth = GeoUtils.azimuth(dNorthLast, dEastLast, dNorth, dEast);
                double dist = GeoUtils.planarDistance(dNorthLast, dEastLast, dNorth, dEast);
                tagElementItem element = new tagElementItem();
                element.setType(tagElementItem.eElementType.ELEMENT_TYPE_LINE);
                element.setLength(dist);
                element.setAzimuth(azimuth);
                AddElementItem(element);
            }

            dEastLast = dEast;
            dNorthLast = dNorth;
        }

    }

    /**
     * Checks one CSV row by four fields. The first must be non-empty, and the second non-empty and
     * numeric. The third and fourth are then judged by whether they are non-zero, meaning a
     * magnitude above 1e-4. The row is accepted when the two share a column and the third is
     * numeric, when exactly one of them is non-zero, or when both are empty or near zero.
     * Otherwise a row where both are non-zero is rejected.
     */
    private boolean isValidRow(String first, String second, String third, String fourth,
                              boolean sameColumn) {
        if (first == null || first.isEmpty() || second == null
                || second.isEmpty() || !isNumeric(second))
            return false;

        boolean thirdNonZero = third != null && !third.isEmpty()
                && Math.abs(GeoUtils.parseDoubleSafe(third)) > 1e-4;
        boolean fourthNonZero = fourth != null && !fourth.isEmpty()
                && Math.abs(GeoUtils.parseDoubleSafe(fourth)) > 1e-4;

        if (sameColumn && third != null && !third.isEmpty() && isNumeric(third))
            return true;

        // Example with different columns: a third field of "0" and a fourth of "800" have exactly
        // one non-zero value and pass, while "300" and "800" fail.
        if (fourthNonZero && !thirdNonZero || !fourthNonZero && thirdNonZero)
            return true;

        return (third == null || third.isEmpty() || Math.abs(GeoUtils.parseDoubleSafe(third)) < 1e-4)
                && (fourth == null || fourth.isEmpty() || Math.abs(GeoUtils.parseDoubleSafe(fourth)) < 1e-4);
    }

    /**
     * Classify a CSV row.
     *
     * @return 0 = point row with a value in the length column, 1 = point row without it,
     *         2 = row with a numeric length only, -1 = unusable row
     */
    private int classifyRow(String line, int iNorth, int iEast, int iRadius, int iLength) {
        // Splits the line again on commas to classify it. A row whose east and north both read as
        // non-zero is a point: type 0 if the length field reads non-zero, 1 if not. Any other row
        // is type 2 if its length field parses as a number, "0" included, and -1 otherwise. An
        // empty length field gives -1, since Double.valueOf throws on empty text.
        if (line == null || line.isEmpty())
            return -1;
        StringSplitter srs = new StringSplitter();
        srs.split(line, ",");

        boolean bPoint = srs.getDouble(iEast) != 0.0
                && srs.getDouble(iNorth) != 0.0;

        if (bPoint) {
            if (srs.getDouble(iLength) != 0.0)
                return 0;
            else
                return 1;
        }
        else {
            try {
                Double.valueOf(srs.getString(iLength));
            }
            catch (NumberFormatException e) {
                return -1;
            }

            return 2;
        }
    }

    public ArrayList<SectionTemplate> getLeftWidens() {
        return leftWidens;
    }

    /**
     * Appends vertical curve sections read from a CSV or TXT table; existing sections are kept and
     * the design type is not changed. The format spec, split on '|', gives the first data row (a
     * 0-based line count), then the mileage, height and two radius column indices, all of which
     * must be non-negative. Returns true once the format is accepted, however many rows are used.
     */
    public boolean loadVtcFile(final String fileName, final String format) {
        if (fileName.length() < 4)
            return false;

        String path = fileName;
        if (fileName.charAt(0) == '@') {
            String dir = ProjectManager.getInstance().getProjectDir();
            path = dir + fileName.substring(1);
        }

        String ext = path.substring(path.indexOf('.')).toUpperCase();
        if (!ext.endsWith("csv") && !ext.endsWith("CSV")
                && !ext.endsWith("txt") && !ext.endsWith("TXT"))
            return false;

        int iStartRow, iMileage, iHeight;
        int iRadius1, iRadius2;

        StringSplitter srs = new StringSplitter();
        srs.split(format, "\\|");
        iStartRow = srs.getInt(0);
        iMileage = srs.getInt(1);
        iHeight = srs.getInt(2);
        iRadius1 = srs.getInt(3);
        iRadius2 = srs.getInt(4);

        if (iStartRow < 0 || iMileage < 0 || iHeight < 0 || iRadius1 < 0 || iRadius2 < 0)
            return false;

        int i, size;
        byte[] buffer = new byte[1024];
        ByteLineReader lineReader = new ByteLineReader();

        // i counts every line read, starting at 0 for the first, so a start row of 1 skips a
        // single header line.
        i = -1;

        TextFileWriter txrFile = new TextFileWriter(path);
        txrFile.open(path, true);

        size = txrFile.read(buffer);
        if (size > 0)
            lineReader.appendBytes(buffer, size);

        while (true) {
            String strLine = lineReader.readLineString();
            if (strLine == null)
                break;
            ++i;

            if (lineReader.available() < 1024) {
                size = txrFile.read(buffer);
                if (size > 0)
                    lineReader.appendBytes(buffer, size);
                else
                    txrFile.close();
            }

            if (i < iStartRow)
                continue;

            srs.split(strLine, ",");

            String mileage = srs.getString(iMileage);

            // A row needs a mileage and a numeric height. The two radius cells must not both be
            // non-zero unless they share one column.
            if (!isValidRow(mileage, srs.getString(iHeight), srs.getString(iRadius1),
                    srs.getString(iRadius2), iRadius1 == iRadius2))
                continue;

            tagVtcSectionItem vtc = new tagVtcSectionItem();

            // Mileage text goes through parseMileage, so "K1+250" gives 1250.
            vtc.setMileage(parseMileage(mileage));
            vtc.setElevation(srs.getDouble(iHeight));
            // The section radius is the larger magnitude of the two radius cells, so "0" and
            // "-3000" give a radius of 3000.
            vtc.setRadius(Math.max(Math.abs(srs.getDouble(iRadius1)), Math.abs(srs.getDouble(iRadius2))));

            // AddVtcSectionItem is the flag-raising override, so loading here marks the design
            // modified.
            AddVtcSectionItem(vtc);

        }
        txrFile.close();

        return true;
    }

    /**
     * Reads a "TYPE:values" text design. ROADNAME sets the name, MILEAGE the start mileage,
     * POINTELEMENT rows add point elements, and LINEELEMENT rows add elements of any type. The
     * design is cleared first, and true is returned at end of file once the reader opens.
     */
    public boolean loadRoadTextFile(String fileName)
    {
        designType = eRoadDesignType.DESIGN_TYPE_ELEMENT;
        clearAll();

        fileName.trim();
        if (fileName.length() < 4)
            return false;

        String strText;
        if (fileName.charAt(0) == '@') {
            String dir = ProjectManager.getInstance().getProjectDir();
            strText = dir + fileName.substring(1);
        }
        else
            strText = fileName;

        ByteLineReader lineReader = new TextFileWriter(strText).openLineReader();
        if (lineReader == null)
            return false;

        double stake, ptNorth, ptEast;
        double pursuitLen;
        String[] arr;
        String s, strType;
        while (true) {
            s = lineReader.readLineString();
            if (s == null)
                return true;
            arr = s.split(":");
            if (arr == null || arr.length < 2)
                continue;
            strType = arr[0].trim();
            arr = arr[1].split(",");
            if (arr == null || arr.length < 1)
                continue;
            if (strType.compareTo("ROADNAME") == 0) {
                roadName = arr[0];
            }
            else if (strType.compareTo("MILEAGE") == 0) {
                double mileage = GeoUtils.parseDoubleSafe(arr[0]);
                SetStartMileage(mileage);
            }
            else if (strType.compareTo("POINTELEMENT") == 0) {
                // POINTELEMENT needs seven fields: [1] north, [2] east, [4] mileage, [5] length
                // and [6] bearing; [0] and [3] are not read.
                if (arr.length < 7)
                    continue;
                tagElementItem element = new tagElementItem();
                element.setType(tagElementItem.eElementType.ELEMENT_TYPE_POINT);

                ptNorth = GeoUtils.parseDoubleSafe(arr[1]);
                ptEast = GeoUtils.parseDoubleSafe(arr[2]);
                stake = GeoUtils.parseDoubleSafe(arr[4]);
                pursuitLen = GeoUtils.parseDoubleSafe(arr[5]);

                element.setNorth(ptNorth);
                element.setEast(ptEast);
                element.setMileage(stake);
                element.setLength(pursuitLen);
                element.setAzimuth(GeoUtils.parseDoubleSafe(arr[6]));
                AddElementItem(element);
            }
            else if (strType.compareTo("LINEELEMENT") == 0) {
                // LINEELEMENT needs five fields: [0] the element type code passed to swigToEnum,
                // [1] 1 for a right turn, [2] start radius, [3] end radius and [4] length, plus an
                // optional [5] bearing.
                if (arr.length < 5)
                    continue;
                tagElementItem element = new tagElementItem();
                element.setType(tagElementItem.eElementType.swigToEnum(GeoUtils.parseIntSafe(arr[0])));
                element.setDirectionR(GeoUtils.parseIntSafe(arr[1]) == 1);
                element.setStartRadius(GeoUtils.parseDoubleSafe(arr[2]));
                element.setEndRadius(GeoUtils.parseDoubleSafe(arr[3]));
                element.setLength(GeoUtils.parseDoubleSafe(arr[4]));
                if (arr.length > 5)
                    element.setAzimuth(GeoUtils.parseDoubleSafe(arr[5]));
                AddElementItem(element);
            }
        }
    }

    /**
     * Writes the whole design as the XML that loadXmlFile reads back. This covers broken chains,
     * the flat curve in the current design type's form, vertical curve sections, cross-sections,
     * per-section superelevation and widening values, and slope groups with their nodes. Returns
     * false when the path is shorter than four characters or an IOException occurs, and shows the
     * path in a toast on success.
     */
    public boolean saveRoadFile(final String filePath) {
        if (filePath.length() < 4)
            return false;

        String path = filePath;
        if (filePath.charAt(0) == '@') {
            String dir = ProjectManager.getInstance().getProjectDir();
            path = dir + filePath.substring(1);
        }

        File file = new File(path);
        // Any existing file is deleted, and missing parent folders are created, before the new
        // file is written.
        try {
            if (file.exists())
                file.delete();
            file.getParentFile().mkdirs();
            file.createNewFile();

            // 创建一个XmlSerializer
            XmlSerializer serializer = Xml.newSerializer();
            XmlLineWriter xmlWriter = new XmlLineWriter(serializer);
            FileWriter writer = new FileWriter(file);
            serializer.setOutput(writer);

            // 写入Document
            xmlWriter.startDocument("UTF-8");

            // The nesting is HEAD, then RoadLibrary, which holds Ver and the sections in a fixed
            // order. loadXmlFile routes tags by the section they sit in.
            xmlWriter.startTag("HEAD");

            xmlWriter.startTag("RoadLibrary");

            xmlWriter.writeElement("Ver", "1.0.1.1");

            xmlWriter.startTag("Scisson");
            for (int i = 0; i < GetBrokenChainCount(); ++i) {
                tagBrokenChainItem chain = new tagBrokenChainItem();
                if (GetBrokenChainItem(i, chain)) {
                    xmlWriter.startTag("Scisson_Item");
                    // A broken chain is written as its signed jump. Before 1000 and after 1020
                    // give Type 1 and Length 20, while before 1020 and after 1000 give Type 0 and
                    // Length 20. loadXmlFile reads back only the two mileages.
                    double dLength = chain.getAfterMileage() - chain.getBeforMileage();
                    xmlWriter.writeElement("Type", dLength > 0 ? "1" : "0");
                    xmlWriter.writeElement("Length", "" + Math.abs(dLength));
                    xmlWriter.writeElement("Before_mileage", "" + chain.getBeforMileage());
                    xmlWriter.writeElement("After_mileage", "" + chain.getAfterMileage());
                    xmlWriter.endTag("Scisson_Item");
                }
            }
            xmlWriter.endTag("Scisson");

            // FlatcurveType records the alignment form: 0 for intersections, 2 for line elements,
            // 3 for coordinates. With no design type, only an empty Flat_Curve is written.
            xmlWriter.startTag("Flat_Curve");
            if (designType != null) {
                if (eRoadDesignType.DESIGN_TYPE_INTERSECT
                        == designType) {
                    xmlWriter.writeElement("FlatcurveType", "0");

                    for (int i = 0; i < GetIntersectCount(); ++i) {
                        tagIntersectItem ctp = new tagIntersectItem();
                        if (GetIntersectItem(i, ctp)) {
                            xmlWriter.startTag("CROSSPT");
                            xmlWriter.writeElement("Name", ctp.getName());
                            xmlWriter.writeElement("Dx", "" + ctp.getNorth());
                            xmlWriter.writeElement("Dy", "" + ctp.getEast());
                            xmlWriter.writeElement("CurveLength_Left", "" + ctp.getA1());
                            xmlWriter.writeElement("CurveLength_Right", "" + ctp.getA2());
                            xmlWriter.writeElement("Radius", "" + ctp.getRadius());
                            xmlWriter.writeElement("Mileage", "" + ctp.getMileage());
                            xmlWriter.writeElement("FullParam", ctp.getFullParam() ? "1" : "0");
                            if (ctp.getFullParam()) {
                                xmlWriter.writeElement("Circle_Length1", "" + ctp.getLength());
                                xmlWriter.writeElement("Circle_Length2", "" + ctp.getLength2());
                                xmlWriter.writeElement("Radius2", "" + ctp.getRadius2());
                                xmlWriter.writeElement("CurveLength3", "" + ctp.getA3());
                            }
                            xmlWriter.endTag("CROSSPT");
                        }
                    }
                }
                else if (eRoadDesignType.DESIGN_TYPE_ELEMENT ==
                        designType) {
                    xmlWriter.writeElement("FlatcurveType", "2");

                    for (int i = 0; i < GetElementCount(); ++i) {
                        tagElementItem elem = new tagElementItem();
                        if (GetElementItem(i, elem)) {
                            xmlWriter.startTag("LINEELEMENT");
                            xmlWriter.writeElement("Dx", "" + elem.getNorth());
                            xmlWriter.writeElement("Dy", "" + elem.getEast());
                            xmlWriter.writeElement("Type", "" + elem.getType().swigValue());
                            xmlWriter.writeElement("Mileage", "" + elem.getMileage());
                            xmlWriter.writeElement("Deviation", elem.getDirectionR() ? "1" : "0");
                            xmlWriter.writeElement("StartRadius", "" + elem.getStartRadius());
                            xmlWriter.writeElement("EndRadius", "" + elem.getEndRadius());
                            xmlWriter.writeElement("Length", "" + elem.getLength());
                            xmlWriter.writeElement("Azimuth", "" + elem.getAzimuth());
                            xmlWriter.endTag("LINEELEMENT");
                        }
                    }
                }
                else if (eRoadDesignType.DESIGN_TYPE_COORDINATE ==
                        designType) {
                    xmlWriter.writeElement("FlatcurveType", "3");

                    for (int i = 0; i < GetCoordinateCount(); ++i) {
                        tagCoordinateItem coord = new tagCoordinateItem();
                        if (GetCoordinateItem(i, coord)) {
                            xmlWriter.startTag("COORDINATE");
                            xmlWriter.writeElement("Dx", "" + coord.getNorth());
                            xmlWriter.writeElement("Dy", "" + coord.getEast());
                            xmlWriter.writeElement("Type", "" + coord.getType().swigValue());
                            xmlWriter.writeElement("Mileage", "" + coord.getMileage());
                            xmlWriter.writeElement("Deviation", coord.getDirectionR() ? "1" : "0");
                            xmlWriter.writeElement("Radius", "" + coord.getRadius());
                            xmlWriter.endTag("COORDINATE");
                        }
                    }
                }
            }
            xmlWriter.endTag("Flat_Curve");

            xmlWriter.startTag("Vertical_Curve");
            // The calculation mode is stored as its numeric enum value. Each Curve_Item carries
            // mileage, height, radius and the two slope ratios, which are the fields loadXmlFile
            // reads back.
            xmlWriter.writeElement("Vertical_Curve_Type", String.valueOf(getVtcSectionCalcMode().swigValue()));
            for (int i = 0; i < GetVtcSectionCount(); ++i) {
                tagVtcSectionItem vtc = new tagVtcSectionItem();
                if (GetVtcSectionItem(i, vtc)) {
                    xmlWriter.startTag("Curve_Item");
                    xmlWriter.writeElement("Mileage", "" + vtc.getMileage());
                    xmlWriter.writeElement("High", "" + vtc.getElevation());
                    xmlWriter.writeElement("Radius", "" + vtc.getRadius());
                    xmlWriter.writeElement("I1", "" + vtc.getSlopeRatio1());
                    xmlWriter.writeElement("I2", "" + vtc.getSlopeRatio2());
                    // CurveL is the sum of the in and out lengths. CurveL, InLength, OutLength and
                    // CalMode are written, but loadXmlFile does not read them.
                    xmlWriter.writeElement("CurveL", "" + (vtc.getInLength() + vtc.getOutLength()));
                    xmlWriter.writeElement("InLength", "" + vtc.getInLength());
                    xmlWriter.writeElement("OutLength", "" + vtc.getOutLength());
                    xmlWriter.writeElement("CalMode", "0");
                    xmlWriter.endTag("Curve_Item");
                }
            }
            xmlWriter.endTag("Vertical_Curve");

            // Superelevation and widening values are gathered per section while the sections are
            // written, left side first, then right. They are written in their own sections below,
            // with the side and the index within that side, so loadXmlFile can find the owning
            // section.
            ArrayList<VerticalProfile> lstSuper = new ArrayList<>();
            ArrayList<VerticalProfile> lstWiden = new ArrayList<>();

            xmlWriter.startTag("Cross_Section");

            for (int i = 0; i < getLeftSectionCount(); ++i) {
                CrossSectionProfile sec = leftSections.get(i);
                xmlWriter.startTag("Section");
                xmlWriter.writeElement("LeftOrRight", "0");
                xmlWriter.writeElement("ModuleName", sec.name);
                xmlWriter.writeElement("Width", "" + sec.width);
                // The cross slope is stored times 100, so -0.02 is written as -2.0; loadXmlFile
                // divides by 100.
                xmlWriter.writeElement("Slope", "" + sec.slope * 100);
                xmlWriter.writeElement("Roadteeth", "" + sec.stepHeight);
                xmlWriter.endTag("Section");

                VerticalProfile superProfile = new VerticalProfile();
                VerticalProfile widenProfile = new VerticalProfile();
                superProfile.sectionName = sec.name;
                widenProfile.sectionName = sec.name;
                superProfile.side = 0;
                widenProfile.side = 0;
                superProfile.sectionIndex = i;
                widenProfile.sectionIndex = i;
                superProfile.values.clear();
                superProfile.values.addAll(sec.superElevations);
                widenProfile.values.clear();
                widenProfile.values.addAll(sec.widenings);
                lstSuper.add(superProfile);
                lstWiden.add(widenProfile);
            }

            for (int i = 0; i < getRightSectionCount(); ++i) {
                CrossSectionProfile sec = rightSections.get(i);
                xmlWriter.startTag("Section");
                xmlWriter.writeElement("LeftOrRight", "1");
                xmlWriter.writeElement("ModuleName", sec.name);
                xmlWriter.writeElement("Width", "" + sec.width);
                xmlWriter.writeElement("Slope", "" + sec.slope * 100);
                xmlWriter.writeElement("Roadteeth", "" + sec.stepHeight);
                xmlWriter.endTag("Section");

                VerticalProfile superProfile = new VerticalProfile();
                VerticalProfile widenProfile = new VerticalProfile();
                superProfile.sectionName = sec.name;
                widenProfile.sectionName = sec.name;
                superProfile.side = 1;
                widenProfile.side = 1;
                superProfile.sectionIndex = i;
                widenProfile.sectionIndex = i;
                superProfile.values.clear();
                superProfile.values.addAll(sec.superElevations);
                widenProfile.values.clear();
                widenProfile.values.addAll(sec.widenings);

                lstSuper.add(superProfile);
                lstWiden.add(widenProfile);
            }

            xmlWriter.endTag("Cross_Section");

            // Change_Section is written empty.
            xmlWriter.startTag("Change_Section");
            xmlWriter.endTag("Change_Section");

            xmlWriter.startTag("SuperHigh");

            VerticalProfile profile;
            StationElevation se;
            for (int i = 0; i < lstSuper.size(); ++i) {
                profile = lstSuper.get(i);
                xmlWriter.startTag("SuperHighItem");
                xmlWriter.writeElement("LeftRight", "" + profile.side);
                xmlWriter.writeElement("SectionName", profile.sectionName);
                xmlWriter.writeElement("InSectionIndex", "" + profile.sectionIndex);
                xmlWriter.startTag("Value_Array");
                for (int k = 0; k < profile.values.size(); ++k) {
                    se = profile.values.get(k);
                    // Each value is written as "station|value|index" with three decimals.
                    // Superelevation is scaled by 100, so 0.025 at station 1200 with index 3 is
                    // written "1200.000|2.500|3".
                    xmlWriter.writeElement("Value", StringFormatter.format("%.3f|%.3f|%d",
                            se.station, se.elevation * 100, se.index));
                }
                xmlWriter.endTag("Value_Array");

                xmlWriter.endTag("SuperHighItem");
            }

            xmlWriter.endTag("SuperHigh");

            xmlWriter.startTag("Widen");

            for (int i = 0; i < lstWiden.size(); ++i) {
                profile = lstWiden.get(i);
                xmlWriter.startTag("WidenItem");
                xmlWriter.writeElement("LeftRight", "" + profile.side);
                xmlWriter.writeElement("SectionName", profile.sectionName);
                xmlWriter.writeElement("InSectionIndex", "" + profile.sectionIndex);
                xmlWriter.startTag("Value_Array");
                for (int k = 0; k < profile.values.size(); ++k) {
                    se = profile.values.get(k);
                    // Widening values are written unscaled.
                    xmlWriter.writeElement("Value", StringFormatter.format("%.3f|%.3f|%d",
                            se.station, se.elevation, se.index));
                }
                xmlWriter.endTag("Value_Array");

                xmlWriter.endTag("WidenItem");
            }

            xmlWriter.endTag("Widen");

            xmlWriter.startTag("SlopeCrossSection");
            TemplateNode node;
            ArrayList<TemplateNode> lstNode = new ArrayList<>();
            // Groups are written in getSlopeGroup order and numbered by that combined position,
            // which loadXmlFile stores as the group's index.
            for (int i = 0; i < getSlopeCount(); ++i) {
                SectionTemplate slope = getSlopeGroup(i);
                xmlWriter.startTag("SlopeCrossSection_Array");
                xmlWriter.writeElement("Index", String.valueOf(i));
                xmlWriter.writeElement("Type", "" + slope.type);
                xmlWriter.writeElement("LeftRight", slope.right ? "1" : "0");
                xmlWriter.writeElement("Mileage", "" + slope.mileage);
                xmlWriter.endTag("SlopeCrossSection_Array");

                for (int k = 0; k < slope.nodes.size(); ++k) {
                    node = slope.nodes.get(k);
                    // Each node's groupIndex is overwritten on the live node with that combined
                    // position. This is what ties the node rows written below to their group.
                    node.groupIndex = i;
                    lstNode.add(node);
                }
            }

            // All node rows follow all group rows, and each names its group only through Index.
            for (int j = 0; j < lstNode.size(); ++j) {
                node = lstNode.get(j);
                xmlWriter.startTag("SlopeItem_Array");

                xmlWriter.writeElement("Index", String.valueOf(node.groupIndex));
                xmlWriter.writeElement("Mode", "" + node.mode);
                xmlWriter.writeElement("SlopeH", "" + node.height);
                xmlWriter.writeElement("SlopeScale", "" + node.scale);
                xmlWriter.writeElement("Width", "" + node.width);

                xmlWriter.endTag("SlopeItem_Array");
            }
            lstNode.clear();

            xmlWriter.endTag("SlopeCrossSection");

            xmlWriter.endTag("RoadLibrary");

            xmlWriter.endTag("HEAD");

            serializer.endDocument();
            serializer.flush();
            writer.close();
        } catch (IOException e) {
            return false;
        }

        // The toast is shown only after the writer has closed.
        AppUtils.showToast(path);

        return true;
    }

    /**
     * Reads a "TYPE:values" intersection text. ROADNAME sets the name, and each CROSSPT row adds
     * one intersection point. The design is cleared first; a name that cannot be opened returns
     * false, otherwise true is returned at end of file.
     */
    public boolean loadIntersectFile(String fileName)
    {
        designType = eRoadDesignType.DESIGN_TYPE_INTERSECT;
        clearAll();

        String strText = fileName.trim();
        if (strText.length() < 4)
            return false;

        String strFile;
        if (strText.charAt(0) == '@') {
            String dir = ProjectManager.getInstance().getProjectDir();
            strFile = dir + strText.substring(1);
        }
        else
            strFile = strText;

        ByteLineReader lineReader = new TextFileWriter(strFile).openLineReader();
        if (lineReader == null)
            return false;

        String s;
        String[] arr;
        String strType;
        while (true) {
            s = lineReader.readLineString();
            if (s == null)
                break;

            arr = s.split(":");
            if (arr == null || arr.length < 2)
                continue;
            strType = arr[0].trim();
            arr = arr[1].split(",");
            if (arr == null || arr.length < 1)
                continue;

            if (strType.compareTo("ROADNAME") == 0)
                roadName = arr[0];
            else if (strType.compareTo("CROSSPT") == 0) {
                // CROSSPT needs nine fields: [0] name, [1] north, [2] east, [5] first ease length,
                // [6] radius, [7] second ease length and [8] mileage; [3] and [4] are not read.
                if (arr.length < 9)
                    continue;

                tagIntersectItem ctp = new tagIntersectItem();

                ctp.setName(arr[0]);
                ctp.setNorth(GeoUtils.parseDoubleSafe(arr[1]));
                ctp.setEast(GeoUtils.parseDoubleSafe(arr[2]));
                ctp.setA1(GeoUtils.parseDoubleSafe(arr[5]));
                ctp.setRadius(GeoUtils.parseDoubleSafe(arr[6]));
                ctp.setA2(GeoUtils.parseDoubleSafe(arr[7]));
                ctp.setMileage(GeoUtils.parseDoubleSafe(arr[8]));
                AddIntersectItem(ctp);
            }
        }

        return true;
    }

    /**
     * Replaces the widening values of the section at profile.sectionIndex on the side given by
     * profile.side (0 left, 1 right). It does so only when that section's name matches
     * profile.sectionName, ignoring case, and other side values change nothing. The index must be
     * valid for that side's list, or get throws. modified is set even when nothing matches.
     */
    public void updateRightProfile(VerticalProfile profile) {
        modified = true;
        switch (profile.side) {
            case 0:
                if (profile.sectionName.equalsIgnoreCase(leftSections.get(profile.sectionIndex).name)) {
                    leftSections.get(profile.sectionIndex).widenings.clear();
                    leftSections.get(profile.sectionIndex).widenings.addAll(profile.values);
                }
                break;
            case 1:
                if (profile.sectionName.equalsIgnoreCase(rightSections.get(profile.sectionIndex).name)) {
                    rightSections.get(profile.sectionIndex).widenings.clear();
                    rightSections.get(profile.sectionIndex).widenings.addAll(profile.values);
                }
                break;
        }
    }

    /**
     * The new profile is appended, so it becomes the outermost section on the right.
     */
    public void addRightSection(CrossSectionProfile template) {
        modified = true;
        rightSections.add(template);
    }

    /**
     * Uses the same matching as updateRightProfile but replaces the superelevation values.
     * loadXmlFile calls it for SuperHigh items of both sides.
     */
    public void updateLeftProfile(VerticalProfile profile) {
        modified = true;
        switch (profile.side) {
            case 0:
                if (profile.sectionName.equalsIgnoreCase(leftSections.get(profile.sectionIndex).name)) {
                    leftSections.get(profile.sectionIndex).superElevations.clear();
                    leftSections.get(profile.sectionIndex).superElevations.addAll(profile.values);
                }
                break;
            case 1:
                if (profile.sectionName.equalsIgnoreCase(rightSections.get(profile.sectionIndex).name)) {
                    rightSections.get(profile.sectionIndex).superElevations.clear();
                    rightSections.get(profile.sectionIndex).superElevations.addAll(profile.values);
                }
                break;
        }
    }

    public CrossSectionProfile getRightSection(int i) {
        return rightSections.get(i);
    }

    public void clearLeftSections() {
        modified = true;
        leftSections.clear();
    }

    public double sumRightWidth(double mil) {
        // sum up width of all right sections
        double dummy = 0.0;
        // Example: right widths of 3.75, 3.75 and 0.75 at this mileage sum to 8.25. With no right
        // sections the result is 0.
        for (int i = 0; i < rightSections.size(); ++i)
            dummy += rightSections.get(i).widthAt(mil);

        return dummy;
    }

    public void setDesignType(eRoadDesignType designType) {
        this.designType = designType;
    }

    /**
     * Returns a new profile with the scalar fields of the chosen section. Its superelevation and
     * widening lists are new but hold the same StationElevation objects, so editing one of those
     * objects changes the original too. The copy is not added to either side.
     */
    public CrossSectionProfile copySection(int iIndex, boolean bLeft) {
        modified = true;

        CrossSectionProfile r = new CrossSectionProfile();

        if (bLeft) {
            r.name = leftSections.get(iIndex).name;
            r.width = leftSections.get(iIndex).width;
            r.slope = leftSections.get(iIndex).slope;
            r.stepHeight = leftSections.get(iIndex).stepHeight;
            r.right = leftSections.get(iIndex).right;
            r.superElevations.clear();
            r.superElevations.addAll(leftSections.get(iIndex).superElevations);
            r.widenings.clear();
            r.widenings.addAll(leftSections.get(iIndex).widenings);
        }
        else {
            r.name = rightSections.get(iIndex).name;
            r.width = rightSections.get(iIndex).width;
            r.slope = rightSections.get(iIndex).slope;
            r.stepHeight = rightSections.get(iIndex).stepHeight;
            r.right = rightSections.get(iIndex).right;
            r.superElevations.clear();
            r.superElevations.addAll(rightSections.get(iIndex).superElevations);
            r.widenings.clear();
            r.widenings.addAll(rightSections.get(iIndex).widenings);
        }

        return r;
    }

    public void addLeftSection(CrossSectionProfile template) {
        modified = true;
        leftSections.add(template);
    }

    public CrossSectionProfile getLeftSection(int iIndex) {
        return leftSections.get(iIndex);
    }

    /**
     * Files the group by side and type: type 0 goes to the slope list and type 1 to the widen list
     * of its side, and any other type is refused. A group whose mileage lies within 1e-4 of an
     * existing one in that list is refused as well. On success the list is re-sorted by mileage.
     */
    public boolean addSlopeGroup(SectionTemplate slope) {
        ArrayList<SectionTemplate> list;
        if (!slope.right && slope.type == 0)
            list = leftSlopes;
        else if (!slope.right && slope.type == 1)
            list = leftWidens;
        else if (slope.right && slope.type == 0)
            list = rightSlopes;
        else if (slope.right && slope.type == 1)
            list = rightWidens;
        else
            return false;

        for (int i = 0; i < list.size(); ++i) {
            if (Math.abs(list.get(i).mileage - slope.mileage) < 1e-4)
                return false;
        }

        modified = true;
        list.add(slope);

        // sort by station (ascending)
        sortSlopeGroups(list);

        return true;
    }

    /**
     * Reads the file written by saveRoadFile. Tag names such as Mileage, Radius, Type or Width
     * occur in several sections, so the section held in nItemType decides where each end tag's
     * text goes. The method returns false for an empty name, a missing file, or a parse error or
     * exception, which is printed; what was read before it stays loaded.
     */
    public boolean loadXmlFile(String fileName) {
        fileName.trim();
        if (fileName.isEmpty())
            return false;
        String pathname = fileName.charAt(0) == '@' ? ProjectManager.getInstance().getProjectDir()
                + fileName.substring(1) : fileName;
        File file = new File(pathname);
        if (!file.exists()) {
            return false;
        }
        try {
            XmlPullParser xmlPullParser = Xml.newPullParser();
            FileInputStream inputStream = new FileInputStream(file);
            xmlPullParser.setInput(inputStream, "UTF-8");
            int eventType = xmlPullParser.getEventType();
            xmlPullParser.getName();

            ArrayList<TemplateNode> lstNode = new ArrayList<TemplateNode>();

            double dNorth = 0, dEast = 0, dMileage = 0, dRadius = 0, dLength = 0, dAzimuth = 0;
            int iElementType = 0;
            int flatCurveType = 0;
            String strName = "";
            String s = "";

            RoadItemType nItemType = RoadItemType.ROAD_ITEM_TYPE_NULL;

            tagIntersectItem itmIntersect = null;
            TemplateNode node = null;
            tagBrokenChainItem itmChain = null;
            tagCoordinateItem itmCoord = null;
            tagElementItem itmElement = null;
            CrossSectionProfile secProfile = null;
            tagVtcSectionItem itmVtc = null;
            SectionTemplate tmpSlope = null;
            VerticalProfile vpcProfile = null;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        // The design is cleared only once parsing starts, so a missing file leaves
                        // the current design untouched.
                        clearAll();
                        break;
                    case XmlPullParser.START_TAG:
                        // Section tags set nItemType, and item tags create the object that the
                        // matching end tag fills and adds. ELEMENT and LINEELEMENT both start a
                        // fresh element.
                        strName = xmlPullParser.getName();

                        if (strName.equals("Scisson")) {
                            nItemType = RoadItemType.ROAD_ITEM_TYPE_SCISSION;
                        } else if (strName.equals("Flat_Curve")) {
                            nItemType = RoadItemType.ROAD_ITEM_TYPE_FLAT_CURVE;
                        } else if (strName.equals("Vertical_Curve")) {
                            nItemType = RoadItemType.ROAD_ITEM_TYPE_VERTICAL_CURVE;
                        } else if (strName.equals("Cross_Section")) {
                            nItemType = RoadItemType.ROAD_ITEM_TYPE_CROSS_SECTION;
                        } else if (strName.equals("SlopeCrossSection")) {
                            nItemType = RoadItemType.ROAD_ITEM_TYPE_SLOPE;
                        } else if (strName.equals("SuperHigh")) {
                            nItemType = RoadItemType.ROAD_ITEM_TYPE_ULTRAL_HEIGHT;
                        } else if (strName.equals("Widen")) {
                            nItemType = RoadItemType.ROAD_ITEM_TYPE_ULTRAL_WIDTH;
                        } else if (strName.equals("Scisson_Item")) {
                            itmChain = new tagBrokenChainItem();
                        } else if (strName.equals("CROSSPT")) {
                            itmIntersect = new tagIntersectItem();
                        } else if (strName.equals("ELEMENT")) {
                            itmElement = new tagElementItem();
                        } else if (strName.equals("COORDINATE")) {
                            itmCoord = new tagCoordinateItem();
                        } else if (strName.equals("LINEELEMENT")) {
                            itmElement = new tagElementItem();
                        } else if (strName.equals("Curve_Item")) {
                            itmVtc = new tagVtcSectionItem();
                        } else if (strName.equals("Section")) {
                            secProfile = new CrossSectionProfile();
                        } else if (strName.equals("SlopeCrossSection_Array")) {
                            tmpSlope = new SectionTemplate();
                        } else if (strName.equals("SlopeItem_Array")) {
                            node = new TemplateNode();
                        } else if (strName.equals("SuperHighItem")) {
                            vpcProfile = new VerticalProfile();
                        } else if (strName.equals("WidenItem")) {
                            vpcProfile = new VerticalProfile();
                        }

                        break;
                    case XmlPullParser.TEXT:
                        // s keeps the text of the latest TEXT event, and each leaf end tag reads
                        // it. An element with no text produces no TEXT event of its own, so its
                        // end tag sees whatever text came before it.
                        s = xmlPullParser.getText();
                        break;
                    case XmlPullParser.END_TAG:

                        strName = xmlPullParser.getName();
                        // End tags are routed by the current section, and a section's own end tag
                        // returns nItemType to NULL.
                        if (RoadItemType.ROAD_ITEM_TYPE_SCISSION == nItemType) {
                            if (strName.equals("Scisson"))
                                nItemType = RoadItemType.ROAD_ITEM_TYPE_NULL;
                            else if (strName.equals("Scisson_Item")) {
                                // A chain is added when its item closes. Only Before_mileage and
                                // After_mileage are read into it.
                                AddChainItem(itmChain);
                                itmChain = null;
                            } else if (strName.equals("Before_mileage"))
                                itmChain.setBeforMileage(GeoUtils.parseDoubleSafe(s));
                            else if (strName.equals("After_mileage"))
                                itmChain.setAfterMileage(GeoUtils.parseDoubleSafe(s));
                        } else if (RoadItemType.ROAD_ITEM_TYPE_FLAT_CURVE == nItemType) {
                            if (strName.equals("Flat_Curve"))
                                nItemType = RoadItemType.ROAD_ITEM_TYPE_NULL;
                            else if (strName.equals("FlatcurveType")) {
                                // flatCurveType routes the flat-curve fields: 0 for intersections, 1 for
                                // ELEMENT entries buffered in locals, 2 for LINEELEMENT entries, 3
                                // for coordinates. An unknown value stops flat-curve handling for
                                // the rest of the section.
                                if (s.equals("0")) {
                                    designType = eRoadDesignType.DESIGN_TYPE_INTERSECT;
                                    flatCurveType = 0;
                                } else if (s.equals("1")) {
                                    designType = eRoadDesignType.DESIGN_TYPE_ELEMENT;
                                    flatCurveType = 1;
                                } else if (s.equals("2")) {
                                    designType = eRoadDesignType.DESIGN_TYPE_ELEMENT;
                                    flatCurveType = 2;
                                } else if (s.equals("3")) {
                                    designType = eRoadDesignType.DESIGN_TYPE_COORDINATE;
                                    flatCurveType = 3;
                                } else {
                                    nItemType = RoadItemType.ROAD_ITEM_TYPE_NULL;
                                    flatCurveType = -1;
                                }
                            } else if (strName.equals("Dx")) {
                                // Coordinates go to the object that matches flatCurveType: the
                                // element for 2, the intersection for 0, the buffered locals for 1
                                // and the coordinate for 3.
                                if (flatCurveType == 2)
                                    itmElement.setNorth(GeoUtils.parseDoubleSafe(s));
                                else if (flatCurveType == 0)
                                    itmIntersect.setNorth(GeoUtils.parseDoubleSafe(s));
                                else if (flatCurveType == 1)
                                    dNorth = GeoUtils.parseDoubleSafe(s);
                                else if (flatCurveType == 3)
                                    itmCoord.setNorth(GeoUtils.parseDoubleSafe(s));
                            } else if (strName.equals("Dy")) {
                                if (flatCurveType == 2)
                                    itmElement.setEast(GeoUtils.parseDoubleSafe(s));
                                else if (flatCurveType == 0)
                                    itmIntersect.setEast(GeoUtils.parseDoubleSafe(s));
                                else if (flatCurveType == 1)
                                    dEast = GeoUtils.parseDoubleSafe(s);
                                else if (flatCurveType == 3)
                                    itmCoord.setEast(GeoUtils.parseDoubleSafe(s));
                            } else if (strName.equals("Mileage")) {
                                if (flatCurveType == 2)
                                    itmElement.setMileage(GeoUtils.parseDoubleSafe(s));
                                else if (flatCurveType == 0)
                                    itmIntersect.setMileage(GeoUtils.parseDoubleSafe(s));
                                else if (flatCurveType == 1)
                                    dMileage = GeoUtils.parseDoubleSafe(s);
                                else if (flatCurveType == 3)
                                    itmCoord.setMileage(GeoUtils.parseDoubleSafe(s));
                            } else if (strName.equals("Name")) {
                                // These intersection-only tags are applied to itmIntersect without
                                // checking flatCurveType.
                                itmIntersect.setName(s);
                            } else if (strName.equals("CurveLength_Left")) {
                                itmIntersect.setA1(GeoUtils.parseDoubleSafe(s));
                            } else if (strName.equals("CurveLength_Right")) {
                                itmIntersect.setA2(GeoUtils.parseDoubleSafe(s));
                            } else if (strName.equals("FullParam")) {
                                itmIntersect.setFullParam(GeoUtils.parseIntSafe(s) == 1);
                            } else if (strName.equals("Circle_Length1")) {
                                itmIntersect.setLength(GeoUtils.parseDoubleSafe(s));
                            } else if (strName.equals("Circle_Length2")) {
                                itmIntersect.setLength2(GeoUtils.parseDoubleSafe(s));
                            } else if (strName.equals("Radius2")) {
                                itmIntersect.setRadius2(GeoUtils.parseDoubleSafe(s));
                            } else if (strName.equals("CurveLength3")) {
                                itmIntersect.setA3(GeoUtils.parseDoubleSafe(s));
                            } else if (strName.equals("Radius")) {
                                // LINEELEMENT entries take their radii from StartRadius and
                                // EndRadius, so Radius is ignored for type 2.
                                if (flatCurveType == 0)
                                    itmIntersect.setRadius(GeoUtils.parseDoubleSafe(s));
                                else if (flatCurveType == 1)
                                    dRadius = GeoUtils.parseDoubleSafe(s);
                                else if (flatCurveType == 3)
                                    itmCoord.setRadius(GeoUtils.parseDoubleSafe(s));
                            } else if (strName.equals("Type")) {
                                if (flatCurveType == 2)
                                    itmElement.setType(tagElementItem.eElementType.swigToEnum(GeoUtils.parseIntSafe(s)));
                                else if (flatCurveType == 1)
                                    iElementType = GeoUtils.parseIntSafe(s);
                                else if (flatCurveType == 3)
                                    itmCoord.setType(tagCoordinateItem.eCoordinateType.swigToEnum(GeoUtils.parseIntSafe(s)));
                            } else if (strName.equals("Deviation")) {
                                if (flatCurveType == 2)
                                    itmElement.setDirectionR(GeoUtils.parseIntSafe(s) == 1);
                                else if (flatCurveType == 3)
                                    itmCoord.setDirectionR(GeoUtils.parseIntSafe(s) == 1);
                            } else if (strName.equals("StartRadius")) {
                                if (flatCurveType == 2)
                                    itmElement.setStartRadius(GeoUtils.parseDoubleSafe(s));
                            } else if (strName.equals("EndRadius")) {
                                if (flatCurveType == 2)
                                    itmElement.setEndRadius(GeoUtils.parseDoubleSafe(s));
                            } else if (strName.equals("Length")) {
                                if (flatCurveType == 2)
                                    itmElement.setLength(GeoUtils.parseDoubleSafe(s));
                                else if (flatCurveType == 1)
                                    dLength = GeoUtils.parseDoubleSafe(s);
                                else if (flatCurveType == 3)
                                    itmCoord.setLength(GeoUtils.parseDoubleSafe(s));
                            } else if (strName.equals("Azimuth")) {
                                if (flatCurveType == 2)
                                    itmElement.setAzimuth(GeoUtils.parseDoubleSafe(s));
                                else if (flatCurveType == 1)
                                    dAzimuth = GeoUtils.parseDoubleSafe(s);
                            } else if (strName.equals("ELEMENT")) {
                                // An ELEMENT entry is assembled from the locals in the same way as
                                // a loadRoadElementFile row. Code 1 is a start point whose mileage
                                // becomes the start mileage, and 2 is a line. Code 3 is a circle
                                // whose radius sign sets the direction and which finishes a
                                // preceding ease; code 4 is an ease that takes a preceding
                                // circle's radius. The locals are not reset between entries, so a
                                // field missing from one entry keeps the previous entry's value.
                                if (iElementType == 1) {
                                    itmElement.setType(tagElementItem.eElementType.ELEMENT_TYPE_POINT);
                                    itmElement.setNorth(dNorth);
                                    itmElement.setEast(dEast);
                                    itmElement.setMileage(dMileage);
                                    SetStartMileage(dMileage);
                                } else if (iElementType == 2) {
                                    itmElement.setType(tagElementItem.eElementType.ELEMENT_TYPE_LINE);
                                    itmElement.setLength(dLength);
                                    if (GetElementCount() == 1) {
                                        tagElementItem startPoint = new tagElementItem();
                                        GetElementItem(0, startPoint);
                                        startPoint.setAzimuth(dAzimuth);
                                        SetElementItem(0, startPoint);
                                    }
                                    itmElement.setAzimuth(dAzimuth);
                                } else if (iElementType == 3) {
                                    itmElement.setType(tagElementItem.eElementType.ELEMENT_TYPE_CIRCLE);
                                    itmElement.setLength(dLength);
                                    itmElement.setStartRadius(Math.abs(dRadius));
                                    if (dRadius < 0)
                                        itmElement.setDirectionR(false);
                                    else
                                        itmElement.setDirectionR(true);

                                    if (GetElementCount() > 1) {
                                        tagElementItem previous = new tagElementItem();
                                        GetElementItem(GetElementCount() - 1, previous);
                                        if (previous.getType() == tagElementItem.eElementType.ELEMENT_TYPE_EASE) {
                                            previous.setEndRadius(itmElement.getStartRadius());
                                            previous.setDirectionR(itmElement.getDirectionR());
                                            SetElementItem(GetElementCount() - 1, previous);
                                        }
                                    }
                                } else if (iElementType == 4) {
                                    itmElement.setType(tagElementItem.eElementType.ELEMENT_TYPE_EASE);
                                    itmElement.setLength(dLength);
                                    if (GetElementCount() > 1) {
                                        tagElementItem previous = new tagElementItem();
                                        GetElementItem(GetElementCount() - 1, previous);
                                        if (previous.getType() == tagElementItem.eElementType.ELEMENT_TYPE_CIRCLE) {
                                            itmElement.setStartRadius(previous.getStartRadius());
                                            itmElement.setDirectionR(previous.getDirectionR());
                                        }
                                    }
                                }
                                AddElementItem(itmElement);
                                itmElement = null;
                            } else if (strName.equals("LINEELEMENT")) {
                                // The first LINEELEMENT's mileage becomes the design's start
                                // mileage.
                                AddElementItem(itmElement);
                                if (GetElementCount() == 1)
                                    SetStartMileage(itmElement.getMileage());
                                itmElement = null;
                            } else if (strName.equals("CROSSPT")) {
                                AddIntersectItem(itmIntersect);
                                itmIntersect = null;
                            } else if (strName.equals("COORDINATE")) {
                                AddCoordinateItem(itmCoord);
                                itmCoord = null;
                            }
                        } else if (RoadItemType.ROAD_ITEM_TYPE_VERTICAL_CURVE == nItemType) {
                            // Vertical_Curve_Type sets the calculation mode from its numeric
                            // value. Each Curve_Item is added when it closes, carrying only
                            // mileage, height, radius and the two slope ratios.
                            if (strName.equals("Vertical_Curve"))
                                nItemType = RoadItemType.ROAD_ITEM_TYPE_NULL;
                            else if (strName.equals("Vertical_Curve_Type"))
                                setVtcSectionCalcMode(eVtcSectionCalcMode.swigToEnum(GeoUtils.parseIntSafe(s)));
                            else if (strName.equals("Curve_Item")) {
                                AddVtcSectionItem(itmVtc);
                                itmVtc = null;
                            } else if (strName.equals("Mileage"))
                                itmVtc.setMileage(GeoUtils.parseDoubleSafe(s));
                            else if (strName.equals("High")) {
                                itmVtc.setElevation(GeoUtils.parseDoubleSafe(s));
                            } else if (strName.equals("Radius"))
                                itmVtc.setRadius(GeoUtils.parseDoubleSafe(s));
                            else if (strName.equals("I1"))
                                itmVtc.setSlopeRatio1(GeoUtils.parseDoubleSafe(s));
                            else if (strName.equals("I2"))
                                itmVtc.setSlopeRatio2(GeoUtils.parseDoubleSafe(s));
                        } else if (RoadItemType.ROAD_ITEM_TYPE_CROSS_SECTION == nItemType) {
                            if (strName.equals("Cross_Section"))
                                nItemType = RoadItemType.ROAD_ITEM_TYPE_NULL;
                            else if (strName.equals("Section")) {

                                // A section goes to the side named by LeftOrRight, which is read
                                // before the section closes. Its Slope text is divided by 100 to
                                // undo the save's scaling, so "-2.0" becomes -0.02.
                                if (secProfile.right)
                                    addRightSection(secProfile);
                                else
                                    addLeftSection(secProfile);
                                secProfile = null;
                            } else if (strName.equals("ModuleName"))
                                secProfile.name = s;
                            else if (strName.equals("Width"))
                                secProfile.width = GeoUtils.parseDoubleSafe(s);
                            else if (strName.equals("Slope"))
                                secProfile.slope = GeoUtils.parseDoubleSafe(s) / 100.0;
                            else if (strName.equals("Roadteeth"))
                                secProfile.stepHeight = GeoUtils.parseDoubleSafe(s);
                            else if (strName.equals("LeftOrRight"))
                                secProfile.right = GeoUtils.parseIntSafe(s) == 1;
                        } else if (RoadItemType.ROAD_ITEM_TYPE_SLOPE == nItemType) {
                            if (strName.equals("SlopeCrossSection")) {
                                nItemType = RoadItemType.ROAD_ITEM_TYPE_NULL;

                                // When the slope section closes, each collected node is attached
                                // to every group whose stored index equals the node's groupIndex.
                                // Matching uses the stored index, not the list position, so the
                                // sorting done by addSlopeGroup does not misplace nodes. Nodes
                                // whose group was refused as a duplicate may stay unattached.
                                for (int k = 0; k < getSlopeCount(); ++k) {
                                    SectionTemplate sp = getSlopeGroup(k);
                                    for (int j = 0; j < lstNode.size(); ++j) {
                                        TemplateNode nd = lstNode.get(j);
                                        if (nd.groupIndex == sp.index)
                                            sp.nodes.add(nd);
                                    }
                                }

                            } else if (strName.equals("SlopeCrossSection_Array")) {
                                // addSlopeGroup may refuse the group, for an unknown type or a
                                // duplicate mileage, and its result is not checked.
                                addSlopeGroup(tmpSlope);
                                tmpSlope = null;
                            } else if (strName.equals("SlopeItem_Array")) {
                                lstNode.add(node);
                                node = null;
                            } else if (strName.equals("Index")) {
                                // Index appears in both group rows and node rows. tmpSlope is null
                                // after each group row closes, so an Index inside a node row
                                // reaches the node.
                                if (tmpSlope != null)
                                    tmpSlope.index = GeoUtils.parseIntSafe(s);
                                else if (node != null)
                                    node.groupIndex = GeoUtils.parseIntSafe(s);
                            } else if (strName.equals("Type"))
                                tmpSlope.type = GeoUtils.parseIntSafe(s);
                            else if (strName.equals("LeftRight"))
                                tmpSlope.right = GeoUtils.parseIntSafe(s) == 1;
                            else if (strName.equals("Mileage"))
                                tmpSlope.mileage = GeoUtils.parseDoubleSafe(s);
                            else if (strName.equals("Mode"))
                                node.mode = GeoUtils.parseIntSafe(s);
                            else if (strName.equals("SlopeH"))
                                node.height = GeoUtils.parseDoubleSafe(s);
                            else if (strName.equals("SlopeScale"))
                                node.scale = GeoUtils.parseDoubleSafe(s);
                            else if (strName.equals("Width"))
                                node.width = GeoUtils.parseDoubleSafe(s);
                        } else if (RoadItemType.ROAD_ITEM_TYPE_ULTRAL_HEIGHT == nItemType) {
                            if (strName.equals("SuperHigh")) {
                                nItemType = RoadItemType.ROAD_ITEM_TYPE_NULL;
                            } else if (strName.equals("SuperHighItem")) {
                                // SuperHigh items replace the superelevation values of their
                                // section, on the side named by LeftRight, through
                                // updateLeftProfile.
                                updateLeftProfile(vpcProfile);
                                vpcProfile = null;
                            } else if (strName.equals("LeftRight"))
                                vpcProfile.side = GeoUtils.parseIntSafe(s);
                            else if (strName.equals("SectionName"))
                                vpcProfile.sectionName = s;
                            else if (strName.equals("InSectionIndex"))
                                vpcProfile.sectionIndex = GeoUtils.parseIntSafe(s);
                            else if (strName.equals("Value")) {
                                StationElevation se = new StationElevation();
                                // Each value is "station|value|index", and the superelevation
                                // value is divided by 100, so "1200.000|2.500|3" gives station
                                // 1200, value 0.025 and index 3.
                                String[] arr = s.trim().split("\\|");
                                se.station = GeoUtils.parseDoubleSafe(arr[0]);
                                se.elevation = GeoUtils.parseDoubleSafe(arr[1]) / 100.0;
                                se.index = GeoUtils.parseIntSafe(arr[2]);
                                vpcProfile.values.add(se);
                            }
                        } else if (RoadItemType.ROAD_ITEM_TYPE_ULTRAL_WIDTH == nItemType) {
                            if (strName.equals("Widen"))
                                nItemType = RoadItemType.ROAD_ITEM_TYPE_NULL;
                            else if (strName.equals("WidenItem")) {
                                // Widen items replace the widening values of their section through
                                // updateRightProfile, and their values are read unscaled.
                                updateRightProfile(vpcProfile);
                                vpcProfile = null;
                            } else if (strName.equals("LeftRight"))
                                vpcProfile.side = GeoUtils.parseIntSafe(s);
                            else if (strName.equals("SectionName"))
                                vpcProfile.sectionName = s;
                            else if (strName.equals("InSectionIndex"))
                                vpcProfile.sectionIndex = GeoUtils.parseIntSafe(s);
                            else if (strName.equals("Value")) {
                                StationElevation se = new StationElevation();
                                String[] arr = s.trim().split("\\|");
                                se.station = GeoUtils.parseDoubleSafe(arr[0]);
                                se.elevation = GeoUtils.parseDoubleSafe(arr[1]);
                                se.index = GeoUtils.parseIntSafe(arr[2]);
                                vpcProfile.values.add(se);
                            }

                        }
                        break;

                }

                eventType = xmlPullParser.next();
            }

            inputStream.close();


        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Insertion sort by mileage: each element is moved in front of the first earlier element with
     * a larger mileage, so equal mileages keep their order. Example: 100, 300, 200 becomes 100,
     * 200, 300 when 200 moves in front of 300.
     */
    private void sortSlopeGroups(ArrayList<SectionTemplate> sections)
    {
        if (sections == null || sections.size() <= 1)
            return;

        int i, j;
        for (i = 1; i < sections.size(); ++i) {
            for (j = 0; j < i; ++j) {
                if (sections.get(i).mileage < sections.get(j).mileage) {
                    SectionTemplate g = sections.get(i);
                    sections.remove(i);
                    sections.add(j, g);
                    break;
                }
            }
        }
    }

    /**
     * Samples the vertical design height along the road into vctNodes, using east for the mileage
     * and north for the height. Returns false without adding nodes when there are no vertical
     * sections.
     */
    public boolean fillNodes(double step, VectorNodeNE vctNodes, double startMileage, double endMileage) {
        if (GetVtcSectionCount() <= 0)
            return false;

        double mileage;

        // The requested range is clamped to the design, from its start mileage to getEndMileage.
        startMileage = Math.max(startMileage, GetStartMileage());
        endMileage = Math.min(endMileage, getEndMileage());

        // step must be positive for this loop to end. Example: a range of 0 to 25 with step 10
        // gives nodes at 0, 10 and 20, then the final node at 25. A range that clamps to empty
        // gives only the final node.
        for (mileage = startMileage; mileage < endMileage; mileage += step) {
            tagNodeNE node = new tagNodeNE();

            node.setNorth(getVtcSectionDesignHeight(mileage));
            node.setEast(mileage);

            vctNodes.add(node);
        }

        tagNodeNE nodeFinal = new tagNodeNE();

        nodeFinal.setEast(endMileage);
        nodeFinal.setNorth(getVtcSectionDesignHeight(nodeFinal.getEast()));
        vctNodes.add(nodeFinal);

        return true;
    }

    /**
     * Fills the first slot of each array. minH and maxH get the lowest and highest elevation among
     * the vertical sections. startMil gets the later of the design start and the first section's
     * start, and endMil the earlier of the design end and the last section's end. Returns false
     * and leaves the arrays unset when there are no sections.
     */
    public boolean computeElevationRange(double[] minH, double[] startMil,
                                         double[] maxH, double[] endMil) {
        if (GetVtcSectionCount() <= 0)
            return false;

        startMil[0] = GetStartMileage();
        endMil[0] = getEndMileage();

        tagVtcSectionItem vtc = new tagVtcSectionItem();
        for (int i = 0; i < GetVtcSectionCount(); ++i) {
            GetVtcSectionItem(i, vtc);
            // The extremes come from the stored section elevations only, not from heights along
            // the curves between them.
            if (i == 0) {
                minH[0] = maxH[0] = vtc.getElevation();
                startMil[0] = Math.max(startMil[0], vtc.getStartMileage());
            }
            else {
                minH[0] = Math.min(minH[0], vtc.getElevation());
                maxH[0] = Math.max(maxH[0], vtc.getElevation());
            }

            if (i == GetVtcSectionCount() - 1)
                endMil[0] = Math.min(endMil[0], vtc.getEndMileage());
        }

        return true;
    }

    public void clearSlopeGroups() {
        modified = true;
        leftSlopes.clear();
        leftWidens.clear();
        rightSlopes.clear();
        rightWidens.clear();
    }

    private SectionTemplate findSlopeGroup(double mil, boolean bWiden, boolean bRight)
    {
        return findSlopeGroupAt(mil, bWiden, bRight, false);
    }

    /**
     * Finds or builds the slope group in force at mil for one side. bWiden picks the widen list
     * over the slope list. When that list is empty and bExactMile is set, the side's slope list,
     * or failing that its widen list, is used instead. The method relies on the lists being sorted
     * by mileage, as addSlopeGroup keeps them.
     */
    private SectionTemplate findSlopeGroupAt(final double mil, boolean bWiden,
                                             final boolean bRight, boolean bExactMile)
    {
        ArrayList<SectionTemplate> array = null;
        SectionTemplate group = null, group1, group2;

        if (bRight) {
            if (!bWiden && rightSlopes.size() > 0)
                array = rightSlopes;
            else if (bWiden && rightWidens.size() > 0)
                array = rightWidens;
            else if (bExactMile) {
                if (rightSlopes.size() > 0)
                    array = rightSlopes;
                else if (rightWidens.size() > 0)
                    array = rightWidens;
            }
        }
        else {
            if (!bWiden && leftSlopes.size() > 0)
                array = leftSlopes;
            else if (bWiden && leftWidens.size() > 0)
                array = leftWidens;
            else if (bExactMile) {
                if (leftSlopes.size() > 0)
                    array = leftSlopes;
                else if (leftWidens.size() > 0)
                    array = leftWidens;
            }
        }

        // With no usable list there is no group. A single group, or a mileage before the first
        // group, returns the first group itself.
        if (array == null)
            return null;

        // a single group or a station before the first group uses the first group
        if (array.size() == 1 || array.get(0).mileage > mil)
            return array.get(0);

        // Walking up the list, a group within 0.01 of mil is returned as it is. The first group
        // beyond mil triggers interpolation with the one before it, and a mileage past the last
        // group returns the last group.
        for (int i = 0; i < array.size(); ++i) {
            if (Math.abs(array.get(i).mileage - mil) < 0.01) {
                group = array.get(i);
                break;
            }
            else if (array.get(i).mileage > mil) {
                if (i == 0)
                    group = array.get(0);
                else {
                    group1 = array.get(i - 1);
                    group2 = array.get(i);

                    // The interpolated group is new and is not stored. It takes mil, the requested
                    // side and the lower group's type.
                    group = new SectionTemplate();
                    group.mileage = mil;
                    group.right = bRight;
                    group.type = group1.type;

                    for (int j = 0; j < group1.nodes.size(); ++j) {
                        if (j >= group2.nodes.size())
                            break;

                        TemplateNode node1 = group1.nodes.get(j);
                        TemplateNode node2 = group2.nodes.get(j);
                        // Nodes are paired by position, up to the shorter group's count. A pair
                        // with differing modes yields no node, so the later nodes shift down by
                        // one.
                        if (node1.mode == node2.mode) {
                            TemplateNode node = new TemplateNode();
                            node.mode = node2.mode;

                            // r is the fraction of the way from the lower group to the upper one.
                            // Example: groups at 100 and 200 with heights 2 and 4 give r = 0.5 at
                            // mileage 150, and a height of 3. Mode 0 interpolates height and
                            // scale; any other mode interpolates width and scale.
                            double r = (mil - group1.mileage) / (group2.mileage - group1.mileage);
                            if (node2.mode == 0) {
                                node.height = node1.height + (node2.height - node1.height) * r;
                                node.scale = node1.scale + (node2.scale - node1.scale) * r;
                            }
                            else {
                                node.width = node1.width + (node2.width - node1.width) * r;
                                node.scale = node1.scale + (node2.scale - node1.scale) * r;
                            }

                            group.nodes.add(node);
                        }
                    }
                }

                break;
            }
            else if (i == array.size() - 1) {
                group = array.get(array.size() - 1);
                break;
            }
        }

        return group;
    }

    /**
     * Builds the cross-section at one mileage as offset and height pairs, with negative offsets on
     * the left. lstCenter runs from the outer left edge through the centre point to the outer
     * right edge. lstPre holds the left slope group's nodes from outermost in, then the left edge
     * point, then the left widen group's nodes going outward. lstPost holds the same for the right
     * side. All heights are absolute: the design height plus each point's rise.
     */
    public boolean buildStakeoutPoints(double mileage,
                                    ArrayList<MileageOffset> lstPre,
                                    ArrayList<MileageOffset> lstCenter,
                                    ArrayList<MileageOffset> lstPost) {
        lstPre.clear();
        lstCenter.clear();
        lstPost.clear();

        if (leftSections.size() < 0 && rightSections.size() < 0
                && getSlopeCount() < 0)
            return false;

        MileageOffset item;
        // All heights below are built as rises relative to this design height at the centre line,
        // offset 0.
        double dHeight = getVtcSectionDesignHeight(mileage);

        item = new MileageOffset();
        item.offset = 0;
        item.height = dHeight;
        lstCenter.add(item);

        double dOffset, dHeightPrev;

        dHeightPrev = 0;
        dOffset = 0;
        CrossSectionProfile template;
        SectionTemplate group;
        TemplateNode node;
        // Left sections are walked outward, and each point is inserted at the front, so lstCenter
        // ends up ordered from the outer left edge to the centre.
        for (int i = 0; i < leftSections.size(); ++i) {
            template = leftSections.get(i);

            double dHeight2 = dHeightPrev + template.stepHeight;

            // A non-zero step height adds an extra point at the section's inner offset, raised by
            // the step, so the step shows as a vertical jump.
            if (Math.abs(template.stepHeight) > 1e-4) {
                item = new MileageOffset();
                item.offset = dOffset;
                item.height = dHeight2 + dHeight;
                lstCenter.add(0, item);
            }

            // Example: with design height 100 and one section whose width and slope at this
            // mileage are 3 and -0.02, with no step, the point lies at offset -3 with rise -0.06
            // and height 99.94.
            double w1 = template.widthAt(mileage);
            double s1 = template.slopeAt(mileage);
            dHeightPrev = dHeight2 + s1 * w1;
            dOffset -= w1;
            item = new MileageOffset();
            item.offset = dOffset;
            item.height = dHeightPrev + dHeight;
            lstCenter.add(0, item);
        }

        // The left slope group continues from the outer left edge. Type 1 groups reverse the sign
        // of each node's rise, and each node is inserted at the front of lstPre.
        group = findSlopeGroup(mileage, false, false);
        if (group != null) {
            for (int i = 0; i < group.nodes.size(); ++i) {
                int sign = group.type == 1 ? -1 : 1;
                node = group.nodes.get(i);
                double w1 = node.deltaWidth();
                double s1 = node.deltaHeight();
                dHeightPrev += s1 * sign;
                dOffset -= w1;

                item = new MileageOffset();
                item.offset = dOffset;
                item.height = dHeightPrev + dHeight;
                lstPre.add(0, item);
            }
        }

        // The left edge point is shared between lstCenter and lstPre. The widen group restarts
        // from that edge, or from the centre when there are no left sections.
        lstPre.add(lstCenter.get(0));
        dHeightPrev = lstCenter.get(0).height - dHeight;
        dOffset = lstCenter.get(0).offset;

        group = findSlopeGroup(mileage, true, false);
        if (group != null) {
            for (int i = 0; i < group.nodes.size(); ++i) {
                int sign = group.type == 1 ? -1 : 1;
                node = group.nodes.get(i);
                double w1 = node.deltaWidth();
                double s1 = node.deltaHeight();
                dHeightPrev += s1 * sign;
                dOffset -= w1;

                item = new MileageOffset();
                item.offset = dOffset;
                item.height = dHeightPrev + dHeight;
                lstPre.add(item);
            }
        }

        // The right side repeats the left side, with offsets increasing and points appended after
        // the centre.
        dHeightPrev = 0;
        dOffset = 0;
        for (int i = 0; i < rightSections.size(); ++i) {
            template = rightSections.get(i);

            double dHeight2 = dHeightPrev + template.stepHeight;

            if (Math.abs(template.stepHeight) > 1e-4) {
                item = new MileageOffset();
                item.offset = dOffset;
                item.height = dHeight2 + dHeight;
                lstCenter.add(item);
            }

            double w1 = template.widthAt(mileage);
            double s1 = template.slopeAt(mileage);
            dHeightPrev = dHeight2 + s1 * w1;
            dOffset += w1;
            item = new MileageOffset();
            item.offset = dOffset;
            item.height = dHeightPrev + dHeight;
            lstCenter.add(item);
        }

        group = findSlopeGroup(mileage, false, true);
        if (group != null) {
            for (int i = 0; i < group.nodes.size(); ++i) {
                int sign = group.type == 1 ? -1 : 1;
                node = group.nodes.get(i);
                double w1 = node.deltaWidth();
                double s1 = node.deltaHeight();
                dHeightPrev += s1 * sign;
                dOffset += w1;

                item = new MileageOffset();
                item.offset = dOffset;
                item.height = dHeightPrev + dHeight;
                lstPost.add(0, item);
            }
        }

        // The last lstCenter entry is the right edge, or the centre when there are no right
        // sections.
        lstPost.add(lstCenter.get(lstCenter.size() - 1));
        dHeightPrev = lstCenter.get(lstCenter.size() - 1).height - dHeight;
        dOffset = lstCenter.get(lstCenter.size() - 1).offset;

        group = findSlopeGroup(mileage, true, true);
        if (group != null) {
            for (int i = 0; i < group.nodes.size(); ++i) {
                int sign = group.type == 1 ? -1 : 1;
                node = group.nodes.get(i);
                double w1 = node.deltaWidth();
                double s1 = node.deltaHeight();
                dHeightPrev += s1 * sign;
                dOffset += w1;

                item = new MileageOffset();
                item.offset = dOffset;
                item.height = dHeightPrev + dHeight;
                lstPost.add(item);
            }
        }

        return true;
    }

    public double sumLeftWidth(double mil) {
        int i;

        // sum up width of all left sections
        double dummy = 0;
        for (i = 0; i < leftSections.size(); ++i)
            dummy += leftSections.get(i).widthAt(mil);

        return dummy;
    }

    /**
     * Gives the road-surface rise at an offset without reporting any positions.
     */
    private double computeOffsetHeight(final double station, double offset)
    {
        return computeOffsetHeight(station, offset, null);
    }

    /**
     * Returns the rise of the road surface above the centre-line design height at an offset,
     * walking that side's sections outward. A section lying fully inside the offset contributes
     * its step plus slope times width. The section that holds the offset contributes its step plus
     * slope times the distance into it. Beyond the last section the outer-edge rise is returned,
     * and offsets within 1e-4 of zero give 0.
     */
    private double computeOffsetHeight(final double station, double offset, double[] requestArr)
    {
        int i;
        double height, heightRight, w1, s1;

        if (offset < -1e-4) {
            height = 0;
            double summedLeftWidth = 0;
            for (i = 0; i < leftSections.size(); ++i) {
                CrossSectionProfile template = leftSections.get(i);
                w1 = template.widthAt(station);

                heightRight = height + template.stepHeight;
                // Example on the left, with widths and slopes taken at the station: width 3 with
                // slope -0.02, then width 1.5 with step 0.2 and slope -0.04. Offset -4 passes the
                // first section (rise -0.06) and lies 1 into the second, giving -0.06 + 0.2 - 0.04
                // = 0.10.
                if (Math.abs(offset) - summedLeftWidth > w1) {
                    height = heightRight + template.slopeAt(station) * w1;
                    summedLeftWidth += w1;
                    continue;
                }

                // match this section segment
                if (requestArr != null) {
                    // The left side reports the distance into the section in slot 2 and the width
                    // remaining beyond the offset in slot 3; in the example above these are 1 and
                    // 0.5.
                    requestArr[2] = Math.abs(offset) - summedLeftWidth;
                    requestArr[3] = w1 - requestArr[2];
                }

                double dx = Math.abs(offset) - summedLeftWidth;
                s1 = template.slopeAt(station);
                height = heightRight + dx * s1;

                break;
            }
        } else if (offset > 1e-4) {
            // The right side mirrors the left side but reports only the distance into the section,
            // in slot 1.
            height = 0;
            double summedRightWidth = 0;
            for (i = 0; i < rightSections.size(); ++i) {
                CrossSectionProfile profile = rightSections.get(i);
                w1 = profile.widthAt(station);

                heightRight = height + profile.stepHeight;
                if (Math.abs(offset) - summedRightWidth > w1) {
                    height = heightRight + profile.slopeAt(station) * w1;
                    summedRightWidth += w1;
                    continue;
                }

                // match this section segment
                if (requestArr != null)
                    requestArr[1] = Math.abs(offset) - summedRightWidth;

                double dx = Math.abs(offset) - summedRightWidth;
                s1 = profile.slopeAt(station);
                height = heightRight + dx * s1;

                break;
            }
        } else
            height = 0;

        return height;
    }

    /**
     * Returns the design height at an offset, on the road surface inside the road edge or on the
     * slope group beyond it, and fills requestArr with positions relative to a measured elevation.
     * Every slot starts at 1e10 and keeps it unless a branch writes it. Slot 0 is the horizontal
     * distance from the offset to where the slope meets the elevation. Slot 1 is a distance into a
     * section or node, or a height difference. Slots 2 and 3 are the left-section split from
     * computeOffsetHeight.
     */
    public double computeSlopeHeight(final double mileage, final double elevation,
                                     double offset, double[] requestArr)
    {
        requestArr[3] = 1e10;
        requestArr[2] = 1e10;
        requestArr[1] = 1e10;
        requestArr[0] = 1e10;

        double heightDesign = getVtcSectionDesignHeight(mileage);
        double sideHeight = heightDesign + computeOffsetHeight(mileage, offset, requestArr);
        double slopeHeight = sideHeight;

        // The widen list is searched when the elevation lies below the road surface at the offset,
        // and the slope list otherwise. The side follows the offset's sign, with zero counting as
        // left, and with bExactMile the side's other list is a fallback. Without any group the
        // road surface height is returned.
        SectionTemplate group = findSlopeGroupAt(mileage, elevation < sideHeight, offset > 0, true);
        if (group == null)
            return slopeHeight;

        // dOffsetWidth0 is how far the offset reaches beyond the road edge. Inside the road the
        // slope walk is skipped and the surface height stands.
        double dSectionWidth = offset < 0 ? sumLeftWidth(mileage) : sumRightWidth(mileage);

        double dOffsetWidth0 = Math.abs(offset) - dSectionWidth;
        if (dOffsetWidth0 > 1e-4) {
            double dummy = 0;
            for (int i = 0; i < group.nodes.size(); ++i) {
                int sign = group.type == 1 ? -1 : 1;
                TemplateNode node = group.nodes.get(i);
                double w1 = node.deltaWidth();

                double dOffsetWidth = dOffsetWidth0 - dummy;
                // Nodes the offset passes fully add their whole rise, and a node under 1e-4 wide
                // is always passed.
                if (dOffsetWidth > w1 || w1 < 1e-4) {
                    slopeHeight += node.deltaHeight() * sign;
                    dummy += w1;
                }
                else {
                    // Within the node that holds the offset, the rise is the distance into the
                    // node times the scale for mode 1, or divided by the scale otherwise, signed
                    // by the group type. A scale under 1e-4 adds nothing. Example: mode 0, scale
                    // 1.5 and a distance of 3 into the node give a rise of 2.
                    double s1 = Math.abs(node.scale) > 1e-4 ? (node.mode == 1 ? sign * dOffsetWidth * node.scale :
                            sign * dOffsetWidth / node.scale) : 0.0;
                    slopeHeight += s1;
                    requestArr[1] = dOffsetWidth;
                    break;
                }
            }
        }

        // The second pass restarts at the road edge to find where the slope meets the given
        // elevation.
        double goffset = offset >= 0 ? dSectionWidth : -dSectionWidth;
        sideHeight = heightDesign + computeOffsetHeight(mileage, goffset);

        for (int i = 0; i < group.nodes.size(); ++i) {
            int sign = group.type == 1 ? -1 : 1;
            TemplateNode node = group.nodes.get(i);
            double w1 = node.deltaWidth();
            double s1 = node.deltaHeight();
            double s2 = 0;

            // For a type 0 group with the edge below the elevation, the crossing lies in the node
            // whose rise carries past the elevation, and it is placed by linear interpolation
            // along that node. Example: edge width 8 at height 100, elevation 101, a node 3 wide
            // rising 2, and offset 9 give slot 0 = 8 + 3 × 1/2 − 9 = 0.5 and slot 1 = 1.
            if (group.type == 0 && sideHeight < elevation) {
                s2 = sign * s1;
                if (elevation < sideHeight + s2)
                {
                    dOffsetWidth0 = elevation - sideHeight;
                    requestArr[0] = dSectionWidth + w1 * (dOffsetWidth0 / s2) - Math.abs(offset);
                    requestArr[1] = dOffsetWidth0;
                    break;
                }
            }

            // For a type 1 group the rise is negated, so the crossing is in the node whose lower
            // end falls below the elevation while its upper end lies above it.
            if (group.type == 1) {
                s2 = sign * s1;
                if (sideHeight + s2 < elevation && elevation < sideHeight) {
                    dOffsetWidth0 = elevation - sideHeight;
                    requestArr[0] = dSectionWidth + w1 * (dOffsetWidth0 / s2) - Math.abs(offset);
                    requestArr[1] = dOffsetWidth0;
                    break;
                }
            }

            // Otherwise the walk moves on to the next node's start.
            sideHeight += s1 * sign;
            dSectionWidth += w1;
        }

        return slopeHeight;
    }

    /**
     * Writes the base class's road nodes as CSV lines and refuses a file that already exists. When
     * dOffsetReal is non-zero, each node is recomputed at that offset, at 90 degrees to the road,
     * through GetNodeformMileage. Returns false after printing an IOException.
     */
    public boolean saveStakeFile(String fileName, double dOffsetReal) {
        File file = new File(fileName);
        if (file.exists())
            return false;

        try {
            FileOutputStream outputStream = new FileOutputStream(fileName);

            int iNodeCount = GetRoadNodeCount();

            UnitType unit = SystemConfig.getInstance().getLengthUnit();

            tagStakeNode stakeNode = new tagStakeNode();
            for (int i = 0; i < iNodeCount; ++i) {
                GetRoadNodeItem(i, stakeNode);
                if (Math.abs(dOffsetReal) > 1e-4)
                    GetNodeformMileage(stakeNode.getMileage(), dOffsetReal, 90.0, stakeNode);

                // Each line holds name, north, east, height, mileage and offset with four decimals
                // in the configured length unit, then the bearing unconverted with ten decimals,
                // and ends in CR LF.
                String strLine = StringFormatter.
                        format("%s,%.4f,%.4f,%.4f,%.4f,%.4f,%.10f\r\n",
                                stakeNode.getName(),
                                unit.fromMeters(stakeNode.getNorth()),
                                unit.fromMeters(stakeNode.getEast()),
                                unit.fromMeters(stakeNode.getHeight()),
                                unit.fromMeters(stakeNode.getMileage()),
                                unit.fromMeters(dOffsetReal),
                                stakeNode.getAzimuth());
                outputStream.write(strLine.getBytes());
                outputStream.flush();
            }

            outputStream.close();
            AppUtils.showToast(fileName);
            return true;

        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void clearRightSections() {
        modified = true;
        rightSections.clear();
    }

    /**
     * Indexes the four group lists as one. Example: list sizes 2, 1, 3 and 0 turn i = 4 into
     * right-slopes index 1. An index past the total returns null.
     */
    public SectionTemplate getSlopeGroup(int i) {
        if (i < leftSlopes.size())
            return leftSlopes.get(i);

        i -= leftSlopes.size();
        if (i < leftWidens.size())
            return leftWidens.get(i);

        i -= leftWidens.size();
        if (i < rightSlopes.size())
            return rightSlopes.get(i);

        i -= rightSlopes.size();
        if (i < rightWidens.size())
            return rightWidens.get(i);

        return null;
    }

    /**
     * Builds "1:scale" labels for the mode 0 nodes of the four slope groups at one mileage. Each
     * label is placed at the middle of its node's segment, with the offset as east and the
     * absolute height as north. Each group starts from its side's road-edge height.
     */
    public ArrayList<tagNodeText> buildTextNodes(double mileage) {
        int i;
        double dOffset, dHeightDesign, dSlopeScale, dWidth, dHeight, dRise;

        ArrayList<tagNodeText> lstText = new ArrayList<>();
        tagNodeText item;

        dHeightDesign = getVtcSectionDesignHeight(mileage);

        // left slope group
        dOffset = -sumLeftWidth(mileage);
        // Example: a left edge at -8 and a node 4 wide end at -12, so the label sits at east -10.
        // On the right side the middle is found by stepping back half a width.
        dHeight = computeOffsetHeight(mileage, dOffset) + dHeightDesign;
        SectionTemplate group = findSlopeGroup(mileage, false, false);
        if (group != null) {
            TemplateNode node;
            for (i = 0; i < group.nodes.size(); ++i) {
                int sign = group.type == 1 ? -1 : 1;
                node = group.nodes.get(i);
                dWidth = node.deltaWidth();
                dRise = node.deltaHeight() * sign;
                dHeight += dRise;
                dOffset -= dWidth;

                if (node.mode == 0) {
                    dSlopeScale = node.scale;

                    item = new tagNodeText();
                    item.setNorth(dHeight - dRise / 2);
                    item.setEast(dOffset + dWidth / 2);
                    item.setName("1:" + StringFormatter.format(dSlopeScale));
                    lstText.add(item);
                }
            }
        }

        // left widen group
        dOffset = -sumLeftWidth(mileage);
        dHeight = dHeightDesign +
                computeOffsetHeight(mileage, dOffset);
        group = findSlopeGroup(mileage, true, false);
        if (group != null) {
            TemplateNode node;
            for (i = 0; i < group.nodes.size(); ++i) {
                int sign = group.type == 1 ? -1 : 1;
                node = group.nodes.get(i);
                dWidth = node.deltaWidth();
                dRise = node.deltaHeight() * sign;
                dHeight += dRise;
                dOffset -= dWidth;

                if (node.mode == 0) {
                    dSlopeScale = node.scale;

                    item = new tagNodeText();
                    item.setNorth(dHeight - dRise / 2);
                    item.setEast(dOffset + dWidth / 2);
                    item.setName("1:" + StringFormatter.format(dSlopeScale));
                    lstText.add(item);
                }
            }
        }

        // right slope group
        dOffset = sumRightWidth(mileage);
        dHeight = dHeightDesign +
                computeOffsetHeight(mileage, dOffset);
        group = findSlopeGroup(mileage, false, true);
        if (group != null) {
            TemplateNode node;
            for (i = 0; i < group.nodes.size(); ++i) {
                int sign = group.type == 1 ? -1 : 1;
                node = group.nodes.get(i);
                dWidth = node.deltaWidth();
                dRise = node.deltaHeight() * sign;
                dHeight += node.deltaHeight() * sign;
                dOffset += dWidth;

                if (node.mode == 0) {
                    dSlopeScale = node.scale;

                    item = new tagNodeText();
                    item.setNorth(dHeight - dRise / 2);
                    item.setEast(dOffset - dWidth / 2);
                    item.setName("1:" + StringFormatter.format(dSlopeScale));
                    lstText.add(item);
                }
            }
        }

        // right widen group
        dOffset = sumRightWidth(mileage);
        dHeight = dHeightDesign +
                computeOffsetHeight(mileage, dOffset);
        group = findSlopeGroup(mileage, true, true);
        if (group != null) {
            TemplateNode node;
            for (i = 0; i < group.nodes.size(); ++i) {
                int sign = group.type == 1 ? -1 : 1;
                node = group.nodes.get(i);
                dWidth = node.deltaWidth();
                dRise = node.deltaHeight() * sign;
                dHeight += node.deltaHeight() * sign;
                dOffset += dWidth;

                if (node.mode == 0) {
                    dSlopeScale = node.scale;

                    item = new tagNodeText();
                    item.setNorth(dHeight - dRise / 2);
                    item.setEast(dOffset - dWidth / 2);
                    item.setName("1:" + StringFormatter.format(dSlopeScale));
                    lstText.add(item);
                }
            }
        }

        return lstText;
    }

    /**
     * Shared object returned by getInstance.
     */
    private static RoadDesignManager instance;

    private final int NO_INDEX = -1, TYPE_POINT = 0, TYPE_LINE = 1, TYPE_CURVE = 2;
    /**
     * Set by the editing methods, cleared by reset and loadRoadFile, and read through isModified.
     */
    private boolean modified;

    /**
     * Starts with no design type, an empty name, empty lists and modified false; a new object does
     * not get the mileage interval that getInstance sets.
     */
    public RoadDesignManager() {
        modified = false;
        designType = null;
        roadName = "";
        rightSections = new ArrayList<CrossSectionProfile>();
        leftSections = new ArrayList<CrossSectionProfile>();
        leftSlopes = new ArrayList<SectionTemplate>();
        leftWidens = new ArrayList<SectionTemplate>();
        rightSlopes = new ArrayList<SectionTemplate>();
        rightWidens = new ArrayList<SectionTemplate>();
    }

}
