/*
 * Sets the rover antenna model's measure type from the chosen option and shows the length the
 * model recomputes.
 */
package com.pellatec.setting;

import android.view.View;

import app.model.MeasureType;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.ufopad.R;

class RoverAntennaSelectListener implements GeoTextViewLayoutSelect.OnOptionSelectListener {
	final SettingRoverAntennaActivity activity;
	
	RoverAntennaSelectListener(SettingRoverAntennaActivity activity) {
		this.activity = activity;
	}
	 
    @Override
    public void onOptionSelected(View controlView, String value, int position) {
		// The option position is passed to MeasureType.fromCode as a code, so the options must be
		// listed in code order.
		activity.model.setMeasureType(MeasureType.fromCode(position));
		activity.setLengthText(R.id.textView_AntennaHeight, activity.model.computeLength());
    }

}
