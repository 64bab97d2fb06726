/*
 * Toggles the start-point controls. Checking hides the selection mode spinner, the start mileage
 * field, the stake point check button and the parameter layout; unchecking shows the first three
 * again and restores the parameter layout from the stake point button.
 */
package com.pellatec.survey.stakeout;

import android.view.View;
import android.widget.Button;

import com.pellatec.base.widget.GeoCheckButton;
import com.pellatec.ufopad.R;

class StakePointCheckListener implements GeoCheckButton.OnCheckedChangeListener
{
	private final ObjectStakeoutSettingActivity	activity;

	StakePointCheckListener(ObjectStakeoutSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(Button buttonView, boolean isChecked) {
		activity.setViewVisibility(R.id.spinner_selection_mode, isChecked ? View.GONE : View.VISIBLE);
		activity.setViewVisibility(R.id.editText_StartMileage, isChecked ? View.GONE : View.VISIBLE);
		activity.setViewVisibility(R.id.checkButton_StakePoint, isChecked ? View.GONE : View.VISIBLE);
		// When the controls come back, the parameter layout follows the stake point button's
		// checked state, the same rule ParamVisibilityListener applies.
		if (isChecked)
			activity.setViewVisibility(R.id.linearLayout_Param, View.GONE);
		else
			activity.setViewVisibility(R.id.linearLayout_Param, activity.isCheckedValue(R.id.checkButton_StakePoint)
					? View.VISIBLE : View.GONE);

	}
}
