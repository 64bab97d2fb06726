/*
 * Wraps one native latitude, longitude and altitude record; every getter and setter forwards the
 * stored pointer to the JNI layer, so the values live only in native memory.
 */
package com.pellatec.coordconvert;

/**
 * Java handle to a native latitude, longitude (degrees) and height, with the pointer and ownership rules of the other wrappers.
 */
public class BLHCoord {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected BLHCoord(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Maps a null wrapper to pointer 0 for the JNI calls.
   */
  protected static long getCPtr(BLHCoord obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Clears the ownership flag before the native free, so a later call or finalize cannot free
   * twice; the pointer is zeroed even when the object is not owned.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        coordconvertlibJNI.delete_BLHCoord(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  protected void finalize() {
    delete();
  }

  public double getDLatitude() {
    return coordconvertlibJNI.BLHCoord_dLatitude_get(swigCPtr, this);
  }

  public void setDLatitude(double value) {
    coordconvertlibJNI.BLHCoord_dLatitude_set(swigCPtr, this, value);
  }

  public double getDLongitude() {
    return coordconvertlibJNI.BLHCoord_dLongitude_get(swigCPtr, this);
  }

  public void setDLongitude(double value) {
    coordconvertlibJNI.BLHCoord_dLongitude_set(swigCPtr, this, value);
  }

  public double getDAltitude() {
    return coordconvertlibJNI.BLHCoord_dAltitude_get(swigCPtr, this);
  }

  public void setDAltitude(double value) {
    coordconvertlibJNI.BLHCoord_dAltitude_set(swigCPtr, this, value);
  }

  /**
   * Allocates a fresh native record and takes ownership of it.
   */
  public BLHCoord() {
    this(coordconvertlibJNI.new_BLHCoord(), true);
  }

}
