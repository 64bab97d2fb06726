/*
 * Edits widening entries for each cross section of the road, with left sections first and then
 * right, one section at a time chosen by a spinner. initUltraWideViews builds one VerticalProfile
 * per section from that section's widenings. The spinner's selected id indexes crossSections to
 * pick the list that counting, row text, delete and load work on. Add and edit go through
 * UltrahighItemEditActivity with TYPE_WIDTH. A result code of 998 returns mileage, width and mode,
 * which are either inserted in sorted position or written over the selected row. OK hands each
 * profile to RoadDesignManager and returns result 100, while back closes without that step.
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

public class DesignUltraWideActivity extends CommonListActivity implements OnClickListener, OnOptionSelectListener {
	/**
	 * Spinner ids double as indexes into crossSections: left section i has id i, and right section
	 * i has id i plus the left section count.
	 */
	private GeoTextViewLayoutSelect crossSectionSpinner;
	/**
	 * Holds one profile per section, left sections first, each with its own values list filled by
	 * addAll from the section's widenings.
	 */
	private ArrayList<VerticalProfile> crossSections = new ArrayList<VerticalProfile>();

	/**
	 * Needs a selected row, otherwise only a toast is shown. The row's mode, mileage and width go
	 * to the editor in edit mode, and it is found at the selected position in the selected
	 * section's values.
	 */
	private void openEditEditor() {
		int position = getSelectedPosition();
		if (position < 0) {
			showToast(R.string.toast_select_item_edit);
			return;
		}

		StationElevation elem = crossSections.get(crossSectionSpinner.getSelectedId()).values.get(getSelectedPosition());

		// A null entry ends the method without opening the editor.
		if(elem == null) return;
		Intent intent = new Intent(this, UltrahighItemEditActivity.class);
		intent.putExtra("type", UltrahighItemEditActivity.TYPE_WIDTH);
		intent.putExtra("EditMode", true);
		intent.putExtra("Mode", elem.index);
		intent.putExtra("Mileage", elem.station);
		intent.putExtra("UltraWidth", elem.elevation);
		startActivityForResult(intent, R.id.button_Edit);
	}

	/**
	 * Passes every profile, from the left and right sides alike, to updateRightProfile in list
	 * order. It then calls super.finish() with result 100.
	 */
	private void saveAndFinish() {
		// 存数据到RoadDesignManager
		for (int i=0; i<crossSections.size(); i++) {
			VerticalProfile n = crossSections.get(i);
			RoadDesignManager.getInstance().updateRightProfile(n);
		}

		setResult(100);
		super.finish();
	}

	/**
	 * 初始化表头控件
	 */
	private void initUltraWideViews() {
		setClickListener(R.id.button_Add, this);
		setClickListener(R.id.button_OK, this);
		setClickListener(R.id.button_ufo_back, this);
		setClickListener(R.id.button_more, this);

		crossSectionSpinner = (GeoTextViewLayoutSelect)findViewById(R.id.geo_spinner_cross_section);
		// Clearing first keeps a second initUltraWideViews call from adding every section twice.
		crossSectionSpinner.clear();
		crossSectionSpinner.setOnItemSelectListener(this);
		// Left section i gets side 0, sectionIndex i and spinner id i. Its label joins the section
		// name, the left string and i+1, so the first section ends in 1.
		for (int i=0; i<RoadDesignManager.getInstance().getLeftSectionCount(); i++) {
			VerticalProfile n = new VerticalProfile();
			n.sectionName = RoadDesignManager.getInstance().getLeftSection(i).name;
			n.side = 0;
			n.sectionIndex = i;
			n.values.addAll(RoadDesignManager.getInstance().getLeftSection(i).widenings);
			crossSections.add(n);

			String name = StringFormatter.format("%s-%s%d", new Object[]{n.sectionName, getString(R.string.string_left), i+1});
			crossSectionSpinner.addItemWithId(name, i);
		}

		// Right ids continue after the left ones. For example, with 2 left and 3 right sections,
		// right section 0 gets id 2 and sits at crossSections index 2.
		for (int i=0; i<RoadDesignManager.getInstance().getRightSectionCount(); i++) {
			VerticalProfile n = new VerticalProfile();
			n.sectionName = RoadDesignManager.getInstance().getRightSection(i).name;
			n.side = 1;
			n.sectionIndex = i;
			n.values.addAll(RoadDesignManager.getInstance().getRightSection(i).widenings);
			crossSections.add(n);

			String name = StringFormatter.format("%s-%s%d", new Object[]{n.sectionName, getString(R.string.string_right), i+1});
			crossSectionSpinner.addItemWithId(name, i+RoadDesignManager.getInstance().getLeftSectionCount());
		}

		// Id 0 exists only if there is at least one section. With none, the guards in getItemCount
		// and getItemTexts keep the list empty.
		crossSectionSpinner.selectById(0);
	}

	/**
	 * Maps mode 0, 1 and 2 to the linear, third-order and fourth-order parabola labels. Any other
	 * value shows an empty string.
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
		// Returns 0 while the spinner is still null before initUltraWideViews, or when there are no
		// sections. In that case there is no valid index into crossSections.
		if (crossSectionSpinner == null || crossSectionSpinner.getItemCount() <= 0) {
			return 0;
		}

		int id = crossSectionSpinner.getSelectedId();
		ArrayList<StationElevation> elems = crossSections.get(id).values;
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
			UnitType calculator = SystemConfig.getInstance().getLengthUnit();
			StationElevation elem = elems.get(position);

			texts.add(position + "");
			texts.add(type.format(elem.station));
			texts.add(StringFormatter.format("%.3f", new Object[]{calculator.fromMeters(elem.elevation)}));
			texts.add(modeName(elem.index));
		}
		return texts;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_road_ultrawidth;
	}

	@Override
	protected int getItemLayoutId() {
		return R.layout.header_road_ultrawidth;
	}

	/**
	 * Add mode sends only the type, so no mileage, width or mode is filled in.
	 */
	private void openAddEditor() {
		Intent intent = new Intent(this, UltrahighItemEditActivity.class);
		intent.putExtra("type", UltrahighItemEditActivity.TYPE_WIDTH);
		startActivityForResult(intent, R.id.button_Add);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == 998){
			if (requestCode == R.id.button_Add) {
				// The new entry goes into the selected section through insertSorted. If
				// NextElement is true the editor reopens at once for another entry, and the list
				// refreshes either way.
				StationElevation newelem = new StationElevation();
				newelem.station = data.getDoubleExtra("Mileage", 0);
				newelem.elevation = data.getDoubleExtra("UltraWidth", 0);
				newelem.index = data.getIntExtra("Mode", 0);
				crossSections.get(crossSectionSpinner.getSelectedId()).insertSorted(newelem);
                if(data.getBooleanExtra("NextElement",false)){
					openAddEditor();
				}
				refreshList();
			} else if (requestCode == R.id.button_Edit) {
				StationElevation newElem = new StationElevation();
				newElem.station = data.getDoubleExtra("Mileage", 0);
				newElem.elevation = data.getDoubleExtra("UltraWidth", 0);
				newElem.index = data.getIntExtra("Mode", 0);
				// Writes over the entry at the row still selected when the editor returns. With no
				// selection, nothing is replaced.
				if (getSelectedPosition() >= 0) {
					crossSections.get(crossSectionSpinner.getSelectedId()).replaceAt(getSelectedPosition(), newElem);
				}

				refreshList();
			} else if (requestCode == R.id.button_more) {
				if (data == null) {
					return;
				}
				// Index 0 edits the selected row and 1 asks to delete it. Any other value,
				// including the -1 default, is ignored.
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
		// The options dialog lists Edit at index 0 and Delete at index 1, which onActivityResult
		// matches.
		case R.id.button_more: {
			Intent intent = new Intent();
			intent.putExtra("title", getString(R.string.button_option));
			intent.putExtra("mode", 2);
			ArrayList<String> valueList = new ArrayList<String>();
			valueList.add(getString(R.string.button_edit));
			valueList.add(getString(R.string.button_delete));
			intent.putStringArrayListExtra("valueList", valueList);
			intent.setClass(this, GeoInputActivity.class);
			startActivityForResult(intent, R.id.button_more);
			break;
		}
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
		initUltraWideViews();
		refreshList();
	}

	@Override
	public void onOptionSelected(View view, String text, int id) {
		refreshList();
	}
}
