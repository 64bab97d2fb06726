/*
 * Collects a tower point. The user enters a name and remark and may adjust rover antenna settings.
 * OK stores an ElectricDataTG on the shared SurveyRecorder, pauses recording and closes. The save
 * follows a fixed order: stop continuous collection if it is running, block repeat saves, and
 * close without saving when the recorder has no current record.
 */
package com.pellatec.survey.electric;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pellatec.base.StringFormatter;
import com.pellatec.base.widget.GeoEventLayout;
import com.pellatec.setting.SettingRoverAntennaActivity;
import com.pellatec.survey.StoreRecordMode;
import com.pellatec.survey.record.RecordPointActivity;
import com.pellatec.survey.record.SurveyRecorder;
import com.pellatec.surpad.config.AntennaConfig;
import com.pellatec.ufopad.R;

/**
 * 杆塔信息采集Activity
 */
public class RecordPointTowerActivity extends RecordPointActivity {
    /**
     * Set once a save begins so extra taps on OK are ignored. It is never reset because the screen
     * finishes right after.
     */
    boolean saving = false;
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_recordpoint_electric_tower;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // saveTowerRecord dereferences the recorder, so close at once if it is absent.
        if (SurveyRecorder.getInstance() == null) {
            super.finish();
            return;
        }
        setHeaderTitle(getString(R.string.string_tower_point));

        this.initTowerRecordViews();
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_OK:
                saveTowerRecord();
                break;
            case R.id.button_ufo_back:
                finish();
                break;
            case R.id.linearLayout_AntennaParam:
                Intent intent = new Intent();
                intent.setClass(this, SettingRoverAntennaActivity.class);
                // The request code equals the view id, so onActivityResult can recognise the
                // return from antenna settings.
                startActivityForResult(intent, R.id.linearLayout_AntennaParam);
                break;
            default:
                break;
        }
    }

    // 初始化UI
    private void initTowerRecordViews() {
        
        GeoEventLayout pRoverParam = (GeoEventLayout)findViewById(R.id.linearLayout_AntennaParam);
        if(pRoverParam != null) {
            // Shows antenna height and measure type as "height,label".
            pRoverParam.setValue( 
                    StringFormatter.format("%s,%s", 
                            AntennaConfig.getInstance().getDisplayHeight(),
                            AntennaConfig.getInstance().getMeasureType().getLabel()));
        }

        setClickListener(R.id.linearLayout_AntennaParam, this);
        
        // 保存按钮事件
        setClickListener(R.id.button_OK, this);
        setClickListener(R.id.button_ufo_back, this);
    }
    
 // 保存杆塔点数据
    private void saveTowerRecord(){
        // 连续采集中则停止采集
        if (StoreRecordMode.STORERECORD_MODE_CONTINUE_START ==
                SurveyRecorder.getInstance().getStoreMode()) {
            // In continuous mode, OK only stops collection; the screen stays open and nothing is
            // saved.
            SurveyRecorder.getInstance().onRecordStop();
            return;
        }

        // Checked after the continuous-mode stop, so stopping never marks a save as started.
        if(saving) {
            return;
        }
        // 校验是否可保存
        if(!SurveyRecorder.getInstance().hasCurrentRecord()){
            // With no current record, the screen closes and the saving flag stays unset.
            finish();
            return;
        }
        saving = true;
        
        // 构造杆塔录入数据
        ElectricDataTG data = new ElectricDataTG();
        data.name = getTextValue(R.id.editText_Name);
        // Name and remark are written twice: into the data object, and directly onto the recorder
        // through setPointName and setRemark before setElectricLineRecord runs.
        data.remark = getTextValue(R.id.editText_Remark);
        
        SurveyRecorder.getInstance().setPointName(this.getTextValue(R.id.editText_Name));
        
        // 设置备注信息
        SurveyRecorder.getInstance().setRemark(this.getTextValue(R.id.editText_Remark));

        // 将记录数据保存到测量管理器
        SurveyRecorder.getInstance().setElectricLineRecord( data );

        //保存后，默认进入采集暂停状态
        SurveyRecorder.getInstance().onRecordPause();

        // The recorder is left paused when the screen closes.
        finish();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // 天线参数设置返回后，刷新显示
        if( R.id.linearLayout_AntennaParam == requestCode){
            // Refreshes the summary whatever the result code, so returning from a cancelled
            // settings screen still redraws the current values.
            GeoEventLayout pRoverParam = (GeoEventLayout)findViewById(R.id.linearLayout_AntennaParam);
            pRoverParam.setValue(
                    StringFormatter.format("%s,%s", 
                            AntennaConfig.getInstance().getDisplayHeight(),
                            AntennaConfig.getInstance().getMeasureType().getLabel()));
        }
    }
}
