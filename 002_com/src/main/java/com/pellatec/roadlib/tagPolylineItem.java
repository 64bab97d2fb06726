/*
 * Java handle for a native polyline segment record holding start and end coordinates, heights and
 * names plus azimuth, length, mileage and flags. Every getter and setter goes straight to
 * roadLibJNI with the stored pointer, so the native record is the only copy of the data. The
 * no-argument constructor allocates and owns it; delete frees it once, and finalize calls delete
 * as a fallback.
 */
package com.pellatec.roadlib;

public class tagPolylineItem {
  private long swigCPtr;
  /**
   * Set false by delete before the native free so the record cannot be released twice.
   */
  protected boolean swigCMemOwn;

  protected tagPolylineItem(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Lets code pass a possibly null handle as a raw pointer, 0 for null.
   */
  protected static long getCPtr(tagPolylineItem obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Synchronized on this handle; a handle built with cMemoryOwn false is never freed here, only
   * detached.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        roadLibJNI.delete_tagPolylineItem(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void finalize() {
    delete();
  }

  /**
   * Each accessor passes this with the pointer so the handle stays reachable, and cannot be
   * finalized and freed, while native code uses the record.
   */
  public double getAzimuth() {
    return roadLibJNI.tagPolylineItem_azimuth_get(swigCPtr, this);
  }

  public double getEndEast() {
    return roadLibJNI.tagPolylineItem_endEast_get(swigCPtr, this);
  }

  public double getEndHeight() {
    return roadLibJNI.tagPolylineItem_endHeight_get(swigCPtr, this);
  }

  public String getEndName() {
    return roadLibJNI.tagPolylineItem_endName_get(swigCPtr, this);
  }

  public double getEndNorth() {
    return roadLibJNI.tagPolylineItem_endNorth_get(swigCPtr, this);
  }

  public boolean getInputAzimuth() {
    return roadLibJNI.tagPolylineItem_inputAzimuth_get(swigCPtr, this);
  }

  public double getLength() {
    return roadLibJNI.tagPolylineItem_length_get(swigCPtr, this);
  }

  public double getMileage() {
    return roadLibJNI.tagPolylineItem_mileage_get(swigCPtr, this);
  }

  public String getName() {
    return roadLibJNI.tagPolylineItem_name_get(swigCPtr, this);
  }

  public boolean getStakeMark() {
    return roadLibJNI.tagPolylineItem_stakeMark_get(swigCPtr, this);
  }

  public double getStartEast() {
    return roadLibJNI.tagPolylineItem_startEast_get(swigCPtr, this);
  }

  public double getStartHeight() {
    return roadLibJNI.tagPolylineItem_startHeight_get(swigCPtr, this);
  }

  public String getStartName() {
    return roadLibJNI.tagPolylineItem_startName_get(swigCPtr, this);
  }

  public double getStartNorth() {
    return roadLibJNI.tagPolylineItem_startNorth_get(swigCPtr, this);
  }

  /**
   * Writes take effect on the native record at once, with nothing cached in this object.
   */
  public void setAzimuth(double value) {
    roadLibJNI.tagPolylineItem_azimuth_set(swigCPtr, this, value);
  }

  public void setEndEast(double value) {
    roadLibJNI.tagPolylineItem_endEast_set(swigCPtr, this, value);
  }

  public void setEndHeight(double value) {
    roadLibJNI.tagPolylineItem_endHeight_set(swigCPtr, this, value);
  }

  public void setEndName(String value) {
    roadLibJNI.tagPolylineItem_endName_set(swigCPtr, this, value);
  }

  public void setEndNorth(double value) {
    roadLibJNI.tagPolylineItem_endNorth_set(swigCPtr, this, value);
  }

  public void setInputAzimuth(boolean value) {
    roadLibJNI.tagPolylineItem_inputAzimuth_set(swigCPtr, this, value);
  }

  public void setLength(double value) {
    roadLibJNI.tagPolylineItem_length_set(swigCPtr, this, value);
  }

  public void setMileage(double value) {
    roadLibJNI.tagPolylineItem_mileage_set(swigCPtr, this, value);
  }

  public void setName(String value) {
    roadLibJNI.tagPolylineItem_name_set(swigCPtr, this, value);
  }

  public void setStakeMark(boolean value) {
    roadLibJNI.tagPolylineItem_stakeMark_set(swigCPtr, this, value);
  }

  public void setStartEast(double value) {
    roadLibJNI.tagPolylineItem_startEast_set(swigCPtr, this, value);
  }

  public void setStartHeight(double value) {
    roadLibJNI.tagPolylineItem_startHeight_set(swigCPtr, this, value);
  }

  public void setStartName(String value) {
    roadLibJNI.tagPolylineItem_startName_set(swigCPtr, this, value);
  }

  public void setStartNorth(double value) {
    roadLibJNI.tagPolylineItem_startNorth_set(swigCPtr, this, value);
  }

  /**
   * Allocates a new native record and owns it, so it must be released by delete or left for
   * finalize.
   */
  public tagPolylineItem() {
    this(roadLibJNI.new_tagPolylineItem(), true);
  }

}
