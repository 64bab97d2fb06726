package com.pellatec.project.format;

import com.pellatec.base.AngleFormatter;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A file format: its name, the field values of its columns ("0,5,6,7,1"), the separator, the
 * file extensions ("csv|dat|txt") and whether a header row is written.
 */
public class FormatTemplate implements Serializable {
    /** A FormatType code for built-in templates; custom templates get ids above the custom code. */
    public int formatCode;
    public String name = "";
    public String fieldList = "";
    public String separator = ",";
    public String extension = "";
    public boolean writeHead;
    public AngleFormatter angleFormat;
    public DataFormatType dataFormatType = DataFormatType.DataFormatType_NULL;

    /** The fields of fieldList in column order; entries that are not numbers are skipped. */
    public ArrayList<FormatField> getFields() {
        ArrayList<FormatField> fields = new ArrayList<>();
        for (String value : fieldList.split(",")) {
            try {
                fields.add(FormatField.fromValue(Integer.parseInt(value.trim())));
            } catch (NumberFormatException e) {
                // a text description instead of field values
            }
        }
        return fields;
    }

    /** The field labels joined by the separator, or fieldList itself when it holds no fields. */
    public String getDescription() {
        ArrayList<FormatField> fields = getFields();
        if (fields.isEmpty())
            return fieldList;
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < fields.size(); i++) {
            if (i != 0)
                text.append(separator);
            text.append(fields.get(i).toString());
        }
        return text.toString();
    }
}
