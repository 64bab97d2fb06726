/*
 * Shows the mileage bound inputs of a road stakeout settings page only while the checkbox is
 * checked, and hides them otherwise.
 */
package com.pellatec.survey.setting;

import android.view.View;
import android.widget.Button;

import com.pellatec.base.widget.GeoCheckButton;
import com.pellatec.ufopad.R;

class MileageBoundListener implements GeoCheckButton.OnCheckedChangeListener
{
	final RoadStakeoutSettingFragment fragment;
	MileageBoundListener(RoadStakeoutSettingFragment _fragment){
		fragment=_fragment;
	}
	@Override
	public void onCheckedChanged(Button buttonView, boolean isChecked) {
		// rootView is read on every event, so the fragment's view must already be inflated.
		fragment.rootView.findViewById(R.id.linearLayout_MileageBound).setVisibility(isChecked? View.VISIBLE:View.GONE);
	}
}
