/*
 * Java side of a native callback object. Once it is constructed, the native writer can call
 * writerString on it, and subclasses override that method to receive text. Ownership of the native
 * part can be handed over or taken back at run time.
 */
package com.map.dxflib;

public class DxfWriterListener {
  protected boolean swigCMemOwn;
  private long swigCPtr;

  protected DxfWriterListener(long cPtr, boolean cMemoryOwn) {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
  }

  protected static long getCPtr(DxfWriterListener listener) {
    return (listener == null) ? 0L : listener.swigCPtr;
  }

  public synchronized void delete() {
    if (this.swigCPtr != 0L) {
      if (this.swigCMemOwn) {
        this.swigCMemOwn = false;
        dxflibJNI.delete_DxfWriterListener(this.swigCPtr);
      }

      this.swigCPtr = 0L;
    }
  }

  @Override
  protected void finalize() {
    delete();
  }

  protected void swigDirectorDisconnect() {
    // Ownership is cleared first, so the delete() that follows drops the handle without freeing
    // the native object.
    this.swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    this.swigCMemOwn = false;
    dxflibJNI.DxfWriterListener_change_ownership(this, this.swigCPtr, false);
  }

  public void swigTakeOwnership() {
    this.swigCMemOwn = true;
    dxflibJNI.DxfWriterListener_change_ownership(this, this.swigCPtr, true);
  }

  public void writerString(TextValue value) {
    dxflibJNI.DxfWriterListener_writerString(this.swigCPtr, this, TextValue.getCPtr(value), value);
  }

  public DxfWriterListener() {
    this(dxflibJNI.new_DxfWriterListener(), true);
    // Connects the native object to this Java instance so that native calls reach overridden
    // methods.
    dxflibJNI.DxfWriterListener_director_connect(this, this.swigCPtr, this.swigCMemOwn, true);
  }
}
