/*
 * Edits the left and right cross-section element lists of a road design on a list screen, keeping
 * them in local lists until the user confirms. On creation it fills leftItems and rightItems from
 * RoadDesignManager, and displayList points at whichever list the radio buttons select, so the
 * base list's count, text, delete and selection all act on that side. Adding and editing go
 * through CrossSectionItemEditActivity, and the options chooser goes through GeoInputActivity.
 * Their results come back in onActivityResult, keyed by the view id used as the request code. Only
 * the OK button writes both lists back into the manager and finishes with result 100; the back
 * button only calls finish.
 */
package com.pellatec.survey.road;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pellatec.base.GeoInputActivity;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.base.custom.CommonListActivity;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

public class DesignCrossSectionActivity extends CommonListActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Always refers to leftItems or rightItems itself, never a separate list, so the identity
	 * tests (==) elsewhere tell which side is shown; it stays null until initCrossSectionViews
	 * runs.
	 */
	private ArrayList<CrossSectionProfile> displayList = null;
	private ArrayList<CrossSectionProfile> leftItems = new ArrayList<CrossSectionProfile>();
	private ArrayList<CrossSectionProfile> rightItems = new ArrayList<CrossSectionProfile>();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_road_cross_section;
	}

	@Override
	protected int getItemLayoutId() {
		return R.layout.header_road_cross_section;
	}

	/**
	 * The order of these views must match the order of strings from getItemTexts: label, name,
	 * width, slope, height difference.
	 */
	@Override
	protected ArrayList<TextView> findColumnTextViews(View view) {
		ArrayList<TextView> textViews = new ArrayList<TextView>();
		textViews.add((TextView) view.findViewById(R.id.textView_ID));
		textViews.add((TextView) view.findViewById(R.id.textView_Name));
		textViews.add((TextView) view.findViewById(R.id.textView_Width));
		textViews.add((TextView) view.findViewById(R.id.textView_Slope));
		textViews.add((TextView) view.findViewById(R.id.textView_HeightDiff));
		return textViews;
	}

	@Override
	protected void loadData() {
		// Empties the shown side instead of reloading from the manager; the other side and the
		// manager are unchanged.
		displayList.clear();
		refreshList();
	}

	@Override
	protected int getItemCount() {
		return displayList == null ? 0 : displayList.size();
	}

	@Override
	protected void deleteItem(int position) {
		// A position at or past the end leaves the list unchanged.
		if (displayList == null || position >= displayList.size())
			return;
		displayList.remove(position);
		refreshList();
	}

	@Override
	protected ArrayList<String> getItemTexts(int position) {
		if (displayList == null || position >= displayList.size())
			return new ArrayList<String>();
		CrossSectionProfile device = displayList.get(position);
		ArrayList<String> texts = new ArrayList<String>();
		// The label is the side prefix plus the 1-based row number, so the third row on the left
		// shows the left string followed by "-3".
		if (device.right) {
			texts.add(getString(R.string.string_right_R) + "-" + (position+1));
		} else {
			texts.add(getString(R.string.string_left_L) + "-" + (position+1));
		}

		// Width and step height are held in meters and converted to the configured unit; slope is
		// a fraction shown as a percent, so 0.02 shows as 2.
		UnitType currentUnit = SystemConfig.getInstance().getLengthUnit();
		texts.add(device.name);
		texts.add(StringFormatter.format(currentUnit.fromMeters(device.width)));
		texts.add(StringFormatter.format(device.slope * 100));
		texts.add(StringFormatter.format(currentUnit.fromMeters(device.stepHeight)));

		return texts;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The base setup runs first so the views exist before listeners are attached and the list
		// is refreshed.
		initCrossSectionViews();
		refreshList();
	}

	private void initCrossSectionViews() {
		setClickListener(R.id.button_Add, this);
		setClickListener(R.id.button_OK, this);
		setClickListener(R.id.button_ufo_back, this);
		setClickListener(R.id.button_more, this);

		RadioButton rbLeft = (RadioButton) findViewById(R.id.RadioButton_Left);
		if (rbLeft != null) {
			rbLeft.setOnCheckedChangeListener(this);
		}

		RadioButton rbRight = (RadioButton) findViewById(R.id.RadioButton_Right);
		if (rbRight != null) {
			rbRight.setOnCheckedChangeListener(this);
		}

		// Each side is filled by index from the manager, with true selecting left and false
		// selecting right.
		int itemCount = RoadDesignManager.getInstance().getLeftSectionCount();
		for (int i = 0; i < itemCount; i++) {
			CrossSectionProfile item = RoadDesignManager.getInstance()
					.copySection(i, true);
			leftItems.add(item);
		}
		itemCount = RoadDesignManager.getInstance().getRightSectionCount();
		for (int i = 0; i < itemCount; i++) {
			CrossSectionProfile item = RoadDesignManager.getInstance()
					.copySection(i, false);
			rightItems.add(item);
		}

		// The left side is shown first.
		displayList = leftItems;
	}

	public void measureColumns() {

		RoadDesignManager dm = RoadDesignManager.getInstance();
		// Each manager side is cleared before re-adding, so items deleted here disappear and the
		// manager ends with the local order.
		dm.clearLeftSections();
		CrossSectionProfile item = null;
		for (int i = 0; i < leftItems.size(); i++) {
			item = leftItems.get(i);
			dm.addLeftSection(item);
		}

		item = null;
		dm.clearRightSections();
		for (int i = 0; i < rightItems.size(); i++) {
			item = rightItems.get(i);
			dm.addRightSection(item);
		}

		// Result 100 tells the caller the design changed; super.finish() closes the screen
		// directly.
		setResult(100);
		super.finish();
	}

	private void editSelectedItem() {
		// A negative position means no row is selected.
		if (getSelectedPosition() < 0) {
			showToast(R.string.toast_select_item_edit);
			return;
		}

		CrossSectionProfile item = displayList.get(getSelectedPosition());
		Intent intent = new Intent();
		intent.setClass(this, CrossSectionItemEditActivity.class);
		intent.putExtra("EditMode", true);
		intent.putExtra("Name", item.name);
		intent.putExtra("Width", item.width);
		intent.putExtra("Slope", item.slope);
		intent.putExtra("HeightDiff", item.stepHeight);
		// The button_Edit id is the request code, so the result lands in the final else branch of
		// onActivityResult.
		startActivityForResult(intent, R.id.button_Edit);
	}

	// Fills the shown side with copies of the opposite side's items.
	private void mirrorItems() {
		if (displayList == null)
			return;

		// The side being filled is cleared first and gets new objects, so later edits on one side
		// do not change the other; the right flag is set to match the side being filled.
		if (displayList == rightItems) {
			displayList.clear();
			for (int i = 0; i < leftItems.size(); i++) {
				CrossSectionProfile leftItem = leftItems.get(i);
				CrossSectionProfile rightItem = new CrossSectionProfile();
				rightItem.name = leftItem.name;
				rightItem.width = leftItem.width;
				rightItem.slope = leftItem.slope;
				rightItem.stepHeight = leftItem.stepHeight;
				rightItem.right = true;

				displayList.add(rightItem);
			}
		} else if (displayList == leftItems) {
			displayList.clear();
			for (int i = 0; i < rightItems.size(); i++) {
				CrossSectionProfile rightItem = rightItems.get(i);
				CrossSectionProfile leftItem = new CrossSectionProfile();
				leftItem.name = rightItem.name;
				leftItem.width = rightItem.width;
				leftItem.slope = rightItem.slope;
				leftItem.stepHeight = rightItem.stepHeight;
				leftItem.right = false;

				displayList.add(leftItem);
			}
		}

		refreshList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_OK:
			measureColumns();
			break;
		case R.id.button_ufo_back:
			finish();
			break;
		case R.id.button_more:
			showOptionsDialog();
			break;
		case R.id.button_Add:
			startAddItem();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code, such as a cancel, returns without refreshing.
		if (resultCode != 998) {
			return;
		}
		if (requestCode == R.id.button_more) {
			if (data != null) {
				int index = data.getIntExtra("selectedIndex", -1);
				// Index 1 is resolved with the same test that built the options, so it runs
				// whichever of delete or symmetry was offered.
				switch (index) {
				case 0:
					editSelectedItem();
					break;
				case 1:
					if (displayList == leftItems) {
						// For example, an empty left side with three right items mirrors those
						// three into the left.
						if (leftItems.size() > 0 || rightItems.size() <= 0) {
							confirmDelete();
						} else {
							mirrorItems();
						}
					} else if (displayList == rightItems) {
						if (rightItems.size() > 0 || leftItems.size() <= 0) {
							confirmDelete();
						} else {
							mirrorItems();
						}
					}
					break;
				}
			}
		} else if (requestCode == R.id.button_Add) {
			// The new item is appended to the end of the shown side, and its right flag follows
			// the Right radio button.
			CrossSectionProfile item = new CrossSectionProfile();
			item.name = data.getStringExtra("Name");
			item.width = data.getDoubleExtra("Width", 0);
			item.stepHeight = data.getDoubleExtra("HeightDiff", 0);
			item.slope = data.getDoubleExtra("Slope", 0);
			item.right = getRadioChecked(R.id.RadioButton_Right);

			displayList.add(item);
			// With NextElement set, another add screen opens at once, so several items can be
			// entered in a row.
			if (data.getBooleanExtra("NextElement", false)) {
				startAddItem();
			}
		} else {
			// The edit result overwrites the object at the current selection in place; set writes
			// the same object back.
			CrossSectionProfile item = displayList.get(getSelectedPosition());
			item.name = data.getStringExtra("Name");
			item.width = data.getDoubleExtra("Width", 0);
			item.stepHeight = data.getDoubleExtra("HeightDiff", 0);
			item.slope = data.getDoubleExtra("Slope", 0);
			item.right = getRadioChecked(R.id.RadioButton_Right);

			displayList.set(getSelectedPosition(), item);
		}

		refreshList();
	}

	private void showOptionsDialog() {
		Intent intent = new Intent();
		intent.putExtra("title",
				getString(R.string.button_option));
		// The title, mode and option strings go to GeoInputActivity, which returns the chosen
		// index as selectedIndex.
		intent.putExtra("mode", 2);

		ArrayList<String> gazOptions = new ArrayList<String>();
		gazOptions.add(getString(R.string.button_edit));

		// "Symmetry" is offered only when the shown side is empty and the other is not.
		if (displayList == leftItems) {
			if (leftItems.size() > 0 || rightItems.size() <= 0) {
				gazOptions.add(getString(R.string.button_delete));
			} else {
				gazOptions.add(getString(R.string.button_symmetry));
			}
		} else if (displayList == rightItems) {
			if (rightItems.size() > 0 || leftItems.size() <= 0) {
				gazOptions.add(getString(R.string.button_delete));
			} else {
				gazOptions.add(getString(R.string.button_symmetry));
			}
		}
		intent.putStringArrayListExtra("valueList", gazOptions);
		intent.setClass(this, GeoInputActivity.class);
		this.startActivityForResult(intent, R.id.button_more);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecked events are ignored, so each switch refreshes once, for the newly checked
		// button.
		if (!isChecked) {
			return;
		}
		RadioButton leftRB = (RadioButton) findViewById(R.id.RadioButton_Left);
		RadioButton rightRB = (RadioButton) findViewById(R.id.RadioButton_Right);
		switch (buttonView.getId()) {
		case R.id.RadioButton_Left:
			// Switching sides only moves the reference; both lists keep their contents.
			displayList = leftItems;
			leftRB.setTextColor(getResources().getColor(R.color.highlight));
			rightRB.setTextColor(Color.parseColor("#323232"));
			break;
		case R.id.RadioButton_Right:
			displayList = rightItems;
			leftRB.setTextColor(Color.parseColor("#323232"));
			rightRB.setTextColor(getResources().getColor(R.color.highlight));
			break;
		}
		refreshList();
	}

	private void startAddItem() {
		Intent intent = new Intent();
		// The current selection is passed as Position, but the returned item is appended in
		// onActivityResult.
		intent.putExtra("Position", getSelectedPosition());
		intent.setClass(this, CrossSectionItemEditActivity.class);
		startActivityForResult(intent, R.id.button_Add);
	}
}
