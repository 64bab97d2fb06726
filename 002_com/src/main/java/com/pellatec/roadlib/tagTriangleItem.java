/*
 * Exposes a native triangle record of three vertices, each with east, north and height
 * coordinates, as a Java object holding only its address. Each accessor forwards that address and
 * this wrapper to a roadLibJNI method, and release follows the same owned-or-borrowed rule in
 * delete as the other record wrappers.
 */
package com.pellatec.roadlib;

public class tagTriangleItem {
  /**
   * Set when this wrapper must release the record; cleared before release so it happens at most
   * once.
   */
  protected boolean swigCMemOwn;
  private long swigCPtr;

  /**
   * Wraps a given address; with cMemoryOwn false, delete only forgets it.
   */
  protected tagTriangleItem(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(tagTriangleItem obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Synchronized and idempotent: after the first call the handle is zero and later calls,
   * including from finalize, do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        roadLibJNI.delete_tagTriangleItem(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void finalize() {
    delete();
  }

  /**
   * Vertices are reached one coordinate at a time, so reading a full triangle takes nine native
   * calls.
   */
  public double getPt1East() {
    return roadLibJNI.tagTriangleItem_pt1East_get(swigCPtr, this);
  }

  public double getPt1Height() {
    return roadLibJNI.tagTriangleItem_pt1Height_get(swigCPtr, this);
  }

  public double getPt1North() {
    return roadLibJNI.tagTriangleItem_pt1North_get(swigCPtr, this);
  }

  public double getPt2East() {
    return roadLibJNI.tagTriangleItem_pt2East_get(swigCPtr, this);
  }

  public double getPt2Height() {
    return roadLibJNI.tagTriangleItem_pt2Height_get(swigCPtr, this);
  }

  public double getPt2North() {
    return roadLibJNI.tagTriangleItem_pt2North_get(swigCPtr, this);
  }

  public double getPt3East() {
    return roadLibJNI.tagTriangleItem_pt3East_get(swigCPtr, this);
  }

  public double getPt3Height() {
    return roadLibJNI.tagTriangleItem_pt3Height_get(swigCPtr, this);
  }

  public double getPt3North() {
    return roadLibJNI.tagTriangleItem_pt3North_get(swigCPtr, this);
  }

  public void setPt1East(double value) {
    roadLibJNI.tagTriangleItem_pt1East_set(swigCPtr, this, value);
  }

  public void setPt1Height(double value) {
    roadLibJNI.tagTriangleItem_pt1Height_set(swigCPtr, this, value);
  }

  public void setPt1North(double value) {
    roadLibJNI.tagTriangleItem_pt1North_set(swigCPtr, this, value);
  }

  public void setPt2East(double value) {
    roadLibJNI.tagTriangleItem_pt2East_set(swigCPtr, this, value);
  }

  public void setPt2Height(double value) {
    roadLibJNI.tagTriangleItem_pt2Height_set(swigCPtr, this, value);
  }

  public void setPt2North(double value) {
    roadLibJNI.tagTriangleItem_pt2North_set(swigCPtr, this, value);
  }

  public void setPt3East(double value) {
    roadLibJNI.tagTriangleItem_pt3East_set(swigCPtr, this, value);
  }

  public void setPt3Height(double value) {
    roadLibJNI.tagTriangleItem_pt3Height_set(swigCPtr, this, value);
  }

  public void setPt3North(double value) {
    roadLibJNI.tagTriangleItem_pt3North_set(swigCPtr, this, value);
  }

  /**
   * Allocates a new native record and owns it.
   */
  public tagTriangleItem() {
    this(roadLibJNI.new_tagTriangleItem(), true);
  }

}
