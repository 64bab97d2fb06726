/*
 * Wraps a native multi-line text entity in Java. Each getter and setter passes the stored native
 * handle and this object to a dxflibJNI call, so all state lives on the native side. The class
 * sits on the CDxfPoint and CDxfObject chain, where each level keeps its own handle, and delete()
 * releases them from this class upward.
 */
package com.map.dxflib;

public class CDxfMText extends CDxfPoint {
  /**
   * Handle to the native object as this class sees it. It hides the parent's private field of the
   * same name and becomes 0L after delete().
   */
  private long swigCPtr;

  protected CDxfMText(long cPtr, boolean cMemoryOwn) {
    // The parent receives the pointer converted to its own base type, while this class keeps the
    // unconverted one.
    super(dxflibJNI.CDxfMText_SWIGUpcast(cPtr), cMemoryOwn);
    this.swigCPtr = cPtr;
  }

  protected static long getCPtr(CDxfMText text) {
    return (text == null) ? 0L : text.swigCPtr;
  }

  @Override
  public boolean copy(CDxfObject object) {
    return dxflibJNI.CDxfMText_copy(this.swigCPtr, this, CDxfObject.getCPtr(object), object);
  }

  @Override
  public synchronized void delete() {
    if (this.swigCPtr != 0L) {
      if (this.swigCMemOwn) {
        this.swigCMemOwn = false;
        dxflibJNI.delete_CDxfMText(this.swigCPtr);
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
    return dxflibJNI.CDxfMText_getAngle(this.swigCPtr, this);
  }

  @Override
  public eDxfEntityType getEntityType() {
    return eDxfEntityType.swigToEnum(dxflibJNI.CDxfMText_getEntityType(this.swigCPtr, this));
  }

  public int getHalign() {
    return dxflibJNI.CDxfMText_getHalign(this.swigCPtr, this);
  }

  public double getHeight() {
    return dxflibJNI.CDxfMText_getHeight(this.swigCPtr, this);
  }

  @Override
  public CDxfObject getInsertObject(double dbDx, double dbDy, double dbRotate, double dbScaleX, double dbScaleY, double dbAngleOffset, double dbScaleAngle) {
    long cPtr = dxflibJNI.CDxfMText_getInsertObject(this.swigCPtr, this, dbDx, dbDy, dbRotate, dbScaleX, dbScaleY, dbAngleOffset, dbScaleAngle);
    // A zero pointer becomes null. Otherwise the result is wrapped as a plain CDxfObject that does
    // not own the native memory.
    return (cPtr == 0L) ? null : new CDxfObject(cPtr, false);
  }

  public byte[] getText() {
    return dxflibJNI.CDxfMText_getText(this.swigCPtr, this);
  }

  public int getValign() {
    return dxflibJNI.CDxfMText_getValign(this.swigCPtr, this);
  }

  public double getWidth() {
    return dxflibJNI.CDxfMText_getWidth(this.swigCPtr, this);
  }

  public void setAngle(double angle) {
    dxflibJNI.CDxfMText_setAngle(this.swigCPtr, this, angle);
  }

  public void setHalign(int halign) {
    dxflibJNI.CDxfMText_setHalign(this.swigCPtr, this, halign);
  }

  public void setHeight(double height) {
    dxflibJNI.CDxfMText_setHeight(this.swigCPtr, this, height);
  }

  /**
   * The byte count is passed to the native call separately instead of being taken from the array's
   * length.
   */
  public void setText(byte[] text, int length) {
    dxflibJNI.CDxfMText_setText(this.swigCPtr, this, text, length);
  }

  public void setValign(int valign) {
    dxflibJNI.CDxfMText_setValign(this.swigCPtr, this, valign);
  }

  public void setWidth(double width) {
    dxflibJNI.CDxfMText_setWidth(this.swigCPtr, this, width);
  }

  public CDxfMText() {
    this(dxflibJNI.new_CDxfMText__SWIG_0(), true);
  }

  public CDxfMText(int index) {
    this(dxflibJNI.new_CDxfMText__SWIG_1(index), true);
  }
}
