/*
 * Displays, read-only, the destination ellipsoid of the RTCM converter held by
 * CoordinateSystemManager: its name, its semi-major axis as a length, and its flattening value to
 * 10 decimals. The fields are filled once in onCreate.
 */
package com.pellatec.setting.coordsystem;

import android.os.Bundle;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.StringFormatter;
import com.pellatec.coordconvert.CoordinateSystem_EllipsoidParameter;
import com.pellatec.project.CoordinateSystemManager;
import com.pellatec.ufopad.R;

public class EllipsoidViewActivity extends GeoBaseActivity {
	private void setupViews(){
		CoordinateSystem_EllipsoidParameter ellipsoid=CoordinateSystemManager.getInstance().getRtcmConverter().getDestinationEllipsoid();
		this.setTextValue(R.id.editText_Ellipsoid_Name, ellipsoid.getStrName());
		this.setLengthText(R.id.editText_EllipsoidA, ellipsoid.getDa());
		String f=StringFormatter.formatDecimal(ellipsoid.getDf(), 10);
		this.setTextValue(R.id.editText_EllipsoidF, f);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ellipsoid_view);
		
		setupViews();
	}

}
