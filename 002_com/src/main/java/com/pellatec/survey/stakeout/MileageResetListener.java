/*
 * Shows the start-mileage field only when the line library holds no elements and the reset-mileage
 * check is on, and hides it otherwise. This is the same rule FormatTypeSelectListener applies for
 * line data.
 */
package com.pellatec.survey.stakeout;

import android.view.View;
import android.widget.Button;

import com.pellatec.base.widget.GeoCheckButton;
import com.pellatec.ufopad.R;

class MileageResetListener implements GeoCheckButton.OnCheckedChangeListener {
	final LineDataImportActivity activity;

	MileageResetListener(final LineDataImportActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(Button button, boolean isChecked) {
		if (activity.lineManager.GetPolylineCount() == 0 && isChecked) {
			activity.setViewVisibility(R.id.editText_StartMileage, View.VISIBLE);
		} else {
			activity.setViewVisibility(R.id.editText_StartMileage,View.GONE);
		}
	}
}
