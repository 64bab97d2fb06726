/*
 * Click listener that closes the ControlPointReportActivity it was built with, whatever view is
 * clicked.
 */
package com.pellatec.survey.record;

import android.view.View;

class ActivityFinishListener implements View.OnClickListener {
	final ControlPointReportActivity activity;

	ActivityFinishListener(ControlPointReportActivity parent) {
		activity = parent;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
