/*
 * Holds a handle and an ownership flag for one byte value with a length, forwards length and value
 * access to dxflibJNI, and frees the handle only when it owns it.
 */
package com.map.dxflib;

public class TextValue {
  protected boolean swigCMemOwn;
  private long swigCPtr;

  protected TextValue(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(TextValue obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * The flag is cleared before the native delete and the handle is zeroed afterwards, so a second
   * call or the finalizer does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        dxflibJNI.delete_TextValue(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  protected void finalize() {
    delete();
  }

  public int getLength() {
    return dxflibJNI.TextValue_length_get(swigCPtr, this);
  }

  public byte[] getValue() {
    return dxflibJNI.TextValue_value_get(swigCPtr, this);
  }

  public void setLength(int value) {
    dxflibJNI.TextValue_length_set(swigCPtr, this, value);
  }

  public void setValue(byte[] value) {
    dxflibJNI.TextValue_value_set(swigCPtr, this, value);
  }

  public TextValue() {
    this(dxflibJNI.new_TextValue(), true);
  }

}
