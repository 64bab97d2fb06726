package com.melvelia.qgtp.client.android.util;

/**
 * Argument checks for objects and arrays.
 *
 */
public final class ObjectUtil {

    private ObjectUtil() {
        throw new IllegalStateException("No instances!");
    }

    /**
     * Verifies that the given object reference is not null, and throws a
     * {@link NullPointerException} if it is.
     */
    public static <T> T checkNotNull(T object) {
        if (object == null) {
            throw new NullPointerException();
        }
        return object;
    }

    /**
     * Returns true if the given array is null or has no elements.
     */
    public static boolean isEmpty(Object... objects) {
        // Only the array itself is checked, not its elements. A single null argument is still
        // wrapped in a one-element array, so that case returns false.
        return objects == null || objects.length == 0;
    }

    public static boolean notEmpty(Object... objects) {
        return ! isEmpty(objects);
    }

    /**
     * Verifies that the given object array is not null or empty, and throws an
     * {@link IllegalArgumentException} if it is.
     */
    public static void checkNotEmpty(String message, Object... objects) {
        // Same rule as isEmpty: passing nothing after message throws, but a lone null element
        // passes.
        if (objects == null || objects.length == 0) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * Verifies that the given object reference is not null, and throws a
     * {@link NullPointerException} with the given
     * {@code message} as its detail message if it is.
     */
    public static <T> T checkNotNull(T object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
        return object;
    }

}
