/*
 * Supplies the display item and function ids for a stake layout built around the TARGET and
 * Distance items, overriding DisplayLayout. Display ids come from DisplayItemType.getValue() and
 * function codes from FunctionType.getCode(). Each method returns a newly built ArrayList in
 * insertion order. Unlike the other StakeLayout classes, its default display list holds TARGET,
 * Distance, the Detal items and AntennaHeight instead of NORTH, EAST, ELEVATION and
 * RefStationDist.
 */
package com.pellatec.survey.display;

import java.util.ArrayList;

public class StakeLayoutTarget extends DisplayLayout {
	/**
	 * Returns 24 display ids: the nineteen items from NAME to NetworkArg, then TARGET and
	 * Distance, then the three Detal items.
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
		
		allDisplayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_TARGET.getValue());
		// Distance is a separate constant from PointDistance added above, and the list holds both.
		allDisplayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_Distance.getValue());
		
		allDisplayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_Detal_N.getValue());
		allDisplayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_Detal_E.getValue());
		allDisplayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_Detal_H.getValue());
	
		return allDisplayItemIds;
	}

	/**
	 * Returns only the four map control codes, the same set and order as StakeLayoutDesign, with
	 * no previous or next point codes.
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
	 * Returns six ids, each also in getAllDisplayItemIds. AntennaHeight sits in the first group of
	 * the full list but is placed last here, so the default order does not follow the full-list
	 * order.
	 */
	@Override
	public ArrayList<Integer> getDefaultDisplayItemIds() {
		ArrayList<Integer> defaultDisplayItemIds = new ArrayList<Integer>();
		defaultDisplayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_TARGET.getValue());
		defaultDisplayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_Distance.getValue());
		defaultDisplayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_Detal_N.getValue());
		defaultDisplayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_Detal_E.getValue());
		defaultDisplayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_Detal_H.getValue());
		defaultDisplayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_AntennaHeight.getValue());
		return defaultDisplayItemIds;
	}

	/**
	 * Returns the first three codes of getAllFunctionIds in the same order, without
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
	 * Returns a new empty list on each call, never null, so this layout reports zero extra display
	 * ids.
	 */
	@Override
	public ArrayList<Integer> getExtraDisplayItemIds() {
		ArrayList<Integer> extraDisplayItemIds = new ArrayList<Integer>();
		return extraDisplayItemIds;
	}
}
