/*
 * Gives this road layout's ids, each list built anew per call: DisplayItemType values for the
 * info-line pool and defaults, FunctionType codes for the button pool and defaults, and no extras.
 * Every default is drawn from its pool.
 */
package com.pellatec.survey.display;

import java.util.ArrayList;

/**
 * Same 25 display items, in the same order, as RoadStakeoutPreset. Its functions swap
 * STAKE_ROAD_MEASURE for STAKE_ROAD_SWITCH.
 */
public class RoadSwitchPreset extends DisplayLayout {

	@Override
	public ArrayList<Integer> getAllDisplayItemIds() {
		// A new list is built on each call, and no id repeats. Changes here are not mirrored in
		// RoadStakeoutPreset's identical list.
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
		// RefStationDist, the three Point items and the two Network items have no case in
		// DisplayManager.getItemValue and display "?".
		ls.add(DisplayItemType.DISPLAY_ITEM_TYPE_RefStationDist.getValue());
		ls.add(DisplayItemType.DISPLAY_ITEM_TYPE_PointDistance.getValue());
		ls.add(DisplayItemType.DISPLAY_ITEM_TYPE_PointHDiff.getValue());
		ls.add(DisplayItemType.DISPLAY_ITEM_TYPE_PointVDiff.getValue());
		ls.add(DisplayItemType.DISPLAY_ITEM_TYPE_NRMS.getValue());
		ls.add(DisplayItemType.DISPLAY_ITEM_TYPE_ERMS.getValue());
		ls.add(DisplayItemType.DISPLAY_ITEM_TYPE_NetworkDiff.getValue());
		ls.add(DisplayItemType.DISPLAY_ITEM_TYPE_NetworkArg.getValue());
		ls.add(DisplayItemType.DISPLAY_ITEM_TYPE_Detal_N.getValue());
		ls.add(DisplayItemType.DISPLAY_ITEM_TYPE_Detal_E.getValue());
		ls.add(DisplayItemType.DISPLAY_ITEM_TYPE_Detal_H.getValue());
		ls.add(DisplayItemType.DISPLAY_ITEM_TYPE_DESIGN_H.getValue());
		ls.add(DisplayItemType.DISPLAY_ITEM_TYPE_MILEAGE.getValue());
		// DisplayManager fills MILEAGE and OFFSET from the stake result's getMileage and
		// getOffset, so both show "?" without a stake result.
		ls.add(DisplayItemType.DISPLAY_ITEM_TYPE_OFFSET.getValue());
		return ls;
	}

	/**
	 * Seven codes with STAKE_ROAD_SWITCH last; POINT_LIBRARY and ELECTRON_BUBBLE are the two left
	 * out of the defaults.
	 */
	@Override
	public ArrayList<Integer> getAllFunctionIds() {
		ArrayList<Integer> ls = new ArrayList<>();
		ls.add(FunctionType.FUNCTION_TYPE_POINT_LIBRARY.getCode());
		ls.add(FunctionType.FUNCTION_TYPE_MOVE_CANTER.getCode());
		ls.add(FunctionType.FUNCTION_TYPE_ZOOM_ALL.getCode());
		ls.add(FunctionType.FUNCTION_TYPE_MAP_SWITCH.getCode());
		ls.add(FunctionType.FUNCTION_TYPE_ELECTRON_BUBBLE.getCode());
		ls.add(FunctionType.FUNCTION_TYPE_STAKE_ROAD_ADD_PEG.getCode());
		ls.add(FunctionType.FUNCTION_TYPE_STAKE_ROAD_SWITCH.getCode());
		return ls;
	}

	/**
	 * MILEAGE and OFFSET lead here, ahead of ELEVATION and DESIGN_H, whereas RoadStakeoutPreset
	 * starts with ELEVATION.
	 */
	@Override
	public ArrayList<Integer> getDefaultDisplayItemIds() {
		ArrayList<Integer> ls = new ArrayList<>();
		ls.add(DisplayItemType.DISPLAY_ITEM_TYPE_MILEAGE.getValue());
		ls.add(DisplayItemType.DISPLAY_ITEM_TYPE_OFFSET.getValue());
		// ELEVATION comes from the GNSS plane height, not the stake result, so it can be filled
		// without a stake target.
		ls.add(DisplayItemType.DISPLAY_ITEM_TYPE_ELEVATION.getValue());
		ls.add(DisplayItemType.DISPLAY_ITEM_TYPE_DESIGN_H.getValue());
		return ls;
	}

	/**
	 * The remaining five codes, in the pool's relative order.
	 */
	@Override
	public ArrayList<Integer> getDefaultFunctionIds() {
		ArrayList<Integer> ls = new ArrayList<>();
		ls.add(FunctionType.FUNCTION_TYPE_MOVE_CANTER.getCode());
		ls.add(FunctionType.FUNCTION_TYPE_ZOOM_ALL.getCode());
		ls.add(FunctionType.FUNCTION_TYPE_MAP_SWITCH.getCode());
		ls.add(FunctionType.FUNCTION_TYPE_STAKE_ROAD_ADD_PEG.getCode());
		ls.add(FunctionType.FUNCTION_TYPE_STAKE_ROAD_SWITCH.getCode());
		return ls;
	}

	/**
	 * A new empty list on each call.
	 */
	@Override
	public ArrayList<Integer> getExtraDisplayItemIds() {
		ArrayList<Integer> ls = new ArrayList<>();
		return ls;
	}

}
