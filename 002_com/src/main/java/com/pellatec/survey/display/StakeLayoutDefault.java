/*
 * Supplies the fixed display item ids and function ids for one stakeout screen layout by
 * overriding the DisplayLayout methods. Display items are identified by DisplayItemType.getValue()
 * and functions by FunctionType.getCode(), so the two kinds of id come from different enums and
 * should not be mixed between lists. Each method builds and returns a new ArrayList on every call,
 * so a caller may change the returned list without affecting later calls. The ids come back in the
 * order they are added. Each default list holds only ids that also appear in the matching full
 * list.
 */
package com.pellatec.survey.display;

import java.util.ArrayList;

public class StakeLayoutDefault extends DisplayLayout {
	/**
	 * Returns 27 display ids in five groups. The first twelve run from NAME to RefStationDist, the
	 * next seven from PointDistance to NetworkArg, then the three Detal items, then MILEAGE,
	 * OFFSET, TARGET_PEG, TO_BIG_SMALL and TO_LEFT_RIGHT.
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
		
		allDisplayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_Detal_N.getValue());
		allDisplayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_Detal_E.getValue());
		allDisplayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_Detal_H.getValue());
		
		// Of this last group, TARGET_PEG is listed by none of StakeLayoutDesign, StakeLayoutSlope
		// or StakeLayoutTarget, while the other four are shared with StakeLayoutDesign.
		allDisplayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_MILEAGE.getValue());
		allDisplayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_OFFSET.getValue());
		allDisplayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_TARGET_PEG.getValue());
		allDisplayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_TO_BIG_SMALL.getValue());
		allDisplayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_TO_LEFT_RIGHT.getValue());
		return allDisplayItemIds;
	}

	/**
	 * Returns seven function codes. The first three are the STAKE_OBJECT codes (ADD_PEG,
	 * POINT_PRE, POINT_NEXT). The last four, MOVE_CANTER, ZOOM_ALL, MAP_SWITCH and
	 * ELECTRON_BUBBLE, are also returned by every other StakeLayout class in this package.
	 */
	@Override
	public ArrayList<Integer> getAllFunctionIds() {
		ArrayList<Integer> allFunctionIds = new ArrayList<Integer>();
		allFunctionIds.add(FunctionType.FUNCTION_TYPE_STAKE_OBJECT_ADD_PEG.getCode());
		allFunctionIds.add(FunctionType.FUNCTION_TYPE_STAKE_OBJECT_POINT_PRE.getCode());
		allFunctionIds.add(FunctionType.FUNCTION_TYPE_STAKE_OBJECT_POINT_NEXT.getCode());
		allFunctionIds.add(FunctionType.FUNCTION_TYPE_MOVE_CANTER.getCode());
		allFunctionIds.add(FunctionType.FUNCTION_TYPE_ZOOM_ALL.getCode());
		allFunctionIds.add(FunctionType.FUNCTION_TYPE_MAP_SWITCH.getCode());
		allFunctionIds.add(FunctionType.FUNCTION_TYPE_ELECTRON_BUBBLE.getCode());
		return allFunctionIds;
	}

	/**
	 * Returns NORTH, EAST, ELEVATION and RefStationDist, each also in getAllDisplayItemIds.
	 * StakeLayoutDesign and StakeLayoutSlope return the same four in the same order.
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
	 * Returns five of the seven codes from getAllFunctionIds, leaving out ADD_PEG and
	 * ELECTRON_BUBBLE. The order differs from the full list: POINT_NEXT comes before POINT_PRE and
	 * MAP_SWITCH before MOVE_CANTER. Code that relies on list position therefore sees a different
	 * order for the defaults than for the full set.
	 */
	@Override
	public ArrayList<Integer> getDefaultFunctionIds() {
		ArrayList<Integer> defaultFunctionIds = new ArrayList<Integer>();
		defaultFunctionIds.add(FunctionType.FUNCTION_TYPE_STAKE_OBJECT_POINT_NEXT.getCode());
		defaultFunctionIds.add(FunctionType.FUNCTION_TYPE_STAKE_OBJECT_POINT_PRE.getCode());
		defaultFunctionIds.add(FunctionType.FUNCTION_TYPE_MAP_SWITCH.getCode());
		defaultFunctionIds.add(FunctionType.FUNCTION_TYPE_MOVE_CANTER.getCode());
		defaultFunctionIds.add(FunctionType.FUNCTION_TYPE_ZOOM_ALL.getCode());
		return defaultFunctionIds;
	}

	/**
	 * Returns a new, empty list on each call, so this layout reports zero extra display ids and
	 * never returns null.
	 */
	@Override
	public ArrayList<Integer> getExtraDisplayItemIds() {
		ArrayList<Integer> extraDisplayItemIds = new ArrayList<Integer>();
		return extraDisplayItemIds;
	}
}
