/*
 * Mirrors two satellite states: SATSTA_VISIBLE takes its number from gnssparselibJNI, and
 * SATSTA_USED gets one more through the SwigNext counter that each constructor updates.
 */
package com.pellatec.parse;

/**
 * A satellite in view, or used in the solution (in lock).
 */
public enum GnssSateStatus {
  SATSTA_VISIBLE(gnssparselibJNI.SATSTA_VISIBLE_get()),
  SATSTA_USED;

  public final int swigValue() {
    return swigValue;
  }

  /**
   * Linear search; a number that matches neither constant throws.
   */
  public static GnssSateStatus swigToEnum(int swigValue) {
    for (GnssSateStatus swigEnum : GnssSateStatus.class.getEnumConstants()) {
      if (swigEnum.swigValue == swigValue) {
        return swigEnum;
      }
    }
    throw new IllegalArgumentException("No enum " + GnssSateStatus.class + " with value " + swigValue);
  }

  private GnssSateStatus(int swigValue) {
    this.swigValue = swigValue;
    // Constants are built in declaration order, so the next constant without a value reads this
    // one plus 1.
    SwigNext.next = swigValue + 1;
  }

  private GnssSateStatus() {
    this.swigValue = SwigNext.next++;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
