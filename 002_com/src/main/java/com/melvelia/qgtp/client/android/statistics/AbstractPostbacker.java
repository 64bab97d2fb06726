/*
 * Base class for handlers that turn a byte array into a result whose type the caller picks. invoke
 * goes to handlePostback, then to dispatchPostback, and finally to the abstract postback. invoke
 * and handlePostback are final, while dispatchPostback can be overridden. Settings live in one
 * Arguments object that the builder creates and the built postbacker shares. Values set on a
 * builder stay staged until apply or setupLocked copies them into Arguments, and the postbacker
 * sees them at once because it holds the same object.
 */
package com.melvelia.qgtp.client.android.statistics;

import android.util.Log;

/**
 * The class AbstractPostbacker is the base of all postbackers.
 * If you want to backup the {@link com.melvelia.qgtp.client.android.statistics.bean.Error Error},
 * {@link com.melvelia.qgtp.client.android.statistics.bean.Event Event} or
 * {@link com.melvelia.qgtp.client.android.statistics.bean.Property Property},
 * you need implements the method of {@code postback(byte[])} and read the data
 * from the byte array.
 */
public abstract class AbstractPostbacker {

	/**
	 * The only negative interval that apply and setupLocked accept, and the initial value of
	 * Arguments.interval.
	 */
	public static final long NO_INTERVAL = -1L;

	/**
	 * Keeps a reference to the builder's Arguments rather than a copy, so a later apply on that
	 * builder changes what getInterval and isDebugMode return here.
	 */
	protected AbstractPostbacker(AbstractBuilder<?> abstractBuilder) {
		mArguments = abstractBuilder.mArguments;
		mMonitor = mArguments.monitor;
	}

	/**
	 * V is inferred where the result is used, so a mismatch with what postback actually returns
	 * fails with a ClassCastException at that assignment.
	 */
	public final <V> V invoke(byte[] bytes) {
		return handlePostback(bytes);
	}

	public final <V> V handlePostback(byte[] bytes) {
		return dispatchPostback(bytes);
	}

	/**
	 * Returns the builder that created this instance, cast to whatever builder type the caller
	 * asks for.
	 */
	public <T extends AbstractBuilder<T>> T builder() {
		return (T) mArguments.abstractBuilder;
	}

	/**
	 * Reads the shared value without taking mMonitor.
	 */
	public long getInterval() {
		return mArguments.interval;
	}

	public boolean isDebugMode() {
		return mArguments.debugMode;
	}

	/**
	 * The one overridable step in the chain, so a subclass can wrap every call to postback here.
	 */
	public <V> V dispatchPostback(byte[] bytes) {
		return postback(bytes);
	}

	public abstract <V> V postback(byte[] bytes);

	private Arguments mArguments;

	/**
	 * The same object as the builder's mMonitor and Arguments.monitor, and apply locks on it.
	 */
	public final Object mMonitor;

	@SuppressWarnings("unused")
	public static abstract class AbstractBuilder<T extends AbstractBuilder<T>> {

		/**
		 * Arguments starts with interval NO_INTERVAL, but mInterval starts at 0, so calling apply
		 * without setInterval stores 0 in place of -1.
		 */
		protected AbstractBuilder() {
			mArguments = new Arguments(this);
			mMonitor = mArguments.monitor;
		}

		public abstract <A extends AbstractPostbacker> A build();

		/**
		 * Under the shared lock, apply copies both staged values or neither. An interval of -5 is
		 * only logged and nothing changes, while -1 and 0 are both accepted.
		 */
		public void apply() {
			synchronized (mMonitor) {
				if (this.mInterval < -1) {
					Log.d("Postbacker", "Interval should be >= 0 or NO_INTERVAL");
					return;
				}

				this.mArguments.interval = this.mInterval;
				this.mArguments.debugMode = this.mDebugMode;
			}
		}

		public T setDebugMode(boolean debugMode) {
			this.mDebugMode = debugMode;
			return (T) this;
		}

		public T setInterval(long interval) {
			this.mInterval = interval;
			return (T) this;
		}

		/**
		 * Runs the same check as apply but throws instead of logging, and it takes no lock itself.
		 */
		protected void setupLocked() {
			if (this.mInterval < -1) {
				throw new IllegalArgumentException("Interval should be >= 0 or NO_INTERVAL");
			}

			this.mArguments.interval = this.mInterval;
			this.mArguments.debugMode = this.mDebugMode;
		}

		/**
		 * Package-private so the AbstractPostbacker constructor can pick it up.
		 */
		Arguments mArguments;

		/**
		 * Staged values that affect the postbacker only after apply or setupLocked copies them.
		 */
		private boolean mDebugMode;
		private long mInterval;
		protected final Object mMonitor;
	}

	private static class Arguments {
		Arguments(AbstractBuilder<?> abstractBuilder) {
			this.abstractBuilder = abstractBuilder;
		}

		public AbstractBuilder<?> abstractBuilder;

		public boolean debugMode;
		public final Object monitor = new Object();
		public long interval = NO_INTERVAL;
	}

}
