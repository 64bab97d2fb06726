/*
 * Screen that records a surveyed railway point and can compute where a line through surveyed
 * points crosses the route centre line. Records arrive through SurveyRecorder and RecordEvent
 * messages, and each one refreshes the coordinates and the stake result against RoadStakeout. The
 * calculate buttons run computeLine, which fills pointState and sets currentMode. Confirming
 * passes the name, pointState and point type to SurveyRecorder, and after a line calculation it
 * also appends a node to BridgeHdmLibrary. The recorder's railway point and extra attributes are
 * cleared on create and on finish.
 */
package com.pellatec.survey.railway;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import app.event.RecordEvent;

import com.pellatec.base.GeoEventBaseActivity;
import com.pellatec.base.GeoUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.widget.GeoCheckButton;
import com.pellatec.base.widget.GeoEventLayout;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.cad.CadPoint;
import com.pellatec.parse.GnssDataTime;
import com.pellatec.project.data.StakeoutManager;
import com.pellatec.roadlib.eRoadStakeMode;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.roadlib.tagStakeResult;
import com.pellatec.setting.SettingRoverAntennaActivity;
import com.pellatec.survey.StoreRecordMode;
import com.pellatec.survey.record.SurveyPointRecord;
import com.pellatec.survey.record.SurveyRecorder;
import com.pellatec.survey.road.BridgeHdmLibrary;
import com.pellatec.survey.road.RoadPointData;
import com.pellatec.survey.road.RoadStakeout;
import com.pellatec.surpad.config.AntennaConfig;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

import java.util.Locale;

public class RecordPointRailwayActivity extends GeoEventBaseActivity implements View.OnClickListener {

    /**
     * Point-type list; its selected ID becomes the pending code on confirm, and the calculate
     * buttons switch it (83 after a line calculation, 84 after an intersection).
     */
    private GeoTextViewLayoutSelect pointTypeSpinner;

    /**
     * Null until a calculate button succeeds, reset to null when a calculation fails, and passed
     * to the recorder as it stands on confirm.
     */
    private RailwayPointState pointState;
    /**
     * Mode numbers passed to computeLine; values above 1 set the point's stakeType to 1.
     */
    private int calcLineMode = 1;//计算点
    private int twoPointIntersectMode = 2;//交点
    private int threePointIntersectMode = 3;
    /**
     * -1 means no calculation has succeeded; only calcLineMode adds a node to the bridge library
     * on confirm.
     */
    private int currentMode = -1;
    /**
     * Guards applyStakeAndFinish so a second confirm, from the button or a hardware key, cannot
     * pause the recorder or add the node twice.
     */
    boolean submitted = false;

    /**
     * Wires clicks, fills the display from the recorder and antenna settings, and builds the
     * point-type list for the current stake mode; it must run after setContentView because every
     * lookup is by view ID.
     */
    private void initRailwayRecordViews() {
        setClickListener(R.id.button_Right, this);
        setClickListener(R.id.linearLayout_AntennaParam, this);
        setClickListener(R.id.linearLayout_Element, this);
        setClickListener(R.id.btn_two_point_calculate_line, this);
        setClickListener(R.id.btn_two_point_intersect, this);
        setClickListener(R.id.btn_three_point_intersect, this);
        setClickListener(R.id.button_ufo_back, this);
        setTextValue(R.id.editText_Name, SurveyRecorder.getInstance().getPointName());
        ((GeoEventLayout) findViewById(R.id.linearLayout_AntennaParam)).setValue(StringFormatter.format("%s,%s", new Object[]{AntennaConfig.getInstance().getDisplayHeight(), AntennaConfig.getInstance().getMeasureType().getLabel()}));
        ((GeoEventLayout) findViewById(R.id.linearLayout_Element)).setValue(getString(R.string.string_none));

        setLengthText(R.id.editText_Width, 0);
        pointTypeSpinner = (GeoTextViewLayoutSelect) findViewById(R.id.spinner_PointType);
        pointTypeSpinner.clear();
        //添加数据
        switch (RoadStakeout.getInstance().GetStakeMode()){
            case ROAD_STAKE_TYPE_SKEW_BRIDGE:
                pointTypeSpinner.addItemWithId(getString(R.string.string_railway_zdm), 80);
                pointTypeSpinner.addItemWithId(getString(R.string.string_railway_hdm), 83);
                pointTypeSpinner.addItemWithId(getString(R.string.string_railway_xjw), 84);
                pointTypeSpinner.addItemWithId(getString(R.string.string_railway_ljd), 85);
                pointTypeSpinner.addItemWithId(getString(R.string.string_railway_ljd_department), 86);
                pointTypeSpinner.selectById(83);
                break;
            default:
                pointTypeSpinner.addItemWithId(getString(R.string.string_railway_zdm), 80);
                pointTypeSpinner.addItemWithId(getString(R.string.string_railway_xjw), 84);
                pointTypeSpinner.addItemWithId(getString(R.string.string_railway_ljd), 85);
                pointTypeSpinner.addItemWithId(getString(R.string.string_railway_ljd_department), 86);

                pointTypeSpinner.selectById(80);
                break;

        }
        GeoCheckButton usedWidthCheck = (GeoCheckButton) findViewById(R.id.CheckButtonUsedWidth);
        usedWidthCheck.setOnCheckedChangeListener(new WidthCheckListener(this));

        String text = getString(R.string.string_collecting);
        // With no store mode active, the info line shows the collected and required sample counts,
        // for example <3/5>; otherwise it shows the collecting text.
        if (StoreRecordMode.STORERECORD_MODE_NULL == SurveyRecorder.getInstance().getStoreMode()) {
            text = "<" + SurveyRecorder.getInstance().getRecordCount() + "/" + SurveyRecorder.getInstance().getRequiredSamples() + ">" + getString(R.string.string_collected);
        }
        setRecordInfo(text);
        // Shows the latest record at once instead of waiting for the next RecordEvent.
        SurveyPointRecord record = SurveyRecorder.getInstance().getLatestRecord();
        if (record != null) {
            showRecordState(record);
        }

        refreshOkButton();
    }

    /**
     * Opens the element attribute screen with request code 0; "ok" is "1" only when attributes are
     * already stored, and then they are passed under the same keys onActivityResult reads back.
     */
    private void openElementPicker() {
        Intent intent = new Intent(this, RailwayElementActivity.class);
        LineAttributeRecord attr = SurveyRecorder.getInstance().getRailwayExtra();
        intent.putExtra("ok", "0");
        if (null != attr) {
            intent.putExtra("ok", "1");
            intent.putExtra("WZ", attr.place);
            intent.putExtra("CL", attr.material);
            intent.putExtra("SM", attr.explanation);
            intent.putExtra("MS", attr.description);
            intent.putExtra("FZ", attr.note);
            intent.putExtra("BridgeCode", attr.bridgeCode);
        }
        startActivityForResult(intent, 0);
    }

    // 确认记录
    private void confirmRecord() {
        // During continuous recording the right button reads Stop, and pressing it only stops
        // recording without storing anything here.
        if (StoreRecordMode.STORERECORD_MODE_CONTINUE_START == SurveyRecorder.getInstance().getStoreMode()) {
            SurveyRecorder.getInstance().onRecordStop();
            return;
        }
        // Without a current record there is nothing to store, so the screen just closes.
        if (!SurveyRecorder.getInstance().hasCurrentRecord()) {
            finish();
            return;
        }
        //检查点名
        String name = getTextValue(R.id.editText_Name);
        if (name.isEmpty()) {
            showToast(R.string.toast_point_name_null);
            return;
        }
        SurveyRecorder.getInstance().setPointName(name);
        // 设置库点的铁路特有属性
        SurveyRecorder.getInstance().setRailwayPoint(pointState);

        // The selected point-type ID becomes the pending code; a null pointState, meaning no
        // successful calculation, is stored as it is.
        SurveyRecorder.getInstance().setPendingCode(pointTypeSpinner.getSelectedId());
        //计算里程、放样
        applyStakeAndFinish();
    }

    /**
     * Pauses recording, then stores the calculated centre-line node or adjusts the stake mode, and
     * closes; submitted is set first so repeat calls return at once.
     */
    private void applyStakeAndFinish(){
        if (submitted){
            return;
        }
        submitted = true;
        SurveyRecorder.getInstance().onRecordPause();
        if (currentMode == calcLineMode) {
            // Reads back the state confirmRecord just stored; currentMode equals calcLineMode only
            // after computeLine succeeded, so that state was non-null.
            RailwayPointState state = SurveyRecorder.getInstance().getRailwayRecord();
            RoadPointData node = new RoadPointData();
            node.mileage = state.stationStart;
            node.coord.setDx(state.stakeCoord.north);
            node.coord.setDy(state.stakeCoord.east);
            node.coord.setDh(state.stakeCoord.elevation);
            node.startPoint.copyFrom(state.pointACoord);
            node.endPoint.copyFrom(state.pointBCoord);
            // RoadPointData fields are reused here: length carries the centre-line azimuth and
            // elevation carries the skew angle, while azimuth and radius get a fixed 1000; in this
            // mode pointBCoord is still the zeroed point from the constructor.
            node.length = state.lineAngle;
            node.elevation = state.angle;
            node.azimuth = 1000;
            node.radius = 1000;
            node.label = state.label;
            node.index = 1;
            BridgeHdmLibrary.getInstance().add(node);

            // The node just added sits at the last index, so that index is selected before the
            // library is saved.
            RoadStakeout.getInstance().selectSkewBridgeNode(BridgeHdmLibrary.getInstance().size()-1);
            BridgeHdmLibrary.getInstance().save();
        } else if (RoadStakeout.getInstance().GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_SKEW_BRIDGE) {
            // Without a line calculation, a skew-bridge session with type 80 selected goes back to
            // way staking; other types leave the stake mode unchanged.
            if (pointTypeSpinner.getSelectedId() == 80){
                RoadStakeout.getInstance().setStakeMode(eRoadStakeMode.ROAD_STAKE_TYPE_WAY, 0, 90, 0);
            }
        }
        finish();
    }

    public void refreshOkButton() {
        // OK when no store mode is active, Stop otherwise; confirmRecord ends recording only in
        // the continuous-start mode.
        if (StoreRecordMode.STORERECORD_MODE_NULL == SurveyRecorder.getInstance().getStoreMode()) {
            setTextValue(R.id.button_Right, getString(R.string.button_ok));
        } else {
            setTextValue(R.id.button_Right, getString(R.string.button_stop));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0 is the element screen, and any returned data replaces the stored attributes
        // whatever the result code; missing extras appear as "null" in the slash-joined summary.
        if (requestCode == 0 && null != data) {
            LineAttributeRecord attr = new LineAttributeRecord();
            attr.place = data.getStringExtra("WZ");
            attr.material = data.getStringExtra("CL");
            attr.explanation = data.getStringExtra("SM");
            attr.description = data.getStringExtra("MS");
            attr.note = data.getStringExtra("FZ");
            attr.bridgeCode = data.getStringExtra("BridgeCode");
            String text = String.format("%s/%s/%s/%s/%s/%s", attr.place, attr.material, attr.explanation, attr.description, attr.note, attr.bridgeCode);
            ((GeoEventLayout) findViewById(R.id.linearLayout_Element)).setValue(text);
            SurveyRecorder.getInstance().setRailwayExtra(attr);
        } else if (R.id.linearLayout_AntennaParam == requestCode) {
            ((GeoEventLayout) findViewById(R.id.linearLayout_AntennaParam)).setValue(StringFormatter.format("%s,%s", new Object[]{AntennaConfig.getInstance().getDisplayHeight(), AntennaConfig.getInstance().getMeasureType().getLabel()}));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_Right:
                confirmRecord();
                break;
            case R.id.button_ufo_back:
                finish();
                break;
            case R.id.linearLayout_AntennaParam: {
                Intent AntennaParamData = new Intent();
                AntennaParamData.setClass(this, SettingRoverAntennaActivity.class);
                startActivityForResult(AntennaParamData, R.id.linearLayout_AntennaParam);
                break;
            }
            case R.id.linearLayout_Element:
                openElementPicker();
                break;

            // On failure each calculate button clears pointState and currentMode, so a later
            // confirm stores no railway point and adds no node; on success it shows the angle
            // field and preselects a point type.
            case R.id.btn_two_point_calculate_line:
                if (!computeLine(calcLineMode)) {
                    pointState = null;
                    currentMode = -1;
                    return;
                }
                setViewVisibility(R.id.editText_Angle, View.VISIBLE);
                pointTypeSpinner.selectById(83);
                currentMode = calcLineMode;
                break;

            case R.id.btn_two_point_intersect:
                if (!computeLine(twoPointIntersectMode)) {
                    pointState = null;
                    currentMode = -1;
                    return;
                }
                setViewVisibility(R.id.editText_Angle, View.VISIBLE);
                pointTypeSpinner.selectById(84);
                currentMode = twoPointIntersectMode;
                break;

            case R.id.btn_three_point_intersect:
                if (!computeLine(threePointIntersectMode)) {
                    pointState = null;
                    currentMode = -1;
                    return;
                }
                setViewVisibility(R.id.editText_Angle, View.VISIBLE);
                pointTypeSpinner.selectById(84);
                currentMode = threePointIntersectMode;
                break;
            default:
                break;

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_railway_point);
        // Clears values left in the singleton recorder by an earlier visit, so confirmRecord and
        // the element picker start without them.
        SurveyRecorder.getInstance().setRailwayPoint(null);
        SurveyRecorder.getInstance().setRailwayExtra(null);
        initRailwayRecordViews();
    }

    // 接受事件消息
    public void onEventMainThread(RecordEvent event) {
        if (null == event) {
            return;
        }
        //更新观测坐标
        switch (event.getCode()) {
            // Code 3 only toasts the event name and refreshes the button label; code 2 also
            // updates coordinates and info; any other code updates coordinates and info only.
            case 3:
                Toast.makeText(this, event.getName(), Toast.LENGTH_SHORT).show();
                refreshOkButton();
                break;
            case 2:
                showRecordState(event.getRecord());
                setRecordInfo(event.getName());
                refreshOkButton();
                break;
            default:
                showRecordState(event.getRecord());
                setRecordInfo(event.getName());
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 类型记录按钮
        if (SystemConfig.getInstance().getKeyCodeLandformPoint() == keyCode || (0xdc == keyCode) || (0x8e == keyCode)) {
            // The configured landform-point key and the two fixed key codes act like the right
            // button, and the event is consumed so the base class does not handle it.
            confirmRecord();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Shows a record's samples, fix quality, coordinates, precision and start time, and stakes its
     * position against the current route; when stakeAt returns null, mileage, offset and vertical
     * show "?".
     */
    public void showRecordState(SurveyPointRecord record) {
        if (null == record) {
            return;
        }
        // For example, 5 samples with fix quality 4 and an empty note give "(5/4)".
        String text = "(" + record.getSampleCount() + "/" + record.getFixQuality() + ")" + record.getNote();
        setTextValue(R.id.tv_state, text);

        setLengthText(R.id.tv_north, record.getXyhCoord().getDx());
        setLengthText(R.id.tv_east, record.getXyhCoord().getDy());
        setLengthText(R.id.tv_height, record.getXyhCoord().getDh());

        tagStakeResult result = RoadStakeout.getInstance().stakeAt(record.getXyhCoord().getDx(), record.getXyhCoord().getDy(), record.getXyhCoord().getDh());
        if (null != result) {
            setLengthText(R.id.tv_mileage, result.getMileage());
            setLengthText(R.id.textView_offset_distance, result.getOffset());
            setLengthText(R.id.tv_vertical_distance, result.getVertical());
        } else {
            setTextValue(R.id.tv_mileage, "?");
            setTextValue(R.id.textView_offset_distance, "?");
            setTextValue(R.id.tv_vertical_distance, "?");
        }

        setLengthText(R.id.tv_hrms, record.getHdop());
        setLengthText(R.id.tv_vrms, record.getVerticalError());
        GnssDataTime dt = record.getStartTime();
        String time = String.format(Locale.CHINESE, "%02d:%02d:%02d", dt.getHour(), dt.getMinute(), dt.getSecond());
        String date = String.format(Locale.CHINESE, "%d-%02d-%02d", dt.getYear(), dt.getMonth(), dt.getDay());
        setTextValue(R.id.tv_local_time, date + " " + time);
    }


    public void setRecordInfo(String info) {
        setTextValue(R.id.tv_record_info, info);
    }


    /**
     * Builds pointState for mode 1, 2 or 3 and returns false, after a toast or message, on missing
     * input or an out-of-range mileage. It projects both ends of the measured line onto the route
     * and intersects the measured line with the chord between those centre-line points. It then
     * walks that estimate until it lies on the centre line within 1 mm, and derives the skew angle
     * and both stations there.
     */
    private boolean computeLine(int mode) {
        if (!SurveyRecorder.getInstance().hasCurrentRecord()) {
            showToast(R.string.toast_data_invalid);
            return false;
        }
        SurveyPointRecord currentRecord = SurveyRecorder.getInstance().getCurrentRecord();

        CadPoint a = null, b = null;
        // Modes 1 and 2 need only the last surveyed point as A; mode 3 needs the previous and last
        // points as A and B.
        if (mode == calcLineMode || (mode == twoPointIntersectMode)) {
            a = StakeoutManager.getInstance().findLastSurveyPoint();
            if (a == null) {
                showToast(R.string.toast_record_a_point);
                return false;
            }
        } else if (mode == threePointIntersectMode) {
            a = StakeoutManager.getInstance().findPreviousSurveyPoint();
            b = StakeoutManager.getInstance().findLastSurveyPoint();
            if (a == null || b == null) {
                showToast(R.string.toast_record_two_point);
                return false;
            }
        }
        double width = getLengthInMeters(R.id.editText_Width);
        // Mode 2 needs a usable width: the checkbox on and a value above 1e-8 m.
        if ((mode == twoPointIntersectMode) && (!isCheckedValue(R.id.CheckButtonUsedWidth) || width < 1e-8)) {
            showToast(R.string.toast_two_point_xjw_need_width);
            return false;
        }

        // startPoint to rightPoint is the measured line; leftPoint is the offset point used by
        // mode 3 and by the side test at the end.
        CadPoint startPoint = new CadPoint();
        CadPoint rightPoint = new CadPoint();
        CadPoint leftPoint = new CadPoint();
        double distanceoffset = width;

        pointState = new RailwayPointState();
        //共同属性
        pointState.stakeType = (mode > 1) ? 0x01 : 0x00;
        if (mode == threePointIntersectMode) { // 三维架空线点特有属性
            // Mode 3 derives the width itself, so the manual width is switched off and zeroed; the
            // line runs from A to B and the current observation is the offset point.
            setCheckedValue(R.id.CheckButtonUsedWidth, false);
            setTextValue(R.id.editText_Width, "0");
            pointState.firstPointSet = true;
            pointState.pointName = a.code;
            pointState.pointACoord.name = a.name;
            pointState.pointACoord.label = a.label;
            pointState.pointACoord.north = a.north;
            pointState.pointACoord.east = a.east;
            pointState.pointACoord.elevation = a.elevation;
            pointState.secondPointSet = true;
            pointState.lineName = a.code;
            pointState.pointBCoord.name = b.name;
            pointState.pointBCoord.label = b.label;
            pointState.pointBCoord.north = b.north;
            pointState.pointBCoord.east = b.east;
            pointState.pointBCoord.elevation = b.elevation;

            startPoint.north = a.north;
            startPoint.east = a.east;
            startPoint.elevation = a.elevation;

            rightPoint.north = b.north;
            rightPoint.east = b.east;
            rightPoint.elevation = b.elevation;

            leftPoint.north = currentRecord.getXyhCoord().getDx();
            leftPoint.east = currentRecord.getXyhCoord().getDy();
            leftPoint.elevation = currentRecord.getXyhCoord().getDh();
        } else if ((mode == twoPointIntersectMode) || (mode == calcLineMode)) {
            // In modes 1 and 2 the line runs from A to the current observation, and the offset
            // point stays at the origin.
            pointState.firstPointSet = true;
            pointState.pointName = a.code;
            pointState.pointACoord.name = a.name;
            pointState.pointACoord.label = a.label;
            pointState.pointACoord.north = a.north;
            pointState.pointACoord.east = a.east;
            pointState.pointACoord.elevation = a.elevation;

            startPoint.north = a.north;
            startPoint.east = a.east;
            startPoint.elevation = a.elevation;

            rightPoint.north = currentRecord.getXyhCoord().getDx();
            rightPoint.east = currentRecord.getXyhCoord().getDy();
            rightPoint.elevation = currentRecord.getXyhCoord().getDh();

            leftPoint.north = 0;
            leftPoint.east = 0;
            leftPoint.elevation = 0;
        }
        //计算右边点的里程
        tagStakeResult result = new tagStakeResult();
        RoadStakeout.getInstance().StakeCalculate(rightPoint.north, rightPoint.east, rightPoint.elevation, result);
        pointState.endMileage = result.getMileage();
        //计算左边点的里程
        tagStakeResult leftResult = new tagStakeResult();
        RoadStakeout.getInstance().StakeCalculate(startPoint.north, startPoint.east, startPoint.elevation, leftResult);
        pointState.startMileage = leftResult.getMileage();
        //获取线路中线点
        tagStakeNode leftStakeNode = new tagStakeNode();
        double offset = 0;
        // Centre-line points at both mileages with zero offset: the node from endMileage goes into
        // leftStakeNode and the one from startMileage into rightStakeNode, and the B and A
        // prefixes name the end that fell outside the route.
        if (!RoadStakeout.getInstance().GetNodeformMileage(pointState.endMileage, offset, 90, leftStakeNode)){
            showMessage("B"+getString(R.string.toast_mileage_out_of_range));
            return false;
        }
        tagStakeNode rightStakeNode = new tagStakeNode();
        if (!RoadStakeout.getInstance().GetNodeformMileage(pointState.startMileage, offset, 90, rightStakeNode)){
            showMessage("A"+getString(R.string.toast_mileage_out_of_range));
            return false;
        }
        //计算计算点坐标
        double coordX[] = new double[1];
        double coordY[] = new double[1];
        boolean success = false;

        // If both ends project to the same centre-line point, that point is used directly, since a
        // chord between them would have no direction.
        if ((Math.abs(leftStakeNode.getEast() - rightStakeNode.getEast()) < 1e-6) && (Math.abs(leftStakeNode.getNorth() - rightStakeNode.getNorth()) < 1e-6)) {
            coordX[0] = rightStakeNode.getNorth();
            coordY[0] = rightStakeNode.getEast();
            success = true;
        }
        // Otherwise the chord is intersected with the measured line, and the result returns
        // through the one-element arrays, north in coordX and east in coordY.
        if (!success && !GeoUtils.intersectLines(leftStakeNode.getNorth(), leftStakeNode.getEast(), rightStakeNode.getNorth(), rightStakeNode.getEast(), rightPoint.north, rightPoint.east, startPoint.north, startPoint.east, coordX, coordY)) {
            showToast(R.string.toast_bridge_line_calculate_failed);
            return false;
        }
        double angle = 0;
        // Azimuth of the measured line in degrees clockwise from north, taken toward increasing
        // mileage and moved into (0, 360]; dE = -1, dN = 0 gives atan2 = -90, stored as 270, and
        // an exact 0 becomes 360.
        if (pointState.startMileage < pointState.endMileage) {//顺向增加
            angle = Math.atan2((rightPoint.east - startPoint.east), (rightPoint.north - startPoint.north)) * 180 / Math.PI;
            if (angle < 0.000000001){
                angle=angle+360;
            }
        } else {//逆向增加
            angle = Math.atan2((startPoint.east - rightPoint.east), (startPoint.north - rightPoint.north)) * 180 / Math.PI;
            if (angle < 0.000000001){
                angle=angle+360;
            }
        }
        tagStakeResult stakeResult = new tagStakeResult();
        RoadStakeout.getInstance().StakeCalculate(coordX[0], coordY[0], 0, stakeResult);
        //向现场移动找到放样点
        double distance = stakeResult.getDistance();
        double mileage = stakeResult.getMileage();
        boolean first = false;
        int nCount = 0;
        double dist = 0;
        double ang = 0;
        double dx = 0;
        double dy = 0;
        while (Math.abs(distance) > 0.001) {
            ang = angle *Math.PI / 180;
            dist = Math.abs(distance * Math.sin(ang));
            dx = Math.cos(ang) * dist;
            dy = Math.sin(ang) * dist;
            coordX[0] = coordX[0] + dx;
            coordY[0] = coordY[0] + dy;
            RoadStakeout.getInstance().StakeCalculate(coordX[0], coordY[0], 0, stakeResult);
            distance = stakeResult.getDistance();
            mileage = stakeResult.getMileage();

            // A step that leaves the point farther off than the step length turns the direction by
            // 180 degrees; first allows this only once per calculation.
            if ((Math.abs(distance) > Math.abs(dist)) && !first) {
                angle = angle + 180;
                if (angle > 360){
                    angle = angle - 360;
                }
                first = true;
            }
            nCount++;
            // Gives up after 1000 steps, so a walk that does not converge ends with a toast.
            if (nCount == 1000) {
                showToast(R.string.toast_bridge_line_calculate_failed);
                return false;
            }
        }
        //开始计算铁路属性
        tagStakeNode stakeNode = new tagStakeNode();
        if (!RoadStakeout.getInstance().GetNodeformMileage(mileage, offset, 90, stakeNode)){
            showToast(R.string.toast_mileage_out_of_range);
            return false;
        }
        //计算计算点的斜交角
        tagStakeNode nextNode = new tagStakeNode();
        // The node 0.1 further along gives the centre-line tangent direction at the crossing.
        if (!RoadStakeout.getInstance().GetNodeformMileage(mileage+0.1, offset, 90, nextNode)){
            showToast(R.string.toast_mileage_out_of_range);
            return false;
        }
        pointState.stationStart = mileage;

        // The stake coordinate is the centre-line node with its height, not the walked estimate,
        // which was staked at zero height.
        pointState.stakeCoord.north = stakeNode.getNorth();
        pointState.stakeCoord.east = stakeNode.getEast();
        pointState.stakeCoord.elevation = stakeNode.getHeight();
        double coordAzimuth = Math.atan2((rightPoint.east - startPoint.east), (rightPoint.north - startPoint.north)) * 180 / Math.PI;//以坐标计算的方位角
        if (coordAzimuth < 0.000000001){
            coordAzimuth=coordAzimuth+360;
        }

        // Tangent azimuth of the centre line, normalised to (0, 360] the same way.
        double lineAngle = Math.atan2( (nextNode.getEast() - stakeNode.getEast()),(nextNode.getNorth() - stakeNode.getNorth())) * 180 / Math.PI;
        if (lineAngle < 0.000000001){
            lineAngle=lineAngle+360;
        }
        pointState.lineAngle = lineAngle;
        double myangle = Math.abs(lineAngle - coordAzimuth);
        if (myangle > 180){
            myangle = myangle - 180;
        }
        if (lineAngle > coordAzimuth){
            myangle = 180 - myangle;
        }
        if (mode == threePointIntersectMode) { // 三维架空线点特有属性
            //计算偏移量
            distanceoffset = Math.abs(leftPoint.north*(rightPoint.east-startPoint.east) + leftPoint.east*(startPoint.north-rightPoint.north)+((rightPoint.north - startPoint.north)*startPoint.east-startPoint.north*(rightPoint.east-startPoint.east)))/(Math.sqrt((rightPoint.east-startPoint.east)*(rightPoint.east-startPoint.east) +(startPoint.north-rightPoint.north)*(startPoint.north-rightPoint.north)));
            setLengthText(R.id.editText_Width, distanceoffset);
        }
        else if (mode == calcLineMode) {
            // A pure line calculation has no width, so both stations coincide.
            distanceoffset = 0;
        }
        pointState.width = distanceoffset;
        // Records the checkbox as it is now, which mode 3 has just switched off.
        boolean usedWidth = isCheckedValue(R.id.CheckButtonUsedWidth);
        pointState.widthUsed = usedWidth;
        // A width across the skewed line spans width / |sin(skew)| of mileage; width 10 m at 30
        // degrees gives 10 / 0.5 = 20, so stationEnd = stationStart + 20.
        pointState.stationEnd = pointState.stationStart + distanceoffset / Math.abs(Math.sin(myangle * Math.PI / 180));

        tagStakeNode stakenodetemp = new tagStakeNode();
        // The end station moves to the lower side when the upper one is outside the route, or when
        // the east/north ratio from the offset point to that node exceeds the measured line's
        // ratio by 0.01 or more.
        if (!RoadStakeout.getInstance().GetNodeformMileage(pointState.stationEnd, offset, 90, stakenodetemp)){//超出范围
            pointState.stationEnd = pointState.stationStart - distanceoffset / Math.abs(Math.sin(myangle * Math.PI / 180));
        }
        else if ((leftPoint.east - stakenodetemp.getEast())/(leftPoint.north - stakenodetemp.getNorth()) - (rightPoint.east-startPoint.east)/(rightPoint.north - startPoint.north) >= 0.01) {
            pointState.stationEnd = pointState.stationStart - distanceoffset / Math.abs(Math.sin(myangle * Math.PI / 180));
        }
        pointState.angle = myangle;
        setAngleText(R.id.editText_Angle, myangle);
        return true;

    }

    @Override
    public void finish() {
        SurveyRecorder.getInstance().setRailwayPoint(null);
        SurveyRecorder.getInstance().setRailwayExtra(null);
        super.finish();
    }
}
