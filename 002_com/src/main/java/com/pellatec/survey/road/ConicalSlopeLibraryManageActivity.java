/*
 * Lists the shared conical-slope library as a table and lets the user add, edit or delete entries,
 * or pick one to stake out, by launching child screens and handling what they return. Each child
 * is started with its button's view ID as the request code, and onActivityResult acts only when a
 * child returns result code 998. On creation the screen loads the configured road file if no road
 * design is present yet. Library changes are written back through save() when the screen finishes
 * or leaves for stakeout; until then they exist only in the singleton.
 */
package com.pellatec.survey.road;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.GeoInputActivity;
import com.pellatec.base.MileageType;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.base.custom.CommonListActivity;
import com.pellatec.roadlib.eRoadDesignType;
import com.pellatec.roadlib.eRoadStakeMode;
import com.pellatec.survey.UFOStakeoutActivity;
import com.pellatec.survey.WorkMode;
import com.pellatec.surpad.config.StakeoutRoadConfig;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

/**
 * 锥坡库管理界面
 */

public class ConicalSlopeLibraryManageActivity extends CommonListActivity implements View.OnClickListener {
    /**
     * Read from the "ReturnToSurveyMain" extra in onCreate; when true, exitToStakeout just closes
     * this screen instead of opening the stakeout screen.
     */
    private boolean returnToSurveyMain = false;

    @Override
    public void onClick(View v) {
        // Button view IDs double as request codes, so onActivityResult can tell which child screen
        // returned.
        if (R.id.button_Add == v.getId()) {
            Intent intent = new Intent(this, EditConicalSlopeItemActivity.class);
            startActivityForResult(intent, R.id.button_Add);
        } else if (R.id.button_OK == v.getId()) {
            // A negative position means no row is selected, so nothing is handed to the stakeout
            // settings.
            int index = getSelectedPosition();
            if (index < 0) {
                showToast(R.string.toast_no_data_select);
                return;
            }
            StakeSymbol pslope = ConicalSlopeLibrary.getInstance().get(index);
            // The chosen entry goes to StakeOutManager before the settings screen opens; that
            // screen's result is handled under the button_OK request code.
            StakeOutManager.getInstance().setCurve(pslope);

            Intent intent = new Intent(this, RoadConicalSlopeStakeoutSettingActivity.class);
            startActivityForResult(intent, R.id.button_OK);
        } else if (R.id.button_Select == v.getId()) {
            Intent intent = new Intent(this, RoadLibraryActivity.class);
            // The stake mode is passed as its swig integer value so the road library screen knows
            // it was opened for conical-slope stakeout.
            intent.putExtra("RoadStakeMode", eRoadStakeMode.ROAD_STAKE_TYPE_CONICAL_SLOPE.swigValue());
            startActivityForResult(intent, R.id.button_Select);
        } else if (R.id.button_more == v.getId()) {
            Intent intent = new Intent();
            intent.putExtra("title", getString(R.string.button_option));
            // The option order matters: position 0 is edit and 1 is delete, matching the
            // "selectedIndex" switch in onActivityResult.
            intent.putExtra("mode", 2);

            // 转换显示列表
            ArrayList<String> strList = new ArrayList<>();
            strList.add(getString(R.string.button_edit));
            strList.add(getString(R.string.button_delete));
            intent.putStringArrayListExtra("valueList", strList);
            intent.setClass(this, GeoInputActivity.class);
            startActivityForResult(intent, R.id.button_more);
        } else if (R.id.button_ufo_back == v.getId()) {
            finish();
        }
    }

    private void bindClickListeners() {
        setClickListener(R.id.button_Add, this);
        setClickListener(R.id.button_OK, this);
        setClickListener(R.id.button_Select, this);
        setClickListener(R.id.button_ufo_back, this);
        setClickListener(R.id.button_more, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_conical_slope_library_manage;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.header_conical_slope_library;
    }

    @Override
    protected ArrayList<TextView> findColumnTextViews(View itemView) {
        ArrayList<TextView> columns = new ArrayList<>();
        // There are ten columns, and their order must match the ten strings built in getItemTexts.
        columns.add((TextView) itemView.findViewById(R.id.textView_ID));
        columns.add((TextView) itemView.findViewById(R.id.textView_Mileage));
        columns.add((TextView) itemView.findViewById(R.id.textView_Width));
        columns.add((TextView) itemView.findViewById(R.id.textView_CrossAngle));
        columns.add((TextView) itemView.findViewById(R.id.textView_Slope));
        columns.add((TextView) itemView.findViewById(R.id.textView_SlopeBottomHeight));
        columns.add((TextView) itemView.findViewById(R.id.textView_North));
        columns.add((TextView) itemView.findViewById(R.id.textView_East));
        columns.add((TextView) itemView.findViewById(R.id.textView_Height));
        columns.add((TextView) itemView.findViewById(R.id.textView_Azimuth));
        return columns;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindClickListeners();

        // A road file is loaded only when no design type is set. The road name is the file name
        // with its folder and everything from the first dot removed, so "roads/K1.v2.road" becomes
        // "K1".
        if (RoadStakeout.getInstance().getDesignType() == null) {
            String filePath = StakeoutRoadConfig.getInstance().getRoadPathName();
            if (RoadStakeout.getInstance().loadRoadFile(filePath)) {
                String roadName = filePath.substring(filePath.lastIndexOf('/') + 1);
                roadName = roadName.indexOf('.') < 0 ? roadName : roadName.substring(0, roadName.indexOf('.'));
                RoadStakeout.getInstance().setRoadName(roadName);
                RoadStakeout.getInstance().recalculate();
            }
        }
        // This shows whatever name RoadStakeout holds, even if loading the file failed.
        setTextValue(R.id.textView_Name, RoadStakeout.getInstance().getRoadName());

        returnToSurveyMain = getIntent().getBooleanExtra("ReturnToSurveyMain", false);
        refreshList();
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected int getItemCount() {
        return ConicalSlopeLibrary.getInstance().size();
    }

    @Override
    protected void deleteItem(final int index) {
        // Removes the entry from the shared library. The change is saved to storage only by finish
        // or exitToStakeout.
        ConicalSlopeLibrary.getInstance().removeAt(index);
        refreshList();
    }

    @Override
    protected ArrayList<String> getItemTexts(int index) {
        UnitType unit = SystemConfig.getInstance().getLengthUnit();
        AngleFormatter angleUnit = SystemConfig.getInstance().getAngleFormat();
        MileageType mileageType = SystemConfig.getInstance().getMileageType();

        StakeSymbol item = ConicalSlopeLibrary.getInstance().get(index);
        ArrayList<String> texts = new ArrayList<>();
        // Row numbers start at 1. Lengths are converted from meters to the configured unit, and
        // angles and mileage use the configured formats.
        texts.add((index + 1) + "");
        texts.add(mileageType.format(item.stake.getMileage()));
        texts.add(StringFormatter.format(unit.fromMeters(item.width)));// "宽度"
        texts.add(angleUnit.format(item.inclination));
        // The slope is shown as a ratio, so a scale of 1.5 is displayed as "1:" followed by the
        // formatted 1.5.
        texts.add("1:" + StringFormatter.format(item.scale));
        texts.add(StringFormatter.format(unit.fromMeters(item.baseHeight)));
        texts.add(StringFormatter.format(unit.fromMeters(item.stake.getNorth())));// :N
        texts.add(StringFormatter.format(unit.fromMeters(item.stake.getEast())));// :E
        texts.add(StringFormatter.format(unit.fromMeters(item.stake.getHeight())));// :H
        texts.add(angleUnit.format(item.stake.getAzimuth()));// :A
        return texts;
    }

    @Override
    public void finish() {
        // Every way out through finish, including the back button, saves the library first.
        ConicalSlopeLibrary.getInstance().save();
        super.finish();
    }

    private void startEditItem() {
        // Copies every field of the selected entry into extras. The editor returns the same keys,
        // and onActivityResult reads them under the button_Edit request code.
        int pos = getSelectedPosition();
        if (pos < 0) {
            showToast(R.string.toast_select_item_edit);
            return;
        }
        StakeSymbol stake = ConicalSlopeLibrary.getInstance().get(pos);

        Intent intent = new Intent();
        intent.setClass(this, EditConicalSlopeItemActivity.class);
        intent.putExtra("EditMode", true);
        intent.putExtra("Mileage", stake.stake.getMileage());
        intent.putExtra("North", stake.stake.getNorth());
        intent.putExtra("East", stake.stake.getEast());
        intent.putExtra("Height", stake.stake.getHeight());
        intent.putExtra("Azimuth", stake.stake.getAzimuth());
        intent.putExtra("Width", stake.width);
        intent.putExtra("CrossAngle", stake.inclination);
        intent.putExtra("Slope", stake.scale);
        intent.putExtra("BottomHeight", stake.baseHeight);
        startActivityForResult(intent, R.id.button_Edit);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code other than 998, such as a cancelled child, is ignored for every request
        // code.
        if (resultCode != 998) {
            return;
        }
        if (requestCode == R.id.button_Select) {
            setTextValue(R.id.textView_Name, RoadStakeout.getInstance().getRoadName());
        } else if (requestCode == R.id.button_OK) {
            if (data == null)
                return;
            // Missing extras fall back to a start mileage of 0 and a peg interval of 1.0.
            double startMileage = data.getDoubleExtra("Mileage", 0.0);
            double interval = data.getDoubleExtra("PegInterval", 1.0);

            // The entry is read again at the current selection, which should still be the row
            // chosen when OK was pressed.
            int pos = getSelectedPosition();
            StakeSymbol curve = ConicalSlopeLibrary.getInstance().get(pos);
            // The order is: set the stake mode from the entry's mileage, inclination and width,
            // set the interval, run the design calculation, then position at the start mileage.
            RoadStakeout.getInstance().setStakeMode(eRoadStakeMode.ROAD_STAKE_TYPE_CONICAL_SLOPE, curve.stake.getMileage(),
                    curve.inclination, curve.width);
            StakeOutManager.getInstance().SetMileageInterval(interval);
            StakeOutManager.getInstance().DesignCalculate(eRoadDesignType.DESIGN_TYPE_ELEMENT);
            StakeOutManager.getInstance().stakeAtMileage(startMileage);
            exitToStakeout();
        } else if (requestCode == R.id.button_Add || requestCode == R.id.button_Edit) {
            // Add and edit both build a new StakeSymbol from the extras, and edit replaces the
            // selected entry rather than changing it in place. Missing values default to 0.
            StakeSymbol stake = new StakeSymbol();

            stake.stake.setMileage(data.getDoubleExtra("Mileage", 0.0));

            stake.stake.setNorth(data.getDoubleExtra("North", 0.0));
            stake.stake.setEast(data.getDoubleExtra("East", 0.0));
            stake.stake.setHeight(data.getDoubleExtra("Height", 0.0));
            stake.stake.setAzimuth(data.getDoubleExtra("Azimuth", 0.0));
            stake.width = data.getDoubleExtra("Width", 0.0);
            stake.setInclination((data.getDoubleExtra("CrossAngle", 0.0)));
            stake.scale = (data.getDoubleExtra("Slope", 0.0));
            stake.baseHeight = (data.getDoubleExtra("BottomHeight", 0.0));

            // A new entry is appended at the end. An edited one goes back to the currently
            // selected position.
            if (requestCode == R.id.button_Add) {
                ConicalSlopeLibrary.getInstance().add(stake);
            } else {
                ConicalSlopeLibrary.getInstance().set(getSelectedPosition(), stake);
            }
            refreshList();
        } else if (requestCode == R.id.button_more) {
            if (data != null) {
                // Index 0 is edit and 1 is delete, following the option list built for
                // button_more. The default of -1 matches neither case and does nothing.
                int index = data.getIntExtra("selectedIndex", -1);
                switch (index) {
                    case 0:
                        startEditItem();
                        break;
                    case 1:
                        confirmDelete();
                        break;
                }
            }
        }
    }

    /**
     * 退出到放样界面
     */
    private void exitToStakeout() {
        // Saves here because super.finish() below skips this class's finish override, which would
        // otherwise do the save.
        ConicalSlopeLibrary.getInstance().save();
        if (!returnToSurveyMain) {
            Intent intent = new Intent(this, UFOStakeoutActivity.class);
            // Opens the stakeout screen in road-stakeout work mode unless the caller asked to
            // return to the survey main screen.
            intent.putExtra("SurveyWordModeId", WorkMode.WORK_MODE_STAKEOUT_ROAD.getCode());
            startActivity(intent);
        }
        super.finish();
    }
}
