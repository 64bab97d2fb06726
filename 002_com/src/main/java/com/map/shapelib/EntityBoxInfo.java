/*
 * Holds one record of four floats and two ints as a byte buffer in the shapelibJNI registry, so
 * CEntityBoxInfoFile reads into and writes from the same storage the getters and setters touch.
 * The six values sit at fixed offsets: fxMin 0, fxMax 4, fyMin 8, fyMax 12, color 16 and nFID 20.
 * Each takes four bytes, 24 in all.
 */
package com.map.shapelib;

public class EntityBoxInfo {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  protected EntityBoxInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(EntityBoxInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  /**
   * Only an owning wrapper removes the buffer from the registry; a non-owning one just forgets its
   * handle.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        shapelibJNI.delete_EntityBoxInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  @Override
  protected void finalize() {
    delete();
  }
  
  public int getColor() {
    return shapelibJNI.EntityBoxInfo_color_get(swigCPtr, this);
  }
  
  public float getFxMax() {
    return shapelibJNI.EntityBoxInfo_fxMax_get(swigCPtr, this);
  }

  public float getFxMin() {
    return shapelibJNI.EntityBoxInfo_fxMin_get(swigCPtr, this);
  }
  
  public float getFyMax() {
    return shapelibJNI.EntityBoxInfo_fyMax_get(swigCPtr, this);
  }

  public float getFyMin() {
    return shapelibJNI.EntityBoxInfo_fyMin_get(swigCPtr, this);
  }
  
  public int getNFID() {
    return shapelibJNI.EntityBoxInfo_nFID_get(swigCPtr, this);
  }

  public void setColor(int value) {
    shapelibJNI.EntityBoxInfo_color_set(swigCPtr, this, value);
  }
  
  public void setFxMax(float value) {
    shapelibJNI.EntityBoxInfo_fxMax_set(swigCPtr, this, value);
  }

  public void setFxMin(float value) {
    shapelibJNI.EntityBoxInfo_fxMin_set(swigCPtr, this, value);
  }
  
  public void setFyMax(float value) {
    shapelibJNI.EntityBoxInfo_fyMax_set(swigCPtr, this, value);
  }

  public void setFyMin(float value) {
    shapelibJNI.EntityBoxInfo_fyMin_set(swigCPtr, this, value);
  }
  
  public void setNFID(int value) {
    shapelibJNI.EntityBoxInfo_nFID_set(swigCPtr, this, value);
  }
  
  /**
   * Registers a record buffer and owns it, so delete or finalize later removes it.
   */
  public EntityBoxInfo() {
    this(shapelibJNI.new_EntityBoxInfo(), true);
  }
}
