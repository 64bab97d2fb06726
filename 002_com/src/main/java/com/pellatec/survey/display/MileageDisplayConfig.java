/*
 * Supplies the mileage layout's id lists through the same five DisplayLayout overrides as the
 * other configurations. Display items come from DisplayItemType.getValue() and functions from
 * FunctionType.getCode(). It offers the basic layout's items plus the Detal_N, Detal_E, mileage,
 * offset and distance items, and stake line functions such as ADD_PEG, PRE and NEXT. No fields are
 * kept, and each method returns a newly built list, so results do not depend on call order or on
 * earlier edits a caller made to a returned list.
 */
package com.pellatec.survey.display;

import java.util.ArrayList;

/**
 * Stateless; all of its behaviour lies in the constant lists its methods assemble.
 */
public class MileageDisplayConfig extends DisplayLayout {
    /**
     * Returns 30 display item ids. These are the basic layout's 21 ids plus Detal_N, Detal_E,
     * MILEAGE, OFFSET, TO_START_MILEAGE, TO_END_MILEAGE, TO_LEFT_RIGHT, START_DISTANCE and
     * END_DISTANCE, which gives 21 + 9 = 30. DESIGN_H sits between OFFSET and TO_START_MILEAGE
     * rather than at the end.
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
        allDisplayItems.add(DisplayItemType.DISPLAY_ITEM_TYPE_DESIGN_H.getValue());
        allDisplayItems.add(DisplayItemType.DISPLAY_ITEM_TYPE_TO_START_MILEAGE.getValue());
        allDisplayItems.add(DisplayItemType.DISPLAY_ITEM_TYPE_TO_END_MILEAGE.getValue());
        allDisplayItems.add(DisplayItemType.DISPLAY_ITEM_TYPE_TO_LEFT_RIGHT.getValue());
        allDisplayItems.add(DisplayItemType.DISPLAY_ITEM_TYPE_START_DISTANCE.getValue());
        allDisplayItems.add(DisplayItemType.DISPLAY_ITEM_TYPE_END_DISTANCE.getValue());
        return allDisplayItems;
    }

    /**
     * Eight function codes: the basic layout's five plus STAKE_LINE_ADD_PEG, STAKE_LINE_PRE and
     * STAKE_LINE_NEXT, with ADD_PEG placed first.
     */
    @Override
    public ArrayList<Integer> getAllFunctionIds() {
        ArrayList<Integer> allFunctions = new ArrayList<>();
        allFunctions.add(FunctionType.FUNCTION_TYPE_STAKE_LINE_ADD_PEG.getCode());
        allFunctions.add(FunctionType.FUNCTION_TYPE_POINT_LIBRARY.getCode());
        allFunctions.add(FunctionType.FUNCTION_TYPE_STAKE_LINE_PRE.getCode());
        allFunctions.add(FunctionType.FUNCTION_TYPE_STAKE_LINE_NEXT.getCode());
        allFunctions.add(FunctionType.FUNCTION_TYPE_MOVE_CANTER.getCode());
        allFunctions.add(FunctionType.FUNCTION_TYPE_ZOOM_ALL.getCode());
        allFunctions.add(FunctionType.FUNCTION_TYPE_MAP_SWITCH.getCode());
        allFunctions.add(FunctionType.FUNCTION_TYPE_ELECTRON_BUBBLE.getCode());
        return allFunctions;
    }

    /**
     * All four defaults are mileage items taken from the full list, so no coordinate item such as
     * NORTH or EAST is shown by default here.
     */
    @Override
    public ArrayList<Integer> getDefaultDisplayItemIds() {
        ArrayList<Integer> defaultDisplayItems = new ArrayList<>();
        defaultDisplayItems.add(DisplayItemType.DISPLAY_ITEM_TYPE_MILEAGE.getValue());
        defaultDisplayItems.add(DisplayItemType.DISPLAY_ITEM_TYPE_OFFSET.getValue());
        defaultDisplayItems.add(DisplayItemType.DISPLAY_ITEM_TYPE_TO_START_MILEAGE.getValue());
        defaultDisplayItems.add(DisplayItemType.DISPLAY_ITEM_TYPE_TO_END_MILEAGE.getValue());
        return defaultDisplayItems;
    }

    /**
     * No extra display items; the result is a fresh empty list, never null.
     */
    @Override
    public ArrayList<Integer> getExtraDisplayItemIds() {
        return new ArrayList<>();
    }

    /**
     * Six of the eight available codes, leaving out POINT_LIBRARY and ELECTRON_BUBBLE. The order
     * is rearranged from the full list (ADD_PEG, MAP_SWITCH, MOVE_CANTER, ZOOM_ALL, NEXT, PRE), so
     * a consumer that relies on list position sees this order, not the full list's.
     */
    @Override
    public ArrayList<Integer> getDefaultFunctionIds() {
        ArrayList<Integer> defaultFunctions = new ArrayList<>();
        defaultFunctions.add(FunctionType.FUNCTION_TYPE_STAKE_LINE_ADD_PEG.getCode());
        defaultFunctions.add(FunctionType.FUNCTION_TYPE_MAP_SWITCH.getCode());
        defaultFunctions.add(FunctionType.FUNCTION_TYPE_MOVE_CANTER.getCode());
        defaultFunctions.add(FunctionType.FUNCTION_TYPE_ZOOM_ALL.getCode());
        defaultFunctions.add(FunctionType.FUNCTION_TYPE_STAKE_LINE_NEXT.getCode());
        defaultFunctions.add(FunctionType.FUNCTION_TYPE_STAKE_LINE_PRE.getCode());
        return defaultFunctions;
    }
}
