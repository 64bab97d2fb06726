/*
 * Computes, from three plane points (start, end and base), the base point's horizontal distances
 * and height differences to both ends, its perpendicular distance to the start–end line and the
 * signed included angle, and shows them in the configured length and angle units. Each row can be
 * typed or picked from the point library or a survey screen, both started for a result whose
 * request code 1, 2 or 3 selects the row that onActivityResult fills. Inputs live in a private
 * preferences file that onCreate reads back and each completed calculation rewrites.
 */
package com.pellatec.tools;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.project.data.PointMode;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.record.SurveyPointActivity;
import com.pellatec.ufopad.R;

public class ToolsOffSetAngleActivity extends GeoBaseActivity implements View.OnClickListener{

	/**
	 * Keys by row: v0 is row 1 (start), v1 row 2 (end), v2 row 3 (base); saveInputs and
	 * restoreInputs must pair each key with the same field.
	 */
	private final String keyV0North = "v0_north";
	private final String keyV0East = "v0_east";
	private final String keyV0Height = "v0_height";
	private final String keyV1North = "v1_north";
	private final String keyV1East = "v1_east";
	private final String keyV1Height = "v1_height";
	private final String keyV2North = "v2_north";
	private final String keyV2East = "v2_east";
	private final String keyV2Height = "v2_height";
	
	/**
	 * Every button reports to this activity, so each tap is routed through onClick.
	 */
	private void bindListeners() {
		setClickListener(R.id.btn_tab1_from_lib, this);
		setClickListener(R.id.btn_tab2_from_lib, this);
		setClickListener(R.id.btn_tab3_from_lib, this);
		setClickListener(R.id.btn_tab1_from_gps, this);
		setClickListener(R.id.btn_tab2_from_gps, this);
		setClickListener(R.id.btn_tab3_from_gps, this);
		setClickListener(R.id.button_Calculate, this);
		setClickListener(R.id.button_ufo_back, this);
	}

	private void calculateOffsetAngle() {
		// Only north and east are required; the height fields are never passed to the solvers
		// below.
		if (isFieldEmpty(R.id.editText_North1) || isFieldEmpty(R.id.editText_East1) ||
			isFieldEmpty(R.id.editText_North2) || isFieldEmpty(R.id.editText_East2) ||
			isFieldEmpty(R.id.editText_North3) || isFieldEmpty(R.id.editText_East3)) {
			showToast(R.string.toast_point_not_setting);
			
			// Clearing all six outputs keeps an earlier result from staying on screen beside
			// incomplete input.
			setTextValue(R.id.value_start_distance, "");
			setTextValue(R.id.value_end_distance, "");
			setTextValue(R.id.value_start_vertical_distance, "");
			setTextValue(R.id.value_end_vertical_distance, "");
			setTextValue(R.id.value_offset_distance, "");
			setTextValue(R.id.value_offset_angle, "");
			
			return;
		}
		
		// Reading everything in meters lets the solvers work in one unit whatever length unit is
		// configured.
		double startN = getLengthInMeters(R.id.editText_North1);
		double endN = getLengthInMeters(R.id.editText_North2);
		double baseN = getLengthInMeters(R.id.editText_North3);
		double startE = getLengthInMeters(R.id.editText_East1);
		double endE = getLengthInMeters(R.id.editText_East2);
		double baseE = getLengthInMeters(R.id.editText_East3);

		// The one-slot array and the TriangleParams object are output holders filled by the two
		// GeoUtils calls, which both take the points in start, end, base order.
		double[] angle = new double[1];
		TriangleParams element = new TriangleParams();
		
		GeoUtils.solveTriangle(startN, startE, endN, endE, baseN, baseE, element);
		GeoUtils.includedAngle(startN, startE, endN, endE, baseN, baseE, angle);
		
		AngleFormatter angleFormat = SystemConfig.getInstance().getAngleFormat();
		UnitType lengthUnit = SystemConfig.getInstance().getLengthUnit();
		
		// Each length goes back from meters to the configured unit and is rounded to three
		// decimals, e.g. 12.34567 m shows as 12.346 when the unit is meters.
		setTextValue(R.id.value_start_distance, StringFormatter.format("%.3f", lengthUnit.fromMeters(element.startDistance))); //起点到基点水平距。
		setTextValue(R.id.value_end_distance, StringFormatter.format("%.3f", lengthUnit.fromMeters(element.endDistance))); //终点到基点水平距。
		setTextValue(R.id.value_start_vertical_distance, StringFormatter.format("%.3f", lengthUnit.fromMeters(element.startVerticalDistance))); //起点到基点高差。
		setTextValue(R.id.value_end_vertical_distance, StringFormatter.format("%.3f", lengthUnit.fromMeters(element.endVerticalDistance))); //终点到基点高差。
		setTextValue(R.id.value_offset_distance, StringFormatter.format("%.3f", lengthUnit.fromMeters(element.offsetDistance))); //基点到连线垂距
		// Any angle below 1.0e-6, so every negative value and the tiny positives, gets the
		// string_left label and the rest string_right; only the magnitude is formatted, so -30
		// shows the left label in brackets followed by 30 in the angle format.
		setTextValue(R.id.value_offset_angle, StringFormatter.format("(%s)", AppUtils.getStringById(angle[0] < 1.0e-6 ? R.string.string_left : R.string.string_right)) + angleFormat.format(Math.abs(angle[0]))); //夹角
		
		// Inputs are stored only after a full calculation; an attempt stopped by the empty-field
		// check leaves the saved values as they were.
		saveInputs();
	}
	
	private void restoreInputs() {
		// The name is "activity_" plus the class name's hash; String.hashCode is fixed by the
		// language, so saveInputs builds the same name on every run. Keys not yet stored give an
		// empty field.
		SharedPreferences sharedPreferences = getSharedPreferences("activity_" + (ToolsOffSetAngleActivity.class.getName().hashCode()), Context.MODE_PRIVATE);
		setTextValue(R.id.editText_North1, sharedPreferences.getString(keyV0North, ""));
		setTextValue(R.id.editText_East1, sharedPreferences.getString(keyV0East, ""));
		setTextValue(R.id.editText_Height1, sharedPreferences.getString(keyV0Height, ""));
		setTextValue(R.id.editText_North2, sharedPreferences.getString(keyV1North, ""));
		setTextValue(R.id.editText_East2, sharedPreferences.getString(keyV1East, ""));
		setTextValue(R.id.editText_Height2, sharedPreferences.getString(keyV1Height, ""));
		setTextValue(R.id.editText_North3, sharedPreferences.getString(keyV2North, ""));
		setTextValue(R.id.editText_East3, sharedPreferences.getString(keyV2East, ""));
		setTextValue(R.id.editText_Height3, sharedPreferences.getString(keyV2Height, ""));
	}
	
	private void saveInputs() {
		SharedPreferences sharedPreferences = getSharedPreferences("activity_" + (ToolsOffSetAngleActivity.class.getName().hashCode()), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		
		editor.putString(keyV0North, getTextValue(R.id.editText_North1));
		editor.putString(keyV0East, getTextValue(R.id.editText_East1));
		editor.putString(keyV0Height, getTextValue(R.id.editText_Height1));
		editor.putString(keyV1North, getTextValue(R.id.editText_North2));
		editor.putString(keyV1East, getTextValue(R.id.editText_East2));
		editor.putString(keyV1Height, getTextValue(R.id.editText_Height2));
		editor.putString(keyV2North, getTextValue(R.id.editText_North3));
		editor.putString(keyV2East, getTextValue(R.id.editText_East3));
		editor.putString(keyV2Height, getTextValue(R.id.editText_Height3));
		
		// commit writes synchronously and its boolean result is ignored.
		editor.commit();
	}
	
	private void openSurveyPoint(int requestCode) {
		Intent intent = new Intent();
		intent.setClass(this, SurveyPointActivity.class);
		startActivityForResult(intent, requestCode);
	}
	
	private void openPointLibrary(int requestCode) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The library opens in point-select mode, passed as the PointLibraryMode extra.
		bundle.putInt("PointLibraryMode", PointMode.MODE_SELECT_POINT.getCode());
		intent.putExtras(bundle);
		intent.setClass(ToolsOffSetAngleActivity.this, com.pellatec.project.data.PointLibraryActivity.class);
		startActivityForResult(intent, requestCode);
	}
	
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// Only result code 998 carries a point; other codes, and a null intent, leave the fields
		// unchanged. A missing coordinate extra becomes 0.
		if(arg1 == 998)
		{
			if (arg2 == null) return;
			
			// Request codes 1, 2 and 3 match the start, end and base rows chosen in onClick.
			if (arg0 == 1) {
				setLengthText(R.id.editText_North1, arg2.getDoubleExtra("point_N", 0));
				setLengthText(R.id.editText_East1, arg2.getDoubleExtra("point_E", 0));
				setLengthText(R.id.editText_Height1, arg2.getDoubleExtra("point_Z", 0));
			}
			
			if (arg0 == 2) {
				setLengthText(R.id.editText_North2, arg2.getDoubleExtra("point_N", 0));
				setLengthText(R.id.editText_East2, arg2.getDoubleExtra("point_E", 0));
				setLengthText(R.id.editText_Height2, arg2.getDoubleExtra("point_Z", 0));
			}
			
			if (arg0 == 3) {
				setLengthText(R.id.editText_North3, arg2.getDoubleExtra("point_N", 0));
				setLengthText(R.id.editText_East3, arg2.getDoubleExtra("point_E", 0));
				setLengthText(R.id.editText_Height3, arg2.getDoubleExtra("point_Z", 0));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_tab1_from_lib:
			openPointLibrary(1);
			break;
			
		case R.id.btn_tab2_from_lib:
			openPointLibrary(2);
			break;
			
		case R.id.btn_tab3_from_lib:
			openPointLibrary(3);
			break;
			
		case R.id.btn_tab1_from_gps:
			openSurveyPoint(1);
			break;
			
		case R.id.btn_tab2_from_gps:
			openSurveyPoint(2);
			break;
			
		case R.id.btn_tab3_from_gps:
			openSurveyPoint(3);
			break;

		case R.id.button_Calculate:
			calculateOffsetAngle();
			break;
			
		case R.id.button_ufo_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before binding and restoring, since both find views by id.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tool_offset_angle);
		
		bindListeners();
		restoreInputs();
		
		requestFocusOn(R.id.editText_North1);
	}
}
