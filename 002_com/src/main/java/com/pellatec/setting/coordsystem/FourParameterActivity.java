/*
 * Edits the four-parameter plane transformation held by CoordinateSystemManager: two shifts, a
 * rotation angle, a scale, and two origin coordinates. onCreate loads the current values into the
 * fields. OK reads them back, with lengths converted to meters and the angle read through
 * getAngleValue, and stores them.
 */
package com.pellatec.setting.coordsystem;

import android.os.Bundle;
import android.view.View;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.coordconvert.CoordinateSystem_FourParameter;
import com.pellatec.project.CoordinateSystemManager;
import com.pellatec.ufopad.R;

public class FourParameterActivity extends GeoBaseActivity implements android.view.View.OnClickListener {

	/**
	 * Changes the object returned by getFourPar in place and then hands it back to setFourPar.
	 */
	private void applyParameters() {
		CoordinateSystem_FourParameter par = CoordinateSystemManager.getInstance().getFourPar();
		par.setDCx(getLengthInMeters(R.id.editText_Cx));
		par.setDCy(getLengthInMeters(R.id.editText_Cy));
		par.setDCa(getAngleValue(R.id.editText_Ca));
		par.setDCk(getDoubleValue(R.id.editText_K));
		par.setDOrgx(getLengthInMeters(R.id.editText_Orgx));
		par.setDOrgy(getLengthInMeters(R.id.editText_Orgy));
		CoordinateSystemManager.getInstance().setFourPar(par);
		finish();
	}

	private void initFields() {
		setClickListener(R.id.button_OK, this);
		setClickListener(R.id.button_ufo_back, this);
		setLengthText(R.id.editText_Cx, fourPar.getDCx());
		setLengthText(R.id.editText_Cy, fourPar.getDCy());
		setAngleText(R.id.editText_Ca, fourPar.getDCa());
		// The scale is shown with 16 decimals so the stored value is not rounded when read back.
		setPreciseText(R.id.editText_K, fourPar.getDCk(), 16);
		setLengthText(R.id.editText_Orgx, fourPar.getDOrgx());
		setLengthText(R.id.editText_Orgy, fourPar.getDOrgy());
		requestFocusOn(R.id.editText_Cx);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_OK:
			applyParameters();
			break;
		case R.id.button_ufo_back:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_coord_system_four);
		fourPar = CoordinateSystemManager.getInstance().getFourPar();
		initFields();
	}

	/**
	 * Loaded in onCreate before initFields reads it.
	 */
	CoordinateSystem_FourParameter fourPar = null;
}
