/*
 * Supplies the id lists for the standard survey display layout: a full catalogue of display item
 * values and function codes, plus smaller subsets that start out selected. DisplayLayout's
 * constructor calls these builders once to seed its selected and full lists. Its find methods walk
 * the full catalogues, so the order here is the order in which unselected entries are offered.
 * Each call builds a new list, so the base class owns what it gets.
 */
package com.pellatec.survey.display;

import java.util.ArrayList;

/**
 * Has no fields of its own, which matters because the base constructor calls these overrides
 * before any subclass field would be initialized.
 */
public class DefaultDisplayLayout extends DisplayLayout {
    /**
     * Lists 27 display items. The two network entries are still included here; the base class
     * filters them out later when the coordinate system is not the network type.
     */
    @Override
    public ArrayList<Integer> getAllDisplayItemIds() {
        ArrayList<Integer> list = new ArrayList();
        list.add(Integer.valueOf(DisplayItemType.DISPLAY_ITEM_TYPE_NAME.getValue()));
        list.add(Integer.valueOf(DisplayItemType.DISPLAY_ITEM_TYPE_CODE.getValue()));
        list.add(Integer.valueOf(DisplayItemType.DISPLAY_ITEM_TYPE_NORTH.getValue()));
        list.add(Integer.valueOf(DisplayItemType.DISPLAY_ITEM_TYPE_EAST.getValue()));
        list.add(Integer.valueOf(DisplayItemType.DISPLAY_ITEM_TYPE_ELEVATION.getValue()));
        list.add(Integer.valueOf(DisplayItemType.DISPLAY_ITEM_TYPE_LON.getValue()));
        list.add(Integer.valueOf(DisplayItemType.DISPLAY_ITEM_TYPE_LAT.getValue()));
        list.add(Integer.valueOf(DisplayItemType.DISPLAY_ITEM_TYPE_ALT.getValue()));
        list.add(Integer.valueOf(DisplayItemType.DISPLAY_ITEM_TYPE_AntennaHeight.getValue()));
        list.add(Integer.valueOf(DisplayItemType.DISPLAY_ITEM_TYPE_Velocity.getValue()));
        list.add(Integer.valueOf(DisplayItemType.DISPLAY_ITEM_TYPE_LacalTime.getValue()));
        list.add(Integer.valueOf(DisplayItemType.DISPLAY_ITEM_TYPE_RefStationDist.getValue()));
        list.add(Integer.valueOf(DisplayItemType.DISPLAY_ITEM_TYPE_PointDistance.getValue()));
        list.add(Integer.valueOf(DisplayItemType.DISPLAY_ITEM_TYPE_PointHDiff.getValue()));
        list.add(Integer.valueOf(DisplayItemType.DISPLAY_ITEM_TYPE_PointVDiff.getValue()));
        list.add(Integer.valueOf(DisplayItemType.DISPLAY_ITEM_TYPE_NRMS.getValue()));
        list.add(Integer.valueOf(DisplayItemType.DISPLAY_ITEM_TYPE_ERMS.getValue()));
        list.add(Integer.valueOf(DisplayItemType.DISPLAY_ITEM_TYPE_NetworkDiff.getValue()));
        list.add(Integer.valueOf(DisplayItemType.DISPLAY_ITEM_TYPE_NetworkArg.getValue()));
        list.add(Integer.valueOf(DisplayItemType.DISPLAY_ITEM_TYPE_MILEAGE.getValue()));
        list.add(Integer.valueOf(DisplayItemType.DISPLAY_ITEM_TYPE_OFFSET.getValue()));
        list.add(Integer.valueOf(DisplayItemType.DISPLAY_ITEM_TYPE_TO_BIG_SMALL.getValue()));
        list.add(Integer.valueOf(DisplayItemType.DISPLAY_ITEM_TYPE_TO_LEFT_RIGHT.getValue()));
        list.add(Integer.valueOf(DisplayItemType.DISPLAY_ITEM_TYPE_Detal_N.getValue()));
        list.add(Integer.valueOf(DisplayItemType.DISPLAY_ITEM_TYPE_Detal_E.getValue()));
        list.add(Integer.valueOf(DisplayItemType.DISPLAY_ITEM_TYPE_Detal_H.getValue()));
        list.add(Integer.valueOf(DisplayItemType.DISPLAY_ITEM_TYPE_DESIGN_H.getValue()));
        return list;
    }

    /**
     * Eight function codes. A code missing here is never offered among the unselected functions,
     * though setFunctionIdsFromString still accepts it from a saved string.
     */
    @Override
    public ArrayList<Integer> getAllFunctionIds() {
        ArrayList<Integer> list = new ArrayList();
        list.add(Integer.valueOf(FunctionType.FUNCTION_TYPE_STAKE_CURVE_ADD_PEG.getCode()));
        list.add(Integer.valueOf(FunctionType.FUNCTION_TYPE_POINT_LIBRARY.getCode()));
        list.add(Integer.valueOf(FunctionType.FUNCTION_TYPE_STAKE_CURVE_PRE.getCode()));
        list.add(Integer.valueOf(FunctionType.FUNCTION_TYPE_STAKE_CURVE_NEXT.getCode()));
        list.add(Integer.valueOf(FunctionType.FUNCTION_TYPE_MOVE_CANTER.getCode()));
        list.add(Integer.valueOf(FunctionType.FUNCTION_TYPE_ZOOM_ALL.getCode()));
        list.add(Integer.valueOf(FunctionType.FUNCTION_TYPE_MAP_SWITCH.getCode()));
        list.add(Integer.valueOf(FunctionType.FUNCTION_TYPE_ELECTRON_BUBBLE.getCode()));
        return list;
    }

    /**
     * Four default items, each also in the full catalogue, so findUnselectedDisplayItems offers
     * the remaining catalogue entries in catalogue order.
     */
    @Override
    public ArrayList<Integer> getDefaultDisplayItemIds() {
        ArrayList<Integer> list = new ArrayList();
        list.add(Integer.valueOf(DisplayItemType.DISPLAY_ITEM_TYPE_NORTH.getValue()));
        list.add(Integer.valueOf(DisplayItemType.DISPLAY_ITEM_TYPE_EAST.getValue()));
        list.add(Integer.valueOf(DisplayItemType.DISPLAY_ITEM_TYPE_ELEVATION.getValue()));
        list.add(Integer.valueOf(DisplayItemType.DISPLAY_ITEM_TYPE_RefStationDist.getValue()));
        return list;
    }

    /**
     * Six defaults, with NEXT ahead of PRE, the reverse of the catalogue. This order is kept in
     * functionIds and in the saved comma string, while unselected functions come back in catalogue
     * order. With these defaults, POINT_LIBRARY and then ELECTRON_BUBBLE would be offered.
     */
    @Override
    public ArrayList<Integer> getDefaultFunctionIds() {
        ArrayList<Integer> list = new ArrayList();
        list.add(Integer.valueOf(FunctionType.FUNCTION_TYPE_STAKE_CURVE_ADD_PEG.getCode()));
        list.add(Integer.valueOf(FunctionType.FUNCTION_TYPE_STAKE_CURVE_NEXT.getCode()));
        list.add(Integer.valueOf(FunctionType.FUNCTION_TYPE_STAKE_CURVE_PRE.getCode()));
        list.add(Integer.valueOf(FunctionType.FUNCTION_TYPE_MAP_SWITCH.getCode()));
        list.add(Integer.valueOf(FunctionType.FUNCTION_TYPE_MOVE_CANTER.getCode()));
        list.add(Integer.valueOf(FunctionType.FUNCTION_TYPE_ZOOM_ALL.getCode()));
        return list;
    }

    /**
     * Returns a new, empty list on every call.
     */
    @Override
    public ArrayList<Integer> getExtraDisplayItemIds() {
        return new ArrayList();
    }
}
