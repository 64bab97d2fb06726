/*
 * Edits the acceptance and averaging settings for one point record mode, chosen by the
 * PointRecordMode code in the launching intent. onCreate decodes the mode, and setupViews takes
 * the matching RecordModeSettings object from RecordConfig, hides the rows that mode does not use,
 * fills the option lists and copies the settings into the views through applyRecordSettings.
 * Picking another solution type in onOptionSelected swaps in preset HRMS, VRMS, PDOP and Delayed
 * values, and the cached fields keep the stored values so they come back when the stored type is
 * picked again. OK reads every row back into the same settings object and saves the point-name
 * step and code type; back leaves without reading the rows.
 */
package com.pellatec.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.base.widget.GeoTextViewLayout;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.base.widget.GeoTextViewLayoutSelectEdit;
import com.pellatec.parse.GnssSolutionStatus;
import com.pellatec.survey.PointRecordMode;
import com.pellatec.surpad.config.RecordConfig;
import com.pellatec.surpad.config.RecordModeSettings;
import com.pellatec.ufopad.R;

public class SettingRecordItemConfigActivity extends GeoBaseActivity implements View.OnClickListener, GeoTextViewLayoutSelect.OnOptionSelectListener {

    /**
     * Settings object for the current mode, taken from RecordConfig in setupViews;
     * readViewsIntoConfig writes straight into its fields. It stays null when the mode is not
     * handled and the activity finishes.
     */
    RecordModeSettings pointConfig = null;
    /**
     * Replaced in onCreate by the mode decoded from the intent extra, before setupViews branches
     * on it.
     */
    PointRecordMode recordMode = PointRecordMode.POINT_RECORD_MODE_NULL;

    /**
     * HRMS, VRMS, PDOP and Delayed values saved when the user moves away from the stored solution
     * type, and put back when the user returns to it; -1 means nothing has been cached yet.
     */
    private double cachedHrms = -1;
    private double cachedVrms = -1;
    private double cachedPdop = -1;
    private int cachedDelayed = -1;

    /**
     * Swig value of the solution type the accuracy rows currently reflect. It starts as the stored
     * type so onOptionSelected can tell whether the rows still hold the stored values.
     */
    private int cachedSolutionType = -1;


    private void setupViews() {

        setClickListener(R.id.button_Default, this);
        setClickListener(R.id.button_ufo_back, this);
        setClickListener(R.id.button_OK, this);

        // Each solution item's id is the swig value of its GnssSolutionStatus. Ids therefore
        // compare directly with pointConfig.solutionStatus.swigValue() and convert back through
        // swigToEnum.
        GeoTextViewLayoutSelect selectSolutionType = findViewById(R.id.linearLayout_SolutionType);
        selectSolutionType.addItemWithId(getString(R.string.string_solution_single), GnssSolutionStatus.ST_GPS_FIX.swigValue());
        selectSolutionType.addItemWithId(getString(R.string.string_solution_dgnss), GnssSolutionStatus.ST_DGPS_FIX.swigValue());
        selectSolutionType.addItemWithId(getString(R.string.string_solution_float), GnssSolutionStatus.ST_FRTK_FIX.swigValue());
        selectSolutionType.addItemWithId(getString(R.string.string_solution_fixed), GnssSolutionStatus.ST_RTK_FIX.swigValue());
        selectSolutionType.setOnItemSelectListener(this);

        // Each mode picks its settings object and hides the rows it does not use; rows not listed
        // stay visible. Only tilt keeps the tilt type row, only continuum keeps the record mode
        // and record step rows, and only stop-and-go hides the solution type, HRMS, VRMS and
        // Delayed rows.
        switch (recordMode) {
            // GPS is the only handled mode that sets no header title.
            case POINT_RECORD_MODE_GPS:
                pointConfig = RecordConfig.getInstance().getGps();
                selectSolutionType.setEnabled(true);
                setViewVisibility(R.id.linearLayout_tilt_type, View.GONE);
                setViewVisibility(R.id.linearLayout_Plane, View.GONE);
                setViewVisibility(R.id.linearLayout_Elevation, View.GONE);
                setViewVisibility(R.id.linearLayout_PDOP, View.GONE);
                setViewVisibility(R.id.linearLayout_Average_Interval, View.GONE);
                setViewVisibility(R.id.linearLayout_Repeat_Count, View.GONE);
                setViewVisibility(R.id.linearLayout_Fixed_Delay, View.GONE);
                setViewVisibility(R.id.linearLayout_RecordMode, View.GONE);
                setViewVisibility(R.id.linearLayout_Record_Step, View.GONE);
                break;

            case POINT_RECORD_MODE_LANDFORM:
                setHeaderTitle(getString(R.string.string_topo_point));
                pointConfig = RecordConfig.getInstance().getLandForm();
                selectSolutionType.setEnabled(true);
                setViewVisibility(R.id.linearLayout_tilt_type, View.GONE);
                setViewVisibility(R.id.linearLayout_Plane, View.GONE);
                setViewVisibility(R.id.linearLayout_Elevation, View.GONE);
                setViewVisibility(R.id.linearLayout_Average_Interval, View.GONE);
                setViewVisibility(R.id.linearLayout_Repeat_Count, View.GONE);
                setViewVisibility(R.id.linearLayout_Fixed_Delay, View.GONE);
                setViewVisibility(R.id.linearLayout_RecordMode, View.GONE);
                setViewVisibility(R.id.linearLayout_Record_Step, View.GONE);
                break;

            case POINT_RECORD_MODE_CONTROL:
                setHeaderTitle(getString(R.string.string_control_point));
                pointConfig = RecordConfig.getInstance().getControl();
                selectSolutionType.setEnabled(true);
                setViewVisibility(R.id.linearLayout_tilt_type, View.GONE);
                setViewVisibility(R.id.linearLayout_RecordMode, View.GONE);
                setViewVisibility(R.id.linearLayout_Record_Step, View.GONE);
                break;

            case POINT_RECORD_MODE_QUICK:
                setHeaderTitle(getString(R.string.string_quick_point));
                pointConfig = RecordConfig.getInstance().getQuick();
                selectSolutionType.setEnabled(true);
                setViewVisibility(R.id.linearLayout_tilt_type, View.GONE);
                setViewVisibility(R.id.linearLayout_Plane, View.GONE);
                setViewVisibility(R.id.linearLayout_Elevation, View.GONE);
                setViewVisibility(R.id.linearLayout_Average_Count, View.GONE);
                setViewVisibility(R.id.linearLayout_Average_Interval, View.GONE);
                setViewVisibility(R.id.linearLayout_Repeat_Count, View.GONE);
                setViewVisibility(R.id.linearLayout_Fixed_Delay, View.GONE);
                setViewVisibility(R.id.linearLayout_RecordMode, View.GONE);
                setViewVisibility(R.id.linearLayout_Record_Step, View.GONE);
                break;

            case POINT_RECORD_MODE_CONTINUUM:
                setHeaderTitle(getString(R.string.string_auto_point));
                pointConfig = RecordConfig.getInstance().getContinuum();
                selectSolutionType.setEnabled(true);
                setViewVisibility(R.id.linearLayout_tilt_type, View.GONE);//隐藏倾斜开关选项
                setViewVisibility(R.id.linearLayout_Plane, View.GONE);
                setViewVisibility(R.id.linearLayout_Elevation, View.GONE);
                setViewVisibility(R.id.linearLayout_Average_Count, View.GONE);
                setViewVisibility(R.id.linearLayout_Average_Interval, View.GONE);
                setViewVisibility(R.id.linearLayout_Repeat_Count, View.GONE);
                setViewVisibility(R.id.linearLayout_Fixed_Delay, View.GONE);
                break;

            case POINT_RECORD_MODE_STOP_AND_GO:
                setHeaderTitle(getString(R.string.title_stop_and_go_point_settings));
                pointConfig = RecordConfig.getInstance().getStopAndGo();
                setViewVisibility(R.id.linearLayout_tilt_type, View.GONE);//隐藏倾斜开关选项
                setViewVisibility(R.id.linearLayout_SolutionType, View.GONE);
                setViewVisibility(R.id.linearLayout_HRMS, View.GONE);
                setViewVisibility(R.id.linearLayout_VRMS, View.GONE);
                setViewVisibility(R.id.linearLayout_PDOP, View.GONE);
                setViewVisibility(R.id.linearLayout_Delayed, View.GONE);
                setViewVisibility(R.id.linearLayout_Plane, View.GONE);
                setViewVisibility(R.id.linearLayout_Elevation, View.GONE);
                setViewVisibility(R.id.linearLayout_Average_Interval, View.GONE);
                setViewVisibility(R.id.linearLayout_Repeat_Count, View.GONE);
                setViewVisibility(R.id.linearLayout_Fixed_Delay, View.GONE);
                setViewVisibility(R.id.linearLayout_RecordMode, View.GONE);
                setViewVisibility(R.id.linearLayout_Record_Step, View.GONE);
                break;

            case POINT_RECORD_MODE_TILT:
                setHeaderTitle(getString(R.string.string_tilt_point));
                pointConfig = RecordConfig.getInstance().getTilt();
                // Tilt points always use a fixed solution. The settings object itself is set to
                // RTK fixed before its value is cached and shown, and the selector is disabled so
                // the user cannot change it.
                pointConfig.solutionStatus = GnssSolutionStatus.ST_RTK_FIX;
                selectSolutionType.setEnabled(false);

                setViewVisibility(R.id.linearLayout_Plane, View.GONE);
                setViewVisibility(R.id.linearLayout_Elevation, View.GONE);
                setViewVisibility(R.id.linearLayout_Average_Count, View.GONE);
                setViewVisibility(R.id.linearLayout_Fixed_Delay, View.GONE);
                setViewVisibility(R.id.linearLayout_Average_Interval, View.GONE);
                setViewVisibility(R.id.linearLayout_Repeat_Count, View.GONE);
                setViewVisibility(R.id.linearLayout_RecordMode, View.GONE);
                setViewVisibility(R.id.linearLayout_Record_Step, View.GONE);
                break;

            case POINT_RECORD_MODE_HOUSE_CORNER:
                setHeaderTitle(getString(R.string.string_house_corner_point));
                pointConfig = RecordConfig.getInstance().getCorner();
                selectSolutionType.setEnabled(true);
                setViewVisibility(R.id.linearLayout_tilt_type, View.GONE);//隐藏倾斜开关选项
                setViewVisibility(R.id.linearLayout_Plane, View.GONE);
                setViewVisibility(R.id.linearLayout_Elevation, View.GONE);
                setViewVisibility(R.id.linearLayout_Average_Interval, View.GONE);
                setViewVisibility(R.id.linearLayout_Repeat_Count, View.GONE);
                setViewVisibility(R.id.linearLayout_Fixed_Delay, View.GONE);
                setViewVisibility(R.id.linearLayout_RecordMode, View.GONE);
                setViewVisibility(R.id.linearLayout_Record_Step, View.GONE);
                break;

            default:
                // A mode without a case closes the screen and returns before pointConfig, still
                // null, is dereferenced below.
                finish();
                return;
        }

        // Taken before applyRecordSettings selects the same id, so onOptionSelected treats a
        // selection of the stored type as no change.
        cachedSolutionType = pointConfig.solutionStatus.swigValue();

        // Option lists are added to every row, including rows hidden for this mode.
        // applyRecordSettings and readViewsIntoConfig still set and read hidden rows, so their
        // stored values pass through the views unchanged.
        GeoTextViewLayoutSelectEdit selectEdit = findViewById(R.id.linearLayout_HRMS);
        String[] options = new String[]{"0.02", "0.05", "0.1", "0.2", "0.5", "1", "2", "5", "10"};
        selectEdit.addOptions(options);

        selectEdit = findViewById(R.id.linearLayout_VRMS);
        selectEdit.addOptions(new String[]{"0.02", "0.05", "0.1", "0.2", "0.5", "1", "2", "5", "10"});

        selectEdit = findViewById(R.id.linearLayout_PDOP);
        selectEdit.addOptions(new String[]{"2", "3", "5", "10", "30", "50", "100"});

        selectEdit = findViewById(R.id.linearLayout_Delayed);
        selectEdit.addOptions(new String[]{"5", "10", "15", "20", "30", "60"});

        selectEdit = findViewById(R.id.linearLayout_Plane);
        selectEdit.addOptions(new String[]{"0.02", "0.03", "0.05", "0.08", "0.1", "0.2"});

        selectEdit = findViewById(R.id.linearLayout_Elevation);
        selectEdit.addOptions(new String[]{"0.02", "0.03", "0.05", "0.08", "0.1", "0.2"});

        selectEdit = findViewById(R.id.linearLayout_Average_Count);
        selectEdit.addOptions(new String[]{"1", "2", "5", "10", "15", "20", "30", "60", "120", "180"});

        selectEdit = findViewById(R.id.linearLayout_Average_Interval);
        selectEdit.addOptions(new String[]{"1", "2", "3", "5", "10", "15", "20", "30", "60"});

        selectEdit = findViewById(R.id.linearLayout_Repeat_Count);
        selectEdit.addOptions(new String[]{"1", "2", "3", "5", "10", "15", "20", "30"});

        selectEdit = findViewById(R.id.linearLayout_Fixed_Delay);
        selectEdit.addOptions(new String[]{"0", "5", "10", "15", "20", "30"});

        // Record mode items are added without explicit ids; onOptionSelected treats id 0 as time
        // and any other id as distance when it titles the step row.
        GeoTextViewLayoutSelect selectType = findViewById(R.id.linearLayout_RecordMode);
        selectType.addItem(getString(R.string.string_record_type_for_time));
        selectType.addItem(getString(R.string.string_record_type_for_step));
        selectType.setOnItemSelectListener(this);

        selectEdit = findViewById(R.id.linearLayout_Record_Step);
        options = new String[]{"1", "2", "3", "5", "10"};
        selectEdit.addOptions(options);

        GeoTextViewLayoutSelect groupSelect = findViewById(R.id.linearLayout_tilt_type);
        // Cleared before ids 0 and 1 are added for two and three tilt intersections; these ids are
        // what the int tiltEnabled field holds.
        groupSelect.clear();
        groupSelect.addItemWithId(getString(R.string.string_two_tilt_intersection), 0);
        groupSelect.addItemWithId(getString(R.string.string_three_tilt_intersection), 1);

        //点名添加步长
        GeoTextViewLayoutSelectEdit select = findViewById(R.id.linearLayout_Point_Name);
        // These are the same point-name step and code usage controls as in the general record
        // settings. Both are loaded from RecordConfig here and saved through saveOptions only in
        // saveAndFinish.
        select.addOptions(new String[]{"1", "2", "3", "5", "10", "15", "30"});
        select.setValue(String.valueOf(RecordConfig.getInstance().getPointNameAddStep()));

        //点编码使用方式
        GeoTextViewLayoutSelect group = findViewById(R.id.linearLayout_Point_Code);
        group.addItem(getString(R.string.string_code_value_type_1));
        group.addItem(getString(R.string.string_code_value_type_2));
        group.addItem(getString(R.string.string_code_value_type_3));
        group.selectById(RecordConfig.getInstance().getCodeValueType());

        // Runs last so every option list and item exists before values are selected in it.
        applyRecordSettings(pointConfig);
    }

    private void showDefaultDialog() {
        GeoDialogHelper helper = new GeoDialogHelper(this, R.string.dialog_prompt, R.string.dialog_message_used_default_setting, R.string.button_ok, R.string.button_cancel);
        // The dialog's callback is handed this activity; what confirming does is decided by
        // RecordConfigDialogListener.
        helper.setCallback(new RecordConfigDialogListener(this));
        helper.show2();
    }

    private void readViewsIntoConfig() {
        GeoTextViewLayout view = findViewById(R.id.linearLayout_SolutionType);
        // swigToEnum turns the selected item id back into the enum, relying on the swig-value ids
        // given in setupViews.
        pointConfig.solutionStatus = GnssSolutionStatus.swigToEnum(view.getSelectedId());
        view = findViewById(R.id.linearLayout_HRMS);
        pointConfig.horizontalAccuracy = view.getDoubleValue();
        view = findViewById(R.id.linearLayout_VRMS);
        pointConfig.verticalAccuracy = view.getDoubleValue();
        view = findViewById(R.id.linearLayout_PDOP);
        pointConfig.pdop = view.getDoubleValue();
        view = findViewById(R.id.linearLayout_Delayed);
        // The Delayed row's value is stored as minSatellites.
        pointConfig.minSatellites = view.getIntValue();
        view = findViewById(R.id.linearLayout_Plane);
        pointConfig.horizontalThreshold = view.getDoubleValue();
        view = findViewById(R.id.linearLayout_Elevation);
        pointConfig.verticalThreshold = view.getDoubleValue();
        view = findViewById(R.id.linearLayout_Average_Count);
        pointConfig.sampleCount = view.getIntValue();
        if (recordMode == PointRecordMode.POINT_RECORD_MODE_CONTROL) {
            // For control points the average count row also fills maxEpochs, so both fields get
            // the same number.
            pointConfig.maxEpochs = view.getIntValue();
        }
        view = findViewById(R.id.linearLayout_Average_Interval);
        pointConfig.epochLimit = view.getIntValue();
        view = findViewById(R.id.linearLayout_Repeat_Count);
        pointConfig.checkEpochs = view.getIntValue();
        view = findViewById(R.id.linearLayout_Fixed_Delay);
        pointConfig.checkInterval = view.getIntValue();
        view = findViewById(R.id.linearLayout_RecordMode);
        pointConfig.solutionFlag = view.getSelectedId();
        view = findViewById(R.id.linearLayout_Record_Step);
        // The record step row is read as a double into timeout, whether its title currently shows
        // time or distance.
        pointConfig.timeout = view.getDoubleValue();
        GeoTextViewLayoutSelect viewGroup = findViewById(R.id.linearLayout_tilt_type);
        // Stores 0 for two and 1 for three intersections, matching the item ids from setupViews.
        pointConfig.tiltEnabled = viewGroup.getSelectedId();
    }

    public void saveAndFinish() {
        // The rows must be read before finish. The point-name step and code type are saved
        // separately because they are not part of pointConfig.
        readViewsIntoConfig();
        //点名添加步长
        GeoTextViewLayoutSelectEdit select = findViewById(R.id.linearLayout_Point_Name);
        //点编码使用方式
        GeoTextViewLayoutSelect group = findViewById(R.id.linearLayout_Point_Code);
        RecordConfig.getInstance().saveOptions(select.getIntValue(), group.getSelectedId());
        finish();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.button_Default:
                showDefaultDialog();
                break;
            case R.id.button_ufo_back:
                // Finishes without readViewsIntoConfig or saveOptions, so edits on this screen are
                // not written back.
                finish();
                break;
            case R.id.button_OK:
                saveAndFinish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_record_item_settings);

        Intent mainIntent = getIntent();
        // A missing extra gives -1; setupViews finishes the activity when the decoded mode has no
        // case there.
        int recordModeCode = mainIntent.getIntExtra("PointRecordMode", -1);
        recordMode = PointRecordMode.fromCode(recordModeCode);

        setupViews();
    }

    /**
     * Mirrors readViewsIntoConfig by writing each settings field to the same row it is read from,
     * apart from maxEpochs. It returns without touching the views for a null argument.
     */
    final void applyRecordSettings(RecordModeSettings settings) {
        if (settings == null) return;
        GeoTextViewLayoutSelect selectSolutionType = findViewById(R.id.linearLayout_SolutionType);
        // Selection is by swig value, matching the ids given to the four solution items.
        selectSolutionType.selectById(settings.solutionStatus.swigValue());
        GeoTextViewLayoutSelectEdit selectEdit = findViewById(R.id.linearLayout_HRMS);
        selectEdit.setValue(String.valueOf(settings.horizontalAccuracy));
        selectEdit = findViewById(R.id.linearLayout_VRMS);
        selectEdit.setValue(String.valueOf(settings.verticalAccuracy));
        selectEdit = findViewById(R.id.linearLayout_PDOP);
        selectEdit.setValue(String.valueOf(settings.pdop));
        selectEdit = findViewById(R.id.linearLayout_Delayed);
        selectEdit.setValue(String.valueOf(settings.minSatellites));
        selectEdit = findViewById(R.id.linearLayout_Plane);
        selectEdit.setValue(String.valueOf(settings.horizontalThreshold));
        selectEdit = findViewById(R.id.linearLayout_Elevation);
        selectEdit.setValue(String.valueOf(settings.verticalThreshold));
        selectEdit = findViewById(R.id.linearLayout_Average_Count);
        selectEdit.setValue(String.valueOf(settings.sampleCount));
        selectEdit = findViewById(R.id.linearLayout_Average_Interval);
        selectEdit.setValue(String.valueOf(settings.epochLimit));
        selectEdit = findViewById(R.id.linearLayout_Repeat_Count);
        selectEdit.setValue(String.valueOf(settings.checkEpochs));
        selectEdit = findViewById(R.id.linearLayout_Fixed_Delay);
        selectEdit.setValue(String.valueOf(settings.checkInterval));
        GeoTextViewLayoutSelect selectRecord = findViewById(R.id.linearLayout_RecordMode);
        selectRecord.selectById(settings.solutionFlag);
        selectEdit = findViewById(R.id.linearLayout_Record_Step);
        selectEdit.setValue(String.valueOf(settings.timeout));
        GeoTextViewLayoutSelect viewGroup = findViewById(R.id.linearLayout_tilt_type);
        viewGroup.selectById(settings.tiltEnabled);
    }

    @Override
    public void onOptionSelected(View view, String key, int id) {
        if (view.getId() == R.id.linearLayout_RecordMode) {
            GeoTextViewLayoutSelectEdit selectEdit = findViewById(R.id.linearLayout_Record_Step);
            // Id 0 is the time-based item, so the step row is titled as time; any other id titles
            // it as distance.
            if (id == 0) {
                selectEdit.setTitle(getString(R.string.string_display_bar_time));
            } else {
                selectEdit.setTitle(getString(R.string.distance));
            }
        } else if (view.getId() == R.id.linearLayout_SolutionType) {
            // Picking the type the rows already reflect, including the stored type at start-up,
            // changes nothing.
            if (cachedSolutionType == id) return;

            // Returning to the stored type puts back the values cached when the user left it.
            // Example: the stored type is fixed with HRMS 0.02. Picking single caches 0.02 and
            // shows 10, picking float shows 0.5, and picking fixed again restores 0.02.
            if (id == pointConfig.solutionStatus.swigValue() && cachedSolutionType != id) {
                //从其他 restore 当前设置
                setTextValue(R.id.linearLayout_HRMS, String.valueOf(cachedHrms));
                setTextValue(R.id.linearLayout_VRMS, String.valueOf(cachedVrms));
                setTextValue(R.id.linearLayout_PDOP, String.valueOf(cachedPdop));
                setTextValue(R.id.linearLayout_Delayed, String.valueOf(cachedDelayed));
                // The Delayed row is hidden for single fixes and shown for every other type.
                if (id == GnssSolutionStatus.ST_GPS_FIX.swigValue()) {
                    setViewVisibility(R.id.linearLayout_Delayed, View.GONE);
                } else {
                    setViewVisibility(R.id.linearLayout_Delayed, View.VISIBLE);
                }
                cachedSolutionType = id;
                return;
            }

            // Values are cached only when leaving the stored type, so moving between two preset
            // types keeps the values first cached.
            if (cachedSolutionType == pointConfig.solutionStatus.swigValue()) {
                //从当前设置 cache 当前设置
                GeoTextViewLayout layout = findViewById(R.id.linearLayout_HRMS);
                cachedHrms = layout.getDoubleValue();
                layout = findViewById(R.id.linearLayout_VRMS);
                cachedVrms = layout.getDoubleValue();
                layout = findViewById(R.id.linearLayout_PDOP);
                cachedPdop = layout.getDoubleValue();
                layout = findViewById(R.id.linearLayout_Delayed);
                cachedDelayed = layout.getIntValue();
            }

            // Preset HRMS, VRMS and PDOP values tighten from single (10, 20, 10) through DGNSS (3,
            // 5, 10) and float (0.5, 1, 5) to fixed (0.05, 0.1, 3). Delayed is reset to 5 and
            // shown for every type except single.
            if (id == GnssSolutionStatus.ST_GPS_FIX.swigValue()) {
                setTextValue(R.id.linearLayout_HRMS, "10");
                setTextValue(R.id.linearLayout_VRMS, "20");
                setTextValue(R.id.linearLayout_PDOP, "10");
                setViewVisibility(R.id.linearLayout_Delayed, View.GONE);
            } else if (id == GnssSolutionStatus.ST_DGPS_FIX.swigValue()) {
                setTextValue(R.id.linearLayout_HRMS, "3");
                setTextValue(R.id.linearLayout_VRMS, "5");
                setTextValue(R.id.linearLayout_PDOP, "10");
                setViewVisibility(R.id.linearLayout_Delayed, View.VISIBLE);
                setTextValue(R.id.linearLayout_Delayed, "5");
            } else if (id == GnssSolutionStatus.ST_FRTK_FIX.swigValue()) {
                setTextValue(R.id.linearLayout_HRMS, "0.5");
                setTextValue(R.id.linearLayout_VRMS, "1");
                setTextValue(R.id.linearLayout_PDOP, "5");
                setViewVisibility(R.id.linearLayout_Delayed, View.VISIBLE);
                setTextValue(R.id.linearLayout_Delayed, "5");
            } else if (id == GnssSolutionStatus.ST_RTK_FIX.swigValue()) {
                setTextValue(R.id.linearLayout_HRMS, "0.05");
                setTextValue(R.id.linearLayout_VRMS, "0.1");
                setTextValue(R.id.linearLayout_PDOP, "3");
                setViewVisibility(R.id.linearLayout_Delayed, View.VISIBLE);
                setTextValue(R.id.linearLayout_Delayed, "5");
            }
            // Records which type the rows now reflect, for the checks on the next selection.
            cachedSolutionType = id;
        }
    }
}
