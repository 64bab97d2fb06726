/*
 * Switches the slope item editor between two input modes by option index. Index 0 shows the
 * elevation and Slope_N fields and hides width and slope; index 1 does the reverse. Any other
 * index leaves visibility unchanged, so exactly one pair stays visible only while the options are
 * limited to these two.
 */
package com.pellatec.survey.road;

import android.view.View;

import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.ufopad.R;

class RoadSlopeSelectListener implements GeoTextViewLayoutSelect.OnOptionSelectListener{

	RoadSlopeItemEditActivity activity;

	RoadSlopeSelectListener(RoadSlopeItemEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onOptionSelected(View view, String text, int selectIndex) {

		if( selectIndex==0 ){
			activity.setViewVisibility(R.id.editText_Width, View.GONE);
			activity.setViewVisibility(R.id.editText_Slope, View.GONE);
			activity.setViewVisibility(R.id.editText_Elevation, View.VISIBLE);
			activity.setViewVisibility(R.id.editText_Slope_N, View.VISIBLE);
		}else if( selectIndex==1 ){
			activity.setViewVisibility(R.id.editText_Width, View.VISIBLE);
			activity.setViewVisibility(R.id.editText_Slope, View.VISIBLE);
			activity.setViewVisibility(R.id.editText_Elevation, View.GONE);
			activity.setViewVisibility(R.id.editText_Slope_N, View.GONE);
		}

	}

}
