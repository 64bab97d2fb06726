/*
 * Static entry point for recording events, errors and user properties. Every call goes to the
 * single Delegate. initialize stores the application context and the options in a shared
 * StatisticsState, and every other call first checks its arguments, then gets a StatisticsImpl
 * that is built lazily from that state. Both steps lock on Statistics.class. initialize must
 * therefore run first, or Singleton.getInstance throws IllegalStateException.
 */
package com.melvelia.qgtp.client.android.statistics;

import android.content.Context;
import android.os.Bundle;

import com.melvelia.qgtp.client.android.statistics.internal.IStatistics;
import com.melvelia.qgtp.client.android.statistics.internal.StatisticsImpl;
import com.melvelia.qgtp.client.android.statistics.internal.util.ObjectUtil;
import com.melvelia.qgtp.client.android.util.StringUtil;

/**
 * The class Statistics is the high-level interface to collect events,
 * errors and user properties. Calls are forwarded to a delegate.
 */
public final class Statistics {

	public static void initialize(Context context, StatisticsOptions options) {
		Delegate.instance.initialize(context, options);
	}

	public static void logEvent(String name) {
		// The cast picks the Bundle overload, so a null params value reaches the implementation.
		logEvent(name, (Bundle) null);
	}

	public static void report(String message) {
		Delegate.instance.report(message);
	}

	public static void setUserProperty(String name, String value) {
		Delegate.instance.setUserProperty(name, value);
	}

	public static void logEvent(String name, String value) {
		Delegate.instance.logEvent(name, value);
	}

	public static void report(Throwable throwable) {
		Delegate.instance.report(throwable);
	}

	public static void logEvent(String name, Bundle params) {
		Delegate.instance.logEvent(name, params);
	}

	final static class Delegate implements IStatistics {

		static final Delegate instance = new Delegate();

		static final IStatistics.StatisticsState state = new IStatistics.StatisticsState();

		private Delegate() { /* do nothing */ }

		@Override
		public final void initialize(Context context, StatisticsOptions options) {
			// Uses the same lock as Singleton.getInstance, so updating the state and creating the
			// instance never overlap.
			synchronized (Statistics.class) {
				ObjectUtil.requireNonNull("context is null");
				ObjectUtil.requireNonNull("options is null");

				// Compares by identity against the application context. Calling again with another
				// Activity from the same app changes nothing and fires no listener.
				if (state.context != context.getApplicationContext()) {
					state.context = context.getApplicationContext();
					if (state.listener != null) {
						state.listener.onStateChanged();
					}
				}

				// Also an identity check, so the listener can fire twice in one call when both the
				// context and the options change.
				if (state.options != options) {
					state.options = options;
					if (state.listener != null) {
						state.listener.onStateChanged();
					}
				}
			}
		}

		@Override
		public final void logEvent(String name, String value) {
			// The argument check runs before getInstance, so a blank name fails even before
			// initialization.
			StringUtil.checkNotBlank(name, "name is blank");
			Singleton.getInstance().logEvent(name, value);
		}

		@Override
		public final void report(String message) {
			StringUtil.checkNotBlank(message, "message is blank");
			Singleton.getInstance().report(message);
		}

		@Override
		public final void setUserProperty(String name, String value) {
			StringUtil.checkNotBlank(name, "name is blank");
			StringUtil.checkNotBlank(value, "value is blank");
			Singleton.getInstance().setUserProperty(name, value);
		}

		@Override
		public final void logEvent(String name, Bundle params) {
			StringUtil.checkNotBlank(name, "name is blank");
			Singleton.getInstance().logEvent(name, params);
		}

		@Override
		public final void report(Throwable throwable) {
			ObjectUtil.requireNonNull(throwable, "throwable is null");
			Singleton.getInstance().report(throwable);
		}
	} // Delegate

	private static final class Singleton {

		/**
		 * Creates the instance once, on first use. Later initialize calls update the state object
		 * it was built with instead of replacing it.
		 */
		static IStatistics getInstance() {
			synchronized (Statistics.class) {
				if (instance == null) {
					if (Delegate.state.context == null || Delegate.state.options == null) {
						throw new IllegalStateException("Statistics has not been initialized! Call Statistics.initialize(Context, StatisticsOptions) to initialize.");
					}

					instance = new StatisticsImpl(Delegate.state);
				}
			}

			return instance;
		}

		private static IStatistics instance;
	}
}
