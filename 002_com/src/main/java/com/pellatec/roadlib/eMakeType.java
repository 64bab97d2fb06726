/*
 * Lists the ways stake numbers are made and gives each constant an integer code shared with the
 * native library. No constant has an explicit value, so the codes run 0 to 3 in declaration order,
 * making MAKE_TYPE_KEY_NODE 3.
 */
package com.pellatec.roadlib;

public enum eMakeType {
    MAKE_TYPE_INTEGRAL_MARK, // 整桩桩号
    MAKE_TYPE_INTEGRAL_SPACE, // 等距桩号
    MAKE_TYPE_SEGMENT, // 加桩定义
    MAKE_TYPE_KEY_NODE;

    public final int swigValue() {
        return swigValue;
    }

    /**
     * Tries the code as an array index first and falls back to a linear scan. An unknown code such
     * as 4 throws IllegalArgumentException.
     */
    public static eMakeType swigToEnum(int swigValue) {
        eMakeType[] swigValues = eMakeType.class.getEnumConstants();
        if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
            return swigValues[swigValue];
        for (eMakeType swigEnum : swigValues)
            if (swigEnum.swigValue == swigValue)
                return swigEnum;
        throw new IllegalArgumentException("No enum " + eMakeType.class + " with value " + swigValue);
    }

    @SuppressWarnings("unused")
    private eMakeType() {
        this.swigValue = SwigNext.next++;
    }

    @SuppressWarnings("unused")
    private eMakeType(int swigValue) {
        this.swigValue = swigValue;
        SwigNext.next = swigValue+1;
    }

    @SuppressWarnings("unused")
    private eMakeType(eMakeType swigEnum) {
        this.swigValue = swigEnum.swigValue;
        SwigNext.next = this.swigValue+1;
    }

    private final int swigValue;

    /**
     * Holds the running counter outside the enum because enum constructors may not read the enum's
     * own static fields. Each constructor advances it so the next constant without a value gets
     * the following code.
     */
    private static class SwigNext {
        private static int next = 0;
    }
}
