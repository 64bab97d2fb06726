/*
 * Edits one bridge line entry of BridgeHdmLibrary, either a new one or the one at the given
 * position. Mileage and angle are typed in, or, once both a start point A and an end point B are
 * set, computed by RoadStakeout.CalculateMileageAndAngle, which also locks the typed fields.
 * calcMode records whether that computation succeeded. On OK the entry is built as a RoadPointData
 * whose fields are reused for bridge data, its coordinates are filled from the stake node at the
 * mileage, and it is stored in the library before result 100 is returned.
 */
package com.pellatec.survey.road;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.cad.CadPoint;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.roadlib.tagStakeResult;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.stakeout.EditLinePointActivity;
import com.pellatec.ufopad.R;

public class EditBridgeLineActivity extends GeoBaseActivity implements
		View.OnClickListener {

	/**
	 * Set from the EditMode extra; together with position it decides between replacing the library
	 * entry at position and appending a new one.
	 */
	private boolean editMode = false;
	private int position = -1;

	/**
	 * Whether points A and B have been chosen; both must be true before a calculation is tried.
	 */
	private boolean startSet = false;
	private boolean endSet = false;
	/**
	 * 1 only after a successful calculation from both points, otherwise 0; it is saved as the
	 * entry's index and checked again on save.
	 */
	private int calcMode = 0;
	private CadPoint startPoint = new CadPoint();
	private CadPoint endPoint = new CadPoint();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_edit_bridge_line);

		Intent intent = getIntent();
		editMode = intent.getBooleanExtra("EditMode", false);
		position = intent.getIntExtra("Position", -1);

		GeoTextViewLayoutSelect spinner = (GeoTextViewLayoutSelect)findViewById(R.id.linearLayout_BridgeType);
		spinner.addItem(getString(R.string.string_bridge_type_0));
		spinner.addItem(getString(R.string.string_bridge_type_1));

		// 数据
		if (editMode) { // 编辑模式
			setHeaderTitle(getString(R.string.title_edit_bridge_line));

			RoadPointData bridgeLine = BridgeHdmLibrary.getInstance().get(
					position);

			// Stored entries with index 1 were computed from two points, so the points are
			// restored and recalculated, which disables manual mileage and angle input.
			if(bridgeLine.index == 1) {
				startPoint.copyFrom(bridgeLine.startPoint);
				endPoint.copyFrom(bridgeLine.endPoint);
				startSet = true;
				endSet = true;
				recalculateFromPoints();
			}

			// The saved mileage and angle are written after the recalculation, so they replace the
			// values it just computed.
			setDecimalText(R.id.editText_Mileage, bridgeLine.mileage);
			setAngleText(R.id.editText_Angle, bridgeLine.elevation);

			// The saved bridge type, stored in count, picks the spinner item; the remaining fields
			// hold the description, left and right length, and front and back width.
			spinner.selectById(bridgeLine.count);
			setTextValue(R.id.editText_Describe, bridgeLine.label);
			setLengthText(R.id.editText_LeftLength, bridgeLine.azimuth);
			setLengthText(R.id.editText_RightLength, bridgeLine.radius);
			setLengthText(R.id.editText_FrontWidth, bridgeLine.height);
			setLengthText(R.id.editText_BackWidth, bridgeLine.offset);

		} else { // 新增模式

			spinner.selectById(0);
			setDecimalText(R.id.editText_Mileage, 0.0);
			setAngleText(R.id.editText_Angle, 90.0);
			setLengthText(R.id.editText_Length, 1000.0);
		}

		setClickListener(R.id.button_getMileage, this);
		setClickListener(R.id.button_SettingA, this);
		setClickListener(R.id.button_SettingB, this);
		setClickListener(R.id.button_OK, this);
		setClickListener(R.id.button_ufo_back, this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if(data==null)
			return;

		// Result code 10 carries the chosen point from EditLinePointActivity; the request code
		// tells which end it belongs to.
		if(resultCode==10) {
			if(requestCode == R.id.button_SettingA) {
				startPoint.name = data.getStringExtra("linename");
				startPoint.north = data.getDoubleExtra("point_N", 0);
				startPoint.east = data.getDoubleExtra("point_E", 0);
				startPoint.elevation = data.getDoubleExtra("point_Z", 0);
				startSet = true;
				recalculateFromPoints();
			} else if(requestCode == R.id.button_SettingB) {
				endPoint.name = data.getStringExtra("linename");
				endPoint.north = data.getDoubleExtra("point_N", 0);
				endPoint.east = data.getDoubleExtra("point_E", 0);
				endPoint.elevation = data.getDoubleExtra("point_Z", 0);
				endSet = true;
				recalculateFromPoints();
			}
		}

	}

	@Override
	public void onClick(View view) {
		if (R.id.button_OK == view.getId()) {

			saveBridgeLine();

		} else if (R.id.button_getMileage == view.getId()) { // 获取桩号

			// Copies the mileage of the current stake result, if there is one; this button is
			// disabled while both points are set.
			tagStakeResult result = RoadStakeout.getInstance().getStakeResult();
			if (result != null) {
				setDecimalText(R.id.editText_Mileage, result.getMileage());
			}

		} else if(view.getId() == R.id.button_SettingA) {
			Intent intent = new Intent();
			intent.setClass(this, EditLinePointActivity.class);
			intent.putExtra("HeadTitle", getString(R.string.title_set_start_point));
			// ExistFlag, plus the current values when a point is set, lets the point editor start
			// from the existing point.
			intent.putExtra("ExistFlag", startSet);
			if(startSet) {
				intent.putExtra("LineName", startPoint.name);
				intent.putExtra("point_N", startPoint.north);
				intent.putExtra("point_E", startPoint.east);
				intent.putExtra("point_Z", startPoint.elevation);
			}
			this.startActivityForResult(intent, R.id.button_SettingA);
		} else if(view.getId() == R.id.button_SettingB) {
			Intent intent = new Intent();
			intent.setClass(this, EditLinePointActivity.class);
			intent.putExtra("HeadTitle", getString(R.string.string_edit_bridge_line_setting_b));
			intent.putExtra("ExistFlag", endSet);
			if(endSet) {
				intent.putExtra("LineName", endPoint.name);
				intent.putExtra("point_N", endPoint.north);
				intent.putExtra("point_E", endPoint.east);
				intent.putExtra("point_Z", endPoint.elevation);
			}
			this.startActivityForResult(intent, R.id.button_SettingB);
		} else if (view.getId() == R.id.button_ufo_back) {
			this.finish();
		}
	}

	private void recalculateFromPoints() {
		// With both points set, the computed mileage and angle fill the fields, or a toast reports
		// failure; either way the fields and the mileage button stay locked while both points
		// exist.
		if(startSet && endSet) {
			double[] dblMileage = new double[1];
			double[] dblAngle = new double[1];
			if(RoadStakeout.getInstance().CalculateMileageAndAngle(startPoint.north, startPoint.east, endPoint.north, endPoint.east, dblMileage, dblAngle)) {
				calcMode = 1;
				setDecimalText(R.id.editText_Mileage, dblMileage[0]);
				setAngleText(R.id.editText_Angle, dblAngle[0]);
			} else {
				calcMode = 0;
				showToast(R.string.toast_bridge_line_calculate_failed);
			}
			setViewEnabled(R.id.editText_Mileage, false);
			setViewEnabled(R.id.editText_Angle, false);
			setViewEnabled(R.id.button_getMileage, false);
		} else {
			// With a point missing, manual entry is re-enabled and the entry counts as manual.
			setViewEnabled(R.id.editText_Mileage, true);
			setViewEnabled(R.id.editText_Angle, true);
			setViewEnabled(R.id.button_getMileage, true);
			calcMode = 0;
		}

		// Button labels show the point's north and east in the configured length unit with three
		// decimals, e.g. a north of 1234.5678 m reads "(1234.568, ...)" in metres.
		UnitType lengthUnit = SystemConfig.getInstance().getLengthUnit();
		if(startSet) {
			setTextValue(R.id.button_SettingA, StringFormatter.format(getString(R.string.string_edit_bridge_line_setting_a) + " (%.3f,%.3f)",
					lengthUnit.fromMeters(startPoint.north), lengthUnit.fromMeters(startPoint.east)));
		} else {
			setTextValue(R.id.button_SettingA, getString(R.string.string_edit_bridge_line_setting_a));
		}
		if(endSet) {
			setTextValue(R.id.button_SettingB, StringFormatter.format(getString(R.string.string_edit_bridge_line_setting_b) + " (%.3f,%.3f)",
					lengthUnit.fromMeters(endPoint.north), lengthUnit.fromMeters(endPoint.east)));
		} else {
			setTextValue(R.id.button_SettingB, getString(R.string.string_edit_bridge_line_setting_b));
		}
	}

	// 保存
	private void saveBridgeLine() {
		// Both points are set but the calculation failed, so nothing is saved.
		if(startSet && endSet && calcMode != 1) {
			showToast(R.string.toast_bridge_line_calculate_failed);
			return;
		}

		RoadPointData libraryItem = new RoadPointData();
		GeoTextViewLayoutSelect spinner = (GeoTextViewLayoutSelect) findViewById(R.id.linearLayout_BridgeType);
		// The bridge type goes into count and the calculation mode into index.
		libraryItem.count = spinner.getSelectedId();
		libraryItem.index = calcMode;

		libraryItem.mileage = getDoubleValue(R.id.editText_Mileage);
		libraryItem.elevation = getAngleValue(R.id.editText_Angle);
		// Points are copied only for computed entries; manual ones keep the defaults of a new
		// RoadPointData.
		if(calcMode == 1) {
			libraryItem.startPoint.copyFrom(startPoint);
			libraryItem.endPoint.copyFrom(endPoint);
		}
		tagStakeNode node = new tagStakeNode();
		// The node at this mileage supplies the stored coordinates and the azimuth saved in
		// length. If RoadStakeout finds no node, the mileage is reported out of range and the save
		// stops before the library is changed.
		if(RoadStakeout.getInstance().GetNodeformMileage(libraryItem.mileage, 0.0, 90.0, node)) {
			libraryItem.length = node.getAzimuth();
			libraryItem.coord.setDx(node.getNorth());
			libraryItem.coord.setDy(node.getEast());
			libraryItem.coord.setDh(node.getHeight());
		} else {
			showToast(R.string.toast_mileage_out_of_range);
			return;
		}

		libraryItem.label = getTextValue(R.id.editText_Describe);
		libraryItem.azimuth = getDoubleValue(R.id.editText_LeftLength);
		libraryItem.radius  = getDoubleValue(R.id.editText_RightLength);
		libraryItem.height  = getDoubleValue(R.id.editText_FrontWidth);
		libraryItem.offset  = getDoubleValue(R.id.editText_BackWidth);

		if (editMode) {
			// Replaces the entry at the position passed in, or appends when adding.
			BridgeHdmLibrary.getInstance().set(position, libraryItem);
		} else {
			BridgeHdmLibrary.getInstance().add(libraryItem);
		}

		// 返回
		Intent intent = new Intent();
		// 成功返回
		this.setResult(100, intent);
		// Result 100 tells the caller that the library entry was written.
		this.finish();
	}
}
