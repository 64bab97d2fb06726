/*
 * Supplies the fuller layout's menu contents as lists of integer ids: every display item that can
 * be chosen, every function button, the subset of each used by default, and an empty list of
 * extras. Display ids come from DisplayItemType.getValue() and function ids from
 * FunctionType.getCode(), so the lists carry raw ids rather than enum constants. Each method
 * builds a new ArrayList on every call and keeps no state. Callers may sort or edit a result
 * without affecting later calls, and the methods can be called in any order.
 */
package com.pellatec.survey.display;

import java.util.ArrayList;

public class FullMenuConfig extends DisplayLayout {
    /**
     * Returns 28 ids in the order they are added, from DISPLAY_ITEM_TYPE_NAME through
     * DISPLAY_ITEM_TYPE_SLOPE_DIST. Every id in the default list below also appears here.
     */
    @Override
    public ArrayList<Integer> getAllDisplayItemIds() {
        ArrayList<Integer> temp = new ArrayList<>();
        temp.add(DisplayItemType.DISPLAY_ITEM_TYPE_NAME.getValue());
        temp.add(DisplayItemType.DISPLAY_ITEM_TYPE_CODE.getValue());
        temp.add(DisplayItemType.DISPLAY_ITEM_TYPE_NORTH.getValue());
        temp.add(DisplayItemType.DISPLAY_ITEM_TYPE_EAST.getValue());
        temp.add(DisplayItemType.DISPLAY_ITEM_TYPE_ELEVATION.getValue());
        temp.add(DisplayItemType.DISPLAY_ITEM_TYPE_LON.getValue());
        temp.add(DisplayItemType.DISPLAY_ITEM_TYPE_LAT.getValue());
        temp.add(DisplayItemType.DISPLAY_ITEM_TYPE_ALT.getValue());
        temp.add(DisplayItemType.DISPLAY_ITEM_TYPE_AntennaHeight.getValue());
        temp.add(DisplayItemType.DISPLAY_ITEM_TYPE_Velocity.getValue());
        temp.add(DisplayItemType.DISPLAY_ITEM_TYPE_LacalTime.getValue());
        temp.add(DisplayItemType.DISPLAY_ITEM_TYPE_RefStationDist.getValue());
        temp.add(DisplayItemType.DISPLAY_ITEM_TYPE_PointDistance.getValue());
        temp.add(DisplayItemType.DISPLAY_ITEM_TYPE_PointHDiff.getValue());
        temp.add(DisplayItemType.DISPLAY_ITEM_TYPE_PointVDiff.getValue());
        temp.add(DisplayItemType.DISPLAY_ITEM_TYPE_NRMS.getValue());
        temp.add(DisplayItemType.DISPLAY_ITEM_TYPE_ERMS.getValue());
        temp.add(DisplayItemType.DISPLAY_ITEM_TYPE_NetworkDiff.getValue());
        temp.add(DisplayItemType.DISPLAY_ITEM_TYPE_NetworkArg.getValue());
        temp.add(DisplayItemType.DISPLAY_ITEM_TYPE_Detal_N.getValue());
        temp.add(DisplayItemType.DISPLAY_ITEM_TYPE_Detal_E.getValue());
        temp.add(DisplayItemType.DISPLAY_ITEM_TYPE_Detal_H.getValue());
        temp.add(DisplayItemType.DISPLAY_ITEM_TYPE_DESIGN_H.getValue());
        temp.add(DisplayItemType.DISPLAY_ITEM_TYPE_MILEAGE.getValue());
        temp.add(DisplayItemType.DISPLAY_ITEM_TYPE_OFFSET.getValue());
        temp.add(DisplayItemType.DISPLAY_ITEM_TYPE_HorizontalDist.getValue());
        temp.add(DisplayItemType.DISPLAY_ITEM_TYPE_VerticalDist.getValue());
        temp.add(DisplayItemType.DISPLAY_ITEM_TYPE_SLOPE_DIST.getValue());
        return temp;
    }

    /**
     * Returns eight function ids. Besides the map and road cross-section entries, it includes
     * POINT_LIBRARY and ELECTRON_BUBBLE, which the default list below leaves out.
     */
    @Override
    public ArrayList<Integer> getAllFunctionIds() {
        ArrayList<Integer> temp = new ArrayList<>();
        temp.add(FunctionType.FUNCTION_TYPE_POINT_LIBRARY.getCode());
        temp.add(FunctionType.FUNCTION_TYPE_STAKE_ROAD_CROSS_SECTION_NEXT.getCode());
        temp.add(FunctionType.FUNCTION_TYPE_STAKE_ROAD_CROSS_SECTION_PRE.getCode());
        temp.add(FunctionType.FUNCTION_TYPE_MOVE_CANTER.getCode());
        temp.add(FunctionType.FUNCTION_TYPE_ZOOM_ALL.getCode());
        temp.add(FunctionType.FUNCTION_TYPE_MAP_SWITCH.getCode());
        temp.add(FunctionType.FUNCTION_TYPE_ELECTRON_BUBBLE.getCode());
        temp.add(FunctionType.FUNCTION_TYPE_STAKE_ROAD_ADD_PEG.getCode());
        return temp;
    }

    /**
     * Returns four ids: MILEAGE, OFFSET, HorizontalDist and VerticalDist, all also in the full
     * list. SLOPE_DIST is offered there but is not among the defaults.
     */
    @Override
    public ArrayList<Integer> getDefaultDisplayItemIds() {
        ArrayList<Integer> temp = new ArrayList<>();
        temp.add(DisplayItemType.DISPLAY_ITEM_TYPE_MILEAGE.getValue());
        temp.add(DisplayItemType.DISPLAY_ITEM_TYPE_OFFSET.getValue());
        temp.add(DisplayItemType.DISPLAY_ITEM_TYPE_HorizontalDist.getValue());
        temp.add(DisplayItemType.DISPLAY_ITEM_TYPE_VerticalDist.getValue());

        return temp;
    }

    /**
     * Returns six of the eight function ids. It leads with STAKE_ROAD_ADD_PEG and the two
     * cross-section steps, followed by MAP_SWITCH, MOVE_CANTER and ZOOM_ALL.
     */
    @Override
    public ArrayList<Integer> getDefaultFunctionIds() {
        ArrayList<Integer> temp = new ArrayList<>();
        temp.add(FunctionType.FUNCTION_TYPE_STAKE_ROAD_ADD_PEG.getCode());
        temp.add(FunctionType.FUNCTION_TYPE_STAKE_ROAD_CROSS_SECTION_NEXT.getCode());
        temp.add(FunctionType.FUNCTION_TYPE_STAKE_ROAD_CROSS_SECTION_PRE.getCode());
        temp.add(FunctionType.FUNCTION_TYPE_MAP_SWITCH.getCode());
        temp.add(FunctionType.FUNCTION_TYPE_MOVE_CANTER.getCode());
        temp.add(FunctionType.FUNCTION_TYPE_ZOOM_ALL.getCode());
        return temp;
    }

    /**
     * Returns a new empty list on each call, so this layout adds no display items beyond those
     * named above.
     */
    @Override
    public ArrayList<Integer> getExtraDisplayItemIds() {
        ArrayList<Integer> temp = new ArrayList<>();
        return temp;
    }
}
