/*
 * Shows the description of the format template the user picks. The template is looked up by id
 * among those for the activity's current data format type, and an unknown id leaves the
 * description unchanged.
 */
package com.pellatec.survey.stakeout;

import android.view.View;

import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.project.format.FormatManager;
import com.pellatec.project.format.FormatTemplate;
import com.pellatec.ufopad.R;

class FormatDescriptionListener implements GeoTextViewLayoutSelect.OnOptionSelectListener {
	final LineDataImportActivity activity;

	FormatDescriptionListener(final LineDataImportActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onOptionSelected(View view, String option, int id) {
		FormatTemplate item = FormatManager.create(
				activity.getDataFormatType()).findById(id);
		if (item != null) {
			activity.setTextValue(R.id.textView_Description,
					item.getDescription());
		}
	}
}
