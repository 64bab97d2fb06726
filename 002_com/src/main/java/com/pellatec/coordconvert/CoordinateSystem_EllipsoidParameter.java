/*
 * Wraps one native ellipsoid record: the public constructor allocates and owns it, the accessors
 * reach its fields through coordconvertlibJNI, and delete releases it once.
 */
package com.pellatec.coordconvert;

/**
 * Java handle to a native ellipsoid (semi-major axis and inverse flattening), with the pointer and ownership rules of the other wrappers.
 */
public class CoordinateSystem_EllipsoidParameter {
  private long swigCPtr;
  /**
   * False for wrappers around objects owned elsewhere; then delete only drops the pointer.
   */
  protected boolean swigCMemOwn;

  protected CoordinateSystem_EllipsoidParameter(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CoordinateSystem_EllipsoidParameter obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * After the first call the pointer is 0, so later calls do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        coordconvertlibJNI.delete_CoordinateSystem_EllipsoidParameter(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Finalization frees an owned object the caller never deleted.
   */
  @Override
  protected void finalize() {
    delete();
  }

  /**
   * Each accessor sends the pointer and this wrapper, so the wrapper stays reachable for the call.
   */
  public String getStrName() {
    return coordconvertlibJNI.CoordinateSystem_EllipsoidParameter_strName_get(swigCPtr, this);
  }

  public void setStrName(String value) {
    coordconvertlibJNI.CoordinateSystem_EllipsoidParameter_strName_set(swigCPtr, this, value);
  }

  public double getDa() {
    return coordconvertlibJNI.CoordinateSystem_EllipsoidParameter_da_get(swigCPtr, this);
  }

  public void setDa(double value) {
    coordconvertlibJNI.CoordinateSystem_EllipsoidParameter_da_set(swigCPtr, this, value);
  }

  public double getDf() {
    return coordconvertlibJNI.CoordinateSystem_EllipsoidParameter_df_get(swigCPtr, this);
  }

  public void setDf(double value) {
    coordconvertlibJNI.CoordinateSystem_EllipsoidParameter_df_set(swigCPtr, this, value);
  }

  public CoordinateSystem_EllipsoidParameter() {
    this(coordconvertlibJNI.new_CoordinateSystem_EllipsoidParameter(), true);
  }

}
