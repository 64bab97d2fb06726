/*
 * Wraps a native xline entity as a CDxfLine subtype and overrides only its type code and teardown.
 * It is the parent of CDxfRay.
 */
package com.map.dxflib;

public class CDxfXLine extends CDxfLine {
  private long swigCPtr;

  protected CDxfXLine(long cPtr, boolean cMemoryOwn) {
    // CDxfLine receives the upcast pointer, and this class keeps the original.
    super(dxflibJNI.CDxfXLine_SWIGUpcast(cPtr), cMemoryOwn);
    this.swigCPtr = cPtr;
  }

  protected static long getCPtr(CDxfXLine line) {
    return (line == null) ? 0L : line.swigCPtr;
  }

  @Override
  public synchronized void delete() {
    if (this.swigCPtr != 0L) {
      if (this.swigCMemOwn) {
        this.swigCMemOwn = false;
        dxflibJNI.delete_CDxfXLine(this.swigCPtr);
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
    return eDxfEntityType.swigToEnum(dxflibJNI.CDxfXLine_getEntityType(this.swigCPtr, this));
  }

  public CDxfXLine() {
    this(dxflibJNI.new_CDxfXLine__SWIG_0(), true);
  }

  public CDxfXLine(int index) {
    this(dxflibJNI.new_CDxfXLine__SWIG_1(index), true);
  }
}
