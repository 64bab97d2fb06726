/*
 * Adds or edits one element of a coordinate-defined road alignment: a straight line or circular
 * curve ending at a north/east point, with a radius and a left/right turn direction. onCreate
 * reads "EditMode" and "Position". It shows the coordinates of the preceding stored item as the
 * start point and, in edit mode, loads the item at Position into the form. On OK or Next the form
 * is validated, copied into coordinateItem and saved through RoadDesignManager, then the activity
 * finishes with result 100 and a "NextElement" flag. The library button opens PointLibraryActivity
 * in point-select mode, and onActivityResult copies the chosen point's north/east into the form.
 */
package com.pellatec.survey.road;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.project.data.PointLibraryActivity;
import com.pellatec.project.data.PointMode;
import com.pellatec.roadlib.tagCoordinateItem;
import com.pellatec.roadlib.tagElementItem;
import com.pellatec.ufopad.R;

/**
 * 定义功能：输入坐标法元素编辑
 */
public class EditCoordinateElementActivity extends GeoBaseActivity implements View.OnClickListener {
	/**
	 * In edit mode this is loaded from the store and reused on submit, so item fields this form
	 * never sets keep their stored values.
	 */
	tagCoordinateItem coordinateItem = new tagCoordinateItem();
	private boolean editMode = false;
	/**
	 * Defaults to -1 when absent and is passed unchanged to AddCoordinateItem for new items.
	 */
	private int position = -1;

	private void setupViews() {
		// 类型
		GeoTextViewLayoutSelect geo_radiogroup_type = (GeoTextViewLayoutSelect) findViewById(R.id.geo_radiogroup_type);
		// The item ids are element-type values, but submit converts the selected id with
		// eCoordinateType.swigToEnum, so these values must line up with the coordinate-type
		// values.
		geo_radiogroup_type.addItemWithId(getString(R.string.string_element_straight_line),
				tagElementItem.eElementType.ELEMENT_TYPE_LINE.swigValue());
		geo_radiogroup_type.addItemWithId(getString(R.string.string_element_circle_curve),
				tagElementItem.eElementType.ELEMENT_TYPE_CIRCLE.swigValue());
		geo_radiogroup_type.setOnItemSelectListener(new CoordinateTypeSelectListener(this));
		geo_radiogroup_type.selectById(0);

		// 旋转方向
		GeoTextViewLayoutSelect geo_spinner_direction = (GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_direction);
		// Index 0 is left and index 1 is right; submit maps index 1 to a right turn.
		geo_spinner_direction.addItem(getString(R.string.string_left));
		geo_spinner_direction.addItem(getString(R.string.string_right));
		geo_spinner_direction.selectById(0);

		setClickListener(R.id.button_Next, this);
		setClickListener(R.id.button_OK, this);
		setClickListener(R.id.button_GetLocationByLibrary, this);
		setClickListener(R.id.button_ufo_back, this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result of 998 from the picker is accepted, and the request code is the button's
		// view id, as sent in onClick.
		if (resultCode != 998) {
			return;
		}
		if (data == null) {
			return;
		}
		// Only north and east are taken from the picked point; the name is not used here.
		if (requestCode == R.id.button_GetLocationByLibrary) {
			setLengthText(R.id.editText_North, data.getDoubleExtra("point_N", 0));
			setLengthText(R.id.editText_East, data.getDoubleExtra("point_E", 0));
		}
	}

	@Override
	public void onClick(View v) {
		if (R.id.button_GetLocationByLibrary == v.getId()) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("PointLibraryMode", PointMode.MODE_SELECT_POINT.getCode());
			intent.putExtras(bundle);
			intent.setClass(this, PointLibraryActivity.class);
			startActivityForResult(intent, R.id.button_GetLocationByLibrary);
		} else if (R.id.button_OK == v.getId() || R.id.button_Next == v.getId()) {
			GeoTextViewLayoutSelect geo_radiogroup_type = (GeoTextViewLayoutSelect) findViewById(R.id.geo_radiogroup_type);
			tagCoordinateItem.eCoordinateType type = tagCoordinateItem.eCoordinateType.swigToEnum(geo_radiogroup_type.getSelectedId());

			double Radius = getLengthInMeters(R.id.editText_Radius);
			// The radius is checked only for circle elements; for lines it is stored as typed.
			if (tagCoordinateItem.eCoordinateType.COORDINATE_TYPE_CIRCLE == type) {
				// 验证输入半径
				if (Radius <= 0) {
					showToast(R.string.toast_input_value_error);
					requestFocusOn(R.id.editText_Radius);
					return;
				}
			}

			// 设置数据
			coordinateItem.setType(type);
			coordinateItem.setNorth(getLengthInMeters(R.id.editText_North));
			coordinateItem.setEast(getLengthInMeters(R.id.editText_East));
			coordinateItem.setRadius(Radius);

			// 方向 0:左转R 1:右转R
			GeoTextViewLayoutSelect geo_spinner_direction = (GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_direction);
			// Selected index 1 (right) stores true and index 0 (left) stores false.
			coordinateItem.setDirectionR(geo_spinner_direction.getSelectedId() == 1);

			// 保存
			if (editMode) {
				// Edit overwrites the item at position. Add passes position through, including -1
				// for a new item.
				RoadDesignManager.getInstance().SetCoordinateItem(position, coordinateItem);
			} else {
				RoadDesignManager.getInstance().AddCoordinateItem(coordinateItem, position);
			}

			Intent intent = new Intent();
			intent.putExtra("NextElement", R.id.button_Next == v.getId());
			// Returns result 100, unlike the 998 this activity expects from the point picker.
			setResult(100, intent);
			finish();
		} else if (R.id.button_ufo_back == v.getId()) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coordinate_element_edit);

		Intent intent = getIntent();
		editMode = intent.getBooleanExtra("EditMode", false);
		position = intent.getIntExtra("Position", -1);

		tagCoordinateItem CoordinateItem = new tagCoordinateItem();
		// The start point is the item just before this one: Position 3 shows item 2. Position 0 or
		// -1 falls back to the last stored item, and an empty store leaves the start fields blank.
		if (position >= 1) {
			RoadDesignManager.getInstance().GetCoordinateItem(position - 1, CoordinateItem);
		} else {
			int count = RoadDesignManager.getInstance().GetCoordinateCount();
			if (count - 1 >= 0) {
				RoadDesignManager.getInstance().GetCoordinateItem(count - 1, CoordinateItem);
			} else {
				CoordinateItem = null;
			}
		}

		// Next is offered only for a new item with no position.
		if (position < 0) {
			setViewVisibility(R.id.button_Next, View.VISIBLE);
		}

		// Must run before the edit-mode block so the selectors have items and their default
		// selection of 0 can be replaced by the stored values.
		setupViews();

		if (CoordinateItem != null) {
			setLengthText(R.id.editText_North_Start, CoordinateItem.getNorth());
			setLengthText(R.id.editText_East_Start, CoordinateItem.getEast());
		}

		if (editMode) {
			RoadDesignManager.getInstance().GetCoordinateItem(position, coordinateItem);

			// 设置参数
			GeoTextViewLayoutSelect geo_radiogroup_type = (GeoTextViewLayoutSelect) findViewById(R.id.geo_radiogroup_type);
			geo_radiogroup_type.selectById(coordinateItem.getType().swigValue());
			setLengthText(R.id.editText_North, coordinateItem.getNorth());
			setLengthText(R.id.editText_East, coordinateItem.getEast());
			setLengthText(R.id.editText_Radius, coordinateItem.getRadius());
			GeoTextViewLayoutSelect geo_spinner_direction = (GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_direction);
			// A right-turn flag selects index 1 and left selects index 0, the reverse of the
			// mapping on submit.
			geo_spinner_direction.selectById(coordinateItem.getDirectionR() == true ? 1 : 0);
		}

		requestFocusOn(R.id.editText_North);
	}
}
