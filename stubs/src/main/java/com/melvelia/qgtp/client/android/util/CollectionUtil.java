package com.melvelia.qgtp.client.android.util;

import android.content.ContentValues;

import java.util.Collection;

/**
 * Stand-in for a helper of the correction-service SDK (outside code, not served): emptiness checks
 * on collections and on ContentValues.
 */
public final class CollectionUtil {

    private CollectionUtil() {
    }

    public static boolean notEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }

    public static boolean notEmpty(ContentValues values) {
        return values != null && values.size() > 0;
    }
}
