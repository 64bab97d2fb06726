/*
 * Maps integer codes 0 to 4 to network map providers. NETWORD_MAP_TYPE_NULL sets the counter to 1,
 * and each later constant takes that value and advances it.
 */
package com.pellatec.layer;

public enum NetworkMapType
{
	NETWORD_MAP_TYPE_NULL(0),
	NETWORD_MAP_TYPE_BAIDU,
	NETWORD_MAP_TYPE_GOOGLE,
	NETWORD_MAP_TYPE_GOOGLE_TILE,
	NETWORD_MAP_TYPE_KOREA;

	private final int value;

	NetworkMapType()
	{
		this.value = NetworkTypeOrdinalCounter.nextOrdinal++;
	}

	/**
	 * Here position always equals code, so codes 0 to 4 come straight from the direct index. Any
	 * other code falls through the scan to NETWORD_MAP_TYPE_NULL.
	 */
	public static NetworkMapType fromValue(int value)
	{
		NetworkMapType[] enumValues = NetworkMapType.class.getEnumConstants();
		if (value < enumValues.length && value >= 0 && enumValues[value].value == value)
		{
			return enumValues[value];
		}
		for (NetworkMapType voneValue : enumValues)
		{
			if (voneValue.getValue() == value)
				return voneValue;
		}

		return NETWORD_MAP_TYPE_NULL;
	}

	public int getValue()
	{
		return value;
	}

	private NetworkMapType(int value)
	{
		this.value = value;
		NetworkTypeOrdinalCounter.nextOrdinal = value + 1;
	}

	static private class NetworkTypeOrdinalCounter
	{
		private static int nextOrdinal;
	}
}
