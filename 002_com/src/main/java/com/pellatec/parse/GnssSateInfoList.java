/*
 * Wraps one epoch's satellite list by handle, with counts read through gnssparselibJNI. GnssParser
 * alternates between two lists, one per GGA, so the list handed out before stays whole while the
 * next is filled.
 */
package com.pellatec.parse;

/**
 * The satellites of an epoch with the counts in view and in lock (used), in all and by system.
 */
public class GnssSateInfoList {
  protected boolean swigCMemOwn;
  private long swigCPtr;

  protected GnssSateInfoList(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(GnssSateInfoList obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gnssparselibJNI.delete_GnssSateInfoList(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void finalize() {
    delete();
  }

  /**
   * The vector inside this list: valid while the list is.
   */
  public VectorGnssSateInfo getSateInfoList() {
    // The vector wrapper is made non-owning, so dropping it never frees the vector, which belongs
    // to this list.
    long cPtr = gnssparselibJNI.GnssSateInfoList_SateInfoList_get(swigCPtr, this);
    return (cPtr == 0) ? null : new VectorGnssSateInfo(cPtr, false);
  }

  public int getBdInLock() {
    return gnssparselibJNI.GnssSateInfoList_bdInLock_get(swigCPtr, this);
  }

  public int getGaileoInLock() {
    return gnssparselibJNI.GnssSateInfoList_gaileoInLock_get(swigCPtr, this);
  }

  public int getGlonassInLock() {
    return gnssparselibJNI.GnssSateInfoList_glonassInLock_get(swigCPtr, this);
  }

  public int getGpsInLock() {
    return gnssparselibJNI.GnssSateInfoList_gpsInLock_get(swigCPtr, this);
  }

  /**
   * Counts each distinct satellite that any GSA listed since the previous GGA, even one absent
   * from the GSV groups.
   */
  public int getSatInLock() {
    return gnssparselibJNI.GnssSateInfoList_satInLock_get(swigCPtr, this);
  }

  /**
   * Counts entries across the latest GSV groups of all talkers, so a satellite reported by two
   * talkers counts twice.
   */
  public int getSatInView() {
    return gnssparselibJNI.GnssSateInfoList_satInView_get(swigCPtr, this);
  }

}
