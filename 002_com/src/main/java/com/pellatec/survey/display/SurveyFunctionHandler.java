/*
 * Turns the numeric function ids of a survey screen's buttons into actions: moving the map view,
 * opening tool, library and setting activities, stepping shared stakeout singletons, switching
 * road or bridge stake modes, or changing the tilt setting and queueing a GNSS command. One lazily
 * created instance holds the host activity, the draw panel and a callback; the activity must be
 * set before performFunction runs, since many branches use it without a null check. Each branch of
 * performFunction either fills a pending intent or sets redraw, navigation and change flags. After
 * the switch those results are acted on in a fixed order: launch, repaint, then callbacks.
 */
package com.pellatec.survey.display;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.pellatec.base.StringFormatter;
import com.pellatec.base.ToolsInputAngleActivity;
import com.pellatec.project.data.PointLibraryActivity;
import com.pellatec.project.data.PointMode;
import com.pellatec.project.data.StakeoutManager;
import com.pellatec.roadlib.eRoadStakeMode;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.DrawPanelView;
import com.pellatec.survey.PointRecordMode;
import com.pellatec.survey.StoreRecordMode;
import com.pellatec.survey.WorkMode;
import com.pellatec.survey.WorkModeManager;
import com.pellatec.survey.curve.CurveAddPegActivity;
import com.pellatec.survey.curve.CurveStakeoutListActivity;
import com.pellatec.survey.curve.RoadStakeoutManager;
import com.pellatec.survey.electric.ElectricLineStakeout;
import com.pellatec.survey.electric.PolylineStakeout;
import com.pellatec.survey.electric.TowerStakeoutLibraryActivity;
import com.pellatec.survey.railway.SettingMeasureBasePointActivity;
import com.pellatec.survey.record.ContinuumRecorder;
import com.pellatec.survey.record.ControlPointRecord;
import com.pellatec.survey.record.HouseCornerRecorder;
import com.pellatec.survey.record.LandformRecorder;
import com.pellatec.survey.record.PointRecorder;
import com.pellatec.survey.record.SurveyRecorder;
import com.pellatec.survey.record.TiltPointRecorder;
import com.pellatec.survey.road.BridgeLineLibraryManageActivity;
import com.pellatec.survey.road.ConicalSlopeLibraryManageActivity;
import com.pellatec.survey.road.RoadLibraryActivity;
import com.pellatec.survey.road.RoadStakeout;
import com.pellatec.survey.road.StakeOutManager;
import com.pellatec.survey.road.StakeoutRoadAddPegActivity;
import com.pellatec.survey.road.StakeoutRoadWayAddPegActivity;
import com.pellatec.survey.setting.SurveySettingActivity;
import com.pellatec.survey.stakeout.ExistingLineLibrary;
import com.pellatec.survey.stakeout.LineLibraryType;
import com.pellatec.survey.stakeout.LineStakeoutManager;
import com.pellatec.survey.stakeout.StakeoutController;
import com.pellatec.survey.stakeout.StakeoutLineAddPegActivity;
import com.pellatec.survey.stakeout.StakeoutLineLibraryActivity;
import com.pellatec.survey.stakeout.StakeoutObjectAddPegActivity;
import com.pellatec.survey.triangle.ElevationControlActivity;
import com.pellatec.tools.ToolsAreaCalculateActivity;
import com.pellatec.tools.ToolsTransformCoordinateActivity;
import com.pellatec.ufopad.R;

import app.gnss.command.Command;
import app.gnss.command.CommandManager;
import app.gnss.command.GnssManager;
import app.gnss.command.LinkController;
import app.gnss.sim.StateListener;
import app.incline.MagneticInclineManager;
import app.model.TiltMode;

import java.util.ArrayList;

/**
 * Keeps no survey data of its own; it reads and changes state held by other singletons such as
 * SystemConfig, SurveyRecorder, RoadStakeout and the stakeout managers.
 */
public class SurveyFunctionHandler {
    /**
     * Shared by every caller, so the activity, panel and listener set by one screen stay in place
     * until another screen replaces them.
     */
    private static SurveyFunctionHandler instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static SurveyFunctionHandler getInstance() {
        if (instance == null) {
            instance = new SurveyFunctionHandler();
        }
        return instance;
    }

    /**
     * The listener and panel may stay null, because each use below checks them first; the activity
     * is used directly and so must be set.
     */
    private Callback listener = null;
    private DrawPanelView panelView = null;
    private Activity activity = null;

    /**
     * Treats only the SUCCESS state of the GNSS link as connected. For any other state it shows a
     * short toast in the current activity and returns false.
     */
    private boolean isConnected() {
        if (StateListener.StateResult.SUCCESS != GnssManager.getInstance().getState()) {
            Toast.makeText(activity, R.string.toast_communication_not_connected, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Two rules, checked in order, each with its own centred toast. The first blocks when the
     * coordinate setting is 2, the link reports Incline tilt, the magnetic incline is not usable
     * and the recorder is not in tilt mode. The second blocks any non-zero setting while the
     * recorder is in house-corner mode. For example, setting 1 in house-corner mode fails the
     * first rule at the value check and is blocked by the second.
     */
    private boolean isTiltBlocked() {
        if (SystemConfig.getInstance().getCoordinateSystemParEncrypt() == 2 && TiltMode.Incline == LinkController.getInstance().status.tiltMode && !MagneticInclineManager.getInstance().isUsable() &&
                (SurveyRecorder.getInstance().getWorkMode() != PointRecordMode.POINT_RECORD_MODE_TILT)) {
            showToast(R.string.toast_magnetic_not_calibrated, Gravity.CENTER);
            return true;
        }
        // The work mode is read from the recorder that is installed at the time of the call, so
        // callers need a recorder in place before this runs.
        if (0 != SystemConfig.getInstance().getCoordinateSystemParEncrypt() && SurveyRecorder.getInstance().getWorkMode() == PointRecordMode.POINT_RECORD_MODE_HOUSE_CORNER) {
            showToast(R.string.house_point_is_not_allowed_To_Use_tilt, Gravity.CENTER);
            return true;
        }
        return false;
    }

    // Mode 0 keeps an existing recorder; the other modes always install a new one.
    private void openRecordMode(int mode) {
        // The tilt check runs before any recorder is replaced, so it judges the work mode of the
        // recorder that is about to be swapped out.
        if (isTiltBlocked()) {
            return;
        }
        switch (mode) {
            case 0:
                if (null == SurveyRecorder.getInstance()) {
                    SurveyRecorder.setInstance(new PointRecorder(activity));
                }
                break;
            case 1:
                SurveyRecorder.setInstance(new PointRecorder(activity));
                break;
            case 2:
                SurveyRecorder.setInstance(new ControlPointRecord(activity));
                break;
            case 3:
                SurveyRecorder.setInstance(new LandformRecorder(activity));
                break;
            case 4:
                SurveyRecorder.setInstance(new ContinuumRecorder(activity));
                break;
            case 5:
                SurveyRecorder.setInstance(new HouseCornerRecorder(activity));
                break;
            case 6:
                SurveyRecorder.setInstance(new TiltPointRecorder(activity));
                break;
            // An unknown mode leaves the current recorder in place, but the stage reset below
            // still applies to it.
            default:
                break;
        }
        // Every path through the switch reaches this point, so whichever recorder is now installed
        // starts again at stage 0 and is asked to update its record.
        SurveyRecorder.getInstance().setStage(0);
        SurveyRecorder.getInstance().onRecordUpdate();
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    public void setPanelView(DrawPanelView panelView) {
        this.panelView = panelView;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Branches only set the local intent and flags. The single launch, the repaint and the
     * callbacks happen after the switch, so each call starts at most one plain activity and sends
     * each callback at most once.
     */
    public void performFunction(int id) {
        Intent intent = null;
        boolean redraw = false;
        boolean nav = false;
        boolean change = false;

        switch (FunctionType.fromCode(id)) {
            case FUNCTION_TYPE_ZOOM_ALL:
                if (null != panelView) {
                    panelView.fitMapToRange();
                }
                break;
            case FUNCTION_TYPE_MOVE_CANTER:
                if (null != panelView) {
                    panelView.recenterOnLocation();
                }
                break;
            case FUNCTION_TYPE_MAP_SWITCH:
                // The next map mode is saved at once so the choice persists, and nav tells the
                // listener to refresh its navigation.
                SystemConfig.getInstance().cycleMapMode();
                SystemConfig.getInstance().saveConfig();
                nav = true;
                break;
            case FUNCTION_TYPE_TOOL_ANGLE_CONVERT:
                intent = new Intent(activity, ToolsInputAngleActivity.class);
                break;
            case FUNCTION_TYPE_TOOL_COORD_CONVERT:
                intent = new Intent(activity, ToolsTransformCoordinateActivity.class);
                break;
            case FUNCTION_TYPE_TOOL_AREA_CALCULATE:
                intent = new Intent(activity, ToolsAreaCalculateActivity.class);
                break;

            // All settings buttons, for every stakeout kind, open the same SurveySettingActivity
            // with no extras.
            case FUNCTION_TYPE_STAKE_POINT_SETTING:
                intent = new Intent(activity, SurveySettingActivity.class);
                break;

            case FUNCTION_TYPE_SURVEY:
                // Short-circuit order matters here. The connection toast can only appear when a
                // recorder exists, and recording only reopens in mode 0 when no store mode is
                // active.
                if ((null != SurveyRecorder.getInstance()) && isConnected() && (StoreRecordMode.STORERECORD_MODE_NULL == SurveyRecorder.getInstance().getStoreMode())) {
                    openRecordMode(0);
                }
                break;
            // Started for a result, with the function code as the request code, so the host's
            // result handling can tell which button asked. It does not use the shared intent, so
            // nothing else is launched.
            case FUNCTION_TYPE_POINT_LIBRARY: {
                Intent resultIntent = new Intent(activity, PointLibraryActivity.class);
                resultIntent.putExtra("PointLibraryMode", PointMode.MODE_SELECT_POINT.getCode());
                activity.startActivityForResult(resultIntent, FunctionType.FUNCTION_TYPE_POINT_LIBRARY.getCode());
                break;
            }
            case FUNCTION_TYPE_STAKE_POINT_LIBRARY:
                // The library opens in stakeout mode, and the ReturnToSurveyMain extra is passed
                // through for the library to read.
                intent = new Intent(activity, PointLibraryActivity.class);
                intent.putExtra("PointLibraryMode", PointMode.MODE_POINT_STAKEOUT.getCode());
                intent.putExtra("ReturnToSurveyMain", true);
                break;
            case FUNCTION_TYPE_ADD_PEG_STAKE_LIBRARY:
                intent = new Intent(activity, PointLibraryActivity.class);
                intent.putExtra("PointLibraryMode", PointMode.MODE_ADD_PEG_STAKEOUT.getCode());
                intent.putExtra("ReturnToSurveyMain", true);
                break;
            // Previous, next and nearest only change the stakeout selection held by
            // StakeoutManager; the flag then repaints the panel so the new target is drawn.
            case FUNCTION_TYPE_STAKE_POINT_PRE:
                StakeoutManager.getInstance().selectPrevious();
                redraw = true;
                break;
            case FUNCTION_TYPE_STAKE_POINT_NEXT:
                StakeoutManager.getInstance().selectNext();
                redraw = true;
                break;
            case FUNCTION_TYPE_STAKE_POINT_LEAST:
                StakeoutManager.getInstance().selectNearest();
                redraw = true;
                break;
            case FUNCTION_TYPE_MENU_SETTING:
                intent = new Intent(activity, SurveySettingActivity.class);
                break;
            case FUNCTION_TYPE_STAKE_LINE_LIBRARY:
                intent = new Intent(activity, StakeoutLineLibraryActivity.class);
                intent.putExtra("LineLibraryType", LineLibraryType.LineLibraryType_Lines.getValue());
                intent.putExtra("ReturnToSurveyMain", true);
                break;
            case FUNCTION_TYPE_STAKE_LINE_SETTING:
                intent = new Intent(activity, SurveySettingActivity.class);
                break;
            case FUNCTION_TYPE_STAKE_LINE_PRE:
                LineStakeoutManager.getInstance().previousPolyline();
                redraw = true;
                break;
            case FUNCTION_TYPE_STAKE_LINE_NEXT:
                LineStakeoutManager.getInstance().nextPolyline();
                redraw = true;
                break;
            case FUNCTION_TYPE_STAKE_LINE_POINT_PRE:
                LineStakeoutManager.getInstance().previousStake();
                redraw = true;
                break;
            case FUNCTION_TYPE_STAKE_LINE_POINT_NEXT:
                LineStakeoutManager.getInstance().nextStake();
                redraw = true;
                break;
            case FUNCTION_TYPE_STAKE_LINE_ADD_PEG:
                // Does nothing, and shows no message, while no polyline is selected for line
                // stakeout.
                if (null != LineStakeoutManager.getInstance().getPolyline()) {
                    Intent resultIntent = new Intent(activity, StakeoutLineAddPegActivity.class);
                    activity.startActivityForResult(resultIntent, FunctionType.FUNCTION_TYPE_STAKE_LINE_ADD_PEG.getCode());
                }
                break;
            case FUNCTION_TYPE_STAKE_OBJECT_SETTING:
                intent = new Intent(activity, SurveySettingActivity.class);
                break;
            case FUNCTION_TYPE_STAKE_OBJECT_POINT_PRE:
                StakeoutController.getInstance().previousStake();
                redraw = true;
                break;
            case FUNCTION_TYPE_STAKE_OBJECT_POINT_NEXT:
                StakeoutController.getInstance().nextStake();
                redraw = true;
                break;
            case FUNCTION_TYPE_STAKE_OBJECT_ADD_PEG:
                // Only opens the add-peg screen while the object stakeout controller reports that
                // it is active.
                if (StakeoutController.getInstance().isActive()) {
                    Intent resultIntent = new Intent(activity, StakeoutObjectAddPegActivity.class);
                    activity.startActivityForResult(resultIntent, FunctionType.FUNCTION_TYPE_STAKE_OBJECT_ADD_PEG.getCode());
                }
                break;
            case FUNCTION_TYPE_ROAD_LIBRARY:
                // In railway work mode the road library button opens the bridge line library
                // instead.
                if (WorkModeManager.getInstance().getMode() == WorkMode.WORK_MODE_STAKEOUT_RAILWAY) {
                    intent = new Intent();
                    intent.setClass(activity, BridgeLineLibraryManageActivity.class);
                    intent.putExtra("ReturnToSurveyMain", true);
                } else {
                    intent = new Intent(activity, RoadLibraryActivity.class);
                    // Passes the current road stake mode as its numeric value so the library opens
                    // in the matching mode.
                    intent.putExtra("RoadStakeMode", RoadStakeout.getInstance().GetStakeMode().swigValue());
                    intent.putExtra("ReturnToSurveyMain", true);
                }
                break;
            case FUNCTION_TYPE_STAKE_ROAD_SETTING:
                intent = new Intent(activity, SurveySettingActivity.class);
                break;
            // Point, cross-section and bridge stepping all share RoadStakeout's previous stake. No
            // redraw flag is set here, so the panel is not invalidated by this call.
            case FUNCTION_TYPE_STAKE_ROAD_POINT_PRE:
            case FUNCTION_TYPE_STAKE_ROAD_CROSS_SECTION_PRE:
            case FUNCTION_TYPE_STAKE_ROAD_BRIDGE_PRE:
                RoadStakeout.getInstance().previousStake();
                break;
            case FUNCTION_TYPE_STAKE_ROAD_POINT_NEXT:
            case FUNCTION_TYPE_STAKE_ROAD_CROSS_SECTION_NEXT:
            case FUNCTION_TYPE_STAKE_ROAD_BRIDGE_NEXT:
                RoadStakeout.getInstance().nextStake();
                break;
            // Conical slope stepping goes through the road package's StakeOutManager, which is a
            // different class from the StakeoutManager used for point stakeout.
            case FUNCTION_TYPE_STAKE_ROAD_CONICAL_SLOPE_PRE:
                StakeOutManager.getInstance().movePrevious();
                break;
            case FUNCTION_TYPE_STAKE_ROAD_CONICAL_SLOPE_NEXT:
                StakeOutManager.getInstance().moveNext();
                break;

            case FUNCTION_TYPE_STAKE_ROAD_ADD_PEG:
                // With no road elements loaded, the add-peg button does nothing.
                if (RoadStakeout.getInstance().GetElementCount() > 0) {
                    // Point and transect stakeout move their own target; the other modes stake a new peg.
                    eRoadStakeMode stakeMode = RoadStakeout.getInstance().GetStakeMode();
                    Intent resultIntent = new Intent(activity, stakeMode == eRoadStakeMode.ROAD_STAKE_TYPE_POINT || stakeMode == eRoadStakeMode.ROAD_STAKE_TYPE_TRANSECT
                            ? StakeoutRoadAddPegActivity.class : StakeoutRoadWayAddPegActivity.class);
                    activity.startActivityForResult(resultIntent, FunctionType.FUNCTION_TYPE_STAKE_ROAD_ADD_PEG.getCode());
                }
                break;
            // Toggles only between construction and way modes, passing 0, 90 and 0 unchanged. In
            // any other mode nothing changes, yet the panel is still repainted and the listener
            // still told.
            case FUNCTION_TYPE_STAKE_ROAD_SWITCH:
                eRoadStakeMode nowmode = RoadStakeout.getInstance().GetStakeMode();
                if (nowmode == eRoadStakeMode.ROAD_STAKE_TYPE_CONSTRUCTION) {
                    RoadStakeout.getInstance().setStakeMode(eRoadStakeMode.ROAD_STAKE_TYPE_WAY, 0, 90, 0);
                } else if (nowmode == eRoadStakeMode.ROAD_STAKE_TYPE_WAY) {
                    RoadStakeout.getInstance().setStakeMode(eRoadStakeMode.ROAD_STAKE_TYPE_CONSTRUCTION, 0, 90, 0);
                }
                redraw = true;
                nav = true;
                break;
            case FUNCTION_TYPE_STAKE_ROAD_BRIDGE_SWITCH:
                // Cycles 1 to 2, 2 to 3 and 3 to 0. Any other value, including 0, becomes 1; for
                // example, reading 3 sets type 0. Change also fires onStakeChanged after
                // onNavigated.
                int nowmode1 = RoadStakeout.getInstance().getSkewMode();
                if (nowmode1 == 1) {
                    RoadStakeout.getInstance().setBridgeLineStakeType(2);
                } else if (nowmode1 == 2) {
                    RoadStakeout.getInstance().setBridgeLineStakeType(3);
                } else if (nowmode1 == 3) {
                    RoadStakeout.getInstance().setBridgeLineStakeType(0);
                } else {
                    RoadStakeout.getInstance().setBridgeLineStakeType(1);
                }

                change = true;
                redraw = true;
                nav = true;
                break;
            case FUNCTION_TYPE_ROAD_BRIDGE_LIBRARY:
                // In railway work mode this button switches RoadStakeout to way mode instead of
                // opening a library, and sets no flags, so no repaint or callback follows.
                if (WorkModeManager.getInstance().getMode() == WorkMode.WORK_MODE_STAKEOUT_RAILWAY) {
                    RoadStakeout.getInstance().setStakeMode(eRoadStakeMode.ROAD_STAKE_TYPE_WAY, 0, 90, 0);
                } else {
                    intent = new Intent(activity, BridgeLineLibraryManageActivity.class);
                    intent.putExtra("ReturnToSurveyMain", true);
                }
                break;
            case FUNCTION_TYPE_ROAD_CONICAL_SLOPE_LIBRARY:
                intent = new Intent(activity, ConicalSlopeLibraryManageActivity.class);
                intent.putExtra("ReturnToSurveyMain", true);
                break;
            case FUNCTION_TYPE_STAKE_CURVE_ADD_PEG: {
                // With no curve elements, a centred toast explains that no peg can be added, and
                // the break leaves the switch before any screen opens.
                if (RoadStakeoutManager.getInstance().GetElementCount() <= 0) {
                    showToast(R.string.toast_can_not_add_stake_peg, Gravity.CENTER);
                    break;
                }
                Intent resultIntent = new Intent(activity, CurveAddPegActivity.class);
                activity.startActivityForResult(resultIntent, FunctionType.FUNCTION_TYPE_STAKE_CURVE_ADD_PEG.getCode());
                break;
            }
            case FUNCTION_TYPE_STAKE_CURVE_LIBRARY:
                intent = new Intent(activity, CurveStakeoutListActivity.class);
                intent.putExtra("ReturnToSurveyMain", true);
                break;
            case FUNCTION_TYPE_STAKE_CURVE_SETTING:
                intent = new Intent(activity, SurveySettingActivity.class);
                break;
            case FUNCTION_TYPE_STAKE_CURVE_NEXT:
                RoadStakeoutManager.getInstance().moveNext();
                redraw = true;
                break;
            case FUNCTION_TYPE_STAKE_CURVE_PRE:
                RoadStakeoutManager.getInstance().movePrevious();
                redraw = true;
                break;
            case FUNCTION_TYPE_STAKE_ELECTRIC_LIBRARY:
                intent = new Intent(activity, StakeoutLineLibraryActivity.class);
                intent.putExtra("LineLibraryType", LineLibraryType.LineLibraryType_ElectricSurvey.getValue());
                intent.putExtra("ReturnToSurveyMain", true);
                break;
            case FUNCTION_TYPE_STAKE_ELECTRIC_PRE:
                ElectricLineStakeout.getInstance().previousItem();
                redraw = true;
                break;
            case FUNCTION_TYPE_STAKE_ELECTRIC_NEXT:
                ElectricLineStakeout.getInstance().nextItem();
                redraw = true;
                break;
            case FUNCTION_TYPE_STAKE_EXIST_LINE_LIBRARY:
                intent = new Intent(activity, StakeoutLineLibraryActivity.class);
                intent.putExtra("LineLibraryType", LineLibraryType.LineLibraryType_ExistingLine.getValue());
                intent.putExtra("ReturnToSurveyMain", true);
                break;
            case FUNCTION_TYPE_STAKE_EXIST_LINE_SETTING:
                intent = new Intent(activity, SurveySettingActivity.class);
                break;
            case FUNCTION_TYPE_STAKE_EXIST_LINE_ADD_PEG:
                // Adds the current point to the existing-line library, then the panel repaints to
                // show it.
                ExistingLineLibrary.getInstance().appendCurrentPoint();
                redraw = true;
                break;
            case FUNCTION_TYPE_STAKE_EXIST_LINE_PRE:
                ExistingLineLibrary.getInstance().previous();
                redraw = true;
                break;
            case FUNCTION_TYPE_STAKE_EXIST_LINE_NEXT:
                ExistingLineLibrary.getInstance().next();
                redraw = true;
                break;
            case FUNCTION_TYPE_STAKE_ELEVATION_LIBRARY:
                // The ElevationControlFlag extra is set to true for the elevation screen.
                intent = new Intent(activity, ElevationControlActivity.class);
                intent.putExtra("ElevationControlFlag", true);
                break;
            case FUNCTION_TYPE_STAKE_ELEVATION_SETTING:
                intent = new Intent(activity, SurveySettingActivity.class);
                break;
            case FUNCTION_TYPE_STAKE_ELECTRIC_SETTING:
                intent = new Intent(activity, SurveySettingActivity.class);
                break;
            case FUNCTION_TYPE_STAKE_TOWER_LIBRARY:
                intent = new Intent(activity, TowerStakeoutLibraryActivity.class);
                intent.putExtra("ReturnToSurveyMain", true);
                break;
            case FUNCTION_TYPE_STAKE_TOWER_POINT_SETTING:
                intent = new Intent(activity, SurveySettingActivity.class);
                break;
            case FUNCTION_TYPE_STAKE_TOWER_LINE_SETTING:
                intent = new Intent(activity, SurveySettingActivity.class);
                break;
            // Tower point and tower line stepping share one PolylineStakeout cursor.
            case FUNCTION_TYPE_STAKE_TOWER_POINT_PRE:
            case FUNCTION_TYPE_STAKE_TOWER_LINE_PRE:
                PolylineStakeout.getInstance().previous();
                redraw = true;
                break;
            case FUNCTION_TYPE_STAKE_TOWER_POINT_NEXT:
            case FUNCTION_TYPE_STAKE_TOWER_LINE_NEXT:
                PolylineStakeout.getInstance().next();
                redraw = true;
                break;
            case FUNCTION_TYPE_STAKE_ROAD_MEASURE:
                // Only a null point set is rejected here; otherwise the base point screen opens.
                if (null == StakeoutManager.getInstance().getSurveyPoints()) {
                    showToast(R.string.toast_not_have_base_point, Gravity.CENTER);
                    break;
                }
                intent = new Intent(activity, SettingMeasureBasePointActivity.class);
                break;
            case FUNCTION_TYPE_ELECTRON_BUBBLE:
                // Runs only when GNSS is connected and the link reports a tilt mode; otherwise
                // nothing happens and no toast is shown.
                if (((StateListener.StateResult.SUCCESS == GnssManager.getInstance().getState()) && (TiltMode.None != LinkController.getInstance().status.tiltMode))) {
                    // nIndex is the next value of the setting that isTiltBlocked reads. With
                    // Incline: 0 becomes 1, 1 becomes 2, and 2 or any other value becomes 0. With
                    // E_Bubble: 0 becomes 1, and anything else becomes 0. Any other tilt mode
                    // gives 0.
                    int nIndex = 0;
                    int nMode = SystemConfig.getInstance().getCoordinateSystemParEncrypt();
                    if (TiltMode.Incline == LinkController.getInstance().status.tiltMode) {
                        switch (nMode) {
                            case 0:
                                nIndex = 1;
                                break;
                            case 1:
                                nIndex = 2;
                                break;
                            case 2:
                                break;
                        }
                    } else if ((TiltMode.E_Bubble == LinkController.getInstance().status.tiltMode) && (nMode == 0)) {
                        nIndex = 1;
                    }
                    // The new value is saved before any command is sent, so the stored setting
                    // changes even if the receiver never answers.
                    SystemConfig.getInstance().setCoordinateSystemParEncrypt(nIndex);
                    SystemConfig.getInstance().saveConfig();
                    // Only values 0 and 1 are sent to the receiver. For example, Incline at 2
                    // becomes 0 and sends SET,SENSOR.FREQUENCY,0, while Incline at 1 becomes 2 and
                    // sends nothing.
                    if (nIndex < 2) {
                        ArrayList<Command> commands = new ArrayList<>();
                        Command command = new Command();
                        command.command = "SET,SENSOR.FREQUENCY," + nIndex;
                        // The expected reply is built from the command text inside the @GNSS,%s,OK
                        // pattern, so it tracks whatever index was sent.
                        command.expectedReply = StringFormatter.format("@GNSS,%s,OK", new Object[]{command.command});
                        // Allows up to nine retries, three units apart; awaitingEcho starts false.
                        command.retriesLeft = 9;
                        command.retryInterval = 3;
                        command.awaitingEcho = false;
                        commands.add(command);
                        // A one-command list is handed to CommandManager and the queue is then
                        // started; the commands must be set before startQueue is called.
                        CommandManager.getInstance().setCommands(commands);
                        CommandManager.getInstance().startQueue();
                    }
                    // Set whenever the connected tilt branch runs, even when no command was
                    // queued.
                    nav = true;
                }
                break;
            default:
                break;
        }

        // Only branches that filled the shared intent reach this launch. Result-based screens were
        // already started inside their own branches.
        if (null != intent) {
            activity.startActivity(intent);
        }

        // Repaints only when a branch asked for it and a panel has been set.
        if (null != panelView && redraw) {
            panelView.invalidate();
        }

        // onNavigated is sent before onStakeChanged, so a bridge switch delivers both, in that
        // order.
        if (nav && null != listener) {
            listener.onNavigated();
        }

        if (change && null != listener) {
            listener.onStakeChanged();
        }
    }

    /**
     * A gravity of 0 keeps Android's default toast position; any other value places the toast with
     * zero x and y offsets.
     */
    protected void showToast(int nResId, int gravity) {
        Toast toast = Toast.makeText(activity, nResId, Toast.LENGTH_SHORT);
        if (gravity != 0) {
            toast.setGravity(gravity, 0, 0);
        }
        toast.show();
    }

    /**
     * onNavigated follows a map switch, a road or bridge mode switch, and a connected electronic
     * bubble change; onStakeChanged follows only the bridge switch.
     */
    public interface Callback {
        void onNavigated();
        void onStakeChanged();
    }
}
