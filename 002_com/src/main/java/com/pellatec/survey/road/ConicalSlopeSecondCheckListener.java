/*
 * Forwards every check change of the second GeoCheckButton to the conical slope edit screen, which
 * recomputes its field states; the checked value is ignored.
 */
package com.pellatec.survey.road;

import android.widget.Button;

import com.pellatec.base.widget.GeoCheckButton;

class ConicalSlopeSecondCheckListener implements GeoCheckButton.OnCheckedChangeListener{

	EditConicalSlopeItemActivity activity;

	ConicalSlopeSecondCheckListener(EditConicalSlopeItemActivity activity){
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(Button button, boolean isChecked) {
		activity.updateFieldStates();

	}

}
