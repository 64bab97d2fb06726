/*
 * Thin wrappers over android.util.Log in which every method, the error ones included, prints only
 * while the public isDebug flag is true. The flag starts false and is separate from the LogUtil
 * switch, so each must be turned on by itself.
 */
package com.melvelia.qgtp.client.android.util;

import android.util.Log;

public class Ulog {

    public static boolean isDebug;

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, msg);
        }
    }

    /**
     * Uses the fixed tag QX_SERVER.
     */
    public static void e(String msg) {
        if (isDebug) {
            Log.e("QX_SERVER", msg);
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (isDebug) {
            Log.v(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (isDebug) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, msg);
        }
    }

    public static void w(String qxwzsdk, Throwable throwable) {
        if (isDebug) {
            Log.w(qxwzsdk, throwable);
        }
    }

    public static void e(String qxwzsdk, String s, Throwable throwable) {
        if (isDebug) {
            Log.e(qxwzsdk, s, throwable);
        }
    }

    public static void w(String qxwzsdk, String s, Throwable throwable) {
        if (isDebug) {
            Log.w(qxwzsdk, s, throwable);
        }
    }
}
