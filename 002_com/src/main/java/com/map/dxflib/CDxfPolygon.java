/*
 * Wraps a native polygon entity as a specialised CDxfPolyline. It adds an edge count and its own
 * closed check, type code and teardown, and inherits the methods that add and read vertices.
 */
package com.map.dxflib;

public class CDxfPolygon extends CDxfPolyline {
  private long swigCPtr;

  protected CDxfPolygon(long cPtr, boolean cMemoryOwn) {
    // Passes the upcast pointer to CDxfPolyline and keeps the original for polygon-specific calls.
    super(dxflibJNI.CDxfPolygon_SWIGUpcast(cPtr), cMemoryOwn);
    this.swigCPtr = cPtr;
  }

  protected static long getCPtr(CDxfPolygon polygon) {
    return (polygon == null) ? 0L : polygon.swigCPtr;
  }

  @Override
  public synchronized void delete() {
    if (this.swigCPtr != 0L) {
      if (this.swigCMemOwn) {
        this.swigCMemOwn = false;
        dxflibJNI.delete_CDxfPolygon(this.swigCPtr);
      }

      this.swigCPtr = 0L;
    }
    super.delete();
  }

  @Override
  protected void finalize() {
    delete();
  }

  public int getEdgesCount() {
    return dxflibJNI.CDxfPolygon_getEdgesCount(this.swigCPtr, this);
  }

  @Override
  public eDxfEntityType getEntityType() {
    return eDxfEntityType.swigToEnum(dxflibJNI.CDxfPolygon_getEntityType(this.swigCPtr, this));
  }

  @Override
  public boolean isClosed() {
    return dxflibJNI.CDxfPolygon_isClosed(this.swigCPtr, this);
  }

  public void setEdgesCount(int count) {
    dxflibJNI.CDxfPolygon_setEdgesCount(this.swigCPtr, this, count);
  }

  public CDxfPolygon() {
    this(dxflibJNI.new_CDxfPolygon__SWIG_0(), true);
  }

  public CDxfPolygon(int index) {
    this(dxflibJNI.new_CDxfPolygon__SWIG_1(index), true);
  }
}
