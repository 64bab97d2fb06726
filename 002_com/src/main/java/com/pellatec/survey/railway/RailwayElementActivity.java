/*
 * Collects position, material, explanation, accessory and description values plus a bridge element
 * class and material, then returns them to the calling screen as intent extras under result code
 * 10. onCreate sets the layout and initElementViews fills the fixed option lists, passing earlier
 * values to them when the intent's ok extra is 1. Choosing a big class makes onOptionSelected
 * rebuild the subclass list with ids whose tens digit is that class. On OK, submitResult gathers
 * the texts and buildElementCode turns the subclass and material ids into a code such as LR+MSN.
 */
package com.pellatec.survey.railway;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.ufopad.R;

public class RailwayElementActivity extends GeoBaseActivity implements
		View.OnClickListener, GeoTextViewLayoutSelect.OnOptionSelectListener {

	/**
	 * Every select is looked up in initElementViews; for the first four, submitResult treats
	 * selected id 0 as no value and sends an empty string.
	 */
	private GeoTextViewLayoutSelect positionSpinner = null;
	private GeoTextViewLayoutSelect materialsSpinner = null;
	private GeoTextViewLayoutSelect explainSpinner = null;
	private GeoTextViewLayoutSelect accessorySpinner = null;
	private GeoTextViewLayoutSelect bigClassSpinner = null;
	/**
	 * Filled only by onOptionSelected; its ids carry the big class in the tens digit and the
	 * position within that class in the units digit, e.g. 32 is the second river subclass.
	 */
	private GeoTextViewLayoutSelect subClassSpinner = null;
	/**
	 * Its selected id picks the suffix that buildElementCode appends.
	 */
	private GeoTextViewLayoutSelect bridgeMaterialsSpinner = null;

	/**
	 * Maps the subclass id to a letter code, then appends a material suffix. Unlisted ids,
	 * including the none id 0, leave the code empty, and material ids other than 1 to 5 add
	 * nothing, so the result can be empty, a bare code or a bare suffix. Example: subclass 32 with
	 * material 2 gives HDI+MLQ, and subclass 0 with material 1 gives +MSN.
	 */
	private String buildElementCode() {
		String code = "";
		switch (subClassSpinner.getSelectedId()) {
		// Cases are grouped by tens to match the ids added per big class in onOptionSelected: 1x
		// road, 2x railway, 3x river, 4x dam, 5x pipeline, 6x existing, 7x building. A new
		// subclass needs entries in both places.
		case 11:
			code = "LR";
			break;
		case 12:
			code = "LF";
			break;
		case 13:
			code = "LJ";
			break;
		case 14:
			code = "LZ";
			break;
		case 15:
			code = "LB";
			break;
		case 16:
			code = "QB";
			break;
		case 17:
			code = "LG";
			break;
		case 18:
			code = "LH";
			break;

		case 21:
			code = "GZ";
			break;
		case 22:
			code = "G";
			break;
		case 23:
			code = "Z1";
			break;
		case 24:
			code = "Z2";
			break;

		case 31:
			code = "SM";
			break;
		case 32:
			code = "HDI";
			break;
		case 33:
			code = "GDI";
			break;
		case 34:
			code = "TDI";
			break;
		case 35:
			code = "HB";
			break;
		case 36:
			code = "GB";
			break;
		case 37:
			code = "TB";
			break;

		case 41:
			code = "BD";
			break;
		case 42:
			code = "TD";
			break;
		case 43:
			code = "TJ";
			break;
		case 44:
			code = "QD";
			break;
		case 45:
			code = "QJ";
			break;

		case 51:
			code = "GL";
			break;
		case 52:
			code = "GD";
			break;

		case 61:
			code = "MS";
			break;
		case 62:
			code = "HD";
			break;
		case 63:
			code = "LM";
			break;
		case 64:
			code = "LS";
			break;
		case 65:
			code = "LD";
			break;
		case 66:
			code = "XQ";
			break;
		case 67:
			code = "DZ";
			break;

		case 71:
			code = "F";
			break;
		case 72:
			code = "MZ";
			break;
		case 73:
			code = "WQ";
			break;
		}
		// onOptionSelected resets this select to id 0 when the big class returns to none, so no
		// suffix is added then.
		switch (bridgeMaterialsSpinner.getSelectedId()) {
		case 1:
			code += "+MSN";
			break;
		case 2:
			code += "+MLQ";
			break;
		case 3:
			code += "+MSS";
			break;
		case 4:
			code += "+MPS";
			break;
		case 5:
			code += "+MTU";
			break;
		}
		return code;
	}

	/**
	 * Clears each fixed list before adding entries, so a repeated call does not duplicate options.
	 * subClassSpinner gets no items here; its entries come only from onOptionSelected once a big
	 * class is picked.
	 */
	private void initElementViews() {
		setClickListener(R.id.btn_ok, this);

		positionSpinner = (GeoTextViewLayoutSelect) findViewById(R.id.spinner_position);
		this.positionSpinner.clear();
		// Each list starts with the none entry; the default branch below selects id 0, and
		// submitResult maps id 0 to an empty string.
		this.positionSpinner.addItem(getString(R.string.string_none));
		this.positionSpinner.addItem(getString(R.string.railway_position_field_side));
		this.positionSpinner.addItem(getString(R.string.railway_position_field_inside));
		this.positionSpinner.addItem(getString(R.string.railway_position_field_ridge));
		this.positionSpinner.addItem(getString(R.string.railway_position_highway_side));
		this.positionSpinner.addItem(getString(R.string.railway_position_small_roadside));
		this.positionSpinner.addItem(getString(R.string.railway_position_road_inside));
		this.positionSpinner.addItem(getString(R.string.railway_position_flower_bed_inside));
		this.positionSpinner.addItem(getString(R.string.railway_position_house_front));
		this.positionSpinner.addItem(getString(R.string.railway_position_house_back));
		this.positionSpinner.addItem(getString(R.string.railway_position_house_side));
		this.positionSpinner.addItem(getString(R.string.railway_position_house_roof));
		this.positionSpinner.addItem(getString(R.string.railway_position_wall_side));
		this.positionSpinner.addItem(getString(R.string.railway_position_trough_side));
		this.positionSpinner.addItem(getString(R.string.railway_position_pool_ridge));
		this.positionSpinner.addItem(getString(R.string.railway_position_pool_side));
		this.positionSpinner.addItem(getString(R.string.railway_position_water_surface));
		this.positionSpinner.addItem(getString(R.string.railway_position_canal));
		this.positionSpinner.addItem(getString(R.string.railway_position_river_rapids));
		this.positionSpinner.addItem(getString(R.string.railway_position_fruits_garden));
		this.positionSpinner.addItem(getString(R.string.railway_position_tea_garden));
		this.positionSpinner.addItem(getString(R.string.railway_position_orange_garden));
		this.positionSpinner.addItem(getString(R.string.railway_position_woods_inside));
		this.positionSpinner.addItem(getString(R.string.railway_position_woods_side));
		this.positionSpinner.addItem(getString(R.string.railway_position_grass));
		this.positionSpinner.addItem(getString(R.string.railway_position_peak));
		this.positionSpinner.addItem(getString(R.string.railway_position_half_slope));
		this.positionSpinner.addItem(getString(R.string.railway_position_slope_toe));
		this.positionSpinner.addItem(getString(R.string.railway_position_valley));
		this.positionSpinner.addItem(getString(R.string.railway_position_depression));
		this.positionSpinner.addItem(getString(R.string.railway_position_vegetable_field));
		this.positionSpinner.addItem(getString(R.string.railway_position_rape_field));
		this.positionSpinner.addItem(getString(R.string.railway_position_wasteland));
		this.positionSpinner.addItem(getString(R.string.railway_position_waste_slope));
		this.positionSpinner.addItem(getString(R.string.railway_position_grain_place));
		this.positionSpinner.addItem(getString(R.string.railway_position_grave));
		this.positionSpinner.addItem(getString(R.string.railway_position_revetment));
		this.positionSpinner.addItem(getString(R.string.railway_position_guardrail));
		this.positionSpinner.addItem(getString(R.string.railway_position_electric_pole_side));
		this.positionSpinner.addItem(getString(R.string.railway_position_mow_side));
		this.positionSpinner.addItem(getString(R.string.railway_position_mound_side));
		this.positionSpinner.addItem(getString(R.string.railway_position_excavation_site));
		this.positionSpinner.addItem(getString(R.string.railway_position_marsh));
		this.positionSpinner.addItem(getString(R.string.railway_position_reservoir_embankment));
		this.positionSpinner.addItem(getString(R.string.railway_position_trench_bottom));
		this.positionSpinner.addItem(getString(R.string.railway_position_kan_side));
		this.positionSpinner.addItem(getString(R.string.railway_position_cement_road_side));
		this.positionSpinner.addItem(getString(R.string.railway_position_river_wall));
		this.positionSpinner.addItem(getString(R.string.railway_position_lakeside));
		this.positionSpinner.addItem(getString(R.string.railway_position_vacant_land));
		this.positionSpinner.addItem(getString(R.string.railway_position_slope_angle));
		this.positionSpinner.addItem(getString(R.string.railway_position_slope));
		this.positionSpinner.addItem(getString(R.string.railway_position_wood_slope));
		this.positionSpinner.addItem(getString(R.string.railway_position_concrete_road));
		this.positionSpinner.addItem(getString(R.string.railway_position_gan_tang));
		this.positionSpinner.addItem(getString(R.string.railway_position_mad_field));
		this.positionSpinner.addItem(getString(R.string.railway_position_cemetery));

		materialsSpinner = (GeoTextViewLayoutSelect) findViewById(R.id.spinner_materials);
		this.materialsSpinner.clear();
		this.materialsSpinner.addItem(getString(R.string.string_none));
		this.materialsSpinner.addItem(getString(R.string.railway_materials_square_pile));
		this.materialsSpinner.addItem(getString(R.string.railway_materials_fixed_pile));
		this.materialsSpinner.addItem(getString(R.string.railway_materials_carve_point));

		this.explainSpinner = (GeoTextViewLayoutSelect) findViewById(R.id.spinner_explain);
		this.explainSpinner.clear();
		this.explainSpinner.addItem(getString(R.string.string_none));
		this.explainSpinner.addItem(getString(R.string.railway_explain_gps_pile));
		this.explainSpinner.addItem(getString(R.string.railway_explain_lead_pile));
		this.explainSpinner.addItem(getString(R.string.railway_explain_square_pile));

		this.accessorySpinner = (GeoTextViewLayoutSelect) findViewById(R.id.spinner_accessory);
		this.accessorySpinner.clear();
		this.accessorySpinner.addItem(getString(R.string.string_none));
		this.accessorySpinner.addItem(getString(R.string.railway_accessory_square_pile));
		this.accessorySpinner.addItem(getString(R.string.railway_accessory_check_point));
		
		this.bigClassSpinner = (GeoTextViewLayoutSelect) findViewById(R.id.spinner_big_class);
		// The listener reads subClassSpinner and bridgeMaterialsSpinner. Both are looked up below,
		// before the first selection on this select at the end of the method.
		this.bigClassSpinner.setOnItemSelectListener(this);
		this.bigClassSpinner.clear();
		this.bigClassSpinner.addItem(getString(R.string.string_none));
		this.bigClassSpinner.addItem(getString(R.string.railway_bridge_big_class_road));
		this.bigClassSpinner.addItem(getString(R.string.railway_bridge_big_class_railway));
		this.bigClassSpinner.addItem(getString(R.string.railway_bridge_big_class_rover));
		this.bigClassSpinner.addItem(getString(R.string.railway_bridge_big_class_dam));
		this.bigClassSpinner.addItem(getString(R.string.railway_bridge_big_class_pipeline));
		this.bigClassSpinner.addItem(getString(R.string.railway_bridge_big_class_existing));
		this.bigClassSpinner.addItem(getString(R.string.railway_bridge_big_class_building));
		this.subClassSpinner = (GeoTextViewLayoutSelect) findViewById(R.id.spinner_sub_class);
		
		this.bridgeMaterialsSpinner = (GeoTextViewLayoutSelect) findViewById(R.id.spinner_bridge_materials);
		this.bridgeMaterialsSpinner.clear();
		this.bridgeMaterialsSpinner.addItem(getString(R.string.string_none));
		this.bridgeMaterialsSpinner.addItem(getString(R.string.railway_bridge_materials_cement));
		this.bridgeMaterialsSpinner.addItem(getString(R.string.railway_bridge_materials_pitch));
		this.bridgeMaterialsSpinner.addItem(getString(R.string.railway_bridge_materials_gravel));
		this.bridgeMaterialsSpinner.addItem(getString(R.string.railway_bridge_materials_flag));
		this.bridgeMaterialsSpinner.addItem(getString(R.string.railway_bridge_materials_soil));

		// Requires an ok extra on the launching intent, since getStringExtra returns null when it
		// is absent and equals would then throw. With ok equal to 1, earlier values are restored
		// from the same keys submitResult writes; any other value starts from the none entries and
		// an empty description.
		if (this.getIntent().getStringExtra("ok").equals("1") == true) {
			positionSpinner.setValue(getIntent().getStringExtra("WZ"));
			materialsSpinner.setValue(getIntent().getStringExtra("CL"));
			explainSpinner.setValue(getIntent().getStringExtra("SM"));

			setTextValue(R.id.editText_describe, getIntent().getStringExtra("MS"));

			accessorySpinner.setValue(this.getIntent().getStringExtra("FZ"));

		} else {
			positionSpinner.selectById(0);
			materialsSpinner.selectById(0);
			explainSpinner.selectById(0);

			setTextValue(R.id.editText_describe, "");
			accessorySpinner.selectById(0);
		}
		// Bridge fields always restart at none, even when earlier values were passed in, because
		// no intent extra is read for them.
		this.bigClassSpinner.selectById(0);
		this.subClassSpinner.selectById(0);
		this.bridgeMaterialsSpinner.selectById(0);
	}

	/**
	 * Builds the result from the current selections. Each select whose id is 0 yields an empty
	 * string, otherwise its displayed text, and the description is sent as typed. Extras reuse the
	 * keys read in initElementViews, plus BridgeCode from buildElementCode.
	 */
	private void submitResult() {
		String positionStr = (positionSpinner.getSelectedId() == 0) ? ""
				: positionSpinner.getText();
		String materialsStr = (materialsSpinner.getSelectedId() == 0) ? ""
				: materialsSpinner.getText();
		String explainStr = (explainSpinner.getSelectedId() == 0) ? ""
				: explainSpinner.getText();
		String describeStr = getTextValue(R.id.editText_describe);
		String accStr = (accessorySpinner.getSelectedId() == 0) ? ""
				: accessorySpinner.getText();
		String bridgeCode = this.buildElementCode();

		Intent intent = new Intent();
		intent.putExtra("WZ", positionStr);
		intent.putExtra("CL", materialsStr);
		intent.putExtra("SM", explainStr);
		intent.putExtra("MS", describeStr);
		intent.putExtra("FZ", accStr);
		intent.putExtra("BridgeCode", bridgeCode);

		// The caller receives result code 10 rather than RESULT_OK, so it has to check for 10.
		setResult(10, intent);
		finish();
	}

	@Override
	public void onOptionSelected(View view, String text, int index) {
		if (view.getId() == R.id.spinner_big_class) {
			subClassSpinner.setEnabled(index != 0);
			bridgeMaterialsSpinner.setEnabled(index != 0);
			subClassSpinner.clear();
			subClassSpinner.addItemWithId(getString(R.string.string_none), 0);
			// Case numbers follow the order of items added to bigClassSpinner, and each case adds
			// ids whose tens digit equals the case, which are the ids buildElementCode switches
			// on.
			switch (index) {
			// Back to none: both dependent selects are reset to id 0, so buildElementCode returns
			// an empty string.
			case 0:
				subClassSpinner.selectById(0);
				bridgeMaterialsSpinner.selectById(0);
				break;
			case 1://road
				subClassSpinner.addItemWithId(getString(R.string.string_bridge_element_road_sub_class1), 11);
				subClassSpinner.addItemWithId(getString(R.string.string_bridge_element_road_sub_class2), 12);
				subClassSpinner.addItemWithId(getString(R.string.string_bridge_element_road_sub_class3), 13);
				subClassSpinner.addItemWithId(getString(R.string.string_bridge_element_road_sub_class4), 14);
				subClassSpinner.addItemWithId(getString(R.string.string_bridge_element_road_sub_class5), 15);
				subClassSpinner.addItemWithId(getString(R.string.string_bridge_element_road_sub_class6), 16);
				subClassSpinner.addItemWithId(getString(R.string.string_bridge_element_road_sub_class7), 17);
				subClassSpinner.addItemWithId(getString(R.string.string_bridge_element_road_sub_class8), 18);
				break;
			case 2://rail way
				subClassSpinner.addItemWithId(getString(R.string.string_bridge_element_railway_sub_class1), 21);
				subClassSpinner.addItemWithId(getString(R.string.string_bridge_element_railway_sub_class2), 22);
				subClassSpinner.addItemWithId(getString(R.string.string_bridge_element_railway_sub_class3), 23);
				subClassSpinner.addItemWithId(getString(R.string.string_bridge_element_railway_sub_class4), 24);
				break;
			case 3://river
				subClassSpinner.addItemWithId(getString(R.string.string_bridge_element_river_sub_class1), 31);
				subClassSpinner.addItemWithId(getString(R.string.string_bridge_element_river_sub_class2), 32);
				subClassSpinner.addItemWithId(getString(R.string.string_bridge_element_river_sub_class3), 33);
				subClassSpinner.addItemWithId(getString(R.string.string_bridge_element_river_sub_class4), 34);
				subClassSpinner.addItemWithId(getString(R.string.string_bridge_element_river_sub_class5), 35);
				subClassSpinner.addItemWithId(getString(R.string.string_bridge_element_river_sub_class6), 36);
				subClassSpinner.addItemWithId(getString(R.string.string_bridge_element_river_sub_class7), 37);
				break;
			case 4://dam
				subClassSpinner.addItemWithId(getString(R.string.string_bridge_element_dam_sub_class1), 41);
				subClassSpinner.addItemWithId(getString(R.string.string_bridge_element_dam_sub_class2), 42);
				subClassSpinner.addItemWithId(getString(R.string.string_bridge_element_dam_sub_class3), 43);
				subClassSpinner.addItemWithId(getString(R.string.string_bridge_element_dam_sub_class4), 44);
				subClassSpinner.addItemWithId(getString(R.string.string_bridge_element_dam_sub_class5), 45);
				break;
			case 5://pipeline
				subClassSpinner.addItemWithId(getString(R.string.string_bridge_element_pipeline_sub_class1), 51);
				subClassSpinner.addItemWithId(getString(R.string.string_bridge_element_pipeline_sub_class2), 52);
				break;
			case 6://existing
				subClassSpinner.addItemWithId(getString(R.string.string_bridge_element_existing_sub_class1), 61);
				subClassSpinner.addItemWithId(getString(R.string.string_bridge_element_existing_sub_class2), 62);
				subClassSpinner.addItemWithId(getString(R.string.string_bridge_element_existing_sub_class3), 63);
				subClassSpinner.addItemWithId(getString(R.string.string_bridge_element_existing_sub_class4), 64);
				subClassSpinner.addItemWithId(getString(R.string.string_bridge_element_existing_sub_class5), 65);
				subClassSpinner.addItemWithId(getString(R.string.string_bridge_element_existing_sub_class6), 66);
				subClassSpinner.addItemWithId(getString(R.string.string_bridge_element_existing_sub_class7), 67);
				break;
			case 7://building
				subClassSpinner.addItemWithId(getString(R.string.string_bridge_element_building_sub_class1), 71);
				subClassSpinner.addItemWithId(getString(R.string.string_bridge_element_building_sub_class2), 72);
				subClassSpinner.addItemWithId(getString(R.string.string_bridge_element_building_sub_class3), 73);
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only the OK button is registered in initElementViews, so it is the only case.
		switch (v.getId()) {
		case R.id.btn_ok:
			submitResult();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initElementViews, because its findViewById lookups need
		// the inflated views.
		setContentView(R.layout.record_railway_element);
		initElementViews();
	}
}
