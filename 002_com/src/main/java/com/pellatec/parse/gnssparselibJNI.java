/*
 * Maps flat static calls keyed by long handles onto GnssParser objects and their nested data
 * classes, so wrapper classes such as CDataParseManage, GnssLocationData and VectorGnssSateInfo
 * are backed by a registry of objects. Each new_ method registers a fresh object with
 * GnssParser.add and returns its handle. Each delete_ method hands a handle to GnssParser.delete.
 * Field accessors resolve the handle through the private typed lookups at the end of the class,
 * then read or write one field. Objects that hold other objects, such as the parser's location or
 * a vector's satellites, store handles to them rather than references, and the SwigDirector_
 * methods turn a handle back into a wrapper for a listener call.
 */
package com.pellatec.parse;

/**
 * Entry points of the parser library. Every method that acts on an existing object takes its
 * address as a long, followed by the matching Java wrapper. The library is written in Java
 * (GnssParser), which keeps each object in a registry under its address. An address of 0 must
 * never be passed where an object is expected.
 */
public class gnssparselibJNI {
	/**
	 * These getters take no handle and touch no registry state; each returns a fixed int.
	 */
	public final static int GNSS_PARSE_ASCII_NULL_get() { return 0; }
	public final static int COMMAND_NULL_get() { return 1; }
	/**
	 * The fix-type codes are plain ints and are not consecutive: ST_GEO_I_FIX is 9, listed between
	 * DGPS at 2 and RTK at 4. Compare against these getters rather than relying on order or
	 * ranges.
	 */
	public final static int ST_INVALID_FIX_get() { return 0; }
	public final static int ST_GPS_FIX_get() { return 1; }
	public final static int ST_DGPS_FIX_get() { return 2; }
	public final static int ST_GEO_I_FIX_get() { return 9; }
	public final static int ST_RTK_FIX_get() { return 4; }
	public final static int ST_FRTK_FIX_get() { return 5; }
	public final static int ST_FIXEDPOS_FIX_get() { return 7; }
	/**
	 * Registers a new parser and returns its handle, which the caller owns and frees through
	 * delete_CDataParseManage. In the methods below the wrapper argument jarg1_ is never read;
	 * only the long handle selects the object.
	 */
	public final static long new_CDataParseManage() { return GnssParser.add(new GnssParser()); }
	/**
	 * Removes whatever is registered under the handle without checking its type, so the same call
	 * would accept any registered object. Later accessors given this handle pass an unregistered
	 * handle to GnssParser.object.
	 */
	public final static void delete_CDataParseManage(long jarg1) { GnssParser.delete(jarg1); }
	/**
	 * Stores the int straight into the parser field with no range check; it only matters when
	 * parsing code later reads arithmeticType.
	 */
	public final static void CDataParseManage_setArithmeticType(long jarg1, CDataParseManage jarg1_, int jarg2) { parser(jarg1).arithmeticType = jarg2; }
	/**
	 * Passes the byte array and the separate count to GnssParser.process and returns its boolean
	 * unchanged, so the caller decides how many bytes of the array are offered.
	 */
	public final static boolean CDataParseManage_ProcessParse(long jarg1, CDataParseManage jarg1_, byte[] jarg2, int jarg3) { return parser(jarg1).process(jarg2, jarg3); }
	/**
	 * The parser keeps its location as a handle, so this resolves that handle, calls copy() on the
	 * object and registers the result under a fresh handle. The caller receives the new handle,
	 * not the parser's own, and owns it: every call adds a registry entry that stays until
	 * delete_GnssLocationData is called on it.
	 */
	public final static long CDataParseManage_getLocationData(long jarg1, CDataParseManage jarg1_) { return GnssParser.add(GnssParser.<GnssParser.Location>object(parser(jarg1).location).copy()); }
	/**
	 * Same pattern as the location getter: copy, register, and return a new handle that the caller
	 * must delete.
	 */
	public final static long CDataParseManage_getRefStationData(long jarg1, CDataParseManage jarg1_) { return GnssParser.add(GnssParser.<GnssParser.RefStation>object(parser(jarg1).refStation).copy()); }
	/**
	 * Same again for the satellite list; the nested SateInfoList handle inside the returned list
	 * is whatever copy() leaves there.
	 */
	public final static long CDataParseManage_getGnssSateInfoList(long jarg1, CDataParseManage jarg1_) { return GnssParser.add(GnssParser.<GnssParser.SatList>object(parser(jarg1).satList).copy()); }
	/**
	 * Delegates to GnssParser.initialize(); no handle is created or freed here.
	 */
	public final static void CDataParseManage_Initialize(long jarg1, CDataParseManage jarg1_) { parser(jarg1).initialize(); }
	/**
	 * Like setArithmeticType, this is a raw store of the int with no validation.
	 */
	public final static void CDataParseManage_SetParseTpye(long jarg1, CDataParseManage jarg1_, int jarg2) { parser(jarg1).parseType = jarg2; }
	/**
	 * Returns the string built by GnssParser.gga(); no handle or copy is involved, so nothing has
	 * to be freed.
	 */
	public final static String CDataParseManage_GetGnssDataGGA(long jarg1, CDataParseManage jarg1_) { return parser(jarg1).gga(); }
	/**
	 * Looks up the object under the listener handle once and keeps that reference, not the handle.
	 * If director_connect later replaces the registry entry, the parser still holds the earlier
	 * object, so connect first and register afterwards. Deleting the listener handle does not
	 * clear this field.
	 */
	public final static void CDataParseManage_RegGnssOutputListener(long jarg1, CDataParseManage jarg1_, long jarg2, GnssOutputListener jarg2_) { parser(jarg1).listener = GnssParser.object(jarg2); }
	/**
	 * Clears only the parser's reference; the listener's registry entry stays until
	 * delete_GnssOutputListener.
	 */
	public final static void CDataParseManage_UnRegGnssOutputListener(long jarg1, CDataParseManage jarg1_) { parser(jarg1).listener = null; }
	/**
	 * The data types below share one life cycle: new_ registers a default-constructed object and
	 * returns its handle, delete_ drops it, and each _set/_get pair writes or reads one field of
	 * the object under the handle.
	 */
	public final static long new_GnssDataTime() { return GnssParser.add(new GnssParser.Time()); }
	public final static void delete_GnssDataTime(long jarg1) { GnssParser.delete(jarg1); }
	/**
	 * Time fields are stored as given without range checks, so a month of 13 or an hour of -1
	 * round-trips unchanged.
	 */
	public final static void GnssDataTime_year_set(long jarg1, GnssDataTime jarg1_, int jarg2) { time(jarg1).year = jarg2; }
	public final static int GnssDataTime_year_get(long jarg1, GnssDataTime jarg1_) { return time(jarg1).year; }
	public final static void GnssDataTime_month_set(long jarg1, GnssDataTime jarg1_, int jarg2) { time(jarg1).month = jarg2; }
	public final static int GnssDataTime_month_get(long jarg1, GnssDataTime jarg1_) { return time(jarg1).month; }
	public final static void GnssDataTime_day_set(long jarg1, GnssDataTime jarg1_, int jarg2) { time(jarg1).day = jarg2; }
	public final static int GnssDataTime_day_get(long jarg1, GnssDataTime jarg1_) { return time(jarg1).day; }
	public final static void GnssDataTime_hour_set(long jarg1, GnssDataTime jarg1_, int jarg2) { time(jarg1).hour = jarg2; }
	public final static int GnssDataTime_hour_get(long jarg1, GnssDataTime jarg1_) { return time(jarg1).hour; }
	public final static void GnssDataTime_minute_set(long jarg1, GnssDataTime jarg1_, int jarg2) { time(jarg1).minute = jarg2; }
	public final static int GnssDataTime_minute_get(long jarg1, GnssDataTime jarg1_) { return time(jarg1).minute; }
	public final static void GnssDataTime_second_set(long jarg1, GnssDataTime jarg1_, int jarg2) { time(jarg1).second = jarg2; }
	public final static int GnssDataTime_second_get(long jarg1, GnssDataTime jarg1_) { return time(jarg1).second; }
	public final static void GnssDataTime_millisecond_set(long jarg1, GnssDataTime jarg1_, int jarg2) { time(jarg1).millisecond = jarg2; }
	public final static int GnssDataTime_millisecond_get(long jarg1, GnssDataTime jarg1_) { return time(jarg1).millisecond; }
	/**
	 * A fresh Location carries whatever datatime handle its constructor assigns. The datatime
	 * accessors below depend on that handle being registered.
	 */
	public final static long new_GnssLocationData() { return GnssParser.add(new GnssParser.Location()); }
	public final static void delete_GnssLocationData(long jarg1) { GnssParser.delete(jarg1); }
	/**
	 * Coordinates are doubles and the accuracy and motion fields below are floats. Each value is
	 * stored exactly as passed, with no unit or range conversion.
	 */
	public final static void GnssLocationData_longitude_set(long jarg1, GnssLocationData jarg1_, double jarg2) { loc(jarg1).longitude = jarg2; }
	public final static double GnssLocationData_longitude_get(long jarg1, GnssLocationData jarg1_) { return loc(jarg1).longitude; }
	public final static void GnssLocationData_latitude_set(long jarg1, GnssLocationData jarg1_, double jarg2) { loc(jarg1).latitude = jarg2; }
	public final static double GnssLocationData_latitude_get(long jarg1, GnssLocationData jarg1_) { return loc(jarg1).latitude; }
	public final static void GnssLocationData_altitude_set(long jarg1, GnssLocationData jarg1_, double jarg2) { loc(jarg1).altitude = jarg2; }
	public final static double GnssLocationData_altitude_get(long jarg1, GnssLocationData jarg1_) { return loc(jarg1).altitude; }
	public final static void GnssLocationData_azimuth_set(long jarg1, GnssLocationData jarg1_, float jarg2) { loc(jarg1).azimuth = jarg2; }
	public final static float GnssLocationData_azimuth_get(long jarg1, GnssLocationData jarg1_) { return loc(jarg1).azimuth; }
	public final static void GnssLocationData_velocity_set(long jarg1, GnssLocationData jarg1_, float jarg2) { loc(jarg1).velocity = jarg2; }
	public final static float GnssLocationData_velocity_get(long jarg1, GnssLocationData jarg1_) { return loc(jarg1).velocity; }
	public final static void GnssLocationData_pdop_set(long jarg1, GnssLocationData jarg1_, float jarg2) { loc(jarg1).pdop = jarg2; }
	public final static float GnssLocationData_pdop_get(long jarg1, GnssLocationData jarg1_) { return loc(jarg1).pdop; }
	public final static void GnssLocationData_hdop_set(long jarg1, GnssLocationData jarg1_, float jarg2) { loc(jarg1).hdop = jarg2; }
	public final static float GnssLocationData_hdop_get(long jarg1, GnssLocationData jarg1_) { return loc(jarg1).hdop; }
	public final static void GnssLocationData_vdop_set(long jarg1, GnssLocationData jarg1_, float jarg2) { loc(jarg1).vdop = jarg2; }
	public final static float GnssLocationData_vdop_get(long jarg1, GnssLocationData jarg1_) { return loc(jarg1).vdop; }
	public final static void GnssLocationData_undulation_set(long jarg1, GnssLocationData jarg1_, float jarg2) { loc(jarg1).undulation = jarg2; }
	public final static float GnssLocationData_undulation_get(long jarg1, GnssLocationData jarg1_) { return loc(jarg1).undulation; }
	public final static void GnssLocationData_erms_set(long jarg1, GnssLocationData jarg1_, float jarg2) { loc(jarg1).erms = jarg2; }
	public final static float GnssLocationData_erms_get(long jarg1, GnssLocationData jarg1_) { return loc(jarg1).erms; }
	public final static void GnssLocationData_nrms_set(long jarg1, GnssLocationData jarg1_, float jarg2) { loc(jarg1).nrms = jarg2; }
	public final static float GnssLocationData_nrms_get(long jarg1, GnssLocationData jarg1_) { return loc(jarg1).nrms; }
	public final static void GnssLocationData_hrms_set(long jarg1, GnssLocationData jarg1_, float jarg2) { loc(jarg1).hrms = jarg2; }
	public final static float GnssLocationData_hrms_get(long jarg1, GnssLocationData jarg1_) { return loc(jarg1).hrms; }
	public final static void GnssLocationData_vrms_set(long jarg1, GnssLocationData jarg1_, float jarg2) { loc(jarg1).vrms = jarg2; }
	public final static float GnssLocationData_vrms_get(long jarg1, GnssLocationData jarg1_) { return loc(jarg1).vrms; }
	/**
	 * ageOfDiff, nBaseId, solutionType and tiltState are raw ints; nothing here checks
	 * solutionType against the ST_ fix codes.
	 */
	public final static void GnssLocationData_ageOfDiff_set(long jarg1, GnssLocationData jarg1_, int jarg2) { loc(jarg1).ageOfDiff = jarg2; }
	public final static int GnssLocationData_ageOfDiff_get(long jarg1, GnssLocationData jarg1_) { return loc(jarg1).ageOfDiff; }
	public final static void GnssLocationData_nBaseId_set(long jarg1, GnssLocationData jarg1_, int jarg2) { loc(jarg1).nBaseId = jarg2; }
	public final static int GnssLocationData_nBaseId_get(long jarg1, GnssLocationData jarg1_) { return loc(jarg1).nBaseId; }
	public final static void GnssLocationData_solutionType_set(long jarg1, GnssLocationData jarg1_, int jarg2) { loc(jarg1).solutionType = jarg2; }
	public final static int GnssLocationData_solutionType_get(long jarg1, GnssLocationData jarg1_) { return loc(jarg1).solutionType; }
	public final static void GnssLocationData_tiltState_set(long jarg1, GnssLocationData jarg1_, int jarg2) { loc(jarg1).tiltState = jarg2; }
	public final static int GnssLocationData_tiltState_get(long jarg1, GnssLocationData jarg1_) { return loc(jarg1).tiltState; }
	/**
	 * Does not replace the location's datatime handle. It copies the given time and uses
	 * GnssParser.put to store the copy under the handle the location already holds. Later edits to
	 * the caller's time object therefore do not reach the location, while handles read earlier
	 * from datatime_get now resolve to the new copy.
	 */
	public final static void GnssLocationData_datatime_set(long jarg1, GnssLocationData jarg1_, long jarg2, GnssDataTime jarg2_) { GnssParser.put(loc(jarg1).datatime, GnssParser.<GnssParser.Time>object(jarg2).copy()); }
	/**
	 * Returns the location's own handle, not a copy, so a GnssDataTime built from it shares the
	 * object with the location. Passing it to delete_GnssDataTime hands the location's own handle
	 * to GnssParser.delete.
	 */
	public final static long GnssLocationData_datatime_get(long jarg1, GnssLocationData jarg1_) { return loc(jarg1).datatime; }
	/**
	 * Registers a placeholder Object. director_connect puts the real Java listener under this
	 * handle, and that must happen before the handle is passed to RegGnssOutputListener.
	 */
	public final static long new_GnssOutputListener() { return GnssParser.add(new Object()); }
	public final static void delete_GnssOutputListener(long jarg1) { GnssParser.delete(jarg1); }
	/**
	 * This is a no-op because ownership flags are not tracked: the entry lives until
	 * delete_GnssOutputListener whatever jarg2 says.
	 */
	public final static void GnssOutputListener_change_ownership(GnssOutputListener jarg1_, long jarg1, boolean jarg2) {}
	/**
	 * Replaces the placeholder under the handle with the Java wrapper itself, which makes it the
	 * object a parser captures on registration. Both boolean flags are ignored, and a repeated
	 * call simply overwrites the entry.
	 */
	public final static void GnssOutputListener_director_connect(GnssOutputListener jarg1_, long jarg1, boolean jarg2, boolean jarg3) { GnssParser.put(jarg1, jarg1_); }
	/**
	 * These five entry points have empty bodies, so calling a listener method through them has no
	 * effect; callbacks reach Java through the SwigDirector_ methods below.
	 */
	public final static void GnssOutputListener_OnRtkRespondBack(long jarg1, GnssOutputListener jarg1_, String jarg2) {}
	public final static void GnssOutputListener_OnGnssRefStationCallBack(long jarg1, GnssOutputListener jarg1_, long jarg2, GnssRefStationData jarg2_) {}
	public final static void GnssOutputListener_OnGnssLocationCallBack(long jarg1, GnssOutputListener jarg1_, long jarg2, GnssLocationData jarg2_) {}
	public final static void GnssOutputListener_OnGnssSateInfoBack(long jarg1, GnssOutputListener jarg1_, long jarg2, GnssSateInfoList jarg2_) {}
	public final static void GnssOutputListener_OnGnssPoseSensorCallBack(long jarg1, GnssOutputListener jarg1_, long jarg2, GnssPoseSensorData jarg2_) {}

	// Called from native code to forward parser callbacks to the Java listener.
	public static void SwigDirector_GnssOutputListener_OnRtkRespondBack(GnssOutputListener jself, String jarg1) {
		// The string is forwarded unchanged, null included; no handle is involved.
		jself.OnRtkRespondBack(jarg1);
	}
	public static void SwigDirector_GnssOutputListener_OnGnssRefStationCallBack(GnssOutputListener jself, long jarg1) {
		// A zero handle becomes a null argument, so listeners must accept null. Any other handle
		// is wrapped with false as the second constructor argument, and the wrapper refers to the
		// same registry entry as the handle it was given, not to a copy.
		jself.OnGnssRefStationCallBack((jarg1 == 0) ? null : new GnssRefStationData(jarg1, false));
	}
	public static void SwigDirector_GnssOutputListener_OnGnssLocationCallBack(GnssOutputListener jself, long jarg1) {
		// The same zero-to-null rule applies to location callbacks, and the wrapper shares the
		// caller's entry.
		jself.OnGnssLocationCallBack((jarg1 == 0) ? null : new GnssLocationData(jarg1, false));
	}
	public static void SwigDirector_GnssOutputListener_OnGnssSateInfoBack(GnssOutputListener jself, long jarg1) {
		// For satellite lists the wrapper's SateInfoList handle is also shared, so the listener
		// sees the vector in place.
		jself.OnGnssSateInfoBack((jarg1 == 0) ? null : new GnssSateInfoList(jarg1, false));
	}
	public static void SwigDirector_GnssOutputListener_OnGnssPoseSensorCallBack(GnssOutputListener jself, long jarg1) {
		// Pose callbacks follow the same rule, and the data arrives through the wrapper rather
		// than as copied values.
		jself.OnGnssPoseSensorCallBack((jarg1 == 0) ? null : new GnssPoseSensorData(jarg1, false));
	}

	/**
	 * Reference-station records follow the new/delete/field pattern of locations but hold no
	 * nested handles.
	 */
	public final static long new_GnssRefStationData() { return GnssParser.add(new GnssParser.RefStation()); }
	public final static void delete_GnssRefStationData(long jarg1) { GnssParser.delete(jarg1); }
	public final static void GnssRefStationData_id_set(long jarg1, GnssRefStationData jarg1_, int jarg2) { ref(jarg1).id = jarg2; }
	public final static int GnssRefStationData_id_get(long jarg1, GnssRefStationData jarg1_) { return ref(jarg1).id; }
	public final static void GnssRefStationData_diffType_set(long jarg1, GnssRefStationData jarg1_, int jarg2) { ref(jarg1).diffType = jarg2; }
	public final static int GnssRefStationData_diffType_get(long jarg1, GnssRefStationData jarg1_) { return ref(jarg1).diffType; }
	public final static void GnssRefStationData_longitude_set(long jarg1, GnssRefStationData jarg1_, double jarg2) { ref(jarg1).longitude = jarg2; }
	public final static double GnssRefStationData_longitude_get(long jarg1, GnssRefStationData jarg1_) { return ref(jarg1).longitude; }
	public final static void GnssRefStationData_latitude_set(long jarg1, GnssRefStationData jarg1_, double jarg2) { ref(jarg1).latitude = jarg2; }
	public final static double GnssRefStationData_latitude_get(long jarg1, GnssRefStationData jarg1_) { return ref(jarg1).latitude; }
	public final static void GnssRefStationData_altitude_set(long jarg1, GnssRefStationData jarg1_, double jarg2) { ref(jarg1).altitude = jarg2; }
	public final static double GnssRefStationData_altitude_get(long jarg1, GnssRefStationData jarg1_) { return ref(jarg1).altitude; }
	/**
	 * Creates an empty vector with no element handles.
	 */
	public final static long new_VectorGnssSateInfo__SWIG_0() { return GnssParser.add(new GnssParser.SatVector()); }
	/**
	 * Fills the new vector with jarg1 default satellites, each registered separately so that the
	 * vector holds their handles. A count of 0 or below leaves it empty. A count of 3 gives three
	 * element handles plus the vector's own, four registry entries in all.
	 */
	public final static long new_VectorGnssSateInfo__SWIG_1(long jarg1) {
		GnssParser.SatVector v = new GnssParser.SatVector();
		// The counter is a long to match jarg1, so the count is not narrowed before the
		// comparison.
		for (long i = 0; i < jarg1; i++) {
			v.items.add(GnssParser.add(new GnssParser.Sat()));
		}
		// The vector is registered last, after every element already has a handle.
		return GnssParser.add(v);
	}
	/**
	 * Counts the stored handles and returns a long, although the index methods below take an int.
	 */
	public final static long VectorGnssSateInfo_size(long jarg1, VectorGnssSateInfo jarg1_) { return vec(jarg1).items.size(); }
	/**
	 * Capacity is only bookkeeping. reserve records a number, and this reports the larger of it
	 * and the real size: after reserve(10), 3 items give 10 and 12 items give 12.
	 */
	public final static long VectorGnssSateInfo_capacity(long jarg1, VectorGnssSateInfo jarg1_) { return Math.max(vec(jarg1).reserved, vec(jarg1).items.size()); }
	/**
	 * Only records the value. No storage is allocated, and a value below the current size removes
	 * nothing.
	 */
	public final static void VectorGnssSateInfo_reserve(long jarg1, VectorGnssSateInfo jarg1_, long jarg2) { vec(jarg1).reserved = jarg2; }
	public final static boolean VectorGnssSateInfo_isEmpty(long jarg1, VectorGnssSateInfo jarg1_) { return vec(jarg1).items.isEmpty(); }
	/**
	 * Delegates to release(), which decides what happens to the element handles; size and isEmpty
	 * then read items directly.
	 */
	public final static void VectorGnssSateInfo_clear(long jarg1, VectorGnssSateInfo jarg1_) { vec(jarg1).release(); }
	/**
	 * Adds a copy of the satellite under a new handle, so later edits to the caller's GnssSateInfo
	 * do not reach the vector. The caller still owns and must free its own handle.
	 */
	public final static void VectorGnssSateInfo_add(long jarg1, VectorGnssSateInfo jarg1_, long jarg2, GnssSateInfo jarg2_) { vec(jarg1).items.add(GnssParser.add(GnssParser.<GnssParser.Sat>object(jarg2).copy())); }
	/**
	 * Returns the stored handle itself, so a wrapper built from it edits the element in place. The
	 * index goes straight to items.get with no bounds check here.
	 */
	public final static long VectorGnssSateInfo_get(long jarg1, VectorGnssSateInfo jarg1_, int jarg2) { return vec(jarg1).items.get(jarg2); }
	/**
	 * Keeps the element's existing handle and puts a copy of the new satellite under it, so
	 * handles obtained earlier from get see the new values.
	 */
	public final static void VectorGnssSateInfo_set(long jarg1, VectorGnssSateInfo jarg1_, int jarg2, long jarg3, GnssSateInfo jarg3_) { GnssParser.put(vec(jarg1).items.get(jarg2), GnssParser.<GnssParser.Sat>object(jarg3).copy()); }
	/**
	 * Drops only the vector's own entry here; element handles are not touched by this method.
	 */
	public final static void delete_VectorGnssSateInfo(long jarg1) { GnssParser.delete(jarg1); }
	/**
	 * Only these two codes are exposed, and both return 0.
	 */
	public final static int SATSYS_NULL_get() { return 0; }
	public final static int SATSTA_VISIBLE_get() { return 0; }
	/**
	 * type and status are stored as raw ints with no check against the SATSYS_ or SATSTA_ codes.
	 */
	public final static void GnssSateInfo_type_set(long jarg1, GnssSateInfo jarg1_, int jarg2) { sat(jarg1).type = jarg2; }
	public final static int GnssSateInfo_type_get(long jarg1, GnssSateInfo jarg1_) { return sat(jarg1).type; }
	public final static void GnssSateInfo_status_set(long jarg1, GnssSateInfo jarg1_, int jarg2) { sat(jarg1).status = jarg2; }
	public final static int GnssSateInfo_status_get(long jarg1, GnssSateInfo jarg1_) { return sat(jarg1).status; }
	public final static void GnssSateInfo_prn_set(long jarg1, GnssSateInfo jarg1_, int jarg2) { sat(jarg1).prn = jarg2; }
	public final static int GnssSateInfo_prn_get(long jarg1, GnssSateInfo jarg1_) { return sat(jarg1).prn; }
	public final static void GnssSateInfo_azimuth_set(long jarg1, GnssSateInfo jarg1_, float jarg2) { sat(jarg1).azimuth = jarg2; }
	public final static float GnssSateInfo_azimuth_get(long jarg1, GnssSateInfo jarg1_) { return sat(jarg1).azimuth; }
	public final static void GnssSateInfo_elevation_set(long jarg1, GnssSateInfo jarg1_, float jarg2) { sat(jarg1).elevation = jarg2; }
	public final static float GnssSateInfo_elevation_get(long jarg1, GnssSateInfo jarg1_) { return sat(jarg1).elevation; }
	public final static void GnssSateInfo_snr1_set(long jarg1, GnssSateInfo jarg1_, float jarg2) { sat(jarg1).snr1 = jarg2; }
	public final static float GnssSateInfo_snr1_get(long jarg1, GnssSateInfo jarg1_) { return sat(jarg1).snr1; }
	public final static void GnssSateInfo_snr2_set(long jarg1, GnssSateInfo jarg1_, float jarg2) { sat(jarg1).snr2 = jarg2; }
	public final static float GnssSateInfo_snr2_get(long jarg1, GnssSateInfo jarg1_) { return sat(jarg1).snr2; }
	public final static void GnssSateInfo_snr3_set(long jarg1, GnssSateInfo jarg1_, float jarg2) { sat(jarg1).snr3 = jarg2; }
	public final static float GnssSateInfo_snr3_get(long jarg1, GnssSateInfo jarg1_) { return sat(jarg1).snr3; }
	/**
	 * A new satellite record stays independent of any vector, because VectorGnssSateInfo_add
	 * stores a copy rather than this handle.
	 */
	public final static long new_GnssSateInfo() { return GnssParser.add(new GnssParser.Sat()); }
	public final static void delete_GnssSateInfo(long jarg1) { GnssParser.delete(jarg1); }
	/**
	 * A new list gets its SateInfoList handle from the SatList constructor, and the setter below
	 * depends on that handle being registered.
	 */
	public final static long new_GnssSateInfoList() { return GnssParser.add(new GnssParser.SatList()); }
	public final static void delete_GnssSateInfoList(long jarg1) { GnssParser.delete(jarg1); }
	/**
	 * Copies the whole vector and stores the copy under the list's existing SateInfoList handle,
	 * as the datatime setter does. Whether element handles are duplicated is up to
	 * SatVector.copy().
	 */
	public final static void GnssSateInfoList_SateInfoList_set(long jarg1, GnssSateInfoList jarg1_, long jarg2, VectorGnssSateInfo jarg2_) { GnssParser.put(list(jarg1).SateInfoList, vec(jarg2).copy()); }
	/**
	 * Returns the list's own vector handle, so a VectorGnssSateInfo built from it edits the list
	 * directly.
	 */
	public final static long GnssSateInfoList_SateInfoList_get(long jarg1, GnssSateInfoList jarg1_) { return list(jarg1).SateInfoList; }
	/**
	 * Counts are stored as given; nothing here keeps satInView or the per-system lock counts in
	 * step with the vector's size.
	 */
	public final static void GnssSateInfoList_satInView_set(long jarg1, GnssSateInfoList jarg1_, int jarg2) { list(jarg1).satInView = jarg2; }
	public final static int GnssSateInfoList_satInView_get(long jarg1, GnssSateInfoList jarg1_) { return list(jarg1).satInView; }
	public final static void GnssSateInfoList_satInLock_set(long jarg1, GnssSateInfoList jarg1_, int jarg2) { list(jarg1).satInLock = jarg2; }
	public final static int GnssSateInfoList_satInLock_get(long jarg1, GnssSateInfoList jarg1_) { return list(jarg1).satInLock; }
	public final static void GnssSateInfoList_gpsInLock_set(long jarg1, GnssSateInfoList jarg1_, int jarg2) { list(jarg1).gpsInLock = jarg2; }
	public final static int GnssSateInfoList_gpsInLock_get(long jarg1, GnssSateInfoList jarg1_) { return list(jarg1).gpsInLock; }
	public final static void GnssSateInfoList_glonassInLock_set(long jarg1, GnssSateInfoList jarg1_, int jarg2) { list(jarg1).glonassInLock = jarg2; }
	public final static int GnssSateInfoList_glonassInLock_get(long jarg1, GnssSateInfoList jarg1_) { return list(jarg1).glonassInLock; }
	public final static void GnssSateInfoList_gaileoInLock_set(long jarg1, GnssSateInfoList jarg1_, int jarg2) { list(jarg1).gaileoInLock = jarg2; }
	public final static int GnssSateInfoList_gaileoInLock_get(long jarg1, GnssSateInfoList jarg1_) { return list(jarg1).gaileoInLock; }
	public final static void GnssSateInfoList_bdInLock_set(long jarg1, GnssSateInfoList jarg1_, int jarg2) { list(jarg1).bdInLock = jarg2; }
	public final static int GnssSateInfoList_bdInLock_get(long jarg1, GnssSateInfoList jarg1_) { return list(jarg1).bdInLock; }
	public final static void GnssSateInfoList_sbasInLock_set(long jarg1, GnssSateInfoList jarg1_, int jarg2) { list(jarg1).sbasInLock = jarg2; }
	public final static int GnssSateInfoList_sbasInLock_get(long jarg1, GnssSateInfoList jarg1_) { return list(jarg1).sbasInLock; }
	/**
	 * Pose records are flat, with only double and boolean fields and no nested handles, so each
	 * accessor reads or writes a single field.
	 */
	public final static long new_GnssPoseSensorData() { return GnssParser.add(new GnssParser.Pose()); }
	public final static void delete_GnssPoseSensorData(long jarg1) { GnssParser.delete(jarg1); }
	/**
	 * The flags do not gate the numeric fields here: a getter returns the last value set whatever
	 * bIsCalculateOK holds.
	 */
	public final static void GnssPoseSensorData_bIsCalculateOK_set(long jarg1, GnssPoseSensorData jarg1_, boolean jarg2) { pose(jarg1).bIsCalculateOK = jarg2; }
	public final static boolean GnssPoseSensorData_bIsCalculateOK_get(long jarg1, GnssPoseSensorData jarg1_) { return pose(jarg1).bIsCalculateOK; }
	public final static void GnssPoseSensorData_bIsStationary_set(long jarg1, GnssPoseSensorData jarg1_, boolean jarg2) { pose(jarg1).bIsStationary = jarg2; }
	public final static boolean GnssPoseSensorData_bIsStationary_get(long jarg1, GnssPoseSensorData jarg1_) { return pose(jarg1).bIsStationary; }
	public final static void GnssPoseSensorData_bIsMagneticInterference_set(long jarg1, GnssPoseSensorData jarg1_, boolean jarg2) { pose(jarg1).bIsMagneticInterference = jarg2; }
	public final static boolean GnssPoseSensorData_bIsMagneticInterference_get(long jarg1, GnssPoseSensorData jarg1_) { return pose(jarg1).bIsMagneticInterference; }
	public final static void GnssPoseSensorData_dGyro_x_set(long jarg1, GnssPoseSensorData jarg1_, double jarg2) { pose(jarg1).dGyro_x = jarg2; }
	public final static double GnssPoseSensorData_dGyro_x_get(long jarg1, GnssPoseSensorData jarg1_) { return pose(jarg1).dGyro_x; }
	public final static void GnssPoseSensorData_dGyro_y_set(long jarg1, GnssPoseSensorData jarg1_, double jarg2) { pose(jarg1).dGyro_y = jarg2; }
	public final static double GnssPoseSensorData_dGyro_y_get(long jarg1, GnssPoseSensorData jarg1_) { return pose(jarg1).dGyro_y; }
	public final static void GnssPoseSensorData_dGyro_z_set(long jarg1, GnssPoseSensorData jarg1_, double jarg2) { pose(jarg1).dGyro_z = jarg2; }
	public final static double GnssPoseSensorData_dGyro_z_get(long jarg1, GnssPoseSensorData jarg1_) { return pose(jarg1).dGyro_z; }
	public final static void GnssPoseSensorData_dAcc_x_set(long jarg1, GnssPoseSensorData jarg1_, double jarg2) { pose(jarg1).dAcc_x = jarg2; }
	public final static double GnssPoseSensorData_dAcc_x_get(long jarg1, GnssPoseSensorData jarg1_) { return pose(jarg1).dAcc_x; }
	public final static void GnssPoseSensorData_dAcc_y_set(long jarg1, GnssPoseSensorData jarg1_, double jarg2) { pose(jarg1).dAcc_y = jarg2; }
	public final static double GnssPoseSensorData_dAcc_y_get(long jarg1, GnssPoseSensorData jarg1_) { return pose(jarg1).dAcc_y; }
	public final static void GnssPoseSensorData_dAcc_z_set(long jarg1, GnssPoseSensorData jarg1_, double jarg2) { pose(jarg1).dAcc_z = jarg2; }
	public final static double GnssPoseSensorData_dAcc_z_get(long jarg1, GnssPoseSensorData jarg1_) { return pose(jarg1).dAcc_z; }
	public final static void GnssPoseSensorData_dMag_x_set(long jarg1, GnssPoseSensorData jarg1_, double jarg2) { pose(jarg1).dMag_x = jarg2; }
	public final static double GnssPoseSensorData_dMag_x_get(long jarg1, GnssPoseSensorData jarg1_) { return pose(jarg1).dMag_x; }
	public final static void GnssPoseSensorData_dMag_y_set(long jarg1, GnssPoseSensorData jarg1_, double jarg2) { pose(jarg1).dMag_y = jarg2; }
	public final static double GnssPoseSensorData_dMag_y_get(long jarg1, GnssPoseSensorData jarg1_) { return pose(jarg1).dMag_y; }
	public final static void GnssPoseSensorData_dMag_z_set(long jarg1, GnssPoseSensorData jarg1_, double jarg2) { pose(jarg1).dMag_z = jarg2; }
	public final static double GnssPoseSensorData_dMag_z_get(long jarg1, GnssPoseSensorData jarg1_) { return pose(jarg1).dMag_z; }
	public final static void GnssPoseSensorData_dYaw_set(long jarg1, GnssPoseSensorData jarg1_, double jarg2) { pose(jarg1).dYaw = jarg2; }
	public final static double GnssPoseSensorData_dYaw_get(long jarg1, GnssPoseSensorData jarg1_) { return pose(jarg1).dYaw; }
	public final static void GnssPoseSensorData_dRoll_set(long jarg1, GnssPoseSensorData jarg1_, double jarg2) { pose(jarg1).dRoll = jarg2; }
	public final static double GnssPoseSensorData_dRoll_get(long jarg1, GnssPoseSensorData jarg1_) { return pose(jarg1).dRoll; }
	public final static void GnssPoseSensorData_dPitch_set(long jarg1, GnssPoseSensorData jarg1_, double jarg2) { pose(jarg1).dPitch = jarg2; }
	public final static double GnssPoseSensorData_dPitch_get(long jarg1, GnssPoseSensorData jarg1_) { return pose(jarg1).dPitch; }
	public final static void GnssPoseSensorData_dRot_set(long jarg1, GnssPoseSensorData jarg1_, double jarg2) { pose(jarg1).dRot = jarg2; }
	public final static double GnssPoseSensorData_dRot_get(long jarg1, GnssPoseSensorData jarg1_) { return pose(jarg1).dRot; }
	public final static void GnssPoseSensorData_dCorrect_h_set(long jarg1, GnssPoseSensorData jarg1_, double jarg2) { pose(jarg1).dCorrect_h = jarg2; }
	public final static double GnssPoseSensorData_dCorrect_h_get(long jarg1, GnssPoseSensorData jarg1_) { return pose(jarg1).dCorrect_h; }
	public final static void GnssPoseSensorData_dCorrect_x_set(long jarg1, GnssPoseSensorData jarg1_, double jarg2) { pose(jarg1).dCorrect_x = jarg2; }
	public final static double GnssPoseSensorData_dCorrect_x_get(long jarg1, GnssPoseSensorData jarg1_) { return pose(jarg1).dCorrect_x; }
	public final static void GnssPoseSensorData_dCorrect_y_set(long jarg1, GnssPoseSensorData jarg1_, double jarg2) { pose(jarg1).dCorrect_y = jarg2; }
	public final static double GnssPoseSensorData_dCorrect_y_get(long jarg1, GnssPoseSensorData jarg1_) { return pose(jarg1).dCorrect_y; }
	public final static void GnssPoseSensorData_dMag_x_2_set(long jarg1, GnssPoseSensorData jarg1_, double jarg2) { pose(jarg1).dMag_x_2 = jarg2; }
	public final static double GnssPoseSensorData_dMag_x_2_get(long jarg1, GnssPoseSensorData jarg1_) { return pose(jarg1).dMag_x_2; }
	public final static void GnssPoseSensorData_dMag_y_2_set(long jarg1, GnssPoseSensorData jarg1_, double jarg2) { pose(jarg1).dMag_y_2 = jarg2; }
	public final static double GnssPoseSensorData_dMag_y_2_get(long jarg1, GnssPoseSensorData jarg1_) { return pose(jarg1).dMag_y_2; }
	public final static void GnssPoseSensorData_dMag_z_2_set(long jarg1, GnssPoseSensorData jarg1_, double jarg2) { pose(jarg1).dMag_z_2 = jarg2; }
	public final static double GnssPoseSensorData_dMag_z_2_get(long jarg1, GnssPoseSensorData jarg1_) { return pose(jarg1).dMag_z_2; }
	public final static void GnssPoseSensorData_dYaw_2_set(long jarg1, GnssPoseSensorData jarg1_, double jarg2) { pose(jarg1).dYaw_2 = jarg2; }
	public final static double GnssPoseSensorData_dYaw_2_get(long jarg1, GnssPoseSensorData jarg1_) { return pose(jarg1).dYaw_2; }
	public final static void GnssPoseSensorData_dYaw_Y_set(long jarg1, GnssPoseSensorData jarg1_, double jarg2) { pose(jarg1).dYaw_Y = jarg2; }
	public final static double GnssPoseSensorData_dYaw_Y_get(long jarg1, GnssPoseSensorData jarg1_) { return pose(jarg1).dYaw_Y; }
	public final static void GnssPoseSensorData_dAzimuthAngle_set(long jarg1, GnssPoseSensorData jarg1_, double jarg2) { pose(jarg1).dAzimuthAngle = jarg2; }
	public final static double GnssPoseSensorData_dAzimuthAngle_get(long jarg1, GnssPoseSensorData jarg1_) { return pose(jarg1).dAzimuthAngle; }
	public final static void GnssPoseSensorData_dInclineAngle_set(long jarg1, GnssPoseSensorData jarg1_, double jarg2) { pose(jarg1).dInclineAngle = jarg2; }
	public final static double GnssPoseSensorData_dInclineAngle_get(long jarg1, GnssPoseSensorData jarg1_) { return pose(jarg1).dInclineAngle; }

	/**
	 * Nothing to set up: the parser calls the static SwigDirector_ methods above directly. It runs
	 * once, from the static initialiser.
	 */
	private final static void swig_module_init() {}

	// Initialise the module.
	static {
		// Runs once, when the class is first initialised and before any of its static methods can
		// run.
		swig_module_init();
	}

	// The library's objects by their handles
	private static GnssParser parser(long handle) {
		// Each typed lookup resolves a handle through GnssParser.object and lets its declared
		// return type fix the generic type. A handle registered for another kind of object
		// therefore fails with a ClassCastException at this return instead of reaching field
		// access.
		return GnssParser.object(handle);
	}

	/**
	 * Used only by the GnssDataTime field accessors.
	 */
	private static GnssParser.Time time(long handle) {
		return GnssParser.object(handle);
	}

	/**
	 * Used by the GnssLocationData accessors, including the datatime handle pair.
	 */
	private static GnssParser.Location loc(long handle) {
		return GnssParser.object(handle);
	}

	/**
	 * Used only by the GnssRefStationData accessors.
	 */
	private static GnssParser.RefStation ref(long handle) {
		return GnssParser.object(handle);
	}

	/**
	 * Used by the GnssSateInfo accessors; vector elements are reached through their stored
	 * handles.
	 */
	private static GnssParser.Sat sat(long handle) {
		return GnssParser.object(handle);
	}

	/**
	 * Used by the GnssSateInfoList accessors, which reach their vector through the stored
	 * SateInfoList handle.
	 */
	private static GnssParser.SatList list(long handle) {
		return GnssParser.object(handle);
	}

	/**
	 * Used only by the GnssPoseSensorData accessors.
	 */
	private static GnssParser.Pose pose(long handle) {
		return GnssParser.object(handle);
	}

	/**
	 * Used by the vector methods and by SateInfoList_set, which copies the vector found under the
	 * given handle.
	 */
	private static GnssParser.SatVector vec(long handle) {
		return GnssParser.object(handle);
	}
}
