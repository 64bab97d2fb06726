/*
 * Holds a file's type, version and date strings plus an integer state, which starts at -1.
 */
package com.pellatec.georadio;

public class FileInfo {
    String  type;
    String  version;
    String  date;

    int     state;

    public FileInfo()
    {
        type = "";
        version = "";
        date = "";

        state = -1;
    }
}
