/*
 * Wraps one native object of calculation settings: the public constructor allocates and owns it,
 * each getter or setter reads or writes one field of it through coordconvertlibJNI, and delete
 * frees it at most once.
 */
package com.pellatec.coordconvert;

/**
 * Java handle to a native control point calculation settings, with the pointer and ownership rules of the other wrappers.
 */
public class CoordinateSystem_ConvertCalculateParameter {
  /**
   * Native address, 0 after delete.
   */
  private long swigCPtr;
  /**
   * True only when this wrapper must free the native object.
   */
  protected boolean swigCMemOwn;

  /**
   * Wraps an existing native object; pass false when something else frees it.
   */
  protected CoordinateSystem_ConvertCalculateParameter(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * A null wrapper gives 0.
   */
  protected static long getCPtr(CoordinateSystem_ConvertCalculateParameter obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Synchronized, and the flag is cleared before the native free, so repeated calls or a call
   * racing with finalize free the object once; the pointer is zeroed even when not owned.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        coordconvertlibJNI.delete_CoordinateSystem_ConvertCalculateParameter(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  protected void finalize() {
    delete();
  }

  /**
   * Each accessor passes this wrapper along with the pointer, which keeps it reachable, and so not
   * finalized, during the native call.
   */
  public int getNConvertMode() {
    return coordconvertlibJNI.CoordinateSystem_ConvertCalculateParameter_nConvertMode_get(swigCPtr, this);
  }

  public void setNConvertMode(int value) {
    coordconvertlibJNI.CoordinateSystem_ConvertCalculateParameter_nConvertMode_set(swigCPtr, this, value);
  }

  public int getNMode_SevenPar() {
    return coordconvertlibJNI.CoordinateSystem_ConvertCalculateParameter_nMode_SevenPar_get(swigCPtr, this);
  }

  public void setNMode_SevenPar(int value) {
    coordconvertlibJNI.CoordinateSystem_ConvertCalculateParameter_nMode_SevenPar_set(swigCPtr, this, value);
  }

  public int getNMode_FourPar() {
    return coordconvertlibJNI.CoordinateSystem_ConvertCalculateParameter_nMode_FourPar_get(swigCPtr, this);
  }

  public void setNMode_FourPar(int value) {
    coordconvertlibJNI.CoordinateSystem_ConvertCalculateParameter_nMode_FourPar_set(swigCPtr, this, value);
  }

  public int getNHeightFittingMode() {
    return coordconvertlibJNI.CoordinateSystem_ConvertCalculateParameter_nHeightFittingMode_get(swigCPtr, this);
  }

  public void setNHeightFittingMode(int value) {
    coordconvertlibJNI.CoordinateSystem_ConvertCalculateParameter_nHeightFittingMode_set(swigCPtr, this, value);
  }

  public double getDLimitH() {
    return coordconvertlibJNI.CoordinateSystem_ConvertCalculateParameter_dLimitH_get(swigCPtr, this);
  }

  public void setDLimitH(double value) {
    coordconvertlibJNI.CoordinateSystem_ConvertCalculateParameter_dLimitH_set(swigCPtr, this, value);
  }

  public double getDLimitV() {
    return coordconvertlibJNI.CoordinateSystem_ConvertCalculateParameter_dLimitV_get(swigCPtr, this);
  }

  public void setDLimitV(double value) {
    coordconvertlibJNI.CoordinateSystem_ConvertCalculateParameter_dLimitV_set(swigCPtr, this, value);
  }

  /**
   * Allocates a new native object and takes ownership of it.
   */
  public CoordinateSystem_ConvertCalculateParameter() {
    this(coordconvertlibJNI.new_CoordinateSystem_ConvertCalculateParameter(), true);
  }

}
