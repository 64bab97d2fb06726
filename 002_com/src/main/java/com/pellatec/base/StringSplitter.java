/*
 * Splits a string once and keeps the fields for the getters to read by index. An out-of-range
 * index or an unparsable field yields "", 0, 0.0 or false instead of an exception.
 */
package com.pellatec.base;

import java.util.ArrayList;

public class StringSplitter {
    private ArrayList<String> values = new ArrayList<>();

    /**
     * String.split treats the delimiter as a regular expression and drops trailing empty fields,
     * yet endsWith compares it literally and adds back one. So "a,b," gives a, b and "" (3
     * fields), and "" gives one empty field.
     */
    public int split(String input, String delimiter) {
        values.clear();
        String[] parts = input.split(delimiter);
        if (parts != null) {
            for (int i = 0; i < parts.length; i++) {
                values.add(parts[i]);
            }
            if (input.endsWith(delimiter)) {
                values.add("");
            }
        }
        return values.size();
    }

    public double getDouble(int index) {
        double result = 0.0;
        if (index >= 0 && index < values.size()) {
            try {
                result = Double.parseDouble(values.get(index));
            } catch (Exception ignored) {}
        }
        return result;
    }

    public int getInt(int index) {
        int result = 0;
        if (index >= 0 && index < values.size()) {
            try {
                result = Integer.parseInt(values.get(index));
            } catch (Exception ignored) {}
        }
        return result;
    }

    public String getString(int index) {
        if (index >= 0 && index < values.size()) {
            return values.get(index);
        }
        return "";
    }

    public boolean getBoolean(int index) {
        if (index >= 0 && index < values.size()) {
            // Only "1" counts as true.
            return values.get(index).equalsIgnoreCase("1");
        }
        return false;
    }

    public int size() {
        return values.size();
    }
}
