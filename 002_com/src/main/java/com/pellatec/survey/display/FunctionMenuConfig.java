/*
 * Supplies the fixed id lists that this DisplayLayout subclass reports for the function-menu
 * layout: every selectable display item and function, the default subsets of each, and two extra
 * codes. Each method builds a new ArrayList on every call, so a caller can change the result
 * without affecting what later calls return. The order of the add calls sets the order of each
 * list.
 */
package com.pellatec.survey.display;

import java.util.ArrayList;

/**
 * 功能菜单配置
 */
public class FunctionMenuConfig extends DisplayLayout {

    /**
     * 获取显示项id列表
     * @return 显示项id列表
     */
    @Override
    public ArrayList<Integer> getAllDisplayItemIds() {
        // The 19 display item ids are added in a fixed order, so an item's position in the
        // returned list follows the order of these lines. These ids come from getValue(), while
        // the function lists below use getCode().
        ArrayList<Integer> displayItemIds = new ArrayList<>();
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_NAME.getValue()); // 点名
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_CODE.getValue()); // 编码
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_NORTH.getValue()); // 北坐标
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_EAST.getValue()); // 东坐标
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_ELEVATION.getValue()); // 高程
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_LON.getValue()); // 经度
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_LAT.getValue()); // 纬度
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_ALT.getValue()); // 高度
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_AntennaHeight.getValue()); // 天线高
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_Velocity.getValue()); // 速度
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_LacalTime.getValue()); // 本地时间
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_RefStationDist.getValue()); // 基准站距离
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_PointDistance.getValue()); // 两点距离
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_PointHDiff.getValue()); // 两点水平差
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_PointVDiff.getValue()); // 两点垂直差
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_NRMS.getValue()); // NRMS
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_ERMS.getValue()); // ERMS
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_NetworkDiff.getValue()); // 网络差分
        displayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_NetworkArg.getValue()); // 网络龄期
        return displayItemIds;
    }

    /**
     * 获取功能菜单id列表
     * @return 功能菜单id列表
     */
    @Override
    public ArrayList<Integer> getAllFunctionIds() {
        // Five function codes. The first three are repeated as the defaults in
        // getDefaultFunctionIds, and the last two (coordinate conversion and area calculation) are
        // offered only through this full list.
        ArrayList<Integer> functionIds = new ArrayList<>();
        functionIds.add(FunctionType.FUNCTION_TYPE_MOVE_CANTER.getCode());
        functionIds.add(FunctionType.FUNCTION_TYPE_ZOOM_ALL.getCode());
        functionIds.add(FunctionType.FUNCTION_TYPE_ELECTRON_BUBBLE.getCode());
        functionIds.add(FunctionType.FUNCTION_TYPE_TOOL_COORD_CONVERT.getCode());
        functionIds.add(FunctionType.FUNCTION_TYPE_TOOL_AREA_CALCULATE.getCode());
        return functionIds;
    }

    /**
     * 获取默认显示项id列表
     * @return 默认显示项id列表
     */
    @Override
    public ArrayList<Integer> getDefaultDisplayItemIds() {
        // These four ids (north, east, elevation and reference station distance) are a subset of
        // the 19 in getAllDisplayItemIds, so every default item also appears in the full list.
        ArrayList<Integer> defaultDisplayItemIds = new ArrayList<>();
        defaultDisplayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_NORTH.getValue());
        defaultDisplayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_EAST.getValue());
        defaultDisplayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_ELEVATION.getValue());
        defaultDisplayItemIds.add(DisplayItemType.DISPLAY_ITEM_TYPE_RefStationDist.getValue());
        return defaultDisplayItemIds;
    }

    /**
     * 获取默认功能菜单id列表
     * @return 默认功能菜单id列表
     */
    @Override
    public ArrayList<Integer> getDefaultFunctionIds() {
        // The defaults are the first three entries of getAllFunctionIds, in the same order.
        ArrayList<Integer> defaultFunctionIds = new ArrayList<>();
        defaultFunctionIds.add(FunctionType.FUNCTION_TYPE_MOVE_CANTER.getCode());
        defaultFunctionIds.add(FunctionType.FUNCTION_TYPE_ZOOM_ALL.getCode());
        defaultFunctionIds.add(FunctionType.FUNCTION_TYPE_ELECTRON_BUBBLE.getCode());
        return defaultFunctionIds;
    }

    /**
     * 获取额外功能id列表
     * @return 额外功能id列表
     */
    @Override
    public ArrayList<Integer> getExtraDisplayItemIds() {
        // The list is filled with FunctionType codes via getCode(), the same source the function
        // lists use. Neither the point library nor the map switch code appears in
        // getAllFunctionIds.
        ArrayList<Integer> extraIds = new ArrayList<>();
        extraIds.add(FunctionType.FUNCTION_TYPE_POINT_LIBRARY.getCode());
        extraIds.add(FunctionType.FUNCTION_TYPE_MAP_SWITCH.getCode());
        return extraIds;
    }
}
