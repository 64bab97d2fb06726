/*
 * Backs the SWIG wrapper classes with plain Java objects in place of native memory. Each new_
 * entry registers an object and returns its long handle, and every other entry resolves its
 * handles through obj, calls an engine class, and copies results into the caller's output object
 * with assign. The objects and handles maps form a two-way registry shared by all entries. put,
 * obj and free guard it with the class lock. Output arguments must already be registered objects
 * of the expected type. Handles from Get… copies and from CalITRFConvert are new registrations
 * that their wrappers must delete.
 */
package com.pellatec.coordconvert;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import com.pellatec.coordconvert.CoordData.*;

/**
 * The entries of the coordconvert library, in Java. SWIG's convention stays: a wrapper holds a
 * long handle of a native object, and the objects live here in a registry. A member of a
 * composite object (a parameter block of a CoordinateSystem_Parameter) gets its own handle, which
 * refers to the member itself, and is dropped with its owner. Getters of whole blocks on the
 * engines return copies, which their wrappers own.
 */
public class coordconvertlibJNI {
  /**
   * Maps handle to object. An entry stays until free is called with its handle, so a registered
   * object is never collected while its handle is live.
   */
  private static final Map<Long, Object> objects = new HashMap<>();
  /**
   * Keyed by object identity, so a lookup does not depend on equals or hashCode of blocks whose
   * fields keep changing, and two blocks with equal fields still get distinct handles.
   */
  private static final Map<Object, Long> handles = new IdentityHashMap<>();
  /**
   * Numbering starts at 1 because 0 is what getCPtr passes for a null wrapper, and obj rejects 0
   * as unknown.
   */
  private static long next = 1;

  /**
   * Registering the same object again returns its existing handle. For example, two calls of
   * CoordinateSystem_Parameter_SevenPar_get on one Parameter both return the same number, so every
   * wrapper of that member shares one entry, and freeing through any of them drops it for all.
   */
  static synchronized long put(Object o) {
    Long h = handles.get(o);
    if (h != null) return h;
    objects.put(next, o);
    handles.put(o, next);
    return next++;
  }

  /**
   * An unknown, freed or zero handle throws NullPointerException. A handle of another type, such
   * as a Blh handle passed where an Xyz is expected, throws ClassCastException from the cast.
   */
  static synchronized <T> T obj(long p, Class<T> type) {
    Object o = objects.get(p);
    if (o == null) throw new NullPointerException("no native object " + p);
    return type.cast(o);
  }

  /**
   * Freeing an unknown or already freed handle returns quietly, so deleting twice has no effect.
   */
  static synchronized void free(long p) {
    Object o = objects.remove(p);
    if (o == null) return;
    handles.remove(o);
    // Dropping a Parameter also drops the handles of the blocks its blocks() returns at that
    // moment, so member handles given out by the Parameter getters stop resolving together with
    // their owner.
    if (o instanceof Parameter) {
      for (Block b : ((Parameter) o).blocks()) {
        // A block that was never fetched through a getter has no handle, so remove returns null
        // and nothing else changes.
        Long h = handles.remove(b);
        if (h != null) objects.remove(h);
      }
    }
  }

  /**
   * Typed shortcuts over obj. Each one throws as obj does on a bad handle.
   */
  private static Parameter par(long p) {
    return obj(p, Parameter.class);
  }

  private static ConvertEngine conv(long p) {
    return obj(p, ConvertEngine.class);
  }

  private static CoordinateFile file(long p) {
    return obj(p, CoordinateFile.class);
  }

  private static ControlCalculate calc(long p) {
    return obj(p, ControlCalculate.class);
  }

  private static Rtcm31 rtcm(long p) {
    return obj(p, Rtcm31.class);
  }

  private static TiltGeometry tilt(long p) {
    return obj(p, TiltGeometry.class);
  }

  /** Copies the fields of a block into the object of handle p. */
  private static void assign(long p, Block value) {
    // The copy goes through value.text() and the target's decode, so the target object and its
    // handle stay the same, and every wrapper of it sees the new fields. The target must be a
    // registered Block, value itself is not registered, and the boolean that decode returns is
    // ignored here.
    obj(p, Block.class).decode(value.text());
  }

  /**
   * xyhCoord handles resolve here too, because plane coordinates are stored in the same Xyz class
   * with the height in z.
   */
  private static Xyz xyz(long p) {
    return obj(p, Xyz.class);
  }

  private static Blh blh(long p) {
    return obj(p, Blh.class);
  }

  public final static double PI_get() { return Math.PI; }

  // ---- plain structs ----
  public final static long new_XYZCoord__SWIG_0(double x, double y, double z) { return put(new Xyz(x, y, z)); }
  /**
   * The shorter overloads set the missing coordinates to 0, so new_XYZCoord__SWIG_1(5, 6) stores
   * (5, 6, 0).
   */
  public final static long new_XYZCoord__SWIG_1(double x, double y) { return put(new Xyz(x, y, 0)); }
  public final static long new_XYZCoord__SWIG_2(double x) { return put(new Xyz(x, 0, 0)); }
  public final static long new_XYZCoord__SWIG_3() { return put(new Xyz(0, 0, 0)); }
  public final static void delete_XYZCoord(long p) { free(p); }
  /**
   * Returns decode's own result for the given text. GetString returns the same text form that
   * assign uses to copy blocks.
   */
  public final static boolean XYZCoord_Decode(long p, XYZCoord o, String s) { return xyz(p).decode(s); }
  public final static String XYZCoord_GetString(long p, XYZCoord o) { return xyz(p).text(); }
  /**
   * Resets the coordinates to zero in place through assign, so the handle and any other wrapper of
   * it stay valid.
   */
  public final static void XYZCoord_Initialize(long p, XYZCoord o) { assign(p, new Xyz(0, 0, 0)); }
  /**
   * Creates the same Xyz class as XYZCoord, so an xyh handle and an XYZ handle are accepted by
   * each other's entries.
   */
  public final static long new_xyhCoord__SWIG_0(double x, double y, double h) { return put(new Xyz(x, y, h)); }
  public final static long new_xyhCoord__SWIG_1(double x, double y) { return put(new Xyz(x, y, 0)); }
  public final static long new_xyhCoord__SWIG_2(double x) { return put(new Xyz(x, 0, 0)); }
  public final static long new_xyhCoord__SWIG_3() { return put(new Xyz(0, 0, 0)); }
  public final static void delete_xyhCoord(long p) { free(p); }
  public final static boolean xyhCoord_Decode(long p, xyhCoord o, String s) { return xyz(p).decode(s); }
  public final static String xyhCoord_GetString(long p, xyhCoord o) { return xyz(p).text(); }
  public final static void xyhCoord_Initialize(long p, xyhCoord o) { assign(p, new Xyz(0, 0, 0)); }
  /**
   * A TiltState is filled by CTiltPosition_Geometry_HouseCornerCalculate and read through the
   * TiltPoint_State field accessors.
   */
  public final static long new_TiltPoint_State() { return put(new TiltState()); }
  public final static void delete_TiltPoint_State(long p) { free(p); }
  public final static long new_TiltPoint_Sensor() { return put(new TiltSensor()); }
  public final static void delete_TiltPoint_Sensor(long p) { free(p); }
  /**
   * The name string is stored as given, so a null name stays null.
   */
  public final static void TiltPoint_Sensor_strName_set(long p, TiltPoint_Sensor o, String v) { obj(p, TiltSensor.class).name = v; }
  /**
   * Stores a copy of the BLH coordinate, so later changes to the caller's BLHCoord do not reach
   * the sensor.
   */
  public final static void TiltPoint_Sensor_BLH_set(long p, TiltPoint_Sensor o, long v, BLHCoord vo) { obj(p, TiltSensor.class).blh = blh(v).copy(); }
  /**
   * The plane coordinate is copied in the same way as the BLH coordinate.
   */
  public final static void TiltPoint_Sensor_xyh_set(long p, TiltPoint_Sensor o, long v, xyhCoord vo) { obj(p, TiltSensor.class).xyh = xyz(v).copy(); }

  // ---- parameter blocks ----
  public final static long new_CoordinateSystem_ProjectParameter() { return put(new Projection()); }
  public final static void delete_CoordinateSystem_ProjectParameter(long p) { free(p); }
  /**
   * decode parses the given text into this block, and its result tells whether the text was
   * accepted.
   */
  public final static boolean CoordinateSystem_ProjectParameter_Decode(long p, CoordinateSystem_ProjectParameter o, String s) { return obj(p, Projection.class).decode(s); }
  public final static String CoordinateSystem_ProjectParameter_GetString(long p, CoordinateSystem_ProjectParameter o) { return obj(p, Projection.class).text(); }
  /**
   * Resets the block to the fields of a fresh default block, in place, so the handle keeps
   * working.
   */
  public final static void CoordinateSystem_ProjectParameter_Initialize(long p, CoordinateSystem_ProjectParameter o) { assign(p, new Projection()); }
  public final static long new_CoordinateSystem_HeightFittingParameter() { return put(new HeightFit()); }
  public final static void delete_CoordinateSystem_HeightFittingParameter(long p) { free(p); }
  public final static boolean CoordinateSystem_HeightFittingParameter_Decode(long p, CoordinateSystem_HeightFittingParameter o, String s) { return obj(p, HeightFit.class).decode(s); }
  public final static String CoordinateSystem_HeightFittingParameter_GetString(long p, CoordinateSystem_HeightFittingParameter o) { return obj(p, HeightFit.class).text(); }
  public final static void CoordinateSystem_HeightFittingParameter_Initialize(long p, CoordinateSystem_HeightFittingParameter o) { assign(p, new HeightFit()); }
  public final static long new_CoordinateSystem_ITRFParameter() { return put(new Itrf()); }
  public final static void delete_CoordinateSystem_ITRFParameter(long p) { free(p); }
  public final static boolean CoordinateSystem_ITRFParameter_Decode(long p, CoordinateSystem_ITRFParameter o, String s) { return obj(p, Itrf.class).decode(s); }
  public final static String CoordinateSystem_ITRFParameter_GetString(long p, CoordinateSystem_ITRFParameter o) { return obj(p, Itrf.class).text(); }
  public final static void CoordinateSystem_ITRFParameter_Initialize(long p, CoordinateSystem_ITRFParameter o) { assign(p, new Itrf()); }

  // ---- the whole coordinate system parameter; its blocks are members ----
  public final static long new_CoordinateSystem_Parameter() { return put(new Parameter()); }
  public final static void delete_CoordinateSystem_Parameter(long p) { free(p); }
  /**
   * Resets through set from a fresh default Parameter, and the handle p stays the same.
   */
  public final static void CoordinateSystem_Parameter_Initialize(long p, CoordinateSystem_Parameter o) { par(p).set(new Parameter()); }
  public final static String CoordinateSystem_Parameter_strName_get(long p, CoordinateSystem_Parameter o) { return par(p).name; }
  public final static void CoordinateSystem_Parameter_strName_set(long p, CoordinateSystem_Parameter o, String v) { par(p).name = v; }
  /**
   * Returns a handle to the live member and not to a copy. Edits through the returned wrapper
   * change this Parameter, and repeated calls return the same handle.
   */
  public final static long CoordinateSystem_Parameter_EllipsoidPar_get(long p, CoordinateSystem_Parameter o) { return put(par(p).ellipsoid); }
  /**
   * Copies v's fields into the existing member through assign and registers the member if needed,
   * so handles already given out for it stay valid and see the new values. v stays a separate
   * object.
   */
  public final static void CoordinateSystem_Parameter_EllipsoidPar_set(long p, CoordinateSystem_Parameter o, long v, CoordinateSystem_EllipsoidParameter vo) { assign(put(par(p).ellipsoid), obj(v, Ellipsoid.class)); }
  /**
   * The projection block follows the same live-member get and copy-in set as the ellipsoid. The
   * remaining block pairs below work the same way.
   */
  public final static long CoordinateSystem_Parameter_ProjectPar_get(long p, CoordinateSystem_Parameter o) { return put(par(p).projection); }
  public final static void CoordinateSystem_Parameter_ProjectPar_set(long p, CoordinateSystem_Parameter o, long v, CoordinateSystem_ProjectParameter vo) { assign(put(par(p).projection), obj(v, Projection.class)); }
  public final static long CoordinateSystem_Parameter_SevenPar_get(long p, CoordinateSystem_Parameter o) { return put(par(p).seven); }
  public final static void CoordinateSystem_Parameter_SevenPar_set(long p, CoordinateSystem_Parameter o, long v, CoordinateSystem_SevenParameter vo) { assign(put(par(p).seven), obj(v, Seven.class)); }
  public final static long CoordinateSystem_Parameter_FourPar_get(long p, CoordinateSystem_Parameter o) { return put(par(p).four); }
  public final static void CoordinateSystem_Parameter_FourPar_set(long p, CoordinateSystem_Parameter o, long v, CoordinateSystem_FourParameter vo) { assign(put(par(p).four), obj(v, Four.class)); }
  public final static long CoordinateSystem_Parameter_HeightFittingPar_get(long p, CoordinateSystem_Parameter o) { return put(par(p).heightFit); }
  public final static void CoordinateSystem_Parameter_HeightFittingPar_set(long p, CoordinateSystem_Parameter o, long v, CoordinateSystem_HeightFittingParameter vo) { assign(put(par(p).heightFit), obj(v, HeightFit.class)); }
  public final static long CoordinateSystem_Parameter_VerPar_get(long p, CoordinateSystem_Parameter o) { return put(par(p).vertical); }
  public final static void CoordinateSystem_Parameter_VerPar_set(long p, CoordinateSystem_Parameter o, long v, CoordinateSystem_VerticalBalancingParameter vo) { assign(put(par(p).vertical), obj(v, Vertical.class)); }
  public final static long CoordinateSystem_Parameter_CorrectPar_get(long p, CoordinateSystem_Parameter o) { return put(par(p).correct); }
  public final static void CoordinateSystem_Parameter_CorrectPar_set(long p, CoordinateSystem_Parameter o, long v, CoordinateSystem_CorrectParameter vo) { assign(put(par(p).correct), obj(v, Correct.class)); }
  public final static long CoordinateSystem_Parameter_GeoidPar_get(long p, CoordinateSystem_Parameter o) { return put(par(p).geoid); }
  public final static void CoordinateSystem_Parameter_GeoidPar_set(long p, CoordinateSystem_Parameter o, long v, CoordinateSystem_GeoidPar vo) { assign(put(par(p).geoid), obj(v, Geoid.class)); }
  public final static long CoordinateSystem_Parameter_GridPar_get(long p, CoordinateSystem_Parameter o) { return put(par(p).grid); }
  public final static void CoordinateSystem_Parameter_GridPar_set(long p, CoordinateSystem_Parameter o, long v, CoordinateSystem_GridPar vo) { assign(put(par(p).grid), obj(v, Grid.class)); }
  /**
   * The ITRF block is likewise a live member whose handle goes away when its Parameter is freed.
   */
  public final static long CoordinateSystem_Parameter_ITRFPar_get(long p, CoordinateSystem_Parameter o) { return put(par(p).itrf); }
  public final static void CoordinateSystem_Parameter_ITRFPar_set(long p, CoordinateSystem_Parameter o, long v, CoordinateSystem_ITRFParameter vo) { assign(put(par(p).itrf), obj(v, Itrf.class)); }

  // ---- CCoordinateConvert ----
  public final static long new_CCoordinateConvert() { return put(new ConvertEngine()); }
  public final static void delete_CCoordinateConvert(long p) { free(p); }
  /**
   * Calls the engine's initialize on the engine registered at p; the handle p stays the same.
   */
  public final static void CCoordinateConvert_InitializeParameter(long p, CCoordinateConvert o) { conv(p).initialize(); }
  /**
   * Passes the registered Parameter object itself to the engine's set.
   */
  public final static void CCoordinateConvert_SetCoordinateSystem(long p, CCoordinateConvert o, long v, CoordinateSystem_Parameter vo) { conv(p).set(par(v)); }
  /**
   * Unlike the Parameter getters, each engine getter registers a new copy. Every call gives a new
   * handle that the wrapper owns, and edits to it do not reach the engine.
   */
  public final static long CCoordinateConvert_GetSouceEllipsoid(long p, CCoordinateConvert o) { return put(conv(p).source.copy()); }
  /**
   * Replaces the engine's block with a copy of v. Later changes to v do not reach the engine, and
   * a copy fetched earlier keeps the old values.
   */
  public final static void CCoordinateConvert_SetSouceEllipsoid(long p, CCoordinateConvert o, long v, CoordinateSystem_EllipsoidParameter vo) { conv(p).source = obj(v, Ellipsoid.class).copy(); }
  /**
   * The destination ellipsoid is par.ellipsoid, the same field that Rtcm31 fills from messages
   * 1021 and 1022 on its own engine.
   */
  public final static long CCoordinateConvert_GetDestinationEllipsoid(long p, CCoordinateConvert o) { return put(conv(p).par.ellipsoid.copy()); }
  public final static void CCoordinateConvert_SetDestinationEllipsoid(long p, CCoordinateConvert o, long v, CoordinateSystem_EllipsoidParameter vo) { conv(p).par.ellipsoid = obj(v, Ellipsoid.class).copy(); }
  public final static long CCoordinateConvert_GetProjection(long p, CCoordinateConvert o) { return put(conv(p).par.projection.copy()); }
  public final static void CCoordinateConvert_SetProjection(long p, CCoordinateConvert o, long v, CoordinateSystem_ProjectParameter vo) { conv(p).par.projection = obj(v, Projection.class).copy(); }
  public final static long CCoordinateConvert_GetSevenParameter(long p, CCoordinateConvert o) { return put(conv(p).par.seven.copy()); }
  public final static void CCoordinateConvert_SetSevenParameter(long p, CCoordinateConvert o, long v, CoordinateSystem_SevenParameter vo) { conv(p).par.seven = obj(v, Seven.class).copy(); }
  public final static long CCoordinateConvert_GetFourParameter(long p, CCoordinateConvert o) { return put(conv(p).par.four.copy()); }
  public final static void CCoordinateConvert_SetFourParameter(long p, CCoordinateConvert o, long v, CoordinateSystem_FourParameter vo) { conv(p).par.four = obj(v, Four.class).copy(); }
  public final static long CCoordinateConvert_GetHeightFittingPar(long p, CCoordinateConvert o) { return put(conv(p).par.heightFit.copy()); }
  public final static void CCoordinateConvert_SetHeightFittingPar(long p, CCoordinateConvert o, long v, CoordinateSystem_HeightFittingParameter vo) { conv(p).par.heightFit = obj(v, HeightFit.class).copy(); }
  public final static long CCoordinateConvert_GetVerticalBalancingPar(long p, CCoordinateConvert o) { return put(conv(p).par.vertical.copy()); }
  public final static void CCoordinateConvert_SetVerticalBalancingPar(long p, CCoordinateConvert o, long v, CoordinateSystem_VerticalBalancingParameter vo) { conv(p).par.vertical = obj(v, Vertical.class).copy(); }
  public final static long CCoordinateConvert_GetCorrectPar(long p, CCoordinateConvert o) { return put(conv(p).par.correct.copy()); }
  public final static void CCoordinateConvert_SetCorrectPar(long p, CCoordinateConvert o, long v, CoordinateSystem_CorrectParameter vo) { conv(p).par.correct = obj(v, Correct.class).copy(); }
  public final static long CCoordinateConvert_GetGeoidPar(long p, CCoordinateConvert o) { return put(conv(p).par.geoid.copy()); }
  public final static void CCoordinateConvert_SetGeoidPar(long p, CCoordinateConvert o, long v, CoordinateSystem_GeoidPar vo) { conv(p).par.geoid = obj(v, Geoid.class).copy(); }
  public final static long CCoordinateConvert_GetGridPar(long p, CCoordinateConvert o) { return put(conv(p).par.grid.copy()); }
  public final static void CCoordinateConvert_SetGridPar(long p, CCoordinateConvert o, long v, CoordinateSystem_GridPar vo) { conv(p).par.grid = obj(v, Grid.class).copy(); }
  /**
   * The result is copied into b, which must be a registered Xyz. BLH2XYZ converts on the source
   * ellipsoid and BLH2XYZ_2 on the destination ellipsoid.
   */
  public final static void CCoordinateConvert_BLH2XYZ(long p, CCoordinateConvert o, long a, BLHCoord ao, long b, XYZCoord bo) { assign(b, conv(p).blhToXyz(blh(a), conv(p).source)); }
  public final static void CCoordinateConvert_BLH2XYZ_2(long p, CCoordinateConvert o, long a, BLHCoord ao, long b, XYZCoord bo) { assign(b, conv(p).blhToXyz(blh(a), conv(p).par.ellipsoid)); }
  /**
   * This is the same pair in reverse. b must be a registered Blh, and the _2 form uses the
   * destination ellipsoid.
   */
  public final static void CCoordinateConvert_XYZ2BLH(long p, CCoordinateConvert o, long a, XYZCoord ao, long b, BLHCoord bo) { assign(b, conv(p).xyzToBlh(xyz(a), conv(p).source)); }
  public final static void CCoordinateConvert_XYZ2BLH_2(long p, CCoordinateConvert o, long a, XYZCoord ao, long b, BLHCoord bo) { assign(b, conv(p).xyzToBlh(xyz(a), conv(p).par.ellipsoid)); }
  /**
   * The two forms differ only in the flag passed to blhToBlh, false here and true in BLHToBLH_2.
   */
  public final static void CCoordinateConvert_BLHToBLH(long p, CCoordinateConvert o, long a, BLHCoord ao, long b, BLHCoord bo) { assign(b, conv(p).blhToBlh(blh(a), false)); }
  public final static void CCoordinateConvert_BLHToBLH_2(long p, CCoordinateConvert o, long a, BLHCoord ao, long b, BLHCoord bo) { assign(b, conv(p).blhToBlh(blh(a), true)); }
  /**
   * Two steps: blhToBlh with the flag false, then XYZ on the destination ellipsoid.
   */
  public final static void CCoordinateConvert_BLHToXYZ(long p, CCoordinateConvert o, long a, BLHCoord ao, long b, XYZCoord bo) { assign(b, conv(p).blhToXyz(conv(p).blhToBlh(blh(a), false), conv(p).par.ellipsoid)); }
  /**
   * Two steps: xyzToXyz with the flag false, then BLH on the destination ellipsoid.
   */
  public final static void CCoordinateConvert_XYZToBLH(long p, CCoordinateConvert o, long a, XYZCoord ao, long b, BLHCoord bo) { assign(b, conv(p).xyzToBlh(conv(p).xyzToXyz(xyz(a), false), conv(p).par.ellipsoid)); }
  /**
   * The two XYZ forms differ only in the flag passed to xyzToXyz.
   */
  public final static void CCoordinateConvert_XYZToXYZ(long p, CCoordinateConvert o, long a, XYZCoord ao, long b, XYZCoord bo) { assign(b, conv(p).xyzToXyz(xyz(a), false)); }
  public final static void CCoordinateConvert_XYZToXYZ_2(long p, CCoordinateConvert o, long a, XYZCoord ao, long b, XYZCoord bo) { assign(b, conv(p).xyzToXyz(xyz(a), true)); }
  /**
   * BLH2xyh calls project directly, while BLHToxyh goes through blhToXyh. The pair xyh2BLH and
   * xyhToBLH splits in the same way.
   */
  public final static void CCoordinateConvert_BLH2xyh(long p, CCoordinateConvert o, long a, BLHCoord ao, long b, xyhCoord bo) { assign(b, conv(p).project(blh(a))); }
  public final static void CCoordinateConvert_xyh2BLH(long p, CCoordinateConvert o, long a, xyhCoord ao, long b, BLHCoord bo) { assign(b, conv(p).unproject(xyz(a))); }
  public final static void CCoordinateConvert_BLHToxyh(long p, CCoordinateConvert o, long a, BLHCoord ao, long b, xyhCoord bo) { assign(b, conv(p).blhToXyh(blh(a))); }
  /**
   * First BLH on the source ellipsoid, then the same blhToXyh chain as BLHToxyh.
   */
  public final static void CCoordinateConvert_XYZToxyh(long p, CCoordinateConvert o, long a, XYZCoord ao, long b, xyhCoord bo) { assign(b, conv(p).blhToXyh(conv(p).xyzToBlh(xyz(a), conv(p).source))); }
  public final static void CCoordinateConvert_xyhToBLH(long p, CCoordinateConvert o, long a, xyhCoord ao, long b, BLHCoord bo) { assign(b, conv(p).xyhToBlh(xyz(a))); }
  /**
   * In the plane-to-plane entries the destination d comes first and the source s second, the
   * reverse of the entries above. Each …Back form passes true where its forward form passes false.
   */
  public final static void CCoordinateConvert_xyh2xyh(long p, CCoordinateConvert o, long d, xyhCoord dO, long s, xyhCoord so) { assign(d, conv(p).planeSteps(xyz(s), false)); }
  public final static void CCoordinateConvert_xyh2xyhBack(long p, CCoordinateConvert o, long d, xyhCoord dO, long s, xyhCoord so) { assign(d, conv(p).planeSteps(xyz(s), true)); }
  /**
   * Applies only the four-parameter step, in the same destination-first argument order.
   */
  public final static void CCoordinateConvert_xyh2xyh_ByFourPar(long p, CCoordinateConvert o, long d, xyhCoord dO, long s, xyhCoord so) { assign(d, conv(p).four(xyz(s), false)); }
  public final static void CCoordinateConvert_xyh2xyh_ByFourParBack(long p, CCoordinateConvert o, long d, xyhCoord dO, long s, xyhCoord so) { assign(d, conv(p).four(xyz(s), true)); }
  /**
   * Only the height-fitting step. The vertical-balancing and correction entries below follow the
   * same pattern.
   */
  public final static void CCoordinateConvert_xyh2xyh_ByHeightFittingPar(long p, CCoordinateConvert o, long d, xyhCoord dO, long s, xyhCoord so) { assign(d, conv(p).heightFit(xyz(s), false)); }
  public final static void CCoordinateConvert_xyh2xyh_ByHeightFittingParBack(long p, CCoordinateConvert o, long d, xyhCoord dO, long s, xyhCoord so) { assign(d, conv(p).heightFit(xyz(s), true)); }
  public final static void CCoordinateConvert_xyh2xyh_ByVerticalBalancingPar(long p, CCoordinateConvert o, long d, xyhCoord dO, long s, xyhCoord so) { assign(d, conv(p).vertical(xyz(s), false)); }
  public final static void CCoordinateConvert_xyh2xyh_ByVerticalBalancingParBack(long p, CCoordinateConvert o, long d, xyhCoord dO, long s, xyhCoord so) { assign(d, conv(p).vertical(xyz(s), true)); }
  public final static void CCoordinateConvert_xyh2xyh_ByCorrectPar(long p, CCoordinateConvert o, long d, xyhCoord dO, long s, xyhCoord so) { assign(d, conv(p).correct(xyz(s), false)); }
  public final static void CCoordinateConvert_xyh2xyh_ByCorrectParBack(long p, CCoordinateConvert o, long d, xyhCoord dO, long s, xyhCoord so) { assign(d, conv(p).correct(xyz(s), true)); }

  // ---- CCoordinateSystem ----
  public final static long new_CCoordinateSystem() { return put(new CoordinateFile()); }
  public final static void delete_CCoordinateSystem(long p) { free(p); }
  public final static void CCoordinateSystem_Initialize__SWIG_0(long p, CCoordinateSystem o) { file(p).initialize(); }
  /**
   * Initializes the file, then writes the file's parameter into v through set. v receives data
   * here and is not read.
   */
  public final static void CCoordinateSystem_Initialize__SWIG_1(long p, CCoordinateSystem o, long v, CoordinateSystem_Parameter vo) { file(p).initialize(); par(v).set(file(p).par); }
  /**
   * Returns a new copy that the wrapper owns.
   */
  public final static long CCoordinateSystem_GetCoordinateSystemPar(long p, CCoordinateSystem o) { return put(file(p).par.copy()); }
  /**
   * Stores a copy of v, so later edits of v need another call of this entry.
   */
  public final static void CCoordinateSystem_SetCoordinateSystemPar(long p, CCoordinateSystem o, long v, CoordinateSystem_Parameter vo) { file(p).par = par(v).copy(); }
  public final static String CCoordinateSystem_GetFileName(long p, CCoordinateSystem o) { return file(p).fileName; }
  public final static void CCoordinateSystem_SetFileName(long p, CCoordinateSystem o, String v) { file(p).fileName = v; }
  public final static String CCoordinateSystem_GetPassword(long p, CCoordinateSystem o) { return file(p).password; }
  public final static void CCoordinateSystem_SetPassword(long p, CCoordinateSystem o, String v) { file(p).password = v; }
  public final static String CCoordinateSystem_GetPassword_Advance(long p, CCoordinateSystem o) { return file(p).passwordAdvance; }
  public final static void CCoordinateSystem_SetPassword_Advance(long p, CCoordinateSystem o, String v) { file(p).passwordAdvance = v; }
  public final static boolean CCoordinateSystem_IsEncrypt(long p, CCoordinateSystem o) { return file(p).encrypt; }
  public final static void CCoordinateSystem_SetEncrypt(long p, CCoordinateSystem o, boolean v) { file(p).encrypt = v; }
  public final static int CCoordinateSystem_GetLimitYear(long p, CCoordinateSystem o) { return file(p).limitYear; }
  public final static int CCoordinateSystem_GetLimitMonth(long p, CCoordinateSystem o) { return file(p).limitMonth; }
  public final static int CCoordinateSystem_GetLimitDay(long p, CCoordinateSystem o) { return file(p).limitDay; }
  /**
   * The three parts are stored together with no check of their range.
   */
  public final static void CCoordinateSystem_SetLimitDate(long p, CCoordinateSystem o, int y, int m, int d) { CoordinateFile f = file(p); f.limitYear = y; f.limitMonth = m; f.limitDay = d; }
  public final static String CCoordinateSystem_getLimitDevice(long p, CCoordinateSystem o) { return file(p).limitDevice; }
  public final static void CCoordinateSystem_setLimitDevice(long p, CCoordinateSystem o, String v) { file(p).limitDevice = v; }
  /**
   * Read and Save work on the fileName set beforehand.
   */
  public final static boolean CCoordinateSystem_Read(long p, CCoordinateSystem o) { return file(p).read(); }
  public final static boolean CCoordinateSystem_Save(long p, CCoordinateSystem o) { return file(p).save(); }
  /**
   * The file name is set before loading, so it stays set even when reading fails.
   * CoordinateFile.load supplies the content that readPlain parses.
   */
  public final static boolean CCoordinateSystem_Read_SP(long p, CCoordinateSystem o, String name) { file(p).fileName = name; return file(p).readPlain(CoordinateFile.load(name)); }
  /**
   * The save forms with a name argument leave fileName unchanged.
   */
  public final static boolean CCoordinateSystem_Save_SP(long p, CCoordinateSystem o, String name) { return file(p).savePlain(name); }
  /**
   * Same order as Read_SP, but through readEncrypted.
   */
  public final static boolean CCoordinateSystem_Read_EP(long p, CCoordinateSystem o, String name) { file(p).fileName = name; return file(p).readEncrypted(CoordinateFile.load(name)); }
  public final static boolean CCoordinateSystem_Save_EP(long p, CCoordinateSystem o, String name) { return file(p).saveEncrypted(name); }

  // ---- CITRFCalculate ----
  public final static long new_CITRFCalculate() { return put(new Object()); }
  public final static void delete_CITRFCalculate(long p) { free(p); }
  /**
   * The input is read from the registered ItrfIn. The result is registered as a new object on each
   * call, and the wrapper that receives it must delete it.
   */
  public final static long CITRFCalculate_CalITRFConvert(long p, CITRFCalculate o, long v, ITRFCalInData vo) { return put(ItrfFrames.convert(obj(v, ItrfIn.class))); }
  public final static void CITRFCalculate_TestCal(long p, CITRFCalculate o) { }
  /**
   * A zero Blh whose B, L and H are read through the ITRFCoordPara getters at the end of this
   * class.
   */
  public final static long new_ITRFCoordPara() { return put(new Blh(0, 0, 0)); }
  public final static void delete_ITRFCoordPara(long p) { free(p); }

  // ---- CCoordinateCalculate ----
  public final static long new_CCoordinateCalculate() { return put(new ControlCalculate()); }
  public final static void delete_CCoordinateCalculate(long p) { free(p); }
  /**
   * Stores a copy, so later edits of the caller's object do not reach the library. Indices follow
   * the order of adding.
   */
  public final static void CCoordinateCalculate_ControlCoordinateLibrary_Add(long p, CCoordinateCalculate o, long v, ControlCoordinateLibraryData vo) { calc(p).points.add(obj(v, ControlPoint.class).<ControlPoint>copy()); }
  /**
   * An index outside 0..size-1 returns false and leaves v unchanged. Otherwise the stored point is
   * copied into v.
   */
  public final static boolean CCoordinateCalculate_ControlCoordinateLibrary_GetAt(long p, CCoordinateCalculate o, int i, long v, ControlCoordinateLibraryData vo) {
    if (i < 0 || i >= calc(p).points.size()) return false;
    assign(v, calc(p).points.get(i));
    return true;
  }
  /**
   * Replaces the point at i with a copy of v, under the same bounds rule.
   */
  public final static boolean CCoordinateCalculate_ControlCoordinateLibrary_SetAt(long p, CCoordinateCalculate o, int i, long v, ControlCoordinateLibraryData vo) {
    if (i < 0 || i >= calc(p).points.size()) return false;
    calc(p).points.set(i, obj(v, ControlPoint.class).<ControlPoint>copy());
    return true;
  }
  /**
   * Later points move down one index, so removing while counting upward skips the next point.
   */
  public final static boolean CCoordinateCalculate_ControlCoordinateLibrary_RemoveAt(long p, CCoordinateCalculate o, int i) {
    if (i < 0 || i >= calc(p).points.size()) return false;
    calc(p).points.remove(i);
    return true;
  }
  /**
   * Empties the whole library; the calculator's settings are not touched.
   */
  public final static void CCoordinateCalculate_ControlCoordinateLibrary_RemoveAll(long p, CCoordinateCalculate o) { calc(p).points.clear(); }
  public final static int CCoordinateCalculate_ControlCoordinateLibrary_GetSize(long p, CCoordinateCalculate o) { return calc(p).points.size(); }
  public final static void CCoordinateCalculate_SetCoordinateSystem(long p, CCoordinateCalculate o, long v, CoordinateSystem_Parameter vo) { calc(p).setSystem(par(v)); }
  public final static long CCoordinateCalculate_GetCalculateCoordinateSystem(long p, CCoordinateCalculate o) { return put(calc(p).calculated()); }
  /**
   * Stores a copy, so changes to the settings object after this call need another call.
   */
  public final static void CCoordinateCalculate_SetConvertCalculatePar(long p, CCoordinateCalculate o, long v, CoordinateSystem_ConvertCalculateParameter vo) { calc(p).settings = obj(v, CalcPar.class).copy(); }
  public final static boolean CCoordinateCalculate_Calculate_SevernPar(long p, CCoordinateCalculate o) { return calc(p).sevenParameters(); }
  /**
   * useSeven is passed straight to planeAndHeight; each calculation reports success through its
   * return value.
   */
  public final static boolean CCoordinateCalculate_Calculate_HAndVPar(long p, CCoordinateCalculate o, boolean useSeven) { return calc(p).planeAndHeight(useSeven); }
  public final static void CCoordinateCalculate_Calculate_Precision(long p, CCoordinateCalculate o) { calc(p).precision(); }

  // ---- CRtcm31Convert ----
  public final static long new_CRtcm31Convert() { return put(new Rtcm31()); }
  public final static void delete_CRtcm31Convert(long p) { free(p); }
  /**
   * Process and ProcessRTK feed separate buffers of the same converter, and both update the same
   * engine parameters.
   */
  public final static void CRtcm31Convert_Process(long p, CRtcm31Convert o, byte[] data, int len) { rtcm(p).process(data, len, false); }
  public final static void CRtcm31Convert_ProcessRTK(long p, CRtcm31Convert o, byte[] data, int len) { rtcm(p).process(data, len, true); }
  /**
   * Resets the engine parameters, both stream buffers and the input-geoid flag.
   */
  public final static void CRtcm31Convert_clear(long p, CRtcm31Convert o) { rtcm(p).clear(); }
  public final static void CRtcm31Convert_setPassword(long p, CRtcm31Convert o, String v) { rtcm(p).password = v; }
  /**
   * True once a 1023 or 1024 message has been decoded since the last clear.
   */
  public final static boolean CRtcm31Convert_isUseInputGeoidPar(long p, CRtcm31Convert o) { return rtcm(p).inputGeoid; }
  /**
   * Converts with the converter's engine, which includes any parameters decoded from the stream.
   */
  public final static void CRtcm31Convert_BLHToxyh(long p, CRtcm31Convert o, long a, BLHCoord ao, long b, xyhCoord bo) { assign(b, rtcm(p).engine.blhToXyh(blh(a))); }
  public final static void CRtcm31Convert_xyhToBLH(long p, CRtcm31Convert o, long a, xyhCoord ao, long b, BLHCoord bo) { assign(b, rtcm(p).engine.xyhToBlh(xyz(a))); }
  /**
   * Returns a new copy owned by the wrapper, like the CCoordinateConvert getters.
   */
  public final static long CRtcm31Convert_getDestinationEllipsoid(long p, CRtcm31Convert o) { return put(rtcm(p).engine.par.ellipsoid.copy()); }
  /**
   * With use false a default block is installed in place of v. Either way a later RTCM message
   * that carries this block replaces it again.
   */
  public final static void CRtcm31Convert_setDestEllipsoid(long p, CRtcm31Convert o, boolean use, long v, CoordinateSystem_EllipsoidParameter vo) { rtcm(p).engine.par.ellipsoid = use ? obj(v, Ellipsoid.class).<Ellipsoid>copy() : new Ellipsoid(); }
  public final static long CRtcm31Convert_getProjectionPar(long p, CRtcm31Convert o) { return put(rtcm(p).engine.par.projection.copy()); }
  public final static void CRtcm31Convert_setProjectPar(long p, CRtcm31Convert o, boolean use, long v, CoordinateSystem_ProjectParameter vo) { rtcm(p).engine.par.projection = use ? obj(v, Projection.class).<Projection>copy() : new Projection(); }
  public final static long CRtcm31Convert_getSevenPar(long p, CRtcm31Convert o) { return put(rtcm(p).engine.par.seven.copy()); }
  /**
   * Same use rule. Message 1021 or 1022 later replaces this block as well as both ellipsoids.
   */
  public final static void CRtcm31Convert_setSevenPar(long p, CRtcm31Convert o, boolean use, long v, CoordinateSystem_SevenParameter vo) { rtcm(p).engine.par.seven = use ? obj(v, Seven.class).<Seven>copy() : new Seven(); }
  public final static long CRtcm31Convert_getFourPar(long p, CRtcm31Convert o) { return put(rtcm(p).engine.par.four.copy()); }
  public final static void CRtcm31Convert_setFourPar(long p, CRtcm31Convert o, boolean use, long v, CoordinateSystem_FourParameter vo) { rtcm(p).engine.par.four = use ? obj(v, Four.class).<Four>copy() : new Four(); }
  public final static long CRtcm31Convert_getHeightFittingPar(long p, CRtcm31Convert o) { return put(rtcm(p).engine.par.heightFit.copy()); }
  public final static void CRtcm31Convert_setHeightFittingPar(long p, CRtcm31Convert o, boolean use, long v, CoordinateSystem_HeightFittingParameter vo) { rtcm(p).engine.par.heightFit = use ? obj(v, HeightFit.class).<HeightFit>copy() : new HeightFit(); }
  public final static void CRtcm31Convert_setVerticalBalancingPar(long p, CRtcm31Convert o, boolean use, long v, CoordinateSystem_VerticalBalancingParameter vo) { rtcm(p).engine.par.vertical = use ? obj(v, Vertical.class).<Vertical>copy() : new Vertical(); }
  public final static long CRtcm31Convert_getGeoidPar(long p, CRtcm31Convert o) { return put(rtcm(p).engine.par.geoid.copy()); }
  /**
   * Same use rule. Message 1023 or 1024 later sets use and the mean offsets of whatever geoid
   * block is current.
   */
  public final static void CRtcm31Convert_setGeoidPar(long p, CRtcm31Convert o, boolean use, long v, CoordinateSystem_GeoidPar vo) { rtcm(p).engine.par.geoid = use ? obj(v, Geoid.class).<Geoid>copy() : new Geoid(); }
  public final static long CRtcm31Convert_getCorrectPar(long p, CRtcm31Convert o) { return put(rtcm(p).engine.par.correct.copy()); }
  public final static void CRtcm31Convert_setCorrectPar(long p, CRtcm31Convert o, boolean use, long v, CoordinateSystem_CorrectParameter vo) { rtcm(p).engine.par.correct = use ? obj(v, Correct.class).<Correct>copy() : new Correct(); }

  // ---- CTiltPosition_Geometry ----
  public final static long new_CTiltPosition_Geometry() { return put(new TiltGeometry()); }
  public final static void delete_CTiltPosition_Geometry(long p) { free(p); }
  /**
   * Removes the points only, and the antenna height keeps its value.
   */
  public final static void CTiltPosition_Geometry_Clear(long p, CTiltPosition_Geometry o) { tilt(p).points.clear(); }
  /**
   * conforms and the fit use the current value, so set it before checking or calculating. It
   * starts at 2.0.
   */
  public final static void CTiltPosition_Geometry_SetAntennaHeight(long p, CTiltPosition_Geometry o, double h) { tilt(p).antennaHeight = h; }
  /**
   * Stores a copy, so reusing one sensor wrapper for the next point does not change the points
   * already added.
   */
  public final static void CTiltPosition_Geometry_AddPoint(long p, CTiltPosition_Geometry o, long v, TiltPoint_Sensor vo) { tilt(p).points.add(obj(v, TiltSensor.class).<TiltSensor>copy()); }
  /**
   * The point is checked and not added. Below four stored points it is compared by pairwise
   * distance; from four on, against the fitted sphere.
   */
  public final static boolean CTiltPosition_Geometry_IsConform(long p, CTiltPosition_Geometry o, long v, TiltPoint_Sensor vo, double threshold) { return tilt(p).conforms(obj(v, TiltSensor.class), threshold); }
  /**
   * obj on s runs first, so s must be a registered TiltState, and handle 0 throws. Fewer than four
   * points or a failed fit returns false and leaves v unchanged. On success s is filled as well.
   */
  public final static boolean CTiltPosition_Geometry_HouseCornerCalculate(long p, CTiltPosition_Geometry o, long v, BLHCoord vo, long s, TiltPoint_State so) {
    // Calls TiltGeometry.corner, which runs the least-squares fit on the points added so far.
    Blh b = tilt(p).corner(obj(s, TiltState.class));
    if (b == null) return false;
    assign(v, b);
    return true;
  }

  // ---- fields ----
  public final static double BLHCoord_dLatitude_get(long p, BLHCoord o) { return obj(p, Blh.class).lat; }
  public final static void BLHCoord_dLatitude_set(long p, BLHCoord o, double v) { obj(p, Blh.class).lat = v; }
  public final static double BLHCoord_dLongitude_get(long p, BLHCoord o) { return obj(p, Blh.class).lon; }
  public final static void BLHCoord_dLongitude_set(long p, BLHCoord o, double v) { obj(p, Blh.class).lon = v; }
  public final static double BLHCoord_dAltitude_get(long p, BLHCoord o) { return obj(p, Blh.class).h; }
  public final static void BLHCoord_dAltitude_set(long p, BLHCoord o, double v) { obj(p, Blh.class).h = v; }
  /**
   * A BLHCoord is a Blh starting at zero, the same class that new_ITRFCoordPara registers.
   */
  public final static long new_BLHCoord() { return put(new Blh(0, 0, 0)); }
  public final static void delete_BLHCoord(long p) { free(p); }
  public final static double XYZCoord_dX_get(long p, XYZCoord o) { return obj(p, Xyz.class).x; }
  public final static void XYZCoord_dX_set(long p, XYZCoord o, double v) { obj(p, Xyz.class).x = v; }
  public final static double XYZCoord_dY_get(long p, XYZCoord o) { return obj(p, Xyz.class).y; }
  public final static void XYZCoord_dY_set(long p, XYZCoord o, double v) { obj(p, Xyz.class).y = v; }
  public final static double XYZCoord_dZ_get(long p, XYZCoord o) { return obj(p, Xyz.class).z; }
  public final static void XYZCoord_dZ_set(long p, XYZCoord o, double v) { obj(p, Xyz.class).z = v; }
  /**
   * The xyh accessors use the Xyz fields: dx is x, dy is y and dh is z.
   */
  public final static double xyhCoord_dx_get(long p, xyhCoord o) { return obj(p, Xyz.class).x; }
  public final static void xyhCoord_dx_set(long p, xyhCoord o, double v) { obj(p, Xyz.class).x = v; }
  public final static double xyhCoord_dy_get(long p, xyhCoord o) { return obj(p, Xyz.class).y; }
  public final static void xyhCoord_dy_set(long p, xyhCoord o, double v) { obj(p, Xyz.class).y = v; }
  public final static double xyhCoord_dh_get(long p, xyhCoord o) { return obj(p, Xyz.class).z; }
  public final static void xyhCoord_dh_set(long p, xyhCoord o, double v) { obj(p, Xyz.class).z = v; }
  /**
   * HouseCornerCalculate sets nState to 1 on success. The other values are its rms, DOPs and
   * radii.
   */
  public final static int TiltPoint_State_nState_get(long p, TiltPoint_State o) { return obj(p, TiltState.class).state; }
  public final static void TiltPoint_State_nState_set(long p, TiltPoint_State o, int v) { obj(p, TiltState.class).state = v; }
  public final static double TiltPoint_State_dRMS_get(long p, TiltPoint_State o) { return obj(p, TiltState.class).rms; }
  public final static void TiltPoint_State_dRMS_set(long p, TiltPoint_State o, double v) { obj(p, TiltState.class).rms = v; }
  public final static double TiltPoint_State_dHDOP_get(long p, TiltPoint_State o) { return obj(p, TiltState.class).hdop; }
  public final static void TiltPoint_State_dHDOP_set(long p, TiltPoint_State o, double v) { obj(p, TiltState.class).hdop = v; }
  public final static double TiltPoint_State_dVDOP_get(long p, TiltPoint_State o) { return obj(p, TiltState.class).vdop; }
  public final static void TiltPoint_State_dVDOP_set(long p, TiltPoint_State o, double v) { obj(p, TiltState.class).vdop = v; }
  /**
   * The fit sets dRadius to the mean distance from the corner to the antenna positions and
   * dDiffRadius to that mean minus the antenna height.
   */
  public final static double TiltPoint_State_dRadius_get(long p, TiltPoint_State o) { return obj(p, TiltState.class).radius; }
  public final static void TiltPoint_State_dRadius_set(long p, TiltPoint_State o, double v) { obj(p, TiltState.class).radius = v; }
  public final static double TiltPoint_State_dDiffRadius_get(long p, TiltPoint_State o) { return obj(p, TiltState.class).diffRadius; }
  public final static void TiltPoint_State_dDiffRadius_set(long p, TiltPoint_State o, double v) { obj(p, TiltState.class).diffRadius = v; }
  public final static String CoordinateSystem_EllipsoidParameter_strName_get(long p, CoordinateSystem_EllipsoidParameter o) { return obj(p, Ellipsoid.class).name; }
  public final static void CoordinateSystem_EllipsoidParameter_strName_set(long p, CoordinateSystem_EllipsoidParameter o, String v) { obj(p, Ellipsoid.class).name = v; }
  public final static double CoordinateSystem_EllipsoidParameter_da_get(long p, CoordinateSystem_EllipsoidParameter o) { return obj(p, Ellipsoid.class).a; }
  public final static void CoordinateSystem_EllipsoidParameter_da_set(long p, CoordinateSystem_EllipsoidParameter o, double v) { obj(p, Ellipsoid.class).a = v; }
  public final static double CoordinateSystem_EllipsoidParameter_df_get(long p, CoordinateSystem_EllipsoidParameter o) { return obj(p, Ellipsoid.class).invF; }
  public final static void CoordinateSystem_EllipsoidParameter_df_set(long p, CoordinateSystem_EllipsoidParameter o, double v) { obj(p, Ellipsoid.class).invF = v; }
  public final static long new_CoordinateSystem_EllipsoidParameter() { return put(new Ellipsoid()); }
  public final static void delete_CoordinateSystem_EllipsoidParameter(long p) { free(p); }
  /**
   * nType holds the swigValue of a CoordinateSystem_ProjectType, as Rtcm31 writes it.
   */
  public final static int CoordinateSystem_ProjectParameter_nType_get(long p, CoordinateSystem_ProjectParameter o) { return obj(p, Projection.class).type; }
  public final static void CoordinateSystem_ProjectParameter_nType_set(long p, CoordinateSystem_ProjectParameter o, int v) { obj(p, Projection.class).type = v; }
  public final static double CoordinateSystem_ProjectParameter_dCentralMeridian_get(long p, CoordinateSystem_ProjectParameter o) { return obj(p, Projection.class).centralMeridian; }
  public final static void CoordinateSystem_ProjectParameter_dCentralMeridian_set(long p, CoordinateSystem_ProjectParameter o, double v) { obj(p, Projection.class).centralMeridian = v; }
  public final static double CoordinateSystem_ProjectParameter_dTx_get(long p, CoordinateSystem_ProjectParameter o) { return obj(p, Projection.class).tx; }
  public final static void CoordinateSystem_ProjectParameter_dTx_set(long p, CoordinateSystem_ProjectParameter o, double v) { obj(p, Projection.class).tx = v; }
  public final static double CoordinateSystem_ProjectParameter_dTy_get(long p, CoordinateSystem_ProjectParameter o) { return obj(p, Projection.class).ty; }
  public final static void CoordinateSystem_ProjectParameter_dTy_set(long p, CoordinateSystem_ProjectParameter o, double v) { obj(p, Projection.class).ty = v; }
  public final static double CoordinateSystem_ProjectParameter_dTK_get(long p, CoordinateSystem_ProjectParameter o) { return obj(p, Projection.class).k; }
  public final static void CoordinateSystem_ProjectParameter_dTK_set(long p, CoordinateSystem_ProjectParameter o, double v) { obj(p, Projection.class).k = v; }
  public final static double CoordinateSystem_ProjectParameter_dProjectionHeight_get(long p, CoordinateSystem_ProjectParameter o) { return obj(p, Projection.class).height; }
  public final static void CoordinateSystem_ProjectParameter_dProjectionHeight_set(long p, CoordinateSystem_ProjectParameter o, double v) { obj(p, Projection.class).height = v; }
  public final static double CoordinateSystem_ProjectParameter_dReferenceLatitude_get(long p, CoordinateSystem_ProjectParameter o) { return obj(p, Projection.class).refLat; }
  public final static void CoordinateSystem_ProjectParameter_dReferenceLatitude_set(long p, CoordinateSystem_ProjectParameter o, double v) { obj(p, Projection.class).refLat = v; }
  public final static double CoordinateSystem_ProjectParameter_dParallel1_get(long p, CoordinateSystem_ProjectParameter o) { return obj(p, Projection.class).parallel1; }
  public final static void CoordinateSystem_ProjectParameter_dParallel1_set(long p, CoordinateSystem_ProjectParameter o, double v) { obj(p, Projection.class).parallel1 = v; }
  public final static double CoordinateSystem_ProjectParameter_dParallel2_get(long p, CoordinateSystem_ProjectParameter o) { return obj(p, Projection.class).parallel2; }
  public final static void CoordinateSystem_ProjectParameter_dParallel2_set(long p, CoordinateSystem_ProjectParameter o, double v) { obj(p, Projection.class).parallel2 = v; }
  public final static double CoordinateSystem_ProjectParameter_dAzimuth_get(long p, CoordinateSystem_ProjectParameter o) { return obj(p, Projection.class).azimuth; }
  public final static void CoordinateSystem_ProjectParameter_dAzimuth_set(long p, CoordinateSystem_ProjectParameter o, double v) { obj(p, Projection.class).azimuth = v; }
  public final static double CoordinateSystem_ProjectParameter_dGridAngle_get(long p, CoordinateSystem_ProjectParameter o) { return obj(p, Projection.class).gridAngle; }
  public final static void CoordinateSystem_ProjectParameter_dGridAngle_set(long p, CoordinateSystem_ProjectParameter o, double v) { obj(p, Projection.class).gridAngle = v; }
  /**
   * bSouth is true for a block that Rtcm31 decoded from projection kind 2.
   */
  public final static boolean CoordinateSystem_ProjectParameter_bSouth_get(long p, CoordinateSystem_ProjectParameter o) { return obj(p, Projection.class).south; }
  public final static void CoordinateSystem_ProjectParameter_bSouth_set(long p, CoordinateSystem_ProjectParameter o, boolean v) { obj(p, Projection.class).south = v; }
  public final static boolean CoordinateSystem_SevenParameter_bUse_get(long p, CoordinateSystem_SevenParameter o) { return obj(p, Seven.class).use; }
  public final static void CoordinateSystem_SevenParameter_bUse_set(long p, CoordinateSystem_SevenParameter o, boolean v) { obj(p, Seven.class).use = v; }
  /**
   * nMode is 1 for a block Rtcm31 decoded from message 1022 and 0 for one from 1021.
   */
  public final static int CoordinateSystem_SevenParameter_nMode_get(long p, CoordinateSystem_SevenParameter o) { return obj(p, Seven.class).mode; }
  public final static void CoordinateSystem_SevenParameter_nMode_set(long p, CoordinateSystem_SevenParameter o, int v) { obj(p, Seven.class).mode = v; }
  public final static double CoordinateSystem_SevenParameter_ddX_get(long p, CoordinateSystem_SevenParameter o) { return obj(p, Seven.class).dx; }
  public final static void CoordinateSystem_SevenParameter_ddX_set(long p, CoordinateSystem_SevenParameter o, double v) { obj(p, Seven.class).dx = v; }
  public final static double CoordinateSystem_SevenParameter_ddY_get(long p, CoordinateSystem_SevenParameter o) { return obj(p, Seven.class).dy; }
  public final static void CoordinateSystem_SevenParameter_ddY_set(long p, CoordinateSystem_SevenParameter o, double v) { obj(p, Seven.class).dy = v; }
  public final static double CoordinateSystem_SevenParameter_ddZ_get(long p, CoordinateSystem_SevenParameter o) { return obj(p, Seven.class).dz; }
  public final static void CoordinateSystem_SevenParameter_ddZ_set(long p, CoordinateSystem_SevenParameter o, double v) { obj(p, Seven.class).dz = v; }
  public final static double CoordinateSystem_SevenParameter_dRX_get(long p, CoordinateSystem_SevenParameter o) { return obj(p, Seven.class).rx; }
  public final static void CoordinateSystem_SevenParameter_dRX_set(long p, CoordinateSystem_SevenParameter o, double v) { obj(p, Seven.class).rx = v; }
  public final static double CoordinateSystem_SevenParameter_dRY_get(long p, CoordinateSystem_SevenParameter o) { return obj(p, Seven.class).ry; }
  public final static void CoordinateSystem_SevenParameter_dRY_set(long p, CoordinateSystem_SevenParameter o, double v) { obj(p, Seven.class).ry = v; }
  public final static double CoordinateSystem_SevenParameter_dRZ_get(long p, CoordinateSystem_SevenParameter o) { return obj(p, Seven.class).rz; }
  public final static void CoordinateSystem_SevenParameter_dRZ_set(long p, CoordinateSystem_SevenParameter o, double v) { obj(p, Seven.class).rz = v; }
  public final static double CoordinateSystem_SevenParameter_dK_get(long p, CoordinateSystem_SevenParameter o) { return obj(p, Seven.class).k; }
  public final static void CoordinateSystem_SevenParameter_dK_set(long p, CoordinateSystem_SevenParameter o, double v) { obj(p, Seven.class).k = v; }
  /**
   * The origin fields are set by Rtcm31 only from message 1022 and stay at their defaults for
   * 1021.
   */
  public final static double CoordinateSystem_SevenParameter_dX0_get(long p, CoordinateSystem_SevenParameter o) { return obj(p, Seven.class).x0; }
  public final static void CoordinateSystem_SevenParameter_dX0_set(long p, CoordinateSystem_SevenParameter o, double v) { obj(p, Seven.class).x0 = v; }
  public final static double CoordinateSystem_SevenParameter_dY0_get(long p, CoordinateSystem_SevenParameter o) { return obj(p, Seven.class).y0; }
  public final static void CoordinateSystem_SevenParameter_dY0_set(long p, CoordinateSystem_SevenParameter o, double v) { obj(p, Seven.class).y0 = v; }
  public final static double CoordinateSystem_SevenParameter_dZ0_get(long p, CoordinateSystem_SevenParameter o) { return obj(p, Seven.class).z0; }
  public final static void CoordinateSystem_SevenParameter_dZ0_set(long p, CoordinateSystem_SevenParameter o, double v) { obj(p, Seven.class).z0 = v; }
  public final static long new_CoordinateSystem_SevenParameter() { return put(new Seven()); }
  public final static void delete_CoordinateSystem_SevenParameter(long p) { free(p); }
  public final static boolean CoordinateSystem_FourParameter_bUse_get(long p, CoordinateSystem_FourParameter o) { return obj(p, Four.class).use; }
  public final static void CoordinateSystem_FourParameter_bUse_set(long p, CoordinateSystem_FourParameter o, boolean v) { obj(p, Four.class).use = v; }
  public final static double CoordinateSystem_FourParameter_dCx_get(long p, CoordinateSystem_FourParameter o) { return obj(p, Four.class).cx; }
  public final static void CoordinateSystem_FourParameter_dCx_set(long p, CoordinateSystem_FourParameter o, double v) { obj(p, Four.class).cx = v; }
  public final static double CoordinateSystem_FourParameter_dCy_get(long p, CoordinateSystem_FourParameter o) { return obj(p, Four.class).cy; }
  public final static void CoordinateSystem_FourParameter_dCy_set(long p, CoordinateSystem_FourParameter o, double v) { obj(p, Four.class).cy = v; }
  public final static double CoordinateSystem_FourParameter_dCa_get(long p, CoordinateSystem_FourParameter o) { return obj(p, Four.class).ca; }
  public final static void CoordinateSystem_FourParameter_dCa_set(long p, CoordinateSystem_FourParameter o, double v) { obj(p, Four.class).ca = v; }
  public final static double CoordinateSystem_FourParameter_dCk_get(long p, CoordinateSystem_FourParameter o) { return obj(p, Four.class).ck; }
  public final static void CoordinateSystem_FourParameter_dCk_set(long p, CoordinateSystem_FourParameter o, double v) { obj(p, Four.class).ck = v; }
  public final static double CoordinateSystem_FourParameter_dOrgx_get(long p, CoordinateSystem_FourParameter o) { return obj(p, Four.class).orgx; }
  public final static void CoordinateSystem_FourParameter_dOrgx_set(long p, CoordinateSystem_FourParameter o, double v) { obj(p, Four.class).orgx = v; }
  public final static double CoordinateSystem_FourParameter_dOrgy_get(long p, CoordinateSystem_FourParameter o) { return obj(p, Four.class).orgy; }
  public final static void CoordinateSystem_FourParameter_dOrgy_set(long p, CoordinateSystem_FourParameter o, double v) { obj(p, Four.class).orgy = v; }
  public final static long new_CoordinateSystem_FourParameter() { return put(new Four()); }
  public final static void delete_CoordinateSystem_FourParameter(long p) { free(p); }
  public final static boolean CoordinateSystem_HeightFittingParameter_bUse_get(long p, CoordinateSystem_HeightFittingParameter o) { return obj(p, HeightFit.class).use; }
  public final static void CoordinateSystem_HeightFittingParameter_bUse_set(long p, CoordinateSystem_HeightFittingParameter o, boolean v) { obj(p, HeightFit.class).use = v; }
  public final static double CoordinateSystem_HeightFittingParameter_a0_get(long p, CoordinateSystem_HeightFittingParameter o) { return obj(p, HeightFit.class).a0; }
  public final static void CoordinateSystem_HeightFittingParameter_a0_set(long p, CoordinateSystem_HeightFittingParameter o, double v) { obj(p, HeightFit.class).a0 = v; }
  public final static double CoordinateSystem_HeightFittingParameter_a1_get(long p, CoordinateSystem_HeightFittingParameter o) { return obj(p, HeightFit.class).a1; }
  public final static void CoordinateSystem_HeightFittingParameter_a1_set(long p, CoordinateSystem_HeightFittingParameter o, double v) { obj(p, HeightFit.class).a1 = v; }
  public final static double CoordinateSystem_HeightFittingParameter_a2_get(long p, CoordinateSystem_HeightFittingParameter o) { return obj(p, HeightFit.class).a2; }
  public final static void CoordinateSystem_HeightFittingParameter_a2_set(long p, CoordinateSystem_HeightFittingParameter o, double v) { obj(p, HeightFit.class).a2 = v; }
  public final static double CoordinateSystem_HeightFittingParameter_a3_get(long p, CoordinateSystem_HeightFittingParameter o) { return obj(p, HeightFit.class).a3; }
  public final static void CoordinateSystem_HeightFittingParameter_a3_set(long p, CoordinateSystem_HeightFittingParameter o, double v) { obj(p, HeightFit.class).a3 = v; }
  public final static double CoordinateSystem_HeightFittingParameter_a4_get(long p, CoordinateSystem_HeightFittingParameter o) { return obj(p, HeightFit.class).a4; }
  public final static void CoordinateSystem_HeightFittingParameter_a4_set(long p, CoordinateSystem_HeightFittingParameter o, double v) { obj(p, HeightFit.class).a4 = v; }
  public final static double CoordinateSystem_HeightFittingParameter_a5_get(long p, CoordinateSystem_HeightFittingParameter o) { return obj(p, HeightFit.class).a5; }
  public final static void CoordinateSystem_HeightFittingParameter_a5_set(long p, CoordinateSystem_HeightFittingParameter o, double v) { obj(p, HeightFit.class).a5 = v; }
  public final static double CoordinateSystem_HeightFittingParameter_x0_get(long p, CoordinateSystem_HeightFittingParameter o) { return obj(p, HeightFit.class).x0; }
  public final static void CoordinateSystem_HeightFittingParameter_x0_set(long p, CoordinateSystem_HeightFittingParameter o, double v) { obj(p, HeightFit.class).x0 = v; }
  public final static double CoordinateSystem_HeightFittingParameter_y0_get(long p, CoordinateSystem_HeightFittingParameter o) { return obj(p, HeightFit.class).y0; }
  public final static void CoordinateSystem_HeightFittingParameter_y0_set(long p, CoordinateSystem_HeightFittingParameter o, double v) { obj(p, HeightFit.class).y0 = v; }
  public final static boolean CoordinateSystem_VerticalBalancingParameter_bUse_get(long p, CoordinateSystem_VerticalBalancingParameter o) { return obj(p, Vertical.class).use; }
  public final static void CoordinateSystem_VerticalBalancingParameter_bUse_set(long p, CoordinateSystem_VerticalBalancingParameter o, boolean v) { obj(p, Vertical.class).use = v; }
  public final static int CoordinateSystem_VerticalBalancingParameter_nMode_get(long p, CoordinateSystem_VerticalBalancingParameter o) { return obj(p, Vertical.class).mode; }
  public final static void CoordinateSystem_VerticalBalancingParameter_nMode_set(long p, CoordinateSystem_VerticalBalancingParameter o, int v) { obj(p, Vertical.class).mode = v; }
  public final static double CoordinateSystem_VerticalBalancingParameter_ddH_get(long p, CoordinateSystem_VerticalBalancingParameter o) { return obj(p, Vertical.class).ddH; }
  public final static void CoordinateSystem_VerticalBalancingParameter_ddH_set(long p, CoordinateSystem_VerticalBalancingParameter o, double v) { obj(p, Vertical.class).ddH = v; }
  public final static double CoordinateSystem_VerticalBalancingParameter_dNorthSlope_get(long p, CoordinateSystem_VerticalBalancingParameter o) { return obj(p, Vertical.class).northSlope; }
  public final static void CoordinateSystem_VerticalBalancingParameter_dNorthSlope_set(long p, CoordinateSystem_VerticalBalancingParameter o, double v) { obj(p, Vertical.class).northSlope = v; }
  public final static double CoordinateSystem_VerticalBalancingParameter_dEastSlope_get(long p, CoordinateSystem_VerticalBalancingParameter o) { return obj(p, Vertical.class).eastSlope; }
  public final static void CoordinateSystem_VerticalBalancingParameter_dEastSlope_set(long p, CoordinateSystem_VerticalBalancingParameter o, double v) { obj(p, Vertical.class).eastSlope = v; }
  public final static double CoordinateSystem_VerticalBalancingParameter_dOrgx_get(long p, CoordinateSystem_VerticalBalancingParameter o) { return obj(p, Vertical.class).orgx; }
  public final static void CoordinateSystem_VerticalBalancingParameter_dOrgx_set(long p, CoordinateSystem_VerticalBalancingParameter o, double v) { obj(p, Vertical.class).orgx = v; }
  public final static double CoordinateSystem_VerticalBalancingParameter_dOrgy_get(long p, CoordinateSystem_VerticalBalancingParameter o) { return obj(p, Vertical.class).orgy; }
  public final static void CoordinateSystem_VerticalBalancingParameter_dOrgy_set(long p, CoordinateSystem_VerticalBalancingParameter o, double v) { obj(p, Vertical.class).orgy = v; }
  public final static long new_CoordinateSystem_VerticalBalancingParameter() { return put(new Vertical()); }
  public final static void delete_CoordinateSystem_VerticalBalancingParameter(long p) { free(p); }
  public final static boolean CoordinateSystem_CorrectParameter_bUse_get(long p, CoordinateSystem_CorrectParameter o) { return obj(p, Correct.class).use; }
  public final static void CoordinateSystem_CorrectParameter_bUse_set(long p, CoordinateSystem_CorrectParameter o, boolean v) { obj(p, Correct.class).use = v; }
  public final static double CoordinateSystem_CorrectParameter_ddx_get(long p, CoordinateSystem_CorrectParameter o) { return obj(p, Correct.class).dx; }
  public final static void CoordinateSystem_CorrectParameter_ddx_set(long p, CoordinateSystem_CorrectParameter o, double v) { obj(p, Correct.class).dx = v; }
  public final static double CoordinateSystem_CorrectParameter_ddy_get(long p, CoordinateSystem_CorrectParameter o) { return obj(p, Correct.class).dy; }
  public final static void CoordinateSystem_CorrectParameter_ddy_set(long p, CoordinateSystem_CorrectParameter o, double v) { obj(p, Correct.class).dy = v; }
  public final static double CoordinateSystem_CorrectParameter_ddh_get(long p, CoordinateSystem_CorrectParameter o) { return obj(p, Correct.class).dh; }
  public final static void CoordinateSystem_CorrectParameter_ddh_set(long p, CoordinateSystem_CorrectParameter o, double v) { obj(p, Correct.class).dh = v; }
  public final static long new_CoordinateSystem_CorrectParameter() { return put(new Correct()); }
  public final static void delete_CoordinateSystem_CorrectParameter(long p) { free(p); }
  public final static boolean CoordinateSystem_GeoidPar_bUse_get(long p, CoordinateSystem_GeoidPar o) { return obj(p, Geoid.class).use; }
  public final static void CoordinateSystem_GeoidPar_bUse_set(long p, CoordinateSystem_GeoidPar o, boolean v) { obj(p, Geoid.class).use = v; }
  public final static int CoordinateSystem_GeoidPar_nGeoidMode_get(long p, CoordinateSystem_GeoidPar o) { return obj(p, Geoid.class).mode; }
  public final static void CoordinateSystem_GeoidPar_nGeoidMode_set(long p, CoordinateSystem_GeoidPar o, int v) { obj(p, Geoid.class).mode = v; }
  public final static String CoordinateSystem_GeoidPar_szGeoidFile_get(long p, CoordinateSystem_GeoidPar o) { return obj(p, Geoid.class).file; }
  public final static void CoordinateSystem_GeoidPar_szGeoidFile_set(long p, CoordinateSystem_GeoidPar o, String v) { obj(p, Geoid.class).file = v; }
  /**
   * These three offsets have getters but no setters in this class; Rtcm31 sets them from messages
   * 1023 and 1024.
   */
  public final static double CoordinateSystem_GeoidPar_dLatitudeOffset_get(long p, CoordinateSystem_GeoidPar o) { return obj(p, Geoid.class).latOffset; }
  public final static double CoordinateSystem_GeoidPar_dLongitudeOffset_get(long p, CoordinateSystem_GeoidPar o) { return obj(p, Geoid.class).lonOffset; }
  public final static double CoordinateSystem_GeoidPar_dHeightOffset_get(long p, CoordinateSystem_GeoidPar o) { return obj(p, Geoid.class).hOffset; }
  public final static long new_CoordinateSystem_GeoidPar() { return put(new Geoid()); }
  public final static void delete_CoordinateSystem_GeoidPar(long p) { free(p); }
  public final static boolean CoordinateSystem_GridPar_bUse_get(long p, CoordinateSystem_GridPar o) { return obj(p, Grid.class).use; }
  public final static void CoordinateSystem_GridPar_bUse_set(long p, CoordinateSystem_GridPar o, boolean v) { obj(p, Grid.class).use = v; }
  public final static String CoordinateSystem_GridPar_szGridFile_get(long p, CoordinateSystem_GridPar o) { return obj(p, Grid.class).file; }
  public final static void CoordinateSystem_GridPar_szGridFile_set(long p, CoordinateSystem_GridPar o, String v) { obj(p, Grid.class).file = v; }
  public final static long new_CoordinateSystem_GridPar() { return put(new Grid()); }
  public final static void delete_CoordinateSystem_GridPar(long p) { free(p); }
  public final static boolean CoordinateSystem_ITRFParameter_bUse_get(long p, CoordinateSystem_ITRFParameter o) { return obj(p, Itrf.class).use; }
  public final static void CoordinateSystem_ITRFParameter_bUse_set(long p, CoordinateSystem_ITRFParameter o, boolean v) { obj(p, Itrf.class).use = v; }
  public final static int CoordinateSystem_ITRFParameter_nType_get(long p, CoordinateSystem_ITRFParameter o) { return obj(p, Itrf.class).type; }
  public final static void CoordinateSystem_ITRFParameter_nType_set(long p, CoordinateSystem_ITRFParameter o, int v) { obj(p, Itrf.class).type = v; }
  public final static double CoordinateSystem_ITRFParameter_dSrcEph_get(long p, CoordinateSystem_ITRFParameter o) { return obj(p, Itrf.class).srcEph; }
  public final static void CoordinateSystem_ITRFParameter_dSrcEph_set(long p, CoordinateSystem_ITRFParameter o, double v) { obj(p, Itrf.class).srcEph = v; }
  public final static boolean CoordinateSystem_ITRFParameter_bInputVelocity_get(long p, CoordinateSystem_ITRFParameter o) { return obj(p, Itrf.class).inputVelocity; }
  public final static void CoordinateSystem_ITRFParameter_bInputVelocity_set(long p, CoordinateSystem_ITRFParameter o, boolean v) { obj(p, Itrf.class).inputVelocity = v; }
  public final static double CoordinateSystem_ITRFParameter_dVelocityX_get(long p, CoordinateSystem_ITRFParameter o) { return obj(p, Itrf.class).vx; }
  public final static void CoordinateSystem_ITRFParameter_dVelocityX_set(long p, CoordinateSystem_ITRFParameter o, double v) { obj(p, Itrf.class).vx = v; }
  public final static double CoordinateSystem_ITRFParameter_dVelocityY_get(long p, CoordinateSystem_ITRFParameter o) { return obj(p, Itrf.class).vy; }
  public final static void CoordinateSystem_ITRFParameter_dVelocityY_set(long p, CoordinateSystem_ITRFParameter o, double v) { obj(p, Itrf.class).vy = v; }
  public final static double CoordinateSystem_ITRFParameter_dVelocityZ_get(long p, CoordinateSystem_ITRFParameter o) { return obj(p, Itrf.class).vz; }
  public final static void CoordinateSystem_ITRFParameter_dVelocityZ_set(long p, CoordinateSystem_ITRFParameter o, double v) { obj(p, Itrf.class).vz = v; }
  /**
   * The calculator keeps its own copy of these settings from SetConvertCalculatePar, so changes
   * made here afterwards need that call again.
   */
  public final static int CoordinateSystem_ConvertCalculateParameter_nConvertMode_get(long p, CoordinateSystem_ConvertCalculateParameter o) { return obj(p, CalcPar.class).convertMode; }
  public final static void CoordinateSystem_ConvertCalculateParameter_nConvertMode_set(long p, CoordinateSystem_ConvertCalculateParameter o, int v) { obj(p, CalcPar.class).convertMode = v; }
  public final static int CoordinateSystem_ConvertCalculateParameter_nMode_SevenPar_get(long p, CoordinateSystem_ConvertCalculateParameter o) { return obj(p, CalcPar.class).sevenMode; }
  public final static void CoordinateSystem_ConvertCalculateParameter_nMode_SevenPar_set(long p, CoordinateSystem_ConvertCalculateParameter o, int v) { obj(p, CalcPar.class).sevenMode = v; }
  public final static int CoordinateSystem_ConvertCalculateParameter_nMode_FourPar_get(long p, CoordinateSystem_ConvertCalculateParameter o) { return obj(p, CalcPar.class).fourMode; }
  public final static void CoordinateSystem_ConvertCalculateParameter_nMode_FourPar_set(long p, CoordinateSystem_ConvertCalculateParameter o, int v) { obj(p, CalcPar.class).fourMode = v; }
  public final static int CoordinateSystem_ConvertCalculateParameter_nHeightFittingMode_get(long p, CoordinateSystem_ConvertCalculateParameter o) { return obj(p, CalcPar.class).heightMode; }
  public final static void CoordinateSystem_ConvertCalculateParameter_nHeightFittingMode_set(long p, CoordinateSystem_ConvertCalculateParameter o, int v) { obj(p, CalcPar.class).heightMode = v; }
  public final static double CoordinateSystem_ConvertCalculateParameter_dLimitH_get(long p, CoordinateSystem_ConvertCalculateParameter o) { return obj(p, CalcPar.class).limitH; }
  public final static void CoordinateSystem_ConvertCalculateParameter_dLimitH_set(long p, CoordinateSystem_ConvertCalculateParameter o, double v) { obj(p, CalcPar.class).limitH = v; }
  public final static double CoordinateSystem_ConvertCalculateParameter_dLimitV_get(long p, CoordinateSystem_ConvertCalculateParameter o) { return obj(p, CalcPar.class).limitV; }
  public final static void CoordinateSystem_ConvertCalculateParameter_dLimitV_set(long p, CoordinateSystem_ConvertCalculateParameter o, double v) { obj(p, CalcPar.class).limitV = v; }
  public final static long new_CoordinateSystem_ConvertCalculateParameter() { return put(new CalcPar()); }
  public final static void delete_CoordinateSystem_ConvertCalculateParameter(long p) { free(p); }
  /**
   * The library holds copies of its points, so edits through these setters after Add reach it only
   * through SetAt.
   */
  public final static String ControlCoordinateLibraryData_strKnownName_get(long p, ControlCoordinateLibraryData o) { return obj(p, ControlPoint.class).knownName; }
  public final static void ControlCoordinateLibraryData_strKnownName_set(long p, ControlCoordinateLibraryData o, String v) { obj(p, ControlPoint.class).knownName = v; }
  public final static String ControlCoordinateLibraryData_strSourceName_get(long p, ControlCoordinateLibraryData o) { return obj(p, ControlPoint.class).sourceName; }
  public final static void ControlCoordinateLibraryData_strSourceName_set(long p, ControlCoordinateLibraryData o, String v) { obj(p, ControlPoint.class).sourceName = v; }
  public final static double ControlCoordinateLibraryData_dKnownx_get(long p, ControlCoordinateLibraryData o) { return obj(p, ControlPoint.class).knownX; }
  public final static void ControlCoordinateLibraryData_dKnownx_set(long p, ControlCoordinateLibraryData o, double v) { obj(p, ControlPoint.class).knownX = v; }
  public final static double ControlCoordinateLibraryData_dKnowny_get(long p, ControlCoordinateLibraryData o) { return obj(p, ControlPoint.class).knownY; }
  public final static void ControlCoordinateLibraryData_dKnowny_set(long p, ControlCoordinateLibraryData o, double v) { obj(p, ControlPoint.class).knownY = v; }
  public final static double ControlCoordinateLibraryData_dKnownh_get(long p, ControlCoordinateLibraryData o) { return obj(p, ControlPoint.class).knownH; }
  public final static void ControlCoordinateLibraryData_dKnownh_set(long p, ControlCoordinateLibraryData o, double v) { obj(p, ControlPoint.class).knownH = v; }
  public final static double ControlCoordinateLibraryData_dSourceB_get(long p, ControlCoordinateLibraryData o) { return obj(p, ControlPoint.class).sourceB; }
  public final static void ControlCoordinateLibraryData_dSourceB_set(long p, ControlCoordinateLibraryData o, double v) { obj(p, ControlPoint.class).sourceB = v; }
  public final static double ControlCoordinateLibraryData_dSourceL_get(long p, ControlCoordinateLibraryData o) { return obj(p, ControlPoint.class).sourceL; }
  public final static void ControlCoordinateLibraryData_dSourceL_set(long p, ControlCoordinateLibraryData o, double v) { obj(p, ControlPoint.class).sourceL = v; }
  public final static double ControlCoordinateLibraryData_dSourceH_get(long p, ControlCoordinateLibraryData o) { return obj(p, ControlPoint.class).sourceH; }
  public final static void ControlCoordinateLibraryData_dSourceH_set(long p, ControlCoordinateLibraryData o, double v) { obj(p, ControlPoint.class).sourceH = v; }
  public final static double ControlCoordinateLibraryData_dResidualPlane_get(long p, ControlCoordinateLibraryData o) { return obj(p, ControlPoint.class).residualPlane; }
  public final static void ControlCoordinateLibraryData_dResidualPlane_set(long p, ControlCoordinateLibraryData o, double v) { obj(p, ControlPoint.class).residualPlane = v; }
  public final static double ControlCoordinateLibraryData_dResidualHeight_get(long p, ControlCoordinateLibraryData o) { return obj(p, ControlPoint.class).residualHeight; }
  public final static void ControlCoordinateLibraryData_dResidualHeight_set(long p, ControlCoordinateLibraryData o, double v) { obj(p, ControlPoint.class).residualHeight = v; }
  public final static boolean ControlCoordinateLibraryData_bUsePlane_get(long p, ControlCoordinateLibraryData o) { return obj(p, ControlPoint.class).usePlane; }
  public final static void ControlCoordinateLibraryData_bUsePlane_set(long p, ControlCoordinateLibraryData o, boolean v) { obj(p, ControlPoint.class).usePlane = v; }
  public final static boolean ControlCoordinateLibraryData_bUseHeight_get(long p, ControlCoordinateLibraryData o) { return obj(p, ControlPoint.class).useHeight; }
  public final static void ControlCoordinateLibraryData_bUseHeight_set(long p, ControlCoordinateLibraryData o, boolean v) { obj(p, ControlPoint.class).useHeight = v; }
  public final static long new_ControlCoordinateLibraryData() { return put(new ControlPoint()); }
  public final static void delete_ControlCoordinateLibraryData(long p) { free(p); }
  /**
   * ITRF input has setters only. Its values are read when the object is passed to
   * CITRFCalculate_CalITRFConvert.
   */
  public final static void ITRFCalInData_dB_set(long p, ITRFCalInData o, double v) { obj(p, ItrfIn.class).b = v; }
  public final static void ITRFCalInData_dL_set(long p, ITRFCalInData o, double v) { obj(p, ItrfIn.class).l = v; }
  public final static void ITRFCalInData_dH_set(long p, ITRFCalInData o, double v) { obj(p, ItrfIn.class).h = v; }
  public final static void ITRFCalInData_nITRFType_set(long p, ITRFCalInData o, int v) { obj(p, ItrfIn.class).type = v; }
  public final static void ITRFCalInData_dConertEph_set(long p, ITRFCalInData o, double v) { obj(p, ItrfIn.class).convertEpoch = v; }
  public final static void ITRFCalInData_nYear_set(long p, ITRFCalInData o, int v) { obj(p, ItrfIn.class).year = v; }
  public final static void ITRFCalInData_nMonth_set(long p, ITRFCalInData o, int v) { obj(p, ItrfIn.class).month = v; }
  public final static void ITRFCalInData_nDay_set(long p, ITRFCalInData o, int v) { obj(p, ItrfIn.class).day = v; }
  public final static void ITRFCalInData_bInputVelocity_set(long p, ITRFCalInData o, boolean v) { obj(p, ItrfIn.class).inputVelocity = v; }
  public final static void ITRFCalInData_dXVelocity_set(long p, ITRFCalInData o, double v) { obj(p, ItrfIn.class).vx = v; }
  public final static void ITRFCalInData_dYVelocity_set(long p, ITRFCalInData o, double v) { obj(p, ItrfIn.class).vy = v; }
  public final static void ITRFCalInData_dZVelocity_set(long p, ITRFCalInData o, double v) { obj(p, ItrfIn.class).vz = v; }
  public final static long new_ITRFCalInData() { return put(new ItrfIn()); }
  public final static void delete_ITRFCalInData(long p) { free(p); }
  /**
   * Reads the Blh fields; an ITRFCoordPara registered by new_ITRFCoordPara reads 0 until its
   * fields are set elsewhere.
   */
  public final static double ITRFCoordPara_B_get(long p, ITRFCoordPara o) { return obj(p, Blh.class).lat; }
  public final static double ITRFCoordPara_L_get(long p, ITRFCoordPara o) { return obj(p, Blh.class).lon; }
  public final static double ITRFCoordPara_H_get(long p, ITRFCoordPara o) { return obj(p, Blh.class).h; }
}
