/*
 * Wraps a native coordinate-system object that carries a CoordinateSystem_Parameter set along with
 * a file name, an encryption flag, two passwords, a limit date and a limit device, plus Read and
 * Save methods that report success as a boolean. Every method forwards its own pointer and this
 * wrapper to coordconvertlibJNI, and ownership follows the same rules as the converter wrapper.
 */
package com.pellatec.coordconvert;

public class CCoordinateSystem {
  /**
   * Native address; 0 once delete has run.
   */
  private long swigCPtr;
  /**
   * Whether delete frees the native object; cleared before the free.
   */
  protected boolean swigCMemOwn;

  protected CCoordinateSystem(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CCoordinateSystem obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * The returned wrapper owns its pointer, so deleting it or letting it be finalized frees that
   * native parameter object.
   */
  public CoordinateSystem_Parameter GetCoordinateSystemPar() {
    long cPtr = coordconvertlibJNI.CCoordinateSystem_GetCoordinateSystemPar(swigCPtr, this);
    return new CoordinateSystem_Parameter(cPtr, true);
  }

  public String GetFileName() {
    return coordconvertlibJNI.CCoordinateSystem_GetFileName(swigCPtr, this);
  }

  public int GetLimitDay() {
    return coordconvertlibJNI.CCoordinateSystem_GetLimitDay(swigCPtr, this);
  }

  public int GetLimitMonth() {
    return coordconvertlibJNI.CCoordinateSystem_GetLimitMonth(swigCPtr, this);
  }

  public int GetLimitYear() {
    return coordconvertlibJNI.CCoordinateSystem_GetLimitYear(swigCPtr, this);
  }

  public String GetPassword() {
    return coordconvertlibJNI.CCoordinateSystem_GetPassword(swigCPtr, this);
  }

  public String GetPassword_Advance() {
    return coordconvertlibJNI.CCoordinateSystem_GetPassword_Advance(swigCPtr, this);
  }

  public void Initialize() {
    // Overloaded: this form reaches the native overload marked __SWIG_0, while Initialize taking a
    // CoordinateSystem_Parameter reaches __SWIG_1.
    coordconvertlibJNI.CCoordinateSystem_Initialize__SWIG_0(swigCPtr, this);
  }

  public boolean IsEncrypt() {
    return coordconvertlibJNI.CCoordinateSystem_IsEncrypt(swigCPtr, this);
  }

  /**
   * Read and Save take no file name, while the _EP and _SP variants take one; each returns the
   * native boolean result, so check it rather than assume the file was read or written.
   */
  public boolean Read() {
    return coordconvertlibJNI.CCoordinateSystem_Read(swigCPtr, this);
  }

  public boolean Read_EP(String filename) {
    return coordconvertlibJNI.CCoordinateSystem_Read_EP(swigCPtr, this, filename);
  }

  public boolean Read_SP(String filename) {
    return coordconvertlibJNI.CCoordinateSystem_Read_SP(swigCPtr, this, filename);
  }

  public boolean Save() {
    return coordconvertlibJNI.CCoordinateSystem_Save(swigCPtr, this);
  }

  public boolean Save_EP(String filename) {
    return coordconvertlibJNI.CCoordinateSystem_Save_EP(swigCPtr, this, filename);
  }

  public boolean Save_SP(String filename) {
    return coordconvertlibJNI.CCoordinateSystem_Save_SP(swigCPtr, this, filename);
  }

  public void SetCoordinateSystemPar(CoordinateSystem_Parameter para) {
    coordconvertlibJNI.CCoordinateSystem_SetCoordinateSystemPar(swigCPtr, this, CoordinateSystem_Parameter.getCPtr(para), para);
  }

  public void SetEncrypt(boolean isEncrypt) {
    coordconvertlibJNI.CCoordinateSystem_SetEncrypt(swigCPtr, this, isEncrypt);
  }

  public void SetFileName(String v) {
    coordconvertlibJNI.CCoordinateSystem_SetFileName(swigCPtr, this, v);
  }

  /**
   * Year, month and day are set in one call and read back separately through GetLimitYear,
   * GetLimitMonth and GetLimitDay; Java applies no range check to them.
   */
  public void SetLimitDate(int limitYear, int limitMonth, int limitDay) {
    coordconvertlibJNI.CCoordinateSystem_SetLimitDate(swigCPtr, this, limitYear, limitMonth, limitDay);
  }

  public void SetPassword(String v) {
    coordconvertlibJNI.CCoordinateSystem_SetPassword(swigCPtr, this, v);
  }

  public void SetPassword_Advance(String v) {
    coordconvertlibJNI.CCoordinateSystem_SetPassword_Advance(swigCPtr, this, v);
  }

  /**
   * Same once-only release as the converter: ownership cleared before the native free, pointer
   * zeroed after.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        coordconvertlibJNI.delete_CCoordinateSystem(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void finalize() {
    delete();
  }

  public String getLimitDevice() {
    return coordconvertlibJNI.CCoordinateSystem_getLimitDevice(swigCPtr, this);
  }

  public void setLimitDevice(String deviceID) {
    coordconvertlibJNI.CCoordinateSystem_setLimitDevice(swigCPtr, this, deviceID);
  }

  public void Initialize(CoordinateSystem_Parameter para) {
    coordconvertlibJNI.CCoordinateSystem_Initialize__SWIG_1(swigCPtr, this, CoordinateSystem_Parameter.getCPtr(para), para);
  }

  /**
   * Creates a new native object and takes ownership of it.
   */
  public CCoordinateSystem() {
    this(coordconvertlibJNI.new_CCoordinateSystem(), true);
  }

}
