/*
 * Lists the projection types, each with an integer code, and maps a code back to its constant.
 */
package com.pellatec.coordconvert;

public enum CoordinateSystem_ProjectType {
  ProjectType_GAUSS,
  PRJ_UTM,
  PRJ_UTM_SOUTH,
  PRJ_TRANSVERSE_MERCATOR,
  PRJ_TRANSVERSE_MERCATOR_SOUTH,
  PRJ_LAMBERT_CONFORMAL_CONIC_1SP,
  PRJ_LAMBERT_CONFORMAL_CONIC_2SP,
  PRJ_STERE,
  PRJ_STEREA,
  PRJ_CASSINI,
  PRJ_SOMERC,
  PRJ_OMERC,
  PRJ_KROVAK,
  ProjectType_Romania_70,
  ProjectType_Romania_30,
  ProjectType_NULL;

  public final int swigValue() {
    return swigValue;
  }

  public static CoordinateSystem_ProjectType swigToEnum(int swigValue) {
    CoordinateSystem_ProjectType[] swigValues = CoordinateSystem_ProjectType.class.getEnumConstants();
    // Fast path: with the default numbering here, values are 0 to 15 in declaration order and index
    // the array directly.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (CoordinateSystem_ProjectType swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    // Any code with no constant, such as -1 or 16, ends here.
    throw new IllegalArgumentException("No enum " + CoordinateSystem_ProjectType.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private CoordinateSystem_ProjectType() {
    // Constants are built in declaration order and each takes the counter, so ProjectType_GAUSS
    // gets 0 and ProjectType_NULL 15.
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private CoordinateSystem_ProjectType(int swigValue) {
    this.swigValue = swigValue;
    // An explicit code resets the counter, so later default constants continue from that code plus
    // one.
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private CoordinateSystem_ProjectType(CoordinateSystem_ProjectType swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  /**
   * The counter sits in a nested class because enum constructors may not touch the enum's own
   * static fields.
   */
  private static class SwigNext {
    private static int next = 0;
  }
}
