/*
 * Supplies the tool layout's id lists through five DisplayLayout overrides. Its display item lists
 * use DisplayItemType.getValue() and its function lists use FunctionType.getCode(). It is the
 * broadest of the four configurations, with 38 display items and 10 functions. Among the shown
 * configurations, only this one offers the PDOP, HDOP, VDOP, RECORD_MODE, TARGET and HEIGHT_DIFF
 * items and the three TOOL_ functions. It is also the only one whose getExtraDisplayItemIds
 * returns a non-empty list. No state is shared between methods, and every call builds its list
 * afresh.
 */
package com.pellatec.survey.display;

import java.util.ArrayList;

/**
 * Stateless; all data lives in the lists its methods construct.
 */
public class ToolDisplayConfig extends DisplayLayout {
    /**
     * Returns 38 display item ids in a fixed order. These are the basic layout's 21 ids plus the
     * mileage and stake line items and the tool-only ones. After ERMS come PDOP, HDOP, VDOP and
     * RECORD_MODE, and TARGET sits between NetworkArg and Detal_N. DESIGN_H comes after
     * HEIGHT_DIFF.
     */
    @Override
    public ArrayList<Integer> getAllDisplayItemIds() {
        ArrayList<Integer> allDisplayItems = new ArrayList<>();
        allDisplayItems.add(DisplayItemType.DISPLAY_ITEM_TYPE_NAME.getValue());
        allDisplayItems.add(DisplayItemType.DISPLAY_ITEM_TYPE_CODE.getValue());
        allDisplayItems.add(DisplayItemType.DISPLAY_ITEM_TYPE_NORTH.getValue());
        allDisplayItems.add(DisplayItemType.DISPLAY_ITEM_TYPE_EAST.getValue());
        allDisplayItems.add(DisplayItemType.DISPLAY_ITEM_TYPE_ELEVATION.getValue());
        allDisplayItems.add(DisplayItemType.DISPLAY_ITEM_TYPE_LON.getValue());
        allDisplayItems.add(DisplayItemType.DISPLAY_ITEM_TYPE_LAT.getValue());
        allDisplayItems.add(DisplayItemType.DISPLAY_ITEM_TYPE_ALT.getValue());
        allDisplayItems.add(DisplayItemType.DISPLAY_ITEM_TYPE_AntennaHeight.getValue());
        allDisplayItems.add(DisplayItemType.DISPLAY_ITEM_TYPE_Velocity.getValue());
        allDisplayItems.add(DisplayItemType.DISPLAY_ITEM_TYPE_LacalTime.getValue());
        allDisplayItems.add(DisplayItemType.DISPLAY_ITEM_TYPE_RefStationDist.getValue());
        allDisplayItems.add(DisplayItemType.DISPLAY_ITEM_TYPE_PointDistance.getValue());
        allDisplayItems.add(DisplayItemType.DISPLAY_ITEM_TYPE_PointHDiff.getValue());
        allDisplayItems.add(DisplayItemType.DISPLAY_ITEM_TYPE_PointVDiff.getValue());
        allDisplayItems.add(DisplayItemType.DISPLAY_ITEM_TYPE_NRMS.getValue());
        allDisplayItems.add(DisplayItemType.DISPLAY_ITEM_TYPE_ERMS.getValue());
        allDisplayItems.add(DisplayItemType.DISPLAY_ITEM_TYPE_PDOP.getValue());
        allDisplayItems.add(DisplayItemType.DISPLAY_ITEM_TYPE_HDOP.getValue());
        allDisplayItems.add(DisplayItemType.DISPLAY_ITEM_TYPE_VDOP.getValue());
        allDisplayItems.add(DisplayItemType.DISPLAY_ITEM_TYPE_RECORD_MODE.getValue());
        allDisplayItems.add(DisplayItemType.DISPLAY_ITEM_TYPE_NetworkDiff.getValue());
        allDisplayItems.add(DisplayItemType.DISPLAY_ITEM_TYPE_NetworkArg.getValue());
        allDisplayItems.add(DisplayItemType.DISPLAY_ITEM_TYPE_TARGET.getValue());
        allDisplayItems.add(DisplayItemType.DISPLAY_ITEM_TYPE_Detal_N.getValue());
        allDisplayItems.add(DisplayItemType.DISPLAY_ITEM_TYPE_Detal_E.getValue());
        allDisplayItems.add(DisplayItemType.DISPLAY_ITEM_TYPE_Detal_H.getValue());
        allDisplayItems.add(DisplayItemType.DISPLAY_ITEM_TYPE_HEIGHT_DIFF.getValue());
        allDisplayItems.add(DisplayItemType.DISPLAY_ITEM_TYPE_DESIGN_H.getValue());
        allDisplayItems.add(DisplayItemType.DISPLAY_ITEM_TYPE_MILEAGE.getValue());
        allDisplayItems.add(DisplayItemType.DISPLAY_ITEM_TYPE_OFFSET.getValue());
        allDisplayItems.add(DisplayItemType.DISPLAY_ITEM_TYPE_TO_START_MILEAGE.getValue());
        allDisplayItems.add(DisplayItemType.DISPLAY_ITEM_TYPE_TO_END_MILEAGE.getValue());
        allDisplayItems.add(DisplayItemType.DISPLAY_ITEM_TYPE_TARGET_PEG.getValue());
        allDisplayItems.add(DisplayItemType.DISPLAY_ITEM_TYPE_TO_BIG_SMALL.getValue());
        allDisplayItems.add(DisplayItemType.DISPLAY_ITEM_TYPE_TO_LEFT_RIGHT.getValue());
        allDisplayItems.add(DisplayItemType.DISPLAY_ITEM_TYPE_START_DISTANCE.getValue());
        allDisplayItems.add(DisplayItemType.DISPLAY_ITEM_TYPE_END_DISTANCE.getValue());
        return allDisplayItems;
    }

    /**
     * Ten function codes. These are the stake line layout's list without ADD_PEG, POINT_PRE and
     * POINT_NEXT, plus ANGLE_CONVERT, COORD_CONVERT and AREA_CALCULATE at the end: 10 − 3 + 3 =
     * 10.
     */
    @Override
    public ArrayList<Integer> getAllFunctionIds() {
        ArrayList<Integer> allFunctions = new ArrayList<>();
        allFunctions.add(FunctionType.FUNCTION_TYPE_POINT_LIBRARY.getCode());
        allFunctions.add(FunctionType.FUNCTION_TYPE_STAKE_LINE_PRE.getCode());
        allFunctions.add(FunctionType.FUNCTION_TYPE_STAKE_LINE_NEXT.getCode());
        allFunctions.add(FunctionType.FUNCTION_TYPE_MOVE_CANTER.getCode());
        allFunctions.add(FunctionType.FUNCTION_TYPE_ZOOM_ALL.getCode());
        allFunctions.add(FunctionType.FUNCTION_TYPE_MAP_SWITCH.getCode());
        allFunctions.add(FunctionType.FUNCTION_TYPE_ELECTRON_BUBBLE.getCode());
        allFunctions.add(FunctionType.FUNCTION_TYPE_TOOL_ANGLE_CONVERT.getCode());
        allFunctions.add(FunctionType.FUNCTION_TYPE_TOOL_COORD_CONVERT.getCode());
        allFunctions.add(FunctionType.FUNCTION_TYPE_TOOL_AREA_CALCULATE.getCode());
        return allFunctions;
    }

    /**
     * Eight defaults, each also in the full list, with TARGET first and ELEVATION second. The
     * remaining six are mileage and peg items, ending with TO_BIG_SMALL.
     */
    @Override
    public ArrayList<Integer> getDefaultDisplayItemIds() {
        ArrayList<Integer> defaultDisplayItems = new ArrayList<>();
        defaultDisplayItems.add(DisplayItemType.DISPLAY_ITEM_TYPE_TARGET.getValue());
        defaultDisplayItems.add(DisplayItemType.DISPLAY_ITEM_TYPE_ELEVATION.getValue());
        defaultDisplayItems.add(DisplayItemType.DISPLAY_ITEM_TYPE_MILEAGE.getValue());
        defaultDisplayItems.add(DisplayItemType.DISPLAY_ITEM_TYPE_OFFSET.getValue());
        defaultDisplayItems.add(DisplayItemType.DISPLAY_ITEM_TYPE_TO_START_MILEAGE.getValue());
        defaultDisplayItems.add(DisplayItemType.DISPLAY_ITEM_TYPE_TO_END_MILEAGE.getValue());
        defaultDisplayItems.add(DisplayItemType.DISPLAY_ITEM_TYPE_TARGET_PEG.getValue());
        defaultDisplayItems.add(DisplayItemType.DISPLAY_ITEM_TYPE_TO_BIG_SMALL.getValue());
        return defaultDisplayItems;
    }

    /**
     * Returns a new two-element list on each call, whereas the other three configurations return
     * an empty list here.
     */
    @Override
    public ArrayList<Integer> getExtraDisplayItemIds() {
        ArrayList<Integer> extraFunctions = new ArrayList<>();
        extraFunctions.add(FunctionType.FUNCTION_TYPE_STAKE_LINE_SETTING.getCode());
        extraFunctions.add(FunctionType.FUNCTION_TYPE_STAKE_LINE_LIBRARY.getCode());
        return extraFunctions;
    }

    /**
     * Four defaults, each present in the full list: MOVE_CANTER, ZOOM_ALL, then the line-level
     * NEXT and PRE. None of the TOOL_ codes is on by default.
     */
    @Override
    public ArrayList<Integer> getDefaultFunctionIds() {
        ArrayList<Integer> defaultFunctions = new ArrayList<>();
        defaultFunctions.add(FunctionType.FUNCTION_TYPE_MOVE_CANTER.getCode());
        defaultFunctions.add(FunctionType.FUNCTION_TYPE_ZOOM_ALL.getCode());
        defaultFunctions.add(FunctionType.FUNCTION_TYPE_STAKE_LINE_NEXT.getCode());
        defaultFunctions.add(FunctionType.FUNCTION_TYPE_STAKE_LINE_PRE.getCode());
        return defaultFunctions;
    }
}
