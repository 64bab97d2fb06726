/*
 * Wraps a native converter: raw byte buffers go in through Process or ProcessRTK, and the
 * parameters it holds drive conversion between geodetic BLHCoord and plane xyhCoord values. Each
 * parameter group has a getter that returns a new wrapper owning its native object, and a setter
 * that takes a use flag together with the values. clear and setPassword act on the same native
 * state.
 */
package com.pellatec.coordconvert;

/**
 * Java handle to a native converter fed by the RTCM 3.1 transformation messages 1021 to 1027, with the pointer and ownership rules of the other wrappers.
 */
public class CRtcm31Convert {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected CRtcm31Convert(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CRtcm31Convert obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Frees only an owned object and clears the flag first, so finalize after an explicit delete
   * does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        coordconvertlibJNI.delete_CRtcm31Convert(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  protected void finalize() {
    delete();
  }

  /**
   * The caller supplies len separately from data.length, and both go to native code unchanged.
   */
  public void Process(byte[] data, int len) {
    coordconvertlibJNI.CRtcm31Convert_Process(swigCPtr, this, data, len);
  }

  /**
   * Same calling shape as Process, but it goes to a separate native entry point.
   */
  public void ProcessRTK(byte[] data, int len) {
    coordconvertlibJNI.CRtcm31Convert_ProcessRTK(swigCPtr, this, data, len);
  }

  /**
   * Reads blh and writes the result into the caller's xyh; a null argument becomes pointer 0.
   */
  public void BLHToxyh(BLHCoord blh, xyhCoord xyh) {
    coordconvertlibJNI.CRtcm31Convert_BLHToxyh(swigCPtr, this, BLHCoord.getCPtr(blh), blh, xyhCoord.getCPtr(xyh), xyh);
  }

  /**
   * The inverse direction: it reads xyh and writes into blh.
   */
  public void xyhToBLH(xyhCoord xyh, BLHCoord blh) {
    coordconvertlibJNI.CRtcm31Convert_xyhToBLH(swigCPtr, this, xyhCoord.getCPtr(xyh), xyh, BLHCoord.getCPtr(blh), blh);
  }

  /**
   * Each call builds a fresh wrapper that owns its native object, to be released by its delete or
   * by finalize.
   */
  public CoordinateSystem_EllipsoidParameter getDestinationEllipsoid() {
    return new CoordinateSystem_EllipsoidParameter(coordconvertlibJNI.CRtcm31Convert_getDestinationEllipsoid(swigCPtr, this), true);
  }

  /**
   * The use flag goes to native code along with the parameters.
   */
  public void setDestEllipsoid(boolean use, CoordinateSystem_EllipsoidParameter para) {
    coordconvertlibJNI.CRtcm31Convert_setDestEllipsoid(swigCPtr, this, use, CoordinateSystem_EllipsoidParameter.getCPtr(para), para);
  }

  public CoordinateSystem_ProjectParameter getProjectionPar() {
    return new CoordinateSystem_ProjectParameter(coordconvertlibJNI.CRtcm31Convert_getProjectionPar(swigCPtr, this), true);
  }

  public void setProjectPar(boolean use, CoordinateSystem_ProjectParameter para) {
    coordconvertlibJNI.CRtcm31Convert_setProjectPar(swigCPtr, this, use, CoordinateSystem_ProjectParameter.getCPtr(para), para);
  }

  public CoordinateSystem_SevenParameter getSevenPar() {
    return new CoordinateSystem_SevenParameter(coordconvertlibJNI.CRtcm31Convert_getSevenPar(swigCPtr, this), true);
  }

  public void setSevenPar(boolean use, CoordinateSystem_SevenParameter para) {
    coordconvertlibJNI.CRtcm31Convert_setSevenPar(swigCPtr, this, use, CoordinateSystem_SevenParameter.getCPtr(para), para);
  }

  public CoordinateSystem_FourParameter getFourPar() {
    return new CoordinateSystem_FourParameter(coordconvertlibJNI.CRtcm31Convert_getFourPar(swigCPtr, this), true);
  }

  public void setFourPar(boolean use, CoordinateSystem_FourParameter para) {
    coordconvertlibJNI.CRtcm31Convert_setFourPar(swigCPtr, this, use, CoordinateSystem_FourParameter.getCPtr(para), para);
  }

  public CoordinateSystem_HeightFittingParameter getHeightFittingPar() {
    return new CoordinateSystem_HeightFittingParameter(coordconvertlibJNI.CRtcm31Convert_getHeightFittingPar(swigCPtr, this), true);
  }

  public void setHeightFittingPar(boolean use, CoordinateSystem_HeightFittingParameter para) {
    coordconvertlibJNI.CRtcm31Convert_setHeightFittingPar(swigCPtr, this, use, CoordinateSystem_HeightFittingParameter.getCPtr(para), para);
  }

  /**
   * Vertical balancing has a setter but no getter in this class.
   */
  public void setVerticalBalancingPar(boolean use, CoordinateSystem_VerticalBalancingParameter para) {
    coordconvertlibJNI.CRtcm31Convert_setVerticalBalancingPar(swigCPtr, this, use, CoordinateSystem_VerticalBalancingParameter.getCPtr(para), para);
  }

  public CoordinateSystem_GeoidPar getGeoidPar() {
    return new CoordinateSystem_GeoidPar(coordconvertlibJNI.CRtcm31Convert_getGeoidPar(swigCPtr, this), true);
  }

  public void setGeoidPar(boolean use, CoordinateSystem_GeoidPar para) {
    coordconvertlibJNI.CRtcm31Convert_setGeoidPar(swigCPtr, this, use, CoordinateSystem_GeoidPar.getCPtr(para), para);
  }

  public CoordinateSystem_CorrectParameter getCorrectPar() {
    return new CoordinateSystem_CorrectParameter(coordconvertlibJNI.CRtcm31Convert_getCorrectPar(swigCPtr, this), true);
  }

  public void setCorrectPar(boolean use, CoordinateSystem_CorrectParameter para) {
    coordconvertlibJNI.CRtcm31Convert_setCorrectPar(swigCPtr, this, use, CoordinateSystem_CorrectParameter.getCPtr(para), para);
  }

  /**
   * The password string is handed to native code as given.
   */
  public void setPassword(String password) {
    coordconvertlibJNI.CRtcm31Convert_setPassword(swigCPtr, this, password);
  }

  /**
   * Acts on native state only; the wrapper and its pointer are unaffected.
   */
  public void clear() {
    coordconvertlibJNI.CRtcm31Convert_clear(swigCPtr, this);
  }

  /**
   * Reads back a boolean held in native state.
   */
  public boolean isUseInputGeoidPar() {
    return coordconvertlibJNI.CRtcm31Convert_isUseInputGeoidPar(swigCPtr, this);
  }

  /**
   * Allocates the native converter and owns it.
   */
  public CRtcm31Convert() {
    this(coordconvertlibJNI.new_CRtcm31Convert(), true);
  }

}
