/*
 * Wraps a native lightweight polyline as a CDxfPolyline subtype, which is built up vertex by
 * vertex through five add overloads, each forwarding to its own dxflibJNI entry. Bulge values are
 * read back by index. delete clears both the polyline's own native address and the base's upcast
 * address.
 */
package com.map.dxflib;

public class CDxfLWPolyline extends CDxfPolyline {
  private long swigCPtr;

  protected CDxfLWPolyline(long cPtr, boolean cMemoryOwn) {
    super(dxflibJNI.CDxfLWPolyline_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CDxfLWPolyline obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void add(tagDxfNode v) {
    dxflibJNI.CDxfLWPolyline_add__SWIG_0(swigCPtr, this, tagDxfNode.getCPtr(v), v);
  }

  public boolean copy(CDxfObject obj) {
    return dxflibJNI.CDxfLWPolyline_copy(swigCPtr, this, CDxfObject.getCPtr(obj), obj);
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        dxflibJNI.delete_CDxfLWPolyline(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  protected void finalize() {
    delete();
  }

  public double getBulges(int index) {
    // The index goes straight to the native call, and no range check is made on the Java side.
    return dxflibJNI.CDxfLWPolyline_getBulges(swigCPtr, this, index);
  }

  public eDxfEntityType getEntityType() {
    return eDxfEntityType.swigToEnum(dxflibJNI.CDxfLWPolyline_getEntityType(swigCPtr, this));
  }

  public CDxfObject getInsertObject(double dbDx, double dbDy, double dbRotate, double dbScaleX, double dbScaleY, double dbAngleOffset, double dbScaleAngle) {
    long cPtr = dxflibJNI.CDxfLWPolyline_getInsertObject(swigCPtr, this, dbDx, dbDy, dbRotate, dbScaleX, dbScaleY, dbAngleOffset, dbScaleAngle);
    // The result is wrapped as the base CDxfObject without ownership, or is null for a zero
    // address.
    return (cPtr == 0) ? null : new CDxfObject(cPtr, false);
  }

  public CDxfPolyline getPolyline() {
    long cPtr = dxflibJNI.CDxfLWPolyline_getPolyline(swigCPtr, this);
    return (cPtr == 0) ? null : new CDxfPolyline(cPtr, false);
  }

  public void invert() {
    dxflibJNI.CDxfLWPolyline_invert(swigCPtr, this);
  }

  public void add(tagDxfNode v, double dbBulge) {
    // Overloads map by signature: node (__SWIG_0), node with bulge (__SWIG_1), x, y, dbZ
    // (__SWIG_2), x, y (__SWIG_3), and x, y, dbSW, dbEW (__SWIG_4).
    dxflibJNI.CDxfLWPolyline_add__SWIG_1(swigCPtr, this, tagDxfNode.getCPtr(v), v, dbBulge);
  }

  public CDxfLWPolyline() {
    this(dxflibJNI.new_CDxfLWPolyline__SWIG_0(), true);
  }

  public void add(double x, double y, double dbZ) {
    dxflibJNI.CDxfLWPolyline_add__SWIG_2(swigCPtr, this, x, y, dbZ);
  }

  public CDxfLWPolyline(int reserve, boolean m3Dpoly) {
    // Allocates an owned native polyline and passes reserve and m3Dpoly through unchanged.
    this(dxflibJNI.new_CDxfLWPolyline__SWIG_1(reserve, m3Dpoly), true);
  }

  public void add(double dbX, double dbY) {
    dxflibJNI.CDxfLWPolyline_add__SWIG_3(swigCPtr, this, dbX, dbY);
  }

  public void add(double dbX, double dbY, double dbSW, double dbEW) {
    dxflibJNI.CDxfLWPolyline_add__SWIG_4(swigCPtr, this, dbX, dbY, dbSW, dbEW);
  }

}
