/*
 * Shows live GNSS position, status and tilt information and records survey points through
 * SurveyRecorder, a shared singleton that this screen fills with a RecordPointCallback bound to
 * itself. onCreate builds the views first and then starts a session that prefills the point name
 * and code. recordPoint then either stops a continuous recording or hands the entered name and
 * code to the recorder, and the RecordEvent, ClearEvent and PoseEvent handlers refresh the status
 * bar, coordinate fields and tilt bubble on the main thread. The bubble's position is saved as
 * fractions of the visible window in onDestroy and turned back into layout margins on the first
 * window-focus callback.
 */
package com.pellatec.survey.record;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import app.event.ClearEvent;
import app.event.PoseEvent;
import app.event.RecordEvent;
import app.gnss.command.GnssManager;
import app.gnss.command.LinkController;
import app.gnss.command.SourceType;
import app.gnss.sim.StateListener;
import app.incline.GnssPositionManager;
import app.incline.MagneticInclineManager;
import app.model.MeasureType;
import app.model.TiltMode;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoEventBaseActivity;
import com.pellatec.base.GeoInputActivity;
import com.pellatec.base.GeoUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.base.widget.GeoEditTextLayout;
import com.pellatec.base.widget.GeoSurveyBar;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.calibration.fragment.ElectronBubbleView;
import com.pellatec.project.CodeLibrary;
import com.pellatec.project.CodeLibraryManager;
import com.pellatec.project.ProjectCodeActivity;
import com.pellatec.roadlib.tagStakeResult;
import com.pellatec.software.AboutProgramActivity;
import com.pellatec.survey.StoreRecordMode;
import com.pellatec.survey.WorkModeManager;
import com.pellatec.survey.electric.ElectricLineStakeout;
import com.pellatec.survey.road.RoadStakeout;
import com.pellatec.survey.stakeout.ExistingLineLibrary;
import com.pellatec.survey.stakeout.LineStakeoutManager;
import com.pellatec.surpad.config.AntennaConfig;
import com.pellatec.surpad.config.RecordConfig;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

public class TextRecordPointActivity extends GeoEventBaseActivity implements
        View.OnClickListener {
    /**
     * Assigned in initRecordViews, which onCreate runs before anything that can call the update
     * methods that draw on it.
     */
    private GeoSurveyBar surveyBar = null;
    /**
     * Makes onWindowFocusChanged place the bubble only once per activity instance, on whichever
     * focus callback arrives first.
     */
    private boolean layoutAdjusted = false;

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is the code-select button's view id, the same value selectCode passes
        // to startActivityForResult.
        if (requestCode == R.id.imageButton_CodeSelect) {
            if (data == null) return;
            // A missing extra yields -1, which falls into the else branch, becomes -2 after the
            // decrement and is rejected, so the code field stays unchanged.
            int selectId = data.getIntExtra("selectedIndex", -1);
            if (selectId == 0) {
                Intent intent = new Intent();
                intent.setClass(this, ProjectCodeActivity.class);
                startActivity(intent);
            } else {
                // The picker list has the management entry at position 0, so position n maps to
                // item n-1; for example, picking position 3 writes the code of item 2.
                CodeLibrary defaultLibrary = CodeLibraryManager.getInstance().getUsedLibrary();
                if (defaultLibrary != null) {
                    // index 0 is the library management entry
                    if (--selectId >= 0 && selectId < defaultLibrary.items.size()) {
                        setTextValue(R.id.editText_Code, defaultLibrary.items.get(selectId).code);
                    }
                }
            }
        }
    }

    /**
     * Installs a fresh callback with a record count of 1, then refreshNames supplies the next
     * point name and remark that fill the two fields. The count must be set before
     * setInputsEnabled, because that call reads it to decide whether the state field is shown.
     * With a count of 1 the field is hidden.
     */
    private void initRecordSession() {
        SurveyRecorder.setInstance(new RecordPointCallback(this));
        SurveyRecorder.getInstance().setRecordCount(1);
        SurveyRecorder.getInstance().refreshNames();
        setTextValue(R.id.editText_Name, SurveyRecorder.getInstance().getPointName());
        setTextValue(R.id.editText_Code, SurveyRecorder.getInstance().getRemark());
        requestFocusOn(R.id.editText_Name);

        // The session starts with no stored records, and passing false re-enables every input
        // widget.
        SurveyRecorder.getInstance().clearRecords();
        setInputsEnabled(false);
    }

    /**
     * Wires the buttons, sets up the bubble, fills the antenna-height field and lists the antenna
     * measure types.
     */
    private void initRecordViews() {
        surveyBar = (GeoSurveyBar) findViewById(R.id.geo_survey_bar);
        setClickListener(R.id.button_Setting, this);
        setClickListener(R.id.button_logo, this);
        setClickListener(R.id.button_ufo_back, this);
        setClickListener(R.id.imageButton_CodeSelect, this);
        initBubbleView();
        GeoEditTextLayout editTextLayout = (GeoEditTextLayout) findViewById(R.id.editText_MeasureHeight);
        UnitType lengthUnit = SystemConfig.getInstance().getLengthUnit();
        // The label carries the current length unit, for example "height(m)", so it matches the
        // unit setLengthText writes.
        editTextLayout.setLabel( StringFormatter.format("%s(%s)",getString(R.string.textview_antenna_measure_height), lengthUnit.getLengthUnitLabel()));
        setLengthText(R.id.editText_MeasureHeight, AntennaConfig.getInstance().getHeight());
        // The watcher is attached after the initial value is written, so that first fill is not
        // passed to it.
        editTextLayout.addTextChangedListener(new MeasureHeightWatcher(this));
        GeoTextViewLayoutSelect spinnerSelect = (GeoTextViewLayoutSelect) findViewById(R.id.geo_spinner_antenna_type);
        ArrayList<MeasureType> types = AntennaConfig.getInstance().getMeasureTypes();
        MeasureType mType;
        // Each spinner entry uses the type's code as its id, which is what selectById matches
        // against below.
        for (int i = 0; i < types.size(); i++){
            mType = types.get(i);
            spinnerSelect.addItemWithId(mType.getLabel(), mType.getCode());
        }
        spinnerSelect.setOnItemSelectListener(new AntennaTypeListener(this));
        spinnerSelect.selectById(AntennaConfig.getInstance().getMeasureType().getCode());
    }


    /**
     * With a non-empty library it opens a picker whose list puts the management entry first. With
     * no library, or an empty one, it opens ProjectCodeActivity directly.
     */
    private void selectCode() {
        CodeLibrary defaultLibrary = CodeLibraryManager.getInstance().getUsedLibrary();
        if (defaultLibrary != null && defaultLibrary.items.size() != 0) {
            ArrayList<String> codes = new ArrayList<String>();
            codes.add(getString(R.string.title_code_library_manage));
            int count = defaultLibrary.items.size();
            for (int i = 0; i < count; i++) {
                codes.add(defaultLibrary.items.get(i).name);
            }
            Intent intent = new Intent();
            intent.putExtra("title", getString(R.string.textview_code));
            intent.putExtra("mode", 2);
            intent.putStringArrayListExtra("valueList", codes);
            int codeIndex = defaultLibrary.indexOfCode(getTextValue(R.id.editText_Code));
            // The current code's index is shifted by one to skip the management entry. A code that
            // is not found (-1) is passed through unchanged, so nothing is preselected.
            intent.putExtra("SelectedValue", codeIndex >= 0 ? codeIndex + 1 : codeIndex);
            intent.setClass(this, GeoInputActivity.class);
            startActivityForResult(intent, R.id.imageButton_CodeSelect);
        } else {
            Intent intent = new Intent();
            intent.setClass(this, ProjectCodeActivity.class);
            startActivity(intent);
        }
    }

    private void openSettings() {
        Intent intent = new Intent();
        intent.setClass(this, TextRecordSettingActivity.class);
        startActivity(intent);
    }

    /**
     * Has three paths. If the shared recorder holds any other callback type, it only reinstalls a
     * single-shot RecordPointCallback and returns, so a second call is needed to record. A
     * continuous recording that is running or paused is stopped and cleared.
     */
    final void recordPoint() {
        if (!(SurveyRecorder.getInstance() instanceof RecordPointCallback)) {
            SurveyRecorder.setInstance(new RecordPointCallback(this));
            SurveyRecorder.getInstance().setRecordCount(1);
            setInputsEnabled(false);
            return;
        }
        if (StoreRecordMode.STORERECORD_MODE_CONTINUE_START == SurveyRecorder.getInstance().getStoreMode() || StoreRecordMode.STORERECORD_MODE_CONTINUE_PAUSE == SurveyRecorder.getInstance().getStoreMode()) {
            setInputsEnabled(false);
            SurveyRecorder.getInstance().onRecordStop();
            SurveyRecorder.getInstance().clearRecords();
        } else {
            // Otherwise a new record is started only after the magnetic check and a non-empty
            // point name. Inputs are then locked, because true disables them, before
            // onRecordUpdate runs.
            if (isMagneticNotCalibrated()) {
                return;
            }
            String sPointName = getTextValue(R.id.editText_Name);
            if (sPointName.isEmpty()) {
                showToast(R.string.toast_point_name_null);
                return;
            }
            SurveyRecorder.getInstance().setPointName(sPointName);
            SurveyRecorder.getInstance().setRemark(getTextValue(R.id.editText_Code));
            setInputsEnabled(true);
            SurveyRecorder.getInstance().onRecordUpdate();
        }
    }


    /**
     * Nothing is drawn when the link reports no power level, so the bar keeps its last value.
     */
    private void updateBatteryLevel() {
        if (LinkController.getInstance().status.powerLevel == null) return;
        if (LinkController.getInstance().status.powerLevel.isEmpty()) return;

        // two batteries are reported as "a|b"
        if (LinkController.getInstance().status.powerLevel.contains("|")) {
            String[] vals = LinkController.getInstance().status.powerLevel.split("\\|");
            int v1 = 0;
            int v2 = 0;
            if (vals != null && vals.length > 0) {
                v1 = GeoUtils.parseIntSafe(vals[0]);
            }

            if (vals != null && vals.length > 1) {
                v2 = GeoUtils.parseIntSafe(vals[1]);
            }

            // Integer average of the two parts: "80|75" gives 77. Java's split drops trailing
            // empty strings, so "80|" yields one part, v2 stays 0 and the result is 40.
            int avg = (v1 + v2) / 2;
            surveyBar.setBetteryLevel(avg);
        } else {
            // A single value may carry a percent sign: "65%" becomes 65.
            surveyBar.setBetteryLevel(GeoUtils.parseIntSafe(LinkController.getInstance().status.powerLevel.replace("%","")));
        }

    }

    /**
     * Enables the work-mode and satellite indicators only while GnssManager reports SUCCESS; any
     * other state disables both.
     */
    private void updateWorkMode() {
        if (StateListener.StateResult.SUCCESS != GnssManager.getInstance().getState()) {
            surveyBar.setWorkModeEnable(false);
            surveyBar.setSateEnable(false);
        } else {
            surveyBar.setWorkModeEnable(true);
            surveyBar.setSateEnable(true);
        }

    }

    /**
     * Returns true and shows a centered toast only when the setting equals 2, the tilt mode is
     * Incline and the magnetic incline manager is not usable. recordPoint then skips recording.
     */
    private boolean isMagneticNotCalibrated() {
        int codedInputMode = SystemConfig.getInstance().getCoordinateSystemParEncrypt();

        if (codedInputMode == 2) {
            if (LinkController.getInstance().status.tiltMode == TiltMode.Incline) {
                if (!MagneticInclineManager.getInstance().isUsable()) {
                    showToast(R.string.toast_magnetic_not_calibrated, Gravity.CENTER);
                    return true;
                }
            }
        }
        return false;
    }

    private void initBubbleView() {
        ElectronBubbleView bubbleView = (ElectronBubbleView) findViewById(R.id.electron_bubble);
        // The drag listener receives the same view so it can move it; its final position is what
        // onDestroy saves.
        bubbleView.setOnTouchListener(new BubbleDragListener(this, bubbleView));

    }

    private void updateBubbleState() {
        ElectronBubbleView bubbleView = (ElectronBubbleView) findViewById(R.id.electron_bubble);
        // The bubble is drawn as off and its state text is hidden when tilt is None or the setting
        // is 0. PoseEvent still feeds it angles either way.
        if (
                LinkController.getInstance().status.tiltMode == TiltMode.None
                        || SystemConfig.getInstance().getCoordinateSystemParEncrypt() == 0
        ) {
            bubbleView.setImageResource(R.drawable.selector_electron_bubble_off);
            bubbleView.setBubbleEnable(false);
            setViewVisibility(R.id.text_bubble_state, View.GONE);
        } else {
            bubbleView.setImageResource(R.drawable.selector_electron_bubble_on);
            bubbleView.setBubbleEnable(true);
            setViewVisibility(R.id.text_bubble_state, View.VISIBLE);
        }

    }

    /**
     * The flag is inverted: true disables the five input widgets while a record is in progress,
     * and false enables them. The state field is shown only for multi-point recording and is
     * emptied each time.
     */
    public void setInputsEnabled(boolean bEnable) {
        setViewEnabled(R.id.editText_MeasureHeight, !bEnable);
        setViewEnabled(R.id.geo_spinner_antenna_type, !bEnable);
        setViewEnabled(R.id.editText_Name, !bEnable);
        setViewEnabled(R.id.editText_Code, !bEnable);
        setViewEnabled(R.id.imageButton_CodeSelect, !bEnable);

        setViewVisibility(R.id.editText_State, SurveyRecorder.getInstance().getRecordCount() > 1 ? View.VISIBLE : View.GONE);
        setTextValue(R.id.editText_State, "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must exist before initRecordSession, because it writes into the name and code
        // fields and toggles the inputs.
        setContentView(R.layout.activity_survey_record_point);
        initRecordViews();
        initRecordSession();
    }

    @Override
    protected void onDestroy() {
        // store the bubble position relative to the visible window
        ElectronBubbleView headLeveView = (ElectronBubbleView) findViewById(R.id.electron_bubble);
        // Saves the bubble's centre and width as fractions of the visible frame, so the position
        // can be restored on a different window size. For example, a centre x of 540 in a
        // 1080-wide frame stores 0.5, and a width of 270 stores 0.25. The config is saved before
        // super.onDestroy.
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int headLevelCenterX = (headLeveView.getRight() + headLeveView.getLeft()) / 2;
        int headLevelCenterY = (headLeveView.getBottom() + headLeveView.getTop()) / 2;
        float fTotalW = frame.width();
        float fTotalH = frame.height();
        float percentX = headLevelCenterX / fTotalW;
        float percentY = headLevelCenterY / fTotalH;
        float percentWidth = headLeveView.getWidth() / fTotalW;
        SystemConfig.getInstance().setElectronBubblePercentX(percentX);
        SystemConfig.getInstance().setElectronBubblePercentY(percentY);
        SystemConfig.getInstance().setElectronBubblePercentW(percentWidth);
        SystemConfig.getInstance().saveConfig();
        super.onDestroy();
    }

    /**
     * The event name always goes to the state field. Code 3 discards the stored records and
     * unlocks the inputs without reading a record; the other codes first refresh the displayed
     * position from the record.
     */
    public void onEventMainThread(RecordEvent evt) {
        if (evt == null) {
            return;
        }
        setTextValue(R.id.editText_State, evt.getName());
        if (evt.getCode() == 3) {
            SurveyRecorder.getInstance().clearRecords();
            setInputsEnabled(false);
            return;
        }
        SurveyPointRecord record = evt.getRecord();
        updateSurveyInfo(record);
        // For code 2, when the code value type is 1, the mileage is written into the code field
        // and stored as the remark before refreshNames. The recording is then paused and cleared,
        // and the next name and remark are shown.
        if (evt.getCode() == 2) {
            if (RecordConfig.getInstance().getCodeValueType() == 1) {
                updateMileage(evt.getRecord());
                SurveyRecorder.getInstance().setRemark(getTextValue(R.id.editText_Code));
            }
            SurveyRecorder.getInstance().onRecordPause();
            setInputsEnabled(false);
            SurveyRecorder.getInstance().clearRecords();
            SurveyRecorder.getInstance().refreshNames();
            setTextValue(R.id.editText_Name, SurveyRecorder.getInstance().getPointName());
            setTextValue(R.id.editText_Code, SurveyRecorder.getInstance().getRemark());
        } else if (evt.getCode() == 1 && StoreRecordMode.STORERECORD_MODE_NULL == SurveyRecorder.getInstance().getStoreMode()) {
            setInputsEnabled(false);
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks are dispatched by view id; ids not listed are ignored.
        switch (view.getId()) {
            case R.id.button_ufo_back: {
                finish();
                break;
            }
            case R.id.button_logo: {
                startActivity(new Intent(TextRecordPointActivity.this, AboutProgramActivity.class));
                break;
            }
            case R.id.button_Setting: {
                openSettings();
                break;
            }
            case R.id.imageButton_CodeSelect: {
                selectCode();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read each time the screen comes back to the foreground, so the record count and the
        // config read by these methods take effect without recreating the activity.
        setViewVisibility(R.id.editText_State, SurveyRecorder.getInstance().getRecordCount() > 1 ? View.VISIBLE : View.GONE);
        updateWorkMode();
        updateBubbleState();
    }

    @Override
    public void onWindowFocusChanged(boolean focusChanged) {
        super.onWindowFocusChanged(focusChanged);
        if (!layoutAdjusted) {
            // restore the saved bubble position as layout margins
            int bubbleWidth = (int) AppUtils.dpToPx(this, 108);
            RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(bubbleWidth, bubbleWidth);
            ElectronBubbleView headLeveView = (ElectronBubbleView) findViewById(R.id.electron_bubble);
            Rect frame = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

            // Fractions are turned back into pixels of the current frame. For example, a 1080x1920
            // frame with 0.5, 0.25 and 0.25 gives fX 540, fY 480 and fWidth 270.
            float percentX = SystemConfig.getInstance().getElectronBubblePercentX();
            float percentY = SystemConfig.getInstance().getElectronBubblePercentY();
            float percentWidth = SystemConfig.getInstance().getElectronBubblePercentW();

            float fTotalW = frame.width();
            float fTotalH = frame.height();

            float fX = fTotalW * percentX;
            float fY = fTotalH * percentY;
            float fWidth = fTotalW * percentWidth;

            // Any non-positive value, as when nothing has been saved yet, leaves the layout
            // untouched, but the view is still made visible below.
            if (fWidth > 0 && fX > 0 && fY > 0) {
                // Margins are the gaps between the bubble's edges and the frame's edges.
                // Continuing the example: left 540-135=405, right 1080-675=405, top 480-135=345
                // and bottom 1920-615=1305. A negative gap is clamped to 0.
                float fX1 = fX - fWidth / 2;
                float fX2 = fTotalW - (fX + fWidth / 2);
                float fY1 = fY - fWidth / 2;
                float fY2 = fTotalH - (fY + fWidth / 2);

                if (fX1 <= 0) {
                    fX1 = 0;
                }
                if (fX2 <= 0) {
                    fX2 = 0;
                }
                if (fY1 <= 0) {
                    fY1 = 0;
                }
                if (fY2 <= 0) {
                    fY2 = 0;
                }

                int left = (int) fX1;
                int right = (int) fX2;
                int top = (int) fY1;
                int bottom = (int) fY2;

                layoutParam.setMargins(left, top, right, bottom);
                headLeveView.setLayoutParams(layoutParam);
                headLeveView.forceLayout();

            }

            headLeveView.setVisibility(View.VISIBLE);
            layoutAdjusted = true;
        }

    }

    /**
     * A null record leaves every field as it is.
     */
    private void updateSurveyInfo(SurveyPointRecord record) {
        if (record == null) {
            return;
        }
        UnitType unitType = SystemConfig.getInstance().getLengthUnit();

        int satCount = record.getFixQuality();
        int batteryLevel = record.getSampleCount();
        // Passes the record's sample count and fix quality to setSatCounts, in that order.
        surveyBar.setSatCounts(batteryLevel, satCount);


        // A local source shows NA. Otherwise both values are converted from meters into the chosen
        // length unit and shown with four decimals.
        if (GnssManager.getInstance().getLinkType() == SourceType.LOCAL) {
            surveyBar.setLabels("H: NA", "V: NA");
        } else {
            String msgHdop = StringFormatter.format("H:%1$.4f", unitType.fromMeters(record.getHdop()));
            String msgVdop = StringFormatter.format("V:%1$.4f", unitType.fromMeters(record.getVerticalError()));
            surveyBar.setLabels(msgHdop, msgVdop);
        }

        // The record's sequence value is shown as the age label and also sets the signal level.
        String msgAge = getString(R.string.main_survey_title_age) + String.valueOf(record.getSequence());
        surveyBar.setDelay(msgAge);
        surveyBar.setState(record.getNote());
        updateBatteryLevel();
        updateWorkMode();
        updateSignalLevel(record.getSequence());

        // Plane coordinates map as dx to North, dy to East and dh to Height. The geodetic values
        // below use the configured angle format.
        setLengthText(R.id.editText_North, record.getXyhCoord().getDx());
        setLengthText(R.id.editText_East, record.getXyhCoord().getDy());
        setLengthText(R.id.editText_Height, record.getXyhCoord().getDh());

        AngleFormatter angleFormat = SystemConfig.getInstance().getAngleFormat();
        setTextValue(R.id.editText_Latitude, angleFormat.formatAngle(record.getCoord().getDLatitude(), AngleFormatter.LATITUDE));
        setTextValue(R.id.editText_Longitude, angleFormat.formatAngle(record.getCoord().getDLongitude(), AngleFormatter.LONGITUDE));
        setLengthText(R.id.editText_Altitude, record.getCoord().getDAltitude());
    }


    /**
     * Computes the mileage of the point's plane coordinates against the active stakeout target for
     * the current work mode. The result is converted from meters and shown with four decimals.
     * Point stakeout always gives "0".
     */
    public void updateMileage(SurveyPointRecord sPoint) {
        String sMileage = "";
        UnitType unitType = SystemConfig.getInstance().getLengthUnit();
        switch (WorkModeManager.getInstance().getMode()) {
            case WORK_MODE_STAKEOUT_LINE: {
                tagStakeResult stakeResult = LineStakeoutManager.getInstance().calculateStakeResult(sPoint.getXyhCoord().getDx(), sPoint.getXyhCoord().getDy(), sPoint.getXyhCoord().getDh());
                if (stakeResult != null) {
                    sMileage = StringFormatter.format("%1$.4f", unitType.fromMeters(stakeResult.getMileage()));
                }
                break;
            }
            case WORK_MODE_STAKEOUT_POINT: {
                sMileage = "0";
                break;
            }
            case WORK_MODE_STAKEOUT_EXISTING_LINE: {
                tagStakeResult stakeResult = ExistingLineLibrary.getInstance().stakeout(sPoint.getXyhCoord().getDx(), sPoint.getXyhCoord().getDy(), sPoint.getXyhCoord().getDh());
                if (stakeResult != null) {
                    sMileage = StringFormatter.format("%1$.4f", unitType.fromMeters(stakeResult.getMileage()));
                }
                break;
            }
            case WORK_MODE_STAKEOUT_ROAD: {
                tagStakeResult stakeResult = RoadStakeout.getInstance().stakeAt(sPoint.getXyhCoord().getDx(), sPoint.getXyhCoord().getDy(), sPoint.getXyhCoord().getDh());
                if (stakeResult != null) {
                    sMileage = StringFormatter.format("%1$.4f", unitType.fromMeters(stakeResult.getMileage()));
                }
                break;
            }
            case WORK_MODE_ELECTRIC_SURVEY:
            case WORK_MODE_ELECTRIC_SURVEY_STAKEOUT_LINE:
            case WORK_MODE_ELECTRIC_TOWER: {
                tagStakeResult stakeResult = ElectricLineStakeout.getInstance().calculateStake(sPoint.getXyhCoord().getDx(), sPoint.getXyhCoord().getDy(), sPoint.getXyhCoord().getDh());
                if (stakeResult != null) {
                    sMileage = StringFormatter.format("%1$.4f", unitType.fromMeters(stakeResult.getMileage()));
                }
                break;
            }
            default:
                break;
        }
        // Any other mode, or a null stake result, leaves the empty string, which still overwrites
        // and clears the code field.
        setTextValue(R.id.editText_Code, sMileage);
    }

    /**
     * An age of 0 gives level 0. Otherwise the level is (10-age)*0.5, rounded by adding 0.5 and
     * truncating: age 1 gives 5, age 4 gives 4 and age 10 gives 0. Because the cast truncates
     * toward zero, age 12 also gives 0, and age 14 gives -1.
     */
    private void updateSignalLevel(int age) {
        int sLevel = 0;
        if (age == 0) {
            sLevel = 0;
        } else {
            double fVal = 10 - age;
            fVal *= 0.5;
            sLevel = (int) (fVal + 0.5);
        }
        surveyBar.setSignalLevel(sLevel);
    }


    /**
     * With no store mode active, a fresh record is built from the position manager. Otherwise the
     * recorder's current record is shown, and updateSurveyInfo ignores a null one.
     */
    public void onEventMainThread(ClearEvent evt) {
        if (evt == null) {
            return;
        }
        if (StoreRecordMode.STORERECORD_MODE_NULL == SurveyRecorder.getInstance().getStoreMode()) {
            SurveyPointRecord record = GnssPositionManager.getInstance().buildSurveyRecord();
            updateSurveyInfo(record);
        } else {
            updateSurveyInfo(SurveyRecorder.getInstance().getCurrentRecord());
        }
    }

    public void onEventMainThread(PoseEvent evt) {
        if (evt == null) {
            return;
        }
        ElectronBubbleView headLeveView = (ElectronBubbleView) findViewById(R.id.electron_bubble);
        // Angles are passed to the bubble even when the setting is 0. Only the state text is
        // skipped in that case.
        headLeveView.setAngles(evt.getPose().getDInclineAngle(), evt.getPose().getDAzimuthAngle());
        if (SystemConfig.getInstance().getCoordinateSystemParEncrypt() == 0) {
            return;
        }
        // The state text shows the still or moving label with the incline to one decimal: 2.345
        // shows as 2.3.
        if (evt.getPose().getBIsStationary()) {
            setTextValue(R.id.text_bubble_state, String.format(getString(R.string.string_still) + ",%.1f", evt.getPose().getDInclineAngle()));
        } else {
            setTextValue(R.id.text_bubble_state, String.format(getString(R.string.string_sports) + ",%.1f", evt.getPose().getDInclineAngle()));
        }
    }

}
