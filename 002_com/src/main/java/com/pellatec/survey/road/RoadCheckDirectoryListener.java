/*
 * Reloads the road check screen's file list for its current path whenever an option is chosen; the
 * chosen text and index are not used.
 */
package com.pellatec.survey.road;

import android.view.View;

import com.pellatec.base.widget.GeoTextViewLayoutSelect;

class RoadCheckDirectoryListener implements GeoTextViewLayoutSelect.OnOptionSelectListener{

	RoadCheckCalculateActivity activity;

	RoadCheckDirectoryListener(RoadCheckCalculateActivity activity){
		this.activity = activity;
	}

	@Override
	public void onOptionSelected(View view, String text, int index) {
		activity.loadDirectory( activity.currentPath);
	}

}
