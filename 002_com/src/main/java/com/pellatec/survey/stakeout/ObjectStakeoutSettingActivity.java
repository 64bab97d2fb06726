/*
 * Edits how a single CAD element chosen as the stakeout target is staked. onCreate reads the
 * target and its current options from StakeoutController, and it closes at once if no target is
 * set. Spinners for calculation mode and selection mode are filled according to the element's
 * type. saveSettings either switches to staking the element's centre point, or validates mileage
 * and interval and stores target, offset and staking parameters in the controller, then builds the
 * stake nodes and adds a stake at the entered mileage. Both paths end with result 100.
 */
package com.pellatec.survey.stakeout;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.MileageType;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.base.widget.GeoCheckButton;
import com.pellatec.base.widget.GeoEditTextLayout;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.base.widget.GeoTextViewLayoutSelectEdit;
import com.pellatec.cad.CadElement;
import com.pellatec.cad.CadLine;
import com.pellatec.cad.CadPolylineEntity;
import com.pellatec.roadlib.eMakeType;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

public class ObjectStakeoutSettingActivity extends GeoBaseActivity implements View.OnClickListener {

    /**
     * Target captured once in onCreate; saveSettings passes it, or its hit segment, back to the
     * controller.
     */
    CadElement stakeoutObject = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.stakeout_object_setting);

        stakeoutObject = StakeoutController.getInstance().getTarget();
        if (stakeoutObject == null) {
            super.finish();
            return;
        }

        // The centre point option appears only for elements that have an anchor; otherwise the
        // checkbox stays hidden and saveSettings reads it as unchecked.
        if (stakeoutObject.getAnchor() != null) {
            GeoCheckButton checkButtonStakeCentrePoint = ((GeoCheckButton) findViewById(R.id.checkButton_StakeCentrePoint));
            checkButtonStakeCentrePoint.setVisibility(View.VISIBLE);
            checkButtonStakeCentrePoint.setOnCheckedChangeListener(new StakePointCheckListener(this));
        }


        GeoTextViewLayoutSelect spinnerCalculateMode = ((GeoTextViewLayoutSelect) findViewById(R.id.Spinner_Calculate_Mode));
        spinnerCalculateMode.addItemWithId(getString(R.string.make_type_length), eMakeType.MAKE_TYPE_INTEGRAL_MARK.swigValue());
        spinnerCalculateMode.addItemWithId(getString(R.string.make_type_segment), eMakeType.MAKE_TYPE_SEGMENT.swigValue());

        // Key-node staking is offered only for polyline entities.
        if (stakeoutObject instanceof CadPolylineEntity) {
            spinnerCalculateMode.addItemWithId(getString(R.string.make_type_stakeout_node), eMakeType.MAKE_TYPE_KEY_NODE.swigValue());
        }


        GeoTextViewLayoutSelect spinnerSelectionMode = ((GeoTextViewLayoutSelect) findViewById(R.id.spinner_selection_mode));
        spinnerSelectionMode.addItem(getString(R.string.string_selected_polyline));
        spinnerSelectionMode.addItem(getString(R.string.string_selected_segment));


        // Whole-polyline versus single-segment selection is offered only for polylines other than
        // plain CadLine. For other elements the range text is built from getMaxOffset to
        // getMaxOffset plus getMinOffset; for example values of 10 and 50 show as 10～60.
        if (stakeoutObject instanceof CadPolylineEntity && !(stakeoutObject instanceof CadLine)) {
            spinnerSelectionMode.setVisibility(View.VISIBLE);
            spinnerSelectionMode.setOnItemSelectListener(new RangeSelectListener(this));
        }
        else {
            spinnerSelectionMode.setVisibility(View.GONE);


            double endMileage = stakeoutObject.getMaxOffset();
            double startMileage = stakeoutObject.getMinOffset() + endMileage;

            MileageType mileageType = SystemConfig.getInstance().getMileageType();
            String rangeText = StringFormatter.format(" %s～%s", mileageType.format(endMileage), mileageType.format(startMileage));
            setTextValue(R.id.editText_Range, rangeText);
        }
        spinnerSelectionMode.selectById(0);

        spinnerCalculateMode.setOnItemSelectListener(new MakeTypeSelectListener(this));
        spinnerCalculateMode.selectById(StakeoutController.getInstance().getMakeType().swigValue());

        // Both the start mileage and the stake mileage open at the element's getMaxOffset value,
        // in metres converted to the display unit.
        setLengthText(R.id.editText_StartMileage, stakeoutObject.getMaxOffset());
        setLengthText(R.id.editText_Mileage, stakeoutObject.getMaxOffset());

        GeoEditTextLayout editTextStartMileage = (GeoEditTextLayout) findViewById(R.id.editText_StartMileage);
        editTextStartMileage.setOnTextChanged(new MileageChangeListener(this));


        boolean bActive = StakeoutController.getInstance().isActive();
        GeoCheckButton checkButtonStakePoint = ((GeoCheckButton) findViewById(R.id.checkButton_StakePoint));
        checkButtonStakePoint.setOnCheckedChangeListener(new ParamVisibilityListener(this));
        checkButtonStakePoint.setChecked(bActive);

        // The parameter block follows the stake-point checkbox, and the mileage field is hidden
        // while automatic staking is on.
        setViewVisibility(R.id.linearLayout_Param, bActive ? View.VISIBLE : View.GONE);

        boolean bAutoReset = StakeoutController.getInstance().isAutoReset();

        GeoCheckButton checkButtonAutoStakePoint = ((GeoCheckButton) findViewById(R.id.checkButton_AutoStakePoint));
        checkButtonAutoStakePoint.setOnCheckedChangeListener(new MileageVisibilityListener(this));
        checkButtonAutoStakePoint.setChecked(bAutoReset);

        setViewVisibility(R.id.editText_Mileage, bAutoReset ? View.GONE : View.VISIBLE);


        setClickListener(R.id.button_OK, this);
        setClickListener(R.id.button_ufo_back, this);

        UnitType unit = SystemConfig.getInstance().getLengthUnit();

        double interval = StakeoutController.getInstance().getInterval();
        GeoTextViewLayoutSelectEdit editTextInterval = (GeoTextViewLayoutSelectEdit) findViewById(R.id.editText_Interval);
        editTextInterval.addOptions(new String[]{"2", "5", "10", "25", "50", "100", "200"});
        // The interval is kept in metres and shown in the configured unit; the segment count is
        // shown as a plain number.
        editTextInterval.setValue(StringFormatter.format(unit.fromMeters(interval)));

        GeoTextViewLayoutSelectEdit editTextCount = (GeoTextViewLayoutSelectEdit) findViewById(R.id.editText_Count);
        editTextCount.addOptions(new String[]{"2", "5", "10", "25", "50", "100"});
        editTextCount.setValue(StringFormatter.format(StakeoutController.getInstance().getSegmentCount()));
    }

    private void saveSettings() {
        // The interval is required even when the segment mode, which skips the interval check
        // below, is chosen.
        if (isFieldEmpty(R.id.editText_Interval)) {
            showToast(R.string.toast_input_can_not_none);
            return;
        }

        // The centre-point path ignores every other field: it fixes the offset to 0, the make type
        // to key node and staking to active, then returns straight away.
        if (isCheckedValue(R.id.checkButton_StakeCentrePoint)) {
            StakeoutController.getInstance().setTarget(stakeoutObject);
            StakeoutController.getInstance().setMileageOffset(0.0);
            StakeoutController.getInstance().setActive(true);

            StakeoutController.getInstance().setMakeType(eMakeType.MAKE_TYPE_KEY_NODE);
            StakeoutController.getInstance().buildStakeNodes();
            StakeoutController.getInstance().addStakeAtMileage(-1e10);

            setResult(100);
            finish();
            return;
        }

        double startMileage = getLengthInMeters(R.id.editText_StartMileage);

        CadElement target = stakeoutObject;
        // Id 1 can only be picked when the spinner was shown, which happens only for CadPolylineEntity,
        // so the cast holds. A hidden spinner stays at id 0.
        if (((GeoTextViewLayoutSelect) findViewById(R.id.spinner_selection_mode)).getSelectedId() == 1 /*选择线段*/) {
            target = ((CadPolylineEntity) stakeoutObject).getHitSegment();
        }

        boolean autoStakePoint = isCheckedValue(R.id.checkButton_AutoStakePoint);
        boolean stakePoint = isCheckedValue(R.id.checkButton_StakePoint);
        double mileage = getLengthInMeters (R.id.editText_Mileage);
        double interval = getLengthInMeters(R.id.editText_Interval);
        int segmentCount = getIntValue(R.id.editText_Count);

        eMakeType makeType = eMakeType.swigToEnum(((GeoTextViewLayoutSelect) findViewById(R.id.Spinner_Calculate_Mode)).getSelectedId());

        if (stakePoint) {

            if (!autoStakePoint) {
                // The allowed range runs from the start mileage to that value plus the chosen
                // target's getMinOffset, with 0.001 m tolerance; for example a start of 100 and 40
                // allow 100 to 140. The target here may be the hit segment, not the whole element.
                double minMileage = getLengthInMeters(R.id.editText_StartMileage);
                double maxMileage = minMileage + target.getMinOffset();

                if ((mileage < minMileage - 0.001) || (mileage - maxMileage > 0.001)) {
                    showToast(R.string.toast_mileage_out_of_range, Gravity.CENTER);
                    return;
                }
            }

            // Segment mode divides by count, not by interval, so the minimum interval of 0.1 m is
            // enforced only for the other modes.
            if (makeType != eMakeType.MAKE_TYPE_SEGMENT) {
                if (interval < 0.1) {
                    showToast(R.string.toast_stake_peg_Interval_more_than_0, Gravity.CENTER);
                    return;
                }
            }
        }

        // Target, offset and active state are stored even when staking is off; the staking
        // parameters are stored only when it is on.
        StakeoutController.getInstance().setTarget(target);
        StakeoutController.getInstance().setMileageOffset(startMileage);
        StakeoutController.getInstance().setActive(stakePoint);

        if (stakePoint) {
            StakeoutController.getInstance().setAutoReset(autoStakePoint);
            StakeoutController.getInstance().setMakeType(makeType);
            StakeoutController.getInstance().setInterval(interval);
            StakeoutController.getInstance().setSegmentCount(segmentCount);

            // Called only after every parameter setter above, then a stake is added at the entered
            // mileage.
            StakeoutController.getInstance().buildStakeNodes();
            StakeoutController.getInstance().addStakeAtMileage(mileage);
        }

        setResult(100);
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
