/*
 * Wraps one pose-sensor record held under the long handle swigCPtr: each getter and setter passes
 * that handle to gnssparselibJNI, so the Java object stores no field values of its own. The public
 * constructor asks gnssparselibJNI for a new record and owns it, while the protected one wraps an
 * existing handle, owned or not. delete releases an owned record once and zeroes the handle, and
 * finalize calls delete. The Pose struct in GnssParser carries the same fields and is filled from
 * an @GEPOSE line.
 */
package com.pellatec.parse;

/**
 * The receiver's pose sensor (from @GEPOSE): gyro, accelerometer, two magnetometers, angles in
 * degrees, and the pole-tip offsets when the pose is calculated.
 */
public class GnssPoseSensorData {
  /**
   * True only while this wrapper must release its record; delete clears it before the release
   * call, so a second delete, or finalize after delete, does not release again.
   */
  protected boolean swigCMemOwn;
  /**
   * Handle of the record; 0 stands for none, as after delete or for a wrapper built from 0.
   */
  private long swigCPtr;

  /**
   * With cMemoryOwn false, delete and finalize only forget the handle and leave the record to
   * whoever made it.
   */
  protected GnssPoseSensorData(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Gives 0 for null, so a missing wrapper can be passed on as the no-record handle.
   */
  protected static long getCPtr(GnssPoseSensorData obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Synchronized so that two threads, or a thread and the finalizer, cannot both see the owner
   * flag set and release twice; after delete, any getter or setter passes 0 as the handle.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gnssparselibJNI.delete_GnssPoseSensorData(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Releases an owned record that was never deleted by hand, but only when the collector reclaims
   * the wrapper, at no set time.
   */
  protected void finalize() {
    delete();
  }

  public boolean getBIsCalculateOK() {
    return gnssparselibJNI.GnssPoseSensorData_bIsCalculateOK_get(swigCPtr, this);
  }

  /**
   * True only for a field of exactly 1, as for the other two flags.
   */
  public boolean getBIsMagneticInterference() {
    return gnssparselibJNI.GnssPoseSensorData_bIsMagneticInterference_get(swigCPtr, this);
  }

  public boolean getBIsStationary() {
    return gnssparselibJNI.GnssPoseSensorData_bIsStationary_get(swigCPtr, this);
  }

  public double getDAcc_x() {
    return gnssparselibJNI.GnssPoseSensorData_dAcc_x_get(swigCPtr, this);
  }

  public double getDAcc_y() {
    return gnssparselibJNI.GnssPoseSensorData_dAcc_y_get(swigCPtr, this);
  }

  public double getDAcc_z() {
    return gnssparselibJNI.GnssPoseSensorData_dAcc_z_get(swigCPtr, this);
  }

  public double getDAzimuthAngle() {
    return gnssparselibJNI.GnssPoseSensorData_dAzimuthAngle_get(swigCPtr, this);
  }

  public double getDCorrect_h() {
    return gnssparselibJNI.GnssPoseSensorData_dCorrect_h_get(swigCPtr, this);
  }

  public double getDCorrect_x() {
    return gnssparselibJNI.GnssPoseSensorData_dCorrect_x_get(swigCPtr, this);
  }

  public double getDCorrect_y() {
    return gnssparselibJNI.GnssPoseSensorData_dCorrect_y_get(swigCPtr, this);
  }

  public double getDGyro_x() {
    return gnssparselibJNI.GnssPoseSensorData_dGyro_x_get(swigCPtr, this);
  }

  public double getDGyro_y() {
    return gnssparselibJNI.GnssPoseSensorData_dGyro_y_get(swigCPtr, this);
  }

  public double getDGyro_z() {
    return gnssparselibJNI.GnssPoseSensorData_dGyro_z_get(swigCPtr, this);
  }

  /**
   * The combined tilt of pitch and roll, computed in GnssParser as acos(cos pitch × cos roll) in
   * degrees: pitch 3 and roll 4 give acos(0.99863 × 0.99756) = acos(0.99620), about 5.0.
   */
  public double getDInclineAngle() {
    return gnssparselibJNI.GnssPoseSensorData_dInclineAngle_get(swigCPtr, this);
  }

  /**
   * First magnetometer, raw; the _2 fields hold the second one, read from the three fields after
   * the first one's z.
   */
  public double getDMag_x() {
    return gnssparselibJNI.GnssPoseSensorData_dMag_x_get(swigCPtr, this);
  }

  public double getDMag_x_2() {
    return gnssparselibJNI.GnssPoseSensorData_dMag_x_2_get(swigCPtr, this);
  }

  public double getDMag_y() {
    return gnssparselibJNI.GnssPoseSensorData_dMag_y_get(swigCPtr, this);
  }

  public double getDMag_y_2() {
    return gnssparselibJNI.GnssPoseSensorData_dMag_y_2_get(swigCPtr, this);
  }

  public double getDMag_z() {
    return gnssparselibJNI.GnssPoseSensorData_dMag_z_get(swigCPtr, this);
  }

  public double getDMag_z_2() {
    return gnssparselibJNI.GnssPoseSensorData_dMag_z_2_get(swigCPtr, this);
  }

  public double getDPitch() {
    return gnssparselibJNI.GnssPoseSensorData_dPitch_get(swigCPtr, this);
  }

  public double getDRoll() {
    return gnssparselibJNI.GnssPoseSensorData_dRoll_get(swigCPtr, this);
  }

  public double getDRot() {
    return gnssparselibJNI.GnssPoseSensorData_dRot_get(swigCPtr, this);
  }

  public double getDYaw() {
    return gnssparselibJNI.GnssPoseSensorData_dYaw_get(swigCPtr, this);
  }

  public double getDYaw_2() {
    return gnssparselibJNI.GnssPoseSensorData_dYaw_2_get(swigCPtr, this);
  }

  public double getDYaw_Y() {
    return gnssparselibJNI.GnssPoseSensorData_dYaw_Y_get(swigCPtr, this);
  }

  public void setBIsCalculateOK(boolean value) {
    gnssparselibJNI.GnssPoseSensorData_bIsCalculateOK_set(swigCPtr, this, value);
  }

  public void setBIsMagneticInterference(boolean value) {
    gnssparselibJNI.GnssPoseSensorData_bIsMagneticInterference_set(swigCPtr, this, value);
  }

  public void setBIsStationary(boolean value) {
    gnssparselibJNI.GnssPoseSensorData_bIsStationary_set(swigCPtr, this, value);
  }

  public void setDAcc_x(double value) {
    gnssparselibJNI.GnssPoseSensorData_dAcc_x_set(swigCPtr, this, value);
  }

  public void setDAcc_y(double value) {
    gnssparselibJNI.GnssPoseSensorData_dAcc_y_set(swigCPtr, this, value);
  }

  public void setDAcc_z(double value) {
    gnssparselibJNI.GnssPoseSensorData_dAcc_z_set(swigCPtr, this, value);
  }

  public void setDAzimuthAngle(double value) {
    gnssparselibJNI.GnssPoseSensorData_dAzimuthAngle_set(swigCPtr, this, value);
  }

  public void setDCorrect_h(double value) {
    gnssparselibJNI.GnssPoseSensorData_dCorrect_h_set(swigCPtr, this, value);
  }

  public void setDCorrect_x(double value) {
    gnssparselibJNI.GnssPoseSensorData_dCorrect_x_set(swigCPtr, this, value);
  }

  public void setDCorrect_y(double value) {
    gnssparselibJNI.GnssPoseSensorData_dCorrect_y_set(swigCPtr, this, value);
  }

  public void setDGyro_x(double value) {
    gnssparselibJNI.GnssPoseSensorData_dGyro_x_set(swigCPtr, this, value);
  }

  public void setDGyro_y(double value) {
    gnssparselibJNI.GnssPoseSensorData_dGyro_y_set(swigCPtr, this, value);
  }

  public void setDGyro_z(double value) {
    gnssparselibJNI.GnssPoseSensorData_dGyro_z_set(swigCPtr, this, value);
  }

  public void setDInclineAngle(double value) {
    gnssparselibJNI.GnssPoseSensorData_dInclineAngle_set(swigCPtr, this, value);
  }

  public void setDMag_x(double value) {
    gnssparselibJNI.GnssPoseSensorData_dMag_x_set(swigCPtr, this, value);
  }

  public void setDMag_x_2(double value) {
    gnssparselibJNI.GnssPoseSensorData_dMag_x_2_set(swigCPtr, this, value);
  }

  public void setDMag_y(double value) {
    gnssparselibJNI.GnssPoseSensorData_dMag_y_set(swigCPtr, this, value);
  }

  public void setDMag_y_2(double value) {
    gnssparselibJNI.GnssPoseSensorData_dMag_y_2_set(swigCPtr, this, value);
  }

  public void setDMag_z(double value) {
    gnssparselibJNI.GnssPoseSensorData_dMag_z_set(swigCPtr, this, value);
  }

  public void setDMag_z_2(double value) {
    gnssparselibJNI.GnssPoseSensorData_dMag_z_2_set(swigCPtr, this, value);
  }

  public void setDPitch(double value) {
    gnssparselibJNI.GnssPoseSensorData_dPitch_set(swigCPtr, this, value);
  }

  public void setDRoll(double value) {
    gnssparselibJNI.GnssPoseSensorData_dRoll_set(swigCPtr, this, value);
  }

  public void setDRot(double value) {
    gnssparselibJNI.GnssPoseSensorData_dRot_set(swigCPtr, this, value);
  }

  public void setDYaw(double value) {
    gnssparselibJNI.GnssPoseSensorData_dYaw_set(swigCPtr, this, value);
  }

  public void setDYaw_2(double value) {
    gnssparselibJNI.GnssPoseSensorData_dYaw_2_set(swigCPtr, this, value);
  }

  public void setDYaw_Y(double value) {
    gnssparselibJNI.GnssPoseSensorData_dYaw_Y_set(swigCPtr, this, value);
  }

  /**
   * Makes a new record through gnssparselibJNI and owns it, so delete or finalize frees it.
   */
  public GnssPoseSensorData() {
    this(gnssparselibJNI.new_GnssPoseSensorData(), true);
  }

}
