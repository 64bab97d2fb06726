/*
 * Implements the native entry points in plain Java by keeping every object in one static map keyed
 * by long handles. Each new_ method stores an object and returns its handle, and each delete_
 * method removes it. The other methods look the handle up, cast it to the expected type and
 * forward the call, turning wrapper arguments into table indexes, values and record buffers.
 */
package com.map.shapelib;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Native entry points, with the native side in Java: an address is a handle of the registry below,
 * standing for a DbfTable (reader or writer), a BoxFile or an EntityBoxInfo record's ByteBuffer.
 */
public class shapelibJNI {
  /**
   * Maps each handle to its object for as long as an owning wrapper keeps it. All access goes
   * through the synchronized helpers, so wrappers on different threads share it consistently.
   */
  private static final HashMap<Long, Object> objects = new HashMap<>();
  /**
   * Last handle issued. It starts at 0 and only grows, so handles begin at 1 and are never reused,
   * and 0 never maps to an object.
   */
  private static long last;

  /**
   * Increments before storing, so the first call returns 1.
   */
  private static synchronized long put(Object object) {
    objects.put(++last, object);
    return last;
  }

  private static synchronized Object get(long handle) {
    return objects.get(handle);
  }

  private static synchronized void remove(long handle) {
    objects.remove(handle);
  }

  /**
   * Throws ClassCastException if the handle holds a record buffer or box file, and returns null
   * for a removed or zero handle.
   */
  private static DbfTable table(long handle) {
    return (DbfTable) get(handle);
  }

  private static ByteBuffer box(long handle) {
    return (ByteBuffer) get(handle);
  }

  /**
   * The reader and writer constructors both register a DbfTable, so either wrapper's handle works
   * with the other's entry points.
   */
  public final static long new_CDbfReader() {
    return put(new DbfTable());
  }
  /**
   * Removes the entry without calling close on the table, unlike delete_CEntityBoxInfoFile.
   */
  public final static void delete_CDbfReader(long jarg1) {
    remove(jarg1);
  }
  public final static boolean CDbfReader_OpenFile(long jarg1, CDbfReader jarg1_, String jarg2) {
    return table(jarg1).open(jarg2);
  }
  public final static void CDbfReader_Close(long jarg1, CDbfReader jarg1_) {
    table(jarg1).close();
  }
  public final static int CDbfReader_GetRecordCount(long jarg1, CDbfReader jarg1_) {
    return table(jarg1).records.size();
  }
  /**
   * Logical and string reads share value(), so a logical field comes back as its raw bytes.
   */
  public final static byte[] CDbfReader_GetAttributeLogical(long jarg1, CDbfReader jarg1_, int jarg2, int jarg3) {
    return table(jarg1).value(jarg2, jarg3);
  }
  public final static double CDbfReader_GetAttributeDouble(long jarg1, CDbfReader jarg1_, int jarg2, int jarg3) {
    return table(jarg1).number(jarg2, jarg3);
  }
  public final static int CDbfReader_GetAttributeInteger(long jarg1, CDbfReader jarg1_, int jarg2, int jarg3) {
    // Java narrowing truncates toward zero: 7.9 gives 7, -7.9 gives -7, NaN gives 0, and 1e10
    // clamps to Integer.MAX_VALUE.
    return (int) table(jarg1).number(jarg2, jarg3);
  }
  public final static byte[] CDbfReader_GetAttributeString(long jarg1, CDbfReader jarg1_, int jarg2, int jarg3) {
    return table(jarg1).value(jarg2, jarg3);
  }
  public final static int CDbfReader_GetFieldCount(long jarg1, CDbfReader jarg1_) {
    return table(jarg1).fields.size();
  }
  public final static int CDbfReader_GetFieldType(long jarg1, CDbfReader jarg1_, int jarg2) {
    return table(jarg1).type(jarg2);
  }
  public final static byte[] CDbfReader_GetFieldName(long jarg1, CDbfReader jarg1_, int jarg2) {
    // Returns a copy, so callers cannot change the stored field name.
    return table(jarg1).fields.get(jarg2).name.clone();
  }
  public final static long new_CDbfWriter() {
    return put(new DbfTable());
  }
  public final static void delete_CDbfWriter(long jarg1) {
    remove(jarg1);
  }
  public final static boolean CDbfWriter_CreateFile(long jarg1, CDbfWriter jarg1_, String jarg2) {
    return table(jarg1).create(jarg2);
  }
  public final static boolean CDbfWriter_WriteNULLAttribute(long jarg1, CDbfWriter jarg1_, int jarg2, int jarg3) {
    return table(jarg1).writeNull(jarg2, jarg3);
  }
  public final static boolean CDbfWriter_WriteDoubleAttribute(long jarg1, CDbfWriter jarg1_, int jarg2, int jarg3, double jarg4) {
    return table(jarg1).writeNumber(jarg2, jarg3, jarg4);
  }
  public final static boolean CDbfWriter_WriteIntegerAttribute(long jarg1, CDbfWriter jarg1_, int jarg2, int jarg3, int jarg4) {
    // Every int widens to double exactly, so integers and doubles are stored through the same
    // numeric path.
    return table(jarg1).writeNumber(jarg2, jarg3, jarg4);
  }
  public final static boolean CDbfWriter_WriteStringAttribute(long jarg1, CDbfWriter jarg1_, int jarg2, int jarg3, byte[] jarg4, int jarg5) {
    // Copies the value, so later changes to the caller's array do not reach the table; a null
    // value throws NullPointerException.
    return table(jarg1).write(jarg2, jarg3, Arrays.copyOf(jarg4, Math.min(jarg5, jarg4.length)), false);
  }
  public final static boolean CDbfWriter_WriteLogicalAttribute(long jarg1, CDbfWriter jarg1_, int jarg2, int jarg3, char jarg4) {
    return table(jarg1).write(jarg2, jarg3, new byte[] {(byte) jarg4}, false);
  }
  public final static boolean CDbfWriter_AddField(long jarg1, CDbfWriter jarg1_, byte[] jarg2, int jarg3, int jarg4, int jarg5, int jarg6) {
    return table(jarg1).addField(jarg2, jarg3, jarg4, jarg5);
  }
  public final static boolean CDbfWriter_DeleteField(long jarg1, CDbfWriter jarg1_, int jarg2) {
    return table(jarg1).deleteField(jarg2);
  }
  public final static void CDbfWriter_Close(long jarg1, CDbfWriter jarg1_) {
    table(jarg1).close();
  }
  public final static long new_CEntityBoxInfoFile() {
    return put(new BoxFile());
  }
  /**
   * Closes before removing, because after removal the handle no longer finds the file.
   */
  public final static void delete_CEntityBoxInfoFile(long jarg1) {
    ((BoxFile) get(jarg1)).close();
    remove(jarg1);
  }
  public final static boolean CEntityBoxInfoFile_createFile(long jarg1, CEntityBoxInfoFile jarg1_, String jarg2) {
    return ((BoxFile) get(jarg1)).open(jarg2, true);
  }
  public final static boolean CEntityBoxInfoFile_openFile(long jarg1, CEntityBoxInfoFile jarg1_, String jarg2) {
    return ((BoxFile) get(jarg1)).open(jarg2, false);
  }
  /**
   * A null or already deleted record gives next a null buffer.
   */
  public final static boolean CEntityBoxInfoFile_nextEntityInfo(long jarg1, CEntityBoxInfoFile jarg1_, long jarg2, EntityBoxInfo jarg2_) {
    return ((BoxFile) get(jarg1)).next(box(jarg2));
  }
  public final static void CEntityBoxInfoFile_writeEntityInfo(long jarg1, CEntityBoxInfoFile jarg1_, long jarg2, EntityBoxInfo jarg2_) {
    ((BoxFile) get(jarg1)).write(box(jarg2));
  }
  public final static void CEntityBoxInfoFile_close(long jarg1, CEntityBoxInfoFile jarg1_) {
    ((BoxFile) get(jarg1)).close();
  }
  public final static long new_EntityBoxInfo() {
    return put(BoxFile.record());
  }
  public final static void delete_EntityBoxInfo(long jarg1) {
    remove(jarg1);
  }
  /**
   * Absolute get and put leave the buffer's position and limit unchanged, and an offset past the
   * end throws IndexOutOfBoundsException.
   */
  public final static float EntityBoxInfo_fxMin_get(long jarg1, EntityBoxInfo jarg1_) {
    return box(jarg1).getFloat(0);
  }
  public final static void EntityBoxInfo_fxMin_set(long jarg1, EntityBoxInfo jarg1_, float jarg2) {
    box(jarg1).putFloat(0, jarg2);
  }
  public final static float EntityBoxInfo_fxMax_get(long jarg1, EntityBoxInfo jarg1_) {
    return box(jarg1).getFloat(4);
  }
  public final static void EntityBoxInfo_fxMax_set(long jarg1, EntityBoxInfo jarg1_, float jarg2) {
    box(jarg1).putFloat(4, jarg2);
  }
  public final static float EntityBoxInfo_fyMin_get(long jarg1, EntityBoxInfo jarg1_) {
    return box(jarg1).getFloat(8);
  }
  public final static void EntityBoxInfo_fyMin_set(long jarg1, EntityBoxInfo jarg1_, float jarg2) {
    box(jarg1).putFloat(8, jarg2);
  }
  public final static float EntityBoxInfo_fyMax_get(long jarg1, EntityBoxInfo jarg1_) {
    return box(jarg1).getFloat(12);
  }
  public final static void EntityBoxInfo_fyMax_set(long jarg1, EntityBoxInfo jarg1_, float jarg2) {
    box(jarg1).putFloat(12, jarg2);
  }
  public final static int EntityBoxInfo_color_get(long jarg1, EntityBoxInfo jarg1_) {
    return box(jarg1).getInt(16);
  }
  public final static void EntityBoxInfo_color_set(long jarg1, EntityBoxInfo jarg1_, int jarg2) {
    box(jarg1).putInt(16, jarg2);
  }
  public final static int EntityBoxInfo_nFID_get(long jarg1, EntityBoxInfo jarg1_) {
    return box(jarg1).getInt(20);
  }
  public final static void EntityBoxInfo_nFID_set(long jarg1, EntityBoxInfo jarg1_, int jarg2) {
    box(jarg1).putInt(20, jarg2);
  }
}
