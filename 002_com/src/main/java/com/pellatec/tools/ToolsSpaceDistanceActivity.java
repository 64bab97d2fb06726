/*
 * Computes the 3D geodetic distance between a start and an end point, each given as latitude,
 * longitude and height. The result is shown in the configured length unit with three decimals.
 * Each point can be typed, picked from the point library or taken from the GPS survey screen.
 * Request code 1 always fills the start fields and code 2 the end fields. Inputs are written to a
 * private SharedPreferences file after each calculation and read back on creation, so the last
 * pair of points reappears.
 */
package com.pellatec.tools;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.project.data.PointLibraryActivity;
import com.pellatec.project.data.PointMode;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.record.SurveyPointActivity;
import com.pellatec.ufopad.R;

public class ToolsSpaceDistanceActivity extends GeoBaseActivity implements View.OnClickListener {

	/**
	 * The v0 keys hold the start point and the v1 keys the end point. The north and east keys
	 * store latitude and longitude values.
	 */
	private final String keyV0North = "v0_north";
	private final String keyV0East = "v0_east";
	private final String keyV0Height = "v0_height";

	private final String keyV1North = "v1_north";
	private final String keyV1East = "v1_east";
	private final String keyV1Height = "v1_height";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tool_space_distance_calculate);
		bindButtons();

		requestFocusOn(R.id.editText_Latitude_start);
	}

	private void bindButtons() {
		setClickListener(R.id.button_Calculate, this);
		setClickListener(R.id.btn_start_from_lib, this);
		setClickListener(R.id.btn_end_from_lib, this);
		setClickListener(R.id.btn_start_from_gps, this);
		setClickListener(R.id.btn_end_from_gps, this);
		setClickListener(R.id.button_ufo_back, this);

		// Inputs are restored inside bindButtons, so the fields are filled before onCreate
		// requests focus.
		restoreInputs();
	}

	private void calculateDistance() {
		double dB0 = getAngleValue(R.id.editText_Latitude_start);
		double dL0 = getAngleValue(R.id.editText_Longitude_start);
		double dH0 = getLengthInMeters(R.id.editText_Altitude_start);

		double dB1 = getAngleValue(R.id.editText_Latitude_end);
		double dL1 = getAngleValue(R.id.editText_Longitude_end);
		double dH1 = getLengthInMeters(R.id.editText_Altitude_end);

		// Heights enter the call in metres and the distance comes out in metres. It is converted
		// to the display unit only once, on the next line.
		double distance = GeoUtils.geodeticDistance3D(dB0, dL0, dH0, dB1, dL1, dH1);
		distance = SystemConfig.getInstance().getLengthUnit().fromMeters(distance);

		setTextValue(R.id.value_result, StringFormatter.format("%.3f", distance));
		// Inputs are saved only after a calculation, so points picked but never calculated are not
		// remembered.
		saveInputs();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results returned with code 998 and carrying an intent change the fields. A
		// cancelled pick leaves the inputs as they were.
		if (resultCode != 998) return;
		if (data == null) return;
		// The library and GPS pickers share the same codes and the same point_B, point_L and
		// point_H extras. A missing extra shows as zero.
		if (requestCode == 1) {
			setAngleText(R.id.editText_Latitude_start, data.getDoubleExtra("point_B", 0), AngleFormatter.LATITUDE);
			setAngleText(R.id.editText_Longitude_start, data.getDoubleExtra("point_L", 0), AngleFormatter.LONGITUDE);
			setLengthText(R.id.editText_Altitude_start, data.getDoubleExtra("point_H", 0.0));
		}
		if (requestCode == 2) {
			setAngleText(R.id.editText_Latitude_end, data.getDoubleExtra("point_B", 0), AngleFormatter.LATITUDE);
			setAngleText(R.id.editText_Longitude_end, data.getDoubleExtra("point_L", 0), AngleFormatter.LONGITUDE);
			setLengthText(R.id.editText_Altitude_end, data.getDoubleExtra("point_H", 0.0));
		}
	}

	private void pickPointFromGps(int requestCode) {
		Intent intent = new Intent();
		intent.setClass(this, SurveyPointActivity.class);
		startActivityForResult(intent, requestCode);
	}

	private void pickStartFromLibrary() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The library is opened in point-selection mode. The start and end pickers differ only in
		// the request code.
		bundle.putInt("PointLibraryMode", PointMode.MODE_SELECT_POINT.getCode());

		intent.putExtras(bundle);
		intent.setClass(this, PointLibraryActivity.class);
		startActivityForResult(intent, 1);
	}

	private void pickEndFromLibrary() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("PointLibraryMode", PointMode.MODE_SELECT_POINT.getCode());

		intent.putExtras(bundle);
		intent.setClass(this, PointLibraryActivity.class);
		startActivityForResult(intent, 2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_Calculate:
			calculateDistance();
			break;

		case R.id.btn_start_from_lib:
			pickStartFromLibrary();
			break;

		case R.id.btn_end_from_lib:
			pickEndFromLibrary();
			break;

		case R.id.btn_start_from_gps:
			pickPointFromGps(1);
			break;

		case R.id.btn_end_from_gps:
			pickPointFromGps(2);
			break;

		case R.id.button_ufo_back:
			finish();
			break;
		}
	}

	private void restoreInputs() {
		// The file name comes from the hash code of the fully qualified class name, so moving or
		// renaming the class starts from empty preferences. saveInputs must build the identical
		// name.
		SharedPreferences sp = getSharedPreferences("activity_" + ToolsSpaceDistanceActivity.class.getName().hashCode(), MODE_PRIVATE);
		// Angles are stored as number strings and parsed with parseDoubleSafe, defaulting to "0"
		// on first run. Heights are restored as raw text, empty on first run.
		setAngleText(R.id.editText_Latitude_start, GeoUtils.parseDoubleSafe(sp.getString(keyV0North, "0")), AngleFormatter.LATITUDE);
		setAngleText(R.id.editText_Longitude_start, GeoUtils.parseDoubleSafe(sp.getString(keyV0East, "0")), AngleFormatter.LONGITUDE);
		setTextValue(R.id.editText_Altitude_start, sp.getString(keyV0Height, ""));

		setAngleText(R.id.editText_Latitude_end, GeoUtils.parseDoubleSafe(sp.getString(keyV1North, "0")), AngleFormatter.LATITUDE);
		setAngleText(R.id.editText_Longitude_end, GeoUtils.parseDoubleSafe(sp.getString(keyV1East, "0")), AngleFormatter.LONGITUDE);
		setTextValue(R.id.editText_Altitude_end, sp.getString(keyV1Height, ""));
	}

	private void saveInputs() {
		SharedPreferences sp = getSharedPreferences("activity_" + ToolsSpaceDistanceActivity.class.getName().hashCode(), MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		// Angles are saved as parsed doubles and heights as the typed text, matching the way
		// restoreInputs reads each key.
		editor.putString(keyV0North, "" + getAngleValue(R.id.editText_Latitude_start));
		editor.putString(keyV0East, "" + getAngleValue(R.id.editText_Longitude_start));
		editor.putString(keyV0Height, "" + getTextValue(R.id.editText_Altitude_start));

		editor.putString(keyV1North, "" + getAngleValue(R.id.editText_Latitude_end));
		editor.putString(keyV1East, "" + getAngleValue(R.id.editText_Longitude_end));
		editor.putString(keyV1Height, "" + getTextValue(R.id.editText_Altitude_end));

		// commit writes synchronously before the method returns.
		editor.commit();
	}
}
