/*
 * Wraps android.util.Log under the fixed tag qxwzsdk or a caller's tag. Debug, info, verbose and
 * warning output sit behind one process-wide switch, while error and wtf always print. Each short
 * overload fills in the default tag and then printLineNum=false, and forwards to the
 * three-argument form. That form builds the message from an optional [File:line] prefix for the
 * first stack frame outside this class, then the text and a newline. The printCallStacks methods
 * log a stack trace at warning level whatever the switch is set to.
 */
package com.melvelia.qgtp.client.android.util;

import android.util.Log;

public class LogUtil {
    public static final String TAG = "qxwzsdk";

    /**
     * Read by d, i, v and w. It starts false, and setDebugable can only turn it on, never back
     * off.
     */
    private static boolean isDebug = false;

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    private static boolean isDebug() {
        return isDebug;
    }

    /**
     * A new Throwable captures the current stack, so the trace shows how the caller got here;
     * nothing is thrown.
     */
    public static void printCallStacks() {
        Log.w(TAG, Log.getStackTraceString(new Throwable()));
    }

    public static void printCallStacks(String tag) {
        Log.w(tag, Log.getStackTraceString(new Throwable()));
    }

    public static void printExcepitonCallstacks(Exception e) {
        Log.w(TAG, Log.getStackTraceString(e));
    }

    private static String printLineNum() {
        StringBuilder sb = new StringBuilder();
        StackTraceElement[] traces = new Exception().getStackTrace();
        for (StackTraceElement trace : traces) {
            String fileName = trace.getFileName();
            if (fileName != null && !fileName.contains(LogUtil.class.getSimpleName())) {
                sb.append("[");
                sb.append(fileName);
                sb.append(":");
                sb.append(trace.getLineNumber());
                sb.append("]");
                break;
            }
        }
        return sb.toString();
    }

    /**
     * 这里设计如果地方调用sdk时设置了打开日志，则sdk里面的调用不修改；
     * 如果sdk中设置了打开日志，则在整个项目都打开日志；
     */
    public static void setDebugable(boolean debugable) {
        isDebug |= debugable;
    }

    public static void v(String msg) {
        v(TAG, msg);
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void wtf(String msg) {
        wtf(TAG, msg);
    }

    public static void d(String msg, boolean printLineNum) {
        d(TAG, msg, printLineNum);
    }

    public static void e(String msg, boolean printLineNum) {
        e(TAG, msg, printLineNum);
    }

    public static void i(String msg, boolean printLineNum) {
        i(TAG, msg, printLineNum);
    }

    public static void v(String msg, boolean printLineNum) {
        v(TAG, msg, printLineNum);
    }

    public static void w(String msg, boolean printLineNum) {
        w(TAG, msg, printLineNum);
    }

    public static void wtf(String msg, boolean printLineNum) {
        wtf(TAG, msg, printLineNum);
    }


    public static void d(String tag, String msg) {
        d(tag, msg, false);
    }

    public static void e(String tag, String msg) {
        e(tag, msg, false);
    }

    public static void i(String tag, String msg) {
        i(tag, msg, false);
    }

    public static void v(String tag, String msg) {
        v(tag, msg, false);
    }

    public static void w(String tag, String msg) {
        w(tag, msg, false);
    }

    public static void wtf(String tag, String msg) {
        wtf(tag, msg, false);
    }


    public static void d(String tag, String msg, boolean printLineNum) {
        if (!isDebug()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        if (printLineNum) {
            sb.append(printLineNum());
        }
        // Every logged message ends with this newline.
        sb.append(msg).append("\n");
        Log.d(tag, sb.toString());
    }

    /**
     * No isDebug check here, so errors are logged even when debugging is off.
     */
    public static void e(String tag, String msg, boolean printLineNum) {
        StringBuilder sb = new StringBuilder();
        if (printLineNum) {
            sb.append(printLineNum());
        }
        sb.append(msg).append("\n");
        Log.e(tag, sb.toString());
    }

    public static void i(String tag, String msg, boolean printLineNum) {
        if (!isDebug()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        if (printLineNum) {
            sb.append(printLineNum());
        }
        sb.append(msg).append("\n");
        Log.i(tag, sb.toString());
    }

    public static void v(String tag, String msg, boolean printLineNum) {
        if (!isDebug()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        if (printLineNum) {
            sb.append(printLineNum());
        }
        sb.append(msg).append("\n");
        Log.v(tag, sb.toString());
    }

    public static void w(String tag, String msg, boolean printLineNum) {
        if (!isDebug()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        if (printLineNum) {
            sb.append(printLineNum());
        }
        sb.append(msg).append("\n");
        Log.w(tag, sb.toString());
    }

    /**
     * Like e, this logs regardless of isDebug.
     */
    public static void wtf(String tag, String msg, boolean printLineNum) {
        StringBuilder sb = new StringBuilder();
        if (printLineNum) {
            sb.append(printLineNum());
        }
        sb.append(msg).append("\n");
        Log.wtf(tag, sb.toString());
    }
}
