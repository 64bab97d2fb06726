/*
 * Builds an antenna record from the type text and four numeric fields on the antenna screen,
 * passes it to the activity's antenna parameters and shows the length they compute.
 */
package com.pellatec.setting;

import android.view.View;

import app.model.CoordinateRecord;
import com.pellatec.ufopad.R;

class AntennaAddClickListener implements View.OnClickListener {
	final SettingBaseAntennaActivity activity;
	
	AntennaAddClickListener(SettingBaseAntennaActivity activity) {
		this.activity = activity;
	}
	 
	@Override
	public void onClick(View buttonView) {
		CoordinateRecord record = new CoordinateRecord();
		record.label = activity.getTextValue(R.id.linearLayout_Antenna_Type);
		// Each field value is divided by 1000 here and AntennaListManager.addAntenna multiplies by
		// 1000 again, so an entry of 150 is held as 0.15 and stored back as 150.
		record.latitude = activity.getDoubleValue(R.id.textView_R) / 1000.0;
		record.longitude = activity.getDoubleValue(R.id.textView_H) / 1000.0;
		record.altitude = activity.getDoubleValue(R.id.textView_HL1) / 1000.0;
		record.height = activity.getDoubleValue(R.id.textView_HL2) / 1000.0;	
		
		activity.antennaParams.setCoefficients(record);
		
        activity.setLengthText(R.id.textView_AntennaHeight, activity.antennaParams.computeLength());
	}
}
