/*
 * Computes a base-station correction from a known grid point and a measured WGS84 point of the
 * same mark. The known point's north, east and height are kept in p1's delta fields, and the
 * measured latitude, longitude and altitude in p2. Both start from BaseChangeConfig and can be
 * replaced from the point library or by a survey measurement (button or F12). applyRefresh
 * projects both points on the same meridian, checks the grid difference and stores it in
 * BaseChangeConfig before closing.
 */
package com.pellatec.tools;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoBaseActivity;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.project.CoordinateSystemManager;
import com.pellatec.project.data.PointLibraryActivity;
import com.pellatec.project.data.PointMode;
import com.pellatec.project.data.PointRecord;
import com.pellatec.surpad.config.BaseChangeConfig;
import com.pellatec.surpad.config.BaseChangeCorrection;
import com.pellatec.survey.record.SurveyPointActivity;
import com.pellatec.ufopad.R;

public class StationRefreshForMarkPointActivity extends GeoBaseActivity
		implements View.OnClickListener {
	/**
	 * p1 keeps north in deltaH, east in deltaN and height in deltaE, as onCreate and applyRefresh
	 * read and write them.
	 */
	private PointRecord p1 = new PointRecord();// 引用已知点
	private PointRecord p2 = new PointRecord();// 引用参考点

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refresh_for_mark_point);

		setClickListener(R.id.button_ufo_back, this);
		setClickListener(R.id.button_Calculate, this);
		setClickListener(R.id.button_KnownPoint, this);
		setClickListener(R.id.button_CurrentPoint, this);
		setClickListener(R.id.button_GetLocationByGPS, this);

		p1 = BaseChangeConfig.getInstance().getRefreshOriginalPoint();
		p2 = BaseChangeConfig.getInstance().getRefreshCurrentPoint();

		requestFocusOn(R.id.editText_North);

		// The delta fields fill the North, East and Height boxes in that mapping, not by their
		// names.
		setLengthText(R.id.editText_North, p1.getDeltaH());
		setLengthText(R.id.editText_East, p1.getDeltaN());
		setLengthText(R.id.editText_Height, p1.getDeltaE());

		setAngleText(R.id.editText_Latitude, p2.getNorth(), AngleFormatter.LATITUDE);
		setAngleText(R.id.editText_Longitude, p2.getEast(), AngleFormatter.LONGITUDE);
		setLengthText(R.id.editText_Altitude, p2.getHeight());
	}

	private void applyRefresh() {
		// Every one of the six boxes must be filled before anything is read.
		if (isFieldEmpty(R.id.editText_North)
				|| isFieldEmpty(R.id.editText_East)
				|| isFieldEmpty(R.id.editText_Latitude)
				|| isFieldEmpty(R.id.editText_Longitude)
				|| isFieldEmpty(R.id.editText_Height)
				|| isFieldEmpty(R.id.editText_Altitude)) {
			showToast(R.string.toast_point_set_error);
			return;
		}
		p1.setDeltaH(getLengthInMeters(R.id.editText_North));
		p1.setDeltaN(getLengthInMeters(R.id.editText_East));
		p1.setDeltaE(getLengthInMeters(R.id.editText_Height));

		p2.setNorth(getAngleValue(R.id.editText_Latitude));
		p2.setEast(getAngleValue(R.id.editText_Longitude));
		p2.setHeight(getLengthInMeters(R.id.editText_Altitude));

		// The known grid point goes to latitude/longitude and back to grid on the measured
		// longitude as meridian, so both points use the same projection.
		BLHCoord datumB = CoordinateSystemManager.getInstance().xyhToBlh(p1.getDeltaH(), p1.getDeltaN(),
				p1.getDeltaE());
		double longitude = p2.getEast();
		xyhCoord xy1 = CoordinateSystemManager.getInstance().blhToXyhWithMeridian(datumB, longitude);

		BLHCoord b = new BLHCoord();
		b.setDLatitude(p2.getNorth());
		b.setDLongitude(p2.getEast());
		b.setDAltitude(p2.getHeight());
		xyhCoord xy2 = CoordinateSystemManager.getInstance().blhToXyhWithMeridian(b, longitude);

		// Only grid offsets are set: known minus measured, e.g. north 1000.00 and 998.50 give dx
		// 1.50.
		BaseChangeCorrection bc = new BaseChangeCorrection();
		bc.dLatitude = 0.0;
		bc.dLongitude = 0.0;
		bc.dAltitude = 0.0;
		bc.dx = xy1.getDx() - xy2.getDx();
		bc.dy = xy1.getDy() - xy2.getDy();
		bc.dh = xy1.getDh() - xy2.getDh();

		// Offsets all under 1e-6 mean the two points coincide and are rejected.
		if (Math.abs(bc.dx) < 1.0e-6 && Math.abs(bc.dy) < 1.0e-6
				&& Math.abs(bc.dh) < 1.0e-6) {
			showToast(R.string.toast_knownpoint_setting_error);
			return;
		}

		// 纬度、经度差不能大于1度，高程差不能大于1000
		if (Math.abs(datumB.getDLatitude() - p2.getNorth()) > 1.0
				|| Math.abs(datumB.getDLongitude() - p2.getEast()) > 1.0
				|| Math.abs(datumB.getDAltitude() - p2.getHeight()) > 1000.0) {
			showToast(R.string.toast_refresh_correct_result_error);
			return;
		}

		// Saved only after both checks pass; the screen closes only on success.
		BaseChangeConfig.getInstance().setRefreshCorrection(bc);

		finish();
	}

	private void requestGpsPoint() {
		Intent intent = new Intent();
		// The measured point comes back under the CurrentPoint request code, just like a library
		// pick of a WGS84 point.
		intent.putExtra("WGS84Coord", true);
		intent.setClass(StationRefreshForMarkPointActivity.this,
				SurveyPointActivity.class);
		startActivityForResult(intent, R.id.button_CurrentPoint);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A returned screen without data changes nothing.
		if (data == null)
			return;

		// Only result code 998 is handled; the request code chooses which group of boxes is
		// filled.
		if (resultCode == 998) {
			if (requestCode == R.id.button_KnownPoint) {
				setLengthText(R.id.editText_North,
						data.getDoubleExtra("point_N", 0.0));
				setLengthText(R.id.editText_East,
						data.getDoubleExtra("point_E", 0.0));
				setLengthText(R.id.editText_Height,
						data.getDoubleExtra("point_Z", 0.0));
				// Only the boxes change here; p1 and p2 coordinates are read from them in
				// applyRefresh. This name is always replaced, while the measured point's name is
				// replaced only when one is given.
				p1.setName(data.getStringExtra("point_name"));
			} else if (requestCode == R.id.button_CurrentPoint) {
				setAngleText(R.id.editText_Latitude,
						data.getDoubleExtra("point_B", 0.0), AngleFormatter.LATITUDE);
				setAngleText(R.id.editText_Longitude,
						data.getDoubleExtra("point_L", 0.0), AngleFormatter.LONGITUDE);
				setLengthText(R.id.editText_Altitude,
						data.getDoubleExtra("point_H", 0.0));
				String name = data.getStringExtra("point_name");
				if (name != null && !name.isEmpty()) {
					p2.setName(name);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_Calculate:
			applyRefresh();
			break;
		case R.id.button_KnownPoint: {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("PointLibraryMode", PointMode.MODE_SELECT_POINT.getCode());
			intent.putExtras(bundle);
			intent.setClass(StationRefreshForMarkPointActivity.this,
					PointLibraryActivity.class);
			startActivityForResult(intent, R.id.button_KnownPoint);
		}
			break;
		case R.id.button_CurrentPoint: {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("PointLibraryMode",
					PointMode.MODE_SELECT_POINT_WGS84.getCode());
			intent.putExtras(bundle);
			intent.setClass(StationRefreshForMarkPointActivity.this,
					PointLibraryActivity.class);
			startActivityForResult(intent, R.id.button_CurrentPoint);
		}
			break;
		case R.id.button_GetLocationByGPS:
			requestGpsPoint();
			break;
		case R.id.button_ufo_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * F12 starts the same survey measurement as the GPS button and is consumed; other keys go to
	 * the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_F12) {
			requestGpsPoint();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

}
