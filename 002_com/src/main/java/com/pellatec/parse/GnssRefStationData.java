/*
 * Wraps a reference-station record by handle; every field is read and written through
 * gnssparselibJNI. As in the other wrappers, delete frees only an owned record, and finalize calls
 * delete. GnssParser fills the matching RefStation struct from each @GEREF line and then calls
 * OnGnssRefStationCallBack with its handle.
 */
package com.pellatec.parse;

/**
 * The reference station that sends the corrections (from @GEREF): degrees and metres.
 */
public class GnssRefStationData {
  protected boolean swigCMemOwn;
  private long swigCPtr;

  protected GnssRefStationData(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(GnssRefStationData obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Releases the record once and only if owned; either way the handle becomes 0.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gnssparselibJNI.delete_GnssRefStationData(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void finalize() {
    delete();
  }

  public double getAltitude() {
    return gnssparselibJNI.GnssRefStationData_altitude_get(swigCPtr, this);
  }

  /**
   * The receiver's code for the correction format as a number; a field that is not numeric gives
   * 0.
   */
  public int getDiffType() {
    return gnssparselibJNI.GnssRefStationData_diffType_get(swigCPtr, this);
  }

  /**
   * GnssParser parses the id as a number and truncates it, so a field of 12.7 gives 12.
   */
  public int getId() {
    return gnssparselibJNI.GnssRefStationData_id_get(swigCPtr, this);
  }

  public double getLatitude() {
    return gnssparselibJNI.GnssRefStationData_latitude_get(swigCPtr, this);
  }

  public double getLongitude() {
    return gnssparselibJNI.GnssRefStationData_longitude_get(swigCPtr, this);
  }

  public void setAltitude(double value) {
    gnssparselibJNI.GnssRefStationData_altitude_set(swigCPtr, this, value);
  }

  public void setDiffType(int value) {
    gnssparselibJNI.GnssRefStationData_diffType_set(swigCPtr, this, value);
  }

  public void setId(int value) {
    gnssparselibJNI.GnssRefStationData_id_set(swigCPtr, this, value);
  }

  public void setLatitude(double value) {
    gnssparselibJNI.GnssRefStationData_latitude_set(swigCPtr, this, value);
  }

  public void setLongitude(double value) {
    gnssparselibJNI.GnssRefStationData_longitude_set(swigCPtr, this, value);
  }

  public GnssRefStationData() {
    this(gnssparselibJNI.new_GnssRefStationData(), true);
  }

}
