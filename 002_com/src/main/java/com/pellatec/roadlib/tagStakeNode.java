/*
 * Java handle for a native stake node record: position, height, mileage, offset, azimuth, name,
 * code, index, flags and a node type. Fields are read and written one at a time through roadLibJNI
 * on the stored pointer, and the type crosses as an int translated by the nested eStakeNodeType
 * enum. The no-argument constructor allocates and owns the record; delete or finalize frees it
 * once.
 */
package com.pellatec.roadlib;

public class tagStakeNode {
  private long swigCPtr;
  /**
   * Chooses between freeing the native record and merely detaching from it in delete.
   */
  protected boolean swigCMemOwn;

  protected tagStakeNode(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(tagStakeNode obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Synchronized, and it drops ownership before the native free, so a finalizer racing an explicit
   * call frees nothing twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        roadLibJNI.delete_tagStakeNode(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void finalize() {
    delete();
  }

  public boolean getAfterMileage() {
    return roadLibJNI.tagStakeNode_afterMileage_get(swigCPtr, this);
  }

  public double getAzimuth() {
    return roadLibJNI.tagStakeNode_azimuth_get(swigCPtr, this);
  }

  public String getCode() {
    return roadLibJNI.tagStakeNode_code_get(swigCPtr, this);
  }

  public double getEast() {
    return roadLibJNI.tagStakeNode_east_get(swigCPtr, this);
  }

  public double getHeight() {
    return roadLibJNI.tagStakeNode_height_get(swigCPtr, this);
  }

  public int getIndex() {
    return roadLibJNI.tagStakeNode_index_get(swigCPtr, this);
  }

  public double getMileage() {
    return roadLibJNI.tagStakeNode_mileage_get(swigCPtr, this);
  }

  public String getName() {
    return roadLibJNI.tagStakeNode_name_get(swigCPtr, this);
  }

  public double getNorth() {
    return roadLibJNI.tagStakeNode_north_get(swigCPtr, this);
  }

  public double getOffset() {
    return roadLibJNI.tagStakeNode_offset_get(swigCPtr, this);
  }

  public boolean getStakeMark() {
    return roadLibJNI.tagStakeNode_stakeMark_get(swigCPtr, this);
  }

  /**
   * A native type code with no matching constant makes swigToEnum throw IllegalArgumentException.
   */
  public eStakeNodeType getType() {
    return eStakeNodeType.swigToEnum(roadLibJNI.tagStakeNode_type_get(swigCPtr, this));
  }

  public void setAfterMileage(boolean value) {
    roadLibJNI.tagStakeNode_afterMileage_set(swigCPtr, this, value);
  }

  public void setAzimuth(double value) {
    roadLibJNI.tagStakeNode_azimuth_set(swigCPtr, this, value);
  }

  public void setCode(String value) {
    roadLibJNI.tagStakeNode_code_set(swigCPtr, this, value);
  }

  public void setEast(double value) {
    roadLibJNI.tagStakeNode_east_set(swigCPtr, this, value);
  }

  public void setHeight(double value) {
    roadLibJNI.tagStakeNode_height_set(swigCPtr, this, value);
  }

  public void setIndex(int value) {
    roadLibJNI.tagStakeNode_index_set(swigCPtr, this, value);
  }

  public void setMileage(double value) {
    roadLibJNI.tagStakeNode_mileage_set(swigCPtr, this, value);
  }

  public void setName(String value) {
    roadLibJNI.tagStakeNode_name_set(swigCPtr, this, value);
  }

  public void setNorth(double value) {
    roadLibJNI.tagStakeNode_north_set(swigCPtr, this, value);
  }

  public void setOffset(double value) {
    roadLibJNI.tagStakeNode_offset_set(swigCPtr, this, value);
  }

  public void setStakeMark(boolean value) {
    roadLibJNI.tagStakeNode_stakeMark_set(swigCPtr, this, value);
  }

  /**
   * Sends the constant's swigValue, so NODE_TYPE_NONE goes across as -1.
   */
  public void setType(eStakeNodeType value) {
    roadLibJNI.tagStakeNode_type_set(swigCPtr, this, value.swigValue());
  }

  public tagStakeNode() {
    this(roadLibJNI.new_tagStakeNode(), true);
  }

/**
 * NODE_TYPE_NONE is -1 and resets the counter to 0, so the rest count up from there: QD 0, ZD 1,
 * ZH 2 and so on to Y 14; inserting or moving a constant shifts every later code.
 */
public enum eStakeNodeType {
  NODE_TYPE_NONE(-1),
  NODE_TYPE_QD,
  NODE_TYPE_ZD,
  NODE_TYPE_ZH,
  NODE_TYPE_HZ,
  NODE_TYPE_HY,
  NODE_TYPE_YH,
  NODE_TYPE_QZ,
  NODE_TYPE_ZY,
  NODE_TYPE_YZ,
  NODE_TYPE_HH,
  NODE_TYPE_YY,
  NODE_TYPE_ZZ,
  NODE_TYPE_Z,
  NODE_TYPE_H,
  NODE_TYPE_Y;

  public final int swigValue() {
    return swigValue;
  }

  /**
   * Because each code is one less than its declaration position, the index shortcut never matches
   * and every lookup goes through the loop; -1 fails the range test and is found by the loop.
   */
  public static eStakeNodeType swigToEnum(int swigValue) {
    eStakeNodeType[] swigValues = eStakeNodeType.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (eStakeNodeType swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + eStakeNodeType.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private eStakeNodeType() {
    this.swigValue = SwigNext.next++;
  }

  /**
   * Sets the counter to one past the given code so following unnumbered constants continue from
   * it.
   */
  @SuppressWarnings("unused")
  private eStakeNodeType(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private eStakeNodeType(eStakeNodeType swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  /**
   * A nested holder lets constructors share the counter, which an enum constructor could not read
   * as a static field of the enum itself.
   */
  private static class SwigNext {
    private static int next = 0;
  }
}

}
