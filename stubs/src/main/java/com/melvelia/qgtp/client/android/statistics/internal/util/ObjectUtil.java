package com.melvelia.qgtp.client.android.statistics.internal.util;

/**
 * Stand-in for a helper of the correction-service SDK's statistics (outside code, not served):
 * null checks.
 */
public final class ObjectUtil {

    private ObjectUtil() {
    }

    public static boolean isNull(Object object) {
        return object == null;
    }

    public static boolean nonNull(Object object) {
        return object != null;
    }

    public static <T> T requireNonNull(T object) {
        return requireNonNull(object, null);
    }

    /** Throws NullPointerException with the message when the object is null. */
    public static <T> T requireNonNull(T object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
        return object;
    }
}
