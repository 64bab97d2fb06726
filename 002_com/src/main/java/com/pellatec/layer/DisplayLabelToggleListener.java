/*
 * While the display-label check button is checked, shows the label spinner and label-color text in
 * EditLayersConfigActivity; when unchecked, hides them with GONE so they take no space.
 */
package com.pellatec.layer;

import android.view.View;
import android.widget.Button;

import com.pellatec.base.widget.GeoCheckButton;
import com.pellatec.ufopad.R;

class DisplayLabelToggleListener implements GeoCheckButton.OnCheckedChangeListener{
	
	final EditLayersConfigActivity activity;
	
	DisplayLabelToggleListener(EditLayersConfigActivity activity){
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(Button checkButton, boolean isChecked) {
		activity.setViewVisibility(R.id.spinner_DisplayLabel, isChecked ? View.VISIBLE : View.GONE);
		activity.setViewVisibility(R.id.textView_LabelColor, isChecked ? View.VISIBLE : View.GONE);
	}

}
