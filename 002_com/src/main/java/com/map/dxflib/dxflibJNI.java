/*
 * Implements most of the binding surface in plain Java, keeping each bound object as a Java object
 * registered in Handles under a long handle. Constructors register a new object with Handles.put
 * and return its handle. Getters and setters resolve the handle and read or write that object's
 * fields, and the delete_ methods unregister it. The reader constructors here create DxfDrawing
 * objects and the entity constructors DxfEntity ones, told apart only by a type constant, so each
 * upcast returns its input. Point arrays are built fresh or cloned on the way in, and each point
 * getter registers a copy under a new handle that belongs to the returned tagDxfNode.
 */
package com.map.dxflib;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Each member maps one-to-one onto a native function. Instance calls take the native address first
 * and the Java wrapper second; passing the wrapper keeps it reachable until the call returns, so
 * its finalizer cannot free the native object partway through the call.
 * The native side is Java: an address is a handle of {@link Handles} and the objects behind it are
 * DxfDrawing (readers), DxfOutput (the writer), DxfEntity, DxfDrawing.Layer and double[] {E, N, h}
 * (tagDxfNode). Coordinates cross as x = north, y = east. Members that no caller reaches stay
 * native and unbound.
 */
public class dxflibJNI {
  /**
   * Each lookup casts whatever Handles.get returns, so a handle that refers to another kind of
   * object fails with ClassCastException. A wrapper must pass only handles that came from the
   * matching constructor.
   */
  private static DxfDrawing drawing(long handle) {
    return (DxfDrawing) Handles.get(handle);
  }

  private static DxfDrawing.Layer layer(long handle) {
    return (DxfDrawing.Layer) Handles.get(handle);
  }

  private static DxfOutput writer(long handle) {
    return (DxfOutput) Handles.get(handle);
  }

  private static DxfEntity ent(long handle) {
    return (DxfEntity) Handles.get(handle);
  }

  /**
   * Registers a fresh entity stamped with the given type constant. Each no-argument constructor
   * below passes its own constant, and CDxfLayer_get__SWIG_0 compares that stored type before it
   * copies.
   */
  private static long entity(int type) {
    return Handles.put(new DxfEntity(type));
  }

  /**
   * Returns the stored array itself, so writing into it changes the node behind the handle.
   * CDxfLWPolyline_add__SWIG_1 clones it before keeping it for that reason.
   */
  private static double[] node(long handle) {
    return (double[]) Handles.get(handle);
  }

  /** A new node, owned by the caller's tagDxfNode. */
  private static long node(double[] value) {
    // Because a clone is registered, the returned handle shares no storage with the entity, and
    // later edits on either side stay separate. Every call adds another entry to Handles.
    return Handles.put(value.clone());
  }

  public final static void CCadReader_Clear(long jarg1, CCadReader jarg1_) {
    drawing(jarg1).clear();
  }
  public final static native boolean CCadReader_exportFile(long jarg1, CCadReader jarg1_, String jarg2);
  public final static String CCadReader_getTextCode(long jarg1, CCadReader jarg1_) {
    return drawing(jarg1).codePage;
  }
  public final static boolean CCadReader_loadFile(long jarg1, CCadReader jarg1_, String jarg2) {
    return drawing(jarg1).load(jarg2);
  }
  public final static boolean CCadReader_getRange(long jarg1, CCadReader jarg1_, double[] jarg2, double[] jarg3, double[] jarg4, double[] jarg5) {
    DxfDrawing d = drawing(jarg1);
    // Fails when either corner is missing or inverted on either axis, and leaves all four output
    // arrays untouched. For example, extMin {5, 1} with extMax {3, 9} returns false because 5 > 3.
    if (d.extMin == null || d.extMax == null || d.extMin[0] > d.extMax[0] || d.extMin[1] > d.extMax[1]) {
      return false;
    }
    // minN, minE, maxN, maxE
    jarg2[0] = d.extMin[1];
    jarg3[0] = d.extMin[0];
    jarg4[0] = d.extMax[1];
    jarg5[0] = d.extMax[0];
    return true;
  }
  public final static int CCadReader_size(long jarg1, CCadReader jarg1_) {
    // The layer count of the loaded drawing; valid indexes for CCadReader_get run from 0 to this
    // value minus 1.
    return drawing(jarg1).layers.size();
  }
  public final static long CCadReader_get(long jarg1, CCadReader jarg1_, int jarg2) {
    ArrayList<DxfDrawing.Layer> layers = drawing(jarg1).layers;
    // An out-of-range index yields 0, the null address, instead of throwing. In range, it returns
    // the handle the layer already holds, so asking twice for index 2 gives the same value rather
    // than registering a new entry.
    return jarg2 >= 0 && jarg2 < layers.size() ? layers.get(jarg2).handle : 0;
  }
  public final static native void delete_CCadReader(long jarg1);
  public final static void CDxfWriter_setTextCode(long jarg1, CDxfWriter jarg1_, String jarg2) {
    writer(jarg1).setTextCode(jarg2);
  }
  public final static native boolean CDxfWriter_writerFile__SWIG_0(long jarg1, CDxfWriter jarg1_, String jarg2, double jarg3, double jarg4, double jarg5, double jarg6);
  public final static boolean CDxfWriter_writerFile__SWIG_1(long jarg1, CDxfWriter jarg1_, long jarg2, DxfWriterListener jarg2_, double jarg3, double jarg4, double jarg5, double jarg6) {
    // Only the listener object jarg2_ reaches the writer and its address jarg2 is ignored, which
    // is why new_DxfWriterListener can return 0. The four doubles go to start unchanged, and the
    // boolean result is whatever start reports.
    return writer(jarg1).start(jarg2_, jarg3, jarg4, jarg5, jarg6);
  }
  public final static boolean CDxfWriter_writeEntity(long jarg1, CDxfWriter jarg1_, byte[] jarg2, int jarg3, long jarg4, CDxfObject jarg4_) {
    // The entity is resolved from its handle and passed on with the byte array and int unchanged.
    // The result is whatever DxfOutput.entity reports.
    return writer(jarg1).entity(jarg2, jarg3, ent(jarg4));
  }
  public final static void CDxfWriter_endTableLayers(long jarg1, CDxfWriter jarg1_) {
    writer(jarg1).endTable();
  }
  public final static void CDxfWriter_endWriter(long jarg1, CDxfWriter jarg1_) {
    // Passes EOF, the DXF end-of-file marker, so this call comes last, after the entities section
    // has been closed with ENDSEC.
    writer(jarg1).end("EOF");
  }
  public final static void CDxfWriter_writerTableLayers(long jarg1, CDxfWriter jarg1_, int jarg2) {
    writer(jarg1).tableLayers(jarg2);
  }
  public final static void CDxfWriter_addTableLayer(long jarg1, CDxfWriter jarg1_, byte[] jarg2, int jarg3, int jarg4) {
    writer(jarg1).layer(jarg2, jarg3, jarg4);
  }
  public final static void CDxfWriter_writerSectionEntities(long jarg1, CDxfWriter jarg1_) {
    // Opens the DXF ENTITIES section. CDxfWriter_writeEntity calls belong between this call and
    // CDxfWriter_endSectionEntities, which writes the matching ENDSEC.
    writer(jarg1).section("ENTITIES");
  }
  public final static void CDxfWriter_endSectionEntities(long jarg1, CDxfWriter jarg1_) {
    writer(jarg1).end("ENDSEC");
  }
  public final static long new_CDxfWriter() {
    // Each writer handle gets its own DxfOutput, so two writers never share output state.
    return Handles.put(new DxfOutput());
  }
  public final static void delete_CDxfWriter(long jarg1) {
    // Only unregisters the writer and does not call end, so closing the output with
    // CDxfWriter_endWriter is a separate step for the caller.
    Handles.remove(jarg1);
  }
  public final static void DxfWriterListener_director_connect(DxfWriterListener obj, long cptr, boolean mem_own, boolean weak_global) {
    // The writer calls the Java listener itself; there is no native half to bind.
  }
  public final static native void DxfWriterListener_change_ownership(DxfWriterListener obj, long cptr, boolean take_or_release);
  public final static native void DxfWriterListener_writerString(long jarg1, DxfWriterListener jarg1_, long jarg2, TextValue jarg2_);
  public final static long new_DxfWriterListener() {
    // Listeners have no bound object, so their address is 0. The writer receives the Java listener
    // itself through CDxfWriter_writerFile__SWIG_1.
    return 0;
  }
  public final static native void delete_DxfWriterListener(long jarg1);
  // Called from native code when the writer emits a chunk of output.
  public static void SwigDirector_DxfWriterListener_writerString(DxfWriterListener self, long jarg2) {
    // A zero handle becomes null. Otherwise the TextValue is built non-owning, so its delete and
    // finalizer never call delete_TextValue and the chunk's handle is left to whoever registered
    // it.
    self.writerString((jarg2 == 0) ? null : new TextValue(jarg2, false));
  }
  public final static int TextValue_length_get(long jarg1, TextValue jarg1_) {
    // The handle behind a TextValue is resolved to the writer's DxfOutput.Text record; any other
    // object behind it fails the cast with ClassCastException.
    return ((DxfOutput.Text) Handles.get(jarg1)).length;
  }
  public final static native void TextValue_length_set(long jarg1, TextValue jarg1_, int jarg2);
  public final static byte[] TextValue_value_get(long jarg1, TextValue jarg1_) {
    // Hands back the record's array with no copy, unlike the TEXT and MTEXT getters, which clone.
    // Writing into the result changes the stored chunk.
    return ((DxfOutput.Text) Handles.get(jarg1)).value;
  }
  public final static native void TextValue_value_set(long jarg1, TextValue jarg1_, byte[] jarg2);
  public final static native long new_TextValue();
  public final static native void delete_TextValue(long jarg1);
  public final static boolean CDxfReader_loadFile(long jarg1, CDxfReader jarg1_, String jarg2) {
    // Uses the same DxfDrawing loader as CCadReader_loadFile, so both reader kinds read files the
    // same way.
    return drawing(jarg1).load(jarg2);
  }
  public final static native boolean CDxfReader_exportFile(long jarg1, CDxfReader jarg1_, String jarg2);
  public final static int CDxfReader_size(long jarg1, CDxfReader jarg1_) {
    return drawing(jarg1).layers.size();
  }
  public final static long CDxfReader_get(long jarg1, CDxfReader jarg1_, int jarg2) {
    // Delegates to CCadReader_get, so the same rule applies: an invalid index gives 0.
    return CCadReader_get(jarg1, jarg1_, jarg2);
  }
  public final static void CDxfReader_Clear(long jarg1, CDxfReader jarg1_) {
    drawing(jarg1).clear();
  }
  public final static long new_CDxfReader() {
    // A DXF reader is a plain DxfDrawing, the type the CCadReader methods cast to, which is what
    // lets CDxfReader_get reuse CCadReader_get.
    return Handles.put(new DxfDrawing());
  }
  public final static void delete_CDxfReader(long jarg1) {
    // Clears the drawing while its handle still resolves, and only then drops the handle.
    drawing(jarg1).clear();
    Handles.remove(jarg1);
  }
  public final static long CDwgReader_SWIGUpcast(long jarg1) {
    // Base and derived readers are the same DxfDrawing behind the same handle, so no address
    // adjustment is needed.
    return jarg1;
  }
  public final static boolean CDwgReader_loadFile(long jarg1, CDwgReader jarg1_, String jarg2) {
    // No DWG reader: every load fails, as a file that cannot be read does.
    drawing(jarg1).clear();
    return false;
  }
  public final static native boolean CDwgReader_exportFile(long jarg1, CDwgReader jarg1_, String jarg2);
  /**
   * Size is 0 and CDwgReader_get gives 0 for every index, which matches a load that always fails,
   * so a caller iterating layers sees an empty drawing.
   */
  public final static int CDwgReader_size(long jarg1, CDwgReader jarg1_) {
    return 0;
  }
  public final static long CDwgReader_get(long jarg1, CDwgReader jarg1_, int jarg2) {
    return 0;
  }
  public final static void CDwgReader_Clear(long jarg1, CDwgReader jarg1_) {
    drawing(jarg1).clear();
  }
  public final static long new_CDwgReader() {
    // Backed by an empty DxfDrawing, so Clear and load still have an object to act on even though
    // nothing fills it.
    return Handles.put(new DxfDrawing());
  }
  public final static void delete_CDwgReader(long jarg1) {
    Handles.remove(jarg1);
  }
  public final static long CDxfReader_SWIGUpcast(long jarg1) {
    return jarg1;
  }
  public final static native boolean CDxfObject_copy(long jarg1, CDxfObject jarg1_, long jarg2, CDxfObject jarg2_);
  public final static native int CDxfObject_getEntityType(long jarg1, CDxfObject jarg1_);
  public final static int CDxfObject_getColor(long jarg1, CDxfObject jarg1_) {
    return ent(jarg1).color;
  }
  public final static native int CDxfObject_getClrValue(long jarg1, CDxfObject jarg1_);
  public final static void CDxfObject_setColor(long jarg1, CDxfObject jarg1_, int jarg2) {
    ent(jarg1).color = jarg2;
  }
  public final static native long CDxfObject_getInsertObject(long jarg1, CDxfObject jarg1_, double jarg2, double jarg3, double jarg4, double jarg5, double jarg6, double jarg7, double jarg8);
  public final static native void delete_CDxfObject(long jarg1);
  public final static long CDxfPoint_SWIGUpcast(long jarg1) {
    // Every entity kind is one DxfEntity behind one handle, so upcasting to CDxfObject returns the
    // same handle. The same holds for each upcast below.
    return jarg1;
  }
  public final static long new_CDxfPoint__SWIG_0() {
    // In this class each no-argument entity constructor is bound through entity(), while each
    // constructor that takes arguments stays native.
    return entity(DxfEntity.POINT);
  }
  public final static native long new_CDxfPoint__SWIG_1(int jarg1);
  public final static native boolean CDxfPoint_copy(long jarg1, CDxfPoint jarg1_, long jarg2, CDxfObject jarg2_);
  public final static native int CDxfPoint_getEntityType(long jarg1, CDxfPoint jarg1_);
  public final static native long CDxfPoint_getInsertObject(long jarg1, CDxfPoint jarg1_, double jarg2, double jarg3, double jarg4, double jarg5, double jarg6, double jarg7, double jarg8);
  public final static long CDxfPoint_getPoint(long jarg1, CDxfPoint jarg1_) {
    // Returns a new handle to a copy of the point in {E, N, h} order. Read it with the tagDxfNode
    // getters and release it with delete_tagDxfNode.
    return node(ent(jarg1).p);
  }
  public final static void CDxfPoint_setPoint__SWIG_0(long jarg1, CDxfPoint jarg1_, double jarg2, double jarg3, double jarg4) {
    // The first argument is north and the second east, stored swapped into {E, N, h}. For example,
    // (10, 20, 5) stores {20, 10, 5}, so dE reads 20 and dN reads 10.
    ent(jarg1).p = new double[] {jarg3, jarg2, jarg4};
  }
  public final static void CDxfPoint_setPoint__SWIG_1(long jarg1, CDxfPoint jarg1_, double jarg2, double jarg3) {
    // The two-argument form does the same swap with height 0, so (10, 20) stores {20, 10, 0}.
    ent(jarg1).p = new double[] {jarg3, jarg2, 0};
  }
  public final static void delete_CDxfPoint(long jarg1) {
    // Only the entity's own entry is removed. Point handles handed out earlier by
    // CDxfPoint_getPoint are separate entries and are deleted on their own.
    Handles.remove(jarg1);
  }
  public final static long CDxfLine_SWIGUpcast(long jarg1) {
    return jarg1;
  }
  public final static long new_CDxfLine__SWIG_0() {
    return entity(DxfEntity.LINE);
  }
  public final static native long new_CDxfLine__SWIG_1(int jarg1);
  public final static native int CDxfLine_getEntityType(long jarg1, CDxfLine jarg1_);
  public final static void delete_CDxfLine(long jarg1) {
    Handles.remove(jarg1);
  }
  public final static long CDxfXLine_SWIGUpcast(long jarg1) {
    return jarg1;
  }
  public final static long new_CDxfXLine__SWIG_0() {
    return entity(DxfEntity.XLINE);
  }
  public final static native long new_CDxfXLine__SWIG_1(int jarg1);
  public final static native int CDxfXLine_getEntityType(long jarg1, CDxfXLine jarg1_);
  public final static void delete_CDxfXLine(long jarg1) {
    Handles.remove(jarg1);
  }
  public final static long CDxfRay_SWIGUpcast(long jarg1) {
    return jarg1;
  }
  public final static long new_CDxfRay__SWIG_0() {
    return entity(DxfEntity.RAY);
  }
  public final static native long new_CDxfRay__SWIG_1(int jarg1);
  public final static native int CDxfRay_getEntityType(long jarg1, CDxfRay jarg1_);
  public final static void delete_CDxfRay(long jarg1) {
    Handles.remove(jarg1);
  }
  public final static long CDxfArc_SWIGUpcast(long jarg1) {
    return jarg1;
  }
  public final static long new_CDxfArc__SWIG_0() {
    return entity(DxfEntity.ARC);
  }
  public final static native long new_CDxfArc__SWIG_1(int jarg1);
  public final static native boolean CDxfArc_copy(long jarg1, CDxfArc jarg1_, long jarg2, CDxfObject jarg2_);
  public final static native int CDxfArc_getEntityType(long jarg1, CDxfArc jarg1_);
  public final static void CDxfArc_setCenterPoint__SWIG_0(long jarg1, CDxfArc jarg1_, double jarg2, double jarg3, double jarg4) {
    // The arc centre uses the same north-first swap as CDxfPoint_setPoint__SWIG_0 and lands in the
    // shared p field, the same slot that the point, circle and ellipse centres use.
    ent(jarg1).p = new double[] {jarg3, jarg2, jarg4};
  }
  public final static void CDxfArc_setCenterPoint__SWIG_1(long jarg1, CDxfArc jarg1_, double jarg2, double jarg3) {
    ent(jarg1).p = new double[] {jarg3, jarg2, 0};
  }
  public final static long CDxfArc_getCenterPoint(long jarg1, CDxfArc jarg1_) {
    return node(ent(jarg1).p);
  }
  public final static void CDxfArc_setRadius(long jarg1, CDxfArc jarg1_, double jarg2) {
    ent(jarg1).radius = jarg2;
  }
  public final static double CDxfArc_getRadius(long jarg1, CDxfArc jarg1_) {
    return ent(jarg1).radius;
  }
  public final static void CDxfArc_setStartAngle(long jarg1, CDxfArc jarg1_, double jarg2) {
    // Start and end angles are stored exactly as given, with no unit conversion or normalisation
    // here.
    ent(jarg1).start = jarg2;
  }
  public final static double CDxfArc_getStartAngle(long jarg1, CDxfArc jarg1_) {
    return ent(jarg1).start;
  }
  public final static void CDxfArc_setEndAngle(long jarg1, CDxfArc jarg1_, double jarg2) {
    ent(jarg1).end = jarg2;
  }
  public final static double CDxfArc_getEndAngle(long jarg1, CDxfArc jarg1_) {
    return ent(jarg1).end;
  }
  public final static native long CDxfArc_getInsertObject(long jarg1, CDxfArc jarg1_, double jarg2, double jarg3, double jarg4, double jarg5, double jarg6, double jarg7, double jarg8);
  public final static long CDxfArc_getPolyline(long jarg1, CDxfArc jarg1_) {
    // The entity derives its outline from its own fields through arcPolyline, and shape turns that
    // result into the handle returned to the wrapper.
    return ent(jarg1).shape(ent(jarg1).arcPolyline());
  }
  public final static void delete_CDxfArc(long jarg1) {
    Handles.remove(jarg1);
  }
  public final static long CDxfCircle_SWIGUpcast(long jarg1) {
    return jarg1;
  }
  public final static long new_CDxfCircle__SWIG_0() {
    return entity(DxfEntity.CIRCLE);
  }
  public final static native long new_CDxfCircle__SWIG_1(int jarg1);
  public final static native boolean CDxfCircle_copy(long jarg1, CDxfCircle jarg1_, long jarg2, CDxfObject jarg2_);
  public final static native int CDxfCircle_getEntityType(long jarg1, CDxfCircle jarg1_);
  public final static void CDxfCircle_setCenterPoint__SWIG_0(long jarg1, CDxfCircle jarg1_, double jarg2, double jarg3, double jarg4) {
    // The three-argument circle centre is swapped north-first into p, like the arc and point
    // setters; (1, 2, 3) stores {2, 1, 3}.
    ent(jarg1).p = new double[] {jarg3, jarg2, jarg4};
  }
  public final static native void CDxfCircle_setCenterPoint__SWIG_1(long jarg1, CDxfCircle jarg1_, double jarg2, double jarg3);
  public final static long CDxfCircle_getCenterPoint(long jarg1, CDxfCircle jarg1_) {
    return node(ent(jarg1).p);
  }
  public final static void CDxfCircle_setRadius(long jarg1, CDxfCircle jarg1_, double jarg2) {
    ent(jarg1).radius = jarg2;
  }
  public final static double CDxfCircle_getRadius(long jarg1, CDxfCircle jarg1_) {
    return ent(jarg1).radius;
  }
  public final static native long CDxfCircle_getInsertObject(long jarg1, CDxfCircle jarg1_, double jarg2, double jarg3, double jarg4, double jarg5, double jarg6, double jarg7, double jarg8);
  public final static void delete_CDxfCircle(long jarg1) {
    Handles.remove(jarg1);
  }
  public final static long CDxfEllipse_SWIGUpcast(long jarg1) {
    return jarg1;
  }
  public final static long new_CDxfEllipse__SWIG_0() {
    return entity(DxfEntity.ELLIPSE);
  }
  public final static native long new_CDxfEllipse__SWIG_1(int jarg1);
  public final static native boolean CDxfEllipse_copy(long jarg1, CDxfEllipse jarg1_, long jarg2, CDxfObject jarg2_);
  public final static native int CDxfEllipse_getEntityType(long jarg1, CDxfEllipse jarg1_);
  public final static void CDxfEllipse_setCenterPoint__SWIG_0(long jarg1, CDxfEllipse jarg1_, double jarg2, double jarg3, double jarg4) {
    ent(jarg1).p = new double[] {jarg3, jarg2, jarg4};
  }
  public final static void CDxfEllipse_setCenterPoint__SWIG_1(long jarg1, CDxfEllipse jarg1_, double jarg2, double jarg3) {
    ent(jarg1).p = new double[] {jarg3, jarg2, 0};
  }
  public final static long CDxfEllipse_getCenterPoint(long jarg1, CDxfEllipse jarg1_) {
    return node(ent(jarg1).p);
  }
  public final static void CDxfEllipse_setStartAngle(long jarg1, CDxfEllipse jarg1_, double jarg2) {
    ent(jarg1).start = jarg2;
  }
  public final static double CDxfEllipse_getStartAngle(long jarg1, CDxfEllipse jarg1_) {
    return ent(jarg1).start;
  }
  public final static void CDxfEllipse_setEndAngle(long jarg1, CDxfEllipse jarg1_, double jarg2) {
    ent(jarg1).end = jarg2;
  }
  public final static double CDxfEllipse_getEndAngle(long jarg1, CDxfEllipse jarg1_) {
    return ent(jarg1).end;
  }
  public final static void CDxfEllipse_setRatio(long jarg1, CDxfEllipse jarg1_, double jarg2) {
    // The ratio is stored as given; no range is enforced here.
    ent(jarg1).ratio = jarg2;
  }
  public final static double CDxfEllipse_getRatio(long jarg1, CDxfEllipse jarg1_) {
    return ent(jarg1).ratio;
  }
  public final static void CDxfEllipse_setMajorPoint__SWIG_0(long jarg1, CDxfEllipse jarg1_, double jarg2, double jarg3, double jarg4) {
    // The major point takes the same north-first swap but goes into its own major field, separate
    // from the centre in p.
    ent(jarg1).major = new double[] {jarg3, jarg2, jarg4};
  }
  public final static void CDxfEllipse_setMajorPoint__SWIG_1(long jarg1, CDxfEllipse jarg1_, double jarg2, double jarg3) {
    ent(jarg1).major = new double[] {jarg3, jarg2, 0};
  }
  public final static long CDxfEllipse_getMajorPoint(long jarg1, CDxfEllipse jarg1_) {
    // Like the centre getters, this registers a copy of the major point under a new handle, which
    // the caller releases with delete_tagDxfNode.
    return node(ent(jarg1).major);
  }
  public final static native long CDxfEllipse_getInsertObject(long jarg1, CDxfEllipse jarg1_, double jarg2, double jarg3, double jarg4, double jarg5, double jarg6, double jarg7, double jarg8);
  public final static long CDxfEllipse_getPolyline(long jarg1, CDxfEllipse jarg1_) {
    // Built the same way as the arc outline: ellipsePolyline derives the points and shape
    // registers the result as the returned handle.
    return ent(jarg1).shape(ent(jarg1).ellipsePolyline());
  }
  public final static void delete_CDxfEllipse(long jarg1) {
    Handles.remove(jarg1);
  }
  public final static long CDxfLWPolyline_SWIGUpcast(long jarg1) {
    return jarg1;
  }
  public final static long new_CDxfLWPolyline__SWIG_0() {
    return entity(DxfEntity.LWPOLYLINE);
  }
  public final static native long new_CDxfLWPolyline__SWIG_1(int jarg1, boolean jarg2);
  public final static native boolean CDxfLWPolyline_copy(long jarg1, CDxfLWPolyline jarg1_, long jarg2, CDxfObject jarg2_);
  public final static native int CDxfLWPolyline_getEntityType(long jarg1, CDxfLWPolyline jarg1_);
  public final static native void CDxfLWPolyline_add__SWIG_0(long jarg1, CDxfLWPolyline jarg1_, long jarg2, tagDxfNode jarg2_);
  public final static void CDxfLWPolyline_add__SWIG_1(long jarg1, CDxfLWPolyline jarg1_, long jarg2, tagDxfNode jarg2_, double jarg3) {
    // The node array is cloned again before it is kept, so later changes to the caller's
    // tagDxfNode do not move the stored vertex. The double is passed to add alongside it.
    ent(jarg1).add(node(jarg2).clone(), jarg3);
  }
  public final static native void tagDxfNode_dE_set(long jarg1, tagDxfNode jarg1_, double jarg2);
  /**
   * Slot 0 is east, slot 1 north and slot 2 height, matching the {E, N, h} layout that the setters
   * build.
   */
  public final static double tagDxfNode_dE_get(long jarg1, tagDxfNode jarg1_) {
    return node(jarg1)[0];
  }
  public final static native void tagDxfNode_dN_set(long jarg1, tagDxfNode jarg1_, double jarg2);
  public final static double tagDxfNode_dN_get(long jarg1, tagDxfNode jarg1_) {
    return node(jarg1)[1];
  }
  public final static native void tagDxfNode_dh_set(long jarg1, tagDxfNode jarg1_, double jarg2);
  public final static double tagDxfNode_dh_get(long jarg1, tagDxfNode jarg1_) {
    return node(jarg1)[2];
  }
  public final static native long new_tagDxfNode__SWIG_0();
  public final static long new_tagDxfNode__SWIG_1(double jarg1, double jarg2, double jarg3) {
    // Stores the three values in the order received, with no swap, so the first is read back by
    // dE, the second by dN and the third by dh.
    return Handles.put(new double[] {jarg1, jarg2, jarg3});
  }
  public final static void delete_tagDxfNode(long jarg1) {
    // Releases a node handle from this constructor or from any getter that returns a point, since
    // each of those registered its own copy.
    Handles.remove(jarg1);
  }
  public final static native void CDxfLWPolyline_add__SWIG_2(long jarg1, CDxfLWPolyline jarg1_, double jarg2, double jarg3, double jarg4);
  public final static native void CDxfLWPolyline_add__SWIG_3(long jarg1, CDxfLWPolyline jarg1_, double jarg2, double jarg3);
  public final static native void CDxfLWPolyline_add__SWIG_4(long jarg1, CDxfLWPolyline jarg1_, double jarg2, double jarg3, double jarg4, double jarg5);
  public final static double CDxfLWPolyline_getBulges(long jarg1, CDxfLWPolyline jarg1_, int jarg2) {
    // The value for index jarg2 comes straight from DxfEntity.bulge; no range check is made here.
    return ent(jarg1).bulge(jarg2);
  }
  public final static native void CDxfLWPolyline_invert(long jarg1, CDxfLWPolyline jarg1_);
  public final static native long CDxfLWPolyline_getInsertObject(long jarg1, CDxfLWPolyline jarg1_, double jarg2, double jarg3, double jarg4, double jarg5, double jarg6, double jarg7, double jarg8);
  public final static long CDxfLWPolyline_getPolyline(long jarg1, CDxfLWPolyline jarg1_) {
    // The entity derives a point list through bulgePolyline, and shape turns it into the returned
    // handle, as for the arc and ellipse.
    return ent(jarg1).shape(ent(jarg1).bulgePolyline());
  }
  public final static void delete_CDxfLWPolyline(long jarg1) {
    Handles.remove(jarg1);
  }
  public final static long CDxfPolyline_SWIGUpcast(long jarg1) {
    return jarg1;
  }
  public final static long new_CDxfPolyline__SWIG_0() {
    return entity(DxfEntity.POLYLINE);
  }
  public final static native long new_CDxfPolyline__SWIG_1(int jarg1, boolean jarg2);
  public final static native boolean CDxfPolyline_copy(long jarg1, CDxfPolyline jarg1_, long jarg2, CDxfObject jarg2_);
  public final static native int CDxfPolyline_getEntityType(long jarg1, CDxfPolyline jarg1_);
  public final static native void CDxfPolyline_add__SWIG_0(long jarg1, CDxfPolyline jarg1_, long jarg2, tagDxfNode jarg2_);
  public final static void CDxfPolyline_add__SWIG_1(long jarg1, CDxfPolyline jarg1_, double jarg2, double jarg3, double jarg4) {
    // The vertex is given north-first and swapped into {E, N, h}, with 0 passed beside it. For
    // example, (3, 4, 1) adds {4, 3, 1}.
    ent(jarg1).add(new double[] {jarg3, jarg2, jarg4}, 0);
  }
  public final static native void CDxfPolyline_add__SWIG_2(long jarg1, CDxfPolyline jarg1_, double jarg2, double jarg3);
  public final static void CDxfPolyline_close(long jarg1, CDxfPolyline jarg1_, boolean jarg2) {
    // Only sets the flag; no closing vertex is appended to nodes.
    ent(jarg1).closed = jarg2;
  }
  public final static boolean CDxfPolyline_isClosed(long jarg1, CDxfPolyline jarg1_) {
    return ent(jarg1).closed;
  }
  public final static native void CDxfPolyline_invert(long jarg1, CDxfPolyline jarg1_);
  public final static int CDxfPolyline_size(long jarg1, CDxfPolyline jarg1_) {
    // The vertex count; valid indexes for CDxfPolyline_get run from 0 to this value minus 1.
    return ent(jarg1).nodes.size();
  }
  public final static long CDxfPolyline_get(long jarg1, CDxfPolyline jarg1_, int jarg2) {
    // ArrayList.get throws IndexOutOfBoundsException outside 0 to size-1. Each call registers a
    // new handle to a copy of that vertex.
    return node(ent(jarg1).nodes.get(jarg2));
  }
  public final static native long CDxfPolyline_getInsertObject(long jarg1, CDxfPolyline jarg1_, double jarg2, double jarg3, double jarg4, double jarg5, double jarg6, double jarg7, double jarg8);
  public final static void delete_CDxfPolyline(long jarg1) {
    Handles.remove(jarg1);
  }
  public final static long CDxfPolygon_SWIGUpcast(long jarg1) {
    return jarg1;
  }
  public final static long new_CDxfPolygon__SWIG_0() {
    return entity(DxfEntity.POLYGON);
  }
  public final static native long new_CDxfPolygon__SWIG_1(int jarg1);
  public final static boolean CDxfPolygon_isClosed(long jarg1, CDxfPolygon jarg1_) {
    // A polygon reports closed without consulting its entity, whereas CDxfPolyline_isClosed reads
    // the closed flag.
    return true;
  }
  public final static native void CDxfPolygon_setEdgesCount(long jarg1, CDxfPolygon jarg1_, int jarg2);
  public final static native int CDxfPolygon_getEdgesCount(long jarg1, CDxfPolygon jarg1_);
  public final static native int CDxfPolygon_getEntityType(long jarg1, CDxfPolygon jarg1_);
  public final static void delete_CDxfPolygon(long jarg1) {
    Handles.remove(jarg1);
  }
  public final static long CDxfBSpline_SWIGUpcast(long jarg1) {
    return jarg1;
  }
  public final static long new_CDxfBSpline__SWIG_0() {
    return entity(DxfEntity.BSPLINE);
  }
  public final static native long new_CDxfBSpline__SWIG_1(int jarg1, int jarg2, boolean jarg3);
  public final static native boolean CDxfBSpline_copy(long jarg1, CDxfBSpline jarg1_, long jarg2, CDxfObject jarg2_);
  public final static native int CDxfBSpline_getEntityType(long jarg1, CDxfBSpline jarg1_);
  public final static void CDxfBSpline_setDegree(long jarg1, CDxfBSpline jarg1_, int jarg2) {
    ent(jarg1).degree = jarg2;
  }
  public final static int CDxfBSpline_getDegree(long jarg1, CDxfBSpline jarg1_) {
    return ent(jarg1).degree;
  }
  public final static long CDxfBSpline_getPolyline(long jarg1, CDxfBSpline jarg1_) {
    // The entity converts its own spline data through bsplinePolyline, and shape registers the
    // result as the returned handle.
    return ent(jarg1).shape(ent(jarg1).bsplinePolyline());
  }
  public final static void delete_CDxfBSpline(long jarg1) {
    Handles.remove(jarg1);
  }
  public final static long CDxfSpline_SWIGUpcast(long jarg1) {
    return jarg1;
  }
  public final static long new_CDxfSpline__SWIG_0() {
    return entity(DxfEntity.SPLINE);
  }
  public final static native long new_CDxfSpline__SWIG_1(int jarg1);
  public final static native boolean CDxfSpline_copy(long jarg1, CDxfSpline jarg1_, long jarg2, CDxfObject jarg2_);
  public final static native int CDxfSpline_getEntityType(long jarg1, CDxfSpline jarg1_);
  public final static long CDxfSpline_getLWPolyline(long jarg1, CDxfSpline jarg1_) {
    // The spline is turned into a lightweight polyline through splineLWPolyline, and shape
    // registers it as a handle distinct from the spline's own.
    return ent(jarg1).shape(ent(jarg1).splineLWPolyline());
  }
  public final static void delete_CDxfSpline(long jarg1) {
    Handles.remove(jarg1);
  }
  public final static long CDxfMText_SWIGUpcast(long jarg1) {
    return jarg1;
  }
  public final static long new_CDxfMText__SWIG_0() {
    return entity(DxfEntity.MTEXT);
  }
  public final static native long new_CDxfMText__SWIG_1(int jarg1);
  public final static native boolean CDxfMText_copy(long jarg1, CDxfMText jarg1_, long jarg2, CDxfObject jarg2_);
  public final static native int CDxfMText_getEntityType(long jarg1, CDxfMText jarg1_);
  public final static void CDxfMText_setHeight(long jarg1, CDxfMText jarg1_, double jarg2) {
    ent(jarg1).height = jarg2;
  }
  public final static double CDxfMText_getHeight(long jarg1, CDxfMText jarg1_) {
    return ent(jarg1).height;
  }
  public final static void CDxfMText_setText(long jarg1, CDxfMText jarg1_, byte[] jarg2, int jarg3) {
    // Arrays.copyOf keeps the first jarg3 bytes: a smaller count truncates, a larger one pads with
    // zero bytes, and a negative count throws NegativeArraySizeException. The entity never shares
    // the caller's array.
    ent(jarg1).text = Arrays.copyOf(jarg2, jarg3);
  }
  public final static byte[] CDxfMText_getText(long jarg1, CDxfMText jarg1_) {
    // Returns a clone, so a caller cannot change the stored text through the result.
    return ent(jarg1).text.clone();
  }
  public final static void CDxfMText_setAngle(long jarg1, CDxfMText jarg1_, double jarg2) {
    // The angle is stored as given, with no unit conversion here.
    ent(jarg1).angle = jarg2;
  }
  public final static double CDxfMText_getAngle(long jarg1, CDxfMText jarg1_) {
    return ent(jarg1).angle;
  }
  public final static void CDxfMText_setHalign(long jarg1, CDxfMText jarg1_, int jarg2) {
    ent(jarg1).halign = jarg2;
  }
  public final static int CDxfMText_getHalign(long jarg1, CDxfMText jarg1_) {
    return ent(jarg1).halign;
  }
  public final static void CDxfMText_setValign(long jarg1, CDxfMText jarg1_, int jarg2) {
    ent(jarg1).valign = jarg2;
  }
  public final static int CDxfMText_getValign(long jarg1, CDxfMText jarg1_) {
    return ent(jarg1).valign;
  }
  public final static void CDxfMText_setWidth(long jarg1, CDxfMText jarg1_, double jarg2) {
    ent(jarg1).width = jarg2;
  }
  public final static double CDxfMText_getWidth(long jarg1, CDxfMText jarg1_) {
    return ent(jarg1).width;
  }
  public final static native long CDxfMText_getInsertObject(long jarg1, CDxfMText jarg1_, double jarg2, double jarg3, double jarg4, double jarg5, double jarg6, double jarg7, double jarg8);
  public final static void delete_CDxfMText(long jarg1) {
    Handles.remove(jarg1);
  }
  public final static long CDxfText_SWIGUpcast(long jarg1) {
    return jarg1;
  }
  public final static long new_CDxfText__SWIG_0() {
    return entity(DxfEntity.TEXT);
  }
  public final static native long new_CDxfText__SWIG_1(int jarg1);
  public final static native boolean CDxfText_copy(long jarg1, CDxfText jarg1_, long jarg2, CDxfObject jarg2_);
  public final static native int CDxfText_getEntityType(long jarg1, CDxfText jarg1_);
  public final static void CDxfText_setHeight(long jarg1, CDxfText jarg1_, double jarg2) {
    ent(jarg1).height = jarg2;
  }
  public final static double CDxfText_getHeight(long jarg1, CDxfText jarg1_) {
    return ent(jarg1).height;
  }
  public final static void CDxfText_setText(long jarg1, CDxfText jarg1_, byte[] jarg2, int jarg3) {
    // Follows the same copy rule as CDxfMText_setText, so (bytes of length 8, 5) keeps the first 5
    // bytes.
    ent(jarg1).text = Arrays.copyOf(jarg2, jarg3);
  }
  public final static byte[] CDxfText_getText(long jarg1, CDxfText jarg1_) {
    return ent(jarg1).text.clone();
  }
  public final static void CDxfText_setAngle(long jarg1, CDxfText jarg1_, double jarg2) {
    ent(jarg1).angle = jarg2;
  }
  public final static double CDxfText_getAngle(long jarg1, CDxfText jarg1_) {
    return ent(jarg1).angle;
  }
  public final static native void CDxfText_setHalign(long jarg1, CDxfText jarg1_, int jarg2);
  public final static int CDxfText_getHalign(long jarg1, CDxfText jarg1_) {
    return ent(jarg1).halign;
  }
  public final static native void CDxfText_setValign(long jarg1, CDxfText jarg1_, int jarg2);
  public final static int CDxfText_getValign(long jarg1, CDxfText jarg1_) {
    return ent(jarg1).valign;
  }
  public final static native long CDxfText_getInsertObject(long jarg1, CDxfText jarg1_, double jarg2, double jarg3, double jarg4, double jarg5, double jarg6, double jarg7, double jarg8);
  public final static void delete_CDxfText(long jarg1) {
    Handles.remove(jarg1);
  }
  public final static native long new_CDxfLayer(String jarg1, int jarg2);
  public final static native boolean CDxfLayer_add(long jarg1, CDxfLayer jarg1_, long jarg2, CDxfObject jarg2_);
  public final static byte[] CDxfLayer_getName(long jarg1, CDxfLayer jarg1_) {
    // Returns a clone of the stored name bytes, so a caller cannot rename the layer through the
    // result.
    return layer(jarg1).name.clone();
  }
  public final static int CDxfLayer_getColor(long jarg1, CDxfLayer jarg1_) {
    return layer(jarg1).color;
  }
  public final static native int CDxfLayer_getClrValue(long jarg1, CDxfLayer jarg1_);
  public final static int CDxfLayer_size(long jarg1, CDxfLayer jarg1_) {
    // The entity count; valid indexes for the get and getEntityType calls run from 0 to this value
    // minus 1.
    return layer(jarg1).entities.size();
  }
  public final static boolean CDxfLayer_get__SWIG_0(long jarg1, CDxfLayer jarg1_, int jarg2, long jarg3, CDxfObject jarg3_) {
    // Copies entity jarg2 into an entity of the same type.
    ArrayList<DxfEntity> entities = layer(jarg1).entities;
    DxfEntity to = ent(jarg3);
    // Bounds are checked before entities.get, so an invalid index returns false instead of
    // throwing. A LINE at index 3 copied into a CIRCLE target also returns false and leaves the
    // target unchanged.
    if (jarg2 < 0 || jarg2 >= entities.size() || to == null || to.type != entities.get(jarg2).type) {
      return false;
    }
    // copyFrom fills the caller's existing entity, so no new handle is created and jarg3 stays
    // with its owner.
    to.copyFrom(entities.get(jarg2));
    return true;
  }
  public final static native long CDxfLayer_get__SWIG_1(long jarg1, CDxfLayer jarg1_, int jarg2);
  public final static int CDxfLayer_getEntityType(long jarg1, CDxfLayer jarg1_, int jarg2) {
    // No bounds check is made here, so an index outside 0 to size-1 throws
    // IndexOutOfBoundsException from ArrayList.get.
    return layer(jarg1).entities.get(jarg2).type;
  }
  public final static native void delete_CDxfLayer(long jarg1);
  public final static int DXF_TYPE_POINT_get() {
    // Exposes the same POINT constant that new_CDxfPoint__SWIG_0 stamps on its entities, so
    // callers can compare it with the result of CDxfLayer_getEntityType.
    return DxfEntity.POINT;
  }
}
