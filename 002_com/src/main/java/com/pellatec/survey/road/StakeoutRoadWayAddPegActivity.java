/*
 * Builds one stake peg point for road stakeout, either from a chainage with offset and offset
 * angle or from N/E/H coordinates, and hands it back to the caller. In chainage mode, confirmInput
 * checks the range and asks for the front or back reading of a doubled mileage; stakeByMileage
 * then computes the node, and confirmPoint shows it. In coordinate mode, RoadStakeout computes the
 * mileage and offset of the entered point, and a dialog shows them. Coordinates can also come from
 * the point library or a GPS survey screen through onActivityResult. returnPoint optionally saves
 * the point and finishes with result code 12.
 */
package com.pellatec.survey.road;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoInputActivity;
import com.pellatec.base.MileageType;
import com.pellatec.base.PointType;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.project.CoordinateSystemManager;
import com.pellatec.project.data.PointLibraryActivity;
import com.pellatec.project.data.PointMode;
import com.pellatec.project.data.PointRecord;
import com.pellatec.project.data.SurveyDatabase;
import com.pellatec.roadlib.eStakeErrorType;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.roadlib.tagStakeResult;
import com.pellatec.survey.record.SurveyPointActivity;
import com.pellatec.survey.stakeout.StakeoutSession;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

public class StakeoutRoadWayAddPegActivity extends GeoBaseActivity implements
        OnClickListener {

    /**
     * Assigned the RoadStakeout singleton in onCreate; it supplies the mileage range in onCreate
     * and confirmInput.
     */
    protected RoadDesignManager roadData = null;
    /**
     * The peg being built. Its DeltaH, DeltaN and DeltaE slots carry north, east and height in
     * that order, and returnPoint reads them back under the same mapping.
     */
    private PointRecord point = null;
    /**
     * Front (false) or back (true) reading of a doubled mileage, passed to GetNodeformMileage.
     */
    private boolean backMileage = false;
    /**
     * Last chainage read in confirmInput. stakeByMileage computes from it, and returnPoint stores
     * it in StakeoutSession, which onCreate reads as the starting mileage.
     */
    private double stakeMileage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_road_stakeout_peg_add);

        roadData = RoadStakeout.getInstance();
        double startMileage = roadData.GetStartMileage();
        double endMileage = roadData.getEndMileage();
        MileageType mileageType = SystemConfig.getInstance().getMileageType();

        String strRange = getString(R.string.prompt_now_stakeout_peg_range) + StringFormatter.format("%s ~ %s;", mileageType.format(startMileage), mileageType.format(endMileage));
        setTextValue(R.id.textView_Range, strRange);

        // The session keeps the last staked mileage; a value outside the range, e.g. 0 with range
        // 100 to 500, is replaced by the start, 100.
        double stakeoutMileage = StakeoutSession.getInstance().getOffset();
        if (startMileage > stakeoutMileage || endMileage < stakeoutMileage) {
            stakeoutMileage = startMileage;
        }

        setDecimalText(R.id.editText_Mileage, stakeoutMileage);
        setIntText(R.id.editText_Offset, 0);
        setAngleText(R.id.editText_OffsetAngle, 90.0);

        setClickListener(R.id.button_OK, this);
        setClickListener(R.id.button_GetLocationByLibrary, this);
        setClickListener(R.id.button_GetLocationByGPS, this);
        setClickListener(R.id.button_ufo_back, this);

        GeoTextViewLayoutSelect spinnerMode = (GeoTextViewLayoutSelect) findViewById(R.id.radioGroup_Mode);
        // Item 0 is the chainage entry and item 1 the coordinate entry, matching the ids
        // confirmInput tests.
        spinnerMode.addItem(getString(R.string.radiobutton_stakeout_peg_for_chainage));
        spinnerMode.addItem(getString(R.string.radiobutton_stakeout_peg_for_coordinate));
        spinnerMode.setOnItemSelectListener(new InputModeListener(this));
        spinnerMode.selectById(0);

        requestFocusOn(R.id.editText_Mileage);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // F12 acts as a shortcut for the GPS button and consumes the key event.
        if (keyCode == KeyEvent.KEYCODE_F12) {
            pickPointFromGps();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Without result data there are no extras to read, so any result code is ignored.
        if (data == null)
            return;

        if (resultCode == 998) {
            if (requestCode == R.id.button_GetLocationByGPS
                    || requestCode == R.id.button_GetLocationByLibrary) {
                String strName = data.getStringExtra("point_name");
                // A blank or missing name leaves the name field unchanged; coordinates missing
                // from the data default to 0.
                if (strName != null && !strName.isEmpty()) {
                    setTextValue(R.id.editText_Name, strName);
                }
                double n = data.getDoubleExtra("point_N", 0);
                double e = data.getDoubleExtra("point_E", 0);
                double h = data.getDoubleExtra("point_Z", 0);
                setLengthText(R.id.editText_North, n);
                setLengthText(R.id.editText_East, e);
                setLengthText(R.id.editText_Height, h);
            } else if (requestCode == R.id.button_OK) {
                // Index 0 stakes the front reading and 1 the back reading; any other index does
                // nothing.
                int nSelectedIndex = data.getIntExtra("selectedIndex", 0);
                switch (nSelectedIndex) {
                    case 0:
                        backMileage = false;
                        stakeByMileage();
                        break;
                    case 1:
                        backMileage = true;
                        stakeByMileage();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_OK:
                confirmInput();
                break;
            case R.id.button_ufo_back:
                finish();
                break;
            case R.id.button_GetLocationByLibrary:
                Intent i = new Intent();
                Bundle b = new Bundle();
                b.putInt("PointLibraryMode",
                        PointMode.MODE_SELECT_POINT.getCode());
                i.putExtras(b);
                i.setClass(this, PointLibraryActivity.class);
                startActivityForResult(i, R.id.button_GetLocationByLibrary);
                break;
            case R.id.button_GetLocationByGPS:
                pickPointFromGps();
                break;
            default:
                break;
        }
    }

    private void confirmInput() {
        GeoTextViewLayoutSelect spinnerMode = (GeoTextViewLayoutSelect) findViewById(R.id.radioGroup_Mode);
        if (spinnerMode.getSelectedId() == 0) {
            stakeMileage = getDoubleValue(R.id.editText_Mileage);
            double startMileage = roadData.GetStartMileage();
            double endMileage = roadData.getEndMileage();
            // Both ends allow 0.001 of slack: with start 100, 99.9995 passes and 99.998 shows the
            // out-of-range toast.
            if (startMileage - stakeMileage > 0.001 || stakeMileage - endMileage > 0.001) {
                showToast(R.string.toast_mileage_out_of_range, Gravity.CENTER);
                return;
            }
            // The mileage exists twice (broken chain): let the user pick front or back
            if (RoadStakeout.getInstance().isDoubleMileage(stakeMileage)) {
                ArrayList<String> values = new ArrayList<String>();
                values.add(getString(R.string.string_stake_mileage_front));
                values.add(getString(R.string.string_stake_mileage_back));
                Intent intent = new Intent();
                intent.putExtra("title",
                        getString(R.string.title_stake_mileage_is_double));
                intent.putExtra("mode", 2);
                intent.putStringArrayListExtra("valueList", values);
                intent.putExtra("SelectedValue", "");
                intent.setClass(this, GeoInputActivity.class);
                startActivityForResult(intent, R.id.button_OK);
            } else {
                backMileage = false;
                stakeByMileage();
            }
        } else if (spinnerMode.getSelectedId() == 1) {
            double n = getLengthInMeters(R.id.editText_North);
            double e = getLengthInMeters(R.id.editText_East);
            double h = getLengthInMeters(R.id.editText_Height);

            final tagStakeResult result = new tagStakeResult();

            // StakeCalculate fills result with the mileage, offset and front/back flag for the
            // entered point; only SUCCEED goes on to the dialog.
            eStakeErrorType eStakeErrorType = RoadStakeout.getInstance().StakeCalculate(n, e, h, result);
            if (eStakeErrorType.SUCCEED == eStakeErrorType) {
                if (null == point) {
                    point = new PointRecord();
                }
                // North, east and height go into DeltaH, DeltaN and DeltaE, the same mapping
                // returnPoint uses for its extras.
                point.setDeltaH(n);
                point.setDeltaN(e);
                point.setDeltaE(h);

                String tag = "";
                // For a doubled mileage, the name and the message get the front or back string in
                // parentheses, chosen by result.getAfterMileage(), before the formatted mileage.
                if (RoadStakeout.getInstance().isDoubleMileage(result.getMileage())) {
                    tag = StringFormatter.format("(%s)", result.getAfterMileage() ? getString(R.string.string_stake_mileage_back) : getString(R.string.string_stake_mileage_front));
                }

                UnitType UT = SystemConfig.getInstance().getLengthUnit();
                MileageType mileageType = SystemConfig.getInstance().getMileageType();
                point.setName(StringFormatter.format("%s%s", tag, mileageType.format(result.getMileage())));

                // The offset is shown in the display unit with three decimals, while the mileage
                // uses the configured mileage format.
                String strDesc = getString(R.string.string_prompt_peg_mileage) + tag + mileageType.format(result.getMileage()) +
                        "," + getString(R.string.string_prompt_peg_offset) +
                        StringFormatter.format("%.3f", UT.fromMeters(result.getOffset())) + ".";

                GeoDialogHelper helper = new GeoDialogHelper(this, getString(R.string.dialog_prompt), strDesc, getString(R.string.button_stakeout), getString(R.string.button_cancel));
                helper.setCallback(new StakeoutPegDialogListener(this));
                helper.show2();
            } else {
                showToast(R.string.string_calculation_error);
                return;
            }
        }
    }

    private void stakeByMileage() {
        double stakeOffset = getLengthInMeters(R.id.editText_Offset);
        double stakeOffsetAngle = getAngleValue(R.id.editText_OffsetAngle);

        tagStakeNode node = new tagStakeNode();

        // GetNodeformMileage fills node with the position for the mileage, offset and angle on the
        // chosen front or back reading.
        RoadStakeout.getInstance().GetNodeformMileage(stakeMileage,
                stakeOffset, stakeOffsetAngle, backMileage, node);
        double[] gps = new double[4];

        // The node height set by GetNodeformMileage is overwritten with the value
        // computeSlopeHeight returns for this mileage and offset.
        node.setHeight(RoadStakeout.getInstance().computeSlopeHeight(stakeMileage, 0, stakeOffset, gps));
        // A fresh record is made here, so any point built earlier in coordinate mode is replaced.
        point = new PointRecord();
        point.setStatus(0);
        point.setPointType(PointType.fromCode(4));
        MileageType mileageType = SystemConfig.getInstance().getMileageType();
        String strMileage = mileageType.format(node.getMileage());
        setTextValue(R.id.editText_Name, strMileage);
        // The description is the offset in meters and the node azimuth; e.g. offset 2.5 and
        // azimuth 45 give "2.500_45.0".
        String strDesc = StringFormatter.format("%.3f_%.1f", stakeOffset, node.getAzimuth());
        point.setName(strMileage);
        point.setDescription(strDesc);
        point.setDeltaH(node.getNorth());
        point.setDeltaN(node.getEast());
        point.setDeltaE(node.getHeight());

        confirmPoint();
    }

    private void confirmPoint() {
        UnitType lengthUnit = SystemConfig.getInstance().getLengthUnit();
        // Only north and east, converted from meters to the configured length unit, are passed to
        // the message format.
        String DResult = StringFormatter.format(getString(R.string.dialog_message_prompt_peg), lengthUnit.fromMeters(point.getDeltaH()), lengthUnit.fromMeters(point.getDeltaN()));
        GeoDialogHelper helper = new GeoDialogHelper(this,
                getString(R.string.dialog_prompt), DResult,
                getString(R.string.button_stakeout), getString(R.string.button_cancel));
        helper.setCallback(new AddPegConfirmListener(this));
        helper.show2();
    }

    /**
     * Opens the survey screen; its 998 result fills the name and coordinate fields through
     * onActivityResult.
     */
    private void pickPointFromGps() {
        Intent i = new Intent();
        i.setClass(this, SurveyPointActivity.class);
        startActivityForResult(i, R.id.button_GetLocationByGPS);
    }

    void returnPoint(boolean saveToLibrary) {
        // Does nothing until a point has been built by either mode.
        if (null == point) {
            return;
        }

        // Stored before saving, so it is kept even if the library insert then fails.
        StakeoutSession.getInstance().setOffset(stakeMileage);

        if (saveToLibrary) {
            PointRecord newPoint = point;
            // The library copy gets latitude, longitude and altitude in its North, East and Height
            // fields. The grid values stay in the delta slots that the result extras read.
            BLHCoord blh = CoordinateSystemManager.getInstance().xyhToBlh(
                    newPoint.getDeltaH(), newPoint.getDeltaN(),
                    newPoint.getDeltaE());
            newPoint.setNorth(blh.getDLatitude());
            newPoint.setEast(blh.getDLongitude());
            newPoint.setHeight(blh.getDAltitude());
            // A negative insert result counts as failure; the activity then stays open without a
            // result.
            if (SurveyDatabase.getInstance().insertPoint(newPoint) < 0) {
                showToast(R.string.toast_failed_save_to_library, Gravity.CENTER);
                return;
            }
        }

        Intent intent = new Intent();
        // point_N, point_E and point_Z come from DeltaH, DeltaN and DeltaE, matching how
        // onActivityResult reads the same keys from other screens.
        intent.putExtra("point_name", point.getName());
        intent.putExtra("point_N", point.getDeltaH());
        intent.putExtra("point_E", point.getDeltaN());
        intent.putExtra("point_Z", point.getDeltaE());
        setResult(12, intent);
        this.finish();
    }
}
