/*
 * Closes the road check calculation screen when the attached view is clicked, by finishing its
 * activity.
 */
package com.pellatec.survey.road;

import android.view.View;

class RoadCheckCloseListener implements View.OnClickListener{

	RoadCheckCalculateActivity activity;

	RoadCheckCloseListener(RoadCheckCalculateActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
