/*
 * Takes a mileage and offset for the next road stakeout peg. When launched with CheckTheResult
 * set, it only shows the road design's range and OK just closes it. In stakeout use, OK runs
 * confirmMileage, which checks the mileage against RoadStakeout's range. It then goes straight to
 * addPeg, or first opens GeoInputActivity so the user picks the front or back reading of a
 * broken-chain mileage, after which onActivityResult records the choice and calls addPeg. A
 * TextWatcher on both fields updates the range prompt and the OK label as the user types.
 */
package com.pellatec.survey.road;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoInputActivity;
import com.pellatec.base.MileageType;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.base.widget.GeoEditTextLayout;
import com.pellatec.roadlib.eRoadStakeMode;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

public class StakeoutRoadAddPegActivity extends GeoBaseActivity implements OnClickListener {

    /**
     * Source of the displayed range: RoadDesignManager in check mode, otherwise the RoadStakeout
     * singleton, which is assignable to this type; the other methods read RoadStakeout directly.
     */
    RoadDesignManager roadData = null;
    UnitType unitConverter;
    /**
     * True when launched to check results; OK then just finishes, and the button label stays
     * string_ok.
     */
    boolean checkResult = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_road_add_peg);

        Intent intent = getIntent();
        checkResult = intent.getBooleanExtra("CheckTheResult", false);
        if (checkResult) {
            setHeaderTitle(getString(R.string.title_road_check_the_result));
            roadData = RoadDesignManager.getInstance();
        } else {
            roadData = RoadStakeout.getInstance();
        }

        unitConverter = SystemConfig.getInstance().getLengthUnit();
        MileageType mileageType = SystemConfig.getInstance().getMileageType();

        double startMileage = roadData.GetStartMileage();
        double endMileage = roadData.getEndMileage();

        String strRange = getString(R.string.prompt_now_stakeout_peg_range) + StringFormatter.format("%s ~ %s;", mileageType.format(startMileage), mileageType.format(endMileage));
        setTextValue(R.id.textView_Range, strRange);

        setClickListener(R.id.button_OK, this);
        setClickListener(R.id.button_ufo_back, this);

        GeoEditTextLayout editMileage = (GeoEditTextLayout) findViewById(R.id.editText_Mileage);
        GeoEditTextLayout editOffset = (GeoEditTextLayout) findViewById(R.id.editText_Offset);
        editMileage.addTextChangedListener(inputWatcher);
        editOffset.addTextChangedListener(inputWatcher);

        if (!checkResult) {
            // The offset field is disabled when the current stake mode is transect and editable in
            // every other mode.
            boolean enabled = (RoadStakeout.getInstance().GetStakeMode() != eRoadStakeMode.ROAD_STAKE_TYPE_TRANSECT);
            setViewEnabled(R.id.editText_Offset, enabled);

            setDecimalText(R.id.editText_Mileage, RoadStakeout.getInstance().getStakeoutMileage());
            // The offset starts blank on each launch rather than showing a stored offset.
            setTextValue(R.id.editText_Offset, "");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Same chooser protocol as confirmMileage: index 0 is front and 1 is back; any other index
        // returns without adding a peg.
        if (resultCode == 998 && requestCode == R.id.button_OK) {
            int nSelectedIndex = data.getIntExtra("selectedIndex", 0);
            switch (nSelectedIndex) {
                case 0:
                    RoadStakeout.getInstance().setUseBrokenChainAfterMileage(false);
                    break;
                case 1:
                    RoadStakeout.getInstance().setUseBrokenChainAfterMileage(true);
                    break;
                default:
                    return;
            }

            addPeg();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.button_OK == id) {
            if (checkResult)
                finish();
            else
                confirmMileage();
        } else if (R.id.button_ufo_back == id) {
            finish();
        }
    }

    private void confirmMileage() {
        double stakeoutMileage = getDoubleValue(R.id.editText_Mileage);
        RoadStakeout road = RoadStakeout.getInstance();
        double dStartMile = road.GetStartMileage();
        double dEndMile = road.getEndMileage();
        // Both ends allow a 0.001 tolerance: with end 500, 500.0008 is accepted and 500.002 is
        // rejected.
        if ((stakeoutMileage - dStartMile < -0.001) || (stakeoutMileage - dEndMile > 0.001)) {
            showToast(R.string.toast_mileage_out_of_range, Gravity.CENTER);
            return;
        }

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
            RoadStakeout.getInstance().setUseBrokenChainAfterMileage(false);
            addPeg();
        }
    }

    private void addPeg() {
        double stakeoutMileage = getDoubleValue(R.id.editText_Mileage);
        double stakeoutOffset = getLengthInMeters(R.id.editText_Offset);
        RoadStakeout road = RoadStakeout.getInstance();
        double dStartMile = road.GetStartMileage();
        double dEndMile = road.getEndMileage();
        // The range is checked again because this method is reached both directly and from
        // onActivityResult after the chooser.
        if ((stakeoutMileage - dStartMile < -0.001) || (stakeoutMileage - dEndMile > 0.001)) {
            showToast(R.string.toast_mileage_out_of_range, Gravity.CENTER);
            return;
        }

        // Point and transect modes both pass the entered mileage, a fixed 90 and the offset in
        // meters to setStakeMode, keeping the current mode. Other modes change nothing, but the
        // activity still finishes.
        switch (road.GetStakeMode()) {
            case ROAD_STAKE_TYPE_POINT:
                road.setStakeMode(road.GetStakeMode(), stakeoutMileage, 90, stakeoutOffset);
                break;
            case ROAD_STAKE_TYPE_TRANSECT:
                road.setStakeMode(road.GetStakeMode(), stakeoutMileage, 90, stakeoutOffset);
                break;
            default:
                break;
        }
        finish();
    }

    /**
     * Non-static inner class, so getDoubleValue and findViewById act on the enclosing activity,
     * the same instance held in the activity field.
     */
    class RoadPegTextWatcher implements TextWatcher {

        private StakeoutRoadAddPegActivity activity;

        public RoadPegTextWatcher(StakeoutRoadAddPegActivity activity) {
            this.activity = activity;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable e) {
            double stakeoutMileage = getDoubleValue(R.id.editText_Mileage);
            RoadStakeout road = RoadStakeout.getInstance();
            double dStartMile = road.GetStartMileage();
            double dEndMile = road.getEndMileage();
            Button buttonOK = (Button) findViewById(R.id.button_OK);
            // Out of range, the prompt appears and OK reads as back; in range, the prompt hides
            // and OK reads as stakeout. In check mode the label is string_ok either way, and the
            // range comes from RoadStakeout in both modes.
            if ((stakeoutMileage - dStartMile < -0.001f) || (stakeoutMileage - dEndMile > 0.001f)) {
                activity.setViewVisibility(R.id.textView_Range, View.VISIBLE);
                if (checkResult) {
                    buttonOK.setText(R.string.string_ok);
                } else {
                    buttonOK.setText(R.string.button_back);
                }
            } else {
                activity.setViewVisibility(R.id.textView_Range, View.GONE);
                if (checkResult) {
                    buttonOK.setText(R.string.string_ok);
                } else {
                    buttonOK.setText(R.string.button_stakeout);
                }
            }
        }
    }

    /**
     * Initialized when the activity object is constructed, so it exists before onCreate attaches
     * it to both fields.
     */
    TextWatcher inputWatcher = new RoadPegTextWatcher(this);
}
