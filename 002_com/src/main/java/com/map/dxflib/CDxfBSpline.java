/*
 * Wraps a native B-spline entity as a CDxfPolyline subtype and keeps its own native address beside
 * the upcast address that the base class holds. Calls forward to dxflibJNI. delete releases the
 * spline once and then lets the base chain zero its own pointers.
 */
package com.map.dxflib;

public class CDxfBSpline extends CDxfPolyline {
  private long swigCPtr;

  protected CDxfBSpline(long cPtr, boolean cMemoryOwn) {
    super(dxflibJNI.CDxfBSpline_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CDxfBSpline obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public boolean copy(CDxfObject src) {
    return dxflibJNI.CDxfBSpline_copy(swigCPtr, this, CDxfObject.getCPtr(src), src);
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        dxflibJNI.delete_CDxfBSpline(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  protected void finalize() {
    delete();
  }

  public int getDegree() {
    return dxflibJNI.CDxfBSpline_getDegree(swigCPtr, this);
  }

  public eDxfEntityType getEntityType() {
    return eDxfEntityType.swigToEnum(dxflibJNI.CDxfBSpline_getEntityType(swigCPtr, this));
  }

  public CDxfPolyline getPolyline() {
    long cPtr = dxflibJNI.CDxfBSpline_getPolyline(swigCPtr, this);
    // The polyline is wrapped with ownership false, and a zero address gives null.
    return (cPtr == 0) ? null : new CDxfPolyline(cPtr, false);
  }

  public void setDegree(int iDegree) {
    dxflibJNI.CDxfBSpline_setDegree(swigCPtr, this, iDegree);
  }

  public CDxfBSpline() {
    this(dxflibJNI.new_CDxfBSpline__SWIG_0(), true);
  }

  public CDxfBSpline(int degree, int nKnots, boolean bCalc) {
    // Allocates a new native spline that this proxy owns, so delete or finalize will release it.
    this(dxflibJNI.new_CDxfBSpline__SWIG_1(degree, nKnots, bCalc), true);
  }

}
