/*
 * Java handle to a native parser: every method forwards to a gnssparselibJNI native function,
 * passing the stored native address and this object. Bytes go in through ProcessParse, and
 * location, reference station and satellite results come back as new wrappers. When this handle
 * owns the native parser, delete frees it once.
 */
package com.pellatec.parse;

public class CDataParseManage {
  protected boolean swigCMemOwn;
  /**
   * Native address, set to 0 after delete.
   */
  private long swigCPtr;

  protected CDataParseManage(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Gives 0 for null, so native calls receive a null address.
   */
  protected static long getCPtr(CDataParseManage obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public String GetGnssDataGGA() {
    return gnssparselibJNI.CDataParseManage_GetGnssDataGGA(swigCPtr, this);
  }

  public void Initialize() {
    gnssparselibJNI.CDataParseManage_Initialize(swigCPtr, this);
  }

  public boolean ProcessParse(byte[] bytes, int nLen) {
    return gnssparselibJNI.CDataParseManage_ProcessParse(swigCPtr, this, bytes, nLen);
  }

  public void RegGnssOutputListener(GnssOutputListener gnssOL) {
    gnssparselibJNI.CDataParseManage_RegGnssOutputListener(swigCPtr, this, GnssOutputListener.getCPtr(gnssOL), gnssOL);
  }

  public void SetParseTpye(GnssParseType tpye) {
    gnssparselibJNI.CDataParseManage_SetParseTpye(swigCPtr, this, tpye.swigValue());
  }

  public void UnRegGnssOutputListener() {
    gnssparselibJNI.CDataParseManage_UnRegGnssOutputListener(swigCPtr, this);
  }

  /**
   * Synchronized so that concurrent calls free the native object at most once. Clearing ownership
   * and the address makes repeat calls do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gnssparselibJNI.delete_CDataParseManage(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void finalize() {
    delete();
  }

  /**
   * The returned wrapper owns the native result, so its own delete or finalize frees it.
   */
  public GnssSateInfoList getGnssSateInfoList() {
    return new GnssSateInfoList(gnssparselibJNI.CDataParseManage_getGnssSateInfoList(swigCPtr, this), true);
  }

  public GnssLocationData getLocationData() {
    return new GnssLocationData(gnssparselibJNI.CDataParseManage_getLocationData(swigCPtr, this), true);
  }

  public GnssRefStationData getRefStationData() {
    return new GnssRefStationData(gnssparselibJNI.CDataParseManage_getRefStationData(swigCPtr, this), true);
  }

  public void setArithmeticType(int atype) {
    gnssparselibJNI.CDataParseManage_setArithmeticType(swigCPtr, this, atype);
  }

  public CDataParseManage() {
    this(gnssparselibJNI.new_CDataParseManage(), true);
  }

}
