/*
 * Records follow-up measurements tied to one previously surveyed stakeout point on a railway line
 * and writes each measurement out through the GNSS device link. onCreate loads the point, its
 * stakeout result and the last saved line attribute, then bindViews and refreshDisplay fill the
 * type and direction selectors. Each press of the measure button runs submitMeasure, which builds
 * a measurement (with running sums for types 0 and 1), turns it and the current line attribute
 * into two strings and sends both as device write commands. The element picker returns attributes
 * through onActivityResult into lineRecord, which is used by the next submit and then cleared. The
 * running sums are shared by submitMeasure, refreshDisplay and the direction selector.
 */
package com.pellatec.survey.railway;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.gnss.command.GnssManager;
import app.gnss.command.LinkController;

import com.pellatec.base.GeoBaseActivity;
import com.pellatec.base.GeoUtils;
import com.pellatec.base.widget.GeoEditTextLayout;
import com.pellatec.base.widget.GeoEventLayout;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.cad.CadElement;
import com.pellatec.project.data.PointRecord;
import com.pellatec.project.data.StakeoutManager;
import com.pellatec.project.data.SurveyDatabase;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.record.SurveyRecorder;
import com.pellatec.survey.road.RoadStakeout;
import com.pellatec.survey.stakeout.StakeoutRecord;
import com.pellatec.ufopad.R;

import java.util.Calendar;
import java.util.Locale;

public class RecordMeasurePointActivity extends GeoBaseActivity implements View.OnClickListener,
        GeoTextViewLayoutSelect.OnOptionSelectListener {

    private PointRecord pointRecord;
    private StakeoutRecord stakeoutRecord;
    private LineAttributeRecord lineRecord;
    private GeoTextViewLayoutSelect typeSpinner;
    private GeoTextViewLayoutSelect directionSpinner;

    /**
     * Counts submissions whose two strings were both non-empty and were sent; shown in
     * editText_point_count.
     */
    private int pointCount = 0;

    /**
     * Running totals carried across consecutive submits of types 0 and 1, so each record holds the
     * cumulative value rather than the last entry; refreshDisplay and any direction change reset
     * them to zero, but a type change does not.
     */
    private double heightSum = 0;
    private double horizontalSum = 0;
    private double mileageSum = 0;
    private double mileageHeightSum = 0;
    /**
     * Loaded from the saved line attribute in onCreate; zero is treated as not set, and
     * refreshDisplay then picks a default from the stake mode.
     */
    private int elementCode = 0;

    private void refreshDisplay() {
        setTextValue(R.id.tv_name, pointRecord.getName());
        setLengthText(R.id.tv_height, pointRecord.getHeight());
        // The mileage shown is start.azimuth formatted by the configured mileage type; the same
        // field is the base mileage in submitMeasure.
        setTextValue(R.id.tv_mileage, SystemConfig.getInstance().getMileageType().format(stakeoutRecord.start.azimuth));
        switch (RoadStakeout.getInstance().GetStakeMode()) {
            case ROAD_STAKE_TYPE_SKEW_BRIDGE:
                // Only an unset code takes the mode default: 83 in skew-bridge mode, 80 otherwise;
                // a code loaded in onCreate is kept here.
                if (elementCode == 0) {
                    elementCode = 83;
                }
                break;
            default:
                if (elementCode == 0) {
                    elementCode = 80;
                }
                break;
        }
        // Any code other than 83 falls into the else branch and is forced to 80, so after this
        // method elementCode is always 83 or 80.
        if (elementCode == 83) {
            setTextValue(R.id.title_distance, getString(R.string.string_display_bar_level_distance));
            // Lengths below 1e-4, including every negative one, show the distance as negative; for
            // example start.length -2.0 and end.mileage 3.5 display -3.5, while length 2.0
            // displays 3.5.
            if (stakeoutRecord.start.length < 1e-4) {
                setLengthText(R.id.tv_distance, -Math.abs(stakeoutRecord.end.mileage));
            } else {
                setLengthText(R.id.tv_distance, Math.abs(stakeoutRecord.end.mileage));
            }
            // Items are added without clearing, so this relies on bindViews having cleared both
            // selectors first; calling refreshDisplay twice would duplicate the entries.
            typeSpinner.addItemWithId(getString(R.string.string_measure_hdm), 1);
            typeSpinner.addItemWithId(getString(R.string.string_measure_add_point), 2);
            typeSpinner.selectById(1);
            directionSpinner.addItemWithId(getString(R.string.string_measure_left), -1);
            directionSpinner.addItemWithId(getString(R.string.string_measure_right), 1);
        } else {
            elementCode = 80;
            setTextValue(R.id.title_distance, getString(R.string.string_display_bar_offset));
            setLengthText(R.id.tv_distance, stakeoutRecord.start.length);
            typeSpinner.addItemWithId(getString(R.string.string_measure_zdm), 0);
            typeSpinner.addItemWithId(getString(R.string.string_measure_add_point), 2);
            typeSpinner.selectById(0);
            directionSpinner.addItemWithId(getString(R.string.string_measure_left), -1);
            directionSpinner.addItemWithId(getString(R.string.string_measure_right), 1);
        }
        // Preselects right (1) when start.length is zero or positive and left (-1) otherwise; the
        // id is used as a sign multiplier in submitMeasure.
        directionSpinner.selectById(stakeoutRecord.start.length >= 0 ? 1 : -1);
        heightSum = 0;
        horizontalSum = 0;
        mileageSum = 0;
        mileageHeightSum = 0;
    }

    /**
     * Must run before refreshDisplay, because it assigns the two selector fields that
     * refreshDisplay fills.
     */
    private void bindViews() {
        setClickListener(R.id.button_ufo_back, this);
        setClickListener(R.id.btn_measure, this);
        setClickListener(R.id.linearLayout_Element, this);
        typeSpinner = (GeoTextViewLayoutSelect) findViewById(R.id.spinner_type);
        typeSpinner.setOnItemSelectListener(this);
        typeSpinner.clear();
        directionSpinner = (GeoTextViewLayoutSelect) findViewById(R.id.spinner_direction);
        directionSpinner.setOnItemSelectListener(this);
        directionSpinner.clear();
        GeoEventLayout eventView = (GeoEventLayout) findViewById(R.id.linearLayout_Element);
        eventView.setValue(getString(R.string.string_none));
    }

    /**
     * The "ok" extra is "0" unless a saved railway extra exists, in which case it becomes "1" and
     * the saved fields are passed so the picker can start from them.
     */
    private void openElementPicker() {
        Intent intent = new Intent(RecordMeasurePointActivity.this, RailwayElementActivity.class);
        LineAttributeRecord record = SurveyRecorder.getInstance().getRailwayExtra();
        intent.putExtra("ok", "0");
        if (record != null) {
            intent.putExtra("ok", "1");
            intent.putExtra("WZ", record.place);
            intent.putExtra("CL", record.material);
            intent.putExtra("SM", record.explanation);
            intent.putExtra("MS", record.description);
            intent.putExtra("FZ", record.note);
            intent.putExtra("BridgeCode", record.bridgeCode);
        }
        // Request code 0 is the one onActivityResult checks for.
        startActivityForResult(intent, 0);
    }

    /**
     * Builds one measurement from the selected type, attaches the current line attribute (a blank
     * one if none was picked) and sends both to the device log.
     */
    private void submitMeasure() {
        RailwayElementData measureData = new RailwayElementData();
        measureData.type = typeSpinner.getSelectedId();
        if (lineRecord == null) {
            lineRecord = new LineAttributeRecord();
        }
        switch (measureData.type) {
            case 0:
                heightSum += getLengthInMeters(R.id.editText_height_diff);
                // The horizontal entry is signed by the direction id, so two left entries of 1.5
                // give horizontalSum -3.0.
                horizontalSum += getLengthInMeters(R.id.editText_horizontal_distance) * directionSpinner.getSelectedId();
                mileageHeightSum += getLengthInMeters(R.id.editText_mileage_height_diff);
                mileageSum += getLengthInMeters(R.id.editText_mileage);
                measureData.pointCode = pointRecord.getNote();
                measureData.reference = 0;
                measureData.offset = horizontalSum;
                measureData.heightDiff = heightSum;
                measureData.mileage = mileageSum;
                measureData.height = mileageHeightSum;
                // The record id is the point note plus the current hour, minute and second, each
                // two digits, so two submits for the same point within one second get the same id.
                measureData.recordId = String.format("%s_%02d%02d%02d", pointRecord.getNote(), Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE), Calendar.getInstance().get(Calendar.SECOND));
                // Label is absolute mileage and height: with start.azimuth 1200.000, mileageSum
                // 5.0, mileageHeightSum 0.2 and point height 10.0 it reads "1200.000/1205.000" for
                // the first part and "10.200" for the second, joined as "1205.000/10.200".
                measureData.label = String.format("%.3f/%.3f",
                        stakeoutRecord.start.azimuth + mileageSum,
                        mileageHeightSum + pointRecord.getHeight());
                setTextValue(R.id.tv_name, measureData.label);
                measureData.deviceId = LinkController.getInstance().status.serial;
                lineRecord.bridgePtType = elementCode + "";
                break;
            case 1:
                heightSum += getLengthInMeters(R.id.editText_height_diff);
                horizontalSum += getLengthInMeters(R.id.editText_horizontal_distance) * directionSpinner.getSelectedId();
                measureData.pointCode = pointRecord.getNote();
                measureData.reference = 0;
                measureData.offset = horizontalSum;
                measureData.heightDiff = heightSum;
                // Type 1 keeps the stakeout mileage and point height unchanged and records only
                // the accumulated offset and height difference.
                measureData.mileage = stakeoutRecord.start.azimuth;
                measureData.height = pointRecord.getHeight();
                measureData.recordId = String.format("%s_%02d%02d%02d", pointRecord.getNote(), Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE), Calendar.getInstance().get(Calendar.SECOND));
                // The middle value adds the accumulated offset to the distance currently displayed
                // in tv_distance; with horizontalSum -0.5 and a displayed 3.5 it shows 3.000.
                measureData.label = String.format("%.3f/%.3f/%.3f", measureData.mileage,
                        horizontalSum + getLengthInMeters(R.id.tv_distance),
                        heightSum + pointRecord.getHeight());
                setTextValue(R.id.tv_name, measureData.label);
                measureData.deviceId = LinkController.getInstance().status.serial;
                lineRecord.bridgePtType = elementCode + "";
                break;
            case 2:
                // After the first add-point submit the type selector is locked for the rest of
                // this activity.
                typeSpinner.setEnabled(false);
                measureData.pointCode = pointRecord.getNote();
                measureData.reference = 0;
                // Add-point values are taken as entered, not accumulated into the running sums.
                measureData.offset = getLengthInMeters(R.id.editText_horizontal_distance);
                measureData.heightDiff = 0;
                measureData.mileage = getLengthInMeters(R.id.editText_mileage);
                measureData.height = getLengthInMeters(R.id.editText_height);
                measureData.recordId = String.format("%s_%02d%02d%02d", pointRecord.getNote(), Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE), Calendar.getInstance().get(Calendar.SECOND));
                // Offsets within 1e-4 of zero are left out of the label, giving mileage/height
                // only.
                if (Math.abs(measureData.offset) > 1e-4) {
                    measureData.label = String.format("%.3f/%.3f/%.3f", measureData.mileage, measureData.offset, measureData.height);
                } else {
                    measureData.label = String.format("%.3f/%.3f", measureData.mileage, measureData.height);
                }
                lineRecord.bridgePtType = elementCode + "";
                setTextValue(R.id.tv_name, measureData.label);
                measureData.deviceId = LinkController.getInstance().status.serial;
                break;
        }

        // Both strings are built every time, but the point count and device writes happen only
        // when neither is empty.
        String line = SurveyDatabase.getInstance().buildLineAttributeSql(lineRecord, measureData.recordId, LinkController.getInstance().status.serial);
        String point = SurveyDatabase.getInstance().buildMeasureSql(measureData);

        if (!point.isEmpty() && !line.isEmpty()) {
            com.pellatec.survey.StakeoutManager.getInstance().dispatchAction(1);
            String logFile = com.pellatec.project.ProjectManager.getInstance().getName();
            // The point string is written first and then the line string, both as quoted text to
            // the file named after the current project with an .RTK suffix, each command ending in
            // CR LF.
            String command = String.format(Locale.CHINESE, "SET,DEVICE.WRITETXT,%s.RTK|\"%s\"\r\n",
                    logFile, point);
            GnssManager.getInstance().sendCommand(command);
            command = String.format(Locale.CHINESE, "SET,DEVICE.WRITETXT,%s.RTK|\"%s\"\r\n",
                    logFile, line);
            GnssManager.getInstance().sendCommand(command);
            setTextValue(R.id.editText_point_count, "" + (++pointCount));
        }

        // The element display and lineRecord are reset whether or not anything was sent, so a
        // picked attribute applies to one submit only.
        GeoEventLayout eventView = (GeoEventLayout) findViewById(R.id.linearLayout_Element);
        eventView.setValue(getString(R.string.string_none));
        lineRecord = null;
    }

    @Override
    public void onOptionSelected(View view, String item, int id) {
        // Each type shows only its own input fields; the hidden fields keep their text, and type 2
        // also clears every input.
        if (view.getId() == R.id.spinner_type) {
            // 选中类型
            switch (id) {
                case 0: {
                    GeoEditTextLayout editText = (GeoEditTextLayout) findViewById(R.id.editText_mileage);
                    editText.setVisibility(View.VISIBLE);
                    editText.setLabel(getString(R.string.string_mileage_diff));
                    setViewVisibility(R.id.editText_mileage_height_diff, View.VISIBLE);
                    setViewVisibility(R.id.editText_horizontal_distance, View.GONE);
                    setViewVisibility(R.id.editText_height_diff, View.GONE);
                    setViewVisibility(R.id.editText_height, View.GONE);
                }
                break;
                case 1: {
                    GeoEditTextLayout editText = (GeoEditTextLayout) findViewById(R.id.editText_horizontal_distance);
                    editText.setVisibility(View.VISIBLE);
                    editText.setLabel(getString(R.string.string_distance_diff));
                    setViewVisibility(R.id.editText_mileage, View.GONE);
                    setViewVisibility(R.id.editText_height_diff, View.VISIBLE);
                    setViewVisibility(R.id.editText_mileage_height_diff, View.GONE);
                    setViewVisibility(R.id.editText_height, View.GONE);
                }
                break;
                case 2: {
                    GeoEditTextLayout editText = (GeoEditTextLayout) findViewById(R.id.editText_mileage);
                    editText.setVisibility(View.VISIBLE);
                    editText.setLabel(getString(R.string.textview_mileage));
                    editText = (GeoEditTextLayout) findViewById(R.id.editText_horizontal_distance);
                    editText.setVisibility(View.VISIBLE);
                    editText.setLabel(getString(R.string.string_display_bar_level_distance));
                    setViewVisibility(R.id.editText_height, View.VISIBLE);
                    setViewVisibility(R.id.editText_height_diff, View.GONE);
                    setViewVisibility(R.id.editText_mileage_height_diff, View.GONE);
                    setTextValue(R.id.editText_horizontal_distance, "");
                    setTextValue(R.id.editText_mileage, "");
                    setTextValue(R.id.editText_height_diff, "");
                    setTextValue(R.id.editText_mileage_height_diff, "");
                    setTextValue(R.id.editText_height, "");
                }
                break;
            }
        } else if (view.getId() == R.id.spinner_direction) {
            // A direction change clears all inputs and zeroes the sums, because the existing sums
            // were signed with the previous direction.
            setTextValue(R.id.editText_horizontal_distance, "");
            setTextValue(R.id.editText_mileage, "");
            setTextValue(R.id.editText_height_diff, "");
            setTextValue(R.id.editText_mileage_height_diff, "");
            setTextValue(R.id.editText_height, "");
            heightSum = 0;
            horizontalSum = 0;
            mileageSum = 0;
            mileageHeightSum = 0;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the picker's request code is handled; the result code is not checked, so any
        // returned intent replaces lineRecord.
        if (requestCode == 0 && data != null) {
            lineRecord = new LineAttributeRecord();
            lineRecord.place = data.getStringExtra("WZ");
            lineRecord.material = data.getStringExtra("CL");
            lineRecord.explanation = data.getStringExtra("SM");
            lineRecord.description = data.getStringExtra("MS");
            lineRecord.note = data.getStringExtra("FZ");
            lineRecord.bridgeCode = data.getStringExtra("BridgeCode");
            // Shows the six returned values joined by slashes in the element row.
            String value = String.format("%s/%s/%s/%s/%s/%s", lineRecord.place, lineRecord.material, lineRecord.explanation, lineRecord.description, lineRecord.note, lineRecord.bridgeCode);
            GeoEventLayout eventView = (GeoEventLayout) findViewById(R.id.linearLayout_Element);
            eventView.setValue(value);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_ufo_back:
                this.finish();
                break;
            case R.id.btn_measure:
                submitMeasure();
                break;
            case R.id.linearLayout_Element:
                openElementPicker();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_railway_measure_point);

        // The last surveyed point is looked up even when the intent supplies an index, because its
        // id is the default for a missing "index" extra.
        CadElement findLast = StakeoutManager.getInstance().findLastSurveyPoint();
        long index = getIntent().getLongExtra("index", findLast.getId());

        // 获得本点的坐标信息
        pointRecord = SurveyDatabase.getInstance().getPoint(index);
        // 获得本点的放样信息
        stakeoutRecord = new StakeoutRecord();
        // The stakeout result and the saved line attribute are both looked up by the point's note,
        // which acts as the shared key.
        SurveyDatabase.getInstance().loadStakeout(pointRecord.getNote(), stakeoutRecord);

        // 获得上次选定的栏属性
        LineAttributeRecord record = new LineAttributeRecord();
        SurveyDatabase.getInstance().loadLineAttribute(pointRecord.getNote(), record);
        elementCode = GeoUtils.parseIntSafe(record.bridgePtType);

        // bindViews must precede refreshDisplay, which fills the selectors it clears and assigns.
        bindViews();
        refreshDisplay();
    }
}
