/*
 * Loads a CAD file into native memory and exposes its layers by index; it can also export and
 * clear them. It fits into the CCadReader type by overriding that type's methods with dxflibJNI
 * calls.
 */
package com.map.dxflib;

public class CDxfReader extends CCadReader {
  private long swigCPtr;

  protected CDxfReader(long cPtr, boolean cMemoryOwn) {
    super(dxflibJNI.CDxfReader_SWIGUpcast(cPtr), cMemoryOwn);
    this.swigCPtr = cPtr;
  }

  protected static long getCPtr(CDxfReader reader) {
    return (reader == null) ? 0L : reader.swigCPtr;
  }

  @Override
  public void Clear() {
    dxflibJNI.CDxfReader_Clear(this.swigCPtr, this);
  }

  @Override
  public synchronized void delete() {
    if (this.swigCPtr != 0L) {
      if (this.swigCMemOwn) {
        this.swigCMemOwn = false;
        dxflibJNI.delete_CDxfReader(this.swigCPtr);
      }

      this.swigCPtr = 0L;
    }
    super.delete();
  }

  @Override
  public boolean exportFile(String path) {
    return dxflibJNI.CDxfReader_exportFile(this.swigCPtr, this, path);
  }

  @Override
  protected void finalize() {
    delete();
  }

  @Override
  public CDxfLayer get(int index) {
    long l = dxflibJNI.CDxfReader_get(this.swigCPtr, this, index);
    // Layers come back as non-owning CDxfLayer wrappers, so deleting one never frees the reader's
    // data; a 0L pointer becomes null.
    return (l == 0L) ? null : new CDxfLayer(l, false);
  }

  @Override
  public boolean loadFile(String path) {
    // Returns the native success flag; Java throws no exception on failure.
    return dxflibJNI.CDxfReader_loadFile(this.swigCPtr, this, path);
  }

  @Override
  public int size() {
    return dxflibJNI.CDxfReader_size(this.swigCPtr, this);
  }

  public CDxfReader() {
    this(dxflibJNI.new_CDxfReader(), true);
  }
}
