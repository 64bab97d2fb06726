/*
 * Wraps a native layer that holds entities by index: size gives the count, get returns each entity
 * and getEntityType reports its type. A layer built with the public constructor owns its native
 * object. A layer returned by a reader's get is wrapped without ownership, so its delete only
 * zeroes the pointer.
 */
package com.map.dxflib;

public class CDxfLayer {
  protected boolean swigCMemOwn;
  private long swigCPtr;

  protected CDxfLayer(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CDxfLayer obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public boolean add(CDxfObject xObj) {
    return dxflibJNI.CDxfLayer_add(swigCPtr, this, CDxfObject.getCPtr(xObj), xObj);
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        dxflibJNI.delete_CDxfLayer(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void finalize() {
    delete();
  }

  public boolean get(int index, CDxfObject xObj) {
    return dxflibJNI.CDxfLayer_get__SWIG_0(swigCPtr, this, index, CDxfObject.getCPtr(xObj), xObj);
  }

  public int getClrValue() {
    return dxflibJNI.CDxfLayer_getClrValue(swigCPtr, this);
  }

  public int getColor() {
    return dxflibJNI.CDxfLayer_getColor(swigCPtr, this);
  }

  public eDxfEntityType getEntityType(int index) {
    return eDxfEntityType.swigToEnum(dxflibJNI.CDxfLayer_getEntityType(swigCPtr, this, index));
  }

  public byte[] getName() {
    // The name comes back as raw bytes rather than as a String, so the caller chooses the
    // character set used to decode it.
    return dxflibJNI.CDxfLayer_getName(swigCPtr, this);
  }

  public int size() {
    return dxflibJNI.CDxfLayer_size(swigCPtr, this);
  }

  public CDxfObject get(int index) {
    long cPtr = dxflibJNI.CDxfLayer_get__SWIG_1(swigCPtr, this, index);
    // Each call builds a new non-owning proxy, and a zero address gives null.
    return (cPtr == 0) ? null : new CDxfObject(cPtr, false);
  }

  public CDxfLayer(String pszName, int clr) {
    this(dxflibJNI.new_CDxfLayer(pszName, clr), true);
  }

}
