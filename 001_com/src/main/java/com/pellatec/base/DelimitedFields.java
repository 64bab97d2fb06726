/*
 * Splits a string into fields using a regex delimiter and reads them back by index as int, double
 * or string. It yields 0 or "" when the index is out of range or the text fails to parse.
 */
package com.pellatec.base;

import java.util.ArrayList;

public class DelimitedFields {

    private ArrayList<String> fields = new ArrayList<>();

    public DelimitedFields() {

    }
    /**
     * Replaces any earlier fields. String.split treats the delimiter as a regex and drops trailing
     * empty pieces, so "a,b,," with "," gives 2 fields, and "" gives 1 empty field.
     */
    public int splitFields(String input, String delimeter) {
        fields.clear();
        String[] vs = input.split(delimeter);
        if(vs != null) {
            for (int i = 0; i < vs.length; ++i) {
                fields.add(vs[i]);
            }
        }
        return fields.size();
    }
    public int getInt(int idx) {
        int ret = 0;
        if(idx >= 0 && idx < fields.size()) {
            try {
                ret = Integer.parseInt(fields.get(idx));
            } catch (Exception e) {

            }
        }
        return ret;
    }
    public double getDouble(int idx) {
        double ret = 0;
        if(idx >= 0 && idx < fields.size()) {
            try {
                ret = Double.parseDouble(fields.get(idx));
            } catch (Exception e) {

            }
        }
        return ret;
    }
    public String getString(int idx) {
        return (idx >= 0 && idx < fields.size()) ? fields.get(idx) : "";
    }
}
