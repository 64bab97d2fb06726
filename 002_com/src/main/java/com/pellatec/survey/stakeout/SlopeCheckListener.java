/*
 * Switches the line stakeout settings between the cross-section slope field, shown while the
 * button is cleared, and the parameter layout, shown while it is checked.
 */
package com.pellatec.survey.stakeout;

import android.view.View;
import android.widget.Button;

import com.pellatec.base.widget.GeoCheckButton;
import com.pellatec.ufopad.R;

class SlopeCheckListener implements GeoCheckButton.OnCheckedChangeListener {
	final LineStakeoutSettingActivity activity;

	SlopeCheckListener(LineStakeoutSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(Button button, boolean checked) {
		activity.setViewVisibility(R.id.editText_CrossSectionSlope, checked ? View.GONE : View.VISIBLE);
		activity.setViewVisibility(R.id.linearLayout_Param, checked ? View.VISIBLE : View.GONE);
	}
}
