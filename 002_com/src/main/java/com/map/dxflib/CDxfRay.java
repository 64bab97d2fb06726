/*
 * Wraps a native ray entity as a subtype of CDxfXLine and overrides only its type code and
 * teardown. Its geometry calls come from the line classes above it.
 */
package com.map.dxflib;

public class CDxfRay extends CDxfXLine {
  private long swigCPtr;

  protected CDxfRay(long cPtr, boolean cMemoryOwn) {
    super(dxflibJNI.CDxfRay_SWIGUpcast(cPtr), cMemoryOwn);
    this.swigCPtr = cPtr;
  }

  protected static long getCPtr(CDxfRay ray) {
    return (ray == null) ? 0L : ray.swigCPtr;
  }

  @Override
  public synchronized void delete() {
    if (this.swigCPtr != 0L) {
      if (this.swigCMemOwn) {
        this.swigCMemOwn = false;
        dxflibJNI.delete_CDxfRay(this.swigCPtr);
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
    return eDxfEntityType.swigToEnum(dxflibJNI.CDxfRay_getEntityType(this.swigCPtr, this));
  }

  public CDxfRay() {
    this(dxflibJNI.new_CDxfRay__SWIG_0(), true);
  }

  public CDxfRay(int index) {
    this(dxflibJNI.new_CDxfRay__SWIG_1(index), true);
  }
}
