/*
 * Hides the mileage field while the check button is checked and shows it when unchecked; the
 * change goes through the owning settings activity.
 */
package com.pellatec.survey.stakeout;

import android.view.View;
import android.widget.Button;

import com.pellatec.base.widget.GeoCheckButton;
import com.pellatec.ufopad.R;

class MileageVisibilityListener implements GeoCheckButton.OnCheckedChangeListener
{
	private final ObjectStakeoutSettingActivity	activity;

	MileageVisibilityListener(ObjectStakeoutSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(Button buttonView, boolean isChecked) {
		activity.setViewVisibility(R.id.editText_Mileage, isChecked ? View.GONE : View.VISIBLE);
	}
}
