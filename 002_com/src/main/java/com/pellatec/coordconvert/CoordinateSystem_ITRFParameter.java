/*
 * Java handle to a native ITRF parameter record, built the same way as the height-fitting wrapper.
 * It stores an address and an ownership flag and forwards every field access, Decode, GetString
 * and Initialize to coordconvertlibJNI. Its memory is released through delete or, failing that,
 * finalize.
 */
package com.pellatec.coordconvert;

public class CoordinateSystem_ITRFParameter {
  /**
   * Ownership flag: when false, as for the views CoordinateSystem_Parameter hands out, delete
   * never frees native memory.
   */
  protected boolean swigCMemOwn;
  private long swigCPtr;

  protected CoordinateSystem_ITRFParameter(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * A null argument yields address 0, which setITRFPar passes on for a null value.
   */
  protected static long getCPtr(CoordinateSystem_ITRFParameter obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public boolean Decode(String strValue)
  {
    return coordconvertlibJNI.CoordinateSystem_ITRFParameter_Decode(swigCPtr, this, strValue);
  }

  public String GetString()
  {
    return coordconvertlibJNI.CoordinateSystem_ITRFParameter_GetString(swigCPtr, this);
  }

  public void Initialize()
  {
    coordconvertlibJNI.CoordinateSystem_ITRFParameter_Initialize(swigCPtr, this);
  }

  /**
   * The flag is cleared before the native delete, and the address is zeroed in both branches, so
   * repeated or concurrent calls free at most once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        coordconvertlibJNI.delete_CoordinateSystem_ITRFParameter(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  protected void finalize() {
    delete();
  }

  /**
   * Getters and setters below map one-to-one onto native fields; the int nType is passed through
   * without range checks here.
   */
  public boolean getBInputVelocity() {
    return coordconvertlibJNI.CoordinateSystem_ITRFParameter_bInputVelocity_get(swigCPtr, this);
  }

  public boolean getBUse() {
    return coordconvertlibJNI.CoordinateSystem_ITRFParameter_bUse_get(swigCPtr, this);
  }

  public double getDSrcEph() {
    return coordconvertlibJNI.CoordinateSystem_ITRFParameter_dSrcEph_get(swigCPtr, this);
  }

  public double getDVelocityX() {
    return coordconvertlibJNI.CoordinateSystem_ITRFParameter_dVelocityX_get(swigCPtr, this);
  }

  public double getDVelocityY() {
    return coordconvertlibJNI.CoordinateSystem_ITRFParameter_dVelocityY_get(swigCPtr, this);
  }

  public double getDVelocityZ() {
    return coordconvertlibJNI.CoordinateSystem_ITRFParameter_dVelocityZ_get(swigCPtr, this);
  }

  public int getNType() {
    return coordconvertlibJNI.CoordinateSystem_ITRFParameter_nType_get(swigCPtr, this);
  }

  public void setBInputVelocity(boolean value) {
    coordconvertlibJNI.CoordinateSystem_ITRFParameter_bInputVelocity_set(swigCPtr, this, value);
  }

  public void setBUse(boolean value) {
    coordconvertlibJNI.CoordinateSystem_ITRFParameter_bUse_set(swigCPtr, this, value);
  }

  public void setDSrcEph(double value) {
    coordconvertlibJNI.CoordinateSystem_ITRFParameter_dSrcEph_set(swigCPtr, this, value);
  }

  public void setDVelocityX(double value) {
    coordconvertlibJNI.CoordinateSystem_ITRFParameter_dVelocityX_set(swigCPtr, this, value);
  }

  public void setDVelocityY(double value) {
    coordconvertlibJNI.CoordinateSystem_ITRFParameter_dVelocityY_set(swigCPtr, this, value);
  }

  public void setDVelocityZ(double value) {
    coordconvertlibJNI.CoordinateSystem_ITRFParameter_dVelocityZ_set(swigCPtr, this, value);
  }

  public void setNType(int value) {
    coordconvertlibJNI.CoordinateSystem_ITRFParameter_nType_set(swigCPtr, this, value);
  }

  /**
   * Creates and owns a new native record; the caller should call delete rather than rely on
   * finalize.
   */
  public CoordinateSystem_ITRFParameter() {
    this(coordconvertlibJNI.new_CoordinateSystem_ITRFParameter(), true);
  }

}
