/*
 * Wraps a native solver whose state stays on the native side behind one pointer. Control points
 * enter a list through the Add, SetAt and RemoveAt calls, and the coordinate system and conversion
 * parameters are set separately. Calculate_SevernPar or Calculate_HAndVPar then solve and report
 * success as a boolean, and GetCalculateCoordinateSystem hands the result back as a new wrapper.
 */
package com.pellatec.coordconvert;

/**
 * Java handle to a native control point library and the least-squares solution of transformation parameters, with the pointer and ownership rules of the other wrappers.
 */
public class CCoordinateCalculate {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected CCoordinateCalculate(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CCoordinateCalculate obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Frees the native object only when owned; the pointer is zeroed afterwards, so a repeat call
   * does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        coordconvertlibJNI.delete_CCoordinateCalculate(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  protected void finalize() {
    delete();
  }

  /**
   * Both the pointer and the Java object are passed, so the argument stays reachable for the
   * length of the native call.
   */
  public void ControlCoordinateLibrary_Add(ControlCoordinateLibraryData data) {
    coordconvertlibJNI.CCoordinateCalculate_ControlCoordinateLibrary_Add(swigCPtr, this, ControlCoordinateLibraryData.getCPtr(data), data);
  }

  /**
   * Fills the caller's data object and returns the native result; the index is not checked on the
   * Java side.
   */
  public boolean ControlCoordinateLibrary_GetAt(int index, ControlCoordinateLibraryData data) {
    return coordconvertlibJNI.CCoordinateCalculate_ControlCoordinateLibrary_GetAt(swigCPtr, this, index, ControlCoordinateLibraryData.getCPtr(data), data);
  }

  public boolean ControlCoordinateLibrary_SetAt(int index, ControlCoordinateLibraryData data) {
    return coordconvertlibJNI.CCoordinateCalculate_ControlCoordinateLibrary_SetAt(swigCPtr, this, index, ControlCoordinateLibraryData.getCPtr(data), data);
  }

  public boolean ControlCoordinateLibrary_RemoveAt(int index) {
    return coordconvertlibJNI.CCoordinateCalculate_ControlCoordinateLibrary_RemoveAt(swigCPtr, this, index);
  }

  public void ControlCoordinateLibrary_RemoveAll() {
    coordconvertlibJNI.CCoordinateCalculate_ControlCoordinateLibrary_RemoveAll(swigCPtr, this);
  }

  public int ControlCoordinateLibrary_GetSize() {
    return coordconvertlibJNI.CCoordinateCalculate_ControlCoordinateLibrary_GetSize(swigCPtr, this);
  }

  public void SetCoordinateSystem(CoordinateSystem_Parameter para) {
    coordconvertlibJNI.CCoordinateCalculate_SetCoordinateSystem(swigCPtr, this, CoordinateSystem_Parameter.getCPtr(para), para);
  }

  /**
   * The solved system as a copy that the returned wrapper owns.
   */
  public CoordinateSystem_Parameter GetCalculateCoordinateSystem() {
    return new CoordinateSystem_Parameter(coordconvertlibJNI.CCoordinateCalculate_GetCalculateCoordinateSystem(swigCPtr, this), true);
  }

  public void SetConvertCalculatePar(CoordinateSystem_ConvertCalculateParameter para) {
    coordconvertlibJNI.CCoordinateCalculate_SetConvertCalculatePar(swigCPtr, this, CoordinateSystem_ConvertCalculateParameter.getCPtr(para), para);
  }

  public boolean Calculate_SevernPar() {
    return coordconvertlibJNI.CCoordinateCalculate_Calculate_SevernPar(swigCPtr, this);
  }

  /**
   * useSevenPar is forwarded unchanged to the native solve.
   */
  public boolean Calculate_HAndVPar(boolean useSevenPar) {
    return coordconvertlibJNI.CCoordinateCalculate_Calculate_HAndVPar(swigCPtr, this, useSevenPar);
  }

  /**
   * Returns nothing; any results remain in native state.
   */
  public void Calculate_Precision() {
    coordconvertlibJNI.CCoordinateCalculate_Calculate_Precision(swigCPtr, this);
  }

  /**
   * Allocates the native solver and owns it, so delete or finalize frees it.
   */
  public CCoordinateCalculate() {
    this(coordconvertlibJNI.new_CCoordinateCalculate(), true);
  }

}
