/*
 * Runs the stakeout screen: it chooses a map backend (Baidu, Google tiles drawn through osmdroid,
 * or none on a white panel), connects the draw panel and the tool menu to SurveyFunctionHandler,
 * and shows receiver status and stakeout results. GNSS updates arrive as ClearEvent and tilt
 * updates as PoseEvent. Each ClearEvent passes the latest fixed coordinate to WorkModeManager,
 * refreshes the status bar, redraws the panel and shows the stake result as signed north, east and
 * height deltas. Device keys, buttons and tool taps start recording, pick stakeout points, switch
 * work modes or open other screens. onResume must run before onPause, because onResume builds the
 * map view and registers the magnetometer and accelerometer listener that onPause removes.
 */
package com.pellatec.survey;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import lib.analytics.agent.StatisticsAgent;
import app.gesture.ScreenTransform;
import app.event.ClearEvent;
import app.event.PoseEvent;
import app.gnss.command.GnssManager;
import app.gnss.command.LinkController;
import app.model.TiltMode;
import app.incline.GnssPositionManager;
import app.incline.MagneticInclineManager;
import app.gnss.sim.StateListener;

import com.baidu.mapapi.SDKInitializer;
import com.pellatec.base.GeoEventBaseActivity;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.base.widget.GeoInfoView;
import com.pellatec.base.widget.GeoStakeoutCompass;
import com.pellatec.base.widget.GeoToolMenu;
import com.pellatec.base.widget.UfoSurveyBar;
import com.pellatec.cad.CadPoint;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.layer.NetworkMapMode;
import com.pellatec.parse.GnssSateInfoList;
import com.pellatec.project.data.PointLibraryActivity;
import com.pellatec.project.data.StakeoutManager;
import com.pellatec.roadlib.eRoadStakeMode;
import com.pellatec.roadlib.tagStakeResult;
import com.pellatec.setting.SettingRoverAntennaActivity;
import com.pellatec.software.VoicePrompter;
import com.pellatec.surpad.config.AntennaConfig;
import com.pellatec.surpad.config.MapConvertConfig;
import com.pellatec.surpad.config.RecordModeSettings;
import com.pellatec.surpad.config.StatusBarConfig;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.curve.RoadStakeoutManager;
import com.pellatec.survey.display.DisplayItemType;
import com.pellatec.survey.display.DisplayManager;
import com.pellatec.survey.display.FunctionType;
import com.pellatec.survey.display.SurveyFunctionHandler;
import com.pellatec.survey.electric.ElectricOffsetPointActivity;
import com.pellatec.survey.electric.ElectricSurveyTool;
import com.pellatec.survey.electric.ElectricToolCalculateAngleBisectorActivity;
import com.pellatec.survey.map.BaiduMapAdapter;
import com.pellatec.survey.map.GoogleTileSource;
import com.pellatec.survey.map.OsmMapAdapter;
import com.pellatec.survey.record.PointRecorder;
import com.pellatec.survey.record.SurveyRecorder;
import com.pellatec.survey.road.RoadStakeout;
import com.pellatec.survey.stakeout.LineStakeoutManager;
import com.pellatec.survey.stakeout.StakeoutSession;
import com.pellatec.ufopad.R;

import java.util.HashMap;

public class UFOStakeoutActivity extends GeoEventBaseActivity implements View.OnClickListener, View.OnTouchListener, ElectricSurveyTool.ResultListener, com.pellatec.base.widget.GeoToolMenu.OnToolClickListener, com.pellatec.survey.display.SurveyFunctionHandler.Callback {
    /**
     * Set by registerSensors on every resume and read by onPause, so it is only valid after the
     * first onResume.
     */
    private SensorManager sensorManager;
    private com.baidu.mapapi.map.MapView baiduMapView = null;
    private com.baidu.mapapi.map.BaiduMap baiduMap = null;
    private org.osmdroid.views.MapView osmMapView = null;
    /**
     * Looked up again on every updateMapView call, so it always refers to the current layout's
     * panel, which is shared with SurveyFunctionHandler.
     */
    DrawPanelView drawPanel = null;
    /**
     * Display item ids from the current work mode's status bar layout; the item at index i sets
     * line i of the info view.
     */
    java.util.ArrayList<Integer> pointIds = new java.util.ArrayList<Integer>();
    private com.pellatec.base.widget.UfoSurveyBar surveyBar = null;
    /**
     * Receives azimuth, distance and compassOffset on each stake result; it is shown only in
     * compass tool mode.
     */
    com.pellatec.base.widget.GeoStakeoutCompass stakeoutCompass = null;
    /**
     * Starts out as VoicePrompter's saved state (read in onCreate) and flips on each tap of the
     * speak button.
     */
    private boolean speakEnabled = true;
    /**
     * Also decides which icon the tool button shows, through setToolButtonMode.
     */
    private boolean toolCompassMode = false; // false=距离计算, true=指南针
    /**
     * Last result read from DisplayManager on a ClearEvent; null makes every result field show
     * "?".
     */
    tagStakeResult stakeResult = null;
    /**
     * Passed to the compass with every result; this class never changes it from 0.
     */
    float compassOffset = 0.0f;
    // 传感器事件监听
    private SensorEventListener sensorListener = new CompassSensorListener(
            UFOStakeoutActivity.this);

    /**
     * Acts only when the Baidu backend is selected, so on the other backends it does nothing even
     * though baiduMapView may still be set.
     */
    private void setMapControlsVisible(boolean isMapVisible) {
        if (!isBaiduMapEnabled()) {
            return;
        }
        if (baiduMapView != null) {
            baiduMapView.showScaleControl(isMapVisible);
            baiduMapView.showZoomControls(isMapVisible);
        }
    }

    /**
     * In compass mode the compass view is shown and the button gets the distance icon; in distance
     * mode the compass is hidden and the button gets the compass icon. INVISIBLE keeps the layout
     * space the compass uses.
     */
    private void setToolButtonMode(boolean compassMode) {
        android.widget.ImageButton toolButton = findViewById(R.id.img_button_tool);
        if (compassMode) {
            // 指南针模式
            setViewVisibility(R.id.stakeout_compass, android.view.View.VISIBLE);
            toolButton.setImageResource(R.drawable.icon_ufo_stakeout_tool_distance);
        } else {
            // 距离计算模式
            setViewVisibility(R.id.stakeout_compass, android.view.View.INVISIBLE);
            toolButton.setImageResource(R.drawable.icon_ufo_stakeout_tool_compass);
        }
    }

    /**
     * Every button in the bar routes to onClick, which tells them apart by view id.
     */
    private void initSurveyBar() {
        surveyBar = (UfoSurveyBar) findViewById(R.id.geo_survey_bar);
        setClickListener(R.id.button_ufo_back, this);
        setClickListener(R.id.button_point_lib, this);
        setClickListener(R.id.button_measure, this);
        setClickListener(R.id.button_setting, this);
        setClickListener(R.id.img_button_speak, this);
        setClickListener(R.id.img_button_tool, this);
        setClickListener(R.id.button_Antenna, this);
    }

    /**
     * Invalidates the bar only when all five conditions hold: Rover work mode, base id 4715, RTK
     * timeout 3000, online data link, and differential age of 30 or more. If any one fails it
     * returns before touching the bar.
     */
    private void refreshSurveyBarIfNeeded() {
        if (LinkController.getInstance().config.workMode != app.model.WorkMode.Rover) {
            return;
        }
        if (GnssPositionManager.getInstance().getNBaseId() != 4715) {
            return;
        }
        if (LinkController.getInstance().status.rtkTimeout != 3000) {
            return;
        }
        if (!LinkController.getInstance().config.dataLinkConfig.online) {
            return;
        }
        if (GnssPositionManager.getInstance().getAgeOfDiff() >= 30) {
            surveyBar.invalidate();
        }
    }

    /**
     * A ViewStub can be inflated only once and then leaves the hierarchy, so later calls find no
     * stub and reuse the map view that is already there. The map type follows the satellite or
     * normal setting on every call, and the scale and zoom controls end up hidden.
     */
    private void initBaiduMap() {

        android.view.ViewStub stub = (android.view.ViewStub) findViewById(R.id.view_stub_map_baidu);
        if (stub != null) {
            stub.inflate();
        }
        baiduMapView = (com.baidu.mapapi.map.MapView) findViewById(R.id.mapView_Baidu);
        if (baiduMapView != null) {
            baiduMap = baiduMapView.getMap();
            // The map mode setting is read on each call, so a map switch between calls takes
            // effect here.
            if (SystemConfig.getInstance().getMapMode() == com.pellatec.layer.NetworkMapMode.NETWORD_MAP_MODE_SATELLITE) {
                baiduMap.setMapType(com.baidu.mapapi.map.BaiduMap.MAP_TYPE_SATELLITE);
            } else {
                baiduMap.setMapType(com.baidu.mapapi.map.BaiduMap.MAP_TYPE_NORMAL);
            }
        }
        setMapControlsVisible(false);
    }

    /**
     * Inflates at most once, for the same ViewStub reason as the Baidu map, but the tile source is
     * set again on every call from the current map mode.
     */
    private void initGoogleTileMap() {
        android.view.ViewStub stub = (android.view.ViewStub) findViewById(R.id.view_stub_map_google_tile);
        if (stub != null) {
            stub.inflate();
        }
        osmMapView = (org.osmdroid.views.MapView) findViewById(R.id.mapView_google_tile);
        if (SystemConfig.getInstance().getMapMode() == com.pellatec.layer.NetworkMapMode.NETWORD_MAP_MODE_SATELLITE) {
            // 卫星图
            osmMapView.setTileSource(new com.pellatec.survey.map.GoogleTileSource(
                    "GoogleSatellite", GoogleTileSource.SATELLITE_TILE));
        } else {
            // 普通地图
            osmMapView.setTileSource(new com.pellatec.survey.map.GoogleTileSource(
                    "GoogleRoad", GoogleTileSource.ROAD_TILE));
        }
        // 隐藏默认缩放控件
        osmMapView.setBuiltInZoomControls(false);
        // 支持多点触控
        osmMapView.setMultiTouchControls(true);
    }

    /**
     * Both checks are needed: a Baidu map type with mode NULL counts as no map.
     */
    private boolean isBaiduMapEnabled() {
        return SystemConfig.getInstance().getMapType() == com.pellatec.layer.NetworkMapType.NETWORD_MAP_TYPE_BAIDU
                && SystemConfig.getInstance().getMapMode() != NetworkMapMode.NETWORD_MAP_MODE_NULL;
    }

    private boolean isGoogleTileMapEnabled() {
        return SystemConfig.getInstance().getMapType() == com.pellatec.layer.NetworkMapType.NETWORD_MAP_TYPE_GOOGLE_TILE
                && SystemConfig.getInstance().getMapMode() != NetworkMapMode.NETWORD_MAP_MODE_NULL;
    }

    /**
     * Runs on every onResume and after a map-switch tool. It registers the panel and this activity
     * with SurveyFunctionHandler before any backend is chosen, so the handler has them even when
     * no map is shown.
     */
    private void updateMapView() {
        drawPanel = (DrawPanelView) findViewById(R.id.view_DrawPanel);
        SurveyFunctionHandler.getInstance().setPanelView(drawPanel);
        SurveyFunctionHandler.getInstance().setActivity(this);
        if (isBaiduMapEnabled()) {
            initBaiduMap();
            // A transparent panel lets the map drawn beneath it show through; the no-map case uses
            // white instead.
            drawPanel.setBackgroundColor(android.graphics.Color.TRANSPARENT);
            drawPanel.setMap(new BaiduMapAdapter(baiduMap));

        } else if (isGoogleTileMapEnabled()) {
            initGoogleTileMap();
            drawPanel.setBackgroundColor(android.graphics.Color.TRANSPARENT);
            drawPanel.setMap(new OsmMapAdapter(osmMapView));
        } else {

            drawPanel.setBackgroundColor(android.graphics.Color.WHITE);
            // Cleared so that no Baidu map from an earlier backend stays referenced once maps are
            // turned off.
            baiduMap = null;
            drawPanel.setMap(null);
        }
    }

    /**
     * Listeners are attached only when the stub is found, which happens on the first inflate; the
     * inflated buttons keep those listeners afterwards.
     */
    private void initElectricTools() {
        android.view.ViewStub stub = (android.view.ViewStub) findViewById(R.id.view_stub_electric_tools);
        if (stub != null) {
            stub.inflate();
            setClickListener(R.id.Electric_button_dispersion, this);
            setClickListener(R.id.Electric_button_offset_angle_distance, this);
            setClickListener(R.id.Electric_button_search_path_length, this);
            setClickListener(R.id.Electric_button_inflexion, this);
            setClickListener(R.id.Electric_button_line_offset_save, this);
            setClickListener(R.id.activity_main_survey_text_electric_button_note, this);
        }
    }

    /**
     * powerLevel comes either as two values separated by "|", which are averaged, or as one value
     * that may end in "%". For example "80|60" gives (80+60)/2 = 70, and "75%" gives 75. A null or
     * empty string leaves the bar unchanged.
     */
    private void updateBatteryLevel() {
        if (LinkController.getInstance().status.powerLevel == null
                || LinkController.getInstance().status.powerLevel.isEmpty()) {
            return;
        }
        if (LinkController.getInstance().status.powerLevel.contains("|")) {
            // split takes a regex, so the pipe has to be escaped; without the escape it would
            // split between every character.
            String[] batteryParts = LinkController.getInstance().status.powerLevel.split("\\|");
            int batteryMain = batteryParts != null && batteryParts.length > 0
                    ? com.pellatec.base.GeoUtils.parseIntSafe(batteryParts[0])
                    : 0;
            int batteryAux = batteryParts != null && batteryParts.length > 1
                    ? com.pellatec.base.GeoUtils.parseIntSafe(batteryParts[1])
                    : 0;
            // Integer division truncates, so "81|60" gives 70 and not 70.5.
            int batteryLevel = (batteryMain + batteryAux) / 2;
            surveyBar.setBetteryLevel(batteryLevel);
        } else {
            int batteryLevel = com.pellatec.base.GeoUtils.parseIntSafe(LinkController.getInstance().status.powerLevel.replace("%", ""));
            surveyBar.setBetteryLevel(batteryLevel);
        }
    }

    /**
     * Despite the name, this replaces pointIds with the ids of the current mode's applicable
     * display items and trims the info view to that many lines. updatePointLabels then fills those
     * lines.
     */
    private void refreshPointCount() {
        pointIds = StatusBarConfig.getInstance().getWorkModeDisplay(WorkModeManager.getInstance().getMode()).getApplicableDisplayItemIds();
        GeoInfoView infoView = (GeoInfoView) findViewById(R.id.geo_info_view);
        infoView.trimLines(pointIds.size());
    }

    /**
     * Height is shown with three decimals, so 1.8 becomes "H: 1.800 m". The icon follows the
     * measure type, and any type not listed gets the pole icon.
     */
    private void updateAntennaButton() {
        setTextValue(R.id.button_Antenna, StringFormatter.format("H: %.3f m", AntennaConfig.getInstance().getHeight()));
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

    /**
     * Labels are 1-based when handed to setPointLabel, which maps them back to 0-based info view
     * lines.
     */
    private void updatePointLabels() {
        for (int index = 0; index < pointIds.size(); ++index) {
            int value = pointIds.get(index);
            DisplayItemType itemType = DisplayItemType.fromValue(value);
            String text = StringFormatter.format("%s",
                    DisplayManager.getInstance().getItemLabel(itemType));
            setPointLabel(index + 1, text);
        }
    }

    /**
     * The work mode and satellite controls are enabled only while the GNSS manager reports
     * SUCCESS.
     */
    private void updateWorkModeButtons() {
        if (StateListener.StateResult.SUCCESS == GnssManager.getInstance().getState()) {
            surveyBar.setWorkModeEnable(true);
            surveyBar.setSateEnable(true);
        } else {
            surveyBar.setWorkModeEnable(false);
            surveyBar.setSateEnable(false);
        }
    }

    /**
     * Used as a guard before recording: it shows a toast and returns false when the receiver is
     * not connected.
     */
    private boolean ensureConnected() {
        if (StateListener.StateResult.SUCCESS != GnssManager.getInstance().getState()) {
            showToast(R.string.toast_communication_not_connected);
            return false;
        }
        return true;
    }

    /**
     * Called on every ClearEvent. It fills the whole status bar from GnssPositionManager, then
     * refreshes battery, labels and button states.
     */
    private void updateGnssStatus() {
        GnssPositionManager controller = GnssPositionManager.getInstance();
        GnssSateInfoList satInfo = controller.getSatInfo();
        int satInView = 0;
        int satInUse = 0;
        if (satInfo != null) {
            // Satellites in use are GPS plus GLONASS plus BeiDou counts, with GLONASS and BeiDou
            // added only when positive. For example 8, 5 and 0 give 13. With no satellite info
            // both counts stay 0.
            satInUse = satInfo.getGpsInLock();
            if (satInfo.getGlonassInLock() > 0) {
                satInUse += satInfo.getGlonassInLock();
            }
            if (satInfo.getBdInLock() > 0) {
                satInUse += satInfo.getBdInLock();
            }
            satInView = satInfo.getSatInView();
        }
        surveyBar.setCounts(satInUse, satInView);

        UnitType unitType = SystemConfig.getInstance().getLengthUnit();
        // An RMS below 0.0001 shows as "NA"; otherwise the value is converted from meters into the
        // configured length unit before formatting.
        String textH = controller.getHrms() < 0.0001 ? "H: NA" : StringFormatter.format("H:%1$.3f",
                unitType.fromMeters(controller.getHrms()));
        String textV = controller.getVrms() < 0.0001 ? "V: NA" : StringFormatter.format("V:%1$.3f",
                unitType.fromMeters(controller.getVrms()));

        RecordModeSettings settings = SurveyRecorder.getInstance().getSolutionLimits();
        // The warning flag is set unless both RMS values are under their limits and the solution
        // type meets the required status. The solution check runs only when the accuracy checks
        // have passed.
        boolean enabled = isAccuracyWithinLimit(controller.getHrms(), settings.horizontalAccuracy)
                && isAccuracyWithinLimit(controller.getVrms(), settings.verticalAccuracy);
        if (enabled) {
            enabled = isSolutionAccepted(controller.getSolutionType(), settings.solutionStatus);
        }
        boolean warning = !enabled;
        surveyBar.setLabels(textH, textV, warning);
        surveyBar.setDelay(getString(R.string.main_survey_title_age) + String.valueOf(controller.getAgeOfDiff()));
        int age = controller.getAgeOfDiff();
        // Signal level falls as the differential age rises, rounded half up, and age 0 counts as
        // no signal. Age 1 gives (int)(4.5+0.5) = 5, and age 4 gives (int)(3+0.5) = 3.
        int strength = age == 0 ? 0 : ((int) ((10 - age) / 2.0 + 0.5));
        surveyBar.setSignalLevel(strength);
        surveyBar.setState(controller.getSolutionText());
        updateBatteryLevel();
        updatePointLabels();
        updateWorkModeButtons();
        refreshSurveyBarIfNeeded();
    }

    /**
     * A threshold of about zero means no limit and always passes. Otherwise the value must be
     * below the threshold by more than 1e-6. With threshold 0.02, an RMS of 0.015 passes and an
     * RMS of exactly 0.02 fails.
     */
    private boolean isAccuracyWithinLimit(double value, double threshold) {
        if (Math.abs(threshold) < 0.000001) {
            return true;
        }
        return (threshold - value) > 0.000001;
    }

    /**
     * The expected statuses form a ladder, each one accepting itself and every status above it:
     * RTK_FIX accepts only RTK_FIX; FRTK_FIX adds FRTK_FIX; DGPS_FIX adds DGPS_FIX; GPS_FIX adds
     * GPS_FIX and FIXEDPOS_FIX. Any other expected status rejects everything.
     */
    private boolean isSolutionAccepted(com.pellatec.parse.GnssSolutionStatus status, com.pellatec.parse.GnssSolutionStatus expected) {
        if (expected == com.pellatec.parse.GnssSolutionStatus.ST_RTK_FIX) {
            return status == com.pellatec.parse.GnssSolutionStatus.ST_RTK_FIX;
        } else if (expected == com.pellatec.parse.GnssSolutionStatus.ST_FRTK_FIX) {
            return status == com.pellatec.parse.GnssSolutionStatus.ST_RTK_FIX || status == com.pellatec.parse.GnssSolutionStatus.ST_FRTK_FIX;
        } else if (expected == com.pellatec.parse.GnssSolutionStatus.ST_DGPS_FIX) {
            return status == com.pellatec.parse.GnssSolutionStatus.ST_RTK_FIX || status == com.pellatec.parse.GnssSolutionStatus.ST_FRTK_FIX
                    || status == com.pellatec.parse.GnssSolutionStatus.ST_DGPS_FIX;
        } else if (expected == com.pellatec.parse.GnssSolutionStatus.ST_GPS_FIX) {
            return status == com.pellatec.parse.GnssSolutionStatus.ST_RTK_FIX || status == com.pellatec.parse.GnssSolutionStatus.ST_FRTK_FIX
                    || status == com.pellatec.parse.GnssSolutionStatus.ST_DGPS_FIX || status == com.pellatec.parse.GnssSolutionStatus.ST_GPS_FIX
                    || status == com.pellatec.parse.GnssSolutionStatus.ST_FIXEDPOS_FIX;
        }
        return false;
    }

    /**
     * Takes a 1-based index; the info view itself counts lines from 0.
     */
    private void setPointLabel(int index, String label) {
        GeoInfoView infoView = (GeoInfoView) findViewById(R.id.geo_info_view);
        infoView.setLine(index - 1, label);
    }

    /**
     * Rebuilds the left tool menu from scratch for the given mode, adding one button per function
     * id in the mode's layout, with the icon taken from FunctionType. It also makes this activity
     * the listener for both the menu and SurveyFunctionHandler.
     */
    private void setupToolMenu(WorkMode mode) {
        com.pellatec.survey.display.DisplayLayout config = StatusBarConfig.getInstance().getWorkModeDisplay(mode);
        setTextValue(R.id.button_point_lib, getWorkModeTitle(mode));
        GeoToolMenu toolMenu = (GeoToolMenu) findViewById(R.id.tool_menu_left);
        // Clearing first keeps buttons from the previous mode from piling up when the menu is
        // rebuilt after a mode change.
        toolMenu.clearTools();
        java.util.ArrayList<Integer> functionIds = config.getFunctionIds();
        for (int i = 0; i < functionIds.size(); i++) {
            int code = functionIds.get(i);
            FunctionType type = FunctionType.fromCode(code);
            toolMenu.addTool(code, type.getIcon());
        }
        toolMenu.setToolMenuClickListener(this);
        toolMenu.relayoutButtons();
        SurveyFunctionHandler.getInstance().setListener(this);

        // 只有点放样才显示目标方向
        setViewVisibility(R.id.layout_des_direction, mode == WorkMode.WORK_MODE_STAKEOUT_POINT ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    private String getWorkModeTitle(WorkMode mode) {
        // Any mode not listed below, including point stakeout, keeps this default title.
        String title = "点库";
        switch (mode) {
            case WORK_MODE_TRIANGLE:
                title = "场地高程控制";
                break;
            case WORK_MODE_STAKEOUT_LINE:
                title = "直线";
                break;
            case WORK_MODE_STAKEOUT_EXISTING_LINE:
                title = "既有线";
                break;
            case WORK_MODE_STAKEOUT_ROAD:
            case WORK_MODE_STAKEOUT_RAILWAY:
                title = "道路";
                break;
            case WORK_MODE_STAKEOUT_CURVE:
                title = "曲线";
                break;
            case WORK_MODE_ELECTRIC_SURVEY:
            case WORK_MODE_ELECTRIC_SURVEY_STAKEOUT_LINE:
                title = "电力线";
                break;
            case WORK_MODE_ELECTRIC_TOWER:
                title = "塔基";
                break;
        }
        return title;
    }

    @Override
    public void onNavigated() {
        // Called back by SurveyFunctionHandler after navigation, so the tool menu matches whatever
        // mode is active now.
        setupToolMenu(WorkModeManager.getInstance().getMode());
    }

    @Override
    public void finish() {
        // Back first steps out of a nested work mode. While WorkModeManager can return to a
        // previous mode, the screen stays open and is rebuilt for that mode instead of closing.
        if (WorkModeManager.getInstance().returnToPreviousMode()) {
            setupToolMenu(WorkModeManager.getInstance().getMode());
            refreshPointCount();
            updatePointLabels();
            drawPanel.invalidate();
            return;
        }
        if (StakeoutManager.getInstance().hasSelection()) {
            // Clears the point selection on the way out, so the next stakeout session starts with
            // no selected point.
            StakeoutManager.getInstance().setSelectedIndex(-1);
        }
        super.finish();
    }

    @Override
    public void onStakeChanged() {
        // A stake change can change which display items apply, so the info view lines are
        // recomputed.
        refreshPointCount();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        // The request code is the FunctionType code of the tool that started the child screen. A
        // result with no data, including a cancelled one, is ignored.
        if (data == null) {
            return;
        }

        if (requestCode == FunctionType.FUNCTION_TYPE_STAKE_LINE_ADD_PEG.getCode()) {
            String pointName = data.getStringExtra("point_name");
            double mileage = data.getDoubleExtra("point_mileage", 0f);
            double north = data.getDoubleExtra("point_N", 0f);
            double east = data.getDoubleExtra("point_E", 0f);
            double height = data.getDoubleExtra("point_Z", 0f);
            LineStakeoutManager.getInstance().addPoint(pointName, mileage, north, east, height);
        } else if (requestCode == FunctionType.FUNCTION_TYPE_STAKE_ROAD_ADD_PEG.getCode()) {
            String pointName = data.getStringExtra("point_name");
            double north = data.getDoubleExtra("point_N", 0f);
            double east = data.getDoubleExtra("point_E", 0f);
            double height = data.getDoubleExtra("point_Z", 0f);
            // The current mode is stored in StakeoutSession before the switch to peg point mode;
            // once setMode runs, the road mode that should be returned to is no longer the current
            // mode.
            StakeoutSession.getInstance().setWorkMode(WorkModeManager.getInstance().getMode());
            WorkModeManager.getInstance().setMode(WorkMode.WORK_MODE_STAKEOUT_PEG_POINT);
            StakeoutSession.getInstance().addStake(pointName, north, east, height);
            // Clears the road stake once the peg is staked through the session.
            RoadStakeout.getInstance().clearStake();
        } else if (requestCode == FunctionType.FUNCTION_TYPE_STAKE_CURVE_ADD_PEG.getCode()) {
            double pointMileage = data.getDoubleExtra("PointMileage", 0f);
            RoadStakeoutManager.getInstance().stakeToMileage(pointMileage);
        }
    }

    @Override
    public void onToolClick(View view, int functionCode) {
        SurveyFunctionHandler.getInstance().performFunction(functionCode);
        if (functionCode == FunctionType.FUNCTION_TYPE_MAP_SWITCH.getCode()) {
            // The map backend setting may have changed, so the map views are rebuilt and
            // reattached to the draw panel.
            updateMapView();
        } else if(functionCode == FunctionType.FUNCTION_TYPE_ROAD_BRIDGE_LIBRARY.getCode()
                && RoadStakeout.getInstance().GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_WAY){
            setupToolMenu(WorkModeManager.getInstance().getMode());
        }
    }

    // ElectricSurveyTool.ResultListener 实现
    @Override
    public void onNote(String note) {
        // The note view is both a status line and a button; tapping it resets the electric tool in
        // onClick.
        setViewVisibility(R.id.activity_main_survey_text_electric_button_note, android.view.View.VISIBLE);
        setTextValue(R.id.activity_main_survey_text_electric_button_note, note);
    }

    @Override
    public void onResult(String result) {
        // Shows the result in a dialog and hides the note, since that measurement step is
        // finished.
        new GeoDialogHelper(this, getString(R.string.dialog_prompt),
                result, getString(R.string.button_ok), null).show2();
        setViewVisibility(R.id.activity_main_survey_text_electric_button_note, android.view.View.GONE);
    }

    @Override
    public void onPoint(CadPoint point) {
        // The point's north, east and elevation go to the offset screen under the extras Coordx,
        // Coordy and Coordh.
        Intent intent = new Intent(this, ElectricOffsetPointActivity.class);
        intent.putExtra("name", point.name);
        intent.putExtra("Coordx", point.north);
        intent.putExtra("Coordy", point.east);
        intent.putExtra("Coordh", point.elevation);
        startActivity(intent);
        setViewVisibility(R.id.activity_main_survey_text_electric_button_note, android.view.View.GONE);
    }

    private void openAntennaSetting() {
        Intent intent = new Intent(this, SettingRoverAntennaActivity.class);
        // The view id doubles as the request code. onActivityResult does not handle it; the
        // antenna button is refreshed in onResume instead.
        startActivityForResult(intent, R.id.button_Antenna);
    }

    /**
     * Returns true, after a toast, when recording must not start. That is the case when the flag
     * is 2, tilt mode is Incline, the magnetic incline is not usable and the record mode is not
     * tilt; or when the flag is nonzero and the mode is house corner.
     */
    private boolean checkTiltRestriction() {
        if (SystemConfig.getInstance().getCoordinateSystemParEncrypt() == 2 && LinkController.getInstance().status.tiltMode == TiltMode.Incline && !MagneticInclineManager.getInstance().isUsable() && SurveyRecorder.getInstance().getWorkMode() != PointRecordMode.POINT_RECORD_MODE_TILT) {
            showToast(R.string.toast_magnetic_not_calibrated, android.view.Gravity.CENTER);
            return true;
        } else if (SystemConfig.getInstance().getCoordinateSystemParEncrypt() != 0 && SurveyRecorder.getInstance().getWorkMode() == PointRecordMode.POINT_RECORD_MODE_HOUSE_CORNER) {
            showToast(R.string.house_point_is_not_allowed_To_Use_tilt, android.view.Gravity.CENTER);
            return true;
        }
        return false;
    }

    /**
     * NULL mode keeps the existing recorder and creates one only if there is none. Any other mode
     * replaces the recorder with a new PointRecorder. Recording is then reset to stage 0 and
     * updated, unless the tilt restriction blocks it.
     */
    private void setRecordMode(PointRecordMode mode) {
        switch (mode) {
            case POINT_RECORD_MODE_NULL:
                if (SurveyRecorder.getInstance() == null) {
                    SurveyRecorder.setInstance(new PointRecorder(this));
                }
                break;
            default:
                SurveyRecorder.setInstance(new PointRecorder(this));
                break;
        }
        if (!checkTiltRestriction()) {
            SurveyRecorder.getInstance().setStage(0);
            SurveyRecorder.getInstance().onRecordUpdate();
        }
    }

    /**
     * Both sensors report to one listener at game rate; the listener itself has to tell
     * magnetometer and accelerometer events apart.
     */
    private void registerSensors() {
        stakeoutCompass = (GeoStakeoutCompass) findViewById(R.id.stakeout_compass);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        Sensor acceleratorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(sensorListener, magneticSensor, SensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener(sensorListener, acceleratorSensor,
                SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Baidu SDK must be initialized before a layout that can contain its MapView is
        // inflated, so this call comes before setContentView.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_ufo_stakeout);
        getWindow().setBackgroundDrawable(null);
        // The work mode code comes from the launching intent; without the extra it defaults to
        // code 0.
        int mode = getIntent().getIntExtra("SurveyWordModeId", 0);
        WorkModeManager.getInstance().setMode(WorkMode.fromCode(mode));
        SurveyRecorder.setInstance(new PointRecorder(this));
        setViewVisibility(R.id.text_cad_info, android.view.View.INVISIBLE);
        // Electric tools are inflated and this activity is registered as their listener only in
        // electric survey mode; onDestroy unregisters it.
        if (mode == WorkMode.WORK_MODE_ELECTRIC_SURVEY.getCode()) {
            initElectricTools();
            ElectricSurveyTool.getInstance().setListener(this);
        }
        if (mode == WorkMode.WORK_MODE_STAKEOUT_POINT.getCode()
                || mode == WorkMode.WORK_MODE_STAKEOUT_OBJECT.getCode()) {
            setViewVisibility(R.id.layout_des_distance, android.view.View.VISIBLE);
        }
        // Resets the recorder created a few lines above to its first stage.
        SurveyRecorder.getInstance().setStage(0);
        initSurveyBar();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("mode", WorkModeManager.getInstance().getMode().name());
        StatisticsAgent.logEvent(this, "surveymode", map);
        setToolButtonMode(toolCompassMode);
        speakEnabled = VoicePrompter.getInstance().isEnabled();
        // Writes the saved voice state back to the prompter and the config, and sets the speak
        // icon to match.
        setSpeakEnabled(speakEnabled);
    }

    @Override
    protected void onDestroy() {

        // Saves the current screen origin and scale before the screen is destroyed.
        MapConvertConfig.getInstance().setStartCoord(ScreenTransform.getInstance().getOrigin());
        MapConvertConfig.getInstance().setScale(ScreenTransform.getInstance().getScale());
        MapConvertConfig.getInstance().saveConfig();

        // Fetched again here rather than relying on the field set in registerSensors.
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        Sensor magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        Sensor acceleratorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        sensorManager.unregisterListener(sensorListener, magneticSensor);
        sensorManager.unregisterListener(sensorListener, acceleratorSensor);
        // Unregistering the listener from all sensors also covers any registration the two
        // per-sensor calls above did not remove.
        sensorManager.unregisterListener(sensorListener);

        ElectricSurveyTool.getInstance().setListener(null);

        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Stops sensor updates while the screen is not visible; onResume registers them again.
        sensorManager.unregisterListener(sensorListener);
        super.onPause();
        StatisticsAgent.onPageEnd("UfoStakeoutActivity");
        if (osmMapView != null) {
            osmMapView.onPause();
        }
    }

    @Override
    public void onResume() {
        // The map view is set up before super.onResume and before the osmdroid onResume, so a
        // freshly inflated map is present when those run.
        updateMapView();
        registerSensors();
        super.onResume();
        if (osmMapView != null) {
            osmMapView.onResume();
        }
        StatisticsAgent.onPageStart("UfoStakeoutActivity");
        // Tool menu, display lines, labels, buttons and antenna text are all rebuilt from shared
        // state, because other screens may have changed the mode or the settings while this one
        // was paused.
        setupToolMenu(WorkModeManager.getInstance().getMode());
        refreshPointCount();
        updatePointLabels();
        updateWorkModeButtons();
        updateAntennaButton();
    }

    /**
     * Each call updates the prompter, saves the setting to disk and swaps the speak icon.
     */
    private void setSpeakEnabled(boolean enabled) {
        VoicePrompter.getInstance().setEnabled(enabled);
        SystemConfig.getInstance().setTtsEnable(enabled);
        SystemConfig.getInstance().saveConfig();
        android.widget.ImageButton speakButton = findViewById(R.id.img_button_speak);
        if (enabled) {
            speakButton.setImageResource(R.drawable.icon_ufo_speak_on);
        } else {
            speakButton.setImageResource(R.drawable.icon_ufo_speak_off);
        }
    }

    /**
     * Runs on the main thread for each ClearEvent. A coordinate is handed to WorkModeManager only
     * when the position was fixed recently, and this happens before the redraw and the stake
     * result read, so both see it.
     */
    public void onEventMainThread(ClearEvent event) {
        if (event == null) {
            return;
        }
        if (GnssPositionManager.getInstance().isRecentlyFixed()) {
            xyhCoord coord = GnssPositionManager.getInstance().getXyh();
            WorkModeManager.getInstance().handleCoordinate(coord.getDx(), coord.getDy(), coord.getDh());
        }
        updateGnssStatus();
        drawPanel.redraw();
        stakeResult = DisplayManager.getInstance().getStakeResult();
        showStakeResult(stakeResult);
    }

    /**
     * The target name is always set, even when there is no result. Each delta is shown as a
     * non-negative magnitude, with its direction given by the label and icon. For example, detalN
     * = -1.25 shows "南 1.250 m" with the south icon, and detalH = 0 counts as higher.
     */
    private void showStakeResult(tagStakeResult stakeResult) {
        setTextValue(R.id.text_des_name, DisplayManager.getInstance().getPointName());
        if (stakeResult == null) {
            setTextValue(R.id.text_des_distance, "?");
            setTextValue(R.id.text_des_deltaX, "?");
            setTextValue(R.id.text_des_deltaY, "?");
            setTextValue(R.id.text_des_deltaH, "?");
            return;
        }
        setTextValue(R.id.text_des_distance, String.format("%.3f m", stakeResult.getDistance()));
        double distN = stakeResult.getDetalN();
        ImageView directionNorthImageView = (ImageView) findViewById(R.id.img_direction_north);
        if (distN >= 0) {
            directionNorthImageView.setImageResource(R.drawable.icon_ufo_stakeout_direction_north);
            setTextValue(R.id.text_des_deltaX, String.format("北 %.3f m", distN));
        } else {
            directionNorthImageView.setImageResource(R.drawable.icon_ufo_stakeout_direction_south);
            setTextValue(R.id.text_des_deltaX, String.format("南 %.3f m", -distN));
        }
        double distE = stakeResult.getDetalE();
        ImageView directionEastImageView = (ImageView) findViewById(R.id.img_direction_east);
        if (distE >= 0) {
            directionEastImageView.setImageResource(R.drawable.icon_ufo_stakeout_direction_east);
            setTextValue(R.id.text_des_deltaY, String.format("东 %.3f m", distE));
        } else {
            directionEastImageView.setImageResource(R.drawable.icon_ufo_stakeout_direction_west);
            setTextValue(R.id.text_des_deltaY, String.format("西 %.3f m", -distE));
        }
        double distH = stakeResult.getDetalH();
        ImageView directionHeightImageView = (ImageView) findViewById(R.id.img_direction_height);
        if (distH >= 0) {
            directionHeightImageView.setImageResource(R.drawable.icon_ufo_stakeout_higher);
            setTextValue(R.id.text_des_deltaH, String.format("高 %.3f m", distH));
        } else {
            directionHeightImageView.setImageResource(R.drawable.icon_ufo_stakeout_lower);
            setTextValue(R.id.text_des_deltaH, String.format("低 %.3f m", -distH));
        }
        // The compass is updated only when there is a result; with a null result it keeps its last
        // state.
        stakeoutCompass.setState((float) stakeResult.getAzimuth(), stakeResult.getDistance(), compassOffset);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key codes 220 and 142 start a recording only when a recorder exists, the receiver is
        // connected and no store mode is active. The key then also goes on to the default
        // handling.
        if (keyCode == 220 || keyCode == 142) {
            if (SurveyRecorder.getInstance() != null) {
                if (ensureConnected()) {
                    if (SurveyRecorder.getInstance().getStoreMode() == StoreRecordMode.STORERECORD_MODE_NULL)
                        setRecordMode(PointRecordMode.POINT_RECORD_MODE_NULL);
                }
            }
        } else {
            // 检查自定义按键配置
            if (SystemConfig.getInstance().getKeyCodeLandformPoint() == keyCode) {
                // The landform key consumes the event only when it starts a recording; during an
                // active store mode it falls through to the default handling.
                if (SurveyRecorder.getInstance().getStoreMode() == StoreRecordMode.STORERECORD_MODE_NULL) {
                    setRecordMode(PointRecordMode.POINT_RECORD_MODE_LANDFORM);
                    return true;
                }
            } else if (SystemConfig.getInstance().getKeyCodeFarthestPoint() == keyCode &&
                    WorkModeManager.getInstance().getMode() == WorkMode.WORK_MODE_STAKEOUT_POINT) {
                // Jumping to the farthest or nearest point needs a point already selected. Without
                // one, a toast is shown and the key is reported as not handled.
                if (StakeoutManager.getInstance().hasSelection()) {
                    StakeoutManager.getInstance().selectFarthest();
                    return true;
                } else {
                    showToast(R.string.toast_stakeout_point_message);
                    return false;
                }
            } else if (SystemConfig.getInstance().getKeyCodeLatestPoint() == keyCode &&
                    WorkModeManager.getInstance().getMode() == WorkMode.WORK_MODE_STAKEOUT_POINT) {
                if (StakeoutManager.getInstance().hasSelection()) {
                    StakeoutManager.getInstance().selectNearest();
                    return true;
                } else {
                    showToast(R.string.toast_stakeout_point_message);
                    return false;
                }
            } else if (SystemConfig.getInstance().getKeyCodeLastPoint() == keyCode) {
                // Exiting or suspending the work mode redraws the panel only when the manager
                // reports a change. These keys always fall through to the default handling.
                if (WorkModeManager.getInstance().exitWorkMode()) {
                    drawPanel.invalidate();
                }
            } else if (SystemConfig.getInstance().getKeyCodeNextPoint() == keyCode) {
                if (WorkModeManager.getInstance().suspendWorkMode()) {
                    drawPanel.invalidate();
                }
            } else if (SystemConfig.getInstance().getKeyCodeSurveyLibrary() == keyCode) {
                startActivity(new Intent(this, PointLibraryActivity.class));
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.button_measure:
                // The measure button goes through the same handler path as the survey tool in the
                // menu.
                SurveyFunctionHandler.getInstance().performFunction(FunctionType
                        .FUNCTION_TYPE_SURVEY.getCode());
                break;
            case R.id.button_point_lib:
                WorkModeManager.getInstance().openModeActivity(this);
                break;
            case R.id.button_setting:
                // Road construction stakeout has its own settings screen, which leads on to the survey settings.
                startActivity(new android.content.Intent(this, WorkModeManager.getInstance().getMode() == WorkMode.WORK_MODE_STAKEOUT_ROAD
                        && RoadStakeout.getInstance().GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_CONSTRUCTION
                        ? com.pellatec.survey.road.ConstructStakeoutSettingActivity.class : com.pellatec.survey.setting.SurveySettingActivity.class));
                break;
            case R.id.button_ufo_back:
                finish();
                break;
            case R.id.Electric_button_dispersion:
                // The note is shown for this mode only; the other electric modes leave its
                // visibility unchanged.
                ElectricSurveyTool.getInstance().setMode(0);
                setViewVisibility(R.id.activity_main_survey_text_electric_button_note, android.view.View.VISIBLE);
                break;
            case R.id.Electric_button_offset_angle_distance:
                ElectricSurveyTool.getInstance().setMode(2);
                break;
            case R.id.Electric_button_search_path_length:
                ElectricSurveyTool.getInstance().setMode(3);
                break;
            case R.id.Electric_button_inflexion: {
                Intent intent = new Intent();
                intent.setClass(this, ElectricToolCalculateAngleBisectorActivity.class);
                startActivity(intent);
                break;
            }

            case R.id.Electric_button_line_offset_save:
                ElectricSurveyTool.getInstance().setMode(5);
                break;
            case R.id.activity_main_survey_text_electric_button_note:
                ElectricSurveyTool.getInstance().reset();
                setViewVisibility(R.id.activity_main_survey_text_electric_button_note, android.view.View.GONE);
                break;
            case R.id.button_Antenna:
                openAntennaSetting();
                break;
            case R.id.img_button_speak:
                // The flipped value is saved to config right away through setSpeakEnabled.
                speakEnabled = !speakEnabled;
                setSpeakEnabled(speakEnabled);
                break;
            case R.id.img_button_tool:
                // Flipping the flag both shows or hides the compass and swaps the tool button
                // icon.
                toolCompassMode = !toolCompassMode;
                setToolButtonMode(toolCompassMode);
                break;
        }
    }

    @Override
    public boolean onTouch(android.view.View view, android.view.MotionEvent event) {

        // Returning false leaves the touch unconsumed, so the view's own handling still runs.
        return false;
    }

    /**
     * Tilt state is shown only when the flag is nonzero. It appears as still or moving followed by
     * the incline angle with one decimal, for example ",2.5".
     */
    public void onEventMainThread(PoseEvent event) {
        if (event == null) {
            return;
        }
        if (SystemConfig.getInstance().getCoordinateSystemParEncrypt() != 0) {
            if (event.getPose().getBIsStationary()) {
                String strState = String.format(getString(R.string.string_still) + ",%.1f", event.getPose().getDInclineAngle());
                surveyBar.setSensorState(strState);
            } else {
                String strState = String.format(getString(R.string.string_sports) + ",%.1f", event.getPose().getDInclineAngle());
                surveyBar.setSensorState(strState);
            }
        }
    }

}
