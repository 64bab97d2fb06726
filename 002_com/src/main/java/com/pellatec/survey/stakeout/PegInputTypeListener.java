/*
 * Switches StakeoutLineAddPegActivity between its two peg input panels: option 0 shows mileage
 * input and hides coordinate input, any other option does the reverse, so exactly one panel is
 * visible after each selection.
 */
package com.pellatec.survey.stakeout;

import android.view.View;

import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.ufopad.R;

class PegInputTypeListener implements GeoTextViewLayoutSelect.OnOptionSelectListener {
	final StakeoutLineAddPegActivity activity;
	
	PegInputTypeListener(StakeoutLineAddPegActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onOptionSelected(View sender, String text, int id) {
		activity.setViewVisibility(R.id.linearLayout_InputMileage, id == 0 ? View.VISIBLE : View.GONE);
        activity.setViewVisibility(R.id.linearLayout_InputCoord, id == 0 ? View.GONE : View.VISIBLE);
	}
}
