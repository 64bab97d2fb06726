/*
 * Supplies the display item ids and function ids for a stake layout that adds SLOPE_1 and SLOPE_2,
 * overriding DisplayLayout. Display ids come from DisplayItemType.getValue() and function codes
 * from FunctionType.getCode(). Each call builds a fresh ArrayList, and the order of the add calls
 * is the order returned. Both default lists contain only ids found in the matching full lists.
 */
package com.pellatec.survey.display;

import java.util.ArrayList;

public class StakeLayoutSlope extends DisplayLayout {
	/**
	 * Returns 21 display ids: the nineteen items from NAME to NetworkArg shared with the other
	 * StakeLayout classes, followed by SLOPE_1 and SLOPE_2. This layout has no Detal, MILEAGE or
	 * OFFSET items.
	 */
	@Override
	public ArrayList<Integer> getAllDisplayItemIds() {
		ArrayList<Integer> allDisplayItemIds = new ArrayList<Integer>();
		allDisplayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_NAME.getValue());
		allDisplayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_CODE.getValue());
		allDisplayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_NORTH.getValue());
		allDisplayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_EAST.getValue());
		allDisplayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_ELEVATION.getValue());
		allDisplayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_LON.getValue());
		allDisplayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_LAT.getValue());
		allDisplayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_ALT.getValue());
		allDisplayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_AntennaHeight.getValue());
		allDisplayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_Velocity.getValue());
		allDisplayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_LacalTime.getValue());
		allDisplayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_RefStationDist.getValue());
		
		allDisplayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_PointDistance.getValue());
		allDisplayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_PointHDiff.getValue());
		allDisplayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_PointVDiff.getValue());
		allDisplayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_NRMS.getValue());
		allDisplayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_ERMS.getValue());
		allDisplayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_NetworkDiff.getValue());
		allDisplayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_NetworkArg.getValue());
		// SLOPE_1 and SLOPE_2 are listed by none of StakeLayoutDefault, StakeLayoutDesign or
		// StakeLayoutTarget.
		allDisplayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_SLOPE_1.getValue());
		allDisplayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_SLOPE_2.getValue());
		return allDisplayItemIds;
	}

	/**
	 * Returns seven codes. The first three, STAKE_POINT_PRE, STAKE_POINT_NEXT and
	 * STAKE_POINT_LEAST, are different FunctionType constants from the STAKE_OBJECT_POINT codes
	 * used by StakeLayoutDefault. The four shared map control codes follow them.
	 */
	@Override
	public ArrayList<Integer> getAllFunctionIds() {
		ArrayList<Integer> allFunctionIds = new ArrayList<Integer>();
		allFunctionIds.add(FunctionType.FUNCTION_TYPE_STAKE_POINT_PRE.getCode());
		allFunctionIds.add(FunctionType.FUNCTION_TYPE_STAKE_POINT_NEXT.getCode());
		allFunctionIds.add(FunctionType.FUNCTION_TYPE_STAKE_POINT_LEAST.getCode());
		
		allFunctionIds.add(FunctionType.FUNCTION_TYPE_MOVE_CANTER.getCode());
		allFunctionIds.add(FunctionType.FUNCTION_TYPE_ZOOM_ALL.getCode());
		allFunctionIds.add(FunctionType.FUNCTION_TYPE_MAP_SWITCH.getCode());
		allFunctionIds.add(FunctionType.FUNCTION_TYPE_ELECTRON_BUBBLE.getCode());
		return allFunctionIds;
	}

	/**
	 * Returns NORTH, EAST, ELEVATION and RefStationDist, each also in getAllDisplayItemIds. The
	 * SLOPE items are not among the defaults.
	 */
	@Override
	public ArrayList<Integer> getDefaultDisplayItemIds() {
		ArrayList<Integer> defaultDisplayItemIds = new ArrayList<Integer>();
		defaultDisplayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_NORTH.getValue());
		defaultDisplayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_EAST.getValue());
		defaultDisplayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_ELEVATION.getValue());
		defaultDisplayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_RefStationDist.getValue());
		return defaultDisplayItemIds;
	}

	/**
	 * Returns six of the seven codes, leaving out only ELECTRON_BUBBLE. NEXT is placed before PRE,
	 * and STAKE_POINT_LEAST comes last here although it is third in the full list, so positions in
	 * the two lists do not match.
	 */
	@Override
	public ArrayList<Integer> getDefaultFunctionIds() {
		ArrayList<Integer> defaultFunctionIds = new ArrayList<Integer>();
		defaultFunctionIds.add(FunctionType.FUNCTION_TYPE_STAKE_POINT_NEXT.getCode());
		defaultFunctionIds.add(FunctionType.FUNCTION_TYPE_STAKE_POINT_PRE.getCode());
		defaultFunctionIds.add(FunctionType.FUNCTION_TYPE_MAP_SWITCH.getCode());
		defaultFunctionIds.add(FunctionType.FUNCTION_TYPE_MOVE_CANTER.getCode());
		defaultFunctionIds.add(FunctionType.FUNCTION_TYPE_ZOOM_ALL.getCode());
		defaultFunctionIds.add(FunctionType.FUNCTION_TYPE_STAKE_POINT_LEAST.getCode());
		return defaultFunctionIds;
	}

	/**
	 * Returns a new empty list on each call, never null, giving zero extra display ids.
	 */
	@Override
	public ArrayList<Integer> getExtraDisplayItemIds() {
		ArrayList<Integer> extraDisplayItemIds = new ArrayList<Integer>();
		return extraDisplayItemIds;
	}
}
