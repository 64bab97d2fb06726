/*
 * Wraps one native correction offset object, allocated and owned by the public constructor, read
 * and written field by field through coordconvertlibJNI, and freed at most once by delete.
 */
package com.pellatec.coordconvert;

/**
 * Java handle to a native plane and height correction offset, with the pointer and ownership rules of the other wrappers.
 */
public class CoordinateSystem_CorrectParameter {
  private long swigCPtr;
  /**
   * Decides whether delete frees the native object or only forgets the pointer.
   */
  protected boolean swigCMemOwn;

  protected CoordinateSystem_CorrectParameter(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CoordinateSystem_CorrectParameter obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Clearing the flag before the native call keeps a second delete or a later finalize from
   * freeing the object twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        coordconvertlibJNI.delete_CoordinateSystem_CorrectParameter(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  protected void finalize() {
    delete();
  }

  /**
   * No value is cached here; every get asks the native object.
   */
  public boolean getBUse() {
    return coordconvertlibJNI.CoordinateSystem_CorrectParameter_bUse_get(swigCPtr, this);
  }

  public void setBUse(boolean value) {
    coordconvertlibJNI.CoordinateSystem_CorrectParameter_bUse_set(swigCPtr, this, value);
  }

  public double getDdx() {
    return coordconvertlibJNI.CoordinateSystem_CorrectParameter_ddx_get(swigCPtr, this);
  }

  public void setDdx(double value) {
    coordconvertlibJNI.CoordinateSystem_CorrectParameter_ddx_set(swigCPtr, this, value);
  }

  public double getDdy() {
    return coordconvertlibJNI.CoordinateSystem_CorrectParameter_ddy_get(swigCPtr, this);
  }

  public void setDdy(double value) {
    coordconvertlibJNI.CoordinateSystem_CorrectParameter_ddy_set(swigCPtr, this, value);
  }

  public double getDdh() {
    return coordconvertlibJNI.CoordinateSystem_CorrectParameter_ddh_get(swigCPtr, this);
  }

  public void setDdh(double value) {
    coordconvertlibJNI.CoordinateSystem_CorrectParameter_ddh_set(swigCPtr, this, value);
  }

  /**
   * Owns what it allocates, so delete or collection frees it.
   */
  public CoordinateSystem_CorrectParameter() {
    this(coordconvertlibJNI.new_CoordinateSystem_CorrectParameter(), true);
  }

}
