/*
 * Root wrapper of the entity hierarchy. It holds a native handle and an ownership flag, forwards
 * color and type queries through dxflibJNI, and frees the native object in delete() or on
 * finalization.
 */
package com.map.dxflib;

public class CDxfObject {
  /**
   * True when this wrapper must free the native object; subclasses read and clear it in their own
   * delete().
   */
  protected boolean swigCMemOwn;
  private long swigCPtr;

  protected CDxfObject(long cPtr, boolean cMemoryOwn) {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
  }

  /**
   * Lets callers pass a wrapper that may be null to native code, giving 0L for null.
   */
  protected static long getCPtr(CDxfObject object) {
    return (object == null) ? 0L : object.swigCPtr;
  }

  public boolean copy(CDxfObject object) {
    return dxflibJNI.CDxfObject_copy(this.swigCPtr, this, getCPtr(object), object);
  }

  public synchronized void delete() {
    if (this.swigCPtr != 0L) {
      if (this.swigCMemOwn) {
        this.swigCMemOwn = false;
        dxflibJNI.delete_CDxfObject(this.swigCPtr);
      }

      this.swigCPtr = 0L;
    }
  }

  @Override
  protected void finalize() {
    delete();
  }

  public int getClrValue() {
    return dxflibJNI.CDxfObject_getClrValue(this.swigCPtr, this);
  }

  public int getColor() {
    return dxflibJNI.CDxfObject_getColor(this.swigCPtr, this);
  }

  public eDxfEntityType getEntityType() {
    return eDxfEntityType.swigToEnum(dxflibJNI.CDxfObject_getEntityType(this.swigCPtr, this));
  }

  public CDxfObject getInsertObject(double dbDx, double dbDy, double dbRotate, double dbScaleX, double dbScaleY, double dbAngleOffset, double dbScaleAngle) {
    long cPtr = dxflibJNI.CDxfObject_getInsertObject(this.swigCPtr, this, dbDx, dbDy, dbRotate, dbScaleX, dbScaleY, dbAngleOffset, dbScaleAngle);

    // The result is wrapped without ownership, so releasing the wrapper leaves the native object
    // alive.
    return (cPtr == 0L) ? null : new CDxfObject(cPtr, false);
  }

  public void setColor(int color) {
    dxflibJNI.CDxfObject_setColor(this.swigCPtr, this, color);
  }
}
