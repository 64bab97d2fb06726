/*
 * Lets the user record a point on an electric line route. The user picks one of 32 feature types,
 * fills in the width, height/depth and angle fields that type needs, and saves an ElectricDataSW
 * to the shared SurveyRecorder. During setup, the recorder's latest point is run through
 * ElectricLineStakeout to get an offset and a mileage, which are kept in fields for the save. The
 * id read from the type spinner is used as the key for updateFieldVisibility and buildPointLabel
 * and as the index into getCodePrefix, so the type list, the prefix list and the field groups must
 * stay in the same order. Saving pauses recording and closes the screen.
 */
package com.pellatec.survey.electric;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pellatec.base.GeoUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.widget.GeoEditTextLayout;
import com.pellatec.base.widget.GeoEventLayout;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.roadlib.tagStakeResult;
import com.pellatec.setting.SettingRoverAntennaActivity;
import com.pellatec.survey.StoreRecordMode;
import com.pellatec.survey.record.RecordPointActivity;
import com.pellatec.survey.record.SurveyPointRecord;
import com.pellatec.survey.record.SurveyRecorder;
import com.pellatec.surpad.config.AntennaConfig;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

public class RecordPointSWActivity extends RecordPointActivity {
    // 最近一次放样计算结果
    private double offset = 0;
    /**
     * Both stay 0 when there is no latest record or its stake result is rejected in initSWRecordViews.
     */
    private double mileage = 0;

    /**
     * Default type 6 is the seventh entry of getPointTypeList (转角). Because it is below 7, no size
     * fields are shown until another type is chosen.
     */
    private int selectedPointType = 6;

    /**
     * Set once a save starts, so a repeated tap on OK cannot store a second record. It is never
     * cleared because the screen finishes right after.
     */
    boolean saving = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recordpoint_electric_sw;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initSWRecordViews dereferences the recorder, so close before it runs.
        if (SurveyRecorder.getInstance() == null) {
            super.finish();
            return;
        }

        this.initSWRecordViews();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_OK:
                saveSWRecord();
                break;
            case R.id.button_ufo_back:
                finish();
                break;
            case R.id.linearLayout_AntennaParam:
                Intent intent = new Intent();
                intent.setClass(this, SettingRoverAntennaActivity.class);
                // The view id doubles as the request code, which onActivityResult checks to
                // refresh the antenna summary when the settings screen returns.
                startActivityForResult(intent, R.id.linearLayout_AntennaParam);
                break;
            default:
                break;
        }
    }

    // 初始化UI
    private void initSWRecordViews() {
        // 设置杆塔类型下拉列表
        GeoTextViewLayoutSelect pointType = (GeoTextViewLayoutSelect)findViewById(R.id.select_point_type);
        pointType.clear();
        pointType.addItems(getPointTypeList());
        pointType.selectById(selectedPointType);
        // Applied at once so the visible fields match the default type before the user changes
        // anything.
        updateFieldVisibility(selectedPointType);

        // 地质条件下拉列表
        GeoTextViewLayoutSelect geology = (GeoTextViewLayoutSelect)findViewById(R.id.select_geology);
        geology.clear();
        geology.addItems(getGeologyList());

        GeoEventLayout pRoverParam = (GeoEventLayout)findViewById(R.id.linearLayout_AntennaParam);
        // The summary shows antenna height and measure type as "height,label".
        if(pRoverParam != null) {
            pRoverParam.setValue(
                    StringFormatter.format("%s,%s",
                            AntennaConfig.getInstance().getDisplayHeight(),
                            AntennaConfig.getInstance().getMeasureType().getLabel()));
        }
        // Angle-bearing labels use this default of 90 if the user leaves the field alone.
        setTextValue(R.id.editText_Angle, "90");

        // 读取最近一次记录的点
        SurveyPointRecord latestRecord = SurveyRecorder.getInstance().getLatestRecord();
        // Offset and mileage come from the last point the recorder already stored, not from the
        // point being saved now.
        if(latestRecord != null){
            // 计算储存偏距信息
            tagStakeResult stakeResult = ElectricLineStakeout.getInstance().calculateStake(
                    latestRecord.getXyhCoord().getDx (),
                    latestRecord.getXyhCoord().getDy(),
                    latestRecord.getXyhCoord().getDh());
            // A missing result, or an offset whose magnitude is 1e8 or more, is ignored and the
            // fields keep their earlier values.
            if(stakeResult != null && Math.abs(stakeResult.getOffset()) < 1e8){
                offset = stakeResult.getOffset();
                mileage = stakeResult.getMileage();
            }
        }

        setClickListener(R.id.linearLayout_AntennaParam, this);

        // 保存按钮事件
        setClickListener(R.id.button_OK, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 如果是选择杆塔类型，更新UI内容
        if(R.id.select_point_type == requestCode && data != null){
            // A result without the "selectedIndex" extra falls back to type 0, which hides all
            // size fields.
            this.selectedPointType = data.getIntExtra("selectedIndex", 0);
            updateFieldVisibility(selectedPointType);
        }

        if( R.id.linearLayout_AntennaParam == requestCode){
            GeoEventLayout pRoverParam = (GeoEventLayout)findViewById(R.id.linearLayout_AntennaParam);
            pRoverParam.setValue(
                    StringFormatter.format("%s,%s",
                            AntennaConfig.getInstance().getDisplayHeight(),
                            AntennaConfig.getInstance().getMeasureType().getLabel()));
        }
    }

    /**
     * 根据PointType重新设置各输入框信息
     */
    private void updateFieldVisibility(int pointType){
        GeoEditTextLayout editHeight = (GeoEditTextLayout)findViewById(R.id.editText_Height);
        // These six water-feature types take a depth rather than a height, so the same Height
        // field is relabelled.
        if(pointType == 19 || pointType == 20 || pointType == 21 ||
                pointType == 26 || pointType == 27 || pointType == 28)
            editHeight.setLabel("深度");
        else
            editHeight.setLabel("高度");

        // The branches group types by which of width, height and angle they need, matching the
        // format branches in buildPointLabel. A type outside every branch, such as 34, leaves
        // visibility as it was. Types 23 and 29 show no size fields because their label uses the
        // stake offset instead.
        if( pointType < 7 || pointType == 23 || pointType == 29) {
            // 不需要尺寸
            setViewVisibility(R.id.editText_Width, View.GONE);
            setViewVisibility(R.id.editText_Height,View.GONE);
            setViewVisibility(R.id.editText_Angle, View.GONE);

        }else if(pointType >= 7 && pointType <= 14 ||
                 pointType == 32 || pointType == 33){
            // 高度、角度
            setViewVisibility(R.id.editText_Width, View.GONE);
            setViewVisibility(R.id.editText_Height,View.VISIBLE);
            setViewVisibility(R.id.editText_Angle, View.VISIBLE);

        }else if(pointType == 15 || pointType == 19 ||
                 pointType == 20 || pointType == 21 ||
                 pointType == 25 || pointType == 26 ||
                 pointType == 27 || pointType == 28 || pointType == 30){
            // 宽度、高度、角度
            setViewVisibility(R.id.editText_Width, View.VISIBLE);
            setViewVisibility(R.id.editText_Height,View.VISIBLE);
            setViewVisibility(R.id.editText_Angle, View.VISIBLE);

        }else if(pointType == 16 || pointType == 17 ||
                pointType == 24 || pointType == 31){
            // 宽度、角度
            setViewVisibility(R.id.editText_Width, View.VISIBLE);
            setViewVisibility(R.id.editText_Height,View.GONE);
            setViewVisibility(R.id.editText_Angle, View.VISIBLE);

        }else if(pointType == 18 || pointType == 22){
            // 角度
            setViewVisibility(R.id.editText_Width, View.GONE);
            setViewVisibility(R.id.editText_Height,View.GONE);
            setViewVisibility(R.id.editText_Angle, View.VISIBLE);
        }
    }

    /**
     * saveSWRecord stores the chosen geology text, not its position in this list.
     */
    private ArrayList<String> getGeologyList(){
        ArrayList<String> list = new ArrayList<String>();
        list.add("粉土");
        list.add("粘土");
        list.add("沙土");
        list.add("松土");
        list.add("岩石");
        list.add("土加石");
        return list;
    }

    // 生成杆塔类型列表
    private ArrayList<String> getPointTypeList(){
        ArrayList<String> list = new ArrayList<String>();
        list.add("龙门架");
        list.add("直线桩");
        list.add("加桩");
        list.add("方向桩");
        list.add("风偏点");
        list.add("地形点");
        list.add("转角");

        // Entries from index 7 on carry size data. Their positions must line up with getCodePrefix
        // and with the type numbers tested in updateFieldVisibility and buildPointLabel.
        list.add("10KV");
        list.add("35KV");
        list.add("110KV");
        list.add("220KV");
        list.add("500KV");
        list.add("通讯线");
        list.add("光缆");
        list.add("低压线");
        list.add("树林");
        list.add("公路");
        list.add("大车路");
        list.add("小路");
        list.add("小河");
        list.add("渠");
        list.add("干沟");
        list.add("田埂");
        list.add("独立坟");
        list.add("铁路");
        list.add("经济林");
        list.add("池塘");
        list.add("河流");
        list.add("大河");
        list.add("群坟");
        list.add("房屋");
        list.add("高速公路");
        return list;
    }

    // 保存当前点的电力数据
    private void saveSWRecord(){
        // 连续采集中则停止采集
        if (StoreRecordMode.STORERECORD_MODE_CONTINUE_START ==
                SurveyRecorder.getInstance().getStoreMode()) {
            // While continuous collection is running, OK only stops it; nothing is saved and the
            // screen stays open.
            SurveyRecorder.getInstance().onRecordStop();
            return;
        }

        // Checked after the continuous-mode stop, so stopping never sets the flag.
        if(saving) {
            return;
        }

        // 校验是否可保存
        if(!SurveyRecorder.getInstance().hasCurrentRecord()){
            // With no current record there is nothing to attach the data to, so the screen just
            // closes without setting the flag.
            finish();
            return;
        }
        saving = true;

        GeoTextViewLayoutSelect pointType = (GeoTextViewLayoutSelect)findViewById(R.id.select_point_type);
        // Re-read from the spinner, because selectedPointType is otherwise updated only in
        // onActivityResult.
        selectedPointType = pointType.getSelectedId();

        ElectricDataSW data = new ElectricDataSW();
        data.name = getTextValue(R.id.editText_Name);
        // Example: type 17 with width 3.5 and angle 90 gives the label "DCL-3.50-90.00", while
        // code holds just "DCL-".
        data.label = buildPointLabel(selectedPointType);
        data.code = getCodePrefix(selectedPointType);
        data.pointType = checkText(pointType.getText());
        data.remark = checkText(getTextValue(R.id.editText_Remark));
        data.geology = checkText(getTextValue(R.id.select_geology));
        // Only mileage is stored as a field; the offset reaches the record only through the label
        // of types 23 and 29.
        data.mileage = mileage;

        // 将记录数据保存到测量管理器
        SurveyRecorder.getInstance().setElectricTowerRecord( data );

        //保存后，默认进入采集暂停状态
        SurveyRecorder.getInstance().onRecordPause();

        // The recorder was paused just before, so it is not collecting when the screen closes.
        finish();
    }


    /**
     * 获取当前编码前缀，根据当前杆塔类型生成
     */
    private String getCodePrefix(int pointType){
        ArrayList<String> list = new ArrayList<String>();
        list.add("JGJ");    // 龙门架
        list.add("Z");    // 直线桩
        list.add("Z");    // 加桩
        list.add("F");    // 方向桩
        list.add("FP");    // 风偏点
        list.add("D");    // 地形点
        list.add("J");    // 转角

        list.add("10KV-");
        list.add("35KV-");
        list.add("110KV-");
        list.add("220KV-");
        list.add("500KV-");
        list.add("TXX-");
        list.add("GLX-");
        list.add("220V-");
        list.add("SL-");
        list.add("GL-");
        list.add("DCL-");
        list.add("XL-");
        list.add("XH-");
        list.add("Q-");
        list.add("GG-");
        list.add("TG-");
        list.add("DLF-");
        list.add("TL-");
        list.add("JJL-");
        list.add("CT-");
        list.add("HL-");
        list.add("DH-");
        list.add("QF-");
        list.add("FW-");
        list.add("GSL-");

        // With 32 entries, any index outside 0..31, negative ones included, gives an empty prefix
        // instead of throwing.
        if(pointType >= 0 && pointType < list.size())
            return list.get(pointType);
        return "";
    }

    private String buildPointLabel(int pointType) {
        String label = "";

        // Types 0 to 6 get an empty label, so their record carries only the code prefix.
        if (pointType < 7)
            return label;

        // 编码前缀，例如DCL等
        label = getCodePrefix(pointType);

        String lengthWidth = "";
        
        // Each branch formats its values to two decimals joined by "-" in the order width, height,
        // angle, using the same fields updateFieldVisibility shows for that type.
        if ((pointType >= 7 && pointType <= 14)
            || pointType == 32 || pointType == 33) {
            // 高度-角度
        	
        	lengthWidth = StringFormatter.format("%.2f-%.2f",
        			getEditNumber(R.id.editText_Height),
        			getEditNumber(R.id.editText_Angle) );

        } else if (pointType == 15 || pointType == 19 ||
                   pointType == 20 || pointType == 21 ||
                   pointType == 25 || pointType == 26 ||
                   pointType == 27 || pointType == 28 || pointType == 30) {
            // 宽度-高度-角度
        	lengthWidth = StringFormatter.format("%.2f-%.2f-%.2f",
        			getEditNumber(R.id.editText_Width),
        			getEditNumber(R.id.editText_Height),
        			getEditNumber(R.id.editText_Angle) );
        	
        } else if (pointType == 16 || pointType == 17 ||
                pointType == 24 || pointType == 31){
            // 宽度-角度
        	lengthWidth = StringFormatter.format("%.2f-%.2f",
        			getEditNumber(R.id.editText_Width),
        			getEditNumber(R.id.editText_Angle) );

        } else if (pointType == 18 || pointType == 22) {
            // 角度
        	lengthWidth = StringFormatter.format("%.2f",
        			getEditNumber(R.id.editText_Angle) );
        } else if ( pointType == 23 || pointType == 29) {
            // 偏距
        	lengthWidth = StringFormatter.format("%.2f", offset);
        }

        // Example: type 23 with an offset of 5.2 returns "DLF-5.20".
        return label + lengthWidth;
    }

    // 原样返回文本
    private String checkText(String str){
        return str;
    }

    private double getEditNumber(int resId){
        // Fields hidden for the current type are not read by buildPointLabel, so stale text in
        // them does not reach the label.
        return GeoUtils.parseDoubleSafe(getTextValue(resId));
    }


}
