/*
 * Closes the rover antenna screen on click and, unlike the save button, writes nothing to
 * AntennaConfig.
 */
package com.pellatec.setting;

import android.view.View;

class RoverAntennaCloseClickListener implements View.OnClickListener {
	final SettingRoverAntennaActivity activity;
	
	RoverAntennaCloseClickListener(SettingRoverAntennaActivity activity) {
		this.activity = activity;
	}
	 
	@Override
	public void onClick(View buttonView) {
		activity.finish();
	}
}
