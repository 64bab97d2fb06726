/*
 * Every constant takes its value from gnssparselibJNI, with no counter, so values need not be
 * consecutive; swigToEnum returns the first constant in declaration order with a matching value.
 */
package com.pellatec.parse;

/**
 * The solution of an epoch; the values are the GGA quality codes.
 */
public enum GnssSolutionStatus {
  ST_INVALID_FIX(gnssparselibJNI.ST_INVALID_FIX_get()),
  /**
   * GnssParser also reports this for a GGA quality that matches no constant.
   */
  ST_GPS_FIX(gnssparselibJNI.ST_GPS_FIX_get()),
  ST_DGPS_FIX(gnssparselibJNI.ST_DGPS_FIX_get()),
  ST_GEO_I_FIX(gnssparselibJNI.ST_GEO_I_FIX_get()),
  /**
   * GnssParser lowers this to ST_FRTK_FIX when arithmeticType is 1 or more and hrms exceeds 0.05
   * or vrms 0.10, or, with type 2, until the tenth fixed epoch in a row.
   */
  ST_RTK_FIX(gnssparselibJNI.ST_RTK_FIX_get()),
  ST_FRTK_FIX(gnssparselibJNI.ST_FRTK_FIX_get()),
  ST_FIXEDPOS_FIX(gnssparselibJNI.ST_FIXEDPOS_FIX_get());

  public final int swigValue() {
    return swigValue;
  }

  public static GnssSolutionStatus swigToEnum(int swigValue) {
    for (GnssSolutionStatus swigEnum : GnssSolutionStatus.class.getEnumConstants()) {
      if (swigEnum.swigValue == swigValue) {
        return swigEnum;
      }
    }
    throw new IllegalArgumentException("No enum " + GnssSolutionStatus.class + " with value " + swigValue);
  }

  private GnssSolutionStatus(int swigValue) {
    this.swigValue = swigValue;
  }

  private final int swigValue;
}
