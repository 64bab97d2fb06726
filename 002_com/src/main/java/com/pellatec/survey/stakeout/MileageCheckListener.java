/*
 * Hides both the mileage and range fields of the line stakeout settings screen when its check
 * button is checked, and shows both when cleared.
 */
package com.pellatec.survey.stakeout;

import android.view.View;
import android.widget.Button;

import com.pellatec.base.widget.GeoCheckButton;
import com.pellatec.ufopad.R;

class MileageCheckListener implements GeoCheckButton.OnCheckedChangeListener {
	final LineStakeoutSettingActivity activity;

	MileageCheckListener(LineStakeoutSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(Button button, boolean checked) {
		activity.setViewVisibility(R.id.editText_Mileage, checked ? View.GONE : View.VISIBLE);
		activity.setViewVisibility(R.id.editText_Range, !checked ? View.VISIBLE : View.GONE);
	}
}
