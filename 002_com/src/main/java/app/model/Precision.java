/*
 * Precision levels whose integer value is assigned in declaration order, from Low 0 to FOIF_2500
 * 9, with a display label and a lookup from that value back to the level.
 */
package app.model;

import android.annotation.SuppressLint;

import com.pellatec.base.AppUtils;
import com.pellatec.ufopad.R;

@SuppressLint("InlinedApi")
public enum Precision {
	/**低精度*/
	Low, 
	/**中等精度*/
	Medium, 
	/**高精度*/
	High, 

	Hemisphere_100, 
	Hemisphere_200, 
	Hemisphere_500, 
	Hemisphere_1000, 

	FOIF_625, 
	FOIF_1250, 
	FOIF_2000, 
	FOIF_2500;

	/**
	 * Low, Medium and High use localized strings, the four Hemisphere levels return their own
	 * names, and the FOIF levels fall through to the empty default.
	 */
	public String getLabel() {
		switch (this) {
		case Low: return AppUtils.getStringById(R.string.string_low);
		case Medium: return AppUtils.getStringById(R.string.string_medium);
		case High: return AppUtils.getStringById(R.string.string_high);

		case Hemisphere_1000: return "Hemisphere_1000";
		case Hemisphere_100: return "Hemisphere_100";
		case Hemisphere_200: return "Hemisphere_200";
		case Hemisphere_500: return "Hemisphere_500";
		default: return "";
		}
	}

	/**
	 * The counter sits in a nested class because an enum constructor may not read the enum's own
	 * static fields.
	 */
	private static class PrecisionOrdinals {
		private static int nextOrdinal = 0;
	}

	public static Precision fromValue(int value) {
		Precision[] values = Precision.class.getEnumConstants();
		// Values equal ordinals, so the index lookup succeeds for 0 to 9; any other value falls
		// through the scan and throws.
		if (value < values.length && value >= 0 && values[value].value == value)
			return values[value];

		for (Precision hackedDefault : values) {
			if (hackedDefault.value == value) {
				return hackedDefault;
			}
		}

		throw new IllegalArgumentException("No enum " + Precision.class + " with value " + value);
	}

	private final int value;

	Precision() {
		value = PrecisionOrdinals.nextOrdinal++;
	}

	public int getValue() {
		return value;
	}
}
