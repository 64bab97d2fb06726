/*
 * Wraps a native ITRF calculation object: CalITRFConvert sends an ITRFCalInData and gets back an
 * owning ITRFCoordPara wrapper, and delete or finalize releases the native object once.
 */
package com.pellatec.coordconvert;

public class CITRFCalculate {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected CITRFCalculate(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CITRFCalculate obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public ITRFCoordPara CalITRFConvert(ITRFCalInData para) {
    long cPtr = coordconvertlibJNI.CITRFCalculate_CalITRFConvert(swigCPtr, this, ITRFCalInData.getCPtr(para), para);
    // Ownership is set to true here, so the caller must delete the result or leave it to the
    // finalizer.
    return new ITRFCoordPara(cPtr, true);
  }

  public void TestCal() {
    coordconvertlibJNI.CITRFCalculate_TestCal(swigCPtr, this);
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        coordconvertlibJNI.delete_CITRFCalculate(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void finalize() {
    delete();
  }

  /**
   * Creates and owns a new native object.
   */
  public CITRFCalculate() {
    this(coordconvertlibJNI.new_CITRFCalculate(), true);
  }

}
