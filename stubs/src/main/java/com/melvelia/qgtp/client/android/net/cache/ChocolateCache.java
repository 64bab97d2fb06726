package com.melvelia.qgtp.client.android.net.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the correction-service SDK's answer cache (outside code, not served): keeps cached
 * answers in memory for the life of the process.
 */
public class ChocolateCache {

    private final Map<String, CacheObject> objects = new HashMap<>();

    public synchronized CacheObject get(String key) {
        return objects.get(key);
    }

    public synchronized void put(String key, CacheObject object) {
        objects.put(key, object);
    }

    /** One cached answer: its serialized data and a description (expiry and ETag). */
    public static class CacheObject {
        public byte[] mData;
        public byte[] mDescription;
    }
}
