/*
 * Adds or edits one intersection point of a road alignment: name, north/east, mileage, first
 * radius and two curve lengths, plus four more values when the full-parameter check is on.
 * onCreate wires the buttons and the check first, then reads "EditMode" and "Position" and, in
 * edit mode, loads the stored item into the form. onCheckedChanged shows or hides the four extra
 * fields. On OK or Next a fresh item is built from the form and set or added through
 * RoadDesignManager, and the activity finishes with result 100 and "NextElement". The library
 * button opens the point picker with request code 1, and its result fills name, north and east.
 */
package com.pellatec.survey.road;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.widget.GeoCheckButton;
import com.pellatec.project.data.PointLibraryActivity;
import com.pellatec.project.data.PointMode;
import com.pellatec.roadlib.tagIntersectItem;
import com.pellatec.ufopad.R;

/**
 * 定义功能：交点法元素编辑
 */
public class EditCrossPointActivity extends GeoBaseActivity implements View.OnClickListener, GeoCheckButton.OnCheckedChangeListener {
	private boolean editMode = false;
	private int position = -1;
	/**
	 * Used only to load values in edit mode. Submit builds a new item, so anything this form does
	 * not set takes a new item's defaults.
	 */
	tagIntersectItem intersectItem = new tagIntersectItem();

	private void setupViews() {
		setClickListener(R.id.button_OK, this);
		setClickListener(R.id.button_Next, this);
		// 设置按钮监听器
		setClickListener(R.id.button_GetLocationByLibrary, this);
		setClickListener(R.id.button_ufo_back, this);

		// The listener is attached before setChecked(false), and the check starts unchecked.
		final GeoCheckButton fullParamCheck = (GeoCheckButton) findViewById(R.id.checkButton_FullParam);
		fullParamCheck.setOnCheckedChangeListener(this);
		fullParamCheck.setChecked(false);
	}

	@Override
	public void onCheckedChanged(Button buttonView, boolean isChecked) {
		// The four full-parameter fields are visible only while the check is on.
		final int showField = isChecked ? View.VISIBLE : View.GONE;
		setViewVisibility(R.id.editText_LengthFirstCircle, showField);
		setViewVisibility(R.id.editText_RadiusSecondCircle, showField);
		setViewVisibility(R.id.editText_LengthSecondCircle, showField);
		setViewVisibility(R.id.editText_LengthThirdCurve, showField);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data == null) {
			return;
		}

		// 处理返回的数据
		if (resultCode == 998 && requestCode == 1) {
			setTextValue(R.id.editText_Name, data.getStringExtra("point_name"));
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
			startActivityForResult(intent, 1);
		} else if (R.id.button_OK == v.getId() || R.id.button_Next == v.getId()) {
			tagIntersectItem item = new tagIntersectItem();

			item.setName(getTextValue(R.id.editText_Name));
			item.setNorth(getLengthInMeters(R.id.editText_North));
			item.setEast(getLengthInMeters(R.id.editText_East));
			item.setA1(getLengthInMeters(R.id.editText_LengthFirstCurve));
			item.setRadius(getLengthInMeters(R.id.editText_RadiusFirstCircle));
			item.setA2(getLengthInMeters(R.id.editText_LengthSecondCurve));
			item.setMileage(getDoubleValue(R.id.editText_Mileage));

			boolean full = isCheckedValue(R.id.checkButton_FullParam);
			// The extra four values are read only in full mode; whatever is typed into the hidden
			// fields is otherwise ignored.
			if (full) {
				item.setFullParam(true);
				item.setLength(getLengthInMeters(R.id.editText_LengthFirstCircle));
				item.setRadius2(getLengthInMeters(R.id.editText_RadiusSecondCircle));
				item.setLength2(getLengthInMeters(R.id.editText_LengthSecondCircle));
				item.setA3(getLengthInMeters(R.id.editText_LengthThirdCurve));
			} else {
				item.setFullParam(false);
			}

			// Edit overwrites the item at position. A new item is appended when position is
			// negative and inserted at position otherwise.
			if (editMode) {
				RoadDesignManager.getInstance().SetIntersectItem(position, item);
			} else {
				if (position < 0) {
					RoadDesignManager.getInstance().AddIntersectItem(item);
				} else {
					RoadDesignManager.getInstance().AddIntersectItem(item, position);
				}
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
		setContentView(R.layout.activity_intersect_point_edit);

		// Runs before the edit-mode load so the check listener and defaults are in place before
		// the stored full-parameter flag is applied.
		setupViews();

		Intent intent = getIntent();
		editMode = intent.getBooleanExtra("EditMode", false);
		position = intent.getIntExtra("Position", -1);
		requestFocusOn(R.id.editText_Name);

		if (editMode) {
			RoadDesignManager.getInstance().GetIntersectItem(position, intersectItem);

			// 设置参数
			setTextValue(R.id.editText_Name, intersectItem.getName());
			setLengthText(R.id.editText_North, intersectItem.getNorth());
			setLengthText(R.id.editText_East, intersectItem.getEast());
			setCheckedValue(R.id.checkButton_FullParam, intersectItem.getFullParam());
			setLengthText(R.id.editText_LengthFirstCurve, intersectItem.getA1());
			setLengthText(R.id.editText_RadiusFirstCircle, intersectItem.getRadius());
			setLengthText(R.id.editText_LengthSecondCurve, intersectItem.getA2());
			setDecimalText(R.id.editText_Mileage, intersectItem.getMileage());

			// The extra fields are filled only when the stored item has full parameters.
			if (intersectItem.getFullParam() == true) {
				setLengthText(R.id.editText_LengthFirstCircle, intersectItem.getLength());
				setLengthText(R.id.editText_RadiusSecondCircle, intersectItem.getRadius2());
				setLengthText(R.id.editText_LengthSecondCircle, intersectItem.getLength2());
				setLengthText(R.id.editText_LengthThirdCurve, intersectItem.getA3());
			}
		}

		// Next is offered only for a new item with no position.
		if (position < 0) {
			setViewVisibility(R.id.button_Next, View.VISIBLE);
		}
	}

}
