/*
 * Supplies the fixed id lists for the basic layout by overriding five DisplayLayout methods. Each
 * list holds either every display item or function the layout offers, or the default subset of
 * those. Display items are identified by DisplayItemType.getValue() and functions by
 * FunctionType.getCode(). No state is kept, and each method builds a new ArrayList on every call,
 * so the methods can be called in any order. A caller that edits a returned list does not change
 * what the next call returns.
 */
package com.pellatec.survey.display;

import java.util.ArrayList;

/**
 * Has no fields, so one instance can serve any number of calls.
 */
public class BasicDisplayConfig extends DisplayLayout {
    /**
     * Collects 21 display item ids in a fixed insertion order, from NAME through DESIGN_H; the
     * default subset below draws only from these.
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
        allDisplayItems.add(DisplayItemType.DISPLAY_ITEM_TYPE_Detal_H.getValue());
        allDisplayItems.add(DisplayItemType.DISPLAY_ITEM_TYPE_DESIGN_H.getValue());
        return allDisplayItems;
    }

    /**
     * Lists 5 function codes; ELECTRON_BUBBLE is the only one of them that the default function
     * list leaves out.
     */
    @Override
    public ArrayList<Integer> getAllFunctionIds() {
        ArrayList<Integer> allFunctions = new ArrayList<>();
        allFunctions.add(FunctionType.FUNCTION_TYPE_POINT_LIBRARY.getCode());
        allFunctions.add(FunctionType.FUNCTION_TYPE_MOVE_CANTER.getCode());
        allFunctions.add(FunctionType.FUNCTION_TYPE_ZOOM_ALL.getCode());
        allFunctions.add(FunctionType.FUNCTION_TYPE_MAP_SWITCH.getCode());
        allFunctions.add(FunctionType.FUNCTION_TYPE_ELECTRON_BUBBLE.getCode());
        return allFunctions;
    }

    /**
     * Four defaults, each also in the full display list. Their order here (NORTH, EAST, Detal_H,
     * AntennaHeight) differs from the full list, where AntennaHeight comes before Detal_H.
     */
    @Override
    public ArrayList<Integer> getDefaultDisplayItemIds() {
        ArrayList<Integer> defaultDisplayItems = new ArrayList<>();
        defaultDisplayItems.add(DisplayItemType.DISPLAY_ITEM_TYPE_NORTH.getValue());
        defaultDisplayItems.add(DisplayItemType.DISPLAY_ITEM_TYPE_EAST.getValue());
        defaultDisplayItems.add(DisplayItemType.DISPLAY_ITEM_TYPE_Detal_H.getValue());
        defaultDisplayItems.add(DisplayItemType.DISPLAY_ITEM_TYPE_AntennaHeight.getValue());
        return defaultDisplayItems;
    }

    /**
     * This layout has no extra display items; it returns a new empty list rather than null, so a
     * caller can iterate it without a check.
     */
    @Override
    public ArrayList<Integer> getExtraDisplayItemIds() {
        return new ArrayList<>();
    }

    /**
     * These are the first four codes of the full function list, in the same order: the 5 available
     * codes minus ELECTRON_BUBBLE leave these 4.
     */
    @Override
    public ArrayList<Integer> getDefaultFunctionIds() {
        ArrayList<Integer> defaultFunctions = new ArrayList<>();
        defaultFunctions.add(FunctionType.FUNCTION_TYPE_POINT_LIBRARY.getCode());
        defaultFunctions.add(FunctionType.FUNCTION_TYPE_MOVE_CANTER.getCode());
        defaultFunctions.add(FunctionType.FUNCTION_TYPE_ZOOM_ALL.getCode());
        defaultFunctions.add(FunctionType.FUNCTION_TYPE_MAP_SWITCH.getCode());
        return defaultFunctions;
    }
}
