/*
 * Names the stake-out modes and their native integer codes. ROAD_STAKE_TYPE_WAY is given 1 and the
 * rest follow it, so the codes run 1 to 7 and ROAD_STAKE_TYPE_CROSS_SECT is 7.
 */
package com.pellatec.roadlib;

public enum eRoadStakeMode {
    ROAD_STAKE_TYPE_WAY(1), // 中线和左路肩和右路肩。
    ROAD_STAKE_TYPE_POINT, // 以离散点来定义桩点。
    ROAD_STAKE_TYPE_TRANSECT, //所有横向点。以离散点来定义桩点时才有意义。
    ROAD_STAKE_TYPE_CONSTRUCTION, // 中线和所有横向截断点。
    ROAD_STAKE_TYPE_SKEW_BRIDGE,
    ROAD_STAKE_TYPE_CONICAL_SLOPE, // 中线和坡角点。
    ROAD_STAKE_TYPE_CROSS_SECT;

    public final int swigValue() {
        return swigValue;
    }

    /**
     * Codes are offset by one from positions, so the index shortcut never matches. For 1, position
     * 1 holds ROAD_STAKE_TYPE_POINT with code 2, and the scan then finds ROAD_STAKE_TYPE_WAY. For
     * 7, the bounds check fails and the scan finds ROAD_STAKE_TYPE_CROSS_SECT.
     */
    public static eRoadStakeMode swigToEnum(int swigValue) {
        eRoadStakeMode[] swigValues = eRoadStakeMode.class.getEnumConstants();
        if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
            return swigValues[swigValue];
        for (eRoadStakeMode swigEnum : swigValues)
            if (swigEnum.swigValue == swigValue)
                return swigEnum;
        throw new IllegalArgumentException("No enum " + eRoadStakeMode.class + " with value " + swigValue);
    }

    @SuppressWarnings("unused")
    private eRoadStakeMode() {
        this.swigValue = SwigNext.next++;
    }

    /**
     * Used by ROAD_STAKE_TYPE_WAY. It sets the counter to 2 so the next constant gets code 2.
     */
    @SuppressWarnings("unused")
    private eRoadStakeMode(int swigValue) {
        this.swigValue = swigValue;
        SwigNext.next = swigValue+1;
    }

    @SuppressWarnings("unused")
    private eRoadStakeMode(eRoadStakeMode swigEnum) {
        this.swigValue = swigEnum.swigValue;
        SwigNext.next = this.swigValue+1;
    }

    private final int swigValue;

    private static class SwigNext {
        private static int next = 0;
    }
}
