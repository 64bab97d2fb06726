/*
 * Makes the search box four times wider while it has focus and divides the width by four when
 * focus leaves. For example, 120 px becomes 480 px on focus and 120 px again afterwards.
 */
package com.pellatec.cad.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

class SearchFocusListener implements View.OnFocusChangeListener {
	final CADFunctionActivity activity; 
	final EditText editText;
	
	SearchFocusListener(CADFunctionActivity activity, EditText editText) {
		this.activity = activity;
		this.editText = editText;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		ViewGroup.LayoutParams lp = editText.getLayoutParams();
		if(hasFocus) {
			lp.width *= 4;
		} else {
			lp.width /= 4;
		}
		editText.setLayoutParams(lp);
	}
}
