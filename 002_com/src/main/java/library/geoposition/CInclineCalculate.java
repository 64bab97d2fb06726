package library.geoposition;

import java.util.ArrayList;
import java.util.List;

/**
 * The InclinePosition library, package-private. Each public wrapper class creates its own instance
 * and forwards every call to it. The magnetic parameters are the library's, shared by all
 * instances as the receiver has one set; the pose flags, the filters and the adjustment are each
 * instance's own.
 *
 * Axes: the sensor's X points forward, Y right, Z down; pitch turns X up, roll turns Y down and
 * yaw is the heading of X from north, all in degrees. Magnetometer B is mounted turned half round
 * about Z, so its pitch and roll are the negated ones and its heading is 180 degrees on. Pole-tip
 * offsets are north (x), east (y) and up (h) from the antenna, in metres.
 */
final class CInclineCalculate{
	/** Below this gyro rate (degrees a second) the pole stands still */
	private static final double STATIONARY_RATE = 1.0;
	/** Beyond this angle (degrees) the two magnetometers disagree: a field nearby disturbs them */
	private static final double INTERFERENCE_ANGLE = 5.0;
	/** Ellipses are fitted from this many samples on */
	private static final int FIT_SAMPLES = 10;
	/** A full turn covers all these sectors of a filter's circle */
	private static final int SECTORS = 36;

	private static Incline_MagneticCorrectParameter correctA, correctB;
	private static Incline_MagneticTranslationParameter translation = new Incline_MagneticTranslationParameter();
	private static double biasA, biasB;

	private boolean stationary, interference;
	private final Filter filterXY = new Filter(1), filterXZ = new Filter(2);
	private final List<Incline_PoseSensorData> vertical = new ArrayList<Incline_PoseSensorData>(), horizontal = new ArrayList<Incline_PoseSensorData>();
	private Incline_MagneticCorrectParameter adjustedA = new Incline_MagneticCorrectParameter(), adjustedB = new Incline_MagneticCorrectParameter();
	private Incline_MagneticTranslationParameter adjustedTranslation = new Incline_MagneticTranslationParameter();

	/**
	 * All of these are instance methods, so they can only be called through an object. The
	 * wrappers keep that object in m_InclineCalculate.
	 */
	boolean InclinePosition_IsStationary(){
		return stationary;
	}
	boolean InclinePosition_IsMagneticInterference(){
		return interference;
	}
	double InclinePosition_GetAngleofPoletoHorizontal(double x ,double y ){
		return Math.toDegrees(Math.asin(Math.cos(Math.toRadians(x)) * Math.cos(Math.toRadians(y))));
	}
	double InclinePosition_GetAngleofPoleProject(double x ,double y ,double z ){
		return angle(z + lean(x, y) + 180);
	}
	void InclinePosition_SetMagneticCorrectPar_A(Incline_MagneticCorrectParameter MagneticCorrectPar_A){
		correctA = MagneticCorrectPar_A;
	}
	void InclinePosition_SetMagneticCorrectPar_B(Incline_MagneticCorrectParameter MagneticCorrectPar_B){
		correctB = MagneticCorrectPar_B;
	}
	void InclinePosition_SetMagneticBiasAngle_A(double dMagneticBiasAngle_A){
		biasA = dMagneticBiasAngle_A;
	}
	void InclinePosition_SetMagneticBiasAngle_B(double dMagneticBiasAngle_B){
		biasB = dMagneticBiasAngle_B;
	}
	void InclinePosition_SetMagneticTranslationPar(Incline_MagneticTranslationParameter MagneticTranslationPar){
		translation = MagneticTranslationPar;
	}
	/**
	 * These are public, but the class itself is package-private. Callers outside
	 * library.geoposition reach them only through CInclinePosition.
	 *
	 * fHorizontal_Angle_New is the pole length from tip to antenna. The yaw comes from
	 * magnetometer A; with B calibrated as well, Yaw_2 is B's own heading and Yaw_Y their mean.
	 */
	public Incline_PosePosition InclinePosition_Position(Incline_PoseSensorData PoseSensorData_New, double fHorizontal_Angle_New){
		Incline_PosePosition result = new Incline_PosePosition();
		Incline_PoseSensorData d = PoseSensorData_New;
		double yaw = angle(heading(correct(correctA, d.getMag_x(), d.getMag_y(), d.getMag_z()), d) - biasA);
		result.setYaw(yaw);
		result.setYaw_Y(yaw);
		interference = false;
		if (calibrated(correctB) && (d.getMag_x_2() != 0 || d.getMag_y_2() != 0 || d.getMag_z_2() != 0)) {
			double[] b = toA(correct(correctB, d.getMag_x_2(), d.getMag_y_2(), d.getMag_z_2()), translation);
			double yaw2 = angle(heading(b, d) + 180 - biasB);
			double difference = angle(yaw2 - yaw) - 180;
			result.setYaw_2(yaw2);
			result.setYaw_Y(angle(yaw + difference / 2));
			interference = Math.abs(difference) > INTERFERENCE_ANGLE;
		}
		stationary = Math.sqrt(d.getGyro_x() * d.getGyro_x() + d.getGyro_y() * d.getGyro_y() + d.getGyro_z() * d.getGyro_z()) < STATIONARY_RATE;
		double[] offset = offset(yaw, d.getPitch(), d.getRoll(), fHorizontal_Angle_New);
		result.setx(offset[0]);
		result.sety(offset[1]);
		result.seth(offset[2]);
		result.setDeltaXY(Math.hypot(offset[0], offset[1]));
		result.setIsCalculateSuccess(calibrated(correctA));
		return result;
	}
	public Incline_Coordinate_xyh InclinePosition_Position_Geometry_A(Incline_Coordinate_xyh Coordinate_xyh_Result,Incline_PoseSensorData PoseSensorData_New, double fHorizontal_Angle_New){
		return geometry(Coordinate_xyh_Result, PoseSensorData_New.getYaw(), PoseSensorData_New.getPitch(), PoseSensorData_New.getRoll(), fHorizontal_Angle_New);
	}
	public Incline_Coordinate_xyh InclinePosition_Position_Geometry_B(Incline_Coordinate_xyh Coordinate_xyh_Result,Incline_PoseSensorData PoseSensorData_New, double fHorizontal_Angle_New){
		return geometry(Coordinate_xyh_Result, PoseSensorData_New.getYaw_2(), -PoseSensorData_New.getPitch(), -PoseSensorData_New.getRoll(), fHorizontal_Angle_New);
	}
	public native int test_fun(double x,int y);

	/**
	 * The Filter_XY, Filter_XZ and MagneticAdjust groups each have their own
	 * Add/GetNumber/GetData/Clear set. GetData passes its index to native code without a check on
	 * this side.
	 */
	void Filter_XY_Add(Incline_PoseSensorData NewData){
		filterXY.add(NewData);
	}
	boolean Filter_XY_Filter(){
		return filterXY.filter();
	}
	int Filter_XY_Filter_GetNumber(){
		return filterXY.filtered.size();
	}
	Incline_PoseSensorData Filter_XY_Filter_GetData(int n){
		return filterXY.filtered.get(n);
	}
	Incline_PoseSensorCenterParameter Filter_XY_GetCenterPar(){
		return filterXY.center;
	}
	boolean Filter_XY_IsRecordOK(){
		return filterXY.rate() >= 100;
	}
	int Filter_XY_GetRecordRate(){
		return filterXY.rate();
	}
	void Filter_XY_Clear(){
		filterXY.clear();
	}

	void Filter_XZ_Add(Incline_PoseSensorData NewData){
		filterXZ.add(NewData);
	}
	boolean Filter_XZ_Filter(){
		return filterXZ.filter();
	}
	int Filter_XZ_Filter_GetNumber(){
		return filterXZ.filtered.size();
	}
	Incline_PoseSensorData Filter_XZ_Filter_GetData(int n){
		return filterXZ.filtered.get(n);
	}
	Incline_PoseSensorCenterParameter Filter_XZ_GetCenterPar(){
		return filterXZ.center;
	}
	boolean Filter_XZ_IsRecordOK(){
		return filterXZ.rate() >= 100;
	}
	int Filter_XZ_GetRecordRate(){
		return filterXZ.rate();
	}
	void Filter_XZ_Clear(){
		filterXZ.clear();
	}

	void MagneticAdjust_Vertical_Add(Incline_PoseSensorData NewData){
		vertical.add(NewData);
	}
	int MagneticAdjust_Vertical_GetNumber(){
		return vertical.size();
	}
	Incline_PoseSensorData MagneticAdjust_Vertical_GetData(int n){
		return vertical.get(n);
	}
	void MagneticAdjust_Vertical_Clear(){
		vertical.clear();
	}
	void MagneticAdjust_Horizontal_Add(Incline_PoseSensorData NewData){
		horizontal.add(NewData);
	}
	int MagneticAdjust_Horizontal_GetNumber(){
		return horizontal.size();
	}
	Incline_PoseSensorData MagneticAdjust_Horizontal_GetData(int n){
		return horizontal.get(n);
	}
	void MagneticAdjust_Horizontal_Clear(){
		horizontal.clear();
	}
	/**
	 * From the horizontal set (pose level, turned about Z) and the vertical one (rolled onto its
	 * side, turned about Y) each magnetometer gets its correction, and B its rotation onto A.
	 */
	boolean MagneticAdjust_Adjust(){
		Incline_MagneticCorrectParameter a = adjust(false), b = adjust(true);
		if (a == null || b == null) {
			return false;
		}
		double[] cross = new double[3], dot = new double[3];
		List<Incline_PoseSensorData> all = new ArrayList<Incline_PoseSensorData>(horizontal);
		all.addAll(vertical);
		for (Incline_PoseSensorData d : all) {
			double[] va = correct(a, d.getMag_x(), d.getMag_y(), d.getMag_z());
			double[] vb = toA(correct(b, d.getMag_x_2(), d.getMag_y_2(), d.getMag_z_2()), new Incline_MagneticTranslationParameter());
			for (int k = 0; k < 3; k++) {
				int i = (k + 1) % 3, j = (k + 2) % 3;
				cross[k] += vb[i] * va[j] - vb[j] * va[i];
				dot[k] += vb[i] * va[i] + vb[j] * va[j];
			}
		}
		adjustedA = a;
		adjustedB = b;
		adjustedTranslation = new Incline_MagneticTranslationParameter();
		adjustedTranslation.setX(Math.toDegrees(Math.atan2(cross[0], dot[0])));
		adjustedTranslation.setY(Math.toDegrees(Math.atan2(cross[1], dot[1])));
		adjustedTranslation.setZ(Math.toDegrees(Math.atan2(cross[2], dot[2])));
		return true;
	}
	Incline_MagneticCorrectParameter MagneticAdjust_GetCorrectPar_A(){
		return adjustedA;
	}
	Incline_MagneticCorrectParameter MagneticAdjust_GetCorrectPar_B(){
		return adjustedB;
	}
	Incline_MagneticTranslationParameter MagneticAdjust_GetCoorTrans(){
		return adjustedTranslation;
	}

	/**
	 * A recording of poses turned about one axis: magnetometer A's readings lie on an ellipse in the
	 * plane of X and the other axis (1 Y, 2 Z), whose centre, mean radius and coverage it keeps.
	 */
	private static final class Filter {
		final int axis;
		final List<Incline_PoseSensorData> samples = new ArrayList<Incline_PoseSensorData>(), filtered = new ArrayList<Incline_PoseSensorData>();
		Incline_PoseSensorCenterParameter center = new Incline_PoseSensorCenterParameter();

		Filter(int axis) {
			this.axis = axis;
		}

		void add(Incline_PoseSensorData d) {
			samples.add(d);
			double[] fit = fit(samples, false, axis);
			if (fit == null) {
				return;
			}
			double third = 0;
			for (Incline_PoseSensorData s : samples) {
				third += mag(s, false, 3 - axis) / samples.size();
			}
			center = new Incline_PoseSensorCenterParameter();
			center.setX(fit[0]);
			center.setY(axis == 1 ? fit[1] : third);
			center.setZ(axis == 1 ? third : fit[1]);
			center.setRadius(fit[4]);
			center.setIsCalculate(true);
		}

		/** Distance of a sample from the centre in the plane */
		double radius(Incline_PoseSensorData d) {
			return Math.hypot(mag(d, false, 0) - center.getX(), mag(d, false, axis) - (axis == 1 ? center.getY() : center.getZ()));
		}

		/** Per cent of the sectors around the centre that samples fall in */
		int rate() {
			if (!center.getIsCalculate()) {
				return 0;
			}
			boolean[] covered = new boolean[SECTORS];
			int count = 0;
			for (Incline_PoseSensorData d : samples) {
				double direction = Math.atan2(mag(d, false, axis) - (axis == 1 ? center.getY() : center.getZ()), mag(d, false, 0) - center.getX());
				int sector = (int) (angle(Math.toDegrees(direction)) / 360 * SECTORS) % SECTORS;
				count += covered[sector] ? 0 : 1;
				covered[sector] = true;
			}
			return count * 100 / SECTORS;
		}

		/** Keeps the samples within three standard deviations of the mean radius */
		boolean filter() {
			filtered.clear();
			if (!center.getIsCalculate()) {
				return false;
			}
			double sum = 0, squares = 0;
			for (Incline_PoseSensorData d : samples) {
				sum += radius(d);
				squares += radius(d) * radius(d);
			}
			double mean = sum / samples.size();
			double deviation = Math.sqrt(Math.max(0, squares / samples.size() - mean * mean));
			for (Incline_PoseSensorData d : samples) {
				if (Math.abs(radius(d) - mean) <= 3 * deviation + 1e-9 * mean) {
					filtered.add(d);
				}
			}
			return !filtered.isEmpty();
		}

		void clear() {
			samples.clear();
			filtered.clear();
			center = new Incline_PoseSensorCenterParameter();
		}
	}

	/** One magnetometer's correction from both sets, or null when a fit fails */
	private Incline_MagneticCorrectParameter adjust(boolean second) {
		double[] h = fit(horizontal, second, 1), v = fit(vertical, second, 2);
		if (h == null || v == null) {
			return null;
		}
		// z over x and y in the horizontal set: Z must not change there
		double[][] m = new double[3][3];
		double[] r = new double[3];
		for (Incline_PoseSensorData d : horizontal) {
			double[] row = {1, mag(d, second, 0), mag(d, second, 1)};
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					m[i][j] += row[i] * row[j];
				}
				r[i] += row[i] * mag(d, second, 2);
			}
		}
		double[] slope = solve(m, r);
		if (slope == null) {
			return null;
		}
		double verticalY = 0;
		for (Incline_PoseSensorData d : vertical) {
			verticalY += mag(d, second, 1) / vertical.size();
		}
		Incline_MagneticCorrectParameter p = new Incline_MagneticCorrectParameter();
		p.setx0(h[0]);
		p.sety0(h[1]);
		p.seta(h[2]);
		p.setb(h[3]);
		p.setc(v[2]);
		p.setd(v[3]);
		p.sete(-v[2] * slope[2]);
		p.setz0(v[1] + (v[3] * (v[0] - h[0]) + p.gete() * (verticalY - h[1])) / v[2]);
		return p;
	}

	/**
	 * Fits the ellipse of one magnetometer's readings in the plane of X and the axis (1 Y, 2 Z).
	 * Returns {centre x, centre of the axis, scale, skew, radius}: scale * (v - cv) + skew * (u - cu)
	 * with u - cu lies on a circle of that radius. Null with too few samples or no ellipse.
	 */
	private static double[] fit(List<Incline_PoseSensorData> samples, boolean second, int axis) {
		int n = samples.size();
		if (n < FIT_SAMPLES) {
			return null;
		}
		double mu = 0, mv = 0, spread = 0;
		for (Incline_PoseSensorData d : samples) {
			mu += mag(d, second, 0) / n;
			mv += mag(d, second, axis) / n;
		}
		for (Incline_PoseSensorData d : samples) {
			spread += (Math.pow(mag(d, second, 0) - mu, 2) + Math.pow(mag(d, second, axis) - mv, 2)) / n;
		}
		spread = Math.sqrt(spread);
		// A u^2 + B uv + C v^2 + D u + E v = 1 in least squares, u and v centred and scaled
		double[][] m = new double[5][5];
		double[] r = new double[5];
		for (Incline_PoseSensorData d : samples) {
			double u = (mag(d, second, 0) - mu) / spread, v = (mag(d, second, axis) - mv) / spread;
			double[] row = {u * u, u * v, v * v, u, v};
			for (int i = 0; i < 5; i++) {
				for (int j = 0; j < 5; j++) {
					m[i][j] += row[i] * row[j];
				}
				r[i] += row[i];
			}
		}
		double[] q = solve(m, r);
		double[] c = q == null ? null : solve(new double[][] {{2 * q[0], q[1]}, {q[1], 2 * q[2]}}, new double[] {-q[3], -q[4]});
		if (c == null) {
			return null;
		}
		double g = 1 + q[0] * c[0] * c[0] + q[1] * c[0] * c[1] + q[2] * c[1] * c[1];
		double q11 = q[0] / g, q12 = q[1] / 2 / g, q22 = q[2] / g;
		double k = q11 - q12 * q12 / q22;
		if (!(q22 > 0 && k > 0)) {
			return null;
		}
		double scale = Math.sqrt(q22 / k);
		return new double[] {mu + c[0] * spread, mv + c[1] * spread, scale, q12 / (k * scale), spread / Math.sqrt(k)};
	}

	/** Gaussian elimination; null when the system is singular */
	private static double[] solve(double[][] m, double[] r) {
		int n = r.length;
		for (int col = 0; col < n; col++) {
			int pivot = col;
			for (int row = col + 1; row < n; row++) {
				pivot = Math.abs(m[row][col]) > Math.abs(m[pivot][col]) ? row : pivot;
			}
			if (Math.abs(m[pivot][col]) < 1e-12) {
				return null;
			}
			double[] line = m[col];
			m[col] = m[pivot];
			m[pivot] = line;
			double value = r[col];
			r[col] = r[pivot];
			r[pivot] = value;
			for (int row = col + 1; row < n; row++) {
				double factor = m[row][col] / m[col][col];
				for (int j = col; j < n; j++) {
					m[row][j] -= factor * m[col][j];
				}
				r[row] -= factor * r[col];
			}
		}
		double[] x = new double[n];
		for (int row = n - 1; row >= 0; row--) {
			double sum = r[row];
			for (int j = row + 1; j < n; j++) {
				sum -= m[row][j] * x[j];
			}
			x[row] = sum / m[row][row];
		}
		return x;
	}

	private static double mag(Incline_PoseSensorData d, boolean second, int axis) {
		if (second) {
			return axis == 0 ? d.getMag_x_2() : axis == 1 ? d.getMag_y_2() : d.getMag_z_2();
		}
		return axis == 0 ? d.getMag_x() : axis == 1 ? d.getMag_y() : d.getMag_z();
	}

	private static boolean calibrated(Incline_MagneticCorrectParameter p) {
		return p != null && p.geta() != 0 && p.getc() != 0;
	}

	/** A raw reading corrected; an uncalibrated one as it is */
	private static double[] correct(Incline_MagneticCorrectParameter p, double x, double y, double z) {
		if (!calibrated(p)) {
			return new double[] {x, y, z};
		}
		double X = x - p.getx0();
		return new double[] {X, p.geta() * (y - p.gety0()) + p.getb() * X, p.getc() * (z - p.getz0()) + p.getd() * X + p.gete() * (y - p.gety0())};
	}

	/** Magnetometer B's corrected reading in A's axes: turned half round about Z, then by the translation */
	private static double[] toA(double[] b, Incline_MagneticTranslationParameter t) {
		double[] v = {-b[0], -b[1], b[2]};
		double[] degrees = {t.getX(), t.getY(), t.getZ()};
		for (int k = 0; k < 3; k++) {
			int i = (k + 1) % 3, j = (k + 2) % 3;
			double a = Math.toRadians(degrees[k]), vi = v[i];
			v[i] = vi * Math.cos(a) - v[j] * Math.sin(a);
			v[j] = vi * Math.sin(a) + v[j] * Math.cos(a);
		}
		return v;
	}

	/** Magnetic heading of X with the pose's pitch and roll taken out */
	private static double heading(double[] m, Incline_PoseSensorData d) {
		double pitch = Math.toRadians(d.getPitch()), roll = Math.toRadians(d.getRoll());
		double north = m[0] * Math.cos(pitch) + (m[1] * Math.sin(roll) + m[2] * Math.cos(roll)) * Math.sin(pitch);
		double east = m[1] * Math.cos(roll) - m[2] * Math.sin(roll);
		return Math.toDegrees(Math.atan2(-east, north));
	}

	/** Direction, from the heading, to which the antenna leans over the tip */
	private static double lean(double pitch, double roll) {
		return Math.toDegrees(Math.atan2(Math.sin(Math.toRadians(roll)), -Math.cos(Math.toRadians(roll)) * Math.sin(Math.toRadians(pitch))));
	}

	/** {north, east, up} from the antenna to the tip of a pole of that length */
	private static double[] offset(double yaw, double pitch, double roll, double length) {
		double tilt = Math.acos(Math.cos(Math.toRadians(pitch)) * Math.cos(Math.toRadians(roll)));
		double direction = Math.toRadians(yaw + lean(pitch, roll));
		double horizontal = length * Math.sin(tilt);
		return new double[] {-horizontal * Math.cos(direction), -horizontal * Math.sin(direction), -length * Math.cos(tilt)};
	}

	private static Incline_Coordinate_xyh geometry(Incline_Coordinate_xyh antenna, double yaw, double pitch, double roll, double length) {
		double[] offset = offset(yaw, pitch, roll, length);
		Incline_Coordinate_xyh tip = new Incline_Coordinate_xyh();
		tip.setx(antenna.getx() + offset[0]);
		tip.sety(antenna.gety() + offset[1]);
		tip.seth(antenna.geth() + offset[2]);
		tip.setIsCalculateSuccess(true);
		return tip;
	}

	/** In 0 to 360 degrees */
	private static double angle(double degrees) {
		return (degrees % 360 + 360) % 360;
	}
}
