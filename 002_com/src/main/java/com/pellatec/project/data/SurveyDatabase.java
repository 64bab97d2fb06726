/*
 * Stores and reads survey data in one SQLite file through a lazily created shared instance.
 * openDatabase or createDatabase sets the single handle that the other methods check, and
 * upgradeTables adds missing tables and columns to older files. Points live in the Point table
 * with a DeleteSign soft-delete flag and a GPSID that links each point to a GPSCoordinate record,
 * from which coordinates, antenna heights and solution details are read back. Most build...Sql
 * methods run an insert and return its text, and point inserts and updates also refresh
 * StakeoutManager's in-memory points. Most methods return an empty result, null, false or -1 when
 * no database is open, rather than throwing.
 */
package com.pellatec.project.data;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.AppUtils;
import com.pellatec.base.PointType;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.cad.CadPoint;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.CoordinateSystem_Parameter;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.parse.GnssDataTime;
import com.pellatec.parse.GnssPoseSensorData;
import com.pellatec.parse.GnssRefStationData;
import com.pellatec.parse.GnssSolutionStatus;
import com.pellatec.surpad.config.BaseChangeCorrection;
import com.pellatec.surpad.config.DisplayConfig;
import com.pellatec.surpad.config.GpsSettings;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.WorkMode;
import com.pellatec.survey.electric.ElectricDataDH;
import com.pellatec.survey.electric.ElectricDataSW;
import com.pellatec.survey.electric.ElectricDataTG;
import com.pellatec.survey.railway.LineAttributeRecord;
import com.pellatec.survey.railway.RailwayElementData;
import com.pellatec.survey.railway.RailwayPointState;
import com.pellatec.survey.record.PointAttribute;
import com.pellatec.survey.record.PointDetail;
import com.pellatec.survey.record.PointInfo;
import com.pellatec.survey.record.SurveyRecord;
import com.pellatec.survey.stakeout.StakeoutRecord;
import com.pellatec.ufopad.R;

import app.model.CoordinateRecord;
import app.model.PositionStats;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Holds one SQLiteDatabase handle at a time, so closeDatabase or a new open changes the file that
 * every caller of getInstance sees. Table definitions come from DatabaseSchema. Tables beyond the
 * seven core ones are created by the first method that writes to them.
 */
public class SurveyDatabase {
    /**
     * The shared object returned by getInstance; it is created on the first request and is not
     * replaced afterwards.
     */
    private static SurveyDatabase instance;
    /**
     * Current connection; null before the first open and after closeDatabase, and isDatabaseOpen
     * treats null the same as a closed handle.
     */
    private SQLiteDatabase database = null;
    /**
     * Id that saveAntenna last wrote, compared ignoring case so that a repeat save with the same
     * id is skipped; it starts empty and is not reset when another file is opened.
     */
    private String lastAntennaId = "";

    /**
     * Runs the Stakeout definition from DatabaseSchema; like most create helpers it does nothing
     * without an open database, and execSQL errors reach the caller.
     */
    private void createStakeoutTable() {
        if (!isDatabaseOpen()) {
            return;
        }
        database.execSQL(DatabaseSchema.createStakeoutTable);
    }

    private void createVersionTable() {
        if (!isDatabaseOpen()) {
            return;
        }
        database.execSQL(DatabaseSchema.createVersionTable);
    }

    /**
     * Creates the object on the first call without any locking; later calls return that same
     * object and its current handle.
     */
    public static SurveyDatabase getInstance() {
        if (instance == null) {
            instance = new SurveyDatabase();
        }
        return instance;
    }

    /**
     * Brings an opened file up to the current layout. It creates whichever of the seven core
     * tables are missing, adds any columns that Point, GPSCoordinate, GPSBackup and Stakeout lack,
     * and then records the running software version. It needs the database open, which
     * openDatabase guarantees before calling it.
     */
    private void upgradeTables() {
        if (!isDatabaseOpen()) {
            return;
        }
        if (!hasTable("Antenna")) {
            createAntennaTable();
        }
        if (!hasTable("GPSBackup")) {
            createGPSBackupTable();
        }
        if (!hasTable("GPSCoordinate")) {
            createGPSCoordinateTable();
        }
        if (!hasTable("Point")) {
            createPointTable();
        }
        if (!hasTable("Stakeout")) {
            createStakeoutTable();
        }
        if (!hasTable("Version")) {
            createVersionTable();
        }
        if (!hasTable("Covariance")) {
            createCovarianceTable();
        }
        // Tables from older databases get the columns they lack, judged by their column count
        Cursor cursor = database.rawQuery("select * from Point;", null);
        if (cursor != null) {
            // The count is read once and not refreshed after the ALTERs, so an old table passes
            // every later threshold too. A 16-column Point table gains the four distance columns
            // and then the three time columns, ending with 23 columns; a 20-column table gains
            // only the last three.
            int column_count = cursor.getColumnCount();
            if (column_count < 17) {
                database.execSQL("ALTER TABLE Point ADD [TotalxyhDis] DOUBLE DEFAULT 0;");
                database.execSQL("ALTER TABLE Point ADD [LastxyhDis] DOUBLE DEFAULT 0;");
                database.execSQL("ALTER TABLE Point ADD [TotalspaceDis] DOUBLE DEFAULT 0;");
                database.execSQL("ALTER TABLE Point ADD [LastspaceDis] DOUBLE DEFAULT 0;");
            }
            if (column_count < 21) {
                database.execSQL("ALTER TABLE Point ADD [ElevMask] INT;");
                database.execSQL("ALTER TABLE Point ADD [StartTime] CHAR;");
                database.execSQL("ALTER TABLE Point ADD [EndTime] CHAR;");
            }
            cursor.close();
        }
        cursor = database.rawQuery("select * from GPSCoordinate;", null);
        if (cursor != null) {
            // Thresholds follow the 60 keys that buildSurveyRecordSql inserts. A 36-column table
            // gains 18 sensor columns (54 columns), then three base-change corrections (57), then
            // HostIMEI (58), then NRMS and ERMS (60).
            int column_count = cursor.getColumnCount();
            if (column_count < 37) {
                database.execSQL("ALTER TABLE GPSCoordinate ADD [CompensationType] INT;");
                database.execSQL("ALTER TABLE GPSCoordinate ADD [Pitch] DOUBLE;");
                database.execSQL("ALTER TABLE GPSCoordinate ADD [Roll] DOUBLE;");
                database.execSQL("ALTER TABLE GPSCoordinate ADD [Rot] DOUBLE;");
                database.execSQL("ALTER TABLE GPSCoordinate ADD [GyroX] DOUBLE;");
                database.execSQL("ALTER TABLE GPSCoordinate ADD [GyroY] DOUBLE;");
                database.execSQL("ALTER TABLE GPSCoordinate ADD [GyroZ] DOUBLE;");
                database.execSQL("ALTER TABLE GPSCoordinate ADD [MagneticX] DOUBLE;");
                database.execSQL("ALTER TABLE GPSCoordinate ADD [MagneticY] DOUBLE;");
                database.execSQL("ALTER TABLE GPSCoordinate ADD [MagneticZ] DOUBLE;");
                database.execSQL("ALTER TABLE GPSCoordinate ADD [Magnetic2X] DOUBLE;");
                database.execSQL("ALTER TABLE GPSCoordinate ADD [Magnetic2Y] DOUBLE;");
                database.execSQL("ALTER TABLE GPSCoordinate ADD [Magnetic2Z] DOUBLE;");
                database.execSQL("ALTER TABLE GPSCoordinate ADD [Yaw] DOUBLE;");
                database.execSQL("ALTER TABLE GPSCoordinate ADD [Yaw2] DOUBLE;");
                database.execSQL("ALTER TABLE GPSCoordinate ADD [CorrectX] DOUBLE;");
                database.execSQL("ALTER TABLE GPSCoordinate ADD [CorrectY] DOUBLE;");
                database.execSQL("ALTER TABLE GPSCoordinate ADD [CorrectH] DOUBLE;");
            }
            if (column_count < 55) {
                database.execSQL("ALTER TABLE GPSCoordinate ADD [BaseChangeCorrect_CorrectX] DOUBLE DEFAULT 0;");
                database.execSQL("ALTER TABLE GPSCoordinate ADD [BaseChangeCorrect_CorrectY] DOUBLE DEFAULT 0;");
                database.execSQL("ALTER TABLE GPSCoordinate ADD [BaseChangeCorrect_CorrectH] DOUBLE DEFAULT 0;");
            }
            if (column_count < 58) {
                database.execSQL("ALTER TABLE GPSCoordinate ADD [HostIMEI] CHAR  DEFAULT '';");
            }
            if (column_count < 59) {
                database.execSQL("ALTER TABLE GPSCoordinate ADD [NRMS] DOUBLE DEFAULT 0;");
                database.execSQL("ALTER TABLE GPSCoordinate ADD [ERMS] DOUBLE DEFAULT 0;");
            }
            cursor.close();
        }
        cursor = database.rawQuery("select * from GPSBackup;", null);
        if (cursor != null) {
            // GPSBackup receives the same four upgrade steps as GPSCoordinate, because
            // buildGpsBackupSql inserts the same 60 columns into it.
            int column_count = cursor.getColumnCount();
            if (column_count < 37) {
                database.execSQL("ALTER TABLE GPSBackup ADD [CompensationType] INT;");
                database.execSQL("ALTER TABLE GPSBackup ADD [Pitch] DOUBLE;");
                database.execSQL("ALTER TABLE GPSBackup ADD [Roll] DOUBLE;");
                database.execSQL("ALTER TABLE GPSBackup ADD [Rot] DOUBLE;");
                database.execSQL("ALTER TABLE GPSBackup ADD [GyroX] DOUBLE;");
                database.execSQL("ALTER TABLE GPSBackup ADD [GyroY] DOUBLE;");
                database.execSQL("ALTER TABLE GPSBackup ADD [GyroZ] DOUBLE;");
                database.execSQL("ALTER TABLE GPSBackup ADD [MagneticX] DOUBLE;");
                database.execSQL("ALTER TABLE GPSBackup ADD [MagneticY] DOUBLE;");
                database.execSQL("ALTER TABLE GPSBackup ADD [MagneticZ] DOUBLE;");
                database.execSQL("ALTER TABLE GPSBackup ADD [Magnetic2X] DOUBLE;");
                database.execSQL("ALTER TABLE GPSBackup ADD [Magnetic2Y] DOUBLE;");
                database.execSQL("ALTER TABLE GPSBackup ADD [Magnetic2Z] DOUBLE;");
                database.execSQL("ALTER TABLE GPSBackup ADD [Yaw] DOUBLE;");
                database.execSQL("ALTER TABLE GPSBackup ADD [Yaw2] DOUBLE;");
                database.execSQL("ALTER TABLE GPSBackup ADD [CorrectX] DOUBLE;");
                database.execSQL("ALTER TABLE GPSBackup ADD [CorrectY] DOUBLE;");
                database.execSQL("ALTER TABLE GPSBackup ADD [CorrectH] DOUBLE;");
            }
            if (column_count < 55) {
                database.execSQL("ALTER TABLE GPSBackup ADD [BaseChangeCorrect_CorrectX] DOUBLE DEFAULT 0;");
                database.execSQL("ALTER TABLE GPSBackup ADD [BaseChangeCorrect_CorrectY] DOUBLE DEFAULT 0;");
                database.execSQL("ALTER TABLE GPSBackup ADD [BaseChangeCorrect_CorrectH] DOUBLE DEFAULT 0;");
            }
            if (column_count < 58) {
                database.execSQL("ALTER TABLE GPSBackup ADD [HostIMEI] CHAR DEFAULT '';");
            }
            if (column_count < 59) {
                database.execSQL("ALTER TABLE GPSBackup ADD [NRMS] DOUBLE DEFAULT 0;");
                database.execSQL("ALTER TABLE GPSBackup ADD [ERMS] DOUBLE DEFAULT 0;");
            }
            cursor.close();
        }
        cursor = database.rawQuery("select * from Stakeout;", null);
        if (cursor != null) {
            // A 16-column Stakeout table gains three columns and reaches the 19 that
            // buildStakeoutSql names in its insert.
            int column_count = cursor.getColumnCount();
            if (column_count < 17) {
                database.execSQL("ALTER TABLE Stakeout ADD [Sub_HorizontalDis] DOUBLE DEFAULT 0;");
                database.execSQL("ALTER TABLE Stakeout ADD [SublineOffset] INT DEFAULT 0;");
                database.execSQL("ALTER TABLE Stakeout ADD [HostIMEI] CHAR DEFAULT '';");
            }
            cursor.close();
        }
        // Runs after the ALTERs, so the Version row exists and holds the current software version
        // even when the file had no Version table before this call.
        updateVersionRecord();
    }

    private void createAntennaTable() {
        if (!isDatabaseOpen()) {
            return;
        }
        database.execSQL(DatabaseSchema.createAntennaTable);
    }

    /**
     * BiasSection is not a core table; buildBiasSectionSql calls this the first time a file lacks
     * it.
     */
    private void createBiasSectionTable() {
        if (!isDatabaseOpen()) {
            return;
        }
        database.execSQL(DatabaseSchema.createBiasSectionTable);
    }

    /**
     * Used both for new files and by buildCovarianceSql when an opened file lacks the table.
     */
    private void createCovarianceTable() {
        if (!isDatabaseOpen()) {
            return;
        }
        database.execSQL(DatabaseSchema.createCovarianceTable);
    }

    /**
     * Electric_Data_DH is created on first write by buildElectricDataDHSql; getElectricPoints
     * checks for it before joining.
     */
    private void createElectricDataDHTable() {
        if (!isDatabaseOpen()) {
            return;
        }
        database.execSQL(DatabaseSchema.createElectricDataDhTable);
    }

    private void createElectricDataSWTable() {
        if (!isDatabaseOpen()) {
            return;
        }
        database.execSQL(DatabaseSchema.createElectricDataSwTable);
    }

    private void createElectricDataTGTable() {
        if (!isDatabaseOpen()) {
            return;
        }
        database.execSQL(DatabaseSchema.createElectricDataTgTable);
    }

    private void createGPSBackupTable() {
        if (!isDatabaseOpen()) {
            return;
        }
        database.execSQL(DatabaseSchema.createGpsBackupTable);
    }

    private void createGPSCoordinateTable() {
        if (!isDatabaseOpen()) {
            return;
        }
        database.execSQL(DatabaseSchema.createGpsCoordinateTable);
    }

    /**
     * Unlike the other create helpers, this one has no open check. Any SQLException from execSQL
     * is swallowed, so buildLaicaOffsetSql goes on to its insert, and that insert reports its own
     * failure as null.
     */
    private void createLaicaOffsetDataTable() {
        try {
            database.execSQL(DatabaseSchema.createLaicaOffsetDataTable);
        } catch (SQLException e) {
            return;
        }
    }

    private void createLineAttributeTable() {
        if (!isDatabaseOpen()) {
            return;
        }
        database.execSQL(DatabaseSchema.createLineAttributeTable);
    }

    private void createMeasureTable() {
        if (!isDatabaseOpen()) {
            return;
        }
        database.execSQL(DatabaseSchema.createMeasureTable);
    }

    /**
     * Called lazily both before writing net-convert rows and before getPointDetails reads them, so
     * neither path fails on a file without the table.
     */
    private void createNetCoordinateConvertTable() {
        if (!isDatabaseOpen()) {
            return;
        }
        database.execSQL(DatabaseSchema.createNetCoordinateConvertTable);
    }

    private void createPointTable() {
        if (!isDatabaseOpen()) {
            return;
        }
        database.execSQL(DatabaseSchema.createPointTable);
    }

    /**
     * Close helper that accepts null; a cursor that is already closed is left alone, so closing
     * the same cursor twice, as loadLineAttribute does in its finally block, is harmless.
     */
    public void closeCursor(Cursor cursor) {
        if (cursor != null) {
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Makes any value fit inside a single-quoted SQL literal by doubling each quote, so it's
     * becomes it''s. A null value becomes the four letters null through String.valueOf, not SQL
     * NULL.
     */
    private static String sqlText(Object value) {
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Rewrites the Point row with the record's id, then passes the same name, code, plane
     * coordinates, type and GPSID to StakeoutManager.replacePoint. PointType, HostIMEI and the
     * four distance columns are not written, so they keep their stored values. Getter-to-column
     * pairs match insertPoint and getPoint, so reading a point, changing it and writing it back
     * leaves the other fields unchanged.
     */
    public void updatePoint(PointRecord pointRecord) {
        if (!isDatabaseOpen()) {
            return;
        }
        ContentValues cv = new ContentValues();
        String id = "" + pointRecord.getId();
        cv.put("NAME", pointRecord.getName());
        cv.put("CODE", pointRecord.getDescription());
        cv.put("Latitude", pointRecord.getNorth());
        cv.put("Longitude", pointRecord.getEast());
        cv.put("Altitude", pointRecord.getHeight());
        cv.put("North", pointRecord.getDeltaH());
        cv.put("East", pointRecord.getDeltaN());
        cv.put("Height", pointRecord.getDeltaE());
        cv.put("CoordinateType", pointRecord.getStatus());
        cv.put("DeleteSign", pointRecord.getIndex());
        cv.put("GPSID", pointRecord.getNote());
        cv.put("EntityID", pointRecord.getTimestamp());
        cv.put("NetConvertType", pointRecord.getSequence());
        cv.put("ElevMask", pointRecord.getColor());
        cv.put("StartTime", pointRecord.getCode());
        cv.put("EndTime", pointRecord.getLayer());
        // Errors from the update are swallowed and do not stop the StakeoutManager refresh below.
        try {
            database.update("Point", cv, "ID = ?", new String[]{id});
        } catch (Exception e) {
        }
        // North, east and elevation take the values written to the North, East and Height columns,
        // the same plane coordinates that queryCadPoints reads back.
        CadPoint cadPoint = new CadPoint();
        cadPoint.setId(pointRecord.getId());
        cadPoint.name = pointRecord.getName();
        cadPoint.code = pointRecord.getDescription();
        cadPoint.north = pointRecord.getDeltaH();
        cadPoint.east = pointRecord.getDeltaN();
        cadPoint.elevation = pointRecord.getDeltaE();
        cadPoint.pointType = pointRecord.getPointType();
        cadPoint.gpsId = pointRecord.getNote();
        StakeoutManager.getInstance().replacePoint(cadPoint);
    }

    /**
     * Builds display strings for one point that is not deleted. It adds nine entries from the
     * Point row (name, code, latitude, longitude, four lengths and a type label). If the point has
     * a GPSID, it adds details from its GPSCoordinate row, and for NetConvertType 1 it adds three
     * more from NetCoordinateConvert. The list length varies, so entries after the ninth have no
     * fixed positions.
     */
    public List<String> getPointDetails(long pointId) {
        String strGPSID;
        Cursor cursor = null;
        List<String> strings = new ArrayList();
        int netConvertType = 0;
        if (!isDatabaseOpen()) {
            return strings;
        }
        String pointType = "";
        try {
            // Only rows with DeleteSign 0 match, so a soft-deleted or unknown id gives an empty
            // list.
            cursor = database.query("Point", null, "ID = ? and DeleteSign = ? ", new String[]{"" + pointId, "0"}, null, null, null);
        } catch (Exception e) {
        }
        if (cursor == null) {
            return strings;
        }
        strGPSID = "";
        // Unit and angle format are read from SystemConfig on each call. Lengths are stored in
        // meters and pass through fromMeters before being formatted with three decimals.
        UnitType lengthUnit = SystemConfig.getInstance().getLengthUnit();
        AngleFormatter angleFormat = SystemConfig.getInstance().getAngleFormat();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            strings.add(cursor.getString(1));
            strings.add(cursor.getString(2));
            strings.add(angleFormat.format(cursor.getDouble(3), AngleFormatter.LATITUDE));
            strings.add(angleFormat.format(cursor.getDouble(4), AngleFormatter.LONGITUDE));
            strings.add(StringFormatter.format("%.3f", new Object[]{lengthUnit.fromMeters(cursor.getDouble(5))}));
            strings.add(StringFormatter.format("%.3f", new Object[]{lengthUnit.fromMeters(cursor.getDouble(6))}));
            strings.add(StringFormatter.format("%.3f", new Object[]{lengthUnit.fromMeters(cursor.getDouble(7))}));
            strings.add(StringFormatter.format("%.3f", new Object[]{lengthUnit.fromMeters(cursor.getDouble(8))}));
            // Column 10 is PointType. Codes 0 to 6 map to labels; any other code, including 7
            // (which queryPointsByFilter treats as a base point), is shown as its number.
            switch (cursor.getInt(10)) {
                case 0:
                    pointType = AppUtils.getStringById(R.string.string_auxiliary_point);
                    break;
                case 1:
                    pointType = AppUtils.getStringById(R.string.string_measurement_point);
                    break;
                case 2:
                    pointType = AppUtils.getStringById(R.string.string_control_point);
                    break;
                case 3:
                    pointType = AppUtils.getStringById(R.string.string_input_point);
                    break;
                case 4:
                    pointType = AppUtils.getStringById(R.string.string_calculate_point);
                    break;
                case 5:
                    pointType = AppUtils.getStringById(R.string.string_stakeout_point);
                    break;
                case 6:
                    pointType = AppUtils.getStringById(R.string.string_screen_point);
                    break;
                default:
                    pointType = String.valueOf(cursor.getInt(10));
                    break;
            }
            strings.add(pointType);
            strGPSID = cursor.getString(12);
            netConvertType = cursor.getInt(14);
        }
        cursor.close();
        // A GPSID counts as absent when it is SQL NULL, the text null (which sqlText produces from
        // a null value) or empty; in that case only the nine Point entries are returned.
        if (strGPSID != null && !strGPSID.equals("null")) {
            if (!strGPSID.equals("")) {
                try {
                    cursor = database.query("GPSCoordinate", null, "ID = ?", new String[]{strGPSID}, null, null, null);
                } catch (Exception e) {
                }
                if (cursor == null) {
                    return strings;
                }
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // Column 3 is RecordMode in the key order used by buildSurveyRecordSql. Codes
                    // 0 to 4 become record-kind labels, and other codes add an empty string, so
                    // later entries keep their positions.
                    int nGPSCorrectType = cursor.getInt(3);
                    switch (nGPSCorrectType) {
                        case 0:
                            strings.add(AppUtils.getStringById(R.string.string_topo_point));
                            break;
                        case 1:
                            strings.add(AppUtils.getStringById(R.string.string_control_point));
                            break;
                        case 2:
                            strings.add(AppUtils.getStringById(R.string.string_quick_point));
                            break;
                        case 3:
                            strings.add(AppUtils.getStringById(R.string.string_auto_point));
                            break;
                        case 4:
                            strings.add(AppUtils.getStringById(R.string.string_house_corner_point));
                            break;
                        default:
                            strings.add("");
                            break;
                    }
                    // Columns 11 and 12 are the two satellite counts. Columns 13 and 14 are
                    // converted to the length unit without rounding, and columns 15 to 17 are
                    // printed as raw doubles.
                    strings.add("" + cursor.getInt(11));
                    strings.add("" + cursor.getInt(12));
                    strings.add("" + lengthUnit.fromMeters(cursor.getDouble(13)));
                    strings.add("" + lengthUnit.fromMeters(cursor.getDouble(14)));
                    strings.add("" + cursor.getDouble(15));
                    strings.add("" + cursor.getDouble(16));
                    strings.add("" + cursor.getDouble(17));
                    // Column 19 (Pos_Type) holds the solution status's swig value, and 2 and 3
                    // share one label. Any other code falls back to the text in column 18
                    // (Pos_State), which buildSurveyRecordSql fills with words such as FIXED or
                    // FLOAT.
                    int solutionType = cursor.getInt(19);
                    switch (solutionType) {
                        case 0:
                            strings.add(AppUtils.getStringById(R.string.string_solution_no_signal));
                            break;
                        case 1:
                            strings.add(AppUtils.getStringById(R.string.string_solution_single));
                            break;
                        case 2:
                        case 3:
                            strings.add(AppUtils.getStringById(R.string.string_solution_dgnss_3d));
                            break;
                        case 4:
                            strings.add(AppUtils.getStringById(R.string.string_solution_fixed));
                            break;
                        case 5:
                            strings.add(AppUtils.getStringById(R.string.string_solution_float));
                            break;
                        default:
                            strings.add(cursor.getString(18));
                            break;
                    }
                    // Columns 20 to 24 are added by concatenating with an empty string, so a SQL
                    // NULL there appears as the word null rather than an empty entry.
                    strings.add("" + cursor.getInt(20));
                    strings.add("" + cursor.getString(21));
                    strings.add("" + cursor.getString(22));
                    strings.add("" + cursor.getString(23));
                    strings.add("" + cursor.getString(24));
                    strings.add(StringFormatter.format("%.3f", new Object[]{lengthUnit.fromMeters(cursor.getDouble(27))}));
                    // Column 29 is the antenna measure mode. A code outside 0 to 3 adds no entry,
                    // which moves every later entry back one place.
                    int measureType = cursor.getInt(29);
                    switch (measureType) {
                        case 0:
                            strings.add(AppUtils.getStringById(R.string.spinner_item_measure_type_pole));
                            break;
                        case 1:
                            strings.add(AppUtils.getStringById(R.string.spinner_item_measure_type_upright));
                            break;
                        case 2:
                            strings.add(AppUtils.getStringById(R.string.spinner_item_measure_type_slanting));
                            break;
                        case 3:
                            strings.add(AppUtils.getStringById(R.string.spinner_item_measure_type_altimetrytablet));
                            break;
                    }
                    strings.add(StringFormatter.format("%.3f", new Object[]{lengthUnit.fromMeters(cursor.getDouble(30))}));
                    strings.add(StringFormatter.format("%.3f", new Object[]{lengthUnit.fromMeters(cursor.getDouble(31))}));
                    strings.add("" + cursor.getInt(32));
                    strings.add(angleFormat.format(cursor.getDouble(33), AngleFormatter.LATITUDE));
                    strings.add(angleFormat.format(cursor.getDouble(34), AngleFormatter.LONGITUDE));
                    strings.add(StringFormatter.format("%.3f", new Object[]{lengthUnit.fromMeters(cursor.getDouble(35))}));
                    // Column 36 (CompensationType) gives no, e-bubble or yes for 0, 1 and 2; as
                    // with the measure mode, other values add nothing.
                    int nHasEBubble = cursor.getInt(36);
                    switch (nHasEBubble) {
                        case 0:
                            strings.add(AppUtils.getStringById(R.string.button_no));
                            break;
                        case 1:
                            strings.add(AppUtils.getStringById(R.string.radiobutton_e_bubble));
                            break;
                        case 2:
                            strings.add(AppUtils.getStringById(R.string.button_yes));
                            break;
                    }
                }
                cursor.close();
                // NetConvertType comes from column 14 of the Point row. With value 1, the extra
                // datum details are keyed by the same id as the GPSCoordinate record. The table is
                // created first so that the query cannot fail because the table is missing.
                if (netConvertType == 1) {
                    if (!hasTable("NetCoordinateConvert")) {
                        createNetCoordinateConvertTable();
                    }
                    try {
                        cursor = database.query("NetCoordinateConvert", null, "ID = ?", new String[]{strGPSID}, null, null, null);
                    } catch (Exception e) {
                    }
                    if (cursor == null) {
                        cursor.close();
                        return strings;
                    }
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        // Adds the datum name, then the two float columns with cm and s suffixes,
                        // at one and two decimals.
                        strings.add(cursor.getString(1));
                        strings.add(StringFormatter.format("%.1fcm", new Object[]{cursor.getFloat(2)}));
                        strings.add(StringFormatter.format("%.2fs", new Object[]{cursor.getFloat(3)}));
                    }
                    cursor.close();
                }
            }
        }
        return strings;
    }

    /**
     * Returns the point's latitude, longitude and altitude, and prefers the linked GPSCoordinate
     * record when there is one. It returns null only when no database is open or the Point query
     * throws. A missing or deleted point gives a BLHCoord whose setters were never called.
     */
    public BLHCoord getPointCoord(long pointID) {
        Cursor cursor = null;
        String strGPSID = "";
        if (!isDatabaseOpen()) {
            return null;
        }
        try {
            cursor = database.query("Point", null, "ID = ? and DeleteSign = ? ", new String[]{"" + pointID, "0"}, null, null, null);
        } catch (Exception e) {
        }
        if (cursor == null) {
            return null;
        }
        BLHCoord blh = new BLHCoord();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            // Columns 3 to 5 of Point seed the result, so a GPSID with no GPSCoordinate row still
            // returns the Point row's stored position.
            strGPSID = cursor.getString(12);
            blh.setDLatitude(cursor.getDouble(3));
            blh.setDLongitude(cursor.getDouble(4));
            blh.setDAltitude(cursor.getDouble(5));
        }
        cursor.close();
        if (strGPSID != null && !strGPSID.equals("null") && !strGPSID.isEmpty()) {
            try {
                cursor = database.query("GPSCoordinate", null, "ID = ?", new String[]{strGPSID}, null, null, null);
            } catch (Exception e2) {
            }
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                blh.setDLatitude(cursor.getDouble(4));
                blh.setDLongitude(cursor.getDouble(5));
                // Altitude is WGS84Altitude minus the Antenna_AntennaHeight column: 52.300 stored
                // with a 1.800 antenna height gives 50.500.
                blh.setDAltitude(cursor.getDouble(6) - cursor.getDouble(31));
            }
            closeCursor(cursor);
        }
        return blh;
    }

    /**
     * Closes the current database first and needs AppUtils.currentActivity. Only the seven core tables are
     * built, and the others are created on their first write. Returns whether the file ended up
     * open.
     */
    @SuppressLint({"WrongConstant"})
    public boolean createDatabase(String name) {
        if (AppUtils.currentActivity == null) {
            return false;
        }
        // Closing first means that a create while another file is open switches every caller of
        // getInstance to the new file.
        closeDatabase();
        // 268435456 is SQLiteDatabase.CREATE_IF_NECESSARY
        database = AppUtils.currentActivity.openOrCreateDatabase(name, 268435456, null);
        // Only these seven tables exist right after creation; the same seven are the ones
        // upgradeTables checks for.
        createAntennaTable();
        createGPSBackupTable();
        createGPSCoordinateTable();
        createPointTable();
        createStakeoutTable();
        createVersionTable();
        createCovarianceTable();
        // Shows the given name as a toast before reporting whether the handle ended up open.
        AppUtils.showToast(name);
        return isDatabaseOpen();
    }

    /**
     * Reads one Antenna row by ID. Columns 2 to 5 become longitude, latitude, altitude and height,
     * the same fields that saveAntenna writes to H, R, HL1 and HL2, so a saved record reads back
     * with the same values. An absent row, a failed query or a closed database returns a freshly
     * constructed record.
     */
    public CoordinateRecord getAntenna(String id) {
        CoordinateRecord antennaCoord = new CoordinateRecord();
        if (!isDatabaseOpen()) {
            return antennaCoord;
        }
        Cursor cursor = null;
        try {
            cursor = database.query("Antenna", null, "ID=?", new String[]{id}, null, null, null);
        } catch (Exception e) {
        }
        if (cursor == null) {
            return antennaCoord;
        }
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            antennaCoord.longitude = cursor.getDouble(2);
            antennaCoord.altitude = cursor.getDouble(4);
            antennaCoord.height = cursor.getDouble(5);
            antennaCoord.latitude = cursor.getDouble(3);
        }
        cursor.close();
        return antennaCoord;
    }

    /**
     * Opens the file at the given path, creating it first through createDatabase when it does not
     * exist. The handle that createDatabase opened is closed, the path is reopened directly, and
     * upgradeTables then fills in missing tables and columns. If createDatabase returns early
     * because no activity is set, the reopen still creates the file, and upgradeTables builds
     * every core table.
     */
    public boolean openDatabase(String name) {
        if (!(new File(name)).exists()) {
            createDatabase(name);
        }
        closeDatabase();
        database = SQLiteDatabase.openOrCreateDatabase(name, null);
        if (!isDatabaseOpen()) {
            return false;
        }
        upgradeTables();
        return true;
    }

    /**
     * Looks up a table of the trimmed name in sqlite_master, so surrounding spaces are ignored.
     * Null input, a closed database or a query error give false. The cursor is closed on every
     * path, including when a non-Exception throwable is rethrown.
     */
    public boolean hasTable(String table) {
        boolean hasTable = false;
        if (table == null) {
            return hasTable;
        }
        if (!isDatabaseOpen()) {
            return hasTable;
        }
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select count(*) as c from sqlite_master where type ='table' and name = ?", new String[]{table.trim()});
            if (cursor != null && cursor.moveToNext() && cursor.getInt(0) > 0) {
                hasTable = true;
            }
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        } catch (Throwable th) {
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
            throw th;
        }
        return hasTable;
    }

    /**
     * Returns the raw handle, which is null while nothing is open; a caller that keeps it past
     * closeDatabase or openDatabase holds a closed connection.
     */
    public SQLiteDatabase getDatabase() {
        return database;
    }

    /**
     * The join condition keeps live points whose GPSID matches an Electric_Data_DH row with Type
     * 0, the column buildElectricDataDHSql fills from data.type. Point's columns come first in the
     * joined row, so queryCadPoints' positions still read Point fields.
     */
    public ArrayList<CadPoint> getElectricPoints() {
        if (!hasTable("Electric_Data_DH")) {
            return new ArrayList();
        }
        return queryCadPoints("select * from Point inner join Electric_Data_DH on (Point.GPSID=Electric_Data_DH.GPS_ID and Type = 0 and DeleteSign = 0)");
    }

    /**
     * The guard used by most methods; it is false both when no handle was ever set and when the
     * handle was closed elsewhere.
     */
    public boolean isDatabaseOpen() {
        return database != null && database.isOpen();
    }

    /**
     * Lowers a point's Altitude and Height by heightOffset, then records the antenna setup on its
     * linked GPSCoordinate row. measureMode, measureHeight and antennaHeight are only stored there
     * and play no part in the altitude change.
     */
    public void updatePointAltitude(int measureMode, double measureHeight, double antennaHeight, double heightOffset, long id) {
        if (!isDatabaseOpen()) {
            return;
        }
        // Both branches lower the values by heightOffset: 0.5 subtracts 0.5 and -0.2 adds 0.2.
        // Appending a negative number after the minus would give --, which SQL reads as the start
        // of a comment, so the sign is handled in Java.
        if (heightOffset > 0.0d) {
            database.execSQL("Update Point set Altitude=Altitude -" + heightOffset + ",Height= Height -" + heightOffset + " where  ID=" + id);
        } else {
            database.execSQL("Update Point set Altitude=Altitude + " + Math.abs(heightOffset) + ",Height = Height +" + Math.abs(heightOffset) + " where  ID=" + id);
        }
        try {
            // The row is read again to find its GPSID. For an unknown id, moveToFirst returns
            // false and getString throws; the catch below swallows that, so the GPSCoordinate row
            // is not touched.
            Cursor cursor = database.query("Point", null, "ID =?", new String[]{String.valueOf(id)}, null, null, null);
            if (cursor == null) {
                return;
            }
            cursor.moveToFirst();
            String strGPSID = cursor.getString(12);
            cursor.close();
            if (strGPSID != null) {
                if (!strGPSID.equals("null")) {
                    // Measure and antenna heights are written as quoted text, while the GPSID is
                    // bound as a parameter.
                    database.execSQL("Update GPSCoordinate set Antenna_MeasureMode=" + measureMode + ",Antenna_MeasureHeight='" + measureHeight + "',Antenna_AntennaHeight='" + antennaHeight + "' where ID=?", new Object[]{strGPSID});
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Setting the field to null makes isDatabaseOpen false until the next open, even if the handle
     * was already closed elsewhere.
     */
    public void closeDatabase() {
        if (isDatabaseOpen()) {
            database.close();
        }
        database = null;
    }

    /**
     * Starts a transaction on the current handle. It checks only for null, so each call must be
     * paired with commitTransaction on the same handle before the file is closed or replaced.
     */
    public boolean beginTransaction() {
        if (database == null) {
            return false;
        }
        database.beginTransaction();
        return true;
    }

    /**
     * Loads one Point row by id into a PointRecord, whatever its DeleteSign. It then sets radius
     * and grid scale from the Stakeout row whose GPSID equals the point's note, or to zero when
     * there is none. A missing row or closed database returns a record whose setters were never
     * called.
     */
    public PointRecord getPoint(long pointId) {
        PointRecord pt = new PointRecord();
        if (!isDatabaseOpen()) {
            return pt;
        }
        Cursor cursor = null;
        try {
            // The id is a long turned into text, so only digits and a possible minus sign reach
            // the SQL.
            cursor = database.rawQuery(String.format(Locale.CHINESE, "select * from Point where ID=='%s';", new Object[]{String.valueOf(pointId)}), null);
        } catch (Exception e) {
        }
        if (cursor == null) {
            return pt;
        }
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            // Indexes follow the 23-column Point layout from ID to EndTime that insertPoint writes
            // and upgradeTables completes.
            pt.setId((long) cursor.getInt(0));
            pt.setName(cursor.getString(1));
            pt.setDescription(cursor.getString(2));
            pt.setNorth(cursor.getDouble(3));
            pt.setEast(cursor.getDouble(4));
            pt.setHeight(cursor.getDouble(5));
            pt.setDeltaH(cursor.getDouble(6));
            pt.setDeltaN(cursor.getDouble(7));
            pt.setDeltaE(cursor.getDouble(8));
            pt.setStatus(cursor.getInt(9));
            pt.setPointType(PointType.fromCode(cursor.getInt(10)));
            pt.setIndex(cursor.getInt(11));
            pt.setNote(cursor.getString(12));
            pt.setTimestamp(cursor.getLong(13));
            pt.setSequence(cursor.getInt(14));
            pt.setExtra(cursor.getString(15));
            pt.setDistance(cursor.getDouble(16));
            pt.setScale(cursor.getDouble(17));
            pt.setAngle(cursor.getDouble(18));
            pt.setSlope(cursor.getDouble(19));
            pt.setColor(cursor.getInt(20));
            pt.setCode(cursor.getString(21));
            pt.setLayer(cursor.getString(22));
            StakeoutRecord stakeout = new StakeoutRecord();
            // Columns 7 and 8 of the matching Stakeout row, loaded into stakeout.start, become the
            // point's radius and grid scale.
            if (loadStakeout(pt.getNote(), stakeout)) {
                pt.setRadius(stakeout.start.azimuth);
                pt.setGridScale(stakeout.start.length);
            } else {
                pt.setRadius(0.0d);
                pt.setGridScale(0.0d);
            }
        }
        cursor.close();
        return pt;
    }

    /**
     * Marks the open transaction successful and ends it, so the writes made since beginTransaction
     * are kept. With no transaction in progress, setTransactionSuccessful throws.
     */
    public boolean commitTransaction() {
        if (database == null) {
            return false;
        }
        database.setTransactionSuccessful();
        database.endTransaction();
        return true;
    }

    /**
     * Keeps the software version current. An empty Version table gets one row with ID 0 and only
     * Soft_Ver filled from AppUtils.version; otherwise Soft_Ver is overwritten on every existing
     * row.
     */
    public void updateVersionRecord() {
        if (!isDatabaseOpen()) {
            return;
        }
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select * from Version", null);
        } catch (Exception e) {
        }
        if (cursor == null) {
            return;
        }
        if (cursor.getCount() <= 0) {
            ContentValues cv = new ContentValues();
            cv.put("ID", "0");
            cv.put("Database_Ver", "");
            cv.put("Database_Date", "");
            cv.put("Soft_Ver", AppUtils.version);
            cv.put("Soft_Date", "");
            cv.put("Sqlite_Ver", "");
            cv.put("GPSLib_Ver", "");
            cv.put("RoadLib_Ver", "");
            cv.put("MapLib_Ver", "");
            cv.put("ConvertLib_Ver", "");
            database.insert("Version", null, cv);
        } else {
            database.execSQL(StringFormatter.format("Update Version set Soft_Ver = '%s'", AppUtils.version));
        }
        cursor.close();
    }

    /**
     * Returns the blob in column 2 of the first ImageRemark row for the point. It returns null
     * when there is none or when the table does not exist, because the failed query leaves the
     * cursor null.
     */
    public byte[] getImageRemark(long pointId) {
        byte[] remark = null;
        if (!isDatabaseOpen()) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(String.format(Locale.CHINESE, "select * from ImageRemark where PointID=='%s';", new Object[]{String.valueOf(pointId)}), null);
        } catch (Exception e) {
        }
        if (cursor == null) {
            return null;
        }
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            remark = cursor.getBlob(2);
        }
        cursor.close();
        return remark;
    }

    /**
     * Name and code are bound as parameters, so their quotes need no escaping. Returns 1 once the
     * statement runs, even if no row has that id, and -1 on a closed database or SQL error.
     */
    public int updatePointNameCode(long pointId, String name, String code) {
        if (!isDatabaseOpen()) {
            return -1;
        }
        try {
            database.execSQL("Update Point set NAME=?,CODE = ? where  ID=" + pointId, new Object[]{name, code});
        } catch (Exception e) {
            return -1;
        }
        return 1;
    }

    /**
     * Inserts a full Point row from the record, every column including PointType, HostIMEI and the
     * four distance values, and writes the new rowid back into the record. The point is then added
     * to StakeoutManager, so the in-memory point list includes it without a reload. The result is
     * the rowid, or -1 when no database is open or SQLiteDatabase.insert fails.
     */
    public long insertPoint(PointRecord point) {
        if (!isDatabaseOpen()) {
            return -1;
        }
        ContentValues cv = new ContentValues();
        cv.put("NAME", point.getName());
        cv.put("CODE", point.getDescription());
        cv.put("Latitude", point.getNorth());
        cv.put("Longitude", point.getEast());
        cv.put("Altitude", point.getHeight());
        cv.put("North", point.getDeltaH());
        cv.put("East", point.getDeltaN());
        cv.put("Height", point.getDeltaE());
        cv.put("CoordinateType", point.getStatus());
        cv.put("PointType", point.getPointType().getCode());
        cv.put("DeleteSign", point.getIndex());
        cv.put("GPSID", point.getNote());
        cv.put("EntityID", point.getTimestamp());
        cv.put("NetConvertType", point.getSequence());
        cv.put("HostIMEI", point.getExtra());
        cv.put("TotalxyhDis", point.getDistance());
        cv.put("LastxyhDis", point.getScale());
        cv.put("TotalspaceDis", point.getAngle());
        cv.put("LastspaceDis", point.getSlope());
        cv.put("ElevMask", point.getColor());
        cv.put("StartTime", point.getCode());
        cv.put("EndTime", point.getLayer());
        long rowid = database.insert("Point", null, cv);
        point.setId((long) ((int) rowid));
        CadPoint cadPoint = new CadPoint();
        cadPoint.setId(rowid);
        cadPoint.name = point.getName();
        cadPoint.code = point.getDescription();
        cadPoint.north = point.getDeltaH();
        cadPoint.east = point.getDeltaN();
        cadPoint.elevation = point.getDeltaE();
        cadPoint.pointType = point.getPointType();
        cadPoint.gpsId = point.getNote();
        cadPoint.time = point.getCode();
        StakeoutManager.getInstance().addPoint(cadPoint);
        return rowid;
    }

    /**
     * Returns only soft-deleted points, the opposite of the DeleteSign = 0 filter used by the
     * search methods; restorePoint clears the flag again.
     */
    public ArrayList<CadPoint> getDeletedPoints() {
        return queryCadPoints("Select * From Point where DeleteSign = 1");
    }

    /**
     * Applies the same altitude rule as the GPSCoordinate branch of getPointCoord, keyed directly
     * by record id. It uses the handle without an open check, so callers need an open database.
     * Null, empty or the text null return null.
     */
    public BLHCoord getCoordByGpsId(String gpsId) {
        if (gpsId == null || gpsId.equals("null") || gpsId.equals("")) {
            return null;
        }
        Cursor c = database.query("GPSCoordinate", null, "ID = ?", new String[]{gpsId}, null, null, null);
        // On an empty cursor moveToFirst only returns false, so the count check below decides the
        // result.
        c.moveToFirst();
        if (c.getCount() <= 0) {
            c.close();
            return null;
        }
        BLHCoord blhCoord = new BLHCoord();
        blhCoord.setDLatitude(c.getDouble(4));
        blhCoord.setDLongitude(c.getDouble(5));
        blhCoord.setDAltitude(c.getDouble(6) - c.getDouble(31));
        c.close();
        return blhCoord;
    }

    /**
     * Returns four strings for a live point from GPSCoordinate columns 28 to 31: InstrumentID,
     * measure mode, measure height and antenna height. If there is no usable GPSID, or the
     * GPSCoordinate query throws, it returns the GPSID followed by the defaults 1, 0.0 and 0.0. If
     * the GPSID is set but no record matches, the list is empty.
     */
    public List<String> getGpsInfo(long pointID) {
        String strGPSID = "";
        List<String> strings = new ArrayList();
        if (!isDatabaseOpen()) {
            return strings;
        }
        Cursor cursor = null;
        try {
            cursor = database.query("Point", null, "ID = ? and DeleteSign = ? ", new String[]{"" + pointID, "0"}, null, null, null);
        } catch (Exception e) {
        }
        if (cursor == null) {
            return strings;
        }
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            strGPSID = cursor.getString(12);
        }
        cursor.close();
        if (strGPSID != null) {
            if (!strGPSID.equals("null")) {
                if (!strGPSID.isEmpty()) {
                    if (!strGPSID.equalsIgnoreCase("")) {
                        cursor = null;
                        try {
                            cursor = database.query("GPSCoordinate", null, "ID = ?", new String[]{strGPSID}, null, null, null);
                        } catch (Exception e2) {
                        }
                        if (cursor == null) {
                            strings.add(strGPSID);
                            strings.add("1");
                            strings.add("0.0");
                            strings.add("0.0");
                            return strings;
                        }
                        if (cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            strings.add(cursor.getString(28));
                            strings.add(cursor.getString(29));
                            strings.add(cursor.getString(30));
                            strings.add(cursor.getString(31));
                        }
                        cursor.close();
                        return strings;
                    }
                }
            }
        }
        strings.add(strGPSID);
        strings.add("1");
        strings.add("0.0");
        strings.add("0.0");
        return strings;
    }

    /**
     * Clears the soft-delete flag so that the row appears again in the searches and detail
     * readers; the id is inlined as a number.
     */
    public boolean restorePoint(long pointId) {
        if (!isDatabaseOpen()) {
            return false;
        }
        database.execSQL("Update Point set DeleteSign = 0 Where ID = " + pointId);
        return true;
    }

    /**
     * Fills the caller's StakeoutRecord from the first Stakeout row with a matching GPSID, reading
     * columns 1 to 16 into title, start and end. Returns true on a hit. The record is changed only
     * on a hit, and an SQLiteException, such as a missing Stakeout table, gives false.
     */
    public boolean loadStakeout(String gpsId, StakeoutRecord stakeout) {
        if (gpsId == null || gpsId.isEmpty() || !isDatabaseOpen()) {
            return false;
        }
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select * from Stakeout where GPSID==?;", new String[]{gpsId});
            if (cursor == null) {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                return false;
            } else if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                stakeout.title = cursor.getString(1);
                stakeout.start.code = cursor.getInt(2);
                stakeout.start.name = cursor.getString(3);
                stakeout.start.north = cursor.getDouble(4);
                stakeout.start.east = cursor.getDouble(5);
                stakeout.start.height = cursor.getDouble(6);
                stakeout.start.azimuth = cursor.getDouble(7);
                stakeout.start.length = cursor.getDouble(8);
                stakeout.end.code = cursor.getInt(9);
                stakeout.end.name = cursor.getString(10);
                stakeout.end.north = cursor.getDouble(11);
                stakeout.end.east = cursor.getDouble(12);
                stakeout.end.height = cursor.getDouble(13);
                stakeout.end.azimuth = cursor.getDouble(14);
                stakeout.end.length = cursor.getDouble(15);
                stakeout.end.mileage = cursor.getDouble(16);
                if (cursor != null) {
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                }
                return true;
            } else {
                if (cursor != null) {
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                }
                return false;
            }
        } catch (SQLiteException e) {
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
            return false;
        } catch (Throwable th) {
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
            throw th;
        }
    }

    /**
     * Passes true only for the second flag, so the type clause admits PointType 1 rows alone,
     * matched on NAME or CODE and limited to live points.
     */
    public ArrayList<CadPoint> searchAllPoints(String search) {
        return queryPointsByFilter(false, true, false, false, false, false, false, false, search);
    }

    /**
     * Reads every Point row, deleted ones included, into PointRecords with the same column mapping
     * as getPoint but without the Stakeout lookup. The read loop runs inside a transaction that is
     * ended in finally. An error partway through keeps the points read so far.
     */
    public ArrayList<PointRecord> getAllPoints() {
        ArrayList<PointRecord> pointArray = new ArrayList();
        if (!isDatabaseOpen()) {
            return pointArray;
        }
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(StringFormatter.format("select * from Point;", new Object[0]), null);
            if (cursor == null) {
                return pointArray;
            }
            database.beginTransaction();
            while (cursor.moveToNext()) {
                PointRecord pt = new PointRecord();
                pt.setId((long) cursor.getInt(0));
                pt.setName(cursor.getString(1));
                pt.setDescription(cursor.getString(2));
                pt.setNorth(cursor.getDouble(3));
                pt.setEast(cursor.getDouble(4));
                pt.setHeight(cursor.getDouble(5));
                pt.setDeltaH(cursor.getDouble(6));
                pt.setDeltaN(cursor.getDouble(7));
                pt.setDeltaE(cursor.getDouble(8));
                pt.setStatus(cursor.getInt(9));
                pt.setPointType(PointType.fromCode(cursor.getInt(10)));
                pt.setIndex(cursor.getInt(11));
                pt.setNote(cursor.getString(12));
                pt.setTimestamp(cursor.getLong(13));
                pt.setSequence(cursor.getInt(14));
                pt.setExtra(cursor.getString(15));
                pt.setDistance(cursor.getDouble(16));
                pt.setScale(cursor.getDouble(17));
                pt.setAngle(cursor.getDouble(18));
                pt.setSlope(cursor.getDouble(19));
                pt.setColor(cursor.getInt(20));
                pt.setCode(cursor.getString(21));
                pt.setLayer(cursor.getString(22));
                pointArray.add(pt);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            closeCursor(cursor);
            database.endTransaction();
        }
        return pointArray;
    }

    /**
     * Passes the eight visibility flags from DisplayConfig in the order queryPointsByFilter
     * expects, assistant through base; when all eight are enabled, no type clause is added.
     */
    public ArrayList<CadPoint> searchVisiblePoints(String search) {
        return queryPointsByFilter(DisplayConfig.getInstance().isEnableAssistantPoint(), DisplayConfig.getInstance().isEnableSurveyPoint(), DisplayConfig.getInstance().isEnableControlPoint(), DisplayConfig.getInstance().isEnableInputPoint(), DisplayConfig.getInstance().isEnableCalculatePoint(), DisplayConfig.getInstance().isEnableStakeoutPoint(), DisplayConfig.getInstance().isEnableScreenPoint(), DisplayConfig.getInstance().isEnableBasePoint(), search);
    }

    /**
     * Runs any SELECT whose first 23 columns follow the Point layout and turns each row into a
     * CadPoint. Each CadPoint gets the id, name, code, the North, East and Height columns as plane
     * coordinates, the type, the GPSID and column 22 as its time. The SQL runs as given, so
     * callers must escape any text they put into it. Null or empty SQL gives an empty list; errors
     * are printed and return whatever was read before the failure.
     */
    public ArrayList<CadPoint> queryCadPoints(String sql) {
        ArrayList<CadPoint> pointArray = new ArrayList();
        if (sql == null) {
            return pointArray;
        }
        if (sql.isEmpty()) {
            return pointArray;
        }
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, null);
            if (cursor == null) {
                if (cursor != null) {
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                }
                if (database != null) {
                    database.endTransaction();
                }
                return pointArray;
            }
            database.beginTransaction();
            // The loop is bounded by getCount, so each pass reads the current row and advances
            // only after adding it.
            int nRecNum = cursor.getCount();
            cursor.moveToFirst();
            for (int i = 0; i < nRecNum; i++) {
                CadPoint cadPoint = new CadPoint();
                cadPoint.setId((long) cursor.getInt(0));
                cadPoint.name = cursor.getString(1);
                cadPoint.code = cursor.getString(2);
                cadPoint.north = cursor.getDouble(6);
                cadPoint.east = cursor.getDouble(7);
                cadPoint.elevation = cursor.getDouble(8);
                cadPoint.pointType = PointType.fromCode(cursor.getInt(10));
                cadPoint.gpsId = cursor.getString(12);
                cadPoint.time = cursor.getString(22);
                pointArray.add(cadPoint);
                cursor.moveToNext();
            }
            database.setTransactionSuccessful();
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
            if (database != null) {
                database.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
            if (database != null) {
                database.endTransaction();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
            if (database != null) {
                database.endTransaction();
            }
            throw th;
        }
        return pointArray;
    }

    /**
     * Builds a WHERE clause for live points from eight type flags, which match PointType codes 0
     * to 7 in parameter order, plus an optional NAME or CODE match. With only showSurveyPoint set
     * and the text A'B, the SQL becomes: Select * From Point where ( 1 = 0 or PointType = 1 ) and
     * ( NAME like '%A''B%' or CODE like '%A''B%') and DeleteSign = 0. filterText must not be null,
     * since isEmpty is called on it.
     */
    public ArrayList<CadPoint> queryPointsByFilter(boolean showAssistantPoint, boolean showSurveyPoint, boolean showControlPoint, boolean showInputPoint, boolean showCalculatePoint, boolean showStakeoutPoint, boolean showDisplayPoint, boolean showBasePoint, String filterText) {
        String sql = "Select * From Point where ";
        // The point type filter is only needed when some type is hidden
        if (!showAssistantPoint || !showSurveyPoint || !showControlPoint || !showInputPoint || !showCalculatePoint || !showStakeoutPoint || !showDisplayPoint || !showBasePoint) {
            // Starting from 1 = 0 lets each enabled type be appended with or. If every flag is
            // false, the clause matches no row and the result is empty.
            String filter = "( 1 = 0 ";
            if (showAssistantPoint) {
                filter = filter + "or PointType = 0 ";
            }
            if (showSurveyPoint) {
                filter = filter + "or PointType = 1 ";
            }
            if (showControlPoint) {
                filter = filter + "or PointType = 2 ";
            }
            if (showInputPoint) {
                filter = filter + "or PointType = 3 ";
            }
            if (showCalculatePoint) {
                filter = filter + "or PointType = 4 ";
            }
            if (showStakeoutPoint) {
                filter = filter + "or PointType = 5 ";
            }
            if (showDisplayPoint) {
                filter = filter + "or PointType = 6 ";
            }
            if (showBasePoint) {
                filter = filter + "or PointType = 7 ";
            }
            sql = sql + filter + " ) and ";
        }
        if (!filterText.isEmpty()) {
            // Quotes are doubled so the search text stays a string literal
            String escapedText = filterText.replace("'", "''");
            // SQLite's LIKE ignores ASCII case, so the text abc also matches ABC in either column.
            sql = sql + "( NAME like '%" + escapedText + "%' or CODE like '%" + escapedText + "%') and ";
        }
        sql = sql + "DeleteSign = 0";
        return queryCadPoints(sql);
    }

    /**
     * Acts on the first ImageRemark row of the point. If such a row exists, a null image deletes
     * it and any other image replaces its blob. If there is no row, or no ImageRemark table, the
     * image goes to insertImageRemark, which creates the table and returns false for a null image.
     */
    public boolean saveImageRemark(long pointId, byte[] image) {
        if (!isDatabaseOpen()) {
            return false;
        }
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(String.format(Locale.CHINESE, "select * from ImageRemark where PointID=='%s';", new Object[]{String.valueOf(pointId)}), null);
        } catch (Exception e) {
        }
        if (cursor == null) {
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
            return insertImageRemark(pointId, image);
        } else if (cursor.getCount() <= 0) {
            cursor.close();
            return insertImageRemark(pointId, image);
        } else {
            cursor.moveToFirst();
            if (image == null) {
                database.execSQL("DELETE FROM ImageRemark WHERE ID=" + cursor.getInt(0));
            } else {
                ContentValues cv = new ContentValues();
                cv.put("ImageRemark", image);
                database.update("ImageRemark", cv, "ID = ?", new String[]{String.valueOf(cursor.getInt(0))});
            }
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
            return true;
        }
    }

    /**
     * Writes the same 60-column record as buildGpsCoordinateSql, only into GPSBackup; the two
     * tables share their upgrade steps.
     */
    public String buildGpsBackupSql(SurveyRecord record) {
        return buildSurveyRecordSql(record, "GPSBackup");
    }

    /**
     * Soft-deletes every Point row. Errors, including a null handle, are swallowed, and the method
     * returns true in every case.
     */
    public boolean setAllDeleted() {
        try {
            database.execSQL("Update Point set DeleteSign = 1");
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * Reads only columns 7 and 8 of the matching Stakeout row into the point's radius and grid
     * scale, the same two values getPoint takes from loadStakeout. Returns false when no row
     * matches or the query fails.
     */
    public boolean loadPointStakeout(String gpsId, PointRecord pt) {
        if (gpsId == null || gpsId.isEmpty() || !isDatabaseOpen()) {
            return false;
        }
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select * from Stakeout where GPSID==?;", new String[]{gpsId});
            if (cursor == null) {
                if (cursor != null) {
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                }
                return false;
            } else if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                pt.setRadius(cursor.getDouble(7));
                pt.setGridScale(cursor.getDouble(8));
                if (cursor != null) {
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                }
                return true;
            } else {
                if (cursor != null) {
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                }
                return false;
            }
        } catch (SQLiteException e) {
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
            return false;
        } catch (Throwable th) {
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
            throw th;
        }
    }

    /**
     * Updates the Antenna row with this ID, or inserts one if none exists, writing longitude,
     * latitude, altitude and height to H, R, HL1 and HL2. If the ID equals the last one saved,
     * ignoring case, it returns false without touching the database, even when the coordinates
     * differ. Id and type pass through sqlText, and the numbers are written in Java's default
     * double text.
     */
    public boolean saveAntenna(CoordinateRecord coord, String Id, String type) {
        if (!isDatabaseOpen()) {
            return false;
        }
        if (lastAntennaId.equalsIgnoreCase(Id)) {
            return false;
        }
        try {
            Cursor cursor = database.rawQuery(String.format(Locale.CHINESE, "select * from Antenna where ID=='%s';", new Object[]{sqlText(Id)}), null);
            if (cursor == null) {
                return false;
            }
            String sql = null;
            if (cursor.getCount() == 0) {
                sql = StringFormatter.format("insert into Antenna(ID,Type,H,R,HL1,HL2) values('" + sqlText(Id) + "','" + sqlText(type) + "','" + coord.longitude + "','" + coord.latitude + "','" + coord.altitude + "','" + coord.height + "');", new Object[0]);
            } else {
                sql = StringFormatter.format("update Antenna set Type='" + sqlText(type) + "',H='" + coord.longitude + "',R='" + coord.latitude + "',HL1='" + coord.altitude + "',HL2='" + coord.height + "' where ID='" + sqlText(Id) + "';", new Object[0]);
            }
            cursor.close();
            database.execSQL(sql);
            // Recorded only after execSQL succeeds, so a failed write does not block the next
            // attempt with the same id.
            lastAntennaId = Id;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Collects distinct base stations from columns 32 to 35 (Base_ID, Base_Latitude,
     * Base_Longitude, Base_Altitude) of all GPSCoordinate rows. A row is a duplicate when all four
     * values lie within 0.01 of a station already listed, so two rows with id 3 and latitudes
     * 30.001 and 30.008 merge into the first one seen. Each row is compared against the whole
     * list, so work grows with rows times stations.
     */
    public ArrayList<GnssRefStationData> getRefStations() {
        ArrayList<GnssRefStationData> stations = new ArrayList();
        if (!isDatabaseOpen()) {
            return stations;
        }
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select * from GPSCoordinate;", null);
            if (cursor == null) {
                return stations;
            }
            database.beginTransaction();
            while (cursor.moveToNext()) {
                boolean has = false;
                int id = cursor.getInt(32);
                double lat = cursor.getDouble(33);
                double lon = cursor.getDouble(34);
                double hgt = cursor.getDouble(35);
                for (int i = 0; i < stations.size(); i++) {
                    GnssRefStationData station = stations.get(i);
                    if (Math.abs(((double) station.getId()) - ((double) id)) < 0.01d && Math.abs(station.getLatitude() - lat) < 0.01d && Math.abs(station.getLongitude() - lon) < 0.01d && Math.abs(station.getAltitude() - hgt) < 0.01d) {
                        has = true;
                        break;
                    }
                }
                if (!has) {
                    GnssRefStationData station2 = new GnssRefStationData();
                    station2.setId(id);
                    station2.setLatitude(lat);
                    station2.setLongitude(lon);
                    station2.setAltitude(hgt);
                    stations.add(station2);
                }
            }
            database.setTransactionSuccessful();
            cursor.close();
        } catch (Exception e) {
        } finally {
            // The transaction wraps only the read loop and is ended here even after an error; the
            // stations found before an error are still returned.
            database.endTransaction();
        }
        return stations;
    }

    /**
     * Overwrites only the North, East and Height columns of one row with six decimals and leaves
     * Latitude, Longitude and Altitude unchanged. Returns false on a closed database or SQL error.
     */
    public boolean updatePointCoord(long recordId, xyhCoord coord) {
        if (!isDatabaseOpen()) {
            return false;
        }
        try {
            database.execSQL(StringFormatter.format("update Point set North=%.6f,East=%.6f,Height=%.6f where ID==%d;", Double.valueOf(coord.getDx()), Double.valueOf(coord.getDy()), Double.valueOf(coord.getDh()), Long.valueOf(recordId)));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Turns a PointInfo into a Point row through insertPoint, stores the optional image under the
     * new id, and returns the text of an equivalent insert with ID null and DeleteSign 0. That
     * text is built here but not executed. Null means insertPoint returned a negative id.
     */
    public String insertSurveyPoint(PointInfo pointInfo, byte[] image) {
        // Heights beyond ±10000 are replaced by 0 on the caller's own PointInfo before the row and
        // the text are built. For example, 12000 becomes 0 while -9999.5 is kept.
        if (pointInfo.xyhCoord.getDh() > 10000.0d || pointInfo.xyhCoord.getDh() < -10000.0d) {
            pointInfo.xyhCoord.setDh(0.0d);
        }
        PointRecord record = new PointRecord();
        record.setName(pointInfo.layer);
        record.setDescription(pointInfo.unit);
        record.setDeltaH(pointInfo.xyhCoord.getDx());
        record.setDeltaN(pointInfo.xyhCoord.getDy());
        record.setDeltaE(pointInfo.xyhCoord.getDh());
        record.setNorth(pointInfo.blhCoord.getDLatitude());
        record.setEast(pointInfo.blhCoord.getDLongitude());
        record.setHeight(pointInfo.blhCoord.getDAltitude());
        record.setPointType(PointType.fromCode(pointInfo.level));
        record.setStatus(pointInfo.grade);
        record.setNote(pointInfo.featureCode);
        record.setTimestamp(pointInfo.timestamp);
        record.setSequence(pointInfo.sourceCode);
        record.setExtra(pointInfo.group);
        record.setDistance(pointInfo.accuracyX);
        record.setScale(pointInfo.accuracyY);
        record.setAngle(pointInfo.accuracyZ);
        record.setSlope(pointInfo.accuracyH);
        record.setColor(pointInfo.flag);
        record.setCode(pointInfo.name);
        record.setLayer(pointInfo.description);
        long recordId = insertPoint(record);
        if (recordId < 0) {
            return null;
        }
        if (image != null) {
            insertImageRemark(recordId, image);
        }
        return StringFormatter.format("insert into Point(%s) values(null,%s);", "[ID],[NAME],[CODE],[Latitude],[Longitude],[Altitude],[North],[East],[Height],[CoordinateType],[PointType],[DeleteSign],[GPSID],[EntityID],[NetConvertType],[HostIMEI],[TotalxyhDis],[LastxyhDis],[TotalspaceDis],[LastspaceDis],[ElevMask],[StartTime],[EndTime]", StringFormatter.format("'%s','%s',%.16f,%.16f,%.16f,%.6f,%.6f,%.6f,%d,%d,0,'%s',%d,%d,'%s',%.10f,%.10f,%.10f,%.10f,%d,'%s','%s'", sqlText(pointInfo.layer), sqlText(pointInfo.unit), pointInfo.blhCoord.getDLatitude(), pointInfo.blhCoord.getDLongitude(), pointInfo.blhCoord.getDAltitude(), pointInfo.xyhCoord.getDx(), pointInfo.xyhCoord.getDy(), pointInfo.xyhCoord.getDh(), pointInfo.grade, pointInfo.level, sqlText(pointInfo.featureCode), pointInfo.timestamp, pointInfo.sourceCode, sqlText(pointInfo.group), pointInfo.accuracyX, pointInfo.accuracyY, pointInfo.accuracyZ, pointInfo.accuracyH, pointInfo.flag, sqlText(pointInfo.name), sqlText(pointInfo.description)));
    }

    /**
     * Inserts one GNSS record into the named table and returns the statement followed by CRLF. The
     * 60 values are built in groups that line up with the key list: id, sub index, sub total,
     * record mode; seven coordinates; fourteen satellite, accuracy, status and time values; three
     * offsets; four antenna and four base values; eighteen pose-sensor values; three base-change
     * corrections; HostIMEI; and NRMS and ERMS. Returns null on a closed database, an empty table
     * name or any exception.
     */
    public String buildSurveyRecordSql(SurveyRecord record, String table) {
        if (!isDatabaseOpen() || table.isEmpty()) {
            return null;
        }
        // Records are stored only when the configured RTK type reports RTK or the GNSS data
        // reports ready; otherwise null is returned and nothing is written.
        if (!(GpsSettings.getInstance().getRtkType().isRtk() || record.gnssData.isReady())) {
            return null;
        }
        try {
            String modeStr;
            String strKeys = "[ID],[Sub_Index],[Sub_Total],[RecordMode],[WGS84Latitude],[WGS84Longitude],[WGS84Altitude],[Undulation],[BaseChangeCorrect_Latitude],[BaseChangeCorrect_Longitude],[BaseChangeCorrect_Altitude],[Satellite_Locked],[Satellite_Tracked],[HRMS],[VRMS],[PDOP],[HDOP],[VDOP],[Pos_State],[Pos_Type],[Pos_Delay],[LocalDate],[LocalTime],[UTCDate],[UTCTime],[Velocity],[Direction],[DistancetoBase],[InstrumentID],[Antenna_MeasureMode],[Antenna_MeasureHeight],[Antenna_AntennaHeight],[Base_ID],[Base_Latitude],[Base_Longitude],[Base_Altitude],[CompensationType],[Pitch],[Roll],[Rot],[GyroX],[GyroY],[GyroZ],[MagneticX],[MagneticY],[MagneticZ],[Magnetic2X],[Magnetic2Y],[Magnetic2Z],[Yaw],[Yaw2],[CorrectX],[CorrectY],[CorrectH],[BaseChangeCorrect_CorrectX],[BaseChangeCorrect_CorrectY],[BaseChangeCorrect_CorrectH],[HostIMEI],[NRMS],[ERMS]";
            String id = "'" + sqlText(record.id) + "'";
            String blhCoord = StringFormatter.format("%.16f,%.16f,%.6f,%.6f,%.16f,%.16f,%.6f", record.gnssData.getBlhCoord().getDLatitude(), record.gnssData.getBlhCoord().getDLongitude(), record.gnssData.getBlhCoord().getDAltitude(), record.gnssData.getGeoidSeparation(), record.baseChangeCorrection.dLatitude, record.baseChangeCorrection.dLongitude, record.baseChangeCorrection.dAltitude);
            String strSolStatus = "";
            // The status word goes to Pos_State and the numeric swig value to Pos_Type, and
            // getPointDetails reads both back; any status other than these five leaves the word
            // empty.
            if (record.gnssData.getSolutionStatus() == GnssSolutionStatus.ST_INVALID_FIX) {
                strSolStatus = "NONE";
            } else if (record.gnssData.getSolutionStatus() == GnssSolutionStatus.ST_GPS_FIX) {
                strSolStatus = "SINGLE";
            } else if (record.gnssData.getSolutionStatus() == GnssSolutionStatus.ST_DGPS_FIX) {
                strSolStatus = "DIF3D";
            } else if (record.gnssData.getSolutionStatus() == GnssSolutionStatus.ST_FRTK_FIX) {
                strSolStatus = "FLOAT";
            } else if (record.gnssData.getSolutionStatus() == GnssSolutionStatus.ST_RTK_FIX) {
                strSolStatus = "FIXED";
            }
            GnssDataTime startTime = record.gnssData.getStartTime();
            GnssDataTime lastTime = record.gnssData.getLastTime();
            // Start time fills LocalDate and LocalTime and last time fills UTCDate and UTCTime, as
            // zero-padded text. findGpsRecordsByBase compares LocalTime as text, which orders
            // correctly because hours, minutes and seconds always have two digits here.
            String satAndPos = StringFormatter.format("%d,%d,%.4f,%.4f,%.4f,%.4f,%.4f,'%s',%d,%d,'%02d-%02d-%02d','%02d:%02d:%02d','%d-%02d-%02d','%02d:%02d:%02d'", record.gnssData.getFixQuality(), record.gnssData.getSampleCount(), record.gnssData.getHdop(), record.gnssData.getVerticalError(), record.gnssData.getRmsResidual(), record.gnssData.getPlanAccuracy(), record.gnssData.getHeightAccuracy(), strSolStatus, record.gnssData.getSolutionStatus().swigValue(), record.gnssData.getSequence(), startTime.getYear(), startTime.getMonth(), startTime.getDay(), startTime.getHour(), startTime.getMinute(), startTime.getSecond(), lastTime.getYear(), lastTime.getMonth(), lastTime.getDay(), lastTime.getHour(), lastTime.getMinute(), lastTime.getSecond());
            String move = StringFormatter.format("%.4f, %.4f, %.4f", record.gnssData.getOffset().east, record.gnssData.getOffset().north, record.gnssData.getOffset().up);
            // Supplies InstrumentID, the measure mode code, the measure height and
            // computeLength(); the last lands in Antenna_AntennaHeight, which getPointCoord
            // subtracts from the WGS84 altitude.
            String antenna = StringFormatter.format("'%s',%d, %.4f, %.4f", sqlText(record.instrumentId), record.antenna.getMeasureType().getCode(), record.antenna.getHeight(), record.antenna.computeLength());
            String base = StringFormatter.format("%d, %.16f, %.16f, %.6f", record.gnssData.getRefStation().getId(), record.gnssData.getRefStation().getLatitude(), record.gnssData.getRefStation().getLongitude(), record.gnssData.getRefStation().getAltitude());
            GnssPoseSensorData posesensor = record.gnssData.getPoseData();
            String posesensorStr = StringFormatter.format("%d,%.16f,%.16f,%.16f,%.16f,%.16f,%.16f,%.16f,%.16f,%.16f,%.16f,%.16f,%.16f,%.16f,%.16f,%.16f,%.16f,%.16f", record.gnssData.getSolveMode(), posesensor.getDPitch(), posesensor.getDRoll(), posesensor.getDRot(), posesensor.getDGyro_x(), posesensor.getDGyro_y(), posesensor.getDGyro_z(), posesensor.getDMag_x(), posesensor.getDMag_y(), posesensor.getDMag_z(), posesensor.getDMag_x_2(), posesensor.getDMag_y_2(), posesensor.getDMag_z_2(), posesensor.getDYaw(), posesensor.getDYaw_2(), posesensor.getDCorrect_x(), posesensor.getDCorrect_y(), posesensor.getDCorrect_h());
            String baseCorrectionStr = StringFormatter.format("%.4f,%.4f,%.4f", record.baseChangeCorrection.dx, record.baseChangeCorrection.dy, record.baseChangeCorrection.dh);
            // Horizontal error and PDOP come last, so they fill NRMS and ERMS, the two columns
            // upgradeTables adds to tables with fewer than 59 columns.
            String strValues = StringFormatter.format("%s,%d,%d,%d,%s,%s,%s,%s,%s,%s,%s,'%s',%.4f,%.4f", id, record.subIndex, record.subTotal, record.recordMode, blhCoord, satAndPos, move, antenna, base, posesensorStr, baseCorrectionStr, sqlText(record.hostImei), record.gnssData.getHorizontalError(), record.gnssData.getPdop());
            String sql = StringFormatter.format("insert into %s (%s) values(%s);", table, strKeys, strValues);
            database.execSQL(sql);
            return sql + "\r\n";
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Adds a new ImageRemark row for the point and creates the table on first use. It does not
     * look for an existing row, so saveImageRemark is the path that replaces one. A null image
     * returns false.
     */
    public boolean insertImageRemark(long pointId, byte[] image) {
        if (!isDatabaseOpen()) {
            return false;
        }
        if (image == null) {
            return false;
        }
        if (!hasTable("ImageRemark")) {
            database.execSQL(DatabaseSchema.createImageRemarkTable);
        }
        ContentValues cv = new ContentValues();
        cv.put("PointID", Long.valueOf(pointId));
        cv.put("ImageRemark", image);
        database.insert("ImageRemark", null, cv);
        return true;
    }

    /**
     * Appends a row to Electric_Data_DH, creating the table on first use, and returns the SQL plus
     * CRLF, or null on error. The 20 values are positional, with an automatic id first and three
     * slots written as empty strings, so their order must match the table's columns.
     */
    public String buildElectricDataDHSql(ElectricDataDH data) {
        if (!isDatabaseOpen()) {
            return null;
        }
        if (!hasTable("Electric_Data_DH")) {
            createElectricDataDHTable();
        }
        try {
            String sql = StringFormatter.format("insert into Electric_Data_DH values(%s);", StringFormatter.format("NULL,'%s',%d,'%s',%d,%d,'%s',%d,'%s',%.6f,'%s','%s',%d,'%s','%s','%s','%s','%s','%s','%s'", sqlText(data.name), data.type, "", data.index, data.spanIndex, sqlText(data.span), data.poleType, sqlText(data.pointCode), data.height, sqlText(data.angle), sqlText(data.width), data.codeIndex, sqlText(data.code), "", "", sqlText(data.ptAfterSel), sqlText(data.ptBeforSel), sqlText(data.featureCode), sqlText(data.serialNumber)));
            database.execSQL(sql);
            return sql + "\r\n";
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same pattern as the DH builder with ten positional values; mileage keeps six decimals and
     * every text field passes through sqlText.
     */
    public String buildElectricDataSWSql(ElectricDataSW data) {
        if (!isDatabaseOpen()) {
            return null;
        }
        if (!hasTable("Electric_Data_SW")) {
            createElectricDataSWTable();
        }
        try {
            String sql = StringFormatter.format("insert into Electric_Data_SW values(%s);", StringFormatter.format("NULL,'%s','%s',%.6f,'%s','%s','%s','%s','%s','%s'", sqlText(data.name), sqlText(data.code), data.mileage, sqlText(data.label), sqlText(data.pointType), sqlText(data.geology), sqlText(data.remark), sqlText(data.featureCode), sqlText(data.serialNumber)));
            database.execSQL(sql);
            return sql + "\r\n";
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Eighteen positional values: name, the point's north, east and height, then size, type and
     * count fields, then the start and end coordinates, each at six decimals.
     */
    public String buildElectricDataTGSql(ElectricDataTG data) {
        if (!isDatabaseOpen()) {
            return null;
        }
        if (!hasTable("Electric_Data_TG")) {
            createElectricDataTGTable();
        }
        try {
            String sql = StringFormatter.format("insert into Electric_Data_TG values(%s);", StringFormatter.format("NULL,'%s',%.6f,%.6f,%.6f,'%s',%.6f,%.6f,'%s',%d,'%s',%.6f,%.6f,%.6f,%.6f,%.6f,%.6f,'%s'", sqlText(data.name), data.north, data.east, data.height, sqlText(data.code), data.length, data.width, sqlText(data.type), data.count, sqlText(data.featureCode), data.startNorth, data.startEast, data.startHeight, data.endNorth, data.endEast, data.endHeight, sqlText(data.serialNumber)));
            database.execSQL(sql);
            return sql + "\r\n";
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The main record store that getPointDetails, getPointCoord, getGpsInfo and getRefStations
     * read by column position.
     */
    public String buildGpsCoordinateSql(SurveyRecord record) {
        return buildSurveyRecordSql(record, "GPSCoordinate");
    }

    /**
     * Inserts a Stakeout row and returns its SQL without CRLF. A start code equal to the survey
     * work mode returns an empty string and writes nothing, which callers can tell apart from null
     * for a closed database or error. loadStakeout reads positions 1 to 16 back into the same
     * fields.
     */
    public String buildStakeoutSql(StakeoutRecord record) {
        if (!isDatabaseOpen()) {
            return null;
        }
        if (record.start.code == WorkMode.WORK_MODE_SURVEY.getCode()) {
            return "";
        }
        try {
            String sql = StringFormatter.format("insert into Stakeout(%s) values(null,%s);", "[ID],[GPSID],[WorkMode],[Target],[Dx],[Dy],[Dh],[Mileage],[Distance],[Sub_WorkMode],[Sub_Target],[Sub_Dx],[Sub_Dy],[Sub_Dh],[Sub_Mileage],[Sub_Distance],[Sub_HorizontalDis],[SublineOffset],[HostIMEI]", StringFormatter.format("'%s',%d,'%s',%.4f,%.4f,%.4f,%.4f,%.4f,%d,'%s',%.4f,%.4f,%.4f,%.4f,%.4f,%.4f,%d,'%s'", sqlText(record.title), record.start.code, sqlText(record.start.name), record.start.north, record.start.east, record.start.height, record.start.azimuth, record.start.length, record.end.code, sqlText(record.end.name), record.end.north, record.end.east, record.end.height, record.end.azimuth, record.end.length, record.end.mileage, record.end.flag, sqlText(record.note)));
            database.execSQL(sql);
            return sql;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Stores the datum name and two numbers for a GPS record id, at two and three decimals;
     * getPointDetails reads them back for points with NetConvertType 1.
     */
    public String buildNetConvertSql(PointAttribute attr) {
        if (attr == null || !isDatabaseOpen()) {
            return null;
        }
        if (!hasTable("NetCoordinateConvert")) {
            createNetCoordinateConvertTable();
        }
        try {
            String sql = StringFormatter.format("insert into NetCoordinateConvert(%s) values(%s);", "[ID],[DatumName],[DeviationValue],[ArgValue]", StringFormatter.format("'%s','%s',%.2f,%.3f", sqlText(attr.key), sqlText(attr.value), attr.weight, attr.scale));
            database.execSQL(sql);
            return sql;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Writes the nine covariance terms row by row (xx, xy, xz, then yx and onwards) for one GPS
     * record id, each with ten decimals; the table is created if the file lacks it.
     */
    public String buildCovarianceSql(String gpsId, PositionStats stats) {
        if (!isDatabaseOpen()) {
            return null;
        }
        if (!hasTable("Covariance")) {
            createCovarianceTable();
        }
        try {
            String sql = StringFormatter.format("insert into Covariance(%s) values(%s);", "[ID],[Covxx],[Covxy],[Covxz],[Covyx],[Covyy],[Covyz],[Covzx],[Covzy],[Covzz]", StringFormatter.format("'%s',%.10f,%.10f,%.10f,%.10f,%.10f,%.10f,%.10f,%.10f,%.10f", sqlText(gpsId), stats.covxx, stats.covxy, stats.covxz, stats.covyx, stats.covyy, stats.covyz, stats.covzx, stats.covzy, stats.covzz));
            database.execSQL(sql);
            return sql;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Inserts twelve positional values keyed by the GPS record id. Table creation swallows its own
     * errors, so any failure shows up here as null from the insert.
     */
    public String buildLaicaOffsetSql(String gpsId, PointDetail detail) {
        if (!isDatabaseOpen()) {
            return null;
        }
        if (!hasTable("LaicaOffsetData")) {
            createLaicaOffsetDataTable();
        }
        try {
            String sql = StringFormatter.format("insert into LaicaOffsetData values(%s);", StringFormatter.format("'%s',%.4f,%.4f,%.10f,%.10f,%.4f,%.4f,%.4f,%.4f,%.10f,%.10f,%.10f", sqlText(gpsId), detail.distance, detail.kind.height, detail.kind.diffAngle, detail.kind.rawDiffAngle, detail.kind.diffDist, detail.planCoord.getDx(), detail.planCoord.getDy(), detail.planCoord.getDh(), detail.dh, detail.dx, detail.dy));
            database.execSQL(sql);
            return sql;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Soft delete: the row stays and only DeleteSign becomes 1, which hides it from
     * getPointDetails, getPointCoord, getGpsInfo and the search methods; restorePoint undoes it.
     */
    public boolean deletePoint(long pointId) {
        if (!isDatabaseOpen()) {
            return false;
        }
        database.execSQL("Update Point set DeleteSign = 1 Where ID = " + pointId);
        return true;
    }

    /**
     * Returns an empty string rather than null when closed or on error, unlike the GNSS builders.
     * The eleven values start with an automatic id, and the angle value keeps eight decimals.
     */
    public String buildMeasureSql(RailwayElementData data) {
        if (!isDatabaseOpen()) {
            return "";
        }
        if (!hasTable("Measure")) {
            createMeasureTable();
        }
        try {
            String values = String.format(Locale.CHINESE, "NULL,'%s',%d,%.8f,%.3f,%.3f,%.3f,%.3f,'%s','%s','%s'", sqlText(data.recordId), data.type, data.reference, data.offset, data.heightDiff, data.mileage, data.height, sqlText(data.pointCode), sqlText(data.label), sqlText(data.deviceId));
            String sql = String.format(Locale.CHINESE, "insert into Measure (%s) values(%s);", "[ID],[GPSID],[nMode],[Line_Jiajiao],[PingJu],[PJ_HightDiff],[LiCheng],[LiCheng_HightDiff],[LineAttributeID],[PtName],[HostIMEI]", values);
            database.execSQL(sql);
            return sql + "\r\n";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Writes 30 positional values against the listed columns. They are the label, the stake
     * coordinate as elevation, east and north, mode and width settings, then three coordinate
     * groups, each with a mileage, elevation, east, north, a text and a name. Neither list is
     * derived from the other, so the two must be kept in the same order.
     */
    public String buildBiasSectionSql(RailwayPointState record) {
        if (!isDatabaseOpen()) {
            return "";
        }
        if (!hasTable("BiasSection")) {
            createBiasSectionTable();
        }
        try {
            String values = String.format(Locale.CHINESE, "NULL,'%s',%.3f,%.3f,%.3f,%d,%.3f,%d,%.3f,%.3f,%.3f,%.3f,%.3f,'%s','%s',%.3f,%.3f,%.3f,%.3f,'%s','%s',%.3f,%.3f,%.3f,%.3f,'%s','%s',%.8f,%.8f,%.3f", sqlText(record.label), record.stakeCoord.elevation, record.stakeCoord.east, record.stakeCoord.north, Integer.valueOf(record.stakeType), record.stationStart, Integer.valueOf(record.widthUsed ? 1 : 0), record.width, record.offsetDistance, record.spareCoordA.elevation, record.spareCoordA.east, record.spareCoordA.north, sqlText(record.note), sqlText(record.spareCoordA.name), record.endMileage, record.pointBCoord.elevation, record.pointBCoord.east, record.pointBCoord.north, sqlText(record.lineName), sqlText(record.pointBCoord.name), record.startMileage, record.pointACoord.elevation, record.pointACoord.east, record.pointACoord.north, sqlText(record.pointName), sqlText(record.pointACoord.name), record.lineAngle, record.angle, record.stationEnd);
            String sql = String.format(Locale.CHINESE, "insert into BiasSection (%s) values(%s);", "[Data_ID],[szNote],[dMidDh],[dMidDy],[dMidDx],[nMode],[dJD2Lichang],[bUseWidth],[dWidth],[dPt3LiChang],[dDh3],[dDy3],[dDx3],[Pt3GPSID],[Pt3Name],[dPt2LiChang],[dDh2],[dDy2],[dDx2],[Pt2GPSID],[Pt2Name],[dPt1LiChang],[dDh1],[dDy1],[dDx1],[Pt1GPSID],[Pt1Name],[dRoadAzimuth],[dAngle],[dMileage]", values);
            database.execSQL(sql);
            return sql + "\r\n";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Adds a LineAttribute row for the GPS id with the record's nine text fields and the host id;
     * loadLineAttribute reads columns 2 to 10 back in the same order.
     */
    public String buildLineAttributeSql(LineAttributeRecord attr, String GPSID, String hostImei) {
        if (!isDatabaseOpen()) {
            return "";
        }
        if (!hasTable("LineAttribute")) {
            createLineAttributeTable();
        }
        try {
            String values = String.format(Locale.CHINESE, "NULL,'%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s'", sqlText(GPSID), sqlText(attr.place), sqlText(attr.description), sqlText(attr.explanation), sqlText(attr.material), sqlText(attr.note), sqlText(attr.fyGpsId), sqlText(attr.bridgeCode), sqlText(attr.bridgePtType), sqlText(attr.bridgeLjdGpsId), sqlText(hostImei));
            String sql = String.format(Locale.CHINESE, "insert into LineAttribute (%s) values(%s);", "[ID],[GPSID],[Place],[Describe],[Explain],[Material],[Note],[FY_GPSID],[BridgeCode],[BridgePtType],[Bridge_LJD_GPSID],[HostIMEI]", values);
            database.execSQL(sql);
            return sql + "\r\n";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Fills attr from the first LineAttribute row for the GPS id and returns true on a hit. It
     * calls isOpen directly, so the handle must not be null. An SQLiteException, such as a missing
     * table, gives false.
     */
    public boolean loadLineAttribute(String gpsID, LineAttributeRecord attr) {
        if (gpsID == null) {
            return false;
        }
        gpsID.trim();
        if (gpsID.isEmpty()) {
            return false;
        }
        if (!database.isOpen()) {
            return false;
        }
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select * from LineAttribute where GPSID==?;", new String[]{gpsID});
            if (cursor.moveToNext()) {
                attr.place = cursor.getString(2);
                attr.description = cursor.getString(3);
                attr.explanation = cursor.getString(4);
                attr.material = cursor.getString(5);
                attr.note = cursor.getString(6);
                attr.fyGpsId = cursor.getString(7);
                attr.bridgeCode = cursor.getString(8);
                attr.bridgePtType = cursor.getString(9);
                attr.bridgeLjdGpsId = cursor.getString(10);
                closeCursor(cursor);
                return true;
            }
            closeCursor(cursor);
        } catch (SQLiteException e) {
            closeCursor(cursor);
            return false;
        } finally {
            closeCursor(cursor);
        }
        return false;
    }

    /**
     * Sets BridgePtType on every LineAttribute row with that GPSID, inlining the int and binding
     * the id. Returns true even when no row matched.
     */
    public boolean updateBridgePtType(String gpsID, int ptType) {
        if (!isDatabaseOpen()) {
            return false;
        }
        if (gpsID == null || gpsID.isEmpty()) {
            return false;
        }
        if (!hasTable("LineAttribute")) {
            createLineAttributeTable();
        }
        try {
            database.execSQL("Update LineAttribute set BridgePtType = " + ptType + " Where GPSID = ?;", new Object[]{gpsID});
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void applyCoordinateParameter(CoordinateSystem_Parameter cp) {
    }

    /**
     * Returns the ids of GPSCoordinate records from one base station on one local date whose
     * LocalTime lies after timeBegin and up to timeEnd. The base position must equal the stored
     * values exactly, because Java's double text is compared with ==. Times compare as text, so
     * with begin 08:00:00 and end 09:00:00 a record at 08:00:00 is excluded and one at 09:00:00
     * included. Null means a closed database or a query error.
     */
    public ArrayList<String> findGpsRecordsByBase(GnssRefStationData base, String date, String timeBegin, String timeEnd) {
        if (!isDatabaseOpen()) {
            return null;
        }
        ArrayList<String> recordIDs = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(StringFormatter.format("select * from GPSCoordinate where Base_Latitude == %s and Base_Longitude == %s and Base_Altitude == %s and LocalDate == '%s' and LocalTime > '%s' and LocalTime <= '%s';", String.valueOf(base.getLatitude()), String.valueOf(base.getLongitude()), String.valueOf(base.getAltitude()), sqlText(date), sqlText(timeBegin), sqlText(timeEnd)), null);
            if (cursor == null) {
                return null;
            }
            database.beginTransaction();
            while (cursor.moveToNext()) {
                recordIDs.add(cursor.getString(0));
            }
            database.setTransactionSuccessful();
            cursor.close();
        } catch (Exception e) {
            return null;
        } finally {
            database.endTransaction();
        }
        return recordIDs;
    }

    /**
     * Rewrites the six base-change correction columns of one GPSCoordinate record, with latitude
     * and longitude at 16 decimals and the rest at four. Returns false for a closed database, an
     * empty id or an SQL error.
     */
    public boolean updateBaseChangeCorrection(String recordID, BaseChangeCorrection correction) {
        if (!isDatabaseOpen()) {
            return false;
        }
        if (recordID == null || recordID.isEmpty()) {
            return false;
        }
        try {
            database.execSQL(String.format(Locale.CHINESE, "update GPSCoordinate set BaseChangeCorrect_Latitude=%.16f,BaseChangeCorrect_Longitude=%.16f,BaseChangeCorrect_Altitude=%.4f,BaseChangeCorrect_CorrectX=%.4f, BaseChangeCorrect_CorrectY=%.4f,BaseChangeCorrect_CorrectH=%.4f where ID==?;", correction.dLatitude, correction.dLongitude, correction.dAltitude, correction.dx, correction.dy, correction.dh), new Object[]{recordID});
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Updates every Point row that links to the GPS id, so all points sharing one GPS record
     * change together. Latitude and longitude keep 16 decimals and the other four values four.
     * Locale.CHINESE formats with a dot as the decimal separator.
     */
    public boolean updatePointCoords(String gpsID, BLHCoord blhCoord, xyhCoord xyhCoord) {
        if (!isDatabaseOpen()) {
            return false;
        }
        if (gpsID == null || gpsID.isEmpty()) {
            return false;
        }
        try {
            database.execSQL(String.format(Locale.CHINESE, "update point set Latitude=%.16f,Longitude=%.16f,Altitude=%.4f,North=%.4f,East=%.4f,Height=%.4f where GPSID == ?;", blhCoord.getDLatitude(), blhCoord.getDLongitude(), blhCoord.getDAltitude(), xyhCoord.getDx(), xyhCoord.getDy(), xyhCoord.getDh()), new Object[]{gpsID});
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
