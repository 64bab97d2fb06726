package com.pellatec.survey.road;

import android.view.View;

import com.pellatec.base.widget.GeoTextViewLayoutSelect;

class DesignSlopeDataSelectListener implements GeoTextViewLayoutSelect.OnOptionSelectListener {
	final DesignSlopeDataActivity activity;
	DesignSlopeDataSelectListener(DesignSlopeDataActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onOptionSelected(View view, String text, int index) {
		// The selected value is ignored. refreshList reads the current selection itself.
		activity.refreshList();
	}
}
