/*
 * Manages the saved curve library and launches the editors, the map and the stakeout setup for one
 * curve. Rows come straight from the CurveLibrary singleton, and finish() saves it, so every add,
 * edit, delete or import persists on exit. Adding goes picker, then editor, then back through
 * onActivityResult. Each editor is started with its own request code, and that code alone decides
 * the curve mode and subtype and whether the entry is appended or replaces the selected row.
 * Confirming opens the stakeout settings, feeds the selected curve to RoadStakeoutManager and
 * returns result 20 to the caller.
 */
package com.pellatec.survey.curve;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pellatec.base.GeoInputActivity;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.base.custom.CommonListActivity;
import com.pellatec.base.custom.FileSelectActivity;
import com.pellatec.project.ProjectManager;
import com.pellatec.roadlib.eMakeType;
import com.pellatec.roadlib.eRoadDesignType;
import com.pellatec.roadlib.tagElementItem;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.road.RoadDesignManager;
import com.pellatec.survey.road.RoadDesignMapActivity;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

public class CurveLibraryActivity extends CommonListActivity implements View.OnClickListener {

    /**
     * Kept apart from the editor request codes 1 to 10 and from 0, so the curve type picker's
     * result is not mistaken for an editor or file result.
     */
    private final int typeSelectRequestCode = 111;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_curve_library;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.header_curve_library;
    }

    private void bindClickListeners()
    {
        setClickListener(R.id.button_Add,this);
        setClickListener(R.id.button_Edit,this);
        setClickListener(R.id.button_OK,this);
        setClickListener(R.id.button_MapView,this);
        setClickListener(R.id.button_more,this);
    }

    /**
     * Left empty because getItemCount and getItemTexts read CurveLibrary directly on each refresh.
     */
    @Override
    protected void loadData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindClickListeners();
    }

    @Override
    protected ArrayList<TextView> findColumnTextViews(View header) {
        ArrayList<TextView> columnTextViews=new ArrayList<>();
        columnTextViews.add((TextView) header.findViewById(R.id.textView_ID));
        columnTextViews.add((TextView) header.findViewById(R.id.textView_Name));
        columnTextViews.add((TextView) header.findViewById(R.id.textView_Mileage));
        columnTextViews.add((TextView) header.findViewById(R.id.textView_Length));
        return columnTextViews;
    }

    @Override
    public void finish() {
        // Saving here covers every exit, including the one after a successful stakeout calculation
        // in onActivityResult.
        CurveLibrary.getInstance().saveDefault();
        super.finish();
    }

    @Override
    protected int getItemCount() {
        return CurveLibrary.getInstance().size();
    }

    @Override
    protected void deleteItem(int position) {
        // The list is refreshed at once so the shown indices stay in step with the library after
        // removal.
        CurveLibrary.getInstance().remove(position);
        refreshList();
    }

    @Override
    protected ArrayList<String> getItemTexts(int position) {
        CurveParams node = CurveLibrary.getInstance().get(position);

        ArrayList<String> strings = new ArrayList<String>();
        // The ID column is one-based, so the first entry shows "1".
        strings.add("" + (position + 1));
        strings.add(node.name);

        UnitType lengthUnit=SystemConfig.getInstance().getLengthUnit();
        strings.add(SystemConfig.getInstance().getMileageType().format(node.startMileage));
        // Total length is stored in meters and converted to the configured unit with three
        // decimals, e.g. 125.5 m shows "125.500" when the unit is meters.
        strings.add(StringFormatter.format("%.3f", lengthUnit.fromMeters(node.totalLength)));
        return strings;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A child that returns no Intent, as when it is backed out of, leaves the library
        // unchanged.
        if (data == null)
        {
            return;
        }
        // Result 10 comes from any curve editor; every field is read, and one the editor did not
        // send stays 0, e.g. radius for a line.
        if (resultCode == 10)
        {
            CurveParams params = new CurveParams();
            params.name = data.getStringExtra("CurveName");
            params.mileage = data.getDoubleExtra("Mileage",0);
            params.mileageType = data.getIntExtra("MileageType", 0);
            params.radius = data.getDoubleExtra("CurveRadius",0);
            params.curveLength = data.getDoubleExtra("CurveLength",0);
            params.offsetAngle = data.getDoubleExtra("OffsetAngle",0);
            params.offsetAngleType = data.getIntExtra("OffsetAngleType",0);
            params.side = data.getIntExtra("CenterType", 0);
            params.startPoint.north = data.getDoubleExtra("StartNorth",0);
            params.startPoint.east = data.getDoubleExtra("StartEast",0);
            params.startPoint.elevation = data.getDoubleExtra("StartHeight",0);
            params.endPoint.north = data.getDoubleExtra("EndNorth",0);
            params.endPoint.east = data.getDoubleExtra("EndEast",0);
            params.endPoint.elevation = data.getDoubleExtra("EndHeight",0);

            params.refMode = data.getIntExtra("RefMode", 0);
            params.refAzimuth = data.getDoubleExtra("RefAzimuth",0);
            params.refPoint.north = data.getDoubleExtra("RefNorth",0);
            params.refPoint.east = data.getDoubleExtra("RefEast",0);
            params.refPoint.elevation = data.getDoubleExtra("RefHeight",0);

            // Start mileage and total length are taken from the editor as given; the list shows
            // these two values.
            params.startMileage = data.getDoubleExtra("StartMileage",0);
            params.totalLength = data.getDoubleExtra("TotalLength",0);
            // mode: 1 line, 2 circle, 3 transition; circle subType: 0 cross point, 1 radius, 2 point
            switch (requestCode) {
                // Request codes 1, 2, 3, 9 and 4 come from the add path and append a new entry.
                case 1:
                    params.mode= CurveParams.DESIGN_MODE_LINE;
                    CurveLibrary.getInstance().add(params);
                    break;
                case 2:
                    params.mode= CurveParams.DESIGN_MODE_CIRCLE;
                    params.subType= 0;
                    CurveLibrary.getInstance().add(params);
                    break;
                case 3:
                    params.mode= CurveParams.DESIGN_MODE_CIRCLE;
                    params.subType= 1;
                    CurveLibrary.getInstance().add(params);
                    break;
                case 4:
                    params.mode= CurveParams.DESIGN_MODE_TRANSITION;
                    CurveLibrary.getInstance().add(params);
                    break;
                case 5:
                    params.mode= CurveParams.DESIGN_MODE_LINE;
                    // Request codes 5 to 8 and 10 come from the edit path and replace the row at
                    // the current selection, which must not change while the editor is open.
                    CurveLibrary.getInstance().set(getSelectedPosition(), params);
                    break;
                case 6:
                    params.mode= CurveParams.DESIGN_MODE_CIRCLE;
                    params.subType= 0;
                    CurveLibrary.getInstance().set(getSelectedPosition(), params);
                    break;
                case 7:
                    params.mode= CurveParams.DESIGN_MODE_CIRCLE;
                    params.subType= 1;
                    CurveLibrary.getInstance().set(getSelectedPosition(), params);
                    break;
                case 8:
                    params.mode= CurveParams.DESIGN_MODE_TRANSITION;
                    CurveLibrary.getInstance().set(getSelectedPosition(), params);
                    break;
                case 9:
                    params.mode= CurveParams.DESIGN_MODE_CIRCLE;
                    params.subType= 2;
                    CurveLibrary.getInstance().add(params);
                    break;
                case 10:
                    params.mode= CurveParams.DESIGN_MODE_CIRCLE;
                    params.subType= 2;
                    CurveLibrary.getInstance().set(getSelectedPosition(), params);
                    break;
            }
            // Refresh runs after any editor result, so a new or replaced entry shows at once.
            refreshList();
        }else if (resultCode == 998) {
            // Request code 0 is shared by the file import and the stakeout settings; result 998
            // marks the import, result 30 the settings.
            if (requestCode == 0) {
                String rootPath= data.getStringExtra("RootPath");
                if (rootPath == null) return;
                // Loading from the chosen .SC file changes the library contents, and the refresh
                // shows them.
                CurveLibrary.getInstance().loadFromFile(rootPath);
                refreshList();
            }else if (requestCode == typeSelectRequestCode) {
                //添加项目
                int selectedIndex=data.getIntExtra("selectedIndex",0);
                // The picker index follows the order built in showCurveTypePicker: 0 line, 1 cross
                // point circle, 2 radius circle, 3 point circle, 4 transition.
                if (selectedIndex == 0)
                {
                    Intent intent = new Intent();
                    intent.setClass(this, EditCurveItemLineActivity.class);
                    intent.putExtra("EditMode", false);
                    startActivityForResult(intent, 1);
                }
                else if (selectedIndex == 1)
                {
                    Intent intent = new Intent();
                    intent.setClass(this, EditCurveItemCircleByCrossPointActivity.class);
                    intent.putExtra("EditMode", false);
                    startActivityForResult(intent, 2);
                }
                else if (selectedIndex == 2)
                {
                    Intent intent = new Intent();
                    intent.setClass(this, EditCurveItemCircleByRadiusActivity.class);
                    intent.putExtra("EditMode", false);
                    startActivityForResult(intent, 3);
                }else if (selectedIndex == 3)
                {
                    Intent intent = new Intent();
                    intent.setClass(this, EditCurveItemCircleByPointActivity.class);
                    intent.putExtra("EditMode", false);
                    startActivityForResult(intent, 9);
                }else if (selectedIndex == 4)
                {
                    Intent intent = new Intent();
                    intent.setClass(this, EditCurveItemTransitionActivity.class);
                    intent.putExtra("EditMode", false);
                    startActivityForResult(intent, 4);
                }
            }else if (requestCode == R.id.button_more) {
                if (data == null) return;
                int selectedIndex=data.getIntExtra("selectedIndex",-1);
                // A missing index defaults to -1 and matches no case, so nothing happens.
                switch (selectedIndex) {
                    case 0: {
                        //导入
                        importCurveFile();
                        break;
                    }
                    case 1: {
                        //删除
                        confirmDelete();
                        break;
                    }
                }
            }
        }else if (resultCode == 30) {
            if (requestCode == 0)
            {
                // Make type and interval come from the stakeout settings screen and are applied
                // before calculate, which needs them.
                int makeType=data.getIntExtra("MakeType",0);
                double interval=data.getDoubleExtra("StakeInterval",0);
                //生成逐步放点和检查坐标信息
                RoadStakeoutManager.getInstance().SetMakeType(eMakeType.swigToEnum(makeType));
                RoadStakeoutManager.getInstance().SetMileageInterval(interval);

                //进行曲线元素检查
                CurveParams params = CurveLibrary.getInstance().get(getSelectedPosition());
                // If the calculation fails the screen stays open and nothing is returned.
                if (RoadStakeoutManager.getInstance().calculate(params))
                {
                    // The settings Intent is passed back unchanged with result 20; finish then
                    // saves the library.
                    setResult(20, data);
                    finish();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_Add:
            {
                showCurveTypePicker();
                break;
            }
            case R.id.button_Edit: {
                editSelectedCurve();
                break;
            }
            case R.id.button_OK: {
                openStakeoutSettings();
                break;
            }
            case R.id.button_MapView: {
                openRoadMap();
                break;
            }
            case R.id.button_more:
            {
                // The request code is the button id itself, so its result is told apart from the
                // numeric codes above.
                Intent intent=new Intent();
                intent.putExtra("title",getString(R.string.button_option));
                intent.putExtra("mode", 2);
                ArrayList<String> valueList=new ArrayList<>();
                valueList.add(getString(R.string.button_import));
                valueList.add(getString(R.string.button_delete));
                intent.putStringArrayListExtra("valueList",valueList);
                intent.setClass(this, GeoInputActivity.class);
                startActivityForResult(intent, R.id.button_more);
                break;
            }
        }
    }

    /**
     * The order of entries here fixes the selectedIndex mapping in onActivityResult; inserting or
     * reordering an entry needs the same change there.
     */
    private void showCurveTypePicker() {
        ArrayList<String> array = new ArrayList<>();
        array.add(getString(R.string.string_element_straight_line));
        array.add(getString(R.string.item_curve_design_type_circle_1));
        array.add(getString(R.string.item_curve_design_type_circle_2));
        array.add(getString(R.string.item_curve_design_type_circle_3));
        array.add(getString(R.string.item_curve_design_type_curve));

        Intent intent = new Intent();
        intent.putExtra("title", getString(R.string.string_data_type));
        intent.putExtra("mode", 2);
        intent.putStringArrayListExtra("valueList", array);
        intent.putExtra("SelectedValue", "");
        intent.setClass(this, GeoInputActivity.class);
        startActivityForResult(intent, typeSelectRequestCode);
    }

    /**
     * Opens the editor matching the selected entry's mode and subtype, with its stored values.
     */
    private void editSelectedCurve() {
        int position = getSelectedPosition();
        if (position == -1) {
            Toast.makeText(this, R.string.toast_please_select_line, Toast.LENGTH_SHORT).show();
            return;
        }

        CurveParams params=CurveLibrary.getInstance().get(position);
        // These numeric cases must agree with the DESIGN_MODE constants written in
        // onActivityResult; an unmatched mode or subtype opens nothing.
        switch (params.mode) {
            case 1:
                editLineCurve(params);
                break;
            case 3:
                editTransitionCurve(params);
                break;
            case 2:
                if (params.subType == 0) {
                    editCrossPointCurve(params);
                } else if (params.subType == 1) {
                    editRadiusCurve(params);
                } else if (params.subType == 2) {
                    editPointCurve(params);
                }
                break;
        }
    }

    /**
     * Radius-defined circle: passes radius, side and both end points, and request code 7 makes the
     * result replace this row.
     */
    private void editRadiusCurve(CurveParams item) {
        Intent intent = new Intent();
        intent.setClass(this, EditCurveItemCircleByRadiusActivity.class);
        intent.putExtra("EditMode", true);
        intent.putExtra("CurveName", item.name);
        intent.putExtra("CurveRadius", item.radius);
        intent.putExtra("Mileage", item.mileage);
        intent.putExtra("CenterType", item.side);
        intent.putExtra("StartNorth", item.startPoint.north);
        intent.putExtra("StartEast", item.startPoint.east);
        intent.putExtra("StartHeight", item.startPoint.elevation);
        intent.putExtra("EndNorth", item.endPoint.north);
        intent.putExtra("EndEast", item.endPoint.east);
        intent.putExtra("EndHeight", item.endPoint.elevation);

        startActivityForResult(intent, 7);
    }

    /**
     * Cross-point circle: passes the angle, end point and reference data but no start point;
     * request code 6 makes the result replace this row.
     */
    private void editCrossPointCurve(CurveParams item) {
        Intent intent = new Intent();
        intent.setClass(this, EditCurveItemCircleByCrossPointActivity.class);
        intent.putExtra("EditMode", true);
        intent.putExtra("CurveName", item.name);
        intent.putExtra("CurveRadius", item.radius);
        intent.putExtra("Mileage", item.mileage);
        intent.putExtra("MileageType", item.mileageType);
        intent.putExtra("OffsetAngle", item.offsetAngle);
        intent.putExtra("OffsetAngleType", item.offsetAngleType);
        intent.putExtra("EndNorth", item.endPoint.north);
        intent.putExtra("EndEast", item.endPoint.east);
        intent.putExtra("EndHeight", item.endPoint.elevation);

        intent.putExtra("RefMode", item.refMode);
        intent.putExtra("RefAzimuth", item.refAzimuth);
        intent.putExtra("RefNorth", item.refPoint.north);
        intent.putExtra("RefEast", item.refPoint.east);
        intent.putExtra("RefHeight", item.refPoint.elevation);

        startActivityForResult(intent, 6);
    }

    /**
     * Point-defined circle: passes only plan coordinates of the start, reference and end points,
     * with no heights or radius; request code 10 replaces this row.
     */
    private void editPointCurve(CurveParams item) {
        Intent intent = new Intent();
        intent.setClass(this, EditCurveItemCircleByPointActivity.class);
        intent.putExtra("EditMode", true);
        intent.putExtra("CurveName", item.name);
        intent.putExtra("Mileage", item.mileage);

        intent.putExtra("StartNorth", item.startPoint.north);
        intent.putExtra("StartEast", item.startPoint.east);


        intent.putExtra("RefNorth", item.refPoint.north);
        intent.putExtra("RefEast", item.refPoint.east);

	    intent.putExtra("EndNorth", item.endPoint.north);
	    intent.putExtra("EndEast", item.endPoint.east);

        startActivityForResult(intent, 10);
    }

    /**
     * Line: passes both end points with heights; request code 5 replaces this row.
     */
    private void editLineCurve(CurveParams item) {
        Intent intent = new Intent();
        intent.setClass(this, EditCurveItemLineActivity.class);
        intent.putExtra("EditMode", true);
        intent.putExtra("CurveName", item.name);
        intent.putExtra("Mileage", item.mileage);
        intent.putExtra("MileageType", item.mileageType);
        intent.putExtra("StartNorth", item.startPoint.north);
        intent.putExtra("StartEast", item.startPoint.east);
        intent.putExtra("StartHeight", item.startPoint.elevation);
        intent.putExtra("EndNorth", item.endPoint.north);
        intent.putExtra("EndEast", item.endPoint.east);
        intent.putExtra("EndHeight", item.endPoint.elevation);
        startActivityForResult(intent, 5);
    }

    /**
     * Transition curve: passes radius, curve length, angle, end point and reference data; request
     * code 8 replaces this row.
     */
    private void editTransitionCurve(CurveParams item) {
        Intent intent = new Intent();
        intent.setClass(this, EditCurveItemTransitionActivity.class);
        intent.putExtra("EditMode", true);
        intent.putExtra("CurveName", item.name);
        intent.putExtra("CurveRadius", item.radius);
        intent.putExtra("CurveLength", item.curveLength);
        intent.putExtra("Mileage", item.mileage);
        intent.putExtra("MileageType", item.mileageType);
        intent.putExtra("OffsetAngle", item.offsetAngle);
        intent.putExtra("OffsetAngleType", item.offsetAngleType);
        intent.putExtra("EndNorth", item.endPoint.north);
        intent.putExtra("EndEast", item.endPoint.east);
        intent.putExtra("EndHeight", item.endPoint.elevation);

        intent.putExtra("RefMode", item.refMode);
        intent.putExtra("RefAzimuth", item.refAzimuth);
        intent.putExtra("RefNorth", item.refPoint.north);
        intent.putExtra("RefEast", item.refPoint.east);
        intent.putExtra("RefHeight", item.refPoint.elevation);

        startActivityForResult(intent, 8);
    }

    /**
     * Offers only .SC files from the project input folder; the chosen path returns under request
     * code 0 with result 998.
     */
    private void importCurveFile() {
        Intent intent = new Intent(this, FileSelectActivity.class);
        ArrayList<String> formatList = new ArrayList<String>();
        formatList.add(StringFormatter.format("%s(*.SC)", getString(R.string.label_format_name_curve)));

        intent.putExtra("RootPath", ProjectManager.getInstance().getInputDir());
        intent.putStringArrayListExtra("FileFormatList", formatList);
        startActivityForResult(intent, 0);
    }

    /**
     * Builds the map's road design from the selected curve and opens the map, leaving the stakeout
     * manager untouched.
     */
    private void openRoadMap() {
        int item=getSelectedPosition();
        if (item < 0)
        {
            showToast(R.string.toast_stake_line_select_null);
        }
        else {
            // Clearing first keeps elements from an earlier design from mixing with this curve's
            // elements.
            RoadDesignManager.getInstance().clearAll();
            CurveParams params = CurveLibrary.getInstance().get(item);
            // A separate calculator is used so this preview does not change the curve loaded in
            // RoadStakeoutManager.
            CurveCalculator curveCalculator = new CurveCalculator();
            if (curveCalculator.calculate(params))
            {
                RoadDesignManager.getInstance().SetMileageInterval(1e9);
                RoadDesignManager.getInstance().SetStartMileage(curveCalculator.GetStartMileage());
                for (int i = 0; i < curveCalculator.GetElementCount(); i++)
                {
                    tagElementItem elementItem=new tagElementItem();
                    // Each element is filled into a new item, and one that GetElementItem does not
                    // fill is skipped.
                    if (curveCalculator.GetElementItem(i,elementItem))
                    {
                        RoadDesignManager.getInstance().AddElementItem(elementItem);
                    }
                }
                RoadDesignManager.getInstance().setDesignType(eRoadDesignType.DESIGN_TYPE_ELEMENT);
            }

            // The map opens even when calculate fails, showing the design as left after clearAll.
            Intent intent = new Intent();
            intent.setClass(this, RoadDesignMapActivity.class);
            startActivity(intent);
        }

    }

    /**
     * Needs a selected curve; the settings result comes back under request code 0 with result 30.
     */
    private void openStakeoutSettings()
    {
        if (getSelectedPosition() == -1)
        {
            showToast(R.string.toast_stake_line_select_null);
            return ;
        }
        Intent intent = new Intent();
        intent.setClass(this, CurveStakeoutSettingActivity.class);
        startActivityForResult(intent, 0);
    }
}
