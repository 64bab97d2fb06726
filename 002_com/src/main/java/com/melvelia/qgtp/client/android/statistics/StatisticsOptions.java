/*
 * Holds the settings for initializing Statistics. Builder stages the user id, session id,
 * postbacker and debug flag. build checks that both ids are not blank, trims them, and requires a
 * postbacker. debugMode defaults to false. The constructor copies the fields, so changing the
 * builder after build does not affect options already built.
 */
package com.melvelia.qgtp.client.android.statistics;

import com.melvelia.qgtp.client.android.statistics.internal.util.ObjectUtil;
import com.melvelia.qgtp.client.android.util.StringUtil;

/**
 * {@link StatisticsOptions} is the options for initializing the global
 * implements of {@link Statistics}. The {@link StatisticsOptions#userId},
 * {@link StatisticsOptions#sessionId} and {@link StatisticsOptions#postbacker}
 * won't be null.
 */
@SuppressWarnings("unused")
public final class StatisticsOptions {

	/**
	 * Staging holder that each Builder fills through its setters.
	 */
	private static final class Arguments {
		public String userId;
		public String sessionId;
		public boolean debugMode;
		public AbstractPostbacker postbacker;
	}

	public final AbstractPostbacker getPostbacker() {
		return postbacker;
	}

	public final String getSessionId() {
		return sessionId;
	}

	public final String getUserId() {
		return userId;
	}

	public final boolean isDebugMode() {
		return debugMode;
	}

	/**
	 * Copies the values rather than keeping Arguments, so a builder reused after build cannot
	 * alter this instance.
	 */
	private StatisticsOptions(Arguments arguments) {
		this.userId = arguments.userId;
		this.sessionId = arguments.sessionId;
		this.debugMode = arguments.debugMode;
		this.postbacker = arguments.postbacker;
	}

	private boolean debugMode;
	private AbstractPostbacker postbacker;
	private String sessionId;
	private String userId;

	public static final class Builder {

		/**
		 * Each id is checked before it is trimmed, and the trimmed value is written back into the
		 * builder, so " u1 " is stored as "u1". The postbacker is checked last.
		 */
		public final StatisticsOptions build() {
			StringUtil.checkNotBlank(this.arguments.userId, "User id is blank");
			this.arguments.userId = this.arguments.userId.trim();
			StringUtil.checkNotBlank(this.arguments.sessionId, "Session id is blank");
			this.arguments.sessionId = this.arguments.sessionId.trim();
			ObjectUtil.requireNonNull(this.arguments.postbacker, "Postbacker is null");

			return new StatisticsOptions(this.arguments);
		}

		public final Builder setDebugMode(boolean debugMode) {
			this.arguments.debugMode = debugMode;
			return this;
		}

		public final Builder setPostbacker(AbstractPostbacker postbacker) {
			this.arguments.postbacker = postbacker;
			return this;
		}

		public final Builder setSessionId(String sessionId) {
			this.arguments.sessionId = sessionId;
			return this;
		}

		public final Builder setUserId(String userId) {
			this.arguments.userId = userId;
			return this;
		}

		private Arguments arguments = new Arguments();
	}

}
