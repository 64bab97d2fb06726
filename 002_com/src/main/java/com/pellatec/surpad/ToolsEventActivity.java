/*
 * Builds the tools submenu of eight entries and maps each chosen menu type to the screen that
 * opens for it. getMenuItems returns the entries in display order, each pairing a menu type with a
 * title string and a drawable id. createIntent turns one of those types into an Intent for the
 * coordinate, angle, area, calculator, cogo calculation, adjust-station refresh, external radio or
 * volume screen. No entry passes extras, and onCreate only sets the title text.
 */
package com.pellatec.surpad;

import android.content.Intent;
import android.os.Bundle;

import com.pellatec.base.ToolsInputAngleActivity;
import com.pellatec.base.custom.GeoSubMenuActivity;
import com.pellatec.base.widget.GeoTitle;
import com.pellatec.tools.ToolsAreaCalculateActivity;
import com.pellatec.tools.ToolsCalculatorActivity;
import com.pellatec.tools.ToolsCogoCalculateActivity;
import com.pellatec.tools.ToolsRefreshAdjustStationActivity;
import com.pellatec.tools.ToolsTransformCoordinateActivity;
import com.pellatec.tools.ToolsVolumeCalculateActivity;
import com.pellatec.tools.georadio.activity.RadioMainActivity;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

public class ToolsEventActivity extends GeoSubMenuActivity {

    @Override
    protected Intent createIntent(MenuType mt) {
        Intent intent = null;
        switch (mt) {
            case MENU_TYPE_TOOLS_COORD_CONVERSION: {
                intent = new Intent(this, ToolsTransformCoordinateActivity.class);
                break;
            }
            case MENU_TYPE_TOOLS_ANGLE_CONVERSION: {
                intent = new Intent(this, ToolsInputAngleActivity.class);
                break;
            }
            case MENU_TYPE_TOOLS_AREA: {
                intent = new Intent(this, ToolsAreaCalculateActivity.class);
                break;
            }
            case MENU_TYPE_TOOLS_SURVEY_CALCULATE: {
                intent = new Intent(this, ToolsCogoCalculateActivity.class);
                break;
            }
            case MENU_TYPE_TOOLS_CALCULATOR: {
                intent = new Intent(this, ToolsCalculatorActivity.class);
                break;
            }
            case MENU_TYPE_TOOLS_ADJUST_STATION_REFRESH: {
                intent = new Intent(this, ToolsRefreshAdjustStationActivity.class);
                break;
            }
            // This entry uses a device menu type, yet it appears in the tools menu and is handled
            // here.
            case MENU_TYPE_DEVICE_RADIO_STATION_SETTING:
                intent = new Intent(this, RadioMainActivity.class);
                break;
            case MENU_TYPE_TOOLS_VOLUME: {
                intent = new Intent(this, ToolsVolumeCalculateActivity.class);
                break;
            }
            default:
                break;
        }
        return intent;
    }

    @Override
    protected ArrayList<MenuItem> getMenuItems() {
        ArrayList<MenuItem> items = new ArrayList<MenuItem>();
        items.clear();

        // Items are listed in the order added; index holds a drawable resource id, not a position.
        MenuItem coordConversionItem = new MenuItem();
        coordConversionItem.menuType = MenuType.MENU_TYPE_TOOLS_COORD_CONVERSION;
        coordConversionItem.title = getString(R.string.main_menu_tools_coord_conversion);
        coordConversionItem.index = R.drawable.main_menu_tool_coordinates_converter;
        items.add(coordConversionItem);

        MenuItem angleConversionItem = new MenuItem();
        angleConversionItem.menuType = MenuType.MENU_TYPE_TOOLS_ANGLE_CONVERSION;
        angleConversionItem.title = getString(R.string.main_menu_tools_angle_conversion);
        angleConversionItem.index = R.drawable.main_menu_tool_angle_converter;
        items.add(angleConversionItem);

        MenuItem areaItem = new MenuItem();
        areaItem.menuType = MenuType.MENU_TYPE_TOOLS_AREA;
        areaItem.title = getString(R.string.main_menu_tools_area);
        areaItem.index = R.drawable.main_menu_tool_area_calculation;
        items.add(areaItem);

        // Calculator is listed before survey calculation although createIntent checks them the
        // other way round; the switch order does not affect this list.
        MenuItem calculatorItem = new MenuItem();
        calculatorItem.menuType = MenuType.MENU_TYPE_TOOLS_CALCULATOR;
        calculatorItem.title = getString(R.string.string_tools_calculator);
        calculatorItem.index = R.drawable.main_menu_tool_calculator;
        items.add(calculatorItem);

        MenuItem surveyCalculateItem = new MenuItem();
        surveyCalculateItem.menuType = MenuType.MENU_TYPE_TOOLS_SURVEY_CALCULATE;
        surveyCalculateItem.title = getString(R.string.string_tools_survey_calculate);
        surveyCalculateItem.index = R.drawable.main_menu_tool_cogo_calculation;
        items.add(surveyCalculateItem);

        // Opens RadioMainActivity. This entry and the last two use geo_tool drawables, while the
        // first five use tool drawables.
        MenuItem externalRadioItem = new MenuItem();
        externalRadioItem.menuType = MenuType.MENU_TYPE_DEVICE_RADIO_STATION_SETTING;
        externalRadioItem.title = getString(R.string.string_link_external_radio);
        externalRadioItem.index = R.drawable.main_menu_geo_tool_external_radio;
        items.add(externalRadioItem);

        MenuItem volumeItem = new MenuItem();
        volumeItem.menuType = MenuType.MENU_TYPE_TOOLS_VOLUME;
        volumeItem.title = getString(R.string.string_tools_calculation_volume);
        volumeItem.index = R.drawable.main_menu_geo_tool_volume;
        items.add(volumeItem);

        MenuItem adjustStationRefreshItem = new MenuItem();
        adjustStationRefreshItem.menuType = MenuType.MENU_TYPE_TOOLS_ADJUST_STATION_REFRESH;
        adjustStationRefreshItem.title = getString(R.string.string_tools_adjust_station_refresh);
        adjustStationRefreshItem.index = R.drawable.main_menu_geo_tool_station_refresh;
        items.add(adjustStationRefreshItem);

        return items;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run after super.onCreate: if no layout containing R.id.geoTitle is set by then,
        // findViewById returns null and setTitle throws a NullPointerException.
        GeoTitle geoTitle = (GeoTitle) findViewById(R.id.geoTitle);
        geoTitle.setTitle(getString(R.string.main_menu_tool));
    }
}
