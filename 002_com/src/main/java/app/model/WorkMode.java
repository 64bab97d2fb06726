/*
 * Work modes numbered in declaration order, Static 0, Base 1 and Rover 2, with a localized label
 * and a lookup from that number.
 */
package app.model;

import com.pellatec.base.AppUtils;
import com.pellatec.ufopad.R;

public enum WorkMode {
	/**静态模式*/
	Static,
	/**基准模式*/
	Base,
	/**流动站模式*/
	Rover;

	public String getLabel() {
		switch(this) {
		case Base: return AppUtils.getStringById(R.string.string_work_mode_base);
		case Static: return AppUtils.getStringById(R.string.string_work_mode_static);
		// Rover shares the default branch, so its label is also the fallback.
		case Rover: default: return AppUtils.getStringById(R.string.string_work_mode_rover);
		}
	}

	private static class WorkModeOrdinals {
		private static int nextOrdinal = 0;
	}

	public static WorkMode fromValue(int value) {
		WorkMode[] values = WorkMode.class.getEnumConstants();
		// The index lookup covers 0 to 2; any other value throws IllegalArgumentException once the
		// scan finds no match.
		if (value < values.length && value >= 0 && values[value].value == value)
			return values[value];

		for (WorkMode hackedDefault : values) {
			if (hackedDefault.value == value) {
				return hackedDefault;
			}
		}

		throw new IllegalArgumentException("No enum " + WorkMode.class + " with value " + value);
	}

	private final int value;

	WorkMode() {
		value = WorkModeOrdinals.nextOrdinal++;
	}

	public int getValue() {
		return value;
	}
}
