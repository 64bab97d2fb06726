/*
 * Supplies the fixed id lists for a tower-line layout through the five DisplayLayout overrides. It
 * reads display ids from DisplayItemType.getValue() and function ids from FunctionType.getCode().
 * The full display set has 29 entries, including HEIGHT_DIFF and DESIGN_H, and the function set
 * has seven codes, with NEXT listed before PRE. Every method creates a new ArrayList per call and
 * keeps no state, so the methods are independent of call order and a returned list may be modified
 * by the caller.
 */
package com.pellatec.survey.display;

import java.util.ArrayList;

public class TowerLineDisplayConfig extends DisplayLayout {
    @Override
    public ArrayList<Integer> getAllDisplayItemIds() {
        // Twenty-nine ids in insertion order. HEIGHT_DIFF follows Detal_E, and DESIGN_H,
        // START_DISTANCE and END_DISTANCE follow TO_END_MILEAGE at the end.
        ArrayList<Integer> list = new ArrayList<>();
        list.add(DisplayItemType.DISPLAY_ITEM_TYPE_NAME.getValue());
        list.add(DisplayItemType.DISPLAY_ITEM_TYPE_CODE.getValue());
        list.add(DisplayItemType.DISPLAY_ITEM_TYPE_NORTH.getValue());
        list.add(DisplayItemType.DISPLAY_ITEM_TYPE_EAST.getValue());
        list.add(DisplayItemType.DISPLAY_ITEM_TYPE_ELEVATION.getValue());
        list.add(DisplayItemType.DISPLAY_ITEM_TYPE_LON.getValue());
        list.add(DisplayItemType.DISPLAY_ITEM_TYPE_LAT.getValue());
        list.add(DisplayItemType.DISPLAY_ITEM_TYPE_ALT.getValue());
        list.add(DisplayItemType.DISPLAY_ITEM_TYPE_AntennaHeight.getValue());
        list.add(DisplayItemType.DISPLAY_ITEM_TYPE_Velocity.getValue());
        list.add(DisplayItemType.DISPLAY_ITEM_TYPE_LacalTime.getValue());
        list.add(DisplayItemType.DISPLAY_ITEM_TYPE_RefStationDist.getValue());
        list.add(DisplayItemType.DISPLAY_ITEM_TYPE_PointDistance.getValue());
        list.add(DisplayItemType.DISPLAY_ITEM_TYPE_PointHDiff.getValue());
        list.add(DisplayItemType.DISPLAY_ITEM_TYPE_PointVDiff.getValue());
        list.add(DisplayItemType.DISPLAY_ITEM_TYPE_NRMS.getValue());
        list.add(DisplayItemType.DISPLAY_ITEM_TYPE_ERMS.getValue());
        list.add(DisplayItemType.DISPLAY_ITEM_TYPE_NetworkDiff.getValue());
        list.add(DisplayItemType.DISPLAY_ITEM_TYPE_NetworkArg.getValue());
        list.add(DisplayItemType.DISPLAY_ITEM_TYPE_Detal_N.getValue());
        list.add(DisplayItemType.DISPLAY_ITEM_TYPE_Detal_E.getValue());
        list.add(DisplayItemType.DISPLAY_ITEM_TYPE_HEIGHT_DIFF.getValue());
        list.add(DisplayItemType.DISPLAY_ITEM_TYPE_MILEAGE.getValue());
        list.add(DisplayItemType.DISPLAY_ITEM_TYPE_OFFSET.getValue());
        list.add(DisplayItemType.DISPLAY_ITEM_TYPE_TO_START_MILEAGE.getValue());
        list.add(DisplayItemType.DISPLAY_ITEM_TYPE_TO_END_MILEAGE.getValue());
        list.add(DisplayItemType.DISPLAY_ITEM_TYPE_DESIGN_H.getValue());
        list.add(DisplayItemType.DISPLAY_ITEM_TYPE_START_DISTANCE.getValue());
        list.add(DisplayItemType.DISPLAY_ITEM_TYPE_END_DISTANCE.getValue());
        return list;
    }

    @Override
    public ArrayList<Integer> getAllFunctionIds() {
        // Seven codes, with NEXT before PRE. getDefaultFunctionIds uses the same NEXT-then-PRE
        // order, so the two lists agree on that pair.
        ArrayList<Integer> list = new ArrayList<>();
        list.add(FunctionType.FUNCTION_TYPE_POINT_LIBRARY.getCode());
        list.add(FunctionType.FUNCTION_TYPE_STAKE_TOWER_LINE_NEXT.getCode());
        list.add(FunctionType.FUNCTION_TYPE_STAKE_TOWER_LINE_PRE.getCode());
        list.add(FunctionType.FUNCTION_TYPE_MOVE_CANTER.getCode());
        list.add(FunctionType.FUNCTION_TYPE_ZOOM_ALL.getCode());
        list.add(FunctionType.FUNCTION_TYPE_MAP_SWITCH.getCode());
        list.add(FunctionType.FUNCTION_TYPE_ELECTRON_BUBBLE.getCode());
        return list;
    }

    @Override
    public ArrayList<Integer> getDefaultDisplayItemIds() {
        // NORTH, EAST, ELEVATION and RefStationDist are each in getAllDisplayItemIds, which keeps
        // the defaults a subset of the full set. Update both lists together when changing ids.
        ArrayList<Integer> list = new ArrayList<>();
        list.add(DisplayItemType.DISPLAY_ITEM_TYPE_NORTH.getValue());
        list.add(DisplayItemType.DISPLAY_ITEM_TYPE_EAST.getValue());
        list.add(DisplayItemType.DISPLAY_ITEM_TYPE_ELEVATION.getValue());
        list.add(DisplayItemType.DISPLAY_ITEM_TYPE_RefStationDist.getValue());
        return list;
    }

    @Override
    public ArrayList<Integer> getDefaultFunctionIds() {
        // Five of the seven full-list codes. POINT_LIBRARY and ELECTRON_BUBBLE are left out, and
        // MAP_SWITCH comes before MOVE_CANTER and ZOOM_ALL here, unlike in the full list.
        ArrayList<Integer> list = new ArrayList<>();
        list.add(FunctionType.FUNCTION_TYPE_STAKE_TOWER_LINE_NEXT.getCode());
        list.add(FunctionType.FUNCTION_TYPE_STAKE_TOWER_LINE_PRE.getCode());
        list.add(FunctionType.FUNCTION_TYPE_MAP_SWITCH.getCode());
        list.add(FunctionType.FUNCTION_TYPE_MOVE_CANTER.getCode());
        list.add(FunctionType.FUNCTION_TYPE_ZOOM_ALL.getCode());
        return list;
    }

    @Override
    public ArrayList<Integer> getExtraDisplayItemIds() {
        // A new empty list on each call, so the layout adds no extra display items and callers get
        // size 0, not null.
        ArrayList<Integer> list = new ArrayList<>();
        return list;
    }
}
