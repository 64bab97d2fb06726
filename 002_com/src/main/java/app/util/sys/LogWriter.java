/*
 * Appends log entries to text files in the app directory's Log/Err or Log/Op folder, and first
 * echoes each one through AppLog. writeLog reuses the most recently modified file in the folder
 * and starts a new timestamped file once it passes 5 MB. writeException builds a device and
 * stack-trace report and sends it through writeLog.
 */
package app.util.sys;

import android.util.Log;

import app.util.base.AppLog;
import app.util.base.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import static app.util.base.StringUtils.isSdCardMounted;
import static app.util.sys.AppStorage.getSubDir;

/**
 * 日志
 */
public class LogWriter {

    /**
     * Orders files by modification time so Collections.max picks the newest.
     */
    private static final LastModifiedComparator byLastModified = new LastModifiedComparator();

    /**
     * 写日志
     *
     * @param log   日志内容
     * @param isErr 是否是错误日志
     */
    public static void writeLog(String log, boolean isErr) {
        AppLog.log(log);
        // Without mounted external storage nothing is written to file, though the AppLog echo
        // above has already happened.
        if (isSdCardMounted()) {
            final SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH-mm");
            RandomAccessFile raf = null;
            try {
                File logFolder = getSubDir("Log" + File.separator + (isErr ? "Err" : "Op"));
                if (logFolder == null) return;
                if (!logFolder.exists()) logFolder.mkdirs();
                if (logFolder.isDirectory()) {
                    File logFile;
                    final File[] files = logFolder.listFiles();
                    if (files.length > 0) {
                        // Any file in the folder counts, whatever its name; the newest one
                        // receives the entry.
                        logFile = Collections.max(Arrays.asList(files), byLastModified);
                    } else {
                        // New files are named with the prefix, a dash, the current minute in
                        // yy-MM-dd HH-mm form and .txt.
                        logFile = new File(logFolder, ((isErr) ? "Err" : "Op") + "-" + sdf.format(new Date()) + ".txt");
                    }
                    raf = new RandomAccessFile(logFile, "rw");
                    long filePointer = raf.length();
                    // 5 * 1024 * 1024 is 5,242,880 bytes; a file above that is left as it is, and
                    // a new minute-stamped file takes the entry.
                    if (5 * 1024 * 1024 < filePointer) {
                        // 超过5MB时换新文件
                        raf.close();
                        logFile = new File(logFolder, ((!isErr) ? "Op" : "Err") + "-" + sdf.format(new Date()) + ".txt");
                        raf = new RandomAccessFile(logFile, "rw");
                        filePointer = 0;
                    }
                    // Seeking to the current length appends instead of overwriting existing
                    // content.
                    raf.seek(filePointer);
                    raf.writeBytes(AppLog.getFullTag() + "  " + StringUtils.now() + "\r\n");
                    raf.writeBytes(log + "\r\n");
                    raf.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (raf != null) {
                    try {
                        raf.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }

    /**
     * 取错误日志
     *
     * @param ex    异常
     * @param isErr 是否是错误日志
     * @return 日志内容
     */
    public static String buildReport(Throwable ex, boolean isErr) {
        StringBuffer sb = new StringBuffer("");
        try {
            sb.append("Device model: ").append(android.os.Build.MODEL).append("\r\n");
            sb.append("Android version: ").append(android.os.Build.VERSION.RELEASE).append("\r\n");
            final String fp = android.os.Build.FINGERPRINT;
            sb.append("Device fingerprint: ").append(fp).append("\r\n");
            // Build properties come first and the stack trace last; isErr does not change the
            // text.
            sb.append(Log.getStackTraceString(ex)).append("\r\n");
        } catch (Exception ignored) {
        }
        return sb.toString();
    }

    /**
     * 写错误日志
     *
     * @param ex    异常
     * @param isErr 是否是错误日志
     */
    public static void writeException(Throwable ex, boolean isErr) {
        // Always written to the Err folder, whatever isErr is.
        writeLog(buildReport(ex, isErr), true);
    }


    /**
     * 写错误日志
     *
     * @param ex 异常
     */
    public static void writeException(Throwable ex) {
        // Passes isErr as false, which still ends in the Err folder.
        writeException(ex, false);
    }

}
