/*
 * Builds an attribute table through a handle into the shapelibJNI registry, following the reader's
 * pattern. Call CreateFile, then AddField or DeleteField to set the columns, then the Write
 * methods, which address a record and a field by index, then Close. Each write and field change
 * returns the table's success flag, and delete or finalize drops an owned registry entry only
 * once.
 */
package com.map.shapelib;

public class CDbfWriter {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  protected CDbfWriter(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(CDbfWriter obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public boolean AddField(byte[] pszFieldName, int nFldType, int nFldLength, int nNumDec, int nQWLength) {
    return shapelibJNI.CDbfWriter_AddField(swigCPtr, this, pszFieldName, nFldType, nFldLength, nNumDec, nQWLength);
  }
  
  public void Close() {
    shapelibJNI.CDbfWriter_Close(swigCPtr, this);
  }
  
  public boolean CreateFile(String pszFileName) {
    return shapelibJNI.CDbfWriter_CreateFile(swigCPtr, this, pszFileName);
  }
  
  public boolean DeleteField(int nField) {
   return shapelibJNI.CDbfWriter_DeleteField(swigCPtr, this, nField);
  }
  
  public boolean WriteDoubleAttribute(int nMgrd, int nField, double dFieldValue) {
    return shapelibJNI.CDbfWriter_WriteDoubleAttribute(swigCPtr, this, nMgrd, nField, dFieldValue);
  }

  public boolean WriteIntegerAttribute(int nMgrd, int nField, int nFieldValue) {
    return shapelibJNI.CDbfWriter_WriteIntegerAttribute(swigCPtr, this, nMgrd, nField, nFieldValue);
  }
  
  /**
   * Only the low 8 bits of the char are stored, so 'T' becomes the single byte 84.
   */
  public boolean WriteLogicalAttribute(int nMgrd, int nField, char cFieldValue) {
    return shapelibJNI.CDbfWriter_WriteLogicalAttribute(swigCPtr, this, nMgrd, nField, cFieldValue);
  }
  
  public boolean WriteNULLAttribute(int nMgrd, int nField) {
    return shapelibJNI.CDbfWriter_WriteNULLAttribute(swigCPtr, this, nMgrd, nField);
  }
  
  /**
   * Only the first nWidth bytes of pszFieldValue are stored: a 10-byte value keeps 4 bytes with
   * width 4 and all 10 with width 20. A negative width throws NegativeArraySizeException.
   */
  public boolean WriteStringAttribute(int nMgrd, int nField, byte[] pszFieldValue, int nWidth) {
    return shapelibJNI.CDbfWriter_WriteStringAttribute(swigCPtr, this, nMgrd, nField, pszFieldValue, nWidth);
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        shapelibJNI.delete_CDbfWriter(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  @Override
  protected void finalize() {
    delete();
  }

  public CDbfWriter() {
    this(shapelibJNI.new_CDbfWriter(), true);
  }
}
