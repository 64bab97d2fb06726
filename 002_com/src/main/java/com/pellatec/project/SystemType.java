/*
 * Lists system types with integer codes and maps a code back to its type.
 */
package com.pellatec.project;


public enum SystemType {
	SYSTEM_TYPE_LOCAL(0),
	SYSTEM_TYPE_NETWORD_ZHD(1),
	SYSTEM_TYPE_RTCM,
	SYSTEM_TYPE_RTCM_4068,
	;

	/**
	 * A nested holder is needed because enum constructors cannot read the enum's own non-constant
	 * static fields.
	 */
	private static class OrdinalCounter {
		private static int next = 0;
	}

	private final int value;

	private SystemType() {
		value = OrdinalCounter.next++;
	}

	public static SystemType fromValue(int value) {
		final SystemType[] all = (SystemType[]) SystemType.class.getEnumConstants();
		// Takes the fast path when the code equals the position; otherwise scans every type, and
		// an unknown code yields SYSTEM_TYPE_LOCAL.
		if ((value < all.length) && (value >= 0) && (all[value].value == value)) {
			return all[value];
		}

		for (SystemType type : all) {
			if (type.value == value) {
				return type;
			}
		}
		return SYSTEM_TYPE_LOCAL;
	}

	public int getValue() {
		return value;
	}

	private SystemType(int value) {
		this.value = value;
		// Sets the next implicit code, so SYSTEM_TYPE_RTCM gets 2 and SYSTEM_TYPE_RTCM_4068 gets
		// 3.
		OrdinalCounter.next = value + 1;
    }
}
