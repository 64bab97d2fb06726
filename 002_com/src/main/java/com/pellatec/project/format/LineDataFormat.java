/*
 * Keeps an in-memory list of polyline items and converts it to and from delimited text files using
 * format templates. A single shared instance is created on first request, and at that point it
 * registers one built-in comma-separated template with the "SL" extension before the base class
 * loads. validate reads a file into the list, replacing whatever was there, and exportFile writes
 * the current list out. Both first reject codes that FormatType.fromCode maps to FormatType_NULL,
 * then look the template up by the same code. Mileage and coordinates are held in meters and
 * converted through unitType on every read and write.
 */
package com.pellatec.project.format;

import com.pellatec.base.AppUtils;
import com.pellatec.base.ByteLineReader;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.StringSplitter;
import com.pellatec.base.TextFileWriter;
import com.pellatec.roadlib.tagPolylineItem;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 线路库数据格式
 */
public class LineDataFormat extends FormatManager {
    /**
     * Shared instance; stays null until getInstance is first called.
     */
    private static LineDataFormat instance;
    /**
     * Polyline items filled by readItems or addItem and consumed by writeItems; readItems adds one
     * item per parsed line.
     */
    private ArrayList<tagPolylineItem> items = new ArrayList<>();

    /**
     * Creates the instance lazily and registers its templates only on that first call; later calls
     * return the same object without reloading.
     */
    public static LineDataFormat getInstance() {
        if(instance == null) {
            instance = new LineDataFormat();
            instance.loadIfEmpty();
        }
        return instance;
    }

    /**
     * Appends without a duplicate check; writeItems emits items in this insertion order.
     */
    public void addItem(tagPolylineItem item) {
        items.add(item);
    }

    @Override
    public DataFormatType getDataFormatType() {
        return DataFormatType.DataFormatType_LineData;
    }

    /**
     * Indexes straight into the list, so i must be in 0 to getItemCount()-1.
     */
    public tagPolylineItem getItem(int i) {
        return items.get(i);
    }

    public void clearItems() {
        items.clear();
    }

    public int getItemCount() {
        return items.size();
    }

    /**
     * Besides checking the code, a true result leaves the parsed file contents in items; false
     * means an unknown code or a missing file.
     */
    @Override
    public boolean validate(int idOrCode, String path) {
        FormatType type = FormatType.fromCode(idOrCode);
        if(type == FormatType.FormatType_NULL) return false;

        return readItems(path, findById(idOrCode));
    }

    /**
     * Writes the current items with the template for idOrCode; returns false for an unknown code,
     * a target file that already exists or an empty list.
     */
    public boolean exportFile(int idOrCode, String path) {
        FormatType type = FormatType.fromCode(idOrCode);
        if(type == FormatType.FormatType_NULL) return false;

        return writeItems(path, findById(idOrCode));
    }

    @Override
    protected void loadIfEmpty() {
        // Cleared first so that loading again does not add the built-in template twice.
        formats.clear();

        FormatTemplate template = new FormatTemplate();
        template.formatCode       = FormatType.FormatType_LINE_SL.getCode();
        template.name      = AppUtils.getStringById(R.string.string_item_line_import_library_file);
        // Column order for the SL template; each position maps to one field when reading and when
        // writing.
        template.fieldList    = "100,102,103,104,106,107,108,36,101,105";
        template.separator  = ",";
        template.extension = "SL";
        formats.add(template);

        super.loadIfEmpty();
    }

    /**
     * Replaces items with one entry per non-empty line of the file, decoding each line with the
     * BOM-detected or configured encoding and splitting it by the template separator. Returns
     * false only when the file does not exist.
     */
    private boolean readItems(String path, FormatTemplate template) {
        items.clear();

        TextFileWriter file = new TextFileWriter(path);
        if(!file.exists()) return false;

        // 打开读取字节流
        ByteLineReader reader = file.openReader();

        // 读取一行
        byte[] buffer = new byte[1024];
        int size;

        // 字符集转换
        String encoding = SystemConfig.getInstance().getEncoding();

        // 通过BOM获取编码
        byte b0 = reader.byteAt(0);
        // Only the first two bytes are checked. FF FE selects UTF-16LE, FE FF selects UTF-16BE,
        // EF BB selects UTF-8, and anything else keeps the configured encoding.
        byte b1 = reader.byteAt(1);
        encoding = encodingOf(b0, b1, encoding);

        StringSplitter splitter = new StringSplitter();
        while(true) {
            size = reader.readLine(buffer);
            if(size < 0) break;
            // Zero-length lines are skipped, so they produce no empty item.
            if(size <= 0) continue;

            String str;

            try {
                str = decodeLine(buffer, size, encoding);

            } catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                // A line that cannot be decoded is skipped, and reading goes on with the next
                // line.
                continue;
            }

            // 按列分割
            String separator = template.separator;
            // A lone pipe is escaped so the splitter takes it literally rather than as pattern
            // alternation.
            if(separator.equals("|")) separator = "\\|";

            int columns = splitter.split(str, separator);

            // 设置字段
            ArrayList<FormatField> fields = template.getFields();

            // 根据字段类型，设置值
            tagPolylineItem item = new tagPolylineItem();
            // Only min(columns, fields.size()) columns are used: with the 10 template fields, a
            // 12-column line ignores its last two columns, and a 4-column line leaves everything
            // from start north onward at the item's defaults.
            for(int i = 0; i < columns; ++i) {
                if(i >= fields.size()) break;

                switch(fields.get(i)) {
                    case FORMAT_FIELD_LINE_NAME:
                        item.setName(splitter.getString(i));
                        break;

                    case FORMAT_FIELD_MILEAGE:
                        // Numeric columns are read in the current unit and stored in meters.
                        item.setMileage(unitType.toMeters(splitter.getDouble(i)));
                        break;

                    case FORMAT_FIELD_LINE_START_NAME:
                        item.setStartName(splitter.getString(i));
                        break;

                    case FORMAT_FIELD_LINE_START_NORTH:
                        item.setStartNorth(unitType.toMeters(splitter.getDouble(i)));
                        break;

                    case FORMAT_FIELD_LINE_START_EAST:
                        item.setStartEast(unitType.toMeters(splitter.getDouble(i)));
                        break;

                    case FORMAT_FIELD_LINE_START_ELEVATION:
                        item.setStartHeight(unitType.toMeters(splitter.getDouble(i)));
                        break;

                    case FORMAT_FIELD_LINE_END_NAME:
                        item.setEndName(splitter.getString(i));
                        break;

                    case FORMAT_FIELD_LINE_END_NORTH:
                        item.setEndNorth(unitType.toMeters(splitter.getDouble(i)));
                        break;

                    case FORMAT_FIELD_LINE_END_EAST:
                        item.setEndEast(unitType.toMeters(splitter.getDouble(i)));
                        break;

                    case FORMAT_FIELD_LINE_END_ELEVATION:
                        item.setEndHeight(unitType.toMeters(splitter.getDouble(i)));
                        break;
                }
            }

            // Every non-empty decoded line becomes an item, even when no column matched a known
            // field.
            items.add(item);
        }

        return true;
    }

    @Override
    public ArrayList<FormatField> getFields() {
        // A fresh list on each call, in the fixed order name, mileage, start point, then end
        // point.
        ArrayList<FormatField> fields = new ArrayList<>();
        fields.add(FormatField.FORMAT_FIELD_LINE_NAME);
        fields.add(FormatField.FORMAT_FIELD_MILEAGE);
        fields.add(FormatField.FORMAT_FIELD_LINE_START_NAME);
        fields.add(FormatField.FORMAT_FIELD_LINE_START_NORTH);
        fields.add(FormatField.FORMAT_FIELD_LINE_START_EAST);
        fields.add(FormatField.FORMAT_FIELD_LINE_START_ELEVATION);
        fields.add(FormatField.FORMAT_FIELD_LINE_END_NAME);
        fields.add(FormatField.FORMAT_FIELD_LINE_END_NORTH);
        fields.add(FormatField.FORMAT_FIELD_LINE_END_EAST);
        fields.add(FormatField.FORMAT_FIELD_LINE_END_ELEVATION);
        return fields;
    }

    private boolean writeItems(String path, FormatTemplate template) {
        TextFileWriter file = new TextFileWriter(path);
        // Will not overwrite an existing file or create a file with nothing to put in it.
        if(file.exists() || items.size() <= 0) return false;

        // 字符集转换
        String encoding = SystemConfig.getInstance().getEncoding();

        // 生成文件
        file.truncate();

        // 字段分隔符
        String separator = template.separator;

        // 按行写入
        ArrayList<FormatField> fields = template.getFields();
        for(int i = 0; i < items.size(); ++i) {
            // 格式化一行数据
            tagPolylineItem item = items.get(i);
            String text = "";
            // Fields are emitted in template order, and a separator follows every field including
            // the last. With fields name and mileage and unitType in meters, an item "L1" of 12.5
            // m becomes "L1,12.500," before the line break.
            for(int j = 0; j < fields.size(); ++j) {
                switch(fields.get(j)) {
                    case FORMAT_FIELD_LINE_NAME:
                        text += item.getName();
                        break;

                    case FORMAT_FIELD_MILEAGE:
                        // Numeric values are converted from meters to the current unit and written
                        // with three decimals.
                        text += StringFormatter.format("%.3f", unitType.fromMeters(item.getMileage()));
                        break;

                    case FORMAT_FIELD_LINE_START_NAME:
                        text += item.getStartName();
                        break;

                    case FORMAT_FIELD_LINE_START_NORTH:
                        text += StringFormatter.format("%.3f", unitType.fromMeters(item.getStartNorth()));
                        break;

                    case FORMAT_FIELD_LINE_START_EAST:
                        text += StringFormatter.format("%.3f", unitType.fromMeters(item.getStartEast()));
                        break;

                    case FORMAT_FIELD_LINE_START_ELEVATION:
                        text += StringFormatter.format("%.3f", unitType.fromMeters(item.getStartHeight()));
                        break;

                    case FORMAT_FIELD_LINE_END_NAME:
                        text += item.getEndName();
                        break;

                    case FORMAT_FIELD_LINE_END_NORTH:
                        text += StringFormatter.format("%.3f", unitType.fromMeters(item.getEndNorth()));
                        break;

                    case FORMAT_FIELD_LINE_END_EAST:
                        text += StringFormatter.format("%.3f", unitType.fromMeters(item.getEndEast()));
                        break;

                    case FORMAT_FIELD_LINE_END_ELEVATION:
                        text += StringFormatter.format("%.3f", unitType.fromMeters(item.getEndHeight()));
                        break;
                }

                text += separator;
            }

            // 写入文件
            file.writeLine(text + "\r\n", encoding);
        }

        // Closed after the last line; the method returns true once every item has been written.
        file.close();

        return true;
    }
}
