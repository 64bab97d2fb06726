/*
 * Formats with String.format under a fixed Chinese locale instead of the device default.
 */
package com.pellatec.base;

import java.util.Locale;

public class LocaleFormat {
    public static String format(String format, Object ...args) {
        return String.format(Locale.CHINESE, format, args);
    }
}
