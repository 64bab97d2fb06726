package lib.analytics.agent;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for an app-analytics service (outside code, not served): takes the app's start, events,
 * pages and pauses and sends nothing.
 */
public final class StatisticsAgent {

    private StatisticsAgent() {
    }

    /** The app's context, its analytics key and its channel. */
    public static class Config {
        final Context context;
        final String appKey;
        final String channel;

        public Config(Context context, String appKey, String channel) {
            this.context = context;
            this.appKey = appKey;
            this.channel = channel;
        }
    }

    public static void start(Config config) {
    }

    public static void setChannel(Context context, String channel) {
    }

    public static void logEvent(Context context, String eventId, Map<String, String> values) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void pause(Context context) {
    }

    public static void resume(Context context) {
    }
}
