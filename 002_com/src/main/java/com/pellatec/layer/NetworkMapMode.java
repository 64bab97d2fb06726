/*
 * Maps integer codes -1, 0 and 1 to network map modes. The explicit constructor sets a counter to
 * one past its number, and the no-argument constructor takes that value and advances it.
 */
package com.pellatec.layer;

public enum NetworkMapMode
{
	NETWORD_MAP_MODE_NULL(-1),
	NETWORD_MAP_MODE_NORMAL(0),
	NETWORD_MAP_MODE_SATELLITE;

	private final int value;

	NetworkMapMode()
	{
		this.value = NetworkModeOrdinalCounter.nextOrdinal++;
	}

	/**
	 * For fromValue(1), position 1 holds code 0, so the scan returns NETWORD_MAP_MODE_SATELLITE.
	 * Unmatched codes give NETWORD_MAP_MODE_NULL.
	 */
	public static NetworkMapMode fromValue(int value)
	{
		NetworkMapMode[] enumValues = NetworkMapMode.class.getEnumConstants();
		if (value < enumValues.length && value >= 0 && enumValues[value].value == value)
		{
			return enumValues[value];
		}
		for (NetworkMapMode voneValue : enumValues)
		{
			if (voneValue.getValue() == value)
				return voneValue;
		}

		return NETWORD_MAP_MODE_NULL;
	}

	public int getValue()
	{
		return value;
	}

	private NetworkMapMode(int value)
	{
		this.value = value;
		NetworkModeOrdinalCounter.nextOrdinal = value + 1;
	}

	static private class NetworkModeOrdinalCounter
	{
		private static int nextOrdinal;
	}
}
