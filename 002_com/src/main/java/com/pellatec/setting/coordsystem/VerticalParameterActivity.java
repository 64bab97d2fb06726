/*
 * Edits the project's vertical balancing parameters. onCreate fills the five fields from the
 * parameter object held by CoordinateSystemManager. OK writes them back and passes the object to
 * setVerPar before closing, while back closes without saving.
 */
package com.pellatec.setting.coordsystem;

import android.os.Bundle;
import android.view.View;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.coordconvert.CoordinateSystem_VerticalBalancingParameter;
import com.pellatec.project.CoordinateSystemManager;
import com.pellatec.ufopad.R;

public class VerticalParameterActivity extends GeoBaseActivity implements View.OnClickListener{

	/**
	 * Used only by setupViews to fill the fields; saveParameters asks the manager for the
	 * parameter object again.
	 */
	CoordinateSystem_VerticalBalancingParameter verticalParameterCache = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_coord_system_vertical);
		
		verticalParameterCache = CoordinateSystemManager.getInstance().getVerPar();
		
		setupViews();
	}

	private void setupViews() {
		setClickListener(R.id.button_OK,this);
		setClickListener(R.id.button_ufo_back,this);
		// DH, Orgx and Orgy are shown through setLengthText, while the two slopes use
		// setPreciseText.
		setLengthText(R.id.editText_DH,verticalParameterCache.getDdH());
		setPreciseText(R.id.editText_NorthSlope,verticalParameterCache.getDNorthSlope());
		setPreciseText(R.id.editText_EastSlope,verticalParameterCache.getDEastSlope());
		setLengthText(R.id.editText_Orgx,verticalParameterCache.getDOrgx());
		setLengthText(R.id.editText_Orgy,verticalParameterCache.getDOrgy());
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
        case R.id.button_OK:
        	saveParameters();
            break;
        case R.id.button_ufo_back:
        	finish();
            break;
        default:
            break;
		}

	}
	
	/**
	 * Length fields are read back through getLengthInMeters, while slopes are read as plain
	 * numbers. Keep each getter matched to the setter used for that field in setupViews.
	 */
	private void saveParameters() {
		CoordinateSystem_VerticalBalancingParameter parameter = CoordinateSystemManager.getInstance().getVerPar();
		parameter.setDdH(getLengthInMeters(R.id.editText_DH));
		parameter.setDNorthSlope(getDoubleValue(R.id.editText_NorthSlope));
		parameter.setDEastSlope(getDoubleValue(R.id.editText_EastSlope));
		parameter.setDOrgx(getLengthInMeters(R.id.editText_Orgx));
		parameter.setDOrgy(getLengthInMeters(R.id.editText_Orgy));
		// The object from getVerPar is changed in place and then handed back through setVerPar.
		CoordinateSystemManager.getInstance().setVerPar(parameter);
		finish();
	}
	
}
