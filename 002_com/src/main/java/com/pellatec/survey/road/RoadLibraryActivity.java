/*
 * Lets the user pick a road design from the road library, or create, edit, import or delete one,
 * and then prepare road stakeout for the stake mode passed in the starting intent. Confirming a
 * selection loads the file into the RoadStakeout singleton and sets its mileage interval and
 * offset. Depending on the mode, it then returns to the stakeout screen, opens
 * RoadStakeoutSettingActivity, or saves the road path to StakeoutRoadConfig and finishes with
 * result 998. Child screens report back through onActivityResult, keyed by request code and result
 * code. The road list itself is read on demand from RoadLibraryManager, and RoadDesignManager
 * holds the road being designed or imported.
 */
package com.pellatec.survey.road;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pellatec.base.GeoInputActivity;
import com.pellatec.base.PathUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.custom.CommonListActivity;
import com.pellatec.base.custom.FileSelectActivity;
import com.pellatec.project.ProjectManager;
import com.pellatec.roadlib.eRoadStakeMode;
import com.pellatec.survey.UFOStakeoutActivity;
import com.pellatec.survey.WorkMode;
import com.pellatec.surpad.config.StakeoutRoadConfig;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 道路库管理工具类
 */
public class RoadLibraryActivity extends CommonListActivity implements View.OnClickListener{

    /**
     * Request codes that let onActivityResult tell the file picker's result apart from the ZQB
     * import-configuration screen's result.
     */
    private final int requestSelectFile = 12333;
    private final int requestImportZqb = 12334;
    /**
     * Holds the ZQB file chosen in the picker until the import-configuration screen returns; an
     * empty string means no import is pending.
     */
    private String pendingZqbPath = "";

    /**
     * 打开文件选择界面
     */
    private void openFileSelect()
    {
        Intent intent = new Intent(this, FileSelectActivity.class);

        //设置可选择的文件格式
        ArrayList<String> fileFilters = new ArrayList<String>();
        // The order of the filters matters: onActivityResult treats selectedFormatIndex 2, the
        // third entry added here, as a ZQB file.
        fileFilters.add(StringFormatter.format("%s(*.RE,*.LE,*.RP,*.IP,*.rec)", getString(R.string.label_format_name_road)));
        fileFilters.add(StringFormatter.format("%s(*.dat,*csv,*txt)", getString(R.string.label_format_name_coord)));
        fileFilters.add(StringFormatter.format("%s(*csv,*txt)", getString(R.string.label_format_name_zqb)));

        // The picker starts in the current project's input directory.
        intent.putExtra("RootPath", ProjectManager.getInstance().getInputDir());

        intent.putStringArrayListExtra("FileFormatList", fileFilters);
        startActivityForResult(intent, this.requestSelectFile);
    }

    //返回放样界面
    private void returnToStakeout()
    {
        // When the caller asked to return to the survey main screen, no stakeout screen is
        // started. In both cases this activity then closes through super.finish.
        if(!returnToSurveyMain)
        {
            Intent intent = new Intent(this, UFOStakeoutActivity.class);
            intent.putExtra("SurveyWordModeId",surveyMode.getCode());
            startActivity(intent);
        }
        super.finish();
    }

    private void bindClickListeners(){
        setClickListener(R.id.button_New, this);
        setClickListener(R.id.button_OK, this);
        setClickListener(R.id.button_more, this);
        setClickListener(R.id.button_ufo_back,this);
    }

    @Override
    protected ArrayList<TextView> findColumnTextViews(View itemView) {
        // The column order (index, road label, file display name) must match the order of the
        // strings built in getItemTexts.
        ArrayList<TextView> textViewList = new ArrayList<TextView>();
        textViewList.add((TextView)itemView.findViewById(R.id.textView_ID));
        textViewList.add((TextView)itemView.findViewById(R.id.textView_LineName));
        textViewList.add((TextView)itemView.findViewById(R.id.textView_PathName));
        return textViewList;
    }

    private void onConfirm()
    {
        // There is no valid selection, either because nothing is selected or because the position
        // is beyond the library size.
        if(getSelectedPosition()<0 ||getSelectedPosition() >= getItemCount()) {
            // 锥坡/斜交桥放样未选择道路时，清除已设置的道路
            if (stakeMode == eRoadStakeMode.ROAD_STAKE_TYPE_CONICAL_SLOPE ||
                    stakeMode == eRoadStakeMode.ROAD_STAKE_TYPE_SKEW_BRIDGE) {
                // Confirming with no road selected in conical-slope or skew-bridge mode counts as
                // clearing the road. The stake state is reset, the stored path is emptied and
                // saved, and the caller still receives result 998.
                RoadStakeout.getInstance().resetStakeState();
                StakeoutRoadConfig.getInstance().setRoadPathName("");
                StakeoutRoadConfig.getInstance().saveToFile();
                setResult(998);
                finish();
                return;
            }

            showToast(R.string.toast_road_select_please);
            return;
        }

        //加载道路文件
        ResourcePath path = RoadLibraryManager.getInstance().getRoad(getSelectedPosition());
        // The library entry is turned into an absolute file path before it is loaded.
        String filePath = path.resolvePath();
        // A file that has disappeared is dropped from the library, and the list is refreshed so
        // the stale row goes away.
        if(!new File(filePath).exists())
        {
            //文件不存在
            showToast(R.string.toast_file_select_not_exist);
            RoadLibraryManager.getInstance().removeRoad(getSelectedPosition());
            refreshList();
            return;
        }
        if(!RoadStakeout.getInstance().loadRoadFile(filePath))
        {
            showToast(R.string.toast_file_format_error);
            return;
        }

        // A road that loads but has no design type is rejected, and the stake mode is left
        // unchanged.
        if(RoadStakeout.getInstance().getDesignType()==null)
        {
            showToast(R.string.toast_road_not_flat_curve);
            return;
        }

        // Basic road mode uses a very large mileage interval of 1e10, and every other mode passes
        // -1.0. The offset is reset to 0 before recalculate, so values from an earlier run do not
        // carry over.
        if(eRoadStakeMode.ROAD_STAKE_TYPE_WAY==this.stakeMode) {
            RoadStakeout.getInstance().SetMileageInterval(10000000000.0);
        }
        else
        {
            RoadStakeout.getInstance().SetMileageInterval(-1.0);
        }
        RoadStakeout.getInstance().setRoadName(path.label);
        RoadDesignManager.getInstance().SetOffset(0.0);
        RoadStakeout.getInstance().recalculate();

        switch (this.stakeMode)
        {
            case ROAD_STAKE_TYPE_WAY:
            case ROAD_STAKE_TYPE_CONSTRUCTION:
                // Basic and construction modes start at mileage 0, with 90 degrees and offset 0,
                // and go straight back to stakeout.
                RoadStakeout.getInstance().setStakeMode(this.stakeMode, 0.0, 90.0, 0.0);
                returnToStakeout();
            break;

            case ROAD_STAKE_TYPE_POINT:
                {
                    //逐点放样模式，进入设置界面
                    Intent intent = new Intent(this, RoadStakeoutSettingActivity.class);
                    intent.putExtra("RoadStakeMode",eRoadStakeMode.ROAD_STAKE_TYPE_POINT.swigValue());
                    // The mode's swigValue serves as the request code, so onActivityResult can
                    // tell which settings screen returned with result 100.
                    startActivityForResult(intent, eRoadStakeMode.ROAD_STAKE_TYPE_POINT.swigValue());
                }
                break;

            case ROAD_STAKE_TYPE_TRANSECT:
                {
                    //断面放样模式，进入设置界面
                    Intent intent = new Intent(this, RoadStakeoutSettingActivity.class);
                    intent.putExtra("RoadStakeMode",eRoadStakeMode.ROAD_STAKE_TYPE_TRANSECT.swigValue());
                    startActivityForResult(intent, eRoadStakeMode.ROAD_STAKE_TYPE_TRANSECT.swigValue());
                }
            break;

            case ROAD_STAKE_TYPE_SKEW_BRIDGE:
            case ROAD_STAKE_TYPE_CONICAL_SLOPE:
            {
                // The resolved file path, not the label, is stored in the config and saved. Result
                // 998 tells the caller a road was chosen.
                StakeoutRoadConfig.getInstance().setRoadPathName(filePath);
                StakeoutRoadConfig.getInstance().saveToFile();

                setResult(998);
                super.finish();
            }
                break;
            default:
                break;
        }


    }

    /**
     * Only library entries whose path ends with "rec" can be opened in the design editor; other
     * formats are silently ignored. The design manager is reset before loading, so no earlier
     * design leaks into the editor.
     */
    private void editSelectedItem(){
        int pos = getSelectedPosition();
        if(pos < 0) {
            showToast(R.string.toast_select_item_edit);
        } else {
            ResourcePath path = RoadLibraryManager.getInstance().getRoad(pos);
            RoadDesignManager.getInstance().reset();
            if(path.path.endsWith("rec")) {
                RoadDesignManager.getInstance().setRoadName(path.label);
                if(!RoadDesignManager.getInstance().loadRoadFile(path.resolvePath())) {
                    showToast(R.string.toast_file_format_error);
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(this, RoadDesignActivity.class);
                intent.putExtra("Position", getSelectedPosition());
                // Using button_Edit as the request code makes the editor's result 100 trigger a
                // list refresh.
                startActivityForResult(intent,R.id.button_Edit);
            }
        }
    }

    @Override
    protected int getItemCount() {
        return RoadLibraryManager.getInstance().getCount();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_road_library;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.header_road_library;
    }

    @Override
    protected void deleteItem(int selectedPosition) {
        // The deletion is written back with saveDefault only after the in-memory list is updated
        // and redrawn.
        RoadLibraryManager.getInstance().removeRoad(selectedPosition);
        refreshList();
        RoadLibraryManager.getInstance().saveDefault();
    }

    @Override
    protected ArrayList<String> getItemTexts(int selectedPosition) {
        ResourcePath path = RoadLibraryManager.getInstance().getRoad(selectedPosition);
        ArrayList<String> itemList = new ArrayList<String>();
        // Row numbers are 1-based for display, so position 0 shows as "1".
        itemList.add(String.valueOf(selectedPosition+1));
        itemList.add(path.label);
        itemList.add(PathUtils.getDisplayName(path.resolvePath()));
        return itemList;
    }

    //道路放样类型
    private eRoadStakeMode stakeMode = null;

    //工作界面
    private WorkMode surveyMode = null;
    /**
     * When true, confirming a road only finishes this screen instead of opening the stakeout
     * screen. onCreate also does not skip straight to stakeout.
     */
    private boolean returnToSurveyMain = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 998 comes from the file picker and from the option list. Result 7802 comes from
        // the ZQB import-configuration screen, and result 100 comes from the settings and design
        // screens.
        if(resultCode == 998)
        {
            if(requestCode == requestSelectFile)
            {
                // The picker returns the chosen file under the "RootPath" key, and a null value
                // means nothing was picked.
                String FileName = data.getStringExtra("RootPath");

                if(FileName==null)
                    return;

                int selectedFormatIndex = data.getIntExtra("selectedFormatIndex", 0);
                // ZQB files cannot be loaded directly. Their import options are gathered first,
                // and the actual load happens when requestImportZqb returns.
                if (selectedFormatIndex == 2) {
                    pendingZqbPath = FileName;
                    Intent configIntent = new Intent(this, ImportZQBConfigActivity.class);
                    configIntent.putExtra("preview_path", pendingZqbPath);
                    startActivityForResult(configIntent, requestImportZqb);
                } else {
                    // If the file fails to load, the method returns without opening the design
                    // screen or showing a message.
                    if(!RoadDesignManager.getInstance().loadRoadFile(FileName))
                    {
                        return;
                    }

                    int dotPos = FileName.indexOf('.');
                    String ext = FileName.substring(dotPos).toUpperCase();

                    // The road name is the file name cut at its first dot. For example,
                    // "/in/road1.RE" becomes "road1.RE" after the last slash and then "road1".
                    int slashPos = FileName.lastIndexOf('/');
                    String roadName = FileName.substring(slashPos + 1);
                    roadName = roadName.substring(0, roadName.indexOf('.'));
                    RoadDesignManager.getInstance().setRoadName(roadName);

                    Intent intent = new Intent();				//进入道路设计界面
                    intent.setClass(this, RoadDesignActivity.class);
                    startActivityForResult(intent,R.id.button_Edit);
                }
            }
            else if(requestCode == R.id.button_more)
            {
                if(data!=null)
                {
                    // The index follows the order of the options built in onClick: 0 edit, 1
                    // import, 2 delete.
                    int selectItem = data.getIntExtra("selectedIndex",-1);
                    switch(selectItem)
                    {
                        case 0:		//编辑
                            editSelectedItem();
                            break;
                        case 1:		//导入
                            openFileSelect();
                            break;
                        case 2:		//删除
                            // Delete asks for confirmation only when a valid row is selected.
                            if(getSelectedPosition()<0 ||getSelectedPosition() >= getItemCount()) return;
                            confirmDelete();
                            break;
                    }
                }
            }

        }
        else if (resultCode == 7802 && requestCode == requestImportZqb) {
            if (data != null) {
                // The import goes ahead only when the config screen set "import_zqb" to true and a
                // ZQB path is pending. The saved import settings are taken from SystemConfig.
                boolean canImport = data.getBooleanExtra("import_zqb", false);
                String importConfig = SystemConfig.getInstance().getZqbImportConfig();
                if (canImport && !pendingZqbPath.isEmpty()) {
                    if(RoadDesignManager.getInstance().loadElementFile(pendingZqbPath, importConfig))
                    {
                        int dotPos = pendingZqbPath.indexOf('.');
                        String ext = pendingZqbPath.substring(dotPos).toUpperCase();

                        int slashPos = pendingZqbPath.lastIndexOf('/');
                        String roadName = pendingZqbPath.substring(slashPos + 1);
                        roadName = roadName.substring(0, roadName.indexOf('.'));
                        RoadDesignManager.getInstance().setRoadName(roadName);

                        Intent intent = new Intent();				//进入道路设计界面
                        intent.setClass(this, RoadDesignActivity.class);
                        startActivityForResult(intent,R.id.button_Edit);
                    }
                    else
                    {
                        // A failed element import shows a message and stays on the library screen.
                        showMessage(getString(R.string.note_import_fail));
                    }
                }
            }
        }
        else if(resultCode == 100)
        {
            // After point-by-point settings return, the peg interval and offset stored in
            // RoadStakeout are applied, and the route is recalculated. Its stakeout mileage then
            // becomes the starting mileage for point mode.
            if(requestCode == eRoadStakeMode.ROAD_STAKE_TYPE_POINT.swigValue())		//逐点放样设置返回
            {
                double interval = RoadStakeout.getInstance().getPegCalInterval();
                RoadStakeout.getInstance().SetMileageInterval(interval);
                double offsetValue = RoadStakeout.getInstance().getPegOffset();
                RoadStakeout.getInstance().SetOffset(offsetValue);

                RoadStakeout.getInstance().recalculate();
                double mileage = RoadStakeout.getInstance().getStakeoutMileage();
                RoadStakeout.getInstance().setStakeMode(eRoadStakeMode.ROAD_STAKE_TYPE_POINT, mileage , 90.0,offsetValue);
                returnToStakeout();
            }
            else if(requestCode == eRoadStakeMode.ROAD_STAKE_TYPE_TRANSECT.swigValue())	//断面放样设置返回
            {
                double interval = RoadStakeout.getInstance().getPegCalInterval();
                RoadStakeout.getInstance().SetMileageInterval(interval);
                // Cross-section mode always uses a zero offset, unlike point mode, which keeps the
                // offset read from RoadStakeout.
                RoadDesignManager.getInstance().SetOffset(0.0);

                //计算
                RoadStakeout.getInstance().recalculate();
                double mileage = RoadStakeout.getInstance().getStakeoutMileage();
                RoadStakeout.getInstance().setStakeMode(eRoadStakeMode.ROAD_STAKE_TYPE_TRANSECT, mileage,90.0,0.0);
                returnToStakeout();
            }
            else if(requestCode == R.id.button_New || requestCode==R.id.button_Edit) {
                refreshList();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId())
        {
            case R.id.button_ufo_back:
                finish();
                break;

            case R.id.button_New:		//新建
            {
                Intent intent = new Intent();
                intent.setClass(this, RoadDesignActivity.class);
                // The design manager is cleared so that the new-road screen starts from an empty
                // design.
                RoadDesignManager.getInstance().reset();
                startActivityForResult(intent,R.id.button_New);
            }
            break;

            case R.id.button_OK:        //确认
                onConfirm();
                break;

            case R.id.button_more:		//更多
            {
                Intent intent = new Intent();
                intent.putExtra("title", getString(R.string.button_option));
                intent.putExtra("mode", 2);

                ArrayList<String> values = new ArrayList<String>();
                values.add(getString(R.string.button_edit));
                values.add(getString(R.string.button_import));
                values.add(getString(R.string.button_delete));

                intent.putStringArrayListExtra("valueList", values);
                intent.setClass(this, GeoInputActivity.class);

                // The chosen option comes back with request code button_more and is handled in
                // onActivityResult.
                startActivityForResult(intent, R.id.button_more);
            }
            break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing "RoadStakeMode" extra falls back to enum value 0, and a missing "SurveyMode"
        // extra falls back to work-mode code 15.
        int RoadStakeModeIndex = getIntent().getIntExtra("RoadStakeMode", 0);
        this.stakeMode = eRoadStakeMode.swigToEnum(RoadStakeModeIndex);

        //获得工作界面：常规放样、铁路放样
        int iSurveyWorkModeId = getIntent().getIntExtra("SurveyMode", 15);
        this.surveyMode = WorkMode.fromCode(iSurveyWorkModeId);

        this.returnToSurveyMain = getIntent().getBooleanExtra("ReturnToSurveyMain",false);

        //根据道路放样模式设置标题
        if(WorkMode.WORK_MODE_STAKEOUT_RAILWAY==this.surveyMode)
        {
            setHeaderTitle(getString(R.string.main_menu_survey_railway));
        }
        else
        {
            switch (this.stakeMode)
            {
                //道路基本放样
                case ROAD_STAKE_TYPE_WAY:
                //道路施工放样
                case ROAD_STAKE_TYPE_CONSTRUCTION:
                    setHeaderTitle(getString(R.string.main_menu_survey_road_stakeout_construction));
                    break;

                //逐点放样
                case ROAD_STAKE_TYPE_POINT:
                    setHeaderTitle(getString(R.string.string_array_item_road_by_point));
                    break;

                //断面放样
                case ROAD_STAKE_TYPE_TRANSECT:
                    setHeaderTitle(getString(R.string.string_array_item_measure_cross_section));
                    break;

                case ROAD_STAKE_TYPE_SKEW_BRIDGE:
                case ROAD_STAKE_TYPE_CONICAL_SLOPE:
                    setHeaderTitle(getString(R.string.tool_data_input_road_lib));
                    break;

                default:
                    break;
            }
        }

        // If a stake result already exists for a compatible mode, the library is skipped and
        // stakeout reopens directly. Basic and construction modes accept each other's results,
        // while point and cross-section modes must match exactly. The early return also skips
        // binding listeners and filling the list.
        if(!returnToSurveyMain && RoadStakeout.getInstance().hasStakeResult()) {
            switch (this.stakeMode) {
                case ROAD_STAKE_TYPE_WAY:
                case ROAD_STAKE_TYPE_CONSTRUCTION:
                    if (eRoadStakeMode.ROAD_STAKE_TYPE_WAY == RoadStakeout.getInstance().GetStakeMode() ||
                        eRoadStakeMode.ROAD_STAKE_TYPE_CONSTRUCTION == RoadStakeout.getInstance().GetStakeMode()){
                        RoadStakeout.getInstance().setStakeMode(RoadStakeout.getInstance().GetStakeMode(), 0.0, 90.0, 0.0);
                        returnToStakeout();
                        return;
                    }
                    break;

                case ROAD_STAKE_TYPE_POINT:
                case ROAD_STAKE_TYPE_TRANSECT:
                    if (RoadStakeout.getInstance().GetStakeMode() == this.stakeMode) {
                        returnToStakeout();
                        return;
                    }
                    break;

                default:
                    break;
            }
        }

        bindClickListeners();
        refreshList();
    }

    @Override
    protected void loadData() {

    }
}
