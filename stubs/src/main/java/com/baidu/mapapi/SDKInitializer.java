package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK's start (outside code, not served): the stand-in map needs no engine,
 * so it only keeps the application context.
 */
public final class SDKInitializer {
    static Context applicationContext;

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
