/*
 * After every edit of the height field, converts its text to meters through the owning record
 * screen and stores it in the shared antenna configuration. The measure type read from the
 * antenna-type selector's current id is stored with it.
 */
package com.pellatec.survey.record;

import android.text.Editable;
import android.text.TextWatcher;

import app.model.MeasureType;

import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.surpad.config.AntennaConfig;
import com.pellatec.ufopad.R;

class MeasureHeightWatcher implements TextWatcher {
	final TextRecordPointActivity activity;

	MeasureHeightWatcher(TextRecordPointActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {

		double height = activity.getLengthInMeters(R.id.editText_MeasureHeight);
		AntennaConfig.getInstance().setHeight(height);

		// The type is read again on each edit, so a height change also writes the selector's
		// current choice.
		GeoTextViewLayoutSelect selectAntennaMount = (GeoTextViewLayoutSelect) activity.findViewById(R.id.geo_spinner_antenna_type);
		AntennaConfig.getInstance().setMeasureType(MeasureType.fromCode(selectAntennaMount.getSelectedId()));
	}
}
