/*
 * Resolves each display item to text by picking a source per item: the survey recorder for name
 * and code, the GNSS position manager for coordinates, accuracy and time, the antenna config for
 * height, and the active mode's stake result for target and deltas. getStakeResult picks the
 * manager by work mode, getItemValue reads every source once per call and switches on the item,
 * and the private length helper turns metres into the configured length unit. The singleton keeps
 * no state of its own, so each call reflects the managers' current values.
 */
package com.pellatec.survey.display;

import app.incline.GnssPositionManager;

import com.pellatec.base.AngleFormatter;
import com.pellatec.base.StringFormatter;
import com.pellatec.base.UnitType;
import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.parse.GnssDataTime;
import com.pellatec.project.data.StakeoutManager;
import com.pellatec.roadlib.tagStakeResult;
import com.pellatec.surpad.config.AntennaConfig;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.WorkModeManager;
import com.pellatec.survey.curve.RoadStakeoutManager;
import com.pellatec.survey.electric.ElectricLineStakeout;
import com.pellatec.survey.electric.PolylineStakeout;
import com.pellatec.survey.record.SurveyRecorder;
import com.pellatec.survey.road.RoadStakeout;
import com.pellatec.survey.stakeout.ExistingLineLibrary;
import com.pellatec.survey.stakeout.LineStakeoutManager;
import com.pellatec.survey.stakeout.StakeoutController;
import com.pellatec.survey.stakeout.StakeoutSession;
import com.pellatec.survey.triangle.TriangleStakeManager;

/**
 * The live values of the survey and stakeout screens' info lines: each display item as
 * "label:value" from the current position and the stake result of the active work mode's manager
 * (the same managers WorkModeManager hands the position to). An item without a value shows "?".
 */
public class DisplayManager {
    private static DisplayManager instance = null;

    public static DisplayManager getInstance() {
        if (instance == null) {
            instance = new DisplayManager();
        }
        return instance;
    }

    /**
     * Maps the work mode to the manager holding the current stake result; the two electric modes
     * share ElectricLineStakeout, and road and railway share RoadStakeout. Any mode not listed
     * returns null, and every stake-derived item then shows "?".
     */
    public tagStakeResult getStakeResult() {
        switch (WorkModeManager.getInstance().getMode()) {
            case WORK_MODE_STAKEOUT_POINT:
                return StakeoutManager.getInstance().getStakeResult();
            case WORK_MODE_STAKEOUT_PEG_POINT:
                return StakeoutSession.getInstance().getResult();
            case WORK_MODE_STAKEOUT_LINE:
                return LineStakeoutManager.getInstance().getStakeResult();
            case WORK_MODE_STAKEOUT_OBJECT:
                return StakeoutController.getInstance().getResult();
            case WORK_MODE_ELECTRIC_SURVEY:
            case WORK_MODE_ELECTRIC_SURVEY_STAKEOUT_LINE:
                return ElectricLineStakeout.getInstance().getStakeResult();
            case WORK_MODE_STAKEOUT_ROAD:
            case WORK_MODE_STAKEOUT_RAILWAY:
                return RoadStakeout.getInstance().getStakeResult();
            case WORK_MODE_STAKEOUT_EXISTING_LINE:
                return ExistingLineLibrary.getInstance().getStakeResult();
            case WORK_MODE_STAKEOUT_CURVE:
                return RoadStakeoutManager.getInstance().getStakeResult();
            case WORK_MODE_TRIANGLE:
                return TriangleStakeManager.getInstance().getStakeResult();
            case WORK_MODE_ELECTRIC_TOWER:
                return PolylineStakeout.getInstance().getStakeResult();
            default:
                return null;
        }
    }

    /** The stake target's name, "?" without a stake result. */
    public String getPointName() {
        // Gives the same text as the TARGET item's value, without its label.
        tagStakeResult result = getStakeResult();
        return result == null ? "?" : result.getName();
    }

    /**
     * Joins the item's label and value with a colon, e.g. a label L and a value 2.5000 give
     * "L:2.5000"; each call looks up the stake result afresh.
     */
    public String getItemLabel(DisplayItemType type) {
        return type.getLabel() + ":" + getItemValue(type);
    }

    private String getItemValue(DisplayItemType type) {
        // All sources are fetched before the switch, even those the chosen item does not use; xyh,
        // blh, the stake result and the recorder may each be null and are checked per case.
        UnitType unit = SystemConfig.getInstance().getLengthUnit();
        GnssPositionManager gnss = GnssPositionManager.getInstance();
        xyhCoord xyh = gnss.getXyh();
        BLHCoord blh = gnss.getBlh();
        tagStakeResult result = getStakeResult();
        SurveyRecorder recorder = SurveyRecorder.getInstance();
        switch (type) {
            case DISPLAY_ITEM_TYPE_NAME:
                // Name and code come from the recorder's current point, not from the stake target,
                // which TARGET shows.
                return recorder == null ? "?" : recorder.getPointName();
            case DISPLAY_ITEM_TYPE_CODE:
                return recorder == null ? "?" : recorder.getRemark();
            case DISPLAY_ITEM_TYPE_NORTH:
                // NORTH reads the plane coordinate's dx and EAST its dy.
                return length(unit, xyh == null ? null : xyh.getDx());
            case DISPLAY_ITEM_TYPE_EAST:
                return length(unit, xyh == null ? null : xyh.getDy());
            case DISPLAY_ITEM_TYPE_ELEVATION:
                return length(unit, xyh == null ? null : xyh.getDh());
            case DISPLAY_ITEM_TYPE_LON:
                // Longitude and latitude go through the configured angle format with their axis
                // flag, not through the length unit.
                return blh == null ? "?" : SystemConfig.getInstance().getAngleFormat().format(blh.getDLongitude(), AngleFormatter.LONGITUDE);
            case DISPLAY_ITEM_TYPE_LAT:
                return blh == null ? "?" : SystemConfig.getInstance().getAngleFormat().format(blh.getDLatitude(), AngleFormatter.LATITUDE);
            case DISPLAY_ITEM_TYPE_ALT:
                return length(unit, blh == null ? null : blh.getDAltitude());
            case DISPLAY_ITEM_TYPE_AntennaHeight:
                // The height AntennaConfig computes is converted like the other metre values.
                return length(unit, AntennaConfig.getInstance().computeLength());
            case DISPLAY_ITEM_TYPE_Velocity:
                // Velocity and the three DOP values are printed with two decimals and no unit
                // conversion.
                return StringFormatter.format("%.2f", gnss.getVelocity());
            case DISPLAY_ITEM_TYPE_LacalTime: {
                GnssDataTime time = gnss.getLocalTime();
                // Each field is zero-padded to two digits, so 9, 5 and 3 give "09:05:03".
                return time == null ? "?" : StringFormatter.format("%02d:%02d:%02d", time.getHour(), time.getMinute(), time.getSecond());
            }
            case DISPLAY_ITEM_TYPE_NRMS:
                // The RMS values are cast to double so they can be passed as the Double that
                // length takes.
                return length(unit, (double) gnss.getNrms());
            case DISPLAY_ITEM_TYPE_ERMS:
                return length(unit, (double) gnss.getErms());
            case DISPLAY_ITEM_TYPE_PDOP:
                return StringFormatter.format("%.2f", gnss.getPdop());
            case DISPLAY_ITEM_TYPE_HDOP:
                return StringFormatter.format("%.2f", gnss.getHdop());
            case DISPLAY_ITEM_TYPE_VDOP:
                return StringFormatter.format("%.2f", gnss.getVdop());
            case DISPLAY_ITEM_TYPE_TARGET:
                return result == null ? "?" : result.getName();
            case DISPLAY_ITEM_TYPE_Distance:
                return length(unit, result == null ? null : result.getDistance());
            case DISPLAY_ITEM_TYPE_Detal_N:
                return length(unit, result == null ? null : result.getDetalN());
            case DISPLAY_ITEM_TYPE_Detal_E:
                return length(unit, result == null ? null : result.getDetalE());
            case DISPLAY_ITEM_TYPE_Detal_H:
                return length(unit, result == null ? null : result.getDetalH());
            case DISPLAY_ITEM_TYPE_MILEAGE:
                return length(unit, result == null ? null : result.getMileage());
            case DISPLAY_ITEM_TYPE_OFFSET:
                return length(unit, result == null ? null : result.getOffset());
            case DISPLAY_ITEM_TYPE_DESIGN_H:
                return length(unit, result == null ? null : result.getDesignHgt());
            case DISPLAY_ITEM_TYPE_HorizontalDist:
                return length(unit, result == null ? null : result.getHorizontal());
            case DISPLAY_ITEM_TYPE_VerticalDist:
                return length(unit, result == null ? null : result.getVertical());
            case DISPLAY_ITEM_TYPE_SLOPE_DIST:
                return length(unit, result == null ? null : result.getSlopeDistance());
            // Each pair of types shares one source: both start items show getStartDistance and
            // both end items getEndDistance.
            case DISPLAY_ITEM_TYPE_TO_START_MILEAGE:
            case DISPLAY_ITEM_TYPE_START_DISTANCE:
                return length(unit, result == null ? null : result.getStartDistance());
            case DISPLAY_ITEM_TYPE_TO_END_MILEAGE:
            case DISPLAY_ITEM_TYPE_END_DISTANCE:
                return length(unit, result == null ? null : result.getEndDistance());
            case DISPLAY_ITEM_TYPE_TO_SECTION_LEFT:
                return length(unit, result == null ? null : result.getSectionLeft());
            case DISPLAY_ITEM_TYPE_TO_SECTION_RIGHT:
                return length(unit, result == null ? null : result.getSectionRight());
            // Items with no case here fall to "?", among them RefStationDist, PointDistance,
            // RECORD_MODE, NetworkDiff, HEIGHT_DIFF and SLOPE_1, which the presets offer.
            default:
                return "?";
        }
    }

    /**
     * Converts with the configured unit and formats to four decimals; with a unit whose fromMeters
     * leaves the value unchanged, 12.34567 gives "12.3457", and null gives "?".
     */
    private static String length(UnitType unit, Double meters) {
        return meters == null ? "?" : StringFormatter.format("%.4f", unit.fromMeters(meters));
    }
}
