/*
 * Wraps a native ellipse entity as a CDxfObject subtype. Its center point, major point, ratio and
 * start and end angles are read and set through dxflibJNI using the ellipse's own native address.
 * getPolyline and getInsertObject return non-owning proxies, while getCenterPoint and
 * getMajorPoint wrap the returned node with true. delete releases the ellipse once, and
 * super.delete() then only zeroes the base pointer because ownership is already cleared.
 */
package com.map.dxflib;

public class CDxfEllipse extends CDxfObject {
  private long swigCPtr;

  protected CDxfEllipse(long cPtr, boolean cMemoryOwn) {
    // The base class is given the upcast address, so two pointers refer to this ellipse, and
    // delete zeroes both.
    super(dxflibJNI.CDxfEllipse_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CDxfEllipse obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public boolean copy(CDxfObject src) {
    return dxflibJNI.CDxfEllipse_copy(swigCPtr, this, CDxfObject.getCPtr(src), src);
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Because ownership is cleared first, a repeated delete, or a finalize after an explicit
        // delete, releases nothing.
        swigCMemOwn = false;
        dxflibJNI.delete_CDxfEllipse(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  protected void finalize() {
    delete();
  }

  public tagDxfNode getCenterPoint() {
    return new tagDxfNode(dxflibJNI.CDxfEllipse_getCenterPoint(swigCPtr, this), true);
  }

  public double getEndAngle() {
    return dxflibJNI.CDxfEllipse_getEndAngle(swigCPtr, this);
  }

  public eDxfEntityType getEntityType() {
    return eDxfEntityType.swigToEnum(dxflibJNI.CDxfEllipse_getEntityType(swigCPtr, this));
  }

  public CDxfObject getInsertObject(double dbDx, double dbDy, double dbRotate, double dbScaleX, double dbScaleY, double dbAngleOffset, double dbScaleAngle) {
    long cPtr = dxflibJNI.CDxfEllipse_getInsertObject(swigCPtr, this, dbDx, dbDy, dbRotate, dbScaleX, dbScaleY, dbAngleOffset, dbScaleAngle);
    return (cPtr == 0) ? null : new CDxfObject(cPtr, false);
  }

  public tagDxfNode getMajorPoint() {
    return new tagDxfNode(dxflibJNI.CDxfEllipse_getMajorPoint(swigCPtr, this), true);
  }

  public CDxfPolyline getPolyline() {
    long cPtr = dxflibJNI.CDxfEllipse_getPolyline(swigCPtr, this);
    // A zero native address comes back as null rather than as a proxy.
    return (cPtr == 0) ? null : new CDxfPolyline(cPtr, false);
  }

  public double getRatio() {
    return dxflibJNI.CDxfEllipse_getRatio(swigCPtr, this);
  }

  public double getStartAngle() {
    return dxflibJNI.CDxfEllipse_getStartAngle(swigCPtr, this);
  }

  public void setCenterPoint(double x, double y, double z) {
    dxflibJNI.CDxfEllipse_setCenterPoint__SWIG_0(swigCPtr, this, x, y, z);
  }

  public void setEndAngle(double dbAngle) {
    dxflibJNI.CDxfEllipse_setEndAngle(swigCPtr, this, dbAngle);
  }

  public void setMajorPoint(double x, double y, double z) {
    // Each point setter has a three-coordinate form (__SWIG_0) and a two-coordinate form
    // (__SWIG_1), and Java picks between them by the number of arguments.
    dxflibJNI.CDxfEllipse_setMajorPoint__SWIG_0(swigCPtr, this, x, y, z);
  }

  public void setRatio(double dbRatio) {
    dxflibJNI.CDxfEllipse_setRatio(swigCPtr, this, dbRatio);
  }

  public void setStartAngle(double dbAngle) {
    dxflibJNI.CDxfEllipse_setStartAngle(swigCPtr, this, dbAngle);
  }

  public void setCenterPoint(double dbX, double dbY) {
    dxflibJNI.CDxfEllipse_setCenterPoint__SWIG_1(swigCPtr, this, dbX, dbY);
  }

  public void setMajorPoint(double dbX, double dbY) {
    dxflibJNI.CDxfEllipse_setMajorPoint__SWIG_1(swigCPtr, this, dbX, dbY);
  }

  public CDxfEllipse() {
    this(dxflibJNI.new_CDxfEllipse__SWIG_0(), true);
  }

  public CDxfEllipse(int reserve) {
    this(dxflibJNI.new_CDxfEllipse__SWIG_1(reserve), true);
  }

}
