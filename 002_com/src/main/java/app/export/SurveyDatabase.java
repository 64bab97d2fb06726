/*
 * Reads a survey project's SQLite database and writes its points out as KML, GPX, CSV, HTML, DXF,
 * photo and template-driven text files. openDatabase must run first: it opens the file into the
 * shared db handle and appends the columns that older tables lack, so the fixed column positions
 * the readers use exist. A typical export walks the Point table, drops deleted rows and unwanted
 * point types, then joins the GNSS record, stakeout row, backup epochs and covariance stored under
 * the point's record id. Values are converted to the configured length unit and angle format and
 * written through a file writer that most error paths discard.
 */
package app.export;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import app.incline.PoseConverter;
import app.model.CoordinateRecord;
import app.model.MeasureType;
import app.model.PositionStats;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoUtils;
import com.pellatec.base.PathUtils;
import com.pellatec.base.PointType;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.TextFileWriter;
import com.pellatec.base.UnitType;
import com.pellatec.cad.ArcElement;
import com.pellatec.cad.CadEllipse;
import com.pellatec.cad.CadEntity;
import com.pellatec.cad.CadLayer;
import com.pellatec.cad.CadLine;
import com.pellatec.cad.CadLwPolyline;
import com.pellatec.cad.CadPoint;
import com.pellatec.cad.CadPointEntity;
import com.pellatec.cad.CadPolygon;
import com.pellatec.cad.CadPolylineEntity;
import com.pellatec.cad.CadRay;
import com.pellatec.cad.CadSpline;
import com.pellatec.cad.CadTextElement;
import com.pellatec.cad.CadXLineElement;
import com.pellatec.cad.CenterRadiusCircle;
import com.pellatec.cad.DrawStyle;
import com.pellatec.cad.EntityType;
import com.pellatec.cad.SplineElement;
import com.pellatec.cad.TextEntity;
import com.pellatec.coordconvert.CoordinateSystem_CorrectParameter;
import com.pellatec.coordconvert.CoordinateSystem_EllipsoidParameter;
import com.pellatec.coordconvert.CoordinateSystem_FourParameter;
import com.pellatec.coordconvert.CoordinateSystem_GeoidPar;
import com.pellatec.coordconvert.CoordinateSystem_GridPar;
import com.pellatec.coordconvert.CoordinateSystem_HeightFittingParameter;
import com.pellatec.coordconvert.CoordinateSystem_ITRFParameter;
import com.pellatec.coordconvert.CoordinateSystem_Parameter;
import com.pellatec.coordconvert.CoordinateSystem_ProjectParameter;
import com.pellatec.coordconvert.CoordinateSystem_ProjectType;
import com.pellatec.coordconvert.CoordinateSystem_SevenParameter;
import com.pellatec.coordconvert.CoordinateSystem_VerticalBalancingParameter;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.parse.GnssDataTime;
import com.pellatec.parse.GnssPoseSensorData;
import com.pellatec.parse.GnssRefStationData;
import com.pellatec.parse.GnssSolutionStatus;
import com.pellatec.project.CoordinateSystemManager;
import com.pellatec.project.ProjectManager;
import com.pellatec.project.data.CadDrawing;
import com.pellatec.project.format.FormatField;
import com.pellatec.project.format.FormatTemplate;
import com.pellatec.project.format.FormatType;
import com.pellatec.project.format.SurveyExportFormatManager;
import com.pellatec.roadlib.eRoadStakeMode;
import com.pellatec.surpad.config.BaseChangeConfig;
import com.pellatec.surpad.config.BaseChangeCorrection;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.PointRecordMode;
import com.pellatec.survey.WorkMode;
import com.pellatec.survey.record.PointInfo;
import com.pellatec.survey.record.PointTypeFilter;
import com.pellatec.survey.record.SurveyPointRecord;
import com.pellatec.survey.record.SurveyRecord;
import com.pellatec.survey.stakeout.StakeoutRecord;
import com.pellatec.ufopad.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * Keeps one SQLite handle open from openDatabase until close, together with the point-type flags
 * and a photo failure flag that the export methods read; an instance is tied to no file until
 * openDatabase succeeds.
 */
public class SurveyDatabase {
    /**
     * Filled by loadAllPoints, which clears it first, so it holds only the live points of the type
     * last requested; getStakeoutItems reads it right after loading it.
     */
    public ArrayList<PointInfo> points = new ArrayList<>();
    /**
     * These eight flags are what isPointEnabled tests; with the initial values only survey-type
     * points pass until setPointFilter replaces them.
     */
    private boolean assistantFlag = false;//是否显示辅助点
    private boolean surveyFlag = true;//是否显示测量点
    private boolean controlFlag = false;//是否显示控制点
    private boolean inputFlag = false;//是否显示输入点
    private boolean calculateFlag = false;//是否显示计算点
    private boolean stakeoutFlag = false;//是否显示放样点
    private boolean screenFlag = false;//是否显示屏幕点
    private boolean baseFlag = false;//是否显示基准站

    /**
     * Null until openDatabase succeeds and null again after close; most readers test it for null
     * and for isOpen before querying, and return an empty or false result when that test fails.
     */
    private SQLiteDatabase db;
    /**
     * Cleared at the start of exportPhotos and set by savePhotoFile when a write throws, because
     * savePhotoFile returns nothing and this flag is the only way its failure reaches the loop.
     */
    private boolean photoWriteFailed = false;
    /**
     * Holds the full path while openDatabase runs, then is overwritten with the plain name passed
     * in once the migration finishes.
     */
    protected String dbPath;
    /**
     * Resets the filter flags to the same values as their initializers, so a new instance exports
     * survey points only.
     */
    public SurveyDatabase() {
        assistantFlag = false;
        surveyFlag = true;
        controlFlag = false;
        inputFlag = false;
        calculateFlag = false;
        stakeoutFlag = false;
        screenFlag = false;
        baseFlag = false;
    }

    /**
     * 获取GPS测量记录
     */
    private SurveyRecord loadSurveyRecord(String singleBackupId) {
        // Reads one GPSCoordinate row by its text ID and spreads its columns over a new
        // SurveyRecord by position. A null or empty id, a closed database, no matching row or any
        // exception all give null, which the exports handle by skipping the point or, in
        // exportFormatted, by leaving the record fields out.
        if (singleBackupId == null || singleBackupId.isEmpty()) {
            return null;
        }
        if (db == null || !db.isOpen()) return null;
        try {
            SurveyRecord surveyRecord = null;
            // Columns are read by index, so these positions must follow the table's column order;
            // openDatabase adds newer columns with ALTER TABLE, which SQLite appends after the
            // existing ones, so older indices keep their meaning. Only the first matching row is
            // used.
            Cursor cursor = db.rawQuery("select * from GPSCoordinate where ID==?;", new String[]{singleBackupId});
            if (cursor.moveToNext()) {
                surveyRecord = new SurveyRecord();
                SurveyPointRecord gnss = surveyRecord.gnssData;
                surveyRecord.id = cursor.getString(0);
                surveyRecord.subIndex = cursor.getInt(1);
                surveyRecord.subTotal = cursor.getInt(2);
                // The GNSS part is marked ready as soon as a row exists, before any of its fields
                // are set.
                gnss.setReady(true);
                surveyRecord.recordMode = cursor.getInt(3);
                gnss.getBlhCoord().setDLatitude(cursor.getDouble(4));
                gnss.getBlhCoord().setDLongitude(cursor.getDouble(5));
                gnss.getBlhCoord().setDAltitude(cursor.getDouble(6));
                gnss.setGeoidSeparation(cursor.getDouble(7));
                surveyRecord.baseChangeCorrection.dLatitude = cursor.getDouble(8);
                surveyRecord.baseChangeCorrection.dLongitude = cursor.getDouble(9);
                surveyRecord.baseChangeCorrection.dAltitude = cursor.getDouble(10);
                gnss.setFixQuality(cursor.getInt(11));
                gnss.setSampleCount(cursor.getInt(12));
                gnss.setHdop(cursor.getDouble(13));
                gnss.setVerticalError(cursor.getDouble(14));
                gnss.setRmsResidual(cursor.getDouble(15));
                gnss.setPlanAccuracy(cursor.getDouble(16));
                gnss.setHeightAccuracy(cursor.getDouble(17));
                gnss.setLabel(cursor.getString(18));
                // Column 19 holds the solution status as the integer that the enum's swigToEnum
                // maps back.
                gnss.setSolutionStatus(GnssSolutionStatus.swigToEnum(cursor.getInt(19)));
                gnss.setSequence(cursor.getInt(20));
                // Local and UTC times are stored as separate date and time columns (21 and 22, 23
                // and 24) and joined with one space before parsing.
                String strTime = cursor.getString(21) + " " + cursor.getString(22);
                gnss.setStartTime(GeoUtils.parseGnssTime(strTime));
                strTime = cursor.getString(23) + " " + cursor.getString(24);
                gnss.setLastTime(GeoUtils.parseGnssTime(strTime));
                // The offsets are read as float and widened when stored, so they carry only float
                // precision.
                gnss.getOffset().east = cursor.getFloat(25);
                gnss.getOffset().north = cursor.getFloat(26);
                gnss.getOffset().up = cursor.getFloat(27);
                surveyRecord.instrumentId = cursor.getString(28);
                surveyRecord.antenna.setMeasureType(MeasureType.fromCode(cursor.getInt(29)));
                surveyRecord.antenna.setHeight(cursor.getDouble(30));
                // Antenna parameters are looked up in the Antenna table using the id read from
                // index 28; the antenna height (31) follows from them.
                surveyRecord.antenna.setCoefficients(loadAntennaParams(surveyRecord.instrumentId));
                // The reference station id is stored as text and converted with parseIntSafe
                // instead of being read as an integer column.
                gnss.getRefStation().setId(GeoUtils.parseIntSafe(cursor.getString(32)));
                gnss.getRefStation().setLatitude(cursor.getDouble(33));
                gnss.getRefStation().setLongitude(cursor.getDouble(34));
                gnss.getRefStation().setAltitude(cursor.getDouble(35));
                gnss.setSolveMode(cursor.getInt(36));
                // Columns 37 to 53 are the pose-sensor fields that openDatabase adds when
                // GPSCoordinate has fewer than 37 columns; they are copied as stored, and
                // exportFormatted later runs PoseConverter over them.
                gnss.getPoseData().setDPitch(cursor.getDouble(37));
                gnss.getPoseData().setDRoll(cursor.getDouble(38));
                gnss.getPoseData().setDRot(cursor.getDouble(39));
                gnss.getPoseData().setDGyro_x(cursor.getDouble(40));
                gnss.getPoseData().setDGyro_y(cursor.getDouble(41));
                gnss.getPoseData().setDGyro_z(cursor.getDouble(42));
                gnss.getPoseData().setDMag_x(cursor.getDouble(43));
                gnss.getPoseData().setDMag_y(cursor.getDouble(44));
                gnss.getPoseData().setDMag_z(cursor.getDouble(45));
                gnss.getPoseData().setDMag_x_2(cursor.getDouble(46));
                gnss.getPoseData().setDMag_y_2(cursor.getDouble(47));
                gnss.getPoseData().setDMag_z_2(cursor.getDouble(48));
                gnss.getPoseData().setDYaw(cursor.getDouble(49));
                gnss.getPoseData().setDYaw_2(cursor.getDouble(50));
                gnss.getPoseData().setDCorrect_x(cursor.getDouble(51));
                gnss.getPoseData().setDCorrect_y(cursor.getDouble(52));
                gnss.getPoseData().setDCorrect_h(cursor.getDouble(53));
                // Columns 54 to 56 are the base-change corrections added by the next migration
                // step; the latitude, longitude and altitude parts of the same correction came
                // from columns 8 to 10.
                surveyRecord.baseChangeCorrection.dx = cursor.getDouble(54);
                surveyRecord.baseChangeCorrection.dy = cursor.getDouble(55);
                surveyRecord.baseChangeCorrection.dh = cursor.getDouble(56);
                surveyRecord.hostImei = cursor.getString(57);
                // Columns 58 and 59 are the last ones read, so the table needs at least 60
                // columns; they are the pair openDatabase adds when the table has fewer than 59.
                gnss.setHorizontalError(cursor.getDouble(58));
                gnss.setPdop(cursor.getDouble(59));
            }
            closeCursor(cursor);
            return surveyRecord;
        } catch (Exception e) {
            // Any exception while querying or reading columns ends in null, so one bad record only
            // drops that point from the export that asked for it.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 设置导出点类型
     * @param filter 导出点类型
     */
    public void setPointFilter(PointTypeFilter filter) {
        // Copies all eight flags at once, so every type not enabled in the filter is switched off;
        // the new set applies to later isPointEnabled calls, and a null filter throws
        // NullPointerException.
        assistantFlag = filter.assistantEnabled;
        surveyFlag = filter.surveyEnabled;
        controlFlag = filter.controlEnabled;
        inputFlag = filter.inputEnabled;
        calculateFlag = filter.calculateEnabled;
        stakeoutFlag = filter.stakeoutEnabled;
        screenFlag = filter.screenEnabled;
        baseFlag = filter.baseEnabled;
    }

    /**
     * 导出KML
     *
     * @param fileName
     * @return
     */
    public boolean exportKml(String fileName) {
        fileName.trim();
        // An empty name or a closed database returns false before KmlWriter opens anything, so no
        // file is created in those cases.
        if (fileName.isEmpty()) return false;
        if (db == null || !db.isOpen()) return false;

        KmlWriter writer = new KmlWriter();
        Cursor cursor = null;
        try {
            // When open fails the method returns false without touching the database.
            boolean ret = writer.open(fileName, true);
            if (!ret) return false;
            // Every Point row is parsed first and the choice of which to write is made afterwards
            // by isPointEnabled, so the current filter flags decide the KML content.
            cursor = db.rawQuery("select * from Point;", null);
            while (cursor.moveToNext()) {
                PointInfo point = new PointInfo();
                // Feature is an inner class of KmlWriter, so each instance is created through the
                // writer that will write it.
                KmlWriter.Feature f = writer.new Feature();
                point.id = cursor.getInt(0);
                point.layer = cursor.getString(1);
                point.unit = cursor.getString(2);
                point.blhCoord.setDLatitude(cursor.getDouble(3));
                point.blhCoord.setDLongitude(cursor.getDouble(4));
                point.blhCoord.setDAltitude(cursor.getDouble(5));
                point.xyhCoord.setDx(cursor.getDouble(6));
                point.xyhCoord.setDy(cursor.getDouble(7));
                point.xyhCoord.setDh(cursor.getDouble(8));
                point.grade = cursor.getInt(9);
                point.level = cursor.getInt(10);
                String entStr = cursor.getString(11);
                // Column 11 is the delete sign stored as text: only "0" means live, and any other
                // text, including "1", marks the point deleted.
                if (entStr.equals("0")) {
                    point.deleted = false;
                } else {
                    point.deleted = true;
                }
                point.featureCode = cursor.getString(12);
                point.timestamp = cursor.getInt(13);
                ret = isPointEnabled(point);
                if (ret) {
                    // Each placemark is named after column 1 and carries exactly one coordinate,
                    // the point's latitude, longitude and altitude; clearing first keeps it to
                    // that one coordinate.
                    f.setName(point.layer);
                    f.getCoords().clear();
                    f.getCoords().add(point.blhCoord);
                    writer.writeFeature(f);
                }
            }
            // The file is closed and its name shown to the user before the cursor is released
            // below.
            writer.close();
            AppUtils.showToast(fileName);
        } catch (IOException e) {
            // An IOException removes the partly written file; other exceptions, such as a
            // SQLiteException from the query, are not caught here and reach the caller.
            deleteFile(fileName);
            closeCursor(cursor);
            return false;
        }
        closeCursor(cursor);
        return true;
    }

    /**
     * Writes one JPEG per live point that has an image remark into a directory named after
     * photoPath without ".jpg", so "out/site.jpg" gives the directory "out/site". It returns false
     * on a closed database, on the first failed write or on a query error.
     */
    public boolean exportPhotos(String photoPath) {
        String fileName = photoPath.replace(".jpg", "");
        fileName = fileName.trim();
        if (fileName.isEmpty()) return false;
        // The directory is created before the database check, so it can exist even when the method
        // then returns false.
        PathUtils.ensureDirectory(fileName);
        if (db == null || !db.isOpen()) return false;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from Point;", null);
            // Type filtering here uses the shared PointTypeFilter instance, not the flags copied
            // in by setPointFilter.
            PointTypeFilter filter = PointTypeFilter.getInstance();
            String dirPath = fileName + "/";
            // Reset for each run so a failure left from an earlier export does not stop this one.
            photoWriteFailed = false;
            while (cursor.moveToNext()) {
                String str = cursor.getString(11);
                // 跳过删除过的点
                if (!str.equals("0")) continue;
                int typeId = cursor.getInt(10);
                // 根据类型过滤
                PointType pointType = PointType.fromCode(typeId);
                if (!filter.isTypeEnabled(pointType)) continue;
                // 查询图片备注
                int id = cursor.getInt(0);
                // The image bytes come from the project data SurveyDatabase singleton, looked up
                // by the point's integer id; a null result means the point has no photo and it is
                // skipped.
                byte[] data = com.pellatec.project.data.SurveyDatabase.getInstance().getImageRemark(id);
                if (data == null)  continue;
                // 输出图片文件
                String code = cursor.getString(1);
                // Column 1 becomes the file name prefix; savePhotoFile adds a timestamp and
                // ".jpg".
                savePhotoFile(dirPath, code, data);
                // The loop stops at the first failed write; photos already saved stay in the
                // directory.
                if (photoWriteFailed) {
                    closeCursor(cursor);
                    return false;
                }
            }
        } catch (SQLiteException e) {
            // A query error removes the path given by fileName before returning false.
            deleteFile(fileName);
            closeCursor(cursor);
            return false;
        }
        closeCursor(cursor);
        AppUtils.showToast(fileName);
        return true;
    }

    /**
     * 导出CSV
     *
     * @param fileName
     * @return
     */
    public boolean exportCsv(String fileName, String charset) {
        fileName.trim();
        // An empty name or a closed database returns false before the file is opened.
        if (fileName.isEmpty()) return false;
        if (db == null || !db.isOpen()) return false;
        TextFileWriter writer = new TextFileWriter(fileName);
        if (writer.hasError()) return false;
        if (!writer.open()) return false;
        Cursor cursor = null;
        // The length unit is read once, so every row of this file uses the same unit even if the
        // setting changes during the export.
        UnitType unitType = SystemConfig.getInstance().getLengthUnit();
        String strHead = "";
        // The header and each data row both have 36 comma-separated slots; adding or removing a
        // column means changing both so the counts stay equal.
        strHead = "PointID,Name,Code,Role,x,y,h,B,L,H,";
        strHead += "WGS84 X,WGS84 Y,WGS84 Z,BaseStation,BaseLatitude,";
        strHead += "BaseLongitude,BaseAltitude,Antenna Type,Antenna Height,Corrected Antenna Height,";
        strHead += "Survey Method,Epoch,StartTime,EndTime,PDOP,HDOP,VDOP,Observed Satellite Num,";
        strHead += "Used Satellite Num,Solve Status,RMS,HRMS,VRMS,Elevmask,Worst Diff Age,Best Diff Age";
        strHead += "\r\n";
        // The header is written before the query runs, so when no point qualifies the file still
        // holds the header line.
        writer.write(strHead, charset);

        try {
            cursor = db.rawQuery("select * from Point;", null);
            while (cursor.moveToNext()) {
                PointInfo point = new PointInfo();
                point.id = cursor.getInt(0);
                point.layer = cursor.getString(1);
                point.unit = cursor.getString(2);
                point.blhCoord.setDLatitude(cursor.getDouble(3));
                point.blhCoord.setDLongitude(cursor.getDouble(4));
                point.blhCoord.setDAltitude(cursor.getDouble(5));
                point.xyhCoord.setDx(cursor.getDouble(6));
                point.xyhCoord.setDy(cursor.getDouble(7));
                point.xyhCoord.setDh(cursor.getDouble(8));
                point.grade = cursor.getInt(9);
                point.level = cursor.getInt(10);
                String entStr = cursor.getString(11);
                if (entStr.equals("0")) {
                    point.deleted = false;
                } else {
                    point.deleted = true;
                }
                point.featureCode = cursor.getString(12);
                point.timestamp = cursor.getInt(13);

                // Columns 20 to 22 lie after the migrated Point columns and carry the flag, name
                // and description printed later in the row.
                point.flag = cursor.getInt(20);
                point.name = cursor.getString(21);
                point.description = cursor.getString(22);

                // 验证导出的点类型
                // 非法SURVEY点不导出
                if (point.deleted) continue;
                // Only live survey points with a non-empty record id and a loadable GNSS record
                // are written; the flags from setPointFilter are not consulted here.
                if (point.level != PointType.POINT_TYPE_SURVEY.getCode())
                    continue;
                if (point.featureCode.isEmpty())
                    continue;
                SurveyRecord surveyRecord = loadSurveyRecord(point.featureCode);
                if (surveyRecord == null) continue;

                // 观测类型
                {
                    // The record mode picks the label for the Role column: 1 control, 2 quick, 3
                    // auto, 4 house corner, 6 stop-and-go, 7 tilt; 5 and any other code fall to
                    // the topo label.
                    int pointType = surveyRecord.recordMode;
                    switch (pointType) {
                        case 1:
                            entStr = AppUtils.getStringById(R.string.string_control_point);
                            break;
                        case 2:
                            entStr = AppUtils.getStringById(R.string.string_quick_point);
                            break;
                        case 3:
                            entStr = AppUtils.getStringById(R.string.string_auto_point);
                            break;
                        case 4:
                            entStr = AppUtils.getStringById(R.string.string_house_corner_point);
                            break;
                        case 6:
                            entStr = AppUtils.getStringById(R.string.string_stop_and_go_point);
                            break;
                        case 7:
                            entStr = AppUtils.getStringById(R.string.string_tilt_point);
                            break;
                        default:
                            entStr = AppUtils.getStringById(R.string.string_topo_point);
                            break;
                    }
                }
                AngleFormatter formatter = ProjectManager.getInstance().getAngleFormatType();
                // Grid x, y, h and the ellipsoid height go through fromMeters into the configured
                // unit, while latitude and longitude are formatted as angles by the project's
                // angle formatter.
                String excelLine = StringFormatter.format("%d,%s,%s,%s,%.4f,%.4f,%.4f,%s,%s,%.3f",
                        point.id,
                        point.layer,
                        point.unit,
                        entStr,
                        unitType.fromMeters(point.xyhCoord.getDx()),
                        unitType.fromMeters(point.xyhCoord.getDy()),
                        unitType.fromMeters(point.xyhCoord.getDh()),
                        formatter.format(point.blhCoord.getDLatitude(), 0, 6),
                        formatter.format(point.blhCoord.getDLongitude(), 0, 6),
                        unitType.fromMeters(point.blhCoord.getDAltitude()));
                // WGS84点坐标(XYZ)
                double[] x = new double[1];
                // blhToXyz fills these one-element arrays as out-parameters with the Cartesian
                // coordinates that the header labels WGS84 X, Y and Z.
                double[] y = new double[1];
                double[] z = new double[1];
                GeoUtils.blhToXyz(point.blhCoord.getDLatitude(), point.blhCoord.getDLongitude(), point.blhCoord.getDAltitude(), x, y, z);
                // The XYZ values are written with four decimals and no unit conversion; the base
                // station block appended next prints latitude and longitude as plain numbers with
                // ten decimals and its altitude unconverted.
                excelLine += StringFormatter.format(",%.4f,%.4f,%.4f",
                        x[0],
                        y[0],
                        z[0]);
                // 添加基准站数据
                excelLine += StringFormatter.format(",%s,%.10f,%.10f,%.4f",
                        surveyRecord.gnssData.getRefStation().getId(),
                        surveyRecord.gnssData.getRefStation().getLatitude(),
                        surveyRecord.gnssData.getRefStation().getLongitude(),
                        surveyRecord.gnssData.getRefStation().getAltitude());
                // 添加天线高数据
                excelLine += StringFormatter.format(",%s,%.4f,%.4f,%s",
                        getAntennaName(surveyRecord.instrumentId),
                        surveyRecord.antenna.getHeight(),
                        surveyRecord.antenna.computeLength(),
                        surveyRecord.antenna.getMeasureType().toString());
                // 差分龄期范围
                int[] BestDiffAge = {60};
                // The ages start at 60 and 0 so countBackupRecords can only lower the best and
                // raise the worst: epoch ages 3, 5 and 2 give 2 and 5, and a record with no backup
                // rows keeps 60 and 0.
                int[] WorstDiffAge = {0};
                // 添加其他数据
                excelLine += StringFormatter.format(",%d,%s,%s,%.3f,%.3f,%.3f,%d,%d",
                        countBackupRecords(point.featureCode, BestDiffAge, WorstDiffAge),
                        point.name,
                        point.description,
                        surveyRecord.gnssData.getRmsResidual(),
                        surveyRecord.gnssData.getPlanAccuracy(),
                        surveyRecord.gnssData.getHeightAccuracy(),
                        surveyRecord.gnssData.getFixQuality(),
                        surveyRecord.gnssData.getSampleCount());
                // This format reads the age arrays, so it must run after the previous format call,
                // whose countBackupRecords argument filled them.
                excelLine += StringFormatter.format(",%s,%.4f,%.4f,%.4f,%d,%d,%d",
                        surveyRecord.gnssData.getLabel(),
                        Math.sqrt(Math.pow(surveyRecord.gnssData.getHdop(), 2) + Math.pow(surveyRecord.gnssData.getVerticalError(), 2)),
                        surveyRecord.gnssData.getHdop(),
                        surveyRecord.gnssData.getVerticalError(),
                        point.flag,
                        WorstDiffAge[0],
                        BestDiffAge[0]);
                excelLine += "\r\n";
                // Outside language type zero, a GB18030 file gets ASCII letters in place of the
                // degree, minute and second signs, so 30°15′20″ is written as 30d15m20s.
                if (!AppUtils.isLanguageTypeZero() && charset.equals("GB18030")) {
                    excelLine = excelLine.replace("\u00b0", "d").replace("\u2032", "m").replace("\u2033", "s");
                }
                writer.write(excelLine, charset);
            }
        } catch (SQLiteException e) {
            // Only a SQLiteException is caught; it closes and discards the partial file so no
            // half-written CSV remains.
            writer.close();
            writer.discard();
            closeCursor(cursor);
            return false;
        }
        writer.close();
        closeCursor(cursor);
        return true;
    }

    /**
     * 导出点坐标
     *
     * @param fileName
     * @param charset
     * @return
     */
    public boolean exportCoordinates(String fileName, String charset) {
        fileName.trim();
        if (fileName.isEmpty()) return false;
        if (db == null || !db.isOpen()) return false;
        TextFileWriter writer = new TextFileWriter(fileName);
        if (writer.hasError()) return false;
        if (!writer.open()) return false;
        Cursor cursor = null;
        String str = "";
        try {
            cursor = db.rawQuery("select * from Point;", null);
            while (cursor.moveToNext()) {
                PointInfo point = new PointInfo();
                point.id = cursor.getInt(0);
                point.layer = cursor.getString(1);
                point.unit = cursor.getString(2);
                point.blhCoord.setDLatitude(cursor.getDouble(3));
                point.blhCoord.setDLongitude(cursor.getDouble(4));
                point.blhCoord.setDAltitude(cursor.getDouble(5));
                point.xyhCoord.setDx(cursor.getDouble(6));
                point.xyhCoord.setDy(cursor.getDouble(7));
                point.xyhCoord.setDh(cursor.getDouble(8));
                point.grade = cursor.getInt(9);
                point.level = cursor.getInt(10);
                String entStr = cursor.getString(11);
                if (entStr.equals("0")) {
                    point.deleted = false;
                } else {
                    point.deleted = true;
                }
                point.featureCode = cursor.getString(12);
                point.timestamp = cursor.getInt(13);
                // Unlike the CSV export, which points appear here follows the current filter flags
                // through isPointEnabled.
                boolean ret = isPointEnabled(point);
                if (ret) {
                    StakeoutRecord stRecord = new StakeoutRecord();
                    // Points whose stakeout row cannot be loaded are left out.
                    ret = loadStakeoutData(point.featureCode, stRecord);
                    if (!ret) continue;
                    UnitType unitType = SystemConfig.getInstance().getLengthUnit();
                    // Each line is name, x, y, h and the stakeout start azimuth and length, all
                    // five numbers passed through fromMeters.
                    str = StringFormatter.format("%s,%.4f,%.4f,%.4f,%.4f,%.4f\r\n",
                            point.layer,
                            unitType.fromMeters(point.xyhCoord.getDx()),
                            unitType.fromMeters(point.xyhCoord.getDy()),
                            unitType.fromMeters(point.xyhCoord.getDh()),
                            unitType.fromMeters(stRecord.start.azimuth),
                            unitType.fromMeters(stRecord.start.length));
                    writer.write(str, charset);
                }
            }
            writer.close();
        } catch (SQLException e) {
            // SQLException is the parent of SQLiteException, so any database error lands here and
            // discards the partial file.
            writer.close();
            writer.discard();
            closeCursor(cursor);
            return false;
        }
        writer.close();
        closeCursor(cursor);
        return true;
    }

    /**
     * Collects live grid points and the CAD layers with their entities, then hands both to
     * CadDrawing.writeDxf, whose result is returned; when the style asks for neither points nor
     * polylines nothing is written and false is returned.
     */
    public boolean exportCad(String fileName, String charset, DrawStyle style) {
        if (!style.showPolylines && !style.showPoints) return false;
        ArrayList<CadPoint> vecPoints = new ArrayList<>();
        if (style.showPoints) {
            Cursor cursor = null;
            try {
                cursor = db.rawQuery("select * from Point;", null);
                String strDeleteSign = "";
                while (cursor.moveToNext()) {
                    strDeleteSign = cursor.getString(11);
                    // Only the text "1" is skipped here, so a delete sign other than "0" or "1"
                    // still yields a point.
                    if (strDeleteSign.equals("1"))
                        continue;
                    CadPoint cadPoint = new CadPoint();
                    cadPoint.name = cursor.getString(1);
                    cadPoint.code = cursor.getString(2);
                    // Grid x from column 6 becomes north and y from column 7 becomes east, the
                    // same pairing getStakeoutItems uses.
                    cadPoint.north = cursor.getDouble(6);
                    cadPoint.east = cursor.getDouble(7);
                    cadPoint.elevation = cursor.getDouble(8);
                    vecPoints.add(cadPoint);
                }
            } catch (SQLException e) {
                // A query error returns false before any DXF is written.
                return false;
            }
            closeCursor(cursor);
        }
        // An empty list is passed on as null, so writeDxf receives null when there are no points.
        ArrayList<CadPoint> pPoints = (vecPoints.size() <= 0) ? null : vecPoints;
        ArrayList<CadLayer> vecLayers = new ArrayList<>();
        if (style.showPolylines) {
            CadLayer currentLayer = null;
            Cursor cursor = null;
            //fetch CadLayerTable
            try {
                // A failing layer query is swallowed and leaves cursor null, which skips the layer
                // block; entities then find no layer and are dropped.
                cursor = db.rawQuery("select * from CadLayerTable;", null);
            } catch (Exception e) {
            }
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    currentLayer = new CadLayer();

                    // Column 0 is the layer key that entities refer to from their column 1; it is
                    // kept as the layer timestamp.
                    currentLayer.setTimestamp(cursor.getInt(0));
                    currentLayer.setName(cursor.getString(1));
                    currentLayer.setColor(cursor.getInt(2));
                    vecLayers.add(currentLayer);
                }
                cursor.close();
            }
            //fetch CadEntityTable
            try {
                cursor = db.rawQuery("select * from CadEntityTable;", null);
            } catch (Exception e) {
            }
            if (cursor != null) {
                boolean bloadWkbSuccess = true;
                while (cursor.moveToNext()) {
                    //get vector form blob
                    CadEntity entity;
                    // Column 2 holds the entity type code; each known code maps to one CAD class,
                    // and an unknown code gives null so the row is skipped.
                    int nType = cursor.getInt(2);
                    switch (EntityType.fromCode(nType)) {
                        case ENTITY_TYPE_CAD_POINT:
                            entity = new CadPointEntity();
                            break;
                        case ENTITY_TYPE_CAD_LINE:
                            entity = new CadLine();
                            break;
                        case ENTITY_TYPE_CAD_XLINE:
                            entity = new CadXLineElement();
                            break;
                        case ENTITY_TYPE_CAD_RAY:
                            entity = new CadRay();
                            break;
                        case ENTITY_TYPE_CAD_POLYLINE:
                            entity = new CadPolylineEntity();
                            break;
                        case ENTITY_TYPE_CAD_LWPOLYLINE:
                            entity = new CadLwPolyline();
                            break;
                        case ENTITY_TYPE_CAD_POLYGON:
                            entity = new CadPolygon();
                            break;
                        case ENTITY_TYPE_CAD_ARC:
                            entity = new ArcElement();
                            break;
                        case ENTITY_TYPE_CAD_CIRCLE:
                            entity = new CenterRadiusCircle();
                            break;
                        case ENTITY_TYPE_CAD_ELLIPSE:
                            entity = new CadEllipse();
                            break;
                        case ENTITY_TYPE_CAD_BSPLINE:
                            entity = new SplineElement();
                            break;
                        case ENTITY_TYPE_CAD_SPLINE:
                            entity = new CadSpline();
                            break;
                        case ENTITY_TYPE_CAD_TEXT:
                            entity = new CadTextElement();
                            break;
                        case ENTITY_TYPE_CAD_MTEXT:
                            entity = new TextEntity();
                            break;
                        default:
                            entity = null;
                            break;
                    }
                    if (entity == null) {
                        continue;
                    }

                    int colorValue = cursor.getInt(3);  //色值，直接获取
                    entity.setColor(colorValue);

                    // The geometry is stored as a blob in column 4 and decoded by the entity
                    // itself; rows that fail to decode are skipped before they get an id or a
                    // layer.
                    byte[] buffer = cursor.getBlob(4);
                    bloadWkbSuccess = entity.fromBytes(buffer);
                    if (!bloadWkbSuccess) continue;

                    entity.setId(cursor.getInt(0));

                    int entLayer = cursor.getInt(1);
                    // currentLayer acts as a one-entry cache: consecutive entities in the same
                    // layer reuse it, and a change starts a linear search in which the last
                    // matching layer wins. For layers 5, 5, 7 the first and third entities search
                    // and the second reuses layer 5; an entity whose layer key matches nothing is
                    // dropped.
                    if (currentLayer == null || entLayer != currentLayer.getTimestamp()) {
                        currentLayer = null;
                        for (int i = 0; i < vecLayers.size(); i++) {
                            if (vecLayers.get(i).getTimestamp() == entLayer) {
                                currentLayer = vecLayers.get(i);
                            }
                        }
                    }
                    if (currentLayer != null) {
                        currentLayer.addEntity(entity);
                    }
                }
                cursor.close();
            }

        }
        // The drawing singleton does the DXF output with the given charset and style; this method
        // only supplies the data.
        CadDrawing drawing = CadDrawing.getInstance();
        return drawing.writeDxf(fileName, charset, vecLayers, pPoints, style);
    }

    /**
     * Builds the timestamp appended to photo file names from the current clock, formatted by
     * StringFormatter with the pattern shown.
     */
    private String currentTimestamp() {
        Date now = new Date(System.currentTimeMillis());
        return StringFormatter.format("yyyyMMddhhmmss", now);
    }

    /**
     * 导出同名测量点的平均坐标报表
     *
     * @param fileName
     * @param charset
     * @return
     */
    public boolean exportAdjustedPoints(String fileName, String charset) {
        // Builds a report of live survey points sorted by name, in which points with the same name
        // and close coordinates form one group whose first row carries the group's average
        // coordinates.
        fileName.trim();
        if (fileName.isEmpty()) return false;
        if (db == null || !db.isOpen()) return false;
        TextFileWriter writer = new TextFileWriter(fileName);
        if (writer.hasError()) return false;
        if (!writer.open()) return false;
        UnitType unitType = SystemConfig.getInstance().getLengthUnit();
        Cursor cursor = null;
        String str = "";
        try {
            cursor = db.rawQuery("select * from Point;", null);
            int i;
            // One summary per qualifying point; each row is parsed into a summary before the
            // filters and simply dropped if it fails them.
            ArrayList<PointSummary> summaries = new ArrayList<>();
            while (cursor.moveToNext()) {
                PointSummary summary = new PointSummary();
                summary.name = cursor.getString(1);
                summary.x = cursor.getDouble(6);
                summary.y = cursor.getDouble(7);
                summary.z = cursor.getDouble(8);
                String recId = cursor.getString(12);
                String deleteSign = cursor.getString(11);
                if (!deleteSign.equals("0")) continue;
                int typeId = cursor.getInt(10);
                // Same selection as the CSV export: live, survey type, non-empty record id and a
                // loadable GNSS record.
                if (typeId != PointType.POINT_TYPE_SURVEY.getCode()) continue;
                if (recId.isEmpty()) continue;
                SurveyRecord surveyRecord = loadSurveyRecord(recId);
                if (surveyRecord == null) continue;
                GnssDataTime time = surveyRecord.gnssData.getStartTime();
                summary.time = StringFormatter.format("%d-%02d-%02d %02d:%02d:%02d.%03d", time.getYear(), time.getMonth(), time.getDay(),
                        time.getHour(), time.getMinute(), time.getSecond(), time.getMillisecond());
                // The epoch count uses throwaway age arrays because this report has no diff-age
                // columns.
                summary.epochCount = countBackupRecords(recId, new int[]{60}, new int[]{0});
                summary.satelliteCount = surveyRecord.gnssData.getSampleCount();
                // The report's HRMS, VRMS and PDOP cells take the record's hdop, vertical error
                // and RMS residual values.
                summary.hrms = surveyRecord.gnssData.getHdop();
                summary.vrms = surveyRecord.gnssData.getVerticalError();
                summary.pdop = surveyRecord.gnssData.getRmsResidual();
                summary.solutionType = surveyRecord.gnssData.getLabel();
                summary.antennaHeight = surveyRecord.antenna.computeLength();
                summary.averageX = 0;
                summary.averageY = 0;
                summary.averageZ = 0;
                // Averages start at zero and are filled in by the grouping pass; the interval is a
                // fixed 1.
                summary.interval = 1;
                summaries.add(summary);
            }
            // With no qualifying point the file is closed and discarded and false is returned, so
            // no header-only report is left.
            if (summaries.size() < 1) {
                writer.close();
                writer.discard();
                closeCursor(cursor);
                return false;
            }
            // Sorting by name puts equal names next to each other, which the grouping pass needs;
            // Collections.sort is stable, so points sharing a name keep their table order and the
            // first one read becomes the group's master. compareTo is case-sensitive, so "a1" and
            // "A1" form separate groups.
            Collections.sort(summaries, new PointComparator());
            // The two header rows are fixed text; their column order must stay in step with the
            // two row formats below.
            String head = " , , , , , , , , , , ,Ger\u00e7ek Koordinatlar, , ,Kabuledilebilir Koordinatlar, , , ,\r\n";
            writer.write(head, charset);
            head = "Nokta No,Oturum No,Ölçüm Zamanı,Epok Sayısı,Veri Toplama Aralığı,Uydu Sayısı,HRMS(m),VRMS(m),PDOP,Çözüm Tipi,Anten Yüksekliği,";
            head += "(X)(m),(Y)(m),Elipsoid Yüksekliği(Z)(m),(X)(m),(Y)(m),(Z)(m),Fark X(m),Fark Y(m)";
            head += "\r\n";
            writer.write(head, charset);
            // 同名且相距小于0.07的点归入同一组，组内首点记录平均坐标
            PointSummary master = new PointSummary();
            int masterIndex = 0;
            int j = 0;
            double xSum = 0, ySum = 0, zSum = 0;
            // j counts the rows in the current group and doubles as each row's session number,
            // while xSum, ySum, zSum sum their coordinates. With sorted rows A(0,0,0),
            // A(0.05,0,0), A(0.5,0,0), B: the first A is master; the second lies within 0.07, so
            // its name is cleared and it gets session 2; the third is 0.5 away, so the master gets
            // averages 0.025, 0, 0 and the third A starts a new group, which B then closes.
            for (i = 0; i < summaries.size(); i++) {
                if (i == 0) {
                    master = summaries.get(i);
                    j++;
                    master.session = j;
                    xSum = master.x;
                    ySum = master.y;
                    zSum = master.z;
                    masterIndex = i;
                } else {
                    PointSummary summary = summaries.get(i);
                    if (summary.name.equals(master.name)) {
                        // Each candidate is compared with the group's master, not with the running
                        // average, and all three axes must differ by less than 0.07 in stored
                        // units.
                        if (Math.abs(summary.x - master.x) < 0.07
                                && Math.abs(summary.y - master.y) < 0.07
                                && Math.abs(summary.z - master.z) < 0.07) {
                            // Clearing the name marks the row as a group member; the output loop
                            // uses the empty name to choose the member format.
                            summary.name = "";
                            j++;
                            summary.session = j;
                            summaries.set(i, summary);
                            xSum += summary.x;
                            ySum += summary.y;
                            zSum += summary.z;
                        } else {
                            // A same-name point too far from the master closes the current group
                            // and starts a new one with session 1, so one name can produce several
                            // groups.
                            master.averageX = xSum / j;
                            master.averageY = ySum / j;
                            master.averageZ = zSum / j;
                            summaries.set(masterIndex, master);
                            summary.session = 1;
                            xSum = summary.x;
                            ySum = summary.y;
                            zSum = summary.z;
                            j = 1;
                            master = summary;
                            masterIndex = i;
                        }
                    } else {
                        // A new name closes the current group in the same way and starts the next.
                        master.averageX = xSum / j;
                        master.averageY = ySum / j;
                        master.averageZ = zSum / j;
                        summaries.set(masterIndex, master);
                        summary.session = 1;
                        xSum = summary.x;
                        ySum = summary.y;
                        zSum = summary.z;
                        j = 1;
                        master = summary;
                        masterIndex = i;
                    }
                }
            }
            // Closes the last group, which no later row did; without this the final master would
            // print zero averages.
            if (masterIndex >= 0) {
                master.averageX = xSum / j;
                master.averageY = ySum / j;
                master.averageZ = zSum / j;
                summaries.set(masterIndex, master);
            }
            // xAve and yAve hold the most recent master's average; because a master always
            // precedes its members, member rows print their distance from their own group's
            // average. A member at x 0.05 in a group averaging 0.025 prints 0.025.
            double xAve = 0, yAve = 0;
            for (i = 0; i < summaries.size(); i++) {
                PointSummary summary = summaries.get(i);
                if (summary.name.isEmpty()) {
                    // Member rows leave the three average cells blank and print their difference
                    // from the group average in the last two columns.
                    str = StringFormatter.format("%s,%d,%s,%d,%d,%d,%.4f,%.4f,%.4f,%s,%.4f,%.4f,%.4f,%.4f, , , ,%.4f,%.4f\r\n",
                            summary.name,
                            summary.session,
                            summary.time,
                            summary.epochCount,
                            summary.interval,
                            summary.satelliteCount,
                            summary.hrms,
                            summary.vrms,
                            summary.pdop,
                            summary.solutionType,
                            unitType.fromMeters(summary.antennaHeight),
                            unitType.fromMeters(summary.x),
                            unitType.fromMeters(summary.y),
                            unitType.fromMeters(summary.z),
                            unitType.fromMeters(summary.x - xAve),
                            unitType.fromMeters(summary.y - yAve)
                    );
                } else {
                    // Master rows print their own coordinates, the group average and their own
                    // difference from it.
                    str = StringFormatter.format(
                            "%s,%d,%s,%d,%d,%d,%.4f,%.4f,%.4f,%s,%.4f,%.4f,%.4f,%.4f,%.4f,%.4f,%.4f,%.4f,%.4f\r\n",
                            summary.name,
                            summary.session,
                            summary.time,
                            summary.epochCount,
                            summary.interval,
                            summary.satelliteCount,
                            summary.hrms,
                            summary.vrms,
                            summary.pdop,
                            summary.solutionType,
                            unitType.fromMeters(summary.antennaHeight),
                            unitType.fromMeters(summary.x),
                            unitType.fromMeters(summary.y),
                            unitType.fromMeters(summary.z),
                            unitType.fromMeters(summary.averageX),
                            unitType.fromMeters(summary.averageY),
                            unitType.fromMeters(summary.averageZ),
                            unitType.fromMeters(summary.x - summary.averageX),
                            unitType.fromMeters(summary.y - summary.averageY)
                    );
                    // Set after the master row is formatted so the member rows that follow use
                    // this group's average.
                    xAve = summary.averageX;
                    yAve = summary.averageY;
                }
                writer.write(str, charset);
            }
            // Closed inside the try; the catch closes and discards the file when the query fails.
            writer.close();
        } catch (SQLiteException e) {
            writer.close();
            writer.discard();
            closeCursor(cursor);
            return false;
        }
        closeCursor(cursor);
        return true;
    }

    /**
     * Orders PointSummary objects by name for the grouping pass; it is a raw Comparator, so
     * anything other than a PointSummary fails the cast.
     */
    private class PointComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            PointSummary summary1 = (PointSummary) o1;
            PointSummary summary2 = (PointSummary) o2;

            return summary1.name.compareTo(summary2.name);
        }
    }

    /**
     * 获取放样线点
     */
    public ArrayList<TransectPoint> getStakeoutItems() {
        // Returns transect items built from live survey points whose stakeout row shows line or
        // road-transect stakeout; an unopened database or a failed load gives an empty list, and
        // the points field is replaced as a side effect.
        ArrayList<TransectPoint> items = new ArrayList<>();
        if (db == null || !db.isOpen()) return items;
        // loadAllPoints fills points with the live Point rows of the given type.
        if (!loadAllPoints(PointType.POINT_TYPE_SURVEY.getCode())) return items;
        StakeoutRecord record;
        TransectPoint transectPoint;
        for (int i = 0; i < points.size(); i++) {
            PointInfo entPoint = points.get(i);
            record = new StakeoutRecord();
            transectPoint = new TransectPoint();
            // A point without a loadable stakeout row gets ret false and is not added.
            boolean ret = loadStakeoutData(entPoint.featureCode, record);

            // && binds tighter than ||, so a point qualifies when its start code is existing-line
            // stakeout, whatever its end code, or when its start code is road stakeout and its end
            // code is the transect type; road stakeout with any other end code is left out.
            if (ret && (record.start.code == WorkMode.WORK_MODE_STAKEOUT_EXISTING_LINE.getCode()
                    || record.start.code == WorkMode.WORK_MODE_STAKEOUT_ROAD.getCode()
                    && record.end.code == eRoadStakeMode.ROAD_STAKE_TYPE_TRANSECT.swigValue())) {
                CadPoint cadPoint = new CadPoint();
                cadPoint.name = entPoint.layer;
                // Grid x goes to north and y to east; the point's code comes from the unit column.
                cadPoint.north = entPoint.xyhCoord.getDx();
                cadPoint.east = entPoint.xyhCoord.getDy();
                cadPoint.elevation = entPoint.xyhCoord.getDh();
                cadPoint.code = entPoint.unit;
                transectPoint.transform = cadPoint;
                // The stored stakeout values fill the transect fields as follows: end azimuth to
                // offset, end north and east to the two scales, end length to angle, start length
                // to originY and start azimuth to originX.
                transectPoint.offset = record.end.azimuth;
                transectPoint.scaleX = record.end.north;
                transectPoint.scaleY = record.end.east;
                transectPoint.angle = record.end.length;
                transectPoint.originY = record.start.length;
                transectPoint.originX = record.start.azimuth;
                items.add(transectPoint);
            }
        }
        return items;
    }

    /**
     * 删除文件
     *
     * @param fileName
     */
    public void deleteFile(String fileName) {
        // A missing file is left alone; the result of delete is not checked.
        File f = new File(fileName);
        if (f.exists())
            f.delete();
    }

    /**
     * 导出HTML报表
     *
     * @param fileName
     * @param charset
     * @return
     */
    public boolean exportHtmlReport(String fileName, String charset) {
        // Writes a stand-alone HTML report in sections: project details, the current coordinate
        // system with only the parameter groups in use, then one table row per live survey point
        // with its GNSS details.
        fileName.trim();
        if (fileName.isEmpty()) return false;
        if (db == null || !db.isOpen()) return false;
        FileOutputStream outputStream = null;
        String str;
        Cursor cursor = null;
        try {
            // A missing file is created first; FileOutputStream then opens it, replacing any
            // earlier content.
            File file = new File(fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
            outputStream = new FileOutputStream(fileName);
            str = "<head>\r\n";
            str += "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />\r\n";
            str += "<title>" + AppUtils.getStringById(R.string.string_gps_report) + "</title>\r\n";
            str += "<style type=\"text/css\">\r\n";
            str += "<!--\r\n";
            str += ".STYLE4 {color: #FF0000}\r\n";
            str += ".STYLE5 {color: #225AD9}\r\n";
            str += ".STYLE_CAPTION {font-size:18;color:#225AD9;}\r\n";
            str += "-->\r\n";
            str += "</style>\r\n";
            str += "</head>\r\n\r\n";
            // getBytes uses the platform default charset, which is UTF-8 on Android and matches
            // the meta tag above.
            outputStream.write(str.getBytes());
            str = "<body>\r\n";
            str += "<h3 align=\"center\" class=\"STYLE5\">"
                    + AppUtils.getStringById(R.string.label_format_export_name_dol_csv) + "</h2>\r\n";

            // 首先输出工程基本信息
            AngleFormatter formatter = ProjectManager.getInstance().getAngleFormatType();
            // One angle formatter serves every angle cell in the report, in the coordinate system
            // table and in the point rows.
            str += "<table border=\"1\" bgcolor=\"#c9daf8\" cellspacing=\"0\" cellpadding=\"4\">\r\n";
            str += "<caption class=\"STYLE_CAPTION\">" + AppUtils.getStringById(R.string.label_info) + "</caption>\r\n";
            str += "<tr>\r\n";
            str += "<th >" + AppUtils.getStringById(R.string.label_project_name) + "</th>\r\n";
            str += "<td>" + ProjectManager.getInstance().getName() + "</td>\r\n";
            str += "</tr>\r\n";
            str += "<tr>\r\n";
            str += "<th >" + AppUtils.getStringById(R.string.textview_current_datafile) + "</th>\r\n";
            str += "<td>" + ProjectManager.getInstance().getDataFileName() + "</td>\r\n";
            str += "</tr>\r\n";
            str += "<tr>\r\n";
            str += "<th >" + AppUtils.getStringById(R.string.label_operator) + "</th>\r\n";
            str += "<td>" + ProjectManager.getInstance().getOperator() + "</td>\r\n";
            str += "</tr>\r\n";
            str += "<tr>\r\n";
            str += "<th >" + AppUtils.getStringById(R.string.label_report_time) + "</th>\r\n";
            str += "<td>" + StringFormatter.format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance().getTime()) + "</td>\r\n";
            str += "</tr>\r\n";
            str += "</table>\r\n";
            outputStream.write(str.getBytes());

            // 当前坐标系信息
            str = "</br>\r\n</br>\r\n";
            str += "<table border=\"1\" bgcolor=\"#c9daf8\" cellspacing=\"0\" cellpadding=\"4\">\r\n";
            str += "<caption class=\"STYLE_CAPTION\">" + AppUtils.getStringById(R.string.main_menu_setting_coordinate_system) + "</caption>\r\n";
            // buildCurrentParameter gives the parameters currently in force; each group below is
            // read from it, and most are shown only when their use flag is set.
            CoordinateSystem_Parameter para = CoordinateSystemManager.getInstance().buildCurrentParameter();
            // 名称
            str += "<tr>\r\n";
            str += "<th>" + AppUtils.getStringById(R.string.textview_coordinate_system_name) + "</th>\r\n";
            str += "<td colspan=\"2\">" + para.getStrName() + "</td>";
            str += "</tr>\r\n";
            // 椭球参数
            CoordinateSystem_EllipsoidParameter EP = para.getEllipsoidPar();
            str += "<tr>\r\n";
            // Each group's first header cell spans as many rows as the group has, 3 for the
            // ellipsoid, 7 for the projection and so on; adding or removing a row means changing
            // that rowspan too.
            str += "<th rowspan=\"3\">" + AppUtils.getStringById(R.string.title_ellipsoid_param) + "</th>\r\n";
            str += "<th>" + AppUtils.getStringById(R.string.EllipsoidParameter_CE_Name) + "</th>\r\n";
            str += "<td>" + EP.getStrName() + "</td>";
            str += "</tr>\r\n";
            str += "<tr>\r\n";
            str += "<th>" + AppUtils.getStringById(R.string.EllipsoidParameter_Axis) + "</th>\r\n";
            str += "<td>" + EP.getDa() + "</td>\r\n";
            str += "</tr>\r\n";
            str += "<tr>\r\n";
            str += "<th>" + AppUtils.getStringById(R.string.EllipsoidParameter_ReciprocalofFlatRate) +
                    "</th>\r\n";
            str += "<td>" + EP.getDf() + "</td>\r\n";
            str += "</tr>\r\n";
            // 投影参数
            CoordinateSystem_ProjectParameter projectpar = para.getProjectPar();
            str += "<tr>\r\n";
            str += "<th rowspan=\"7\">" + AppUtils.getStringById(R.string.title_project_param) + "</th>\r\n";
            str += "<th>" + AppUtils.getStringById(R.string.ProjectParameter_Type) + "</th>\r\n";
            // getProjectionName turns the stored projection type into its localized name, or an
            // empty cell for a type it does not list.
            str += "<td>" + getProjectionName(projectpar.getNType()) + "</td>";
            str += "</tr>\r\n";
            str += "<tr>\r\n";
            str += "<th>" + AppUtils.getStringById(R.string.ProjectParameter_CentralMeridian) + "</th>\r\n";
            str += "<td>" + formatter.format(projectpar.getDCentralMeridian(), 0, 6) + "</td>\r\n";
            str += "</tr>\r\n";
            str += "<tr>\r\n";
            str += "<th>" + AppUtils.getStringById(R.string.ProjectParameter_Tx) + "</th>\r\n";
            str += "<td>" + projectpar.getDTx() + "</td>\r\n";
            str += "</tr>\r\n";
            str += "<tr>\r\n";
            str += "<th>" + AppUtils.getStringById(R.string.ProjectParameter_Ty) + "</th>\r\n";
            str += "<td>" + projectpar.getDTy() + "</td>\r\n";
            str += "</tr>\r\n";
            str += "<tr>\r\n";
            str += "<th>" + AppUtils.getStringById(R.string.ProjectParameter_TK) + "</th>\r\n";
            str += "<td>" + projectpar.getDTK() + "</td>\r\n";
            str += "</tr>\r\n";
            str += "<tr>\r\n";
            str += "<th>" + AppUtils.getStringById(R.string.ProjectParameter_ProjectionHeight) + "</th>\r\n";
            str += "<td>" + projectpar.getDProjectionHeight() + "</td>\r\n";
            str += "</tr>\r\n";
            str += "<tr>\r\n";
            str += "<th>" + AppUtils.getStringById(R.string.ProjectParameter_ReferenceLatitude) + "</th>\r\n";
            str += "<td>" + formatter.format(projectpar.getDReferenceLatitude(), 0, 6) + "</td>\r\n";
            str += "</tr>\r\n";
            // 板块修正
            BaseChangeCorrection BCP = BaseChangeConfig.getInstance().getCorrection();
            // The correction rows appear only when a component is non-negligible: dx or dy above
            // 1e-10 or dh above 0.0001 in magnitude. With dx 0, dy 0 and dh 0.00005 the rows are
            // left out.
            if (Math.abs(BCP.dx) > 1e-10 || Math.abs(BCP.dy) > 1e-10 || Math.abs(BCP.dh) > 0.0001) {
                str += "<tr>\r\n";
                str += "<th rowspan=\"3\">" + AppUtils.getStringById(R.string.correct_test_station_correct) + "</th>\r\n";
                str += "<th>" + AppUtils.getStringById(R.string.correct_transform_correct_x) + "</th>\r\n";
                str += "<td>" + BCP.dx + "</td>";
                str += "</tr>\r\n";
                str += "<tr>\r\n";
                str += "<th>" + AppUtils.getStringById(R.string.correct_transform_correct_y) + "</th>\r\n";
                str += "<td>" + BCP.dy + "</td>\r\n";
                str += "</tr>\r\n";
                str += "<tr>\r\n";
                str += "<th>" + AppUtils.getStringById(R.string.correct_transform_correct_h) + "</th>\r\n";
                str += "<td>" + BCP.dh + "</td>\r\n";
                str += "</tr>\r\n";
            }
            // ITRF参数
            CoordinateSystem_ITRFParameter ITRFP = para.getITRFPar();
            if (ITRFP.getBUse()) {
                boolean bvelocity = ITRFP.getBInputVelocity();
                str += "<tr>\r\n";
                // With velocities the group has five rows (type, epoch and three velocities),
                // otherwise two, and the rowspan follows that count.
                if (bvelocity) {
                    str += "<th rowspan=\"5\">" + AppUtils.getStringById(R.string.title_itrf_param) + "</th>\r\n";
                } else {
                    str += "<th rowspan=\"2\">" + AppUtils.getStringById(R.string.title_itrf_param) + "</th>\r\n";
                }
                str += "<th>" + AppUtils.getStringById(R.string.label_itrf_type) + "</th>\r\n";
                str += "<td>" + getTransformationName(ITRFP.getNType()) + "</td>";
                str += "</tr>\r\n";
                str += "<tr>\r\n";
                str += "<th>" + AppUtils.getStringById(R.string.label_src_ellipsoid_itrf_eph) + "</th>\r\n";
                str += "<td>" + ITRFP.getDSrcEph() + "</td>\r\n";
                str += "</tr>\r\n";
                if (bvelocity) {
                    str += "<tr>\r\n";
                    str += "<th>Vx(mm)</th>\r\n";
                    str += "<td>" + ITRFP.getDVelocityX() + "</td>\r\n";
                    str += "</tr>\r\n";
                    str += "<tr>\r\n";
                    str += "<th>Vy(mm)</th>\r\n";
                    str += "<td>" + ITRFP.getDVelocityY() + "</td>\r\n";
                    str += "</tr>\r\n";
                    str += "<tr>\r\n";
                    str += "<th>Vz(mm)</th>\r\n";
                    str += "<td>" + ITRFP.getDVelocityZ() + "</td>\r\n";
                    str += "</tr>\r\n";
                }
            }
            // 七参数
            CoordinateSystem_SevenParameter SP = para.getSevenPar();
            if (SP.getBUse()) {
                str += "<tr>\r\n";
                str += "<th rowspan=\"8\">" + AppUtils.getStringById(R.string.string_transform_mode_3) + "</th>\r\n";
                str += "<th>" + AppUtils.getStringById(R.string.SevenParameter_mode) + "</th>\r\n";
                String modeName = "";
                // Modes 0 to 2 get localized names; any other mode leaves the cell empty.
                switch (SP.getNMode()) {
                    case 0:
                        modeName = AppUtils.getStringById(R.string.spinner_item_7parameter_mode_bursa);
                        break;
                    case 1:
                        modeName = AppUtils.getStringById(R.string.spinner_item_7parameter_mode_bursa_arithmetic);
                        break;
                    case 2:
                        modeName = AppUtils.getStringById(R.string.spinner_item_7parameter_mode_helmert);
                        break;
                    default:
                        break;
                }
                str += "<td>" + modeName + "</td>";
                str += "</tr>\r\n";
                str += "<tr>\r\n";
                str += "<th>" + AppUtils.getStringById(R.string.SevenParameter_DX) + "</th>\r\n";
                str += "<td>" + SP.getDdX() + "</td>\r\n";
                str += "</tr>\r\n";
                str += "<tr>\r\n";
                str += "<th>" + AppUtils.getStringById(R.string.SevenParameter_DY) + "</th>\r\n";
                str += "<td>" + SP.getDdY() + "</td>\r\n";
                str += "</tr>\r\n";
                str += "<tr>\r\n";
                str += "<th>" + AppUtils.getStringById(R.string.SevenParameter_DZ) + "</th>\r\n";
                str += "<td>" + SP.getDdZ() + "</td>\r\n";
                str += "</tr>\r\n";
                str += "<tr>\r\n";
                str += "<th>" + AppUtils.getStringById(R.string.SevenParameter_RX) + "</th>\r\n";
                // Rotations are printed multiplied by 3600 and the scale by one million: a stored
                // rotation 0.001 shows as 3.6 and a scale 2.5e-6 as 2.5.
                str += "<td>" + SP.getDRX() * 3600.0 + "</td>\r\n";
                str += "</tr>\r\n";
                str += "<tr>\r\n";
                str += "<th>" + AppUtils.getStringById(R.string.SevenParameter_RY) + "</th>\r\n";
                str += "<td>" + SP.getDRY() * 3600.0 + "</td>\r\n";
                str += "</tr>\r\n";
                str += "<tr>\r\n";
                str += "<th>" + AppUtils.getStringById(R.string.SevenParameter_RZ) + "</th>\r\n";
                str += "<td>" + SP.getDRZ() * 3600.0 + "</td>\r\n";
                str += "</tr>\r\n";
                str += "<tr>\r\n";
                str += "<th>" + AppUtils.getStringById(R.string.SevenParameter_K) + "</th>\r\n";
                str += "<td>" + SP.getDK() * 1E06 + "</td>\r\n";
                str += "</tr>\r\n";
            }
            // 四参数
            CoordinateSystem_FourParameter FP = para.getFourPar();
            if (FP.getBUse()) {
                str += "<tr>\r\n";
                str += "<th rowspan=\"6\">" + AppUtils.getStringById(R.string.title_four_param) + "</th>\r\n";
                str += "<th>" + AppUtils.getStringById(R.string.FourParameter_Cx) + "</th>\r\n";
                str += "<td>" + FP.getDCx() + "</td>";
                str += "</tr>\r\n";
                str += "<tr>\r\n";
                str += "<th>" + AppUtils.getStringById(R.string.FourParameter_Cy) + "</th>\r\n";
                str += "<td>" + FP.getDCy() + "</td>\r\n";
                str += "</tr>\r\n";
                str += "<tr>\r\n";
                str += "<th>" + AppUtils.getStringById(R.string.FourParameter_Ca) + "</th>\r\n";
                formatter.format(FP.getDCa(), 0, 6);
                str += "<td>" + formatter.format(FP.getDCa(), 0, 6) + "</td>\r\n";
                str += "</tr>\r\n";
                str += "<tr>\r\n";
                str += "<th>" + AppUtils.getStringById(R.string.FourParameter_K) + "</th>\r\n";
                str += "<td>" + FP.getDCk() + "</td>\r\n";
                str += "</tr>\r\n";
                str += "<tr>\r\n";
                str += "<th>" + AppUtils.getStringById(R.string.FourParameter_CF_Orgx) + "</th>\r\n";
                str += "<td>" + FP.getDOrgx() + "</td>\r\n";
                str += "</tr>\r\n";
                str += "<tr>\r\n";
                str += "<th>" + AppUtils.getStringById(R.string.FourParameter_CF_Orgy) + "</th>\r\n";
                str += "<td>" + FP.getDOrgy() + "</td>\r\n";
                str += "</tr>\r\n";
            }
            // 高程拟合
            CoordinateSystem_HeightFittingParameter HFP = para.getHeightFittingPar();
            if (HFP.getBUse()) {
                str += "<tr>\r\n";
                str += "<th rowspan=\"8\">" + AppUtils.getStringById(R.string.title_height_fitting_param) + "</th>\r\n";
                str += "<th>" + AppUtils.getStringById(R.string.HeightFittingParameter_A0) + "</th>\r\n";
                str += "<td>" + HFP.getA0() + "</td>";
                str += "</tr>\r\n";
                str += "<tr>\r\n";
                str += "<th>" + AppUtils.getStringById(R.string.HeightFittingParameter_A1) + "</th>\r\n";
                str += "<td>" + HFP.getA1() + "</td>\r\n";
                str += "</tr>\r\n";
                str += "<tr>\r\n";
                str += "<th>" + AppUtils.getStringById(R.string.HeightFittingParameter_A2) + "</th>\r\n";
                str += "<td>" + HFP.getA2() + "</td>\r\n";
                str += "</tr>\r\n";
                str += "<tr>\r\n";
                str += "<th>" + AppUtils.getStringById(R.string.HeightFittingParameter_A3) + "</th>\r\n";
                str += "<td>" + HFP.getA3() + "</td>\r\n";
                str += "</tr>\r\n";
                str += "<tr>\r\n";
                str += "<th>" + AppUtils.getStringById(R.string.HeightFittingParameter_A4) + "</th>\r\n";
                str += "<td>" + HFP.getA4() + "</td>\r\n";
                str += "</tr>\r\n";
                str += "<tr>\r\n";
                str += "<th>" + AppUtils.getStringById(R.string.HeightFittingParameter_A5) + "</th>\r\n";
                str += "<td>" + HFP.getA5() + "</td>\r\n";
                str += "</tr>\r\n";
                str += "<tr>\r\n";
                str += "<th>" + AppUtils.getStringById(R.string.HeightFittingParameter_X0) + "</th>\r\n";
                str += "<td>" + HFP.getX0() + "</td>\r\n";
                str += "</tr>\r\n";
                str += "<tr>\r\n";
                str += "<th>" + AppUtils.getStringById(R.string.HeightFittingParameter_Y0) + "</th>\r\n";
                str += "<td>" + HFP.getY0() + "</td>\r\n";
                str += "</tr>\r\n";
            }
            // 垂直平衡
            CoordinateSystem_VerticalBalancingParameter VBP = para.getVerPar();
            if (VBP.getBUse()) {
                str += "<tr>\r\n";
                str += "<th rowspan=\"5\">" + AppUtils.getStringById(R.string.title_vertical_param) + "</th>\r\n";
                str += "<th>" + AppUtils.getStringById(R.string.VerticalParameter_DH) + "</th>\r\n";
                str += "<td>" + VBP.getDdH() + "</td>";
                str += "</tr>\r\n";
                str += "<tr>\r\n";
                str += "<th>" + AppUtils.getStringById(R.string.VerticalParameter_NorthSlope) + "</th>\r\n";
                str += "<td>" + VBP.getDNorthSlope() + "</td>\r\n";
                str += "</tr>\r\n";
                str += "<tr>\r\n";
                str += "<th>" + AppUtils.getStringById(R.string.VerticalParameter_EastSlope) + "</th>\r\n";
                str += "<td>" + VBP.getDEastSlope() + "</td>\r\n";
                str += "</tr>\r\n";
                str += "<tr>\r\n";
                str += "<th>" + AppUtils.getStringById(R.string.FourParameter_CF_Orgx) + "</th>\r\n";
                str += "<td>" + VBP.getDOrgx() + "</td>\r\n";
                str += "</tr>\r\n";
                str += "<tr>\r\n";
                str += "<th>" + AppUtils.getStringById(R.string.FourParameter_CF_Orgy) + "</th>\r\n";
                str += "<td>" + VBP.getDOrgy() + "</td>\r\n";
                str += "</tr>\r\n";
            }
            // 大地水准面文件
            CoordinateSystem_GeoidPar GEOPAR = para.getGeoidPar();
            if (GEOPAR.getBUse()) {
                str += "<tr>\r\n";
                str += "<th rowspan=\"2\">" + AppUtils.getStringById(R.string.title_geoid_file) + "</th>\r\n";
                str += "<th>" + AppUtils.getStringById(R.string.label_geoid_mode) + "</th>\r\n";
                String modeName = "";
                // Geoid modes 0 to 2 are named the same way as the seven-parameter modes; other
                // values give an empty cell.
                switch (GEOPAR.getNGeoidMode()) {
                    case 0:
                        modeName = AppUtils.getStringById(R.string.spinner_item_geoid_mode_bilinear);
                        break;
                    case 1:
                        modeName = AppUtils.getStringById(R.string.spinner_item_geoid_mode_biquadratic);
                        break;
                    case 2:
                        modeName = AppUtils.getStringById(R.string.spinner_item_geoid_mode_double_spline);
                        break;
                    default:
                        break;
                }
                str += "<td>" + modeName + "</td>";
                str += "</tr>\r\n";
                str += "<tr>\r\n";
                str += "<th>" + AppUtils.getStringById(R.string.label_file) + "</th>\r\n";
                str += "<td>" + GEOPAR.getSzGeoidFile() + "</td>\r\n";
                str += "</tr>\r\n";
            }
            // 格网文件
            CoordinateSystem_GridPar GRID = para.getGridPar();
            if (GRID.getBUse()) {
                str += "<tr>\r\n";
                str += "<th rowspan=\"2\">" + AppUtils.getStringById(R.string.title_grid_file) + "</th>\r\n";
                str += "<tr>\r\n";
                str += "<th>" + AppUtils.getStringById(R.string.label_file) + "</th>\r\n";
                str += "<td>" + GRID.getSzGridFile() + "</td>\r\n";
                str += "</tr>\r\n";
            }
            // 校正系数
            CoordinateSystem_CorrectParameter CRP = para.getCorrectPar();
            if (CRP.getBUse()) {
                str += "<tr>\r\n";
                str += "<th rowspan=\"3\">" + AppUtils.getStringById(R.string.title_correct_param) + "</th>\r\n";
                str += "<th>" + AppUtils.getStringById(R.string.CorrectParameter_dx) + "</th>\r\n";
                str += "<td>" + CRP.getDdx() + "</td>";
                str += "</tr>\r\n";
                str += "<tr>\r\n";
                str += "<th>" + AppUtils.getStringById(R.string.CorrectParameter_dy) + "</th>\r\n";
                str += "<td>" + CRP.getDdy() + "</td>\r\n";
                str += "</tr>\r\n";
                str += "<tr>\r\n";
                str += "<th>" + AppUtils.getStringById(R.string.CorrectParameter_dh) + "</th>\r\n";
                str += "<td>" + CRP.getDdh() + "</td>\r\n";
                str += "</tr>\r\n";
            }
            str += "</table>";
            outputStream.write(str.getBytes());

            // The point table's 36 heading cells must match the 36 cells each row appends below,
            // in the same order.
            str = "</br>\r\n</br>\r\n";
            str += "<table border=\"1\" bgcolor=\"#c9daf8\" cellspacing=\"0\" cellpadding=\"4\">\r\n";
            str += "<caption class=\"STYLE_CAPTION\">" + AppUtils.getStringById(R.string.string_measurement_point) + "</caption>\r\n";
            str += "<tr>\r\n";
            str += "<th>" + AppUtils.getStringById(R.string.title_number) + "</th>\r\n";
            str += "<th>" + AppUtils.getStringById(R.string.project_file_export_define_name) + "</th>\r\n";
            str += "<th>" + AppUtils.getStringById(R.string.project_file_export_define_code) + "</th>\r\n";
            str += "<th>" + AppUtils.getStringById(R.string.string_data_type) + "</th>\r\n";
            str += "<th>" + AppUtils.getStringById(R.string.project_file_export_define_north) + "</th>\r\n";
            str += "<th>" + AppUtils.getStringById(R.string.project_file_export_define_east) + "</th>\r\n";
            str += "<th>" + AppUtils.getStringById(R.string.project_file_export_define_height) + "</th>\r\n";
            str += "<th>" + AppUtils.getStringById(R.string.project_file_export_define_latitude) + "</th>\r\n";
            str += "<th>" + AppUtils.getStringById(R.string.project_file_export_define_longitude) + "</th>\r\n";
            str += "<th>" + AppUtils.getStringById(R.string.project_file_export_define_altitude) + "</th>\r\n";
            str += "<th>" + AppUtils.getStringById(R.string.label_point_detail_base_id) + "</th>\r\n";
            str += "<th>" + AppUtils.getStringById(R.string.label_point_detail_base_latitude) + "</th>\r\n";
            str += "<th>" + AppUtils.getStringById(R.string.label_point_detail_base_longitude) + "</th>\r\n";
            str += "<th>" + AppUtils.getStringById(R.string.label_point_detail_base_altitude) + "</th>\r\n";
            str += "<th>" + AppUtils.getStringById(R.string.title_base_northing) + "</th>\r\n";
            str += "<th>" + AppUtils.getStringById(R.string.title_base_easting) + "</th>\r\n";
            str += "<th>" + AppUtils.getStringById(R.string.title_base_height) + "</th>\r\n";
            str += "<th>" + AppUtils.getStringById(R.string.project_file_export_define_distance_to_base) + "</th>\r\n";
            str += "<th>" + AppUtils.getStringById(R.string.textview_instrument_id) + "</th>\r\n";
            str += "<th>" + AppUtils.getStringById(R.string.label_antenna_measure_height) + "</th>\r\n";
            str += "<th>" + AppUtils.getStringById(R.string.label_antenna_measure_type) + "</th>\r\n";
            str += "<th>" + AppUtils.getStringById(R.string.title_antenna_height) + "</th>\r\n";
            str += "<th>" + AppUtils.getStringById(R.string.textview_epoch_number) + "</th>\r\n";
            str += "<th>" + AppUtils.getStringById(R.string.string_adjust_station_refresh_start_time) + "</th>\r\n";
            str += "<th>" + AppUtils.getStringById(R.string.string_adjust_station_refresh_end_time) + "</th>\r\n";
            str += "<th>" + AppUtils.getStringById(R.string.label_point_detail_solution_state) + "</th>\r\n";
            str += "<th>PDOP</th>\r\n";
            str += "<th>HDOP</th>\r\n";
            str += "<th>VDOP</th>\r\n";
            str += "<th>" + AppUtils.getStringById(R.string.project_file_export_define_track_sat) + "</th>\r\n";
            str += "<th>" + AppUtils.getStringById(R.string.project_file_export_define_solution_sat) + "</th>\r\n";
            str += "<th>HRMS</th>\r\n";
            str += "<th>VRMS</th>\r\n";
            str += "<th>" + AppUtils.getStringById(R.string.string_cut_angle) + "</th>\r\n";
            str += "<th>" + AppUtils.getStringById(R.string.label_point_detail_diff_delay) + "(Best)" + "</th>\r\n";
            str += "<th>" + AppUtils.getStringById(R.string.label_point_detail_diff_delay) + "(Worst)" + "</th>\r\n";
            str += "</tr>\r\n";
            outputStream.write(str.getBytes());

            //查询数据
            try {
                // This inner try handles database errors on their own: it closes the stream,
                // removes the file and returns false, while I/O errors go to the outer catch.
                cursor = db.rawQuery("select * from Point;", null);
                // i numbers the rows written, starting at 0 and rising only when a row passes the
                // filters, so skipped points leave no gaps.
                int i = 0;
                while (cursor.moveToNext()) {
                    PointInfo point = new PointInfo();
                    point.id = cursor.getInt(0);
                    point.layer = cursor.getString(1);
                    point.unit = cursor.getString(2);
                    point.blhCoord.setDLatitude(cursor.getDouble(3));
                    point.blhCoord.setDLongitude(cursor.getDouble(4));
                    point.blhCoord.setDAltitude(cursor.getDouble(5));
                    point.xyhCoord.setDx(cursor.getDouble(6));
                    point.xyhCoord.setDy(cursor.getDouble(7));
                    point.xyhCoord.setDh(cursor.getDouble(8));
                    point.grade = cursor.getInt(9);
                    point.level = cursor.getInt(10);
                    String entStr = cursor.getString(11);
                    if (entStr.equals("0")) {
                        point.deleted = false;
                    } else {
                        point.deleted = true;
                    }
                    point.featureCode = cursor.getString(12);
                    point.timestamp = cursor.getInt(13);
                    point.group = cursor.getString(15);
                    point.flag = cursor.getInt(20);
                    point.name = cursor.getString(21);
                    point.description = cursor.getString(22);

                    // 验证导出的点类型
                    // 非法SURVEY点不导出
                    if (point.deleted)
                        continue;
                    // Same selection as the CSV export: live, survey type, non-empty record id and
                    // a loadable GNSS record.
                    if (point.level != PointType.POINT_TYPE_SURVEY.getCode())
                        continue;
                    if (point.featureCode.isEmpty())
                        continue;
                    SurveyRecord surveyRecord = loadSurveyRecord(point.featureCode);
                    if (surveyRecord == null)
                        continue;

                    // 观测类型
                    {
                        // Same record mode labels as the CSV export: 1, 2, 3, 4, 6 and 7 have
                        // their own names and everything else is topo.
                        int pointType = surveyRecord.recordMode;
                        switch (pointType) {
                            case 1:
                                entStr = AppUtils.getStringById(R.string.string_control_point);
                                break;
                            case 2:
                                entStr = AppUtils.getStringById(R.string.string_quick_point);
                                break;
                            case 3:
                                entStr = AppUtils.getStringById(R.string.string_auto_point);
                                break;
                            case 4:
                                entStr = AppUtils.getStringById(R.string.string_house_corner_point);
                                break;
                            case 6:
                                entStr = AppUtils.getStringById(R.string.string_stop_and_go_point);
                                break;
                            case 7:
                                entStr = AppUtils.getStringById(R.string.string_tilt_point);
                                break;
                            default:
                                entStr = AppUtils.getStringById(R.string.string_topo_point);
                                break;
                        }

                    }

                    str = "<tr>\r\n<td>" + i + "</td>\r\n";
                    str += "<td>" + point.layer + "</td>\r\n";
                    str += "<td>" + point.unit + "</td>\r\n";
                    str += "<td>" + entStr + "</td>\r\n";
                    // Grid and height values are printed in stored units with three decimals;
                    // unlike the CSV export, no length unit conversion is applied.
                    str += "<td>" + StringFormatter.format("%.3f", point.xyhCoord.getDx()) + "</td>\r\n";
                    str += "<td>" + StringFormatter.format("%.3f", point.xyhCoord.getDy()) + "</td>\r\n";
                    str += "<td>" + StringFormatter.format("%.3f", point.xyhCoord.getDh()) + "</td>\r\n";
                    str += "<td>" + formatter.format(point.blhCoord.getDLatitude(), 0, 6) + "</td>\r\n";
                    str += "<td>" + formatter.format(point.blhCoord.getDLongitude(), 0, 6) + "</td>\r\n";
                    {
                        str += "<td>" + StringFormatter.format("%.3f", point.blhCoord.getDAltitude()) + "</td>\r\n";
                    }
                    // 添加基准站数据
                    {
                        GnssRefStationData ref = surveyRecord.gnssData.getRefStation();
                        str += "<td>" + ref.getId() + "</td>\r\n";
                        str += "<td>" + formatter.format(ref.getLatitude(), 0, 6) + "</td>\r\n";
                        str += "<td>" + formatter.format(ref.getLongitude(), 0, 6) + "</td>\r\n";
                        str += "<td>" + StringFormatter.format("%.3f", ref.getAltitude()) + "</td>\r\n";
                        // The base station position is also converted to grid coordinates with the
                        // current coordinate system for the base northing, easting and height
                        // cells.
                        xyhCoord coord = CoordinateSystemManager.getInstance()
                                .blhToXyh(ref.getLatitude(), ref.getLongitude(), ref.getAltitude());
                        str += "<td>" + StringFormatter.format("%.3f", coord.getDx()) + "</td>\r\n";
                        str += "<td>" + StringFormatter.format("%.3f", coord.getDy()) + "</td>\r\n";
                        str += "<td>" + StringFormatter.format("%.3f", coord.getDh()) + "</td>\r\n";
                        str += "<td>" + StringFormatter.format("%.3f", surveyRecord.gnssData.getOffset().up) + "</td>\r\n";
                    }
                    // 添加天线高数据
                    {
                        str += "<td>" + point.group + "</td>\r\n";
                        str += "<td>" + StringFormatter.format("%.3f", surveyRecord.antenna.getHeight()) + "</td>\r\n";
                        str += "<td>" + surveyRecord.antenna.getMeasureType().toString() + "</td>\r\n";
                        str += "<td>" + StringFormatter.format("%.3f", surveyRecord.antenna.computeLength()) + "</td>\r\n";
                    }
                    // 差分龄期范围
                    int[] BestDiffAge = {60};
                    // Same starting ages as in the CSV export, 60 and 0; the countBackupRecords
                    // call in the first cell of the next block fills them before the last two
                    // cells read them, because the string is built in that order.
                    int[] WorstDiffAge = {0};
                    // 添加其他数据
                    {
                        str += "<td>" + countBackupRecords(point.featureCode, BestDiffAge, WorstDiffAge) + "</td>\r\n";
                        str += "<td>" + point.name + "</td>\r\n";
                        str += "<td>" + point.description + "</td>\r\n";
                        str += "<td>" + surveyRecord.gnssData.getLabel() + "</td>\r\n";
                        str += "<td>" + StringFormatter.format("%.3f", surveyRecord.gnssData.getRmsResidual()) + "</td>\r\n";
                        str += "<td>" + StringFormatter.format("%.3f", surveyRecord.gnssData.getPlanAccuracy()) + "</td>\r\n";
                        str += "<td>" + StringFormatter.format("%.3f", surveyRecord.gnssData.getHeightAccuracy()) + "</td>\r\n";
                        str += "<td>" + surveyRecord.gnssData.getFixQuality() + "</td>\r\n";
                        str += "<td>" + surveyRecord.gnssData.getSampleCount() + "</td>\r\n";
                        str += "<td>" + StringFormatter.format("%.3f", surveyRecord.gnssData.getHdop()) + "</td>\r\n";
                        str += "<td>" + StringFormatter.format("%.3f", surveyRecord.gnssData.getVerticalError()) + "</td>\r\n";
                        str += "<td>" + point.flag + "</td>\r\n";
                        str += "<td>" + BestDiffAge[0] + "</td>\r\n";
                        str += "<td>" + WorstDiffAge[0] + "</td>\r\n";
                    }
                    str += "</tr>\r\n";
                    // Each row is written as soon as it is built, so a failure midway leaves
                    // earlier rows in the file until the catch deletes it.
                    outputStream.write(str.getBytes());
                    i++;
                }
            } catch (SQLiteException e) {
                outputStream.close();
                deleteFile(fileName);
                closeCursor(cursor);
                return false;
            }
            str = "</table>";
            outputStream.write(str.getBytes());

            // 附加一个空段落
            str = "<p> &nbsp; </p>\r\n";
            // Closing markup; the stream is closed and the file name shown only after everything
            // is written.
            str += "</body>\r\n";
            str += "</html>\r\n";
            outputStream.write(str.getBytes());
            outputStream.close();
            AppUtils.showToast(fileName);
        } catch (IOException e) {
            // On an I/O error the stream is closed if it was opened, errors from that close are
            // ignored, and the file is deleted.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
            }
            deleteFile(fileName);
            closeCursor(cursor);
            e.printStackTrace();
            return false;
        }
        closeCursor(cursor);
        return true;
    }

    /**
     * 关闭游标
     *
     * @param cursor
     */
    public void closeCursor(Cursor cursor) {
        // Accepts null and already closed cursors, so error paths can call it without tracking
        // which cursors were opened.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * 判断点是否满足指定的条件
     *
     * @param point
     * @return
     */
    public boolean isPointEnabled(PointInfo point) {
        // 删除的点不显示
        if (point.deleted) return false;
        // A deleted point never passes; otherwise it passes when its level equals a type code
        // whose flag is on. A survey point with the default flags passes, a control point with
        // controlFlag false falls through every test and fails, and a level matching no type code
        // fails.
        if (point.level == PointType.POINT_TYPE_SURVEY.getCode() && surveyFlag) return true;
        if (point.level == PointType.POINT_TYPE_CONTROL.getCode() && controlFlag) return true;
        if (point.level == PointType.POINT_TYPE_ASSISTANT.getCode() && assistantFlag) return true;
        if (point.level == PointType.POINT_TYPE_INPUT.getCode() && inputFlag) return true;
        if (point.level == PointType.POINT_TYPE_CALCULATE.getCode() && calculateFlag) return true;
        if (point.level == PointType.POINT_TYPE_STAKEOUT.getCode() && stakeoutFlag) return true;
        if (point.level == PointType.POINT_TYPE_SCREEN.getCode() && screenFlag) return true;
        if (point.level == PointType.POINT_TYPE_BASE.getCode() && baseFlag) return true;
        return false;
    }

    /**
     * 根据导出模板导出点成果
     *
     * @param fileName
     * @param formatFile
     * @return
     */
    public boolean exportFormatted(String fileName, FormatTemplate formatFile, String charset) {
        // Writes one line per selected point with the fields the template chooses, in the
        // template's order and joined by its separator, with an optional header line first.
        TextFileWriter writer = new TextFileWriter(fileName);
        if (writer.hasError()) return false;
        if (db == null || !db.isOpen()) return false;

        ArrayList<Integer> ids = new ArrayList<>();
        // defines is the full ordered field list and fixes the meaning of each index in values;
        // ids keeps, for each template field, its position in that list, and template fields not
        // found there get no data slot.
        ArrayList<FormatField> defines = SurveyExportFormatManager.getInstance().getFields();
        ArrayList<FormatField> fields = formatFile.getFields();
        // 仅含点坐标字段时不加载测量记录
        boolean withPoint = true;
        for (int m = 0; m < fields.size(); m++) {
            for (int n = 0; n < defines.size(); n++) {
                if (fields.get(m) == defines.get(n)) {
                    // A field whose value lies beyond FORMAT_FIELD_ELEVATION needs the GNSS
                    // record, so withPoint turns false and records are loaded per row; a template
                    // of name, code and coordinates only avoids that query.
                    if (fields.get(m).getValue() > FormatField.FORMAT_FIELD_ELEVATION.getValue())
                        withPoint = false;
                    ids.add(n);
                    break;
                }
            }
        }

        ArrayList<String> values = new ArrayList<>();
        AngleFormatter formatter = ProjectManager.getInstance().getAngleFormatType();
        boolean ret = writer.open();
        if (!ret) return false;
        // The header is written together with the first data line, so a file with no selected
        // point has no header either.
        boolean bfirstHead = formatFile.writeHead;
        Cursor cursor = null;
        try {
            // Rows with DeleteSign 1 are excluded in SQL; the remaining rows still pass through
            // the type checks below.
            cursor = db.rawQuery("select * from Point where DeleteSign!=1;", null);
            while (cursor.moveToNext()) {
                PointInfo point = new PointInfo();
                point.id = cursor.getInt(0);
                point.layer = cursor.getString(1);
                point.unit = cursor.getString(2);
                point.blhCoord.setDLatitude(cursor.getDouble(3));
                point.blhCoord.setDLongitude(cursor.getDouble(4));
                point.blhCoord.setDAltitude(cursor.getDouble(5));
                point.xyhCoord.setDx(cursor.getDouble(6));
                point.xyhCoord.setDy(cursor.getDouble(7));
                point.xyhCoord.setDh(cursor.getDouble(8));
                point.grade = cursor.getInt(9);
                point.level = cursor.getInt(10);
                String entStr = cursor.getString(11);
                if (entStr.equals("0")) {
                    point.deleted = false;
                } else {
                    point.deleted = true;
                }
                point.featureCode = cursor.getString(12);
                point.timestamp = cursor.getLong(13);

                // The survey-point CSV template takes every survey-level point and ignores the
                // filter flags; other templates use isPointEnabled.
                if (formatFile.formatCode == FormatType.FormatType_SURVEY_POINT_CSV.getCode()) {
                    if (point.level != PointType.POINT_TYPE_SURVEY.getCode()) {
                        continue;
                    }
                } else if (!isPointEnabled(point)) {
                    continue;
                }

                SurveyRecord surveyRecord = null;
                if (!withPoint) {
                    surveyRecord = loadSurveyRecord(point.featureCode);
                }

                // values is reused for each row and its indices must line up with defines: the
                // first eight entries are name, code, latitude, longitude, ellipsoid height and
                // grid x, y, h.
                values.clear();

                values.add(point.layer);
                values.add(point.unit);
                UnitType unitType = SystemConfig.getInstance().getLengthUnit();
                values.add(formatter.format(point.blhCoord.getDLatitude(), AngleFormatter.DEFAULT_ACCURACY, 10));
                values.add(formatter.format(point.blhCoord.getDLongitude(), AngleFormatter.DEFAULT_ACCURACY, 10));
                values.add(StringFormatter.format("%.4f", unitType.fromMeters(point.blhCoord.getDAltitude())));
                values.add(StringFormatter.format("%.3f", unitType.fromMeters(point.xyhCoord.getDx())));
                values.add(StringFormatter.format("%.3f", unitType.fromMeters(point.xyhCoord.getDy())));
                values.add(StringFormatter.format("%.3f", unitType.fromMeters(point.xyhCoord.getDh())));
                StakeoutRecord entStakeoutRecord = new StakeoutRecord();
                ret = loadStakeoutData(point.featureCode, entStakeoutRecord);
                // This block always adds seven entries, real or empty, so the indices after it do
                // not shift: stakeout name, start azimuth and length, cut or fill, and three tower
                // fields.
                if (ret) {
                    values.add(entStakeoutRecord.start.name);
                    values.add(StringFormatter.format("%.3f", unitType.fromMeters(entStakeoutRecord.start.azimuth)));
                    values.add(StringFormatter.format("%.3f", unitType.fromMeters(entStakeoutRecord.start.length)));
                    //挖填土
                    values.add(StringFormatter.format("%.3f", unitType.fromMeters(-entStakeoutRecord.start.height)));
                    // The cut or fill entry just added is the negated start height, so a stored
                    // 0.25 prints as -0.250 before unit conversion. The three tower entries are
                    // filled only for the electric tower work mode; other modes give empty
                    // entries.
                    if (entStakeoutRecord.end.code == WorkMode.WORK_MODE_ELECTRIC_TOWER.getCode()) {
                        values.add(StringFormatter.format("%.3f", unitType.fromMeters(entStakeoutRecord.end.azimuth)));
                        values.add(entStakeoutRecord.end.name);
                        values.add(String.valueOf(entStakeoutRecord.end.flag));
                    } else {
                        values.add("");
                        values.add("");
                        values.add("");
                    }
                } else {
                    values.add("");
                    values.add("");
                    values.add("");
                    values.add("");
                    values.add("");
                    values.add("");
                    values.add("");
                }
                // 类型
                values.add(PointType.getLabel(point.level));
                // The type label added just above is entry 15, so without a GNSS record the list
                // ends at 16 entries; with one, 43 more follow, and a template field beyond entry
                // 15 gets an empty cell whenever the record is missing.
                if (surveyRecord != null) {
                    values.add(StringFormatter.format("%d", surveyRecord.gnssData.getSampleCount()));
                    values.add(StringFormatter.format("%d", surveyRecord.gnssData.getFixQuality()));
                    values.add(StringFormatter.format("%.3f", unitType.fromMeters(surveyRecord.gnssData.getHdop())));
                    values.add(StringFormatter.format("%.3f", unitType.fromMeters(surveyRecord.gnssData.getVerticalError())));
                    values.add(StringFormatter.format("%.4f", unitType.fromMeters(surveyRecord.gnssData.getPdop())));
                    values.add(StringFormatter.format("%.4f", unitType.fromMeters(surveyRecord.gnssData.getHorizontalError())));
                    values.add(StringFormatter.format("%.3f", surveyRecord.gnssData.getRmsResidual()));
                    values.add(StringFormatter.format("%.3f", surveyRecord.gnssData.getPlanAccuracy()));
                    values.add(StringFormatter.format("%.3f", surveyRecord.gnssData.getHeightAccuracy()));
                    values.add(PointRecordMode.fromCode(surveyRecord.recordMode).getDisplayName());
                    values.add(surveyRecord.gnssData.getLabel());
                    values.add(StringFormatter.format("%d", surveyRecord.gnssData.getSolveMode()));
                    GnssDataTime time = surveyRecord.gnssData.getStartTime();
                    values.add(StringFormatter.format("%d-%02d-%02d", time.getYear(), time.getMonth(), time.getDay()));
                    values.add(StringFormatter.format("%02d:%02d:%02d.%03d", time.getHour(), time.getMinute(),
                            time.getSecond(), time.getMillisecond()));
                    values.add(StringFormatter.format("%.3f", unitType.fromMeters(surveyRecord.antenna.computeLength())));
                    values.add(StringFormatter.format("%.3f", unitType.fromMeters(surveyRecord.gnssData.getOffset().east)));
                    values.add(StringFormatter.format("%.3f", unitType.fromMeters(surveyRecord.gnssData.getOffset().north)));
                    GnssRefStationData ref = surveyRecord.gnssData.getRefStation();
                    values.add(String.valueOf(ref.getId()));
                    values.add(formatter.format(ref.getLatitude(), AngleFormatter.DEFAULT_ACCURACY, 10));
                    values.add(formatter.format(ref.getLongitude(), AngleFormatter.DEFAULT_ACCURACY, 10));
                    values.add(StringFormatter.format("%.4f", unitType.fromMeters(ref.getAltitude())));
                    values.add(StringFormatter.format("%.3f", unitType.fromMeters(surveyRecord.gnssData.getOffset().up)));
                    values.add(formatter.format(surveyRecord.gnssData.getBlhCoord().getDLatitude()));
                    values.add(formatter.format(surveyRecord.gnssData.getBlhCoord().getDLongitude()));
                    // The recorded ellipsoid height minus the computed antenna length: 105.000
                    // with a 2.000 antenna gives 103.000.
                    values.add(StringFormatter.format("%.3f", unitType.fromMeters(surveyRecord.gnssData.getBlhCoord().getDAltitude() -
                            surveyRecord.antenna.computeLength())));
                    values.add(StringFormatter.format("%.3f", unitType.fromMeters(surveyRecord.baseChangeCorrection.dx)));
                    values.add(StringFormatter.format("%.3f", unitType.fromMeters(surveyRecord.baseChangeCorrection.dy)));
                    values.add(StringFormatter.format("%.3f", unitType.fromMeters(surveyRecord.baseChangeCorrection.dh)));
                    values.add("" + surveyRecord.gnssData.getSequence());

                    GnssPoseSensorData poseData = surveyRecord.gnssData.getPoseData();
                    // computePose updates poseData in place from the antenna length, so it must
                    // run before the incline, azimuth and correction values are read.
                    PoseConverter.computePose(poseData, surveyRecord.antenna.computeLength());
                    values.add(formatter.format(poseData.getDInclineAngle()));
                    values.add(formatter.format(poseData.getDAzimuthAngle()));
                    values.add(StringFormatter.format("%.8f", unitType.fromMeters(poseData.getDCorrect_x())));
                    values.add(StringFormatter.format("%.8f", unitType.fromMeters(poseData.getDCorrect_y())));
                    values.add(StringFormatter.format("%.3f", unitType.fromMeters(poseData.getDCorrect_h())));

                    // 加入协方差
                    PositionStats entPositionStats = new PositionStats();
                    // A found covariance adds its nine components; otherwise nine "0.0" entries
                    // keep the block at 43 entries.
                    ret = loadCovariance(point.featureCode, entPositionStats);
                    if (ret) {
                        values.add(StringFormatter.format("%.3f", unitType.fromMeters(entPositionStats.covxx)));
                        values.add(StringFormatter.format("%.3f", unitType.fromMeters(entPositionStats.covxy)));
                        values.add(StringFormatter.format("%.3f", unitType.fromMeters(entPositionStats.covxz)));
                        values.add(StringFormatter.format("%.3f", unitType.fromMeters(entPositionStats.covyx)));
                        values.add(StringFormatter.format("%.3f", unitType.fromMeters(entPositionStats.covyy)));
                        values.add(StringFormatter.format("%.3f", unitType.fromMeters(entPositionStats.covyz)));
                        values.add(StringFormatter.format("%.3f", unitType.fromMeters(entPositionStats.covzx)));
                        values.add(StringFormatter.format("%.3f", unitType.fromMeters(entPositionStats.covzy)));
                        values.add(StringFormatter.format("%.3f", unitType.fromMeters(entPositionStats.covzz)));
                    } else {
                        values.add("0.0");
                        values.add("0.0");
                        values.add("0.0");
                        values.add("0.0");
                        values.add("0.0");
                        values.add("0.0");
                        values.add("0.0");
                        values.add("0.0");
                        values.add("0.0");
                    }
                }

                // 根据需要输出表头
                if (bfirstHead) {
                    String strHead = "";
                    // The header lists every template field, while data lines hold only the fields
                    // found in defines.
                    for (int m = 0; m < fields.size(); m++) {
                        if (m != 0) {
                            strHead += formatFile.separator;
                        }
                        strHead += fields.get(m).toString();
                    }
                    writer.write(strHead + "\r\n", charset);
                    bfirstHead = false;
                }

                // 输出数据
                String str = "";
                int id;
                for (int n = 0; n < ids.size(); n++) {
                    id = ids.get(n);
                    if (n != 0) {
                        // 写入分割字符
                        str += formatFile.separator;
                    }
                    // An index outside values leaves the cell empty but its separator is still
                    // written, so each line keeps one slot per matched field.
                    if (id >= 0 && id < values.size()) {
                        str += values.get(id);
                    }
                }

                // 去掉字符串中的回车换行
                str = str.replaceAll("\r|\n", "");
                // A multi-line description therefore stays on its point's line; the line ending is
                // added only after the strip.
                str += "\r\n";
                // Same sign replacement as in the CSV export: outside language type zero with
                // GB18030, degree, minute and second signs become d, m and s.
                if (!AppUtils.isLanguageTypeZero() && charset.equals("GB18030")) {
                    str = str.replace("\u00b0", "d").replace("\u2032", "m").replace("\u2033", "s");
                }
                writer.write(str, charset);
            }
        } catch (SQLiteException e) {
            writer.close();
            writer.discard();
            closeCursor(cursor);
            return false;
        } catch (Exception e2) {
            // Any other exception, such as a failed format, is handled the same way: the partial
            // file is discarded and false returned.
            writer.close();
            writer.discard();
            closeCursor(cursor);
            return false;
        }
        writer.close();
        closeCursor(cursor);
        AppUtils.showToast(fileName);
        return true;
    }

    /**
     * 打开数据库文件
     *
     * @param fileName
     * @return
     */
    public boolean openDatabase(String fileName) {
        // Opens or creates the file under the project data directory and brings older tables up to
        // the column layout the readers expect; false means the file could not be opened or a
        // migration step failed.
        fileName.trim();
        if (fileName.isEmpty()) return false;
        String fullName = ProjectManager.getInstance().getDataDir() + "/" + fileName;
        dbPath = fullName;
        String command = "";
        try {
            // CREATE_IF_NECESSARY makes an empty file when none exists; it then has no Point
            // table, so the first query throws and false is returned.
            db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.CREATE_IF_NECESSARY);
            if (db == null || !db.isOpen()) return false;

            // 数据库升级
            Cursor cursor = db.rawQuery("select * from Point;", null);
            // Upgrades are chosen by column count, each threshold adding the columns that follow
            // it. The count is read once per block, so a Point table with 13 columns gets all
            // three columns of the first block, and the fresh count of 16 then triggers all four
            // of the second block, ending at 20.
            int columeCount = cursor.getColumnCount();
            if (columeCount < 14) {
                command = "ALTER TABLE Point ADD EntityID INT64;";
                db.execSQL(command);
            }
            // 转换方式
            if (columeCount < 15) {
                command = "ALTER TABLE Point ADD COLUMN [NetConvertType] INT DEFAULT -1;";
                db.execSQL(command);
            }
            if (columeCount < 16) {
                command = "ALTER TABLE Point ADD [HostIMEI] CHAR;";
                db.execSQL(command);
            }
            closeCursor(cursor);

            cursor = db.rawQuery("select * from Point;", null);
            columeCount = cursor.getColumnCount();
            if (columeCount < 17) {
                command = "ALTER TABLE Point ADD [TotalxyhDis] DOUBLE DEFAULT 0;";
                db.execSQL(command);
            }
            if (columeCount < 18) {
                command = "ALTER TABLE Point ADD [LastxyhDis] DOUBLE DEFAULT 0;";
                db.execSQL(command);
            }
            if (columeCount < 19) {
                command = "ALTER TABLE Point ADD [TotalspaceDis] DOUBLE DEFAULT 0;";
                db.execSQL(command);
            }
            if (columeCount < 20) {
                command = "ALTER TABLE Point ADD [LastspaceDis] DOUBLE DEFAULT 0;";
                db.execSQL(command);
            }
            closeCursor(cursor);

            // The Version table is created empty when missing; nothing here writes a row into it.
            cursor = db.rawQuery("select count(*) from sqlite_master where type='table' and name='Version';", null);
            cursor.moveToFirst();
            if (cursor.getInt(0) <= 0) {
                command = "CREATE TABLE [Version] (";
                command += "[ID] INTEGER PRIMARY KEY, ";
                command += "[Database_Ver] CHAR, ";
                command += "[Database_Date] CHAR, ";
                command += "[Soft_Ver] CHAR, ";
                command += "[Soft_Date] CHAR, ";
                command += "[Sqlite_Ver] CHAR, ";
                command += "[GPSLib_Ver] CHAR, ";
                command += "[RoadLib_Ver] CHAR, ";
                command += "[MapLib_Ver] CHAR, ";
                command += "[ConvertLib_Ver] CHAR);";
                db.execSQL(command);
            }
            closeCursor(cursor);

            cursor = db.rawQuery("select * from GPSCoordinate;", null);
            // The GPSCoordinate count is read once for every step: a table with 36 columns gets 18
            // pose columns (54), 3 base-change columns (57), host IMEI (58), two RMS columns (60)
            // and two base columns (62), covering the 60 columns loadSurveyRecord reads.
            columeCount = cursor.getColumnCount();
            if (columeCount < 37) {
                command = "ALTER TABLE GPSCoordinate ADD [CompensationType] INT;";
                db.execSQL(command);
                command = "ALTER TABLE GPSCoordinate ADD [Pitch] DOUBLE;";
                db.execSQL(command);
                command = "ALTER TABLE GPSCoordinate ADD [Roll] DOUBLE;";
                db.execSQL(command);
                command = "ALTER TABLE GPSCoordinate ADD [Rot] DOUBLE;";
                db.execSQL(command);
                command = "ALTER TABLE GPSCoordinate ADD [GyroX] DOUBLE;";
                db.execSQL(command);
                command = "ALTER TABLE GPSCoordinate ADD [GyroY] DOUBLE;";
                db.execSQL(command);
                command = "ALTER TABLE GPSCoordinate ADD [GyroZ] DOUBLE;";
                db.execSQL(command);
                command = "ALTER TABLE GPSCoordinate ADD [MagneticX] DOUBLE;";
                db.execSQL(command);
                command = "ALTER TABLE GPSCoordinate ADD [MagneticY] DOUBLE;";
                db.execSQL(command);
                command = "ALTER TABLE GPSCoordinate ADD [MagneticZ] DOUBLE;";
                db.execSQL(command);
                command = "ALTER TABLE GPSCoordinate ADD [Magnetic2X] DOUBLE;";
                db.execSQL(command);
                command = "ALTER TABLE GPSCoordinate ADD [Magnetic2Y] DOUBLE;";
                db.execSQL(command);
                command = "ALTER TABLE GPSCoordinate ADD [Magnetic2Z] DOUBLE;";
                db.execSQL(command);
                command = "ALTER TABLE GPSCoordinate ADD [Yaw] DOUBLE;";
                db.execSQL(command);
                command = "ALTER TABLE GPSCoordinate ADD [Yaw2] DOUBLE;";
                db.execSQL(command);
                command = "ALTER TABLE GPSCoordinate ADD [CorrectX] DOUBLE;";
                db.execSQL(command);
                command = "ALTER TABLE GPSCoordinate ADD [CorrectY] DOUBLE;";
                db.execSQL(command);
                command = "ALTER TABLE GPSCoordinate ADD [CorrectH] DOUBLE;";
                db.execSQL(command);
            }
            if (columeCount < 55) {
                command = "ALTER TABLE GPSCoordinate ADD [BaseChangeCorrect_CorrectX] DOUBLE DEFAULT 0;";
                db.execSQL(command);

                command = "ALTER TABLE GPSCoordinate ADD [BaseChangeCorrect_CorrectY] DOUBLE DEFAULT 0;";
                db.execSQL(command);

                command = "ALTER TABLE GPSCoordinate ADD [BaseChangeCorrect_CorrectH] DOUBLE DEFAULT 0;";
                db.execSQL(command);
            }
            if (columeCount < 58) {
                command = "ALTER TABLE GPSCoordinate ADD [HostIMEI] CHAR;";
                db.execSQL(command);
            }
            if (columeCount < 59) {
                command = "ALTER TABLE GPSCoordinate ADD [NRMS] DOUBLE DEFAULT 0;";
                db.execSQL(command);

                command = "ALTER TABLE GPSCoordinate ADD [ERMS] DOUBLE DEFAULT 0;";
                db.execSQL(command);
            }
            // 使用基准站序列号
            if (columeCount < 61) {
                command = "ALTER TABLE GPSCoordinate ADD [Base_SN] CHAR;";
                db.execSQL(command);

                command = "ALTER TABLE GPSCoordinate ADD [Base_Time] CHAR;";
                db.execSQL(command);
            }
            closeCursor(cursor);

            cursor = db.rawQuery("select * from GPSBackup;", null);
            // GPSBackup follows the same thresholds; here the text columns get empty-string
            // defaults.
            columeCount = cursor.getColumnCount();
            if (columeCount < 37) {
                command = "ALTER TABLE GPSBackup ADD [CompensationType] INT;";
                db.execSQL(command);
                command = "ALTER TABLE GPSBackup ADD [Pitch] DOUBLE;";
                db.execSQL(command);
                command = "ALTER TABLE GPSBackup ADD [Roll] DOUBLE;";
                db.execSQL(command);
                command = "ALTER TABLE GPSBackup ADD [Rot] DOUBLE;";
                db.execSQL(command);
                command = "ALTER TABLE GPSBackup ADD [GyroX] DOUBLE;";
                db.execSQL(command);
                command = "ALTER TABLE GPSBackup ADD [GyroY] DOUBLE;";
                db.execSQL(command);
                command = "ALTER TABLE GPSBackup ADD [GyroZ] DOUBLE;";
                db.execSQL(command);
                command = "ALTER TABLE GPSBackup ADD [MagneticX] DOUBLE;";
                db.execSQL(command);
                command = "ALTER TABLE GPSBackup ADD [MagneticY] DOUBLE;";
                db.execSQL(command);
                command = "ALTER TABLE GPSBackup ADD [MagneticZ] DOUBLE;";
                db.execSQL(command);
                command = "ALTER TABLE GPSBackup ADD [Magnetic2X] DOUBLE;";
                db.execSQL(command);
                command = "ALTER TABLE GPSBackup ADD [Magnetic2Y] DOUBLE;";
                db.execSQL(command);
                command = "ALTER TABLE GPSBackup ADD [Magnetic2Z] DOUBLE;";
                db.execSQL(command);
                command = "ALTER TABLE GPSBackup ADD [Yaw] DOUBLE;";
                db.execSQL(command);
                command = "ALTER TABLE GPSBackup ADD [Yaw2] DOUBLE;";
                db.execSQL(command);
                command = "ALTER TABLE GPSBackup ADD [CorrectX] DOUBLE;";
                db.execSQL(command);
                command = "ALTER TABLE GPSBackup ADD [CorrectY] DOUBLE;";
                db.execSQL(command);
                command = "ALTER TABLE GPSBackup ADD [CorrectH] DOUBLE;";
                db.execSQL(command);
            }

            if (columeCount < 55) {
                command = "ALTER TABLE GPSBackup ADD [BaseChangeCorrect_CorrectX] DOUBLE DEFAULT 0;";
                db.execSQL(command);

                command = "ALTER TABLE GPSBackup ADD [BaseChangeCorrect_CorrectY] DOUBLE DEFAULT 0;";
                db.execSQL(command);

                command = "ALTER TABLE GPSBackup ADD [BaseChangeCorrect_CorrectH] DOUBLE DEFAULT 0;";
                db.execSQL(command);
            }
            if (columeCount < 58) {
                command = "ALTER TABLE GPSBackup ADD [HostIMEI] CHAR DEFAULT '';";
                db.execSQL(command);
            }
            if (columeCount < 59) {
                command = "ALTER TABLE GPSBackup ADD [NRMS] DOUBLE DEFAULT 0;";
                db.execSQL(command);

                command = "ALTER TABLE GPSBackup ADD [ERMS] DOUBLE DEFAULT 0;";
                db.execSQL(command);
            }
            // 使用基准站序列号
            if (columeCount < 61) {
                command = "ALTER TABLE GPSBackup ADD [Base_SN] CHAR DEFAULT '';";
                db.execSQL(command);

                command = "ALTER TABLE GPSBackup ADD [Base_Time] CHAR DEFAULT '';";
                db.execSQL(command);
            }
            closeCursor(cursor);

            cursor = db.rawQuery("select * from Stakeout;", null);
            // A Stakeout table with 16 columns gains three, covering the 18 columns
            // loadStakeoutData reads by index.
            columeCount = cursor.getColumnCount();
            if (columeCount < 17) {
                command = "ALTER TABLE Stakeout ADD [Sub_HorizontalDis] DOUBLE DEFAULT 0;";
                db.execSQL(command);

                command = "ALTER TABLE Stakeout ADD [SublineOffset] INT DEFAULT 0;";
                db.execSQL(command);

                command = "ALTER TABLE Stakeout ADD [HostIMEI] CHAR DEFAULT '';";
                db.execSQL(command);
            }
            closeCursor(cursor);
        } catch (SQLException e) {
            // Each ALTER runs on its own outside a transaction, so columns added before a failure
            // remain, and the handle stays open while false is returned.
            return false;
        }

        // On success dbPath holds the name passed in rather than the full path built above.
        dbPath = fileName;
        return true;
    }

    /**
     * Maps a stored projection type to its localized name; types not listed give an empty string.
     */
    private String getProjectionName(int type) {
        String name;
        switch (CoordinateSystem_ProjectType.swigToEnum(type)) {
            case ProjectType_GAUSS:
                name = AppUtils.getStringById(R.string.spinner_item_projection_type_gaussian);
                break;
            case PRJ_UTM:
                name = AppUtils.getStringById(R.string.spinner_item_projection_type_utm);
                break;
            case PRJ_UTM_SOUTH:
                name = AppUtils.getStringById(R.string.spinner_item_projection_type_utm_south);
                break;
            case PRJ_TRANSVERSE_MERCATOR:
                name = AppUtils.getStringById(R.string.spinner_item_projection_type_tm);
                break;
            case PRJ_TRANSVERSE_MERCATOR_SOUTH:
                name = AppUtils.getStringById(R.string.spinner_item_projection_type_tm_south);
                break;
            case PRJ_LAMBERT_CONFORMAL_CONIC_1SP:
                name = AppUtils.getStringById(R.string.spinner_item_projection_type_Lambert_1);
                break;
            case PRJ_LAMBERT_CONFORMAL_CONIC_2SP:
                name = AppUtils.getStringById(R.string.spinner_item_projection_type_Lambert_2);
                break;
            case PRJ_STERE:
                name = AppUtils.getStringById(R.string.spinner_item_projection_type_stereo);
                break;
            case PRJ_STEREA:
                name = AppUtils.getStringById(R.string.spinner_item_projection_type_stereoa);
                break;
            case PRJ_CASSINI:
                name = AppUtils.getStringById(R.string.spinner_item_projection_type_cassini_soldner);
                break;
            case PRJ_SOMERC:
                name = AppUtils.getStringById(R.string.spinner_item_projection_type_oblique_mercator);
                break;
            case PRJ_OMERC:
                name = AppUtils.getStringById(R.string.spinner_item_projection_type_hotine_oblique_mercator);
                break;
            case PRJ_KROVAK:
                name = AppUtils.getStringById(R.string.spinner_item_projection_type_krovak_oblique_conic_conformal);
                break;
            default:
                name = "";
                break;
        }
        return name;
    }

    /**
     * 导出GPX轨迹
     *
     * @param fileName
     * @return
     */
    public boolean exportGpx(String fileName) {
        // Writes one GPX track with one segment holding the live survey points that have a GNSS
        // record, each with its elevation and the record's last epoch time.
        fileName.trim();
        if (fileName.isEmpty()) return false;
        if (db == null || !db.isOpen()) return false;
        Cursor cursor = null;
        Cursor boundsCursor = null;
        Cursor countCursor = null;
        try {
            countCursor = db.rawQuery("select count(*) from Point;", null);
            countCursor.moveToFirst();
            countCursor.getInt(0);
            countCursor.close();
            // The bounds cover every Point row, including deleted and non-survey points.
            boundsCursor = db.rawQuery("select MIN(Latitude), MAX(Latitude), MIN(Longitude), MAX(Longitude) from Point;",
                    null);
            boundsCursor.moveToFirst();
            double minLatitude = boundsCursor.getDouble(0);
            double minLongitude = boundsCursor.getDouble(2);
            double maxLatitude = boundsCursor.getDouble(1);
            double maxLongitude = boundsCursor.getDouble(3);
            // The bounds from the query are passed to GpxWriter up front, before any point is
            // added.
            GpxWriter writer = new GpxWriter(fileName, "gnss", false, minLatitude, minLongitude, maxLatitude, maxLongitude);
            boundsCursor.close();
            writer.startTrack();
            Track track = writer.getTrack();
            // 以不带扩展名的文件名作为轨迹名
            String baseName = fileName.substring(0, fileName.lastIndexOf('.'));
            String trackName = baseName.substring(baseName.lastIndexOf('/') + 1);
            if (!trackName.isEmpty()) {
                track.setName(trackName);
            }
            track.startSegment();
            TrackSegment segment = track.getSegment();
            // Points are added in the order the query returns them.
            cursor = db.rawQuery(StringFormatter.format("select * from Point;"), null);
            while (cursor.moveToNext()) {
                PointInfo point = new PointInfo();
                point.id = cursor.getInt(0);
                point.layer = cursor.getString(1);
                point.unit = cursor.getString(2);
                point.blhCoord.setDLatitude(cursor.getDouble(3));
                point.blhCoord.setDLongitude(cursor.getDouble(4));
                point.blhCoord.setDAltitude(cursor.getDouble(5));
                point.grade = cursor.getInt(9);
                point.level = cursor.getInt(10);
                if (cursor.getString(11).equals("0")) {
                    point.deleted = false;
                } else {
                    point.deleted = true;
                }
                point.featureCode = cursor.getString(12);
                // Same survey-only selection as the CSV export: live, survey type and a non-empty
                // record id, followed by the record check below.
                if (point.deleted || point.level != PointType.POINT_TYPE_SURVEY.getCode() || point.featureCode.isEmpty()) {
                    continue;
                }
                SurveyRecord surveyRecord = loadSurveyRecord(point.featureCode);
                if (surveyRecord == null) {
                    continue;
                }
                segment.addPoint(point.blhCoord.getDLatitude(), point.blhCoord.getDLongitude());
                TrackPoint trackPoint = segment.getLastPoint();
                trackPoint.appendElevation(point.blhCoord.getDAltitude());
                // The last epoch time is written as a UTC stamp of the form
                // YYYY-MM-DDThh:mm:ss.sssZ.
                GnssDataTime time = surveyRecord.gnssData.getLastTime();
                trackPoint.appendTime(StringFormatter.format("%sT%sZ",
                        StringFormatter.format("%04d-%02d-%02d", time.getYear(), time.getMonth(), time.getDay()),
                        StringFormatter.format("%02d:%02d:%02d.%03d", time.getHour(), time.getMinute(),
                                time.getSecond(), time.getMillisecond())));
            }
            cursor.close();
            writer.close();
        } catch (Exception e) {
            // Any exception, from the queries or from the writer, releases the cursors and returns
            // false.
            closeCursor(countCursor);
            closeCursor(cursor);
            closeCursor(boundsCursor);
            return false;
        }
        AppUtils.showToast(fileName);
        return true;
    }

    /**
     * 导出测量点列表(y x h 编码)
     *
     * @param fileName
     * @param charset
     * @return
     */
    public boolean exportSurveyPointList(String fileName, String charset) {
        // Writes one line per live survey point with east before north, then height and code, in
        // the fixed layout below.
        fileName.trim();
        if (fileName.isEmpty()) return false;
        if (db == null || !db.isOpen()) return false;
        TextFileWriter writer = new TextFileWriter(fileName);
        if (writer.hasError()) return false;
        if (!writer.open()) return false;
        UnitType unitType = SystemConfig.getInstance().getLengthUnit();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from Point;", null);
            while (cursor.moveToNext()) {
                PointInfo point = new PointInfo();
                point.id = cursor.getInt(0);
                point.layer = cursor.getString(1);
                point.unit = cursor.getString(2);
                point.xyhCoord.setDx(cursor.getDouble(6));
                point.xyhCoord.setDy(cursor.getDouble(7));
                point.xyhCoord.setDh(cursor.getDouble(8));
                point.level = cursor.getInt(10);
                point.featureCode = cursor.getString(12);
                point.timestamp = cursor.getInt(13);
                point.flag = cursor.getInt(20);
                point.name = cursor.getString(21);
                point.description = cursor.getString(22);
                // A delete sign of "1", a non-survey level or an empty record id skips the point.
                if (cursor.getString(11).equals("1") || point.level != PointType.POINT_TYPE_SURVEY.getCode()
                        || point.featureCode.isEmpty()) {
                    continue;
                }
                // Point P1 with x 100, y 200, h 10 and code TREE in meters becomes P1   200.0000
                // 100.0000  10.0000 0 "TREE" "" "" followed by CRLF.
                writer.write(StringFormatter.format("%s   %.4f  %.4f  %.4f 0 \"%s\" \"\" \"\"\r\n", point.layer,
                        unitType.fromMeters(point.xyhCoord.getDy()), unitType.fromMeters(point.xyhCoord.getDx()),
                        unitType.fromMeters(point.xyhCoord.getDh()), point.unit), charset);
            }
        } catch (SQLiteException e) {
            writer.close();
            writer.discard();
            closeCursor(cursor);
            return false;
        }
        writer.close();
        closeCursor(cursor);
        return true;
    }

    /**
     * 统计GPSBackup中的历元数，并更新差分龄期范围
     *
     * @param id         查询的ID
     * @param minDiffAge 最小差分龄期
     * @param maxDiffAge 最大差分龄期
     * @return 历元数，失败返回-1
     */
    private int countBackupRecords(String id, int[] minDiffAge, int[] maxDiffAge) {
        id.trim();
        // An empty id or a closed database gives -1, which callers print as the epoch count.
        if (id.isEmpty()) return -1;
        if (db == null || !db.isOpen()) return -1;
        try {
            // Counts the GPSBackup rows stored under the id and folds their column 20 into the
            // caller's one-element arrays, which need at least one slot: ages 2, 7 and 4 starting
            // from 60 and 0 give 2 and 7, and the count returned is 3.
            Cursor cursor = db.rawQuery("select * from GPSBackup where ID==?;", new String[]{id});
            int num = 0;
            while (cursor.moveToNext()) {
                minDiffAge[0] = Math.min(minDiffAge[0], cursor.getInt(20));
                maxDiffAge[0] = Math.max(maxDiffAge[0], cursor.getInt(20));
                num++;
            }
            cursor.close();
            return num;
        } catch (Exception ex) {
            ex.printStackTrace();
            return -1;
        }
    }

    //图片格式直接保存
    private void savePhotoFile(String remarkDir, String ptNum, byte[] buffer) {
        // The photo file is named "<ptNum>_<timestamp>.jpg", and an existing file of that name is
        // replaced. A write error closes the stream and makes the photo export report failure.
        String time = currentTimestamp();
        String nFileName = ptNum + "_" + time;
        String strSavePath = remarkDir + "/" + nFileName + ".jpg";

        File file = new File(strSavePath);
        if (file.exists()) {
            file.delete();
        }
        file = new File(strSavePath);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // The whole buffer is written and flushed before the toast shows the saved path.
            fos.write(buffer, 0, buffer.length);
            fos.flush();
            fos.close();
            AppUtils.showToast(strSavePath);
        } catch (Exception ex) {
            ex.printStackTrace();
            photoWriteFailed = true;
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 加载指定的放样点数据
     *
     * @param singleBackupId
     * @param Record
     * @return
     */
    private boolean loadStakeoutData(String singleBackupId, StakeoutRecord Record) {
        // A null id returns false; otherwise the first Stakeout row whose GPSID equals the id
        // fills the caller's record by column position.
        if (singleBackupId == null) return false;
        singleBackupId.trim();
        if (singleBackupId.isEmpty()) return false;
        if (db == null || !db.isOpen()) return false;
        Cursor cursor = null;
        try {
            // Column 1 is the title, 2 to 8 the start part and 9 to 17 the end part, whose mileage
            // and flag have no start counterpart.
            cursor = db.rawQuery("select * from Stakeout where GPSID==?;", new String[]{singleBackupId});
            if (cursor.moveToNext()) {
                Record.title = cursor.getString(1);
                Record.start.code = cursor.getInt(2);
                Record.start.name = cursor.getString(3);
                Record.start.north = cursor.getDouble(4);
                Record.start.east = cursor.getDouble(5);
                Record.start.height = cursor.getDouble(6);
                Record.start.azimuth = cursor.getDouble(7);
                Record.start.length = cursor.getDouble(8);
                Record.end.code = cursor.getInt(9);
                Record.end.name = cursor.getString(10);
                Record.end.north = cursor.getDouble(11);
                Record.end.east = cursor.getDouble(12);
                Record.end.height = cursor.getDouble(13);
                Record.end.azimuth = cursor.getDouble(14);
                Record.end.length = cursor.getDouble(15);
                Record.end.mileage = cursor.getDouble(16);
                Record.end.flag = cursor.getInt(17);
                closeCursor(cursor);
                return true;
            }
            closeCursor(cursor);
            return true;
        } catch (SQLiteException ex) {
            closeCursor(cursor);
            return false;
        } catch (Exception ex) {
        } finally {
            closeCursor(cursor);
        }
        return false;
    }

    /**
     * 关闭数据库
     */
    public void close() {
        // Can be called repeatedly; errors from close are ignored and the handle is cleared either
        // way, so later exports see a closed database.
        if (db != null && db.isOpen()) {
            try {
                db.close();
            } catch (Exception e) {
            }
            db = null;
        }
    }

    //加载所有点数据
    private boolean loadAllPoints(int pointTypeCode) {
        if (db == null || !db.isOpen()) return false;
        String command;
        // Replaces the contents of points with the live Point rows of the given type. Columns 14
        // to 19 exist only after openDatabase's migration.
        points.clear();

        Cursor cursor = null;
        // The read runs inside a transaction that is marked successful after the last row and
        // ended in finally; an exception returns false with points holding the rows added so far.
        db.beginTransaction();
        try {
            command = StringFormatter.format("select * from Point;");
            cursor = db.rawQuery(command, null);

            while (cursor.moveToNext()) {
                PointInfo point = new PointInfo();
                point.id = cursor.getInt(0);
                point.layer = cursor.getString(1);
                point.unit = cursor.getString(2);
                point.blhCoord.setDLatitude(cursor.getDouble(3));
                point.blhCoord.setDLongitude(cursor.getDouble(4));
                point.blhCoord.setDAltitude(cursor.getDouble(5));
                point.xyhCoord.setDx(cursor.getDouble(6));
                point.xyhCoord.setDy(cursor.getDouble(7));
                point.xyhCoord.setDh(cursor.getDouble(8));
                point.grade = cursor.getInt(9);
                point.level = cursor.getInt(10);
                String entStr = cursor.getString(11);
                if (entStr.equals("0")) {
                    point.deleted = false;
                } else {
                    point.deleted = true;
                }
                point.featureCode = cursor.getString(12);

                point.timestamp = cursor.getInt(13);
                point.sourceCode = cursor.getInt(14);
                point.group = cursor.getString(15);
                point.accuracyX = cursor.getDouble(16);
                point.accuracyY = cursor.getDouble(17);
                point.accuracyZ = cursor.getDouble(18);
                point.accuracyH = cursor.getDouble(19);
                // Deleted rows and other types are dropped only after parsing, so the field ends
                // up with live points of the requested type.
                if (point.deleted || point.level != pointTypeCode) continue;
                points.add(point);
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            return false;
        } finally {
            closeCursor(cursor);
            db.endTransaction();
        }
        return true;
    }

    /**
     * 加载协方差
     *
     * @param id
     * @param stats
     * @return
     */
    public boolean loadCovariance(String id, PositionStats stats) {
        // Reads the first Covariance row under the id into stats; columns 1 to 9 are the 3 by 3
        // matrix by rows, xx, xy, xz, then yx, yy, yz, then zx, zy, zz. An empty id or a closed
        // database returns false.
        id.trim();
        if (id.isEmpty()) return false;
        if (db == null || !db.isOpen()) return false;
        try {
            Cursor cursor = db.rawQuery("select * from Covariance where ID==?;", new String[]{id});
            if (cursor.moveToNext()) {
                stats.covxx = cursor.getDouble(1);
                stats.covxy = cursor.getDouble(2);
                stats.covxz = cursor.getDouble(3);
                stats.covyx = cursor.getDouble(4);
                stats.covyy = cursor.getDouble(5);
                stats.covyz = cursor.getDouble(6);
                stats.covzx = cursor.getDouble(7);
                stats.covzy = cursor.getDouble(8);
                stats.covzz = cursor.getDouble(9);
                closeCursor(cursor);
                return true;
            }
            closeCursor(cursor);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Maps the ITRF transformation codes 0 to 12 to their text names; other codes give an empty
     * string.
     */
    private String getTransformationName(int type) {
        String name;
        switch (type) {
            case 0:
                name = "ITRF2014->ITRF2008";
                break;
            case 1:
                name = "ITRF2014->ITRF2005";
                break;
            case 2:
                name = "ITRF2014->ITRF2000";
                break;
            case 3:
                name = "ITRF2014->ITRF1997";
                break;
            case 4:
                name = "ITRF2008->ITRF2005";
                break;
            case 5:
                name = "ITRF2008->ITRF2000";
                break;
            case 6:
                name = "ITRF2008->ITRF1997";
                break;
            case 7:
                name = "ITRF2008->ITRF1989";
                break;
            case 8:
                name = "ITRF2005->ITRF2000";
                break;
            case 9:
                name = "ITRF2000->ITRF1997";
                break;
            case 10:
                name = "ITRF2014->ETRF2000";
                break;
            case 11:
                name = "ITRF2008->ETRF2000";
                break;
            case 12:
                name = "ITRF2008->ETRF1989";
                break;
            default:
                name = "";
                break;
        }
        return name;
    }

    /**
     * 获取天线名称
     *
     * @param antennaId
     * @return
     */
    public String getAntennaName(String antennaId) {
        // Needs the Antenna table; with no table, no open database or no row the name is empty.
        // String.valueOf turns a null id into the text "null".
        if (db != null && db.isOpen() && tableExists("Antenna")) {
            Cursor cursor = db.rawQuery("select * from Antenna where ID==?;", new String[]{String.valueOf(antennaId)});
            cursor.moveToFirst();
            if (cursor.getCount() <= 0) {
                closeCursor(cursor);
                return "";
            }
            String name = cursor.getString(1);
            closeCursor(cursor);
            return name;
        }
        return "";
    }

    /**
     * 获取天线参数
     *
     * @param antennaId
     * @return
     */
    public CoordinateRecord loadAntennaParams(String antennaId) {
        CoordinateRecord antenna = new CoordinateRecord();
        if (db != null && db.isOpen()) {
            Cursor cursor = null;
            try {
                // Columns are ID, Type, H, R, HL1 and HL2, one coefficient each as getAntenna
                // reads them. A closed database, a failed query or a missing row returns a fresh
                // record.
                cursor = db.query("Antenna", null, "ID=?", new String[]{antennaId}, null, null, null);
            } catch (Exception e) {
            }
            if (cursor == null) {
                return antenna;
            }
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Column 2 goes to longitude, 3 to latitude, 4 to altitude and 5 to height of the
                // returned record.
                antenna.longitude = cursor.getDouble(2);
                antenna.altitude = cursor.getDouble(4);
                antenna.height = cursor.getDouble(5);
                antenna.latitude = cursor.getDouble(3);
            }
            cursor.close();
        }
        return antenna;
    }

    //查询表是否存在
    public boolean tableExists(String tableName) {
        // A closed database or a null name gives false; the name is trimmed and counted in
        // sqlite_master, and a query error also leaves the result false.
        boolean exists = false;
        if (db != null && db.isOpen()) {
            if (tableName == null) {
                return false;
            }
            try {
                String sql = "select count(*) as c from sqlite_master where type ='table' and name =? ";
                Cursor cursor = db.rawQuery(sql, new String[]{tableName.trim()});
                if (cursor.moveToNext() && cursor.getInt(0) > 0) {
                    exists = true;
                }
                cursor.close();
            } catch (Exception ex) {
            }
        }
        return exists;
    }
}
