/*
 * Wraps a native state record holding one integer state and five double values, reached only
 * through JNI calls. Each instance keeps the native address in swigCPtr and a flag saying whether
 * Java must free that memory. The public constructor allocates native memory and takes ownership.
 * delete frees it at most once and zeroes the pointer, and finalize calls delete. Every getter and
 * setter hands the current pointer to the native side, so after delete they pass a zero pointer.
 */
package com.pellatec.coordconvert;

public class TiltPoint_State {
  /**
   * True only while this wrapper must free the native memory; it is cleared before the free so
   * that a repeated delete cannot free it twice.
   */
  protected boolean swigCMemOwn;
  private long swigCPtr;

  protected TiltPoint_State(long cPtr, boolean cMemoryOwn) {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
  }

  /**
   * Returns 0 for a null wrapper, so callers can hand a missing object to native code as a zero
   * pointer.
   */
  protected static long getCPtr(TiltPoint_State state) {
    if (state == null)
      return 0L;
    return state.swigCPtr;
  }

  public TiltPoint_State() {
    this(coordconvertlibJNI.new_TiltPoint_State(), true);
  }

  /**
   * Synchronized so that an explicit call and the finalizer cannot both free the memory. A
   * non-owning wrapper only forgets its pointer.
   */
  public synchronized void delete() {
    if (this.swigCPtr != 0L) {
      if (this.swigCMemOwn) {
        this.swigCMemOwn = false;
        coordconvertlibJNI.delete_TiltPoint_State(this.swigCPtr);
      }
      this.swigCPtr = 0L;
    }
  }

  @Override
  protected void finalize() {
    delete();
  }

  public double getDDiffRadius() {
    return coordconvertlibJNI.TiltPoint_State_dDiffRadius_get(this.swigCPtr, this);
  }

  public double getDHDOP() {
    return coordconvertlibJNI.TiltPoint_State_dHDOP_get(this.swigCPtr, this);
  }

  public double getDRMS() {
    return coordconvertlibJNI.TiltPoint_State_dRMS_get(this.swigCPtr, this);
  }

  public double getDRadius() {
    return coordconvertlibJNI.TiltPoint_State_dRadius_get(this.swigCPtr, this);
  }

  public double getDVDOP() {
    return coordconvertlibJNI.TiltPoint_State_dVDOP_get(this.swigCPtr, this);
  }

  public int getNState() {
    return coordconvertlibJNI.TiltPoint_State_nState_get(this.swigCPtr, this);
  }

  public void setDDiffRadius(double value) {
    coordconvertlibJNI.TiltPoint_State_dDiffRadius_set(this.swigCPtr, this, value);
  }

  public void setDHDOP(double value) {
    coordconvertlibJNI.TiltPoint_State_dHDOP_set(this.swigCPtr, this, value);
  }

  public void setDRMS(double value) {
    coordconvertlibJNI.TiltPoint_State_dRMS_set(this.swigCPtr, this, value);
  }

  public void setDRadius(double value) {
    coordconvertlibJNI.TiltPoint_State_dRadius_set(this.swigCPtr, this, value);
  }

  public void setDVDOP(double value) {
    coordconvertlibJNI.TiltPoint_State_dVDOP_set(this.swigCPtr, this, value);
  }

  public void setNState(int value) {
    coordconvertlibJNI.TiltPoint_State_nState_set(this.swigCPtr, this, value);
  }
}
