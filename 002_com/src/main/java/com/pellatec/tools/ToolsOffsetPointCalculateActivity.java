/*
 * Places a point at a given chainage and perpendicular offset from the line through a start and an
 * end point, interpolates its height along that line and shows its plane coordinates and height.
 * The two rows can be typed or filled from the point library or a survey screen, with request
 * codes 1 and 2 selecting the row in onActivityResult. A calculation keeps its result in fields
 * and saves the inputs to a per-class preferences file; the save button then turns that stored
 * result into a library point and closes the screen.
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
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.project.data.PointMode;
import com.pellatec.project.data.PointRecord;
import com.pellatec.project.data.SurveyDatabase;
import com.pellatec.project.CoordinateSystemManager;
import com.pellatec.survey.record.SurveyPointActivity;
import com.pellatec.ufopad.R;

public class ToolsOffsetPointCalculateActivity extends GeoBaseActivity implements View.OnClickListener{

	/**
	 * Keys: v0_0 and v0_1 hold chainage and offset, v1 the start row and v2 the end row;
	 * saveInputs and restoreInputs must pair them the same way.
	 */
	private final String keyV0Mileage = "v0_0";
	private final String keyV0Offset = "v0_1";
	
	private final String keyV1North = "v1_north";
	private final String keyV1East = "v1_east";
	private final String keyV1Height = "v1_height";
	
	private final String keyV2North = "v2_north";
	private final String keyV2East = "v2_east";
	private final String keyV2Height = "v2_height";
	
	private void bindListeners() {
		setClickListener(R.id.button_Calculate, this);
		setClickListener(R.id.btn_tab1_from_gps, this);
		setClickListener(R.id.btn_tab2_from_gps, this);
		setClickListener(R.id.btn_tab1_from_lib, this);
		setClickListener(R.id.btn_tab2_from_lib, this);
		setClickListener(R.id.button_Save, this);
		setClickListener(R.id.button_ufo_back, this);
	}

	/**
	 * Last calculated point, written only by calculateOffsetPoint and read by saveToLibrary.
	 */
	private double resultX;
	private double resultY;
	private double resultHeight;
	
	private void calculateOffsetPoint() {
		// Only the four plane coordinates are checked; heights, chainage and offset are read
		// without this test.
		if (isFieldEmpty(R.id.editText_North1) || isFieldEmpty(R.id.editText_East1) ||
			isFieldEmpty(R.id.editText_North2) || isFieldEmpty(R.id.editText_East2)) {
			showToast(R.string.toast_point_not_setting);
			return;
		}

		//先获取前后置点数据
		double start_n = getLengthInMeters(R.id.editText_North1);
		double start_e = getLengthInMeters(R.id.editText_East1);
		double start_h = getLengthInMeters(R.id.editText_Height1);
		
		double end_n = getLengthInMeters(R.id.editText_North2);
		double end_e = getLengthInMeters(R.id.editText_East2);
		double end_h = getLengthInMeters(R.id.editText_Height2);
		
		//方位角弧度
		double r = Math.PI * GeoUtils.azimuth(start_n, start_e, end_n, end_e)/180;
		//前后置点间距
		double length = GeoUtils.planarDistance(start_n, start_e, end_n, end_e);

		//获取里程和偏距
		double flag = getLengthInMeters(R.id.editText_Mileage);
		double offset = getLengthInMeters(R.id.editText_Offset);
		
		// Moves flag meters along (cos r, sin r) in north/east and offset meters along (-sin r,
		// cos r), at a right angle to it. Example: start north 100, east 200, r of 90 degrees,
		// flag 10, offset 2 gives north 100 - 2 = 98 and east 200 + 10 = 210.
		resultX = start_n + flag * Math.cos(r)  - offset * Math.sin(r);
		resultY = start_e + flag * Math.sin(r) + offset * Math.cos(r);
		// Height follows the straight grade from start to end scaled by chainage: heights 10 and
		// 12 over 20 m with flag 5 give 10 + 5 * 2 / 20 = 10.5. Points under 0.01 m apart skip the
		// grade and keep the start height, avoiding a division by a near-zero length.
		if(Math.abs(length) < 0.01)
			resultHeight = start_h;
		else
			resultHeight = start_h + flag * (end_h - start_h) / length;

		setLengthText(R.id.value_dx, resultX);
		setLengthText(R.id.value_dy, resultY);
		setLengthText(R.id.value_dh, resultHeight);
		
		// Inputs are stored only when a result was produced.
		saveInputs();
	}

	private void saveToLibrary() {
		// The record gets status 0, point type code 4 and a fixed name and description; its planar
		// values are converted by xyhToBlh, and the latitude, longitude and altitude fill north,
		// east and height.
		PointRecord pointRecord = new PointRecord();
		pointRecord.setDeltaH(resultX);
		pointRecord.setDeltaN(resultY);
		pointRecord.setDeltaE(resultHeight);
		
		pointRecord.setStatus(0);
		pointRecord.setPointType(PointType.fromCode(4));
		pointRecord.setName("Cal_OffsetPoint");
		pointRecord.setDescription("OffsetPoint");
		
		BLHCoord tempCoord = CoordinateSystemManager.getInstance().xyhToBlh(pointRecord.getDeltaH(), pointRecord.getDeltaN(), pointRecord.getDeltaE());
		pointRecord.setNorth(tempCoord.getDLatitude());
		pointRecord.setEast(tempCoord.getDLongitude());
		pointRecord.setHeight(tempCoord.getDAltitude());
		
		long saveResult = SurveyDatabase.getInstance().insertPoint(pointRecord);
		// A return of zero or more counts as stored; either way a centered toast is shown and the
		// screen closes.
		if (saveResult >= 0) {
			showToast(R.string.toast_succeed_save_to_library, Gravity.CENTER);
			finish();
		} else {
			showToast(R.string.toast_failed_save_to_library, Gravity.CENTER);
			finish();
		}
	}

	private void restoreInputs() {
		// The same "activity_" plus class-name hash as saveInputs; String.hashCode gives the same
		// name on every run, and unset keys give empty fields.
		SharedPreferences sharedPreferences = getSharedPreferences("activity_" + (ToolsOffsetPointCalculateActivity.class.getName().hashCode()), Context.MODE_PRIVATE);
		setTextValue(R.id.editText_North1, sharedPreferences.getString(keyV1North, ""));
		setTextValue(R.id.editText_East1, sharedPreferences.getString(keyV1East, ""));
		setTextValue(R.id.editText_Height1, sharedPreferences.getString(keyV1Height, ""));
		
		setTextValue(R.id.editText_North2, sharedPreferences.getString(keyV2North, ""));
		setTextValue(R.id.editText_East2, sharedPreferences.getString(keyV2East, ""));
		setTextValue(R.id.editText_Height2, sharedPreferences.getString(keyV2Height, ""));

		setTextValue(R.id.editText_Mileage, sharedPreferences.getString(keyV0Mileage, ""));
		setTextValue(R.id.editText_Offset, sharedPreferences.getString(keyV0Offset, ""));
	}
	
	private void saveInputs() {
		SharedPreferences sharedPreferences = getSharedPreferences("activity_" + (ToolsOffsetPointCalculateActivity.class.getName().hashCode()), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		
		editor.putString(keyV1North, getTextValue(R.id.editText_North1));
		editor.putString(keyV1East, getTextValue(R.id.editText_East1));
		editor.putString(keyV1Height, getTextValue(R.id.editText_Height1));
		
		editor.putString(keyV2North, getTextValue(R.id.editText_North2));
		editor.putString(keyV2East, getTextValue(R.id.editText_East2));
		editor.putString(keyV2Height, getTextValue(R.id.editText_Height2));
		
		editor.putString(keyV0Mileage, getTextValue(R.id.editText_Mileage));
		editor.putString(keyV0Offset, getTextValue(R.id.editText_Offset));
		
		editor.commit();
	}
	
	private void openPointLibrary(int requestCode) {		
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("PointLibraryMode", PointMode.MODE_SELECT_POINT.getCode());
		intent.putExtras(bundle);
		intent.setClass(ToolsOffsetPointCalculateActivity.this, com.pellatec.project.data.PointLibraryActivity.class);
		
		startActivityForResult(intent, requestCode);
	}
	
	private void openSurveyPoint(int requestCode) {
		Intent intent = new Intent();
		intent.setClass(this, SurveyPointActivity.class);
		startActivityForResult(intent, requestCode);
	}
	
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// Only result code 998 with non-null data is used; missing extras become 0, and request
		// codes other than 1 and 2 change nothing.
		if(arg1 == 998)
		{
			if (arg2 == null) return;
			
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
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_Calculate:
			calculateOffsetPoint();
			break;
			
		case R.id.btn_tab1_from_lib:
			openPointLibrary(1);
			break;
			
		case R.id.btn_tab2_from_lib:
			openPointLibrary(2);
			break;
			
		case R.id.btn_tab1_from_gps:
			openSurveyPoint(1);
			break;
			
		case R.id.btn_tab2_from_gps:
			openSurveyPoint(2);
			break;

		case R.id.button_Save:
			// value_dx is written here only by calculateOffsetPoint, so this check keeps a save
			// from running before any calculation has set the result fields.
			if (!getTextValue(R.id.value_dx).isEmpty())
				saveToLibrary();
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
		// The layout must come first, since binding and restoring find views by id.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tool_offset_point_calculate);
		
		bindListeners();
		restoreInputs();
		
		requestFocusOn(R.id.editText_North1);
	}
}
