/*
 * Exposes a native vertical-section record, holding mileages, heights, slope ratios, lengths, a
 * radius, coordinates and a calculation mode, as a Java object that stores only its address. Every
 * accessor forwards the address and this wrapper to roadLibJNI; mode is the one field converted
 * between a Java enum and the int the native side uses. Release is done by delete, also called
 * from finalize, and only when swigCMemOwn marks the record as owned.
 */
package com.pellatec.roadlib;

public class tagVtcSectionItem {
  protected boolean swigCMemOwn;
  /**
   * Native address; zero after delete.
   */
  private long swigCPtr;

  /**
   * Wraps an existing address; with cMemoryOwn false the record is never released from here.
   */
  protected tagVtcSectionItem(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(tagVtcSectionItem obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Clears ownership before the release call and zeroes the handle in every case, so repeated
   * calls, or a later finalize, do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        roadLibJNI.delete_tagVtcSectionItem(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void finalize() {
    delete();
  }

  public double getEast() {
    return roadLibJNI.tagVtcSectionItem_east_get(swigCPtr, this);
  }

  public double getElevation() {
    return roadLibJNI.tagVtcSectionItem_elevation_get(swigCPtr, this);
  }

  public double getEndHeight() {
    return roadLibJNI.tagVtcSectionItem_endHeight_get(swigCPtr, this);
  }

  public double getEndMileage() {
    return roadLibJNI.tagVtcSectionItem_endMileage_get(swigCPtr, this);
  }

  public double getInLength() {
    return roadLibJNI.tagVtcSectionItem_inLength_get(swigCPtr, this);
  }

  public double getMileage() {
    return roadLibJNI.tagVtcSectionItem_mileage_get(swigCPtr, this);
  }

  /**
   * roadLibJNI returns the mode as an int, which eVtcSectionCalcMode.swigToEnum maps back to the
   * matching enum constant.
   */
  public eVtcSectionCalcMode getMode() {
    return eVtcSectionCalcMode.swigToEnum(roadLibJNI.tagVtcSectionItem_mode_get(swigCPtr, this));
  }

  public double getNorth() {
    return roadLibJNI.tagVtcSectionItem_north_get(swigCPtr, this);
  }

  public double getOutLength() {
    return roadLibJNI.tagVtcSectionItem_outLength_get(swigCPtr, this);
  }

  public double getRadius() {
    return roadLibJNI.tagVtcSectionItem_radius_get(swigCPtr, this);
  }

  public double getSlopeRatio1() {
    return roadLibJNI.tagVtcSectionItem_slopeRatio1_get(swigCPtr, this);
  }

  public double getSlopeRatio2() {
    return roadLibJNI.tagVtcSectionItem_slopeRatio2_get(swigCPtr, this);
  }

  public double getStartHeight() {
    return roadLibJNI.tagVtcSectionItem_startHeight_get(swigCPtr, this);
  }

  public double getStartMileage() {
    return roadLibJNI.tagVtcSectionItem_startMileage_get(swigCPtr, this);
  }

  public double getTLength() {
    return roadLibJNI.tagVtcSectionItem_TLength_get(swigCPtr, this);
  }

  /**
   * Unlike mode, type is exchanged as a raw int with no enum conversion.
   */
  public int getType() {
    return roadLibJNI.tagVtcSectionItem_type_get(swigCPtr, this);
  }

  public void setEast(double value) {
    roadLibJNI.tagVtcSectionItem_east_set(swigCPtr, this, value);
  }

  public void setElevation(double value) {
    roadLibJNI.tagVtcSectionItem_elevation_set(swigCPtr, this, value);
  }

  public void setEndHeight(double value) {
    roadLibJNI.tagVtcSectionItem_endHeight_set(swigCPtr, this, value);
  }

  public void setEndMileage(double value) {
    roadLibJNI.tagVtcSectionItem_endMileage_set(swigCPtr, this, value);
  }

  public void setInLength(double value) {
    roadLibJNI.tagVtcSectionItem_inLength_set(swigCPtr, this, value);
  }

  public void setMileage(double value) {
    roadLibJNI.tagVtcSectionItem_mileage_set(swigCPtr, this, value);
  }

  /**
   * value.swigValue() is evaluated before the native call, so a null mode throws
   * NullPointerException and the stored mode stays unchanged.
   */
  public void setMode(eVtcSectionCalcMode value) {
    roadLibJNI.tagVtcSectionItem_mode_set(swigCPtr, this, value.swigValue());
  }

  public void setNorth(double value) {
    roadLibJNI.tagVtcSectionItem_north_set(swigCPtr, this, value);
  }

  public void setOutLength(double value) {
    roadLibJNI.tagVtcSectionItem_outLength_set(swigCPtr, this, value);
  }

  public void setRadius(double value) {
    roadLibJNI.tagVtcSectionItem_radius_set(swigCPtr, this, value);
  }

  public void setSlopeRatio1(double value) {
    roadLibJNI.tagVtcSectionItem_slopeRatio1_set(swigCPtr, this, value);
  }

  public void setSlopeRatio2(double value) {
    roadLibJNI.tagVtcSectionItem_slopeRatio2_set(swigCPtr, this, value);
  }

  public void setStartHeight(double value) {
    roadLibJNI.tagVtcSectionItem_startHeight_set(swigCPtr, this, value);
  }

  public void setStartMileage(double value) {
    roadLibJNI.tagVtcSectionItem_startMileage_set(swigCPtr, this, value);
  }

  public void setTLength(double value) {
    roadLibJNI.tagVtcSectionItem_TLength_set(swigCPtr, this, value);
  }

  public void setType(int value) {
    roadLibJNI.tagVtcSectionItem_type_set(swigCPtr, this, value);
  }

  /**
   * Allocates a new native record and owns it, so delete or finalization releases it.
   */
  public tagVtcSectionItem() {
    this(roadLibJNI.new_tagVtcSectionItem(), true);
  }

}
