/*
 * Records events, errors and user properties in the shared async stats cache and sends them in
 * batches through the postbacker set in the options. Each log call saves one entry stamped with
 * the options' user and session ids, then posts its own delayed postback on the main-thread
 * handler; nothing merges those posts, so several may run. A postback loads all three lists, sends
 * the non-empty ones as one UTF-8 JSON object and, only when the postbacker did not throw, passes
 * the loaded lists to the cache's requeue methods. initialize must run before any log call, since
 * every save reads state.options.
 */
package com.melvelia.qgtp.client.android.statistics.internal;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.melvelia.qgtp.client.android.statistics.AbstractPostbacker;
import com.melvelia.qgtp.client.android.statistics.StatisticsOptions;
import com.melvelia.qgtp.client.android.statistics.bean.Error;
import com.melvelia.qgtp.client.android.statistics.bean.Event;
import com.melvelia.qgtp.client.android.statistics.bean.Property;
import com.melvelia.qgtp.client.android.statistics.cache.AsyncStatsCache;
import com.melvelia.qgtp.client.android.statistics.cache.StatsCache;
import com.melvelia.qgtp.client.android.util.GsonUtil;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Replacement for the correction-service SDK's statistics (outside code, not served; it stays
 * beside the SDK's copied files because it is built on them): keeps each event, error and user
 * property in the SDK's cache and, after the postbacker's interval (at once with NO_INTERVAL), hands
 * what the cache holds to the postbacker as JSON and gives the handled entries back to the cache.
 */
public final class StatisticsImpl implements IStatistics {
    private final StatisticsState state;
    private final StatsCache cache = AsyncStatsCache.InstanceHolder.instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public StatisticsImpl(StatisticsState state) {
        this.state = state;
        cache.init(state.context);
    }

    @Override
    public void initialize(Context context, StatisticsOptions options) {
        // The application context is kept rather than the caller's, so the shared state does not
        // hold an activity.
        state.context = context.getApplicationContext();
        state.options = options;
    }

    @Override
    public void logEvent(String name, String value) {
        // The bundle's single key is the event name itself: logEvent("open", "menu") saves event
        // "open" with params {open: "menu"}.
        Bundle params = new Bundle();
        params.putString(name, value);
        logEvent(name, params);
    }

    @Override
    public void logEvent(String name, Bundle params) {
        StatisticsOptions options = state.options;
        // A null bundle becomes an empty one, so a saved event carries params even when none were
        // given.
        cache.saveEvent(new Event(options.getUserId(), options.getSessionId(), name, params == null ? new Bundle() : params));
        schedulePostback();
    }

    @Override
    public void report(String message) {
        StatisticsOptions options = state.options;
        cache.saveError(new Error(options.getUserId(), options.getSessionId(), message));
        schedulePostback();
    }

    @Override
    public void report(Throwable throwable) {
        // The full stack trace text becomes the error message.
        report(Log.getStackTraceString(throwable));
    }

    @Override
    public void setUserProperty(String name, String value) {
        StatisticsOptions options = state.options;
        cache.saveProperty(new Property(options.getUserId(), options.getSessionId(), name, value));
        schedulePostback();
    }

    private void schedulePostback() {
        // A negative interval is clamped to zero, so the postback runs on the main looper's next
        // turn.
        handler.postDelayed(this::postback, Math.max(0, state.options.getPostbacker().getInterval()));
    }

    private void postback() {
        List<Event> events = cache.loadEvents();
        List<Error> errors = cache.loadErrors();
        List<Property> properties = cache.loadProperties();
        Map<String, Object> batch = new HashMap<>();
        // Only non-empty lists get a key: two events and nothing else give {"events": [...]}, and
        // with nothing at all no postback is made.
        putIfAny(batch, "events", events);
        putIfAny(batch, "errors", errors);
        putIfAny(batch, "properties", properties);
        if (batch.isEmpty()) {
            return;
        }
        AbstractPostbacker postbacker = state.options.getPostbacker();
        try {
            postbacker.invoke(GsonUtil.toJson(batch).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            Log.w("Statistics", "postback failed, entries kept", e);
            return;
        }
        // Non-null lists are requeued even when empty, though they were left out of the batch.
        if (events != null) {
            cache.requeueEvents(events);
        }
        if (errors != null) {
            cache.requeueErrors(errors);
        }
        if (properties != null) {
            cache.requeueProperties(properties);
        }
    }

    private static void putIfAny(Map<String, Object> batch, String key, List<?> entries) {
        if (entries != null && !entries.isEmpty()) {
            batch.put(key, entries);
        }
    }
}
