/*
 * Builds a lookup table that turns each DisplayItemType constant's ordinal into a fixed small
 * integer from 1 to 63, in the order the constants are listed below. The static initializer fills
 * the whole table once, when the class is first used, and afterwards it is read by indexing with a
 * constant's ordinal(). Each assignment looks up its slot through the constant itself rather than
 * a hard-coded position, so a given constant gets the same number even if the enum's declaration
 * order differs at runtime. Any ordinal without an assignment keeps Java's default 0, so 0 marks
 * an unmapped constant.
 */
package com.pellatec.survey.display;

/**
 * Package-private and holding only static state, so the table can be reached only from code in
 * com.pellatec.survey.display.
 */
class DisplayItemTypeMap {
    // Maps each DisplayItemType ordinal to its 1-based switch case index; constants missing at runtime are skipped.
    static final int[] SWITCH_MAP = new int[DisplayItemType.values().length];

    static {
        // Each assignment has its own try, so one missing constant leaves only its own slot at 0
        // while the remaining assignments still run; a single shared try would stop filling at the
        // first failure. The array length comes from values() in the same initialization, so every
        // ordinal of the runtime enum is a valid index.
        try {
            // Example: if DISPLAY_ITEM_TYPE_NAME has ordinal 0, SWITCH_MAP[0] becomes 1; if it sat
            // at ordinal 7 instead, SWITCH_MAP[7] would become 1, and a reader indexing with
            // NAME.ordinal() still gets 1 either way.
            SWITCH_MAP[DisplayItemType.DISPLAY_ITEM_TYPE_NAME.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[DisplayItemType.DISPLAY_ITEM_TYPE_NORTH.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[DisplayItemType.DISPLAY_ITEM_TYPE_EAST.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[DisplayItemType.DISPLAY_ITEM_TYPE_ELEVATION.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[DisplayItemType.DISPLAY_ITEM_TYPE_LON.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[DisplayItemType.DISPLAY_ITEM_TYPE_LAT.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[DisplayItemType.DISPLAY_ITEM_TYPE_ALT.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[DisplayItemType.DISPLAY_ITEM_TYPE_AntennaHeight.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[DisplayItemType.DISPLAY_ITEM_TYPE_Velocity.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[DisplayItemType.DISPLAY_ITEM_TYPE_LacalTime.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[DisplayItemType.DISPLAY_ITEM_TYPE_RefStationDist.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[DisplayItemType.DISPLAY_ITEM_TYPE_PointDistance.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[DisplayItemType.DISPLAY_ITEM_TYPE_PointHDiff.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[DisplayItemType.DISPLAY_ITEM_TYPE_PointVDiff.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[DisplayItemType.DISPLAY_ITEM_TYPE_NetworkDiff.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[DisplayItemType.DISPLAY_ITEM_TYPE_NetworkArg.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            // NoSuchFieldError is raised when the enum class present at runtime has no constant of
            // the referenced name, for instance if DISPLAY_ITEM_TYPE_CODE were absent; the empty
            // catch then leaves that slot at 0 and fewer than 63 constants end up mapped.
            SWITCH_MAP[DisplayItemType.DISPLAY_ITEM_TYPE_CODE.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[DisplayItemType.DISPLAY_ITEM_TYPE_NRMS.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[DisplayItemType.DISPLAY_ITEM_TYPE_ERMS.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[DisplayItemType.DISPLAY_ITEM_TYPE_PDOP.ordinal()] = 20;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[DisplayItemType.DISPLAY_ITEM_TYPE_HDOP.ordinal()] = 21;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[DisplayItemType.DISPLAY_ITEM_TYPE_VDOP.ordinal()] = 22;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[DisplayItemType.DISPLAY_ITEM_TYPE_TARGET.ordinal()] = 23;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[DisplayItemType.DISPLAY_ITEM_TYPE_Distance.ordinal()] = 24;
        } catch (NoSuchFieldError e) {}
        try {
            // Names such as DISPLAY_ITEM_TYPE_Detal_N are matched exactly against the enum's
            // constants, so if the enum loaded at runtime spells a constant differently, this
            // assignment fails and its slot stays 0 with no message.
            SWITCH_MAP[DisplayItemType.DISPLAY_ITEM_TYPE_Detal_N.ordinal()] = 25;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[DisplayItemType.DISPLAY_ITEM_TYPE_Detal_E.ordinal()] = 26;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[DisplayItemType.DISPLAY_ITEM_TYPE_Detal_H.ordinal()] = 27;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[DisplayItemType.DISPLAY_ITEM_TYPE_HEIGHT_DIFF.ordinal()] = 28;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[DisplayItemType.DISPLAY_ITEM_TYPE_MILEAGE.ordinal()] = 29;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[DisplayItemType.DISPLAY_ITEM_TYPE_OFFSET.ordinal()] = 30;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[DisplayItemType.DISPLAY_ITEM_TYPE_OFFSET_FZ.ordinal()] = 31;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[DisplayItemType.DISPLAY_ITEM_TYPE_TO_START_MILEAGE.ordinal()] = 32;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[DisplayItemType.DISPLAY_ITEM_TYPE_TO_END_MILEAGE.ordinal()] = 33;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[DisplayItemType.DISPLAY_ITEM_TYPE_DESIGN_H.ordinal()] = 34;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[DisplayItemType.DISPLAY_ITEM_TYPE_HorizontalDist.ordinal()] = 35;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[DisplayItemType.DISPLAY_ITEM_TYPE_VerticalDist.ordinal()] = 36;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[DisplayItemType.DISPLAY_ITEM_TYPE_TO_SLOPE_DIST.ordinal()] = 37;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[DisplayItemType.DISPLAY_ITEM_TYPE_TO_TOP_BOTTOM.ordinal()] = 38;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[DisplayItemType.DISPLAY_ITEM_TYPE_TO_SECTION_LEFT.ordinal()] = 39;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[DisplayItemType.DISPLAY_ITEM_TYPE_TO_SECTION_RIGHT.ordinal()] = 40;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[DisplayItemType.DISPLAY_ITEM_TYPE_TARGET_PEG.ordinal()] = 41;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[DisplayItemType.DISPLAY_ITEM_TYPE_TO_BIG_SMALL.ordinal()] = 42;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[DisplayItemType.DISPLAY_ITEM_TYPE_TO_LEFT_RIGHT.ordinal()] = 43;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[DisplayItemType.DISPLAY_ITEM_TYPE_SLOPE_DIST.ordinal()] = 44;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[DisplayItemType.DISPLAY_ITEM_TYPE_START_DISTANCE.ordinal()] = 45;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[DisplayItemType.DISPLAY_ITEM_TYPE_END_DISTANCE.ordinal()] = 46;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[DisplayItemType.DISPLAY_ITEM_TYPE_SLOPE_1.ordinal()] = 47;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[DisplayItemType.DISPLAY_ITEM_TYPE_SLOPE_2.ordinal()] = 48;
        } catch (NoSuchFieldError e) {}
        // Values are dense and distinct: each listed constant takes the next integer, so a new
        // entry would take 64 after RECORD_MODE, while reusing a number would make two constants
        // look the same to any reader of the table.
        try {
            SWITCH_MAP[DisplayItemType.DISPLAY_ITEM_TYPE_TOTALSTATION_HA.ordinal()] = 49;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[DisplayItemType.DISPLAY_ITEM_TYPE_TOTALSTATION_VA.ordinal()] = 50;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[DisplayItemType.DISPLAY_ITEM_TYPE_TOTALSTATION_SD.ordinal()] = 51;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[DisplayItemType.DISPLAY_ITEM_TYPE_TOTALSTATION_HD.ordinal()] = 52;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[DisplayItemType.DISPLAY_ITEM_TYPE_TOTALSTATION_ERROR_H.ordinal()] = 53;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[DisplayItemType.DISPLAY_ITEM_TYPE_TOTALSTATION_HI.ordinal()] = 54;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[DisplayItemType.DISPLAY_ITEM_TYPE_TOTALSTATION_HT.ordinal()] = 55;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[DisplayItemType.DISPLAY_ITEM_TYPE_TOTALSTATION_FRONT_BACK.ordinal()] = 56;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[DisplayItemType.DISPLAY_ITEM_TYPE_TOTALSTATION_LEFT_RIGHT.ordinal()] = 57;
        } catch (NoSuchFieldError e) {}
        // Enum constants that are not listed here still have a slot, since the array is sized from
        // values(), but that slot holds 0, the same as a constant whose assignment failed.
        try {
            SWITCH_MAP[DisplayItemType.DISPLAY_ITEM_TYPE_LENGTH.ordinal()] = 58;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[DisplayItemType.DISPLAY_ITEM_TYPE_LENGTH_3D.ordinal()] = 59;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[DisplayItemType.DISPLAY_ITEM_TYPE_TOTAL_LENGTH.ordinal()] = 60;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[DisplayItemType.DISPLAY_ITEM_TYPE_TOTAL_LENGTH_3D.ordinal()] = 61;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCH_MAP[DisplayItemType.DISPLAY_ITEM_TYPE_AZIMUTH.ordinal()] = 62;
        } catch (NoSuchFieldError e) {}
        // Last and highest value; when all 63 assignments succeed, the table holds each of the
        // values 1 through 63 exactly once, plus 0 in the slot of any constant not listed.
        try {
            SWITCH_MAP[DisplayItemType.DISPLAY_ITEM_TYPE_RECORD_MODE.ordinal()] = 63;
        } catch (NoSuchFieldError e) {}
    }
}
