/*
 * Shows the parameter layout of the stakeout settings screen while its check button is checked and
 * hides it otherwise, the opposite sense from the mileage visibility listener.
 */
package com.pellatec.survey.stakeout;

import android.view.View;
import android.widget.Button;

import com.pellatec.base.widget.GeoCheckButton;
import com.pellatec.ufopad.R;

class ParamVisibilityListener implements GeoCheckButton.OnCheckedChangeListener
{
	private final ObjectStakeoutSettingActivity	activity;

	ParamVisibilityListener(ObjectStakeoutSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(Button buttonView, boolean isChecked) {
		activity.setViewVisibility(R.id.linearLayout_Param, isChecked ? View.VISIBLE : View.GONE);
	}
}
