/*
 * Describes the road/bridge stakeout layout: which display item ids and function ids can be chosen
 * and which are preselected. Each method returns a freshly built Integer list.
 * RoadStakeBasicProfile extends this class and inherits getAllFunctionIds, getDefaultFunctionIds
 * and getExtraDisplayItemIds unchanged, so edits to those three methods here also change that
 * subclass. Display ids come from DisplayItemType.getValue() and function ids from
 * FunctionType.getCode().
 */
package com.pellatec.survey.display;

import java.util.ArrayList;

public class RoadStakeProfile extends DisplayLayout {

    /**
     * Twenty-eight items. The entries up to DESIGN_H are the same as ConicalSlopeProfile's list,
     * in the same order. MILEAGE, OFFSET and the three distance items are appended after them.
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
        // These three distance items are what RoadStakeBasicProfile leaves out of its own full
        // list.
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_HorizontalDist.getValue());
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_VerticalDist.getValue());
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_SLOPE_DIST.getValue());
        return displayItemIds;
    }

    /**
     * Eight selectable functions, including POINT_LIBRARY and the bridge previous, next and switch
     * trio. RoadStakeBasicProfile also gets this list.
     */
    @Override
    public ArrayList<Integer> getAllFunctionIds() {
        ArrayList<Integer> fids = new ArrayList<>();
        fids.add(FunctionType.FUNCTION_TYPE_POINT_LIBRARY.getCode());
        fids.add(FunctionType.FUNCTION_TYPE_STAKE_ROAD_BRIDGE_PRE.getCode());
        fids.add(FunctionType.FUNCTION_TYPE_STAKE_ROAD_BRIDGE_NEXT.getCode());
        fids.add(FunctionType.FUNCTION_TYPE_MOVE_CANTER.getCode());
        fids.add(FunctionType.FUNCTION_TYPE_ZOOM_ALL.getCode());
        fids.add(FunctionType.FUNCTION_TYPE_MAP_SWITCH.getCode());
        fids.add(FunctionType.FUNCTION_TYPE_ELECTRON_BUBBLE.getCode());
        fids.add(FunctionType.FUNCTION_TYPE_STAKE_ROAD_BRIDGE_SWITCH.getCode());
        return fids;
    }

    /**
     * The defaults are the last five items of the full list minus SLOPE_DIST.
     * RoadStakeBasicProfile overrides this with a set of its own.
     */
    @Override
    public ArrayList<Integer> getDefaultDisplayItemIds() {
        ArrayList<Integer> displayItemIds = new ArrayList<>();
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_MILEAGE.getValue());
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_OFFSET.getValue());
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_HorizontalDist.getValue());
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_VerticalDist.getValue());
        return displayItemIds;
    }

    /**
     * Six defaults: everything in getAllFunctionIds except POINT_LIBRARY and ELECTRON_BUBBLE. NEXT
     * comes ahead of PRE, and the bridge switch is last.
     */
    @Override
    public ArrayList<Integer> getDefaultFunctionIds() {
        ArrayList<Integer> fids = new ArrayList<>();
        fids.add(FunctionType.FUNCTION_TYPE_STAKE_ROAD_BRIDGE_NEXT.getCode());
        fids.add(FunctionType.FUNCTION_TYPE_STAKE_ROAD_BRIDGE_PRE.getCode());
        fids.add(FunctionType.FUNCTION_TYPE_MAP_SWITCH.getCode());
        fids.add(FunctionType.FUNCTION_TYPE_MOVE_CANTER.getCode());
        fids.add(FunctionType.FUNCTION_TYPE_ZOOM_ALL.getCode());
        fids.add(FunctionType.FUNCTION_TYPE_STAKE_ROAD_BRIDGE_SWITCH.getCode());
        return fids;
    }

    /**
     * Returns an empty list rather than null. RoadStakeBasicProfile inherits this as it stands.
     */
    @Override
    public ArrayList<Integer> getExtraDisplayItemIds() {
        return new ArrayList<>();
    }
}
