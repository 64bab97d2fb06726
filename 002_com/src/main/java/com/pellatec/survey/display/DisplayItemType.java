/*
 * Lists the quantities a display can show, giving each constant a numeric value and a label text.
 * Values come from a running counter that the constructors advance in declaration order, with a
 * few constants restarting it at a fixed number. fromValue turns an int back into a constant,
 * falling back to DISPLAY_ITEM_TYPE_NULL for numbers no constant holds. getLabel builds the text
 * from Android string resources through AppUtils, or from fixed literals. For one constant the
 * text depends on the WorkModeManager mode at the moment of the call.
 */
package com.pellatec.survey.display;

import com.pellatec.base.AppUtils;
import com.pellatec.survey.WorkMode;
import com.pellatec.survey.WorkModeManager;
import com.pellatec.ufopad.R;

/**
 * Each constant's value is separate from its ordinal. The two match only from
 * DISPLAY_ITEM_TYPE_TARGET to DISPLAY_ITEM_TYPE_OFFSET_FZ, ordinals and values 20 to 51.
 */
public enum DisplayItemType {
    /**
     * Sentinel with value -1, returned by fromValue for unknown numbers. Its constructor sets the
     * counter to 0, so DISPLAY_ITEM_TYPE_NAME gets 0 while holding ordinal 1.
     */
    DISPLAY_ITEM_TYPE_NULL(-1),

    //基本信息数据类型
    DISPLAY_ITEM_TYPE_NAME,
    DISPLAY_ITEM_TYPE_NORTH,
    DISPLAY_ITEM_TYPE_EAST,
    DISPLAY_ITEM_TYPE_ELEVATION,

    //星历信息数据类型
    DISPLAY_ITEM_TYPE_LON,
    /**
     * Counting continues from the previous group: LON is 4, LAT 5, and so on up to LacalTime at 9.
     */
    DISPLAY_ITEM_TYPE_LAT,
    DISPLAY_ITEM_TYPE_ALT,
    DISPLAY_ITEM_TYPE_AntennaHeight,
    DISPLAY_ITEM_TYPE_Velocity,
    DISPLAY_ITEM_TYPE_LacalTime,

    //差分信息数据类型
    DISPLAY_ITEM_TYPE_RefStationDist,
    /**
     * RefStationDist is 10 and this one is 11, running up to ERMS at 18. No constant gets 19, so
     * fromValue(19) yields DISPLAY_ITEM_TYPE_NULL.
     */
    DISPLAY_ITEM_TYPE_PointDistance,
    DISPLAY_ITEM_TYPE_PointHDiff,
    DISPLAY_ITEM_TYPE_PointVDiff,
    DISPLAY_ITEM_TYPE_NetworkDiff,
    DISPLAY_ITEM_TYPE_NetworkArg,
    DISPLAY_ITEM_TYPE_CODE,
    DISPLAY_ITEM_TYPE_NRMS,
    DISPLAY_ITEM_TYPE_ERMS,

    //极坐标信息数据类型
    DISPLAY_ITEM_TYPE_TARGET(20),
    /**
     * DISPLAY_ITEM_TYPE_TARGET restarts the count at 20, so this is 21 and HEIGHT_DIFF is 25.
     * Inserting an implicit constant inside a counted run shifts the value of every later constant
     * in that run.
     */
    DISPLAY_ITEM_TYPE_Distance,
    DISPLAY_ITEM_TYPE_Detal_N,
    DISPLAY_ITEM_TYPE_Detal_E,
    DISPLAY_ITEM_TYPE_Detal_H,
    DISPLAY_ITEM_TYPE_HEIGHT_DIFF,

    //断面信息数据类型
    DISPLAY_ITEM_TYPE_MILEAGE(26),
    /**
     * MILEAGE's explicit 26 equals what counting would already give. Values run on one by one
     * through the slope and measurement groups up to OFFSET_FZ at 51.
     */
    DISPLAY_ITEM_TYPE_OFFSET,
    DISPLAY_ITEM_TYPE_TO_START_MILEAGE,
    DISPLAY_ITEM_TYPE_TO_END_MILEAGE,
    DISPLAY_ITEM_TYPE_DESIGN_H,
    DISPLAY_ITEM_TYPE_HorizontalDist,
    DISPLAY_ITEM_TYPE_VerticalDist,
    DISPLAY_ITEM_TYPE_TO_SLOPE_DIST,
    DISPLAY_ITEM_TYPE_TO_TOP_BOTTOM,

    //放坡信息数据类型
    DISPLAY_ITEM_TYPE_TARGET_PEG,
    DISPLAY_ITEM_TYPE_TO_BIG_SMALL,
    DISPLAY_ITEM_TYPE_TO_LEFT_RIGHT,
    DISPLAY_ITEM_TYPE_SLOPE_DIST,
    DISPLAY_ITEM_TYPE_START_DISTANCE,
    DISPLAY_ITEM_TYPE_END_DISTANCE,
    DISPLAY_ITEM_TYPE_SLOPE_1,
    DISPLAY_ITEM_TYPE_SLOPE_2,
    DISPLAY_ITEM_TYPE_TO_SECTION_LEFT,
    DISPLAY_ITEM_TYPE_TO_SECTION_RIGHT,

    //测量信息
    DISPLAY_ITEM_TYPE_LENGTH,
    DISPLAY_ITEM_TYPE_LENGTH_3D,
    DISPLAY_ITEM_TYPE_TOTAL_LENGTH,
    DISPLAY_ITEM_TYPE_TOTAL_LENGTH_3D,
    DISPLAY_ITEM_TYPE_AZIMUTH,
    DISPLAY_ITEM_TYPE_RECORD_MODE,//记录模式
    /**
     * Value 51. Its label case sits among the cross-section cases in getLabel, and the order of
     * cases there has no effect on values.
     */
    DISPLAY_ITEM_TYPE_OFFSET_FZ,

    //精度信息
    DISPLAY_ITEM_TYPE_PDOP(60),
    /**
     * PDOP is pinned to 60, so this is 61 and VDOP is 62. Values 52 to 59 belong to no constant.
     */
    DISPLAY_ITEM_TYPE_HDOP,
    DISPLAY_ITEM_TYPE_VDOP,

    //全站仪
    DISPLAY_ITEM_TYPE_TOTALSTATION_HA(80),
    /**
     * HA is pinned to 80, so this is 81, and the group ends with LEFT_RIGHT at 90. Values 63 to 79
     * belong to no constant.
     */
    DISPLAY_ITEM_TYPE_TOTALSTATION_VA,
    DISPLAY_ITEM_TYPE_TOTALSTATION_SD,
    DISPLAY_ITEM_TYPE_TOTALSTATION_HD,
    DISPLAY_ITEM_TYPE_TOTALSTATION_ERROR_H,
    DISPLAY_ITEM_TYPE_TOTALSTATION_HI,
    DISPLAY_ITEM_TYPE_TOTALSTATION_HT,
    /**
     * PILE_AZIMUTH (87) and MEASURE_AZIMUTH (88) have no case in getLabel, so their label is an
     * empty string.
     */
    DISPLAY_ITEM_TYPE_TOTALSTATION_PILE_AZIMUTH,
    DISPLAY_ITEM_TYPE_TOTALSTATION_MEASURE_AZIMUTH,
    DISPLAY_ITEM_TYPE_TOTALSTATION_FRONT_BACK,
    DISPLAY_ITEM_TYPE_TOTALSTATION_LEFT_RIGHT,;

    /**
     * The number fromValue searches for, fixed when the constant is built.
     */
    private final int value;

    /**
     * Takes the next counter value and then increments it. This relies on Java building enum
     * constants one at a time in declaration order.
     */
    DisplayItemType() {
        value = OrdinalCounter.nextOrdinal++;
    }

    // Explicit value; following constants continue counting from here
    DisplayItemType(int value) {
        this.value = value;
        // The counter lives in a nested class because an enum constructor may not read or write
        // the enum's own non-constant static fields. The next implicit constant continues from
        // value + 1.
        OrdinalCounter.nextOrdinal = value + 1;
    }

    /**
     * Gives the constant whose value equals the argument, or DISPLAY_ITEM_TYPE_NULL when none
     * does; it never returns null.
     */
    public static DisplayItemType fromValue(int value) {
        DisplayItemType[] items = DisplayItemType.class.getEnumConstants();
        // Direct indexing works only where ordinal equals value. fromValue(25) returns items[25],
        // HEIGHT_DIFF, at once. fromValue(0) finds items[0] holding -1, fromValue(60) finds
        // items[60] holding 85, and fromValue(80) is beyond the 66 constants, so all three fall
        // through to the scan.
        if (value >= items.length || value < 0 || items[value].value != value) {
            // The linear scan resolves every out-of-line value. For example, 0 finds NAME, 60
            // finds PDOP, 80 finds TOTALSTATION_HA, and -1 finds DISPLAY_ITEM_TYPE_NULL itself.
            for (DisplayItemType item : items) {
                if (item.value == value) {
                    return item;
                }
            }
        } else {
            return items[value];
        }

        // Reached only when the scan found nothing, such as for 19, 55 or 100.
        return DisplayItemType.DISPLAY_ITEM_TYPE_NULL;
    }


    /**
     * Holds the counter shared by both constructors.
     */
    private static class OrdinalCounter {
        /**
         * Starts at the default 0. It is overwritten first by DISPLAY_ITEM_TYPE_NULL's
         * constructor, then advanced by each following constant.
         */
        private static int nextOrdinal;
    }

    /**
     * Resolves a resource id to text through AppUtils, so labels follow whatever language that
     * lookup uses.
     */
    private String getResourceString(int resId) {
        return AppUtils.getStringById(resId);
    }

    /**
     * Resolves the label on each call rather than caching it, so a change of language or work mode
     * shows up the next time it is called.
     */
    public String getLabel() {
        String string;
        switch (this) {
            case DISPLAY_ITEM_TYPE_NAME:
                string = getResourceString(R.string.string_display_bar_name);
                break;
            case DISPLAY_ITEM_TYPE_NORTH:
                string = getResourceString(R.string.string_display_bar_north);
                break;
            case DISPLAY_ITEM_TYPE_EAST:
                string = getResourceString(R.string.string_display_bar_east);
                break;
            case DISPLAY_ITEM_TYPE_ELEVATION:
                string = getResourceString(R.string.string_display_bar_height);
                break;
            case DISPLAY_ITEM_TYPE_LON:
                string = getResourceString(R.string.string_display_bar_longitude);
                break;
            case DISPLAY_ITEM_TYPE_LAT:
                string = getResourceString(R.string.string_display_bar_latitude);
                break;
            case DISPLAY_ITEM_TYPE_ALT:
                string = getResourceString(R.string.string_display_bar_altitude);
                break;
            case DISPLAY_ITEM_TYPE_AntennaHeight:
                string = getResourceString(R.string.string_display_bar_antenna_height);
                break;
            case DISPLAY_ITEM_TYPE_Velocity:
                string = getResourceString(R.string.string_display_bar_velocity);
                break;
            case DISPLAY_ITEM_TYPE_LacalTime:
                string = getResourceString(R.string.string_display_bar_time);
                break;
            case DISPLAY_ITEM_TYPE_RefStationDist:
                string = getResourceString(R.string.string_display_bar_distance_to_base);
                break;
            case DISPLAY_ITEM_TYPE_PointDistance:
                string = getResourceString(R.string.string_display_bar_point_distance);
                break;
            case DISPLAY_ITEM_TYPE_PointHDiff:
                string = getResourceString(R.string.string_display_bar_point_distance_h);
                break;
            case DISPLAY_ITEM_TYPE_PointVDiff:
                string = getResourceString(R.string.string_display_bar_point_distance_v);
                break;
            case DISPLAY_ITEM_TYPE_NetworkDiff:
                string = getResourceString(R.string.string_display_bar_network_transformation);
                break;
            case DISPLAY_ITEM_TYPE_NetworkArg:
                string = getResourceString(R.string.string_display_bar_network_delayed);
                break;
            case DISPLAY_ITEM_TYPE_CODE:
                string = getResourceString(R.string.project_file_export_define_code);
                break;
            case DISPLAY_ITEM_TYPE_NRMS:
                // The RMS and DOP labels are literal symbols, identical in every language.
                string = "σN";
                break;
            case DISPLAY_ITEM_TYPE_ERMS:
                string = "σE";
                break;
            case DISPLAY_ITEM_TYPE_PDOP:
                string = "PDOP";
                break;
            case DISPLAY_ITEM_TYPE_HDOP:
                string = "HDOP";
                break;
            case DISPLAY_ITEM_TYPE_VDOP:
                string = "VDOP";
                break;

            case DISPLAY_ITEM_TYPE_TARGET:
                string = getResourceString(R.string.string_display_bar_target);
                break;
            case DISPLAY_ITEM_TYPE_Distance:
                string = getResourceString(R.string.string_display_bar_distance);
                break;
            case DISPLAY_ITEM_TYPE_Detal_N:
                string = getResourceString(R.string.string_display_bar_to_north_south);
                break;
            case DISPLAY_ITEM_TYPE_Detal_E:
                string = getResourceString(R.string.string_display_bar_to_east_west);
                break;
            case DISPLAY_ITEM_TYPE_Detal_H:
                string = getResourceString(R.string.string_display_bar_to_up);
                break;
            case DISPLAY_ITEM_TYPE_HEIGHT_DIFF: {
                // Checked at call time: in WORK_MODE_ELECTRIC_TOWER the tower height-difference
                // text is used, and in every other mode the general one.
                WorkModeManager wm = WorkModeManager.getInstance();
                if (WorkMode.WORK_MODE_ELECTRIC_TOWER == wm.getMode()) {
                    string = getResourceString(R.string.string_display_bar_tower_height_diff);
                } else {
                    string = getResourceString(R.string.string_display_bar_height_diff);
                }
                break;
            }

            case DISPLAY_ITEM_TYPE_MILEAGE:
                string = getResourceString(R.string.string_display_bar_mileage);
                break;
            case DISPLAY_ITEM_TYPE_OFFSET:
                string = getResourceString(R.string.string_display_bar_offset);
                break;
            case DISPLAY_ITEM_TYPE_OFFSET_FZ:
                string = getResourceString(R.string.string_display_bar_offset_fz);
                break;
            case DISPLAY_ITEM_TYPE_TO_START_MILEAGE:
                string = getResourceString(R.string.string_display_bar_start_mileage_diff);
                break;
            case DISPLAY_ITEM_TYPE_TO_END_MILEAGE:
                string = getResourceString(R.string.string_display_bar_end_mileage_diff);
                break;
            case DISPLAY_ITEM_TYPE_DESIGN_H:
                string = getResourceString(R.string.string_display_bar_design_height);
                break;
            case DISPLAY_ITEM_TYPE_HorizontalDist:
                string = getResourceString(R.string.string_display_bar_level_distance);
                break;
            case DISPLAY_ITEM_TYPE_VerticalDist:
                string = getResourceString(R.string.string_display_bar_vertical_distance);
                break;
            case DISPLAY_ITEM_TYPE_TO_SLOPE_DIST:
                string = getResourceString(R.string.string_display_bar_to_slope_distance);
                break;
            case DISPLAY_ITEM_TYPE_TO_TOP_BOTTOM:
                string = getResourceString(R.string.string_display_bar_to_slope_top_bottom);
                break;
            case DISPLAY_ITEM_TYPE_TO_SECTION_LEFT:
                string = getResourceString(R.string.string_display_bar_to_section_left);
                break;
            case DISPLAY_ITEM_TYPE_TO_SECTION_RIGHT:
                string = getResourceString(R.string.string_display_bar_to_section_right);
                break;

            case DISPLAY_ITEM_TYPE_TARGET_PEG:
                string = getResourceString(R.string.string_display_bar_target_node);
                break;
            case DISPLAY_ITEM_TYPE_TO_BIG_SMALL:
                string = getResourceString(R.string.string_display_bar_target_to_big_small);
                break;
            case DISPLAY_ITEM_TYPE_TO_LEFT_RIGHT:
                string = getResourceString(R.string.string_display_bar_target_to_left_right);
                break;
            case DISPLAY_ITEM_TYPE_SLOPE_DIST:
                string = getResourceString(R.string.string_display_bar_slope_distance);
                break;
            case DISPLAY_ITEM_TYPE_START_DISTANCE:
                string = getResourceString(R.string.string_display_bar_start_distance);
                break;
            case DISPLAY_ITEM_TYPE_END_DISTANCE:
                string = getResourceString(R.string.string_display_bar_end_distance);
                break;
            case DISPLAY_ITEM_TYPE_SLOPE_1:
                // Both slope items share one resource text and differ only in the unit suffix
                // appended here: percent for SLOPE_1 and the 1:N ratio form for SLOPE_2.
                string = getResourceString(R.string.Elevation_control_Slope) + "(%)";
                break;
            case DISPLAY_ITEM_TYPE_SLOPE_2:
                string = getResourceString(R.string.Elevation_control_Slope) + "(1:N)";
                break;
            case DISPLAY_ITEM_TYPE_TOTALSTATION_HA:
                string = getResourceString(R.string.totalstation_textview_ha);
                break;
            case DISPLAY_ITEM_TYPE_TOTALSTATION_VA:
                string = getResourceString(R.string.totalstation_textview_va);
                break;
            case DISPLAY_ITEM_TYPE_TOTALSTATION_SD:
                string = getResourceString(R.string.totalstation_textview_slant_distance);
                break;
            case DISPLAY_ITEM_TYPE_TOTALSTATION_HD:
                string = getResourceString(R.string.totalstation_textview_horizontal_distance);
                break;
            case DISPLAY_ITEM_TYPE_TOTALSTATION_ERROR_H:
                string = getResourceString(R.string.totalstation_string_display_hight_error);
                break;
            case DISPLAY_ITEM_TYPE_TOTALSTATION_HI:
                string = getResourceString(R.string.totalstation_textview_hi);
                break;
            case DISPLAY_ITEM_TYPE_TOTALSTATION_HT:
                string = getResourceString(R.string.totalstation_textview_ht);
                break;
            case DISPLAY_ITEM_TYPE_TOTALSTATION_FRONT_BACK:
                string = getResourceString(R.string.totalstation_textview_front_back);
                break;
            case DISPLAY_ITEM_TYPE_TOTALSTATION_LEFT_RIGHT:
                string = getResourceString(R.string.totalstation_textview_left_right);
                break;
            case DISPLAY_ITEM_TYPE_LENGTH:
                string = getResourceString(R.string.label_length_2d);
                break;
            case DISPLAY_ITEM_TYPE_LENGTH_3D:
                string = getResourceString(R.string.label_length_3d);
                break;
            case DISPLAY_ITEM_TYPE_TOTAL_LENGTH:
                string = getResourceString(R.string.label_total_length_2d);
                break;
            case DISPLAY_ITEM_TYPE_TOTAL_LENGTH_3D:
                string = getResourceString(R.string.label_total_length_3d);
                break;
            case DISPLAY_ITEM_TYPE_AZIMUTH:
                string = getResourceString(R.string.string_display_bar_to_azimuth);
                break;
            case DISPLAY_ITEM_TYPE_RECORD_MODE:
                string = getResourceString(R.string.label_point_detail_storage_mode);
                break;
            // DISPLAY_ITEM_TYPE_NULL and any constant without a case get an empty string rather
            // than null.
            default:
                string = "";
                break;
        }

        return string;
    }

    /**
     * Gives the assigned number, not the ordinal; passing it to fromValue returns this same
     * constant.
     */
    public int getValue() {
        return value;
    }
}
