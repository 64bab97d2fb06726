package com.pellatec.project;

import java.util.ArrayList;

/**
 * A code library: its name, the file it is kept in, and its name/code entries.
 */
public class CodeLibrary {
    public String name = "";
    public String path = "";
    public ArrayList<CodeEntry> items = new ArrayList<>();

    /** The index of the first entry with this code, or -1. */
    public int indexOfCode(String code) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).code.equals(code))
                return i;
        }
        return -1;
    }
}
