/*
 * Holds PI, which is read once from the native library when the interface is initialized.
 */
package com.pellatec.coordconvert;

public interface coordconvertlibConstants {
  public static final double PI = coordconvertlibJNI.PI_get();
}
