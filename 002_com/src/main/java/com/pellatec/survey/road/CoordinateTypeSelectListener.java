/*
 * Shows the circle parameter layout of the coordinate element screen only when the chosen option
 * is the circle coordinate type, and hides it for every other choice.
 */
package com.pellatec.survey.road;

import android.view.View;

import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.roadlib.tagCoordinateItem;
import com.pellatec.ufopad.R;

class CoordinateTypeSelectListener implements GeoTextViewLayoutSelect.OnOptionSelectListener{
	private EditCoordinateElementActivity activity;

	CoordinateTypeSelectListener(EditCoordinateElementActivity activity){
		this.activity = activity;
	}

	@Override
	public void onOptionSelected(View view, String text, int index) {

		// This only works while the option order matches the enum's native values.
		activity.setViewVisibility(R.id.linearLayout_CIRCLE, (index==tagCoordinateItem.eCoordinateType.COORDINATE_TYPE_CIRCLE.swigValue()) ? View.VISIBLE : View.GONE  );

	}

}
