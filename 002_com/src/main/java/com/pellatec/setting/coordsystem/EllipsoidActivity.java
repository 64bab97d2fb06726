/*
 * Lets the user pick a catalogued ellipsoid or enter a custom semi-major axis and flattening
 * value, then writes them to CoordinateSystemManager on OK. A catalogue entry fills and locks both
 * fields. The extra custom item added after the catalogue unlocks them and refills them from the
 * stored ellipsoid.
 */
package com.pellatec.setting.coordsystem;

import android.os.Bundle;
import android.view.View;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.coordconvert.CoordinateSystem_EllipsoidParameter;
import com.pellatec.project.CoordinateSystemManager;
import com.pellatec.ufopad.R;

public class EllipsoidActivity extends GeoBaseActivity implements android.view.View.OnClickListener,GeoTextViewLayoutSelect.OnOptionSelectListener{
	/**
	 * Loaded in setupViews; select-list positions match catalogue indices, and the custom item
	 * sits at getCount().
	 */
	private EllipsoidCatalog ellipsoidList=new EllipsoidCatalog();
	private void setupViews(){
		this.setClickListener(R.id.button_OK, this);
		this.setClickListener(R.id.button_ufo_back, this);

		GeoTextViewLayoutSelect ellipsoidSelect=(GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_EllipsoidName);
		ellipsoidSelect.setOnItemSelectListener(this);

		ellipsoidList.loadEllipsoids();
		for(int i=0;i<ellipsoidList.getCount();i++){
			EllipsoidCatalog.EllipsoidEntry entry=ellipsoidList.getEllipsoid(i);
			ellipsoidSelect.addItem(entry.name);
		}
		ellipsoidSelect.addItem(getString(R.string.activity_rover_network_set_cors_custom));
		// The default index points at the custom item, one past the last catalogue entry.
		ellipsoidSelect.setDefaultIndex(ellipsoidList.getCount());
		ellipsoidSelect.setOnItemSelectListener(this);

		ellipsoidSelect.selectById(3);
	}
	@Override
	public void onOptionSelected(View view, String value, int index) {
		EllipsoidCatalog.EllipsoidEntry entry=ellipsoidList.getEllipsoid(index);
		if(entry==null){
			if(ellipsoid!=null){
				this.setLengthText(R.id.editText_EllipsoidA, ellipsoid.getDa());
				this.setPreciseText(R.id.editText_EllipsoidF, ellipsoid.getDf(), 10);
			}
			this.setViewEnabled(R.id.editText_EllipsoidA, true);
			this.setViewEnabled(R.id.editText_EllipsoidF, true);
		}else{
			this.setLengthText(R.id.editText_EllipsoidA, entry.semiMajorAxis);
			// Shown with 10 decimals so the catalogue value keeps its precision.
			String f=StringFormatter.formatDecimal(entry.inverseFlattening, 10);
			this.setTextValue(R.id.editText_EllipsoidF, f);
			this.setViewEnabled(R.id.editText_EllipsoidA, false);
			this.setViewEnabled(R.id.editText_EllipsoidF, false);
		}
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.button_OK){
			CoordinateSystem_EllipsoidParameter ellipsoid_par=new CoordinateSystem_EllipsoidParameter();

			GeoTextViewLayoutSelect ellipsoidSelect=(GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_EllipsoidName);
			// The name is the select's visible text, so a custom entry takes the custom item's
			// label.
			ellipsoid_par.setStrName(ellipsoidSelect.getText());
			ellipsoid_par.setDa(this.getLengthInMeters(R.id.editText_EllipsoidA));
			ellipsoid_par.setDf(this.getDoubleValue(R.id.editText_EllipsoidF));

			CoordinateSystemManager.getInstance().setEllipsoidPar(ellipsoid_par);
			finish();
		}else if(v.getId()==R.id.button_ufo_back){
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_coord_system_ellipsoid);

		// Runs before the stored ellipsoid is loaded; the lines below then overwrite the name and
		// both fields with the stored values.
		setupViews();
		ellipsoid=CoordinateSystemManager.getInstance().getEllipsoidPar();
		this.setTextValue(R.id.geo_spinner_EllipsoidName, ellipsoid.getStrName());
		this.setLengthText(R.id.editText_EllipsoidA, ellipsoid.getDa());
		String f=StringFormatter.formatDecimal(ellipsoid.getDf(), 10);
		this.setTextValue(R.id.editText_EllipsoidF, f);
	}
	CoordinateSystem_EllipsoidParameter ellipsoid=null;
}
