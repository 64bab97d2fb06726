/*
 * Computes a third point from two known points A and B in one of three modes, picked by the
 * "CalculateMode" intent extra: two distances (circle intersection), two angles (intersection of
 * two rays), or a distance plus an angle (polar offset from A). onCreate picks the layout and
 * restores that mode's last inputs from SharedPreferences. OK validates and runs the mode's
 * calculation, then saves the inputs only if it succeeds. The pick buttons fill A or B through
 * onActivityResult. Save converts the stored result to latitude/longitude/height and inserts it
 * into the survey database, using the result fields and calculateMode the calculation left behind.
 */
package com.pellatec.tools;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoUtils;
import com.pellatec.base.PointType;
import com.pellatec.base.UnitType;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.project.CoordinateSystemManager;
import com.pellatec.project.data.PointLibraryActivity;
import com.pellatec.project.data.PointMode;
import com.pellatec.project.data.PointRecord;
import com.pellatec.project.data.SurveyDatabase;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.record.SurveyPointActivity;
import com.pellatec.ufopad.R;

/**
 * 两点计算
 */
public class ToolsTwoPointCalculateActivity extends GeoBaseActivity implements View.OnClickListener {

	/**
	 * Read once in onCreate and never changed afterwards. Values 0, 1 and 2 select the layout, the
	 * required fields, the formula, the preference keys and the saved record's name, so every
	 * switch in the class must agree on them.
	 */
	private int calculateMode = -1;
	/**
	 * Result of the last calculation. Each calculate method zeroes these first, so a failed run
	 * leaves zeros behind, and saveResult reads them later.
	 */
	private double resultNorth;
	private double resultEast;
	private double resultHeight;
	
	UnitType settings = SystemConfig.getInstance().getLengthUnit();

	/**
	 * Preference keys for mode 0. Each mode has its own key prefixes (v0/v1/v2, v10/v11/v12,
	 * v20/v21/v22), so the three modes share one preferences file without overwriting each other's
	 * inputs.
	 */
	private final String keyMode0L1 = "v0_l1";
	private final String keyMode0L2 = "v0_l2";
	private final String keyMode0Point1North = "v1_north";
	private final String keyMode0Point1East = "v1_east";
	private final String keyMode0Point1Height = "v1_height";
	private final String keyMode0Point2North = "v2_north";
	private final String keyMode0Point2East = "v2_east";
	private final String keyMode0Point2Height = "v2_height";

	private final String keyMode1L1 = "v10_l1";
	private final String keyMode1L2 = "v10_l2";
	private final String keyMode1Point1North = "v11_north";
	private final String keyMode1Point1East = "v11_east";
	private final String keyMode1Point1Height = "v11_height";
	private final String keyMode1Point2North = "v12_north";
	private final String keyMode1Point2East = "v12_east";
	private final String keyMode1Point2Height = "v12_height";

	private final String keyMode2L1 = "v20_l1";
	private final String keyMode2L2 = "v20_l2";
	private final String keyMode2Point1North = "v21_north";
	private final String keyMode2Point1East = "v21_east";
	private final String keyMode2Point1Height = "v21_height";
	private final String keyMode2Point2North = "v22_north";
	private final String keyMode2Point2East = "v22_east";
	private final String keyMode2Point2Height = "v22_height";

	/**
	 * 验证输入数据完整性（仅检查必填字段是否为空）
	 */
	private boolean validateInput() {
		// 通用必填字段：点1坐标、点2坐标
		if (isFieldEmpty(R.id.editText_North1) || isFieldEmpty(R.id.editText_East1)) {
			// Only the plane coordinates of A and B are required here; height fields are not
			// checked.
			showToast(R.string.toast_not_set_the_coordinate_points_a);
			return false;
		}
		if (isFieldEmpty(R.id.editText_North2) || isFieldEmpty(R.id.editText_East2)) {
			showToast(R.string.toast_not_set_the_coordinate_points_b);
			return false;
		}

		// 按模式检查额外字段
		switch (calculateMode) {
		// L1 and L2 mean different things in each mode (two lengths, two angles, or a length and
		// an angle), so only the toast messages differ between cases.
		case 0: // 两边距离
			if (isFieldEmpty(R.id.editText_L1)) {
				showToast(R.string.toast_input_length1);
				return false;
			}
			if (isFieldEmpty(R.id.editText_L2)) {
				showToast(R.string.toast_input_length);
				return false;
			}
			break;
		case 1: // 两角度
			if (isFieldEmpty(R.id.editText_L1)) {
				showToast(R.string.toast_input_angle1);
				return false;
			}
			if (isFieldEmpty(R.id.editText_L2)) {
				showToast(R.string.toast_input_angle2);
				return false;
			}
			break;
		case 2: // 角度和边
			if (isFieldEmpty(R.id.editText_L1)) {
				showToast(R.string.toast_input_length);
				return false;
			}
			if (isFieldEmpty(R.id.editText_L2)) {
				showToast(R.string.toast_input_offset_angle);
				return false;
			}
			break;
		}
		return true;
	}

	/** 设置页面监听器，绑定按钮事件 */
	private void bindClickListeners() {
		setClickListener(R.id.button_OK, this);
		setClickListener(R.id.btn_from_lib1, this);
		setClickListener(R.id.btn_from_lib2, this);
		setClickListener(R.id.btn_from_gps1, this);
		setClickListener(R.id.btn_from_gps2, this);
		setClickListener(R.id.button_Save, this);
		setClickListener(R.id.button_ufo_back, this);
	}

	/** 根据当前模式执行计算 */
	private void calculate() {
		if (!validateInput()) {
			return;
		}

		boolean success = false;
		switch (calculateMode) {
		case 0:
			success = calculateTwoDistances();
			// Inputs are written only after a successful result, so the next launch restores the
			// last valid set rather than a rejected one.
			if (success) saveTwoDistanceInputs();
			break;
		case 1:
			success = calculateTwoAngles();
			if (success) saveTwoAngleInputs();
			break;
		case 2:
			success = calculateAngleLine();
			if (success) saveAngleLineInputs();
			break;
		}

		// On failure, the result fields are cleared, so Save does nothing until a calculation succeeds.
		if (success) {
			// The displayed text of value_dx also serves as the "have a result" flag checked by
			// the Save button.
			setLengthText(R.id.value_dx, resultNorth);
			setLengthText(R.id.value_dy, resultEast);
			setLengthText(R.id.value_dh, resultHeight);
		} else {
			setTextValue(R.id.value_dx, "");
			setTextValue(R.id.value_dy, "");
			setTextValue(R.id.value_dh, "");
		}
	}

	/** 两角度计算 */
	private boolean calculateTwoAngles() {
		// Each angle is the deflection at one end of the baseline: a at A, b at B. Both rays lie
		// on the same side of A→B, and the result is where they cross.
		resultEast = resultNorth = resultHeight = 0.0;
		// Angles are read in degrees and converted to radians for the trigonometry below.
		double a = getAngleValue(R.id.editText_L1) * Math.PI / 180.0;
		double b = getAngleValue(R.id.editText_L2) * Math.PI / 180.0;
		double n1 = getLengthInMeters(R.id.editText_North1);
		double e1 = getLengthInMeters(R.id.editText_East1);
		double n2 = getLengthInMeters(R.id.editText_North2);
		double e2 = getLengthInMeters(R.id.editText_East2);

		if (a < 1E-6) {
			showToast(R.string.toast_deflection_angle1_could_not_be_less_than0);
			return false;
		}
		if (b < 1E-6) {
			showToast(R.string.toast_deflection_angle2_could_not_be_less_than0);
			return false;
		}
		// The two rays can only meet if a+b is below 180°. A sum that equals or exceeds π within
		// 1e-6 is rejected; for example, 90°+90° gives parallel rays.
		if ((a + b) - Math.PI > 1E-6 || Math.abs((a + b) - Math.PI) < 1E-6) {
			showToast(R.string.toast_sum_of_angles_must_be_less_than_180_degrees);
			return false;
		}
		// If A and B coincide within 1e-4 m there is no baseline direction to turn from.
		if (Math.abs(e2 - e1) < 1E-4 && Math.abs(n2 - n1) < 1E-4) {
			showToast(R.string.toast_Starting_and_ending_coordinates_coincide);
			return false;
		}

		if (a < 1E-6 || b < 1E-6 || (a + b) - 180.0 > 1E-6) {
			showToast(R.string.toast_declination_input_error);
			return false;
		}

		// Azimuths are measured from north toward east, because atan2 takes (dE, dN). Values at or
		// below zero are moved up by 2π into roughly (0, 2π].
		double dir12 = Math.atan2(e2 - e1, n2 - n1);
		if (dir12 < 1E-6) dir12 += 2 * Math.PI;
		// Subtracting a turns the A→B azimuth counterclockwise, giving the ray from A.
		double leftDir = dir12 - a;
		if (leftDir > 2 * Math.PI) leftDir -= 2 * Math.PI;
		if (leftDir < 1E-6) leftDir += 2 * Math.PI;
		// The ray from B starts at the reverse azimuth B→A (dir12+π) and is turned clockwise by b,
		// which puts it on the same side as the ray from A.
		double rightDir = b + Math.PI + dir12;
		if (rightDir > 2 * Math.PI) rightDir -= 2 * Math.PI;

		// Near 90° or 270° the tangent blows up, so a ray along an east–west line is handled
		// directly: along it the north coordinate stays equal to its start point's north.
		if (Math.abs(leftDir - Math.PI / 2) < 1E-6 || Math.abs(leftDir - 4.71238898038469) < 1E-6) {
			// 左方位角为90°或270°
			double tanR = Math.tan(rightDir);
			resultNorth = n1;
			resultEast = e2 - tanR * (n2 - resultNorth);
		} else if (Math.abs(rightDir - Math.PI / 2) < 1E-6 || Math.abs(rightDir - 4.71238898038469) < 1E-6) {
			// 右方位角为90°或270°
			double tanL = Math.tan(leftDir);
			resultNorth = n2;
			resultEast = e1 - tanL * (n1 - resultNorth);
		} else {
			// 一般解析
			double tanL = Math.tan(leftDir);
			double tanR = Math.tan(rightDir);
			// Both rays are written as E = e + tan(dir)·(N − n). Setting e1 + tanL(N−n1) equal to
			// e2 + tanR(N−n2) and solving for N gives this fraction. Example: A=(0,0), B=(0,10),
			// a=b=45° gives dir12=π/2, tanL=1, tanR=−1, numerator 10, denominator 2, so N=5 and
			// E=5.
			double numerator = ((e2 - e1) - tanR * n2) + tanL * n1;
			double denominator = tanL - tanR;
			resultNorth = numerator / denominator;
			resultEast = e1 + tanL * (resultNorth - n1);
		}

		double h1 = getLengthInMeters(R.id.editText_Height1);
		double h2 = getLengthInMeters(R.id.editText_Height2);
		// The new height is the plain mean of the two input heights, whatever the point's
		// position.
		resultHeight = 0.5 * (h1 + h2);
		return true;
	}

	/** 两边距计算 */
	private boolean calculateTwoDistances() {
		resultEast = resultNorth = resultHeight = 0.0;
		double L1 = getLengthInMeters(R.id.editText_L1);
		double L2 = getLengthInMeters(R.id.editText_L2);
		double n1 = getLengthInMeters(R.id.editText_North1);
		double e1 = getLengthInMeters(R.id.editText_East1);
		double n2 = getLengthInMeters(R.id.editText_North2);
		double e2 = getLengthInMeters(R.id.editText_East2);

		// Baseline length d12 is computed with the same planar formula used for the tolerance
		// checks below.
		double d12 = Math.sqrt(Math.pow(n2 - n1, 2.0) + Math.pow(e2 - e1, 2.0));
		// Both lengths must be positive, their difference may not exceed the baseline d12, and
		// their sum may not fall short of it; otherwise the circles do not meet.
		if (L1 < 1E-6 || L2 < 1E-6 || Math.abs(L1 - L2) - d12 > 1E-6 || d12 - (L1 + L2) > 1E-6) {
			showToast(R.string.toast_length_setting_error);
			return false;
		}

		// Subtracting the two circle equations gives a straight line through both intersections.
		// When the east coordinates differ, that line is written as E = x0 + slope·N.
		if (Math.abs(e1 - e2) > 1E-6) {
			// 标准情况：斜率可求
			double d12sq = Math.pow(L2, 2.0) - Math.pow(L1, 2.0);
			double ns = Math.pow(n2, 2.0) - Math.pow(n1, 2.0) + Math.pow(e2, 2.0) - Math.pow(e1, 2.0);
			double x0 = (d12sq - ns) / (2.0 * (e1 - e2));
			double slope = (n2 - n1) / (e1 - e2);
			double dy = x0 - e1;

			// Substituting that line into the circle of radius L1 around A gives a quadratic a·N²
			// + b·N + c = 0. Its two roots are the two candidate points. A zero discriminant means
			// the circles touch, and both roots coincide.
			double a = Math.pow(slope, 2.0) + 1.0;
			double b = (dy * slope - n1) * 2.0;
			double c = Math.pow(dy, 2.0) + Math.pow(n1, 2.0) - Math.pow(L1, 2.0);
			double disc = Math.sqrt(Math.pow(b, 2.0) - 4.0 * a * c);

			// Example: A=(0,0), B=(0,10), L1=L2=√50. Then x0=5, slope=0, a=1, b=0, c=−25, disc=10,
			// so the candidates are (N=5,E=5) and (N=−5,E=5).
			double x1N = (-b + disc) / (2.0 * a);
			double x1E = x0 + slope * x1N;

			double x2N = (-b - disc) / (2.0 * a);
			double x2E = x0 + slope * x2N;

			double ang12 = Math.atan2(e2 - e1, n2 - n1);
			if (ang12 < 1E-6) ang12 += 2 * Math.PI;
			double ang1C = Math.atan2(x1E - e1, x1N - n1);
			if (ang1C < 1E-6) ang1C += 2 * Math.PI;

			// diffA is the azimuth of B→A. Azimuths from ang12 to diffA, going clockwise, lie on
			// the right of A→B.
			double diffA = ang12 + Math.PI;
			if (diffA - 2 * Math.PI > 1E-6) diffA = diffA - 2 * Math.PI;

			// condA is true when candidate 1 lies on the right of A→B; the second branch handles
			// the case where that right half-turn wraps past 2π. In the example, ang12=π/2,
			// ang1C=π/4 and diffA=3π/2, so condA is false.
			boolean condA = (ang12 - diffA < 1E-6)
					? (ang1C - ang12 > 1E-6 && ang1C - diffA < 1E-6)
					: ((ang1C - ang12 > 1E-6 && ang1C - 2 * Math.PI < 1E-6) || (ang1C > 1E-6 && ang1C - diffA < 1E-6));

			// The candidate on the left of A→B is always chosen. In the example this keeps
			// candidate 1, (5,5), which matches the side the two-angle mode uses.
			if (condA) {
				resultNorth = x2N;
				resultEast = x2E;
			} else {
				resultNorth = x1N;
				resultEast = x1E;
			}
		} else if (Math.abs(n1 - n2) > 1E-6) {
			// 特殊情况：东距相等
			double d12sq = Math.pow(L1, 2.0) - Math.pow(L2, 2.0);
			double ne = Math.pow(n1, 2.0) - Math.pow(n2, 2.0) + Math.pow(e1, 2.0) - Math.pow(e2, 2.0);
			double y0 = (d12sq - ne) / (2.0 * (n2 - n1));
			double slope = (e1 - e2) / (n2 - n1);
			double dx = y0 - n1;

			double a = Math.pow(slope, 2.0) + 1.0;
			double b = (dx * slope - e1) * 2.0;
			double c = Math.pow(dx, 2.0) + Math.pow(e1, 2.0) - Math.pow(L1, 2.0);
			double disc = Math.sqrt(Math.pow(b, 2.0) - 4.0 * a * c);

			double y1E = (-b + disc) / (2.0 * a);
			double y1N = y0 + slope * y1E;

			double y2E = (-b - disc) / (2.0 * a);
			double y2N = y0 + slope * y2E;

			double ang12 = Math.atan2(e2 - e1, n2 - n1);
			if (ang12 < 1E-6) ang12 += 2 * Math.PI;
			double ang1C = Math.atan2(y1E - e1, y1N - n1);
			if (ang1C < 1E-6) ang1C += 2 * Math.PI;

			double diffA = ang12 + Math.PI;
			if (diffA - 2 * Math.PI > 1E-6) diffA = diffA - 2 * Math.PI;

			boolean condA = (ang12 - diffA < 1E-6)
					? (ang1C - ang12 > 1E-6 && ang1C - diffA < 1E-6)
					: ((ang1C - ang12 > 1E-6 && ang1C - (2 * Math.PI) < 1E-6) || (ang1C > 1E-6 && ang1C - diffA < 1E-6));

			if (condA) {
				resultNorth = y2N;
				resultEast = y2E;
			} else {
				resultNorth = y1N;
				resultEast = y1E;
			}
		} else {
			// A and B coincide within 1e-6 m in both coordinates. The method returns false without
			// a toast, and calculate then clears the result fields.
			return false;
		}

		double h1 = getLengthInMeters(R.id.editText_Height1);
		double h2 = getLengthInMeters(R.id.editText_Height2);
		// As in the two-angle mode, the height is the mean of the two input heights.
		resultHeight = 0.5 * (h1 + h2);
		return true;
	}

	/** 角度+边计算 */
	private boolean calculateAngleLine() {
		resultEast = resultNorth = resultHeight = 0.0;
		double dist = getLengthInMeters(R.id.editText_L1);
		double ang = getAngleValue(R.id.editText_L2) * Math.PI / 180.0;
		double n1 = getLengthInMeters(R.id.editText_North1);
		double e1 = getLengthInMeters(R.id.editText_East1);
		double n2 = getLengthInMeters(R.id.editText_North2);
		double e2 = getLengthInMeters(R.id.editText_East2);
		double h1 = getLengthInMeters(R.id.editText_Height1);
		double h2 = getLengthInMeters(R.id.editText_Height2);

		// The angle is added to the A→B azimuth, so a positive angle turns clockwise, from north
		// toward east. No range check is made, and this method returns true for any input.
		double yaw = Math.atan2(e2 - e1, n2 - n1) + ang;
		// Example: A=(0,0), B=(10,0), dist=5, ang=0 gives yaw=0 and the point (N=5, E=0).
		resultNorth = n1 + dist * Math.cos(yaw);
		resultEast = e1 + dist * Math.sin(yaw);

		double d12 = GeoUtils.planarDistance(n1, e1, n2, e2);
		if (Math.abs(d12) < 1E-4) {
			resultHeight = h1;
		} else {
			// The height is interpolated linearly along A→B by the fraction of the baseline that
			// the new point's projection covers. In the example, heights 10 and 20 give 10 +
			// 10·1·5/10 = 15.
			resultHeight = h1 + (h2 - h1) * Math.cos(ang) * dist / d12;
		}
		return true;
	}

	/** 从测量记录选点（requestCode=1 或 2） */
	private void pickPointFromSurvey(int requestCode) {
		Intent intent = new Intent();
		intent.setClass(this, SurveyPointActivity.class);
		// The request code is 1 for point A or 2 for point B. The same code comes back in
		// onActivityResult and decides which fields are filled.
		startActivityForResult(intent, requestCode);
	}

	/** 从点库选点（requestCode=1 或 2） */
	private void pickPointFromLibrary(int requestCode) {
		Intent intent = new Intent();
		// The extra opens the point library in selection mode, so it returns a chosen point
		// instead of being browsed.
		intent.putExtra("PointLibraryMode", PointMode.MODE_SELECT_POINT.getCode());
		intent.setClass(this, PointLibraryActivity.class);
		startActivityForResult(intent, requestCode);
	}

	/** 加载两边距模式的已保存输入 */
	private void loadTwoDistanceInputs() {
		// All three modes use one preferences file, named from the class name's hash code; only
		// the key prefixes separate them.
		SharedPreferences prefs = getSharedPreferences("activity_" + ToolsTwoPointCalculateActivity.class.getName().hashCode(), MODE_PRIVATE);
		setTextValue(R.id.editText_L1, prefs.getString(keyMode0L1, ""));
		setTextValue(R.id.editText_L2, prefs.getString(keyMode0L2, ""));
		setTextValue(R.id.editText_North1, prefs.getString(keyMode0Point1North, ""));
		setTextValue(R.id.editText_East1, prefs.getString(keyMode0Point1East, ""));
		setTextValue(R.id.editText_Height1, prefs.getString(keyMode0Point1Height, ""));
		setTextValue(R.id.editText_North2, prefs.getString(keyMode0Point2North, ""));
		setTextValue(R.id.editText_East2, prefs.getString(keyMode0Point2East, ""));
		setTextValue(R.id.editText_Height2, prefs.getString(keyMode0Point2Height, ""));
	}

	/** 加载两角度模式的已保存输入 */
	private void loadTwoAngleInputs() {
		SharedPreferences prefs = getSharedPreferences("activity_" + ToolsTwoPointCalculateActivity.class.getName().hashCode(), MODE_PRIVATE);
		// Angles are stored as decimal numbers. A missing key gives "0", which is parsed and
		// redisplayed in the angle format, so a fresh install shows zero rather than blank.
		setAngleText(R.id.editText_L1, GeoUtils.parseDoubleSafe(prefs.getString(keyMode1L1, "0")));
		setAngleText(R.id.editText_L2, GeoUtils.parseDoubleSafe(prefs.getString(keyMode1L2, "0")));
		setTextValue(R.id.editText_North1, prefs.getString(keyMode1Point1North, ""));
		setTextValue(R.id.editText_East1, prefs.getString(keyMode1Point1East, ""));
		setTextValue(R.id.editText_Height1, prefs.getString(keyMode1Point1Height, ""));
		setTextValue(R.id.editText_North2, prefs.getString(keyMode1Point2North, ""));
		setTextValue(R.id.editText_East2, prefs.getString(keyMode1Point2East, ""));
		setTextValue(R.id.editText_Height2, prefs.getString(keyMode1Point2Height, ""));
	}

	/** 加载角度+边模式的已保存输入 */
	private void loadAngleLineInputs() {
		SharedPreferences prefs = getSharedPreferences("activity_" + ToolsTwoPointCalculateActivity.class.getName().hashCode(), MODE_PRIVATE);
		setTextValue(R.id.editText_L1, prefs.getString(keyMode2L1, ""));
		setAngleText(R.id.editText_L2, GeoUtils.parseDoubleSafe(prefs.getString(keyMode2L2, "0")));
		setTextValue(R.id.editText_North1, prefs.getString(keyMode2Point1North, ""));
		setTextValue(R.id.editText_East1, prefs.getString(keyMode2Point1East, ""));
		setTextValue(R.id.editText_Height1, prefs.getString(keyMode2Point1Height, ""));
		setTextValue(R.id.editText_North2, prefs.getString(keyMode2Point2North, ""));
		setTextValue(R.id.editText_East2, prefs.getString(keyMode2Point2East, ""));
		setTextValue(R.id.editText_Height2, prefs.getString(keyMode2Point2Height, ""));
	}

	/** 保存两边距模式的输入 */
	private void saveTwoDistanceInputs() {
		SharedPreferences prefs = getSharedPreferences("activity_" + ToolsTwoPointCalculateActivity.class.getName().hashCode(), MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(keyMode0L1, getTextValue(R.id.editText_L1));
		editor.putString(keyMode0L2, getTextValue(R.id.editText_L2));
		editor.putString(keyMode0Point1North, getTextValue(R.id.editText_North1));
		editor.putString(keyMode0Point1East, getTextValue(R.id.editText_East1));
		editor.putString(keyMode0Point1Height, getTextValue(R.id.editText_Height1));
		editor.putString(keyMode0Point2North, getTextValue(R.id.editText_North2));
		editor.putString(keyMode0Point2East, getTextValue(R.id.editText_East2));
		editor.putString(keyMode0Point2Height, getTextValue(R.id.editText_Height2));
		// commit() writes synchronously, so the values are on disk before the user can leave the
		// screen.
		editor.commit();
	}

	/** 保存两角度模式的输入 */
	private void saveTwoAngleInputs() {
		SharedPreferences prefs = getSharedPreferences("activity_" + ToolsTwoPointCalculateActivity.class.getName().hashCode(), MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// The numeric angle is stored, not the displayed text, so loadTwoAngleInputs can parse it
		// back with parseDoubleSafe.
		editor.putString(keyMode1L1, "" + getAngleValue(R.id.editText_L1));
		editor.putString(keyMode1L2, "" + getAngleValue(R.id.editText_L2));
		editor.putString(keyMode1Point1North, getTextValue(R.id.editText_North1));
		editor.putString(keyMode1Point1East, getTextValue(R.id.editText_East1));
		editor.putString(keyMode1Point1Height, getTextValue(R.id.editText_Height1));
		editor.putString(keyMode1Point2North, getTextValue(R.id.editText_North2));
		editor.putString(keyMode1Point2East, getTextValue(R.id.editText_East2));
		editor.putString(keyMode1Point2Height, getTextValue(R.id.editText_Height2));
		editor.commit();
	}

	/** 保存角度+边模式的输入 */
	private void saveAngleLineInputs() {
		SharedPreferences prefs = getSharedPreferences("activity_" + ToolsTwoPointCalculateActivity.class.getName().hashCode(), MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(keyMode2L1, getTextValue(R.id.editText_L1));
		editor.putString(keyMode2L2, "" + getAngleValue(R.id.editText_L2));
		editor.putString(keyMode2Point1North, getTextValue(R.id.editText_North1));
		editor.putString(keyMode2Point1East, getTextValue(R.id.editText_East1));
		editor.putString(keyMode2Point1Height, getTextValue(R.id.editText_Height1));
		editor.putString(keyMode2Point2North, getTextValue(R.id.editText_North2));
		editor.putString(keyMode2Point2East, getTextValue(R.id.editText_East2));
		editor.putString(keyMode2Point2Height, getTextValue(R.id.editText_Height2));
		editor.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 998 with non-null data fills a point. Any other result, including a
		// cancelled picker, leaves the fields as they were.
		if (resultCode != 998) return;
		if (data == null) return;

		if (requestCode == 1) {
			// Missing extras fall back to 0.0, so a reply without a height sets the height field
			// to zero.
			setLengthText(R.id.editText_North1, data.getDoubleExtra("point_N", 0.0));
			setLengthText(R.id.editText_East1, data.getDoubleExtra("point_E", 0.0));
			setLengthText(R.id.editText_Height1, data.getDoubleExtra("point_Z", 0.0));
		} else if (requestCode == 2) {
			setLengthText(R.id.editText_North2, data.getDoubleExtra("point_N", 0.0));
			setLengthText(R.id.editText_East2, data.getDoubleExtra("point_E", 0.0));
			setLengthText(R.id.editText_Height2, data.getDoubleExtra("point_Z", 0.0));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_OK:
			calculate();
			break;
		case R.id.button_Save:
			// An empty result field means no successful calculation since the last failure, so
			// Save does nothing.
			if (getTextValue(R.id.value_dx).isEmpty()) {
				return;
			}
			saveResult();
			break;
		case R.id.button_ufo_back:
			finish();
			break;
		case R.id.btn_from_lib1:
			pickPointFromLibrary(1);
			break;
		case R.id.btn_from_lib2:
			pickPointFromLibrary(2);
			break;
		case R.id.btn_from_gps1:
			pickPointFromSurvey(1);
			break;
		case R.id.btn_from_gps2:
			pickPointFromSurvey(2);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The mode must be known before the layout is chosen, because each mode has its own
		// layout.
		this.calculateMode = getIntent().getIntExtra("CalculateMode", -1);
		switch (calculateMode) {
		case 0:
			setContentView(R.layout.tool_twopoint_twoline_calculate);
			break;
		case 1:
			setContentView(R.layout.tool_twopoint_twoangle_calculate);
			// The angle fields are preset to zero in angle format, and the load call below then
			// overwrites them with any saved values.
			setAngleText(R.id.editText_L1, 0.0);
			setAngleText(R.id.editText_L2, 0.0);
			break;
		case 2:
			setContentView(R.layout.tool_twopoint_angle_line_calculate);
			setAngleText(R.id.editText_L2, 0.0);
			break;
		}
		// Listeners and loaded values need the views, so both steps come after setContentView.
		bindClickListeners();
		switch (calculateMode) {
		case 0:
			loadTwoDistanceInputs();
			break;
		case 1:
			loadTwoAngleInputs();
			break;
		case 2:
			loadAngleLineInputs();
			break;
		}
		requestFocusOn(R.id.editText_L1);
	}

	private void saveResult() {
		PointRecord pr = new PointRecord();
		// North, east and height are passed in that order through setDeltaH, setDeltaN and
		// setDeltaE. They are read back in the same order as xyhToBlh's three arguments, so the
		// conversion receives north, east, height.
		pr.setDeltaH(this.resultNorth);
		pr.setDeltaN(this.resultEast);
		pr.setDeltaE(this.resultHeight);
		pr.setStatus(0);
		pr.setPointType(PointType.fromCode(4));
		switch (calculateMode) {
		case 0:
			pr.setName("Cal_2Pt2Distance");
			pr.setDescription("2Pt2Distance");
			break;
		case 1:
			pr.setName("Cal_2Pt2Angle");
			pr.setDescription("2Pt2Angle");
			break;
		case 2:
			pr.setName("Cal_2PtDistanceAngle");
			pr.setDescription("2PtDistanceAngle");
			break;
		}

		// The plane result is converted to geodetic coordinates with the project's current
		// coordinate system before the point is stored.
		BLHCoord tmpBlh = CoordinateSystemManager.getInstance().xyhToBlh(pr.getDeltaH(), pr.getDeltaN(), pr.getDeltaE());
		pr.setNorth(tmpBlh.getDLatitude());
		pr.setEast(tmpBlh.getDLongitude());
		pr.setHeight(tmpBlh.getDAltitude());
		long id = SurveyDatabase.getInstance().insertPoint(pr);
		// insertPoint returning a negative id is treated as failure. The screen closes in both
		// cases, after the matching toast.
		if (id >= 0) {
			showToast(R.string.toast_succeed_save_to_library, Gravity.CENTER);
			finish();
		} else {
			showToast(R.string.toast_failed_save_to_library, Gravity.CENTER);
			finish();
		}
	}
}
