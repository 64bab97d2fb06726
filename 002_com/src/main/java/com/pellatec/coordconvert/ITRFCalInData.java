/*
 * Holds one native input record through a raw address, and each setter writes one field of it
 * through coordconvertlibJNI. The public constructor allocates a fresh record and owns it; delete,
 * called directly or from finalize, frees an owned record at most once and then zeroes the
 * address.
 */
package com.pellatec.coordconvert;

/**
 * Java handle to a native ITRF conversion input, with the pointer and ownership rules of the other wrappers.
 */
public class ITRFCalInData {
  /**
   * Native address of the record; 0 once deleted or when no record is held.
   */
  private long swigCPtr;
  /**
   * True only while this wrapper must free the record itself.
   */
  protected boolean swigCMemOwn;

  protected ITRFCalInData(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * A null wrapper yields 0, so an absent input can be passed on as a zero address.
   */
  protected static long getCPtr(ITRFCalInData obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Cleared before the native free, so a second delete, such as finalize after an explicit
        // call, frees nothing again.
        swigCMemOwn = false;
        coordconvertlibJNI.delete_ITRFCalInData(swigCPtr);
      }
      // Zeroed even for a borrowed record, so the wrapper no longer refers to it.
      swigCPtr = 0;
    }
  }

  @Override
  protected void finalize() {
    delete();
  }

  public void setDB(double value) {
    coordconvertlibJNI.ITRFCalInData_dB_set(swigCPtr, this, value);
  }

  public void setDL(double value) {
    coordconvertlibJNI.ITRFCalInData_dL_set(swigCPtr, this, value);
  }

  public void setDH(double value) {
    coordconvertlibJNI.ITRFCalInData_dH_set(swigCPtr, this, value);
  }

  public void setNITRFType(int value) {
    coordconvertlibJNI.ITRFCalInData_nITRFType_set(swigCPtr, this, value);
  }

  public void setDConertEph(double value) {
    coordconvertlibJNI.ITRFCalInData_dConertEph_set(swigCPtr, this, value);
  }

  public void setNYear(int value) {
    coordconvertlibJNI.ITRFCalInData_nYear_set(swigCPtr, this, value);
  }

  public void setNMonth(int value) {
    coordconvertlibJNI.ITRFCalInData_nMonth_set(swigCPtr, this, value);
  }

  public void setNDay(int value) {
    coordconvertlibJNI.ITRFCalInData_nDay_set(swigCPtr, this, value);
  }

  public void setBInputVelocity(boolean value) {
    coordconvertlibJNI.ITRFCalInData_bInputVelocity_set(swigCPtr, this, value);
  }

  public void setDXVelocity(double value) {
    coordconvertlibJNI.ITRFCalInData_dXVelocity_set(swigCPtr, this, value);
  }

  public void setDYVelocity(double value) {
    coordconvertlibJNI.ITRFCalInData_dYVelocity_set(swigCPtr, this, value);
  }

  public void setDZVelocity(double value) {
    coordconvertlibJNI.ITRFCalInData_dZVelocity_set(swigCPtr, this, value);
  }

  public ITRFCalInData() {
    this(coordconvertlibJNI.new_ITRFCalInData(), true);
  }

}
