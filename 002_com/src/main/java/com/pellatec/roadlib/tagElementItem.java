/*
 * Java handle for a native element record: each getter and setter reads or writes one field
 * through roadLibJNI using the stored native pointer. The public constructor allocates and owns
 * the record, and delete, called directly or by finalize, frees it once. The nested eElementType
 * enum converts the native type code for getType and setType.
 */
package com.pellatec.roadlib;

public class tagElementItem {
  private long swigCPtr;
  /**
   * True only when this object must free the native record; the protected constructor can wrap a
   * record owned elsewhere by passing false.
   */
  protected boolean swigCMemOwn;

  protected tagElementItem(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Yields 0 for null so a missing object reaches native code as a zero pointer.
   */
  protected static long getCPtr(tagElementItem obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Synchronized so two threads, or a thread and the finalizer, cannot both free the record;
   * clearing the flag first and zeroing the pointer after turn later calls into no-ops.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        roadLibJNI.delete_tagElementItem(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void finalize() {
    delete();
  }

  /**
   * Passing this keeps the Java object reachable, so not finalized, until the native call returns.
   */
  public boolean getAfterMileage() {
    return roadLibJNI.tagElementItem_afterMileage_get(swigCPtr, this);
  }

  public double getAzimuth() {
    return roadLibJNI.tagElementItem_azimuth_get(swigCPtr, this);
  }

  public boolean getDirectionR() {
    return roadLibJNI.tagElementItem_directionR_get(swigCPtr, this);
  }

  public double getEast() {
    return roadLibJNI.tagElementItem_east_get(swigCPtr, this);
  }

  public double getEndRadius() {
    return roadLibJNI.tagElementItem_endRadius_get(swigCPtr, this);
  }

  public boolean getError() {
    return roadLibJNI.tagElementItem_error_get(swigCPtr, this);
  }

  public boolean getInputAzimuth() {
    return roadLibJNI.tagElementItem_inputAzimuth_get(swigCPtr, this);
  }

  public double getLength() {
    return roadLibJNI.tagElementItem_length_get(swigCPtr, this);
  }

  public double getMileage() {
    return roadLibJNI.tagElementItem_mileage_get(swigCPtr, this);
  }

  public double getNorth() {
    return roadLibJNI.tagElementItem_north_get(swigCPtr, this);
  }

  public double getStartRadius() {
    return roadLibJNI.tagElementItem_startRadius_get(swigCPtr, this);
  }

  /**
   * Throws IllegalArgumentException from swigToEnum if the native code matches no constant.
   */
  public eElementType getType() {
    return eElementType.swigToEnum(roadLibJNI.tagElementItem_type_get(swigCPtr, this));
  }

  public void setAfterMileage(boolean value) {
    roadLibJNI.tagElementItem_afterMileage_set(swigCPtr, this, value);
  }

  public void setAzimuth(double value) {
    roadLibJNI.tagElementItem_azimuth_set(swigCPtr, this, value);
  }

  public void setDirectionR(boolean value) {
    roadLibJNI.tagElementItem_directionR_set(swigCPtr, this, value);
  }

  public void setEast(double value) {
    roadLibJNI.tagElementItem_east_set(swigCPtr, this, value);
  }

  public void setEndRadius(double value) {
    roadLibJNI.tagElementItem_endRadius_set(swigCPtr, this, value);
  }

  public void setError(boolean value) {
    roadLibJNI.tagElementItem_error_set(swigCPtr, this, value);
  }

  public void setInputAzimuth(boolean value) {
    roadLibJNI.tagElementItem_inputAzimuth_set(swigCPtr, this, value);
  }

  public void setLength(double value) {
    roadLibJNI.tagElementItem_length_set(swigCPtr, this, value);
  }

  public void setMileage(double value) {
    roadLibJNI.tagElementItem_mileage_set(swigCPtr, this, value);
  }

  public void setNorth(double value) {
    roadLibJNI.tagElementItem_north_set(swigCPtr, this, value);
  }

  public void setStartRadius(double value) {
    roadLibJNI.tagElementItem_startRadius_set(swigCPtr, this, value);
  }

  /**
   * Sends swigValue, not the ordinal; a null value throws NullPointerException.
   */
  public void setType(eElementType value) {
    roadLibJNI.tagElementItem_type_set(swigCPtr, this, value.swigValue());
  }

  public tagElementItem() {
    this(roadLibJNI.new_tagElementItem(), true);
  }

public enum eElementType {
  ELEMENT_TYPE_NONE(0),
  ELEMENT_TYPE_POINT,
  ELEMENT_TYPE_LINE,
  ELEMENT_TYPE_CIRCLE,
  ELEMENT_TYPE_EASE;

  public final int swigValue() {
    return swigValue;
  }

  /**
   * The index shortcut hits whenever codes equal declaration positions, as here; the scan covers
   * other numberings.
   */
  public static eElementType swigToEnum(int swigValue) {
    eElementType[] swigValues = eElementType.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (eElementType swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + eElementType.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private eElementType() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private eElementType(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private eElementType(eElementType swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  /**
   * The counter lives here because an enum constructor may not read its own enum's non-constant
   * static fields.
   */
  private static class SwigNext {
    private static int next = 0;
  }
}

}
