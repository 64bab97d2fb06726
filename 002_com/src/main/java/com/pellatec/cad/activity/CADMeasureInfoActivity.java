/*
 * Shows the details of the current measurement tool held by MeasureManager. onCreate fetches the
 * tool. If there is none it reports that; otherwise it calls showMeasureResult, which swaps in a
 * result fragment matching the tool's entity type and sets the matching header title.
 */
package com.pellatec.cad.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.cad.CadElement;
import com.pellatec.cad.CadEntity;
import com.pellatec.cad.EntityType;
import com.pellatec.cad.tools.MeasureElement;
import com.pellatec.cad.tools.MeasureManager;
import com.pellatec.ufopad.R;

/**
 * 
 * 功能描述：量测明细
 */ 
public class CADMeasureInfoActivity extends GeoBaseActivity {
	/**
	 * Each branch casts the tool to the MeasureElement subtype for its entity type, so each type
	 * check and its cast must stay paired. An unmatched type leaves the content area empty and the
	 * transaction uncommitted.
	 */
	private void showMeasureResult(CadElement tool) {
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		
		if(tool.getEntityType() == EntityType.ENTITY_TYPE_MEASURE_DISTANCE_OBJECT) {
			transaction.replace(R.id.layout_measure_result_content, 
					DistanceObjectResultFragment.newInstance((MeasureElement.DistanceObjectMeasure)tool));
			transaction.commit();
			setHeaderTitle(getString(R.string.title_distance_object));
		} else if(tool.getEntityType() == EntityType.ENTITY_TYPE_MEASURE_DISTANCE) {
			transaction.replace(R.id.layout_measure_result_content, 
					DistanceResultFragment.newInstance((MeasureElement.DistancePointMeasure)tool));
			transaction.commit();
			setHeaderTitle(getString(R.string.title_distance));
		} else if(tool.getEntityType() == EntityType.ENTITY_TYPE_MEASURE_ANGLE) {
			transaction.replace(R.id.layout_measure_result_content, 
					AngleResultFragment.newInstance((MeasureElement.AngleMeasure)tool));
			transaction.commit();
			setHeaderTitle(getString(R.string.title_angle));
		} else if(tool.getEntityType() == EntityType.ENTITY_TYPE_MEASURE_AREA) {
			transaction.replace(R.id.layout_measure_result_content, 
					AreaResultFragment.newInstance((MeasureElement.AreaMeasure)tool));
			transaction.commit();
			setHeaderTitle(getString(R.string.textview_area));
		}
	}
	
	@Override
	public void finish() {
		// Result code 1234 is set on every close that goes through finish().
		setResult(1234);
		super.finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cad_measure_info);
		
		CadEntity tool = MeasureManager.getInstance().getTool();
		if(tool == null) {
			this.showMessage(this.getString(R.string.toast_no_measure_element));
		} else {
			showMeasureResult(tool);
		}
		
		setClickListener(R.id.button_ufo_back, new MeasureInfoCloseListener(this));
	}
}
