/*
 * Converts one point between geodetic BLH (latitude, longitude, height) and plane xyh (north,
 * east, elevation) through the CoordinateSystemManager singleton. A radio group picks the
 * direction and switches which start and result fields are visible. The source point can be typed,
 * picked from the library or taken from GPS; both sources fill the BLH and the xyh start fields.
 * transform() records the direction in transformMode and keeps the input and result in the six
 * coordinate fields. saveResult forwards those fields to ToolsTransformPointSaveActivity.
 */
package com.pellatec.tools;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.AngleFormatter;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.project.CoordinateSystemManager;
import com.pellatec.project.data.PointLibraryActivity;
import com.pellatec.project.data.PointMode;
import com.pellatec.survey.record.SurveyPointActivity;
import com.pellatec.ufopad.R;

public class ToolsTransformCoordinateActivity extends GeoBaseActivity
		implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	/**
	 * These hold both sides of the latest transform, with lengths in metres. Only the transform
	 * methods write them, and saveResult reads them.
	 */
	private double latitude = 0.0;
	private double longitude = 0.0;
	private double altitude = 0.0;
	private double north = 0.0;
	private double east = 0.0;
	private double elevation = 0.0;

	/**
	 * The value -1 blocks saving. Each radio change resets it, so a result computed for the other
	 * direction cannot be saved.
	 */
	private int transformMode = -1; // 0:BLH->xyh, 1:xyh->BLH

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tool_coord_transform);
		bindButtons();
	}

	private void bindButtons() {
		setClickListener(R.id.button_Save, this);
		setClickListener(R.id.button_GetLocationByLibrary, this);
		setClickListener(R.id.button_GetLocationByGPS, this);
		setClickListener(R.id.button_transform, this);
		setClickListener(R.id.button_ufo_back, this);

		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radiogroup_transform);
		// The listener is attached only if the layout contains the group.
		if (radioGroup != null) {
			radioGroup.setOnCheckedChangeListener(this);
		}
		// The start angle fields start with a formatted zero instead of blank text.
		setAngleText(R.id.editText_Latitude_Start, 0, AngleFormatter.LATITUDE);
		setAngleText(R.id.editText_Longitude_Start, 0, AngleFormatter.LONGITUDE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and results without an intent are ignored.
		if (resultCode != 998) return;
		if (data == null) return;

		// The request codes are the button view ids. All six start fields are filled whichever
		// direction is selected, so switching direction afterwards can reuse the point. Missing
		// extras become zero.
		if (requestCode == R.id.button_GetLocationByGPS || requestCode == R.id.button_GetLocationByLibrary) {
			setAngleText(R.id.editText_Latitude_Start, data.getDoubleExtra("point_B", 0), AngleFormatter.LATITUDE);
			setAngleText(R.id.editText_Longitude_Start, data.getDoubleExtra("point_L", 0), AngleFormatter.LONGITUDE);
			setLengthText(R.id.editText_Altitude_Start, data.getDoubleExtra("point_H", 0.0));

			setLengthText(R.id.editText_North_Start, data.getDoubleExtra("point_N", 0.0));
			setLengthText(R.id.editText_East_Start, data.getDoubleExtra("point_E", 0.0));
			setLengthText(R.id.editText_Elevation_Start, data.getDoubleExtra("point_Z", 0.0));
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		transformMode = -1;
		boolean isBlhMode = true;

		// The result fields of the newly chosen direction are cleared. If checkedId matches
		// neither radio, isBlhMode stays true.
		if (checkedId == R.id.radio_BLHtoxyh) {
			isBlhMode = true;

			setTextValue(R.id.editText_North, "");
			setTextValue(R.id.editText_East, "");
			setTextValue(R.id.editText_Elevation, "");
		} else if (checkedId == R.id.radio_xyhtoBLH) {
			isBlhMode = false;

			// Latitude and longitude results reset to a formatted zero, while altitude is emptied.
			setAngleText(R.id.editText_Latitude, 0, AngleFormatter.LATITUDE);
			setAngleText(R.id.editText_Longitude, 0, AngleFormatter.LONGITUDE);
			setTextValue(R.id.editText_Altitude, "");
		}

		// visible start parameters
		setViewVisibility(R.id.editText_Latitude_Start, isBlhMode ? View.VISIBLE : View.GONE);
		setViewVisibility(R.id.editText_Longitude_Start, isBlhMode ? View.VISIBLE : View.GONE);
		setViewVisibility(R.id.editText_Altitude_Start, isBlhMode ? View.VISIBLE : View.GONE);
		setViewVisibility(R.id.editText_North_Start, isBlhMode ? View.GONE : View.VISIBLE);
		setViewVisibility(R.id.editText_East_Start, isBlhMode ? View.GONE : View.VISIBLE);
		setViewVisibility(R.id.editText_Elevation_Start, isBlhMode ? View.GONE : View.VISIBLE);

		// visible result parameters
		setViewVisibility(R.id.editText_Latitude, isBlhMode ? View.GONE : View.VISIBLE);
		setViewVisibility(R.id.editText_Longitude, isBlhMode ? View.GONE : View.VISIBLE);
		setViewVisibility(R.id.editText_Altitude, isBlhMode ? View.GONE : View.VISIBLE);
		setViewVisibility(R.id.editText_North, isBlhMode ? View.VISIBLE : View.GONE);
		setViewVisibility(R.id.editText_East, isBlhMode ? View.VISIBLE : View.GONE);
		setViewVisibility(R.id.editText_Elevation, isBlhMode ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_GetLocationByGPS:
				pickFromGps();
				break;
			case R.id.button_GetLocationByLibrary:
				openLibrary();
				break;
			case R.id.button_Save:
				saveResult();
				break;
			case R.id.button_transform:
				transform();
				break;
			case R.id.button_ufo_back:
				finish();
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// key code 142 takes a point from GPS
		if (keyCode == 142) {
			pickFromGps();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void pickFromGps() {
		Intent intent = new Intent();
		intent.setClass(this, SurveyPointActivity.class);
		startActivityForResult(intent, R.id.button_GetLocationByGPS);
	}

	private void openLibrary() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("PointLibraryMode", PointMode.MODE_SELECT_POINT.getCode());

		intent.putExtras(bundle);
		intent.setClass(this, PointLibraryActivity.class);
		startActivityForResult(intent, R.id.button_GetLocationByLibrary);
	}

	private void transform() {
		// The radio state is read when the button is pressed. If neither radio is checked, nothing
		// runs and transformMode keeps its previous value.
		if (getRadioChecked(R.id.radio_BLHtoxyh)) {
			transformMode = 0;
			transformBlhToXyh();
		} else if (getRadioChecked(R.id.radio_xyhtoBLH)) {
			transformMode = 1;
			transformXyhToBlh();
		}
	}

	private void transformXyhToBlh() {
		// Only north and east are checked for emptiness. If either is blank, just a toast appears
		// and the stored coordinates keep their previous values.
		if (isFieldEmpty(R.id.editText_North_Start)
				|| isFieldEmpty(R.id.editText_East_Start)) {
			showToast(R.string.toast_point_not_setting);
		}
		else {
			north = getLengthInMeters(R.id.editText_North_Start);
			east = getLengthInMeters(R.id.editText_East_Start);
			elevation = getLengthInMeters(R.id.editText_Elevation_Start);

			BLHCoord blh = CoordinateSystemManager.getInstance().xyhToBlh(north, east, elevation);
			latitude = blh.getDLatitude();
			longitude = blh.getDLongitude();
			altitude = blh.getDAltitude();

			setAngleText(R.id.editText_Latitude, latitude, AngleFormatter.LATITUDE);
			setAngleText(R.id.editText_Longitude, longitude, AngleFormatter.LONGITUDE);
			setLengthText(R.id.editText_Altitude, altitude);
		}
	}

	private void transformBlhToXyh() {
		// This direction has no emptiness check and converts whatever the start fields parse to.
		latitude = getAngleValue(R.id.editText_Latitude_Start);
		longitude = getAngleValue(R.id.editText_Longitude_Start);
		altitude = getLengthInMeters(R.id.editText_Altitude_Start);

		xyhCoord coord =  CoordinateSystemManager.getInstance().blhToXyh(latitude, longitude, altitude);
		// Dx is taken as north and Dy as east.
		north = coord.getDx();
		east = coord.getDy();
		elevation = coord.getDh();

		setLengthText(R.id.editText_North, north);
		setLengthText(R.id.editText_East, east);
		setLengthText(R.id.editText_Elevation, elevation);
	}

	private void saveResult() {
		if (transformMode == 0 || transformMode == 1) {
			Intent intent = new Intent();
			// PointType carries transformMode: 0 marks an xyh source and 1 a BLH source. The save
			// screen uses it to choose the fields it shows and the direction it converts.
			intent.putExtra("PointType", transformMode);
			intent.putExtra("point_name", "");
			intent.putExtra("code", "Convert");

			//xyh
			intent.putExtra("point_x",  north);
			intent.putExtra("point_y",  east);
			intent.putExtra("point_z",  elevation);

			//BLH
			intent.putExtra("point_B",  latitude);
			intent.putExtra("point_L",  longitude);
			intent.putExtra("point_H",  altitude);


			intent.setClass(this, ToolsTransformPointSaveActivity.class);
			// This screen stays open, so the same result can be saved more than once.
			startActivity(intent);
		}
	}
}
