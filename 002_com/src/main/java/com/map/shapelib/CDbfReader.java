/*
 * Reads an attribute table through a handle into the shapelibJNI registry: the public constructor
 * registers a new table, and each method forwards that handle. Call OpenFile first, then the
 * count, field and attribute getters, then Close. If the wrapper owns the entry, delete removes
 * it, and finalize does the same when delete was never called.
 */
package com.map.shapelib;

public class CDbfReader {
  /**
   * Registry handle of the table. The registry never issues 0, so once delete zeroes it, any
   * further call throws a NullPointerException.
   */
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  protected CDbfReader(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(CDbfReader obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public void Close() {
    shapelibJNI.CDbfReader_Close(swigCPtr, this);
  }
  
  public double GetAttributeDouble(int nMgrd, int nField) {
    return shapelibJNI.CDbfReader_GetAttributeDouble(swigCPtr, this, nMgrd, nField);
  }
  
  public int GetAttributeInteger(int nMgrd, int nField) {
    return shapelibJNI.CDbfReader_GetAttributeInteger(swigCPtr, this, nMgrd, nField);
  }
  
  public byte[] GetAttributeLogical(int nMgrd, int nField) {
   return shapelibJNI.CDbfReader_GetAttributeLogical(swigCPtr, this, nMgrd, nField);
  }
  
  /**
   * Returns the same bytes as GetAttributeLogical, since both read the field's raw value.
   */
  public byte[] GetAttributeString(int nMgrd, int nField) {
    return shapelibJNI.CDbfReader_GetAttributeString(swigCPtr, this, nMgrd, nField);
  }
  
  public int GetFieldCount() {
    return shapelibJNI.CDbfReader_GetFieldCount(swigCPtr, this);
  }
  
  public byte[] GetFieldName(int nField) {
    return shapelibJNI.CDbfReader_GetFieldName(swigCPtr, this, nField);
  }
  
  public int GetFieldType(int nField) {
    return shapelibJNI.CDbfReader_GetFieldType(swigCPtr, this, nField);
  }
  
  public int GetRecordCount() {
    return shapelibJNI.CDbfReader_GetRecordCount(swigCPtr, this);
  }
  
  public boolean OpenFile(String pszFileName) {
    return shapelibJNI.CDbfReader_OpenFile(swigCPtr, this, pszFileName);
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        shapelibJNI.delete_CDbfReader(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  @Override
  protected void finalize() {
    delete();
  }

  public CDbfReader() {
    this(shapelibJNI.new_CDbfReader(), true);
  }
}
