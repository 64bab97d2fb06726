package com.pellatec.parse;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The Java side of the gnssparselib library: the parser behind CDataParseManage, and the objects
 * behind the wrapper classes. Each object lives in a registry under a long handle, the address
 * that its wrapper holds; 0 is never a handle.
 *
 * Input is read as text lines ended by CR or LF; a chunk may end anywhere in a line. A line is
 * - a standard sentence $ttXXX,...*hh with talker tt one of GP, GN, GL, GA, GB, BD and XXX one of
 *   GGA, GSA, GSV, GST, ZDA, RMC, VTG: parsed when its checksum hh (the XOR of the characters
 *   between $ and *, two hex digits) is right, dropped otherwise;
 * - one of the receiver's own sentences below, checked the same way (between @ and *);
 * - anything else (@GNSS and other @ replies, $GPXXX, SOUTH, CONNECT, a caster's source table):
 *   handed to OnRtkRespondBack as it is. Lines holding control characters (binary data) are
 *   dropped.
 * An epoch ends with its GGA: ProcessParse returns true, OnGnssLocationCallBack gets the GGA
 * (position, ellipsoidal height = altitude + undulation, solution from the quality, age and base
 * id) with the latest of the other sentences (date from ZDA or RMC, course and speed from RMC or
 * VTG, P/VDOP from GSA, rms from GST), then OnGnssSateInfoBack the satellites of the latest GSV
 * groups, marked in lock when a GSA since the previous GGA lists them.
 *
 * The receiver's own sentences (fields separated by commas, ended by *hh):
 * - @GEREF,id,diffType,latitude,longitude,height: the reference station in degrees and metres;
 *   diffType is the receiver's code of the correction format.
 * - @GESNR,sys,prn,snr1,snr2,snr3[,sys,prn,snr1,snr2,snr3...]: the signal strengths (dB-Hz) of
 *   the first, second and third frequency of every tracked satellite; sys is G GPS, R GLONASS,
 *   E Galileo, C BeiDou or S SBAS.
 * - @GEPOSE,calculated,stationary,interference,gyroX,gyroY,gyroZ,accX,accY,accZ,magX,magY,magZ,
 *   mag2X,mag2Y,mag2Z,yaw,roll,pitch[,correctX,correctY,correctH]: the pose sensor, flags 0 or 1,
 *   gyro in degrees a second, acceleration in g, both magnetometers raw, angles in degrees; with
 *   calculated 1 the receiver's own pole-tip offsets (m, north, east, up) follow.
 */
final class GnssParser {
	private static final Map<Long, Object> objects = new ConcurrentHashMap<Long, Object>();
	private static final AtomicLong lastHandle = new AtomicLong();

	static long add(Object o) {
		long handle = lastHandle.incrementAndGet();
		objects.put(handle, o);
		return handle;
	}

	@SuppressWarnings("unchecked")
	static <T> T object(long handle) {
		return (T) objects.get(handle);
	}

	/** Replaces the object under a handle, as an assignment to a native struct does. */
	static void put(long handle, Object o) {
		objects.put(handle, o);
	}

	static void delete(long handle) {
		Object o = objects.remove(handle);
		if (o instanceof Struct) {
			((Struct) o).release();
		} else if (o instanceof GnssParser) {
			GnssParser parser = (GnssParser) o;
			for (long h : new long[] {parser.location, parser.refStation, parser.pose, parser.satLists[0], parser.satLists[1]}) {
				delete(h);
			}
		}
	}

	/** A native struct: copied by value, releasing the objects it holds by handle. */
	static class Struct implements Cloneable {
		Struct copy() {
			try {
				return (Struct) clone();
			} catch (CloneNotSupportedException e) {
				throw new AssertionError(e);
			}
		}

		void release() {
		}
	}

	static final class Time extends Struct {
		int year, month, day, hour, minute, second, millisecond;
	}

	static final class Location extends Struct {
		double longitude, latitude, altitude;
		float azimuth, velocity, pdop, hdop, vdop, undulation, erms, nrms, hrms, vrms;
		int ageOfDiff, nBaseId, solutionType, tiltState;
		long datatime = add(new Time());

		@Override
		Struct copy() {
			Location l = (Location) super.copy();
			l.datatime = add(((Time) object(datatime)).copy());
			return l;
		}

		@Override
		void release() {
			delete(datatime);
		}
	}

	static final class RefStation extends Struct {
		int id, diffType;
		double longitude, latitude, altitude;
	}

	static final class Sat extends Struct {
		int type, status, prn;
		float azimuth, elevation, snr1, snr2, snr3;
	}

	/** std::vector of GnssSateInfo: the handles of its own copies of the elements. */
	static final class SatVector extends Struct {
		List<Long> items = new ArrayList<Long>();
		long reserved;

		@Override
		Struct copy() {
			SatVector v = new SatVector();
			for (long item : items) {
				v.items.add(add(((Sat) object(item)).copy()));
			}
			return v;
		}

		@Override
		void release() {
			for (long item : items) {
				delete(item);
			}
			items.clear();
		}
	}

	static final class SatList extends Struct {
		long SateInfoList = add(new SatVector());
		int satInView, satInLock, gpsInLock, glonassInLock, gaileoInLock, bdInLock, sbasInLock;

		@Override
		Struct copy() {
			SatList l = (SatList) super.copy();
			l.SateInfoList = add(((SatVector) object(SateInfoList)).copy());
			return l;
		}

		@Override
		void release() {
			delete(SateInfoList);
		}
	}

	static final class Pose extends Struct {
		boolean bIsCalculateOK, bIsStationary, bIsMagneticInterference;
		double dGyro_x, dGyro_y, dGyro_z, dAcc_x, dAcc_y, dAcc_z, dMag_x, dMag_y, dMag_z, dYaw, dRoll, dPitch, dRot;
		double dCorrect_h, dCorrect_x, dCorrect_y, dMag_x_2, dMag_y_2, dMag_z_2, dYaw_2, dYaw_Y, dAzimuthAngle, dInclineAngle;
	}

	private static final List<String> TALKERS = Arrays.asList("GP", "GN", "GL", "GA", "GB", "BD");
	private static final List<String> SENTENCES = Arrays.asList("GGA", "GSA", "GSV", "GST", "ZDA", "RMC", "VTG");
	/** GSA's system id (NMEA 4.11) as a talker */
	private static final String[] SYSTEM_TALKERS = {"GP", "GL", "GA", "GB"};
	private static final int MAX_LINE = 65536;
	/** Arithmetic types 1 and 2 report a fixed solution only within these rms (m) */
	private static final float STRICT_HRMS = 0.05f, STRICT_VRMS = 0.10f;
	/** and type 2 only after this many fixed epochs in a row */
	private static final int SAFE_EPOCHS = 10;

	private static final int GPS = GnssSateSystem.SATSYS_GPS.swigValue(), GLONASS = GnssSateSystem.SATSYS_GLONASS.swigValue(),
			GALILEO = GnssSateSystem.SATSYS_GALILEO.swigValue(), BD = GnssSateSystem.SATSYS_BD.swigValue(),
			SBAS = GnssSateSystem.SATSYS_SBAS.swigValue(), NO_SYSTEM = GnssSateSystem.SATSYS_NULL.swigValue();

	final long location = add(new Location()), refStation = add(new RefStation()), pose = add(new Pose());
	/** The satellite list goes out in turn from these two, so the one given before stays whole while it is read */
	final long[] satLists = {add(new SatList()), add(new SatList())};
	/** The one of them given last */
	long satList = satLists[0];
	GnssOutputListener listener;
	int arithmeticType;
	int parseType = GnssParseType.GNSS_PARSE_ASCII_NULL.swigValue();

	private final StringBuilder line = new StringBuilder();
	private boolean binary;
	private String gga;
	private int year, month, day, fixedEpochs, tiltState, epochs;
	private float pdop, hdop, vdop, erms, nrms, hrms, vrms, azimuth, velocity;
	/** Satellites of the latest GSV group of each talker, by key system * 1000 + prn */
	private Map<String, TreeMap<Integer, Sat>> satellites;
	/** Keys of the satellites that a GSA lists since the last GGA */
	private Set<Integer> used;
	private Map<Integer, float[]> snr;

	GnssParser() {
		initialize();
	}

	void initialize() {
		line.setLength(0);
		binary = false;
		gga = "";
		year = month = day = fixedEpochs = tiltState = 0;
		pdop = hdop = vdop = erms = nrms = hrms = vrms = azimuth = velocity = 0;
		satellites = new TreeMap<String, TreeMap<Integer, Sat>>();
		used = new HashSet<Integer>();
		snr = new HashMap<Integer, float[]>();
	}

	String gga() {
		return gga;
	}

	/** Returns true when a GGA ended in these bytes. */
	boolean process(byte[] data, int n) {
		boolean ggaEnded = false;
		for (int i = 0; i < Math.min(n, data.length); i++) {
			char c = (char) (data[i] & 0xff);
			if (c == '\r' || c == '\n') {
				if (line.length() > 0 && !binary) {
					ggaEnded |= line(new String(line.toString().getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
				}
				line.setLength(0);
				binary = false;
				continue;
			}
			// A sentence start after binary data begins a new line
			if ((c == '$' || c == '@') && binary) {
				line.setLength(0);
				binary = false;
			}
			binary |= c < ' ' && c != '\t' || line.length() == MAX_LINE;
			if (line.length() < MAX_LINE) {
				line.append(c);
			}
		}
		return ggaEnded;
	}

	private boolean line(String s) {
		boolean own = s.startsWith("@GEREF,") || s.startsWith("@GESNR,") || s.startsWith("@GEPOSE,");
		boolean nmea = s.length() > 6 && s.charAt(0) == '$' && s.charAt(6) == ','
				&& TALKERS.contains(s.substring(1, 3)) && SENTENCES.contains(s.substring(3, 6));
		if (parseType == GnssParseType.COMMAND_NULL.swigValue() || !own && !nmea) {
			if (listener != null) {
				gnssparselibJNI.SwigDirector_GnssOutputListener_OnRtkRespondBack(listener, s);
			}
			return false;
		}
		int star = s.lastIndexOf('*');
		int sum = 0;
		for (int i = 1; i < star; i++) {
			sum ^= s.charAt(i);
		}
		if (star + 3 != s.length() || !s.substring(star + 1).equalsIgnoreCase(String.format("%02X", sum))) {
			return false;
		}
		String[] f = s.substring(0, star).split(",", -1);
		String talker = s.substring(1, 3);
		switch (f[0].substring(own ? 1 : 3)) {
			case "GGA":
				gga = s + "\r\n";
				gga(f);
				return true;
			case "GSA":
				int id = (int) number(f, 18);
				String system = id >= 1 && id <= SYSTEM_TALKERS.length ? SYSTEM_TALKERS[id - 1] : talker;
				for (int i = 3; i < 15; i++) {
					if (number(f, i) > 0) {
						int[] sat = satellite(system, (int) number(f, i));
						used.add(sat[0] * 1000 + sat[1]);
					}
				}
				pdop = (float) number(f, 15);
				hdop = (float) number(f, 16);
				vdop = (float) number(f, 17);
				break;
			case "GSV":
				gsv(talker, f);
				break;
			case "GST":
				nrms = (float) number(f, 6);
				erms = (float) number(f, 7);
				vrms = (float) number(f, 8);
				hrms = (float) Math.hypot(nrms, erms);
				break;
			case "ZDA":
				day = (int) number(f, 2);
				month = (int) number(f, 3);
				year = (int) number(f, 4);
				break;
			case "RMC":
				int date = (int) number(f, 9);
				day = date / 10000;
				month = date / 100 % 100;
				year = 2000 + date % 100;
				velocity = (float) (number(f, 7) * 1852 / 3600);
				azimuth = (float) number(f, 8);
				break;
			case "VTG":
				azimuth = (float) number(f, 1);
				velocity = (float) (number(f, 7) / 3.6);
				break;
			case "GEREF":
				RefStation r = object(refStation);
				r.id = (int) number(f, 1);
				r.diffType = (int) number(f, 2);
				r.latitude = number(f, 3);
				r.longitude = number(f, 4);
				r.altitude = number(f, 5);
				if (listener != null) {
					gnssparselibJNI.SwigDirector_GnssOutputListener_OnGnssRefStationCallBack(listener, refStation);
				}
				break;
			case "GESNR":
				snr.clear();
				for (int i = 1; i + 4 < f.length; i += 5) {
					int sys = f[i].length() == 1 ? "GRECS".indexOf(f[i]) : -1;
					if (sys >= 0) {
						int key = new int[] {GPS, GLONASS, GALILEO, BD, SBAS}[sys] * 1000 + (int) number(f, i + 1);
						snr.put(key, new float[] {(float) number(f, i + 2), (float) number(f, i + 3), (float) number(f, i + 4)});
					}
				}
				break;
			case "GEPOSE":
				pose(f);
				break;
		}
		return false;
	}

	private void gga(String[] f) {
		Location l = object(location);
		l.latitude = degrees(f, 2);
		l.longitude = degrees(f, 4);
		l.undulation = (float) number(f, 11);
		l.altitude = number(f, 9) + number(f, 11);
		l.hdop = hdop > 0 ? hdop : (float) number(f, 8);
		l.ageOfDiff = (int) Math.round(number(f, 13));
		l.nBaseId = (int) number(f, 14);
		l.solutionType = solution((int) number(f, 6));
		l.pdop = pdop;
		l.vdop = vdop;
		l.erms = erms;
		l.nrms = nrms;
		l.hrms = hrms;
		l.vrms = vrms;
		l.azimuth = azimuth;
		l.velocity = velocity;
		l.tiltState = tiltState;
		Time t = object(l.datatime);
		long ms = Math.round(number(f, 1) * 1000);
		t.year = year;
		t.month = month;
		t.day = day;
		t.hour = (int) (ms / 10000000);
		t.minute = (int) (ms / 100000 % 100);
		t.second = (int) (ms / 1000 % 100);
		t.millisecond = (int) (ms % 1000);
		if (listener != null) {
			gnssparselibJNI.SwigDirector_GnssOutputListener_OnGnssLocationCallBack(listener, location);
		}

		satList = satLists[epochs++ % 2];
		SatList list = object(satList);
		SatVector vector = object(list.SateInfoList);
		vector.release();
		list.satInView = list.satInLock = list.gpsInLock = list.glonassInLock = list.gaileoInLock = list.bdInLock = list.sbasInLock = 0;
		for (TreeMap<Integer, Sat> group : satellites.values()) {
			for (Map.Entry<Integer, Sat> e : group.entrySet()) {
				Sat sat = (Sat) e.getValue().copy();
				sat.status = (used.contains(e.getKey()) ? GnssSateStatus.SATSTA_USED : GnssSateStatus.SATSTA_VISIBLE).swigValue();
				float[] strength = snr.get(e.getKey());
				if (strength != null) {
					sat.snr1 = sat.snr1 > 0 ? sat.snr1 : strength[0];
					sat.snr2 = strength[1];
					sat.snr3 = strength[2];
				}
				vector.items.add(add(sat));
				list.satInView++;
			}
		}
		for (int key : used) {
			int system = key / 1000;
			list.satInLock++;
			list.gpsInLock += system == GPS ? 1 : 0;
			list.glonassInLock += system == GLONASS ? 1 : 0;
			list.gaileoInLock += system == GALILEO ? 1 : 0;
			list.bdInLock += system == BD ? 1 : 0;
			list.sbasInLock += system == SBAS ? 1 : 0;
		}
		used.clear();
		if (listener != null) {
			gnssparselibJNI.SwigDirector_GnssOutputListener_OnGnssSateInfoBack(listener, satList);
		}
	}

	/** The solution codes are GGA's quality codes; the arithmetic type may hold a fix back as float. */
	private int solution(int quality) {
		int status = GnssSolutionStatus.ST_GPS_FIX.swigValue();
		for (GnssSolutionStatus s : GnssSolutionStatus.values()) {
			status = s.swigValue() == quality ? quality : status;
		}
		int fixed = GnssSolutionStatus.ST_RTK_FIX.swigValue();
		fixedEpochs = status == fixed ? fixedEpochs + 1 : 0;
		boolean precise = hrms <= STRICT_HRMS && vrms <= STRICT_VRMS;
		if (status == fixed && (arithmeticType >= 1 && !precise || arithmeticType == 2 && fixedEpochs < SAFE_EPOCHS)) {
			status = GnssSolutionStatus.ST_FRTK_FIX.swigValue();
		}
		return status;
	}

	private void gsv(String talker, String[] f) {
		int groups = (f.length - 4) / 4;
		// NMEA 4.10 ends with the signal id: only the first signal's groups are read
		if ((f.length - 4) % 4 == 1 && number(f, f.length - 1) > 1) {
			return;
		}
		if ((int) number(f, 2) == 1) {
			satellites.put(talker, new TreeMap<Integer, Sat>());
		}
		TreeMap<Integer, Sat> group = satellites.get(talker);
		for (int g = 0; group != null && g < groups; g++) {
			int[] id = satellite(talker, (int) number(f, 4 + 4 * g));
			if (id[1] > 0) {
				Sat sat = new Sat();
				sat.type = id[0];
				sat.prn = id[1];
				sat.elevation = (float) number(f, 5 + 4 * g);
				sat.azimuth = (float) number(f, 6 + 4 * g);
				sat.snr1 = (float) number(f, 7 + 4 * g);
				group.put(id[0] * 1000 + id[1], sat);
			}
		}
	}

	private void pose(String[] f) {
		Pose p = new Pose();
		p.bIsCalculateOK = number(f, 1) == 1;
		p.bIsStationary = number(f, 2) == 1;
		p.bIsMagneticInterference = number(f, 3) == 1;
		double[] v = new double[18];
		for (int i = 0; i < v.length; i++) {
			v[i] = number(f, 4 + i);
		}
		p.dGyro_x = v[0];
		p.dGyro_y = v[1];
		p.dGyro_z = v[2];
		p.dAcc_x = v[3];
		p.dAcc_y = v[4];
		p.dAcc_z = v[5];
		p.dMag_x = v[6];
		p.dMag_y = v[7];
		p.dMag_z = v[8];
		p.dMag_x_2 = v[9];
		p.dMag_y_2 = v[10];
		p.dMag_z_2 = v[11];
		p.dYaw = v[12];
		p.dRoll = v[13];
		p.dPitch = v[14];
		p.dCorrect_x = v[15];
		p.dCorrect_y = v[16];
		p.dCorrect_h = v[17];
		p.dInclineAngle = Math.toDegrees(Math.acos(Math.cos(Math.toRadians(p.dPitch)) * Math.cos(Math.toRadians(p.dRoll))));
		tiltState = p.bIsCalculateOK ? 1 : 0;
		// A new struct each time: the listener may have written into the last one
		put(pose, p);
		if (listener != null) {
			gnssparselibJNI.SwigDirector_GnssOutputListener_OnGnssPoseSensorCallBack(listener, pose);
		}
	}

	/** {system, prn} of an NMEA satellite number, by talker and else by NMEA's number ranges. */
	private static int[] satellite(String talker, int prn) {
		switch (talker) {
			case "GL":
				return new int[] {GLONASS, prn > 64 ? prn - 64 : prn};
			case "GA":
				return new int[] {GALILEO, prn > 300 ? prn - 300 : prn};
			case "GB":
			case "BD":
				return new int[] {BD, prn > 200 ? prn - 200 : prn};
		}
		if (prn <= 32) {
			return new int[] {GPS, prn};
		} else if (prn <= 64 || prn >= 120 && prn <= 158) {
			return new int[] {SBAS, prn};
		} else if (prn <= 96) {
			return new int[] {GLONASS, prn - 64};
		} else if (prn >= 201 && prn <= 263) {
			return new int[] {BD, prn - 200};
		} else if (prn >= 301 && prn <= 336) {
			return new int[] {GALILEO, prn - 300};
		}
		return new int[] {NO_SYSTEM, prn};
	}

	private static double number(String[] f, int i) {
		try {
			return i < f.length && !f[i].isEmpty() ? Double.parseDouble(f[i]) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** ddmm.mmmm and its hemisphere as signed degrees */
	private static double degrees(String[] f, int i) {
		double value = number(f, i);
		double degrees = Math.floor(value / 100);
		degrees += (value - degrees * 100) / 60;
		return i + 1 < f.length && (f[i + 1].equals("S") || f[i + 1].equals("W")) ? -degrees : degrees;
	}
}
