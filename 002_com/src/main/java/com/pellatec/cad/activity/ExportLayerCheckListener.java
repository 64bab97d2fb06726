/*
 * Ties the three extra colour fields for name, code and height to the layer check. They are
 * visible while it is checked and set to GONE, taking no space, when it is not.
 */
package com.pellatec.cad.activity;

import android.view.View;
import android.widget.Button;

import com.pellatec.base.widget.GeoCheckButton;
import com.pellatec.ufopad.R;

class ExportLayerCheckListener implements GeoCheckButton.OnCheckedChangeListener {
	final CADExportActivity activity;
	
	ExportLayerCheckListener(CADExportActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCheckedChanged(Button sender, boolean checked) {
		activity.setViewVisibility(R.id.textView_layer_color_name, checked ? View.VISIBLE : View.GONE);
		activity.setViewVisibility(R.id.textView_layer_color_code, checked ? View.VISIBLE : View.GONE);
		activity.setViewVisibility(R.id.textView_layer_color_height, checked ? View.VISIBLE : View.GONE);
	}
}
