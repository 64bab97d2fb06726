/*
 * Mirrors native DXF entity-type codes as a Java enum. The point constant takes its code from the
 * native library, and each later constant takes the next integer, so the codes run consecutively.
 * swigToEnum maps a native code back to its constant.
 */
package com.map.dxflib;

public enum eDxfEntityType {
    DXF_TYPE_POINT(dxflibJNI.DXF_TYPE_POINT_get()),
    DXF_TYPE_LINE,
    DXF_TYPE_XLINE,
    DXF_TYPE_RAY,
    DXF_TYPE_POLYLINE,
    DXF_TYPE_LWPOLYLINE,
    DXF_TYPE_POLYGON,
    DXF_TYPE_SPLINE,
    DXF_TYPE_BSPLINE,
    DXF_TYPE_CIRCLE,
    DXF_TYPE_ARC,
    DXF_TYPE_ELLIPSE,
    DXF_TYPE_TEXT,
    DXF_TYPE_MTEXT,
    DXF_TYPE_BLOCK;

    public final int swigValue() {
        return swigValue;
    }

    public static eDxfEntityType swigToEnum(int swigValue) {
        eDxfEntityType[] swigValues = eDxfEntityType.class.getEnumConstants();
        // When the codes equal the ordinals (a native point code of 0), the array is indexed
        // directly. Otherwise each constant is scanned, and an unknown code throws.
        if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
            return swigValues[swigValue];
        for (eDxfEntityType swigEnum : swigValues)
            if (swigEnum.swigValue == swigValue)
                return swigEnum;
        throw new IllegalArgumentException("No enum " + eDxfEntityType.class + " with value " + swigValue);
    }

    @SuppressWarnings("unused")
    private eDxfEntityType() {
        this.swigValue = SwigNext.next++;
    }

    @SuppressWarnings("unused")
    private eDxfEntityType(int swigValue) {
        this.swigValue = swigValue;
        SwigNext.next = swigValue+1;
    }

    @SuppressWarnings("unused")
    private eDxfEntityType(eDxfEntityType swigEnum) {
        this.swigValue = swigEnum.swigValue;
        SwigNext.next = this.swigValue+1;
    }

    private final int swigValue;

    /**
     * The counter sits in a nested class because an enum constructor may not read its own enum's
     * non-constant static fields.
     */
    private static class SwigNext {
        private static int next = 0;
    }
}
