/*
 * Supplies the id lists for the road stakeout display in the same shape as the point stakeout
 * configuration, with each getter returning a newly built ArrayList. Its full item list has no
 * target, distance, DOP or record-mode entries. Its defaults lead with mileage and offset, it
 * offers no extra items, and its buttons add road peg and previous/next point actions ahead of the
 * map controls.
 */
package com.pellatec.survey.display;

import java.util.ArrayList;

public class RoadStakeoutLayoutConfig extends DisplayLayout {
    public RoadStakeoutLayoutConfig() {
    }

    @Override
    public ArrayList<Integer> getAllDisplayItemIds() {
        // Lists 27 items, and every id returned by getDefaultDisplayItemIds is among them.
        ArrayList<Integer> itemMap = new ArrayList<>();

        itemMap.add(DisplayItemType.DISPLAY_ITEM_TYPE_NAME.getValue());
        itemMap.add(DisplayItemType.DISPLAY_ITEM_TYPE_CODE.getValue());
        itemMap.add(DisplayItemType.DISPLAY_ITEM_TYPE_NORTH.getValue());
        itemMap.add(DisplayItemType.DISPLAY_ITEM_TYPE_EAST.getValue());
        itemMap.add(DisplayItemType.DISPLAY_ITEM_TYPE_ELEVATION.getValue());
        itemMap.add(DisplayItemType.DISPLAY_ITEM_TYPE_LON.getValue());
        itemMap.add(DisplayItemType.DISPLAY_ITEM_TYPE_LAT.getValue());
        itemMap.add(DisplayItemType.DISPLAY_ITEM_TYPE_ALT.getValue());
        itemMap.add(DisplayItemType.DISPLAY_ITEM_TYPE_AntennaHeight.getValue());
        itemMap.add(DisplayItemType.DISPLAY_ITEM_TYPE_Velocity.getValue());
        itemMap.add(DisplayItemType.DISPLAY_ITEM_TYPE_LacalTime.getValue());
        itemMap.add(DisplayItemType.DISPLAY_ITEM_TYPE_RefStationDist.getValue());
        itemMap.add(DisplayItemType.DISPLAY_ITEM_TYPE_PointDistance.getValue());
        itemMap.add(DisplayItemType.DISPLAY_ITEM_TYPE_PointHDiff.getValue());
        itemMap.add(DisplayItemType.DISPLAY_ITEM_TYPE_PointVDiff.getValue());
        itemMap.add(DisplayItemType.DISPLAY_ITEM_TYPE_NRMS.getValue());
        itemMap.add(DisplayItemType.DISPLAY_ITEM_TYPE_ERMS.getValue());
        itemMap.add(DisplayItemType.DISPLAY_ITEM_TYPE_NetworkDiff.getValue());
        itemMap.add(DisplayItemType.DISPLAY_ITEM_TYPE_NetworkArg.getValue());
        itemMap.add(DisplayItemType.DISPLAY_ITEM_TYPE_TO_BIG_SMALL.getValue());
        itemMap.add(DisplayItemType.DISPLAY_ITEM_TYPE_TO_LEFT_RIGHT.getValue());
        itemMap.add(DisplayItemType.DISPLAY_ITEM_TYPE_Detal_N.getValue());
        itemMap.add(DisplayItemType.DISPLAY_ITEM_TYPE_Detal_E.getValue());
        itemMap.add(DisplayItemType.DISPLAY_ITEM_TYPE_Detal_H.getValue());
        itemMap.add(DisplayItemType.DISPLAY_ITEM_TYPE_DESIGN_H.getValue());
        itemMap.add(DisplayItemType.DISPLAY_ITEM_TYPE_MILEAGE.getValue());
        itemMap.add(DisplayItemType.DISPLAY_ITEM_TYPE_OFFSET.getValue());

        return itemMap;
    }

    @Override
    public ArrayList<Integer> getDefaultDisplayItemIds() {
        // Four default items: mileage and offset, followed by TO_BIG_SMALL and TO_LEFT_RIGHT.
        ArrayList<Integer> itemMap = new ArrayList<>();

        itemMap.add(DisplayItemType.DISPLAY_ITEM_TYPE_MILEAGE.getValue());
        itemMap.add(DisplayItemType.DISPLAY_ITEM_TYPE_OFFSET.getValue());
        itemMap.add(DisplayItemType.DISPLAY_ITEM_TYPE_TO_BIG_SMALL.getValue());
        itemMap.add(DisplayItemType.DISPLAY_ITEM_TYPE_TO_LEFT_RIGHT.getValue());

        return itemMap;
    }

    @Override
    public ArrayList<Integer> getExtraDisplayItemIds() {
        // Returns an empty list rather than null, so callers can iterate it without a null check.
        ArrayList<Integer> itemMap = new ArrayList<>();

        return itemMap;
    }

    @Override
    public ArrayList<Integer> getAllFunctionIds() {
        // Seven buttons, with the three road peg and point-stepping actions first, then map
        // navigation and the electronic bubble.
        ArrayList<Integer> buttonMap = new ArrayList<>();

        buttonMap.add(FunctionType.FUNCTION_TYPE_STAKE_ROAD_ADD_PEG.getCode());
        buttonMap.add(FunctionType.FUNCTION_TYPE_STAKE_ROAD_POINT_PRE.getCode());
        buttonMap.add(FunctionType.FUNCTION_TYPE_STAKE_ROAD_POINT_NEXT.getCode());
        buttonMap.add(FunctionType.FUNCTION_TYPE_MOVE_CANTER.getCode());
        buttonMap.add(FunctionType.FUNCTION_TYPE_ZOOM_ALL.getCode());
        buttonMap.add(FunctionType.FUNCTION_TYPE_MAP_SWITCH.getCode());
        buttonMap.add(FunctionType.FUNCTION_TYPE_ELECTRON_BUBBLE.getCode());

        return buttonMap;
    }

    @Override
    public ArrayList<Integer> getDefaultFunctionIds() {
        // Six defaults, made up of every button from getAllFunctionIds except the electronic
        // bubble. Next is listed before previous here, the reverse of the full list.
        ArrayList<Integer> buttonMap = new ArrayList<>();

        buttonMap.add(FunctionType.FUNCTION_TYPE_STAKE_ROAD_ADD_PEG.getCode());
        buttonMap.add(FunctionType.FUNCTION_TYPE_STAKE_ROAD_POINT_NEXT.getCode());
        buttonMap.add(FunctionType.FUNCTION_TYPE_STAKE_ROAD_POINT_PRE.getCode());
        buttonMap.add(FunctionType.FUNCTION_TYPE_MAP_SWITCH.getCode());
        buttonMap.add(FunctionType.FUNCTION_TYPE_MOVE_CANTER.getCode());
        buttonMap.add(FunctionType.FUNCTION_TYPE_ZOOM_ALL.getCode());

        return buttonMap;
    }
}
