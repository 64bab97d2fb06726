package com.pellatec.coordconvert;

/**
 * Java handle to a native antenna position of a tilted pole (name, BLH and plane coordinates), with the pointer and ownership rules of the other wrappers.
 */
public class TiltPoint_Sensor {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected TiltPoint_Sensor(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(TiltPoint_Sensor obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        coordconvertlibJNI.delete_TiltPoint_Sensor(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  protected void finalize() {
    delete();
  }

  public void setStrName(String value) {
    coordconvertlibJNI.TiltPoint_Sensor_strName_set(swigCPtr, this, value);
  }

  public void setBLH(BLHCoord value) {
    coordconvertlibJNI.TiltPoint_Sensor_BLH_set(swigCPtr, this, BLHCoord.getCPtr(value), value);
  }

  public void setXyh(xyhCoord value) {
    coordconvertlibJNI.TiltPoint_Sensor_xyh_set(swigCPtr, this, xyhCoord.getCPtr(value), value);
  }

  public TiltPoint_Sensor() {
    this(coordconvertlibJNI.new_TiltPoint_Sensor(), true);
  }

}
