/*
 * File helpers for closing a stream while only printing a close error, copying one file's bytes
 * into another, and making sure a file exists before returning it.
 */
package com.pellatec.surpad.config;

import com.pellatec.base.AppUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
    private static final String fileSeparator;

    static {
        fileSeparator = System.getProperty("file.separator");
    }

    /** Closes c, if there is one; an error in closing is only printed. */
    public static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the destination if it is absent and shows its path in a toast, then copies the
     * source into it in 10240-byte chunks. A missing source, or a destination that cannot be
     * opened, throws. A failure during the copy is only printed, and the method returns normally.
     */
    public static void copyFile(String s, String s1)
            throws IOException {

        File file = new File(s);
        File file1 = new File(s1);
        if (!file1.exists()) {
            file1.createNewFile();
            AppUtils.showToast(s1);
        }

        FileInputStream fileinputstream = new FileInputStream(file);
        FileOutputStream fileoutputstream;
        try {
            fileoutputstream = new FileOutputStream(file1);
        } catch (IOException e) {
            // Closes the source that is already open before rethrowing, because the destination
            // could not be opened.
            fileinputstream.close();
            throw e;
        }

        byte[] buffer = new byte[10240];
        try {
            int len;
            while ((len = fileinputstream.read(buffer)) != -1) {
                fileoutputstream.write(buffer, 0, len);
            }
        } catch (IOException ioexception) {
            ioexception.printStackTrace();
        } finally {
            try {
                fileinputstream.close();
                fileoutputstream.close();
            } catch (IOException ioexception1) {
                ioexception1.printStackTrace();
            }
        }

    }

    /**
     * Returns the File for path s whether or not it could be created, since every exception is
     * swallowed; exists() tells the caller the outcome.
     */
    public static File createFile(String s) {
        File file = null;
        try {
            file = new File(s);
            if (!file.exists())
                file.createNewFile();
        } catch (Exception exception) {
        }
        return file;
    }
}
