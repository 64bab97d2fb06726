/*
 * Lets the user choose how stakeout points are generated along a road and the stake interval, and
 * returns that choice to the calling screen. Both inputs start from the RoadStakeoutManager
 * singleton's current values. OK runs submitSettings, which returns the mode's SWIG value and the
 * interval in meters under result code 30. Back closes without setting a result.
 */
package com.pellatec.survey.curve;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.base.widget.GeoTextViewLayoutSelectEdit;
import com.pellatec.roadlib.eMakeType;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

public class CurveStakeoutSettingActivity extends GeoBaseActivity implements View.OnClickListener {

	/**
	 * The interval is converted from the display unit to meters by getLengthInMeters, so the
	 * caller receives meters whatever unit is configured. The mode is read as the selector's id
	 * and mapped back through eMakeType.swigToEnum; this works because onCreate registered each
	 * item with its enum's swigValue. An empty interval field stops here with a toast, and no
	 * result is set.
	 */
	private void submitSettings() {
		if (isFieldEmpty(R.id.editText_Interval)) {
			showToast(R.string.toast_input_can_not_none);
			return;
		}
		double interval = getLengthInMeters(R.id.editText_Interval);
		eMakeType makeType = eMakeType.swigToEnum(((GeoTextViewLayoutSelect) findViewById(R.id.Spinner_Calculate_Mode))
                .getSelectedId());

		Intent intent = new Intent();
		intent.putExtra("MakeType", makeType.swigValue());
		intent.putExtra("StakeInterval", interval);
		setResult(30, intent);
		finish();
	}

	@Override
	public void onClick(View view) {
		if (R.id.button_OK == view.getId()) {
			submitSettings();
		} else if (R.id.button_ufo_back == view.getId()) {
			finish();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_curve_stakeout_setting);
        setClickListener(R.id.button_OK, this);
        setClickListener(R.id.button_ufo_back, this);

        GeoTextViewLayoutSelect makeTypeSelect = (GeoTextViewLayoutSelect) findViewById(R.id.Spinner_Calculate_Mode);
        makeTypeSelect.addItemWithId(getString(R.string.make_type_integral_mark), eMakeType.MAKE_TYPE_INTEGRAL_MARK.swigValue());
        makeTypeSelect.addItemWithId(getString(R.string.make_type_integral_space), eMakeType.MAKE_TYPE_INTEGRAL_SPACE.swigValue());
        // Preselects the manager's current mode; the id matches an item because items were added
        // with swigValue ids.
        makeTypeSelect.selectById(RoadStakeoutManager.getInstance().GetMakeType().swigValue());

		UnitType unit = SystemConfig.getInstance().getLengthUnit();
		double interval = RoadStakeoutManager.getInstance().GetMileageInterval();
		// fall back to the default interval when none is set
		if (interval < 0)
			interval = 25.0;

        GeoTextViewLayoutSelectEdit stakeOutInterval = (GeoTextViewLayoutSelectEdit) findViewById(R.id.editText_Interval);
        // The preset options are plain strings and are not passed through the unit conversion used
        // for the stored value.
        stakeOutInterval.addOptions(new String[]{"2", "5", "10", "25", "50", "100", "200"});
		// The stored interval is in meters, and fromMeters converts it to the configured length
		// unit before display. An interval of exactly 0 is not below zero, so it is shown as is
		// rather than replaced.
		stakeOutInterval.setValue(StringFormatter.format(unit.fromMeters(interval)));
	}
}
