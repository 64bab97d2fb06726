/*
 * Enum of point record modes, each with an integer code and a display name. POINT_RECORD_MODE_NULL
 * sets its code to -1 and resets the shared counter to 0. Each later constant takes the counter's
 * value and increments it, so LANDFORM is 0 and TOTALSTATION is 11. fromCode maps a code back to
 * its constant and falls back to NULL for unknown codes. getDisplayName returns a localized
 * resource string for each constant except two: GPS returns a literal, and NULL returns an empty
 * string.
 */
package com.pellatec.survey;

import com.pellatec.base.AppUtils;
import com.pellatec.ufopad.R;

public enum PointRecordMode {
    POINT_RECORD_MODE_NULL(-1),
    POINT_RECORD_MODE_LANDFORM,
    POINT_RECORD_MODE_CONTROL,
    POINT_RECORD_MODE_QUICK,
    POINT_RECORD_MODE_CONTINUUM,
    POINT_RECORD_MODE_HOUSE_CORNER,
    POINT_RECORD_MODE_LAICA_OFFSET,
    POINT_RECORD_MODE_STOP_AND_GO,
    POINT_RECORD_MODE_TILT,
    POINT_RECORD_MODE_TOWER,
    POINT_RECORD_MODE_POLYLINE,
    POINT_RECORD_MODE_GPS,
    POINT_RECORD_MODE_TOTALSTATION,
    ;
    private final int code;
    
    /**
     * The counter sits in a nested class because enum constructors cannot use the enum's own
     * static fields. The holder class is initialized when first touched, before the first
     * constructor writes to it.
     */
    static private class PointRecordModeCounter {
        private static int nextOrdinal = 0;
    }

    PointRecordMode() {
        this.code = PointRecordModeCounter.nextOrdinal++;
    }

    PointRecordMode(int code) {
        this.code = code;
        // Setting the counter to code + 1 makes the constants after this one continue numbering
        // from here.
        PointRecordModeCounter.nextOrdinal = code + 1;
    }
    
    /**
     * Here each code is one less than the constant's position, so the indexed check does not match
     * and the loop finds the constant. For example, code 2 reaches values[2] = CONTROL (code 1),
     * and the loop then returns QUICK. Codes such as 12 or -5 return NULL.
     */
    public static PointRecordMode fromCode(int code) {
        PointRecordMode[] values = PointRecordMode.class.getEnumConstants();
        if(code < values.length && code >= 0 && values[code].code == code) {
            return values[code];
        }

        for(PointRecordMode mode: values) {
            if(mode.code == code) {
                return mode;
            }
        }

        return POINT_RECORD_MODE_NULL;
    }

    public String getDisplayName() {
        switch(this) {
        case POINT_RECORD_MODE_LANDFORM:
            return AppUtils.getStringById(R.string.string_topo_point);
        case POINT_RECORD_MODE_CONTROL:
            return AppUtils.getStringById(R.string.string_control_point);
        case POINT_RECORD_MODE_QUICK:
            return AppUtils.getStringById(R.string.string_quick_point);
        case POINT_RECORD_MODE_CONTINUUM:
            return AppUtils.getStringById(R.string.string_auto_point);
        case POINT_RECORD_MODE_HOUSE_CORNER:
            return AppUtils.getStringById(R.string.string_house_corner_point);
        case POINT_RECORD_MODE_TILT:
            return AppUtils.getStringById(R.string.string_tilt_point);
        case POINT_RECORD_MODE_STOP_AND_GO:
            return AppUtils.getStringById(R.string.string_stop_and_go_point);
        case POINT_RECORD_MODE_GPS:
            return "GPS";
        case POINT_RECORD_MODE_TOWER:
            return AppUtils.getStringById(R.string.string_tower_point);
        case POINT_RECORD_MODE_POLYLINE:
            return AppUtils.getStringById(R.string.string_polyline_point);
        case POINT_RECORD_MODE_LAICA_OFFSET:
            return AppUtils.getStringById(R.string.string_diastimeter_collect_point);
        case POINT_RECORD_MODE_TOTALSTATION:
            return AppUtils.getStringById(R.string.string_total_station_point);
        default:
            return "";
        }
    }
    
    public int getCode() {
        return code;
    }
}
