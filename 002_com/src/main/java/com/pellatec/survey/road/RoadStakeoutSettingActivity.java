/*
 * Edits the road stakeout parameters held by the RoadStakeout singleton before a point or transect
 * stakeout starts. onCreate reads the mode from the launching intent, fills the mileage, interval,
 * transect length, offset and make-type fields from the singleton, and shows only the fields that
 * mode uses. OK runs saveSettings, which validates the input and writes it back to the singleton.
 * When the mileage falls on a broken chain, saveSettings first opens GeoInputActivity so the user
 * can choose the front or back reading. Result code 100 with the mode is returned only after the
 * broken-chain flag is set, either in saveSettings or in onActivityResult.
 */
package com.pellatec.survey.road;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoInputActivity;
import com.pellatec.base.MileageType;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.base.widget.GeoCheckButton;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.base.widget.GeoTextViewLayoutSelectEdit;
import com.pellatec.roadlib.eMakeType;
import com.pellatec.roadlib.eRoadStakeMode;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

public class RoadStakeoutSettingActivity extends GeoBaseActivity implements OnClickListener, GeoCheckButton.OnCheckedChangeListener {

    /**
     * Set once in onCreate from the intent; saveSettings and onActivityResult branch on it and
     * echo its swig value back as the RoadStakeoutMode extra.
     */
    protected eRoadStakeMode stakeMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stakeout_road_point_setting);

        Intent intent = getIntent();
        // A missing extra falls back to code 0, which goes through swigToEnum like any other code;
        // modes other than transect and point make onCreate finish below.
        stakeMode = eRoadStakeMode.swigToEnum(intent.getIntExtra("RoadStakeMode", 0));

        RoadStakeout road = RoadStakeout.getInstance();
        double startMileage = road.GetStartMileage();
        double endMileage = road.getEndMileage();

        setClickListener(R.id.button_OK, this);
        setClickListener(R.id.button_ufo_back, this);

        UnitType lengthUnit = SystemConfig.getInstance().getLengthUnit();
        MileageType mileageType = SystemConfig.getInstance().getMileageType();

        double stakeoutMileage = road.getStakeoutMileage();
        double stakeoutLength = road.getTransectNormalLength();
        String strRange = StringFormatter.format(" %s～%s", mileageType.format(startMileage), mileageType.format(endMileage));

        // A stored mileage outside the road's range is replaced by the start, so the field never
        // opens with an unreachable value; e.g. range 100 to 500 with stored 20 shows 100.
        if (stakeoutMileage < startMileage || stakeoutMileage > endMileage) {
            stakeoutMileage = startMileage;
        }

        setDecimalText(R.id.editText_Mileage, stakeoutMileage);

        GeoTextViewLayoutSelectEdit editInterval = (GeoTextViewLayoutSelectEdit) findViewById(R.id.editText_Interval);
        // The preset choices are display-unit strings, while the current interval is stored in
        // meters and converted with the configured length unit before display.
        editInterval.addOptions(new String[]{"2", "5", "10", "25", "50", "100", "200"});
        editInterval.setValue(StringFormatter.format(lengthUnit.fromMeters(road.getPegCalInterval())));

        GeoTextViewLayoutSelectEdit editLength = (GeoTextViewLayoutSelectEdit) findViewById(R.id.editText_TransectLength);
        editLength.addOptions(new String[]{"25", "50", "100", "200", "500", "1000"});
        editLength.setValue(StringFormatter.format(lengthUnit.fromMeters(stakeoutLength)));

        if (stakeMode == eRoadStakeMode.ROAD_STAKE_TYPE_TRANSECT) {
            setViewVisibility(R.id.editText_TransectLength, View.VISIBLE);
            setViewVisibility(R.id.editText_Offset, View.GONE);
            setViewVisibility(R.id.checkButton_AutoSelectedTransect, View.VISIBLE);

            GeoCheckButton checkButton = (GeoCheckButton) findViewById(R.id.checkButton_AutoSelectedTransect);
            checkButton.setOnCheckedChangeListener(this);
            // The listener is registered before the state is restored, so if setChecked notifies
            // it, the mileage field's visibility follows the restored state.
            checkButton.setChecked(road.isAutoSelectNode());
        } else if (stakeMode == eRoadStakeMode.ROAD_STAKE_TYPE_POINT) {
            setViewVisibility(R.id.editText_TransectLength, View.GONE);
            setViewVisibility(R.id.editText_Offset, View.VISIBLE);
            setLengthText(R.id.editText_Offset, road.getPegOffset());
            setViewVisibility(R.id.checkButton_AutoSelectedTransect, View.VISIBLE);
            // Point mode reuses the same check button, relabelled with the auto-stakeout text.
            setTextValue(R.id.checkButton_AutoSelectedTransect, getString(R.string.textview_auto_stakeout));

            GeoCheckButton checkButton = (GeoCheckButton) findViewById(R.id.checkButton_AutoSelectedTransect);
            checkButton.setOnCheckedChangeListener(this);
            checkButton.setChecked(road.isAutoSelectNode());
        } else {
            finish();
            return;
        }

        setTextValue(R.id.editText_Range, strRange);

        GeoTextViewLayoutSelect spinnerMakeType = (GeoTextViewLayoutSelect) findViewById(R.id.spinner_CalculateMode);
        spinnerMakeType.addItemWithId(getString(R.string.make_type_integral_mark), eMakeType.MAKE_TYPE_INTEGRAL_MARK.swigValue());
        spinnerMakeType.addItemWithId(getString(R.string.make_type_integral_space), eMakeType.MAKE_TYPE_INTEGRAL_SPACE.swigValue());
        spinnerMakeType.selectById(road.GetMakeType().swigValue());
    }

    @Override
    public void onCheckedChanged(Button buttonView, boolean isChecked) {
        if (isChecked) {
            setViewVisibility(R.id.editText_Mileage, View.GONE);
        } else {
            setViewVisibility(R.id.editText_Mileage, View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 998 with the OK request code comes from the chooser opened by saveSettings;
        // selectedIndex 0 is front and 1 is back, in the order the two strings were added.
        if (resultCode == 998 && requestCode == R.id.button_OK) {
            int nSelectedIndex = data.getIntExtra("selectedIndex", 0);
            switch (nSelectedIndex) {
                case 0:
                    RoadStakeout.getInstance().setUseBrokenChainAfterMileage(false);
                    break;
                case 1:
                    RoadStakeout.getInstance().setUseBrokenChainAfterMileage(true);
                    break;
                // Any other index returns without setting a result, so this screen stays open.
                default:
                    return;
            }

            Intent intent = new Intent();
            intent.putExtra("RoadStakeoutMode", stakeMode.swigValue());
            setResult(100, intent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.button_OK == id) {
            saveSettings();
        } else if (R.id.button_ufo_back == id) {
            this.finish();
        }
    }

    private void saveSettings() {
        // The transect length field is checked in both modes; in point mode it is hidden but still
        // holds the value written in onCreate.
        if (isFieldEmpty(R.id.editText_Mileage)
                || isFieldEmpty(R.id.editText_Interval)
                || isFieldEmpty(R.id.editText_TransectLength)) {
            showToast(R.string.toast_input_can_not_none);
            return;
        }

        double stakeoutMileage = getDoubleValue(R.id.editText_Mileage);

        UnitType lengthUnit = SystemConfig.getInstance().getLengthUnit();
        // Both lengths are entered in the display unit and stored in meters, so the 0.1 limits
        // below apply to the meter values.
        double stakeoutInterval = lengthUnit.toMeters(((GeoTextViewLayoutSelectEdit) findViewById(R.id.editText_Interval)).getDoubleValue());
        double stakeoutLength = lengthUnit.toMeters(((GeoTextViewLayoutSelectEdit) findViewById(R.id.editText_TransectLength)).getDoubleValue());
        eMakeType mMakeType = eMakeType.swigToEnum(((GeoTextViewLayoutSelect) findViewById(R.id.spinner_CalculateMode)).getSelectedId());

        RoadStakeout road = RoadStakeout.getInstance();

        boolean autoSelectedNode = false;
        if (stakeMode == eRoadStakeMode.ROAD_STAKE_TYPE_TRANSECT) {
            // This limit applies only in transect mode; e.g. a length of 0.05 m is rejected with a
            // centered toast.
            if (stakeoutLength < 0.1) {
                showToast(R.string.toast_normal_length_more_than_0, Gravity.CENTER);
                return;
            }

            autoSelectedNode = ((GeoCheckButton) findViewById(R.id.checkButton_AutoSelectedTransect)).isChecked();
            road.setAutoSelectNode(autoSelectedNode);
        } else if (stakeMode == eRoadStakeMode.ROAD_STAKE_TYPE_POINT) {
            double stakeoutOffset = getLengthInMeters(R.id.editText_Offset);
            road.setPegOffset(stakeoutOffset);
            RoadStakeout.getInstance().setAssistLineOffset(stakeoutOffset);

            autoSelectedNode = ((GeoCheckButton) findViewById(R.id.checkButton_AutoSelectedTransect)).isChecked();
            road.setAutoSelectNode(autoSelectedNode);
        }

        // The range check is skipped under automatic selection. Otherwise a 0.001 tolerance
        // applies: with start 100, 99.9995 passes and 99.998 is rejected.
        if (!autoSelectedNode) {
            double dStartMile = road.GetStartMileage();
            double dEndMile = road.getEndMileage();
            if ((stakeoutMileage - dStartMile < -0.001) || (stakeoutMileage - dEndMile > 0.001)) {
                showToast(R.string.toast_mileage_out_of_range, Gravity.CENTER);
                return;
            }
        }

        if (stakeoutInterval < 0.1) {
            showToast(R.string.toast_stake_peg_Interval_more_than_0, Gravity.CENTER);
            return;
        }

        // Values are stored before the broken-chain check, so they stay in the singleton even if
        // the chooser is then left without a choice.
        road.setStakeoutMileage(stakeoutMileage);
        road.SetMakeType(mMakeType);
        road.setPegCalInterval(stakeoutInterval);
        road.setTransectNormalLength(stakeoutLength);

        // The mileage exists twice (broken chain): let the user pick front or back
        if (RoadStakeout.getInstance().isDoubleMileage(stakeoutMileage)) {
            ArrayList<String> values = new ArrayList<String>();
            values.add(getString(R.string.string_stake_mileage_front));
            values.add(getString(R.string.string_stake_mileage_back));
            Intent intent = new Intent();
            intent.putExtra("title", getString(R.string.title_stake_mileage_is_double));
            intent.putExtra("mode", 2);
            intent.putStringArrayListExtra("valueList", values);
            intent.putExtra("SelectedValue", "");
            intent.setClass(this, GeoInputActivity.class);
            startActivityForResult(intent, R.id.button_OK);
        } else {
            // A single-valued mileage clears the broken-chain flag, so a front/back choice from an
            // earlier run does not stay set.
            RoadStakeout.getInstance().setUseBrokenChainAfterMileage(false);
            Intent intent = new Intent();
            intent.putExtra("RoadStakeoutMode", stakeMode.swigValue());
            setResult(100, intent);
            finish();
        }
    }
}
