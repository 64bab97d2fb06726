/*
 * Java handle to a native projection parameter record with a south flag, an integer type, and
 * several double-valued angles, offsets and scale-like fields. The handle stores only a native
 * address and an ownership flag, and Decode, GetString, Initialize and every getter or setter
 * forward that address to coordconvertlibJNI. The public constructor creates and owns a record,
 * while CoordinateSystem_Parameter.getProjectPar wraps its own record without ownership. delete
 * frees an owned record once and zeroes the address, and finalize calls delete.
 */
package com.pellatec.coordconvert;

public class CoordinateSystem_ProjectParameter {
  /**
   * Decides whether delete frees native memory; false for views taken from
   * CoordinateSystem_Parameter.
   */
  protected boolean swigCMemOwn;
  private long swigCPtr;

  protected CoordinateSystem_ProjectParameter(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Gives 0 for null, which lets setProjectPar accept a null argument at the Java level.
   */
  protected static long getCPtr(CoordinateSystem_ProjectParameter obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Decode's boolean comes straight from the native side; the string is not inspected here.
   */
  public boolean Decode(String strValue)
  {
    return coordconvertlibJNI.CoordinateSystem_ProjectParameter_Decode(swigCPtr, this, strValue);
  }

  /**
   * Returns the native text form of the record as a Java String.
   */
  public String GetString()
  {
    return coordconvertlibJNI.CoordinateSystem_ProjectParameter_GetString(swigCPtr, this);
  }

  /**
   * Resets through the native Initialize; the wrapper's address and ownership are unchanged.
   */
  public void Initialize()
  {
    coordconvertlibJNI.CoordinateSystem_ProjectParameter_Initialize(swigCPtr, this);
  }

  /**
   * The flag is cleared before the native delete so a later call cannot free the record again. The
   * address is zeroed even for non-owning views.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        coordconvertlibJNI.delete_CoordinateSystem_ProjectParameter(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  protected void finalize() {
    delete();
  }

  /**
   * No field value is cached in Java, so each getter reflects any change made through another
   * wrapper of the same record.
   */
  public boolean getBSouth() {
    return coordconvertlibJNI.CoordinateSystem_ProjectParameter_bSouth_get(swigCPtr, this);
  }

  public double getDAzimuth() {
    return coordconvertlibJNI.CoordinateSystem_ProjectParameter_dAzimuth_get(swigCPtr, this);
  }

  public double getDCentralMeridian() {
    return coordconvertlibJNI.CoordinateSystem_ProjectParameter_dCentralMeridian_get(swigCPtr, this);
  }

  public double getDGridAngle() {
    return coordconvertlibJNI.CoordinateSystem_ProjectParameter_dGridAngle_get(swigCPtr, this);
  }

  public double getDParallel1() {
    return coordconvertlibJNI.CoordinateSystem_ProjectParameter_dParallel1_get(swigCPtr, this);
  }

  public double getDParallel2() {
    return coordconvertlibJNI.CoordinateSystem_ProjectParameter_dParallel2_get(swigCPtr, this);
  }

  public double getDProjectionHeight() {
    return coordconvertlibJNI.CoordinateSystem_ProjectParameter_dProjectionHeight_get(swigCPtr, this);
  }

  public double getDReferenceLatitude() {
    return coordconvertlibJNI.CoordinateSystem_ProjectParameter_dReferenceLatitude_get(swigCPtr, this);
  }

  public double getDTK() {
    return coordconvertlibJNI.CoordinateSystem_ProjectParameter_dTK_get(swigCPtr, this);
  }

  public double getDTx() {
    return coordconvertlibJNI.CoordinateSystem_ProjectParameter_dTx_get(swigCPtr, this);
  }

  public double getDTy() {
    return coordconvertlibJNI.CoordinateSystem_ProjectParameter_dTy_get(swigCPtr, this);
  }

  /**
   * nType is a raw int; no mapping to a Java enum is done in this class.
   */
  public int getNType() {
    return coordconvertlibJNI.CoordinateSystem_ProjectParameter_nType_get(swigCPtr, this);
  }

  public void setBSouth(boolean value) {
    coordconvertlibJNI.CoordinateSystem_ProjectParameter_bSouth_set(swigCPtr, this, value);
  }

  public void setDAzimuth(double value) {
    coordconvertlibJNI.CoordinateSystem_ProjectParameter_dAzimuth_set(swigCPtr, this, value);
  }

  public void setDCentralMeridian(double value) {
    coordconvertlibJNI.CoordinateSystem_ProjectParameter_dCentralMeridian_set(swigCPtr, this, value);
  }

  public void setDGridAngle(double value) {
    coordconvertlibJNI.CoordinateSystem_ProjectParameter_dGridAngle_set(swigCPtr, this, value);
  }

  public void setDParallel1(double value) {
    coordconvertlibJNI.CoordinateSystem_ProjectParameter_dParallel1_set(swigCPtr, this, value);
  }

  public void setDParallel2(double value) {
    coordconvertlibJNI.CoordinateSystem_ProjectParameter_dParallel2_set(swigCPtr, this, value);
  }

  public void setDProjectionHeight(double value) {
    coordconvertlibJNI.CoordinateSystem_ProjectParameter_dProjectionHeight_set(swigCPtr, this, value);
  }

  public void setDReferenceLatitude(double value) {
    coordconvertlibJNI.CoordinateSystem_ProjectParameter_dReferenceLatitude_set(swigCPtr, this, value);
  }

  /**
   * Each setter writes immediately to the native field; no value is checked in Java.
   */
  public void setDTK(double value) {
    coordconvertlibJNI.CoordinateSystem_ProjectParameter_dTK_set(swigCPtr, this, value);
  }

  public void setDTx(double value) {
    coordconvertlibJNI.CoordinateSystem_ProjectParameter_dTx_set(swigCPtr, this, value);
  }

  public void setDTy(double value) {
    coordconvertlibJNI.CoordinateSystem_ProjectParameter_dTy_set(swigCPtr, this, value);
  }

  public void setNType(int value) {
    coordconvertlibJNI.CoordinateSystem_ProjectParameter_nType_set(swigCPtr, this, value);
  }

  /**
   * Allocates and owns a fresh native record; it is freed only when delete runs, either directly
   * or from finalize.
   */
  public CoordinateSystem_ProjectParameter() {
    this(coordconvertlibJNI.new_CoordinateSystem_ProjectParameter(), true);
  }

}
