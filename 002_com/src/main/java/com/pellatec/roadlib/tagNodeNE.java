/*
 * Java handle for a native north/east coordinate pair, read and written through roadLibJNI on the
 * stored pointer; the no-argument constructor allocates and owns it and delete frees it once.
 */
package com.pellatec.roadlib;

public class tagNodeNE {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected tagNodeNE(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(tagNodeNE obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * After this the pointer is 0 and the ownership flag false, so a second call does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        roadLibJNI.delete_tagNodeNE(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void finalize() {
    delete();
  }

  public double getEast() {
    return roadLibJNI.tagNodeNE_east_get(swigCPtr, this);
  }

  public double getNorth() {
    return roadLibJNI.tagNodeNE_north_get(swigCPtr, this);
  }

  public void setEast(double value) {
    roadLibJNI.tagNodeNE_east_set(swigCPtr, this, value);
  }

  public void setNorth(double value) {
    roadLibJNI.tagNodeNE_north_set(swigCPtr, this, value);
  }

  public tagNodeNE() {
    this(roadLibJNI.new_tagNodeNE(), true);
  }

}
