/*
 * Forwards every check change of the GeoCheckButton to the conical slope edit screen, which
 * recomputes its field states; the checked value itself is ignored.
 */
package com.pellatec.survey.road;

import android.widget.Button;

import com.pellatec.base.widget.GeoCheckButton;

class ConicalSlopeCheckListener implements GeoCheckButton.OnCheckedChangeListener{

	EditConicalSlopeItemActivity activity;

	ConicalSlopeCheckListener(EditConicalSlopeItemActivity activity){
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(Button button, boolean isChecked) {
		activity.updateFieldStates();

	}

}
