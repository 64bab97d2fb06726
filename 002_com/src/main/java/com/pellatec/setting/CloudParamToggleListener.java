/*
 * Shows the cloud server parameter layout while the check button is on. When it is off the layout
 * is set to GONE, so it takes no space.
 */
package com.pellatec.setting;

import android.view.View;
import android.widget.Button;

import com.pellatec.base.widget.GeoCheckButton;
import com.pellatec.ufopad.R;

class CloudParamToggleListener implements GeoCheckButton.OnCheckedChangeListener {
	final RemoteCloudServerActivity activity;
	
	CloudParamToggleListener(RemoteCloudServerActivity activity) {
		this.activity = activity;
	}
	 
	@Override
	public void onCheckedChanged(Button buttonView, boolean isChecked) {
		activity.setViewVisibility(R.id.linearLayout_Param, isChecked ? View.VISIBLE : View.GONE);				
	}
}
