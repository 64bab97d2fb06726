/*
 * Wraps a native point entity, adding a position on top of CDxfObject; the text classes extend it.
 * Reading the position returns a new tagDxfNode wrapper, and writes go straight to the native side
 * in two or three dimensions.
 */
package com.map.dxflib;

public class CDxfPoint extends CDxfObject {
  private long swigCPtr;

  protected CDxfPoint(long cPtr, boolean cMemoryOwn) {
    // The base class gets the pointer converted to its type, and this class keeps its own for
    // point calls.
    super(dxflibJNI.CDxfPoint_SWIGUpcast(cPtr), cMemoryOwn);
    this.swigCPtr = cPtr;
  }

  protected static long getCPtr(CDxfPoint point) {
    return (point == null) ? 0L : point.swigCPtr;
  }

  @Override
  public boolean copy(CDxfObject object) {
    return dxflibJNI.CDxfPoint_copy(this.swigCPtr, this, CDxfObject.getCPtr(object), object);
  }

  @Override
  public synchronized void delete() {
    if (this.swigCPtr != 0L) {
      if (this.swigCMemOwn) {
        this.swigCMemOwn = false;
        dxflibJNI.delete_CDxfPoint(this.swigCPtr);
      }

      this.swigCPtr = 0L;
    }
    super.delete();
  }

  @Override
  protected void finalize() {
    delete();
  }

  @Override
  public eDxfEntityType getEntityType() {
    return eDxfEntityType.swigToEnum(dxflibJNI.CDxfPoint_getEntityType(this.swigCPtr, this));
  }

  @Override
  public CDxfObject getInsertObject(double dbDx, double dbDy, double dbRotate, double dbScaleX, double dbScaleY, double dbAngleOffset, double dbScaleAngle) {
    long cPtr = dxflibJNI.CDxfPoint_getInsertObject(this.swigCPtr, this, dbDx, dbDy, dbRotate, dbScaleX, dbScaleY, dbAngleOffset, dbScaleAngle);

    return (cPtr == 0L) ? null : new CDxfObject(cPtr, false);
  }

  public tagDxfNode getPoint() {
    // The returned wrapper is marked as owning, so deleting or finalizing it releases the native
    // value it refers to.
    return new tagDxfNode(dxflibJNI.CDxfPoint_getPoint(this.swigCPtr, this), true);
  }

  public void setPoint(double x, double y, double z) {
    dxflibJNI.CDxfPoint_setPoint__SWIG_0(this.swigCPtr, this, x, y, z);
  }

  /**
   * Two-coordinate form, which goes to a separate native overload.
   */
  public void setPoint(double x, double y) {
    dxflibJNI.CDxfPoint_setPoint__SWIG_1(this.swigCPtr, this, x, y);
  }

  public CDxfPoint() {
    this(dxflibJNI.new_CDxfPoint__SWIG_0(), true);
  }

  public CDxfPoint(int index) {
    this(dxflibJNI.new_CDxfPoint__SWIG_1(index), true);
  }
}
