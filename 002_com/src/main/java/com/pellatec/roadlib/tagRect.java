/*
 * Java handle for a native rectangle stored as minimum and maximum north and east values, each
 * read or written through roadLibJNI on the stored pointer; each bound is written on its own,
 * independent of the others.
 */
package com.pellatec.roadlib;

public class tagRect {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected tagRect(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(tagRect obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Frees the native rectangle only if owned, then zeroes the pointer so later calls skip both
   * steps.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        roadLibJNI.delete_tagRect(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void finalize() {
    delete();
  }

  public double getDMaxE() {
    return roadLibJNI.tagRect_dMaxE_get(swigCPtr, this);
  }

  public double getDMaxN() {
    return roadLibJNI.tagRect_dMaxN_get(swigCPtr, this);
  }

  public double getDMinE() {
    return roadLibJNI.tagRect_dMinE_get(swigCPtr, this);
  }

  public double getDMinN() {
    return roadLibJNI.tagRect_dMinN_get(swigCPtr, this);
  }

  public void setDMaxE(double value) {
    roadLibJNI.tagRect_dMaxE_set(swigCPtr, this, value);
  }

  public void setDMaxN(double value) {
    roadLibJNI.tagRect_dMaxN_set(swigCPtr, this, value);
  }

  public void setDMinE(double value) {
    roadLibJNI.tagRect_dMinE_set(swigCPtr, this, value);
  }

  public void setDMinN(double value) {
    roadLibJNI.tagRect_dMinN_set(swigCPtr, this, value);
  }

  /**
   * Allocates the native rectangle and owns it.
   */
  public tagRect() {
    this(roadLibJNI.new_tagRect(), true);
  }

}
