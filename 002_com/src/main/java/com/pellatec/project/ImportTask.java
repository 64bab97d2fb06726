/*
 * Validates the chosen import file against the format and unit picked on the import screen, then
 * posts the outcome to the activity's handler.
 */
package com.pellatec.project;

import com.pellatec.base.UnitType;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.project.format.FormatTemplate;
import com.pellatec.project.format.PointDataFormat;
import com.pellatec.ufopad.R;

class ImportTask implements Runnable {
	final CoordDataImportActivity activity;
	final String filePath;
	ImportTask(CoordDataImportActivity activity, String filePath) {
		this.activity = activity;
		this.filePath = filePath;
	}

	@Override
	public void run() {
		GeoTextViewLayoutSelect formatSelect = (GeoTextViewLayoutSelect) activity.findViewById(R.id.geo_spinner_format_type);
		FormatTemplate theFormat = PointDataFormat.getInstance().findById(formatSelect.getSelectedId());
		GeoTextViewLayoutSelect unitSelect = (GeoTextViewLayoutSelect) activity.findViewById(R.id.spinner_unit);
		// The unit is stored on the shared PointDataFormat instance before validate runs.
		PointDataFormat.getInstance().setUnitType(UnitType.fromCode(unitSelect.getSelectedId()));
		boolean valid = PointDataFormat.getInstance().validate(theFormat.formatCode, filePath);
		// Sends 1 for a valid file and 0 otherwise, matching the message codes ImportHandler
		// handles.
		activity.handler.sendEmptyMessage(valid ? 1 : 0);
	}
}
