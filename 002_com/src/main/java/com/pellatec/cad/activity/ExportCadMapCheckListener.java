/*
 * Shows the name, code and height export checks only while the point-library check is on.
 * Otherwise it hides them with GONE, so they take no space.
 */
package com.pellatec.cad.activity;

import android.view.View;
import android.widget.Button;

import com.pellatec.base.widget.GeoCheckButton;
import com.pellatec.ufopad.R;

class ExportCadMapCheckListener implements GeoCheckButton.OnCheckedChangeListener {
	final CADExportActivity activity;
	
	ExportCadMapCheckListener(CADExportActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCheckedChanged(Button sender, boolean checked) {
		activity.setViewVisibility(R.id.checkButton_Name, checked ? View.VISIBLE : View.GONE);
		activity.setViewVisibility(R.id.checkButton_Code, checked ? View.VISIBLE : View.GONE);
		activity.setViewVisibility(R.id.checkButton_Height, checked ? View.VISIBLE : View.GONE);
	}
}
