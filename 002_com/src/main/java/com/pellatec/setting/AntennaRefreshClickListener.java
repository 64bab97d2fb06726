/*
 * Saves the current antenna entry through the activity's saveAntenna when its button is clicked.
 */
package com.pellatec.setting;

import android.view.View;

class AntennaRefreshClickListener implements View.OnClickListener {
	final SettingBaseAntennaActivity activity;
	
	AntennaRefreshClickListener(SettingBaseAntennaActivity activity) {
		this.activity = activity;
	}
	 
	@Override
	public void onClick(View buttonView) {
		activity.saveAntenna();
	}
}
