/*
 * Closes the CADFunctionActivity it was built with whenever the attached view is clicked.
 */
package com.pellatec.cad.activity;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	final CADFunctionActivity activity;
	
	FinishClickListener(CADFunctionActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
