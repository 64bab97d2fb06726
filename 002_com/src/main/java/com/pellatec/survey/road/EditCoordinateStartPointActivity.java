/*
 * Enters the start point of a coordinate-defined alignment: north, east and start mileage. Edit
 * mode is decided by whether the store already holds any coordinate item; if so, item 0 is loaded
 * and overwritten, otherwise the point is appended. On OK or Next the item is saved as a POINT
 * type, the start mileage is also written to RoadDesignManager, and the activity finishes with
 * result 100 and "NextElement". The library button fills north and east from a point selected in
 * PointLibraryActivity.
 */
package com.pellatec.survey.road;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.project.data.PointLibraryActivity;
import com.pellatec.project.data.PointMode;
import com.pellatec.roadlib.tagCoordinateItem;
import com.pellatec.ufopad.R;

/**
 * 输入坐标法起点
 */
public class EditCoordinateStartPointActivity extends GeoBaseActivity implements View.OnClickListener {
	/**
	 * Not taken from the intent; onCreate sets it when the store already has at least one
	 * coordinate item.
	 */
	private boolean editMode = false;
	/**
	 * In edit mode this is loaded from item 0, so fields this form does not set keep their stored
	 * values on save.
	 */
	tagCoordinateItem coordinateItem = new tagCoordinateItem();

	private void setupListeners() {
		setClickListener(R.id.button_GetLocationByLibrary, this);
		setClickListener(R.id.button_Next, this);
		setClickListener(R.id.button_OK, this);
		setClickListener(R.id.button_ufo_back, this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data == null) {
			return;
		}

		// 处理返回的数据
		if (resultCode == 998 && requestCode == R.id.button_GetLocationByLibrary) {
			setLengthText(R.id.editText_North, data.getDoubleExtra("point_N", 0));
			setLengthText(R.id.editText_East, data.getDoubleExtra("point_E", 0));
		}
	}

	@Override
	public void onClick(View v) {
		// 处理按钮事件
		if (R.id.button_GetLocationByLibrary == v.getId()) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("PointLibraryMode", PointMode.MODE_SELECT_POINT.getCode());
			intent.putExtras(bundle);
			intent.setClass(this, PointLibraryActivity.class);
			startActivityForResult(intent, R.id.button_GetLocationByLibrary);
		} else if (R.id.button_OK == v.getId() || R.id.button_Next == v.getId()) {

			// 设置数据
			coordinateItem.setType(tagCoordinateItem.eCoordinateType.COORDINATE_TYPE_POINT);
			coordinateItem.setNorth(getLengthInMeters(R.id.editText_North));
			coordinateItem.setEast(getLengthInMeters(R.id.editText_East));
			coordinateItem.setMileage(getDoubleValue(R.id.editText_Mileage));
			// The mileage is kept both in the item and as the store's start mileage; onCreate
			// reads it back through GetStartMileage.
			RoadDesignManager.getInstance().SetStartMileage(coordinateItem.getMileage());

			if (editMode) {
				// Index 0 always holds the start point, so editing overwrites it there.
				RoadDesignManager.getInstance().SetCoordinateItem(0, coordinateItem);
			} else {
				// Only reached when the store is empty, so the appended point becomes item 0.
				RoadDesignManager.getInstance().AddCoordinateItem(coordinateItem);
			}

			Intent intent = new Intent();
			intent.putExtra("NextElement", (R.id.button_Next == v.getId()));
			setResult(100, intent);
			finish();
		} else if (R.id.button_ufo_back == v.getId()) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_road_element_start_point);

		// 设置监听器
		setupListeners();

		// Any existing coordinate item switches the screen to editing the start point instead of
		// adding a second one.
		if (RoadDesignManager.getInstance().GetCoordinateCount() > 0) {
			editMode = true;
		}

		if (editMode) {
			RoadDesignManager.getInstance().GetCoordinateItem(0, coordinateItem);

			// 设置参数
			setLengthText(R.id.editText_North, coordinateItem.getNorth());
			setLengthText(R.id.editText_East, coordinateItem.getEast());
			setDecimalText(R.id.editText_Mileage, RoadDesignManager.getInstance().GetStartMileage());
		} else {
			// Next is shown only when creating the start point, not when editing it.
			setViewVisibility(R.id.button_Next, View.VISIBLE);
		}

		requestFocusOn(R.id.editText_North);

		// 隐藏方位角输入
		setViewVisibility(R.id.editText_Azimuth, View.GONE);
	}

}
