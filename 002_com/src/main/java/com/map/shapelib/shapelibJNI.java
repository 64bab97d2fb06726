package com.map.shapelib;

/**
 * Native entry points. Each name must match its exported JNI symbol for
 * com.map.shapelib.shapelibJNI, so renaming a method, this class or its package breaks linking at
 * the first call.
 */
public class shapelibJNI {
  /**
   * Each new_* returns the address of a freshly allocated native object, which the wrapper
   * constructor owns until the matching delete_* frees it.
   */
  public final static native long new_CDbfReader();
  public final static native void delete_CDbfReader(long jarg1);
  /**
   * Instance calls take the address as jarg1 and the wrapper as jarg1_. Passing the wrapper keeps
   * it reachable for the whole call, so its finalizer cannot free the object mid-call.
   */
  public final static native boolean CDbfReader_OpenFile(long jarg1, CDbfReader jarg1_, String jarg2);
  public final static native void CDbfReader_Close(long jarg1, CDbfReader jarg1_);
  public final static native int CDbfReader_GetRecordCount(long jarg1, CDbfReader jarg1_);
  public final static native byte[] CDbfReader_GetAttributeLogical(long jarg1, CDbfReader jarg1_, int jarg2, int jarg3);
  public final static native double CDbfReader_GetAttributeDouble(long jarg1, CDbfReader jarg1_, int jarg2, int jarg3);
  public final static native int CDbfReader_GetAttributeInteger(long jarg1, CDbfReader jarg1_, int jarg2, int jarg3);
  public final static native byte[] CDbfReader_GetAttributeString(long jarg1, CDbfReader jarg1_, int jarg2, int jarg3);
  public final static native int CDbfReader_GetFieldCount(long jarg1, CDbfReader jarg1_);
  public final static native int CDbfReader_GetFieldType(long jarg1, CDbfReader jarg1_, int jarg2);
  public final static native byte[] CDbfReader_GetFieldName(long jarg1, CDbfReader jarg1_, int jarg2);
  public final static native long new_CDbfWriter();
  public final static native void delete_CDbfWriter(long jarg1);
  public final static native boolean CDbfWriter_CreateFile(long jarg1, CDbfWriter jarg1_, String jarg2);
  public final static native boolean CDbfWriter_WriteNULLAttribute(long jarg1, CDbfWriter jarg1_, int jarg2, int jarg3);
  public final static native boolean CDbfWriter_WriteDoubleAttribute(long jarg1, CDbfWriter jarg1_, int jarg2, int jarg3, double jarg4);
  public final static native boolean CDbfWriter_WriteIntegerAttribute(long jarg1, CDbfWriter jarg1_, int jarg2, int jarg3, int jarg4);
  public final static native boolean CDbfWriter_WriteStringAttribute(long jarg1, CDbfWriter jarg1_, int jarg2, int jarg3, byte[] jarg4, int jarg5);
  public final static native boolean CDbfWriter_WriteLogicalAttribute(long jarg1, CDbfWriter jarg1_, int jarg2, int jarg3, char jarg4);
  public final static native boolean CDbfWriter_AddField(long jarg1, CDbfWriter jarg1_, byte[] jarg2, int jarg3, int jarg4, int jarg5, int jarg6);
  public final static native boolean CDbfWriter_DeleteField(long jarg1, CDbfWriter jarg1_, int jarg2);
  public final static native void CDbfWriter_Close(long jarg1, CDbfWriter jarg1_);
  public final static native long new_CEntityBoxInfoFile();
  public final static native void delete_CEntityBoxInfoFile(long jarg1);
  public final static native boolean CEntityBoxInfoFile_createFile(long jarg1, CEntityBoxInfoFile jarg1_, String jarg2);
  public final static native boolean CEntityBoxInfoFile_openFile(long jarg1, CEntityBoxInfoFile jarg1_, String jarg2);
  /**
   * The record goes in the same way, as address jarg2 and wrapper jarg2_.
   */
  public final static native boolean CEntityBoxInfoFile_nextEntityInfo(long jarg1, CEntityBoxInfoFile jarg1_, long jarg2, EntityBoxInfo jarg2_);
  public final static native void CEntityBoxInfoFile_writeEntityInfo(long jarg1, CEntityBoxInfoFile jarg1_, long jarg2, EntityBoxInfo jarg2_);
  public final static native void CEntityBoxInfoFile_close(long jarg1, CEntityBoxInfoFile jarg1_);
  public final static native long new_EntityBoxInfo();
  public final static native void delete_EntityBoxInfo(long jarg1);
  public final static native float EntityBoxInfo_fxMin_get(long jarg1, EntityBoxInfo jarg1_);
  public final static native void EntityBoxInfo_fxMin_set(long jarg1, EntityBoxInfo jarg1_, float jarg2);
  public final static native float EntityBoxInfo_fxMax_get(long jarg1, EntityBoxInfo jarg1_);
  public final static native void EntityBoxInfo_fxMax_set(long jarg1, EntityBoxInfo jarg1_, float jarg2);
  public final static native float EntityBoxInfo_fyMin_get(long jarg1, EntityBoxInfo jarg1_);
  public final static native void EntityBoxInfo_fyMin_set(long jarg1, EntityBoxInfo jarg1_, float jarg2);
  public final static native float EntityBoxInfo_fyMax_get(long jarg1, EntityBoxInfo jarg1_);
  public final static native void EntityBoxInfo_fyMax_set(long jarg1, EntityBoxInfo jarg1_, float jarg2);
  public final static native int EntityBoxInfo_color_get(long jarg1, EntityBoxInfo jarg1_);
  public final static native void EntityBoxInfo_color_set(long jarg1, EntityBoxInfo jarg1_, int jarg2);
  public final static native int EntityBoxInfo_nFID_get(long jarg1, EntityBoxInfo jarg1_);
  public final static native void EntityBoxInfo_nFID_set(long jarg1, EntityBoxInfo jarg1_, int jarg2);
  static {
    // Loads the platform library for the name "shapelib", e.g. libshapelib.so on Linux, when this
    // class is first initialized. If it cannot be found, UnsatisfiedLinkError is thrown and no
    // wrapper can be used.
    System.loadLibrary("shapelib");
  }
}
