/*
 * Supplies, as integer ids, the display items and functions a point survey layout can offer, and
 * the smaller sets selected by default. Display items are DisplayItemType values taken with
 * getValue, and functions are FunctionType codes taken with getCode. Each method builds a new
 * ArrayList on every call, so a caller can edit the result without changing what the next call
 * returns. The position of each id in a list follows the order of the add calls.
 */
package com.pellatec.survey.display;

import java.util.ArrayList;

/**
 * Display layout with 32 selectable items and 7 functions. Unlike RoadStakeoutPreset, RoadBridgePreset
 * and RoadSwitchPreset, it has no MILEAGE or OFFSET item. It is the only one of them with the DOP,
 * RECORD_MODE, TARGET, slope and height-difference items.
 */
public class PointSurveyPreset extends DisplayLayout {

	@Override
	public ArrayList<Integer> getAllDisplayItemIds() {
		// The add order sets the list order: name and code first, then grid coordinates,
		// geographic coordinates, receiver and distance values, precision and DOP values, and
		// finally the target, delta and slope items.
		ArrayList<Integer> ls = new ArrayList<>();
		ls.add(DisplayItemType.DISPLAY_ITEM_TYPE_NAME.getValue());
		ls.add(DisplayItemType.DISPLAY_ITEM_TYPE_CODE.getValue());
		ls.add(DisplayItemType.DISPLAY_ITEM_TYPE_NORTH.getValue());
		ls.add(DisplayItemType.DISPLAY_ITEM_TYPE_EAST.getValue());
		ls.add(DisplayItemType.DISPLAY_ITEM_TYPE_ELEVATION.getValue());
		ls.add(DisplayItemType.DISPLAY_ITEM_TYPE_LON.getValue());
		ls.add(DisplayItemType.DISPLAY_ITEM_TYPE_LAT.getValue());
		ls.add(DisplayItemType.DISPLAY_ITEM_TYPE_ALT.getValue());
		ls.add(DisplayItemType.DISPLAY_ITEM_TYPE_AntennaHeight.getValue());
		ls.add(DisplayItemType.DISPLAY_ITEM_TYPE_Velocity.getValue());
		ls.add(DisplayItemType.DISPLAY_ITEM_TYPE_LacalTime.getValue());
		ls.add(DisplayItemType.DISPLAY_ITEM_TYPE_RefStationDist.getValue());
		ls.add(DisplayItemType.DISPLAY_ITEM_TYPE_PointDistance.getValue());
		ls.add(DisplayItemType.DISPLAY_ITEM_TYPE_PointHDiff.getValue());
		ls.add(DisplayItemType.DISPLAY_ITEM_TYPE_PointVDiff.getValue());
		ls.add(DisplayItemType.DISPLAY_ITEM_TYPE_NRMS.getValue());
		ls.add(DisplayItemType.DISPLAY_ITEM_TYPE_ERMS.getValue());
		ls.add(DisplayItemType.DISPLAY_ITEM_TYPE_PDOP.getValue());
		ls.add(DisplayItemType.DISPLAY_ITEM_TYPE_HDOP.getValue());
		ls.add(DisplayItemType.DISPLAY_ITEM_TYPE_VDOP.getValue());
		ls.add(DisplayItemType.DISPLAY_ITEM_TYPE_RECORD_MODE.getValue());
		ls.add(DisplayItemType.DISPLAY_ITEM_TYPE_NetworkDiff.getValue());
		ls.add(DisplayItemType.DISPLAY_ITEM_TYPE_NetworkArg.getValue());
		ls.add(DisplayItemType.DISPLAY_ITEM_TYPE_TARGET.getValue());
		ls.add(DisplayItemType.DISPLAY_ITEM_TYPE_Distance.getValue());
		ls.add(DisplayItemType.DISPLAY_ITEM_TYPE_Detal_N.getValue());
		ls.add(DisplayItemType.DISPLAY_ITEM_TYPE_Detal_E.getValue());
		ls.add(DisplayItemType.DISPLAY_ITEM_TYPE_Detal_H.getValue());
		ls.add(DisplayItemType.DISPLAY_ITEM_TYPE_HEIGHT_DIFF.getValue());
		ls.add(DisplayItemType.DISPLAY_ITEM_TYPE_DESIGN_H.getValue());
		ls.add(DisplayItemType.DISPLAY_ITEM_TYPE_SLOPE_1.getValue());
		ls.add(DisplayItemType.DISPLAY_ITEM_TYPE_SLOPE_2.getValue());
		return ls;
	}

	/**
	 * The seven function codes available to this layout. The first three are also the default set.
	 */
	@Override
	public ArrayList<Integer> getAllFunctionIds() {
		ArrayList<Integer> ls = new ArrayList<>();
		ls.add(FunctionType.FUNCTION_TYPE_MOVE_CANTER.getCode());
		ls.add(FunctionType.FUNCTION_TYPE_ZOOM_ALL.getCode());
		ls.add(FunctionType.FUNCTION_TYPE_MAP_SWITCH.getCode());
		ls.add(FunctionType.FUNCTION_TYPE_ELECTRON_BUBBLE.getCode());
		ls.add(FunctionType.FUNCTION_TYPE_TOOL_ANGLE_CONVERT.getCode());
		ls.add(FunctionType.FUNCTION_TYPE_TOOL_COORD_CONVERT.getCode());
		ls.add(FunctionType.FUNCTION_TYPE_TOOL_AREA_CALCULATE.getCode());
		return ls;
	}

	/**
	 * The four items selected by default: target, distance, first slope and antenna height. Each
	 * also appears in getAllDisplayItemIds, so the defaults are a subset of the full list.
	 */
	@Override
	public ArrayList<Integer> getDefaultDisplayItemIds() {
		ArrayList<Integer> ls = new ArrayList<>();
		ls.add(DisplayItemType.DISPLAY_ITEM_TYPE_TARGET.getValue());
		ls.add(DisplayItemType.DISPLAY_ITEM_TYPE_Distance.getValue());
		ls.add(DisplayItemType.DISPLAY_ITEM_TYPE_SLOPE_1.getValue());
		ls.add(DisplayItemType.DISPLAY_ITEM_TYPE_AntennaHeight.getValue());
		return ls;
	}

	/**
	 * The same three codes, in the same order, as the start of getAllFunctionIds.
	 */
	@Override
	public ArrayList<Integer> getDefaultFunctionIds() {
		ArrayList<Integer> ls = new ArrayList<>();
		ls.add(FunctionType.FUNCTION_TYPE_MOVE_CANTER.getCode());
		ls.add(FunctionType.FUNCTION_TYPE_ZOOM_ALL.getCode());
		ls.add(FunctionType.FUNCTION_TYPE_MAP_SWITCH.getCode());
		return ls;
	}

	/**
	 * Returns FunctionType codes, read with getCode, for the stake point setting and stake point
	 * library.
	 */
	@Override
	public ArrayList<Integer> getExtraDisplayItemIds() {
		ArrayList<Integer> ls = new ArrayList<>();
		ls.add(FunctionType.FUNCTION_TYPE_STAKE_POINT_SETTING.getCode());
		ls.add(FunctionType.FUNCTION_TYPE_STAKE_POINT_LIBRARY.getCode());
		return ls;
	}

}
