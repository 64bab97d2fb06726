package com.map.dxflib;

/**
 * The base class gets the upcast address, which may differ from cPtr, so each level keeps its own
 * pointer.
 * A stand-in: no DWG reader is built (see dxflibJNI), so loadFile always fails and callers show
 * their error for a file they cannot read.
 */
public class CDwgReader extends CCadReader {
  private long swigCPtr;

  protected CDwgReader(long cPtr, boolean cMemoryOwn) {
    super(dxflibJNI.CDwgReader_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CDwgReader obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void Clear() {
    dxflibJNI.CDwgReader_Clear(swigCPtr, this);
  }

  /**
   * Frees the native reader at this level first. super.delete() then sees swigCMemOwn false and
   * only zeroes its pointer.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        dxflibJNI.delete_CDwgReader(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public boolean exportFile(String szFileName) {
    return dxflibJNI.CDwgReader_exportFile(swigCPtr, this, szFileName);
  }

  protected void finalize() {
    delete();
  }

  public CDxfLayer get(int index) {
    long cPtr = dxflibJNI.CDwgReader_get(swigCPtr, this, index);
    return (cPtr == 0) ? null : new CDxfLayer(cPtr, false);
  }

  public boolean loadFile(String szFile) {
    return dxflibJNI.CDwgReader_loadFile(swigCPtr, this, szFile);
  }

  public int size() {
    return dxflibJNI.CDwgReader_size(swigCPtr, this);
  }

  /**
   * Creates and owns a new native reader.
   */
  public CDwgReader() {
    this(dxflibJNI.new_CDwgReader(), true);
  }

}
