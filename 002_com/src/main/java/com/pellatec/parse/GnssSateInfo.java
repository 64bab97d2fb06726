/*
 * Read-only wrapper of one satellite record by handle: the getters fetch through gnssparselibJNI,
 * and type and status come back as enum constants, so a raw value that matches no constant throws
 * IllegalArgumentException.
 */
package com.pellatec.parse;

/**
 * One satellite: system, status, prn, azimuth and elevation in degrees, signal strengths of three
 * frequencies in dB-Hz.
 */
public class GnssSateInfo {
  protected boolean swigCMemOwn;
  private long swigCPtr;

  /**
   * Has no delete or finalize, so this wrapper never frees the record it points to.
   */
  protected GnssSateInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public float getAzimuth() {
    return gnssparselibJNI.GnssSateInfo_azimuth_get(swigCPtr, this);
  }

  public float getElevation() {
    return gnssparselibJNI.GnssSateInfo_elevation_get(swigCPtr, this);
  }

  public int getPrn() {
    return gnssparselibJNI.GnssSateInfo_prn_get(swigCPtr, this);
  }

  public float getSnr1() {
    return gnssparselibJNI.GnssSateInfo_snr1_get(swigCPtr, this);
  }

  public float getSnr2() {
    return gnssparselibJNI.GnssSateInfo_snr2_get(swigCPtr, this);
  }

  public float getSnr3() {
    return gnssparselibJNI.GnssSateInfo_snr3_get(swigCPtr, this);
  }

  public GnssSateSystem getType() {
    return GnssSateSystem.swigToEnum(gnssparselibJNI.GnssSateInfo_type_get(swigCPtr, this));
  }

  public GnssSateStatus getStatus() {
    return GnssSateStatus.swigToEnum(gnssparselibJNI.GnssSateInfo_status_get(swigCPtr, this));
  }

}
