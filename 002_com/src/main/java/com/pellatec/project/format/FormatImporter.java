/*
 * Imports survey points from external files into the shared SurveyDatabase and provides the
 * import-side list of file format templates. importFile picks a route by FormatType: PD files are
 * copied row by row from another SQLite database, COT, CASS NCN and DXF files each have their own
 * parser, and every other format is parsed field by field from a FormatTemplate. The text parsers
 * all work the same way: they read 1024-byte chunks into a ByteLineReader, choose a charset from
 * the first two bytes, open one database transaction and parse each line into a PointRecord.
 * CoordinateSystemManager fills in the other coordinate set (plane to BLH or BLH to plane) before
 * the point is inserted, and the transaction is committed at end of file. readFileRows reads only
 * the first lines of a file and hands them to a RowCallback for preview, without writing anything.
 */
package com.pellatec.project.format;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.AppUtils;
import com.pellatec.base.ByteLineReader;
import com.pellatec.base.PointType;
import com.pellatec.base.StringSplitter;
import com.pellatec.base.TextFileWriter;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.project.CoordinateSystemManager;
import com.pellatec.project.ProjectManager;
import com.pellatec.project.data.PointRecord;
import com.pellatec.project.data.SurveyDatabase;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.record.PointTypeFilter;
import com.pellatec.ufopad.R;
import com.map.dxflib.CDxfLayer;
import com.map.dxflib.CDxfMText;
import com.map.dxflib.CDxfReader;
import com.map.dxflib.CDxfText;
import com.map.dxflib.eDxfEntityType;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class FormatImporter extends FormatManager {
    /**
     * Created on the first getInstance call, which also builds the built-in template list.
     */
    private static FormatImporter instance = null;

    /**
     * Turns every TEXT and MTEXT entity on every layer of a DXF file into a point, using the
     * entity text as the name and its insertion point as plane coordinates. Returns false before
     * the database is touched if the reader cannot load the file.
     */
    private boolean importDxfFile(String filePath, int pointType) {
        CDxfReader	reader = new CDxfReader();
        boolean result = reader.loadFile(filePath);
        if(!result)
            return false;
        SurveyDatabase db = SurveyDatabase.getInstance();
        // All inserts from this file share one transaction and are committed together after the
        // last layer.
        db.getDatabase().beginTransaction();
        // Text bytes in the DXF are decoded with the configured encoding and not by sniffing a
        // byte-order mark, unlike the line-based importers.
        String encoding = SystemConfig.getInstance().getEncoding();

        for (int index = 0; index < reader.size(); index++) {
            CDxfLayer layer = reader.get(index);
            for (int i = 0; i < layer.size(); i++) {
                eDxfEntityType entityType = layer.getEntityType(i);
                String name = "";
                CDxfText text;
                CDxfMText mText;
                switch (entityType) {
                    case DXF_TYPE_TEXT:
                        text = new CDxfText();
                        // layer.get fills the CDxfText in place; an entity that cannot be read is
                        // skipped and the loop moves on to the next entity.
                        result = layer.get(i, text);
                        if(!result)
                            continue;
                        // If the encoding name is not supported, name stays as the empty string
                        // and the point is still inserted.
                        try {
                            name = new String(text.getText(), encoding);
                        } catch (UnsupportedEncodingException e) {
                        }
                        PointRecord point = new PointRecord();
                        point.setName(name);
                        // The insertion point's DN, DE and Dh go into DeltaH, DeltaN and DeltaE in
                        // that order, and those three deltas are what xyhToBlh receives below.
                        point.setDeltaH(text.getPoint().getDN());
                        point.setDeltaN(text.getPoint().getDE());
                        point.setDeltaE(text.getPoint().getDh());
                        point.setPointType(PointType.fromCode(pointType));

                        // Latitude, longitude and altitude of the converted coordinate become
                        // North, East and Height, so the stored point has both coordinate sets.
                        BLHCoord coord = CoordinateSystemManager.getInstance().xyhToBlh(point.getDeltaH(), point.getDeltaN(), point.getDeltaE());
                        point.setNorth(coord.getDLatitude());
                        point.setEast(coord.getDLongitude());
                        point.setHeight(coord.getDAltitude());
                        // Status 0 marks a point whose geodetic values were computed from plane
                        // input; the BLH-driven paths in this class use 1 instead.
                        point.setStatus(0);
                        db.insertPoint(point);
                        break;

                    case DXF_TYPE_MTEXT:
                        mText = new CDxfMText();
                        result = layer.get(i, mText);
                        if(!result)
                            continue;
                        String pointName = "";
                        String description = "";
                        try {
                            pointName = new String(mText.getText(), encoding);
                        } catch (UnsupportedEncodingException e) {
                        }
                        // A "\P" separator splits the MTEXT into pieces. For example, "P12\PKerb"
                        // has its backslash turned into a slash, giving "P12/PKerb", which splits
                        // on "/P" into ["P12","Kerb"], so the name is "P12". Text that starts with
                        // "\P" (index 0) or has no "\P" is kept whole as the name.
                        if(pointName.indexOf("\\P") > 0) {
                            pointName = pointName.replace('\\', '/');
                            String arr[] = pointName.split("/P");
                            if (arr != null && arr.length > 0) {
                                pointName = arr[0];
                            }
                            if (arr != null && arr.length > 2) {
                                description = arr[1];
                            }
                        }
                        PointRecord point2 = new PointRecord();
                        point2.setName(pointName);
                        point2.setDeltaH(mText.getPoint().getDN());
                        point2.setDeltaN(mText.getPoint().getDE());
                        point2.setDeltaE(mText.getPoint().getDh());
                        point2.setDescription(description);
                        point2.setPointType(PointType.fromCode(pointType));

                        BLHCoord coord2 = CoordinateSystemManager.getInstance().xyhToBlh(point2.getDeltaH(), point2.getDeltaN(), point2.getDeltaE());
                        point2.setNorth(coord2.getDLatitude());
                        point2.setEast(coord2.getDLongitude());
                        point2.setHeight(coord2.getDAltitude());
                        point2.setStatus(0);
                        db.insertPoint(point2);
                        break;

                    // Lines, polylines and every other entity type are ignored.
                    default:
                        break;
                }
            }
        }
        db.getDatabase().setTransactionSuccessful();
        db.getDatabase().endTransaction();
        return true;
    }

    /**
     * Reads space-separated CASS NCN lines. Field 0 is the name, fields 1 to 3 are plane
     * coordinates, and field 5 is a quoted description. It returns false if the file cannot be
     * opened or if the first read returns fewer than 10 bytes.
     */
    private boolean importCassNcnFile(String filePath, int pointType) {
        TextFileWriter file = new TextFileWriter(filePath);
        if(!file.openForRead() || !file.isReady())
            return false;
        byte buf[] = new byte[1024];
        ByteLineReader lineReader = new ByteLineReader();
        int size = file.read(buf);
        if(size > 0)
            lineReader.appendBytes(buf, size);
        // The first read must return at least 10 bytes; otherwise the file is closed and nothing
        // is imported.
        if(size < 10) {
            file.close();
            return false;
        }
        String charset;
        charset = SystemConfig.getInstance().getEncoding();
        byte b1 = lineReader.byteAt(0);
        byte b2 = lineReader.byteAt(1);
        // Only the first two bytes are checked: FF FE selects UTF-16LE, FE FF selects UTF-16BE,
        // EF BB selects UTF-8, anything else keeps the configured encoding.
        charset = encodingOf(b1, b2, charset);
        SurveyDatabase db = SurveyDatabase.getInstance();
        db.getDatabase().beginTransaction();

        String line;
        int length;
        StringSplitter splitter = new StringSplitter();
        // A negative length from readLine ends the import. A zero length does not, and leads to a
        // refill attempt before the next try.
        for(; ; ) {
            length = lineReader.readLine(buf);
            if (length < 0)
                break;
            if (length <= 0) {
                // The buffer is only refilled when fewer than 1024 bytes remain unread, so the
                // line reader never holds much more than two chunks.
                if (lineReader.available() < 1024) {
                    size = file.read(buf);
                    if (size > 0)
                        lineReader.appendBytes(buf, size);
                }
                continue;
            }
            try {
                // decodeLine turns the first length bytes of buf into a string using the charset
                // chosen above; a line whose charset is not supported is skipped.
                line = decodeLine(buf, length, charset);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                continue;
            }

            // Runs of spaces are collapsed so that splitting on one space yields the fields in
            // order, e.g. "A1   500.0  300.0 12.5" becomes "A1 500.0 300.0 12.5".
            while (line.contains("  "))
                line = line.replace("  ", " ");
            splitter.split(line, " ");
            PointRecord point = new PointRecord();
            point.setName(splitter.getString(0));
            // Field 2 goes into DeltaH and field 1 into DeltaN, so the first two coordinate
            // columns are stored swapped relative to their file order; field 3 is DeltaE.
            point.setDeltaH(splitter.getDouble(2));
            point.setDeltaN(splitter.getDouble(1));
            point.setDeltaE(splitter.getDouble(3));
            point.setDescription(splitter.getString(5).replace("\"", ""));
            point.setPointType(PointType.fromCode(pointType));
            // The refill runs after each parsed line as well, so reading keeps up with parsing.
            if(lineReader.available() < 1024) {
                size = file.read(buf);
                if(size > 0)
                    lineReader.appendBytes(buf, size);
            }

            // A line is dropped when DeltaH or DeltaN is within 0.0001 of zero. This also drops
            // rows whose numbers could not be read, if getDouble yields 0 for them.
            if(!(Math.abs(point.getDeltaH()) > 0.0001 && Math.abs(point.getDeltaN()) > 0.0001))
                continue;
            BLHCoord coord = CoordinateSystemManager.getInstance().xyhToBlh(point.getDeltaH(), point.getDeltaN(), point.getDeltaE());
            point.setNorth(coord.getDLatitude());
            point.setEast(coord.getDLongitude());
            point.setHeight(coord.getDAltitude());
            point.setStatus(0);
            db.insertPoint(point);
        }
        db.getDatabase().setTransactionSuccessful();
        db.getDatabase().endTransaction();
        file.close();
        return true;
    }

    /**
     * Copies Point rows from another SQLite database opened read-only. Only rows whose PointType
     * is in the enabled filter list are copied, and they go into this project's Point table
     * without a wrapping transaction. Any exception returns false, and the finally block closes
     * the cursor and the source database on every path.
     */
    private boolean importSqliteFile(String filePath, int pointType) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        int[] typeCodeArray;
        try {
            db = SQLiteDatabase.openDatabase(filePath, null, SQLiteDatabase.OPEN_READONLY);
            SQLiteDatabase dstDb = SurveyDatabase.getInstance().getDatabase();
            // The enabled type codes become an OR chain in the WHERE clause, so an empty list
            // copies no rows.
            typeCodeArray = PointTypeFilter.getInstance().getEnabledTypeCodes();
            String strSql = buildPointTypeQuery(typeCodeArray);
            cursor = db.rawQuery(strSql, null);
            ContentValues values = new ContentValues();
            int count = cursor.getCount();
            int columnCount = cursor.getColumnCount();
            // The loop runs count times and stops early if moveToNext fails; with zero rows, the
            // body never runs.
            cursor.moveToFirst();
            for(int i = 0; i < count; i++) {
                values.clear();
                for (int j = 0; j < columnCount; j++) {
                    // Each column is copied under its own name with a matching Java type, and NULL
                    // columns are left out of values so the destination applies its own default.
                    switch (cursor.getType(j)) {
                        case Cursor.FIELD_TYPE_NULL:
                            break;
                        case Cursor.FIELD_TYPE_INTEGER:
                            values.put(cursor.getColumnName(j), cursor.getInt(j));
                            break;
                        case Cursor.FIELD_TYPE_FLOAT:
                            values.put(cursor.getColumnName(j), cursor.getDouble(j));
                            break;
                        case Cursor.FIELD_TYPE_STRING:
                            values.put(cursor.getColumnName(j), cursor.getString(j));
                            break;
                        case Cursor.FIELD_TYPE_BLOB:
                            values.put(cursor.getColumnName(j), cursor.getBlob(j));
                            break;
                        default:
                            break;
                    }
                    // When a real point type is passed in, it overrides the source PointType for
                    // every copied row. The put sits inside the column loop, so it happens once
                    // per column, with the same result.
                    if(pointType != PointType.POINT_TYPE_NULL.getCode())
                        values.put("PointType", pointType);
                }
                // The source row's ID is removed so it is not written into the destination table.
                if (values.containsKey("ID"))
                    values.remove("ID");
                dstDb.insert("Point", null, values);
                if(!cursor.moveToNext())
                    break;
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }
        return true;
    }

    /**
     * Lazy singleton: the first call builds the instance and loads the built-in templates through
     * loadIfEmpty.
     */
    public static FormatImporter getInstance() {
        if(instance == null) {
            instance = new FormatImporter();
            instance.loadIfEmpty();
        }
        return instance;
    }

    /**
     * Returns false for an unknown format code. Otherwise it returns the chosen importer's result,
     * where true means the file was read to the end, not that any point was inserted.
     */
    public boolean importFile(int formatType, String filePath, int pointType) {
        FormatType ftype = FormatType.fromCode(formatType);
        if(ftype == FormatType.FormatType_NULL)
            return false;

        if(ftype == FormatType.FormatType_PD)
            return importSqliteFile(filePath, pointType);

        if(ftype == FormatType.FormatType_COT)
            return importCoordinateFile(filePath, pointType);

        if(ftype == FormatType.FormatType_CASS_NCN)
            return importCassNcnFile(filePath, pointType);

        if(ftype == FormatType.FormatType_CAD) {
            return importDxfFile(filePath, pointType);
        }
        // CASS, BLH and NEH formats, and any other code that findById resolves, are parsed by
        // position using the template's field list.
        FormatTemplate template = findById(formatType);
        return importWithTemplate(filePath, template, pointType);
    }

    /**
     * Reads COT lines, where field 0 is the name, fields 1 to 3 are plane coordinates and fields 4
     * to 6 are latitude, longitude and height. Each line can yield two points, one from each
     * coordinate set, with the name suffixed "_ENh" or "_BLH".
     */
    private boolean importCoordinateFile(String filePath, int pointType) {
        TextFileWriter file = new TextFileWriter(filePath);
        if (!file.openForRead() || !file.isReady())
            return false;
        byte buf[] = new byte[1024];
        ByteLineReader lineReader = new ByteLineReader();
        int size = file.read(buf);
        if (size > 0)
            lineReader.appendBytes(buf, size);
        if (size < 10) {
            file.close();
            return false;
        }
        String charset;
        charset = SystemConfig.getInstance().getEncoding();
        byte b1 = lineReader.byteAt(0);
        byte b2 = lineReader.byteAt(1);
        charset = encodingOf(b1, b2, charset);
        SurveyDatabase db = SurveyDatabase.getInstance();
        db.getDatabase().beginTransaction();

        String line;
        int length;
        StringSplitter splitter = new StringSplitter();
        for (; ; ) {
            length = lineReader.readLine(buf);
            if (length < 0)
                break;
            if (length <= 0) {
                if (lineReader.available() < 1024) {
                    size = file.read(buf);
                    if (size > 0)
                        lineReader.appendBytes(buf, size);
                }
                continue;
            }
            try {
                line = decodeLine(buf, length, charset);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                continue;
            }
            // A line holding a full-width comma is split on that; otherwise it is split on the
            // ASCII comma.
            String comma = "，";
            if (!line.contains(comma))
                comma = ",";
            splitter.split(line, comma);
            // Latitude and longitude text is parsed with the project's current angle format, so
            // the file must match that setting.
            AngleFormatter formatter = ProjectManager.getInstance().getAngleFormatType();
            PointRecord point = new PointRecord();
            // For line "P1,100,200,30,..." the plane point is named "P1_ENh", with DeltaH 100,
            // DeltaN 200 and DeltaE 30.
            point.setName(splitter.getString(0) + "_ENh");
            point.setDeltaH(splitter.getDouble(1));
            point.setDeltaN(splitter.getDouble(2));
            point.setDeltaE(splitter.getDouble(3));
            point.setPointType(PointType.fromCode(pointType));

            PointRecord blhPoint = new PointRecord();
            blhPoint.setName(splitter.getString(0) + "_BLH");
            blhPoint.setNorth(formatter.parse(splitter.getString(4)));
            blhPoint.setEast(formatter.parse(splitter.getString(5)));
            blhPoint.setHeight(splitter.getDouble(6));
            blhPoint.setPointType(PointType.fromCode(pointType));

            // The plane point is inserted only if both DeltaH and DeltaN exceed 0.0001 in
            // magnitude, and its geodetic values come from xyhToBlh.
            if (Math.abs(point.getDeltaH()) > 0.0001 && Math.abs(point.getDeltaN()) > 0.0001) {
                BLHCoord coord = CoordinateSystemManager.getInstance().xyhToBlh(point.getDeltaH(), point.getDeltaN(), point.getDeltaE());
                point.setNorth(coord.getDLatitude());
                point.setEast(coord.getDLongitude());
                point.setHeight(coord.getDAltitude());
                point.setStatus(0);
                db.insertPoint(point);
            }

            // The BLH point needs both angles above 1e-10 in magnitude; its plane deltas are then
            // computed by blhToXyh and it is stored with status 1.
            if(Math.abs(blhPoint.getNorth()) > 0.0000000001 && Math.abs(blhPoint.getEast()) > 0.0000000001) {
                xyhCoord xyh = CoordinateSystemManager.getInstance().blhToXyh(blhPoint.getNorth(), blhPoint.getEast(), blhPoint.getHeight());
                blhPoint.setDeltaH(xyh.getDx());
                blhPoint.setDeltaN(xyh.getDy());
                blhPoint.setDeltaE(xyh.getDh());
                blhPoint.setStatus(1);
                db.insertPoint(blhPoint);
            }

            if(lineReader.available() < 1024) {
                size = file.read(buf);
                if(size > 0)
                    lineReader.appendBytes(buf, size);
            }
        }
        db.getDatabase().setTransactionSuccessful();
        db.getDatabase().endTransaction();
        file.close();
        return true;
    }

    /**
     * Rebuilds the template list from scratch with seven built-in formats and then defers to the
     * parent loader. PD, COT, CAD and CASS NCN never reach importWithTemplate, because importFile
     * sends them to their own parsers first.
     */
    @Override
    protected void loadIfEmpty() {
        // Clearing first means repeated calls do not duplicate the built-in entries.
        formats.clear();
        FormatTemplate template = new FormatTemplate();
        // The PD entry stores a display label in fieldList instead of index numbers, since the
        // SQLite copy does not use field positions.
        template.formatCode = FormatType.FormatType_PD.getCode();
        template.name = AppUtils.getStringById(R.string.textview_measure_data_file);
        template.fieldList = AppUtils.getStringById(R.string.textview_measure_data_file);
        template.separator = "";
        template.extension = "PD";
        formats.add(template);

        template = new FormatTemplate();
        template.formatCode = FormatType.FormatType_CASS.getCode();
        template.name = AppUtils.getStringById(R.string.label_format_export_name_cass);
        template.fieldList = "0,1,6,5,7";
        template.separator = ",";
        template.extension = "dat";
        formats.add(template);

        template = new FormatTemplate();
        template.formatCode = FormatType.FormatType_SURVEY_BLH.getCode();
        template.name = AppUtils.getStringById(R.string.label_format_export_name_blh);
        template.fieldList = "0,2,3,4,1";
        template.separator = ",";
        // Several extensions are joined with "|".
        template.extension = "csv|dat|txt";
        formats.add(template);

        template = new FormatTemplate();
        template.formatCode = FormatType.FormatType_SURVEY_NEH.getCode();
        template.name = AppUtils.getStringById(R.string.label_format_export_name_xyh);
        template.fieldList = "0,5,6,7,1";
        template.separator = ",";
        template.extension = "csv|dat|txt";
        formats.add(template);

        template = new FormatTemplate();
        template.formatCode = FormatType.FormatType_COT.getCode();
        template.name = AppUtils.getStringById(R.string.label_format_export_name_cot);
        template.fieldList = "0,5,6,7,2,3,4";
        template.separator = ",";
        template.extension = "cot";
        formats.add(template);

        template = new FormatTemplate();
        template.formatCode = FormatType.FormatType_CAD.getCode();
        template.name = AppUtils.getStringById(R.string.label_format_export_name_cad);
        // CAD has no field list or separator; DXF entities are parsed structurally.
        template.fieldList = "";
        template.separator = "";
        template.extension = "dxf";
        formats.add(template);

        template = new FormatTemplate();
        template.formatCode = FormatType.FormatType_CASS_NCN.getCode();
        template.name = AppUtils.getStringById(R.string.label_format_export_name_cass_ncn);
        template.fieldList = "0,6,5,7,1";
        template.separator = " ";
        template.extension = "ncn";
        formats.add(template);

        super.loadIfEmpty();
    }

    @Override
    public DataFormatType getDataFormatType() {
        // Marks this manager's templates as import formats, as opposed to other DataFormatType
        // kinds.
        return DataFormatType.DataFormatType_SurveyImport;
    }

    /**
     * Starts from the always-false "1 = 0" so that each code can be appended with "or". For
     * example, codes {1,3} give "Select * From Point Where 1 = 0  or PointType = 1 or PointType =
     * 3", and an empty array matches nothing.
     */
    private String buildPointTypeQuery (int[] pointTypeCode)
    {
        int count = pointTypeCode.length;
        int i;
        String strSql = "Select * From Point Where 1 = 0 ";
        for(i = 0; i < count; i++) {
            strSql += " or PointType = " + pointTypeCode[i];
        }
        return strSql;
    }

    /**
     * Maps column i of each line to field i of the template's field list. Parsing stops at
     * whichever of the two lists is shorter, so extra columns or extra fields are ignored.
     */
    private boolean importWithTemplate(String filePath, FormatTemplate template, int pointType) {
        TextFileWriter file = new TextFileWriter(filePath);
        if (!file.openForRead() || !file.isReady())
            return false;
        byte buf[] = new byte[1024];
        ByteLineReader lineReader = new ByteLineReader();
        int size = file.read(buf);
        if (size > 0)
            lineReader.appendBytes(buf, size);
        if (size < 10) {
            file.close();
            return false;
        }
        String charset;
        charset = SystemConfig.getInstance().getEncoding();
        byte b1 = lineReader.byteAt(0);
        byte b2 = lineReader.byteAt(1);
        charset = encodingOf(b1, b2, charset);
        SurveyDatabase db = SurveyDatabase.getInstance();
        db.getDatabase().beginTransaction();

        String line;
        int length;
        StringSplitter splitter = new StringSplitter();
        for (; ; ) {
            length = lineReader.readLine(buf);
            if (length < 0)
                break;
            if (length <= 0) {
                if (lineReader.available() < 1024) {
                    size = file.read(buf);
                    if (size > 0)
                        lineReader.appendBytes(buf, size);
                }
                continue;
            }
            try {
                line = decodeLine(buf, length, charset);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                continue;
            }
            // A lone pipe separator is escaped to "\\|", because a bare "|" is an empty
            // alternation in a regular expression.
            String splitString = template.separator;
            if(splitString.equals("|"))
                splitString = "\\|";
            int count = splitter.split(line, splitString);
            ArrayList<FormatField> list = template.getFields();
            int fieldCount = list.size();
            // Angle columns are parsed with the project's current angle format.
            AngleFormatter formatter = ProjectManager.getInstance().getAngleFormatType();
            PointRecord point = new PointRecord();
            // These flags record whether any plane or geodetic field was present in the template,
            // which decides the conversion direction below.
            boolean bXyh = false;
            boolean bBlh = false;
            for(int i = 0; i < count && i < fieldCount; i++) {
                switch (list.get(i)) {
                    case FORMAT_FIELD_NAME:
                        point.setName(splitter.getString(i));
                        break;
                    case FORMAT_FIELD_CODE:
                        point.setDescription(splitter.getString(i));
                        break;
                    case FORMAT_FIELD_LATITUDE:
                        bBlh = true;
                        point.setNorth(formatter.parse(splitter.getString(i)));
                        break;
                    case FORMAT_FIELD_LONGITUDE:
                        bBlh = true;
                        point.setEast(formatter.parse(splitter.getString(i)));
                        break;
                    case FORMAT_FIELD_ALTITUDE:
                        point.setHeight(splitter.getDouble(i));
                        break;
                    case FORMAT_FIELD_NORTH:
                        bXyh = true;
                        point.setDeltaH(splitter.getDouble(i));
                        break;
                    case FORMAT_FIELD_EAST:
                        bXyh = true;
                        point.setDeltaN(splitter.getDouble(i));
                        break;
                    case FORMAT_FIELD_ELEVATION:
                        point.setDeltaE(splitter.getDouble(i));
                        break;
                    default:
                        break;
                }
            }
            point.setPointType(PointType.fromCode(pointType));

            // Plane input wins whenever a north or east field was mapped and the absolute values
            // of the three deltas sum to more than 0.0001. For example, deltas 0, 0 and 0.00005
            // sum to 0.00005, which fails the test, so the line falls through to the BLH check.
            if(bXyh && Math.abs(point.getDeltaH()) + Math.abs(point.getDeltaN()) + Math.abs(point.getDeltaE()) > 0.0001) {
                BLHCoord coord = CoordinateSystemManager.getInstance().xyhToBlh(point.getDeltaH(), point.getDeltaN(), point.getDeltaE());
                point.setNorth(coord.getDLatitude());
                point.setEast(coord.getDLongitude());
                point.setHeight(coord.getDAltitude());
                point.setStatus(0);
                db.insertPoint(point);
            }
            else if(bBlh && (Math.abs(point.getNorth()) + Math.abs(point.getEast()) + Math.abs(point.getHeight())) > 0.0000000001) {
                // Used only when the plane test failed and a latitude or longitude field was
                // mapped with a non-negligible sum; a line that passes neither test is not
                // inserted.
                xyhCoord coord = CoordinateSystemManager.getInstance().blhToXyh(point.getNorth(), point.getEast(), point.getHeight());
                point.setDeltaH(coord.getDx());
                point.setDeltaN(coord.getDy());
                point.setDeltaE(coord.getDh());
                point.setStatus(1);
                db.insertPoint(point);
            }

            if(lineReader.available() < 1024) {
                size = file.read(buf);
                if(size > 0)
                    lineReader.appendBytes(buf, size);
            }
        }
        db.getDatabase().setTransactionSuccessful();
        db.getDatabase().endTransaction();
        file.close();
        return true;
    }

    /**
     * Prepares a preview of a file's leading lines for the given format without importing
     * anything. It returns false for a null callback, an unknown code, or the PD and CASS NCN
     * formats, which are not line-templated.
     */
    public boolean readFileRows(int formatType, String filePath, int pointType, RowCallback callback) {
        if (callback == null)
            return false;
        FormatType ftype = FormatType.fromCode(formatType);
        if (ftype == FormatType.FormatType_NULL)
            return false;
        // COT and CAD still pass through here with whatever template findById returns for them.
        if (ftype == FormatType.FormatType_PD || ftype == FormatType.FormatType_CASS_NCN) {
            return false;
        }
        return parseFileRows(filePath, findById(formatType), pointType, callback);
    }

    /**
     * Collects the template description followed by the non-empty lines of the file, then delivers
     * them all in one onRow call along with the split pattern.
     */
    private boolean parseFileRows(String filePath, FormatTemplate template, int pointType, RowCallback callback) {
        TextFileWriter file = new TextFileWriter(filePath);
        // The file is only checked with isOpen and read through its own line reader, unlike the
        // import paths, which call openForRead.
        if (!file.isOpen())
            return false;
        ByteLineReader lineReader = file.getLineReader();
        if(lineReader == null)
            return false;
        String line;

        ArrayList<String> rows = new ArrayList<String>();
        // rows[0] is always the template description, so data lines start at index 1.
        rows.add(template.getDescription());

        for (; ; ) {
            line = lineReader.readLineString();

            if(line == null)
                break;

            if(line.isEmpty())
                continue;

            rows.add(line);

            // Reading stops once the list holds more than getMaxColumns entries. For example, with
            // a limit of 5, the description plus five lines gives 6 entries and the loop ends. The
            // limit is queried again on every line.
            int maxColumns = callback.getMaxColumns();
            if (rows.size() > maxColumns)
                break;
        }

        String splitString = template.separator;
        if(splitString.equals("|"))
            splitString = "\\|";

        // The pattern passed along is the same escaped separator the importer uses, so the preview
        // splits lines the way the import would.
        callback.onRow(splitString, rows);
        return true;
    }

    /**
     * Lists the eight fields an import template may map a column to: name, code, latitude,
     * longitude, altitude, north, east and elevation.
     */
    @Override
    public ArrayList<FormatField> getFields() {
        ArrayList<FormatField> list = new ArrayList<FormatField>();
        list.add(FormatField.FORMAT_FIELD_NAME);
        list.add(FormatField.FORMAT_FIELD_CODE);
        list.add(FormatField.FORMAT_FIELD_LATITUDE);
        list.add(FormatField.FORMAT_FIELD_LONGITUDE);
        list.add(FormatField.FORMAT_FIELD_ALTITUDE);
        list.add(FormatField.FORMAT_FIELD_NORTH);
        list.add(FormatField.FORMAT_FIELD_EAST);
        list.add(FormatField.FORMAT_FIELD_ELEVATION);
        return list;
    }

    /**
     * Receiver for readFileRows. getMaxColumns bounds how many entries are collected, and onRow
     * gets the split pattern and the collected lines, with the description first.
     */
    public interface RowCallback {
        public int getMaxColumns();
        public void onRow(String splitString, ArrayList<String> rows);
    }
}
