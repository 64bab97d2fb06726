/*
 * Names the three road design input forms, intersection point, element and coordinate. Each
 * carries the integer code used for it on the native side: 0, 1 and 2 in declaration order.
 */
package com.pellatec.roadlib;

public enum eRoadDesignType {
    DESIGN_TYPE_INTERSECT, // 交点
    DESIGN_TYPE_ELEMENT,    // 线元
    DESIGN_TYPE_COORDINATE; // 坐标

    public final int swigValue() {
        return swigValue;
    }

    /**
     * The index lookup succeeds for 0 to 2. Any other value misses both the index check and the
     * scan, and throws IllegalArgumentException.
     */
    public static eRoadDesignType swigToEnum(int swigValue) {
        eRoadDesignType[] swigValues = eRoadDesignType.class.getEnumConstants();
        if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
            return swigValues[swigValue];
        for (eRoadDesignType swigEnum : swigValues)
            if (swigEnum.swigValue == swigValue)
                return swigEnum;
        throw new IllegalArgumentException("No enum " + eRoadDesignType.class + " with value " + swigValue);
    }

    @SuppressWarnings("unused")
    private eRoadDesignType() {
        // Every constant here uses this constructor: it takes the current counter value and then
        // advances it.
        this.swigValue = SwigNext.next++;
    }

    @SuppressWarnings("unused")
    private eRoadDesignType(int swigValue) {
        this.swigValue = swigValue;
        SwigNext.next = swigValue+1;
    }

    @SuppressWarnings("unused")
    private eRoadDesignType(eRoadDesignType swigEnum) {
        this.swigValue = swigEnum.swigValue;
        SwigNext.next = this.swigValue+1;
    }

    private final int swigValue;

    /**
     * Kept as a nested class because enum constructors cannot touch the enum's own static fields.
     */
    private static class SwigNext {
        private static int next = 0;
    }
}
