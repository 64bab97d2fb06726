/*
 * Supplies the id lists that configure the point stakeout display. These are the full set of
 * selectable information items, the default subset, extra entries, and the full and default sets
 * of map function buttons. Each getter builds a new ArrayList on every call, so a caller may
 * change the result without affecting later calls. Display entries use DisplayItemType values,
 * while the extra and button lists use FunctionType codes.
 */
package com.pellatec.survey.display;

import java.util.ArrayList;

public class PointStakeoutLayoutConfig extends DisplayLayout {
    public PointStakeoutLayoutConfig() {
    }

    @Override
    public ArrayList<Integer> getAllDisplayItemIds() {
        // The complete catalogue of items, from position and quality values to the target, delta
        // and mileage/offset stakeout values. Every id in getDefaultDisplayItemIds also appears
        // here.
        ArrayList<Integer> itemMap = new ArrayList<>();

        itemMap.add(DisplayItemType.DISPLAY_ITEM_TYPE_NAME.getValue()); // name
        itemMap.add(DisplayItemType.DISPLAY_ITEM_TYPE_CODE.getValue()); // code
        itemMap.add(DisplayItemType.DISPLAY_ITEM_TYPE_NORTH.getValue()); // northing
        itemMap.add(DisplayItemType.DISPLAY_ITEM_TYPE_EAST.getValue()); // easting
        itemMap.add(DisplayItemType.DISPLAY_ITEM_TYPE_ELEVATION.getValue()); // height
        itemMap.add(DisplayItemType.DISPLAY_ITEM_TYPE_LON.getValue()); // longitude
        itemMap.add(DisplayItemType.DISPLAY_ITEM_TYPE_LAT.getValue()); // latitude
        itemMap.add(DisplayItemType.DISPLAY_ITEM_TYPE_ALT.getValue()); // altitude
        itemMap.add(DisplayItemType.DISPLAY_ITEM_TYPE_AntennaHeight.getValue()); // antenna height
        itemMap.add(DisplayItemType.DISPLAY_ITEM_TYPE_Velocity.getValue());
        itemMap.add(DisplayItemType.DISPLAY_ITEM_TYPE_LacalTime.getValue()); // local time
        itemMap.add(DisplayItemType.DISPLAY_ITEM_TYPE_RefStationDist.getValue()); // reference station distance
        itemMap.add(DisplayItemType.DISPLAY_ITEM_TYPE_PointDistance.getValue()); // point distance
        itemMap.add(DisplayItemType.DISPLAY_ITEM_TYPE_PointHDiff.getValue()); // point horizontal difference
        itemMap.add(DisplayItemType.DISPLAY_ITEM_TYPE_PointVDiff.getValue()); // point vertical difference
        itemMap.add(DisplayItemType.DISPLAY_ITEM_TYPE_NRMS.getValue()); // northing rms
        itemMap.add(DisplayItemType.DISPLAY_ITEM_TYPE_ERMS.getValue()); // easting rms
        itemMap.add(DisplayItemType.DISPLAY_ITEM_TYPE_PDOP.getValue());
        itemMap.add(DisplayItemType.DISPLAY_ITEM_TYPE_HDOP.getValue());
        itemMap.add(DisplayItemType.DISPLAY_ITEM_TYPE_VDOP.getValue());
        itemMap.add(DisplayItemType.DISPLAY_ITEM_TYPE_RECORD_MODE.getValue());
        itemMap.add(DisplayItemType.DISPLAY_ITEM_TYPE_NetworkDiff.getValue());
        itemMap.add(DisplayItemType.DISPLAY_ITEM_TYPE_NetworkArg.getValue());

        itemMap.add(DisplayItemType.DISPLAY_ITEM_TYPE_TARGET.getValue()); //target
        itemMap.add(DisplayItemType.DISPLAY_ITEM_TYPE_TO_BIG_SMALL.getValue());
        itemMap.add(DisplayItemType.DISPLAY_ITEM_TYPE_TO_LEFT_RIGHT.getValue());
        itemMap.add(DisplayItemType.DISPLAY_ITEM_TYPE_Distance.getValue());
        itemMap.add(DisplayItemType.DISPLAY_ITEM_TYPE_Detal_N.getValue());
        itemMap.add(DisplayItemType.DISPLAY_ITEM_TYPE_Detal_E.getValue());
        itemMap.add(DisplayItemType.DISPLAY_ITEM_TYPE_Detal_H.getValue());
        itemMap.add(DisplayItemType.DISPLAY_ITEM_TYPE_DESIGN_H.getValue());
        //桩号偏距
        itemMap.add(DisplayItemType.DISPLAY_ITEM_TYPE_MILEAGE.getValue());
        itemMap.add(DisplayItemType.DISPLAY_ITEM_TYPE_OFFSET.getValue());

        return itemMap;
    }

    @Override
    public ArrayList<Integer> getDefaultDisplayItemIds() {
        // The default subset holds six ids taken from getAllDisplayItemIds, ending with the
        // mileage and offset pair.
        ArrayList<Integer> itemMap = new ArrayList<>();

        itemMap.add(DisplayItemType.DISPLAY_ITEM_TYPE_TARGET.getValue());
        itemMap.add(DisplayItemType.DISPLAY_ITEM_TYPE_TO_BIG_SMALL.getValue());
        itemMap.add(DisplayItemType.DISPLAY_ITEM_TYPE_Distance.getValue());
        itemMap.add(DisplayItemType.DISPLAY_ITEM_TYPE_Detal_H.getValue());

        //桩号偏距
        itemMap.add(DisplayItemType.DISPLAY_ITEM_TYPE_MILEAGE.getValue());
        itemMap.add(DisplayItemType.DISPLAY_ITEM_TYPE_OFFSET.getValue());

        return itemMap;
    }

    @Override
    public ArrayList<Integer> getExtraDisplayItemIds() {
        // Unlike the other item lists, this one holds FunctionType codes for the road setting and
        // road library functions, not DisplayItemType values.
        ArrayList<Integer> itemMap = new ArrayList<>();

        itemMap.add(FunctionType.FUNCTION_TYPE_STAKE_ROAD_SETTING.getCode());
        itemMap.add(FunctionType.FUNCTION_TYPE_ROAD_LIBRARY.getCode());

        return itemMap;
    }

    @Override
    public ArrayList<Integer> getAllFunctionIds() {
        // Seven buttons: map centring, zoom and switch, the electronic bubble, then angle
        // conversion, coordinate conversion and area calculation tools.
        ArrayList<Integer> buttonMap = new ArrayList<>();

        buttonMap.add(FunctionType.FUNCTION_TYPE_MOVE_CANTER.getCode());
        buttonMap.add(FunctionType.FUNCTION_TYPE_ZOOM_ALL.getCode());
        buttonMap.add(FunctionType.FUNCTION_TYPE_MAP_SWITCH.getCode());
        buttonMap.add(FunctionType.FUNCTION_TYPE_ELECTRON_BUBBLE.getCode()); // electronic bubble
        buttonMap.add(FunctionType.FUNCTION_TYPE_TOOL_ANGLE_CONVERT.getCode());
        buttonMap.add(FunctionType.FUNCTION_TYPE_TOOL_COORD_CONVERT.getCode());
        buttonMap.add(FunctionType.FUNCTION_TYPE_TOOL_AREA_CALCULATE.getCode());

        return buttonMap;
    }

    @Override
    public ArrayList<Integer> getDefaultFunctionIds() {
        // The defaults are the first three entries of getAllFunctionIds in the same order, so the
        // bubble and the three tool buttons are left out.
        ArrayList<Integer> buttonMap = new ArrayList<>();

        buttonMap.add(FunctionType.FUNCTION_TYPE_MOVE_CANTER.getCode());
        buttonMap.add(FunctionType.FUNCTION_TYPE_ZOOM_ALL.getCode());
        buttonMap.add(FunctionType.FUNCTION_TYPE_MAP_SWITCH.getCode());

        return buttonMap;
    }
}
