/*
 * Enumerates element kinds, each with an int value: ELEMENT_TYPE_NULL is -1 and the later
 * constants count up from 0, so ELEMENT_TYPE_POINT is 0 and ELEMENT_TYPE_SELECT_SOL is 5.
 */
package com.pellatec.cad;

public enum ElementType {

	ELEMENT_TYPE_NULL(-1),
	ELEMENT_TYPE_POINT,
	ELEMENT_TYPE_LENGTH,
	ELEMENT_TYPE_NUMBER,
	ELEMENT_TYPE_TEXT,
	ELEMENT_TYPE_ANGLE,
    ELEMENT_TYPE_SELECT_SOL;

	private ElementType() {
		value = OrdinalCounter.nextOrdinal++;
	}

	private ElementType(int value) {
		this.value = value;
		OrdinalCounter.nextOrdinal = value + 1;
	}

	private final int value;

	private static class OrdinalCounter {
		private static int nextOrdinal = 0;
	}
}
