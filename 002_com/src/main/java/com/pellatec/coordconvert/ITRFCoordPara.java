/*
 * Reads B, L and H of a native result record through coordconvertlibJNI; the public constructor
 * allocates and owns the record, and delete frees it at most once.
 */
package com.pellatec.coordconvert;

/**
 * Java handle to a native ITRF conversion result, with the pointer and ownership rules of the other wrappers.
 */
public class ITRFCoordPara {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected ITRFCoordPara(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ITRFCoordPara obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Cleared first, so a repeated delete or the finalizer frees nothing twice.
        swigCMemOwn = false;
        coordconvertlibJNI.delete_ITRFCoordPara(swigCPtr);
      }
      // From here on the getters pass a zero address.
      swigCPtr = 0;
    }
  }

  @Override
  protected void finalize() {
    delete();
  }

  public double getB() {
    return coordconvertlibJNI.ITRFCoordPara_B_get(swigCPtr, this);
  }

  public double getL() {
    return coordconvertlibJNI.ITRFCoordPara_L_get(swigCPtr, this);
  }

  public double getH() {
    return coordconvertlibJNI.ITRFCoordPara_H_get(swigCPtr, this);
  }

  public ITRFCoordPara() {
    this(coordconvertlibJNI.new_ITRFCoordPara(), true);
  }

}
