/*
 * List screen that edits one cross-section template: a mileage plus ordered nodes, each a slope
 * (mode 0, height and 1:ratio) or a platform (mode 1, width and scale shown as a percent).
 * onCreate picks one of four RoadDesignManager lists by Type. It then builds the working template
 * from the entry at Position, or starts a new one. Nodes are added or edited in
 * RoadSlopeItemEditActivity, which returns them with code 998. The more button opens
 * GeoInputActivity to choose edit or delete. OK writes the mileage and puts the template into the
 * chosen list.
 */
package com.pellatec.survey.road;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pellatec.base.GeoInputActivity;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.base.custom.CommonListActivity;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

public class EditSlopeDataActivity extends CommonListActivity implements
		View.OnClickListener {
	private boolean editMode = false;
	private int position = -1;
	private ArrayList<SectionTemplate> slopeList = null;
	/**
	 * Working template; changes reach slopeList only in saveSlopeAndFinish.
	 */
	private SectionTemplate currentSlope = null;
	private void initSlopeEditViews() {
		setClickListener(R.id.button_Add, this);
		setClickListener(R.id.button_OK, this);
		setClickListener(R.id.button_more, this);
		setClickListener(R.id.button_ufo_back, this);

		if (editMode) {
			setHeaderTitle(getString(R.string.title_road_slope_edit));
			setDecimalText(R.id.editText_Mileage, currentSlope.mileage);
		} else {
			setHeaderTitle(getString(R.string.title_road_slope_add));
		}
	}
	
	private void openAddSlopeItem() {
		Intent addIntent = new Intent(this, RoadSlopeItemEditActivity.class);
		// When the last node is a slope, the new node defaults to platform mode 1; otherwise no
		// Mode extra is sent.
		if (currentSlope.nodes.size() > 0) {
			if (currentSlope.nodes
					.get(currentSlope.nodes.size() - 1).mode == 0) {
				addIntent.putExtra("Mode", 1);
			}
		}
		this.startActivityForResult(addIntent, R.id.button_Add);
	}

	private void openEditSlopeItem() {
		int index = this.getSelectedPosition();
		// A negative selected position means no row is selected.
		if (index < 0) {
			showToast(R.string.toast_select_item_edit);
			return;
		}
		TemplateNode road = currentSlope.nodes.get(index);
		if (road == null) {
			return;
		}
		Intent intent = new Intent(this, RoadSlopeItemEditActivity.class);
		intent.putExtra("EditMode", true);
		intent.putExtra("Mode", road.mode);

		intent.putExtra("SlopeH", road.height);
		intent.putExtra("SlopeScale", road.scale);
		intent.putExtra("Width", road.width);

		// Using the edit request code makes onActivityResult replace the selected node instead of
		// appending.
		this.startActivityForResult(intent, R.id.button_Edit);
	}

	private void saveSlopeAndFinish() {

		double mileage = getDoubleValue(R.id.editText_Mileage);
		currentSlope.mileage = mileage;
		// Edit replaces the entry at position. Add appends when there is no position, or else
		// inserts there; position 2, for example, moves the old entry at 2 to 3.
		if (editMode) {
			slopeList.set(position, currentSlope);
		} else {
			if (position < 0) {
				if (!slopeList.add(currentSlope)) {
					return;
				}
			} else {
				slopeList.add(position, currentSlope);
			}
		}
		// The screen finishes without setting a result; the list itself carries the change.
		super.finish();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_road_slope_edit;
	}

	@Override
	protected int getItemLayoutId() {
		return R.layout.header_road_slope_edit;
	}

	@Override
	protected ArrayList<TextView> findColumnTextViews(View v) {
		ArrayList<TextView> tvs = new ArrayList<TextView>();
		tvs.add((TextView) v.findViewById(R.id.textView_ID));
		tvs.add((TextView) v.findViewById(R.id.textView_Type));
		tvs.add((TextView) v.findViewById(R.id.textView_Height));
		tvs.add((TextView) v.findViewById(R.id.textView_SlopeRatio));
		return tvs;
	}

	@Override
	protected void loadData() {
		currentSlope.nodes.clear();
		refreshList();
	}

	@Override
	protected int getItemCount() {

		if (currentSlope == null) {
			return 0;
		}
		return currentSlope.nodes.size();
	}

	@Override
	protected void deleteItem(int position) {
		if (currentSlope == null) {
			return;
		}
		// Removes by index and redraws, so later rows move up one number.
		currentSlope.nodes.remove(position);
		refreshList();
	}

	@Override
	protected ArrayList<String> getItemTexts(int position) {
		UnitType unit = SystemConfig.getInstance().getLengthUnit();
		TemplateNode item = currentSlope.nodes.get(position);
		ArrayList<String> texts = new ArrayList<String>();

		texts.add(String.valueOf(position + 1));
		// Heights and widths are shown converted from meters to the configured length unit. A
		// platform scale such as 0.02 is multiplied to 2 before the % sign is added. Modes other
		// than 0 and 1 produce only the number column.
		switch (item.mode) {
		case 0:
			texts.add(getString(R.string.string_road_slope_element_slope));
			texts.add(StringFormatter.format(unit.fromMeters(item.height)));
			texts.add("1:" + StringFormatter.format(item.scale));
			break;
		case 1:
			texts.add(getString(R.string.string_road_slope_element_platform));
			texts.add(StringFormatter.format(unit.fromMeters(item.width)));
			texts.add(StringFormatter.format(item.scale * 100) + "%");
		default:
			break;
		}
		return texts;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only code 998 is handled. Add and edit both build a fresh node from the extras, with 0
		// for any that are missing.
		if (resultCode == 998) {
			if (R.id.button_Add == requestCode || R.id.button_Edit == requestCode) {
				TemplateNode item = new TemplateNode();
				item.mode = data.getIntExtra("Mode", 0);
				item.height = data.getDoubleExtra("SlopeH", 0);
				item.scale = data.getDoubleExtra("SlopeScale", 0);
				item.width = data.getDoubleExtra("Width", 0);

				if (R.id.button_Edit == requestCode) {
					// The result replaces whatever row is selected now, so the selection must
					// still point at the edited node.
					currentSlope.nodes.set(this.getSelectedPosition(), item);
				} else {
					currentSlope.nodes.add(item);
					// Next reopens the add screen at once, so nodes can be entered one after
					// another.
					if (data.getBooleanExtra("NextElement", false)) {
						openAddSlopeItem();
					}
				}
				refreshList();
			} else if (R.id.button_more == requestCode && data != null) {
				// 处理编辑子对话框的结果。
				int index = data.getIntExtra("selectedIndex", -1);
				// Index 0 is edit and 1 is delete, matching the order of values built in onClick.
				switch (index) {
				case 0:
					this.openEditSlopeItem();
					break;
				case 1:
					this.confirmDelete();
					break;
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_Add:
			this.openAddSlopeItem();
			break;
		case R.id.button_OK:
			this.saveSlopeAndFinish();
			break;
		case R.id.button_more: {
			Intent i = new Intent();
			i.putExtra("title", getString(R.string.button_option));
			i.putExtra("mode", 2);
			ArrayList<String> values = new ArrayList<String>();
			values.add(getString(R.string.button_edit));
			values.add(getString(R.string.button_delete));
			i.putStringArrayListExtra("valueList", values);
			i.setClass(this, GeoInputActivity.class);
			this.startActivityForResult(i, R.id.button_more);
		}
			break;
		case R.id.button_ufo_back:
			this.finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent i = this.getIntent();
		super.onCreate(savedInstanceState);

		editMode = i.getBooleanExtra("EditMode", false);
		position = i.getIntExtra("Position", -1);
		int type = i.getIntExtra("Type", -1);
		// Type mapping, in the slope screen's order: 0 left cut, 1 left fill (the list
		// getLeftWidens gives), 2 right cut (getRightSlopes), 3 right fill. Any other value closes
		// the screen.
		if (type == 0) {
			// Each list is used as returned by the manager, and saveSlopeAndFinish edits that same
			// list.
			slopeList = RoadDesignManager.getInstance().getLeftSlopes();
		} else if (type == 1) {
			slopeList = RoadDesignManager.getInstance().getLeftWidens();
		} else if (type == 2) {
			slopeList = RoadDesignManager.getInstance().getRightSlopes();
		} else if (type == 3) {
			slopeList = RoadDesignManager.getInstance().getRightWidens();
		} else {
			// error.
			slopeList = null;
		}
		// An unknown type closes the screen before any view setup or list refresh.
		if (slopeList == null) {
			super.finish();
			return;
		}

		if (editMode) {
			// Edit mode needs a valid Position into the chosen list.
			currentSlope = new SectionTemplate(slopeList.get(position));
		} else {
			currentSlope = new SectionTemplate();
			// Types 1 and 3 are fill templates (type 1), and types 2 and 3 lie on the right.
			currentSlope.type = (type == 1 || type == 3) ? 1 : 0;
			currentSlope.right = (type == 2 || type == 3);
		}
		// initSlopeEditViews reads currentSlope in edit mode, so it must run after currentSlope is set.
		this.initSlopeEditViews();
		this.refreshList();
	}
}
