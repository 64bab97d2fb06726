/*
 * Maps each survey-screen toolbar action to a stable integer code, a localized label and an icon
 * bitmap. Codes are assigned during enum construction: a constant with an explicit code resets a
 * shared counter, and each following constant without one takes the next value, so declaration
 * order fixes the codes. fromCode turns a stored code back into a constant, and getLabel and
 * loadIcon switch on the constant to pick string and drawable resources. For the map, road, bridge
 * and tilt toggles, loadIcon reads live state from configuration, road-stakeout and GNSS
 * singletons, so the icon can differ between calls.
 */
package com.pellatec.survey.display;

import android.graphics.Bitmap;

import com.pellatec.base.AppUtils;
import com.pellatec.layer.NetworkMapMode;
import com.pellatec.layer.NetworkMapType;
import com.pellatec.roadlib.eRoadStakeMode;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.survey.road.RoadStakeout;
import com.pellatec.ufopad.R;
import app.gnss.command.GnssManager;
import app.gnss.command.LinkController;
import app.gnss.sim.StateListener;
import app.model.TiltMode;

/**
 * Codes are not ordinals. Blocks start at the explicit hex values and leave gaps between them, so
 * a code must be decoded with fromCode, not by indexing values().
 */
public enum FunctionType {
	/* 0x00-0x0F : 地图缩放浏览 */
	FUNCTION_TYPE_NULL(0),
	/**
	 * Gets code 1 because FUNCTION_TYPE_NULL(0) left the counter at 1. Codes 0 to 10 in this first
	 * block equal the ordinals, which is the only range where the fast path in fromCode hits.
	 */
	FUNCTION_TYPE_ZOOM_IN,			 	// 放大
	FUNCTION_TYPE_ZOOM_OUT,			 	// 缩小
	FUNCTION_TYPE_MOVE_CANTER,		 	// 移动中心点
	FUNCTION_TYPE_ZOOM_ALL, 			// 全图
	FUNCTION_TYPE_MAP_SWITCH, 			// 卫星
	FUNCTION_TYPE_TOOL_ANGLE_CONVERT,	// 角度转换
	FUNCTION_TYPE_TOOL_COORD_CONVERT,	// 坐标转换
	FUNCTION_TYPE_TOOL_AREA_CALCULATE,	// 面积计算
	FUNCTION_TYPE_MAP_LAYER,			// 地图图层
	FUNCTION_TYPE_ELECTRON_BUBBLE,    //电子气泡
	/* 0x10-0x1F : 主菜单 */
	FUNCTION_TYPE_POINT_LIBRARY(0x19),
	/**
	 * Gets code 26 (0x1A), one past FUNCTION_TYPE_POINT_LIBRARY(0x19) = 25.
	 * FUNCTION_TYPE_MENU_SETTING then gets 27, and codes 28 and 29 stay unused before 0x1E.
	 */
	FUNCTION_TYPE_SURVEY,
	FUNCTION_TYPE_MENU_SETTING,
	/* 测量模式-点放样 */
	FUNCTION_TYPE_STAKE_POINT_LIBRARY(0x1E),
	FUNCTION_TYPE_STAKE_POINT_SETTING,		// 点放样设置
	FUNCTION_TYPE_STAKE_POINT_PRE,			// 放样操作：前一个点
	FUNCTION_TYPE_STAKE_POINT_NEXT,			// 放样操作：后一个点
	FUNCTION_TYPE_STAKE_POINT_LEAST,			//最新图形
	/* 测量模式-高程放样 */
	FUNCTION_TYPE_STAKE_ELEVATION_LIBRARY(0x24),
	FUNCTION_TYPE_STAKE_ELEVATION_SETTING,	// 高程测量设置
	/* 测量模式-线放样 */
	FUNCTION_TYPE_STAKE_LINE_LIBRARY(0x28),
	FUNCTION_TYPE_STAKE_LINE_SETTING,		// 线放样设置
	FUNCTION_TYPE_STAKE_LINE_ADD_PEG,		// 钉桩:添加钉桩
	FUNCTION_TYPE_STAKE_LINE_PRE,			// 放样操作：前一个线
	FUNCTION_TYPE_STAKE_LINE_NEXT,			// 放样操作：后一个线
	FUNCTION_TYPE_STAKE_LINE_POINT_PRE,		// 放样操作：前一个点
	FUNCTION_TYPE_STAKE_LINE_POINT_NEXT,		// 放样操作：后一个点
	/**
	 * Gets code 47. The road block starts at 0x32 = 50, so this line block can take two more
	 * implicit constants before its codes run into the road block.
	 */
	FUNCTION_TYPE_ADD_PEG_STAKE_LIBRARY,
	/* 测量模式-公路放样 */
	FUNCTION_TYPE_ROAD_LIBRARY(0x32),
	FUNCTION_TYPE_STAKE_ROAD_SETTING,		// 公路放样设置
	FUNCTION_TYPE_STAKE_ROAD_ADD_PEG,    	// 添加钉桩
	FUNCTION_TYPE_STAKE_ROAD_POINT_PRE,		// 放样操作：前一个点
	FUNCTION_TYPE_STAKE_ROAD_POINT_NEXT,		// 放样操作：后一个点
	FUNCTION_TYPE_STAKE_ROAD_CROSS_SECTION_PRE,	// 放样操作：前一个断面
	FUNCTION_TYPE_STAKE_ROAD_CROSS_SECTION_NEXT,	// 放样操作：后一个断面
	FUNCTION_TYPE_ROAD_BRIDGE_LIBRARY,
	FUNCTION_TYPE_STAKE_ROAD_BRIDGE_PRE,
	FUNCTION_TYPE_STAKE_ROAD_BRIDGE_NEXT,
	FUNCTION_TYPE_ROAD_CONICAL_SLOPE_LIBRARY,
	FUNCTION_TYPE_STAKE_ROAD_CONICAL_SLOPE_PRE,
	FUNCTION_TYPE_STAKE_ROAD_CONICAL_SLOPE_NEXT,
	FUNCTION_TYPE_STAKE_ROAD_MEASURE,
	FUNCTION_TYPE_STAKE_ROAD_SWITCH,	// 放样类型,施工/道路
	FUNCTION_TYPE_STAKE_ROAD_BRIDGE_SWITCH,
	/* 测量模式-弯道放样 */
	FUNCTION_TYPE_STAKE_CURVE_LIBRARY(0x46),
	FUNCTION_TYPE_STAKE_CURVE_SETTING,		// 弯道放样设置
	FUNCTION_TYPE_STAKE_CURVE_ADD_PEG,		// 钉桩:添加钉桩
	FUNCTION_TYPE_STAKE_CURVE_PRE,			// 放样操作：前一个点
	FUNCTION_TYPE_STAKE_CURVE_NEXT,			// 放样操作：后一个点
	/* 测量模式-建筑物放样 */
	FUNCTION_TYPE_STAKE_OBJECT_SETTING(0x4B),
	FUNCTION_TYPE_STAKE_OBJECT_ADD_PEG,		// 钉桩:添加钉桩
	FUNCTION_TYPE_STAKE_OBJECT_POINT_PRE,		// 放样操作：前一个点
	FUNCTION_TYPE_STAKE_OBJECT_POINT_NEXT,		// 放样操作：后一个点
	/* 测量模式-电力放样 */
	FUNCTION_TYPE_STAKE_ELECTRIC_LIBRARY(0x50),
	FUNCTION_TYPE_STAKE_ELECTRIC_SETTING,		// 电力放样
	FUNCTION_TYPE_STAKE_ELECTRIC_PRE,
	FUNCTION_TYPE_STAKE_ELECTRIC_NEXT,
	FUNCTION_TYPE_STAKE_TOWER_LIBRARY,	
	FUNCTION_TYPE_STAKE_TOWER_POINT_SETTING,	// 杆塔:设置
	FUNCTION_TYPE_STAKE_TOWER_POINT_PRE,		// 杆塔:点前
	FUNCTION_TYPE_STAKE_TOWER_POINT_NEXT,		// 杆塔:点后
	FUNCTION_TYPE_STAKE_TOWER_LINE_SETTING,	// 线塔:设置
	FUNCTION_TYPE_STAKE_TOWER_LINE_PRE,		// 线塔:线前
	FUNCTION_TYPE_STAKE_TOWER_LINE_NEXT,		// 线塔:线后
	/**
	 * 0x5F is 95, while the tower constants above end at code 90. If an implicit run ever reached
	 * an explicit code, two constants would share it, and fromCode would return the one declared
	 * first.
	 */
	FUNCTION_TYPE_STAKE_EXIST_LINE_LIBRARY(0x5F),
	FUNCTION_TYPE_STAKE_EXIST_LINE_SETTING,
	FUNCTION_TYPE_STAKE_EXIST_LINE_ADD_PEG,		// 钉桩:添加钉桩
	FUNCTION_TYPE_STAKE_EXIST_LINE_PRE,			// 放样操作：前一个线
	FUNCTION_TYPE_STAKE_EXIST_LINE_NEXT,		// 放样操作：后一个线
	/**
	 * 0xC8 is 200, far above the number of constants, so fromCode always finds this one through
	 * the linear scan.
	 */
	FUNCTION_TYPE_TOTALSTATION_GET_PRISM_PAR(0xC8),

	/**
	 * The semicolon ends the constant list. Inserting a constant mid-block without a code shifts
	 * the codes of every later implicit constant up to the next explicit one.
	 */
	;
	
	/**
	 * Set once in a constructor. This is the value persisted or exchanged through getCode and
	 * fromCode.
	 */
	private final int code;
	
	/**
	 * Delegates to AppUtils.getStringById. It reads no enum state and is shared by every case in
	 * getLabel.
	 */
	private String resolveLabel(int id) {
		return AppUtils.getStringById(id);
	}
	
	// Holds the code for the next constant declared without an explicit one
	private static class OrdinalCounter {
		/**
		 * Starts at 0, but FUNCTION_TYPE_NULL(0) sets it to 1 before any implicit constant reads
		 * it. A static field of the enum itself can't be read from the enum's constructor under
		 * Java's rules, so the counter lives in this nested holder.
		 */
		private static int next = 0;
	}
	
	/**
	 * Takes the counter value and then advances it. For example, after
	 * FUNCTION_TYPE_STAKE_CURVE_LIBRARY(0x46) = 70, the next four constants get 71, 72, 73 and 74.
	 */
	private FunctionType() {
		this.code = OrdinalCounter.next++;
	}
	
	/**
	 * Resets the counter to code + 1, so the constants that follow continue from this value and
	 * not from the previous block.
	 */
	private FunctionType(int code) {
		this.code = code;
		OrdinalCounter.next = code + 1;
	}

	public int getCode() {
		return code;
	}
	
	/**
	 * Returns the constant whose code field equals the argument. Unknown codes, including negative
	 * ones, give FUNCTION_TYPE_NULL and never null.
	 */
	public static FunctionType fromCode(int code) {
		FunctionType[] values = FunctionType.class.getEnumConstants();
		// The bounds check keeps the array index valid: 71 constants, so indices 0 to 70.
		if (code < values.length && code >= 0) {
			// This only matches where ordinal equals code, which holds for codes 0 to 10. For
			// example, code 30 lands on ordinal 30, FUNCTION_TYPE_STAKE_ROAD_SETTING with code 51,
			// so the scan below is used instead.
			if (values[code].code == code) {
				return values[code];
			}
		}
		// The scan goes in declaration order, so with a duplicate code the earlier constant wins.
		// For example, code 30 finds FUNCTION_TYPE_STAKE_POINT_LIBRARY.
		for (FunctionType v : values) {
			if (v.code == code) return v;
		}
		return FUNCTION_TYPE_NULL;
	}
	
	/**
	 * Same as loadIcon(false), the unpressed variant. This only matters for
	 * FUNCTION_TYPE_MAP_SWITCH.
	 */
	public Bitmap getIcon() {
		return loadIcon(false);
	}
	
	/**
	 * Resolves the label through resolveLabel on every call. Several constants from different
	 * stakeout modes share one string, such as the previous-point or next-point texts.
	 */
	public String getLabel() {
		switch (this) {
		case FUNCTION_TYPE_ZOOM_IN:				return resolveLabel(R.string.label_function_zoom_in);
		case FUNCTION_TYPE_ZOOM_OUT:			return resolveLabel(R.string.label_function_zoom_out);
		case FUNCTION_TYPE_ZOOM_ALL:			return resolveLabel(R.string.label_function_zoom_all);
		case FUNCTION_TYPE_MOVE_CANTER:			return resolveLabel(R.string.label_function_move_canter);
		case FUNCTION_TYPE_MAP_SWITCH:			return resolveLabel(R.string.label_function_map_switch);
		
		case FUNCTION_TYPE_TOOL_ANGLE_CONVERT:	return resolveLabel(R.string.main_menu_tools_angle_conversion);
		case FUNCTION_TYPE_TOOL_COORD_CONVERT:	return resolveLabel(R.string.main_menu_tools_coord_conversion);
		case FUNCTION_TYPE_TOOL_AREA_CALCULATE:	return resolveLabel(R.string.main_menu_tools_area);
			
		case FUNCTION_TYPE_STAKE_LINE_POINT_PRE:	
		case FUNCTION_TYPE_STAKE_OBJECT_POINT_PRE:
		case FUNCTION_TYPE_STAKE_ROAD_POINT_PRE:
		case FUNCTION_TYPE_STAKE_CURVE_PRE:			
		case FUNCTION_TYPE_STAKE_TOWER_POINT_PRE:
		case FUNCTION_TYPE_STAKE_POINT_PRE:
		case FUNCTION_TYPE_STAKE_ROAD_CONICAL_SLOPE_PRE:	return resolveLabel(R.string.label_function_pre_point);
		case FUNCTION_TYPE_STAKE_LINE_POINT_NEXT:	
		case FUNCTION_TYPE_STAKE_OBJECT_POINT_NEXT:
		case FUNCTION_TYPE_STAKE_ROAD_POINT_NEXT:
		case FUNCTION_TYPE_STAKE_CURVE_NEXT:		
		case FUNCTION_TYPE_STAKE_TOWER_POINT_NEXT:
		case FUNCTION_TYPE_STAKE_POINT_NEXT:
		case FUNCTION_TYPE_STAKE_ROAD_CONICAL_SLOPE_NEXT:	return resolveLabel(R.string.label_function_next_point);
		case FUNCTION_TYPE_STAKE_LINE_PRE:	
		case FUNCTION_TYPE_STAKE_TOWER_LINE_PRE: 
		case FUNCTION_TYPE_STAKE_EXIST_LINE_PRE:
		case FUNCTION_TYPE_STAKE_ELECTRIC_PRE:		         return resolveLabel(R.string.label_function_pre_line);
		case FUNCTION_TYPE_STAKE_LINE_NEXT:			
		case FUNCTION_TYPE_STAKE_TOWER_LINE_NEXT: 
		case FUNCTION_TYPE_STAKE_EXIST_LINE_NEXT:
		case FUNCTION_TYPE_STAKE_ELECTRIC_NEXT:		return resolveLabel(R.string.label_function_next_line);
			
		case FUNCTION_TYPE_POINT_LIBRARY:
		case FUNCTION_TYPE_STAKE_POINT_LIBRARY:
		case FUNCTION_TYPE_ADD_PEG_STAKE_LIBRARY:        return resolveLabel(R.string.main_menu_tools_input_point_library);
		
		case FUNCTION_TYPE_ROAD_LIBRARY:         return resolveLabel(R.string.tool_data_input_road_lib);
		case FUNCTION_TYPE_STAKE_LINE_LIBRARY:	 return resolveLabel(R.string.tool_data_input_line_lib);
		case FUNCTION_TYPE_STAKE_CURVE_LIBRARY:  return resolveLabel(R.string.tool_data_input_curve_lib);		
		case FUNCTION_TYPE_STAKE_ELECTRIC_LIBRARY: return resolveLabel(R.string.tool_data_input_electric_lib);
		case FUNCTION_TYPE_STAKE_ELEVATION_LIBRARY: return resolveLabel(R.string.tool_data_input_elevation_lib);
		// Uses the same line-library string as FUNCTION_TYPE_STAKE_LINE_LIBRARY, so the two labels
		// cannot be told apart by text.
		case FUNCTION_TYPE_STAKE_EXIST_LINE_LIBRARY:	 return resolveLabel(R.string.tool_data_input_line_lib);
		case FUNCTION_TYPE_STAKE_TOWER_LIBRARY:	 return resolveLabel(R.string.tool_data_input_tower_lib);
		case FUNCTION_TYPE_STAKE_ROAD_ADD_PEG:	         return resolveLabel(R.string.button_stakeout_peg);
		
		case FUNCTION_TYPE_STAKE_ROAD_SETTING:	
		case FUNCTION_TYPE_STAKE_POINT_SETTING:  
		case FUNCTION_TYPE_STAKE_LINE_SETTING:	
		case FUNCTION_TYPE_STAKE_OBJECT_SETTING: return resolveLabel(R.string.title_stakeout_setting); 
		case FUNCTION_TYPE_STAKE_LINE_ADD_PEG:
		case FUNCTION_TYPE_STAKE_OBJECT_ADD_PEG:
		case FUNCTION_TYPE_STAKE_CURVE_ADD_PEG: 
		case FUNCTION_TYPE_STAKE_EXIST_LINE_ADD_PEG: 	 return resolveLabel(R.string.button_stakeout_peg); 
		case FUNCTION_TYPE_MENU_SETTING:
		case FUNCTION_TYPE_STAKE_CURVE_SETTING:
		case FUNCTION_TYPE_STAKE_ELECTRIC_SETTING:
		case FUNCTION_TYPE_STAKE_EXIST_LINE_SETTING:
		case FUNCTION_TYPE_STAKE_TOWER_LINE_SETTING:
		case FUNCTION_TYPE_STAKE_TOWER_POINT_SETTING:
		case FUNCTION_TYPE_STAKE_ELEVATION_SETTING:    return resolveLabel(R.string.button_setting);
		case FUNCTION_TYPE_SURVEY:               return resolveLabel(R.string.label_function_record_point);
		case FUNCTION_TYPE_ROAD_BRIDGE_LIBRARY:  return resolveLabel(R.string.title_bridge_line_library_manage);
		case FUNCTION_TYPE_STAKE_ROAD_CROSS_SECTION_PRE: return resolveLabel(R.string.label_function_pre_cross_section);
		case FUNCTION_TYPE_STAKE_ROAD_CROSS_SECTION_NEXT:return resolveLabel(R.string.label_function_next_cross_section);
		case FUNCTION_TYPE_STAKE_ROAD_BRIDGE_PRE: 		 return resolveLabel(R.string.label_function_pre_construction);
		case FUNCTION_TYPE_STAKE_ROAD_BRIDGE_NEXT: 		 return resolveLabel(R.string.label_function_next_construction);
		case FUNCTION_TYPE_STAKE_ROAD_MEASURE: 	         return resolveLabel(R.string.string_road_measure);
		case FUNCTION_TYPE_STAKE_POINT_LEAST: 	             return resolveLabel(R.string.textview_stakeout_keyboard_latest);
		case FUNCTION_TYPE_STAKE_ROAD_SWITCH: 	             return resolveLabel(R.string.textview_stakeout_type);
		case FUNCTION_TYPE_STAKE_ROAD_BRIDGE_SWITCH: 	            return resolveLabel(R.string.textview_stakeout_type);           
		case FUNCTION_TYPE_ELECTRON_BUBBLE:         return resolveLabel(R.string.title_tilt_survey);
		case FUNCTION_TYPE_NULL:
		default: break;
		}
		// Reached by FUNCTION_TYPE_NULL and every constant without a case, such as
		// FUNCTION_TYPE_MAP_LAYER, FUNCTION_TYPE_ROAD_CONICAL_SLOPE_LIBRARY and
		// FUNCTION_TYPE_TOTALSTATION_GET_PRISM_PAR. Callers get an empty string, not null.
		return "";
	}
	
	/**
	 * Returns null for constants without a case, and also for FUNCTION_TYPE_STAKE_ROAD_SWITCH when
	 * the stake mode matches neither branch. The pressed flag is only read for
	 * FUNCTION_TYPE_MAP_SWITCH.
	 */
	public Bitmap loadIcon(boolean pressed) {
		switch (this) {
		case FUNCTION_TYPE_ZOOM_IN:				return AppUtils.loadBitmap(R.drawable.survey_btn_zoom_in);
		case FUNCTION_TYPE_ZOOM_OUT:			return AppUtils.loadBitmap(R.drawable.survey_btn_zoom_out);
		case FUNCTION_TYPE_ZOOM_ALL:			return AppUtils.loadBitmap(R.drawable.survey_btn_global);
		case FUNCTION_TYPE_MOVE_CANTER:			return AppUtils.loadBitmap(R.drawable.survey_btn_point_to_center);
		case FUNCTION_TYPE_MAP_SWITCH:			
			// When pressed is true, all three tests fail and the closed-map icon is returned.
			// Unpressed, the map type is checked before the mode, so a NULL map type gives the
			// closed icon whatever the mode is.
			if(SystemConfig.getInstance().getMapType() == NetworkMapType.NETWORD_MAP_TYPE_NULL && pressed != true){
				return AppUtils.loadBitmap(R.drawable.survey_btn_map_close);
			}else if(SystemConfig.getInstance().getMapMode() == NetworkMapMode.NETWORD_MAP_MODE_NORMAL && pressed != true){
				return AppUtils.loadBitmap(R.drawable.survey_btn_map_open);
			}else if(SystemConfig.getInstance().getMapMode() == NetworkMapMode.NETWORD_MAP_MODE_SATELLITE && pressed != true){
				return AppUtils.loadBitmap(R.drawable.survey_btn_map_satellite);
			}else{
				return AppUtils.loadBitmap(R.drawable.survey_btn_map_close);
			}
			
		// Shares its drawable with the library entries further down.
		case FUNCTION_TYPE_TOOL_ANGLE_CONVERT:	return AppUtils.loadBitmap(R.drawable.survey_btn_stakeout_library);
		case FUNCTION_TYPE_TOOL_COORD_CONVERT:	return AppUtils.loadBitmap(R.drawable.survey_btn_coord_convert);
		case FUNCTION_TYPE_TOOL_AREA_CALCULATE:	return AppUtils.loadBitmap(R.drawable.survey_btn_area_calculate);
			
		case FUNCTION_TYPE_STAKE_LINE_POINT_PRE:	
		case FUNCTION_TYPE_STAKE_OBJECT_POINT_PRE:
		case FUNCTION_TYPE_STAKE_ROAD_POINT_PRE:
		case FUNCTION_TYPE_STAKE_CURVE_PRE:	
		case FUNCTION_TYPE_STAKE_ROAD_CONICAL_SLOPE_PRE:			
		case FUNCTION_TYPE_STAKE_TOWER_POINT_PRE:
		case FUNCTION_TYPE_STAKE_ELECTRIC_PRE:
		case FUNCTION_TYPE_STAKE_EXIST_LINE_PRE:
		case FUNCTION_TYPE_STAKE_TOWER_LINE_PRE:
		case FUNCTION_TYPE_STAKE_POINT_PRE:	             return AppUtils.loadBitmap(R.drawable.survey_btn_stakeout_up);
		// Line stepping uses left and right arrows, while the point-style stepping above uses up
		// and down arrows.
		case FUNCTION_TYPE_STAKE_LINE_PRE:	 		     return AppUtils.loadBitmap(R.drawable.survey_btn_stakeout_left);
			
		case FUNCTION_TYPE_STAKE_LINE_POINT_NEXT:	
		case FUNCTION_TYPE_STAKE_OBJECT_POINT_NEXT:
		case FUNCTION_TYPE_STAKE_ROAD_POINT_NEXT:
		case FUNCTION_TYPE_STAKE_CURVE_NEXT:	
		case FUNCTION_TYPE_STAKE_ROAD_CONICAL_SLOPE_NEXT:
		case FUNCTION_TYPE_STAKE_TOWER_POINT_NEXT:
		case FUNCTION_TYPE_STAKE_ELECTRIC_NEXT:
		case FUNCTION_TYPE_STAKE_EXIST_LINE_NEXT:
		case FUNCTION_TYPE_STAKE_TOWER_LINE_NEXT:
		case FUNCTION_TYPE_STAKE_POINT_NEXT:             return AppUtils.loadBitmap(R.drawable.survey_btn_stakeout_down);
		case FUNCTION_TYPE_STAKE_LINE_NEXT:			     return AppUtils.loadBitmap(R.drawable.survey_btn_stakeout_right);
		case FUNCTION_TYPE_STAKE_ROAD_ADD_PEG: 
		case FUNCTION_TYPE_STAKE_LINE_ADD_PEG:	 	     
		case FUNCTION_TYPE_STAKE_CURVE_ADD_PEG: 
		case FUNCTION_TYPE_STAKE_OBJECT_ADD_PEG:
		case FUNCTION_TYPE_STAKE_EXIST_LINE_ADD_PEG:     return AppUtils.loadBitmap(R.drawable.survey_btn_stakeout_peg);
		case FUNCTION_TYPE_STAKE_ROAD_SETTING:
			case FUNCTION_TYPE_STAKE_ELECTRIC_SETTING:
			case FUNCTION_TYPE_STAKE_ELEVATION_SETTING:
			case FUNCTION_TYPE_STAKE_EXIST_LINE_SETTING: 
		case FUNCTION_TYPE_STAKE_CURVE_SETTING:   			
		case FUNCTION_TYPE_STAKE_POINT_SETTING:  
			case FUNCTION_TYPE_STAKE_OBJECT_SETTING: 
			case FUNCTION_TYPE_STAKE_TOWER_LINE_SETTING:
			case FUNCTION_TYPE_STAKE_TOWER_POINT_SETTING:
		case FUNCTION_TYPE_STAKE_LINE_SETTING:	         return AppUtils.loadBitmap(R.drawable.survey_btn_setting);
		case FUNCTION_TYPE_POINT_LIBRARY:
		case FUNCTION_TYPE_ADD_PEG_STAKE_LIBRARY: 
		case FUNCTION_TYPE_STAKE_POINT_LIBRARY:  return AppUtils.loadBitmap(R.drawable.survey_btn_stakeout_point_library);

		case FUNCTION_TYPE_ROAD_LIBRARY: 
		case FUNCTION_TYPE_STAKE_LINE_LIBRARY:   
		case FUNCTION_TYPE_STAKE_CURVE_LIBRARY:  
		case FUNCTION_TYPE_STAKE_EXIST_LINE_LIBRARY:  
		case FUNCTION_TYPE_STAKE_ELECTRIC_LIBRARY:
		case FUNCTION_TYPE_STAKE_ELEVATION_LIBRARY:	
		case FUNCTION_TYPE_STAKE_TOWER_LIBRARY: 
		case FUNCTION_TYPE_ROAD_CONICAL_SLOPE_LIBRARY:
		case FUNCTION_TYPE_ROAD_BRIDGE_LIBRARY:  return AppUtils.loadBitmap(R.drawable.survey_btn_stakeout_library);
		case FUNCTION_TYPE_MENU_SETTING:         return AppUtils.loadBitmap(R.drawable.survey_btn_setting);
		case FUNCTION_TYPE_SURVEY:               return AppUtils.loadBitmap(R.drawable.survey_btn_record);
		case FUNCTION_TYPE_STAKE_ROAD_CROSS_SECTION_PRE: 
		case FUNCTION_TYPE_STAKE_ROAD_BRIDGE_PRE:		 return AppUtils.loadBitmap(R.drawable.survey_btn_stakeout_up);
		case FUNCTION_TYPE_STAKE_ROAD_CROSS_SECTION_NEXT:
		case FUNCTION_TYPE_STAKE_ROAD_BRIDGE_NEXT:		 return AppUtils.loadBitmap(R.drawable.survey_btn_stakeout_down);
		case FUNCTION_TYPE_STAKE_ROAD_MEASURE: 	    	 return AppUtils.loadBitmap(R.drawable.survey_btn_stakeout_measure);
		case FUNCTION_TYPE_STAKE_POINT_LEAST: 	             return AppUtils.loadBitmap(R.drawable.survey_btn_stakeout_least);
			
		case FUNCTION_TYPE_STAKE_ROAD_SWITCH: 		
			// Read from the RoadStakeout singleton on every call, so the icon follows the current
			// construction or road mode.
			eRoadStakeMode nSkewMode= RoadStakeout.getInstance().GetStakeMode();
	    	 if(nSkewMode == eRoadStakeMode.ROAD_STAKE_TYPE_CONSTRUCTION){
	    		 return AppUtils.loadBitmap(R.drawable.icon_road_stake_type_construction);
	    	 }else if(nSkewMode == eRoadStakeMode.ROAD_STAKE_TYPE_WAY){
	    		 return AppUtils.loadBitmap(R.drawable.icon_road_stake_type_way);
	    	 }
	    	 // Breaking out here falls through to the final return, so this case yields null when
	    	 // the mode is neither value.
	    	 break;
		case FUNCTION_TYPE_STAKE_ROAD_BRIDGE_SWITCH: 		
			// Only 1, 2 and 3 have their own icons. Any other value, such as 0, gets the center
			// icon.
			int nHeapOldMode = RoadStakeout.getInstance().getSkewMode();
			if(nHeapOldMode == 1){
	    		 return AppUtils.loadBitmap(R.drawable.icon_bridge_left);
	    	 }else if(nHeapOldMode == 2){
	    		 return AppUtils.loadBitmap(R.drawable.icon_bridge_right);
	    	 }else if(nHeapOldMode == 3){
	    		 return AppUtils.loadBitmap(R.drawable.icon_bridge_point);
	    	 }else{
	    		 return AppUtils.loadBitmap(R.drawable.icon_bridge_center);
	    	 }
	    	 
		case FUNCTION_TYPE_ELECTRON_BUBBLE:
			// If the GNSS state is anything other than SUCCESS, the icon is off without reading
			// the tilt mode or nMode.
			if(StateListener.StateResult.SUCCESS == GnssManager.getInstance().getState())
              {
            	  // With tilt mode Incline, nMode 0 gives off, 1 gives bubble, 2 gives on, and
            	  // anything else gives off. With E_Bubble, only 1 gives bubble and every other
            	  // value gives off.
            	  int nMode = SystemConfig.getInstance().getCoordinateSystemParEncrypt();
            	  if(LinkController.getInstance().status.tiltMode == TiltMode.Incline) 	
            	  {
            		  if (0 == nMode) {
            			  return AppUtils.loadBitmap(R.drawable.icon_tilt_survey_off);
  					} else if(1== nMode)
  					{
  						return AppUtils.loadBitmap(R.drawable.icon_tilt_survey_bubble);
  					}else if(2== nMode)
  					{
  						return AppUtils.loadBitmap(R.drawable.icon_tilt_survey_on);
  					}else
  					{
  						return AppUtils.loadBitmap(R.drawable.icon_tilt_survey_off);
  					}
            	  }else if(LinkController.getInstance().status.tiltMode == TiltMode.E_Bubble) 
                  {
            		  if(0==nMode){
            			  return AppUtils.loadBitmap(R.drawable.icon_tilt_survey_off);
            		  }else if(1==nMode)
            		  {
            			  return AppUtils.loadBitmap(R.drawable.icon_tilt_survey_bubble);
            		  }else{
            			  return AppUtils.loadBitmap(R.drawable.icon_tilt_survey_off);
            		  }
              	  }
            	  // Reached when the tilt mode is neither Incline nor E_Bubble.
            	  return AppUtils.loadBitmap(R.drawable.icon_tilt_survey_off);
              }
	    	 return AppUtils.loadBitmap(R.drawable.icon_tilt_survey_off);
		default: break;
		}
		// The result for FUNCTION_TYPE_NULL, FUNCTION_TYPE_MAP_LAYER,
		// FUNCTION_TYPE_TOTALSTATION_GET_PRISM_PAR and the unmatched road-switch mode. Callers
		// must handle null.
		return null;
	}

}
