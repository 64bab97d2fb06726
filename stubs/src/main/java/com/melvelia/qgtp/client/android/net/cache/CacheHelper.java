package com.melvelia.qgtp.client.android.net.cache;

/**
 * Stand-in for the correction-service SDK's cache front (outside code, not served): answers from the
 * cache when the loader accepts the cached object, else loads and keeps the new one.
 */
public final class CacheHelper {

    private static final ChocolateCache CACHE = new ChocolateCache();

    private CacheHelper() {
    }

    public static Object getOrLoad(String cacheKey, int cacheType, CacheDataLoader loader) {
        ChocolateCache.CacheObject cached = CACHE.get(cacheKey);
        Object value = loader.buildData(cached);
        if (value != null) {
            return value;
        }
        ResultAndCache loaded = loader.loadAndBuildCache(cacheKey, cached);
        if (loaded.cacheObject != null) {
            CACHE.put(cacheKey, loaded.cacheObject);
        }
        return loaded.result;
    }

    public interface CacheDataLoader {
        /** The value to answer with from the cached object, or null to load it anew. */
        Object buildData(ChocolateCache.CacheObject cacheObject);

        ResultAndCache loadAndBuildCache(String cacheKey, ChocolateCache.CacheObject cacheObject);
    }

    public static class ResultAndCache {
        public Object result;
        public ChocolateCache.CacheObject cacheObject;
    }
}
