/*
 * Wraps one native geoid record: the public constructor allocates and owns it, accessors go
 * through coordconvertlibJNI, and delete frees it once.
 */
package com.pellatec.coordconvert;

/**
 * Java handle to a native geoid file choice; the offsets are read-only, with the pointer and ownership rules of the other wrappers.
 */
public class CoordinateSystem_GeoidPar {
  private long swigCPtr;
  /**
   * Whether delete frees the native object; taken from the constructor and cleared on delete.
   */
  protected boolean swigCMemOwn;

  protected CoordinateSystem_GeoidPar(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CoordinateSystem_GeoidPar obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Once delete runs the pointer is 0, so a second call, or finalize afterwards, does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        coordconvertlibJNI.delete_CoordinateSystem_GeoidPar(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  protected void finalize() {
    delete();
  }

  public boolean getBUse() {
    return coordconvertlibJNI.CoordinateSystem_GeoidPar_bUse_get(swigCPtr, this);
  }

  public void setBUse(boolean value) {
    coordconvertlibJNI.CoordinateSystem_GeoidPar_bUse_set(swigCPtr, this, value);
  }

  /**
   * A plain int with no Java-side mapping to named modes.
   */
  public int getNGeoidMode() {
    return coordconvertlibJNI.CoordinateSystem_GeoidPar_nGeoidMode_get(swigCPtr, this);
  }

  public void setNGeoidMode(int value) {
    coordconvertlibJNI.CoordinateSystem_GeoidPar_nGeoidMode_set(swigCPtr, this, value);
  }

  public String getSzGeoidFile() {
    return coordconvertlibJNI.CoordinateSystem_GeoidPar_szGeoidFile_get(swigCPtr, this);
  }

  public void setSzGeoidFile(String value) {
    coordconvertlibJNI.CoordinateSystem_GeoidPar_szGeoidFile_set(swigCPtr, this, value);
  }

  /**
   * Read from the native object on each call, never cached.
   */
  public double getDLatitudeOffset() {
    return coordconvertlibJNI.CoordinateSystem_GeoidPar_dLatitudeOffset_get(swigCPtr, this);
  }

  public double getDLongitudeOffset() {
    return coordconvertlibJNI.CoordinateSystem_GeoidPar_dLongitudeOffset_get(swigCPtr, this);
  }

  public double getDHeightOffset() {
    return coordconvertlibJNI.CoordinateSystem_GeoidPar_dHeightOffset_get(swigCPtr, this);
  }

  /**
   * Allocates and owns a new native object.
   */
  public CoordinateSystem_GeoidPar() {
    this(coordconvertlibJNI.new_CoordinateSystem_GeoidPar(), true);
  }

}
