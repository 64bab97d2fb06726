/*
 * Shows the Shapefile bounds and the local bounds passed in the launching Intent as length values,
 * hiding the Shapefile section for any data type other than SHP.
 */
package com.pellatec.setting;

import android.os.Bundle;
import android.view.View;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.layer.LayerDataType;
import com.pellatec.ufopad.R;

public class ShapeBoundaryInfoActivity extends GeoBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shape_boundary_info);
		// A missing MapDataType extra defaults to 0 and is converted with LayerDataType.fromValue
		// like any other value.
		if (LayerDataType.fromValue(getIntent().getIntExtra("MapDataType",
				0)) != LayerDataType.DATA_TYPE_FILE_SHP) {
			setViewVisibility(R.id.linearLayout_Shp, View.GONE);
		}
		// Missing bound extras default to 0, so an absent value is shown as zero length.
		setLengthText(R.id.editTextShapeMinX,
				getIntent().getDoubleExtra("ShapeMinx", 0));
		setLengthText(R.id.editTextShapeMaxX,
				getIntent().getDoubleExtra("ShapeMaxx", 0));
		setLengthText(R.id.editTextShapeMinY,
				getIntent().getDoubleExtra("ShapeMiny", 0));
		setLengthText(R.id.editTextShapeMaxY,
				getIntent().getDoubleExtra("ShapeMaxy", 0));

		setLengthText(R.id.editTextLocalMinX,
				getIntent().getDoubleExtra("LocalMinx", 0));
		setLengthText(R.id.editTextLocalMaxX,
				getIntent().getDoubleExtra("LocalMaxx", 0));
		setLengthText(R.id.editTextLocalMinY,
				getIntent().getDoubleExtra("LocalMiny", 0));
		setLengthText(R.id.editTextLocalMaxY,
				getIntent().getDoubleExtra("LocalMaxy", 0));
		// The back button closes the screen; nothing is edited or returned.
		setClickListener(R.id.button_ufo_back, new CloseClickListener(this));
	}
}
