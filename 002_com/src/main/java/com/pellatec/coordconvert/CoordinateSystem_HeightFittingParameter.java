/*
 * Java handle to a native height-fitting parameter record reached through JNI. The object holds
 * only a native address and an ownership flag, and each accessor passes that address and the
 * wrapper to a coordconvertlibJNI call, so the field values live on the native side. The public
 * constructor allocates and owns a new record, while the protected one wraps an existing address.
 * delete frees the record only when it is owned, then zeroes the address, and finalize calls
 * delete as a fallback.
 */
package com.pellatec.coordconvert;

public class CoordinateSystem_HeightFittingParameter {
  /**
   * True only when this wrapper must free the native record; delete clears it before freeing.
   */
  protected boolean swigCMemOwn;
  /**
   * Native address of the record; it becomes 0 after delete.
   */
  private long swigCPtr;

  protected CoordinateSystem_HeightFittingParameter(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Converts a wrapper to the raw address that JNI calls expect; a null wrapper maps to 0.
   */
  protected static long getCPtr(CoordinateSystem_HeightFittingParameter obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Returns the native Decode result unchanged; the Java side does not parse or check strValue.
   */
  public boolean Decode(String strValue)
  {
    return coordconvertlibJNI.CoordinateSystem_HeightFittingParameter_Decode(swigCPtr, this, strValue);
  }

  public String GetString()
  {
    return coordconvertlibJNI.CoordinateSystem_HeightFittingParameter_GetString(swigCPtr, this);
  }

  public void Initialize()
  {
    coordconvertlibJNI.CoordinateSystem_HeightFittingParameter_Initialize(swigCPtr, this);
  }

  /**
   * Synchronized so an explicit call and the finalizer cannot both see a non-zero address and free
   * it twice. A second call finds the address 0 and does nothing. A non-owning wrapper only zeroes
   * its address.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        coordconvertlibJNI.delete_CoordinateSystem_HeightFittingParameter(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  protected void finalize() {
    delete();
  }

  /**
   * Each getter and setter reads or writes one native field directly, with no Java-side cache.
   */
  public double getA0() {
    return coordconvertlibJNI.CoordinateSystem_HeightFittingParameter_a0_get(swigCPtr, this);
  }

  public double getA1() {
    return coordconvertlibJNI.CoordinateSystem_HeightFittingParameter_a1_get(swigCPtr, this);
  }

  public double getA2() {
    return coordconvertlibJNI.CoordinateSystem_HeightFittingParameter_a2_get(swigCPtr, this);
  }

  public double getA3() {
    return coordconvertlibJNI.CoordinateSystem_HeightFittingParameter_a3_get(swigCPtr, this);
  }

  public double getA4() {
    return coordconvertlibJNI.CoordinateSystem_HeightFittingParameter_a4_get(swigCPtr, this);
  }

  public double getA5() {
    return coordconvertlibJNI.CoordinateSystem_HeightFittingParameter_a5_get(swigCPtr, this);
  }

  public boolean getBUse() {
    return coordconvertlibJNI.CoordinateSystem_HeightFittingParameter_bUse_get(swigCPtr, this);
  }

  public double getX0() {
    return coordconvertlibJNI.CoordinateSystem_HeightFittingParameter_x0_get(swigCPtr, this);
  }

  public double getY0() {
    return coordconvertlibJNI.CoordinateSystem_HeightFittingParameter_y0_get(swigCPtr, this);
  }

  public void setA0(double value) {
    coordconvertlibJNI.CoordinateSystem_HeightFittingParameter_a0_set(swigCPtr, this, value);
  }

  public void setA1(double value) {
    coordconvertlibJNI.CoordinateSystem_HeightFittingParameter_a1_set(swigCPtr, this, value);
  }

  public void setA2(double value) {
    coordconvertlibJNI.CoordinateSystem_HeightFittingParameter_a2_set(swigCPtr, this, value);
  }

  public void setA3(double value) {
    coordconvertlibJNI.CoordinateSystem_HeightFittingParameter_a3_set(swigCPtr, this, value);
  }

  public void setA4(double value) {
    coordconvertlibJNI.CoordinateSystem_HeightFittingParameter_a4_set(swigCPtr, this, value);
  }

  public void setA5(double value) {
    coordconvertlibJNI.CoordinateSystem_HeightFittingParameter_a5_set(swigCPtr, this, value);
  }

  public void setBUse(boolean value) {
    coordconvertlibJNI.CoordinateSystem_HeightFittingParameter_bUse_set(swigCPtr, this, value);
  }

  public void setX0(double value) {
    coordconvertlibJNI.CoordinateSystem_HeightFittingParameter_x0_set(swigCPtr, this, value);
  }

  public void setY0(double value) {
    coordconvertlibJNI.CoordinateSystem_HeightFittingParameter_y0_set(swigCPtr, this, value);
  }

  /**
   * Allocates a fresh native record and passes ownership true, so delete on this wrapper frees it.
   */
  public CoordinateSystem_HeightFittingParameter() {
    this(coordconvertlibJNI.new_CoordinateSystem_HeightFittingParameter(), true);
  }

}
