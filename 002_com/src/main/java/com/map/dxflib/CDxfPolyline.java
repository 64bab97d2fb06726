/*
 * Wraps a native vertex list. Points are appended from a tagDxfNode or from raw coordinates, read
 * back by index, reversed, counted and marked closed, all through dxflibJNI with the handle this
 * class keeps. The polygon and spline subclasses reuse this storage.
 */
package com.map.dxflib;

public class CDxfPolyline extends CDxfObject {
  private long swigCPtr;

  protected CDxfPolyline(long cPtr, boolean cMemoryOwn) {
    super(dxflibJNI.CDxfPolyline_SWIGUpcast(cPtr), cMemoryOwn);
    this.swigCPtr = cPtr;
  }

  protected static long getCPtr(CDxfPolyline polyline) {
    return (polyline == null) ? 0L : polyline.swigCPtr;
  }

  /**
   * Sends both the native node pointer and the Java node to the native call.
   */
  public void add(tagDxfNode node) {
    dxflibJNI.CDxfPolyline_add__SWIG_0(this.swigCPtr, this, tagDxfNode.getCPtr(node), node);
  }

  public void close(boolean closed) {
    dxflibJNI.CDxfPolyline_close(this.swigCPtr, this, closed);
  }

  @Override
  public boolean copy(CDxfObject object) {
    return dxflibJNI.CDxfPolyline_copy(this.swigCPtr, this, CDxfObject.getCPtr(object), object);
  }

  @Override
  public synchronized void delete() {
    if (this.swigCPtr != 0L) {
      if (this.swigCMemOwn) {
        this.swigCMemOwn = false;
        dxflibJNI.delete_CDxfPolyline(this.swigCPtr);
      }

      this.swigCPtr = 0L;
    }
    super.delete();
  }

  @Override
  protected void finalize() {
    delete();
  }

  public tagDxfNode get(int index) {
    // Each call builds a new owning tagDxfNode wrapper around the value returned for that index;
    // Java does not check the index.
    return new tagDxfNode(dxflibJNI.CDxfPolyline_get(this.swigCPtr, this, index), true);
  }

  @Override
  public eDxfEntityType getEntityType() {
    return eDxfEntityType.swigToEnum(dxflibJNI.CDxfPolyline_getEntityType(this.swigCPtr, this));
  }

  @Override
  public CDxfObject getInsertObject(double dbDx, double dbDy, double dbRotate, double dbScaleX, double dbScaleY, double dbAngleOffset, double dbScaleAngle) {
    long cPtr = dxflibJNI.CDxfPolyline_getInsertObject(this.swigCPtr, this, dbDx, dbDy, dbRotate, dbScaleX, dbScaleY, dbAngleOffset, dbScaleAngle);

    // Returned as a non-owning plain CDxfObject, or null when the native call yields 0L.
    return (cPtr == 0L) ? null : new CDxfObject(cPtr, false);
  }

  public void invert() {
    dxflibJNI.CDxfPolyline_invert(this.swigCPtr, this);
  }

  public boolean isClosed() {
    return dxflibJNI.CDxfPolyline_isClosed(this.swigCPtr, this);
  }

  /**
   * size() and get(int) read the same native list; Java keeps no copy of the vertices.
   */
  public int size() {
    return dxflibJNI.CDxfPolyline_size(this.swigCPtr, this);
  }

  public void add(double x, double y, double z) {
    dxflibJNI.CDxfPolyline_add__SWIG_1(this.swigCPtr, this, x, y, z);
  }

  public CDxfPolyline() {
    this(dxflibJNI.new_CDxfPolyline__SWIG_0(), true);
  }

  public void add(double x, double y) {
    dxflibJNI.CDxfPolyline_add__SWIG_2(this.swigCPtr, this, x, y);
  }

  /**
   * Unlike the other entity classes, this indexed constructor also takes the initial closed flag.
   */
  public CDxfPolyline(int index, boolean closed) {
    this(dxflibJNI.new_CDxfPolyline__SWIG_1(index, closed), true);
  }
}
