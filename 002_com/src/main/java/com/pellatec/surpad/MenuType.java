/*
 * Identifiers for menu entries, grouped by area, each with an int code. A constant with an
 * explicit number starts a block. Constants without one take the previous code plus one from a
 * shared counter, so a group's codes run on from its first number.
 */
package com.pellatec.surpad;

public enum MenuType {
    /**
     * The first constant takes the counter's start value, 0, then PROJECT 1, DEVICE 2, SURVEY 3
     * and TOOLS 4.
     */
    MENU_TYPE_NULL,
    MENU_TYPE_PROJECT,
    MENU_TYPE_DEVICE,
    MENU_TYPE_SURVEY,
    MENU_TYPE_TOOLS,
    // 工程
    MENU_TYPE_PROJECT_MANAGE(10),
    /**
     * Code 11, continuing from the explicit 10 above. The project block runs from 10 to 17.
     */
    MENU_TYPE_PROJECT_FILE,
    MENU_TYPE_PROJECT_POINT_LIBRARY,
    MENU_TYPE_PROJECT_EXPORT,
    MENU_TYPE_PROJECT_COORD_SYSTEM,
    MENU_TYPE_PROJECT_CLOUD,
    MENU_TYPE_PROJECT_INFO,
    MENU_TYPE_PROJECT_ABOUT,
    // 设备
    MENU_TYPE_DEVICE_COMMUNICATION(50),	//通信设置菜单
    MENU_TYPE_DEVICE_GPS_STATE,			//查看工作状态
    MENU_TYPE_DEVICE_DATALINK_VIEW,
    MENU_TYPE_DEVICE_WORKING_MODE,		//设置工作模式
    MENU_TYPE_DEVICE_WORKING_MODE_STATIC,
    MENU_TYPE_DEVICE_WORKING_MODE_BASE,
    MENU_TYPE_DEVICE_WORKING_MODE_ROVER,
    MENU_TYPE_DEVICE_WORKING_MODE_CONFIGURATION,
    MENU_TYPE_DEVICE_DATALINK_SETTING,
    MENU_TYPE_DEVICE_INFORMATIONS,		//设备信息
    MENU_TYPE_DEVICE_RESET,				//开机/恢复
    MENU_TYPE_DEVICE_REGISTER,
    MENU_TYPE_DEVICE_DATALINK_SETTING_M5,
    MENU_TYPE_DEVICE_WIFI_SETTING,		//WiFi
    MENU_TYPE_DEVICE_REMOTER_UPLOAD,      //遥控器升级
    MENU_TYPE_DEVICE_DIASTIMETER,      //测距仪
    MENU_TYPE_DEVICE_DIASTIMETER_ADJUST,      //测距仪校正
    MENU_TYPE_DEVICE_SETTING,        //仪器设置
    MENU_TYPE_DEVICE_Default_Radio,
    MENU_TYPE_DEVICE_TOTALSATION,        //全站仪设置
    MENU_TYPE_DEVICE_QIANXUN_SETTING,
    // 测量
    MENU_TYPE_SURVEY_SETTINGS(100), 	//测量设置
    MENU_TYPE_SURVEY_POINT_SURVEY,
    MENU_TYPE_SURVEY_POINT_SURVEY_TEXT,
    MENU_TYPE_SURVEY_POINT_STATEOUT,	//测量放样
    MENU_TYPE_SURVEY_LINE_STATEOUT,
    MENU_TYPE_SURVEY_ROAD_STATEOUT,
    MENU_TYPE_SURVEY_ROAD_STATEOUT_POINT,
    MENU_TYPE_SURVEY_ROAD_STATEOUT_CROSS_SECTION,     //横断面放样
    MENU_TYPE_SURVEY_ROAD_STATEOUT_CONSTRUCTION,     //施工放样
    MENU_TYPE_SURVEY_ROAD_STATEOUT_BRIDGE,      //桥梁放样
    MENU_TYPE_SURVEY_ROAD_STATEOUT_CONICAL_SLOPE,      //锥坡放样
    MENU_TYPE_SURVEY_RAILWAY,     //铁路
    MENU_TYPE_SURVEY_CURVE_STATEOUT,
    MENU_TYPE_SURVEY_ELEVATION_STATEOUT,
    MENU_TYPE_SURVEY_EXISTING_LINE_STATEOUT,
    MENU_TYPE_SURVEY_ELECTRIC_STATEOUT,
    MENU_TYPE_SURVEY_TOWER_STATEOUT,
    MENU_TYPE_SURVEY_RANGE,
    /**
     * This jumps to 150, and the four constants after it take 151 to 154.
     */
    MENU_TYPE_ADJUST_CONVERT_PARAM(150),
    MENU_TYPE_ADJUST_CALIBRATION_POINT,	//点校正
    MENU_TYPE_ADJUST_SENSOR,
    MENU_TYPE_SETTING_LAYERS,         // 图层
    MENU_TYPE_CODE_MANAGE,           //编码
    // 工具
    MENU_TYPE_TOOLS_COORD_CONVERSION(200),
    MENU_TYPE_TOOLS_ANGLE_CONVERSION,
    MENU_TYPE_TOOLS_AZIMUTH_DIST,
    MENU_TYPE_TOOLS_ANGLE_OFFSET,
    MENU_TYPE_TOOLS_SPACE_DIST,
    MENU_TYPE_DEVICE_RADIO_STATION_SETTING,
    MENU_TYPE_TOOLS_INTERSECT_ANGLE,         // 交会角
    MENU_TYPE_TOOLS_AREA,        // 面积
    MENU_TYPE_TOOLS_VOLUME,        // 体积
    MENU_TYPE_TOOLS_ADJUST_STATION_REFRESH, //测站建站计算
    MENU_TYPE_TOOLS_COORD_CALCULATE,
    MENU_TYPE_TOOLS_SURVEY_CALCULATE,   // 常规计算
    MENU_TYPE_TOOLS_CALCULATOR,           //计算器
    /**
     * Codes 250 to 256.
     */
    MENU_TYPE_TOOLS_COORD_CALCULATE_4PT(250), 		// 四点计算
    MENU_TYPE_TOOLS_COORD_CALCULATE_2PT_2LINE,
    MENU_TYPE_TOOLS_COORD_CALCULATE_2PT_2ANGLE,
    MENU_TYPE_TOOLS_COORD_CALCULATE_2PT_LINE_ANGLE,
    MENU_TYPE_TOOLS_COORD_CALCULATE_OFFSET_POINT,
    MENU_TYPE_TOOLS_COORD_CALCULATE_EQUAL_POINT,
    MENU_TYPE_TOOLS_COORD_CALCULATE_PT_LAICA_DIASTIMETER,		//点莱卡测距仪
    // Total Station
    MENU_TYPE_TS_MODE_SIDEVIEW(300),  //侧视模式
    MENU_TYPE_TS_MODE_CHECK_BACKSIGHT,
    MENU_TYPE_TS_MODE_CHECK_POINT,
    MENU_TYPE_TS_MODE_MULTI_ROUND,
    MENU_TYPE_TS_MODE_REMOTE_HIGHGT,
    MENU_TYPE_TS_MODE_OPPOSITE,
    MENU_TYPE_TS_MODE_DISTANCE_OFFSET,
    MENU_TYPE_TS_MODE_ANGLE_OFFSET,
    MENU_TYPE_TS_MODE_CIRCLE_OFFSET,
    MENU_TYPE_TS_MODE_RESECTION;

    private final int code;

    /**
     * Enum constants are built in declaration order, so each implicit one takes the counter's
     * current value and then increments it. For example, MENU_TYPE_PROJECT_FILE gets 11 right
     * after MENU_TYPE_PROJECT_MANAGE sets the counter to 11.
     */
    MenuType(){
        code = OrdinalCounter.nextOrdinal++;
    }
    /**
     * Moves the counter past the explicit value so that the following constants continue from it.
     * Nothing checks that a block stays below the next explicit start, so inserting constants can
     * make codes collide.
     */
    MenuType(int value){
        code = value;
        OrdinalCounter.nextOrdinal = code + 1;
    }

    // 未指定编号的枚举项从上一个编号依次递增
    private static class OrdinalCounter{
        /**
         * This lives in a nested class because an enum constructor may not read the enum's own
         * non-constant static fields. The class is initialized on first use, from the first
         * constructor call.
         */
        private static int nextOrdinal = 0;
    }
}
