/*
 * Switches the road check screen between four calculation methods by option index. Each choice
 * shows its own method layout and sets which of the scroll area, name field, file type spinner,
 * result text and description text appear. Indices 2 and 3 also fill the description text with a
 * fixed string resource. Any other index changes nothing.
 */
package com.pellatec.survey.road;

import android.view.View;

import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.ufopad.R;

class RoadCheckMethodSelectListener implements GeoTextViewLayoutSelect.OnOptionSelectListener{


	RoadCheckCalculateActivity activity;

	RoadCheckMethodSelectListener(RoadCheckCalculateActivity activity){
		this.activity = activity;
	}

	@Override
	public void onOptionSelected(View view, String text, int index) {


		// Indices 0 and 1 differ only in which method layout is shown; both show the scroll area
		// and the result text and hide the name field, the file type spinner and the description.
		if( index==0 ){
			activity.setViewVisibility(R.id.layout_Scroll, View.VISIBLE);
			activity.setViewVisibility(R.id.layout_method_0, View.VISIBLE);
			activity.setViewVisibility(R.id.layout_method_1, View.GONE);
			activity.setViewVisibility(R.id.layout_method_2, View.GONE);
			activity.setViewVisibility(R.id.layout_method_3, View.GONE);
			activity.setViewVisibility(R.id.editText_Name, View.GONE);
			activity.setViewVisibility(R.id.spinner_FileType, View.GONE);
			activity.setViewVisibility(R.id.textView_Result, View.VISIBLE);
			activity.setViewVisibility(R.id.textView_Description, View.GONE);
		}else if( index==1 ){
			activity.setViewVisibility(R.id.layout_Scroll, View.VISIBLE);
			activity.setViewVisibility(R.id.layout_method_0, View.GONE);
			activity.setViewVisibility(R.id.layout_method_1, View.VISIBLE);
			activity.setViewVisibility(R.id.layout_method_2, View.GONE);
			activity.setViewVisibility(R.id.layout_method_3, View.GONE);
			activity.setViewVisibility(R.id.editText_Name, View.GONE);
			activity.setViewVisibility(R.id.spinner_FileType, View.GONE);
			activity.setViewVisibility(R.id.textView_Result, View.VISIBLE);
			activity.setViewVisibility(R.id.textView_Description, View.GONE);
		}else if( index==2 ){
			activity.setViewVisibility(R.id.layout_Scroll, View.VISIBLE);
			activity.setViewVisibility(R.id.layout_method_0, View.GONE);
			activity.setViewVisibility(R.id.layout_method_1, View.GONE);
			activity.setViewVisibility(R.id.layout_method_2, View.VISIBLE);
			activity.setViewVisibility(R.id.layout_method_3, View.GONE);
			activity.setViewVisibility(R.id.editText_Name, View.GONE);
			activity.setViewVisibility(R.id.spinner_FileType, View.GONE);
			activity.setViewVisibility(R.id.textView_Result, View.GONE);
			activity.setViewVisibility(R.id.textView_Description, View.VISIBLE);
			activity.setTextValue(R.id.textView_Description, activity.getString(R.string.string_batch_export_description));
		}else if( index==3 ){
			// Index 3 hides the whole scroll area and leaves layouts 0 to 2 as they were. Going
			// back works because branches 0 to 2 each set all four method layouts and the name and
			// spinner fields again.
			activity.setViewVisibility(R.id.layout_Scroll, View.GONE);
			activity.setViewVisibility(R.id.layout_method_3, View.VISIBLE);
			activity.setViewVisibility(R.id.editText_Name, View.VISIBLE);
			activity.setViewVisibility(R.id.spinner_FileType, View.VISIBLE);
			activity.setViewVisibility(R.id.textView_Result, View.GONE);
			activity.setViewVisibility(R.id.textView_Description, View.VISIBLE);
			activity.setTextValue(R.id.textView_Description, activity.getString(R.string.string_batch_export_back_calculate_description));
		}

	}

}
