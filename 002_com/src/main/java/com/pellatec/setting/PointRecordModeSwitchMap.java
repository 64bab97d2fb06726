/*
 * Builds a lookup from each PointRecordMode ordinal to a fixed case number. Indexing the table
 * with a mode's ordinal gives 1 to 8 for the listed modes and 0 for any other mode.
 */
package com.pellatec.setting;

import com.pellatec.survey.PointRecordMode;

class PointRecordModeSwitchMap {
    /**
     * The table is sized from values(), so every ordinal of the enum is a valid index.
     */
    static final int[] modes = new int[PointRecordMode.values().length];

    static {
        // Each assignment has its own try, so a NoSuchFieldError on one constant leaves that slot
        // at 0 and the rest of the table is still filled.
        try {
            modes[PointRecordMode.POINT_RECORD_MODE_LANDFORM.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            modes[PointRecordMode.POINT_RECORD_MODE_GPS.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            modes[PointRecordMode.POINT_RECORD_MODE_CONTROL.ordinal()] = 3;
        } catch (NoSuchFieldError e3) {
        }
        try {
            modes[PointRecordMode.POINT_RECORD_MODE_QUICK.ordinal()] = 4;
        } catch (NoSuchFieldError e4) {
        }
        try {
            modes[PointRecordMode.POINT_RECORD_MODE_CONTINUUM.ordinal()] = 5;
        } catch (NoSuchFieldError e5) {
        }
        try {
            modes[PointRecordMode.POINT_RECORD_MODE_HOUSE_CORNER.ordinal()] = 6;
        } catch (NoSuchFieldError e6) {
        }
        try {
            modes[PointRecordMode.POINT_RECORD_MODE_TILT.ordinal()] = 7;
        } catch (NoSuchFieldError e7) {
        }
        try {
            modes[PointRecordMode.POINT_RECORD_MODE_STOP_AND_GO.ordinal()] = 8;
        } catch (NoSuchFieldError e8) {
        }
    }
}
