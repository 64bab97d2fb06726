/*
 * Wraps a native single-line text entity anchored at the inherited CDxfPoint position. The text
 * bytes, height, angle and horizontal and vertical alignment codes are all held natively. It
 * mirrors CDxfMText without the width pair, and like it, delete() releases this class's handle and
 * then its parents' handles.
 */
package com.map.dxflib;

public class CDxfText extends CDxfPoint {
  /**
   * Hides CDxfPoint's handle of the same name; it is zeroed once delete() runs.
   */
  private long swigCPtr;

  protected CDxfText(long cPtr, boolean cMemoryOwn) {
    super(dxflibJNI.CDxfText_SWIGUpcast(cPtr), cMemoryOwn);
    this.swigCPtr = cPtr;
  }

  protected static long getCPtr(CDxfText text) {
    return (text == null) ? 0L : text.swigCPtr;
  }

  @Override
  public boolean copy(CDxfObject object) {
    return dxflibJNI.CDxfText_copy(this.swigCPtr, this, CDxfObject.getCPtr(object), object);
  }

  @Override
  public synchronized void delete() {
    if (this.swigCPtr != 0L) {
      if (this.swigCMemOwn) {
        this.swigCMemOwn = false;
        dxflibJNI.delete_CDxfText(this.swigCPtr);
      }

      this.swigCPtr = 0L;
    }
    super.delete();
  }

  @Override
  protected void finalize() {
    delete();
  }

  public double getAngle() {
    return dxflibJNI.CDxfText_getAngle(this.swigCPtr, this);
  }

  @Override
  public eDxfEntityType getEntityType() {
    return eDxfEntityType.swigToEnum(dxflibJNI.CDxfText_getEntityType(this.swigCPtr, this));
  }

  public int getHalign() {
    return dxflibJNI.CDxfText_getHalign(this.swigCPtr, this);
  }

  public double getHeight() {
    return dxflibJNI.CDxfText_getHeight(this.swigCPtr, this);
  }

  @Override
  public CDxfObject getInsertObject(double dbDx, double dbDy, double dbRotate, double dbScaleX, double dbScaleY, double dbAngleOffset, double dbScaleAngle) {
    long cPtr = dxflibJNI.CDxfText_getInsertObject(this.swigCPtr, this, dbDx, dbDy, dbRotate, dbScaleX, dbScaleY, dbAngleOffset, dbScaleAngle);

    // A non-owning CDxfObject result, or null for a 0L pointer.
    return (cPtr == 0L) ? null : new CDxfObject(cPtr, false);
  }

  public byte[] getText() {
    // Raw bytes from the native side; Java does no character decoding.
    return dxflibJNI.CDxfText_getText(this.swigCPtr, this);
  }

  public int getValign() {
    return dxflibJNI.CDxfText_getValign(this.swigCPtr, this);
  }

  public void setAngle(double angle) {
    dxflibJNI.CDxfText_setAngle(this.swigCPtr, this, angle);
  }

  public void setHalign(int halign) {
    // Any int is passed through; Java does not check the alignment code.
    dxflibJNI.CDxfText_setHalign(this.swigCPtr, this, halign);
  }

  public void setHeight(double height) {
    dxflibJNI.CDxfText_setHeight(this.swigCPtr, this, height);
  }

  public void setText(byte[] text, int length) {
    // The length argument goes to the native call separately from the array.
    dxflibJNI.CDxfText_setText(this.swigCPtr, this, text, length);
  }

  public void setValign(int valign) {
    dxflibJNI.CDxfText_setValign(this.swigCPtr, this, valign);
  }

  public CDxfText() {
    this(dxflibJNI.new_CDxfText__SWIG_0(), true);
  }

  public CDxfText(int index) {
    this(dxflibJNI.new_CDxfText__SWIG_1(index), true);
  }
}
