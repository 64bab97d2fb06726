package com.map.dxflib;

/**
 * Each member maps one-to-one onto a native function. Instance calls take the native address first
 * and the Java wrapper second; passing the wrapper keeps it reachable until the call returns, so
 * its finalizer cannot free the native object partway through the call.
 */
public class dxflibJNI {
  public final static native void CCadReader_Clear(long jarg1, CCadReader jarg1_);
  public final static native boolean CCadReader_exportFile(long jarg1, CCadReader jarg1_, String jarg2);
  /**
   * The text code crosses as a Java String, unlike entity text, which crosses as bytes.
   */
  public final static native String CCadReader_getTextCode(long jarg1, CCadReader jarg1_);
  public final static native boolean CCadReader_loadFile(long jarg1, CCadReader jarg1_, String jarg2);
  /**
   * Java arrays are passed by reference, so native code can write into them; that is the only way
   * this call can return data beyond its boolean.
   */
  public final static native boolean CCadReader_getRange(long jarg1, CCadReader jarg1_, double[] jarg2, double[] jarg3, double[] jarg4, double[] jarg5);
  public final static native int CCadReader_size(long jarg1, CCadReader jarg1_);
  /**
   * Returns a raw native address; nothing in this class records who frees it. The index is not
   * checked on the Java side, here or in any other indexed getter.
   */
  public final static native long CCadReader_get(long jarg1, CCadReader jarg1_, int jarg2);
  public final static native void delete_CCadReader(long jarg1);
  public final static native void CDxfWriter_setTextCode(long jarg1, CDxfWriter jarg1_, String jarg2);
  /**
   * Overloads share one C++ name, so each gets a numbered suffix; the parameter list, not the
   * number, tells them apart. This one takes a String; the next takes a listener in its place.
   */
  public final static native boolean CDxfWriter_writerFile__SWIG_0(long jarg1, CDxfWriter jarg1_, String jarg2, double jarg3, double jarg4, double jarg5, double jarg6);
  /**
   * With a listener, the native writer can hand output back to Java through
   * SwigDirector_DxfWriterListener_writerString.
   */
  public final static native boolean CDxfWriter_writerFile__SWIG_1(long jarg1, CDxfWriter jarg1_, long jarg2, DxfWriterListener jarg2_, double jarg3, double jarg4, double jarg5, double jarg6);
  /**
   * Text crosses as a raw byte[] with no character decoding at this boundary; the same holds for
   * every byte[] parameter and result in this class.
   */
  public final static native boolean CDxfWriter_writeEntity(long jarg1, CDxfWriter jarg1_, byte[] jarg2, int jarg3, long jarg4, CDxfObject jarg4_);
  public final static native void CDxfWriter_endTableLayers(long jarg1, CDxfWriter jarg1_);
  public final static native void CDxfWriter_endWriter(long jarg1, CDxfWriter jarg1_);
  public final static native void CDxfWriter_writerTableLayers(long jarg1, CDxfWriter jarg1_, int jarg2);
  public final static native void CDxfWriter_addTableLayer(long jarg1, CDxfWriter jarg1_, byte[] jarg2, int jarg3, int jarg4);
  public final static native void CDxfWriter_writerSectionEntities(long jarg1, CDxfWriter jarg1_);
  public final static native void CDxfWriter_endSectionEntities(long jarg1, CDxfWriter jarg1_);
  /**
   * Each new_ call returns the address of a fresh native object, which must reach the matching
   * delete_ exactly once; a second delete on the same address frees it twice, which is why
   * TextValue.delete zeroes its pointer after the first.
   */
  public final static native long new_CDxfWriter();
  public final static native void delete_CDxfWriter(long jarg1);
  /**
   * Binds the Java listener to its native counterpart so native calls can reach the Java override.
   * weak_global picks a weak rather than a strong global reference to obj, which decides whether
   * the native side alone keeps obj from being collected.
   */
  public final static native void DxfWriterListener_director_connect(DxfWriterListener obj, long cptr, boolean mem_own, boolean weak_global);
  /**
   * take_or_release moves ownership of the native object between the Java wrapper and native code.
   */
  public final static native void DxfWriterListener_change_ownership(DxfWriterListener obj, long cptr, boolean take_or_release);
  public final static native void DxfWriterListener_writerString(long jarg1, DxfWriterListener jarg1_, long jarg2, TextValue jarg2_);
  public final static native long new_DxfWriterListener();
  public final static native void delete_DxfWriterListener(long jarg1);
  // Called from native code when the writer emits a chunk of output.
  public static void SwigDirector_DxfWriterListener_writerString(DxfWriterListener self, long jarg2) {
    // A zero pointer reaches the listener as null, so writerString must handle null. Any other
    // pointer is wrapped with ownership false: delete and finalize on that TextValue only clear
    // its pointer and never free the native buffer, and nothing here keeps that buffer alive once
    // this call returns.
    self.writerString((jarg2 == 0) ? null : new TextValue(jarg2, false));
  }
  /**
   * length and value have separate getters and setters, each a separate native call.
   */
  public final static native int TextValue_length_get(long jarg1, TextValue jarg1_);
  public final static native void TextValue_length_set(long jarg1, TextValue jarg1_, int jarg2);
  public final static native byte[] TextValue_value_get(long jarg1, TextValue jarg1_);
  public final static native void TextValue_value_set(long jarg1, TextValue jarg1_, byte[] jarg2);
  public final static native long new_TextValue();
  public final static native void delete_TextValue(long jarg1);
  public final static native boolean CDxfReader_loadFile(long jarg1, CDxfReader jarg1_, String jarg2);
  public final static native boolean CDxfReader_exportFile(long jarg1, CDxfReader jarg1_, String jarg2);
  public final static native int CDxfReader_size(long jarg1, CDxfReader jarg1_);
  public final static native long CDxfReader_get(long jarg1, CDxfReader jarg1_, int jarg2);
  public final static native void CDxfReader_Clear(long jarg1, CDxfReader jarg1_);
  public final static native long new_CDxfReader();
  public final static native void delete_CDxfReader(long jarg1);
  /**
   * An upcast turns a derived-class address into its base-class address. The two can differ under
   * C++ inheritance, so a derived address must go through this call before it is used where the
   * base type is expected.
   */
  public final static native long CDwgReader_SWIGUpcast(long jarg1);
  public final static native boolean CDwgReader_loadFile(long jarg1, CDwgReader jarg1_, String jarg2);
  public final static native boolean CDwgReader_exportFile(long jarg1, CDwgReader jarg1_, String jarg2);
  public final static native int CDwgReader_size(long jarg1, CDwgReader jarg1_);
  public final static native long CDwgReader_get(long jarg1, CDwgReader jarg1_, int jarg2);
  public final static native void CDwgReader_Clear(long jarg1, CDwgReader jarg1_);
  public final static native long new_CDwgReader();
  public final static native void delete_CDwgReader(long jarg1);
  public final static native long CDxfReader_SWIGUpcast(long jarg1);
  /**
   * In every copy variant the other object is typed as the base CDxfObject, whatever the
   * receiver's own type.
   */
  public final static native boolean CDxfObject_copy(long jarg1, CDxfObject jarg1_, long jarg2, CDxfObject jarg2_);
  public final static native int CDxfObject_getEntityType(long jarg1, CDxfObject jarg1_);
  public final static native int CDxfObject_getColor(long jarg1, CDxfObject jarg1_);
  public final static native int CDxfObject_getClrValue(long jarg1, CDxfObject jarg1_);
  public final static native void CDxfObject_setColor(long jarg1, CDxfObject jarg1_, int jarg2);
  /**
   * Every getInsertObject variant takes the same seven doubles in the same positions, so a change
   * to that order has to be made in all of them.
   */
  public final static native long CDxfObject_getInsertObject(long jarg1, CDxfObject jarg1_, double jarg2, double jarg3, double jarg4, double jarg5, double jarg6, double jarg7, double jarg8);
  public final static native void delete_CDxfObject(long jarg1);
  public final static native long CDxfPoint_SWIGUpcast(long jarg1);
  public final static native long new_CDxfPoint__SWIG_0();
  public final static native long new_CDxfPoint__SWIG_1(int jarg1);
  public final static native boolean CDxfPoint_copy(long jarg1, CDxfPoint jarg1_, long jarg2, CDxfObject jarg2_);
  public final static native int CDxfPoint_getEntityType(long jarg1, CDxfPoint jarg1_);
  public final static native long CDxfPoint_getInsertObject(long jarg1, CDxfPoint jarg1_, double jarg2, double jarg3, double jarg4, double jarg5, double jarg6, double jarg7, double jarg8);
  public final static native long CDxfPoint_getPoint(long jarg1, CDxfPoint jarg1_);
  public final static native void CDxfPoint_setPoint__SWIG_0(long jarg1, CDxfPoint jarg1_, double jarg2, double jarg3, double jarg4);
  public final static native void CDxfPoint_setPoint__SWIG_1(long jarg1, CDxfPoint jarg1_, double jarg2, double jarg3);
  public final static native void delete_CDxfPoint(long jarg1);
  public final static native long CDxfLine_SWIGUpcast(long jarg1);
  public final static native long new_CDxfLine__SWIG_0();
  public final static native long new_CDxfLine__SWIG_1(int jarg1);
  public final static native int CDxfLine_getEntityType(long jarg1, CDxfLine jarg1_);
  public final static native void delete_CDxfLine(long jarg1);
  public final static native long CDxfXLine_SWIGUpcast(long jarg1);
  public final static native long new_CDxfXLine__SWIG_0();
  public final static native long new_CDxfXLine__SWIG_1(int jarg1);
  public final static native int CDxfXLine_getEntityType(long jarg1, CDxfXLine jarg1_);
  public final static native void delete_CDxfXLine(long jarg1);
  public final static native long CDxfRay_SWIGUpcast(long jarg1);
  public final static native long new_CDxfRay__SWIG_0();
  public final static native long new_CDxfRay__SWIG_1(int jarg1);
  public final static native int CDxfRay_getEntityType(long jarg1, CDxfRay jarg1_);
  public final static native void delete_CDxfRay(long jarg1);
  public final static native long CDxfArc_SWIGUpcast(long jarg1);
  public final static native long new_CDxfArc__SWIG_0();
  public final static native long new_CDxfArc__SWIG_1(int jarg1);
  public final static native boolean CDxfArc_copy(long jarg1, CDxfArc jarg1_, long jarg2, CDxfObject jarg2_);
  public final static native int CDxfArc_getEntityType(long jarg1, CDxfArc jarg1_);
  public final static native void CDxfArc_setCenterPoint__SWIG_0(long jarg1, CDxfArc jarg1_, double jarg2, double jarg3, double jarg4);
  public final static native void CDxfArc_setCenterPoint__SWIG_1(long jarg1, CDxfArc jarg1_, double jarg2, double jarg3);
  public final static native long CDxfArc_getCenterPoint(long jarg1, CDxfArc jarg1_);
  public final static native void CDxfArc_setRadius(long jarg1, CDxfArc jarg1_, double jarg2);
  public final static native double CDxfArc_getRadius(long jarg1, CDxfArc jarg1_);
  public final static native void CDxfArc_setStartAngle(long jarg1, CDxfArc jarg1_, double jarg2);
  public final static native double CDxfArc_getStartAngle(long jarg1, CDxfArc jarg1_);
  public final static native void CDxfArc_setEndAngle(long jarg1, CDxfArc jarg1_, double jarg2);
  public final static native double CDxfArc_getEndAngle(long jarg1, CDxfArc jarg1_);
  public final static native long CDxfArc_getInsertObject(long jarg1, CDxfArc jarg1_, double jarg2, double jarg3, double jarg4, double jarg5, double jarg6, double jarg7, double jarg8);
  public final static native long CDxfArc_getPolyline(long jarg1, CDxfArc jarg1_);
  public final static native void delete_CDxfArc(long jarg1);
  public final static native long CDxfCircle_SWIGUpcast(long jarg1);
  public final static native long new_CDxfCircle__SWIG_0();
  public final static native long new_CDxfCircle__SWIG_1(int jarg1);
  public final static native boolean CDxfCircle_copy(long jarg1, CDxfCircle jarg1_, long jarg2, CDxfObject jarg2_);
  public final static native int CDxfCircle_getEntityType(long jarg1, CDxfCircle jarg1_);
  public final static native void CDxfCircle_setCenterPoint__SWIG_0(long jarg1, CDxfCircle jarg1_, double jarg2, double jarg3, double jarg4);
  public final static native void CDxfCircle_setCenterPoint__SWIG_1(long jarg1, CDxfCircle jarg1_, double jarg2, double jarg3);
  public final static native long CDxfCircle_getCenterPoint(long jarg1, CDxfCircle jarg1_);
  public final static native void CDxfCircle_setRadius(long jarg1, CDxfCircle jarg1_, double jarg2);
  public final static native double CDxfCircle_getRadius(long jarg1, CDxfCircle jarg1_);
  public final static native long CDxfCircle_getInsertObject(long jarg1, CDxfCircle jarg1_, double jarg2, double jarg3, double jarg4, double jarg5, double jarg6, double jarg7, double jarg8);
  public final static native void delete_CDxfCircle(long jarg1);
  public final static native long CDxfEllipse_SWIGUpcast(long jarg1);
  public final static native long new_CDxfEllipse__SWIG_0();
  public final static native long new_CDxfEllipse__SWIG_1(int jarg1);
  public final static native boolean CDxfEllipse_copy(long jarg1, CDxfEllipse jarg1_, long jarg2, CDxfObject jarg2_);
  public final static native int CDxfEllipse_getEntityType(long jarg1, CDxfEllipse jarg1_);
  public final static native void CDxfEllipse_setCenterPoint__SWIG_0(long jarg1, CDxfEllipse jarg1_, double jarg2, double jarg3, double jarg4);
  public final static native void CDxfEllipse_setCenterPoint__SWIG_1(long jarg1, CDxfEllipse jarg1_, double jarg2, double jarg3);
  public final static native long CDxfEllipse_getCenterPoint(long jarg1, CDxfEllipse jarg1_);
  public final static native void CDxfEllipse_setStartAngle(long jarg1, CDxfEllipse jarg1_, double jarg2);
  public final static native double CDxfEllipse_getStartAngle(long jarg1, CDxfEllipse jarg1_);
  public final static native void CDxfEllipse_setEndAngle(long jarg1, CDxfEllipse jarg1_, double jarg2);
  public final static native double CDxfEllipse_getEndAngle(long jarg1, CDxfEllipse jarg1_);
  public final static native void CDxfEllipse_setRatio(long jarg1, CDxfEllipse jarg1_, double jarg2);
  public final static native double CDxfEllipse_getRatio(long jarg1, CDxfEllipse jarg1_);
  public final static native void CDxfEllipse_setMajorPoint__SWIG_0(long jarg1, CDxfEllipse jarg1_, double jarg2, double jarg3, double jarg4);
  public final static native void CDxfEllipse_setMajorPoint__SWIG_1(long jarg1, CDxfEllipse jarg1_, double jarg2, double jarg3);
  public final static native long CDxfEllipse_getMajorPoint(long jarg1, CDxfEllipse jarg1_);
  public final static native long CDxfEllipse_getInsertObject(long jarg1, CDxfEllipse jarg1_, double jarg2, double jarg3, double jarg4, double jarg5, double jarg6, double jarg7, double jarg8);
  public final static native long CDxfEllipse_getPolyline(long jarg1, CDxfEllipse jarg1_);
  public final static native void delete_CDxfEllipse(long jarg1);
  public final static native long CDxfLWPolyline_SWIGUpcast(long jarg1);
  public final static native long new_CDxfLWPolyline__SWIG_0();
  public final static native long new_CDxfLWPolyline__SWIG_1(int jarg1, boolean jarg2);
  public final static native boolean CDxfLWPolyline_copy(long jarg1, CDxfLWPolyline jarg1_, long jarg2, CDxfObject jarg2_);
  public final static native int CDxfLWPolyline_getEntityType(long jarg1, CDxfLWPolyline jarg1_);
  /**
   * CDxfLWPolyline has five add overloads, suffixed 0 to 4; the tagDxfNode accessors declared
   * between them do not change which suffix maps to which parameter list.
   */
  public final static native void CDxfLWPolyline_add__SWIG_0(long jarg1, CDxfLWPolyline jarg1_, long jarg2, tagDxfNode jarg2_);
  public final static native void CDxfLWPolyline_add__SWIG_1(long jarg1, CDxfLWPolyline jarg1_, long jarg2, tagDxfNode jarg2_, double jarg3);
  /**
   * Each accessor reads or writes the native struct field directly; no value is held in Java.
   */
  public final static native void tagDxfNode_dE_set(long jarg1, tagDxfNode jarg1_, double jarg2);
  public final static native double tagDxfNode_dE_get(long jarg1, tagDxfNode jarg1_);
  public final static native void tagDxfNode_dN_set(long jarg1, tagDxfNode jarg1_, double jarg2);
  public final static native double tagDxfNode_dN_get(long jarg1, tagDxfNode jarg1_);
  public final static native void tagDxfNode_dh_set(long jarg1, tagDxfNode jarg1_, double jarg2);
  public final static native double tagDxfNode_dh_get(long jarg1, tagDxfNode jarg1_);
  public final static native long new_tagDxfNode__SWIG_0();
  public final static native long new_tagDxfNode__SWIG_1(double jarg1, double jarg2, double jarg3);
  public final static native void delete_tagDxfNode(long jarg1);
  public final static native void CDxfLWPolyline_add__SWIG_2(long jarg1, CDxfLWPolyline jarg1_, double jarg2, double jarg3, double jarg4);
  public final static native void CDxfLWPolyline_add__SWIG_3(long jarg1, CDxfLWPolyline jarg1_, double jarg2, double jarg3);
  public final static native void CDxfLWPolyline_add__SWIG_4(long jarg1, CDxfLWPolyline jarg1_, double jarg2, double jarg3, double jarg4, double jarg5);
  public final static native double CDxfLWPolyline_getBulges(long jarg1, CDxfLWPolyline jarg1_, int jarg2);
  public final static native void CDxfLWPolyline_invert(long jarg1, CDxfLWPolyline jarg1_);
  public final static native long CDxfLWPolyline_getInsertObject(long jarg1, CDxfLWPolyline jarg1_, double jarg2, double jarg3, double jarg4, double jarg5, double jarg6, double jarg7, double jarg8);
  public final static native long CDxfLWPolyline_getPolyline(long jarg1, CDxfLWPolyline jarg1_);
  public final static native void delete_CDxfLWPolyline(long jarg1);
  public final static native long CDxfPolyline_SWIGUpcast(long jarg1);
  public final static native long new_CDxfPolyline__SWIG_0();
  public final static native long new_CDxfPolyline__SWIG_1(int jarg1, boolean jarg2);
  public final static native boolean CDxfPolyline_copy(long jarg1, CDxfPolyline jarg1_, long jarg2, CDxfObject jarg2_);
  public final static native int CDxfPolyline_getEntityType(long jarg1, CDxfPolyline jarg1_);
  public final static native void CDxfPolyline_add__SWIG_0(long jarg1, CDxfPolyline jarg1_, long jarg2, tagDxfNode jarg2_);
  public final static native void CDxfPolyline_add__SWIG_1(long jarg1, CDxfPolyline jarg1_, double jarg2, double jarg3, double jarg4);
  public final static native void CDxfPolyline_add__SWIG_2(long jarg1, CDxfPolyline jarg1_, double jarg2, double jarg3);
  public final static native void CDxfPolyline_close(long jarg1, CDxfPolyline jarg1_, boolean jarg2);
  public final static native boolean CDxfPolyline_isClosed(long jarg1, CDxfPolyline jarg1_);
  public final static native void CDxfPolyline_invert(long jarg1, CDxfPolyline jarg1_);
  public final static native int CDxfPolyline_size(long jarg1, CDxfPolyline jarg1_);
  public final static native long CDxfPolyline_get(long jarg1, CDxfPolyline jarg1_, int jarg2);
  public final static native long CDxfPolyline_getInsertObject(long jarg1, CDxfPolyline jarg1_, double jarg2, double jarg3, double jarg4, double jarg5, double jarg6, double jarg7, double jarg8);
  public final static native void delete_CDxfPolyline(long jarg1);
  public final static native long CDxfPolygon_SWIGUpcast(long jarg1);
  public final static native long new_CDxfPolygon__SWIG_0();
  public final static native long new_CDxfPolygon__SWIG_1(int jarg1);
  public final static native boolean CDxfPolygon_isClosed(long jarg1, CDxfPolygon jarg1_);
  public final static native void CDxfPolygon_setEdgesCount(long jarg1, CDxfPolygon jarg1_, int jarg2);
  public final static native int CDxfPolygon_getEdgesCount(long jarg1, CDxfPolygon jarg1_);
  public final static native int CDxfPolygon_getEntityType(long jarg1, CDxfPolygon jarg1_);
  public final static native void delete_CDxfPolygon(long jarg1);
  public final static native long CDxfBSpline_SWIGUpcast(long jarg1);
  public final static native long new_CDxfBSpline__SWIG_0();
  public final static native long new_CDxfBSpline__SWIG_1(int jarg1, int jarg2, boolean jarg3);
  public final static native boolean CDxfBSpline_copy(long jarg1, CDxfBSpline jarg1_, long jarg2, CDxfObject jarg2_);
  public final static native int CDxfBSpline_getEntityType(long jarg1, CDxfBSpline jarg1_);
  public final static native void CDxfBSpline_setDegree(long jarg1, CDxfBSpline jarg1_, int jarg2);
  public final static native int CDxfBSpline_getDegree(long jarg1, CDxfBSpline jarg1_);
  public final static native long CDxfBSpline_getPolyline(long jarg1, CDxfBSpline jarg1_);
  public final static native void delete_CDxfBSpline(long jarg1);
  public final static native long CDxfSpline_SWIGUpcast(long jarg1);
  public final static native long new_CDxfSpline__SWIG_0();
  public final static native long new_CDxfSpline__SWIG_1(int jarg1);
  public final static native boolean CDxfSpline_copy(long jarg1, CDxfSpline jarg1_, long jarg2, CDxfObject jarg2_);
  public final static native int CDxfSpline_getEntityType(long jarg1, CDxfSpline jarg1_);
  public final static native long CDxfSpline_getLWPolyline(long jarg1, CDxfSpline jarg1_);
  public final static native void delete_CDxfSpline(long jarg1);
  public final static native long CDxfMText_SWIGUpcast(long jarg1);
  public final static native long new_CDxfMText__SWIG_0();
  public final static native long new_CDxfMText__SWIG_1(int jarg1);
  public final static native boolean CDxfMText_copy(long jarg1, CDxfMText jarg1_, long jarg2, CDxfObject jarg2_);
  public final static native int CDxfMText_getEntityType(long jarg1, CDxfMText jarg1_);
  public final static native void CDxfMText_setHeight(long jarg1, CDxfMText jarg1_, double jarg2);
  public final static native double CDxfMText_getHeight(long jarg1, CDxfMText jarg1_);
  public final static native void CDxfMText_setText(long jarg1, CDxfMText jarg1_, byte[] jarg2, int jarg3);
  public final static native byte[] CDxfMText_getText(long jarg1, CDxfMText jarg1_);
  public final static native void CDxfMText_setAngle(long jarg1, CDxfMText jarg1_, double jarg2);
  public final static native double CDxfMText_getAngle(long jarg1, CDxfMText jarg1_);
  public final static native void CDxfMText_setHalign(long jarg1, CDxfMText jarg1_, int jarg2);
  public final static native int CDxfMText_getHalign(long jarg1, CDxfMText jarg1_);
  public final static native void CDxfMText_setValign(long jarg1, CDxfMText jarg1_, int jarg2);
  public final static native int CDxfMText_getValign(long jarg1, CDxfMText jarg1_);
  public final static native void CDxfMText_setWidth(long jarg1, CDxfMText jarg1_, double jarg2);
  public final static native double CDxfMText_getWidth(long jarg1, CDxfMText jarg1_);
  public final static native long CDxfMText_getInsertObject(long jarg1, CDxfMText jarg1_, double jarg2, double jarg3, double jarg4, double jarg5, double jarg6, double jarg7, double jarg8);
  public final static native void delete_CDxfMText(long jarg1);
  public final static native long CDxfText_SWIGUpcast(long jarg1);
  public final static native long new_CDxfText__SWIG_0();
  public final static native long new_CDxfText__SWIG_1(int jarg1);
  public final static native boolean CDxfText_copy(long jarg1, CDxfText jarg1_, long jarg2, CDxfObject jarg2_);
  public final static native int CDxfText_getEntityType(long jarg1, CDxfText jarg1_);
  public final static native void CDxfText_setHeight(long jarg1, CDxfText jarg1_, double jarg2);
  public final static native double CDxfText_getHeight(long jarg1, CDxfText jarg1_);
  public final static native void CDxfText_setText(long jarg1, CDxfText jarg1_, byte[] jarg2, int jarg3);
  public final static native byte[] CDxfText_getText(long jarg1, CDxfText jarg1_);
  public final static native void CDxfText_setAngle(long jarg1, CDxfText jarg1_, double jarg2);
  public final static native double CDxfText_getAngle(long jarg1, CDxfText jarg1_);
  public final static native void CDxfText_setHalign(long jarg1, CDxfText jarg1_, int jarg2);
  public final static native int CDxfText_getHalign(long jarg1, CDxfText jarg1_);
  public final static native void CDxfText_setValign(long jarg1, CDxfText jarg1_, int jarg2);
  public final static native int CDxfText_getValign(long jarg1, CDxfText jarg1_);
  public final static native long CDxfText_getInsertObject(long jarg1, CDxfText jarg1_, double jarg2, double jarg3, double jarg4, double jarg5, double jarg6, double jarg7, double jarg8);
  public final static native void delete_CDxfText(long jarg1);
  public final static native long new_CDxfLayer(String jarg1, int jarg2);
  public final static native boolean CDxfLayer_add(long jarg1, CDxfLayer jarg1_, long jarg2, CDxfObject jarg2_);
  public final static native byte[] CDxfLayer_getName(long jarg1, CDxfLayer jarg1_);
  public final static native int CDxfLayer_getColor(long jarg1, CDxfLayer jarg1_);
  public final static native int CDxfLayer_getClrValue(long jarg1, CDxfLayer jarg1_);
  public final static native int CDxfLayer_size(long jarg1, CDxfLayer jarg1_);
  /**
   * One form fills a caller-supplied object and reports success as a boolean; the other returns an
   * address instead.
   */
  public final static native boolean CDxfLayer_get__SWIG_0(long jarg1, CDxfLayer jarg1_, int jarg2, long jarg3, CDxfObject jarg3_);
  public final static native long CDxfLayer_get__SWIG_1(long jarg1, CDxfLayer jarg1_, int jarg2);
  public final static native int CDxfLayer_getEntityType(long jarg1, CDxfLayer jarg1_, int jarg2);
  public final static native void delete_CDxfLayer(long jarg1);
  /**
   * The constant is read from the loaded library at call time, so Java never holds a copy that
   * could disagree with it.
   */
  public final static native int DXF_TYPE_POINT_get();
  /**
   * Private, so only the static block below calls it, once per class load.
   */
  private final static native void swig_module_init();
  static {
    System.loadLibrary("dxflib");
    swig_module_init();
  }
}
