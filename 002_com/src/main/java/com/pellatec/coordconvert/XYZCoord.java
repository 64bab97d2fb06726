/*
 * Wraps a native three-value coordinate with JNI calls: native memory is allocated by one of four
 * constructors and freed by delete or finalize. The wrapper also exposes text parsing, text output
 * and reset of that memory. Ownership and pointer handling follow the same pattern as the other
 * wrappers in this package.
 */
package com.pellatec.coordconvert;

public class XYZCoord {
  protected boolean swigCMemOwn;
  private long swigCPtr;

  protected XYZCoord(long cPtr, boolean cMemoryOwn) {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
  }

  protected static long getCPtr(XYZCoord coord) {
    if (coord == null)
      return 0L;
    return coord.swigCPtr;
  }

  /**
   * Each argument count maps to its own native constructor. For example, (1, 2) calls the
   * two-argument one, and what it does with the missing value is decided on the native side.
   */
  public XYZCoord() {
    this(coordconvertlibJNI.new_XYZCoord__SWIG_3(), true);
  }

  public XYZCoord(double x, double y) {
    this(coordconvertlibJNI.new_XYZCoord__SWIG_1(x, y), true);
  }

  public XYZCoord(double x, double y, double z) {
    this(coordconvertlibJNI.new_XYZCoord__SWIG_0(x, y, z), true);
  }

  public XYZCoord(double x) {
    this(coordconvertlibJNI.new_XYZCoord__SWIG_2(x), true);
  }

  /**
   * Parses the text into this coordinate on the native side. The boolean result is the native
   * parse result.
   */
  public boolean Decode(String text) {
    return coordconvertlibJNI.XYZCoord_Decode(this.swigCPtr, this, text);
  }

  public String GetString() {
    return coordconvertlibJNI.XYZCoord_GetString(this.swigCPtr, this);
  }

  public void Initialize() {
    coordconvertlibJNI.XYZCoord_Initialize(this.swigCPtr, this);
  }

  /**
   * Frees the native coordinate only when this wrapper owns it, then zeroes the pointer so later
   * calls and finalize do nothing.
   */
  public synchronized void delete() {
    if (this.swigCPtr != 0L) {
      if (this.swigCMemOwn) {
        this.swigCMemOwn = false;
        coordconvertlibJNI.delete_XYZCoord(this.swigCPtr);
      }
      this.swigCPtr = 0L;
    }
  }

  @Override
  protected void finalize() {
    delete();
  }

  public double getDX() {
    return coordconvertlibJNI.XYZCoord_dX_get(this.swigCPtr, this);
  }

  public double getDY() {
    return coordconvertlibJNI.XYZCoord_dY_get(this.swigCPtr, this);
  }

  public double getDZ() {
    return coordconvertlibJNI.XYZCoord_dZ_get(this.swigCPtr, this);
  }

  public void setDX(double value) {
    coordconvertlibJNI.XYZCoord_dX_set(this.swigCPtr, this, value);
  }

  public void setDY(double value) {
    coordconvertlibJNI.XYZCoord_dY_set(this.swigCPtr, this, value);
  }

  public void setDZ(double value) {
    coordconvertlibJNI.XYZCoord_dZ_set(this.swigCPtr, this, value);
  }
}
