/*
 * Counts bytes that pass through wrapped network streams and response headers, and appends each
 * total as a "timestamp,direction,size" line to a file on external storage. Everything depends on
 * LOG_NETWORKFLOW_COUNT. The static block opens the file only if that flag is already true when
 * the class loads, and logVolume drops records whenever no stream was opened. The two wrappers
 * count bytes one at a time and hand their totals to logVolume on close. countSize measures a
 * header map and logs it as inbound traffic.
 */
package com.melvelia.qgtp.client.android.net.connector;

import android.os.Environment;

import com.melvelia.qgtp.client.android.util.Ulog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 流量统计
 */
public class NetworkFlowStat {
    private static final String TAG = "NetworkFlowStat";
    private static PrintStream mPrintStream;
    public static final String IN = "IN";
    public static final String OUT = "OUT";
    /**
     * Public, mutable switch that every entry point checks first; when false, counting and logging
     * return immediately.
     */
    public static boolean LOG_NETWORKFLOW_COUNT = false;

    /**
     * Shared formatter for both the log file name and each record's timestamp (year, month and
     * day, a dash, then hours, minutes and seconds).
     */
    private static SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss");

    static {
        try {
            if (LOG_NETWORKFLOW_COUNT) {
                File baseFile = Environment.getExternalStorageDirectory();
                File parent = new File(baseFile.getAbsolutePath() + "/location/");
                if (!parent.exists()) {
                    // mkdir creates only this one directory; if it fails, opening the stream below
                    // throws and the catch logs the error, leaving mPrintStream null.
                    parent.mkdir();
                }
                File target = new File(parent.getAbsolutePath() + "/" + mSimpleDateFormat.format(new Date()) + ".networkflow");
                // Opened in append mode, so a second load within the same second adds to the
                // existing file instead of truncating it.
                mPrintStream = new PrintStream(new FileOutputStream(target, true));
            }
        } catch (Exception e) {
            Ulog.e(TAG, "Failed to create log file", e);
        }
    }

    /**
     * Sums the encoded lengths of each key and each of its values using the platform default
     * charset. For example, "Content-Type" with the single value "text/html" adds 12 + 9 = 21;
     * separators and line breaks are not counted.
     */
    public static void countSize(Map<String,List<String>> headers){
        if(!LOG_NETWORKFLOW_COUNT){return;}
        if(null == headers){return;}
        int size = 0;
        for(Map.Entry<String,List<String>> header:headers.entrySet()){
            byte[] key = header.getKey().getBytes();
            size+=key.length;
            List<String> vs = header.getValue();
            // A null value list contributes only its key's length.
            if(null != vs){
                for(String s:vs){
                    byte[] v = s.getBytes();
                    size += v.length;
                }
            }
        }
        logVolume(IN,size);
    }

    /**
     * logging volume to the log file.
     * @param in direction, {@link #IN} or {@link #OUT}
     * @param size the volume
     */
    private static void logVolume(String in, long size) {
        if(!LOG_NETWORKFLOW_COUNT){return;}
        if(mPrintStream == null){return;}
        mPrintStream.println(mSimpleDateFormat.format(new Date()) + "," + in + "," + size);
    }

    /**
     * Wrap OutputStream to count bytes.
     * */
    public static class OutputStreamWrapper extends OutputStream {

        /**
         * Running count of bytes written through this wrapper, reported as OUT when the stream is
         * closed.
         */
        private long size;
        private OutputStream mOutputStream;

        public OutputStreamWrapper(OutputStream os) {
            this.mOutputStream = os;
        }

        @Override
        public void close() throws IOException {
            // Logged before the delegate closes, so the total is recorded even if close throws;
            // closing twice logs twice.
            logVolume(OUT, size);
            mOutputStream.close();
        }

        /**
         * Only the single-byte write is overridden; OutputStream's inherited bulk writes call this
         * method once per byte, so they are counted too.
         */
        @Override
        public void write(int oneByte) throws IOException {
            mOutputStream.write(oneByte);
            size++;
        }
    }

    /**
     * Wrap InputStream to count bytes.
     * */
    public static class InputStreamWrapper extends InputStream{
        private InputStream mInputStream;
        private long size;

        public InputStreamWrapper(InputStream is) {
            this.mInputStream = is;

        }

        @Override
        public void close() throws IOException {
            // Reports the bytes read so far as IN, then closes the wrapped stream; each call to
            // close writes another record.
            logVolume(IN, size);
            mInputStream.close();
        }

        @Override
        public int read() throws IOException {
            // The end-of-stream marker -1 is not counted. Inherited bulk reads loop over this
            // method, so every byte they deliver is counted.
            int b = mInputStream.read();
            if (b != -1) {
                size++;
            }
            return b;
        }

    }

}
