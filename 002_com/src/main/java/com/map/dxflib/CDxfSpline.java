/*
 * Wraps a native spline as a CDxfPolyline subtype whose points use the inherited vertex methods.
 * It adds its own copy, its own type code and a conversion to an lightweight polyline.
 */
package com.map.dxflib;

public class CDxfSpline extends CDxfPolyline {
  private long swigCPtr;

  protected CDxfSpline(long cPtr, boolean cMemoryOwn) {
    super(dxflibJNI.CDxfSpline_SWIGUpcast(cPtr), cMemoryOwn);
    this.swigCPtr = cPtr;
  }

  protected static long getCPtr(CDxfSpline spline) {
    return (spline == null) ? 0L : spline.swigCPtr;
  }

  @Override
  public boolean copy(CDxfObject object) {
    return dxflibJNI.CDxfSpline_copy(this.swigCPtr, this, CDxfObject.getCPtr(object), object);
  }

  @Override
  public synchronized void delete() {
    if (this.swigCPtr != 0L) {
      if (this.swigCMemOwn) {
        this.swigCMemOwn = false;
        dxflibJNI.delete_CDxfSpline(this.swigCPtr);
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
    return eDxfEntityType.swigToEnum(dxflibJNI.CDxfSpline_getEntityType(this.swigCPtr, this));
  }

  public CDxfLWPolyline getLWPolyline() {
    long l = dxflibJNI.CDxfSpline_getLWPolyline(this.swigCPtr, this);
    // The polyline comes back without ownership, so its wrapper never frees it; 0L becomes null.
    return (l == 0L) ? null : new CDxfLWPolyline(l, false);
  }

  public CDxfSpline() {
    this(dxflibJNI.new_CDxfSpline__SWIG_0(), true);
  }

  public CDxfSpline(int index) {
    this(dxflibJNI.new_CDxfSpline__SWIG_1(index), true);
  }
}
