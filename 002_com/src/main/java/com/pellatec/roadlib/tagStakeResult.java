/*
 * Exposes a native record of stake-out values (mileages, offsets, deltas, heights, distances, a
 * name and a target index) as a Java object that holds only the record's address in swigCPtr.
 * Every getter and setter forwards that address, plus this wrapper, to a matching roadLibJNI
 * static method, so no value is kept on the Java side. The public constructor allocates a record
 * through roadLibJNI and marks it owned, while the protected one wraps an address it is given.
 * delete, also reached from finalize, releases the record only when swigCMemOwn is set.
 */
package com.pellatec.roadlib;

public class tagStakeResult {
  /**
   * True when this wrapper must release the native record; delete clears it before the release
   * call so a repeated delete cannot release the same address twice.
   */
  protected boolean swigCMemOwn;
  /**
   * Address of the native record; zero means the wrapper no longer refers to one.
   */
  private long swigCPtr;

  /**
   * Wraps an existing address without allocating; with cMemoryOwn false, delete later only zeroes
   * the handle and leaves release to whoever owns the record.
   */
  protected tagStakeResult(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Maps a null wrapper to address zero so callers can pass an absent record to roadLibJNI without
   * a null check.
   */
  protected static long getCPtr(tagStakeResult obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Synchronized so two threads, or a thread and the finalizer, cannot both see a nonzero handle
   * and release it twice; for a wrapper built as (p, false) it only sets swigCPtr to zero and
   * makes no native call.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        roadLibJNI.delete_tagStakeResult(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Fallback for wrappers never deleted explicitly; since delete does nothing once the handle is
   * zero, an explicit delete followed by finalization is harmless.
   */
  protected void finalize() {
    delete();
  }

  /**
   * Passing this along with the handle keeps the wrapper reachable during the native call, so its
   * finalizer cannot release the record mid-read.
   */
  public boolean getAfterMileage() {
    return roadLibJNI.tagStakeResult_afterMileage_get(swigCPtr, this);
  }

  public double getAzimuth() {
    return roadLibJNI.tagStakeResult_azimuth_get(swigCPtr, this);
  }

  public double getDesignHgt() {
    return roadLibJNI.tagStakeResult_designHgt_get(swigCPtr, this);
  }

  public double getDetalE() {
    return roadLibJNI.tagStakeResult_detalE_get(swigCPtr, this);
  }

  public double getDetalH() {
    return roadLibJNI.tagStakeResult_detalH_get(swigCPtr, this);
  }

  public double getDetalN() {
    return roadLibJNI.tagStakeResult_detalN_get(swigCPtr, this);
  }

  public double getDistance() {
    return roadLibJNI.tagStakeResult_distance_get(swigCPtr, this);
  }

  public double getEndDistance() {
    return roadLibJNI.tagStakeResult_endDistance_get(swigCPtr, this);
  }

  public double getHorizontal() {
    return roadLibJNI.tagStakeResult_horizontal_get(swigCPtr, this);
  }

  public double getMileage() {
    return roadLibJNI.tagStakeResult_mileage_get(swigCPtr, this);
  }

  public double getMileageDiff() {
    return roadLibJNI.tagStakeResult_mileageDiff_get(swigCPtr, this);
  }

  /**
   * The value comes back from roadLibJNI as a Java String read from the native record on each
   * call.
   */
  public String getName() {
    return roadLibJNI.tagStakeResult_name_get(swigCPtr, this);
  }

  public double getOffset() {
    return roadLibJNI.tagStakeResult_offset_get(swigCPtr, this);
  }

  public double getSectionLeft() {
    return roadLibJNI.tagStakeResult_sectionLeft_get(swigCPtr, this);
  }

  public double getSectionRight() {
    return roadLibJNI.tagStakeResult_sectionRight_get(swigCPtr, this);
  }

  public double getSlopeBottom() {
    return roadLibJNI.tagStakeResult_slopeBottom_get(swigCPtr, this);
  }

  public double getSlopeDistance() {
    return roadLibJNI.tagStakeResult_slopeDistance_get(swigCPtr, this);
  }

  public double getStartDistance() {
    return roadLibJNI.tagStakeResult_startDistance_get(swigCPtr, this);
  }

  public double getStationMileage() {
    return roadLibJNI.tagStakeResult_stationMileage_get(swigCPtr, this);
  }

  public int getTargetIndex() {
    return roadLibJNI.tagStakeResult_targetIndex_get(swigCPtr, this);
  }

  public double getVertical() {
    return roadLibJNI.tagStakeResult_vertical_get(swigCPtr, this);
  }

  /**
   * Setters write straight into the native record, so a later getter, or native code holding the
   * same address, sees the new value.
   */
  public void setAfterMileage(boolean value) {
    roadLibJNI.tagStakeResult_afterMileage_set(swigCPtr, this, value);
  }

  public void setAzimuth(double value) {
    roadLibJNI.tagStakeResult_azimuth_set(swigCPtr, this, value);
  }

  public void setDesignHgt(double value) {
    roadLibJNI.tagStakeResult_designHgt_set(swigCPtr, this, value);
  }

  public void setDetalE(double value) {
    roadLibJNI.tagStakeResult_detalE_set(swigCPtr, this, value);
  }

  public void setDetalH(double value) {
    roadLibJNI.tagStakeResult_detalH_set(swigCPtr, this, value);
  }

  public void setDetalN(double value) {
    roadLibJNI.tagStakeResult_detalN_set(swigCPtr, this, value);
  }

  public void setDistance(double value) {
    roadLibJNI.tagStakeResult_distance_set(swigCPtr, this, value);
  }

  public void setEndDistance(double value) {
    roadLibJNI.tagStakeResult_endDistance_set(swigCPtr, this, value);
  }

  public void setHorizontal(double value) {
    roadLibJNI.tagStakeResult_horizontal_set(swigCPtr, this, value);
  }

  public void setMileage(double value) {
    roadLibJNI.tagStakeResult_mileage_set(swigCPtr, this, value);
  }

  public void setMileageDiff(double value) {
    roadLibJNI.tagStakeResult_mileageDiff_set(swigCPtr, this, value);
  }

  public void setName(String value) {
    roadLibJNI.tagStakeResult_name_set(swigCPtr, this, value);
  }

  public void setOffset(double value) {
    roadLibJNI.tagStakeResult_offset_set(swigCPtr, this, value);
  }

  public void setSectionLeft(double value) {
    roadLibJNI.tagStakeResult_sectionLeft_set(swigCPtr, this, value);
  }

  public void setSectionRight(double value) {
    roadLibJNI.tagStakeResult_sectionRight_set(swigCPtr, this, value);
  }

  public void setSlopeBottom(double value) {
    roadLibJNI.tagStakeResult_slopeBottom_set(swigCPtr, this, value);
  }

  public void setSlopeDistance(double value) {
    roadLibJNI.tagStakeResult_slopeDistance_set(swigCPtr, this, value);
  }

  public void setStartDistance(double value) {
    roadLibJNI.tagStakeResult_startDistance_set(swigCPtr, this, value);
  }

  public void setStationMileage(double value) {
    roadLibJNI.tagStakeResult_stationMileage_set(swigCPtr, this, value);
  }

  public void setTargetIndex(int value) {
    roadLibJNI.tagStakeResult_targetIndex_set(swigCPtr, this, value);
  }

  public void setVertical(double value) {
    roadLibJNI.tagStakeResult_vertical_set(swigCPtr, this, value);
  }

  /**
   * Allocates a fresh native record and takes ownership of it, so delete or finalization will
   * release it.
   */
  public tagStakeResult() {
    this(roadLibJNI.new_tagStakeResult(), true);
  }

}
