/*
 * Turns the chosen option index into an element type through the generated enum lookup, and lets
 * the element edit screen show or hide its fields for that type.
 */
package com.pellatec.survey.road;

import android.view.View;

import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.roadlib.tagElementItem;

class ElementTypeSelectListener implements GeoTextViewLayoutSelect.OnOptionSelectListener{
	private EditElementActivity activity;

	ElementTypeSelectListener(EditElementActivity activity){
		this.activity = activity;
	}

	@Override
	public void onOptionSelected(View view, String text, int index) {

		// The raw index is passed straight to the lookup, so option order must follow the enum
		// values.
		activity.setFieldVisibilityByType(tagElementItem.eElementType.swigToEnum(index));
	}

}
