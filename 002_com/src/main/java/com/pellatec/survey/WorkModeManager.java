/*
 * Routes each incoming N/E/H position to the stakeout component that matches the current work
 * mode, and runs the mode-specific navigation and library screens. The mode field is the only
 * state this class keeps. setMode chooses the mode. handleCoordinate dispatches positions on it.
 * exitWorkMode and suspendWorkMode call the active component's previous-item or next-item method.
 * openModeActivity launches the screen for picking what to stake. returnToPreviousMode leaves a
 * temporary mode. Every method reads the same field, so a mode change affects all of them at once,
 * and each collaborator is fetched through its own getInstance call.
 */
package com.pellatec.survey;

import android.app.Activity;
import android.content.Intent;

import com.pellatec.project.data.PointLibraryActivity;
import com.pellatec.project.data.PointMode;
import com.pellatec.project.data.StakeoutManager;
import com.pellatec.roadlib.eRoadStakeMode;
import com.pellatec.survey.curve.CurveStakeoutListActivity;
import com.pellatec.survey.curve.RoadStakeoutManager;
import com.pellatec.survey.display.FunctionType;
import com.pellatec.survey.electric.ElectricLineStakeout;
import com.pellatec.survey.electric.PolylineStakeout;
import com.pellatec.survey.electric.TowerStakeoutLibraryActivity;
import com.pellatec.survey.road.BridgeLineLibraryManageActivity;
import com.pellatec.survey.road.ConicalSlopeLibraryManageActivity;
import com.pellatec.survey.road.RoadLibraryActivity;
import com.pellatec.survey.road.RoadStakeout;
import com.pellatec.survey.stakeout.ExistingLineLibrary;
import com.pellatec.survey.stakeout.LineLibraryType;
import com.pellatec.survey.stakeout.LineStakeoutManager;
import com.pellatec.survey.stakeout.StakeoutController;
import com.pellatec.survey.stakeout.StakeoutLineLibraryActivity;
import com.pellatec.survey.stakeout.StakeoutSession;
import com.pellatec.survey.triangle.ElevationControlActivity;
import com.pellatec.survey.triangle.TriangleStakeManager;

//工作模式管理器
public class WorkModeManager {
    /**
     * Starts as WORK_MODE_NULL, so positions are dropped and openModeActivity opens nothing until
     * setMode is called. It must not become null: a switch on a null enum reference throws
     * NullPointerException in handleCoordinate, exitWorkMode, suspendWorkMode and
     * openModeActivity.
     */
    private WorkMode mode = WorkMode.WORK_MODE_NULL;
    private static WorkModeManager instance;

    /**
     * Creates the object on the first call and returns that same object afterwards, so a mode set
     * through one caller is the mode seen by every other caller.
     */
    public static WorkModeManager getInstance() {
        if (instance == null) {
            instance = new WorkModeManager();
        }
        return instance;
    }

    /**
     * Only assigns the field and notifies no collaborator, so the change is first acted on by the
     * next dispatch call.
     */
    public void setMode(WorkMode mode) {
        this.mode = mode;
    }

    public WorkMode getMode() {
        return mode;
    }

    /*
     *  将数据发送到指定的控制类中，用于计算放样点
     */
    public void handleCoordinate(double n, double e, double h) {
        // Each case forwards the raw coordinates unchanged to one component. WORK_MODE_NULL and
        // any mode that reaches default drop the position.
        switch (mode) {
            case WORK_MODE_NULL: {
            }
            break;

            case WORK_MODE_STAKEOUT_POINT: {
                StakeoutManager.getInstance().computeStakeout(n, e, h);
            }
            break;

            case WORK_MODE_STAKEOUT_PEG_POINT: {
                StakeoutSession.getInstance().calculateStake(n, e, h);
            }
            break;

            case WORK_MODE_STAKEOUT_OBJECT:
                StakeoutController.getInstance().calculate(n, e, h);
                break;

            case WORK_MODE_STAKEOUT_LINE:
                LineStakeoutManager.getInstance().calculateStakeResult(n, e, h);
                break;

            // Both electric modes share one handler. After returnToPreviousMode switches from the
            // line sub-mode back to WORK_MODE_ELECTRIC_SURVEY, positions still reach the same
            // component.
            case WORK_MODE_ELECTRIC_SURVEY:
            case WORK_MODE_ELECTRIC_SURVEY_STAKEOUT_LINE:
                ElectricLineStakeout.getInstance().calculateStake(n, e, h);
                break;

            // Road and railway are told apart only in openModeActivity; positions for both go to
            // the same RoadStakeout call.
            case WORK_MODE_STAKEOUT_ROAD:
            case WORK_MODE_STAKEOUT_RAILWAY:
                RoadStakeout.getInstance().stakeAt(n, e, h);
                break;

            case WORK_MODE_STAKEOUT_EXISTING_LINE:
                ExistingLineLibrary.getInstance().stakeout(n,e,h);
                break;

            case WORK_MODE_STAKEOUT_CURVE:
                RoadStakeoutManager.getInstance().calculateStake(n, e, h);
                break;

            case WORK_MODE_TRIANGLE:
                TriangleStakeManager.getInstance().calculateStake(n, e, h);
                break;

            case WORK_MODE_ELECTRIC_TOWER:
                PolylineStakeout.getInstance().calculateStake(n, e, h);
                break;

            default:
                break;
        }
    }

    // 上一个点
    public boolean exitWorkMode() {
        // Does not change the mode: it calls the active component's previous-item method and
        // returns true. WORK_MODE_NULL, peg point, object, triangle and plain electric survey have
        // no case here, so they return false and nothing is called.
        switch (mode) {
            case WORK_MODE_STAKEOUT_POINT: // previous stake
                StakeoutManager.getInstance().selectPrevious();
                return true;

            case WORK_MODE_STAKEOUT_LINE:
                LineStakeoutManager.getInstance().previousStake();
                return true;
            case WORK_MODE_ELECTRIC_SURVEY_STAKEOUT_LINE:
                ElectricLineStakeout.getInstance().previousItem();
                return true;

            case WORK_MODE_STAKEOUT_CURVE:
                RoadStakeoutManager.getInstance().movePrevious();
                return true;
            case WORK_MODE_STAKEOUT_ROAD:
            case WORK_MODE_STAKEOUT_RAILWAY:
                RoadStakeout.getInstance().previousStake();
                return true;

            case WORK_MODE_ELECTRIC_TOWER:
                PolylineStakeout.getInstance().previous();
                return true;
            case  WORK_MODE_STAKEOUT_EXISTING_LINE:
                ExistingLineLibrary.getInstance().previous();
                return true;
        }

        return false;
    }

    // 下一个点
    public boolean suspendWorkMode() {
        // Mirrors exitWorkMode with the next-item method over exactly the same eight modes, so
        // both methods return the same true or false for any given mode.
        switch (mode) {
            case WORK_MODE_STAKEOUT_POINT:
                StakeoutManager.getInstance().selectNext();
                return true;

            case WORK_MODE_STAKEOUT_LINE:
                LineStakeoutManager.getInstance().nextStake();
                return true;

            case WORK_MODE_ELECTRIC_SURVEY_STAKEOUT_LINE:
                ElectricLineStakeout.getInstance().nextItem();
                return true;

            case WORK_MODE_STAKEOUT_CURVE:
                RoadStakeoutManager.getInstance().moveNext();
                return true;
            case WORK_MODE_STAKEOUT_ROAD:
            case WORK_MODE_STAKEOUT_RAILWAY:
                RoadStakeout.getInstance().nextStake();
                return true;
            case WORK_MODE_ELECTRIC_TOWER:
                PolylineStakeout.getInstance().next();
                return true;
            case WORK_MODE_STAKEOUT_EXISTING_LINE:
                ExistingLineLibrary.getInstance().next();
                return true;
        }

        return false;
    }

    //当临时模式放样完毕后，返回主之前的模式
    public boolean returnToPreviousMode() {
        // Peg-point staking is a temporary mode. The mode to restore is read back from
        // StakeoutSession, and the session is refreshed only after this field already holds the
        // restored mode.
        if (WorkMode.WORK_MODE_STAKEOUT_PEG_POINT == mode) {
            mode = StakeoutSession.getInstance().getWorkMode();
            StakeoutSession.getInstance().refreshCurrent();
            return true;
        }
        // The electric line sub-mode clears its line data and falls back to plain electric survey
        // rather than to WORK_MODE_NULL.
        if (WorkMode.WORK_MODE_ELECTRIC_SURVEY_STAKEOUT_LINE == mode) {
            ElectricLineStakeout.getInstance().clearLineManage();
            mode = WorkMode.WORK_MODE_ELECTRIC_SURVEY;
            return true;
        }
        // Any other mode, including one already at WORK_MODE_NULL, is reset, and false tells the
        // caller no restore took place. Example: from WORK_MODE_STAKEOUT_ROAD the field becomes
        // WORK_MODE_NULL and the call returns false.
        mode = WorkMode.WORK_MODE_NULL;
        return false;
    }

    public void openModeActivity(Activity activity) {
        // Opens the selection screen for the current mode. Every launched screen except the object
        // and triangle ones gets ReturnToSurveyMain set to true.
        switch (mode) {
            case WORK_MODE_STAKEOUT_POINT: { // select a point from point library
                Intent intent = new Intent(activity, PointLibraryActivity.class);
                intent.putExtra("PointLibraryMode", PointMode.MODE_POINT_STAKEOUT.getCode());
                intent.putExtra("ReturnToSurveyMain", true);
                activity.startActivity(intent);
            }
            break;

            case WORK_MODE_STAKEOUT_PEG_POINT:
            {
                Intent intent = new Intent(activity, PointLibraryActivity.class);
                intent.putExtra("PointLibraryMode", PointMode.MODE_ADD_PEG_STAKEOUT.getCode());
                intent.putExtra("ReturnToSurveyMain", true);
                activity.startActivity(intent);
            }
            break;

            case WORK_MODE_STAKEOUT_LINE: // select a line
            {
                Intent intent = new Intent(activity, StakeoutLineLibraryActivity.class);
                intent.putExtra("LineLibraryType", LineLibraryType.LineLibraryType_Lines.getValue());
                intent.putExtra("ReturnToSurveyMain", true);
                activity.startActivity(intent);
            }
            break;

            // Only this case waits for a result. The point library opens in MODE_SELECT_POINT with
            // the point-library function code as request code, so the caller's onActivityResult
            // must match that code to handle what comes back.
            case WORK_MODE_STAKEOUT_OBJECT: {
                Intent intent = new Intent(activity, PointLibraryActivity.class);
                intent.putExtra("PointLibraryMode", PointMode.MODE_SELECT_POINT.getCode());
                activity.startActivityForResult(intent, FunctionType.FUNCTION_TYPE_POINT_LIBRARY.getCode());
            }
            break;


            // Both electric modes open the same line library in its electric-survey variant.
            case WORK_MODE_ELECTRIC_SURVEY:
            case WORK_MODE_ELECTRIC_SURVEY_STAKEOUT_LINE: {
                Intent intent = new Intent(activity, StakeoutLineLibraryActivity.class);
                intent.putExtra("LineLibraryType", LineLibraryType.LineLibraryType_ElectricSurvey.getValue());
                intent.putExtra("ReturnToSurveyMain", true);
                activity.startActivity(intent);
            }
            break;

            case WORK_MODE_STAKEOUT_ROAD: {
                // Branches on RoadStakeout's current stake mode. Skew bridge and conical slope
                // each get their own library screen, and every other stake mode opens the road
                // library with that mode passed as its swig integer value.
                if (RoadStakeout.getInstance().GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_SKEW_BRIDGE) { // stakeout skew bridge
                    Intent intent = new Intent(activity, BridgeLineLibraryManageActivity.class);
                    intent.putExtra("ReturnToSurveyMain", true);
                    activity.startActivity(intent);
                } else if (RoadStakeout.getInstance().GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_CONICAL_SLOPE) {
                    Intent intent = new Intent(activity, ConicalSlopeLibraryManageActivity.class);
                    intent.putExtra("ReturnToSurveyMain", true);
                    activity.startActivity(intent);
                } else { // stakeout road
                    Intent intent = new Intent(activity, RoadLibraryActivity.class);
                    intent.putExtra("RoadStakeMode", RoadStakeout.getInstance().GetStakeMode().swigValue());
                    intent.putExtra("ReturnToSurveyMain", true);
                    activity.startActivity(intent);
                }
            }
            break;
            case WORK_MODE_STAKEOUT_RAILWAY: {
                if (RoadStakeout.getInstance().GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_SKEW_BRIDGE) {
                    RoadStakeout.getInstance().setStakeMode(eRoadStakeMode.ROAD_STAKE_TYPE_WAY,0,90,0);
                }
                else {
                    Intent intent = new Intent();
                    intent.setClass(activity, BridgeLineLibraryManageActivity.class);
                    intent.putExtra("ReturnToSurveyMain", true);
                    activity.startActivity(intent);
                }
            }
            break;

            case WORK_MODE_STAKEOUT_CURVE:
                // This declaration has no braces, so its scope runs to the end of the switch
                // block. That is why the later cases use intent2 and intent3, and a new case must
                // also pick a fresh name or add braces.
                Intent intent = new Intent(activity, CurveStakeoutListActivity.class);
                intent.putExtra("ReturnToSurveyMain", true);
                activity.startActivity(intent);
                break;

            case WORK_MODE_TRIANGLE:
                // Sets ElevationControlFlag on the elevation control screen and builds the intent
                // inline.
                activity.startActivity(new Intent(activity, ElevationControlActivity.class).putExtra("ElevationControlFlag", true));
                break;
            case WORK_MODE_ELECTRIC_TOWER:
            {
                Intent intent2 = new Intent(activity, TowerStakeoutLibraryActivity.class);
                intent2.putExtra("ReturnToSurveyMain", true);
                activity.startActivity(intent2);
            }
            break;
            case  WORK_MODE_STAKEOUT_EXISTING_LINE: {
                Intent intent3 = new Intent(activity, StakeoutLineLibraryActivity.class);
                intent3.putExtra("LineLibraryType", LineLibraryType.LineLibraryType_ExistingLine.getValue());
                intent3.putExtra("ReturnToSurveyMain", true);
                activity.startActivity(intent3);
            }
            break;
            // WORK_MODE_NULL and any mode without a case open nothing.
            default:
                break;
        }
    }


}
