/*
 * Edits the settings for staking points along a line between the mileage limits passed in the
 * intent. onCreate fills the fields from LineStakeoutManager and StakeoutLineConfig, showing the
 * slope as a percentage and the interval in the configured length unit. saveSettings validates the
 * input in metres, writes the choices to StakeoutLineConfig and saves them, then returns them to
 * the caller under result code 30.
 */
package com.pellatec.survey.stakeout;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.MileageType;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.base.widget.GeoCheckButton;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.base.widget.GeoTextViewLayoutSelectEdit;
import com.pellatec.roadlib.eMakeType;
import com.pellatec.surpad.config.StakeoutLineConfig;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

public class LineStakeoutSettingActivity extends GeoBaseActivity implements View.OnClickListener {

    /**
     * The allowed mileage range in metres, read once from the intent and used both for the range
     * text and for validation in saveSettings.
     */
    double minMileage = 0.0;
    double maxMileage = 0.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.stakeout_line_setting_point);

        minMileage = getIntent().getDoubleExtra("MinMilage", 0.0);
        maxMileage = getIntent().getDoubleExtra("MaxMilage", 0.0);

        double mileage = getIntent().getDoubleExtra("StakeMilage", 0);
        // An incoming mileage outside the range is replaced by the minimum; for example with range
        // 100 to 500, a value of 600 shows as 100.
        if (mileage < minMileage || mileage > maxMileage) {
            mileage = minMileage;
        }

        boolean stakePoint = LineStakeoutManager.getInstance().isRunning();

        GeoCheckButton checkButtonStakePoint = ((GeoCheckButton) findViewById(R.id.checkButton_StakePoint));
        checkButtonStakePoint.setOnCheckedChangeListener(new SlopeCheckListener(this));
        // Staking starts checked only while LineStakeoutManager reports it is running.
        checkButtonStakePoint.setChecked(stakePoint);

        // The slope field and the parameter block are shown in turn: the slope is visible only
        // when staking is off, and the parameters only when it is on.
        setViewVisibility(R.id.editText_CrossSectionSlope, stakePoint ? View.GONE : View.VISIBLE);
        setViewVisibility(R.id.linearLayout_Param, stakePoint ? View.VISIBLE : View.GONE);

        boolean autoStakePoint = StakeoutLineConfig.getInstance().isAutoStakePoint();
        GeoCheckButton checkButtonAutoStakePoint = ((GeoCheckButton) findViewById(R.id.checkButton_AutoStakePoint));
        checkButtonAutoStakePoint.setOnCheckedChangeListener(new MileageCheckListener(this));
        checkButtonAutoStakePoint.setChecked(autoStakePoint);

        setClickListener(R.id.button_OK, this);
        setClickListener(R.id.button_ufo_back, this);


        MileageType mileageType = SystemConfig.getInstance().getMileageType();
        String rangeText = StringFormatter.format(" %s～%s", mileageType.format(minMileage), mileageType.format(maxMileage));

        // The slope is stored as a ratio and shown as a percentage, so 0.02 shows as 2, and
        // saveSettings multiplies by 0.01 to reverse this.
        setDecimalText(R.id.editText_CrossSectionSlope, LineStakeoutManager.getInstance().getSlopeRatio() * 100.0);
        setLengthText(R.id.editText_Mileage, mileage);

        UnitType unitType = SystemConfig.getInstance().getLengthUnit();
        double intervalValue = LineStakeoutManager.getInstance().getInterval();
        GeoTextViewLayoutSelectEdit editTextInterval = (GeoTextViewLayoutSelectEdit) findViewById(R.id.editText_Interval);
        editTextInterval.addOptions(new String[]{"2","5", "10", "25", "50", "100", "200"});

        // The interval is kept in metres and converted to the display unit here; the preset
        // options are plain strings and are not converted.
        editTextInterval.setValue(StringFormatter.format(unitType.fromMeters(intervalValue)));
        setTextValue(R.id.editText_Range, rangeText);

        GeoTextViewLayoutSelect spinnerCalculateMode = ((GeoTextViewLayoutSelect) findViewById(R.id.Spinner_Calculate_Mode));
        spinnerCalculateMode.addItemWithId(getString(R.string.make_type_integral_mark), eMakeType.MAKE_TYPE_INTEGRAL_MARK.swigValue());
        spinnerCalculateMode.addItemWithId(getString(R.string.make_type_integral_space), eMakeType.MAKE_TYPE_INTEGRAL_SPACE.swigValue());
        spinnerCalculateMode.selectById(LineStakeoutManager.getInstance().getMakeType().swigValue());
    }

    private void saveSettings() {
        // Both fields are required even when staking is off, because both values are returned to
        // the caller.
        if (isFieldEmpty(R.id.editText_Mileage) || isFieldEmpty(R.id.editText_Interval)) {
            showToast(R.string.toast_input_can_not_none);
            return;
        }

        // The slope is written before the checks below, so it is kept even when they reject the
        // rest of the input.
        LineStakeoutManager.getInstance().setSlopeRatio(getDoubleValue(R.id.editText_CrossSectionSlope) * 0.01);

        boolean autoStakePoint = isCheckedValue(R.id.checkButton_AutoStakePoint);
        boolean stakePoint = isCheckedValue(R.id.checkButton_StakePoint);
        double mileage = getLengthInMeters (R.id.editText_Mileage);
        double interval = getLengthInMeters(R.id.editText_Interval);

        eMakeType makeType = eMakeType.swigToEnum(((GeoTextViewLayoutSelect) findViewById(R.id.Spinner_Calculate_Mode)).getSelectedId());

        if (stakePoint) {

            // A manually entered mileage must lie within the range, allowing 0.001 m either way;
            // with a minimum of 100, a value of 99.9995 passes. This check is skipped in automatic
            // mode.
            if (!autoStakePoint && ((mileage - minMileage < -0.001) || (mileage - maxMileage > 0.001))) {
                showToast(R.string.toast_mileage_out_of_range, Gravity.CENTER);
                return;
            }
            // The interval is in metres here, whatever unit it was typed in.
            if (interval < 0.1) {
                showToast(R.string.toast_stake_peg_Interval_more_than_0, Gravity.CENTER);
                return;
            }
        }

        // The mileage itself is not stored in the configuration; it only reaches the caller
        // through the result extras.
        StakeoutLineConfig.getInstance().setAutoStakePoint(autoStakePoint);
        StakeoutLineConfig.getInstance().setStakePoint(stakePoint);
        StakeoutLineConfig.getInstance().setMakeType(makeType);
        StakeoutLineConfig.getInstance().setStakeInterval(interval);
        StakeoutLineConfig.getInstance().save();

        Intent intent = new Intent();
        intent.putExtra("AutoStakePoint", autoStakePoint);
        intent.putExtra("StakePoint", stakePoint);
        intent.putExtra("StakeMileage", mileage);
        intent.putExtra("MakeType", makeType.swigValue());
        intent.putExtra("StakeInterval", interval);
        setResult(30, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (R.id.button_OK == v.getId()) {
            saveSettings();
        } else if (R.id.button_ufo_back == v.getId()) {
            finish();
        }
    }
}
