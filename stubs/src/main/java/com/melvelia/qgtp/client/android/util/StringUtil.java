package com.melvelia.qgtp.client.android.util;

/**
 * Stand-in for a helper of the correction-service SDK (outside code, not served): blank checks on
 * strings.
 */
public final class StringUtil {

    private StringUtil() {
    }

    /** True when the string has a character other than whitespace. */
    public static boolean isNotBlank(String value) {
        return value != null && value.trim().length() > 0;
    }

    /** Throws IllegalArgumentException with the message when the string is null or blank. */
    public static String checkNotBlank(String value, String message) {
        if (!isNotBlank(value)) {
            throw new IllegalArgumentException(message);
        }
        return value;
    }
}
