package com.pellatec.parse;

/**
 * The parser's output. A subclass overrides the callbacks it wants; the parser calls them through
 * the SwigDirector_ methods of gnssparselibJNI, with wrappers that do not own the parser's data:
 * the data stays valid until the next epoch, the satellite list until the one after.
 */
public class GnssOutputListener {
  protected boolean swigCMemOwn;
  private long swigCPtr;

  protected GnssOutputListener(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(GnssOutputListener obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gnssparselibJNI.delete_GnssOutputListener(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void finalize() {
    delete();
  }

  /**
   * A text line that the parser does not read itself: a command reply, a source table line.
   */
  public void OnRtkRespondBack(String strMessage) {
    gnssparselibJNI.GnssOutputListener_OnRtkRespondBack(swigCPtr, this, strMessage);
  }

  public void OnGnssRefStationCallBack(GnssRefStationData gnssRefStationData) {
    gnssparselibJNI.GnssOutputListener_OnGnssRefStationCallBack(swigCPtr, this, GnssRefStationData.getCPtr(gnssRefStationData), gnssRefStationData);
  }

  public void OnGnssLocationCallBack(GnssLocationData gnssLocationData) {
    gnssparselibJNI.GnssOutputListener_OnGnssLocationCallBack(swigCPtr, this, GnssLocationData.getCPtr(gnssLocationData), gnssLocationData);
  }

  public void OnGnssSateInfoBack(GnssSateInfoList gnssSateInfoList) {
    gnssparselibJNI.GnssOutputListener_OnGnssSateInfoBack(swigCPtr, this, GnssSateInfoList.getCPtr(gnssSateInfoList), gnssSateInfoList);
  }

  public void OnGnssPoseSensorCallBack(GnssPoseSensorData gnssPoseSensorData) {
    gnssparselibJNI.GnssOutputListener_OnGnssPoseSensorCallBack(swigCPtr, this, GnssPoseSensorData.getCPtr(gnssPoseSensorData), gnssPoseSensorData);
  }

  public GnssOutputListener() {
    this(gnssparselibJNI.new_GnssOutputListener(), true);
    gnssparselibJNI.GnssOutputListener_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

}
