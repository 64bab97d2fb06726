/*
 * Supplies the display item ids and function ids for a stake layout that adds a DESIGN_H item,
 * overriding DisplayLayout. Display ids come from DisplayItemType.getValue() and function ids from
 * FunctionType.getCode(). Every method returns a newly built ArrayList whose order is the
 * insertion order. Each default list is a subset of the matching full list.
 */
package com.pellatec.survey.display;

import java.util.ArrayList;

public class StakeLayoutDesign extends DisplayLayout {
	/**
	 * Returns 27 display ids. The first nineteen match StakeLayoutDefault; MILEAGE, OFFSET,
	 * TO_BIG_SMALL and TO_LEFT_RIGHT follow without TARGET_PEG. The three Detal items come after
	 * that group rather than before it, so a position in this list does not map to the same id in
	 * StakeLayoutDefault.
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
		
		
		allDisplayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_MILEAGE.getValue());
		allDisplayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_OFFSET.getValue());
		allDisplayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_TO_BIG_SMALL.getValue());
		allDisplayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_TO_LEFT_RIGHT.getValue());
		
		allDisplayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_Detal_N.getValue());
		allDisplayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_Detal_E.getValue());
		allDisplayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_Detal_H.getValue());
		// DESIGN_H is appended last and is listed by none of StakeLayoutDefault, StakeLayoutSlope
		// or StakeLayoutTarget.
		allDisplayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_DESIGN_H.getValue());		
		return allDisplayItemIds;
	}

	/**
	 * Returns only four codes: MOVE_CANTER, ZOOM_ALL, MAP_SWITCH and ELECTRON_BUBBLE. Unlike
	 * StakeLayoutDefault and StakeLayoutSlope, this layout has no previous, next or peg codes.
	 */
	@Override
	public ArrayList<Integer> getAllFunctionIds() {
		ArrayList<Integer> allFunctionIds = new ArrayList<Integer>();
		allFunctionIds.add(FunctionType.FUNCTION_TYPE_MOVE_CANTER.getCode());
		allFunctionIds.add(FunctionType.FUNCTION_TYPE_ZOOM_ALL.getCode());
		allFunctionIds.add(FunctionType.FUNCTION_TYPE_MAP_SWITCH.getCode());
		allFunctionIds.add(FunctionType.FUNCTION_TYPE_ELECTRON_BUBBLE.getCode());
		return allFunctionIds;
	}

	/**
	 * Returns NORTH, EAST, ELEVATION and RefStationDist. DESIGN_H, though present in the full
	 * list, is not among the defaults.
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
	 * Returns the first three codes of getAllFunctionIds in the same order, leaving out
	 * ELECTRON_BUBBLE.
	 */
	@Override
	public ArrayList<Integer> getDefaultFunctionIds() {
		ArrayList<Integer> defaultFunctionIds = new ArrayList<Integer>();
		defaultFunctionIds.add(FunctionType.FUNCTION_TYPE_MOVE_CANTER.getCode());
		defaultFunctionIds.add(FunctionType.FUNCTION_TYPE_ZOOM_ALL.getCode());
		defaultFunctionIds.add(FunctionType.FUNCTION_TYPE_MAP_SWITCH.getCode());
		return defaultFunctionIds;
	}

	/**
	 * Returns a new empty list on every call, never null, so this layout has zero extra display
	 * ids.
	 */
	@Override
	public ArrayList<Integer> getExtraDisplayItemIds() {
		ArrayList<Integer> extraDisplayItemIds = new ArrayList<Integer>();
		return extraDisplayItemIds;
	}
}
