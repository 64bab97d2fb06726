/*
 * Wraps one native four-parameter record: the public constructor allocates and owns it, each
 * accessor goes to one field through coordconvertlibJNI, and delete frees it once.
 */
package com.pellatec.coordconvert;

/**
 * Java handle to a native four-parameter plane transform (rotation in degrees, scale factor), with the pointer and ownership rules of the other wrappers.
 */
public class CoordinateSystem_FourParameter {
  private long swigCPtr;
  /**
   * True only for wrappers that must free the native object; cleared by delete before freeing.
   */
  protected boolean swigCMemOwn;

  protected CoordinateSystem_FourParameter(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CoordinateSystem_FourParameter obj) {
    // 0 for a null wrapper, so null reaches native code as a zero pointer.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Synchronized, so concurrent calls and finalize free the object at most once; the pointer is
   * zeroed whether or not this wrapper owned it.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        coordconvertlibJNI.delete_CoordinateSystem_FourParameter(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  protected void finalize() {
    delete();
  }

  public boolean getBUse() {
    return coordconvertlibJNI.CoordinateSystem_FourParameter_bUse_get(swigCPtr, this);
  }

  public void setBUse(boolean value) {
    coordconvertlibJNI.CoordinateSystem_FourParameter_bUse_set(swigCPtr, this, value);
  }

  /**
   * Setters pass values straight to the native field with no Java-side check, and getters read the
   * field afresh on each call.
   */
  public double getDCx() {
    return coordconvertlibJNI.CoordinateSystem_FourParameter_dCx_get(swigCPtr, this);
  }

  public void setDCx(double value) {
    coordconvertlibJNI.CoordinateSystem_FourParameter_dCx_set(swigCPtr, this, value);
  }

  public double getDCy() {
    return coordconvertlibJNI.CoordinateSystem_FourParameter_dCy_get(swigCPtr, this);
  }

  public void setDCy(double value) {
    coordconvertlibJNI.CoordinateSystem_FourParameter_dCy_set(swigCPtr, this, value);
  }

  public double getDCa() {
    return coordconvertlibJNI.CoordinateSystem_FourParameter_dCa_get(swigCPtr, this);
  }

  public void setDCa(double value) {
    coordconvertlibJNI.CoordinateSystem_FourParameter_dCa_set(swigCPtr, this, value);
  }

  public double getDCk() {
    return coordconvertlibJNI.CoordinateSystem_FourParameter_dCk_get(swigCPtr, this);
  }

  public void setDCk(double value) {
    coordconvertlibJNI.CoordinateSystem_FourParameter_dCk_set(swigCPtr, this, value);
  }

  public double getDOrgx() {
    return coordconvertlibJNI.CoordinateSystem_FourParameter_dOrgx_get(swigCPtr, this);
  }

  public void setDOrgx(double value) {
    coordconvertlibJNI.CoordinateSystem_FourParameter_dOrgx_set(swigCPtr, this, value);
  }

  public double getDOrgy() {
    return coordconvertlibJNI.CoordinateSystem_FourParameter_dOrgy_get(swigCPtr, this);
  }

  public void setDOrgy(double value) {
    coordconvertlibJNI.CoordinateSystem_FourParameter_dOrgy_set(swigCPtr, this, value);
  }

  /**
   * Allocates a fresh native object owned by this wrapper.
   */
  public CoordinateSystem_FourParameter() {
    this(coordconvertlibJNI.new_CoordinateSystem_FourParameter(), true);
  }

}
