/*
 * Wraps a native circle entity as a CDxfObject subtype. Its getters and setters for center and
 * radius forward the circle's own native address to dxflibJNI. The base class holds the upcast
 * address, and delete releases the circle before it calls super.delete().
 */
package com.map.dxflib;

public class CDxfCircle extends CDxfObject {
  private long swigCPtr;

  protected CDxfCircle(long cPtr, boolean cMemoryOwn) {
    super(dxflibJNI.CDxfCircle_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CDxfCircle obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public boolean copy(CDxfObject src) {
    // If src is null, getCPtr passes 0 as its address.
    return dxflibJNI.CDxfCircle_copy(swigCPtr, this, CDxfObject.getCPtr(src), src);
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        dxflibJNI.delete_CDxfCircle(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  protected void finalize() {
    delete();
  }

  public tagDxfNode getCenterPoint() {
    return new tagDxfNode(dxflibJNI.CDxfCircle_getCenterPoint(swigCPtr, this), true);
  }

  public eDxfEntityType getEntityType() {
    return eDxfEntityType.swigToEnum(dxflibJNI.CDxfCircle_getEntityType(swigCPtr, this));
  }

  public CDxfObject getInsertObject(double dbDx, double dbDy, double dbRotate, double dbScaleX, double dbScaleY, double dbAngleOffset, double dbScaleAngle) {
    long cPtr = dxflibJNI.CDxfCircle_getInsertObject(swigCPtr, this, dbDx, dbDy, dbRotate, dbScaleX, dbScaleY, dbAngleOffset, dbScaleAngle);
    // A zero address yields null. Otherwise the result is wrapped as a plain CDxfObject without
    // ownership.
    return (cPtr == 0) ? null : new CDxfObject(cPtr, false);
  }

  public double getRadius() {
    return dxflibJNI.CDxfCircle_getRadius(swigCPtr, this);
  }

  public void setCenterPoint(double x, double y, double z) {
    dxflibJNI.CDxfCircle_setCenterPoint__SWIG_0(swigCPtr, this, x, y, z);
  }

  public void setRadius(double dbRadius) {
    dxflibJNI.CDxfCircle_setRadius(swigCPtr, this, dbRadius);
  }

  public void setCenterPoint(double x, double y) {
    // This two-argument overload reaches the __SWIG_1 native entry, and the three-argument form
    // above uses __SWIG_0.
    dxflibJNI.CDxfCircle_setCenterPoint__SWIG_1(swigCPtr, this, x, y);
  }

  public CDxfCircle() {
    this(dxflibJNI.new_CDxfCircle__SWIG_0(), true);
  }

  public CDxfCircle(int reserve) {
    // Both public constructors own the native circle they allocate.
    this(dxflibJNI.new_CDxfCircle__SWIG_1(reserve), true);
  }

}
