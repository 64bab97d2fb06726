/*
 * Wraps one native grid record: the public constructor allocates and owns it, accessors go through
 * coordconvertlibJNI, and delete frees it once.
 */
package com.pellatec.coordconvert;

/**
 * Java handle to a native grid correction file choice, with the pointer and ownership rules of the other wrappers.
 */
public class CoordinateSystem_GridPar {
  private long swigCPtr;
  /**
   * Whether delete frees the native object or only drops the pointer.
   */
  protected boolean swigCMemOwn;

  protected CoordinateSystem_GridPar(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CoordinateSystem_GridPar obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Frees at most once: the flag is cleared before the native call and the pointer zeroed after.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        coordconvertlibJNI.delete_CoordinateSystem_GridPar(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  protected void finalize() {
    delete();
  }

  public boolean getBUse() {
    return coordconvertlibJNI.CoordinateSystem_GridPar_bUse_get(swigCPtr, this);
  }

  public void setBUse(boolean value) {
    coordconvertlibJNI.CoordinateSystem_GridPar_bUse_set(swigCPtr, this, value);
  }

  public String getSzGridFile() {
    return coordconvertlibJNI.CoordinateSystem_GridPar_szGridFile_get(swigCPtr, this);
  }

  public void setSzGridFile(String value) {
    coordconvertlibJNI.CoordinateSystem_GridPar_szGridFile_set(swigCPtr, this, value);
  }

  /**
   * Allocates a native object this wrapper owns.
   */
  public CoordinateSystem_GridPar() {
    this(coordconvertlibJNI.new_CoordinateSystem_GridPar(), true);
  }

}
