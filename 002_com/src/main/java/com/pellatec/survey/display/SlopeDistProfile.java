/*
 * Lists the display item ids and function ids for the layout built on the slope-distance and
 * section items, with a default subset of each. Every method returns a new ArrayList on each call,
 * from DisplayItemType.getValue() or FunctionType.getCode(). Unlike RoadStakeProfile, it offers no
 * previous/next functions and uses STAKE_ROAD_SWITCH instead of the bridge switch. The methods
 * share no state.
 */
package com.pellatec.survey.display;

import java.util.ArrayList;

public class SlopeDistProfile extends DisplayLayout {

    /**
     * Twenty-nine items. The entries through OFFSET match RoadStakeProfile in content and order.
     * Four TO_ items take the place of that class's three distance items.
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
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_DESIGN_H.getValue());
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_MILEAGE.getValue());
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_OFFSET.getValue());
        // The TO_ items appear only at the end, so index positions of the shared items are the
        // same as in RoadStakeProfile.
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_TO_SLOPE_DIST.getValue());
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_TO_TOP_BOTTOM.getValue());
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_TO_SECTION_LEFT.getValue());
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_TO_SECTION_RIGHT.getValue());
        return displayItemIds;
    }

    /**
     * Six functions: the three view controls (MOVE_CANTER, ZOOM_ALL, MAP_SWITCH), POINT_LIBRARY,
     * ELECTRON_BUBBLE and STAKE_ROAD_SWITCH.
     */
    @Override
    public ArrayList<Integer> getAllFunctionIds() {
        ArrayList<Integer> fids = new ArrayList<>();
        fids.add(FunctionType.FUNCTION_TYPE_POINT_LIBRARY.getCode());
        fids.add(FunctionType.FUNCTION_TYPE_MOVE_CANTER.getCode());
        fids.add(FunctionType.FUNCTION_TYPE_ZOOM_ALL.getCode());
        fids.add(FunctionType.FUNCTION_TYPE_MAP_SWITCH.getCode());
        fids.add(FunctionType.FUNCTION_TYPE_ELECTRON_BUBBLE.getCode());
        fids.add(FunctionType.FUNCTION_TYPE_STAKE_ROAD_SWITCH.getCode());
        return fids;
    }

    /**
     * Mileage and offset plus the first two TO_ items. The section left and right items can be
     * selected but are not shown by default.
     */
    @Override
    public ArrayList<Integer> getDefaultDisplayItemIds() {
        ArrayList<Integer> displayItemIds = new ArrayList<>();
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_MILEAGE.getValue());
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_OFFSET.getValue());
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_TO_SLOPE_DIST.getValue());
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_TO_TOP_BOTTOM.getValue());
        return displayItemIds;
    }

    /**
     * Four defaults, all taken from getAllFunctionIds, leaving out POINT_LIBRARY and
     * ELECTRON_BUBBLE. The switch comes after the three view controls.
     */
    @Override
    public ArrayList<Integer> getDefaultFunctionIds() {
        ArrayList<Integer> fids = new ArrayList<>();
        fids.add(FunctionType.FUNCTION_TYPE_MOVE_CANTER.getCode());
        fids.add(FunctionType.FUNCTION_TYPE_ZOOM_ALL.getCode());
        fids.add(FunctionType.FUNCTION_TYPE_MAP_SWITCH.getCode());
        fids.add(FunctionType.FUNCTION_TYPE_STAKE_ROAD_SWITCH.getCode());
        return fids;
    }

    /**
     * Returns a fresh empty list, never null.
     */
    @Override
    public ArrayList<Integer> getExtraDisplayItemIds() {
        return new ArrayList<>();
    }
}
