/*
 * Wraps a native object through static coordconvertlibJNI calls. The public constructor allocates
 * one and owns it, and each method forwards the stored address together with this wrapper. delete,
 * called directly or from finalize, frees the object at most once.
 */
package com.pellatec.coordconvert;

/**
 * Java handle to a native house corner solver: the pole tip from antenna positions of a tilted pole, with the pointer and ownership rules of the other wrappers.
 */
public class CTiltPosition_Geometry {
  private long swigCPtr;
  /**
   * True only while this wrapper must free the native object.
   */
  protected boolean swigCMemOwn;

  protected CTiltPosition_Geometry(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CTiltPosition_Geometry obj) {
    // A null wrapper yields address 0 rather than throwing.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Ownership is dropped before the native free, so no later call can free the same object
        // twice.
        swigCMemOwn = false;
        coordconvertlibJNI.delete_CTiltPosition_Geometry(swigCPtr);
      }
      // With the address zeroed, every later delete does nothing.
      swigCPtr = 0;
    }
  }

  @Override
  protected void finalize() {
    // This relies on delete ignoring an object that is already freed or not owned.
    delete();
  }

  public void Clear() {
    coordconvertlibJNI.CTiltPosition_Geometry_Clear(swigCPtr, this);
  }

  public void SetAntennaHeight(double height) {
    coordconvertlibJNI.CTiltPosition_Geometry_SetAntennaHeight(swigCPtr, this, height);
  }

  public void AddPoint(TiltPoint_Sensor point) {
    coordconvertlibJNI.CTiltPosition_Geometry_AddPoint(swigCPtr, this, TiltPoint_Sensor.getCPtr(point), point);
  }

  public boolean IsConform(TiltPoint_Sensor point, double threshold) {
    return coordconvertlibJNI.CTiltPosition_Geometry_IsConform(swigCPtr, this, TiltPoint_Sensor.getCPtr(point), point, threshold);
  }

  public boolean HouseCornerCalculate(BLHCoord corner, TiltPoint_State state) {
    return coordconvertlibJNI.CTiltPosition_Geometry_HouseCornerCalculate(swigCPtr, this, BLHCoord.getCPtr(corner), corner, TiltPoint_State.getCPtr(state), state);
  }

  public CTiltPosition_Geometry() {
    this(coordconvertlibJNI.new_CTiltPosition_Geometry(), true);
  }

}
