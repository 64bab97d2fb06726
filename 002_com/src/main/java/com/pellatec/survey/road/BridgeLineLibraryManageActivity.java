/*
 * Manages a list of skew bridge line entries kept in the BridgeHdmLibrary singleton and hands a
 * chosen entry to road stakeout. Rows, counts and deletions all read or change that library, and
 * the library is saved whenever the screen closes through finish or returnToStakeout. Sub-screens
 * are started for a result, using a button id as the request code, or fileRequestCode for import.
 * A result of 100 refreshes the list after add or edit. Result 998 covers the rest: leaving for
 * stakeout, export, road choice, the options menu and import. Choosing an entry marks it in
 * RoadStakeout and opens the stake type screen, whose 998 result leads to returnToStakeout.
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
import com.pellatec.base.custom.FileSelectActivity;
import com.pellatec.project.ProjectManager;
import com.pellatec.roadlib.eRoadStakeMode;
import com.pellatec.surpad.config.StakeoutRoadConfig;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.UFOStakeoutActivity;
import com.pellatec.survey.WorkMode;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

/**
 * Diagonal bridge line library.
 */

public class BridgeLineLibraryManageActivity extends CommonListActivity implements View.OnClickListener {

    /**
     * The file request code.
     */
    private final int fileRequestCode = 12333;

    /**
     * The flag indicating whether to go back to survey main interface on finish.
     */
    private boolean returnToSurveyMain = false;

    /**
     * Binds event listeners.
     */
    private void bindClickListeners() {
        // Edit and Export have no buttons bound here; they are reached through the options list
        // opened by button_more.
        this.setClickListener(R.id.button_Add, this);
        this.setClickListener(R.id.button_OK, this);
        this.setClickListener(R.id.button_Select, this);
        this.setClickListener(R.id.button_more, this);
        this.setClickListener(R.id.button_ufo_back, this);
    }

    /**
     * Edits the selected bridge line.
     */
    private void editSelected() {
        // A negative position means no row is selected, so the user is told and no editor opens.
        int pos = this.getSelectedPosition();
        if (pos < 0) {
            this.showToast(R.string.toast_select_item_edit);
            return;
        }

        Intent intent = new Intent();
        intent.setClass(this, EditBridgeLineActivity.class);
        // EditMode true plus Position tells the editor which entry to change; a result of 100 then
        // makes onActivityResult refresh the list.
        intent.putExtra("EditMode", true);
        intent.putExtra("Position", pos);
        this.startActivityForResult(intent, R.id.button_Edit);
    }

    /**
     * Exports the bridge lines.
     */

    private void exportLibrary() {
        // Export is refused when the library has no entries.
        if (this.getItemCount() == 0) {
            this.showToast(R.string.toast_no_data_export);
            return;
        }
        Intent intent = new Intent(this, FileSelectActivity.class);
        ArrayList<String> filters = new ArrayList<String>();
        filters.add(StringFormatter.format("%s(*.XDM)", getString(R.string.label_format_name_bridge_line)));
        // InputNameEnable lets the user type a new file name under the export folder. The chosen
        // path comes back in the RootPath extra with result 998.
        intent.putExtra("InputNameEnable", true);
        intent.putExtra("RootPath", ProjectManager.getInstance().getExportDir());
        intent.putStringArrayListExtra("FileFormatList", filters);
        this.startActivityForResult(intent, R.id.button_Export);
    }

    /**
     * Shows the import file dialog.
     */
    private void importLibrary() {
        Intent intent = new Intent(this, FileSelectActivity.class);
        ArrayList<String> filters = new ArrayList<String>();
        filters.add(StringFormatter.format("%s(*.XDM)", getString(R.string.label_format_name_bridge_line)));
        intent.putExtra("RootPath", ProjectManager.getInstance().getInputDir());
        intent.putStringArrayListExtra("FileFormatList", filters);
        // Import uses fileRequestCode instead of a button id, and the returned file is read only
        // if its name contains ".XDM".
        this.startActivityForResult(intent, fileRequestCode);
    }

    /**
     * Shows options for the selected item.
     */
    private void showMoreOptions() {
        Intent intent = new Intent();
        intent.putExtra("title", getString(R.string.button_option));
        // The order of these four items is the selectedIndex order that onActivityResult switches
        // on: 0 edit, 1 delete, 2 import, 3 export.
        intent.putExtra("mode", 2);
        ArrayList<String> items = new ArrayList<String>();
        items.add(this.getString(R.string.button_edit));
        items.add(this.getString(R.string.button_delete));
        items.add(this.getString(R.string.button_import));
        items.add(this.getString(R.string.button_export));
        intent.putStringArrayListExtra("valueList", items);
        intent.setClass(this, GeoInputActivity.class);
        this.startActivityForResult(intent, R.id.button_more);
    }

    /**
     * Select item.
     */
    private void selectLine() {
        int pos = this.getSelectedPosition();
        if (pos < 0) {
            this.showToast(R.string.toast_no_data_select);
            return;
        }

        RoadStakeout vs = RoadStakeout.getInstance();
        // Without a loaded road design, nothing is selected and no settings screen opens.
        if (vs.getDesignType() == null) {
            return;
        }

        // The chosen node is marked before the settings screen opens, so the stake type picked
        // there applies to this entry.
        RoadStakeout.getInstance().selectSkewBridgeNode(pos);

        // The stake type is chosen next; its 998 result returns to the stakeout.
        this.startActivityForResult(new Intent(this, BridgeLineStakeoutSettingActivity.class), R.id.button_OK);
    }

    /**
     * Returns the stakeout interface.
     */
    private void returnToStakeout() {
        // super.finish is called below rather than finish, so the library saved here is not saved
        // a second time by the override.
        BridgeHdmLibrary.getInstance().save();

        // When started with ReturnToSurveyMain true, the activity just closes; otherwise it first
        // opens the stakeout screen in road stakeout mode.
        if(!returnToSurveyMain) {
            Intent intent = new Intent(this, UFOStakeoutActivity.class);
            intent.putExtra("SurveyWordModeId", WorkMode.WORK_MODE_STAKEOUT_ROAD.getCode());
            this.startActivity(intent);
        }
        super.finish();
    }


    @Override
    protected java.util.ArrayList<TextView> findColumnTextViews(View item) {
        // These nine views are filled, in order, by the nine texts from getItemTexts.
        ArrayList<TextView> columns = new ArrayList<TextView>();
        columns.add((TextView) item.findViewById(R.id.textView_ID));
        columns.add((TextView) item.findViewById(R.id.textView_Mileage));
        columns.add((TextView) item.findViewById(R.id.textView_Angle));
        columns.add((TextView) item.findViewById(R.id.textView_Describe));
        columns.add((TextView) item.findViewById(R.id.textView_BridgeType));
        columns.add((TextView) item.findViewById(R.id.textView_LeftLength));
        columns.add((TextView) item.findViewById(R.id.textView_RightLength));
        columns.add((TextView) item.findViewById(R.id.textView_FrontWidth));
        columns.add((TextView) item.findViewById(R.id.textView_BackWidth));
        return columns;
    }

    /**
     * Saves the library and finishes the activity.
     */
    @Override
    public void finish() {
        // Every close through finish, including the back button, writes the library out.
        BridgeHdmLibrary.getInstance().save();
        super.finish();
    }

    @Override
    protected void loadData() {
        // The library is emptied before the list is redrawn from it.
        BridgeHdmLibrary.getInstance().clear();
        this.refreshList();
    }

    @Override
    protected int getItemCount() {
        return BridgeHdmLibrary.getInstance().size();
    }

    @Override
    protected void deleteItem(int position) {
        // After a removal the list is redrawn, so the row numbers, which are taken from positions,
        // close up.
        BridgeHdmLibrary.getInstance().removeAt(position);
        this.refreshList();
    }

    @Override
    protected ArrayList<String> getItemTexts(int position) {
        UnitType unit = SystemConfig.getInstance().getLengthUnit();
        AngleFormatter formatter = SystemConfig.getInstance().getAngleFormat();
        MileageType mileageType = SystemConfig.getInstance().getMileageType();

        RoadPointData dev = BridgeHdmLibrary.getInstance().get(position);
        ArrayList<String> texts = new ArrayList<String>();
        // Row numbers are one-based: position 0 shows as "1".
        texts.add("" + (position + 1));
        texts.add(mileageType.format(dev.mileage));
        // The angle column is filled from the entry's elevation field through the angle formatter.
        texts.add(formatter.format(dev.elevation));
        texts.add(dev.label);
        // A count of 1 selects bridge type 1; any other count shows bridge type 0.
        texts.add(this.getString(dev.count == 1 ? R.string.string_bridge_type_1 : R.string.string_bridge_type_0));

        // The left length, right length, front width and back width columns take azimuth, radius,
        // height and offset in that order. Each is converted from meters and shown with three
        // decimals.
        texts.add(StringFormatter.format("%.3f", unit.fromMeters(dev.azimuth)));
        texts.add(StringFormatter.format("%.3f", unit.fromMeters(dev.radius)));
        texts.add(StringFormatter.format("%.3f", unit.fromMeters(dev.height)));
        texts.add(StringFormatter.format("%.3f", unit.fromMeters(dev.offset)));

        return texts;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only add and edit use 100. Every other sub-screen is acted on only for 998, so a
        // cancelled screen changes nothing.
        if (resultCode == 100) {
            if (requestCode == R.id.button_Add || requestCode == R.id.button_Edit) {
                this.refreshList();
            }
        } else if (resultCode == 998) {
            if (requestCode == R.id.button_OK) {
                this.returnToStakeout();
            } else if (requestCode == R.id.button_Export) {
                // A missing result intent or path leaves the export undone, with no message.
                if (data == null)
                    return;

                String fileName = data.getStringExtra("RootPath");
                if (fileName == null)
                    return;

                BridgeHdmLibrary.getInstance().writeFile(fileName);
            } else if (requestCode == R.id.button_Select) {
                // After the road library screen closes, the road name field is refreshed from
                // RoadStakeout.
                this.setTextValue(R.id.textView_Name, RoadStakeout.getInstance().getRoadName());
            } else if (requestCode == R.id.button_more) {
                if (data != null) {
                    // The default of -1, used when no index is returned, falls to the default case
                    // and does nothing.
                    int index = data.getIntExtra("selectedIndex", -1);
                    switch (index) {
                        case 0: //edit
                            this.editSelected();
                            break;
                        case 1: {   //delete
                            this.confirmDelete();
                        }
                        break;

                        case 2: //input from file
                            this.importLibrary();
                            break;

                        case 3:
                            this.exportLibrary();
                            break;
                        default:
                            break;
                    }
                }
            }  else if (requestCode == fileRequestCode) {
                if (data == null)
                    return;

                String fileName = data.getStringExtra("RootPath");
                if (fileName != null) {
                    // The test is case-sensitive, so a file named line.xdm is not read and the
                    // list stays as it was.
                    if (fileName.contains(".XDM")) {
                        BridgeHdmLibrary.getInstance().readFile(fileName);
                        this.refreshList();
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_Select: {
                Intent intent = new Intent(this, RoadLibraryActivity.class);
                // The road library opens in skew bridge stake mode, passed as its numeric value.
                intent.putExtra("RoadStakeMode", eRoadStakeMode.ROAD_STAKE_TYPE_SKEW_BRIDGE.swigValue());
                this.startActivityForResult(intent, R.id.button_Select);
            }
            break;
            case R.id.button_Add: {
                Intent intent = new Intent(this, EditBridgeLineActivity.class);
                intent.putExtra("EditMode", false);
                this.startActivityForResult(intent, R.id.button_Add);
            }
            break;
            case R.id.button_OK: {
                this.selectLine();
            }
            break;
            case R.id.button_ufo_back:
                // This calls the overridden finish, which saves the library before closing.
                finish();
                break;
            case R.id.button_more:
                showMoreOptions();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindClickListeners();

        RoadStakeout rs = RoadStakeout.getInstance();
        // If no road design is loaded yet, the road file named in the road stakeout settings is
        // loaded.
        if (rs.getDesignType() == null) {
            String path = StakeoutRoadConfig.getInstance().getRoadPathName();
            if (rs.loadRoadFile(path)) {
                // road name is the file name without folder and extension
                String name = path.substring(path.lastIndexOf('/') + 1);
                // The road name is the file name after the last '/', cut at its first dot:
                // roads/main.v1.rd gives main.v1.rd, then main. A name without a dot is kept
                // whole.
                name = name.indexOf('.') < 0 ? name : name.substring(0, name.indexOf('.'));
                rs.setRoadName(name);
                // Naming and recalculation happen only when loading succeeded.
                rs.recalculate();
            }
        }

        this.setTextValue(R.id.textView_Name, RoadStakeout.getInstance().getRoadName());
        returnToSurveyMain = getIntent().getBooleanExtra("ReturnToSurveyMain", false);

        this.refreshList();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bridge_line_library_manage;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.header_bridge_line_library;
    }
}
