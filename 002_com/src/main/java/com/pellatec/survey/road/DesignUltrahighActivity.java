/*
 * Edits super-elevation entries for each cross section, with left sections first and then right,
 * one section at a time chosen by a spinner. initUltrahighViews builds a VerticalProfile per
 * section from its superElevations. The spinner's selected id indexes crossSections to pick the
 * list used for counting, row text, delete and load. UltrahighItemEditActivity with TYPE_HEIGHT
 * adds or edits entries, returning mileage, ratio and mode under result code 998. New entries are
 * inserted in sorted position, and edits replace the selected row. OK passes each profile to
 * RoadDesignManager, empties crossSections and returns result 100, while back closes without that
 * step.
 */
package com.pellatec.survey.road;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.pellatec.base.GeoInputActivity;
import com.pellatec.base.MileageType;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.base.custom.CommonListActivity;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.base.widget.GeoTextViewLayoutSelect.OnOptionSelectListener;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

public class DesignUltrahighActivity extends CommonListActivity implements OnClickListener, OnOptionSelectListener{
	/**
	 * Left section i has id i, and right section i has id i plus the left section count. That
	 * matches the order in which profiles are added to crossSections.
	 */
	private GeoTextViewLayoutSelect crossSectionSpinner;
	/**
	 * Holds one profile per section, each with its own values list. It is filled once at start-up
	 * and emptied by saveAndFinish.
	 */
	private ArrayList<VerticalProfile> crossSections = new ArrayList<VerticalProfile>();
    UnitType calculator = SystemConfig.getInstance().getLengthUnit();

	/**
	 * With no row selected, only a toast is shown. Otherwise the row's mode, mileage and ratio go
	 * to the editor in edit mode under the UltraRatio key.
	 */
	private void openEditEditor() {
		int position = getSelectedPosition();
		if (position < 0 ) {
			showToast(R.string.toast_select_item_edit);
			return;
		}

		// The selected id indexes crossSections directly. initUltrahighViews gives left sections ids 0 to
		// left count minus 1, and right sections the ids after that, matching the order they are
		// added.
		StationElevation elem = crossSections.get(crossSectionSpinner.getSelectedId()).values.get(getSelectedPosition());

		// A null entry ends the method without opening the editor.
		if(elem == null) return;
		Intent intent = new Intent(this, UltrahighItemEditActivity.class);
		intent.putExtra("type", UltrahighItemEditActivity.TYPE_HEIGHT);
		intent.putExtra("EditMode", true);
		intent.putExtra("Mode", elem.index);
		intent.putExtra("Mileage", elem.station);
		intent.putExtra("UltraRatio", elem.elevation);
		startActivityForResult(intent, R.id.button_Edit);
	}

	/**
	 * Passes every profile, from either side, to updateLeftProfile in list order. crossSections is
	 * then cleared before super.finish() returns result 100.
	 */
	private void saveAndFinish() {
		// 存数据到RoadDesignManager
        for (int i=0; i<crossSections.size(); i++) {
            VerticalProfile n = crossSections.get(i);
            RoadDesignManager.getInstance().updateLeftProfile(n);
        }
        crossSections.clear();

		setResult(100);
		super.finish();
	}

	/**
	 * 初始化表头控件
	 */
	private void initUltrahighViews() {
		setClickListener(R.id.button_Add, this);
		setClickListener(R.id.button_OK, this);
		setClickListener(R.id.button_more, this);
        setClickListener(R.id.button_ufo_back, this);

		crossSectionSpinner = (GeoTextViewLayoutSelect)findViewById(R.id.geo_spinner_cross_section);
		crossSectionSpinner.clear();

		crossSectionSpinner.setOnItemSelectListener(this);
		// Left section i gets side 0, sectionIndex i and spinner id i, and a label of the section
		// name, the left string and i+1. So the third left section's label ends in 3.
		for (int i=0; i<RoadDesignManager.getInstance().getLeftSectionCount(); i++) {
			VerticalProfile n = new VerticalProfile();
			n.sectionName = RoadDesignManager.getInstance().getLeftSection(i).name;
			n.side = 0;
			n.sectionIndex = i;
			n.values.addAll(RoadDesignManager.getInstance().getLeftSection(i).superElevations);
			crossSections.add(n);
			
			String name = StringFormatter.format("%s-%s%d", new Object[]{n.sectionName, getString(R.string.string_left), i+1});
			crossSectionSpinner.addItemWithId(name, i);
		}

		// Right ids start after the left ones. For example, with 2 left sections, right section 0
		// gets id 2 and crossSections index 2.
		for (int i=0; i<RoadDesignManager.getInstance().getRightSectionCount(); i++) {
			VerticalProfile n = new VerticalProfile();
			n.sectionName = RoadDesignManager.getInstance().getRightSection(i).name;
			n.side = 1;
			n.sectionIndex = i;
			n.values.addAll(RoadDesignManager.getInstance().getRightSection(i).superElevations);
			crossSections.add(n);
			
			String name = StringFormatter.format("%s-%s%d", new Object[]{n.sectionName, getString(R.string.string_right), i+1});
			crossSectionSpinner.addItemWithId(name, i+RoadDesignManager.getInstance().getLeftSectionCount());
		}

		// Id 0 exists only when there is at least one section. Otherwise the guards in
		// getItemCount and getItemTexts keep the list empty.
		crossSectionSpinner.selectById(0);
	}

	/**
	 * Opens GeoInputActivity as a chooser titled Option, with Edit at index 0 and Delete at index
	 * 1. onActivityResult acts on that index under the More button's request code.
	 */
	private void showOptionMenu() {
		Intent intent = new Intent();
		intent.putExtra("title", getString(R.string.button_option));
		intent.putExtra("mode", 2);
		ArrayList<String> valueList = new ArrayList<String>();
		valueList.add(getString(R.string.button_edit));
		valueList.add(getString(R.string.button_delete));
		intent.putStringArrayListExtra("valueList", valueList);
		intent.setClass(this, GeoInputActivity.class);
		startActivityForResult(intent, R.id.button_more);
	}

	/**
	 * Mode 0, 1 and 2 map to the linear, third-order and fourth-order parabola labels. Other
	 * values show an empty string.
	 */
	private String modeName(int number) {
		switch (number) {
		case 0:
			return getString(R.string.string_ultra_model_linear);
		case 1:
			return getString(R.string.string_ultra_model_Parabola3);
		case 2:
			return getString(R.string.string_ultra_model_Parabola4);
		default:
			return "";
		}
	}

	// 填充列配置数组,目的是用以获取各个column的textview控件
	@Override
	protected ArrayList<TextView> findColumnTextViews(View itemView) {
		ArrayList<TextView> columnTextViews = new ArrayList<TextView>();
		columnTextViews.add((TextView) itemView.findViewById(R.id.textView_ID));
		columnTextViews.add((TextView) itemView.findViewById(R.id.textView_Mileage));
		columnTextViews.add((TextView) itemView.findViewById(R.id.textView_Slope));
		columnTextViews.add((TextView) itemView.findViewById(R.id.textView_Mode));
		return columnTextViews;
	}

	@Override
	protected void loadData() {
		ArrayList<StationElevation> elems =
        crossSections.get(crossSectionSpinner.getSelectedId()).values;
		if (elems != null) {
			elems.clear();
		}
		refreshList();
	}

	@Override
	protected int getItemCount() {
		// Also covers the time before initUltrahighViews assigns the spinner, when the field is still null.
		if (crossSectionSpinner == null || crossSectionSpinner.getItemCount() <= 0) {
			return 0;
		}
		
		// For example, with 2 left sections and 1 right section, id 2 reads crossSections index 2,
		// which is the first right section.
		int id = crossSectionSpinner.getSelectedId();
		ArrayList<StationElevation> elems =
			crossSections.get(id).values;
		return elems != null ? elems.size() : 0;
	}

	@Override
	protected void deleteItem(int position) {
		ArrayList<StationElevation> elems =
        crossSections.get(crossSectionSpinner.getSelectedId()).values;
		if (elems != null) {
			elems.remove(position);
		}
		refreshList();
	}

	@Override
	protected ArrayList<String> getItemTexts(int position) {
		ArrayList<String> texts = new ArrayList<String>();
		if (crossSectionSpinner == null || crossSectionSpinner.getItemCount() <= 0) {
			return texts;
		}
		
		MileageType type = SystemConfig.getInstance().getMileageType();
		ArrayList<StationElevation> elems =
        crossSections.get(crossSectionSpinner.getSelectedId()).values;
		if (elems != null) {
            StationElevation elem = elems.get(position);

            texts.add(position + "");
            texts.add(type.format(elem.station));
            texts.add(elem.elevation * 100.0 + "");
            texts.add(modeName(elem.index));
		}
		return texts;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_road_ultrahigh;
	}

	@Override
	protected int getItemLayoutId() {
		return R.layout.header_road_ultraheight;
	}

	/**
	 * Add mode sends only the type, so no mileage, ratio or mode is filled in.
	 */
	private void openAddEditor() {
		Intent intent = new Intent(this, UltrahighItemEditActivity.class);
		intent.putExtra("type", UltrahighItemEditActivity.TYPE_HEIGHT);
		startActivityForResult(intent, R.id.button_Add);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if(resultCode == 998){
			if (requestCode == R.id.button_Add) {
				// insertSorted places the new entry in the selected section. If NextElement is
				// true the editor opens again at once, and the list refreshes either way.
				StationElevation newelem = new StationElevation();
				newelem.station = data.getDoubleExtra("Mileage", 0);
				newelem.elevation = data.getDoubleExtra("UltraRatio", 0);
				newelem.index = data.getIntExtra("Mode", 0);
                crossSections.get(crossSectionSpinner.getSelectedId()).insertSorted(newelem);
				if(data.getBooleanExtra("NextElement",false)){
					openAddEditor();
				}
				refreshList();
			} else if (requestCode == R.id.button_Edit) {
				StationElevation newElem = new StationElevation();
				newElem.station = data.getDoubleExtra("Mileage", 0);
				newElem.elevation = data.getDoubleExtra("UltraRatio", 0);
				newElem.index = data.getIntExtra("Mode", 0);
                // Replaces the entry at the row still selected. With no selection, the returned
                // values are dropped.
                if (getSelectedPosition() >= 0) {
                    crossSections.get(crossSectionSpinner.getSelectedId()).replaceAt(getSelectedPosition(), newElem);
                }
				refreshList();
			} else if (requestCode == R.id.button_more) {
				if (data == null) {
					return;
				}
				// Index 0 edits the selected row and 1 asks to delete it. The -1 default and any
				// other value are ignored.
				int selectedIndex = data.getIntExtra("selectedIndex", -1);
				switch (selectedIndex) {
				case 0:
					openEditEditor();
					break;
				case 1:
					confirmDelete();
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_more:
			showOptionMenu();
			break;
		case R.id.button_Add:
			openAddEditor();
			break;
		case R.id.button_OK:
			saveAndFinish();
			break;
		// Back closes through finish() without passing the profiles to the manager.
		case R.id.button_ufo_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUltrahighViews();
		refreshList();
	}

	@Override
	public void onOptionSelected(View view, String text, int id) {
		refreshList();
	}
}
