/*
 * Only SATSYS_NULL takes its value from gnssparselibJNI; the other five follow in steps of one in
 * declaration order, from GPS at NULL+1 up to SBAS at NULL+5. GnssParser builds its satellite keys
 * as this value × 1000 + prn.
 */
package com.pellatec.parse;

/**
 * The satellite system of a GnssSateInfo.
 */
public enum GnssSateSystem {
  SATSYS_NULL(gnssparselibJNI.SATSYS_NULL_get()),
  SATSYS_GPS,
  SATSYS_GLONASS,
  SATSYS_GALILEO,
  SATSYS_BD,
  SATSYS_SBAS;

  public final int swigValue() {
    return swigValue;
  }

  /**
   * Throws for a value that matches no constant.
   */
  public static GnssSateSystem swigToEnum(int swigValue) {
    for (GnssSateSystem swigEnum : GnssSateSystem.class.getEnumConstants()) {
      if (swigEnum.swigValue == swigValue) {
        return swigEnum;
      }
    }
    throw new IllegalArgumentException("No enum " + GnssSateSystem.class + " with value " + swigValue);
  }

  private GnssSateSystem(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue + 1;
  }

  private GnssSateSystem() {
    this.swigValue = SwigNext.next++;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
