/*
 * Loads survey points from delimited text files into an in-memory list, using one of two built-in
 * templates, NEH/XYH and CASS, which differ in field order and file extensions. A single shared
 * instance is created, and its templates are registered, on first request. validate rejects codes
 * that FormatType.fromCode maps to FormatType_NULL, then parses the file with the template found
 * by the same code, replacing the previous points. getPoint and getCount then read the result,
 * with coordinates already converted to meters through unitType.
 */
package com.pellatec.project.format;

import com.pellatec.base.AppUtils;
import com.pellatec.base.ByteLineReader;
import com.pellatec.base.StringSplitter;
import com.pellatec.base.TextFileWriter;
import com.pellatec.cad.CadPoint;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 点数据格式
 */
public class PointDataFormat extends FormatManager {
    /**
     * Stays null until getInstance first runs.
     */
    private static PointDataFormat instance;
    /**
     * Points from the last readPoints call, one per accepted line.
     */
    private ArrayList<CadPoint> points = new ArrayList<>();

    /**
     * Creates the instance and loads its templates only once; later calls reuse the same object.
     */
    public static PointDataFormat getInstance() {
        if(instance == null) {
            instance = new PointDataFormat();
            instance.loadIfEmpty();
        }

        return instance;
    }

    /**
     * A true result also means points now holds the file's contents.
     */
    @Override
    public boolean validate(int idOrCode, String path) {
        FormatType type = FormatType.fromCode(idOrCode);
        if(type == FormatType.FormatType_NULL) return false;

        return readPoints(path, findById(idOrCode));
    }

    @Override
    public DataFormatType getDataFormatType() {
        return DataFormatType.DataFormatType_PointData;
    }

    /**
     * i must be in 0 to getCount()-1.
     */
    public CadPoint getPoint(int i) {
        return points.get(i);
    }

    public int getCount() {
        return points.size();
    }

    @Override
    protected void loadIfEmpty() {
        // Cleared first so the two built-in templates are not added twice.
        formats.clear();

        // NEH/XYH
        FormatTemplate template = new FormatTemplate();
        template.formatCode       = FormatType.FormatType_SURVEY_NEH.getCode();
        template.name      = AppUtils.getStringById(R.string.label_format_export_name_xyh);
        template.fieldList    = "0,5,6,7,1";
        template.separator  = ",";
        // Several accepted extensions are joined by a pipe.
        template.extension = "csv|dat|txt";
        formats.add(template);

        // CASS格式
        template = new FormatTemplate();
        template.formatCode       = FormatType.FormatType_CASS.getCode();
        template.name      = AppUtils.getStringById(R.string.label_format_export_name_cass);
        // The same five field codes as NEH/XYH, in a different column order.
        template.fieldList    = "0,1,6,5,7";
        template.separator  = ",";
        template.extension = "dat";
        formats.add(template);

        super.loadIfEmpty();
    }

    @Override
    public ArrayList<FormatField> getFields() {
        ArrayList<FormatField> fields = new ArrayList<>();
        fields.add(FormatField.FORMAT_FIELD_NAME);
        fields.add(FormatField.FORMAT_FIELD_CODE);
        fields.add(FormatField.FORMAT_FIELD_NORTH);
        fields.add(FormatField.FORMAT_FIELD_EAST);
        fields.add(FormatField.FORMAT_FIELD_ELEVATION);
        return fields;
    }

    /**
     * 读取文本数据
     */
    private boolean readPoints(String path, FormatTemplate template) {
        points.clear();

        TextFileWriter file = new TextFileWriter(path);
        if(!file.exists()) return false;

        // 打开读取字节流
        ByteLineReader reader = file.openReader();
        if(reader == null) return false;

        // 读取一行
        byte[] buffer = new byte[1024];
        int size;

        // 字符集转换
        String encoding = SystemConfig.getInstance().getEncoding();

        // 通过BOM获取编码
        byte b0 = reader.byteAt(0);
        // Only two BOM bytes are checked: FF FE means UTF-16LE, FE FF means UTF-16BE, and EF BB means UTF-8.
        byte b1 = reader.byteAt(1);
        encoding = encodingOf(b0, b1, encoding);

        StringSplitter splitter = new StringSplitter();
        while(true) {
            size = reader.readLine(buffer);
            if(size < 0) break;
            if(size <= 0) continue;

            String str;

            try {
                str = decodeLine(buffer, size, encoding);

            } catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                continue;
            }

            // 按列分割
            String separator = template.separator;
            // Escaped so a pipe separator is matched literally.
            if(separator.equals("|")) separator = "\\|";

            int columns = splitter.split(str, separator);

            // 设置字段
            ArrayList<FormatField> fields = template.getFields();

            // 根据字段类型，设置值
            CadPoint point = new CadPoint();
            // Columns beyond the template's field count are ignored; missing columns leave the
            // point's defaults.
            for(int i = 0; i < columns; ++i) {
                if(i >= fields.size()) break;

                switch(fields.get(i)) {
                    case FORMAT_FIELD_NAME:
                        point.name = splitter.getString(i);
                        break;

                    case FORMAT_FIELD_CODE:
                        point.label = splitter.getString(i);
                        break;

                    case FORMAT_FIELD_NORTH:
                        // Coordinates are read in the current unit and stored in meters.
                        point.north = unitType.toMeters(splitter.getDouble(i));
                        break;

                    case FORMAT_FIELD_EAST:
                        point.east = unitType.toMeters(splitter.getDouble(i));
                        break;

                    case FORMAT_FIELD_ELEVATION:
                        point.elevation = unitType.toMeters(splitter.getDouble(i));
                        break;
                }
            }

            // Drops points whose coordinates are all nearly zero. North 0, east 0 and elevation
            // 0.00005 sum to 0.00005, which is under 0.0001, so the line is skipped; a name or
            // code alone does not keep it.
            if(Math.abs(point.north) + Math.abs(point.east) + Math.abs(point.elevation) < 0.0001) {
                continue;
            }

            points.add(point);
        }

        return true;
    }

}
