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

/**
 * Tools submenu that maps each tool menu type to the screen it opens.
 */
public class ToolsEventActivity extends GeoSubMenuActivity {

    @Override
    protected Intent createIntent(MenuType mt) {
        // Stays null for any menu type that has no case below.
        Intent intent = null;
        // Case order here is free, because the order of entries comes from getMenuItems.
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
            // A device menu type, yet it is offered in this tools list.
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
        // Items are added in list order, so the calculator comes before survey calculate and
        // volume comes before adjust station refresh, unlike the switch above.
        ArrayList<MenuItem> items = new ArrayList<MenuItem>();
        items.clear();

        MenuItem f5 = new MenuItem();
        f5.menuType = MenuType.MENU_TYPE_TOOLS_COORD_CONVERSION;
        f5.title = getString(R.string.main_menu_tools_coord_conversion);
        // index receives a drawable resource id, not a position.
        f5.index = R.drawable.main_menu_tool_coordinates_converter;
        items.add(f5);

        MenuItem f6 = new MenuItem();
        f6.menuType = MenuType.MENU_TYPE_TOOLS_ANGLE_CONVERSION;
        f6.title = getString(R.string.main_menu_tools_angle_conversion);
        f6.index = R.drawable.main_menu_tool_angle_converter;
        items.add(f6);

        MenuItem f7 = new MenuItem();
        f7.menuType = MenuType.MENU_TYPE_TOOLS_AREA;
        f7.title = getString(R.string.main_menu_tools_area);
        f7.index = R.drawable.main_menu_tool_area_calculation;
        items.add(f7);

        // The variable name only repeats the menu type; only the add order matters.
        MenuItem fMENU_TYPE_TOOLS_CALCULATOR = new MenuItem();
        fMENU_TYPE_TOOLS_CALCULATOR.menuType = MenuType.MENU_TYPE_TOOLS_CALCULATOR;
        fMENU_TYPE_TOOLS_CALCULATOR.title = getString(R.string.string_tools_calculator);
        fMENU_TYPE_TOOLS_CALCULATOR.index = R.drawable.main_menu_tool_calculator;
        items.add(fMENU_TYPE_TOOLS_CALCULATOR);

        MenuItem f8 = new MenuItem();
        f8.menuType = MenuType.MENU_TYPE_TOOLS_SURVEY_CALCULATE;
        f8.title = getString(R.string.string_tools_survey_calculate);
        f8.index = R.drawable.main_menu_tool_cogo_calculation;
        items.add(f8);

        MenuItem f9 = new MenuItem();
        f9.menuType = MenuType.MENU_TYPE_DEVICE_RADIO_STATION_SETTING;
        f9.title = getString(R.string.string_link_external_radio);
        f9.index = R.drawable.main_menu_geo_tool_external_radio;
        items.add(f9);

        MenuItem f10 = new MenuItem();
        f10.menuType = MenuType.MENU_TYPE_TOOLS_VOLUME;
        f10.title = getString(R.string.string_tools_calculation_volume);
        f10.index = R.drawable.main_menu_geo_tool_volume;
        items.add(f10);

        MenuItem f11 = new MenuItem();
        f11.menuType = MenuType.MENU_TYPE_TOOLS_ADJUST_STATION_REFRESH;
        f11.title = getString(R.string.string_tools_adjust_station_refresh);
        f11.index = R.drawable.main_menu_geo_tool_station_refresh;
        items.add(f11);

        return items;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so R.id.geoTitle must be present by then or setTitle throws
        // NullPointerException.
        GeoTitle geoTitle = (GeoTitle) findViewById(R.id.geoTitle);
        geoTitle.setTitle(getString(R.string.main_menu_tool));
    }
}
