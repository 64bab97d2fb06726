/*
 * Closes the base antenna screen when its close button is clicked and does nothing else.
 */
package com.pellatec.setting;

import android.view.View;

class AntennaCloseClickListener implements View.OnClickListener {
	final SettingBaseAntennaActivity activity;
	
	AntennaCloseClickListener(SettingBaseAntennaActivity activity) {
		this.activity = activity;
	}
	 
	@Override
	public void onClick(View buttonView) {
		activity.finish();
	}
}
