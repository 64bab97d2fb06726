/*
 * Reads and writes Android system properties. Below Android P, getProperty and setProperty call
 * the hidden android.os.SystemProperties class through reflection. From P on, getProperty reads a
 * map filled once by parsing the output of the getprop command, and setProperty runs setprop.
 * Failures are logged through LogUtil.d, which prints only in debug mode, and reads then fall back
 * to the caller's default.
 */
package com.melvelia.qgtp.client.android.util;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.HashMap;

public class SystemUtil {
    private static final String TAG = "SystemUtil";
    /**
     * Lazily filled snapshot of getprop output, shared by all callers. Once created it is never
     * reloaded, so on P and above getProperty does not see later property changes, including those
     * made by setProperty.
     */
    private static HashMap<String, String> keyValMap;

    public SystemUtil() {
    }

    private static String get(String key, String defaultVal) {
        // The map is created before getprop runs, so a failed load leaves it empty and is not
        // retried; every key then yields defaultVal.
        if (keyValMap == null) {
            loadSystemProperties();
        }
        String val = keyValMap.get(key);
        if (val == null) {
            return defaultVal;
        }
        return val;
    }

    public static String getProperty(String key, String defaultVal) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            try {
                Class<?> c = Class.forName("android.os.SystemProperties");
                Method get = c.getMethod("get", String.class, String.class);
                // get is static, so the receiver passed to invoke is ignored.
                return (String) (get.invoke(c, key, defaultVal));
            } catch (Exception e) {
                LogUtil.d(TAG, "Error getting system property, e:" + e);
            } catch (Throwable ignored) {
            }
            return defaultVal;
        } else {
            return get(key, defaultVal);
        }
    }

    private static void loadSystemProperties() {
        if (keyValMap == null) {
            keyValMap = new HashMap<String, String>(50);
        }
        Process process = null;
        BufferedReader bufferedReader = null;
        try {
            process = Runtime.getRuntime().exec("getprop");
            bufferedReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                if (TextUtils.isEmpty(line)) {
                    continue;
                }

                // getprop prints lines as "[key]: [value]"
                int start = line.indexOf("[") + 1;
                int end = line.indexOf("]");
                int lastStart = line.lastIndexOf("[") + 1;
                int lastEnd = line.lastIndexOf("]");

                // For the line [a.b]: [x], start is 1 and end is 4, giving the key a.b; lastStart
                // 8 and lastEnd 9 give the value x. A line without brackets makes substring throw,
                // which ends parsing through the catch and keeps only the entries read so far.
                String key = line.substring(start, end);
                String value = line.substring(lastStart, lastEnd);
                keyValMap.put(key, value);
            }
            // Waits for getprop to exit after its output is read.
            process.waitFor();
        } catch (Exception e) {
            LogUtil.d(TAG, "Error loading system properties, e:" + e);
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception ignored) {
                }
            }
            // Runs even after a failed read, so the getprop process does not outlive the call.
            if (process != null) {
                process.destroy();
            }
        }
    }

    public static void setProperty(String key, String val) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            try {
                Class<?> c = Class.forName("android.os.SystemProperties");
                Method set = c.getMethod("set", String.class, String.class);
                set.invoke(c, key, val);
            } catch (Exception e) {
                LogUtil.d(TAG, "Error setting system property, e:" + e);
            }
        } else {
            try {
                Runtime.getRuntime().exec("setprop " + key + " " + val).waitFor();
            } catch (Exception e) {
                LogUtil.d(TAG, "Error settng system property, e:" + e);
            }
        }
    }
}
