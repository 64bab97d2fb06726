/*
 * Names the kinds of data a stake-out can be based on. STAKE_DATA_TYPE_NULL is coded -1, so the
 * real kinds run 0 to 4, from ROAD through POINT.
 */
package com.pellatec.roadlib;

public enum eStakeDataType {
    STAKE_DATA_TYPE_NULL(-1),
	STAKE_DATA_TYPE_ROAD,
	STAKE_DATA_TYPE_CURVE,
	STAKE_DATA_TYPE_LINE,
	STAKE_DATA_TYPE_POLYLINE,
	STAKE_DATA_TYPE_POINT;

    public final int swigValue() {
        return swigValue;
    }

    /**
     * For 0, the index shortcut looks at STAKE_DATA_TYPE_NULL, whose code is -1, so it misses and
     * the scan returns STAKE_DATA_TYPE_ROAD. For -1, the bounds check fails and the scan returns
     * STAKE_DATA_TYPE_NULL.
     */
    public static eStakeDataType swigToEnum(int swigValue) {
        eStakeDataType[] swigValues = eStakeDataType.class.getEnumConstants();
        if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
            return swigValues[swigValue];
        for (eStakeDataType swigEnum : swigValues)
            if (swigEnum.swigValue == swigValue)
                return swigEnum;
        throw new IllegalArgumentException("No enum " + eStakeDataType.class + " with value " + swigValue);
    }

    @SuppressWarnings("unused")
    private eStakeDataType() {
        this.swigValue = SwigNext.next++;
    }

    @SuppressWarnings("unused")
    private eStakeDataType(int swigValue) {
        this.swigValue = swigValue;
        SwigNext.next = swigValue+1;
    }

    @SuppressWarnings("unused")
    private eStakeDataType(eStakeDataType swigEnum) {
        this.swigValue = swigEnum.swigValue;
        SwigNext.next = this.swigValue+1;
    }

    private final int swigValue;

    private static class SwigNext {
        private static int next = 0;
    }
}
