/*
 * Enumerates the fields that point, stakeout, transect, line and road records can show, pairing
 * each with a stable integer code and a readable label. Codes are assigned while the constants are
 * built, in declaration order, through a counter in the nested OrdinalCounter that the two
 * constructors share: implicit constants take the next number, and an explicit number moves the
 * counter. fromValue turns a stored code back into a constant, and getValue gives the code out.
 * toString looks up a label for each constant through AppUtils string resources, so printing a
 * constant yields its label rather than its name.
 */
package com.pellatec.project.format;

import com.pellatec.base.AppUtils;
import com.pellatec.ufopad.R;

public enum FormatField {
    /**
     * Besides marking an empty field, the -1 sets the counter to 0, so FORMAT_FIELD_NAME gets code
     * 0 even though its ordinal() is 1. fromValue also returns this constant for any code that
     * matches nothing.
     */
    FORMAT_FIELD_NULL(-1),//空字段
    FORMAT_FIELD_NAME,//000
    FORMAT_FIELD_CODE,//001
    FORMAT_FIELD_LATITUDE,//002
    FORMAT_FIELD_LONGITUDE,//003
    FORMAT_FIELD_ALTITUDE,//004
    FORMAT_FIELD_NORTH,//005
    FORMAT_FIELD_EAST,//006
    FORMAT_FIELD_ELEVATION,//007
    FORMAT_FIELD_SOLUTION_NUM,//008
    FORMAT_FIELD_TRACKED_SATE_NUM,//009
    FORMAT_FIELD_HRMS,//010
    FORMAT_FIELD_VRMS,//011
    FORMAT_FIELD_PDOP,//012
    FORMAT_FIELD_HDOP,//013
    FORMAT_FIELD_VDOP,//014
    FORMAT_FIELD_SOLUTION_STATE,//015
    FORMAT_FIELD_DIFF_DELAY,//016
    FORMAT_FIELD_LOCAL_DATE,//017
    FORMAT_FIELD_LOCAL_TIME,//018
    FORMAT_FIELD_UTC_DATE,//019
    FORMAT_FIELD_UTC_TIME,//020
    FORMAT_FIELD_ANTENNA_HEIGHT,//021
    FORMAT_FIELD_SPEED,//022
    FORMAT_FIELD_HEADING,//023
    FORMAT_FIELD_REF_ID,//024
    FORMAT_FIELD_REF_LATITUDE,//025
    FORMAT_FIELD_REF_LONGITUDE,//026
    FORMAT_FIELD_REF_ALTITUDE,//027
    FORMAT_FIELD_REF_DISTANCE,//028
    FORMAT_FIELD_ORG_LATITUDE,//029
    FORMAT_FIELD_ORG_LONGITUDE,//030
    FORMAT_FIELD_ORG_ALTITUDE,//031
    FORMAT_FIELD_CORRECTION_LAT,//032
    FORMAT_FIELD_CORRECTION_LON,//033
    FORMAT_FIELD_CORRECTION_ALT,//034
    /**
     * The explicit 35 equals what the counter already holds after FORMAT_FIELD_CORRECTION_ALT
     * (34), so numbering does not change here. It pins this code, so a constant inserted above
     * would shift only the codes before it.
     */
    FORMAT_FIELD_TARGET(35),//放样差值
    FORMAT_FIELD_MILEAGE,//036
    FORMAT_FIELD_OFFSET,//037
    FORMAT_FIELD_HEIGHT_DIFF,//038
    FORMAT_FIELD_START_DIST,//039
    /**
     * The explicit 40 matches the counter left by FORMAT_FIELD_START_DIST (39), so this is an
     * anchor, not a jump.
     */
    FORMAT_FIELD_INCLINATION_CORRECTION(40),//040
    FORMAT_FIELD_INCLINED_ANGLE,//041
    FORMAT_FIELD_PROJECTED_ANGLE,//042
    FORMAT_FIELD_CORRECTION_X,//043
    FORMAT_FIELD_CORRECTION_Y,//044
    FORMAT_FIELD_CORRECTION_H,//045
    FORMAT_FIELD_COVARIANCE_CXX,//046
    FORMAT_FIELD_COVARIANCE_CXY,//047
    FORMAT_FIELD_COVARIANCE_CXZ,//048
    FORMAT_FIELD_COVARIANCE_CYX,//049
    FORMAT_FIELD_COVARIANCE_CYY,//050
    FORMAT_FIELD_COVARIANCE_CYZ,//051
    FORMAT_FIELD_COVARIANCE_CZX,//052
    FORMAT_FIELD_COVARIANCE_CZY,//053
    FORMAT_FIELD_COVARIANCE_CZZ,//054
    FORMAT_FIELD_NRMS,//055
    FORMAT_FIELD_ERMS,//056
    FORMAT_FIELD_POINT_TYPE,//057
    FORMAT_FIELD_RECORD_MODE,//058
    /**
     * Jumps from 58 to 69, so codes 59 to 68 belong to no constant and fromValue maps them to
     * FORMAT_FIELD_NULL.
     */
    FORMAT_FIELD_TRANSECT_NAME(69),//横断面放样字段
    /**
     * Again equal to the counter after the 69 above, so it only anchors the code.
     */
    FORMAT_FIELD_TRANSECT_MILEAGE(70),//070
    FORMAT_FIELD_TRANSECT_COUNT,//071
    FORMAT_FIELD_TRANSECT_DESIGN_NORTH,//072
    FORMAT_FIELD_TRANSECT_DESIGN_EAST,//073
    FORMAT_FIELD_TRANSECT_DIFF_NORTH,//074
    FORMAT_FIELD_TRANSECT_DIFF_EAST,//075
    FORMAT_FIELD_TRANSECT_V_OFFSET,//076
    FORMAT_FIELD_TRANSECT_ENTER,//077
    FORMAT_FIELD_TRANSECT_MORE,//078
    FORMAT_FIELD_TRANSECT_DISTANCE,//079
    /**
     * Jumps from 79 to 90, leaving 80 to 89 unassigned.
     */
    FORMAT_FIELD_TOWER_PEG(90),//090
    FORMAT_FIELD_TOWER_NO,//091
    /**
     * Jumps from 91 to 100, leaving 92 to 99 unassigned.
     */
    FORMAT_FIELD_LINE_NAME(100),//100
    FORMAT_FIELD_LINE_START_NAME,//101
    FORMAT_FIELD_LINE_START_NORTH,//102
    FORMAT_FIELD_LINE_START_EAST,//103
    FORMAT_FIELD_LINE_START_ELEVATION,//104
    FORMAT_FIELD_LINE_END_NAME,//105
    FORMAT_FIELD_LINE_END_NORTH,//106
    FORMAT_FIELD_LINE_END_EAST,//107
    FORMAT_FIELD_LINE_END_ELEVATION,//108
    /**
     * Jumps from 108 to 120, leaving 109 to 119 unassigned. The block then runs from 120 to 126.
     */
    FORMAT_FIELD_AZIMUTH(120),//120
    FORMAT_FIELD_DESIGN_HEIGHT,//121
    FORMAT_FIELD_CENTER_HEIGHT,//122
    FORMAT_FIELD_CROSS_SECTION_LEFT,//123
    FORMAT_FIELD_CROSS_SECTION_RIGHT,//124
    FORMAT_FIELD_ROAD_SLOPE_TOP,//125
    FORMAT_FIELD_ROAD_SLOPE_BUTTON;//126
    /**
     * Numeric code, separate from ordinal(). As declared, every constant's code is distinct, which
     * fromValue's scan depends on. Reordering or inserting an implicit constant shifts every code
     * after it up to the next explicit one, which changes both what getValue returns and what
     * fromValue accepts.
     */
    private final int value;

    /**
     * Takes the current counter and then increments it. Example: after FORMAT_FIELD_TARGET(35)
     * leaves the counter at 36, FORMAT_FIELD_MILEAGE gets 36 and leaves 37 for
     * FORMAT_FIELD_OFFSET.
     */
    FormatField() {
        this.value = OrdinalCounter.nextOrdinal++;
    }

    /**
     * Uses the given code and restarts the counter just above it, so the implicit constants that
     * follow continue from there. Example: FORMAT_FIELD_TOWER_PEG(90) sets the counter to 91,
     * which FORMAT_FIELD_TOWER_NO then takes.
     */
    FormatField(int value) {
        this.value = value;
        OrdinalCounter.nextOrdinal = value + 1;
    }

    /**
     * Converts a code back to its constant. It never returns null: an unknown code yields
     * FORMAT_FIELD_NULL, which is the same result as passing -1, so callers cannot tell those two
     * cases apart.
     */
    public static FormatField fromValue(int value) {
        FormatField[] values = FormatField.class.getEnumConstants();
        // The bounds checks come before the index, so a negative code such as -1 or a large one
        // such as 126 never reaches values[value] and cannot throw. If the slot's own code differs
        // from the requested value, the loop below decides.
        if (value < values.length && value >= 0 && values[value].value == value) {
            return values[value];
        }
        // Linear scan over all constants in declaration order, comparing stored codes. Because
        // codes are distinct, the first match is the only match. Example: 120 returns
        // FORMAT_FIELD_AZIMUTH.
        for (FormatField field : values) {
            if (field.value == value) {
                return field;
            }
        }
        // Reached for codes in the gaps or out of range, for example 60, 85 or 200.
        return FormatField.FORMAT_FIELD_NULL;
    }

    /**
     * Delegates each lookup to AppUtils.getStringById. Labels are fetched on every toString call,
     * not cached in the constant.
     */
    private String resolveString(int id) {
        return AppUtils.getStringById(id);
    }

    /**
     * The code assigned at construction. fromValue(getValue()) returns the same constant for every
     * declared constant, for example 120 for FORMAT_FIELD_AZIMUTH.
     */
    public int getValue() {
        return value;
    }

    /**
     * Overrides the default, which would give the constant's name. String concatenation and
     * String.valueOf therefore show this label, while Enum.valueOf still expects the declared
     * name, not this text.
     */
    @Override
    public String toString() {
        // Starts empty, so a constant without a case below returns an empty string.
        String str = "";
        switch (this) {
            case FORMAT_FIELD_NAME:
                str = resolveString(R.string.label_point_detail_name);
                break;
            case FORMAT_FIELD_CODE:
                str = resolveString(R.string.label_point_detail_code);
                break;
            case FORMAT_FIELD_ORG_LATITUDE:
                str = resolveString(R.string.label_point_detail_org_latitude);
                break;
            case FORMAT_FIELD_ORG_LONGITUDE:
                str = resolveString(R.string.label_point_detail_org_longitude);
                break;
            case FORMAT_FIELD_ORG_ALTITUDE:
                str = resolveString(R.string.label_point_detail_org_altitude);
                break;
            case FORMAT_FIELD_LATITUDE:
                str = resolveString(R.string.label_point_detail_latitude);
                break;
            case FORMAT_FIELD_LONGITUDE:
                str = resolveString(R.string.label_point_detail_longitude);
                break;
            case FORMAT_FIELD_ALTITUDE:
                str = resolveString(R.string.label_point_detail_altitude);
                break;
            case FORMAT_FIELD_NORTH:
                str = resolveString(R.string.label_point_detail_north);
                break;
            case FORMAT_FIELD_EAST:
                str = resolveString(R.string.label_point_detail_east);
                break;
            case FORMAT_FIELD_ELEVATION:
                str = resolveString(R.string.label_point_detail_elevation);
                break;
            case FORMAT_FIELD_SOLUTION_NUM:
                str = resolveString(R.string.label_point_detail_solution_sate_num);
                break;
            case FORMAT_FIELD_TRACKED_SATE_NUM:
                str = resolveString(R.string.label_point_detail_tracked_sate_num);
                break;
            case FORMAT_FIELD_HRMS:
                str = resolveString(R.string.label_point_detail_hrms);
                break;
            case FORMAT_FIELD_VRMS:
                str = resolveString(R.string.label_point_detail_vrms);
                break;
            case FORMAT_FIELD_PDOP:
                str = resolveString(R.string.label_point_detail_pdop);
                break;
            case FORMAT_FIELD_HDOP:
                str = resolveString(R.string.label_point_detail_hdop);
                break;
            case FORMAT_FIELD_VDOP:
                str = resolveString(R.string.label_point_detail_vdop);
                break;
            case FORMAT_FIELD_SOLUTION_STATE:
                str = resolveString(R.string.label_point_detail_solution_state);
                break;
            case FORMAT_FIELD_DIFF_DELAY:
                str = resolveString(R.string.label_point_detail_diff_delay);
                break;
            case FORMAT_FIELD_LOCAL_DATE:
                str = resolveString(R.string.label_point_detail_localDate);
                break;
            case FORMAT_FIELD_LOCAL_TIME:
                str = resolveString(R.string.label_point_detail_localTime);
                break;
            case FORMAT_FIELD_UTC_DATE:
                str = resolveString(R.string.label_point_detail_utcDate);
                break;
            case FORMAT_FIELD_UTC_TIME:
                str = resolveString(R.string.label_point_detail_utcTime);
                break;
            case FORMAT_FIELD_ANTENNA_HEIGHT:
                str = resolveString(R.string.label_point_detail_antenna_height);
                break;
            case FORMAT_FIELD_REF_ID:
                str = resolveString(R.string.label_point_detail_base_id);
                break;
            case FORMAT_FIELD_REF_LATITUDE:
                str = resolveString(R.string.label_point_detail_base_latitude);
                break;
            case FORMAT_FIELD_REF_LONGITUDE:
                str = resolveString(R.string.label_point_detail_base_longitude);
                break;
            case FORMAT_FIELD_REF_ALTITUDE:
                str = resolveString(R.string.label_point_detail_base_altitude);
                break;
            case FORMAT_FIELD_REF_DISTANCE:
                str = resolveString(R.string.label_point_detail_ref_distance);
                break;
            case FORMAT_FIELD_SPEED:
                str = resolveString(R.string.label_point_detail_speed);
                break;
            case FORMAT_FIELD_HEADING:
                str = resolveString(R.string.label_point_detail_heading);
                break;
            case FORMAT_FIELD_TARGET:
                str = resolveString(R.string.string_display_bar_target);
                break;
            case FORMAT_FIELD_MILEAGE:
                str = resolveString(R.string.string_display_bar_mileage);
                break;
            case FORMAT_FIELD_OFFSET:
                str = resolveString(R.string.string_display_bar_offset);
                break;
            case FORMAT_FIELD_HEIGHT_DIFF:
                str = resolveString(R.string.string_display_bar_height_diff);
                break;
            case FORMAT_FIELD_START_DIST:
                str = resolveString(R.string.string_display_bar_start_distance);
                break;
            case FORMAT_FIELD_INCLINATION_CORRECTION:
                str = resolveString(R.string.label_point_detail_inclination_correction);
                break;
            case FORMAT_FIELD_INCLINED_ANGLE:
                str = resolveString(R.string.label_point_detail_inclined_angle);
                break;
            case FORMAT_FIELD_PROJECTED_ANGLE:
                str = resolveString(R.string.label_point_detail_projected_angle);
                break;
            case FORMAT_FIELD_CORRECTION_LAT:
                str = resolveString(R.string.label_point_detail_correction_lat);
                break;
            case FORMAT_FIELD_CORRECTION_LON:
                str = resolveString(R.string.label_point_detail_correction_lon);
                break;
            case FORMAT_FIELD_CORRECTION_ALT:
                str = resolveString(R.string.label_point_detail_correction_alt);
                break;
            case FORMAT_FIELD_CORRECTION_X:
                str = resolveString(R.string.label_point_detail_correction_x);
                break;
            case FORMAT_FIELD_CORRECTION_Y:
                str = resolveString(R.string.label_point_detail_correction_y);
                break;
            case FORMAT_FIELD_CORRECTION_H:
                str = resolveString(R.string.label_point_detail_correction_h);
                break;
            case FORMAT_FIELD_COVARIANCE_CXX:
                str = resolveString(R.string.label_point_detail_covariance_cxx);
                break;
            case FORMAT_FIELD_COVARIANCE_CXY:
                str = resolveString(R.string.label_point_detail_covariance_cxy);
                break;
            case FORMAT_FIELD_COVARIANCE_CXZ:
                str = resolveString(R.string.label_point_detail_covariance_cxz);
                break;
            case FORMAT_FIELD_COVARIANCE_CYX:
                str = resolveString(R.string.label_point_detail_covariance_cyx);
                break;
            case FORMAT_FIELD_COVARIANCE_CYY:
                str = resolveString(R.string.label_point_detail_covariance_cyy);
                break;
            case FORMAT_FIELD_COVARIANCE_CYZ:
                str = resolveString(R.string.label_point_detail_covariance_cyz);
                break;
            case FORMAT_FIELD_COVARIANCE_CZX:
                str = resolveString(R.string.label_point_detail_covariance_czx);
                break;
            case FORMAT_FIELD_COVARIANCE_CZY:
                str = resolveString(R.string.label_point_detail_covariance_czy);
                break;
            case FORMAT_FIELD_COVARIANCE_CZZ:
                str = resolveString(R.string.label_point_detail_covariance_czz);
                break;
            // The two RMS fields use fixed sigma strings instead of resource lookups, so they read
            // the same whatever the resources provide.
            case FORMAT_FIELD_NRMS:
                str = "σN";
                break;
            case FORMAT_FIELD_ERMS:
                str = "σE";
                break;
            case FORMAT_FIELD_TOWER_PEG:
                str = resolveString(R.string.string_display_bar_tower_peg);
                break;
            case FORMAT_FIELD_TOWER_NO:
                str = resolveString(R.string.string_display_bar_tower_peg_no);
                break;
            case FORMAT_FIELD_POINT_TYPE:
                str = resolveString(R.string.textview_property_type);
                break;
            case FORMAT_FIELD_RECORD_MODE:
                str = resolveString(R.string.label_point_detail_storage_mode);
                break;
            case FORMAT_FIELD_AZIMUTH:
                str = resolveString(R.string.textview_azimuth);
                break;
            case FORMAT_FIELD_DESIGN_HEIGHT:
                str = resolveString(R.string.string_display_bar_design_height);
                break;
            case FORMAT_FIELD_CENTER_HEIGHT:
                str = resolveString(R.string.string_display_bar_road_design_height);
                break;
            case FORMAT_FIELD_CROSS_SECTION_LEFT:
                str = resolveString(R.string.string_display_bar_section_weith_left);
                break;
            case FORMAT_FIELD_CROSS_SECTION_RIGHT:
                str = resolveString(R.string.string_display_bar_section_weith_right);
                break;
            case FORMAT_FIELD_ROAD_SLOPE_TOP:
                str = resolveString(R.string.string_display_bar_slope_top);
                break;
            case FORMAT_FIELD_ROAD_SLOPE_BUTTON:
                str = resolveString(R.string.string_display_bar_slope_bottom);
                break;
            case FORMAT_FIELD_TRANSECT_NAME:
                str = resolveString(R.string.string_display_bar_transect_name);
                break;
            case FORMAT_FIELD_TRANSECT_MILEAGE:
                str = resolveString(R.string.string_display_bar_transect_mileage);
                break;
            case FORMAT_FIELD_TRANSECT_COUNT:
                str = resolveString(R.string.string_display_bar_transect_count);
                break;
            case FORMAT_FIELD_TRANSECT_DESIGN_NORTH:
                str = resolveString(R.string.string_display_bar_transect_north);
                break;
            case FORMAT_FIELD_TRANSECT_DESIGN_EAST:
                str = resolveString(R.string.string_display_bar_transect_east);
                break;
            case FORMAT_FIELD_TRANSECT_DIFF_NORTH:
                str = resolveString(R.string.string_display_bar_transect_diff_north);
                break;
            case FORMAT_FIELD_TRANSECT_DIFF_EAST:
                str = resolveString(R.string.string_display_bar_transect_diff_east);
                break;
            case FORMAT_FIELD_TRANSECT_V_OFFSET:
                str = resolveString(R.string.string_display_bar_vertical_distance);
                break;
            case FORMAT_FIELD_TRANSECT_DISTANCE:
                str = resolveString(R.string.string_display_bar_transect_distance);
                break;
            case FORMAT_FIELD_TRANSECT_ENTER:
                str = resolveString(R.string.string_display_bar_transect_enter);
                break;
            case FORMAT_FIELD_TRANSECT_MORE:
                str = resolveString(R.string.string_display_bar_transect_more);
                break;
            case FORMAT_FIELD_LINE_NAME:
                str = resolveString(R.string.label_line_detail_name);
                break;
            case FORMAT_FIELD_LINE_START_NAME:
                str = resolveString(R.string.label_line_detail_start_point_name);
                break;
            case FORMAT_FIELD_LINE_START_NORTH:
                str = resolveString(R.string.label_line_detail_start_point_north);
                break;
            case FORMAT_FIELD_LINE_START_EAST:
                str = resolveString(R.string.label_line_detail_start_point_east);
                break;
            case FORMAT_FIELD_LINE_START_ELEVATION:
                str = resolveString(R.string.label_line_detail_start_point_elevation);
                break;
            case FORMAT_FIELD_LINE_END_NAME:
                str = resolveString(R.string.label_line_detail_end_point_name);
                break;
            case FORMAT_FIELD_LINE_END_NORTH:
                str = resolveString(R.string.label_line_detail_end_point_north);
                break;
            case FORMAT_FIELD_LINE_END_EAST:
                str = resolveString(R.string.label_line_detail_end_point_east);
                break;
            case FORMAT_FIELD_LINE_END_ELEVATION:
                str = resolveString(R.string.label_line_detail_end_point_elevation);
                break;
            // Returns the four-letter text, not a null reference, so callers that display it need
            // no null check.
            case FORMAT_FIELD_NULL:
                str = "null";
                break;
            // Every constant declared above has its own case, so this branch is reached only by a
            // constant added without one, and that constant then gets the empty label.
            default:
                break;
        }
        return str;

    }

    // Holds the next implicit value; enum constructors cannot use the enum's own static fields.
    private static class OrdinalCounter {
        /**
         * Static, so it carries across all constructor calls in declaration order.
         * FORMAT_FIELD_NULL resets it to 0 first, and after FORMAT_FIELD_ROAD_SLOPE_BUTTON takes
         * 126 it holds 127.
         */
        private static int nextOrdinal = 0;
    }
}
