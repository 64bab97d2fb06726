/*
 * Wraps a native x, y, h coordinate with JNI calls: memory is allocated by one of four
 * constructors and freed by delete or finalize. Decode, GetString and Initialize work on that
 * native memory. The flag swigCMemOwn decides whether delete actually frees it.
 */
package com.pellatec.coordconvert;

public class xyhCoord {
  protected boolean swigCMemOwn;
  private long swigCPtr;

  protected xyhCoord(long cPtr, boolean cMemoryOwn) {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
  }

  protected static long getCPtr(xyhCoord coord) {
    if (coord == null)
      return 0L;
    return coord.swigCPtr;
  }

  /**
   * Each constructor overload calls a distinct native constructor; for example (x, y, h) reaches
   * the three-argument one.
   */
  public xyhCoord() {
    this(coordconvertlibJNI.new_xyhCoord__SWIG_3(), true);
  }

  public xyhCoord(double x, double y) {
    this(coordconvertlibJNI.new_xyhCoord__SWIG_1(x, y), true);
  }

  public xyhCoord(double x, double y, double h) {
    this(coordconvertlibJNI.new_xyhCoord__SWIG_0(x, y, h), true);
  }

  public xyhCoord(double x) {
    this(coordconvertlibJNI.new_xyhCoord__SWIG_2(x), true);
  }

  /**
   * Hands the text to the native parser for this coordinate and returns its success flag.
   */
  public boolean Decode(String text) {
    return coordconvertlibJNI.xyhCoord_Decode(this.swigCPtr, this, text);
  }

  public String GetString() {
    return coordconvertlibJNI.xyhCoord_GetString(this.swigCPtr, this);
  }

  public void Initialize() {
    coordconvertlibJNI.xyhCoord_Initialize(this.swigCPtr, this);
  }

  /**
   * Frees the native memory only when owned, then zeroes the pointer so a second call is a no-op.
   */
  public synchronized void delete() {
    if (this.swigCPtr != 0L) {
      if (this.swigCMemOwn) {
        this.swigCMemOwn = false;
        coordconvertlibJNI.delete_xyhCoord(this.swigCPtr);
      }
      this.swigCPtr = 0L;
    }
  }

  @Override
  protected void finalize() {
    delete();
  }

  public double getDh() {
    return coordconvertlibJNI.xyhCoord_dh_get(this.swigCPtr, this);
  }

  public double getDx() {
    return coordconvertlibJNI.xyhCoord_dx_get(this.swigCPtr, this);
  }

  public double getDy() {
    return coordconvertlibJNI.xyhCoord_dy_get(this.swigCPtr, this);
  }

  public void setDh(double value) {
    coordconvertlibJNI.xyhCoord_dh_set(this.swigCPtr, this, value);
  }

  public void setDx(double value) {
    coordconvertlibJNI.xyhCoord_dx_set(this.swigCPtr, this, value);
  }

  public void setDy(double value) {
    coordconvertlibJNI.xyhCoord_dy_set(this.swigCPtr, this, value);
  }
}
