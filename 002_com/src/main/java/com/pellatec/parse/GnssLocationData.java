/*
 * Wraps one native record of a position fix, reached through gnssparselibJNI. It covers latitude,
 * longitude, altitude, the hdop, vdop, pdop and rms values, solution status, time and related
 * fields. Every accessor forwards the stored address with this object, so values are read from and
 * written to native memory rather than kept in Java. CDataParseManage.getLocationData and the
 * no-argument constructor both hand out owning instances, and delete or finalize frees an owned
 * record once.
 */
package com.pellatec.parse;

public class GnssLocationData {
  /**
   * When true, this wrapper frees the native record on delete.
   */
  protected boolean swigCMemOwn;
  /**
   * Native record address, set to 0 by delete.
   */
  private long swigCPtr;

  protected GnssLocationData(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Null maps to 0, which setDatatime passes for a null time.
   */
  protected static long getCPtr(GnssLocationData obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Synchronized and guarded by the address and ownership checks, so the native delete runs at
   * most once even when both delete and finalize are called.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gnssparselibJNI.delete_GnssLocationData(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void finalize() {
    delete();
  }

  public int getAgeOfDiff() {
    return gnssparselibJNI.GnssLocationData_ageOfDiff_get(swigCPtr, this);
  }

  public double getAltitude() {
    return gnssparselibJNI.GnssLocationData_altitude_get(swigCPtr, this);
  }

  public float getAzimuth() {
    return gnssparselibJNI.GnssLocationData_azimuth_get(swigCPtr, this);
  }

  /**
   * Returns null when the native time address is 0. Otherwise it returns a GnssDataTime on that
   * address, built with ownership false, so deleting it frees nothing.
   */
  public GnssDataTime getDatatime() {
    long cPtr = gnssparselibJNI.GnssLocationData_datatime_get(swigCPtr, this);
    return (cPtr == 0) ? null : new GnssDataTime(cPtr, false);
  }

  public float getErms() {
    return gnssparselibJNI.GnssLocationData_erms_get(swigCPtr, this);
  }

  public float getHdop() {
    return gnssparselibJNI.GnssLocationData_hdop_get(swigCPtr, this);
  }

  public float getHrms() {
    return gnssparselibJNI.GnssLocationData_hrms_get(swigCPtr, this);
  }

  public double getLatitude() {
    return gnssparselibJNI.GnssLocationData_latitude_get(swigCPtr, this);
  }

  public double getLongitude() {
    return gnssparselibJNI.GnssLocationData_longitude_get(swigCPtr, this);
  }

  public int getNBaseId() {
    return gnssparselibJNI.GnssLocationData_nBaseId_get(swigCPtr, this);
  }

  public float getNrms() {
    return gnssparselibJNI.GnssLocationData_nrms_get(swigCPtr, this);
  }

  public float getPdop() {
    return gnssparselibJNI.GnssLocationData_pdop_get(swigCPtr, this);
  }

  /**
   * The stored native integer is turned into a GnssSolutionStatus by swigToEnum.
   */
  public GnssSolutionStatus getSolutionType() {
    return GnssSolutionStatus.swigToEnum(gnssparselibJNI.GnssLocationData_solutionType_get(swigCPtr, this));
  }

  public int getTiltState() {
    return gnssparselibJNI.GnssLocationData_tiltState_get(swigCPtr, this);
  }

  public float getUndulation() {
    return gnssparselibJNI.GnssLocationData_undulation_get(swigCPtr, this);
  }

  public float getVdop() {
    return gnssparselibJNI.GnssLocationData_vdop_get(swigCPtr, this);
  }

  public float getVelocity() {
    return gnssparselibJNI.GnssLocationData_velocity_get(swigCPtr, this);
  }

  public float getVrms() {
    return gnssparselibJNI.GnssLocationData_vrms_get(swigCPtr, this);
  }

  public void setAgeOfDiff(int value) {
    gnssparselibJNI.GnssLocationData_ageOfDiff_set(swigCPtr, this, value);
  }

  public void setAltitude(double value) {
    gnssparselibJNI.GnssLocationData_altitude_set(swigCPtr, this, value);
  }

  public void setAzimuth(float value) {
    gnssparselibJNI.GnssLocationData_azimuth_set(swigCPtr, this, value);
  }

  /**
   * Passes the time's native address together with the Java object. A null value sends address 0.
   */
  public void setDatatime(GnssDataTime value) {
    gnssparselibJNI.GnssLocationData_datatime_set(swigCPtr, this, GnssDataTime.getCPtr(value), value);
  }

  public void setErms(float value) {
    gnssparselibJNI.GnssLocationData_erms_set(swigCPtr, this, value);
  }

  public void setHdop(float value) {
    gnssparselibJNI.GnssLocationData_hdop_set(swigCPtr, this, value);
  }

  public void setHrms(float value) {
    gnssparselibJNI.GnssLocationData_hrms_set(swigCPtr, this, value);
  }

  public void setLatitude(double value) {
    gnssparselibJNI.GnssLocationData_latitude_set(swigCPtr, this, value);
  }

  public void setLongitude(double value) {
    gnssparselibJNI.GnssLocationData_longitude_set(swigCPtr, this, value);
  }

  public void setNBaseId(int value) {
    gnssparselibJNI.GnssLocationData_nBaseId_set(swigCPtr, this, value);
  }

  public void setNrms(float value) {
    gnssparselibJNI.GnssLocationData_nrms_set(swigCPtr, this, value);
  }

  public void setPdop(float value) {
    gnssparselibJNI.GnssLocationData_pdop_set(swigCPtr, this, value);
  }

  /**
   * Sends the enum's swigValue, so a null status throws NullPointerException before any native
   * call.
   */
  public void setSolutionType(GnssSolutionStatus value) {
    gnssparselibJNI.GnssLocationData_solutionType_set(swigCPtr, this, value.swigValue());
  }

  public void setTiltState(int value) {
    gnssparselibJNI.GnssLocationData_tiltState_set(swigCPtr, this, value);
  }

  public void setUndulation(float value) {
    gnssparselibJNI.GnssLocationData_undulation_set(swigCPtr, this, value);
  }

  public void setVdop(float value) {
    gnssparselibJNI.GnssLocationData_vdop_set(swigCPtr, this, value);
  }

  public void setVelocity(float value) {
    gnssparselibJNI.GnssLocationData_velocity_set(swigCPtr, this, value);
  }

  public void setVrms(float value) {
    gnssparselibJNI.GnssLocationData_vrms_set(swigCPtr, this, value);
  }

  /**
   * Allocates a fresh native record that this wrapper owns.
   */
  public GnssLocationData() {
    this(gnssparselibJNI.new_GnssLocationData(), true);
  }

}
