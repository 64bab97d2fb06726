/*
 * Copies the measure type and height from the screen's model into the shared AntennaConfig, saves
 * it, then closes the screen.
 */
package com.pellatec.setting;

import android.view.View;

import com.pellatec.surpad.config.AntennaConfig;

class RoverAntennaSaveClickListener implements View.OnClickListener {
	final SettingRoverAntennaActivity activity;
	
	RoverAntennaSaveClickListener(SettingRoverAntennaActivity activity) {
		this.activity = activity;
	}
	 
	@Override
	public void onClick(View buttonView) {
		AntennaConfig.getInstance().setMeasureType(activity.model.getMeasureType());
		// Both values are set before save, so the stored config holds the new pair together.
		AntennaConfig.getInstance().setHeight(activity.model.getHeight());
		AntennaConfig.getInstance().save();
		
		activity.finish();
	}
}
