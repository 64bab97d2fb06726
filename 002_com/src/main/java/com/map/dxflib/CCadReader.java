/*
 * Wraps a native CAD reader behind a long address and forwards each call, with that address and
 * this object, to dxflibJNI. Layers are read by index through size and get. delete, which finalize
 * also runs, releases the native reader once, and only if this proxy owns it.
 */
package com.map.dxflib;

public class CCadReader {
  protected boolean swigCMemOwn;
  private long swigCPtr;

  protected CCadReader(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CCadReader obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void Clear() {
    dxflibJNI.CCadReader_Clear(swigCPtr, this);
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Ownership is cleared before the native release, so a later delete or finalize releases
        // nothing. The pointer is zeroed even when the proxy does not own it.
        swigCMemOwn = false;
        dxflibJNI.delete_CCadReader(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public boolean exportFile(String szFileName) {
    return dxflibJNI.CCadReader_exportFile(swigCPtr, this, szFileName);
  }

  protected void finalize() {
    delete();
  }

  public CDxfLayer get(int index) {
    long cPtr = dxflibJNI.CCadReader_get(swigCPtr, this, index);
    // The layer is wrapped without ownership, so its delete only zeroes its pointer.
    return (cPtr == 0) ? null : new CDxfLayer(cPtr, false);
  }

  public boolean getRange(double[] minPt, double[] maxPt, double[] minBulge, double[] maxBulge) {
    return dxflibJNI.CCadReader_getRange(swigCPtr, this, minPt, maxPt, minBulge, maxBulge);
  }

  public String getTextCode() {
    return dxflibJNI.CCadReader_getTextCode(swigCPtr, this);
  }

  public boolean loadFile(String szFile) {
    return dxflibJNI.CCadReader_loadFile(swigCPtr, this, szFile);
  }

  public int size() {
    return dxflibJNI.CCadReader_size(swigCPtr, this);
  }

}
