/*
 * Java handle for a native record holding a name and a north/east position, each field accessed
 * through roadLibJNI on the stored pointer, allocated and owned by the no-argument constructor and
 * freed once by delete or finalize.
 */
package com.pellatec.roadlib;

public class tagNodeText {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  /**
   * Passing false for cMemoryOwn wraps a record whose memory stays with its owner; delete then
   * only clears the pointer.
   */
  protected tagNodeText(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(tagNodeText obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        roadLibJNI.delete_tagNodeText(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void finalize() {
    delete();
  }

  public double getEast() {
    return roadLibJNI.tagNodeText_east_get(swigCPtr, this);
  }

  public String getName() {
    return roadLibJNI.tagNodeText_name_get(swigCPtr, this);
  }

  public double getNorth() {
    return roadLibJNI.tagNodeText_north_get(swigCPtr, this);
  }

  public void setEast(double value) {
    roadLibJNI.tagNodeText_east_set(swigCPtr, this, value);
  }

  public void setName(String value) {
    roadLibJNI.tagNodeText_name_set(swigCPtr, this, value);
  }

  public void setNorth(double value) {
    roadLibJNI.tagNodeText_north_set(swigCPtr, this, value);
  }

  public tagNodeText() {
    this(roadLibJNI.new_tagNodeText(), true);
  }

}
