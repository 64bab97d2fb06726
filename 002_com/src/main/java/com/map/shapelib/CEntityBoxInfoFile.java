/*
 * Reads or writes a file of EntityBoxInfo records through a registry handle. createFile or
 * openFile opens the file, nextEntityInfo or writeEntityInfo moves one record at a time through
 * the given record's buffer, and close ends it. Unlike the table wrappers, delete also closes the
 * file before dropping the handle.
 */
package com.map.shapelib;

public class CEntityBoxInfoFile {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  protected CEntityBoxInfoFile(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(CEntityBoxInfoFile obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public void close() {
    shapelibJNI.CEntityBoxInfoFile_close(swigCPtr, this);
  }
  
  public boolean createFile(String strPath) {
    return shapelibJNI.CEntityBoxInfoFile_createFile(swigCPtr, this, strPath);
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        shapelibJNI.delete_CEntityBoxInfoFile(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  @Override
  protected void finalize() {
    delete();
  }

  /**
   * Fills the given record in place rather than returning a new one, and returns the file's own
   * flag.
   */
  public boolean nextEntityInfo(EntityBoxInfo oEntityBoxInfo) {
    return shapelibJNI.CEntityBoxInfoFile_nextEntityInfo(swigCPtr, this, EntityBoxInfo.getCPtr(oEntityBoxInfo), oEntityBoxInfo);
  }
  
  public boolean openFile(String strPath) {
    return shapelibJNI.CEntityBoxInfoFile_openFile(swigCPtr, this, strPath);
  }

  public void writeEntityInfo(EntityBoxInfo oEntityBoxInfo) {
    shapelibJNI.CEntityBoxInfoFile_writeEntityInfo(swigCPtr, this, EntityBoxInfo.getCPtr(oEntityBoxInfo), oEntityBoxInfo);
 }

  public CEntityBoxInfoFile() {
    this(shapelibJNI.new_CEntityBoxInfoFile(), true);
  }
}
