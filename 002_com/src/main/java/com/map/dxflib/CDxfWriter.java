/*
 * Drives native DXF output. A writer object receives layer table entries and entity records
 * through dxflibJNI and then writes a file, either to a path or through a DxfWriterListener,
 * framed by the given bounds. On the Java side each call is only forwarded with the handle, and no
 * ordering or state checks are added.
 */
package com.map.dxflib;

public class CDxfWriter {
  protected boolean swigCMemOwn;
  private long swigCPtr;

  protected CDxfWriter(long cPtr, boolean cMemoryOwn) {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
  }

  protected static long getCPtr(CDxfWriter writer) {
    return (writer == null) ? 0L : writer.swigCPtr;
  }

  /**
   * Layer names go across as bytes with an explicit length, the same way as in writeEntity.
   */
  public void addTableLayer(byte[] layerName, int nameLength, int color) {
    dxflibJNI.CDxfWriter_addTableLayer(this.swigCPtr, this, layerName, nameLength, color);
  }

  public synchronized void delete() {
    if (this.swigCPtr != 0L) {
      if (this.swigCMemOwn) {
        this.swigCMemOwn = false;
        dxflibJNI.delete_CDxfWriter(this.swigCPtr);
      }

      this.swigCPtr = 0L;
    }
  }

  public void endSectionEntities() {
    dxflibJNI.CDxfWriter_endSectionEntities(this.swigCPtr, this);
  }

  public void endTableLayers() {
    dxflibJNI.CDxfWriter_endTableLayers(this.swigCPtr, this);
  }

  public void endWriter() {
    dxflibJNI.CDxfWriter_endWriter(this.swigCPtr, this);
  }

  @Override
  protected void finalize() {
    delete();
  }

  public void setTextCode(String code) {
    dxflibJNI.CDxfWriter_setTextCode(this.swigCPtr, this, code);
  }

  public boolean writeEntity(byte[] layerName, int nameLength, CDxfObject object) {
    // A null object is sent as a 0L pointer, and the native boolean is returned unchanged.
    return dxflibJNI.CDxfWriter_writeEntity(this.swigCPtr, this, layerName, nameLength, CDxfObject.getCPtr(object), object);
  }

  public boolean writerFile(String path, double minX, double minY, double maxX, double maxY) {
    return dxflibJNI.CDxfWriter_writerFile__SWIG_0(this.swigCPtr, this, path, minX, minY, maxX, maxY);
  }

  public void writerSectionEntities() {
    dxflibJNI.CDxfWriter_writerSectionEntities(this.swigCPtr, this);
  }

  public void writerTableLayers(int count) {
    dxflibJNI.CDxfWriter_writerTableLayers(this.swigCPtr, this, count);
  }

  public boolean writerFile(DxfWriterListener listener, double minX, double minY, double maxX, double maxY) {
    // Both the listener's native pointer and the Java listener go to native code, which can then
    // call the listener's writerString.
    return dxflibJNI.CDxfWriter_writerFile__SWIG_1(this.swigCPtr, this, DxfWriterListener.getCPtr(listener), listener, minX, minY, maxX, maxY);
  }

  public CDxfWriter() {
    this(dxflibJNI.new_CDxfWriter(), true);
  }
}
