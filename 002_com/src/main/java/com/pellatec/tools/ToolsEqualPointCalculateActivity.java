/*
 * Divides the straight segment between two entered points into a chosen number of equal parts and
 * lists the interior division points, with linearly interpolated elevations, in a result layout.
 * Each point comes from typed values or is chosen from a point library or survey screen through
 * onActivityResult. calculate fills the shared points list and then attaches a click listener to
 * the result layout. saveToLibrary walks that list and inserts each point into the survey
 * database, converted to latitude/longitude/height. Inputs, including the division count, persist
 * in a private SharedPreferences file between visits.
 */
package com.pellatec.tools;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoUtils;
import com.pellatec.base.PointType;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.base.widget.GeoResultLayout;
import com.pellatec.cad.CadPoint;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.project.CoordinateSystemManager;
import com.pellatec.project.data.PointLibraryActivity;
import com.pellatec.project.data.PointMode;
import com.pellatec.project.data.PointRecord;
import com.pellatec.project.data.SurveyDatabase;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.record.SurveyPointActivity;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

public class ToolsEqualPointCalculateActivity extends GeoBaseActivity implements View.OnClickListener {
	/**
	 * Holds the points from the last successful calculate. calculate clears it first, so after a
	 * failed run it is empty and saveToLibrary stores nothing.
	 */
	ArrayList<CadPoint> points = new ArrayList<CadPoint>();

	private void bindClickListeners() {
		setClickListener(R.id.button_ufo_back, this);
		setClickListener(R.id.button_Calculate, this);
		setClickListener(R.id.btn_tab1_from_gps, this);
		setClickListener(R.id.btn_tab2_from_gps, this);
		setClickListener(R.id.btn_tab1_from_lib, this);
		setClickListener(R.id.btn_tab2_from_lib, this);
	}

	/**
	 * Results are produced in order i = 1 … count-1, and both the points list and the result rows
	 * follow that order.
	 */
	private void calculate() {
		// > 清除结果的点击事件
		setClickListener(R.id.geoLayout_Result, (View.OnClickListener) null);
		// The click listener is removed and old rows and points are cleared before validation, so
		// a rejected input leaves no stale results that could be tapped and saved.
		GeoResultLayout geoResult = (GeoResultLayout) findViewById(R.id.geoLayout_Result);
		geoResult.clearValues();
		points.clear();

		// Only the plan coordinates are checked here; the height fields are read below without an
		// emptiness check.
		if (isFieldEmpty(R.id.editText_North1) || isFieldEmpty(R.id.editText_East1)
				|| isFieldEmpty(R.id.editText_North2) || isFieldEmpty(R.id.editText_East2)) {
			showToast(R.string.toast_point_not_setting);
			return;
		}

		double n1 = getLengthInMeters(R.id.editText_North1);
		double n2 = getLengthInMeters(R.id.editText_North2);
		double e1 = getLengthInMeters(R.id.editText_East1);
		double e2 = getLengthInMeters(R.id.editText_East2);
		double h1 = getLengthInMeters(R.id.editText_Height1);
		double h2 = getLengthInMeters(R.id.editText_Height2);
		// Points less than 0.0001 m apart in plan, or a count below 2, are rejected with a toast.
		// A count of 2 is the smallest that yields a point, the midpoint.
		double minDistance = GeoUtils.planarDistance(n1, e1, n2, e2);

		int nCount = getIntValue(R.id.editText_Count);
		if (minDistance < 0.0001 || nCount < 2) {
			showToast(R.string.activity_electric_offset_point_calculate_fail);
			return;
		}

		UnitType unitType = SystemConfig.getInstance().getLengthUnit();

		// Point i sits at fraction i/nCount along the segment, giving nCount-1 interior points.
		// For example, n1 = 0, n2 = 90, nCount = 3 gives north 30 and 60. The (double) cast keeps
		// the division from truncating.
		for (int i = 1; i < nCount; i++) {
			CadPoint p0 = new CadPoint();
			p0.remark = "EqualPoint";
			p0.north = n1 + (n2 - n1) * i / (double) nCount;
			p0.east = e1 + (e2 - e1) * i / (double) nCount;
			p0.elevation = h1 + (h2 - h1) * i / (double) nCount;
			points.add(p0);

			// A single midpoint gets plain labels and the name Cal_EqualPoint. With more points,
			// the labels and names carry the index, such as Cal2_EqualPoint. Values are stored in
			// meters and converted to the display unit only for the result rows.
			if (nCount == 2) {
				p0.name = "Cal_EqualPoint";
				geoResult.addValue(getString(R.string.textview_northing),
						StringFormatter.formatNumber(unitType.fromMeters(p0.north)));
				geoResult.addValue(getString(R.string.textview_easting),
						StringFormatter.formatNumber(unitType.fromMeters(p0.east)));
				geoResult.addValue(getString(R.string.textview_elevation),
						StringFormatter.formatNumber(unitType.fromMeters(p0.elevation)));
			} else {
				p0.name = StringFormatter.format("Cal%d_EqualPoint", i);
				geoResult.addValue(
						StringFormatter.format("%s%d", getString(R.string.textview_northing), i),
						StringFormatter.formatNumber(unitType.fromMeters(p0.north)));
				geoResult.addValue(
						StringFormatter.format("%s%d", getString(R.string.textview_easting), i),
						StringFormatter.formatNumber(unitType.fromMeters(p0.east)));
				geoResult.addValue(
						StringFormatter.format("%s%d", getString(R.string.textview_elevation), i),
						StringFormatter.formatNumber(unitType.fromMeters(p0.elevation)));
			}

		}
		// The listener is attached and inputs are saved only after every point is built, so
		// tapping the results acts on a complete list.
		setClickListener(R.id.geoLayout_Result, new EqualPointClickListener(this));
		saveInputs();
	}

	/**
	 * For each computed point, builds a PointRecord with status 0, point type code 4, the point's
	 * name and the remark as description. The record's local values are converted through
	 * CoordinateSystemManager.xyhToBlh into latitude, longitude and altitude before insertion. A
	 * toast then confirms the save and the activity closes, even if the list is empty.
	 */
	final void saveToLibrary() {
		// > 保存所以的计算为点成果
		for (int i = 0; i < points.size(); i++) {
			PointRecord point = new PointRecord();
			CadPoint cadpoint = points.get(i);
			point.setDeltaH(cadpoint.north);
			point.setDeltaN(cadpoint.east);
			point.setDeltaE(cadpoint.elevation);
			point.setStatus(0);
			point.setPointType(PointType.fromCode(4));
			point.setName(cadpoint.name);
			point.setDescription(cadpoint.remark);
			BLHCoord blh = CoordinateSystemManager.getInstance().xyhToBlh(point.getDeltaH(),
					point.getDeltaN(), point.getDeltaE());
			point.setNorth(blh.getDLatitude());
			point.setEast(blh.getDLongitude());
			point.setHeight(blh.getDAltitude());

			SurveyDatabase.getInstance().insertPoint(point);
		}
		showToast(R.string.toast_succeed_save_to_library, Gravity.CENTER);
		finish();
	}

	/**
	 * Preference keys: v1 is the first point, v2 the second, and v0_0 the division count. Save and
	 * restore must agree on these names.
	 */
	private final String countKey = "v0_0";
	private final String firstNorthKey = "v1_north";
	private final String firstEastKey = "v1_east";
	private final String firstHeightKey = "v1_height";
	private final String secondNorthKey = "v2_north";
	private final String secondEastKey = "v2_east";
	private final String secondHeightKey = "v2_height";

	private void restoreInputs() {
		SharedPreferences shared = getSharedPreferences(
				"activity_" + ToolsEqualPointCalculateActivity.class.getName().hashCode(),
				Context.MODE_PRIVATE);
		setTextValue(R.id.editText_North1, shared.getString(firstNorthKey, ""));
		setTextValue(R.id.editText_East1, shared.getString(firstEastKey, ""));
		setTextValue(R.id.editText_Height1, shared.getString(firstHeightKey, ""));

		setTextValue(R.id.editText_North2, shared.getString(secondNorthKey, ""));
		setTextValue(R.id.editText_East2, shared.getString(secondEastKey, ""));
		setTextValue(R.id.editText_Height2, shared.getString(secondHeightKey, ""));

		// The count falls back to "2" when nothing is stored, matching the default set in
		// onCreate.
		setTextValue(R.id.editText_Count, shared.getString(countKey, "2"));
	}

	private void saveInputs() {
		SharedPreferences shared = getSharedPreferences(
				"activity_" + ToolsEqualPointCalculateActivity.class.getName().hashCode(),
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();

		editor.putString(firstNorthKey, getTextValue(R.id.editText_North1));
		editor.putString(firstEastKey, getTextValue(R.id.editText_East1));
		editor.putString(firstHeightKey, getTextValue(R.id.editText_Height1));

		editor.putString(secondNorthKey, getTextValue(R.id.editText_North2));
		editor.putString(secondEastKey, getTextValue(R.id.editText_East2));
		editor.putString(secondHeightKey, getTextValue(R.id.editText_Height2));

		editor.putString(countKey, getTextValue(R.id.editText_Count));

		// commit writes synchronously; its boolean result is ignored.
		editor.commit();

	}

	/**
	 * Request code 1 fills the first point and 2 the second, the same codes that openSurveyPoint
	 * uses.
	 */
	private void openPointLibrary(int requestCode) {
		Intent intent = new Intent();
		intent.putExtra("PointLibraryMode", PointMode.MODE_SELECT_POINT.getCode());
		intent.setClass(this, PointLibraryActivity.class);
		this.startActivityForResult(intent, requestCode);
	}

	private void openSurveyPoint(int requestCode) {
		Intent intent = new Intent();
		intent.setClass(this, SurveyPointActivity.class);
		this.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 998 is treated as a chosen point; other results and a null Intent are
		// ignored.
		if (resultCode != 998) // > 选择测量点
			return;

		if(data == null)
			return;

		// Any of point_N, point_E or point_Z missing from the result is written as 0.
		if (requestCode == 1) {
			setLengthText(R.id.editText_North1, data.getDoubleExtra("point_N", 0));
			setLengthText(R.id.editText_East1, data.getDoubleExtra("point_E", 0));
			setLengthText(R.id.editText_Height1, data.getDoubleExtra("point_Z", 0));
		}
		if (requestCode == 2) {
			setLengthText(R.id.editText_North2, data.getDoubleExtra("point_N", 0));
			setLengthText(R.id.editText_East2, data.getDoubleExtra("point_E", 0));
			setLengthText(R.id.editText_Height2, data.getDoubleExtra("point_Z", 0));
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_Calculate:
			calculate();
			break;
		case R.id.btn_tab1_from_lib:
			openPointLibrary(1);
			break;
		case R.id.btn_tab1_from_gps:
			openSurveyPoint(1);
			break;
		case R.id.btn_tab2_from_lib:
			openPointLibrary(2);
			break;
		case R.id.btn_tab2_from_gps:
			openSurveyPoint(2);
			break;
		case R.id.button_ufo_back:
			this.finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Layout first, because bindClickListeners and restoreInputs look views up by id.
		// restoreInputs then overwrites the default count with a stored value, if there is one.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tool_equal_point_calculate);
		bindClickListeners();
		// > 默认值
		setTextValue(R.id.editText_Count, "2");
		// 回复输入数据
		restoreInputs();
		requestFocusOn(R.id.editText_North1);
	}
}
