/*
 * Java handle for a native intersection record with coordinates, mileage, a name and numeric
 * parameters, each field read or written by its own roadLibJNI call on the stored pointer. The
 * no-argument constructor allocates and owns the record; delete or finalize releases it at most
 * once.
 */
package com.pellatec.roadlib;

public class tagIntersectItem {
  private long swigCPtr;
  /**
   * Decides whether delete frees the native record or only forgets the pointer.
   */
  protected boolean swigCMemOwn;

  protected tagIntersectItem(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * A null object maps to the zero pointer.
   */
  protected static long getCPtr(tagIntersectItem obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * The ownership flag is cleared before the native free and the pointer zeroed after, so repeated
   * or concurrent calls free the record only once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        roadLibJNI.delete_tagIntersectItem(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Runs delete when the collector reclaims the handle, covering callers that never call delete.
   */
  protected void finalize() {
    delete();
  }

  public double getA1() {
    return roadLibJNI.tagIntersectItem_A1_get(swigCPtr, this);
  }

  public double getA2() {
    return roadLibJNI.tagIntersectItem_A2_get(swigCPtr, this);
  }

  public double getA3() {
    return roadLibJNI.tagIntersectItem_A3_get(swigCPtr, this);
  }

  public double getEast() {
    return roadLibJNI.tagIntersectItem_east_get(swigCPtr, this);
  }

  public boolean getError() {
    return roadLibJNI.tagIntersectItem_error_get(swigCPtr, this);
  }

  public boolean getFullParam() {
    return roadLibJNI.tagIntersectItem_fullParam_get(swigCPtr, this);
  }

  public double getLength() {
    return roadLibJNI.tagIntersectItem_length_get(swigCPtr, this);
  }

  public double getLength2() {
    return roadLibJNI.tagIntersectItem_length2_get(swigCPtr, this);
  }

  public double getMileage() {
    return roadLibJNI.tagIntersectItem_mileage_get(swigCPtr, this);
  }

  /**
   * The name arrives as an immutable Java String, so setName is the only way to change the stored
   * name.
   */
  public String getName() {
    return roadLibJNI.tagIntersectItem_name_get(swigCPtr, this);
  }

  public double getNorth() {
    return roadLibJNI.tagIntersectItem_north_get(swigCPtr, this);
  }

  public double getRadius() {
    return roadLibJNI.tagIntersectItem_radius_get(swigCPtr, this);
  }

  public double getRadius2() {
    return roadLibJNI.tagIntersectItem_radius2_get(swigCPtr, this);
  }

  /**
   * Setters act on the native record at once; there is no Java-side copy to commit later.
   */
  public void setA1(double value) {
    roadLibJNI.tagIntersectItem_A1_set(swigCPtr, this, value);
  }

  public void setA2(double value) {
    roadLibJNI.tagIntersectItem_A2_set(swigCPtr, this, value);
  }

  public void setA3(double value) {
    roadLibJNI.tagIntersectItem_A3_set(swigCPtr, this, value);
  }

  public void setEast(double value) {
    roadLibJNI.tagIntersectItem_east_set(swigCPtr, this, value);
  }

  public void setError(boolean value) {
    roadLibJNI.tagIntersectItem_error_set(swigCPtr, this, value);
  }

  public void setFullParam(boolean value) {
    roadLibJNI.tagIntersectItem_fullParam_set(swigCPtr, this, value);
  }

  public void setLength(double value) {
    roadLibJNI.tagIntersectItem_length_set(swigCPtr, this, value);
  }

  public void setLength2(double value) {
    roadLibJNI.tagIntersectItem_length2_set(swigCPtr, this, value);
  }

  public void setMileage(double value) {
    roadLibJNI.tagIntersectItem_mileage_set(swigCPtr, this, value);
  }

  public void setName(String value) {
    roadLibJNI.tagIntersectItem_name_set(swigCPtr, this, value);
  }

  public void setNorth(double value) {
    roadLibJNI.tagIntersectItem_north_set(swigCPtr, this, value);
  }

  public void setRadius(double value) {
    roadLibJNI.tagIntersectItem_radius_set(swigCPtr, this, value);
  }

  public void setRadius2(double value) {
    roadLibJNI.tagIntersectItem_radius2_set(swigCPtr, this, value);
  }

  /**
   * Allocates the native record and takes ownership of it.
   */
  public tagIntersectItem() {
    this(roadLibJNI.new_tagIntersectItem(), true);
  }

}
