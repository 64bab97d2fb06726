/*
 * Holds a handle to a native coordinate-conversion object and forwards every call through
 * coordconvertlibJNI, sending its own pointer plus the pointer and wrapper of each argument.
 * Parameter groups go in through the Set methods and come back through the Get methods, and the
 * conversion methods hand two coordinate wrappers to the native side. swigCPtr and swigCMemOwn are
 * the shared state: the public constructor creates and owns a native object, delete releases it at
 * most once, and finalize calls delete if the caller never did.
 */
package com.pellatec.coordconvert;

public class CCoordinateConvert {
  /**
   * Address of the native object held as a long; 0 means there is none, either because delete has
   * run or because it was never set.
   */
  private long swigCPtr;
  /**
   * True when this wrapper is responsible for freeing the native object; only delete clears it,
   * just before the free, so the object is released once at most.
   */
  protected boolean swigCMemOwn;

  /**
   * Wraps an existing native pointer without allocating anything; cMemoryOwn decides whether
   * delete will free it, so pass false for an object whose lifetime is managed elsewhere.
   */
  protected CCoordinateConvert(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Maps a null wrapper to 0, so each forwarding method can send a null argument as a zero pointer
   * instead of throwing on obj.swigCPtr.
   */
  protected static long getCPtr(CCoordinateConvert obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Every conversion passes both the raw pointer and the wrapper for each argument; handing the
   * wrappers along keeps them reachable during the native call, so a finalizer cannot free a
   * pointer that is still in use.
   */
  public void BLH2XYZ(BLHCoord XYZ, XYZCoord BLH) {
    coordconvertlibJNI.CCoordinateConvert_BLH2XYZ(swigCPtr, this, BLHCoord.getCPtr(XYZ), XYZ, XYZCoord.getCPtr(BLH), BLH);
  }

  /**
   * Reaches a separate native entry point with the same argument layout as BLH2XYZ; any difference
   * in result is decided on the native side.
   */
  public void BLH2XYZ_2(BLHCoord XYZ, XYZCoord BLH) {
    coordconvertlibJNI.CCoordinateConvert_BLH2XYZ_2(swigCPtr, this, BLHCoord.getCPtr(XYZ), XYZ, XYZCoord.getCPtr(BLH), BLH);
  }

  public void BLH2xyh(BLHCoord XYZ, xyhCoord BLH) {
    coordconvertlibJNI.CCoordinateConvert_BLH2xyh(swigCPtr, this, BLHCoord.getCPtr(XYZ), XYZ, xyhCoord.getCPtr(BLH), BLH);
  }

  public void BLHToBLH(BLHCoord XYZ, BLHCoord BLH) {
    coordconvertlibJNI.CCoordinateConvert_BLHToBLH(swigCPtr, this, BLHCoord.getCPtr(XYZ), XYZ, BLHCoord.getCPtr(BLH), BLH);
  }

  public void BLHToBLH_2(BLHCoord XYZ, BLHCoord BLH) {
    coordconvertlibJNI.CCoordinateConvert_BLHToBLH_2(swigCPtr, this, BLHCoord.getCPtr(XYZ), XYZ, BLHCoord.getCPtr(BLH), BLH);
  }

  public void BLHToXYZ(BLHCoord XYZ, XYZCoord BLH) {
    coordconvertlibJNI.CCoordinateConvert_BLHToXYZ(swigCPtr, this, BLHCoord.getCPtr(XYZ), XYZ, XYZCoord.getCPtr(BLH), BLH);
  }

  public void BLHToxyh(BLHCoord XYZ, xyhCoord BLH) {
    coordconvertlibJNI.CCoordinateConvert_BLHToxyh(swigCPtr, this, BLHCoord.getCPtr(XYZ), XYZ, xyhCoord.getCPtr(BLH), BLH);
  }

  /**
   * Each getter wraps the returned pointer with ownership set to true, so that wrapper's delete or
   * finalizer frees the native parameter object; every call builds a new wrapper around whatever
   * pointer comes back.
   */
  public CoordinateSystem_CorrectParameter GetCorrectPar() {
    long cPtr = coordconvertlibJNI.CCoordinateConvert_GetCorrectPar(swigCPtr, this);
    return new CoordinateSystem_CorrectParameter(cPtr, true);
  }

  public CoordinateSystem_EllipsoidParameter GetDestinationEllipsoid() {
    long cPtr = coordconvertlibJNI.CCoordinateConvert_GetDestinationEllipsoid(swigCPtr, this);
    return new CoordinateSystem_EllipsoidParameter(cPtr, true);
  }

  public CoordinateSystem_FourParameter GetFourParameter() {
    long cPtr = coordconvertlibJNI.CCoordinateConvert_GetFourParameter(swigCPtr, this);
    return new CoordinateSystem_FourParameter(cPtr, true);
  }

  public CoordinateSystem_GeoidPar GetGeoidPar() {
    long cPtr = coordconvertlibJNI.CCoordinateConvert_GetGeoidPar(swigCPtr, this);
    return new CoordinateSystem_GeoidPar(cPtr, true);
  }

  public CoordinateSystem_GridPar GetGridPar() {
    long cPtr = coordconvertlibJNI.CCoordinateConvert_GetGridPar(swigCPtr, this);
    return new CoordinateSystem_GridPar(cPtr, true);
  }

  public CoordinateSystem_HeightFittingParameter GetHeightFittingPar() {
    long cPtr = coordconvertlibJNI.CCoordinateConvert_GetHeightFittingPar(swigCPtr, this);
    return new CoordinateSystem_HeightFittingParameter(cPtr, true);
  }

  public CoordinateSystem_ProjectParameter GetProjection() {
    long cPtr = coordconvertlibJNI.CCoordinateConvert_GetProjection(swigCPtr, this);
    return new CoordinateSystem_ProjectParameter(cPtr, true);
  }

  public CoordinateSystem_SevenParameter GetSevenParameter() {
    long cPtr = coordconvertlibJNI.CCoordinateConvert_GetSevenParameter(swigCPtr, this);
    return new CoordinateSystem_SevenParameter(cPtr, true);
  }

  public CoordinateSystem_EllipsoidParameter GetSouceEllipsoid() {
    long cPtr = coordconvertlibJNI.CCoordinateConvert_GetSouceEllipsoid(swigCPtr, this);
    return new CoordinateSystem_EllipsoidParameter(cPtr, true);
  }

  public CoordinateSystem_VerticalBalancingParameter GetVerticalBalancingPar() {
    long cPtr = coordconvertlibJNI.CCoordinateConvert_GetVerticalBalancingPar(swigCPtr, this);
    return new CoordinateSystem_VerticalBalancingParameter(cPtr, true);
  }

  /**
   * Takes no arguments and acts only on the native object this wrapper holds.
   */
  public void InitializeParameter() {
    coordconvertlibJNI.CCoordinateConvert_InitializeParameter(swigCPtr, this);
  }

  /**
   * Each setter sends the argument's pointer, or 0 for null, together with the wrapper; the
   * argument keeps its own ownership flag, so the caller still decides when to delete it.
   */
  public void SetCoordinateSystem(CoordinateSystem_Parameter para) {
    coordconvertlibJNI.CCoordinateConvert_SetCoordinateSystem(swigCPtr, this, CoordinateSystem_Parameter.getCPtr(para), para);
  }

  public void SetCorrectPar(CoordinateSystem_CorrectParameter para) {
    coordconvertlibJNI.CCoordinateConvert_SetCorrectPar(swigCPtr, this, CoordinateSystem_CorrectParameter.getCPtr(para), para);
  }

  public void SetDestinationEllipsoid(CoordinateSystem_EllipsoidParameter para) {
    coordconvertlibJNI.CCoordinateConvert_SetDestinationEllipsoid(swigCPtr, this, CoordinateSystem_EllipsoidParameter.getCPtr(para), para);
  }

  public void SetFourParameter(CoordinateSystem_FourParameter para) {
    coordconvertlibJNI.CCoordinateConvert_SetFourParameter(swigCPtr, this, CoordinateSystem_FourParameter.getCPtr(para), para);
  }

  public void SetGeoidPar(CoordinateSystem_GeoidPar para) {
    coordconvertlibJNI.CCoordinateConvert_SetGeoidPar(swigCPtr, this, CoordinateSystem_GeoidPar.getCPtr(para), para);
  }

  public void SetGridPar(CoordinateSystem_GridPar para) {
    coordconvertlibJNI.CCoordinateConvert_SetGridPar(swigCPtr, this, CoordinateSystem_GridPar.getCPtr(para), para);
  }

  public void SetHeightFittingPar(CoordinateSystem_HeightFittingParameter para) {
    coordconvertlibJNI.CCoordinateConvert_SetHeightFittingPar(swigCPtr, this, CoordinateSystem_HeightFittingParameter.getCPtr(para), para);
  }

  public void SetProjection(CoordinateSystem_ProjectParameter para) {
    coordconvertlibJNI.CCoordinateConvert_SetProjection(swigCPtr, this, CoordinateSystem_ProjectParameter.getCPtr(para), para);
  }

  public void SetSevenParameter(CoordinateSystem_SevenParameter para) {
    coordconvertlibJNI.CCoordinateConvert_SetSevenParameter(swigCPtr, this, CoordinateSystem_SevenParameter.getCPtr(para), para);
  }

  public void SetSouceEllipsoid(CoordinateSystem_EllipsoidParameter para) {
    coordconvertlibJNI.CCoordinateConvert_SetSouceEllipsoid(swigCPtr, this, CoordinateSystem_EllipsoidParameter.getCPtr(para), para);
  }

  public void SetVerticalBalancingPar(CoordinateSystem_VerticalBalancingParameter para) {
    coordconvertlibJNI.CCoordinateConvert_SetVerticalBalancingPar(swigCPtr, this, CoordinateSystem_VerticalBalancingParameter.getCPtr(para), para);
  }

  /**
   * Same two-wrapper pattern as the BLH methods above, with the XYZCoord first and the BLHCoord
   * second.
   */
  public void XYZ2BLH(XYZCoord XYZ, BLHCoord BLH) {
    coordconvertlibJNI.CCoordinateConvert_XYZ2BLH(swigCPtr, this, XYZCoord.getCPtr(XYZ), XYZ, BLHCoord.getCPtr(BLH), BLH);
  }

  public void XYZ2BLH_2(XYZCoord XYZ, BLHCoord BLH) {
    coordconvertlibJNI.CCoordinateConvert_XYZ2BLH_2(swigCPtr, this, XYZCoord.getCPtr(XYZ), XYZ, BLHCoord.getCPtr(BLH), BLH);
  }

  public void XYZToBLH(XYZCoord XYZ, BLHCoord BLH) {
    coordconvertlibJNI.CCoordinateConvert_XYZToBLH(swigCPtr, this, XYZCoord.getCPtr(XYZ), XYZ, BLHCoord.getCPtr(BLH), BLH);
  }

  /**
   * Both arguments are XYZCoord, so passing the same object twice is possible; how the native side
   * treats that case is not settled in Java.
   */
  public void XYZToXYZ(XYZCoord XYZ, XYZCoord XYZ2) {
    coordconvertlibJNI.CCoordinateConvert_XYZToXYZ(swigCPtr, this, XYZCoord.getCPtr(XYZ), XYZ, XYZCoord.getCPtr(XYZ2), XYZ2);
  }

  public void XYZToXYZ_2(XYZCoord XYZ, XYZCoord XYZ2) {
    coordconvertlibJNI.CCoordinateConvert_XYZToXYZ_2(swigCPtr, this, XYZCoord.getCPtr(XYZ), XYZ, XYZCoord.getCPtr(XYZ2), XYZ2);
  }

  public void XYZToxyh(XYZCoord XYZ, xyhCoord BLH) {
    coordconvertlibJNI.CCoordinateConvert_XYZToxyh(swigCPtr, this, XYZCoord.getCPtr(XYZ), XYZ, xyhCoord.getCPtr(BLH), BLH);
  }

  /**
   * Synchronized so two threads, or a thread and the finalizer, cannot both pass the checks and
   * free twice. Ownership is cleared before the native free and the pointer zeroed after, so any
   * later call finds 0 and does nothing; a non-owning wrapper just forgets its pointer. Example:
   * an owned wrapper's first call frees the object and sets 0, a second call sees 0 and returns.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        coordconvertlibJNI.delete_CCoordinateConvert(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Fallback for wrappers that were never deleted explicitly; it runs only when the garbage
   * collector reaches the object, so call delete to release native memory at a known point.
   */
  protected void finalize() {
    delete();
  }

  public void xyh2BLH(xyhCoord xyh, BLHCoord BLH) {
    coordconvertlibJNI.CCoordinateConvert_xyh2BLH(swigCPtr, this, xyhCoord.getCPtr(xyh), xyh, BLHCoord.getCPtr(BLH), BLH);
  }

  /**
   * The xyh-to-xyh methods name their first argument dst and their second src and forward them in
   * that order; each ...Back method keeps the same order as its partner without Back.
   */
  public void xyh2xyh(xyhCoord dst, xyhCoord src) {
    coordconvertlibJNI.CCoordinateConvert_xyh2xyh(swigCPtr, this, xyhCoord.getCPtr(dst), dst, xyhCoord.getCPtr(src), src);
  }

  public void xyh2xyhBack(xyhCoord dst, xyhCoord src) {
    coordconvertlibJNI.CCoordinateConvert_xyh2xyhBack(swigCPtr, this, xyhCoord.getCPtr(dst), dst, xyhCoord.getCPtr(src), src);
  }

  public void xyh2xyh_ByCorrectPar(xyhCoord dst, xyhCoord src) {
    coordconvertlibJNI.CCoordinateConvert_xyh2xyh_ByCorrectPar(swigCPtr, this, xyhCoord.getCPtr(dst), dst, xyhCoord.getCPtr(src), src);
  }

  public void xyh2xyh_ByCorrectParBack(xyhCoord dst, xyhCoord src) {
    coordconvertlibJNI.CCoordinateConvert_xyh2xyh_ByCorrectParBack(swigCPtr, this, xyhCoord.getCPtr(dst), dst, xyhCoord.getCPtr(src), src);
  }

  public void xyh2xyh_ByFourPar(xyhCoord dst, xyhCoord src) {
    coordconvertlibJNI.CCoordinateConvert_xyh2xyh_ByFourPar(swigCPtr, this, xyhCoord.getCPtr(dst), dst, xyhCoord.getCPtr(src), src);
  }

  public void xyh2xyh_ByFourParBack(xyhCoord dst, xyhCoord src) {
    coordconvertlibJNI.CCoordinateConvert_xyh2xyh_ByFourParBack(swigCPtr, this, xyhCoord.getCPtr(dst), dst, xyhCoord.getCPtr(src), src);
  }

  public void xyh2xyh_ByHeightFittingPar(xyhCoord dst, xyhCoord src) {
    coordconvertlibJNI.CCoordinateConvert_xyh2xyh_ByHeightFittingPar(swigCPtr, this, xyhCoord.getCPtr(dst), dst, xyhCoord.getCPtr(src), src);
  }

  public void xyh2xyh_ByHeightFittingParBack(xyhCoord dst, xyhCoord src) {
    coordconvertlibJNI.CCoordinateConvert_xyh2xyh_ByHeightFittingParBack(swigCPtr, this, xyhCoord.getCPtr(dst), dst, xyhCoord.getCPtr(src), src);
  }

  public void xyh2xyh_ByVerticalBalancingPar(xyhCoord dst, xyhCoord src) {
    coordconvertlibJNI.CCoordinateConvert_xyh2xyh_ByVerticalBalancingPar(swigCPtr, this, xyhCoord.getCPtr(dst), dst, xyhCoord.getCPtr(src), src);
  }

  public void xyh2xyh_ByVerticalBalancingParBack(xyhCoord dst, xyhCoord src) {
    coordconvertlibJNI.CCoordinateConvert_xyh2xyh_ByVerticalBalancingParBack(swigCPtr, this, xyhCoord.getCPtr(dst), dst, xyhCoord.getCPtr(src), src);
  }

  /**
   * Forwards the xyhCoord named XYZ first and the BLHCoord second, the same layout as xyh2BLH
   * above.
   */
  public void xyhToBLH(xyhCoord XYZ, BLHCoord BLH) {
    coordconvertlibJNI.CCoordinateConvert_xyhToBLH(swigCPtr, this, xyhCoord.getCPtr(XYZ), XYZ, BLHCoord.getCPtr(BLH), BLH);
  }

  /**
   * Asks the native side to create a new object and takes ownership of it, so this wrapper must be
   * deleted or finalized to release it.
   */
  public CCoordinateConvert() {
    this(coordconvertlibJNI.new_CCoordinateConvert(), true);
  }

}
