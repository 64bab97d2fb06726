package com.pellatec.parse;

/**
 * std::vector of GnssSateInfo.
 */
public class VectorGnssSateInfo {
  protected boolean swigCMemOwn;
  private long swigCPtr;

  protected VectorGnssSateInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public long size() {
    return gnssparselibJNI.VectorGnssSateInfo_size(swigCPtr, this);
  }

  /**
   * The element at i, valid while the vector is.
   */
  public GnssSateInfo get(int i) {
    return new GnssSateInfo(gnssparselibJNI.VectorGnssSateInfo_get(swigCPtr, this, i), false);
  }
}
