/*
 * Java enum mirroring a native integer enumeration, in which each constant carries an int code
 * that is passed across JNI. All four constants use the no-argument constructor, so their codes
 * are 0, 1, 2 and 3 in declaration order.
 */
package com.pellatec.coordconvert;

public enum CoordinateSystem_NiHeType {
  NiHeType_WeightedAverage,
  NiHeType_PlaneFit,
  NiHeType_SurfaceFit,
  NiHeType_Auto;

  public final int swigValue() {
    return swigValue;
  }

  /**
   * Tries a direct index first: for example, 2 hits swigValues[2], NiHeType_SurfaceFit. Otherwise
   * it scans every constant, and an unmatched code such as 4 throws IllegalArgumentException.
   */
  public static CoordinateSystem_NiHeType swigToEnum(int swigValue) {
    CoordinateSystem_NiHeType[] swigValues = CoordinateSystem_NiHeType.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (CoordinateSystem_NiHeType swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + CoordinateSystem_NiHeType.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private CoordinateSystem_NiHeType() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private CoordinateSystem_NiHeType(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private CoordinateSystem_NiHeType(CoordinateSystem_NiHeType swigEnum) {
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
