/*
 * Keeps every struct and vector of the road library as a Java object in one static registry, keyed
 * by a long handle that stands where a native address would. Handles count up from 1 and only
 * grow, so 0 never names a live object, and any lookup through a dead handle falls back to a
 * throwaway blank struct. Each field entry point reads or writes one key of a Struct map through
 * fields(). Each vector is a list of element handles, and its add and set copy the caller's
 * struct, so an element never shares a map with the struct it came from. CStakeSlopeManage uses
 * the same Struct type directly through copyOf, assign and fields.
 */
package com.pellatec.roadlib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The road library's entry points, written in Java. A handle (jarg1) is the key of a Java object
 * in a registry: a field map for each tag struct, a list of element handles for each vector. new_X
 * registers one, delete_X removes it, and X_field_get/set read and write a field of the map; an
 * unset field reads as zero, false or "", as a fresh native struct would.
 */
public class roadLibJNI {
  /**
   * Maps each live handle to its Struct or to an ArrayList<Long> of element handles, and every
   * access goes through the synchronized register, release, fields and vector methods. An entry
   * leaves only through release, so a handle whose delete is never called stays in this map.
   */
  private static final HashMap<Long, Object> objects = new HashMap<Long, Object>();
  /**
   * The next handle to hand out. It starts at 1, so 0, the address a null or deleted wrapper
   * reports, is never a key. It only grows, so a released handle is never handed out again, and a
   * stale handle reads blank instead of another object's fields.
   */
  private static long nextHandle = 1;

  /** The library's global range of the centre mileage; nothing in the library sets it. */
  static int g_nCenterMileageRange = 0;

  /** One struct: its fields by name. */
  static final class Struct extends HashMap<String, Object> {
    /**
     * An empty map, so every field reads as its default until its first put.
     */
    Struct() {
    }

    /**
     * Copies the entries of values into a new map. The stored values are immutable boxes or
     * Strings, so a later put on either map leaves the other unchanged, and copyOf relies on this.
     */
    Struct(Map<String, Object> values) {
      super(values);
    }

    /**
     * Absent reads 0, and any Number is converted, so an Integer 3 stored by an int setter reads
     * 3.0. A field that holds a Boolean or String throws ClassCastException here, so each field
     * name must keep to one kind of value.
     */
    double d(String field) {
      Object value = get(field);
      return value == null ? 0 : ((Number) value).doubleValue();
    }

    /**
     * Converts through intValue, so a Double 2.9 would read 2 and -2.9 would read -2 (truncation
     * toward zero). StakeCalculate stores targetIndex as an Integer, so its -1 reads back as -1.
     */
    int i(String field) {
      Object value = get(field);
      return value == null ? 0 : ((Number) value).intValue();
    }

    /**
     * Only a stored Boolean.TRUE reads true. Absent, Boolean.FALSE, or any non-Boolean value such
     * as the String "true" all read false, and this read never casts.
     */
    boolean b(String field) {
      return Boolean.TRUE.equals(get(field));
    }

    /**
     * Absent reads as the empty string rather than null, so callers can use the result without a
     * null check. A non-String value throws ClassCastException.
     */
    String s(String field) {
      Object value = get(field);
      return value == null ? "" : (String) value;
    }

    /**
     * Returns this so several fields can be written in one chain, as StakeCalculate and
     * loadTriangleFile do. On the throwaway struct that fields gives for a dead handle, the chain
     * still runs but nothing is kept.
     */
    Struct set(String field, Object value) {
      put(field, value);
      return this;
    }
  }

  /**
   * Stores the object under the current counter, then advances the counter. Both steps run under
   * the class lock, so two threads never get the same handle. On a fresh registry the first call
   * returns 1 and leaves nextHandle at 2.
   */
  static synchronized long register(Object object) {
    objects.put(nextHandle, object);
    return nextHandle++;
  }

  /**
   * Drops only this one key. Releasing a handle that is 0, absent or already released is a no-op,
   * so a delete that runs twice does no harm. For a vector the element handles are left alone
   * here, which is why delete_VectorNode* clears them first.
   */
  private static synchronized void release(long handle) {
    objects.remove(handle);
  }

  /** The fields of a struct handle; a deleted wrapper (handle 0) reads and writes a blank struct. */
  static synchronized Struct fields(long handle) {
    // A live handle returns the registered Struct itself, so puts on the result change the stored
    // struct. A vector handle, an unknown handle or a released handle also gets a fresh
    // unregistered Struct: its reads give defaults and its writes are dropped once it goes out of
    // scope.
    Object object = objects.get(handle);
    return object instanceof Struct ? (Struct) object : new Struct();
  }

  @SuppressWarnings("unchecked")
  private static synchronized ArrayList<Long> vector(long handle) {
    // The cast is unchecked. A handle that holds a Struct fails with ClassCastException at this
    // return, and an unregistered handle yields null, so the vector entry points then throw
    // NullPointerException. Callers therefore need a live vector handle.
    return (ArrayList<Long>) objects.get(handle);
  }

  /** A vector of count blank elements. */
  private static ArrayList<Long> blanks(long count) {
    ArrayList<Long> vector = new ArrayList<Long>();
    // Registers count separate structs, one handle each, so the elements never share a map; a
    // count of 0 or less leaves the list empty. The vector itself is registered only after this
    // returns. On a fresh registry, new_VectorNodeNE__SWIG_1(2) gives elements 1 and 2 and vector
    // handle 3.
    for (long k = 0; k < count; k++)
      vector.add(register(new Struct()));
    return vector;
  }

  private static void clearVector(long handle) {
    ArrayList<Long> vector = vector(handle);
    // Releases each element handle before emptying the list. Element wrappers taken earlier from
    // get then name dead handles and read blank structs instead of the old values. The list itself
    // stays registered, so the vector can be filled again.
    for (long element : vector)
      release(element);
    vector.clear();
  }

  static Struct copyOf(long handle) {
    // Returns a detached, unregistered copy of the struct's fields; a dead handle gives an empty
    // copy. The vector add entry points register the copy, and CStakeSlopeManage keeps it in its
    // own list, so later writes through the source handle never reach it.
    return new Struct(fields(handle));
  }

  /** Replaces every field of the struct behind handle with values. */
  static void assign(long handle, Map<String, Object> values) {
    // Works in place on the registered map, so anyone holding this handle sees the new values. For
    // a dead handle the target is a throwaway and nothing changes.
    Struct target = fields(handle);
    // Clearing first drops any field that values lacks, so afterwards the struct holds exactly the
    // keys of values. If values were this same map, clear would empty it before putAll; the vector
    // set entry points pass copyOf of the source to avoid that.
    target.clear();
    target.putAll(values);
  }

  /** Appends a copy of value to the vector behind handle. */
  static void append(long handle, Map<String, Object> value) {
    // The new element gets its own handle and its own copy of value, so the caller's map stays
    // separate. handle must name a live vector, or vector() throws.
    vector(handle).add(register(new Struct(value)));
  }

  /**
   * These helpers, down to put, resolve the handle on every call, so each field get or set costs
   * one registry lookup under the class lock. With a dead handle they read defaults, and their
   * writes vanish.
   */
  private static double d(long handle, String field) { return fields(handle).d(field); }
  private static int i(long handle, String field) { return fields(handle).i(field); }
  private static boolean b(long handle, String field) { return fields(handle).b(field); }
  private static String s(long handle, String field) { return fields(handle).s(field); }
  /**
   * Stores the boxed form of the setter's argument: a double setter stores a Double, a boolean
   * setter a Boolean, and an int setter an Integer. These are the forms d, b and i read back.
   */
  private static void put(long handle, String field, Object value) { fields(handle).put(field, value); }

  public final static int g_nCenterMileageRange_get() { return g_nCenterMileageRange; }

  /**
   * Every struct type shares the Struct class, so any struct handle works with any struct's
   * accessors. For example, a tagNodeNE handle read by tagRect_dMaxE_get finds no "dMaxE" key and
   * gives 0.
   */
  public final static long new_tagBrokenChainItem() { return register(new Struct()); }
  public final static void delete_tagBrokenChainItem(long jarg1) { release(jarg1); }
  public final static long new_tagCoordinateItem() { return register(new Struct()); }
  public final static void delete_tagCoordinateItem(long jarg1) { release(jarg1); }
  /**
   * setDatumPalne stores a copy of this struct, so deleting the tagDatumPalne after that call
   * leaves the plane held by CStakeSlopeManage unchanged.
   */
  public final static long new_tagDatumPalne() { return register(new Struct()); }
  public final static void delete_tagDatumPalne(long jarg1) { release(jarg1); }
  public final static long new_tagElementItem() { return register(new Struct()); }
  public final static void delete_tagElementItem(long jarg1) { release(jarg1); }
  public final static long new_tagIntersectItem() { return register(new Struct()); }
  public final static void delete_tagIntersectItem(long jarg1) { release(jarg1); }
  public final static long new_tagNodeNE() { return register(new Struct()); }
  public final static void delete_tagNodeNE(long jarg1) { release(jarg1); }
  public final static long new_tagNodeText() { return register(new Struct()); }
  public final static void delete_tagNodeText(long jarg1) { release(jarg1); }
  public final static long new_tagPolylineItem() { return register(new Struct()); }
  public final static void delete_tagPolylineItem(long jarg1) { release(jarg1); }
  public final static long new_tagRect() { return register(new Struct()); }
  public final static void delete_tagRect(long jarg1) { release(jarg1); }
  public final static long new_tagStakeNode() { return register(new Struct()); }
  public final static void delete_tagStakeNode(long jarg1) { release(jarg1); }
  /**
   * StakeCalculate writes its result through fields on this handle, so the result wrapper must
   * still be live when it is passed. Otherwise the values go to a throwaway map.
   */
  public final static long new_tagStakeResult() { return register(new Struct()); }
  public final static void delete_tagStakeResult(long jarg1) { release(jarg1); }
  /**
   * addTriangleItem stores a copy taken out of the registry, so deleting the tagTriangleItem
   * afterwards leaves the stored triangle in place.
   */
  public final static long new_tagTriangleItem() { return register(new Struct()); }
  public final static void delete_tagTriangleItem(long jarg1) { release(jarg1); }
  public final static long new_tagVtcSectionItem() { return register(new Struct()); }
  public final static void delete_tagVtcSectionItem(long jarg1) { release(jarg1); }

  /**
   * Field names are keys inside one struct's map only. So afterMileage here holds a Double, while
   * tagElementItem and tagStakeNode keep a Boolean under the same name without conflict.
   */
  public final static double tagBrokenChainItem_afterMileage_get(long jarg1, tagBrokenChainItem jarg1_) { return d(jarg1, "afterMileage"); }
  public final static void tagBrokenChainItem_afterMileage_set(long jarg1, tagBrokenChainItem jarg1_, double jarg2) { put(jarg1, "afterMileage", jarg2); }
  public final static double tagBrokenChainItem_beforMileage_get(long jarg1, tagBrokenChainItem jarg1_) { return d(jarg1, "beforMileage"); }
  public final static void tagBrokenChainItem_beforMileage_set(long jarg1, tagBrokenChainItem jarg1_, double jarg2) { put(jarg1, "beforMileage", jarg2); }
  /**
   * Stored as a Boolean, so it reads true only after a true set. A fresh item reads false.
   */
  public final static boolean tagCoordinateItem_directionR_get(long jarg1, tagCoordinateItem jarg1_) { return b(jarg1, "directionR"); }
  public final static void tagCoordinateItem_directionR_set(long jarg1, tagCoordinateItem jarg1_, boolean jarg2) { put(jarg1, "directionR", jarg2); }
  public final static double tagCoordinateItem_east_get(long jarg1, tagCoordinateItem jarg1_) { return d(jarg1, "east"); }
  public final static void tagCoordinateItem_east_set(long jarg1, tagCoordinateItem jarg1_, double jarg2) { put(jarg1, "east", jarg2); }
  public final static boolean tagCoordinateItem_error_get(long jarg1, tagCoordinateItem jarg1_) { return b(jarg1, "error"); }
  public final static void tagCoordinateItem_error_set(long jarg1, tagCoordinateItem jarg1_, boolean jarg2) { put(jarg1, "error", jarg2); }
  public final static double tagCoordinateItem_length_get(long jarg1, tagCoordinateItem jarg1_) { return d(jarg1, "length"); }
  public final static void tagCoordinateItem_length_set(long jarg1, tagCoordinateItem jarg1_, double jarg2) { put(jarg1, "length", jarg2); }
  public final static double tagCoordinateItem_mileage_get(long jarg1, tagCoordinateItem jarg1_) { return d(jarg1, "mileage"); }
  public final static void tagCoordinateItem_mileage_set(long jarg1, tagCoordinateItem jarg1_, double jarg2) { put(jarg1, "mileage", jarg2); }
  public final static double tagCoordinateItem_north_get(long jarg1, tagCoordinateItem jarg1_) { return d(jarg1, "north"); }
  public final static void tagCoordinateItem_north_set(long jarg1, tagCoordinateItem jarg1_, double jarg2) { put(jarg1, "north", jarg2); }
  public final static double tagCoordinateItem_radius_get(long jarg1, tagCoordinateItem jarg1_) { return d(jarg1, "radius"); }
  public final static void tagCoordinateItem_radius_set(long jarg1, tagCoordinateItem jarg1_, double jarg2) { put(jarg1, "radius", jarg2); }
  /**
   * Stored as an Integer and read through intValue. An item whose type was never set reads 0.
   */
  public final static int tagCoordinateItem_type_get(long jarg1, tagCoordinateItem jarg1_) { return i(jarg1, "type"); }
  public final static void tagCoordinateItem_type_set(long jarg1, tagCoordinateItem jarg1_, int jarg2) { put(jarg1, "type", jarg2); }
  /**
   * StakeCalculate reads this key through Struct.d and passes it to Math.toRadians, so it is taken
   * in degrees. At 90, cos is 0 and sin is 1, so slope multiplies the east offset and
   * verticalSlope multiplies the negated north offset.
   */
  public final static double tagDatumPalne_azimuth_get(long jarg1, tagDatumPalne jarg1_) { return d(jarg1, "azimuth"); }
  public final static void tagDatumPalne_azimuth_set(long jarg1, tagDatumPalne jarg1_, double jarg2) { put(jarg1, "azimuth", jarg2); }
  public final static double tagDatumPalne_datumEast_get(long jarg1, tagDatumPalne jarg1_) { return d(jarg1, "datumEast"); }
  public final static void tagDatumPalne_datumEast_set(long jarg1, tagDatumPalne jarg1_, double jarg2) { put(jarg1, "datumEast", jarg2); }
  /**
   * At the datum point itself both offsets are 0, so StakeCalculate's plane height equals this
   * value there.
   */
  public final static double tagDatumPalne_datumHeight_get(long jarg1, tagDatumPalne jarg1_) { return d(jarg1, "datumHeight"); }
  public final static void tagDatumPalne_datumHeight_set(long jarg1, tagDatumPalne jarg1_, double jarg2) { put(jarg1, "datumHeight", jarg2); }
  public final static double tagDatumPalne_datumNorth_get(long jarg1, tagDatumPalne jarg1_) { return d(jarg1, "datumNorth"); }
  public final static void tagDatumPalne_datumNorth_set(long jarg1, tagDatumPalne jarg1_, double jarg2) { put(jarg1, "datumNorth", jarg2); }
  /**
   * Applied to the offset along the azimuth. With azimuth 0, slope 0.02 and a point 10 north of
   * the datum, the design height rises by 0.02 * 10 = 0.2.
   */
  public final static double tagDatumPalne_slope_get(long jarg1, tagDatumPalne jarg1_) { return d(jarg1, "slope"); }
  public final static void tagDatumPalne_slope_set(long jarg1, tagDatumPalne jarg1_, double jarg2) { put(jarg1, "slope", jarg2); }
  /**
   * Applied to the offset square to the azimuth. With azimuth 0, verticalSlope 0.01 and a point 5
   * east of the datum, the height changes by 0.01 * 5 = 0.05.
   */
  public final static double tagDatumPalne_verticalSlope_get(long jarg1, tagDatumPalne jarg1_) { return d(jarg1, "verticalSlope"); }
  public final static void tagDatumPalne_verticalSlope_set(long jarg1, tagDatumPalne jarg1_, double jarg2) { put(jarg1, "verticalSlope", jarg2); }
  public final static boolean tagElementItem_afterMileage_get(long jarg1, tagElementItem jarg1_) { return b(jarg1, "afterMileage"); }
  public final static void tagElementItem_afterMileage_set(long jarg1, tagElementItem jarg1_, boolean jarg2) { put(jarg1, "afterMileage", jarg2); }
  public final static double tagElementItem_azimuth_get(long jarg1, tagElementItem jarg1_) { return d(jarg1, "azimuth"); }
  public final static void tagElementItem_azimuth_set(long jarg1, tagElementItem jarg1_, double jarg2) { put(jarg1, "azimuth", jarg2); }
  public final static boolean tagElementItem_directionR_get(long jarg1, tagElementItem jarg1_) { return b(jarg1, "directionR"); }
  public final static void tagElementItem_directionR_set(long jarg1, tagElementItem jarg1_, boolean jarg2) { put(jarg1, "directionR", jarg2); }
  public final static double tagElementItem_east_get(long jarg1, tagElementItem jarg1_) { return d(jarg1, "east"); }
  public final static void tagElementItem_east_set(long jarg1, tagElementItem jarg1_, double jarg2) { put(jarg1, "east", jarg2); }
  public final static double tagElementItem_endRadius_get(long jarg1, tagElementItem jarg1_) { return d(jarg1, "endRadius"); }
  public final static void tagElementItem_endRadius_set(long jarg1, tagElementItem jarg1_, double jarg2) { put(jarg1, "endRadius", jarg2); }
  public final static boolean tagElementItem_error_get(long jarg1, tagElementItem jarg1_) { return b(jarg1, "error"); }
  public final static void tagElementItem_error_set(long jarg1, tagElementItem jarg1_, boolean jarg2) { put(jarg1, "error", jarg2); }
  public final static boolean tagElementItem_inputAzimuth_get(long jarg1, tagElementItem jarg1_) { return b(jarg1, "inputAzimuth"); }
  public final static void tagElementItem_inputAzimuth_set(long jarg1, tagElementItem jarg1_, boolean jarg2) { put(jarg1, "inputAzimuth", jarg2); }
  public final static double tagElementItem_length_get(long jarg1, tagElementItem jarg1_) { return d(jarg1, "length"); }
  public final static void tagElementItem_length_set(long jarg1, tagElementItem jarg1_, double jarg2) { put(jarg1, "length", jarg2); }
  public final static double tagElementItem_mileage_get(long jarg1, tagElementItem jarg1_) { return d(jarg1, "mileage"); }
  public final static void tagElementItem_mileage_set(long jarg1, tagElementItem jarg1_, double jarg2) { put(jarg1, "mileage", jarg2); }
  public final static double tagElementItem_north_get(long jarg1, tagElementItem jarg1_) { return d(jarg1, "north"); }
  public final static void tagElementItem_north_set(long jarg1, tagElementItem jarg1_, double jarg2) { put(jarg1, "north", jarg2); }
  public final static double tagElementItem_startRadius_get(long jarg1, tagElementItem jarg1_) { return d(jarg1, "startRadius"); }
  public final static void tagElementItem_startRadius_set(long jarg1, tagElementItem jarg1_, double jarg2) { put(jarg1, "startRadius", jarg2); }
  public final static int tagElementItem_type_get(long jarg1, tagElementItem jarg1_) { return i(jarg1, "type"); }
  public final static void tagElementItem_type_set(long jarg1, tagElementItem jarg1_, int jarg2) { put(jarg1, "type", jarg2); }
  public final static double tagIntersectItem_A1_get(long jarg1, tagIntersectItem jarg1_) { return d(jarg1, "A1"); }
  public final static void tagIntersectItem_A1_set(long jarg1, tagIntersectItem jarg1_, double jarg2) { put(jarg1, "A1", jarg2); }
  public final static double tagIntersectItem_A2_get(long jarg1, tagIntersectItem jarg1_) { return d(jarg1, "A2"); }
  public final static void tagIntersectItem_A2_set(long jarg1, tagIntersectItem jarg1_, double jarg2) { put(jarg1, "A2", jarg2); }
  public final static double tagIntersectItem_A3_get(long jarg1, tagIntersectItem jarg1_) { return d(jarg1, "A3"); }
  public final static void tagIntersectItem_A3_set(long jarg1, tagIntersectItem jarg1_, double jarg2) { put(jarg1, "A3", jarg2); }
  public final static double tagIntersectItem_east_get(long jarg1, tagIntersectItem jarg1_) { return d(jarg1, "east"); }
  public final static void tagIntersectItem_east_set(long jarg1, tagIntersectItem jarg1_, double jarg2) { put(jarg1, "east", jarg2); }
  public final static boolean tagIntersectItem_error_get(long jarg1, tagIntersectItem jarg1_) { return b(jarg1, "error"); }
  public final static void tagIntersectItem_error_set(long jarg1, tagIntersectItem jarg1_, boolean jarg2) { put(jarg1, "error", jarg2); }
  public final static boolean tagIntersectItem_fullParam_get(long jarg1, tagIntersectItem jarg1_) { return b(jarg1, "fullParam"); }
  public final static void tagIntersectItem_fullParam_set(long jarg1, tagIntersectItem jarg1_, boolean jarg2) { put(jarg1, "fullParam", jarg2); }
  public final static double tagIntersectItem_length_get(long jarg1, tagIntersectItem jarg1_) { return d(jarg1, "length"); }
  public final static void tagIntersectItem_length_set(long jarg1, tagIntersectItem jarg1_, double jarg2) { put(jarg1, "length", jarg2); }
  public final static double tagIntersectItem_length2_get(long jarg1, tagIntersectItem jarg1_) { return d(jarg1, "length2"); }
  public final static void tagIntersectItem_length2_set(long jarg1, tagIntersectItem jarg1_, double jarg2) { put(jarg1, "length2", jarg2); }
  public final static double tagIntersectItem_mileage_get(long jarg1, tagIntersectItem jarg1_) { return d(jarg1, "mileage"); }
  public final static void tagIntersectItem_mileage_set(long jarg1, tagIntersectItem jarg1_, double jarg2) { put(jarg1, "mileage", jarg2); }
  /**
   * Setting null stores a null value, and s reads that back as "", the same as an unset name.
   */
  public final static String tagIntersectItem_name_get(long jarg1, tagIntersectItem jarg1_) { return s(jarg1, "name"); }
  public final static void tagIntersectItem_name_set(long jarg1, tagIntersectItem jarg1_, String jarg2) { put(jarg1, "name", jarg2); }
  public final static double tagIntersectItem_north_get(long jarg1, tagIntersectItem jarg1_) { return d(jarg1, "north"); }
  public final static void tagIntersectItem_north_set(long jarg1, tagIntersectItem jarg1_, double jarg2) { put(jarg1, "north", jarg2); }
  public final static double tagIntersectItem_radius_get(long jarg1, tagIntersectItem jarg1_) { return d(jarg1, "radius"); }
  public final static void tagIntersectItem_radius_set(long jarg1, tagIntersectItem jarg1_, double jarg2) { put(jarg1, "radius", jarg2); }
  public final static double tagIntersectItem_radius2_get(long jarg1, tagIntersectItem jarg1_) { return d(jarg1, "radius2"); }
  public final static void tagIntersectItem_radius2_set(long jarg1, tagIntersectItem jarg1_, double jarg2) { put(jarg1, "radius2", jarg2); }
  public final static double tagNodeNE_east_get(long jarg1, tagNodeNE jarg1_) { return d(jarg1, "east"); }
  public final static void tagNodeNE_east_set(long jarg1, tagNodeNE jarg1_, double jarg2) { put(jarg1, "east", jarg2); }
  public final static double tagNodeNE_north_get(long jarg1, tagNodeNE jarg1_) { return d(jarg1, "north"); }
  public final static void tagNodeNE_north_set(long jarg1, tagNodeNE jarg1_, double jarg2) { put(jarg1, "north", jarg2); }
  public final static double tagNodeText_east_get(long jarg1, tagNodeText jarg1_) { return d(jarg1, "east"); }
  public final static void tagNodeText_east_set(long jarg1, tagNodeText jarg1_, double jarg2) { put(jarg1, "east", jarg2); }
  public final static String tagNodeText_name_get(long jarg1, tagNodeText jarg1_) { return s(jarg1, "name"); }
  public final static void tagNodeText_name_set(long jarg1, tagNodeText jarg1_, String jarg2) { put(jarg1, "name", jarg2); }
  public final static double tagNodeText_north_get(long jarg1, tagNodeText jarg1_) { return d(jarg1, "north"); }
  public final static void tagNodeText_north_set(long jarg1, tagNodeText jarg1_, double jarg2) { put(jarg1, "north", jarg2); }
  public final static double tagPolylineItem_azimuth_get(long jarg1, tagPolylineItem jarg1_) { return d(jarg1, "azimuth"); }
  public final static void tagPolylineItem_azimuth_set(long jarg1, tagPolylineItem jarg1_, double jarg2) { put(jarg1, "azimuth", jarg2); }
  public final static double tagPolylineItem_endEast_get(long jarg1, tagPolylineItem jarg1_) { return d(jarg1, "endEast"); }
  public final static void tagPolylineItem_endEast_set(long jarg1, tagPolylineItem jarg1_, double jarg2) { put(jarg1, "endEast", jarg2); }
  public final static double tagPolylineItem_endHeight_get(long jarg1, tagPolylineItem jarg1_) { return d(jarg1, "endHeight"); }
  public final static void tagPolylineItem_endHeight_set(long jarg1, tagPolylineItem jarg1_, double jarg2) { put(jarg1, "endHeight", jarg2); }
  public final static String tagPolylineItem_endName_get(long jarg1, tagPolylineItem jarg1_) { return s(jarg1, "endName"); }
  public final static void tagPolylineItem_endName_set(long jarg1, tagPolylineItem jarg1_, String jarg2) { put(jarg1, "endName", jarg2); }
  public final static double tagPolylineItem_endNorth_get(long jarg1, tagPolylineItem jarg1_) { return d(jarg1, "endNorth"); }
  public final static void tagPolylineItem_endNorth_set(long jarg1, tagPolylineItem jarg1_, double jarg2) { put(jarg1, "endNorth", jarg2); }
  public final static boolean tagPolylineItem_inputAzimuth_get(long jarg1, tagPolylineItem jarg1_) { return b(jarg1, "inputAzimuth"); }
  public final static void tagPolylineItem_inputAzimuth_set(long jarg1, tagPolylineItem jarg1_, boolean jarg2) { put(jarg1, "inputAzimuth", jarg2); }
  public final static double tagPolylineItem_length_get(long jarg1, tagPolylineItem jarg1_) { return d(jarg1, "length"); }
  public final static void tagPolylineItem_length_set(long jarg1, tagPolylineItem jarg1_, double jarg2) { put(jarg1, "length", jarg2); }
  public final static double tagPolylineItem_mileage_get(long jarg1, tagPolylineItem jarg1_) { return d(jarg1, "mileage"); }
  public final static void tagPolylineItem_mileage_set(long jarg1, tagPolylineItem jarg1_, double jarg2) { put(jarg1, "mileage", jarg2); }
  public final static String tagPolylineItem_name_get(long jarg1, tagPolylineItem jarg1_) { return s(jarg1, "name"); }
  public final static void tagPolylineItem_name_set(long jarg1, tagPolylineItem jarg1_, String jarg2) { put(jarg1, "name", jarg2); }
  public final static boolean tagPolylineItem_stakeMark_get(long jarg1, tagPolylineItem jarg1_) { return b(jarg1, "stakeMark"); }
  public final static void tagPolylineItem_stakeMark_set(long jarg1, tagPolylineItem jarg1_, boolean jarg2) { put(jarg1, "stakeMark", jarg2); }
  public final static double tagPolylineItem_startEast_get(long jarg1, tagPolylineItem jarg1_) { return d(jarg1, "startEast"); }
  public final static void tagPolylineItem_startEast_set(long jarg1, tagPolylineItem jarg1_, double jarg2) { put(jarg1, "startEast", jarg2); }
  public final static double tagPolylineItem_startHeight_get(long jarg1, tagPolylineItem jarg1_) { return d(jarg1, "startHeight"); }
  public final static void tagPolylineItem_startHeight_set(long jarg1, tagPolylineItem jarg1_, double jarg2) { put(jarg1, "startHeight", jarg2); }
  public final static String tagPolylineItem_startName_get(long jarg1, tagPolylineItem jarg1_) { return s(jarg1, "startName"); }
  public final static void tagPolylineItem_startName_set(long jarg1, tagPolylineItem jarg1_, String jarg2) { put(jarg1, "startName", jarg2); }
  public final static double tagPolylineItem_startNorth_get(long jarg1, tagPolylineItem jarg1_) { return d(jarg1, "startNorth"); }
  public final static void tagPolylineItem_startNorth_set(long jarg1, tagPolylineItem jarg1_, double jarg2) { put(jarg1, "startNorth", jarg2); }
  /**
   * The four tagRect bounds are separate keys. The setters store whatever is passed, and nothing
   * here orders minimum against maximum.
   */
  public final static double tagRect_dMaxE_get(long jarg1, tagRect jarg1_) { return d(jarg1, "dMaxE"); }
  public final static void tagRect_dMaxE_set(long jarg1, tagRect jarg1_, double jarg2) { put(jarg1, "dMaxE", jarg2); }
  public final static double tagRect_dMaxN_get(long jarg1, tagRect jarg1_) { return d(jarg1, "dMaxN"); }
  public final static void tagRect_dMaxN_set(long jarg1, tagRect jarg1_, double jarg2) { put(jarg1, "dMaxN", jarg2); }
  public final static double tagRect_dMinE_get(long jarg1, tagRect jarg1_) { return d(jarg1, "dMinE"); }
  public final static void tagRect_dMinE_set(long jarg1, tagRect jarg1_, double jarg2) { put(jarg1, "dMinE", jarg2); }
  public final static double tagRect_dMinN_get(long jarg1, tagRect jarg1_) { return d(jarg1, "dMinN"); }
  public final static void tagRect_dMinN_set(long jarg1, tagRect jarg1_, double jarg2) { put(jarg1, "dMinN", jarg2); }
  public final static boolean tagStakeNode_afterMileage_get(long jarg1, tagStakeNode jarg1_) { return b(jarg1, "afterMileage"); }
  public final static void tagStakeNode_afterMileage_set(long jarg1, tagStakeNode jarg1_, boolean jarg2) { put(jarg1, "afterMileage", jarg2); }
  public final static double tagStakeNode_azimuth_get(long jarg1, tagStakeNode jarg1_) { return d(jarg1, "azimuth"); }
  public final static void tagStakeNode_azimuth_set(long jarg1, tagStakeNode jarg1_, double jarg2) { put(jarg1, "azimuth", jarg2); }
  public final static String tagStakeNode_code_get(long jarg1, tagStakeNode jarg1_) { return s(jarg1, "code"); }
  public final static void tagStakeNode_code_set(long jarg1, tagStakeNode jarg1_, String jarg2) { put(jarg1, "code", jarg2); }
  public final static double tagStakeNode_east_get(long jarg1, tagStakeNode jarg1_) { return d(jarg1, "east"); }
  public final static void tagStakeNode_east_set(long jarg1, tagStakeNode jarg1_, double jarg2) { put(jarg1, "east", jarg2); }
  public final static double tagStakeNode_height_get(long jarg1, tagStakeNode jarg1_) { return d(jarg1, "height"); }
  public final static void tagStakeNode_height_set(long jarg1, tagStakeNode jarg1_, double jarg2) { put(jarg1, "height", jarg2); }
  /**
   * Stored as an Integer, and a tagStakeNode whose index was never set reads 0.
   */
  public final static int tagStakeNode_index_get(long jarg1, tagStakeNode jarg1_) { return i(jarg1, "index"); }
  public final static void tagStakeNode_index_set(long jarg1, tagStakeNode jarg1_, int jarg2) { put(jarg1, "index", jarg2); }
  public final static double tagStakeNode_mileage_get(long jarg1, tagStakeNode jarg1_) { return d(jarg1, "mileage"); }
  public final static void tagStakeNode_mileage_set(long jarg1, tagStakeNode jarg1_, double jarg2) { put(jarg1, "mileage", jarg2); }
  public final static String tagStakeNode_name_get(long jarg1, tagStakeNode jarg1_) { return s(jarg1, "name"); }
  public final static void tagStakeNode_name_set(long jarg1, tagStakeNode jarg1_, String jarg2) { put(jarg1, "name", jarg2); }
  public final static double tagStakeNode_north_get(long jarg1, tagStakeNode jarg1_) { return d(jarg1, "north"); }
  public final static void tagStakeNode_north_set(long jarg1, tagStakeNode jarg1_, double jarg2) { put(jarg1, "north", jarg2); }
  public final static double tagStakeNode_offset_get(long jarg1, tagStakeNode jarg1_) { return d(jarg1, "offset"); }
  public final static void tagStakeNode_offset_set(long jarg1, tagStakeNode jarg1_, double jarg2) { put(jarg1, "offset", jarg2); }
  public final static boolean tagStakeNode_stakeMark_get(long jarg1, tagStakeNode jarg1_) { return b(jarg1, "stakeMark"); }
  public final static void tagStakeNode_stakeMark_set(long jarg1, tagStakeNode jarg1_, boolean jarg2) { put(jarg1, "stakeMark", jarg2); }
  public final static int tagStakeNode_type_get(long jarg1, tagStakeNode jarg1_) { return i(jarg1, "type"); }
  public final static void tagStakeNode_type_set(long jarg1, tagStakeNode jarg1_, int jarg2) { put(jarg1, "type", jarg2); }
  public final static boolean tagStakeResult_afterMileage_get(long jarg1, tagStakeResult jarg1_) { return b(jarg1, "afterMileage"); }
  public final static void tagStakeResult_afterMileage_set(long jarg1, tagStakeResult jarg1_, boolean jarg2) { put(jarg1, "afterMileage", jarg2); }
  public final static double tagStakeResult_azimuth_get(long jarg1, tagStakeResult jarg1_) { return d(jarg1, "azimuth"); }
  public final static void tagStakeResult_azimuth_set(long jarg1, tagStakeResult jarg1_, double jarg2) { put(jarg1, "azimuth", jarg2); }
  /**
   * Filled by StakeCalculate with the height interpolated on the triangle, or taken from the datum
   * plane. A result that StakeCalculate did not fill reads 0 here.
   */
  public final static double tagStakeResult_designHgt_get(long jarg1, tagStakeResult jarg1_) { return d(jarg1, "designHgt"); }
  public final static void tagStakeResult_designHgt_set(long jarg1, tagStakeResult jarg1_, double jarg2) { put(jarg1, "designHgt", jarg2); }
  public final static double tagStakeResult_detalE_get(long jarg1, tagStakeResult jarg1_) { return d(jarg1, "detalE"); }
  public final static void tagStakeResult_detalE_set(long jarg1, tagStakeResult jarg1_, double jarg2) { put(jarg1, "detalE", jarg2); }
  /**
   * StakeCalculate stores design less measured height. A design height of 12.50 and a measured
   * height of 12.35 give 0.15.
   */
  public final static double tagStakeResult_detalH_get(long jarg1, tagStakeResult jarg1_) { return d(jarg1, "detalH"); }
  public final static void tagStakeResult_detalH_set(long jarg1, tagStakeResult jarg1_, double jarg2) { put(jarg1, "detalH", jarg2); }
  public final static double tagStakeResult_detalN_get(long jarg1, tagStakeResult jarg1_) { return d(jarg1, "detalN"); }
  public final static void tagStakeResult_detalN_set(long jarg1, tagStakeResult jarg1_, double jarg2) { put(jarg1, "detalN", jarg2); }
  public final static double tagStakeResult_distance_get(long jarg1, tagStakeResult jarg1_) { return d(jarg1, "distance"); }
  public final static void tagStakeResult_distance_set(long jarg1, tagStakeResult jarg1_, double jarg2) { put(jarg1, "distance", jarg2); }
  public final static double tagStakeResult_endDistance_get(long jarg1, tagStakeResult jarg1_) { return d(jarg1, "endDistance"); }
  public final static void tagStakeResult_endDistance_set(long jarg1, tagStakeResult jarg1_, double jarg2) { put(jarg1, "endDistance", jarg2); }
  public final static double tagStakeResult_horizontal_get(long jarg1, tagStakeResult jarg1_) { return d(jarg1, "horizontal"); }
  public final static void tagStakeResult_horizontal_set(long jarg1, tagStakeResult jarg1_, double jarg2) { put(jarg1, "horizontal", jarg2); }
  public final static double tagStakeResult_mileage_get(long jarg1, tagStakeResult jarg1_) { return d(jarg1, "mileage"); }
  public final static void tagStakeResult_mileage_set(long jarg1, tagStakeResult jarg1_, double jarg2) { put(jarg1, "mileage", jarg2); }
  public final static double tagStakeResult_mileageDiff_get(long jarg1, tagStakeResult jarg1_) { return d(jarg1, "mileageDiff"); }
  public final static void tagStakeResult_mileageDiff_set(long jarg1, tagStakeResult jarg1_, double jarg2) { put(jarg1, "mileageDiff", jarg2); }
  public final static String tagStakeResult_name_get(long jarg1, tagStakeResult jarg1_) { return s(jarg1, "name"); }
  public final static void tagStakeResult_name_set(long jarg1, tagStakeResult jarg1_, String jarg2) { put(jarg1, "name", jarg2); }
  public final static double tagStakeResult_offset_get(long jarg1, tagStakeResult jarg1_) { return d(jarg1, "offset"); }
  public final static void tagStakeResult_offset_set(long jarg1, tagStakeResult jarg1_, double jarg2) { put(jarg1, "offset", jarg2); }
  public final static double tagStakeResult_sectionLeft_get(long jarg1, tagStakeResult jarg1_) { return d(jarg1, "sectionLeft"); }
  public final static void tagStakeResult_sectionLeft_set(long jarg1, tagStakeResult jarg1_, double jarg2) { put(jarg1, "sectionLeft", jarg2); }
  public final static double tagStakeResult_sectionRight_get(long jarg1, tagStakeResult jarg1_) { return d(jarg1, "sectionRight"); }
  public final static void tagStakeResult_sectionRight_set(long jarg1, tagStakeResult jarg1_, double jarg2) { put(jarg1, "sectionRight", jarg2); }
  public final static double tagStakeResult_slopeBottom_get(long jarg1, tagStakeResult jarg1_) { return d(jarg1, "slopeBottom"); }
  public final static void tagStakeResult_slopeBottom_set(long jarg1, tagStakeResult jarg1_, double jarg2) { put(jarg1, "slopeBottom", jarg2); }
  public final static double tagStakeResult_slopeDistance_get(long jarg1, tagStakeResult jarg1_) { return d(jarg1, "slopeDistance"); }
  public final static void tagStakeResult_slopeDistance_set(long jarg1, tagStakeResult jarg1_, double jarg2) { put(jarg1, "slopeDistance", jarg2); }
  public final static double tagStakeResult_startDistance_get(long jarg1, tagStakeResult jarg1_) { return d(jarg1, "startDistance"); }
  public final static void tagStakeResult_startDistance_set(long jarg1, tagStakeResult jarg1_, double jarg2) { put(jarg1, "startDistance", jarg2); }
  public final static double tagStakeResult_stationMileage_get(long jarg1, tagStakeResult jarg1_) { return d(jarg1, "stationMileage"); }
  public final static void tagStakeResult_stationMileage_set(long jarg1, tagStakeResult jarg1_, double jarg2) { put(jarg1, "stationMileage", jarg2); }
  /**
   * StakeCalculate stores the index k of the first triangle whose barycentric weights place the
   * point inside it, within 1e-9. A point in the third stored triangle gives 2.
   */
  public final static int tagStakeResult_targetIndex_get(long jarg1, tagStakeResult jarg1_) { return i(jarg1, "targetIndex"); }
  public final static void tagStakeResult_targetIndex_set(long jarg1, tagStakeResult jarg1_, int jarg2) { put(jarg1, "targetIndex", jarg2); }
  public final static double tagStakeResult_vertical_get(long jarg1, tagStakeResult jarg1_) { return d(jarg1, "vertical"); }
  public final static void tagStakeResult_vertical_set(long jarg1, tagStakeResult jarg1_, double jarg2) { put(jarg1, "vertical", jarg2); }
  /**
   * loadTriangleFile fills the pt fields nine values at a time: east, north and height of vertex
   * 1, then of vertex 2, then of vertex 3. Values 10, 20 and 5 become pt1East 10, pt1North 20 and
   * pt1Height 5.
   */
  public final static double tagTriangleItem_pt1East_get(long jarg1, tagTriangleItem jarg1_) { return d(jarg1, "pt1East"); }
  public final static void tagTriangleItem_pt1East_set(long jarg1, tagTriangleItem jarg1_, double jarg2) { put(jarg1, "pt1East", jarg2); }
  public final static double tagTriangleItem_pt1Height_get(long jarg1, tagTriangleItem jarg1_) { return d(jarg1, "pt1Height"); }
  public final static void tagTriangleItem_pt1Height_set(long jarg1, tagTriangleItem jarg1_, double jarg2) { put(jarg1, "pt1Height", jarg2); }
  public final static double tagTriangleItem_pt1North_get(long jarg1, tagTriangleItem jarg1_) { return d(jarg1, "pt1North"); }
  public final static void tagTriangleItem_pt1North_set(long jarg1, tagTriangleItem jarg1_, double jarg2) { put(jarg1, "pt1North", jarg2); }
  public final static double tagTriangleItem_pt2East_get(long jarg1, tagTriangleItem jarg1_) { return d(jarg1, "pt2East"); }
  public final static void tagTriangleItem_pt2East_set(long jarg1, tagTriangleItem jarg1_, double jarg2) { put(jarg1, "pt2East", jarg2); }
  public final static double tagTriangleItem_pt2Height_get(long jarg1, tagTriangleItem jarg1_) { return d(jarg1, "pt2Height"); }
  public final static void tagTriangleItem_pt2Height_set(long jarg1, tagTriangleItem jarg1_, double jarg2) { put(jarg1, "pt2Height", jarg2); }
  public final static double tagTriangleItem_pt2North_get(long jarg1, tagTriangleItem jarg1_) { return d(jarg1, "pt2North"); }
  public final static void tagTriangleItem_pt2North_set(long jarg1, tagTriangleItem jarg1_, double jarg2) { put(jarg1, "pt2North", jarg2); }
  public final static double tagTriangleItem_pt3East_get(long jarg1, tagTriangleItem jarg1_) { return d(jarg1, "pt3East"); }
  public final static void tagTriangleItem_pt3East_set(long jarg1, tagTriangleItem jarg1_, double jarg2) { put(jarg1, "pt3East", jarg2); }
  public final static double tagTriangleItem_pt3Height_get(long jarg1, tagTriangleItem jarg1_) { return d(jarg1, "pt3Height"); }
  public final static void tagTriangleItem_pt3Height_set(long jarg1, tagTriangleItem jarg1_, double jarg2) { put(jarg1, "pt3Height", jarg2); }
  public final static double tagTriangleItem_pt3North_get(long jarg1, tagTriangleItem jarg1_) { return d(jarg1, "pt3North"); }
  public final static void tagTriangleItem_pt3North_set(long jarg1, tagTriangleItem jarg1_, double jarg2) { put(jarg1, "pt3North", jarg2); }
  public final static double tagVtcSectionItem_east_get(long jarg1, tagVtcSectionItem jarg1_) { return d(jarg1, "east"); }
  public final static void tagVtcSectionItem_east_set(long jarg1, tagVtcSectionItem jarg1_, double jarg2) { put(jarg1, "east", jarg2); }
  public final static double tagVtcSectionItem_elevation_get(long jarg1, tagVtcSectionItem jarg1_) { return d(jarg1, "elevation"); }
  public final static void tagVtcSectionItem_elevation_set(long jarg1, tagVtcSectionItem jarg1_, double jarg2) { put(jarg1, "elevation", jarg2); }
  public final static double tagVtcSectionItem_endHeight_get(long jarg1, tagVtcSectionItem jarg1_) { return d(jarg1, "endHeight"); }
  public final static void tagVtcSectionItem_endHeight_set(long jarg1, tagVtcSectionItem jarg1_, double jarg2) { put(jarg1, "endHeight", jarg2); }
  public final static double tagVtcSectionItem_endMileage_get(long jarg1, tagVtcSectionItem jarg1_) { return d(jarg1, "endMileage"); }
  public final static void tagVtcSectionItem_endMileage_set(long jarg1, tagVtcSectionItem jarg1_, double jarg2) { put(jarg1, "endMileage", jarg2); }
  public final static double tagVtcSectionItem_inLength_get(long jarg1, tagVtcSectionItem jarg1_) { return d(jarg1, "inLength"); }
  public final static void tagVtcSectionItem_inLength_set(long jarg1, tagVtcSectionItem jarg1_, double jarg2) { put(jarg1, "inLength", jarg2); }
  public final static double tagVtcSectionItem_mileage_get(long jarg1, tagVtcSectionItem jarg1_) { return d(jarg1, "mileage"); }
  public final static void tagVtcSectionItem_mileage_set(long jarg1, tagVtcSectionItem jarg1_, double jarg2) { put(jarg1, "mileage", jarg2); }
  /**
   * Stored as an Integer and read through intValue, so an unset mode reads 0.
   */
  public final static int tagVtcSectionItem_mode_get(long jarg1, tagVtcSectionItem jarg1_) { return i(jarg1, "mode"); }
  public final static void tagVtcSectionItem_mode_set(long jarg1, tagVtcSectionItem jarg1_, int jarg2) { put(jarg1, "mode", jarg2); }
  public final static double tagVtcSectionItem_north_get(long jarg1, tagVtcSectionItem jarg1_) { return d(jarg1, "north"); }
  public final static void tagVtcSectionItem_north_set(long jarg1, tagVtcSectionItem jarg1_, double jarg2) { put(jarg1, "north", jarg2); }
  public final static double tagVtcSectionItem_outLength_get(long jarg1, tagVtcSectionItem jarg1_) { return d(jarg1, "outLength"); }
  public final static void tagVtcSectionItem_outLength_set(long jarg1, tagVtcSectionItem jarg1_, double jarg2) { put(jarg1, "outLength", jarg2); }
  public final static double tagVtcSectionItem_radius_get(long jarg1, tagVtcSectionItem jarg1_) { return d(jarg1, "radius"); }
  public final static void tagVtcSectionItem_radius_set(long jarg1, tagVtcSectionItem jarg1_, double jarg2) { put(jarg1, "radius", jarg2); }
  public final static double tagVtcSectionItem_slopeRatio1_get(long jarg1, tagVtcSectionItem jarg1_) { return d(jarg1, "slopeRatio1"); }
  public final static void tagVtcSectionItem_slopeRatio1_set(long jarg1, tagVtcSectionItem jarg1_, double jarg2) { put(jarg1, "slopeRatio1", jarg2); }
  public final static double tagVtcSectionItem_slopeRatio2_get(long jarg1, tagVtcSectionItem jarg1_) { return d(jarg1, "slopeRatio2"); }
  public final static void tagVtcSectionItem_slopeRatio2_set(long jarg1, tagVtcSectionItem jarg1_, double jarg2) { put(jarg1, "slopeRatio2", jarg2); }
  public final static double tagVtcSectionItem_startHeight_get(long jarg1, tagVtcSectionItem jarg1_) { return d(jarg1, "startHeight"); }
  public final static void tagVtcSectionItem_startHeight_set(long jarg1, tagVtcSectionItem jarg1_, double jarg2) { put(jarg1, "startHeight", jarg2); }
  public final static double tagVtcSectionItem_startMileage_get(long jarg1, tagVtcSectionItem jarg1_) { return d(jarg1, "startMileage"); }
  public final static void tagVtcSectionItem_startMileage_set(long jarg1, tagVtcSectionItem jarg1_, double jarg2) { put(jarg1, "startMileage", jarg2); }
  public final static double tagVtcSectionItem_TLength_get(long jarg1, tagVtcSectionItem jarg1_) { return d(jarg1, "TLength"); }
  public final static void tagVtcSectionItem_TLength_set(long jarg1, tagVtcSectionItem jarg1_, double jarg2) { put(jarg1, "TLength", jarg2); }
  /**
   * Like every int accessor here, it round-trips exactly through Integer boxing.
   */
  public final static int tagVtcSectionItem_type_get(long jarg1, tagVtcSectionItem jarg1_) { return i(jarg1, "type"); }
  public final static void tagVtcSectionItem_type_set(long jarg1, tagVtcSectionItem jarg1_, int jarg2) { put(jarg1, "type", jarg2); }

  /**
   * Registers an empty list of element handles. The handle is what the VectorNodeText wrapper
   * keeps as its address.
   */
  public final static long new_VectorNodeText__SWIG_0() { return register(new ArrayList<Long>()); }
  /**
   * Same layout as the NE vector: jarg1 blank elements, each registered before the list.
   */
  public final static long new_VectorNodeText__SWIG_1(long jarg1) { return register(blanks(jarg1)); }
  /**
   * Releases the elements before the list, so no element handle outlives its vector. It needs a
   * live handle, because clearVector dereferences the list; a second call on a released handle
   * throws NullPointerException.
   */
  public final static void delete_VectorNodeText(long jarg1) { clearVector(jarg1); release(jarg1); }
  /**
   * Counts element handles, so the result is the number of elements added or preallocated.
   */
  public final static long VectorNodeText_size(long jarg1, VectorNodeText jarg1_) { return vector(jarg1).size(); }
  /**
   * ArrayList exposes no capacity, so this reports the element count. After reserve(100) on an
   * empty vector it still reads 0.
   */
  public final static long VectorNodeText_capacity(long jarg1, VectorNodeText jarg1_) { return vector(jarg1).size(); }
  /**
   * Only pre-sizes the list's storage and leaves size unchanged. The long is narrowed to int
   * before ensureCapacity.
   */
  public final static void VectorNodeText_reserve(long jarg1, VectorNodeText jarg1_, long jarg2) { vector(jarg1).ensureCapacity((int) jarg2); }
  public final static boolean VectorNodeText_isEmpty(long jarg1, VectorNodeText jarg1_) { return vector(jarg1).isEmpty(); }
  /**
   * The element handles are released, so wrappers taken earlier from get then read blank fields.
   */
  public final static void VectorNodeText_clear(long jarg1, VectorNodeText jarg1_) { clearVector(jarg1); }
  /**
   * Copies the source fields into a newly registered element. Later writes to the source
   * tagNodeText do not change the element, and a dead source handle adds a blank element.
   */
  public final static void VectorNodeText_add(long jarg1, VectorNodeText jarg1_, long jarg2, tagNodeText jarg2_) { vector(jarg1).add(register(copyOf(jarg2))); }
  /**
   * Returns the stored element handle itself, not a copy, so writes through it change the element
   * in place. An index outside 0..size-1 throws IndexOutOfBoundsException from ArrayList.
   */
  public final static long VectorNodeText_get(long jarg1, VectorNodeText jarg1_, int jarg2) { return vector(jarg1).get(jarg2); }
  /**
   * Overwrites the element's map in place with a copy of the source and keeps the element's
   * handle. Handles taken earlier from get see the new fields, and setting an element from its own
   * handle keeps its fields.
   */
  public final static void VectorNodeText_set(long jarg1, VectorNodeText jarg1_, int jarg2, long jarg3, tagNodeText jarg3_) { assign(vector(jarg1).get(jarg2), copyOf(jarg3)); }
  /**
   * Mirrors the VectorNodeText entry points, with tagNodeNE elements that carry north and east.
   */
  public final static long new_VectorNodeNE__SWIG_0() { return register(new ArrayList<Long>()); }
  /**
   * Backs VectorNodeNE(long n). With n = 3, size reads 3 at once, and each element reads north 0
   * and east 0.
   */
  public final static long new_VectorNodeNE__SWIG_1(long jarg1) { return register(blanks(jarg1)); }
  /**
   * VectorNodeNE.delete calls this only while its pointer is nonzero and its ownership flag is
   * set, then zeroes the pointer, so a later finalize does not reach here.
   */
  public final static void delete_VectorNodeNE(long jarg1) { clearVector(jarg1); release(jarg1); }
  public final static long VectorNodeNE_size(long jarg1, VectorNodeNE jarg1_) { return vector(jarg1).size(); }
  /**
   * Reports the element count, as for VectorNodeText, so it never exceeds size.
   */
  public final static long VectorNodeNE_capacity(long jarg1, VectorNodeNE jarg1_) { return vector(jarg1).size(); }
  public final static void VectorNodeNE_reserve(long jarg1, VectorNodeNE jarg1_, long jarg2) { vector(jarg1).ensureCapacity((int) jarg2); }
  public final static boolean VectorNodeNE_isEmpty(long jarg1, VectorNodeNE jarg1_) { return vector(jarg1).isEmpty(); }
  /**
   * After this, size reads 0, and tagNodeNE wrappers taken earlier from get read north and east as
   * 0.
   */
  public final static void VectorNodeNE_clear(long jarg1, VectorNodeNE jarg1_) { clearVector(jarg1); }
  /**
   * The element is a copy. Adding the same tagNodeNE twice gives two elements with separate
   * handles, and changing one later leaves the other alone.
   */
  public final static void VectorNodeNE_add(long jarg1, VectorNodeNE jarg1_, long jarg2, tagNodeNE jarg2_) { vector(jarg1).add(register(copyOf(jarg2))); }
  /**
   * The handle goes into a non-owning tagNodeNE wrapper. The element stays valid until the vector
   * is cleared or deleted.
   */
  public final static long VectorNodeNE_get(long jarg1, VectorNodeNE jarg1_, int jarg2) { return vector(jarg1).get(jarg2); }
  /**
   * An index out of range throws from ArrayList.get before anything is copied, so the vector is
   * left unchanged.
   */
  public final static void VectorNodeNE_set(long jarg1, VectorNodeNE jarg1_, int jarg2, long jarg3, tagNodeNE jarg3_) { assign(vector(jarg1).get(jarg2), copyOf(jarg3)); }
}
