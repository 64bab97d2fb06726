/*
 * Shows the road's slope design rows in one list, switched between four modes by a spinner, and
 * opens EditSlopeDataActivity to add or edit a row. refreshList points visibleItems at the
 * manager's list for the selected mode before the base list redraws, so row count, row text,
 * delete and load all act on whichever list was fetched last. The options dialog from
 * GeoInputActivity returns index 0 for edit and 1 for delete. The back button goes through
 * finish(), which rebuilds the manager's slope groups from slopeItems. The OK button calls
 * super.finish() directly with result 100 and skips that step.
 */
package com.pellatec.survey.road;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.pellatec.base.GeoInputActivity;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.custom.CommonListActivity;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

/**
 * Lists the slope groups for one of four spinner modes. slopeItems is a snapshot of the manager's
 * slope groups, taken once in initSlopeDataViews and written back by finish().
 */
public class DesignSlopeDataActivity extends CommonListActivity implements OnClickListener {

	/**
	 * Filled only in initSlopeDataViews and read only in finish(). Adding, editing or deleting rows works
	 * on visibleItems, not on this list.
	 */
	private ArrayList<SectionTemplate> slopeItems = new ArrayList<SectionTemplate>(); //要操作的副本
	/**
	 * Reassigned on every refreshList to the manager's list for the selected mode, or set to null
	 * for an id outside 0 to 3.
	 */
	private ArrayList<SectionTemplate> visibleItems = null; // 当前可见的物件

	/**
	 * EditMode false and Position -1 mean no existing row, and Type carries the spinner id 0 to 3.
	 * The request code is the Add button id, which onActivityResult answers with a refresh.
	 */
	private void openAddEditor() {
		int mode = ((GeoTextViewLayoutSelect)findViewById(R.id.geo_spinner_mode)).getSelectedId();

		Intent intent = new Intent();
		intent.putExtra("EditMode", false);
		intent.putExtra("Position", -1);
		intent.putExtra("Type", mode);
		intent.setClass(this, EditSlopeDataActivity.class);
		startActivityForResult(intent, R.id.button_Add);
	}

	/**
	 * With no row selected, getSelectedPosition is negative and only a toast is shown. Position is
	 * an index into the visible mode's list, not into slopeItems.
	 */
	private void openEditEditor() {
		int position = getSelectedPosition();
		if (position < 0) {
			showToast(R.string.toast_select_item_edit);
			return;
		}

		int mode = ((GeoTextViewLayoutSelect)findViewById(R.id.geo_spinner_mode)).getSelectedId();

		Intent intent = new Intent();
		intent.putExtra("EditMode", true);
		intent.putExtra("Position", position);
		intent.putExtra("Type", mode);
		intent.setClass(this, EditSlopeDataActivity.class);
		startActivityForResult(intent, R.id.button_Edit);
	}
	/**
	 * Calls super.finish() rather than this class's finish(), so on this path the manager's slope
	 * groups are not rebuilt from slopeItems.
	 */
	private void saveAndFinish() {
		setResult(100);
		super.finish();
	}

	/**
	 * 初始化表头控件
	 */
	private void initSlopeDataViews() {
		setClickListener(R.id.button_Add, this);
		setClickListener(R.id.button_OK, this);
		setClickListener(R.id.button_ufo_back, this);
		setClickListener(R.id.button_more, this);

		GeoTextViewLayoutSelect geoSelect = (GeoTextViewLayoutSelect)findViewById(R.id.geo_spinner_mode);
		// refreshList maps selected ids 0 to 3 to the left slopes, left widens, right slopes and
		// right widens. Keep these labels in the same order as that mapping.
		geoSelect.addItem(StringFormatter.format("%s-%s", new Object[]{getString(R.string.string_left), getString(R.string.string_road_slope_excavation)}));
		geoSelect.addItem(StringFormatter.format("%s-%s", new Object[]{getString(R.string.string_left), getString(R.string.string_road_slope_fill)}));
		geoSelect.addItem(StringFormatter.format("%s-%s", new Object[]{getString(R.string.string_right), getString(R.string.string_road_slope_excavation)}));
		geoSelect.addItem(StringFormatter.format("%s-%s", new Object[]{getString(R.string.string_right), getString(R.string.string_road_slope_fill)}));
		geoSelect.setOnItemSelectListener(new DesignSlopeDataSelectListener(this));
		// Selects id 0 so the first refreshList in onCreate shows the left slopes.
		geoSelect.selectById(0);

		// Takes the snapshot once, at creation, by adding the manager's slope groups to slopeItems
		// in index order.
		for (int i = 0; i < RoadDesignManager.getInstance().getSlopeCount(); ++i) {
			SectionTemplate item = RoadDesignManager.getInstance().getSlopeGroup(i);
			slopeItems.add(item);
		}
	}

	@Override
	protected ArrayList<TextView> findColumnTextViews(View itemView) {
		ArrayList<TextView> columnTextViews = new ArrayList<TextView>();
		columnTextViews.add((TextView) itemView.findViewById(R.id.textView_ID));
		columnTextViews.add((TextView) itemView.findViewById(R.id.textView_Mileage));
		columnTextViews.add((TextView) itemView.findViewById(R.id.textView_Level));
		return columnTextViews;
	}

	@Override
	protected int getItemCount() {
		// A null visibleItems, from an unknown spinner id, shows as an empty list.
		return visibleItems != null ? visibleItems.size() : 0;
	}

	@Override
	protected void deleteItem(int position) {
		if (visibleItems != null) {
			visibleItems.remove(position);
		}
		refreshList();
	}

	@Override
	protected ArrayList<String> getItemTexts(int position) {
		ArrayList<String> texts = new ArrayList<String>();
		if (visibleItems == null) {
			return texts;
		}
		SectionTemplate item = visibleItems.get(position);
		if (item != null) {
			texts.add(String.valueOf(position + 1));
			texts.add(SystemConfig.getInstance().getMileageType().format(item.mileage));
			texts.add(String.valueOf(item.countZeroKindNodes()));
		}
		return texts;
	}

	@Override
	public void finish() {
		RoadDesignManager.getInstance().clearSlopeGroups();//先清空原来的设计data
		for (int i = 0; i < slopeItems.size(); ++i)//再把页面上拿过来的放进去
		{
			RoadDesignManager.getInstance().addSlopeGroup(slopeItems.get(i));
		}
		super.finish();
	}

	@Override
	protected void loadData() {
		if (visibleItems != null) {
			visibleItems.clear();
		}
		refreshList();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_data_mamage_common;
	}

	@Override
	protected int getItemLayoutId() {
		return R.layout.header_road_slope_design;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == R.id.button_Add || requestCode == R.id.button_Edit) {
			refreshList();
		} else if (requestCode == R.id.button_more) {
			if (data == null) {
				return;
			}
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens GeoInputActivity as a chooser titled Option, with Edit at index 0 and Delete at
		// index 1. onActivityResult maps those indexes back to actions.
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
		initSlopeDataViews();
		super.setHeaderTitle(getString(R.string.title_road_slope));
		super.setViewVisibility(R.id.geo_spinner_mode, View.VISIBLE);
		refreshList();
	}

	@Override
	public void refreshList() {
		GeoTextViewLayoutSelect geoSelect = (GeoTextViewLayoutSelect)findViewById(R.id.geo_spinner_mode);
		if (geoSelect.getSelectedId() == 0) {
			visibleItems = RoadDesignManager.getInstance().getLeftSlopes();
		} else if (geoSelect.getSelectedId() == 1) {
			visibleItems = RoadDesignManager.getInstance().getLeftWidens();
		} else if (geoSelect.getSelectedId() == 2) {
			visibleItems = RoadDesignManager.getInstance().getRightSlopes();
		} else if (geoSelect.getSelectedId() == 3) {
			visibleItems = RoadDesignManager.getInstance().getRightWidens();
		} else {
			visibleItems = null;
		}
		super.refreshList();
	}
}
