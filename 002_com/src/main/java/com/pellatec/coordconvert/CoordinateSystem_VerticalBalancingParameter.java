/*
 * Wraps one native vertical adjustment record: the public constructor allocates and owns it,
 * accessors read or write its fields through coordconvertlibJNI, and delete frees it once.
 */
package com.pellatec.coordconvert;

/**
 * Java handle to a native vertical adjustment (shift and north and east slopes), with the pointer and ownership rules of the other wrappers.
 */
public class CoordinateSystem_VerticalBalancingParameter {
  private long swigCPtr;
  /**
   * Whether delete frees the native object; false for wrappers around objects owned elsewhere.
   */
  protected boolean swigCMemOwn;

  protected CoordinateSystem_VerticalBalancingParameter(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for null, so a missing wrapper reaches native code as a zero pointer.
   */
  protected static long getCPtr(CoordinateSystem_VerticalBalancingParameter obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * The flag is cleared before the native free and the method is synchronized, so the object is
   * freed once even if delete and finalize overlap.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        coordconvertlibJNI.delete_CoordinateSystem_VerticalBalancingParameter(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Frees the native object if the wrapper is collected undeleted.
   */
  @Override
  protected void finalize() {
    delete();
  }

  /**
   * Every accessor passes this wrapper along with the pointer, which keeps it from being finalized
   * during the native call.
   */
  public boolean getBUse() {
    return coordconvertlibJNI.CoordinateSystem_VerticalBalancingParameter_bUse_get(swigCPtr, this);
  }

  public void setBUse(boolean value) {
    coordconvertlibJNI.CoordinateSystem_VerticalBalancingParameter_bUse_set(swigCPtr, this, value);
  }

  /**
   * A plain int forwarded unchanged.
   */
  public int getNMode() {
    return coordconvertlibJNI.CoordinateSystem_VerticalBalancingParameter_nMode_get(swigCPtr, this);
  }

  public void setNMode(int value) {
    coordconvertlibJNI.CoordinateSystem_VerticalBalancingParameter_nMode_set(swigCPtr, this, value);
  }

  public double getDdH() {
    return coordconvertlibJNI.CoordinateSystem_VerticalBalancingParameter_ddH_get(swigCPtr, this);
  }

  public void setDdH(double value) {
    coordconvertlibJNI.CoordinateSystem_VerticalBalancingParameter_ddH_set(swigCPtr, this, value);
  }

  public double getDNorthSlope() {
    return coordconvertlibJNI.CoordinateSystem_VerticalBalancingParameter_dNorthSlope_get(swigCPtr, this);
  }

  public void setDNorthSlope(double value) {
    coordconvertlibJNI.CoordinateSystem_VerticalBalancingParameter_dNorthSlope_set(swigCPtr, this, value);
  }

  public double getDEastSlope() {
    return coordconvertlibJNI.CoordinateSystem_VerticalBalancingParameter_dEastSlope_get(swigCPtr, this);
  }

  public void setDEastSlope(double value) {
    coordconvertlibJNI.CoordinateSystem_VerticalBalancingParameter_dEastSlope_set(swigCPtr, this, value);
  }

  public double getDOrgx() {
    return coordconvertlibJNI.CoordinateSystem_VerticalBalancingParameter_dOrgx_get(swigCPtr, this);
  }

  public void setDOrgx(double value) {
    coordconvertlibJNI.CoordinateSystem_VerticalBalancingParameter_dOrgx_set(swigCPtr, this, value);
  }

  public double getDOrgy() {
    return coordconvertlibJNI.CoordinateSystem_VerticalBalancingParameter_dOrgy_get(swigCPtr, this);
  }

  public void setDOrgy(double value) {
    coordconvertlibJNI.CoordinateSystem_VerticalBalancingParameter_dOrgy_set(swigCPtr, this, value);
  }

  /**
   * Allocates a new owned native object.
   */
  public CoordinateSystem_VerticalBalancingParameter() {
    this(coordconvertlibJNI.new_CoordinateSystem_VerticalBalancingParameter(), true);
  }

}
