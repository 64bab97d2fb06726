/*
 * Fills the antenna fields from the chosen preset and locks them, or unlocks them when the custom
 * entry is chosen.
 */
package com.pellatec.setting;

import android.view.View;

import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.ufopad.R;

class AntennaPresetSelectListener implements GeoTextViewLayoutSelect.OnOptionSelectListener {
	final SettingBaseAntennaActivity activity;
	
	AntennaPresetSelectListener(SettingBaseAntennaActivity activity) {
		this.activity = activity;
	}
	 
    @Override
    public void onOptionSelected(View controlView, String value, int position) {
    	// Position -1 marks the custom entry. Any other position indexes AntennaListManager's list
    	// directly, so the option list must follow that list's order.
    	if (position != -1) {
    		AntennaListManager.Antenna antenna = AntennaListManager.getInstance().getAntenna(position);
    		activity.setDecimalText(R.id.textView_R, antenna.radius);
    		activity.setDecimalText(R.id.textView_H, antenna.height);
    		activity.setDecimalText(R.id.textView_HL1, antenna.heightL1);
    		activity.setDecimalText(R.id.textView_HL2, antenna.heightL2);
    	}
    				
		// The fields stay editable only for position -1, which keeps preset values from being
		// changed by hand.
		activity.setViewEnabled(R.id.textView_R, position == -1);
		activity.setViewEnabled(R.id.textView_H, position == -1);
		activity.setViewEnabled(R.id.textView_HL1, position == -1);	
		activity.setViewEnabled(R.id.textView_HL2, position == -1);	
    }

}
