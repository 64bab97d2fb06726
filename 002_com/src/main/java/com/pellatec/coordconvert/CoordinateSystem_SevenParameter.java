/*
 * Wraps one native seven-parameter record: the public constructor allocates and owns it, each
 * getter or setter reaches one of its fields through coordconvertlibJNI with the stored pointer,
 * and delete frees it at most once, directly or from finalize.
 */
package com.pellatec.coordconvert;

/**
 * Java handle to a native seven-parameter datum shift (rotations in degrees, scale a plain factor), with the pointer and ownership rules of the other wrappers.
 */
public class CoordinateSystem_SevenParameter {
  /**
   * Native address the accessors pass on; 0 after delete.
   */
  private long swigCPtr;
  /**
   * True only when this wrapper must free the native object.
   */
  protected boolean swigCMemOwn;

  /**
   * Wraps an existing object; with cMemoryOwn false, delete never frees it.
   */
  protected CoordinateSystem_SevenParameter(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * A null wrapper gives 0.
   */
  protected static long getCPtr(CoordinateSystem_SevenParameter obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Synchronized, with the flag cleared before the native free, so repeated calls or finalize
   * after delete free nothing twice; the pointer is zeroed even for a wrapper that did not own it.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        coordconvertlibJNI.delete_CoordinateSystem_SevenParameter(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Frees an owned object left undeleted when the wrapper is collected.
   */
  @Override
  protected void finalize() {
    delete();
  }

  public boolean getBUse() {
    return coordconvertlibJNI.CoordinateSystem_SevenParameter_bUse_get(swigCPtr, this);
  }

  public void setBUse(boolean value) {
    coordconvertlibJNI.CoordinateSystem_SevenParameter_bUse_set(swigCPtr, this, value);
  }

  /**
   * An int passed through as is, with no enum mapping on the Java side.
   */
  public int getNMode() {
    return coordconvertlibJNI.CoordinateSystem_SevenParameter_nMode_get(swigCPtr, this);
  }

  public void setNMode(int value) {
    coordconvertlibJNI.CoordinateSystem_SevenParameter_nMode_set(swigCPtr, this, value);
  }

  /**
   * Getters read the native field on every call, so a change made through another wrapper of the
   * same pointer shows at once; setters write with no Java-side check.
   */
  public double getDdX() {
    return coordconvertlibJNI.CoordinateSystem_SevenParameter_ddX_get(swigCPtr, this);
  }

  public void setDdX(double value) {
    coordconvertlibJNI.CoordinateSystem_SevenParameter_ddX_set(swigCPtr, this, value);
  }

  public double getDdY() {
    return coordconvertlibJNI.CoordinateSystem_SevenParameter_ddY_get(swigCPtr, this);
  }

  public void setDdY(double value) {
    coordconvertlibJNI.CoordinateSystem_SevenParameter_ddY_set(swigCPtr, this, value);
  }

  public double getDdZ() {
    return coordconvertlibJNI.CoordinateSystem_SevenParameter_ddZ_get(swigCPtr, this);
  }

  public void setDdZ(double value) {
    coordconvertlibJNI.CoordinateSystem_SevenParameter_ddZ_set(swigCPtr, this, value);
  }

  public double getDRX() {
    return coordconvertlibJNI.CoordinateSystem_SevenParameter_dRX_get(swigCPtr, this);
  }

  public void setDRX(double value) {
    coordconvertlibJNI.CoordinateSystem_SevenParameter_dRX_set(swigCPtr, this, value);
  }

  public double getDRY() {
    return coordconvertlibJNI.CoordinateSystem_SevenParameter_dRY_get(swigCPtr, this);
  }

  public void setDRY(double value) {
    coordconvertlibJNI.CoordinateSystem_SevenParameter_dRY_set(swigCPtr, this, value);
  }

  public double getDRZ() {
    return coordconvertlibJNI.CoordinateSystem_SevenParameter_dRZ_get(swigCPtr, this);
  }

  public void setDRZ(double value) {
    coordconvertlibJNI.CoordinateSystem_SevenParameter_dRZ_set(swigCPtr, this, value);
  }

  public double getDK() {
    return coordconvertlibJNI.CoordinateSystem_SevenParameter_dK_get(swigCPtr, this);
  }

  public void setDK(double value) {
    coordconvertlibJNI.CoordinateSystem_SevenParameter_dK_set(swigCPtr, this, value);
  }

  public double getDX0() {
    return coordconvertlibJNI.CoordinateSystem_SevenParameter_dX0_get(swigCPtr, this);
  }

  public void setDX0(double value) {
    coordconvertlibJNI.CoordinateSystem_SevenParameter_dX0_set(swigCPtr, this, value);
  }

  public double getDY0() {
    return coordconvertlibJNI.CoordinateSystem_SevenParameter_dY0_get(swigCPtr, this);
  }

  public void setDY0(double value) {
    coordconvertlibJNI.CoordinateSystem_SevenParameter_dY0_set(swigCPtr, this, value);
  }

  public double getDZ0() {
    return coordconvertlibJNI.CoordinateSystem_SevenParameter_dZ0_get(swigCPtr, this);
  }

  public void setDZ0(double value) {
    coordconvertlibJNI.CoordinateSystem_SevenParameter_dZ0_set(swigCPtr, this, value);
  }

  /**
   * Allocates a new native object and takes ownership of it.
   */
  public CoordinateSystem_SevenParameter() {
    this(coordconvertlibJNI.new_CoordinateSystem_SevenParameter(), true);
  }

}
