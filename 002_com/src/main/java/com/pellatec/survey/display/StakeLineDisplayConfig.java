/*
 * Supplies the stake line layout's id lists through five DisplayLayout overrides. It offers
 * display items identified by DisplayItemType.getValue() and functions identified by
 * FunctionType.getCode(). Compared with the mileage layout, it adds the TARGET_PEG and
 * TO_BIG_SMALL items and the STAKE_LINE_POINT_PRE and STAKE_LINE_POINT_NEXT functions. The class
 * holds no state, and each method returns a list built anew on each call. Every default id in this
 * file also appears in the matching full list, and a maintainer adding a default should keep that
 * true.
 */
package com.pellatec.survey.display;

import java.util.ArrayList;

/**
 * Stateless; each instance behaves identically.
 */
public class StakeLineDisplayConfig extends DisplayLayout {
    /**
     * Returns 31 display item ids. These match the mileage layout's 30 except that DESIGN_H is
     * absent and TARGET_PEG and TO_BIG_SMALL are added after TO_END_MILEAGE, which gives 30 − 1 +
     * 2 = 31.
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
        allDisplayItems.add(DisplayItemType.DISPLAY_ITEM_TYPE_NetworkDiff.getValue());
        allDisplayItems.add(DisplayItemType.DISPLAY_ITEM_TYPE_NetworkArg.getValue());
        allDisplayItems.add(DisplayItemType.DISPLAY_ITEM_TYPE_Detal_N.getValue());
        allDisplayItems.add(DisplayItemType.DISPLAY_ITEM_TYPE_Detal_E.getValue());
        allDisplayItems.add(DisplayItemType.DISPLAY_ITEM_TYPE_Detal_H.getValue());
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
     * Ten function codes: the mileage layout's eight plus STAKE_LINE_POINT_PRE and
     * STAKE_LINE_POINT_NEXT, which are inserted after the line PRE and NEXT codes.
     */
    @Override
    public ArrayList<Integer> getAllFunctionIds() {
        ArrayList<Integer> allFunctions = new ArrayList<>();
        allFunctions.add(FunctionType.FUNCTION_TYPE_STAKE_LINE_ADD_PEG.getCode());
        allFunctions.add(FunctionType.FUNCTION_TYPE_POINT_LIBRARY.getCode());
        allFunctions.add(FunctionType.FUNCTION_TYPE_STAKE_LINE_PRE.getCode());
        allFunctions.add(FunctionType.FUNCTION_TYPE_STAKE_LINE_NEXT.getCode());
        allFunctions.add(FunctionType.FUNCTION_TYPE_STAKE_LINE_POINT_PRE.getCode());
        allFunctions.add(FunctionType.FUNCTION_TYPE_STAKE_LINE_POINT_NEXT.getCode());
        allFunctions.add(FunctionType.FUNCTION_TYPE_MOVE_CANTER.getCode());
        allFunctions.add(FunctionType.FUNCTION_TYPE_ZOOM_ALL.getCode());
        allFunctions.add(FunctionType.FUNCTION_TYPE_MAP_SWITCH.getCode());
        allFunctions.add(FunctionType.FUNCTION_TYPE_ELECTRON_BUBBLE.getCode());
        return allFunctions;
    }

    /**
     * Four defaults: NORTH, EAST, ELEVATION and RefStationDist, all present in the full list
     * above; none of the mileage items is a default here.
     */
    @Override
    public ArrayList<Integer> getDefaultDisplayItemIds() {
        ArrayList<Integer> defaultDisplayItems = new ArrayList<>();
        defaultDisplayItems.add(DisplayItemType.DISPLAY_ITEM_TYPE_NORTH.getValue());
        defaultDisplayItems.add(DisplayItemType.DISPLAY_ITEM_TYPE_EAST.getValue());
        defaultDisplayItems.add(DisplayItemType.DISPLAY_ITEM_TYPE_ELEVATION.getValue());
        defaultDisplayItems.add(DisplayItemType.DISPLAY_ITEM_TYPE_RefStationDist.getValue());
        return defaultDisplayItems;
    }

    /**
     * No extra display items; it returns a new empty list, not null.
     */
    @Override
    public ArrayList<Integer> getExtraDisplayItemIds() {
        return new ArrayList<>();
    }

    /**
     * Eight of the ten available codes, omitting POINT_LIBRARY and ELECTRON_BUBBLE, in that order:
     * 10 − 2 = 8. The point-level NEXT and PRE come first, and the line-level NEXT and PRE come
     * last.
     */
    @Override
    public ArrayList<Integer> getDefaultFunctionIds() {
        ArrayList<Integer> defaultFunctions = new ArrayList<>();
        defaultFunctions.add(FunctionType.FUNCTION_TYPE_STAKE_LINE_POINT_NEXT.getCode());
        defaultFunctions.add(FunctionType.FUNCTION_TYPE_STAKE_LINE_POINT_PRE.getCode());
        defaultFunctions.add(FunctionType.FUNCTION_TYPE_STAKE_LINE_ADD_PEG.getCode());
        defaultFunctions.add(FunctionType.FUNCTION_TYPE_MAP_SWITCH.getCode());
        defaultFunctions.add(FunctionType.FUNCTION_TYPE_MOVE_CANTER.getCode());
        defaultFunctions.add(FunctionType.FUNCTION_TYPE_ZOOM_ALL.getCode());
        defaultFunctions.add(FunctionType.FUNCTION_TYPE_STAKE_LINE_NEXT.getCode());
        defaultFunctions.add(FunctionType.FUNCTION_TYPE_STAKE_LINE_PRE.getCode());
        return defaultFunctions;
    }
}
