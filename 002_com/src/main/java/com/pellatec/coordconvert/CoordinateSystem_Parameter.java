/*
 * Java handle to a native coordinate-system parameter aggregate that groups a name with nine
 * sub-parameter records. Like the other wrappers, it holds a native address and an ownership flag
 * and forwards each access to coordconvertlibJNI. Each sub-record getter returns a new non-owning
 * wrapper around the address the native side reports. Each setter sends the address of the given
 * wrapper, or 0 for null, to the native side.
 */
package com.pellatec.coordconvert;

public class CoordinateSystem_Parameter {
  /**
   * Set true only by the public constructor; sub-record views built here always get false.
   */
  protected boolean swigCMemOwn;
  private long swigCPtr;

  protected CoordinateSystem_Parameter(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Maps null to 0 so JNI calls can take an absent aggregate.
   */
  protected static long getCPtr(CoordinateSystem_Parameter obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Delegates to the native Initialize; Java state, namely the address and the flag, is not
   * touched.
   */
  public void Initialize()
  {
    coordconvertlibJNI.CoordinateSystem_Parameter_Initialize(swigCPtr, this);
  }

  /**
   * Frees the aggregate only when owned. Views obtained from its getters are separate Java
   * objects, and deleting one of them only zeroes that view's address.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        coordconvertlibJNI.delete_CoordinateSystem_Parameter(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  protected void finalize() {
    delete();
  }

  /**
   * Returns null when the native side reports address 0. Otherwise it returns a wrapper built with
   * ownership false, so its delete or finalize never frees the sub-record. Each call creates a new
   * wrapper object.
   */
  public CoordinateSystem_CorrectParameter getCorrectPar() {
    long cPtr = coordconvertlibJNI.CoordinateSystem_Parameter_CorrectPar_get(swigCPtr, this);
    return (cPtr == 0) ? null : new CoordinateSystem_CorrectParameter(cPtr, false);
  }

  public CoordinateSystem_EllipsoidParameter getEllipsoidPar() {
    long cPtr = coordconvertlibJNI.CoordinateSystem_Parameter_EllipsoidPar_get(swigCPtr, this);
    return (cPtr == 0) ? null : new CoordinateSystem_EllipsoidParameter(cPtr, false);
  }

  public CoordinateSystem_FourParameter getFourPar() {
    long cPtr = coordconvertlibJNI.CoordinateSystem_Parameter_FourPar_get(swigCPtr, this);
    return (cPtr == 0) ? null : new CoordinateSystem_FourParameter(cPtr, false);
  }

  public CoordinateSystem_GeoidPar getGeoidPar() {
    long cPtr = coordconvertlibJNI.CoordinateSystem_Parameter_GeoidPar_get(swigCPtr, this);
    return (cPtr == 0) ? null : new CoordinateSystem_GeoidPar(cPtr, false);
  }

  public CoordinateSystem_GridPar getGridPar() {
    long cPtr = coordconvertlibJNI.CoordinateSystem_Parameter_GridPar_get(swigCPtr, this);
    return (cPtr == 0) ? null : new CoordinateSystem_GridPar(cPtr, false);
  }

  public CoordinateSystem_HeightFittingParameter getHeightFittingPar() {
    long cPtr = coordconvertlibJNI.CoordinateSystem_Parameter_HeightFittingPar_get(swigCPtr, this);
    return (cPtr == 0) ? null : new CoordinateSystem_HeightFittingParameter(cPtr, false);
  }

  public CoordinateSystem_ITRFParameter getITRFPar() {
    long cPtr = coordconvertlibJNI.CoordinateSystem_Parameter_ITRFPar_get(swigCPtr, this);
    return (cPtr == 0) ? null : new CoordinateSystem_ITRFParameter(cPtr, false);
  }

  public CoordinateSystem_ProjectParameter getProjectPar() {
    long cPtr = coordconvertlibJNI.CoordinateSystem_Parameter_ProjectPar_get(swigCPtr, this);
    return (cPtr == 0) ? null : new CoordinateSystem_ProjectParameter(cPtr, false);
  }

  public CoordinateSystem_SevenParameter getSevenPar() {
    long cPtr = coordconvertlibJNI.CoordinateSystem_Parameter_SevenPar_get(swigCPtr, this);
    return (cPtr == 0) ? null : new CoordinateSystem_SevenParameter(cPtr, false);
  }

  /**
   * Returns the name as a Java String produced by the JNI layer, not as a native handle.
   */
  public String getStrName() {
    return coordconvertlibJNI.CoordinateSystem_Parameter_strName_get(swigCPtr, this);
  }

  public CoordinateSystem_VerticalBalancingParameter getVerPar() {
    long cPtr = coordconvertlibJNI.CoordinateSystem_Parameter_VerPar_get(swigCPtr, this);
    return (cPtr == 0) ? null : new CoordinateSystem_VerticalBalancingParameter(cPtr, false);
  }

  /**
   * Passes both the raw address and the wrapper. A null value gives address 0; what the native
   * side then does is decided there.
   */
  public void setCorrectPar(CoordinateSystem_CorrectParameter value) {
    coordconvertlibJNI.CoordinateSystem_Parameter_CorrectPar_set(swigCPtr, this, CoordinateSystem_CorrectParameter.getCPtr(value), value);
  }

  public void setEllipsoidPar(CoordinateSystem_EllipsoidParameter value) {
    coordconvertlibJNI.CoordinateSystem_Parameter_EllipsoidPar_set(swigCPtr, this, CoordinateSystem_EllipsoidParameter.getCPtr(value), value);
  }

  public void setFourPar(CoordinateSystem_FourParameter value) {
    coordconvertlibJNI.CoordinateSystem_Parameter_FourPar_set(swigCPtr, this, CoordinateSystem_FourParameter.getCPtr(value), value);
  }

  public void setGeoidPar(CoordinateSystem_GeoidPar value) {
    coordconvertlibJNI.CoordinateSystem_Parameter_GeoidPar_set(swigCPtr, this, CoordinateSystem_GeoidPar.getCPtr(value), value);
  }

  public void setGridPar(CoordinateSystem_GridPar value) {
    coordconvertlibJNI.CoordinateSystem_Parameter_GridPar_set(swigCPtr, this, CoordinateSystem_GridPar.getCPtr(value), value);
  }

  public void setHeightFittingPar(CoordinateSystem_HeightFittingParameter value) {
    coordconvertlibJNI.CoordinateSystem_Parameter_HeightFittingPar_set(swigCPtr, this, CoordinateSystem_HeightFittingParameter.getCPtr(value), value);
  }

  public void setITRFPar(CoordinateSystem_ITRFParameter value) {
    coordconvertlibJNI.CoordinateSystem_Parameter_ITRFPar_set(swigCPtr, this, CoordinateSystem_ITRFParameter.getCPtr(value), value);
  }

  public void setProjectPar(CoordinateSystem_ProjectParameter value) {
    coordconvertlibJNI.CoordinateSystem_Parameter_ProjectPar_set(swigCPtr, this, CoordinateSystem_ProjectParameter.getCPtr(value), value);
  }

  public void setSevenPar(CoordinateSystem_SevenParameter value) {
    coordconvertlibJNI.CoordinateSystem_Parameter_SevenPar_set(swigCPtr, this, CoordinateSystem_SevenParameter.getCPtr(value), value);
  }

  /**
   * Hands the String straight to JNI; no length or null check is made in Java.
   */
  public void setStrName(String value) {
    coordconvertlibJNI.CoordinateSystem_Parameter_strName_set(swigCPtr, this, value);
  }

  /**
   * Same pattern as the other sub-record setters: getCPtr turns the wrapper into an address.
   */
  public void setVerPar(CoordinateSystem_VerticalBalancingParameter value) {
    coordconvertlibJNI.CoordinateSystem_Parameter_VerPar_set(swigCPtr, this, CoordinateSystem_VerticalBalancingParameter.getCPtr(value), value);
  }

  /**
   * Allocates a new native aggregate and owns it; the sub-record getters then expose views into
   * it.
   */
  public CoordinateSystem_Parameter() {
    this(coordconvertlibJNI.new_CoordinateSystem_Parameter(), true);
  }

}
