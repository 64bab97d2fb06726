/*
 * Shows a submenu of coordinate-geometry tools and maps each tapped entry to the activity that
 * handles it. The GeoSubMenuActivity base gets the entries from getMenuItems and, for the tapped
 * entry's MenuType, asks createIntent for the Intent to start. The list order here is the order of
 * the tools on screen, and each MenuType in the list needs a matching case in createIntent, or
 * that entry yields no Intent.
 */
package com.pellatec.tools;

import android.content.Intent;
import android.os.Bundle;

import com.pellatec.base.custom.GeoSubMenuActivity;
import com.pellatec.surpad.MenuItem;
import com.pellatec.surpad.MenuType;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

public class ToolsCogoCalculateActivity extends GeoSubMenuActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The header title is set after super.onCreate, which sets up the base menu screen.
		super.onCreate(savedInstanceState);
		String title = getString(R.string.string_tools_survey_calculate);
		setHeaderTitle(title);
	}

	/**
	 * Builds a new list on every call, so nothing is shared between calls. Each entry carries a
	 * MenuType that createIntent switches on, a title from string resources, and a drawable
	 * resource id held in the index field for its icon. The order of the adds is the display
	 * order, and there are ten entries.
	 */
	@Override
	protected ArrayList<MenuItem> getMenuItems() {
		ArrayList<MenuItem> menuItems = new ArrayList<MenuItem>();
		menuItems.clear();

		// Bearing and distance between two points, handled by ToolsAzimuthAngleActivity.
		MenuItem azimuthDist = new MenuItem();
		azimuthDist.menuType = MenuType.MENU_TYPE_TOOLS_AZIMUTH_DIST;
		azimuthDist.title = ToolsCogoCalculateActivity.this
				.getString(R.string.main_menu_tools_azimuth_dist);
		azimuthDist.index = R.drawable.main_menu_cogo_azimuth_distance;
		menuItems.add(azimuthDist);

		MenuItem angleOffset = new MenuItem();
		angleOffset.menuType = MenuType.MENU_TYPE_TOOLS_ANGLE_OFFSET;
		angleOffset.title = ToolsCogoCalculateActivity.this
				.getString(R.string.main_menu_tools_angle_offset);
		angleOffset.index = R.drawable.main_menu_cogo_angle_offset;
		menuItems.add(angleOffset);

		MenuItem spaceDist = new MenuItem();
		spaceDist.menuType = MenuType.MENU_TYPE_TOOLS_SPACE_DIST;
		spaceDist.title = ToolsCogoCalculateActivity.this
				.getString(R.string.main_menu_tools_space_dist);
		spaceDist.index = R.drawable.main_menu_cogo_space_distance;
		menuItems.add(spaceDist);

		MenuItem interstectAngle = new MenuItem();
		interstectAngle.menuType = MenuType.MENU_TYPE_TOOLS_INTERSECT_ANGLE;
		interstectAngle.title = ToolsCogoCalculateActivity.this
				.getString(R.string.main_menu_tools_interstect_angle);
		interstectAngle.index = R.drawable.main_menu_cogo_intersect_angle;
		menuItems.add(interstectAngle);

		// The next five entries are coordinate calculations. Three of them open the same activity
		// and differ only in the CalculateMode extra set in createIntent.
		MenuItem fourKnownPoint = new MenuItem();
		fourKnownPoint.menuType = MenuType.MENU_TYPE_TOOLS_COORD_CALCULATE_4PT;
		fourKnownPoint.title = ToolsCogoCalculateActivity.this
				.getString(R.string.main_menu_tools_coord_calculate_4pt);
		fourKnownPoint.index = R.drawable.main_menu_cogo_four_known_point;
		menuItems.add(fourKnownPoint);

		MenuItem twopointTwoline = new MenuItem();
		twopointTwoline.menuType = MenuType.MENU_TYPE_TOOLS_COORD_CALCULATE_2PT_2LINE;
		twopointTwoline.title = ToolsCogoCalculateActivity.this
				.getString(R.string.main_menu_tools_coord_calculate_2pt_2ine);
		twopointTwoline.index = R.drawable.main_menu_cogo_twopoint_twoline;
		menuItems.add(twopointTwoline);

		MenuItem twopointTwoangle = new MenuItem();
		twopointTwoangle.menuType = MenuType.MENU_TYPE_TOOLS_COORD_CALCULATE_2PT_2ANGLE;
		twopointTwoangle.title = ToolsCogoCalculateActivity.this
				.getString(R.string.main_menu_tools_coord_calculate_2pt_2angle);
		twopointTwoangle.index = R.drawable.main_menu_cogo_twopoint_twoangle;
		menuItems.add(twopointTwoangle);

		MenuItem twoPointLineAngle = new MenuItem();
		twoPointLineAngle.menuType = MenuType.MENU_TYPE_TOOLS_COORD_CALCULATE_2PT_LINE_ANGLE;
		twoPointLineAngle.title = ToolsCogoCalculateActivity.this
				.getString(R.string.main_menu_tools_coord_calculate_2pt_line_angle);
		twoPointLineAngle.index = R.drawable.main_menu_cogo_twopoint_line_angle;
		menuItems.add(twoPointLineAngle);

		MenuItem OnePointLineAngle = new MenuItem();
		OnePointLineAngle.menuType = MenuType.MENU_TYPE_TOOLS_COORD_CALCULATE_OFFSET_POINT;
		OnePointLineAngle.title = ToolsCogoCalculateActivity.this
				.getString(R.string.main_menu_tools_coord_calculate_pt_offset);
		OnePointLineAngle.index = R.drawable.main_menu_cogo_onepoint_line_angle;
		menuItems.add(OnePointLineAngle);

		MenuItem equalPoint = new MenuItem();
		equalPoint.menuType = MenuType.MENU_TYPE_TOOLS_COORD_CALCULATE_EQUAL_POINT;
		equalPoint.title = ToolsCogoCalculateActivity.this
				.getString(R.string.main_menu_tools_coord_calculate_equal_point);
		equalPoint.index = R.drawable.main_menu_cogo_equal_point;
		menuItems.add(equalPoint);

		return menuItems;
	}

	/**
	 * Maps a MenuType to an explicit Intent for one tool activity in this package. A type with no
	 * case leaves intent null. No extras are added except CalculateMode for the two-point modes,
	 * so each target activity starts with its own defaults or restored inputs.
	 */
	@Override
	protected Intent createIntent(MenuType type) {
		Intent intent = null;
		switch (type) {
		case MENU_TYPE_TOOLS_AZIMUTH_DIST:
			intent = new Intent(ToolsCogoCalculateActivity.this, ToolsAzimuthAngleActivity.class);
			break;
		case MENU_TYPE_TOOLS_ANGLE_OFFSET:
			intent = new Intent(ToolsCogoCalculateActivity.this, ToolsOffSetAngleActivity.class);
			break;
		case MENU_TYPE_TOOLS_SPACE_DIST:
			intent = new Intent(ToolsCogoCalculateActivity.this, ToolsSpaceDistanceActivity.class);
			break;
		case MENU_TYPE_TOOLS_INTERSECT_ANGLE:
			intent = new Intent(ToolsCogoCalculateActivity.this, ToolsIncludedAngleActivity.class);
			break;
		case MENU_TYPE_TOOLS_AREA:
			intent = new Intent(ToolsCogoCalculateActivity.this, ToolsAreaCalculateActivity.class);
			break;
		case MENU_TYPE_TOOLS_COORD_CALCULATE_4PT:
			intent = new Intent(ToolsCogoCalculateActivity.this, ToolsFourKnownPointCalculateActivity.class);
			break;
		// These three types share ToolsTwoPointCalculateActivity. The int CalculateMode extra (0,
		// 1 or 2) is the only thing that distinguishes them, so those values must stay in step
		// with what that activity expects.
		case MENU_TYPE_TOOLS_COORD_CALCULATE_2PT_2LINE:
			intent = new Intent(ToolsCogoCalculateActivity.this, ToolsTwoPointCalculateActivity.class);
			intent.putExtra("CalculateMode", 0); // > 2点2距离
			break;
		case MENU_TYPE_TOOLS_COORD_CALCULATE_2PT_2ANGLE:
			intent = new Intent(ToolsCogoCalculateActivity.this, ToolsTwoPointCalculateActivity.class);
			intent.putExtra("CalculateMode", 1); // > 2点2角度
			break;
		case MENU_TYPE_TOOLS_COORD_CALCULATE_2PT_LINE_ANGLE:
			intent = new Intent(ToolsCogoCalculateActivity.this, ToolsTwoPointCalculateActivity.class);
			intent.putExtra("CalculateMode", 2); // > 2点1距离1角度
			break;

		// Offset-point and equal-point entries open their own activities without extras.
		case MENU_TYPE_TOOLS_COORD_CALCULATE_OFFSET_POINT:
			intent = new Intent(ToolsCogoCalculateActivity.this,ToolsOffsetPointCalculateActivity.class);
			break;
		case MENU_TYPE_TOOLS_COORD_CALCULATE_EQUAL_POINT:
			intent = new Intent(ToolsCogoCalculateActivity.this,ToolsEqualPointCalculateActivity.class);
			break;

		case MENU_TYPE_TOOLS_COORD_CALCULATE_PT_LAICA_DIASTIMETER:
			intent = new Intent(ToolsCogoCalculateActivity.this,ToolsLaicaOffsetPointActivity.class);
			break;
		}

		return intent;
	}
}
