package com.melvelia.qgtp.client.android.util;

import com.google.gson.Gson;

/**
 * Stand-in for a helper of the correction-service SDK (outside code, not served): JSON through Gson.
 */
public final class GsonUtil {

    private static final Gson GSON = new Gson();

    private GsonUtil() {
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
