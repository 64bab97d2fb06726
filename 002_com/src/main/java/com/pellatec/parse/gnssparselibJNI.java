package com.pellatec.parse;

/**
 * Raw native entry points for the parser library. Every method that acts on an existing native
 * object takes its address as a long, followed by the matching Java wrapper. Passing the wrapper
 * keeps it reachable while the native code uses that address. An address of 0 must never be passed
 * where an object is expected.
 */
public class gnssparselibJNI {
	/**
	 * These constant getters read enum values from the native library at run time. Their results
	 * depend on the loaded library, so they cannot be treated as compile-time constants.
	 */
	public final static native int GNSS_PARSE_ASCII_NULL_get();
	public final static native int COMMAND_NULL_get();
	public final static native int ST_INVALID_FIX_get();
	public final static native int ST_GPS_FIX_get();
	public final static native int ST_DGPS_FIX_get();
	public final static native int ST_GEO_I_FIX_get();
	public final static native int ST_RTK_FIX_get();
	public final static native int ST_FRTK_FIX_get();
	public final static native int ST_FIXEDPOS_FIX_get();
	/**
	 * Returns the address of a new native object. Each address from a new_ call must be released
	 * exactly once through the matching delete_ call. Freeing it twice, or using it after delete,
	 * corrupts native memory.
	 */
	public final static native long new_CDataParseManage();
	public final static native void delete_CDataParseManage(long jarg1);
	public final static native void CDataParseManage_setArithmeticType(long jarg1, CDataParseManage jarg1_, int jarg2);
	/**
	 * Receives the input bytes and an int count; how many bytes are read is decided by the native
	 * side. The boolean result is passed back as is.
	 */
	public final static native boolean CDataParseManage_ProcessParse(long jarg1, CDataParseManage jarg1_, byte[] jarg2, int jarg3);
	/**
	 * These getters return a raw address, not a new object. Whether it is 0 when no data exists,
	 * and who frees it, is decided natively.
	 */
	public final static native long CDataParseManage_getLocationData(long jarg1, CDataParseManage jarg1_);
	public final static native long CDataParseManage_getRefStationData(long jarg1, CDataParseManage jarg1_);
	public final static native long CDataParseManage_getGnssSateInfoList(long jarg1, CDataParseManage jarg1_);
	public final static native void CDataParseManage_Initialize(long jarg1, CDataParseManage jarg1_);
	public final static native void CDataParseManage_SetParseTpye(long jarg1, CDataParseManage jarg1_, int jarg2);
	/**
	 * Returns the GGA text as a Java String, so the caller does not manage any native memory for
	 * it.
	 */
	public final static native String CDataParseManage_GetGnssDataGGA(long jarg1, CDataParseManage jarg1_);
	/**
	 * The listener's address and its wrapper are both passed. The wrapper must stay referenced
	 * from Java for as long as the registration is active, otherwise the native side may call into
	 * a collected object.
	 */
	public final static native void CDataParseManage_RegGnssOutputListener(long jarg1, CDataParseManage jarg1_, long jarg2, GnssOutputListener jarg2_);
	/**
	 * Takes no listener argument, so it detaches whatever listener is currently registered on this
	 * manager.
	 */
	public final static native void CDataParseManage_UnRegGnssOutputListener(long jarg1, CDataParseManage jarg1_);
	public final static native long new_GnssDataTime();
	public final static native void delete_GnssDataTime(long jarg1);
	/**
	 * Field accessors come in set/get pairs. Each one reads or writes a single field directly in
	 * native memory, with no copy held on the Java side.
	 */
	public final static native void GnssDataTime_year_set(long jarg1, GnssDataTime jarg1_, int jarg2);
	public final static native int GnssDataTime_year_get(long jarg1, GnssDataTime jarg1_);
	public final static native void GnssDataTime_month_set(long jarg1, GnssDataTime jarg1_, int jarg2);
	public final static native int GnssDataTime_month_get(long jarg1, GnssDataTime jarg1_);
	public final static native void GnssDataTime_day_set(long jarg1, GnssDataTime jarg1_, int jarg2);
	public final static native int GnssDataTime_day_get(long jarg1, GnssDataTime jarg1_);
	public final static native void GnssDataTime_hour_set(long jarg1, GnssDataTime jarg1_, int jarg2);
	public final static native int GnssDataTime_hour_get(long jarg1, GnssDataTime jarg1_);
	public final static native void GnssDataTime_minute_set(long jarg1, GnssDataTime jarg1_, int jarg2);
	public final static native int GnssDataTime_minute_get(long jarg1, GnssDataTime jarg1_);
	public final static native void GnssDataTime_second_set(long jarg1, GnssDataTime jarg1_, int jarg2);
	public final static native int GnssDataTime_second_get(long jarg1, GnssDataTime jarg1_);
	public final static native void GnssDataTime_millisecond_set(long jarg1, GnssDataTime jarg1_, int jarg2);
	public final static native int GnssDataTime_millisecond_get(long jarg1, GnssDataTime jarg1_);
	public final static native long new_GnssLocationData();
	public final static native void delete_GnssLocationData(long jarg1);
	public final static native void GnssLocationData_longitude_set(long jarg1, GnssLocationData jarg1_, double jarg2);
	public final static native double GnssLocationData_longitude_get(long jarg1, GnssLocationData jarg1_);
	public final static native void GnssLocationData_latitude_set(long jarg1, GnssLocationData jarg1_, double jarg2);
	public final static native double GnssLocationData_latitude_get(long jarg1, GnssLocationData jarg1_);
	public final static native void GnssLocationData_altitude_set(long jarg1, GnssLocationData jarg1_, double jarg2);
	public final static native double GnssLocationData_altitude_get(long jarg1, GnssLocationData jarg1_);
	public final static native void GnssLocationData_azimuth_set(long jarg1, GnssLocationData jarg1_, float jarg2);
	public final static native float GnssLocationData_azimuth_get(long jarg1, GnssLocationData jarg1_);
	public final static native void GnssLocationData_velocity_set(long jarg1, GnssLocationData jarg1_, float jarg2);
	public final static native float GnssLocationData_velocity_get(long jarg1, GnssLocationData jarg1_);
	public final static native void GnssLocationData_pdop_set(long jarg1, GnssLocationData jarg1_, float jarg2);
	public final static native float GnssLocationData_pdop_get(long jarg1, GnssLocationData jarg1_);
	public final static native void GnssLocationData_hdop_set(long jarg1, GnssLocationData jarg1_, float jarg2);
	public final static native float GnssLocationData_hdop_get(long jarg1, GnssLocationData jarg1_);
	public final static native void GnssLocationData_vdop_set(long jarg1, GnssLocationData jarg1_, float jarg2);
	public final static native float GnssLocationData_vdop_get(long jarg1, GnssLocationData jarg1_);
	public final static native void GnssLocationData_undulation_set(long jarg1, GnssLocationData jarg1_, float jarg2);
	public final static native float GnssLocationData_undulation_get(long jarg1, GnssLocationData jarg1_);
	public final static native void GnssLocationData_erms_set(long jarg1, GnssLocationData jarg1_, float jarg2);
	public final static native float GnssLocationData_erms_get(long jarg1, GnssLocationData jarg1_);
	public final static native void GnssLocationData_nrms_set(long jarg1, GnssLocationData jarg1_, float jarg2);
	public final static native float GnssLocationData_nrms_get(long jarg1, GnssLocationData jarg1_);
	public final static native void GnssLocationData_hrms_set(long jarg1, GnssLocationData jarg1_, float jarg2);
	public final static native float GnssLocationData_hrms_get(long jarg1, GnssLocationData jarg1_);
	public final static native void GnssLocationData_vrms_set(long jarg1, GnssLocationData jarg1_, float jarg2);
	public final static native float GnssLocationData_vrms_get(long jarg1, GnssLocationData jarg1_);
	public final static native void GnssLocationData_ageOfDiff_set(long jarg1, GnssLocationData jarg1_, int jarg2);
	public final static native int GnssLocationData_ageOfDiff_get(long jarg1, GnssLocationData jarg1_);
	public final static native void GnssLocationData_nBaseId_set(long jarg1, GnssLocationData jarg1_, int jarg2);
	public final static native int GnssLocationData_nBaseId_get(long jarg1, GnssLocationData jarg1_);
	public final static native void GnssLocationData_solutionType_set(long jarg1, GnssLocationData jarg1_, int jarg2);
	public final static native int GnssLocationData_solutionType_get(long jarg1, GnssLocationData jarg1_);
	public final static native void GnssLocationData_tiltState_set(long jarg1, GnssLocationData jarg1_, int jarg2);
	public final static native int GnssLocationData_tiltState_get(long jarg1, GnssLocationData jarg1_);
	/**
	 * Passes the address of the time struct together with its wrapper, so that the wrapper stays
	 * alive during the copy into the field.
	 */
	public final static native void GnssLocationData_datatime_set(long jarg1, GnssLocationData jarg1_, long jarg2, GnssDataTime jarg2_);
	/**
	 * Returns the address of the time field inside the location object. Its lifetime is tied to
	 * that location object, not to a separate allocation.
	 */
	public final static native long GnssLocationData_datatime_get(long jarg1, GnssLocationData jarg1_);
	public final static native long new_GnssOutputListener();
	public final static native void delete_GnssOutputListener(long jarg1);
	/**
	 * Moves responsibility for freeing the native listener between Java and native code, according
	 * to the flag. Calling delete_GnssOutputListener on an object the native side still holds
	 * would leave it with a dangling address.
	 */
	public final static native void GnssOutputListener_change_ownership(GnssOutputListener jarg1_, long jarg1, boolean jarg2);
	/**
	 * Binds a Java listener object to its native counterpart, so that native calls on that object
	 * are routed to the SwigDirector_ methods here. The two flags are forwarded unchanged to the
	 * native side.
	 */
	public final static native void GnssOutputListener_director_connect(GnssOutputListener jarg1_, long jarg1, boolean jarg2, boolean jarg3);
	public final static native void GnssOutputListener_OnRtkRespondBack(long jarg1, GnssOutputListener jarg1_, String jarg2);
	public final static native void GnssOutputListener_OnGnssRefStationCallBack(long jarg1, GnssOutputListener jarg1_, long jarg2, GnssRefStationData jarg2_);
	public final static native void GnssOutputListener_OnGnssLocationCallBack(long jarg1, GnssOutputListener jarg1_, long jarg2, GnssLocationData jarg2_);
	public final static native void GnssOutputListener_OnGnssSateInfoBack(long jarg1, GnssOutputListener jarg1_, long jarg2, GnssSateInfoList jarg2_);
	public final static native void GnssOutputListener_OnGnssPoseSensorCallBack(long jarg1, GnssOutputListener jarg1_, long jarg2, GnssPoseSensorData jarg2_);

	// Called from native code to forward parser callbacks to the Java listener.
	public static void SwigDirector_GnssOutputListener_OnRtkRespondBack(GnssOutputListener jself, String jarg1) {
		jself.OnRtkRespondBack(jarg1);
	}
	public static void SwigDirector_GnssOutputListener_OnGnssRefStationCallBack(GnssOutputListener jself, long jarg1) {
		// An address of 0 reaches the listener as null, so every callback implementation must
		// accept null. The wrapper is built with ownership false, so Java never frees this memory.
		// A reference kept after the callback returns depends on the native side keeping the data
		// alive.
		jself.OnGnssRefStationCallBack((jarg1 == 0) ? null : new GnssRefStationData(jarg1, false));
	}
	public static void SwigDirector_GnssOutputListener_OnGnssLocationCallBack(GnssOutputListener jself, long jarg1) {
		jself.OnGnssLocationCallBack((jarg1 == 0) ? null : new GnssLocationData(jarg1, false));
	}
	public static void SwigDirector_GnssOutputListener_OnGnssSateInfoBack(GnssOutputListener jself, long jarg1) {
		jself.OnGnssSateInfoBack((jarg1 == 0) ? null : new GnssSateInfoList(jarg1, false));
	}
	public static void SwigDirector_GnssOutputListener_OnGnssPoseSensorCallBack(GnssOutputListener jself, long jarg1) {
		jself.OnGnssPoseSensorCallBack((jarg1 == 0) ? null : new GnssPoseSensorData(jarg1, false));
	}

	public final static native long new_GnssRefStationData();
	public final static native void delete_GnssRefStationData(long jarg1);
	public final static native void GnssRefStationData_id_set(long jarg1, GnssRefStationData jarg1_, int jarg2);
	public final static native int GnssRefStationData_id_get(long jarg1, GnssRefStationData jarg1_);
	public final static native void GnssRefStationData_diffType_set(long jarg1, GnssRefStationData jarg1_, int jarg2);
	public final static native int GnssRefStationData_diffType_get(long jarg1, GnssRefStationData jarg1_);
	public final static native void GnssRefStationData_longitude_set(long jarg1, GnssRefStationData jarg1_, double jarg2);
	public final static native double GnssRefStationData_longitude_get(long jarg1, GnssRefStationData jarg1_);
	public final static native void GnssRefStationData_latitude_set(long jarg1, GnssRefStationData jarg1_, double jarg2);
	public final static native double GnssRefStationData_latitude_get(long jarg1, GnssRefStationData jarg1_);
	public final static native void GnssRefStationData_altitude_set(long jarg1, GnssRefStationData jarg1_, double jarg2);
	public final static native double GnssRefStationData_altitude_get(long jarg1, GnssRefStationData jarg1_);
	/**
	 * Creates an empty vector.
	 */
	public final static native long new_VectorGnssSateInfo__SWIG_0();
	/**
	 * Creates a vector from a long argument; sizes on this interface are longs because the native
	 * sizes are wider than a Java int.
	 */
	public final static native long new_VectorGnssSateInfo__SWIG_1(long jarg1);
	/**
	 * Size and capacity come back as long for the same reason. Narrowing them to int before
	 * indexing assumes fewer than 2^31 elements.
	 */
	public final static native long VectorGnssSateInfo_size(long jarg1, VectorGnssSateInfo jarg1_);
	public final static native long VectorGnssSateInfo_capacity(long jarg1, VectorGnssSateInfo jarg1_);
	public final static native void VectorGnssSateInfo_reserve(long jarg1, VectorGnssSateInfo jarg1_, long jarg2);
	public final static native boolean VectorGnssSateInfo_isEmpty(long jarg1, VectorGnssSateInfo jarg1_);
	public final static native void VectorGnssSateInfo_clear(long jarg1, VectorGnssSateInfo jarg1_);
	/**
	 * The element is passed by address along with its wrapper. What the vector stores, and who
	 * owns it afterwards, is decided on the native side.
	 */
	public final static native void VectorGnssSateInfo_add(long jarg1, VectorGnssSateInfo jarg1_, long jarg2, GnssSateInfo jarg2_);
	/**
	 * Takes an int index and returns the address of the element at that position. Index checking
	 * happens, if at all, on the native side.
	 */
	public final static native long VectorGnssSateInfo_get(long jarg1, VectorGnssSateInfo jarg1_, int jarg2);
	/**
	 * Replaces the element at the index with the one passed by address and wrapper.
	 */
	public final static native void VectorGnssSateInfo_set(long jarg1, VectorGnssSateInfo jarg1_, int jarg2, long jarg3, GnssSateInfo jarg3_);
	public final static native void delete_VectorGnssSateInfo(long jarg1);
	public final static native int SATSYS_NULL_get();
	public final static native int SATSTA_VISIBLE_get();
	public final static native void GnssSateInfo_type_set(long jarg1, GnssSateInfo jarg1_, int jarg2);
	public final static native int GnssSateInfo_type_get(long jarg1, GnssSateInfo jarg1_);
	public final static native void GnssSateInfo_status_set(long jarg1, GnssSateInfo jarg1_, int jarg2);
	public final static native int GnssSateInfo_status_get(long jarg1, GnssSateInfo jarg1_);
	public final static native void GnssSateInfo_prn_set(long jarg1, GnssSateInfo jarg1_, int jarg2);
	public final static native int GnssSateInfo_prn_get(long jarg1, GnssSateInfo jarg1_);
	public final static native void GnssSateInfo_azimuth_set(long jarg1, GnssSateInfo jarg1_, float jarg2);
	public final static native float GnssSateInfo_azimuth_get(long jarg1, GnssSateInfo jarg1_);
	public final static native void GnssSateInfo_elevation_set(long jarg1, GnssSateInfo jarg1_, float jarg2);
	public final static native float GnssSateInfo_elevation_get(long jarg1, GnssSateInfo jarg1_);
	public final static native void GnssSateInfo_snr1_set(long jarg1, GnssSateInfo jarg1_, float jarg2);
	public final static native float GnssSateInfo_snr1_get(long jarg1, GnssSateInfo jarg1_);
	public final static native void GnssSateInfo_snr2_set(long jarg1, GnssSateInfo jarg1_, float jarg2);
	public final static native float GnssSateInfo_snr2_get(long jarg1, GnssSateInfo jarg1_);
	public final static native void GnssSateInfo_snr3_set(long jarg1, GnssSateInfo jarg1_, float jarg2);
	public final static native float GnssSateInfo_snr3_get(long jarg1, GnssSateInfo jarg1_);
	public final static native long new_GnssSateInfo();
	public final static native void delete_GnssSateInfo(long jarg1);
	public final static native long new_GnssSateInfoList();
	public final static native void delete_GnssSateInfoList(long jarg1);
	/**
	 * Sets the list field from the vector passed by address, with the vector's wrapper kept
	 * reachable for the call.
	 */
	public final static native void GnssSateInfoList_SateInfoList_set(long jarg1, GnssSateInfoList jarg1_, long jarg2, VectorGnssSateInfo jarg2_);
	/**
	 * Returns the address of the vector inside the list object. It remains valid only while that
	 * list object exists.
	 */
	public final static native long GnssSateInfoList_SateInfoList_get(long jarg1, GnssSateInfoList jarg1_);
	public final static native void GnssSateInfoList_satInView_set(long jarg1, GnssSateInfoList jarg1_, int jarg2);
	public final static native int GnssSateInfoList_satInView_get(long jarg1, GnssSateInfoList jarg1_);
	public final static native void GnssSateInfoList_satInLock_set(long jarg1, GnssSateInfoList jarg1_, int jarg2);
	public final static native int GnssSateInfoList_satInLock_get(long jarg1, GnssSateInfoList jarg1_);
	public final static native void GnssSateInfoList_gpsInLock_set(long jarg1, GnssSateInfoList jarg1_, int jarg2);
	public final static native int GnssSateInfoList_gpsInLock_get(long jarg1, GnssSateInfoList jarg1_);
	public final static native void GnssSateInfoList_glonassInLock_set(long jarg1, GnssSateInfoList jarg1_, int jarg2);
	public final static native int GnssSateInfoList_glonassInLock_get(long jarg1, GnssSateInfoList jarg1_);
	public final static native void GnssSateInfoList_gaileoInLock_set(long jarg1, GnssSateInfoList jarg1_, int jarg2);
	public final static native int GnssSateInfoList_gaileoInLock_get(long jarg1, GnssSateInfoList jarg1_);
	public final static native void GnssSateInfoList_bdInLock_set(long jarg1, GnssSateInfoList jarg1_, int jarg2);
	public final static native int GnssSateInfoList_bdInLock_get(long jarg1, GnssSateInfoList jarg1_);
	public final static native void GnssSateInfoList_sbasInLock_set(long jarg1, GnssSateInfoList jarg1_, int jarg2);
	public final static native int GnssSateInfoList_sbasInLock_get(long jarg1, GnssSateInfoList jarg1_);
	public final static native long new_GnssPoseSensorData();
	public final static native void delete_GnssPoseSensorData(long jarg1);
	/**
	 * Boolean fields cross the interface as Java boolean values. The conversion to and from the
	 * native type happens in the library.
	 */
	public final static native void GnssPoseSensorData_bIsCalculateOK_set(long jarg1, GnssPoseSensorData jarg1_, boolean jarg2);
	public final static native boolean GnssPoseSensorData_bIsCalculateOK_get(long jarg1, GnssPoseSensorData jarg1_);
	public final static native void GnssPoseSensorData_bIsStationary_set(long jarg1, GnssPoseSensorData jarg1_, boolean jarg2);
	public final static native boolean GnssPoseSensorData_bIsStationary_get(long jarg1, GnssPoseSensorData jarg1_);
	public final static native void GnssPoseSensorData_bIsMagneticInterference_set(long jarg1, GnssPoseSensorData jarg1_, boolean jarg2);
	public final static native boolean GnssPoseSensorData_bIsMagneticInterference_get(long jarg1, GnssPoseSensorData jarg1_);
	public final static native void GnssPoseSensorData_dGyro_x_set(long jarg1, GnssPoseSensorData jarg1_, double jarg2);
	public final static native double GnssPoseSensorData_dGyro_x_get(long jarg1, GnssPoseSensorData jarg1_);
	public final static native void GnssPoseSensorData_dGyro_y_set(long jarg1, GnssPoseSensorData jarg1_, double jarg2);
	public final static native double GnssPoseSensorData_dGyro_y_get(long jarg1, GnssPoseSensorData jarg1_);
	public final static native void GnssPoseSensorData_dGyro_z_set(long jarg1, GnssPoseSensorData jarg1_, double jarg2);
	public final static native double GnssPoseSensorData_dGyro_z_get(long jarg1, GnssPoseSensorData jarg1_);
	public final static native void GnssPoseSensorData_dAcc_x_set(long jarg1, GnssPoseSensorData jarg1_, double jarg2);
	public final static native double GnssPoseSensorData_dAcc_x_get(long jarg1, GnssPoseSensorData jarg1_);
	public final static native void GnssPoseSensorData_dAcc_y_set(long jarg1, GnssPoseSensorData jarg1_, double jarg2);
	public final static native double GnssPoseSensorData_dAcc_y_get(long jarg1, GnssPoseSensorData jarg1_);
	public final static native void GnssPoseSensorData_dAcc_z_set(long jarg1, GnssPoseSensorData jarg1_, double jarg2);
	public final static native double GnssPoseSensorData_dAcc_z_get(long jarg1, GnssPoseSensorData jarg1_);
	public final static native void GnssPoseSensorData_dMag_x_set(long jarg1, GnssPoseSensorData jarg1_, double jarg2);
	public final static native double GnssPoseSensorData_dMag_x_get(long jarg1, GnssPoseSensorData jarg1_);
	public final static native void GnssPoseSensorData_dMag_y_set(long jarg1, GnssPoseSensorData jarg1_, double jarg2);
	public final static native double GnssPoseSensorData_dMag_y_get(long jarg1, GnssPoseSensorData jarg1_);
	public final static native void GnssPoseSensorData_dMag_z_set(long jarg1, GnssPoseSensorData jarg1_, double jarg2);
	public final static native double GnssPoseSensorData_dMag_z_get(long jarg1, GnssPoseSensorData jarg1_);
	public final static native void GnssPoseSensorData_dYaw_set(long jarg1, GnssPoseSensorData jarg1_, double jarg2);
	public final static native double GnssPoseSensorData_dYaw_get(long jarg1, GnssPoseSensorData jarg1_);
	public final static native void GnssPoseSensorData_dRoll_set(long jarg1, GnssPoseSensorData jarg1_, double jarg2);
	public final static native double GnssPoseSensorData_dRoll_get(long jarg1, GnssPoseSensorData jarg1_);
	public final static native void GnssPoseSensorData_dPitch_set(long jarg1, GnssPoseSensorData jarg1_, double jarg2);
	public final static native double GnssPoseSensorData_dPitch_get(long jarg1, GnssPoseSensorData jarg1_);
	public final static native void GnssPoseSensorData_dRot_set(long jarg1, GnssPoseSensorData jarg1_, double jarg2);
	public final static native double GnssPoseSensorData_dRot_get(long jarg1, GnssPoseSensorData jarg1_);
	public final static native void GnssPoseSensorData_dCorrect_h_set(long jarg1, GnssPoseSensorData jarg1_, double jarg2);
	public final static native double GnssPoseSensorData_dCorrect_h_get(long jarg1, GnssPoseSensorData jarg1_);
	public final static native void GnssPoseSensorData_dCorrect_x_set(long jarg1, GnssPoseSensorData jarg1_, double jarg2);
	public final static native double GnssPoseSensorData_dCorrect_x_get(long jarg1, GnssPoseSensorData jarg1_);
	public final static native void GnssPoseSensorData_dCorrect_y_set(long jarg1, GnssPoseSensorData jarg1_, double jarg2);
	public final static native double GnssPoseSensorData_dCorrect_y_get(long jarg1, GnssPoseSensorData jarg1_);
	public final static native void GnssPoseSensorData_dMag_x_2_set(long jarg1, GnssPoseSensorData jarg1_, double jarg2);
	public final static native double GnssPoseSensorData_dMag_x_2_get(long jarg1, GnssPoseSensorData jarg1_);
	public final static native void GnssPoseSensorData_dMag_y_2_set(long jarg1, GnssPoseSensorData jarg1_, double jarg2);
	public final static native double GnssPoseSensorData_dMag_y_2_get(long jarg1, GnssPoseSensorData jarg1_);
	public final static native void GnssPoseSensorData_dMag_z_2_set(long jarg1, GnssPoseSensorData jarg1_, double jarg2);
	public final static native double GnssPoseSensorData_dMag_z_2_get(long jarg1, GnssPoseSensorData jarg1_);
	public final static native void GnssPoseSensorData_dYaw_2_set(long jarg1, GnssPoseSensorData jarg1_, double jarg2);
	public final static native double GnssPoseSensorData_dYaw_2_get(long jarg1, GnssPoseSensorData jarg1_);
	public final static native void GnssPoseSensorData_dYaw_Y_set(long jarg1, GnssPoseSensorData jarg1_, double jarg2);
	public final static native double GnssPoseSensorData_dYaw_Y_get(long jarg1, GnssPoseSensorData jarg1_);
	public final static native void GnssPoseSensorData_dAzimuthAngle_set(long jarg1, GnssPoseSensorData jarg1_, double jarg2);
	public final static native double GnssPoseSensorData_dAzimuthAngle_get(long jarg1, GnssPoseSensorData jarg1_);
	public final static native void GnssPoseSensorData_dInclineAngle_set(long jarg1, GnssPoseSensorData jarg1_, double jarg2);
	public final static native double GnssPoseSensorData_dInclineAngle_get(long jarg1, GnssPoseSensorData jarg1_);

	/**
	 * Sets up the native side so that it can call the static SwigDirector_ methods below. It runs
	 * once, from the static initialiser, after the library is loaded.
	 */
	private final static native void swig_module_init();

	// Load the native parser library and initialise the module.
	static {
		// The library has to be loaded before any native method in this class runs, and before
		// swig_module_init. If loading fails, class initialisation throws. After that, the whole
		// class is unusable for the life of the class loader.
		System.loadLibrary("gnssparselib");
		swig_module_init();
	}
}
