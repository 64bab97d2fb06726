/*
 * Describes a display layout built around the conical-slope previous/next functions. It lists
 * every display item id and function id that can be chosen, and a default subset of each. Display
 * ids come from DisplayItemType.getValue() and function ids from FunctionType.getCode(), always as
 * plain Integers. Each of the five overrides builds and returns a new ArrayList on every call, so
 * a caller may reorder or trim its copy without changing what later calls return. The methods
 * share no state and can be called in any order.
 */
package com.pellatec.survey.display;

import java.util.ArrayList;

public class ConicalSlopeProfile extends DisplayLayout {

    /**
     * Full catalogue of 25 display items, in the order the adds run. List position is the only
     * ordering this code gives, so inserting a line shifts every later item.
     */
    @Override
    public ArrayList<Integer> getAllDisplayItemIds() {
        ArrayList<Integer> displayItemIds = new ArrayList<>();
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_NAME.getValue());
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_CODE.getValue());
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_NORTH.getValue());
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_EAST.getValue());
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_ELEVATION.getValue());
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_LON.getValue());
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_LAT.getValue());
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_ALT.getValue());
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_AntennaHeight.getValue());
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_Velocity.getValue());
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_LacalTime.getValue());
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_RefStationDist.getValue());
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_PointDistance.getValue());
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_PointHDiff.getValue());
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_PointVDiff.getValue());
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_NRMS.getValue());
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_ERMS.getValue());
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_NetworkDiff.getValue());
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_NetworkArg.getValue());
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_Detal_N.getValue());
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_Detal_E.getValue());
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_Detal_H.getValue());
        // The design-height item and the two direction items close the list. All three also appear
        // in getDefaultDisplayItemIds, together with ELEVATION.
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_DESIGN_H.getValue());
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_TO_BIG_SMALL.getValue());
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_TO_LEFT_RIGHT.getValue());
        return displayItemIds;
    }

    /**
     * All six selectable functions. These ids come from getCode() rather than getValue(), so they
     * are FunctionType codes, not DisplayItemType values.
     */
    @Override
    public ArrayList<Integer> getAllFunctionIds() {
        ArrayList<Integer> fids = new ArrayList<>();
        fids.add(FunctionType.FUNCTION_TYPE_STAKE_ROAD_CONICAL_SLOPE_PRE.getCode());
        fids.add(FunctionType.FUNCTION_TYPE_STAKE_ROAD_CONICAL_SLOPE_NEXT.getCode());
        fids.add(FunctionType.FUNCTION_TYPE_MOVE_CANTER.getCode());
        fids.add(FunctionType.FUNCTION_TYPE_ZOOM_ALL.getCode());
        fids.add(FunctionType.FUNCTION_TYPE_MAP_SWITCH.getCode());
        fids.add(FunctionType.FUNCTION_TYPE_ELECTRON_BUBBLE.getCode());
        return fids;
    }

    /**
     * Four items shown by default, in a different order from the full list, with TO_BIG_SMALL
     * first and ELEVATION last. Each one is also in getAllDisplayItemIds, so keep the two lists in
     * step when removing an item.
     */
    @Override
    public ArrayList<Integer> getDefaultDisplayItemIds() {
        ArrayList<Integer> displayItemIds = new ArrayList<>();
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_TO_BIG_SMALL.getValue());
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_TO_LEFT_RIGHT.getValue());
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_DESIGN_H.getValue());
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_ELEVATION.getValue());
        return displayItemIds;
    }

    /**
     * The defaults are every code in getAllFunctionIds except ELECTRON_BUBBLE. NEXT comes ahead of
     * PRE here, the reverse of the full list.
     */
    @Override
    public ArrayList<Integer> getDefaultFunctionIds() {
        ArrayList<Integer> fids = new ArrayList<>();
        fids.add(FunctionType.FUNCTION_TYPE_STAKE_ROAD_CONICAL_SLOPE_NEXT.getCode());
        fids.add(FunctionType.FUNCTION_TYPE_STAKE_ROAD_CONICAL_SLOPE_PRE.getCode());
        fids.add(FunctionType.FUNCTION_TYPE_MAP_SWITCH.getCode());
        fids.add(FunctionType.FUNCTION_TYPE_MOVE_CANTER.getCode());
        fids.add(FunctionType.FUNCTION_TYPE_ZOOM_ALL.getCode());
        return fids;
    }

    /**
     * There are no extra display items. It returns a fresh empty list rather than null, so callers
     * can iterate it without a null check.
     */
    @Override
    public ArrayList<Integer> getExtraDisplayItemIds() {
        return new ArrayList<>();
    }
}
