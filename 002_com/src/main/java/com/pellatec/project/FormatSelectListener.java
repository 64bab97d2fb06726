/*
 * Shows the description of the import format picked in a selection widget on the owning import
 * activity.
 */
package com.pellatec.project;

import android.view.View;

import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.project.format.FormatTemplate;
import com.pellatec.project.format.PointDataFormat;
import com.pellatec.ufopad.R;

class FormatSelectListener implements GeoTextViewLayoutSelect.OnOptionSelectListener {
	final CoordDataImportActivity activity;
	FormatSelectListener(CoordDataImportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onOptionSelected(View v, String value, int id) {
		// An id with no matching template leaves the description text as it was.
		FormatTemplate t = PointDataFormat.getInstance().findById(id);
		if (t != null) {
			activity.setTextValue(R.id.textView_Description, t.getDescription());
		}
	}
}
