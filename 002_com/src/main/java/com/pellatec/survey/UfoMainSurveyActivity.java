/*
 * Runs the main field-survey screen. It shows GNSS accuracy, satellite counts, battery and
 * configurable status lines, records points through the shared SurveyRecorder singleton, and feeds
 * positions into the CAD entity being drawn on a DrawPanelView over an optional Baidu or
 * Google-tile map. Bus events arrive through the onEventMainThread overloads: a ClearEvent
 * refreshes status and redraws, a PoseEvent drives the tilt bubble, a PairEvent fills name and
 * code, and a RecordEvent unlocks inputs or restores a mode after a quick record. The recording
 * mode is changed by replacing the SurveyRecorder instance, from hardware keys or after a quick
 * record finishes. onCreate must open the recorder session before any view reads its work mode,
 * and onResume rebuilds the map panel, tool menus and status lines each time the screen returns.
 */
package com.pellatec.survey;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.event.ClearEvent;
import app.event.PairEvent;
import app.event.PoseEvent;
import app.event.RecordEvent;
import app.gesture.ScreenTransform;
import app.gnss.command.GnssManager;
import app.gnss.command.LinkController;
import app.gnss.sim.StateListener;
import app.incline.GnssPositionManager;
import app.incline.MagneticInclineManager;
import app.model.TiltMode;

import lib.analytics.agent.StatisticsAgent;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.pellatec.base.AppUtils;
import com.pellatec.base.GeoEventBaseActivity;
import com.pellatec.base.GeoInputActivity;
import com.pellatec.base.GeoUtils;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.base.widget.GeoEventSelectButton;
import com.pellatec.base.widget.GeoInfoView;
import com.pellatec.base.widget.GeoToolMenu;
import com.pellatec.base.widget.UfoSurveyBar;
import com.pellatec.cad.CadLayer;
import com.pellatec.cad.EntityType;
import com.pellatec.cad.Point3D;
import com.pellatec.calibration.fragment.ElectronBubbleView;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.layer.LayerSettingActivity;
import com.pellatec.layer.NetworkMapMode;
import com.pellatec.layer.NetworkMapType;
import com.pellatec.parse.GnssSateInfoList;
import com.pellatec.parse.GnssSolutionStatus;
import com.pellatec.project.CodeLibrary;
import com.pellatec.project.CodeLibraryManager;
import com.pellatec.project.ProjectCodeActivity;
import com.pellatec.project.data.CadDrawing;
import com.pellatec.project.data.PointLibraryActivity;
import com.pellatec.roadlib.tagStakeResult;
import com.pellatec.setting.SettingRoverAntennaActivity;
import com.pellatec.surpad.config.AntennaConfig;
import com.pellatec.surpad.config.FunctionConfig;
import com.pellatec.surpad.config.GpsSettings;
import com.pellatec.surpad.config.MapConvertConfig;
import com.pellatec.surpad.config.RecordConfig;
import com.pellatec.surpad.config.RecordModeSettings;
import com.pellatec.surpad.config.StatusBarConfig;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.display.DisplayManager;
import com.pellatec.survey.display.DisplayItemType;
import com.pellatec.survey.display.DisplayLayout;
import com.pellatec.survey.display.FunctionType;
import com.pellatec.survey.display.SurveyFunctionHandler;
import com.pellatec.survey.electric.ElectricLineStakeout;
import com.pellatec.survey.map.BaiduMapAdapter;
import com.pellatec.survey.map.GoogleTileSource;
import com.pellatec.survey.map.OsmMapAdapter;
import com.pellatec.survey.record.ControlPointRecord;
import com.pellatec.survey.record.ContinuumRecorder;
import com.pellatec.survey.record.HouseCornerRecorder;
import com.pellatec.survey.record.LandformRecorder;
import com.pellatec.survey.record.PointRecorder;
import com.pellatec.survey.record.RecordPointActivity;
import com.pellatec.survey.record.StopAndGoRecorder;
import com.pellatec.survey.record.SurveyPointRecord;
import com.pellatec.survey.record.SurveyRecorder;
import com.pellatec.survey.record.TiltPointRecorder;
import com.pellatec.survey.record.TotalStationRecordMode;
import com.pellatec.survey.road.RoadStakeout;
import com.pellatec.survey.setting.SurveySettingActivity;
import com.pellatec.survey.stakeout.ExistingLineLibrary;
import com.pellatec.survey.stakeout.LineStakeoutManager;
import com.pellatec.ufopad.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * UFO-Pad 主测量 Activity。
 */
public class UfoMainSurveyActivity extends GeoEventBaseActivity implements View.OnClickListener, View.OnTouchListener, GeoToolMenu.OnToolClickListener, SurveyFunctionHandler.Callback, SurveyRecorder.PositionListener, DrawPanelView.PositionListener {

    /**
     * Baidu map view, found only after its ViewStub has been inflated in initBaiduMap; it stays
     * null while another map or no map is shown.
     */
    private MapView baiduMapView = null;

    /**
     * Controller taken from baiduMapView and wrapped in a BaiduMapAdapter for the panel;
     * refreshDrawPanel sets it back to null when no network map is configured.
     */
    private BaiduMap baiduMap = null;

    /**
     * osmdroid view holding Google tiles; onPause and onResume forward lifecycle calls to it only
     * once it has been created.
     */
    private org.osmdroid.views.MapView tileMapView = null;

    /**
     * Assigned in refreshDrawPanel on every resume, so it is null before the first onResume;
     * AzimuthListener checks it for null because sensor events can arrive at any time.
     */
    private DrawPanelView drawPanel = null;
    /**
     * Requested visibility of the left tool menu. onTouch flips it on ACTION_DOWN of its toggle
     * button and applies it on ACTION_UP; rightMenuShown works the same way for the right menu.
     */
    private boolean leftMenuShown = true;
    private boolean rightMenuShown = true;
    /**
     * Display item ids for the status lines of the current work mode, reloaded by loadFunctionIds;
     * entry i is drawn on line i of GeoInfoView by updateFunctionInfo.
     */
    ArrayList<Integer> functionIds = new ArrayList<>();
    private AzimuthListener azimuthListener;
    private SensorManager sensorManager;
    private UfoSurveyBar surveyBar = null;
    /**
     * Work mode saved by quickRecordPoint before it installs a LandformRecorder. A RecordEvent
     * with code 2 reinstalls this mode through applyRecordMode and then resets the field to null,
     * so the restore happens once per quick record.
     */
    private PointRecordMode pendingRecordMode = null;

    /**
     * A Baidu map backs the panel only when the configured map type is Baidu and the map mode is
     * not the NULL mode; isGoogleTileMapShown applies the same rule to the Google tile type.
     */
    private boolean isBaiduMapShown() {

        return SystemConfig.getInstance().getMapType() == NetworkMapType.NETWORD_MAP_TYPE_BAIDU && SystemConfig.getInstance().getMapMode() != NetworkMapMode.NETWORD_MAP_MODE_NULL;
    }

    private boolean isGoogleTileMapShown() {

        return SystemConfig.getInstance().getMapType() == NetworkMapType.NETWORD_MAP_TYPE_GOOGLE_TILE && SystemConfig.getInstance().getMapMode() != NetworkMapMode.NETWORD_MAP_MODE_NULL;
    }

    /**
     * With no current entity, the text is cleared and the OK button keeps its visibility.
     * Otherwise OK is shown only while the entity can be committed, and the text shows either the
     * finished message or the entity's own description. The panel is invalidated only in the
     * incomplete case, where the shape is still growing.
     */
    final void refreshCadInfo() {
        if (!CadDrawing.getInstance().hasCurrentEntity()) {
            setTextValue(R.id.text_cad_info, "");
        } else {
            if (CadDrawing.getInstance().canCommitEntity()) {
                setViewVisibility(R.id.button_cad_ok, View.VISIBLE);
            } else {
                setViewVisibility(R.id.button_cad_ok, View.INVISIBLE);
            }
            if (CadDrawing.getInstance().isCurrentEntityComplete()) {
                setTextValue(R.id.text_cad_info, this.getString(R.string.cad_entity_state_finish));
            } else {
                setTextValue(R.id.text_cad_info, CadDrawing.getInstance().getCurrentEntityDescription(this));
                drawPanel.invalidate();
            }
        }
    }

    private void toggleCadMenu() {
        // The ViewStub is found only before its first inflate, because inflating replaces it in
        // the hierarchy. Later calls get null here, so the menu and its listeners are set up once
        // and later calls only flip visibility.
        ViewStub cadMenuStub = (ViewStub) findViewById(R.id.view_stub_cad_menu);
        if (cadMenuStub != null) {
            cadMenuStub.inflate();

            setClickListener(R.id.text_cad_add_square, this);
            setClickListener(R.id.text_cad_add_square_center, this);
            setClickListener(R.id.text_cad_add_polyline, this);
            setClickListener(R.id.text_cad_add_rect, this);
            setClickListener(R.id.text_cad_add_rect_center, this);
            setClickListener(R.id.text_cad_add_polygon, this);
            setClickListener(R.id.text_cad_add_circle_2p, this);
            setClickListener(R.id.text_cad_add_circle_3p, this);
            setClickListener(R.id.text_cad_add_arc, this);
            setClickListener(R.id.text_cad_add_point, this);
            setClickListener(R.id.text_cad_add_spline, this);
            // The spline entry gets a listener but is hidden right after, so it cannot be tapped
            // while GONE.
            setViewVisibility(R.id.text_cad_add_spline, View.GONE);
            setClickListener(R.id.text_cad_layer_setting, this);

            setClickListener(R.id.button_cad_cancel, this);
            setClickListener(R.id.button_cad_ok, this);
        }
        // The layer label is refreshed on every toggle, so a layer picked in LayerSettingActivity
        // shows the next time the menu opens. It falls back to the generic layer label when there
        // is no current layer.
        TextView tv = (TextView) findViewById(R.id.text_cad_layer_setting);
        CadLayer layer = CadDrawing.getInstance().getCurrentLayer();
        if (layer != null) {
            tv.setText(layer.getName());
        } else {
            tv.setText(R.string.button_cad_layer);
        }
        View menulayout = findViewById(R.id.layout_cad_menu_content);
        // GONE becomes VISIBLE, while VISIBLE or INVISIBLE becomes GONE, so each call opens a
        // closed menu or closes an open one.
        menulayout.setVisibility(menulayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
    }

    private void refreshAntennaButton() {
        // The height is printed with three decimals and a fixed metre suffix, with no length-unit
        // conversion; a height of 1.8 shows as "H: 1.800 m".
        setTextValue(R.id.button_Antenna, StringFormatter.format("H: %.3f m", AntennaConfig.getInstance().getHeight()));
        // The icon follows the antenna measure type. Any type without its own case gets the pole
        // icon.
        switch (AntennaConfig.getInstance().getMeasureType()) {
            case Upright:
                setButtonLeftIcon(R.id.button_Antenna, R.drawable.icon_ufo_antenna_upright);
                break;

            case Slanting:
                setButtonLeftIcon(R.id.button_Antenna, R.drawable.icon_ufo_antenna_slanting);
                break;

            case AltimetryTablet:
                setButtonLeftIcon(R.id.button_Antenna, R.drawable.icon_ufo_antenna_altimetry_tablet);
                break;

            default:
                setButtonLeftIcon(R.id.button_Antenna, R.drawable.icon_ufo_antenna_pole);
                break;
        }
    }

    private void refreshElectronBubble() {
        // The bubble is shown only when the receiver reports a tilt mode other than None and
        // getCoordinateSystemParEncrypt is nonzero. Both are checked again on every onResume and
        // after the electron bubble tool runs.
        if (LinkController.getInstance().status.tiltMode != TiltMode.None && SystemConfig.getInstance().getCoordinateSystemParEncrypt() != 0) {
            setViewVisibility(R.id.electron_bubble, View.VISIBLE);
        } else {
            setViewVisibility(R.id.electron_bubble, View.GONE);
        }
    }

    /**
     * Called on each ClearEvent. It pushes satellite counts, RMS labels, age of differential,
     * signal level, solution text, battery and status lines to the survey bar, and updates
     * work-mode enablement.
     */
    private void refreshGnssStatus() {

        GnssSateInfoList satInfoList = GnssPositionManager.getInstance().getSatInfo();
        int satNum = 0;
        int uesNum = 0;
        // The used count adds GLONASS, BeiDou and Galileo locks to the GPS lock, each only when
        // positive. With 8 GPS, 5 GLONASS, 0 BeiDou and 3 Galileo the bar shows 16 used. Without a
        // satellite list, both counts stay 0.
        if (satInfoList != null) {
            uesNum = satInfoList.getGpsInLock();
            if (satInfoList.getGlonassInLock() > 0) {
                uesNum += satInfoList.getGlonassInLock();
            }
            if (satInfoList.getBdInLock() > 0) {
                uesNum += satInfoList.getBdInLock();
            }
            if (satInfoList.getGaileoInLock() > 0) {
                uesNum += satInfoList.getGaileoInLock();
            }
            satNum = satInfoList.getSatInView();
        }
        surveyBar.setCounts(uesNum, satNum);

        UnitType unit = SystemConfig.getInstance().getLengthUnit();

        // An RMS below 0.0001 is treated as having no estimate and shown as NA. Any other value is
        // converted from metres into the configured length unit and printed with three decimals.
        String hError = GnssPositionManager.getInstance().getHrms() < 0.0001 ? "H: NA" : StringFormatter.format("H:%1$.3f", unit.fromMeters(GnssPositionManager.getInstance().getHrms()));
        String vError = GnssPositionManager.getInstance().getVrms() < 0.0001 ? "V: NA" : StringFormatter.format("V:%1$.3f", unit.fromMeters(GnssPositionManager.getInstance().getVrms()));
        RecordModeSettings limits = SurveyRecorder.getInstance().getSolutionLimits();
        // The solution is flagged unusable when either RMS fails its limit from the recorder's
        // solution limits, or when the solution type does not meet the required status. The bar
        // styles the labels by this flag.
        boolean canUse = isWithinLimit(GnssPositionManager.getInstance().getHrms(), limits.horizontalAccuracy) && isWithinLimit(GnssPositionManager.getInstance().getVrms(), limits.verticalAccuracy);
        boolean unusable = !canUse || !isStatusSufficient(GnssPositionManager.getInstance().getSolutionType(), limits.solutionStatus);
        surveyBar.setLabels(hError, vError, unusable);

        String ageOfDiff = getString(R.string.main_survey_title_age);
        // The delay text shows the raw age appended to the localized title, while the signal level
        // below is derived from the same age.
        surveyBar.setDelay(ageOfDiff + String.valueOf(GnssPositionManager.getInstance().getAgeOfDiff()));
        int aodLevel = GnssPositionManager.getInstance().getAgeOfDiff();
        if (aodLevel == 0) {  //差分质量为0
            aodLevel = 0;
        } else {
            // The level starts at 5 and drops one for every two units of age, rounded half up. Age
            // 1 gives 4.5 + 0.5 = 5, age 3 gives 4, age 6 gives 2.5 truncated to 2, and age 9
            // gives 1. Age 12 gives -0.5, which the int cast truncates to 0, and age 14 gives
            // -1.5, which becomes -1. Age 0 is kept at 0 by the branch above.
            aodLevel = (int) ((10 - aodLevel) / 2.0 + 0.5);
        }
        surveyBar.setSignalLevel(aodLevel);

        String solutionStatus = GnssPositionManager.getInstance().getSolutionText();
        surveyBar.setState(solutionStatus);

        //电池电量
        updateBatteryLevel();
        //功能指示区域
        updateFunctionInfo();
        // 工作模式，状态
        updateWorkModeState();

        // 设置测量状态条
        refreshSurveyBar();
    }

    /**
     * The pause/stop strip is visible only in continuum mode while the store mode is paused or
     * started. Its button reads Start while paused and Pause while running, and every other
     * combination hides it.
     */
    final void refreshAutoRecordLayout() {
        final PointRecordMode mode = SurveyRecorder.getInstance().getWorkMode();
        final StoreRecordMode storeMode = SurveyRecorder.getInstance().getStoreMode();

        LinearLayout layout = (LinearLayout) findViewById(R.id.linearLayout_AutoRecordPoint);
        if (PointRecordMode.POINT_RECORD_MODE_CONTINUUM == mode) {
            if (StoreRecordMode.STORERECORD_MODE_CONTINUE_PAUSE == storeMode) {
                setTextValue(R.id.button_Pause, getString(R.string.button_start));
                layout.setVisibility(View.VISIBLE);
            } else if (StoreRecordMode.STORERECORD_MODE_CONTINUE_START == storeMode) {
                setTextValue(R.id.button_Pause, getString(R.string.button_pause));
                layout.setVisibility(View.VISIBLE);
            } else {
                layout.setVisibility(View.INVISIBLE);
            }
        } else {
            layout.setVisibility(View.INVISIBLE);
        }
    }

    private void setMapControlsVisible(boolean visible) {

        // Returns early unless the Baidu map is configured, and skips the calls while the map view
        // has not been inflated.
        if (!isBaiduMapShown()) return;

        if (baiduMapView != null) {
            baiduMapView.showScaleControl(visible);
            baiduMapView.showZoomControls(visible);
        }
    }

    private void loadFunctionIds() {

        // GeoInfoView is trimmed to the id count so that lines from a mode with more items do not
        // linger after the work mode changes.
        functionIds = StatusBarConfig.getInstance().getWorkModeDisplay(WorkModeManager.getInstance().getMode()).getApplicableDisplayItemIds();
        GeoInfoView geoInfoView = (GeoInfoView) findViewById(R.id.geo_info_view);
        geoInfoView.trimLines(functionIds.size());
    }

    private void setupSurveyMenu() {

        GeoEventSelectButton addButton = (GeoEventSelectButton) findViewById(R.id.button_survey_menu);
        addButton.setTitle("测量模式:");
        // Options are keyed by PointRecordMode codes. Stop-and-go is offered only when
        // differential config is enabled, and tilt only when a tilt mode is active. The current
        // recorder's mode code is selected once the listener is attached.
        addButton.addOption(getString(R.string.string_topo_point), PointRecordMode.POINT_RECORD_MODE_LANDFORM.getCode());
        addButton.addOption(getString(R.string.string_control_point), PointRecordMode.POINT_RECORD_MODE_CONTROL.getCode());
        addButton.addOption(getString(R.string.string_auto_point), PointRecordMode.POINT_RECORD_MODE_CONTINUUM.getCode());
        addButton.addOption(getString(R.string.string_house_corner_point), PointRecordMode.POINT_RECORD_MODE_HOUSE_CORNER.getCode());
        if (LinkController.getInstance().config.diffConfig.enabled) {
            addButton.addOption(this.getString(R.string.string_stop_and_go_point), PointRecordMode.POINT_RECORD_MODE_STOP_AND_GO.getCode());
        }
        if (LinkController.getInstance().status.tiltMode != TiltMode.None) {
            addButton.addOption(getString(R.string.string_tilt_point), PointRecordMode.POINT_RECORD_MODE_TILT.getCode());
        }

        addButton.setOnItemSelectedListener(new ActivityEventSelectListener(this));

        addButton.setSelectedId(SurveyRecorder.getInstance().getWorkMode().getCode());
    }

    private void bindClickListeners() {
        //标题栏
        //返回菜单按钮
        setClickListener(R.id.button_ufo_back, this);
        setClickListener(R.id.button_setting, this);
        //记录点
        setClickListener(R.id.button_record, this);
        //快采点
        setClickListener(R.id.button_record_quick, this);
        // Antena
        setClickListener(R.id.button_Antenna, this);

        // CAD EDIT
        setClickListener(R.id.text_cad_info, this);
        // AUTO POINT PAUSE
        setClickListener(R.id.button_Pause, this);

        // AUTO POINT STOP
        setClickListener(R.id.button_Stop, this);

        // CODE
        setClickListener(R.id.imageButton_CodeSelect, this);

        //将测量模式放在记录点框里
        setupSurveyMenu();
    }

    private void startAntennaSetting() {
        Intent intent = new Intent(this, SettingRoverAntennaActivity.class);
        // The button's view id doubles as the request code. onActivityResult refreshes the antenna
        // button for it before checking data, so the button updates even when the settings screen
        // returns no Intent.
        startActivityForResult(intent, R.id.button_Antenna);
    }

    /**
     * Recording needs three things: no blocking rule, an installed recorder and a non-empty name.
     * Name and code go to RecordPointActivity through its static pending fields and also to the
     * recorder. The recorder then starts at stage 0 through onRecordUpdate.
     */
    private void recordPoint() {
        if (isRecordBlocked()) {
            return;
        }
        if (SurveyRecorder.getInstance() == null)
            return;
        String name = getTextValue(R.id.editText_Name);
        if (name.isEmpty()) {
            showToast(R.string.toast_point_name_null);
            return;
        }

        RecordPointActivity.pendingPointName = name;

        String code = getTextValue(R.id.editText_Code);
        RecordPointActivity.pendingPointCode = code;

        SurveyRecorder.getInstance().setPointName(name);
        SurveyRecorder.getInstance().setRemark(code);
        SurveyRecorder.getInstance().setStage(0);
        SurveyRecorder.getInstance().onRecordUpdate();
    }

    private void quickRecordPoint() {

        // Quick record is accepted only from landform mode; any other mode gets a message and no
        // change.
        if (SurveyRecorder.getInstance().getWorkMode() != PointRecordMode.POINT_RECORD_MODE_LANDFORM) {
            showMessage("请选择地形点采集!");
            return;
        }
        // The mode is saved before the recorder is replaced, so the RecordEvent handler can
        // restore it. If the block or name check below fails, the LandformRecorder stays installed
        // and pendingRecordMode stays set.
        pendingRecordMode = SurveyRecorder.getInstance().getWorkMode();

        final SurveyRecorder recordCallBack = new LandformRecorder(this);
        SurveyRecorder.setInstance(recordCallBack);
        if (isRecordBlocked()) {
            return;
        }

        String name = getTextValue(R.id.editText_Name);
        if (name.isEmpty()) {
            showToast(R.string.toast_point_name_null);
            return;
        }

        SurveyRecorder.getInstance().setPointName(name);

        String code = getTextValue(R.id.editText_Code);
        SurveyRecorder.getInstance().setRemark(code);

        // Passing true locks the name, code and code picker while the quick record runs. A
        // RecordEvent with code 2 or 3 unlocks them. The recorder starts at stage 1 here, unlike
        // stage 0 for a normal record.
        setInputEnabled(true);
        SurveyRecorder.getInstance().setStage(1);
        SurveyRecorder.getInstance().onRecordUpdate();
    }

    // 调出编码选择列表
    private void openCodeSelect() {

        // With no used library, or an empty one, the code library management screen opens instead
        // of a picker.
        CodeLibrary library = CodeLibraryManager.getInstance().getUsedLibrary();
        if (library == null || library.items.size() == 0) {
            Intent intent = new Intent();
            intent.setClass(this, ProjectCodeActivity.class);
            startActivity(intent);
        } else {

            ArrayList<String> valueList = new ArrayList<>();
            // Entry 0 of the list is the management title and codes follow it, so every code's
            // index is shifted up by one. If the current code is library item 2, SelectedValue is
            // 3. onActivityResult undoes the same shift.
            valueList.add(this.getString(R.string.title_code_library_manage));
            for (int i = 0, n = library.items.size(); i < n; ++i) {
                valueList.add(library.items.get(i).name);
            }
            Intent intent = new Intent();
            intent.putExtra("title", this.getString(R.string.textview_code));
            intent.putExtra("mode", 2);
            intent.putStringArrayListExtra("valueList", valueList);
            int index = library.indexOfCode(this.getTextValue(R.id.editText_Code));
            intent.putExtra("SelectedValue", index + 1);
            intent.setClass(this, GeoInputActivity.class);
            startActivityForResult(intent, R.id.imageButton_CodeSelect);

        }

    }

    private void updateBatteryLevel() {
        // A null or empty power string leaves the bar unchanged.
        if (LinkController.getInstance().status.powerLevel == null || LinkController.getInstance().status.powerLevel.isEmpty()) {
        } else if (LinkController.getInstance().status.powerLevel.contains("|")) {
            String[] batteryLevels = LinkController.getInstance().status.powerLevel.split("\\|");
            int l;
            int r;
            int alv;
            // A value of "left|right" is averaged with integer division, so "81|60" gives 70. Only
            // the first two parts are used. "80|" splits to a single part, because trailing empty
            // parts are dropped, and averages to 40.
            l = (batteryLevels != null && batteryLevels.length > 0) ? GeoUtils.parseIntSafe(batteryLevels[0]) : 0;
            r = (batteryLevels != null && batteryLevels.length > 1) ? GeoUtils.parseIntSafe(batteryLevels[1]) : 0;
            alv = (l + r) / 2;
            surveyBar.setBetteryLevel(alv);
        } else {
            // A single value has any percent sign removed first, so "85%" becomes 85.
            int bettery = GeoUtils.parseIntSafe(LinkController.getInstance().status.powerLevel.replace("%", ""));
            surveyBar.setBetteryLevel(bettery);
        }
    }

    private void updateFunctionInfo() {
        // Each stored id maps to a DisplayItemType whose label fills one line. The index is passed
        // 1-based, and setFunctionInfo turns it back into a 0-based GeoInfoView line.
        for (int i = 0; i < functionIds.size(); i++) {
            DisplayItemType functionId = DisplayItemType.fromValue(functionIds.get(i));

            String functionVal = StringFormatter.format("%s", DisplayManager.getInstance().getItemLabel(functionId));
            setFunctionInfo(i + 1, functionVal);
        }
    }

    private void updateWorkModeState() {
        // Work mode and satellite indicators are enabled together, and only while GnssManager
        // reports a SUCCESS state.
        if (StateListener.StateResult.SUCCESS == GnssManager.getInstance().getState()) {
            surveyBar.setWorkModeEnable(true);
            surveyBar.setSateEnable(true);
        } else {
            surveyBar.setWorkModeEnable(false);
            surveyBar.setSateEnable(false);
        }
    }

    private void refreshSurveyBar() {
        // The bar is invalidated only when all five conditions hold at once: rover work mode, base
        // id 4715, rtkTimeout 3000, an online data link, and an age of differential of at least
        // 30. In every other case nothing is done.
        if (LinkController.getInstance().config.workMode == app.model.WorkMode.Rover && GnssPositionManager.getInstance().getNBaseId() == 4715 && LinkController.getInstance().status.rtkTimeout == 3000 && LinkController.getInstance().config.dataLinkConfig.online && GnssPositionManager.getInstance().getAgeOfDiff() >= 30) {
            surveyBar.invalidate();
        }
    }

    private boolean checkCommunication() {
        // Used only by the hardware keys 220 and 142. Without a SUCCESS connection state, it shows
        // a toast and refuses.
        if (StateListener.StateResult.SUCCESS != GnssManager.getInstance().getState()) {
            showToast(R.string.toast_communication_not_connected);
            return false;
        }
        return true;
    }

    private void clearFocus() {
        // Moving focus onto the record layout takes it off the name and code edit fields. Clicks
        // and resume call this first.
        findViewById(R.id.linearLayout_record).requestFocus();
    }

    private void initBaiduMap() {
        ViewStub stub = (ViewStub) findViewById(R.id.view_stub_map_baidu);
        // The stub is inflated only the first time, and later resumes find the existing MapView.
        // Satellite mode selects satellite tiles, and any other mode selects the normal map.
        if (stub != null) stub.inflate();
        baiduMapView = (MapView) findViewById(R.id.mapView_Baidu);

        if (baiduMapView != null) {
            baiduMap = baiduMapView.getMap();
            if (SystemConfig.getInstance().getMapMode() == NetworkMapMode.NETWORD_MAP_MODE_SATELLITE) {
                baiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
            } else {
                baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
            }
        }

        setMapControlsVisible(false);
    }

    // 电子水泡的拖动处理
    private void setupElectronBubbleTouch() {
        final ElectronBubbleView dragBubbleView = (ElectronBubbleView) findViewById(R.id.electron_bubble);
        // Dragging is handled by BubbleDragListener, which gets both this activity and the bubble
        // view.
        dragBubbleView.setOnTouchListener(new BubbleDragListener(this, dragBubbleView));
    }

    private void initGoogleTileMap() {

        ViewStub stub = (ViewStub) findViewById(R.id.view_stub_map_google_tile);
        if (stub != null) stub.inflate();
        tileMapView = (org.osmdroid.views.MapView) findViewById(R.id.mapView_google_tile);

        // Satellite mode loads Google satellite tiles, and every other mode loads road tiles.
        // Built-in zoom buttons are turned off, but pinch zoom stays on.
        if (SystemConfig.getInstance().getMapMode() == NetworkMapMode.NETWORD_MAP_MODE_SATELLITE) {
            tileMapView.setTileSource(new GoogleTileSource("GoogleSatellite", GoogleTileSource.SATELLITE_TILE));
        } else {
            tileMapView.setTileSource(new GoogleTileSource("GoogleRoad", GoogleTileSource.ROAD_TILE));
        }

        tileMapView.setBuiltInZoomControls(false);
        tileMapView.setMultiTouchControls(true);
    }

    private void refreshDrawPanel() {
        // Runs on every onResume and after the map-switch tool. The panel and activity are
        // registered with SurveyFunctionHandler first. The map is then initialized before setMap,
        // because each adapter wraps the map created by initBaiduMap or initGoogleTileMap.
        drawPanel = (DrawPanelView) findViewById(R.id.view_DrawPanel);
        SurveyFunctionHandler.getInstance().setPanelView(drawPanel);
        SurveyFunctionHandler.getInstance().setActivity((Activity) this);
        if (isBaiduMapShown()) {
            initBaiduMap();
            drawPanel.setBackgroundColor(Color.TRANSPARENT);
            drawPanel.setMap(new BaiduMapAdapter(baiduMap));
        } else if (isGoogleTileMapShown()) {
            initGoogleTileMap();
            drawPanel.setBackgroundColor(Color.TRANSPARENT);
            drawPanel.setMap(new OsmMapAdapter(tileMapView));
        } else {
            // Without a network map, the panel draws on white and gets no map adapter.
            drawPanel.setBackgroundColor(Color.WHITE);
            baiduMap = null;
            drawPanel.setMap(null);
        }
    }

    private void initSurveyViews() {

        surveyBar = (UfoSurveyBar) findViewById(R.id.geo_survey_bar);
        // Touches on the tool area reach onTouch, which uses them to close an open CAD menu.
        findViewById(R.id.layout_geo_tool).setOnTouchListener(this);

        ImageButton imageButton = (ImageButton) findViewById(R.id.imageButton_ShowLeft);
        // Both menus start visible, with the "down" icon, to match the true flags that onTouch
        // later flips.
        leftMenuShown = true;
        Bitmap bitmapDialog = AppUtils.loadBitmap(R.drawable.survey_btn_menu_control_down);
        imageButton.setImageDrawable(new BitmapDrawable(bitmapDialog));
        imageButton.setOnTouchListener(this);
        imageButton = (ImageButton) findViewById(R.id.imageButton_ShowRight);
        rightMenuShown = true;
        imageButton.setImageDrawable(new BitmapDrawable(bitmapDialog));
        imageButton.setOnTouchListener(this);

        refreshAutoRecordLayout();
        setViewVisibility(R.id.tool_menu_right, View.VISIBLE);
        setViewVisibility(R.id.tool_menu_left, View.VISIBLE);

        final DrawPanelView panel = (DrawPanelView) findViewById(R.id.view_DrawPanel);
        panel.setPositionListener(this);

        // Each creation starts a fresh point entity and makes this activity the recorder's
        // position listener; onDestroy clears that listener.
        setCadEntityType(EntityType.ENTITY_TYPE_POINT, true);
        SurveyRecorder.setListener(this);

        updateSurveyMenuTitle(SurveyRecorder.getInstance().getWorkMode());

        setupElectronBubbleTouch();
    }

    private boolean isRecordBlocked() {

        // Two rules block recording. The first applies when the guard value is 2 in incline tilt
        // mode, the magnetic sensor is not usable, and the mode is not tilt. The second applies
        // whenever the guard is nonzero in house-corner mode. Each rule shows a centred toast and
        // returns true.
        if (SystemConfig.getInstance().getCoordinateSystemParEncrypt() == 2 && LinkController.getInstance().status.tiltMode == TiltMode.Incline && !MagneticInclineManager.getInstance().isUsable() && SurveyRecorder.getInstance().getWorkMode() != PointRecordMode.POINT_RECORD_MODE_TILT) {
            showToast(R.string.toast_magnetic_not_calibrated, Gravity.CENTER);
            return true;
        }

        if (SystemConfig.getInstance().getCoordinateSystemParEncrypt() != 0 //使用倾斜保护
                && SurveyRecorder.getInstance().getWorkMode() == PointRecordMode.POINT_RECORD_MODE_HOUSE_CORNER) {

            showToast(R.string.house_point_is_not_allowed_To_Use_tilt, Gravity.CENTER);
            return true;
        }

        return false;
    }

    // 用来处理编辑框的enabled状态
    public void setInputEnabled(boolean isContinuumRecord) {

        // The parameter reads inverted: true disables name, code and the code picker, and false
        // enables them.
        setViewEnabled(R.id.editText_Name, !isContinuumRecord);
        setViewEnabled(R.id.editText_Code, !isContinuumRecord);
        setViewEnabled(R.id.imageButton_CodeSelect, !isContinuumRecord);
    }

    @Override
    public void onNavigated() {
        // Rebuilds both tool menus for the current work mode after navigation.
        loadToolMenus(WorkModeManager.getInstance().getMode());
    }

    @Override
    public void finish() {
        // While any store mode is active, back shows the auto-point dialog instead of closing, and
        // LeaveDialogListener decides what follows.
        if (SurveyRecorder.getInstance().getStoreMode() != StoreRecordMode.STORERECORD_MODE_NULL) {
            showAutoPointDialog(true);
        } else {
            super.finish();
        }
    }

    public void initRecordSession() {

        // A PointRecorder is created only when no recorder exists. Otherwise the existing
        // recorder, with its mode, is rebound to this context. Names are then refreshed and shown,
        // old records are cleared, and inputs are unlocked.
        if (SurveyRecorder.getInstance() == null) {

            final SurveyRecorder recordCallBack = new PointRecorder(this);
            SurveyRecorder.setInstance(recordCallBack);
        } else {
            SurveyRecorder.getInstance().setContext(this);
        }

        //默认走点采集
        SurveyRecorder.getInstance().setStage(0);

        //刷新点名
        SurveyRecorder.getInstance().refreshNames();
        setTextValue(R.id.editText_Name, SurveyRecorder.getInstance().getPointName());
        setTextValue(R.id.editText_Code, SurveyRecorder.getInstance().getRemark());

        SurveyRecorder.getInstance().clearRecords();

        setInputEnabled(false);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // This runs before the data null check, because the antenna screen can return without an
        // Intent.
        if (R.id.button_Antenna == requestCode) {
            refreshAntennaButton();
        }

        if (data == null) {
            return;
        }

        if (requestCode == FunctionType.FUNCTION_TYPE_POINT_LIBRARY.getCode()) {
            // The point library returns north, east and height extras, which default to 0 when
            // missing. They are added to the current CAD entity like a surveyed point.
            final double x = data.getDoubleExtra("point_N", 0);
            final double y = data.getDoubleExtra("point_E", 0);
            final double z = data.getDoubleExtra("point_Z", 0);
            addCadPointAt(x, y, z);
        } else if (requestCode == R.id.imageButton_CodeSelect) {
            final int index = data.getIntExtra("selectedIndex", -1);
            // Index 0 is the prepended management entry and reopens the library screen. Other
            // indexes drop the shift: 3 selects library item 2. A missing extra gives -1, so
            // realIndex is -2, the range check fails and the code field is unchanged.
            if (index == 0) {
                //跳转到编码库管理
                Intent intent = new Intent();
                intent.setClass(this, ProjectCodeActivity.class);
                startActivity(intent);
            } else {
                CodeLibrary library = CodeLibraryManager.getInstance().getUsedLibrary();
                if (library == null)
                    return;
                int realIndex = index - 1;
                if (realIndex >= 0 && realIndex < library.items.size()) {
                    setTextValue(R.id.editText_Code, library.items.get(realIndex).code);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {

        clearFocus();

        // CAD menu entries are handled first, and their ids never reach the switch.
        if (handleCadMenuClick(v.getId()))
            return;

        switch (v.getId()) {
            case R.id.button_ufo_back:
                finish();
                break;
            case R.id.button_Antenna:
                startAntennaSetting();
                break;
            case R.id.button_Pause:
                // While the store mode is CONTINUE_START the button calls onRecordStart; in every
                // other state it calls onCollectCancel. The layout is refreshed afterwards so the
                // button label follows the new store mode.
                if (SurveyRecorder.getInstance().getStoreMode() == StoreRecordMode.STORERECORD_MODE_CONTINUE_START) {
                    SurveyRecorder.getInstance().onRecordStart();
                } else {
                    SurveyRecorder.getInstance().onCollectCancel();
                }

                refreshAutoRecordLayout();
                break;

            case R.id.button_Stop:
                SurveyRecorder.getInstance().onRecordStop();
                refreshAutoRecordLayout();
                break;
            case R.id.button_setting:
                startActivity(new Intent(this, SurveySettingActivity.class));
                break;
            case R.id.button_record:
                recordPoint();
                break;
            case R.id.button_record_quick:
                quickRecordPoint();
                break;

            case R.id.text_cad_info:
                toggleCadMenu();
                break;

            case R.id.button_cad_cancel:
                // When undo is possible, a new entity of the same type is started through
                // setCadEntityType.
                if (CadDrawing.getInstance().canUndoCurrentEntity()) {
                    setCadEntityType(CadDrawing.getInstance().getCurrentEntityType(), true);
                }
                refreshCadInfo();
                break;
            case R.id.button_cad_ok:
                // After commit, a new entity of the committed type is started so the same kind of
                // shape can be drawn straight away.
                if (CadDrawing.getInstance().hasCurrentEntity()) {
                    EntityType type = CadDrawing.getInstance().getCurrentEntityType();
                    CadDrawing.getInstance().commitEntity();
                    setCadEntityType(type, true);
                }
                break;

            case R.id.text_cad_layer_setting:
                Intent intent = new Intent(this, LayerSettingActivity.class);
                startActivity(intent);
                // The menu is open when this entry is tapped, so the toggle closes it.
                toggleCadMenu();
                break;

            case R.id.imageButton_CodeSelect:
                openCodeSelect();
                break;
        }
    }

    /**
     * The Baidu SDK must be initialized before setContentView, because the layout can inflate a
     * Baidu MapView. initRecordSession must run before bindClickListeners and initSurveyViews, since
     * both read the recorder's work mode.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_ufo_main_survey);
        getWindow().setBackgroundDrawable(null);
        initRecordSession();
        bindClickListeners();

        if (FunctionConfig.getInstance().isCadEnabled()) {
            setViewVisibility(R.id.text_cad_info, View.VISIBLE);
        } else {
            setViewVisibility(R.id.text_cad_info, View.INVISIBLE);
        }

        initSurveyViews();

        WorkModeManager.getInstance().setMode(WorkMode.WORK_MODE_SURVEY);
        final HashMap<String, String> params = new HashMap<>();
        params.put("mode", WorkModeManager.getInstance().getMode().name());
        StatisticsAgent.logEvent(this, "surveymode", params);

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        azimuthListener = new AzimuthListener();
    }

    @Override
    protected void onDestroy() {

        // The current view scale and start coordinate are saved to MapConvertConfig, so the next
        // session can restore the view.
        MapConvertConfig.getInstance().setScale(ScreenTransform.getInstance().getScale());
        MapConvertConfig.getInstance().setStartCoord(ScreenTransform.getInstance().getStartCoord());
        MapConvertConfig.getInstance().saveConfig();

        // Both listeners are cleared so the recorder and the panel stop calling into this activity
        // once it is destroyed.
        SurveyRecorder.clearListener();
        drawPanel.setPositionListener(null);
        CadDrawing.getInstance().saveToDatabase();
        super.onDestroy();
    }

    public void onEventMainThread(ClearEvent event) {

        if (event == null) return;

        // Coordinates reach the work mode manager only when the fix is recent. Status refresh and
        // panel redraw happen on every event, even without a fix.
        if (GnssPositionManager.getInstance().isRecentlyFixed()) {
            final xyhCoord pos = GnssPositionManager.getInstance().getXyh();
            WorkModeManager.getInstance().handleCoordinate(pos.getDx(), pos.getDy(), pos.getDh());
            refreshAutoRecordLayout();
        }

        refreshGnssStatus();
        drawPanel.redraw();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Keys 220 and 142 keep the current recorder through the NULL mode and start a record, but
        // only with a connection and no active store mode. They are not consumed and fall through
        // to super.
        if (keyCode == 220 || keyCode == 142) {

            if (SurveyRecorder.getInstance() != null && checkCommunication()
                    && SurveyRecorder.getInstance().getStoreMode() == StoreRecordMode.STORERECORD_MODE_NULL) {
                switchRecordMode(PointRecordMode.POINT_RECORD_MODE_NULL);
            }
        } else if (SystemConfig.getInstance().getKeyCodeLandformPoint() == keyCode) {
            // Configured key codes are compared in this order, so if two settings share a code the
            // first match wins. Mode keys are consumed only when no store mode is active;
            // otherwise they fall through to super.
            if (SurveyRecorder.getInstance().getStoreMode() == StoreRecordMode.STORERECORD_MODE_NULL) {
                switchRecordMode(PointRecordMode.POINT_RECORD_MODE_LANDFORM);
                return true;
            }
        } else if (SystemConfig.getInstance().getKeyCodeControlPoint() == keyCode) {
            if (SurveyRecorder.getInstance().getStoreMode() == StoreRecordMode.STORERECORD_MODE_NULL) {
                switchRecordMode(PointRecordMode.POINT_RECORD_MODE_CONTROL);
                return true;
            }
        } else if (SystemConfig.getInstance().getKeyCodeContinuumPoint() == keyCode) {
            if (SurveyRecorder.getInstance().getStoreMode() == StoreRecordMode.STORERECORD_MODE_NULL) {
                switchRecordMode(PointRecordMode.POINT_RECORD_MODE_CONTINUUM);
                return true;
            }
        } else if (SystemConfig.getInstance().getKeyCodeHouseCornerPoint() == keyCode) {
            if (SurveyRecorder.getInstance().getStoreMode() == StoreRecordMode.STORERECORD_MODE_NULL) {
                switchRecordMode(PointRecordMode.POINT_RECORD_MODE_HOUSE_CORNER);
                return true;
            }
        } else if (SystemConfig.getInstance().getKeyCodeTiltPoint() == keyCode) {
            if (SurveyRecorder.getInstance().getStoreMode() == StoreRecordMode.STORERECORD_MODE_NULL) {
                switchRecordMode(PointRecordMode.POINT_RECORD_MODE_TILT);
                return true;
            }
        } else if (SystemConfig.getInstance().getKeyCodeSurveyLibrary() == keyCode) {

            Intent intent = new Intent(this, PointLibraryActivity.class);
            startActivity(intent);
            return true;
        } else if (SystemConfig.getInstance().getKeyCodeRecordQuick() == keyCode) {
            quickRecordPoint();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        // Unregistering here pairs with registration in onResume, so orientation events stop while
        // the screen is hidden.
        sensorManager.unregisterListener(azimuthListener);
        super.onPause();
        StatisticsAgent.onPageEnd("UfoMainSurveyActivity");
        if (tileMapView != null) {
            tileMapView.onPause();
        }
    }

    @Override
    public void onResume() {
        // The map panel is rebuilt before super.onResume, so a map type changed in another screen
        // takes effect. The orientation sensor is then registered at UI rate.
        refreshDrawPanel();
        final Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

        sensorManager.registerListener(azimuthListener, sensor, SensorManager.SENSOR_DELAY_UI);
        super.onResume();
        if (tileMapView != null) {
            tileMapView.onResume();
        }

        StatisticsAgent.onPageStart("UfoMainSurveyActivity");
        // Menus and status lines are rebuilt on every resume, because work mode and display config
        // can change elsewhere.
        loadToolMenus(WorkModeManager.getInstance().getMode());
        loadFunctionIds();
        updateFunctionInfo();
        updateWorkModeState();
        refreshElectronBubble();
        refreshAntennaButton();
        clearFocus();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // Only the two menu toggle buttons take part in the enable handling below.
        ArrayList<Integer> btnIds = new ArrayList<>();
        btnIds.add(R.id.imageButton_ShowLeft);
        btnIds.add(R.id.imageButton_ShowRight);

        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            for (int i = 0; i < btnIds.size(); i++) {
                // On press, the other toggle button is re-enabled and the pressed one is left
                // alone. On release, both are re-enabled.
                if (btnIds.get(i) != view.getId()) {
                    View tmpBtn = findViewById(btnIds.get(i));
                    if (tmpBtn != null) {
                        tmpBtn.setEnabled(true);
                    }
                }
            }

            // The flag flips on press and is applied on release, so a press without a matching
            // release changes the flag but not the menu.
            if (R.id.imageButton_ShowLeft == view.getId()) {
                leftMenuShown = !leftMenuShown;

            } else if (R.id.imageButton_ShowRight == view.getId()) {
                rightMenuShown = !rightMenuShown;
            } else if (R.id.layout_geo_tool == view.getId()) {

                // A touch on the tool area closes the CAD menu only when it is visible.
                View menulayout = findViewById(R.id.layout_cad_menu_content);
                if (menulayout != null && menulayout.getVisibility() == View.VISIBLE)
                    toggleCadMenu();
            }

        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {

            for (int i = 0; i < btnIds.size(); i++) {
                View tmpBtn = findViewById(btnIds.get(i));
                if (tmpBtn != null) {
                    tmpBtn.setEnabled(true);
                }
            }

            if (R.id.imageButton_ShowLeft == view.getId()) {

                Bitmap bitmapDialog = null;
                // The icon shows "down" while the menu is shown and "up" while it is hidden,
                // matching its visibility.
                if (leftMenuShown)
                    bitmapDialog = AppUtils.loadBitmap(R.drawable.survey_btn_menu_control_down);
                else
                    bitmapDialog = AppUtils.loadBitmap(R.drawable.survey_btn_menu_control_up);

                ((ImageButton) view).setImageDrawable(new BitmapDrawable(bitmapDialog));

                View toolMenu = null;

                toolMenu = findViewById(R.id.tool_menu_left);
                if (toolMenu != null) {

                    toolMenu.setVisibility(leftMenuShown ? View.VISIBLE : View.GONE);
                }
            } else if (R.id.imageButton_ShowRight == view.getId()) {
                Bitmap bitmapDialog = null;
                if (rightMenuShown)
                    bitmapDialog = AppUtils.loadBitmap(R.drawable.survey_btn_menu_control_down);
                else
                    bitmapDialog = AppUtils.loadBitmap(R.drawable.survey_btn_menu_control_up);

                ((ImageButton) view).setImageDrawable(new BitmapDrawable(bitmapDialog));

                View toolMenu = null;

                toolMenu = findViewById(R.id.tool_menu_right);
                if (toolMenu != null) {

                    toolMenu.setVisibility(rightMenuShown ? View.VISIBLE : View.GONE);
                }
            }
        }
        // Returning false leaves the touch unconsumed, so normal view handling such as clicks
        // still runs.
        return false;
    }

    private void applyRecordMode(PointRecordMode mode) {
        // default falls into the landform case, so NULL and any unlisted mode get a PointRecorder.
        // Landform also gets a plain PointRecorder here, with no total-station check as in
        // switchRecordMode. No block or name checks run before the stage resets to 0.
        switch (mode) {
            default:
            case POINT_RECORD_MODE_LANDFORM:
                SurveyRecorder.setInstance(new PointRecorder(this));
                break;
            case POINT_RECORD_MODE_CONTROL:
                SurveyRecorder.setInstance(new ControlPointRecord(this));
                break;
            case POINT_RECORD_MODE_QUICK:
                SurveyRecorder.setInstance(new LandformRecorder(this));
                break;
            case POINT_RECORD_MODE_CONTINUUM:
                SurveyRecorder.setInstance(new ContinuumRecorder(this));
                break;
            case POINT_RECORD_MODE_HOUSE_CORNER:
                SurveyRecorder.setInstance(new HouseCornerRecorder(this));
                break;
            case POINT_RECORD_MODE_STOP_AND_GO:
                SurveyRecorder.setInstance(new StopAndGoRecorder(this));
                break;
            case POINT_RECORD_MODE_TILT:
                SurveyRecorder.setInstance(new TiltPointRecorder(this));
                break;
        }
        updateSurveyMenuTitle(mode);

        SurveyRecorder.getInstance().setStage(0);
    }

    private void showAutoPointDialog(boolean isFinishActivity) {

        GeoDialogHelper dialog = new GeoDialogHelper(this, R.string.dialog_prompt, R.string.dialog_message_recording_auto_point, R.string.button_ok, R.string.button_cancel);
        // LeaveDialogListener receives whether confirming should also finish the activity.
        dialog.setCallback(new LeaveDialogListener(this, isFinishActivity));

        dialog.show2();
    }

    @Override
    public void onPointSaved(double dNorth, double dEast, double dHeight) {
        // A point saved by the recorder is also added to the current CAD entity.
        addCadPointAt(dNorth, dEast, dHeight);
    }

    private void setFunctionInfo(int index, String value) {

        GeoInfoView geoInfoView = (GeoInfoView) findViewById(R.id.geo_info_view);
        // index is 1-based, as passed by updateFunctionInfo.
        geoInfoView.setLine(index - 1, value);
    }

    @Override
    public void onToolClick(View v, int id) {

        // The handler runs the tool first. The activity then refreshes the map panel after a map
        // switch and the bubble after the bubble tool.
        SurveyFunctionHandler.getInstance().performFunction(id);

        switch (FunctionType.fromCode(id)) {

            case FUNCTION_TYPE_MAP_SWITCH:
                refreshDrawPanel();
                break;
            case FUNCTION_TYPE_ELECTRON_BUBBLE:
                refreshElectronBubble();
                break;
            default:
                break;
        }
    }

    private void updateSurveyMenuTitle(final PointRecordMode mode) {

        // The button's current text is the fallback. NULL and unlisted modes keep it, unless no
        // recorder exists, in which case the landform title is used.
        String title = getTextValue(R.id.button_survey_menu);
        switch (mode) {
            case POINT_RECORD_MODE_LANDFORM:
                title = "地形点";
                break;
            case POINT_RECORD_MODE_CONTROL:
                title = "控制点";
                break;
            case POINT_RECORD_MODE_QUICK:
                title = "快速点";
                break;
            case POINT_RECORD_MODE_CONTINUUM:
                title = "连续点";
                break;
            case POINT_RECORD_MODE_HOUSE_CORNER:
                title = "房角点";
                break;
            case POINT_RECORD_MODE_STOP_AND_GO:
                title = "后差分点";
                break;
            case POINT_RECORD_MODE_TILT:
                title = "倾斜点";
                break;
            default:
                if (SurveyRecorder.getInstance() == null) {
                    title = "地形点";
                }
                break;
        }

        setTextValue(R.id.button_survey_menu, title);
    }

    public void onEventMainThread(PairEvent event) {

        if (event == null) return;

        // A PairEvent supplies point name and code, and unlocks the inputs.
        setTextValue(R.id.editText_Name, event.getFirst());
        setTextValue(R.id.editText_Code, event.getSecond());
        setInputEnabled(false);
    }

    @Override
    public void onPositionChanged(double dNorth, double dEast, double dHeight) {
        // Positions picked on the draw panel are fed into the CAD entity exactly like surveyed
        // points.
        addCadPointAt(dNorth, dEast, dHeight);
    }

    private void loadToolMenus(WorkMode mode) {

        DisplayLayout layout = StatusBarConfig.getInstance().getWorkModeDisplay(mode);
        GeoToolMenu menu = (GeoToolMenu) findViewById(R.id.tool_menu_left);
        // Each menu is cleared before it is refilled, so repeated resumes do not duplicate tools.
        // The left menu gets the layout's function ids and the right menu its extra display item
        // ids, each with the icon of its FunctionType.
        menu.clearTools();

        ArrayList<Integer> list = layout.getFunctionIds();
        for (int i = 0; i < list.size(); i++) {
            int functionId = list.get(i);
            menu.addTool(functionId, FunctionType.fromCode(functionId).getIcon());
        }
        menu.setToolMenuClickListener(this);
        menu.relayoutButtons();

        GeoToolMenu menuRight = (GeoToolMenu) findViewById(R.id.tool_menu_right);
        menuRight.clearTools();

        ArrayList<Integer> listRight = layout.getExtraDisplayItemIds();
        for (int i = 0; i < listRight.size(); i++) {
            int functionId = listRight.get(i);
            menuRight.addTool(functionId, FunctionType.fromCode(functionId).getIcon());
        }
        menuRight.setToolMenuClickListener(this);

        SurveyFunctionHandler.getInstance().setListener(this);
        menuRight.relayoutButtons();
    }

    public void onEventMainThread(PoseEvent event) {

        if (event == null) return;

        final ElectronBubbleView bubbleView = (ElectronBubbleView) findViewById(R.id.electron_bubble);
        // The bubble receives incline and azimuth on every event, even when it is hidden.
        bubbleView.setAngles(event.getPose().getDInclineAngle(), event.getPose().getDAzimuthAngle());

        // Sensor state text is written only while the guard value is nonzero. The incline has one
        // decimal, so 3.26 shows as 3.3 after the still or moving label.
        if (SystemConfig.getInstance().getCoordinateSystemParEncrypt() != 0) {
            if (event.getPose().getBIsStationary()) {
                String strSports = String.format(getString(R.string.string_still) + ",%.1f", event.getPose().getDInclineAngle());
                surveyBar.setSensorState(strSports);
            } else {
                String strSports = String.format(getString(R.string.string_sports) + ",%.1f", event.getPose().getDInclineAngle());
                surveyBar.setSensorState(strSports);
            }
        }
    }

    private boolean handleCadMenuClick(int id) {
        boolean isHandled = false;
        // ENTITY_TYPE_POINT is only a placeholder, used when isHandled becomes true. Any id
        // outside this list returns false and goes on to onClick's switch.
        EntityType entityType = EntityType.ENTITY_TYPE_POINT;
        switch (id) {
            case R.id.text_cad_add_point:
                entityType = EntityType.ENTITY_TYPE_POINT;
                isHandled = true;
                break;
            case R.id.text_cad_add_polyline:
                entityType = EntityType.ENTITY_TYPE_CAD_POLYLINE;
                isHandled = true;
                break;
            case R.id.text_cad_add_rect:
                entityType = EntityType.ENTITY_TYPE_RECT_BASE;
                isHandled = true;
                break;
            case R.id.text_cad_add_rect_center:
                entityType = EntityType.ENTITY_TYPE_RECT_CENTER;
                isHandled = true;
                break;
            case R.id.text_cad_add_circle_2p:
                entityType = EntityType.ENTITY_TYPE_CAD_CIRCLE;
                isHandled = true;
                break;
            case R.id.text_cad_add_circle_3p:
                entityType = EntityType.ENTITY_TYPE_CIRCLE_3P;
                isHandled = true;
                break;
            case R.id.text_cad_add_arc:
                entityType = EntityType.ENTITY_TYPE_ARC_3P;
                isHandled = true;
                break;
            case R.id.text_cad_add_square:
                entityType = EntityType.ENTITY_TYPE_SQUARE;
                isHandled = true;
                break;
            case R.id.text_cad_add_square_center:
                entityType = EntityType.ENTITY_TYPE_SQUARE_CENTER;
                isHandled = true;
                break;
            case R.id.text_cad_add_polygon:
                entityType = EntityType.ENTITY_TYPE_CAD_POLYGON;
                isHandled = true;
                break;
            case R.id.text_cad_add_spline:
                entityType = EntityType.ENTITY_TYPE_CAD_SPLINE;
                isHandled = true;
                break;
        }

        if (isHandled) {
            toggleCadMenu();
            // A complete entity prompts to save before switching. An incomplete entity with points
            // prompts through SaveOrSwitchDialogListener. An entity without points, or no entity
            // at all, switches at once.
            if (CadDrawing.getInstance().hasCurrentEntity()) {
                if (CadDrawing.getInstance().isCurrentEntityComplete()) {
                    GeoDialogHelper dialog = new GeoDialogHelper(this, getString(R.string.dialog_prompt), getString(R.string.dialog_cad_entity_save_create), getString(R.string.button_ok), getString(R.string.button_cancel));
                    dialog.setCallback(new SaveDialogListener(this, entityType));
                    dialog.show2();
                } else {
                    if (!CadDrawing.getInstance().currentEntityHasPoints()) {
                        setCadEntityType(entityType, true);
                    } else {
                        GeoDialogHelper dialog = new GeoDialogHelper(this, getString(R.string.dialog_prompt), getString(R.string.dialog_cad_entity_create), getString(R.string.button_ok), getString(R.string.button_cancel));
                        dialog.setCallback(new SaveOrSwitchDialogListener(this, entityType));
                        dialog.show2();
                    }
                }
            } else {
                setCadEntityType(entityType, true);
            }
        }

        return isHandled;
    }

    @Override
    public void onStakeChanged() {

        loadFunctionIds();
    }

    private void addCadPointAt(double dNorth, double dEast, double dHeight) {

        // Points are added only while an entity exists and is not yet complete; otherwise the
        // position is ignored.
        if (CadDrawing.getInstance().hasCurrentEntity()) {
            if (!CadDrawing.getInstance().isCurrentEntityComplete()) {

                final Point3D pos = new Point3D();
                // North goes into x and east into y, the order that Point3D gets from every caller
                // here.
                pos.y = dEast;
                pos.x = dNorth;
                pos.z = dHeight;

                CadDrawing.getInstance().currentEntityMatches(pos);

                // runOnUiThread makes the UI refresh run on the main thread, whichever thread
                // delivered the position.
                runOnUiThread(new ActivityRefreshRunnable(this));
            }
        }
    }

    private int dipToPx(int dip) {
        return (int) AppUtils.dpToPx(this, dip);
    }

    public void onEventMainThread(RecordEvent event) {

        if (event == null) return;

        // Code 3 clears records and unlocks inputs. Code 2 counts only while a quick record is
        // pending. Code 1 unlocks inputs only when no store mode is active.
        if (event.getCode() == 3) {

            SurveyRecorder.getInstance().clearRecords();
            setInputEnabled(false);
        } else if (event.getCode() == 2 && pendingRecordMode != null) {

            // When the code value type is 1, the code field is replaced by the stakeout mileage of
            // the recorded point, and that text becomes the recorder's remark.
            if (RecordConfig.getInstance().getCodeValueType() == 1) {
                updateStakeoutResult(event.getRecord());
                SurveyRecorder.getInstance().setRemark(getTextValue(R.id.editText_Code));
            }

            // Name and code are shown from the quick recorder before the saved mode is reinstalled
            // by applyRecordMode.
            setInputEnabled(false);
            SurveyRecorder.getInstance().clearRecords();
            setTextValue(R.id.editText_Name, SurveyRecorder.getInstance().getPointName());
            setTextValue(R.id.editText_Code, SurveyRecorder.getInstance().getRemark());
            applyRecordMode(pendingRecordMode);

            pendingRecordMode = null;

        } else if (event.getCode() == 1 && StoreRecordMode.STORERECORD_MODE_NULL == SurveyRecorder.getInstance().getStoreMode()) {
            setInputEnabled(false);
        }
    }

    void setCadEntityType(EntityType entityType, boolean createNew) {
        if (createNew) {
            CadDrawing.getInstance().startEntity(entityType);
        }
        final boolean isPoint = entityType == EntityType.ENTITY_TYPE_POINT;

        // Point entities need no OK or cancel, so both are hidden; every other type shows them.
        setViewVisibility(R.id.button_cad_ok, isPoint ? View.INVISIBLE : View.VISIBLE);
        setViewVisibility(R.id.button_cad_cancel, isPoint ? View.INVISIBLE : View.VISIBLE);

        refreshCadInfo();

        TextView text = (TextView) findViewById(R.id.text_cad_info);
        Drawable icon = getResources().getDrawable(CadDrawing.getInstance().getCurrentIconResource());

        // setCompoundDrawables uses the drawable's bounds as given, so the icon is sized to a 40
        // dp square first.
        final int size = dipToPx(40);
        icon.setBounds(0, 0, size, size);

        text.setCompoundDrawables(icon, null, null, null);
    }

    private boolean isStatusSufficient(final GnssSolutionStatus actualStatus, final GnssSolutionStatus requiredStatus) {

        // Statuses rank as RTK fix, then FRTK fix, then DGPS, then GPS or fixed position; a
        // required status accepts itself and anything ranked above it. A GPS requirement accepts
        // all five. Any other required status accepts none.
        if (requiredStatus == GnssSolutionStatus.ST_RTK_FIX) {
            return actualStatus == GnssSolutionStatus.ST_RTK_FIX;
        }
        if (requiredStatus == GnssSolutionStatus.ST_FRTK_FIX) {
            return actualStatus == GnssSolutionStatus.ST_RTK_FIX || actualStatus == GnssSolutionStatus.ST_FRTK_FIX;
        }
        if (requiredStatus == GnssSolutionStatus.ST_DGPS_FIX) {
            return actualStatus == GnssSolutionStatus.ST_RTK_FIX || actualStatus == GnssSolutionStatus.ST_FRTK_FIX || actualStatus == GnssSolutionStatus.ST_DGPS_FIX;
        }
        if (requiredStatus == GnssSolutionStatus.ST_GPS_FIX) {
            return actualStatus == GnssSolutionStatus.ST_RTK_FIX || actualStatus == GnssSolutionStatus.ST_FRTK_FIX || actualStatus == GnssSolutionStatus.ST_DGPS_FIX || actualStatus == GnssSolutionStatus.ST_GPS_FIX || actualStatus == GnssSolutionStatus.ST_FIXEDPOS_FIX;
        }

        return false;
    }

    private boolean isWithinLimit(double deviation, double limit) {

        // A limit within 0.000001 of zero means no limit. Otherwise the deviation must be below
        // the limit by more than 0.000001. With a 0.02 limit, 0.015 passes and 0.02 fails.
        if (Math.abs(limit) < 0.000001) {
            return true;
        }

        return limit - deviation > 0.000001;
    }

    private final class AzimuthListener implements SensorEventListener {
        @Override
        public void onSensorChanged(SensorEvent event) {

            if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
                if (drawPanel != null) {
                    // For the orientation sensor, values[0] is the azimuth in degrees, which the
                    // panel uses to rotate its view.
                    float azimuth = event.values[0];//方位角
                    drawPanel.setSensorAzimuth(azimuth);
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }

    /**
     * The recorder callback is replaced before the block check and before the name check. A switch
     * that is then refused still leaves the new recorder installed. Modes without a case keep
     * whatever recorder is current.
     */
    void switchRecordMode(PointRecordMode newMode) {
        switch (newMode) {
            default:
                break;
            case POINT_RECORD_MODE_LANDFORM:
                // Landform mode installs a TotalStationRecordMode when the RTK type is a total
                // station, and a PointRecorder otherwise.
                if (GpsSettings.getInstance().getRtkType().isTotalStation()) {
                    SurveyRecorder.setInstance(new TotalStationRecordMode(this));
                } else {
                    SurveyRecorder.setInstance(new PointRecorder(this));
                }

                break;
            case POINT_RECORD_MODE_CONTROL:
                SurveyRecorder.setInstance(new ControlPointRecord(this));
                break;
            case POINT_RECORD_MODE_QUICK:
                SurveyRecorder.setInstance(new LandformRecorder(this));
                break;
            case POINT_RECORD_MODE_CONTINUUM:
                SurveyRecorder.setInstance(new ContinuumRecorder(this));
                break;
            case POINT_RECORD_MODE_HOUSE_CORNER:
                SurveyRecorder.setInstance(new HouseCornerRecorder(this));
                break;
            case POINT_RECORD_MODE_STOP_AND_GO:
                SurveyRecorder.setInstance(new StopAndGoRecorder(this));
                break;
            case POINT_RECORD_MODE_TILT:
                SurveyRecorder.setInstance(new TiltPointRecorder(this));
                break;
            case POINT_RECORD_MODE_NULL:
                // NULL keeps the current recorder, and only creates a PointRecorder when none
                // exists.
                if (SurveyRecorder.getInstance() == null) {
                    SurveyRecorder.setInstance(new PointRecorder(this));
                }
                break;
        }

        if (isRecordBlocked()) {
            return;
        }

        updateSurveyMenuTitle(newMode);

        String strNum = getTextValue(R.id.editText_Name);
        if (strNum.isEmpty()) {
            showToast(R.string.toast_point_name_null);
            return;
        }
        SurveyRecorder.getInstance().setPointName(strNum);

        String code = getTextValue(R.id.editText_Code);
        SurveyRecorder.getInstance().setRemark(code);

        SurveyRecorder.getInstance().setStage(0);
        SurveyRecorder.getInstance().onRecordUpdate();

    }

    public void updateStakeoutResult(SurveyPointRecord surveyPoint) {
        // The result replaces the code field. Point stakeout writes "0". Line, existing-line, road
        // and electric modes write the point's mileage in the length unit with four decimals. Any
        // other mode, or a null stake result, writes an empty string.
        String value = "";
        final UnitType unit = SystemConfig.getInstance().getLengthUnit();

        switch (WorkModeManager.getInstance().getMode()) {
            case WORK_MODE_STAKEOUT_POINT:
                value = "0";
                break;
            case WORK_MODE_STAKEOUT_LINE: {
                tagStakeResult stakeResult = LineStakeoutManager.getInstance().calculateStakeResult(surveyPoint.getXyhCoord().getDx(), surveyPoint.getXyhCoord().getDy(), surveyPoint.getXyhCoord().getDh());
                if (stakeResult != null) {
                    value = StringFormatter.format("%1$.4f", unit.fromMeters(stakeResult.getMileage()));
                }
            }
            break;
            case WORK_MODE_STAKEOUT_EXISTING_LINE: {
                tagStakeResult stakeResult = ExistingLineLibrary.getInstance().stakeout(surveyPoint.getXyhCoord().getDx(), surveyPoint.getXyhCoord().getDy(), surveyPoint.getXyhCoord().getDh());
                if (stakeResult != null) {
                    value = StringFormatter.format("%1$.4f", unit.fromMeters(stakeResult.getMileage()));
                }
            }
            break;
            case WORK_MODE_STAKEOUT_ROAD: {
                tagStakeResult stakeResult = RoadStakeout.getInstance().stakeAt(surveyPoint.getXyhCoord().getDx(), surveyPoint.getXyhCoord().getDy(), surveyPoint.getXyhCoord().getDh());
                if (stakeResult != null) {
                    value = StringFormatter.format("%1$.4f", unit.fromMeters(stakeResult.getMileage()));
                }
            }
            break;
            case WORK_MODE_ELECTRIC_SURVEY:
            case WORK_MODE_ELECTRIC_SURVEY_STAKEOUT_LINE:
            case WORK_MODE_ELECTRIC_TOWER: {
                tagStakeResult stakeResult = ElectricLineStakeout.getInstance().calculateStake(surveyPoint.getXyhCoord().getDx(), surveyPoint.getXyhCoord().getDy(), surveyPoint.getXyhCoord().getDh());
                if (stakeResult != null) {
                    value = StringFormatter.format("%1$.4f", unit.fromMeters(stakeResult.getMileage()));
                }
            }
            break;
        }

        setTextValue(R.id.editText_Code, value);
    }
}
