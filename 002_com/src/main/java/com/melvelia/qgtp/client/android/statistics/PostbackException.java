/*
 * Checked exception that carries an integer reason code next to the usual message and cause. The
 * class defines constants 3000 to 3004, but the constructors accept any int.
 */
package com.melvelia.qgtp.client.android.statistics;

public class PostbackException extends Exception {

	public static final int REASON_CODE_UNEXPECTED_ERROR = 3000;
	public static final int REASON_CODE_MQTT_EXCEPTION = 3001;
	public static final int REASON_CODE_CLIENT_CLOSED = 3002;
	public static final int REASON_CODE_CLIENT_TIMEOUT = 3003;
	public static final int REASON_CODE_INTERRUPTTED = 3004;

	private static final long serialVersionUID = 3000L;
	private int reasonCode;

	public PostbackException(int reasonCode) {
		super();
		this.reasonCode = reasonCode;
	}

	public PostbackException(int reasonCode, String detailMessage) {
		super(detailMessage);
		this.reasonCode = reasonCode;
	}

	public PostbackException(int reasonCode, Throwable throwable) {
		super(throwable);
		this.reasonCode = reasonCode;
	}

	public PostbackException(int reasonCode, String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
		this.reasonCode = reasonCode;
	}

	public int getReasonCode() {
		return reasonCode;
	}

	@Override
	public String toString() {
		// Puts the code in front of Throwable's own text, for example
		// "PostbackException{reasonCode=3003} " followed by the class name and message.
		return "PostbackException{" +
				"reasonCode=" + reasonCode +
				"} " + super.toString();
	}
}
