/*
 * Work states that carry fixed numeric codes, None 0 and 600 to 605 for the rest, with fromCode
 * mapping a code back to its state.
 */
package app.model;

import android.annotation.SuppressLint;

@SuppressLint("UseValueOf")
public enum WorkState {
	/**未知*/
	None(0),
	/**初始化*/
	Initialization(600),
	/**设置基站后等待模式*/
	BasePending(601),
	/**基站发出信息*/
	BaseTransmit(602),
	/**基站停止*/
	BaseStop(603),
	/**流动站进行单点定位*/
	RoverSingle(604),
	/**流动站在基站改正下进行定位，差分*/
	RoverFix(605);

	private static class StateOrdinals {
		private static int nextOrdinal = 0;
	}

	public static WorkState fromCode(int code) {
		WorkState[] values = WorkState.class.getEnumConstants();
		// Only code 0 matches by index, since there are seven states. A code like 602 is found by
		// the scan as BaseTransmit, and an unknown code throws.
		if (code < values.length && code >= 0 && values[code].code == code)
			return values[code];

		for (WorkState hackedDefault : values) {
			if (hackedDefault.code == code) {
				return hackedDefault;
			}
		}

		throw new IllegalArgumentException("No enum " + WorkState.class + " with value " + code);
	}

	private final int code;

	private WorkState(int code) {
		this.code = code;
		StateOrdinals.nextOrdinal = code+1;
	}
}
