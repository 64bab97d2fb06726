/*
 * Supplies the lighter layout's menu contents as integer ids. Its display item lists are the same
 * as the fuller layout's, but it has a shorter list of default function buttons. Display ids come
 * from DisplayItemType.getValue() and function ids from FunctionType.getCode(). Every method
 * allocates a fresh ArrayList per call and keeps no state, so callers may change the results, and
 * the methods may be called in any order.
 */
package com.pellatec.survey.display;

import java.util.ArrayList;

public class LiteMenuConfig extends DisplayLayout {

    /**
     * Holds the same 28 ids in the same order as FullMenuConfig. The two lists are written out
     * separately, so an edit here does not carry over to the other layout.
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
     * Holds the same eight function ids as FullMenuConfig, but STAKE_ROAD_ADD_PEG sits second
     * rather than last. Anything that depends on list position therefore sees a different order
     * here.
     */
    @Override
    public ArrayList<Integer> getAllFunctionIds() {
        ArrayList<Integer> temp = new ArrayList<>();
        temp.add(FunctionType.FUNCTION_TYPE_POINT_LIBRARY.getCode());
        temp.add(FunctionType.FUNCTION_TYPE_STAKE_ROAD_ADD_PEG.getCode());
        temp.add(FunctionType.FUNCTION_TYPE_STAKE_ROAD_CROSS_SECTION_NEXT.getCode());
        temp.add(FunctionType.FUNCTION_TYPE_STAKE_ROAD_CROSS_SECTION_PRE.getCode());
        temp.add(FunctionType.FUNCTION_TYPE_MOVE_CANTER.getCode());
        temp.add(FunctionType.FUNCTION_TYPE_ZOOM_ALL.getCode());
        temp.add(FunctionType.FUNCTION_TYPE_MAP_SWITCH.getCode());
        temp.add(FunctionType.FUNCTION_TYPE_ELECTRON_BUBBLE.getCode());
        return temp;
    }

    /**
     * Identical to FullMenuConfig's defaults: MILEAGE, OFFSET, HorizontalDist and VerticalDist.
     * The other 24 display ids appear only in the full list.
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
     * Returns only three defaults: MOVE_CANTER, ZOOM_ALL and MAP_SWITCH. The cross-section and peg
     * functions stay in the full list but are absent here.
     */
    @Override
    public ArrayList<Integer> getDefaultFunctionIds() {
        ArrayList<Integer> temp = new ArrayList<>();
        temp.add(FunctionType.FUNCTION_TYPE_MOVE_CANTER.getCode());
        temp.add(FunctionType.FUNCTION_TYPE_ZOOM_ALL.getCode());
        temp.add(FunctionType.FUNCTION_TYPE_MAP_SWITCH.getCode());
        return temp;
    }

    /**
     * Returns a new empty list on each call, so no extra display items are added for this layout.
     */
    @Override
    public ArrayList<Integer> getExtraDisplayItemIds() {
        ArrayList<Integer> temp = new ArrayList<>();
        return temp;
    }
}
