/*
 * Lists the stake points that RoadStakeoutManager holds for its current curve and lets the user
 * manage them. The curve is chosen through CurveLibraryActivity, pegs are added by mileage through
 * CurveAddPegActivity, and points can be deleted or exported to a .DAT file. Confirming selects a
 * point in the manager and opens the stakeout screen, or only closes when the caller asked to
 * return. Every row is read from the manager on each refresh, so this screen keeps no list of its
 * own.
 */
package com.pellatec.survey.curve;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.pellatec.base.MileageType;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.base.custom.CommonListActivity;
import com.pellatec.base.custom.FileSelectActivity;
import com.pellatec.project.ProjectManager;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.UFOStakeoutActivity;
import com.pellatec.survey.WorkMode;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

public class CurveStakeoutListActivity extends CommonListActivity implements View.OnClickListener {

    /**
     * Set from the launching Intent; when true, confirming only closes this screen instead of
     * starting the stakeout screen.
     */
    private boolean returnToSurveyMain = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_curve_stakeout_list;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.header_curve_stakeout_list;
    }

    private void bindButtons() {
        setClickListener(R.id.button_Select,this);
        setClickListener(R.id.button_Add,this);
        setClickListener(R.id.button_Delete,this);
        setClickListener(R.id.button_OK,this);
        setClickListener(R.id.button_Export,this);
        // Shows the name of the curve currently loaded in the manager.
        setTextValue(R.id.textView_Name, RoadStakeoutManager.getInstance().getCurveName());
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        returnToSurveyMain = getIntent().getBooleanExtra("ReturnToSurveyMain",false);
        bindButtons();
        refreshList();
    }

    @Override
    protected ArrayList<TextView> findColumnTextViews(View v) {
        ArrayList<TextView> columnTextViews=new ArrayList<>();
        columnTextViews.add((TextView)v.findViewById(R.id.textView_Name));
        columnTextViews.add((TextView)v.findViewById(R.id.textView_North));
        columnTextViews.add((TextView)v.findViewById(R.id.textView_East));
        columnTextViews.add((TextView)v.findViewById(R.id.textView_Height));
        columnTextViews.add((TextView)v.findViewById(R.id.textView_Mileage));
        return columnTextViews;
    }

    @Override
    protected int getItemCount() {
        // The row count is the manager's node count, so it changes whenever the manager's node
        // list changes.
        return RoadStakeoutManager.getInstance().GetRoadNodeCount();
    }

    @Override
    protected void deleteItem(int position) {
        RoadStakeoutManager.getInstance().DeleteRoadNodeItem(position);
        refreshList();
    }

    private void confirmStakeoutPoint()
    {
        int position=getSelectedPosition();
        if (position < 0)
        {
            showToast(R.string.toast_select_a_point);
            return;
        }
        // The selected node is stored in the manager before leaving, so the stakeout screen reads
        // it from there.
        RoadStakeoutManager.getInstance().selectRoadNode(position);
        if (!returnToSurveyMain) {
            Intent intent = new Intent(this,UFOStakeoutActivity.class);
            intent.putExtra("SurveyWordModeId", WorkMode.WORK_MODE_STAKEOUT_CURVE.getCode());
            startActivity(intent);
        }
        finish();
    }

    @Override
    protected ArrayList<String> getItemTexts(int position) {
        // A fresh node is filled by the manager for each row.
        tagStakeNode node = new tagStakeNode();
        RoadStakeoutManager.getInstance().GetRoadNodeItem(position,node);

        UnitType lengthUnit=SystemConfig.getInstance().getLengthUnit();
        MileageType mileageUnit=SystemConfig.getInstance().getMileageType();

        ArrayList<String> strings = new ArrayList<String>();
        strings.add(node.getName());

        // Coordinates are stored in meters and shown in the configured length unit with three
        // decimals, e.g. north 3456.78912 m shows "3456.789" when the unit is meters.
        strings.add(StringFormatter.format("%.3f",lengthUnit.fromMeters(node.getNorth())));
        strings.add(StringFormatter.format("%.3f",lengthUnit.fromMeters(node.getEast())));
        strings.add(StringFormatter.format("%.3f",lengthUnit.fromMeters(node.getHeight())));
        strings.add(mileageUnit.format(node.getMileage()));
        return strings;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A child that returns no Intent, such as a backed-out peg screen, changes nothing.
        if (data == null)
        {
            return;
        }
        // After the library screen returns data, the node list and curve name are reloaded
        // whatever the result code, since the manager may now hold another curve.
        if (requestCode == R.id.button_Select)
        {
            refreshList();
            setTextValue(R.id.textView_Name, RoadStakeoutManager.getInstance().getCurveName());
        }else if (requestCode == R.id.button_Add) {
            // The peg's mileage defaults to 0 if the extra is absent, and the manager adds a stake
            // node at that mileage.
            double mileage = data.getDoubleExtra("PointMileage",0);
            RoadStakeoutManager.getInstance().stakeToMileage(mileage);
            refreshList();
        }else if (resultCode == 998) {
            if (requestCode == R.id.button_Export) {
                String rootPath= data.getStringExtra("RootPath");
                if (rootPath == null) return;
                // A toast is shown only when the export succeeds; on failure nothing is shown.
                if (RoadStakeoutManager.getInstance().exportRoadNodes(rootPath))
                {
                    showToast(R.string.toast_file_export_successed, Gravity.CENTER);
                }

            }
        }
    }


    @Override
    public void onClick(View v) {
        if (R.id.button_Select == v.getId())
        {
            Intent intent = new Intent(this, CurveLibraryActivity.class);
            startActivityForResult(intent, R.id.button_Select);
        }else if (R.id.button_Add == v.getId())
        {
            // With no calculated curve elements there is no mileage range to offer, so the peg
            // screen is not opened.
            int elementCount = RoadStakeoutManager.getInstance().GetElementCount();
            if (elementCount <= 0)
            {
                return;
            }
            Intent intent = new Intent(this, CurveAddPegActivity.class);
            startActivityForResult(intent, R.id.button_Add);
        }else if (R.id.button_Delete == v.getId())
        {
            // Deleting needs a selected row; with none a prompt is shown instead.
            int item=getSelectedPosition();
            if (item < 0)
            {
                showToast(R.string.toast_select_a_point);
                return;
            }else {
                confirmDelete();
            }
        }else if (R.id.button_OK == v.getId())
        {
            confirmStakeoutPoint();
        }else if (R.id.button_Export == v.getId())
        {
            Intent intent = new Intent(this, FileSelectActivity.class);
            ArrayList<String> formatList = new ArrayList<String>();
            // Only .DAT coordinate files are offered, starting in the project export folder; the
            // chosen path comes back with result 998.
            formatList.add(StringFormatter.format("%s(*.DAT)",getString(R.string.label_format_name_coord)));

            intent.putExtra("InputNameEnable",true);
            intent.putExtra("RootPath",ProjectManager.getInstance().getExportDir());
            intent.putStringArrayListExtra("FileFormatList", formatList);
            startActivityForResult(intent, R.id.button_Export);
        }
    }
}
