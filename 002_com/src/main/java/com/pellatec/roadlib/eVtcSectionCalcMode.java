/*
 * Selects how a vertical curve section is computed: a circular curve, an ordinary quadratic
 * parabola or a special quadratic parabola, coded 0, 1 and 2.
 */
package com.pellatec.roadlib;

public enum eVtcSectionCalcMode {
    VTC_SECTION_CALC_MODE_CIRCULAR, // 圆曲线
    VTC_SECTION_CALC_MODE_PARABOLA, // 常规二次抛物线
    VTC_SECTION_CALC_MODE_APARABOLA; // 特殊二次抛物线

    public final int swigValue() {
        return swigValue;
    }

    /**
     * Returns the constant whose code matches; for example, 1 gives VTC_SECTION_CALC_MODE_PARABOLA
     * through the index shortcut. Codes outside 0 to 2 throw IllegalArgumentException.
     */
    public static eVtcSectionCalcMode swigToEnum(int swigValue) {
        eVtcSectionCalcMode[] swigValues = eVtcSectionCalcMode.class.getEnumConstants();
        if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
            return swigValues[swigValue];
        for (eVtcSectionCalcMode swigEnum : swigValues)
            if (swigEnum.swigValue == swigValue)
                return swigEnum;
        throw new IllegalArgumentException("No enum " + eVtcSectionCalcMode.class + " with value " + swigValue);
    }

    /**
     * Every constant uses this constructor, so codes equal declaration positions.
     */
    @SuppressWarnings("unused")
    private eVtcSectionCalcMode() {
        this.swigValue = SwigNext.next++;
    }

    @SuppressWarnings("unused")
    private eVtcSectionCalcMode(int swigValue) {
        this.swigValue = swigValue;
        SwigNext.next = swigValue+1;
    }

    @SuppressWarnings("unused")
    private eVtcSectionCalcMode(eVtcSectionCalcMode swigEnum) {
        this.swigValue = swigEnum.swigValue;
        SwigNext.next = this.swigValue+1;
    }

    private final int swigValue;

    private static class SwigNext {
        private static int next = 0;
    }
}
