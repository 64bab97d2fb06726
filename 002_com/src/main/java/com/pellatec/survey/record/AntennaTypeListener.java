/*
 * When the antenna-mount option changes, reads the height field in meters from the owning record
 * screen and stores that height and the chosen measure type in the shared antenna configuration.
 */
package com.pellatec.survey.record;

import android.view.View;

import app.model.MeasureType;

import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.surpad.config.AntennaConfig;
import com.pellatec.ufopad.R;

class AntennaTypeListener implements GeoTextViewLayoutSelect.OnOptionSelectListener {

	final TextRecordPointActivity activity;

	AntennaTypeListener(TextRecordPointActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onOptionSelected(View view, String option, int selectedId) {
		// 修改仪器高
		double height = activity.getLengthInMeters(R.id.editText_MeasureHeight);

		AntennaConfig.getInstance().setHeight(height);
		// The selected id is used directly as the measure-type code.
		AntennaConfig.getInstance().setMeasureType(MeasureType.fromCode(selectedId));
	}
}
