/*
 * Shows a total-station measurement passed in the launching intent so the user can set the point's
 * name and code before recording it. onCreate fills name, code and prism height from
 * SurveyRecorder and AntConfig, then builds a record panel chosen by the current work mode and
 * hands it the measurement. OK writes name and remark back to SurveyRecorder, refuses an empty
 * name, then pauses the recorder and closes. The code picker and the prism-height screen return
 * through onActivityResult, and the latter reloads the measurement from LocationState. finish
 * saves which input had focus, and the next opening restores it.
 */
package com.pellatec.survey.record;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.survey.LocationState;
import app.survey.Measurement;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoInputActivity;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.widget.GeoEditText;
import com.pellatec.base.widget.GeoEventLayout;
import com.pellatec.device.totalstation_setting.TotalStationHightManageActivity;
import com.pellatec.project.CodeLibrary;
import com.pellatec.project.CodeLibraryManager;
import com.pellatec.roadlib.eRoadStakeMode;
import com.pellatec.survey.WorkModeManager;
import com.pellatec.survey.record.info.PointRecordInfoList;
import com.pellatec.survey.record.info.PointSurveyInfoList;
import com.pellatec.survey.record.info.PointRecordInfoPanel;
import com.pellatec.survey.record.info.PointRecordPanel;
import com.pellatec.survey.record.info.PointRecordRows;
import com.pellatec.survey.record.info.RecordInfoList;
import com.pellatec.survey.record.info.RoadRecordRows;
import com.pellatec.survey.road.RoadStakeout;
import com.pellatec.survey.stakeout.LineStakeoutManager;
import com.pellatec.surpad.config.AntConfig;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

public class RecordTotalStationPointActivity extends GeoBaseActivity implements View.OnClickListener {
    /**
     * Null until onCreate builds it. After that it receives each new measurement through
     * setPointInfo.
     */
    private RecordInfoList recordStrategy = null;
    /**
     * 测量数据
     */
    protected Measurement measureData = new Measurement();

    /**
     * 携带测量数据打开本界面。
     */
    public static void start(Context context, Measurement data) {
        // The measurement goes in under "measure_data", the key onCreate reads back with
        // getSerializableExtra.
        Intent intent = new Intent(context, RecordTotalStationPointActivity.class);
        intent.putExtra("measure_data", data);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_totalstation_record_point);
        getIntent();
        // Replaces the default Measurement with the one carried by the intent.
        measureData = (Measurement) getIntent().getSerializableExtra("measure_data");
        populateFields();

        // The panel must exist before setPointInfo, and it is built inside layout_content from the
        // layout set above.
        createRecordStrategy();
        recordStrategy.setPointInfo(measureData);

    }

    /**
     * 填充界面上的一些数据
     */
    private void populateFields(){

        // Name and remark come from SurveyRecorder, so the values entered for the previous point
        // are shown again.
        setTextValue(R.id.editText_Name, SurveyRecorder.getInstance().getPointName());

        setTextValue(R.id.editText_Code, SurveyRecorder.getInstance().getRemark());

        GeoEventLayout prismPar = (GeoEventLayout)findViewById(R.id.linearLayout_PrismPar);
        // The prism row may be missing from the layout, so it is only filled when found.
        if(prismPar != null){
            // Shows the configured prism height as a formatted number followed by "m".
            String prismValue = StringFormatter.format("%sm",
                    new Object[]{StringFormatter.formatNumber(AntConfig.getInstance().getConfig().getHeight())});
            prismPar.setValue(prismValue);
        }

        //恢复焦点
        requestFocusOn(SurveyRecorder.getInstance().getFocusFieldId());
        setClickListener(R.id.button_setting, this);
        setClickListener(R.id.linearLayout_PrismPar, this);
        setClickListener(R.id.button_OK, this);
        setClickListener(R.id.image_btn_code_select, this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            case R.id.button_OK:
                confirmPoint();
                break;
            case R.id.image_btn_code_select:
                openCodeSelect();
                break;
            case R.id.linearLayout_PrismPar:
                Intent intentAntenna = new Intent(this, TotalStationHightManageActivity.class);
                // The row's view id doubles as the request code, which onActivityResult matches.
                this.startActivityForResult(intentAntenna, R.id.linearLayout_PrismPar);
                break;
            default:
                break;
        }
    }

    private void confirmPoint() {
        // Both fields are stored in the recorder before the name is checked, so even a rejected
        // empty name replaces the saved one.
        SurveyRecorder.getInstance().setPointName(getTextValue(R.id.editText_Name));
        SurveyRecorder.getInstance().setRemark(getTextValue(R.id.editText_Code));
        String name = SurveyRecorder.getInstance().getPointName();
        if (name.isEmpty()) {
            showToast(R.string.toast_point_name_null);
            return;
        }
        saveAndExit();
    }

    /**
     * 通知记录器后直接关闭界面（不经过本类 finish 的焦点保存）。
     */
    private void saveAndExit() {
        // Pauses the recorder and closes without saving focus, because it skips this class's
        // finish.
        SurveyRecorder.getInstance().onRecordPause();
        super.finish();
    }

    private void openCodeSelect() {
        CodeLibrary pLibrary = CodeLibraryManager.getInstance().getUsedLibrary();
        // With no library in use, or an empty one, a centered toast is shown and the picker does
        // not open.
        if (pLibrary == null || pLibrary.items.size() == 0) {
            showToast(R.string.toast_not_used_code_library, Gravity.CENTER);
            return;
        }

        // Names are listed in library order, so the index the picker returns maps straight back to
        // items.
        ArrayList<String> vList = new ArrayList<>();
        int codeCount = pLibrary.items.size();
        for (int i = 0; i < codeCount; i++) {
            vList.add(pLibrary.items.get(i).name);
        }

        Intent intent = new Intent();
        intent.putExtra("title", getString(R.string.textview_code));
        intent.putExtra("mode", 2); // 单选模式
        intent.putStringArrayListExtra("valueList", vList);
        // Preselects the item whose code matches the code field's current text.
        intent.putExtra("SelectedValue", pLibrary.indexOfCode(getTextValue(R.id.editText_Code)));
        intent.setClass(this, GeoInputActivity.class);
        startActivityForResult(intent, R.id.image_btn_code_select);
    }



    /**
     * 依据作业模式建立相应的记录面板对象。
     */
    private void createRecordStrategy() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.layout_content);
        // The current work mode chooses the panel that displays the measurement.
        switch (WorkModeManager.getInstance().getMode()) {
            case WORK_MODE_STAKEOUT_POINT:      // 点放样
            case WORK_MODE_STAKEOUT_CURVE:      // 曲线放样
            case WORK_MODE_ELECTRIC_TOWER:      // 电塔放样
                recordStrategy = new PointRecordPanel(layout);
                break;
            case WORK_MODE_STAKEOUT_LINE: // 线放样
                // Line stakeout uses the point panel while stakeout is running, and the info list
                // otherwise.
                if (LineStakeoutManager.getInstance().isRunning()) {
                    recordStrategy = new PointRecordPanel(layout);
                } else {
                    recordStrategy = new PointRecordInfoList(layout);
                }
                break;
            case WORK_MODE_ELECTRIC_SURVEY: // 架线测量
            case WORK_MODE_ELECTRIC_SURVEY_STAKEOUT_LINE:   // 架线测量+放样
                recordStrategy = new PointRecordInfoList(layout);
                break;
            case WORK_MODE_TRIANGLE:    // 三角高程测量
                recordStrategy = new PointRecordInfoPanel(layout);
                break;
            case WORK_MODE_STAKEOUT_EXISTING_LINE:
                recordStrategy = new PointRecordRows(layout);
                break;
            case WORK_MODE_STAKEOUT_ROAD:
                // Road stakeout chooses by stake type: transect and skew bridge use rows, way and
                // construction use road rows, and point uses the point panel.
                if(RoadStakeout.getInstance().GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_TRANSECT
                        ||RoadStakeout.getInstance().GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_SKEW_BRIDGE){
                    recordStrategy = new PointRecordRows(layout);
                }else if(eRoadStakeMode.ROAD_STAKE_TYPE_WAY == RoadStakeout.getInstance().GetStakeMode()
                        ||eRoadStakeMode.ROAD_STAKE_TYPE_CONSTRUCTION == RoadStakeout.getInstance().GetStakeMode()){
                    recordStrategy = new RoadRecordRows(layout);
                }else if(eRoadStakeMode.ROAD_STAKE_TYPE_POINT == RoadStakeout.getInstance().GetStakeMode()){
                    recordStrategy = new PointRecordPanel(layout);
                }
                break;
            default:
                recordStrategy = new PointSurveyInfoList(layout);
                break;
        }
    }

    @Override
    public void finish() {
        // 记录当前输入焦点。
        EditText editText = (GeoEditText) findViewById(R.id.editText_Code);
        // The code field is remembered only when it holds focus. In every other case focus returns
        // to the name field.
        if (editText != null && editText.isFocused()) {
            SurveyRecorder.getInstance().setFocusFieldId(R.id.editText_Code);
        } else {
            SurveyRecorder.getInstance().setFocusFieldId(R.id.editText_Name);
        }
        super.finish();
    }
    /**
     * 加载测量数据
     */
    protected void loadMeasureData() {
        // Refreshes the coordinate before reading, so the new reading reflects the changed prism
        // height.
        LocationState.getInstance().updateCoord();
        measureData = LocationState.getInstance().getReading();
        recordStrategy.setPointInfo(measureData);

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 棱镜高设置返回
        if (R.id.linearLayout_PrismPar == requestCode) {
            // Runs whatever the result code was: it re-reads the prism height into the row and
            // reloads the measurement.
            GeoEventLayout prismPar = (GeoEventLayout)findViewById(R.id.linearLayout_PrismPar);
            String prismValue = StringFormatter.format("%sm",
                    new Object[]{StringFormatter.formatNumber(AntConfig.getInstance().getConfig().getHeight())});
            prismPar.setValue(prismValue);
            loadMeasureData();
        }
        // Without returned data, or with an index of -1 or one outside the library, the code field
        // is left as it was.
        if (requestCode == R.id.image_btn_code_select && data != null) {
            int index = -1;

            if (data != null) {
                index = data.getIntExtra("selectedIndex", -1);
            }

            CodeLibrary pLibrary = CodeLibraryManager.getInstance().getUsedLibrary();

            if (pLibrary != null && index >= 0 && index < pLibrary.items.size()) {
                // The picker listed names, but the chosen item's code is what goes into the field.
                setTextValue(R.id.editText_Code, pLibrary.items.get(index).code);
            }
        }

    }
}
