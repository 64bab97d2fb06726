package com.map.dxflib;

import java.util.HashMap;

/**
 * The native side's address space: SWIG's long handles stand for the Java objects registered here.
 * A new_ call registers an object, its delete_ call forgets it; 0 stays the null handle.
 */
final class Handles {
  private static final HashMap<Long, Object> objects = new HashMap<>();
  private static long last;

  static synchronized long put(Object object) {
    objects.put(++last, object);
    return last;
  }

  static synchronized Object get(long handle) {
    return objects.get(handle);
  }

  static synchronized void remove(long handle) {
    Object object = objects.remove(handle);
    // An entity also frees the outline it handed out, as the native entity owns it.
    if (object instanceof DxfEntity && ((DxfEntity) object).shapeHandle != 0) {
      objects.remove(((DxfEntity) object).shapeHandle);
    }
  }
}
