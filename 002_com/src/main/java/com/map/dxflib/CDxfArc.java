/*
 * Exposes a native arc entity to Java as a CDxfObject subtype and forwards every call, with the
 * arc's own native address, to dxflibJNI. The constructor gives the upcast address to the base
 * class, so the arc and its base each hold a pointer. For that reason delete releases the arc's
 * pointer first and then calls super.delete().
 */
package com.map.dxflib;

public class CDxfArc extends CDxfObject {
  private long swigCPtr;

  protected CDxfArc(long cPtr, boolean cMemoryOwn) {
    super(dxflibJNI.CDxfArc_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CDxfArc obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public boolean copy(CDxfObject src) {
    return dxflibJNI.CDxfArc_copy(swigCPtr, this, CDxfObject.getCPtr(src), src);
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        dxflibJNI.delete_CDxfArc(swigCPtr);
      }
      swigCPtr = 0;
    }
    // By this point swigCMemOwn is already false, so the base delete only zeroes its pointer and
    // does not release the object a second time.
    super.delete();
  }

  protected void finalize() {
    delete();
  }

  public tagDxfNode getCenterPoint() {
    // The returned node is wrapped with true, unlike the pointer-returning getters here, which
    // pass false.
    return new tagDxfNode(dxflibJNI.CDxfArc_getCenterPoint(swigCPtr, this), true);
  }

  public double getEndAngle() {
    return dxflibJNI.CDxfArc_getEndAngle(swigCPtr, this);
  }

  public eDxfEntityType getEntityType() {
    return eDxfEntityType.swigToEnum(dxflibJNI.CDxfArc_getEntityType(swigCPtr, this));
  }

  public CDxfObject getInsertObject(double dbDx, double dbDy, double dbRotate, double dbScaleX, double dbScaleY, double dbAngleOffset, double dbScaleAngle) {
    long cPtr = dxflibJNI.CDxfArc_getInsertObject(swigCPtr, this, dbDx, dbDy, dbRotate, dbScaleX, dbScaleY, dbAngleOffset, dbScaleAngle);
    // The result is wrapped as the base CDxfObject, not as an arc, and a zero address yields null.
    return (cPtr == 0) ? null : new CDxfObject(cPtr, false);
  }

  public CDxfPolyline getPolyline() {
    long cPtr = dxflibJNI.CDxfArc_getPolyline(swigCPtr, this);
    return (cPtr == 0) ? null : new CDxfPolyline(cPtr, false);
  }

  public double getRadius() {
    return dxflibJNI.CDxfArc_getRadius(swigCPtr, this);
  }

  public double getStartAngle() {
    return dxflibJNI.CDxfArc_getStartAngle(swigCPtr, this);
  }

  public void setCenterPoint(double x, double y, double z) {
    // This three-argument overload reaches the __SWIG_0 native entry, while the two-argument
    // overload below reaches __SWIG_1.
    dxflibJNI.CDxfArc_setCenterPoint__SWIG_0(swigCPtr, this, x, y, z);
  }

  public void setEndAngle(double dbAngle) {
    dxflibJNI.CDxfArc_setEndAngle(swigCPtr, this, dbAngle);
  }

  public void setRadius(double dbRadius) {
    dxflibJNI.CDxfArc_setRadius(swigCPtr, this, dbRadius);
  }

  public void setStartAngle(double dbAngle) {
    dxflibJNI.CDxfArc_setStartAngle(swigCPtr, this, dbAngle);
  }

  public void setCenterPoint(double dbX, double dbY) {
    dxflibJNI.CDxfArc_setCenterPoint__SWIG_1(swigCPtr, this, dbX, dbY);
  }

  public CDxfArc() {
    this(dxflibJNI.new_CDxfArc__SWIG_0(), true);
  }

  public CDxfArc(int reserve) {
    this(dxflibJNI.new_CDxfArc__SWIG_1(reserve), true);
  }

}
