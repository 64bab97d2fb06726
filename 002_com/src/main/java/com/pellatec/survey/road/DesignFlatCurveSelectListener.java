/*
 * Passes option picks from a GeoTextViewLayoutSelect to DesignFlatCurveActivity: the index is
 * taken as an eRoadDesignType value, stored on the activity, and the activity's list is refreshed.
 */
package com.pellatec.survey.road;

import android.view.View;

import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.roadlib.eRoadDesignType;

class DesignFlatCurveSelectListener implements GeoTextViewLayoutSelect.OnOptionSelectListener {
	final DesignFlatCurveActivity activity;
	DesignFlatCurveSelectListener(DesignFlatCurveActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onOptionSelected(View view, String text, int index) {
		activity.designType = eRoadDesignType.swigToEnum(index);
		activity.refreshList();
	}
}
