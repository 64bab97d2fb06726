/*
 * Edits one conical slope entry (mileage, stake north/east/elevation/azimuth, width, cross angle,
 * slope and bottom height) and hands it back to the caller as intent extras with result code 998
 * instead of storing it. onCreate reads the "EditMode" and "Position" extras. In edit mode it
 * fills the form and decides whether the manual-input check starts on by comparing the passed
 * stake with the design stake at the same mileage. updateFieldStates then enables and shows the
 * coordinate fields to match the two checks. On OK or Next, submitResult either recomputes the
 * stake from the design line or takes the typed values, derives the azimuth from two points when
 * asked, checks elevation against bottom height and finishes.
 */
package com.pellatec.survey.road;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoUtils;
import com.pellatec.base.widget.GeoCheckButton;
import com.pellatec.base.widget.GeoEditTextLayout;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.ufopad.R;

/**
 * 边坡锥坡编辑
 */
public class EditConicalSlopeItemActivity extends GeoBaseActivity implements View.OnClickListener {
	/**
	 * Set from the "EditMode" extra and read only in onCreate to choose between filling the form
	 * from extras and using new-item defaults.
	 */
	private boolean editMode = false;

	/**
	 * Reads both checks, so it must run after they hold their values. The two-point fields
	 * North1/East1 appear only when both manual input and reference point are on, and the azimuth
	 * field is hidden then, so exactly one way of giving the direction is visible.
	 */
	final void updateFieldStates() {
		// 更新字段状态
		final boolean InputStake = isCheckedValue(R.id.checkButton_Input);
		// Coordinate fields are editable only under manual input; otherwise they just display the
		// design values that submitResult writes into them.
		setViewEnabled(R.id.editText_North, InputStake);
		setViewEnabled(R.id.editText_East, InputStake);
		setViewEnabled(R.id.editText_Elevation, InputStake);
		setViewEnabled(R.id.editText_Azimuth, InputStake);
		if (InputStake) {
			setViewVisibility(R.id.checkButton_ReferencePoint, View.VISIBLE);
			if (isCheckedValue(R.id.checkButton_ReferencePoint)) {
				setViewVisibility(R.id.editText_Azimuth, View.GONE);
				setViewVisibility(R.id.editText_North1, View.VISIBLE);
				setViewVisibility(R.id.editText_East1, View.VISIBLE);
			} else {
				setViewVisibility(R.id.editText_Azimuth, View.VISIBLE);
				setViewVisibility(R.id.editText_North1, View.GONE);
				setViewVisibility(R.id.editText_East1, View.GONE);
			}
		} else {
			setViewVisibility(R.id.editText_Azimuth, View.VISIBLE);
			// Without manual input the reference-point choice is hidden, matching submitResult,
			// which uses the second point only when both checks are on.
			setViewVisibility(R.id.checkButton_ReferencePoint, View.GONE);
			setViewVisibility(R.id.editText_North1, View.GONE);
			setViewVisibility(R.id.editText_East1, View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// OK and Next both submit; submitResult tells them apart by the clicked view's id when it
		// sets "NextElement".
		if (R.id.button_OK == v.getId() || R.id.button_Next == v.getId()) {
			submitResult(v);
		} else if (R.id.button_ufo_back == v.getId()) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_conical_slope_item);

		// 处理传递参数
		Intent intent = getIntent();
		editMode = intent.getBooleanExtra("EditMode", false);
		// Defaults to -1 when absent; it is used only to show the Next button for a new entry with
		// a negative position.
		int Position = intent.getIntExtra("Position", -1);

		final GeoCheckButton inputCheck = (GeoCheckButton) findViewById(R.id.checkButton_Input);
		inputCheck.setOnCheckedChangeListener(new ConicalSlopeCheckListener(this));

		final GeoCheckButton referencePointCheck = (GeoCheckButton) findViewById(R.id.checkButton_ReferencePoint);
		referencePointCheck.setOnCheckedChangeListener(new ConicalSlopeSecondCheckListener(this));

		if (editMode) {
			double Mileage = intent.getDoubleExtra("Mileage", 0);
			setDecimalText(R.id.editText_Mileage, Mileage);

			// The stake is built from the extras so it can be compared with the design point below
			// before being shown.
			tagStakeNode stake = new tagStakeNode();
			stake.setNorth(intent.getDoubleExtra("North", 0));
			stake.setEast(intent.getDoubleExtra("East", 0));
			stake.setHeight(intent.getDoubleExtra("Height", 0));
			stake.setAzimuth(intent.getDoubleExtra("Azimuth", 0));
			setLengthText(R.id.editText_Width, intent.getDoubleExtra("Width", 0));
			// The cross angle falls back to 90 when the extra is missing, the same default a new
			// entry gets.
			setAngleText(R.id.editText_CrossAngle, intent.getDoubleExtra("CrossAngle", 90.0));
			setDecimalText(R.id.editText_Slope, intent.getDoubleExtra("Slope", 0));
			setLengthText(R.id.editText_BottomHeight, intent.getDoubleExtra("BottomHeight", 0));

			setLengthText(R.id.editText_North, stake.getNorth());
			setLengthText(R.id.editText_East, stake.getEast());
			setLengthText(R.id.editText_Elevation, stake.getHeight());
			setAngleText(R.id.editText_Azimuth, stake.getAzimuth());

			// 与设计线上的桩点比较，判断是否为手动输入
			tagStakeNode designStake = new tagStakeNode();
			// Uses the same arguments as submitResult. The design height comes from the vertical
			// section rather than from the node lookup, and the lookup's boolean result is not
			// checked here.
			RoadStakeout.getInstance().GetNodeformMileage(Mileage, 0, 90, designStake);
			designStake.setHeight(RoadStakeout.getInstance().getVtcSectionDesignHeight(Mileage));
			// Any difference above 0.01 in north, east or height, or above 1e-8 in azimuth, turns
			// manual input on. For example, a stored north of 100.00 against a design north of
			// 100.02 differs by 0.02, so the check is set.
			if (Math.abs(designStake.getNorth() - stake.getNorth()) > 0.01 || Math.abs(designStake.getEast() - stake.getEast()) > 0.01 ||
					Math.abs(designStake.getHeight() - stake.getHeight()) > 0.01 || Math.abs(designStake.getAzimuth() - stake.getAzimuth()) > 1e-8) {
				setCheckedValue(R.id.checkButton_Input, true);
			} else {
				setCheckedValue(R.id.checkButton_Input, false);
			}
		} else {
			setAngleText(R.id.editText_CrossAngle, 90.0);
			setAngleText(R.id.editText_Azimuth, 0);

			if (Position < 0) {
				setViewVisibility(R.id.button_Next, View.VISIBLE);
			}
		}

		// With no design type there is nothing to derive coordinates from, so manual input is
		// forced on and locked. This runs after the edit-mode branch so it overrides the
		// comparison result.
		if (RoadStakeout.getInstance().getDesignType() == null) {
			setCheckedValue(R.id.checkButton_Input, true);
			setViewEnabled(R.id.checkButton_Input, false);
		}

		// 更新字段状态
		updateFieldStates();

		// 添加里程变化监听
		GeoEditTextLayout editMileage = (GeoEditTextLayout) findViewById(R.id.editText_Mileage);
		// The watcher is attached only after the initial mileage is written, so that write happens
		// before it is registered.
		editMileage.addTextChangedListener(new ConicalSlopeMileageWatcher(this));

		setClickListener(R.id.button_OK, this);
		setClickListener(R.id.button_Next, this);
		setClickListener(R.id.button_ufo_back, this);
	}

	/**
	 * Validates the form and returns it to the caller. On a failed design lookup or a bad
	 * elevation it shows a toast and stays open without setting a result.
	 */
	private void submitResult(View v) {
		double Mileage = getDoubleValue(R.id.editText_Mileage);
		tagStakeNode stake = new tagStakeNode();
		if (!isCheckedValue(R.id.checkButton_Input)) {
			// Without manual input, the stake is recomputed from the design line at the typed
			// mileage. The fields are overwritten so the values read back for the result come from
			// the design.
			if (!RoadStakeout.getInstance().GetNodeformMileage(Mileage, 0, 90, stake)) {
				showToast(R.string.string_calculation_error);
				return;
			}
			stake.setHeight(RoadStakeout.getInstance().getVtcSectionDesignHeight(Mileage));
			setLengthText(R.id.editText_North, stake.getNorth());
			setLengthText(R.id.editText_East, stake.getEast());
			setLengthText(R.id.editText_Elevation, stake.getHeight());
			setAngleText(R.id.editText_Azimuth, stake.getAzimuth());
		}

		// Takes the typed azimuth under manual input and the design stake's azimuth otherwise; the
		// two-point case below may replace it.
		double Azimuth = isCheckedValue(R.id.checkButton_Input) ? getAngleValue(R.id.editText_Azimuth) : stake.getAzimuth();
		if (isCheckedValue(R.id.checkButton_Input) && isCheckedValue(R.id.checkButton_ReferencePoint)) {
			// In two-point mode the azimuth is computed by GeoUtils.azimuth from the first point
			// (North, East) to the reference point (North1, East1).
			double u0 = getLengthInMeters(R.id.editText_North);
			double x0 = getLengthInMeters(R.id.editText_East);
			double u1 = getLengthInMeters(R.id.editText_North1);
			double x1 = getLengthInMeters(R.id.editText_East1);
			Azimuth = GeoUtils.azimuth(u0, x0, u1, x1);
		}

		// Elevation must be strictly above the bottom height. Elevation 10.00 with bottom 10.00 is
		// rejected.
		if (getLengthInMeters(R.id.editText_Elevation) <= getLengthInMeters(R.id.editText_BottomHeight)) {
			showToast(R.string.string_calculation_error);
			return;
		}

		Intent intent = new Intent();
		intent.putExtra("Mileage", Mileage);
		intent.putExtra("North", getLengthInMeters(R.id.editText_North));
		intent.putExtra("East", getLengthInMeters(R.id.editText_East));
		intent.putExtra("Height", getLengthInMeters(R.id.editText_Elevation));
		intent.putExtra("Azimuth", Azimuth);

		intent.putExtra("Width", getLengthInMeters(R.id.editText_Width));
		intent.putExtra("CrossAngle", getAngleValue(R.id.editText_CrossAngle));
		intent.putExtra("Slope", getDoubleValue(R.id.editText_Slope));
		intent.putExtra("BottomHeight", getLengthInMeters(R.id.editText_BottomHeight));
		// "NextElement" is true only when the Next button triggered the submit.
		intent.putExtra("NextElement", R.id.button_Next == v.getId());

		setResult(998, intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data == null) {
			return;
		}
	}
}
