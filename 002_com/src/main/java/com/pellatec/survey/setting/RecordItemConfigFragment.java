/*
 * Lets the user edit the recording settings of one point-record mode and writes them back to
 * shared configuration singletons. onCreateView decodes the mode passed through newInstance.
 * initViews then hides the rows that mode does not use, fills the option lists, maps each widget's
 * request code to its view id, and calls fillViews to load the chosen RecordModeSettings into the
 * widgets. saveSettings runs collectConfig to copy the widget values into that same settings
 * object, then saves RecordConfig and SystemConfig. onOptionSelected reacts to solution-type
 * changes by stashing or restoring the stored status's limits, or loading preset limits for other
 * statuses; onActivityResult hands picker results back to the widget that asked.
 */
package com.pellatec.survey.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.gnss.command.LinkController;
import app.model.TiltMode;

import com.pellatec.base.StringFormatter;
import com.pellatec.base.widget.GeoTextViewLayout;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.base.widget.GeoTextViewLayoutSelectEdit;
import com.pellatec.parse.GnssSolutionStatus;
import com.pellatec.surpad.config.RecordConfig;
import com.pellatec.surpad.config.RecordModeSettings;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.PointRecordMode;
import com.pellatec.ufopad.R;

import java.util.HashMap;

public class RecordItemConfigFragment extends BaseSettingFragment implements GeoTextViewLayoutSelect.OnOptionSelectListener {

    /**
     * Points at the per-mode settings object that initViews fetches from RecordConfig. It stays
     * null until initViews reaches a known mode. collectConfig writes the widget values into it
     * just before RecordConfig.getInstance().save() is called.
     */
    RecordModeSettings solutionConfig = null;

    /**
     * Stays NULL when the fragment has no arguments. NULL matches no case in the initViews switch,
     * so that method then returns early.
     */
    private PointRecordMode recordMode = PointRecordMode.POINT_RECORD_MODE_NULL;

    // 保存配置解状态下的精度和Delayed值
    private double savedHrms = -1;
    /**
     * Each of these is -1 until fillViews runs with solutionConfig itself. They are refreshed
     * again when the selector moves away from the stored status, and are read back when the
     * selector returns to it.
     */
    private double savedVrms = -1;
    private double savedPdop = -1;
    private int savedDelayed = -1;

    /**
     * Holds the id of the status the selector currently shows, as this class last recorded it.
     * onOptionSelected compares against it to tell a real change from a re-selection. It is -1
     * until fillViews first runs.
     */
    private int lastSolutionValue = -1;


    /**
     * Maps each request code (1 to 17, set in initViews) to the id of the widget that uses it, so
     * onActivityResult can send a returned Intent back to that widget.
     */
    private HashMap<Integer, Integer> viewIdByRequestCode = new HashMap<>();

    /**
     * Copies every field into its widget, hidden rows included, so collectConfig later reads back
     * unchanged values for rows the user never saw. Selector items must already exist, because
     * selectById matches the ids added in initViews. Does nothing before onCreateView or for a
     * null argument.
     */
    private void fillViews(RecordModeSettings value) {
        if (value == null || rootView == null) {
            return;
        }
        ((GeoTextViewLayoutSelect) rootView.findViewById(R.id.linearLayout_SolutionType)).selectById(value.solutionStatus.swigValue());

        ((GeoTextViewLayoutSelectEdit) rootView.findViewById(R.id.linearLayout_HRMS)).setValue(String.valueOf(value.horizontalAccuracy));
        ((GeoTextViewLayoutSelectEdit) rootView.findViewById(R.id.linearLayout_VRMS)).setValue(String.valueOf(value.verticalAccuracy));
        ((GeoTextViewLayoutSelectEdit) rootView.findViewById(R.id.linearLayout_PDOP)).setValue(String.valueOf(value.pdop));
        ((GeoTextViewLayoutSelectEdit) rootView.findViewById(R.id.linearLayout_Delayed)).setValue(String.valueOf(value.minSatellites));

        ((GeoTextViewLayoutSelectEdit) rootView.findViewById(R.id.linearLayout_Plane)).setValue(String.valueOf(value.horizontalThreshold));
        ((GeoTextViewLayoutSelectEdit) rootView.findViewById(R.id.linearLayout_Elevation)).setValue(String.valueOf(value.verticalThreshold));
        ((GeoTextViewLayoutSelectEdit) rootView.findViewById(R.id.linearLayout_Average_Count)).setValue(String.valueOf(value.sampleCount));
        ((GeoTextViewLayoutSelectEdit) rootView.findViewById(R.id.linearLayout_Average_Interval)).setValue(String.valueOf(value.epochLimit));
        ((GeoTextViewLayoutSelectEdit) rootView.findViewById(R.id.linearLayout_Repeat_Count)).setValue(String.valueOf(value.checkEpochs));
        ((GeoTextViewLayoutSelectEdit) rootView.findViewById(R.id.linearLayout_Fixed_Delay)).setValue(String.valueOf(value.checkInterval));

        ((GeoTextViewLayoutSelect) rootView.findViewById(R.id.linearLayout_RecordMode)).selectById(value.solutionFlag);
        ((GeoTextViewLayoutSelectEdit) rootView.findViewById(R.id.linearLayout_Record_Step)).setValue(String.valueOf(value.timeout));
        ((GeoTextViewLayoutSelect) rootView.findViewById(R.id.linearLayout_tilt_type)).selectById(value.tiltEnabled);

        // The Delayed row, which carries minSatellites, is hidden for the single-point status and
        // shown for every other status. This overrides any visibility the initViews switch gave
        // that row.
        if (value.solutionStatus == GnssSolutionStatus.ST_GPS_FIX) {
            setViewVisibility(R.id.linearLayout_Delayed, View.GONE);
        } else {
            setViewVisibility(R.id.linearLayout_Delayed, View.VISIBLE);
        }

        // Follows the argument, so after resetToDefaults it holds the status the defaults select.
        lastSolutionValue = value.solutionStatus.swigValue();
        // This is a reference comparison. Only the live config refreshes the saved limits.
        // resetToDefaults passes a fresh object, so the saved values keep those of the stored
        // config and can still be restored from the selector.
        if (value == solutionConfig) {
            savedHrms = value.horizontalAccuracy;
            savedVrms = value.verticalAccuracy;
            savedPdop = value.pdop;
            savedDelayed = value.minSatellites;
        }
    }

    /**
     * Stores the mode as an int under "mode". onCreateView turns it back into a PointRecordMode
     * with fromCode before building the views.
     */
    public static RecordItemConfigFragment newInstance(int mode) {
        Bundle args = new Bundle();
        args.putInt("mode",mode);
        RecordItemConfigFragment fragment = new RecordItemConfigFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Needs rootView already inflated and recordMode already set. The solution selector's items
     * are added before the switch, and fillViews is called last, so that every list exists before
     * values are selected in it.
     */
    private void initViews() {
        GeoTextViewLayoutSelect solutionType = (GeoTextViewLayoutSelect) rootView.findViewById(R.id.linearLayout_SolutionType);
        solutionType.setOnItemSelectListener(this);
        solutionType.addItemWithId(getString(R.string.string_solution_single),GnssSolutionStatus.ST_GPS_FIX.swigValue());
        solutionType.addItemWithId(getString(R.string.string_solution_dgnss),GnssSolutionStatus.ST_DGPS_FIX.swigValue());
        solutionType.addItemWithId(getString(R.string.string_solution_float),GnssSolutionStatus.ST_FRTK_FIX.swigValue());
        solutionType.addItemWithId(getString(R.string.string_solution_fixed),GnssSolutionStatus.ST_RTK_FIX.swigValue());
        // Request code 1 belongs to the solution selector. Codes 2 to 17 follow, one per widget,
        // in the order the widgets are set up below.
        solutionType.setRequestCode(1);
        viewIdByRequestCode.put(1, solutionType.getId());


        // Picks the stored settings object for the mode and hides the rows it does not use. For
        // example, QUICK keeps only solution type, HRMS, VRMS, PDOP and Delayed, while STOP_AND_GO
        // hides everything in this group except Average_Count. The incline, point-name and
        // point-code rows are handled after the switch.
        switch (recordMode) {
            case POINT_RECORD_MODE_LANDFORM:
                solutionConfig = RecordConfig.getInstance().getLandForm();
                solutionType.setEnabled(true);
                setViewVisibility(R.id.linearLayout_tilt_type, View.GONE);
                setViewVisibility(R.id.linearLayout_Plane, View.GONE);
                setViewVisibility(R.id.linearLayout_Elevation, View.GONE);
                setViewVisibility(R.id.linearLayout_Average_Interval, View.GONE);
                setViewVisibility(R.id.linearLayout_Repeat_Count, View.GONE);
                setViewVisibility(R.id.linearLayout_Fixed_Delay, View.GONE);
                setViewVisibility(R.id.linearLayout_RecordMode, View.GONE);
                setViewVisibility(R.id.linearLayout_Record_Step,View.GONE);
                break;
            case POINT_RECORD_MODE_GPS:
                solutionConfig = RecordConfig.getInstance().getGps();
                solutionType.setEnabled(true);
                setViewVisibility(R.id.linearLayout_tilt_type, View.GONE);
                setViewVisibility(R.id.linearLayout_Plane, View.GONE);
                setViewVisibility(R.id.linearLayout_Elevation, View.GONE);
                setViewVisibility(R.id.linearLayout_PDOP, View.GONE);
                setViewVisibility(R.id.linearLayout_Average_Interval, View.GONE);
                setViewVisibility(R.id.linearLayout_Repeat_Count, View.GONE);
                setViewVisibility(R.id.linearLayout_Fixed_Delay, View.GONE);
                setViewVisibility(R.id.linearLayout_RecordMode, View.GONE);
                setViewVisibility(R.id.linearLayout_Record_Step,View.GONE);
                break;
            case POINT_RECORD_MODE_CONTROL:
                solutionConfig = RecordConfig.getInstance().getControl();
                // Forces a fixed RTK status on the stored object before fillViews reads it, and
                // disables the selector. collectConfig then reads that same status back, so saving
                // keeps it. HOUSE_CORNER and TILT do the same.
                solutionConfig.solutionStatus = GnssSolutionStatus.ST_RTK_FIX;
                solutionType.setEnabled(false);
                setViewVisibility(R.id.linearLayout_tilt_type, View.GONE);
                setViewVisibility(R.id.linearLayout_RecordMode, View.GONE);
                setViewVisibility(R.id.linearLayout_Record_Step,View.GONE);
                break;
            case POINT_RECORD_MODE_QUICK:
                solutionConfig = RecordConfig.getInstance().getQuick();
                solutionType.setEnabled(true);
                setViewVisibility(R.id.linearLayout_tilt_type, View.GONE);
                setViewVisibility(R.id.linearLayout_Plane, View.GONE);
                setViewVisibility(R.id.linearLayout_Elevation, View.GONE);
                setViewVisibility(R.id.linearLayout_Average_Count, View.GONE);
                setViewVisibility(R.id.linearLayout_Average_Interval, View.GONE);
                setViewVisibility(R.id.linearLayout_Repeat_Count, View.GONE);
                setViewVisibility(R.id.linearLayout_Fixed_Delay, View.GONE);
                setViewVisibility(R.id.linearLayout_RecordMode, View.GONE);
                setViewVisibility(R.id.linearLayout_Record_Step,View.GONE);
                break;
            case POINT_RECORD_MODE_CONTINUUM:
                solutionConfig = RecordConfig.getInstance().getContinuum();
                solutionType.setEnabled(true);
                setViewVisibility(R.id.linearLayout_tilt_type, View.GONE);
                setViewVisibility(R.id.linearLayout_Plane, View.GONE);
                setViewVisibility(R.id.linearLayout_Elevation, View.GONE);
                setViewVisibility(R.id.linearLayout_Average_Count, View.GONE);
                setViewVisibility(R.id.linearLayout_Average_Interval,View.GONE);
                setViewVisibility(R.id.linearLayout_Repeat_Count,View.GONE);
                setViewVisibility(R.id.linearLayout_Fixed_Delay, View.GONE);
                break;
            case POINT_RECORD_MODE_HOUSE_CORNER:
                solutionConfig = RecordConfig.getInstance().getCorner();
                solutionConfig.solutionStatus = GnssSolutionStatus.ST_RTK_FIX;
                solutionType.setEnabled(false);

                setViewVisibility(R.id.linearLayout_tilt_type, View.GONE);
                setViewVisibility(R.id.linearLayout_Plane, View.GONE);
                setViewVisibility(R.id.linearLayout_Elevation, View.GONE);
                setViewVisibility(R.id.linearLayout_Average_Interval, View.GONE);
                setViewVisibility(R.id.linearLayout_Repeat_Count, View.GONE);
                setViewVisibility(R.id.linearLayout_Fixed_Delay, View.GONE);
                setViewVisibility(R.id.linearLayout_RecordMode, View.GONE);
                setViewVisibility(R.id.linearLayout_Record_Step,View.GONE);
                break;
            case POINT_RECORD_MODE_TILT:
                solutionConfig = RecordConfig.getInstance().getTilt();
                solutionConfig.solutionStatus = GnssSolutionStatus.ST_RTK_FIX;
                solutionType.setEnabled(false);
                setViewVisibility(R.id.linearLayout_Plane, View.GONE);
                setViewVisibility(R.id.linearLayout_Elevation, View.GONE);
                setViewVisibility(R.id.linearLayout_Average_Count, View.GONE);
                setViewVisibility(R.id.linearLayout_Fixed_Delay, View.GONE);
                setViewVisibility(R.id.linearLayout_Average_Interval,View.GONE);
                setViewVisibility(R.id.linearLayout_Repeat_Count,View.GONE);
                setViewVisibility(R.id.linearLayout_RecordMode, View.GONE);
                setViewVisibility(R.id.linearLayout_Record_Step,View.GONE);
                break;
            case POINT_RECORD_MODE_STOP_AND_GO:
                // The solution selector is hidden here rather than disabled. collectConfig still
                // reads its selected id, which is the id fillViews selected from the stored
                // status.
                solutionConfig = RecordConfig.getInstance().getStopAndGo();
                setViewVisibility(R.id.linearLayout_tilt_type, View.GONE);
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
                setViewVisibility(R.id.linearLayout_Record_Step,View.GONE);
                break;
            // For any other mode no settings object is chosen, the widgets below get no options or
            // request codes, and fillViews is never called.
            default:
                return;
        }

		// 通过requestCode确定是哪个View发来的Result，Map中保存requestCode对应的View id
        final String[] HRMS = {"0.02", "0.05", "0.1", "0.2", "0.5", "1", "2", "5", "10"};
        // Each select-edit row gets a preset option list. The user can presumably also type a
        // value, since collectConfig parses the text with getDoubleValue or getIntValue.
        GeoTextViewLayoutSelectEdit hrevHRMS = (GeoTextViewLayoutSelectEdit) rootView.findViewById(R.id.linearLayout_HRMS);
        hrevHRMS.addOptions(HRMS);
        hrevHRMS.setRequestCode(2);
        viewIdByRequestCode.put(2, hrevHRMS.getId());


        final String[] VRMS = {"0.02", "0.05", "0.1", "0.2", "0.5", "1", "2", "5", "10"};
        GeoTextViewLayoutSelectEdit hrevVRMS = (GeoTextViewLayoutSelectEdit) rootView.findViewById(R.id.linearLayout_VRMS);
        hrevVRMS.addOptions(VRMS);
        hrevVRMS.setRequestCode(3);
        viewIdByRequestCode.put(3, hrevVRMS.getId());

        final String[] PDOP = {"2", "3", "5", "10", "30", "50", "100"};
        GeoTextViewLayoutSelectEdit hrevPDOP = (GeoTextViewLayoutSelectEdit) rootView.findViewById(R.id.linearLayout_PDOP);
        hrevPDOP.addOptions(PDOP);
        hrevPDOP.setRequestCode(4);
        viewIdByRequestCode.put(4, hrevPDOP.getId());

        final String[] DELAYED = {"5", "10", "15", "20", "30", "60"};
        GeoTextViewLayoutSelectEdit hrevDelayed = (GeoTextViewLayoutSelectEdit) rootView.findViewById(R.id.linearLayout_Delayed);
        hrevDelayed.addOptions(DELAYED);
        hrevDelayed.setRequestCode(5);
        viewIdByRequestCode.put(5, hrevDelayed.getId());



        final String[] PLANE = {"0.02", "0.03", "0.05", "0.08", "0.1", "0.2"};
        GeoTextViewLayoutSelectEdit hrevPlane = (GeoTextViewLayoutSelectEdit) rootView.findViewById(R.id.linearLayout_Plane);
        hrevPlane.addOptions(PLANE);
        hrevPlane.setRequestCode(6);
        viewIdByRequestCode.put(6, hrevPlane.getId());

        final String[] ELEVATION = {"0.02", "0.03", "0.05", "0.08", "0.1", "0.2"};
        GeoTextViewLayoutSelectEdit hrevElevation = (GeoTextViewLayoutSelectEdit) rootView.findViewById(R.id.linearLayout_Elevation);
        hrevElevation.addOptions(ELEVATION);
        hrevElevation.setRequestCode(7);
        viewIdByRequestCode.put(7, hrevElevation.getId());

        GeoTextViewLayoutSelectEdit hrevAverageCount = (GeoTextViewLayoutSelectEdit) rootView.findViewById(R.id.linearLayout_Average_Count);
        // House-corner recording offers averaging counts starting at 15. Every other mode starts
        // the list at 1.
        if (recordMode == PointRecordMode.POINT_RECORD_MODE_HOUSE_CORNER) {
            final String[] AVERAGE_COUNTS = {"15", "20", "30", "45", "60", "120", "180"};
            hrevAverageCount.addOptions(AVERAGE_COUNTS);
        } else {
            final String[] AVERAGE_COUNTS = {"1", "2", "5", "10", "15", "20", "30", "60", "120", "180"};
            hrevAverageCount.addOptions(AVERAGE_COUNTS);
        }
        hrevAverageCount.setRequestCode(8);
        viewIdByRequestCode.put(8, hrevAverageCount.getId());

        final String[] AVERAGE_INTERVAL = {"1", "2", "3", "5", "10", "15", "20", "30", "60"};
        GeoTextViewLayoutSelectEdit hrevAverageInterval = (GeoTextViewLayoutSelectEdit) rootView.findViewById(R.id.linearLayout_Average_Interval);
        hrevAverageInterval.addOptions(AVERAGE_INTERVAL);
        hrevAverageInterval.setRequestCode(9);
        viewIdByRequestCode.put(9, hrevAverageInterval.getId());

        final String[] REPEAT_COUNT = {"1", "2", "3", "5", "10", "15", "20", "30"};
        GeoTextViewLayoutSelectEdit hrevRepeatCount = (GeoTextViewLayoutSelectEdit) rootView.findViewById(R.id.linearLayout_Repeat_Count);
        hrevRepeatCount.addOptions(REPEAT_COUNT);
        hrevRepeatCount.setRequestCode(10);
        viewIdByRequestCode.put(10, hrevRepeatCount.getId());

        final String[] FIXED_DELAY = {"0", "5", "10", "15", "20", "30"};
        GeoTextViewLayoutSelectEdit hrevFixedDelay = (GeoTextViewLayoutSelectEdit) rootView.findViewById(R.id.linearLayout_Fixed_Delay);
        hrevFixedDelay.addOptions(FIXED_DELAY);
        hrevFixedDelay.setRequestCode(11);
        viewIdByRequestCode.put(11, hrevFixedDelay.getId());

        GeoTextViewLayoutSelect hrevRecordMode = (GeoTextViewLayoutSelect) rootView.findViewById(R.id.linearLayout_RecordMode);
        hrevRecordMode.addItem(getString(R.string.string_record_type_for_time));
        hrevRecordMode.addItem(getString(R.string.string_record_type_for_step));
        hrevRecordMode.setRequestCode(12);
        viewIdByRequestCode.put(12, hrevRecordMode.getId());

        final String [] RECORD_STEP = {"1", "2", "3", "5", "10"};
        GeoTextViewLayoutSelectEdit hrevRecordStep = (GeoTextViewLayoutSelectEdit) rootView.findViewById(R.id.linearLayout_Record_Step);
        hrevRecordStep.addOptions(RECORD_STEP);
        hrevRecordStep.setRequestCode(13);
        viewIdByRequestCode.put(13, hrevRecordStep.getId());

        GeoTextViewLayoutSelect hrevTiltType = (GeoTextViewLayoutSelect) rootView.findViewById(R.id.linearLayout_tilt_type);
        // The tilt-type list is cleared before its two items are added, so their ids 0 and 1 line
        // up with the tiltEnabled value that fillViews selects and collectConfig stores.
        hrevTiltType.clear();
        hrevTiltType.addItemWithId(getString(R.string.string_two_tilt_intersection),0);
        hrevTiltType.addItemWithId(getString(R.string.string_three_tilt_intersection),1);
        hrevTiltType.setRequestCode(14);
        viewIdByRequestCode.put(14, hrevTiltType.getId());

        final String [] inclineangle = {"0.1", "0.2", "0.3", "0.5", "1", "2","3", "5"};
        GeoTextViewLayoutSelectEdit hrevInclineangle = (GeoTextViewLayoutSelectEdit) rootView.findViewById(R.id.linearLayout_InclineAngleLimit);
        // Clears the incline list before adding to it. Its value comes from SystemConfig rather
        // than from solutionConfig, so fillViews never touches it.
        hrevInclineangle.clearOptions();
        hrevInclineangle.addOptions(inclineangle);
        hrevInclineangle.setRequestCode(15);
        viewIdByRequestCode.put(15, hrevInclineangle.getId());
        hrevInclineangle.setValue(StringFormatter.format(SystemConfig.getInstance().getInclineAngleLimit()));

        // The incline-angle row appears only when the receiver's tilt mode is E_Bubble or Incline,
        // the SystemConfig flag equals 1, and the mode is neither TILT nor HOUSE_CORNER.
        // saveSettings writes its value back even while the row is hidden.
        if((LinkController.getInstance().status.tiltMode == TiltMode.E_Bubble || LinkController.getInstance().status.tiltMode == TiltMode.Incline) && SystemConfig.getInstance().getCoordinateSystemParEncrypt() == 1 && recordMode != PointRecordMode.POINT_RECORD_MODE_TILT && recordMode != PointRecordMode.POINT_RECORD_MODE_HOUSE_CORNER) {
            hrevInclineangle.setVisibility(View.VISIBLE);
        } else {
            hrevInclineangle.setVisibility(View.GONE);
        }


        final String [] pointNames = {"1", "2", "3", "5","10","15","30"};
        GeoTextViewLayoutSelectEdit hrevPointName = (GeoTextViewLayoutSelectEdit) rootView.findViewById(R.id.linearLayout_Point_Name);
        hrevPointName.addOptions(pointNames);
        hrevPointName.setRequestCode(16);
        viewIdByRequestCode.put(16, hrevPointName.getId());
        // The point-name step and the code value type are shared by all modes. They are loaded
        // here and written together through RecordConfig.saveOptions, not through solutionConfig.
        hrevPointName.setValue(String.valueOf(RecordConfig.getInstance().getPointNameAddStep()));


        GeoTextViewLayoutSelect hrevPointCode = (GeoTextViewLayoutSelect) rootView.findViewById(R.id.linearLayout_Point_Code);
        hrevPointCode.addItem(getString(R.string.string_code_value_type_1));
        hrevPointCode.addItem(getString(R.string.string_code_value_type_2));
        hrevPointCode.addItem(getString(R.string.string_code_value_type_3));
        hrevPointCode.setRequestCode(17);
        viewIdByRequestCode.put(17, hrevPointCode.getId());
        hrevPointCode.selectById(RecordConfig.getInstance().getCodeValueType());
        // Runs only after a known mode set solutionConfig. This call also sets lastSolutionValue
        // and the saved limits for the first time.
        fillViews(solutionConfig);
    }

    /**
     * Writes every row into solutionConfig, visible or not. It assumes initViews assigned
     * solutionConfig. The selected solution id is turned back into an enum with swigToEnum,
     * reversing the swigValue ids used when the selector was built.
     */
    private void collectConfig() {
        GeoTextViewLayout solutionType= (GeoTextViewLayout) rootView.findViewById(R.id.linearLayout_SolutionType);
        solutionConfig.solutionStatus = GnssSolutionStatus.swigToEnum(solutionType.getSelectedId());

        GeoTextViewLayout linearLayout_HRMS= (GeoTextViewLayout) rootView.findViewById(R.id.linearLayout_HRMS);
        solutionConfig.horizontalAccuracy = linearLayout_HRMS.getDoubleValue();

        GeoTextViewLayout linearLayout_VRMS= (GeoTextViewLayout) rootView.findViewById(R.id.linearLayout_VRMS);
        solutionConfig.verticalAccuracy = linearLayout_VRMS.getDoubleValue();

        GeoTextViewLayout linearLayout_PDOP= (GeoTextViewLayout) rootView.findViewById(R.id.linearLayout_PDOP);
        solutionConfig.pdop = linearLayout_PDOP.getDoubleValue();

        GeoTextViewLayout linearLayout_Delayed= (GeoTextViewLayout) rootView.findViewById(R.id.linearLayout_Delayed);
        solutionConfig.minSatellites = linearLayout_Delayed.getIntValue();

        GeoTextViewLayout linearLayout_Plane= (GeoTextViewLayout) rootView.findViewById(R.id.linearLayout_Plane);
        solutionConfig.horizontalThreshold = linearLayout_Plane.getDoubleValue();

        GeoTextViewLayout linearLayout_Elevation= (GeoTextViewLayout) rootView.findViewById(R.id.linearLayout_Elevation);
        solutionConfig.verticalThreshold = linearLayout_Elevation.getDoubleValue();

        GeoTextViewLayout linearLayout_Average_Count= (GeoTextViewLayout) rootView.findViewById(R.id.linearLayout_Average_Count);
        solutionConfig.sampleCount = linearLayout_Average_Count.getIntValue();
        // In control mode the averaging count also sets maxEpochs, so both fields carry the same
        // number after a save.
        if(recordMode == PointRecordMode.POINT_RECORD_MODE_CONTROL) {
            solutionConfig.maxEpochs = linearLayout_Average_Count.getIntValue();
        }
        GeoTextViewLayout linearLayout_Average_Interval= (GeoTextViewLayout) rootView.findViewById(R.id.linearLayout_Average_Interval);
        solutionConfig.epochLimit = linearLayout_Average_Interval.getIntValue();

        GeoTextViewLayout linearLayout_Repeat_Count= (GeoTextViewLayout) rootView.findViewById(R.id.linearLayout_Repeat_Count);
        solutionConfig.checkEpochs = linearLayout_Repeat_Count.getIntValue();

        GeoTextViewLayout linearLayout_Fixed_Delay= (GeoTextViewLayout) rootView.findViewById(R.id.linearLayout_Fixed_Delay);
        solutionConfig.checkInterval = linearLayout_Fixed_Delay.getIntValue();

        GeoTextViewLayout linearLayout_RecordMode= (GeoTextViewLayout) rootView.findViewById(R.id.linearLayout_RecordMode);
        solutionConfig.solutionFlag = linearLayout_RecordMode.getSelectedId();

        GeoTextViewLayout linearLayout_Record_Step= (GeoTextViewLayout) rootView.findViewById(R.id.linearLayout_Record_Step);
        // The record-step row is parsed as a double into timeout, whereas most other count rows
        // use getIntValue.
        solutionConfig.timeout = linearLayout_Record_Step.getDoubleValue();

        GeoTextViewLayoutSelect linearLayout_tilt_type= (GeoTextViewLayoutSelect) rootView.findViewById(R.id.linearLayout_tilt_type);
        solutionConfig.tiltEnabled = linearLayout_tilt_type.getSelectedId();
    }

    @Override
    public void resetToDefaults() {
        // Builds a fresh settings object with the mode's defaults and only displays it.
        // solutionConfig is left untouched until saveSettings copies the widgets into it. The
        // point-name and point-code rows are not reset.
        RecordModeSettings temp = new RecordModeSettings();
        temp.applyRecordMode(recordMode);
        fillViews(temp);
        ((GeoTextViewLayoutSelectEdit) rootView.findViewById(R.id.linearLayout_InclineAngleLimit)).setValue("1");
    }

    @Override
    public void clearSelection() {

    }

    @Override
    public void saveSettings() {


        // Before onCreateView there are no widgets to read, so nothing is saved.
        if (rootView == null)
            return;

        // Must run before RecordConfig.save so that the save sees the edited values in the
        // per-mode object.
        collectConfig();

        RecordConfig.getInstance().save();

        GeoTextViewLayoutSelectEdit pointName = (GeoTextViewLayoutSelectEdit) rootView.findViewById(R.id.linearLayout_Point_Name);
        GeoTextViewLayoutSelect pointCode = (GeoTextViewLayoutSelect) rootView.findViewById(R.id.linearLayout_Point_Code);
        // Passes the point-name step as an int and the selected code type id to RecordConfig.
        RecordConfig.getInstance().saveOptions(pointName.getIntValue(),pointCode.getSelectedId());

        GeoTextViewLayoutSelectEdit inclineLimit = (GeoTextViewLayoutSelectEdit)rootView.findViewById(R.id.linearLayout_InclineAngleLimit);
        // The incline limit is stored in SystemConfig and written out with its own saveConfig
        // call, separate from RecordConfig.
        SystemConfig.getInstance().setInclineAngleLimit(inclineLimit.getDoubleValue());
        SystemConfig.getInstance().saveConfig();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without an Intent carries no value, so it is ignored.
        if (data == null) {
            return;
        }
        // Only result code 998 is applied. requestCode is expected to be one registered in
        // initViews so the map lookup finds a view id, and the widget then reads its new value
        // from the Intent.
        if (resultCode == 998) {
            // The view is looked up through the activity's view tree rather than through rootView.
            View view = getActivity().findViewById(viewIdByRequestCode.get(requestCode));
            if (view != null && view instanceof GeoTextViewLayout) {
                ((GeoTextViewLayout) view).applyIntentResult(data);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        // Inflates without attaching to the container, because the fragment framework adds the
        // returned view itself.
        rootView = inflater.inflate(R.layout.layout_setting_record_item_config_fragment, container, false);
        if (getArguments() != null) {
            // The mode must be decoded before initViews, because its switch chooses the settings
            // object and the row visibility from recordMode.
            recordMode = PointRecordMode.fromCode(getArguments().getInt("mode"));
        }
        initViews();
        return rootView;
    }

    /**
     * Ids missing from the inflated layout are skipped, so a layout without some row does not fail
     * here.
     */
    private void setViewVisibility(int id, int visibility) {
        View view = rootView.findViewById(id);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Called by the solution selector, the only widget that registers this listener. value is the
     * swigValue id of the chosen status. For example, with a stored RTK fix and the float status
     * chosen, the current RTK limits are stashed and 0.5/1/5/5 are shown; choosing RTK again
     * restores the stashed values.
     */
    @Override
    public void onOptionSelected(View view, String option, int value) {
        // Re-selecting the status already shown changes nothing, so values the user typed are not
        // overwritten by presets.
        if (lastSolutionValue == value) {
            return;
        }

        // The stored status is the one in solutionConfig, and it only changes on save or when
        // initViews forces it. Returning to it brings back the values stashed when the selector
        // left it.
        if (value == solutionConfig.solutionStatus.swigValue() && lastSolutionValue != value) {
            // 切回配置的解状态时恢复之前保存的值
            ((GeoTextViewLayout) rootView.findViewById(R.id.linearLayout_HRMS)).setValue(String.valueOf(savedHrms));
            ((GeoTextViewLayout) rootView.findViewById(R.id.linearLayout_VRMS)).setValue(String.valueOf(savedVrms));
            ((GeoTextViewLayout) rootView.findViewById(R.id.linearLayout_PDOP)).setValue(String.valueOf(savedPdop));
            ((GeoTextViewLayout) rootView.findViewById(R.id.linearLayout_Delayed)).setValue(String.valueOf(savedDelayed));


            // 根据解状态设置 Delayed 框是否显示
            if (value == GnssSolutionStatus.ST_GPS_FIX.swigValue()) {
                setViewVisibility(R.id.linearLayout_Delayed, View.GONE);
            } else {
                setViewVisibility(R.id.linearLayout_Delayed, View.VISIBLE);
            }

            // The return skips the preset block below, so restored values are not replaced by
            // defaults.
            lastSolutionValue = value;
            return;
        }

        // 从配置的解状态切换走之前保存当前值
        if (lastSolutionValue == solutionConfig.solutionStatus.swigValue()) {
            // Stashes only when leaving the stored status. Moving between two other statuses, such
            // as float to DGNSS, shows the new presets without touching the stash.
            savedHrms = ((GeoTextViewLayout) rootView.findViewById(R.id.linearLayout_HRMS)).getDoubleValue();
            savedVrms = ((GeoTextViewLayout) rootView.findViewById(R.id.linearLayout_VRMS)).getDoubleValue();
            savedPdop = ((GeoTextViewLayout) rootView.findViewById(R.id.linearLayout_PDOP)).getDoubleValue();
            savedDelayed = ((GeoTextViewLayout) rootView.findViewById(R.id.linearLayout_Delayed)).getIntValue();
        }

        // 设置新解状态对应的默认值
        if (value == GnssSolutionStatus.ST_GPS_FIX.swigValue()) {
            ((GeoTextViewLayout) rootView.findViewById(R.id.linearLayout_HRMS)).setValue("10");
            ((GeoTextViewLayout) rootView.findViewById(R.id.linearLayout_VRMS)).setValue("20");
            ((GeoTextViewLayout) rootView.findViewById(R.id.linearLayout_PDOP)).setValue("10");
            // The single-point preset sets no Delayed value and hides the row, so that row keeps
            // whatever value it held before.
            setViewVisibility(R.id.linearLayout_Delayed, View.GONE);
        } else if (value == GnssSolutionStatus.ST_DGPS_FIX.swigValue()) {
            ((GeoTextViewLayout) rootView.findViewById(R.id.linearLayout_HRMS)).setValue("3");
            ((GeoTextViewLayout) rootView.findViewById(R.id.linearLayout_VRMS)).setValue("5");
            ((GeoTextViewLayout) rootView.findViewById(R.id.linearLayout_PDOP)).setValue("10");
            setViewVisibility(R.id.linearLayout_Delayed, View.VISIBLE);
            ((GeoTextViewLayout) rootView.findViewById(R.id.linearLayout_Delayed)).setValue("5");
        } else if (value == GnssSolutionStatus.ST_FRTK_FIX.swigValue()) {
            ((GeoTextViewLayout) rootView.findViewById(R.id.linearLayout_HRMS)).setValue("0.5");
            ((GeoTextViewLayout) rootView.findViewById(R.id.linearLayout_VRMS)).setValue("1");
            ((GeoTextViewLayout) rootView.findViewById(R.id.linearLayout_PDOP)).setValue("5");
            setViewVisibility(R.id.linearLayout_Delayed, View.VISIBLE);
            ((GeoTextViewLayout) rootView.findViewById(R.id.linearLayout_Delayed)).setValue("5");
        } else if (value == GnssSolutionStatus.ST_RTK_FIX.swigValue()) {
            ((GeoTextViewLayout) rootView.findViewById(R.id.linearLayout_HRMS)).setValue("0.05");
            ((GeoTextViewLayout) rootView.findViewById(R.id.linearLayout_VRMS)).setValue("0.1");
            ((GeoTextViewLayout) rootView.findViewById(R.id.linearLayout_PDOP)).setValue("3");
            setViewVisibility(R.id.linearLayout_Delayed, View.VISIBLE);
            ((GeoTextViewLayout) rootView.findViewById(R.id.linearLayout_Delayed)).setValue("5");
        }

        // This is also recorded for an id that matches none of the four statuses; in that case no
        // preset values are changed.
        lastSolutionValue = value;
    }
}
