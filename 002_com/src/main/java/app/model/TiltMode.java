/*
 * Tilt modes with integer values: None sets 0 explicitly and moves the counter to 1, so E_Bubble
 * gets 1 and Incline gets 2.
 */
package app.model;

public enum TiltMode {
	None(0),

	/**电子气泡*/
	E_Bubble,

	/**多维测斜*/
	Incline;

	private final int value;

	private static class TiltOrdinals {
		private static int nextOrdinal = 0;
	}

	private TiltMode() {
		value = TiltOrdinals.nextOrdinal++;
	}

	private TiltMode(int value) {
		this.value = value;
		TiltOrdinals.nextOrdinal = value + 1;
	}
}
