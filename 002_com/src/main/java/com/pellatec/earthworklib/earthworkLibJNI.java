package com.pellatec.earthworklib;

/**
 * Native entry points. Instance methods take the raw object pointer (jarg1) followed by the Java
 * wrapper that holds it (jarg1_).
 */
public class earthworkLibJNI {
  public final static native boolean CEarthworkCalculate_addPoint(long jarg1, EarthworkCalculate jarg1_, double jarg2, double jarg3, double jarg4);
  public final static native boolean CEarthworkCalculate_addRangePoint(long jarg1, EarthworkCalculate jarg1_, double jarg2, double jarg3, double jarg4);
  public final static native void delete_CEarthworkCalculate(long jarg1);
  public final static native void CEarthworkCalculate_calculateTriangulate(long jarg1, EarthworkCalculate jarg1_);
  public final static native void CEarthworkCalculate_clear(long jarg1, EarthworkCalculate jarg1_);
  public final static native double CEarthworkCalculate_get(long jarg1, EarthworkCalculate jarg1_, int jarg2);
  public final static native int CEarthworkCalculate_size(long jarg1, EarthworkCalculate jarg1_);
  public final static native long new_CEarthworkCalculate();
  public final static native void CEarthworkCalculate_setObjectElevation(long jarg1, EarthworkCalculate jarg1_, double jarg2);
  public final static native void CEarthworkCalculate_setSampleLength(long jarg1, EarthworkCalculate jarg1_, double jarg2);
  public final static native void CEarthworkCalculate_setCalculateMode(long jarg1, EarthworkCalculate jarg1_, int jarg2);
  public final static native boolean CEarthworkCalculate_calculateVolumeAndArea(long jarg1, EarthworkCalculate jarg1_, double[] jarg2, double[] jarg3, double[] jarg4);
  public final static native void CEarthworkCalculate_setSquareEdgeLength(long jarg1, EarthworkCalculate jarg1_, double jarg2);
  public final static native boolean CEarthworkCalculate_addTriangulatePoint(long jarg1, EarthworkCalculate jarg1_, double jarg2, double jarg3, double jarg4);

  static {
    System.loadLibrary("earthworklib");
  }
}
