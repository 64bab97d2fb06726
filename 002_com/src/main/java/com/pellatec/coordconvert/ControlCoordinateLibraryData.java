/*
 * Every property reads or writes a field of the native object on each call, so nothing is cached
 * in Java, and values the native side writes show on the next get. The public constructor
 * allocates an owned native point. The protected constructor wraps an address with whatever
 * ownership the caller states, and delete frees only owned objects, once.
 */
package com.pellatec.coordconvert;

/**
 * Java handle to a native control point (known x, y, h and source B, L, H), with the pointer and ownership rules of the other wrappers.
 */
public class ControlCoordinateLibraryData {
  private long swigCPtr;
  /**
   * True only while this wrapper must free the native object; set from the constructor argument.
   */
  protected boolean swigCMemOwn;

  protected ControlCoordinateLibraryData(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ControlCoordinateLibraryData obj) {
    // A null wrapper maps to address 0 instead of throwing.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Cleared before the native free, so a repeated delete, for example from finalize after an
        // explicit call, cannot free twice.
        swigCMemOwn = false;
        coordconvertlibJNI.delete_ControlCoordinateLibraryData(swigCPtr);
      }
      // Zeroed even when not owned, so later calls find nothing to free.
      swigCPtr = 0;
    }
  }

  @Override
  protected void finalize() {
    // This relies on delete doing nothing once the address is 0.
    delete();
  }

  public String getStrKnownName() {
    // Each getter and setter passes the current address, which is 0 after delete.
    return coordconvertlibJNI.ControlCoordinateLibraryData_strKnownName_get(swigCPtr, this);
  }

  public void setStrKnownName(String value) {
    coordconvertlibJNI.ControlCoordinateLibraryData_strKnownName_set(swigCPtr, this, value);
  }

  public String getStrSourceName() {
    return coordconvertlibJNI.ControlCoordinateLibraryData_strSourceName_get(swigCPtr, this);
  }

  public void setStrSourceName(String value) {
    coordconvertlibJNI.ControlCoordinateLibraryData_strSourceName_set(swigCPtr, this, value);
  }

  public double getDKnownx() {
    return coordconvertlibJNI.ControlCoordinateLibraryData_dKnownx_get(swigCPtr, this);
  }

  public void setDKnownx(double value) {
    coordconvertlibJNI.ControlCoordinateLibraryData_dKnownx_set(swigCPtr, this, value);
  }

  public double getDKnowny() {
    return coordconvertlibJNI.ControlCoordinateLibraryData_dKnowny_get(swigCPtr, this);
  }

  public void setDKnowny(double value) {
    coordconvertlibJNI.ControlCoordinateLibraryData_dKnowny_set(swigCPtr, this, value);
  }

  public double getDKnownh() {
    return coordconvertlibJNI.ControlCoordinateLibraryData_dKnownh_get(swigCPtr, this);
  }

  public void setDKnownh(double value) {
    coordconvertlibJNI.ControlCoordinateLibraryData_dKnownh_set(swigCPtr, this, value);
  }

  public double getDSourceB() {
    return coordconvertlibJNI.ControlCoordinateLibraryData_dSourceB_get(swigCPtr, this);
  }

  public void setDSourceB(double value) {
    coordconvertlibJNI.ControlCoordinateLibraryData_dSourceB_set(swigCPtr, this, value);
  }

  public double getDSourceL() {
    return coordconvertlibJNI.ControlCoordinateLibraryData_dSourceL_get(swigCPtr, this);
  }

  public void setDSourceL(double value) {
    coordconvertlibJNI.ControlCoordinateLibraryData_dSourceL_set(swigCPtr, this, value);
  }

  public double getDSourceH() {
    return coordconvertlibJNI.ControlCoordinateLibraryData_dSourceH_get(swigCPtr, this);
  }

  public void setDSourceH(double value) {
    coordconvertlibJNI.ControlCoordinateLibraryData_dSourceH_set(swigCPtr, this, value);
  }

  public double getDResidualPlane() {
    return coordconvertlibJNI.ControlCoordinateLibraryData_dResidualPlane_get(swigCPtr, this);
  }

  public void setDResidualPlane(double value) {
    coordconvertlibJNI.ControlCoordinateLibraryData_dResidualPlane_set(swigCPtr, this, value);
  }

  public double getDResidualHeight() {
    return coordconvertlibJNI.ControlCoordinateLibraryData_dResidualHeight_get(swigCPtr, this);
  }

  public void setDResidualHeight(double value) {
    coordconvertlibJNI.ControlCoordinateLibraryData_dResidualHeight_set(swigCPtr, this, value);
  }

  public boolean getBUsePlane() {
    // In the ControlPoint these stand for, usePlane and useHeight select the point for the plane
    // and the height fits separately.
    return coordconvertlibJNI.ControlCoordinateLibraryData_bUsePlane_get(swigCPtr, this);
  }

  public void setBUsePlane(boolean value) {
    coordconvertlibJNI.ControlCoordinateLibraryData_bUsePlane_set(swigCPtr, this, value);
  }

  public boolean getBUseHeight() {
    return coordconvertlibJNI.ControlCoordinateLibraryData_bUseHeight_get(swigCPtr, this);
  }

  public void setBUseHeight(boolean value) {
    coordconvertlibJNI.ControlCoordinateLibraryData_bUseHeight_set(swigCPtr, this, value);
  }

  public ControlCoordinateLibraryData() {
    // Allocates a new native point and marks it as owned by this wrapper.
    this(coordconvertlibJNI.new_ControlCoordinateLibraryData(), true);
  }

}
