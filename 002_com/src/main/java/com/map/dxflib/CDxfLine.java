/*
 * Wraps a native line entity as a CDxfPolyline subtype that adds only its own entity type and
 * lifecycle. Every other call goes through the inherited polyline methods using the upcast
 * address.
 */
package com.map.dxflib;

public class CDxfLine extends CDxfPolyline {
  private long swigCPtr;

  protected CDxfLine(long cPtr, boolean cMemoryOwn) {
    super(dxflibJNI.CDxfLine_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CDxfLine obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        dxflibJNI.delete_CDxfLine(swigCPtr);
      }
      swigCPtr = 0;
    }
    // Ownership is already cleared at this point, so the base chain only zeroes its pointers.
    super.delete();
  }

  protected void finalize() {
    delete();
  }

  public eDxfEntityType getEntityType() {
    return eDxfEntityType.swigToEnum(dxflibJNI.CDxfLine_getEntityType(swigCPtr, this));
  }

  public CDxfLine() {
    this(dxflibJNI.new_CDxfLine__SWIG_0(), true);
  }

  public CDxfLine(int reserve) {
    this(dxflibJNI.new_CDxfLine__SWIG_1(reserve), true);
  }

}
