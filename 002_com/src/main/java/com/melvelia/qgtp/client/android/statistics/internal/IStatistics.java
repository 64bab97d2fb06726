package com.melvelia.qgtp.client.android.statistics.internal;

import android.content.Context;
import android.os.Bundle;

import com.melvelia.qgtp.client.android.statistics.StatisticsOptions;

/**
 * Replacement for the correction-service SDK's statistics interface (outside code, not served; it
 * stays beside the SDK's copied files because it names their options): what Statistics forwards,
 * and the state that it shares with the implementation.
 */
public interface IStatistics {

    void initialize(Context context, StatisticsOptions options);

    void logEvent(String name, String value);

    void logEvent(String name, Bundle params);

    void report(String message);

    void report(Throwable throwable);

    void setUserProperty(String name, String value);

    interface StateListener {
        void onStateChanged();
    }

    final class StatisticsState {
        public Context context;
        public StatisticsOptions options;
        public StateListener listener;
    }
}
