/*
 * Holds a date and time, from year down to millisecond, in a native record reached through
 * gnssparselibJNI. Each getter and setter reads or writes one field of that record directly, so a
 * value read now can differ after native code changes it. The no-argument constructor creates and
 * owns a new record. Wrappers built with ownership false, such as the one
 * GnssLocationData.getDatatime returns, never free it.
 */
package com.pellatec.parse;

public class GnssDataTime {
  /**
   * When true, delete frees the native record.
   */
  protected boolean swigCMemOwn;
  private long swigCPtr;

  protected GnssDataTime(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Null maps to address 0.
   */
  protected static long getCPtr(GnssDataTime obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Frees only an owned record, and only once. Afterwards the address is 0, and every later
   * accessor passes that 0 to native code.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gnssparselibJNI.delete_GnssDataTime(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void finalize() {
    delete();
  }

  public int getDay() {
    return gnssparselibJNI.GnssDataTime_day_get(swigCPtr, this);
  }

  public int getHour() {
    return gnssparselibJNI.GnssDataTime_hour_get(swigCPtr, this);
  }

  public int getMillisecond() {
    return gnssparselibJNI.GnssDataTime_millisecond_get(swigCPtr, this);
  }

  public int getMinute() {
    return gnssparselibJNI.GnssDataTime_minute_get(swigCPtr, this);
  }

  public int getMonth() {
    return gnssparselibJNI.GnssDataTime_month_get(swigCPtr, this);
  }

  public int getSecond() {
    return gnssparselibJNI.GnssDataTime_second_get(swigCPtr, this);
  }

  public int getYear() {
    return gnssparselibJNI.GnssDataTime_year_get(swigCPtr, this);
  }

  public void setDay(int value) {
    gnssparselibJNI.GnssDataTime_day_set(swigCPtr, this, value);
  }

  public void setHour(int value) {
    gnssparselibJNI.GnssDataTime_hour_set(swigCPtr, this, value);
  }

  public void setMillisecond(int value) {
    gnssparselibJNI.GnssDataTime_millisecond_set(swigCPtr, this, value);
  }

  public void setMinute(int value) {
    gnssparselibJNI.GnssDataTime_minute_set(swigCPtr, this, value);
  }

  public void setMonth(int value) {
    gnssparselibJNI.GnssDataTime_month_set(swigCPtr, this, value);
  }

  public void setSecond(int value) {
    gnssparselibJNI.GnssDataTime_second_set(swigCPtr, this, value);
  }

  public void setYear(int value) {
    gnssparselibJNI.GnssDataTime_year_set(swigCPtr, this, value);
  }

  public GnssDataTime() {
    this(gnssparselibJNI.new_GnssDataTime(), true);
  }

}
