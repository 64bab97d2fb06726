/*
 * Shows a point being collected by the shared SurveyRecorder, lets the user edit its name and
 * code, and then saves it, cancels it or closes. onCreate fills the fields, picks a record panel
 * for the current work mode and sets the title and OK button for the point record mode.
 * RecordEvent and CoordEvent handlers keep the panel and a control offset current while collection
 * runs. The OK button and several hardware keys all go through handleSave, which either asks for
 * confirmation or pauses the recorder and closes. Child screens for antenna, code library, code
 * choice and sketch are started with view ids as request codes and handled in onActivityResult.
 */
package com.pellatec.survey.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pellatec.base.GeoEventBaseActivity;
import com.pellatec.base.GeoInputActivity;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.base.widget.GeoEditText;
import com.pellatec.base.widget.GeoEventLayout;
import com.pellatec.cad.photoskectch.PhotoSketch2Activity;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.project.CodeLibrary;
import com.pellatec.project.CodeLibraryManager;
import com.pellatec.project.ProjectCodeActivity;
import com.pellatec.project.data.PointRecord;
import com.pellatec.roadlib.eRoadStakeMode;
import com.pellatec.roadlib.tagStakeResult;
import com.pellatec.setting.SettingRoverAntennaActivity;
import com.pellatec.surpad.config.AntennaConfig;
import com.pellatec.surpad.config.RecordConfig;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.PointRecordMode;
import com.pellatec.survey.StoreRecordMode;
import com.pellatec.survey.WorkModeManager;
import com.pellatec.survey.electric.ElectricLineStakeout;
import com.pellatec.survey.record.info.PointRecordInfoList;
import com.pellatec.survey.record.info.PointSurveyInfoList;
import com.pellatec.survey.record.info.PointRecordInfoPanel;
import com.pellatec.survey.record.info.PointRecordPanel;
import com.pellatec.survey.record.info.PointRecordRows;
import com.pellatec.survey.record.info.RecordInfoList;
import com.pellatec.survey.record.info.RoadRecordRows;
import com.pellatec.survey.road.RoadStakeout;
import com.pellatec.survey.stakeout.ExistingLineLibrary;
import com.pellatec.survey.stakeout.LineStakeoutManager;
import com.pellatec.ufopad.R;
import app.event.CoordEvent;
import app.event.RecordEvent;
import app.gnss.command.GnssManager;
import app.incline.GnssPositionManager;

import java.util.ArrayList;

public class RecordPointActivity extends GeoEventBaseActivity implements
        View.OnClickListener {
    /**
     * Assigned only in createRecordView, after initRecordViews has run; its class depends on the
     * work mode, and it stays null for a road stake mode that none of the road branches name.
     */
    private RecordInfoList recordView = null;
    /**
     * Cleared in onCreate when tilt or house-corner mode opens without a current record, and in
     * laica offset mode; while false, the next OK press starts collection instead of saving.
     */
    private boolean recordReady = true;

    /**
     * Set from outside before this screen opens; initRecordViews uses them in place of the
     * recorder's name and remark and then clears them, so each value applies to one opening only.
     */
    public static String pendingPointName;
    public static String pendingPointCode;

    /**
     * A NULL store mode means no storing is running, so the button offers OK and the antenna
     * setting can be changed; any other store mode shows Stop and locks the antenna setting.
     */
    public void updateOkButton() {
        if (StoreRecordMode.STORERECORD_MODE_NULL == SurveyRecorder.getInstance()
                .getStoreMode()) {
            setTextValue(R.id.button_OK, getString(R.string.button_ok));
            setButtonTopIcon(R.id.button_OK, R.drawable.icon_ufo_ok);
            setViewEnabled(R.id.linearLayout_AntennaParam, true);
        } else {
            setTextValue(R.id.button_OK, getString(R.string.button_stop));
            setButtonTopIcon(R.id.button_OK, R.drawable.icon_ufo_stop);
            setViewEnabled(R.id.linearLayout_AntennaParam, false);
        }
    }

    /**
     * Read once when the activity object is built; showStakeoutMileage uses it to turn mileages
     * given in meters into the chosen length unit.
     */
    UnitType mileageConverter = SystemConfig.getInstance().getLengthUnit();

    /**
     * Never reset, so saveRecord pauses the recorder at most once per activity instance, even if
     * keys and buttons trigger it more than once.
     */
    boolean saveStarted = false;

    /**
     * Handles a RecordEvent: tilt mode ignores every event, code 3 only shows a toast, and any
     * other code shows the event's record and name text on the panel.
     */
    public void onEventMainThread(RecordEvent data) {
        if (data == null)
            return;
        if (SurveyRecorder.getInstance().getWorkMode() == PointRecordMode.POINT_RECORD_MODE_TILT)
            return;
        // No record is taken from a code 3 event; the event name is the toast text.
        if (data.getCode() == 3) {
            Toast.makeText(this, data.getName(), Toast.LENGTH_SHORT).show();
            // 采集失败的情况也要更新按钮
            updateOkButton();
            return;
        }
        // Kept in a field so later work, such as the mileage shown below, uses the newest record.
        currentPoint = data.getRecord();


        // 控制点增加偏移
        if (data.getCode() != 2 && SurveyRecorder.getInstance().getWorkMode() == PointRecordMode.POINT_RECORD_MODE_CONTROL) {
            // The panel is given the offset from the latest CoordEvent in place of the measured
            // coordinate, and the measured value is put back after the call, so the record itself
            // keeps its own coordinate.
            xyhCoord xyh = currentPoint.getXyhCoord();
            currentPoint.setXyhCoord(controlOffset);
            recordView.setRecord(currentPoint);
            currentPoint.setXyhCoord(xyh);
        }
        else
            recordView.setRecord(currentPoint);

        // Shown above the record values, for example a progress label such as the one onCreate
        // builds.
        recordView.setPrefix(data.getName());

        // Code 2 refreshes the OK button from the recorder's store mode, and in house-corner mode
        // also opens a dialog with three of the record's accuracy values at three decimals.
        if (2 == data.getCode())
        {
            updateOkButton();

            // 界址点显示精度
            if (SurveyRecorder.getInstance().getWorkMode() == PointRecordMode.POINT_RECORD_MODE_HOUSE_CORNER) {
                new GeoDialogHelper(this, getString(R.string.dialog_prompt), StringFormatter.format(getString(R.string.string_gps_control_point_mean_square_error)+":%.3f\r\nHDOP:%.3f\r\nVDOP:%.3f", currentPoint.getHdop(), currentPoint.getPlanAccuracy(), currentPoint.getHeightAccuracy()), getString(R.string.button_ok), null).show2();

            }

        }
        // Code value type 1 makes the code field hold the stake mileage of this record; this
        // overwrites whatever the user typed there.
        if (RecordConfig.getInstance().getCodeValueType() == 1) {
            showStakeoutMileage(currentPoint);
        }
    }

    /**
     * Newest record from a RecordEvent; the Remark branch in onClick declares a local of the same
     * name that hides this field.
     */
    SurveyPointRecord currentPoint = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (R.id.linearLayout_AntennaParam == requestCode) {
            GeoEventLayout editText_antennaParam = (GeoEventLayout) findViewById(R.id.linearLayout_AntennaParam);
            // Rebuilt as "height,label" so the row shows the antenna settings just chosen.
            editText_antennaParam.setValue(StringFormatter.format("%s,%s",
                    AntennaConfig.getInstance().getDisplayHeight(), AntennaConfig.getInstance()
                            .getMeasureType().getLabel()));
        } else if (R.id.button_Code_Library == requestCode) {// 项目选择编码库
            if (null == data) {
                return;
            }
            // Missing extra gives -1, which is passed to setUsedIndex as it is.
            int index = data.getIntExtra("SelectedIndex", -1);
            CodeLibraryManager.getInstance().setUsedIndex(index);
        } else if (requestCode == R.id.imageButton_CodeSelect) {
            if (null == data) {
                return;
            }
            // Entry 0 of the list built in openCodeSelect is the library-manage entry and entries
            // 1..n are the library items, so index 0 opens the code library and index k selects
            // item k-1.
            int index = data.getIntExtra("selectedIndex", -1);
            if (index == 0) {

                Intent intent = new Intent();
                intent.setClass(this, ProjectCodeActivity.class);
                startActivityForResult(intent, R.id.button_Code_Library);

            } else {
                CodeLibrary library = CodeLibraryManager.getInstance()
                        .getUsedLibrary();
                if (null == library) {
                    return;
                }
                int itemIndex = index - 1;
                // Covers a missing extra: -1 becomes itemIndex -2 and is ignored, as is any index
                // past the last item; for example index 3 with 5 items sets the code of item 2.
                if (itemIndex < 0 || itemIndex >= library.items.size())
                    return;
                setTextValue(R.id.editText_Code, library.items.get(itemIndex).code);
            }
        } else if (requestCode == R.id.button_Remark) {
            // The sketch screen hands its result back through static fields; the bytes are moved
            // into the recorder and the static is cleared so a later opening does not reuse them.
            if (PhotoSketch2Activity.sketchSaved) {
                SurveyRecorder.getInstance().setExtraData(PhotoSketch2Activity.sketchBytes);
                PhotoSketch2Activity.sketchBytes = null;
            }
        }
    }

    /**
     * Chooses the panel class from the work mode: point-like stakeout and electric tower modes use
     * PointRecordPanel, line stakeout uses it only while the line stakeout runs, and road stakeout
     * branches on its stake mode.
     */
    private void createRecordView() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.layout_content);
        switch (WorkModeManager.getInstance().getMode()) {
            case WORK_MODE_STAKEOUT_POINT:
            case WORK_MODE_STAKEOUT_PEG_POINT:
            case WORK_MODE_STAKEOUT_OBJECT:
            case WORK_MODE_STAKEOUT_CURVE:
            case WORK_MODE_ELECTRIC_TOWER: {
                recordView = new PointRecordPanel(layout);
            }
            break;
            case WORK_MODE_STAKEOUT_LINE: {
                if (LineStakeoutManager.getInstance().isRunning()) {
                    recordView = new PointRecordPanel(layout);
                } else {
                    recordView = new PointRecordInfoList(layout);
                }
            }
            break;
            case WORK_MODE_ELECTRIC_SURVEY_STAKEOUT_LINE:
            case WORK_MODE_ELECTRIC_SURVEY:
            {
                recordView = new PointRecordInfoList(layout);
            }
            break;
            case WORK_MODE_TRIANGLE:
                recordView = new PointRecordInfoPanel(layout);
                break;
            case WORK_MODE_STAKEOUT_EXISTING_LINE: {
                recordView = new PointRecordRows(layout);
            }
            break;
            case WORK_MODE_STAKEOUT_ROAD: {// 根据道路放样的不同放样模式来显示
                if (RoadStakeout.getInstance().GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_TRANSECT
                        || RoadStakeout.getInstance().GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_SKEW_BRIDGE
                        || RoadStakeout.getInstance().GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_CONICAL_SLOPE)
                    recordView = new PointRecordRows(layout);
                else if (eRoadStakeMode.ROAD_STAKE_TYPE_WAY == RoadStakeout.getInstance()
                        .GetStakeMode() || eRoadStakeMode.ROAD_STAKE_TYPE_CONSTRUCTION == RoadStakeout.getInstance()
                        .GetStakeMode()) {
                    recordView = new RoadRecordRows(layout);
                } else if (eRoadStakeMode.ROAD_STAKE_TYPE_POINT == RoadStakeout.getInstance()
                        .GetStakeMode()) {
                    recordView = new PointRecordPanel(layout);
                }
            }
            break;
            default:
            {
                // Any work mode not named above, including plain surveying, uses the survey info
                // list.
                recordView = new PointSurveyInfoList(layout);
            }
            break;
        }
    }

    /**
     * Fills name and code, preferring the one-shot static values over the recorder's stored name
     * and remark, then restores focus and wires every clickable view to onClick.
     */
    private void initRecordViews() {
        String strPointName = pendingPointName;
        if (strPointName == null) {
            strPointName = SurveyRecorder.getInstance().getPointName();
        }
        setTextValue(R.id.editText_Name, strPointName);

        String strPointCode = pendingPointCode;
        if (strPointCode == null) {
            strPointCode = SurveyRecorder.getInstance().getRemark();
        }

        setTextValue(R.id.editText_Code, strPointCode);
        // Cleared after use so the next opening falls back to the recorder's values.
        RecordPointActivity.pendingPointName = null;
        RecordPointActivity.pendingPointCode = null;

        GeoEventLayout editText_antennaParam = (GeoEventLayout) findViewById(R.id.linearLayout_AntennaParam);
        if (editText_antennaParam != null) {
            editText_antennaParam.setValue(StringFormatter.format("%s,%s",
                    AntennaConfig.getInstance().getDisplayHeight(), AntennaConfig.getInstance()
                            .getMeasureType().getLabel()));
        }
        // Focus id was saved by finish or closeRecordScreen on the last exit, so the cursor
        // returns to the field the user left.
        requestFocusOn(SurveyRecorder.getInstance().getFocusFieldId());

        setClickListener(R.id.button_Select, this);
        setClickListener(R.id.linearLayout_AntennaParam, this);
        setClickListener(R.id.button_OK, this);
        setClickListener(R.id.imageButton_CodeSelect, this);
        setClickListener(R.id.button_Remark, this);
        setClickListener(R.id.button_ufo_back, this);

        setTextValue(R.id.button_OK, getString(R.string.button_stop));
        setButtonTopIcon(R.id.button_OK, R.drawable.icon_ufo_stop);
    }

    /**
     * Message is the left text, the recorder's description, a comma and the right text; the
     * OK/Cancel answer goes to RecordPointDialogListener, which is given this activity and the
     * description.
     */
    private void showControlReportDialog(String edit_text_name_value_temp) {
        GeoDialogHelper dlg = new GeoDialogHelper(this, getString(R.string.dialog_prompt),
                getString(R.string.dialog_message_control_point_report_left) + edit_text_name_value_temp + "," + getString(R.string.dialog_message_control_point_report_right),
                getString(R.string.button_ok), getString(R.string.button_cancel));
        dlg.setCallback(new RecordPointDialogListener(this, edit_text_name_value_temp));
        dlg.show2();
    }

    @Override
    public void finish() {
        if (PointRecordMode.POINT_RECORD_MODE_CONTINUUM != SurveyRecorder.getInstance().getWorkMode()) {
            SurveyRecorder.getInstance().onRecordStop();
        }

        // This check runs after onRecordStop, so hasCurrentRecord is asked of the recorder in its
        // stopped state; when it is true the receiver gets the marker-cancel command.
        if (PointRecordMode.POINT_RECORD_MODE_STOP_AND_GO == SurveyRecorder.getInstance().getWorkMode()) {
            if (SurveyRecorder.getInstance().hasCurrentRecord())
                GnssManager.getInstance().sendCommand("SET,DEVICE.RECORD.MARKER_CANCEL\r\n");
        }

        // This looks up the code field. The field that held focus is
        // stored so that requestFocusOn in initRecordViews restores it the next time the screen
        // opens.
        GeoEditText codeField = (GeoEditText) findViewById(R.id.editText_Code);
        if (codeField != null && codeField.isFocused()) {
            SurveyRecorder.getInstance().setFocusFieldId(R.id.editText_Code);
        } else {
            SurveyRecorder.getInstance().setFocusFieldId(R.id.editText_Name);
        }

        super.finish();
    }

    /**
     * Saves the focused field like finish, but calls super.finish directly, so the recorder is not
     * stopped and no marker-cancel command is sent after a save.
     */
    final void closeRecordScreen() {
        GeoEditText codeField = (GeoEditText) findViewById(R.id.editText_Code);
        if (codeField != null && codeField.isFocused()) {
            SurveyRecorder.getInstance().setFocusFieldId(R.id.editText_Code);
        } else {
            SurveyRecorder.getInstance().setFocusFieldId(R.id.editText_Name);
        }

        super.finish();
    }

    /**
     * Pauses rather than stops the recorder; in continuum mode collection is cancelled as well.
     */
    final void saveRecord() {
        if (saveStarted) {
            return;
        }
        saveStarted = true;
        SurveyRecorder.getInstance().onRecordPause();
        if (PointRecordMode.POINT_RECORD_MODE_CONTINUUM == SurveyRecorder
                .getInstance().getWorkMode()) {
            SurveyRecorder.getInstance().onCollectCancel();
        }
    }

    /**
     * Order matters: a continue-start store mode only stops the recorder and keeps the screen
     * open, and with no current record the recorder is stopped and the screen closed through
     * super.finish, skipping finish's own stop.
     */
    private void handleSave() {

        if (StoreRecordMode.STORERECORD_MODE_CONTINUE_START == SurveyRecorder.getInstance()
                .getStoreMode()) {
            SurveyRecorder.getInstance().onRecordStop();
            return;
        }
        if (!SurveyRecorder.getInstance().hasCurrentRecord()) {
            SurveyRecorder.getInstance().onRecordStop();
            super.finish();
            return;
        }

        // Field values are written into the recorder before the checks, so they are kept even when
        // the name is empty and the screen stays open.
        SurveyRecorder.getInstance().setPointName(
                getTextValue(R.id.editText_Name));
        SurveyRecorder.getInstance().setRemark(getTextValue(R.id.editText_Code));

        String editText_name_value_temp = SurveyRecorder.getInstance()
                .getPointName();
        if (editText_name_value_temp.isEmpty()) {
            showToast(R.string.toast_point_name_null);
            return;
        }

        // A non-empty description from the recorder sends the save through the confirmation
        // dialog; an empty one saves and closes straight away.
        editText_name_value_temp = SurveyRecorder.getInstance()
                .getDescription();
        if (!editText_name_value_temp.isEmpty()) {
            showControlReportDialog(editText_name_value_temp);
        } else {
            saveRecord();
            closeRecordScreen();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The landform, continuum and control keys come from settings and save only when the
        // recorder is in the matching mode; otherwise the key goes to the default handling.
        if (SystemConfig.getInstance().getKeyCodeLandformPoint() == keyCode) {
            if (SurveyRecorder.getInstance().getWorkMode() == PointRecordMode.POINT_RECORD_MODE_LANDFORM) {
                handleSave();
                return true;
            }

        } else if (SystemConfig.getInstance().getKeyCodeContinuumPoint() == keyCode) {
            if (SurveyRecorder.getInstance().getWorkMode() == PointRecordMode.POINT_RECORD_MODE_CONTINUUM) {
                handleSave();
                return true;
            }

        } else if (SystemConfig.getInstance().getKeyCodeControlPoint() == keyCode) {
            if (SurveyRecorder.getInstance().getWorkMode() == PointRecordMode.POINT_RECORD_MODE_CONTROL) {
                handleSave();
                return true;
            }
        } else if (keyCode == 220)
        {
            handleSave();
            return true;
        } else if (keyCode == 142)
        {
            handleSave();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected int getLayoutId() {
        return R.layout.activity_record_point;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_ufo_back:
                finish();
                break;
            case R.id.button_OK: {
                // While not ready, the OK press starts collection through onCollectCancel and
                // marks the screen ready, so only a later press reaches handleSave.
                if (!recordReady) {
                    if (SurveyRecorder.getInstance().getWorkMode() == PointRecordMode.POINT_RECORD_MODE_HOUSE_CORNER ||
                            SurveyRecorder.getInstance().getWorkMode() == PointRecordMode.POINT_RECORD_MODE_TILT) {
                        // In house-corner and tilt modes collection does not start while the
                        // antenna's computed length is below 0.1; a toast is shown and the button
                        // keeps its state.
                        if (AntennaConfig.getInstance().computeLength() < 0.1) {
                            showToast(R.string.toast_antenna_value_error);
                            break;
                        }
                    }
                    SurveyRecorder.getInstance().onCollectCancel();
                    updateOkButton();

                    recordReady = true;
                    break;
                }
                handleSave();
            }
            break;
            case R.id.button_Remark: {
                // Builds the point handed to the sketch screen from the typed name and code, so
                // the sketch reflects edits that have not been saved yet.
                PointRecord point = new PointRecord();
                point.setName(getTextValue(R.id.editText_Name));
                point.setDescription(getTextValue(R.id.editText_Code));

                SurveyPointRecord currentPoint = SurveyRecorder.getInstance().getCurrentRecord();
                // With no current record in the recorder, a record built from the current GNSS
                // position supplies the coordinates; if that is null too, the point carries only
                // name and description.
                if (currentPoint == null) {
                    currentPoint = GnssPositionManager.getInstance().buildSurveyRecord();
                }
                if (currentPoint != null) {
                    point.setDeltaH(currentPoint.getXyhCoord().getDx());
                    point.setDeltaN(currentPoint.getXyhCoord().getDy());
                    point.setDeltaE(currentPoint.getXyhCoord().getDh());
                    point.setNorth(currentPoint.getBlhCoord().getDLatitude());
                    point.setEast(currentPoint.getBlhCoord().getDLongitude());
                    point.setHeight(currentPoint.getBlhCoord().getDAltitude());
                }

                Intent intent = new Intent(this, PhotoSketch2Activity.class);
                // Existing sketch bytes go through the static field so the sketch screen can open
                // them; onActivityResult moves them back afterwards.
                PhotoSketch2Activity.sketchBytes = SurveyRecorder.getInstance().getExtraData();
                Bundle bundle = new Bundle();
                bundle.putSerializable("PointNode", point);
                intent.putExtras(bundle);
                startActivityForResult(intent, R.id.button_Remark);

            }
            break;
            case R.id.imageButton_CodeSelect: {
                openCodeSelect();
            }
            break;
            case R.id.linearLayout_AntennaParam:
                Intent intent = new Intent(this, SettingRoverAntennaActivity.class);
                startActivityForResult(intent, R.id.linearLayout_AntennaParam);
                break;
            default:
                break;
        }
    }

    /**
     * With a library, the picker list starts with the manage entry, so item k of the library is
     * list entry k+1.
     */
    private void openCodeSelect() {
        // 选择编码,如果编码库为空,就进入项目编码库界面去编辑编码,否则显示地物编码选择窗口
        CodeLibrary library = CodeLibraryManager.getInstance().getUsedLibrary();
        if (library == null || library.items.size() == 0) {
            Intent intent = new Intent();
            intent.setClass(this, ProjectCodeActivity.class);
            startActivityForResult(intent, R.id.button_Code_Library);
        } else {
            ArrayList<String> list = new ArrayList<String>();

            list.add(getString(R.string.title_code_library_manage));

            int len = library.items.size();
            for (int i = 0; i < len; i++) {
                list.add(library.items.get(i).name);
            }

            Intent intent = new Intent();
            intent.putExtra("title", getString(R.string.textview_code));
            intent.putExtra("mode", 2);
            intent.putStringArrayListExtra("valueList", list);
            intent.putExtra("SelectedValue",
                    library.indexOfCode(getTextValue(R.id.editText_Code)) + 1);
            intent.setClass(this, GeoInputActivity.class);
            startActivityForResult(intent, R.id.imageButton_CodeSelect);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // With no recorder the screen closes through super.finish, skipping the finish override,
        // which would call into the recorder.
        if (null == SurveyRecorder.getInstance()) {
            super.finish();
            return;
        }

        // initRecordViews must run first because it fills the fields, while createRecordView only
        // builds the panel that later steps fill.
        initRecordViews();
        createRecordView();

        switch (SurveyRecorder.getInstance().getWorkMode()) {
            case POINT_RECORD_MODE_CONTROL:
                setHeaderTitle(getString(R.string.string_control_point));
                break;
            case POINT_RECORD_MODE_LANDFORM:
                setHeaderTitle(getString(R.string.string_topo_point));
                break;
            case POINT_RECORD_MODE_CONTINUUM:
                setHeaderTitle(getString(R.string.string_auto_point));
                break;
            case POINT_RECORD_MODE_QUICK:
                setHeaderTitle(getString(R.string.string_quick_point));
                break;
            case POINT_RECORD_MODE_TILT:
            case POINT_RECORD_MODE_HOUSE_CORNER:
                if (SurveyRecorder.getInstance().getWorkMode() == PointRecordMode.POINT_RECORD_MODE_HOUSE_CORNER)
                    setHeaderTitle(getString(R.string.string_house_corner_point));
                else
                    setHeaderTitle(getString(R.string.string_tilt_point));
                // Without a current record these modes show Start, mark the screen not ready and
                // return early, so no prefix, latest record or updateOkButton is applied.
                if (!SurveyRecorder.getInstance().hasCurrentRecord()) {
                    setTextValue(R.id.button_OK, getString(R.string.button_start));
                    setButtonTopIcon(R.id.button_OK, R.drawable.icon_ufo_start);
                    recordReady = false;
                    return;
                } else {
                    setViewEnabled(R.id.linearLayout_AntennaParam, false);
                }
                break;
            // Laica offset mode always opens in the Start state with the antenna setting locked
            // and returns before the progress prefix is built.
            case POINT_RECORD_MODE_LAICA_OFFSET:
                setTextValue(R.id.geo_title_text_title, getString(R.string.string_diastimeter_collect_point));
                setTextValue(R.id.button_OK, getString(R.string.button_start));
                setButtonTopIcon(R.id.button_OK, R.drawable.icon_ufo_start);
                setViewEnabled(R.id.linearLayout_AntennaParam, false);
                recordReady = false;
                return;
            // Sets its title and then runs on into default, as it has no break.
            case POINT_RECORD_MODE_STOP_AND_GO:
                setTextValue(R.id.geo_title_text_title, getString(R.string.string_stop_and_go_point));
            default:
                break;
        }

        // The collecting text is kept while storing runs; with NULL store mode the prefix shows
        // progress, for example 3 of 5 samples gives "<3/5>" plus the collected text, and tilt
        // mode always shows "<1/1>".
        String prefix = getString(R.string.string_collecting);
        if (StoreRecordMode.STORERECORD_MODE_NULL == SurveyRecorder.getInstance().getStoreMode()) {
            prefix = "<" + SurveyRecorder.getInstance().getRecordCount() + "/"
                    + SurveyRecorder.getInstance().getRequiredSamples() + ">"
                    + getString(R.string.string_collected);
            if (PointRecordMode.POINT_RECORD_MODE_TILT == SurveyRecorder.getInstance()
                    .getWorkMode()) {
                prefix = "<1/1>" + getString(R.string.string_collected);
            }
            setViewEnabled(R.id.linearLayout_AntennaParam, true);
        } else {
            setViewEnabled(R.id.linearLayout_AntennaParam, false);
        }

        // The latest record is shown only if one exists, so a fresh screen keeps an empty panel
        // until the first RecordEvent arrives.
        SurveyPointRecord record = SurveyRecorder.getInstance().getLatestRecord();
        if (record != null) {
            recordView.setRecord(record);
            recordView.setPrefix(prefix);
        }

        if (RecordConfig.getInstance().getCodeValueType() == 1 && record != null) {
            showStakeoutMileage(record);
        }

        updateOkButton();
    }

    /**
     * Works out the record's mileage with the calculator that fits the work mode, passing its x, y
     * and h, and writes it with four decimals in the chosen length unit into the code field.
     */
    public void showStakeoutMileage(SurveyPointRecord point) {
        String calcMileage = "";
        switch (WorkModeManager.getInstance().getMode()) {
            case WORK_MODE_ELECTRIC_TOWER:
            case WORK_MODE_ELECTRIC_SURVEY:
            case WORK_MODE_ELECTRIC_SURVEY_STAKEOUT_LINE:
            {
                tagStakeResult result = ElectricLineStakeout.getInstance().calculateStake(
                        point.getXyhCoord().getDx(), point.getXyhCoord().getDy(), point.getXyhCoord().getDh());
                if (result != null) {
                    calcMileage = StringFormatter.format("%1$.4f",
                            mileageConverter.fromMeters(result.getMileage()));
                }
            }
            break;
            case WORK_MODE_STAKEOUT_LINE: {
                tagStakeResult result = LineStakeoutManager.getInstance().calculateStakeResult(
                        point.getXyhCoord().getDx(), point.getXyhCoord().getDy(), point.getXyhCoord().getDh());
                if (result != null) {
                    calcMileage = StringFormatter.format("%1$.4f",
                            mileageConverter.fromMeters(result.getMileage()));
                }
            }
            break;
            case WORK_MODE_STAKEOUT_POINT:
                // Point stakeout has no mileage, so the field is set to "0".
                calcMileage = "0";
                break;
            case WORK_MODE_STAKEOUT_EXISTING_LINE:
                tagStakeResult result = ExistingLineLibrary.getInstance().stakeout(
                        point.getXyhCoord().getDx(), point.getXyhCoord().getDy(), point.getXyhCoord().getDh());
                if (result != null) {
                    calcMileage = StringFormatter.format("%1$.4f",
                            mileageConverter.fromMeters(result.getMileage()));
                }
                break;
            case WORK_MODE_STAKEOUT_ROAD:
                tagStakeResult stakeResult = RoadStakeout.getInstance().stakeAt(point.getXyhCoord().getDx(),
                        point.getXyhCoord().getDy(), point.getXyhCoord().getDh());
                if (stakeResult != null) {
                    calcMileage = StringFormatter.format("%1$.4f",
                            mileageConverter.fromMeters(stakeResult.getMileage()));
                }
                break;
            default:
                // Any other mode, or a null stake result above, leaves the text empty, and the
                // code field is still overwritten, which clears it.
                calcMileage = "";
                break;
        }
        setTextValue(R.id.editText_Code, calcMileage);
    }

    /**
     * Replaced by each CoordEvent; onEventMainThread(RecordEvent) shows it in place of the
     * measured coordinate in control-point mode.
     */
    xyhCoord controlOffset = new xyhCoord();

    /**
     * Null events are ignored; every other event replaces the stored offset with its coordinate.
     */
    public void onEventMainThread(CoordEvent data) {
        if (data == null) {
            return;
        }
        controlOffset = data.getCoord();
    }
}
