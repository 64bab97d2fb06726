/*
 * Edits one background layer in place. onCreate looks it up in LayerManager by the Index extra,
 * setupListeners fits the form to the layer type, and populateFields copies the layer into the
 * form. saveAndFinish copies the form back, saves the configuration and returns 100. Because the
 * shared object is changed directly, the caller only needs to redraw on that result. Colours
 * travel through the form as decimal integer text.
 */
package com.pellatec.layer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoUtils;
import com.pellatec.base.widget.GeoCheckButton;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.cad.EntityType;
import com.pellatec.setting.ShapeBoundaryInfoActivity;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

public class EditLayersConfigActivity extends GeoBaseActivity implements View.OnClickListener {
	/**
	 * -1 until onCreate reads the extra.
	 */
	private int index = -1;
	private BaseLayer layer = null;

	private void populateFields() {
		setTextValue(R.id.editText_Name, layer.name);
		setTextValue(R.id.editText_Path, layer.pathFileName);
		setTextValue(R.id.textView_BorderColor, String.valueOf(layer.borderColor));
		setTextValue(R.id.textView_FillColor, String.valueOf(layer.fillColor));
		setCheckedValue(R.id.checkButton_DisplayLabel, layer.displayLabel);

		GeoTextViewLayoutSelect dis = (GeoTextViewLayoutSelect) findViewById(R.id.spinner_DisplayLabel);
		dis.selectById(layer.labelIndex);

		setTextValue(R.id.textView_LabelColor, String.valueOf(layer.labelColor));
		setCheckedValue(R.id.checkBox_Display, layer.display);
		setCheckedValue(R.id.checkBox_Select, layer.layerSelect);
	}

	private void setupListeners() {
		setClickListener(R.id.button_OK, this);
		setClickListener(R.id.button_Boundary, this);

		switch (layer.getLayer()) {
		case DATA_TYPE_FILE_SHP:
			GeoTextViewLayoutSelect dis = (GeoTextViewLayoutSelect) findViewById(R.id.spinner_DisplayLabel);
			// The shape's field names become the label choices, whose selected id is stored as
			// labelIndex.
			ArrayList<String> fields = ((ShpLayerItem) layer).getFieldNames();
			dis.addItems(fields);

			// Only polygon shapes show the border colour field.
			if(((ShpLayerItem)layer).getShapeType() == EntityType.ENTITY_TYPE_SHP_POLYGON){
				setViewVisibility(R.id.textView_BorderColor, View.VISIBLE);
			} else{
				setTextValue(R.id.textView_FillColor, getString(R.string.textview_layer_shp_color));
				setViewVisibility(R.id.textView_BorderColor, View.GONE);
			}
			setViewVisibility(R.id.linearLayout_Shp, View.VISIBLE);
			break;
		// CAD files have no attribute fields, so the shape-only section is hidden.
		case DATA_TYPE_FILE_DXF:
			setViewVisibility(R.id.linearLayout_Shp, View.GONE);
			break;
		default:
			break;
		}

		GeoCheckButton dis = (GeoCheckButton) findViewById(R.id.checkButton_DisplayLabel);
		// The toggle listener receives this activity so it can change the form when labels are
		// switched on or off.
		dis.setOnCheckedChangeListener(new DisplayLabelToggleListener(this));
	}

	private void saveAndFinish() {
		layer.name = getTextValue(R.id.editText_Name);
		layer.pathFileName = getTextValue(R.id.editText_Path);
		// parseIntSafe turns the text written by String.valueOf in populateFields back into the
		// colour int.
		layer.borderColor = GeoUtils.parseIntSafe(getTextValue(R.id.textView_BorderColor));
		layer.fillColor = GeoUtils.parseIntSafe(getTextValue(R.id.textView_FillColor));
		layer.displayLabel = isCheckedValue(R.id.checkButton_DisplayLabel);

		GeoTextViewLayoutSelect dis = (GeoTextViewLayoutSelect) findViewById(R.id.spinner_DisplayLabel);
		layer.labelIndex = dis.getSelectedId();
		layer.labelColor = GeoUtils.parseIntSafe(getTextValue(R.id.textView_LabelColor));
		layer.display = isCheckedValue(R.id.checkBox_Display);
		layer.layerSelect = isCheckedValue(R.id.checkBox_Select);

		LayerManager.getInstance().saveConfig();
		// BgLayerFragment redraws its list only on 100, under request code 2.
		setResult(100);
		super.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_Boundary:
			openBoundaryInfo();
			break;
		case R.id.Layout_CoordSystem:
			onCoordSystemClick();
			break;
		case R.id.button_OK:
			saveAndFinish();
			break;
		default:
			break;
		}
	}

	private void openBoundaryInfo() {
		// One-element arrays act as out parameters, and for non-shape layers the shape box stays
		// at 0.
		double minx[] = new double[1];
		double maxx[] = new double[1];
		double miny[] = new double[1];
		double maxy[] = new double[1];

		if (layer.getLayer() == LayerDataType.DATA_TYPE_FILE_SHP) {
			((ShpLayerItem) layer).getShapeBounds(minx, maxx, miny, maxy);
		}

		double lminx[] = new double[1];
		double lmaxx[] = new double[1];
		double lminy[] = new double[1];
		double lmaxy[] = new double[1];
		// The layer's own box comes from intersectsRect called with false as its last argument,
		// and both boxes travel as extras.
		layer.intersectsRect(lminx, lmaxx, lminy, lmaxy, false);

		Intent intent = new Intent(this, ShapeBoundaryInfoActivity.class);
		intent.putExtra("MapDataType", layer.getLayer().getValue());
		intent.putExtra("ShapeMinx", minx[0]);
		intent.putExtra("ShapeMaxx", maxx[0]);
		intent.putExtra("ShapeMiny", miny[0]);
		intent.putExtra("ShapeMaxy", maxy[0]);

		intent.putExtra("LocalMinx", lminx[0]);
		intent.putExtra("LocalMaxx", lmaxx[0]);
		intent.putExtra("LocalMiny", lminy[0]);
		intent.putExtra("LocalMaxy", lmaxy[0]);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_layer_config);

		index = getIntent().getIntExtra("Index", -1);
		layer = LayerManager.getInstance().getLayer(index);
		// When LayerManager gives no layer for the index, the screen closes before any view is
		// touched.
		if (null == layer) {
			finish();
			return;
		}

		// setupListeners must run first, so the shape field names exist in the selector before
		// populateFields selects labelIndex.
		setupListeners();
		populateFields();
	}

	private void onCoordSystemClick() {

	}

}
