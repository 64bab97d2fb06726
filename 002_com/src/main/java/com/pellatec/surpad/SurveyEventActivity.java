/*
 * Builds the survey submenu of nine entries and maps each chosen menu type to the screen that
 * opens for it. getMenuItems returns the entries in display order, each pairing a menu type with a
 * title string and a drawable id. createIntent turns one of those types into an Intent and adds an
 * integer extra where the target screen needs a mode. The entries cover point survey,
 * text-recorded points, stakeout of points, lines, curves, elevation, electric lines and towers,
 * plus layer settings. onCreate only sets the title text.
 */
package com.pellatec.surpad;

import android.content.Intent;
import android.os.Bundle;

import com.pellatec.base.custom.GeoSubMenuActivity;
import com.pellatec.base.widget.GeoTitle;
import com.pellatec.layer.LayerSettingActivity;
import com.pellatec.project.data.PointLibraryActivity;
import com.pellatec.project.data.PointMode;
import com.pellatec.survey.UFOStakeoutActivity;
import com.pellatec.survey.UfoMainSurveyActivity;
import com.pellatec.survey.WorkMode;
import com.pellatec.survey.curve.CurveStakeoutListActivity;
import com.pellatec.survey.electric.TowerStakeoutLibraryActivity;
import com.pellatec.survey.record.TextRecordPointActivity;
import com.pellatec.survey.stakeout.LineLibraryType;
import com.pellatec.survey.stakeout.StakeoutLineLibraryActivity;
import com.pellatec.survey.triangle.ElevationControlActivity;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

public class SurveyEventActivity extends GeoSubMenuActivity {

    @Override
    protected Intent createIntent(MenuType mt) {
        Intent intent = null;
        switch (mt) {
            case MENU_TYPE_SURVEY_POINT_SURVEY:{
                intent = new Intent(this, UfoMainSurveyActivity.class);
                break;
            }
            case MENU_TYPE_SURVEY_POINT_SURVEY_TEXT:{
                intent = new Intent(this, TextRecordPointActivity.class);
                break;
            }
            case MENU_TYPE_SURVEY_POINT_STATEOUT: {
                intent = new Intent(this, PointLibraryActivity.class);
                // The point library opens in stakeout mode, passed as the integer code of
                // PointMode.
                intent.putExtra("PointLibraryMode", PointMode.MODE_POINT_STAKEOUT.getCode());
                break;
            }
            case MENU_TYPE_SURVEY_LINE_STATEOUT:{
                intent = new Intent(this, StakeoutLineLibraryActivity.class);
                // The line library is told which library type to show through LineLibraryType's
                // integer value.
                intent.putExtra("LineLibraryType", LineLibraryType.LineLibraryType_Lines.getValue());
                break;
            }
            case MENU_TYPE_SURVEY_CURVE_STATEOUT:{
                intent = new Intent(this, CurveStakeoutListActivity.class);
                break;
            }
            case MENU_TYPE_SURVEY_ELEVATION_STATEOUT: {
                intent = new Intent(this, ElevationControlActivity.class);
                break;
            }
            case MENU_TYPE_SURVEY_ELECTRIC_STATEOUT:{
                // Electric line stakeout opens the general stakeout screen and selects the
                // electric survey work mode through the SurveyWordModeId extra.
                intent = new Intent(this, UFOStakeoutActivity.class);
                intent.putExtra("SurveyWordModeId", WorkMode.WORK_MODE_ELECTRIC_SURVEY.getCode());
                break;
            }
            case MENU_TYPE_SURVEY_TOWER_STATEOUT:{
                // Tower stakeout opens its own library screen with no extras, unlike the electric
                // case above, which reuses the stakeout screen.
                intent = new Intent(this, TowerStakeoutLibraryActivity.class);
                break;
            }
            case MENU_TYPE_SETTING_LAYERS:{
                intent = new Intent(this, LayerSettingActivity.class);
                // The layer screen receives the integer 1 under the key default.
                intent.putExtra("default", 1);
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
        MenuItem pointSurveyItem = new MenuItem();
        pointSurveyItem.menuType = MenuType.MENU_TYPE_SURVEY_POINT_SURVEY;
        pointSurveyItem.title = getString(R.string.main_menu_survey_point_survey);
        pointSurveyItem.index = R.drawable.main_menu_survey_point;
        items.add(pointSurveyItem);

        MenuItem pointStakeoutItem = new MenuItem();
        pointStakeoutItem.menuType = MenuType.MENU_TYPE_SURVEY_POINT_STATEOUT;
        pointStakeoutItem.title = getString(R.string.main_menu_survey_point_stakeout);
        pointStakeoutItem.index = R.drawable.main_menu_survey_stakeout_point;
        items.add(pointStakeoutItem);

        MenuItem lineStakeoutItem = new MenuItem();
        lineStakeoutItem.menuType = MenuType.MENU_TYPE_SURVEY_LINE_STATEOUT;
        lineStakeoutItem.title = getString(R.string.main_menu_survey_line_stakeout);
        lineStakeoutItem.index = R.drawable.main_menu_survey_stakeout_line;
        items.add(lineStakeoutItem);

        MenuItem curveStakeoutItem = new MenuItem();
        curveStakeoutItem.menuType = MenuType.MENU_TYPE_SURVEY_CURVE_STATEOUT;
        curveStakeoutItem.title = getString(R.string.main_menu_survey_curve_stakeout);
        curveStakeoutItem.index = R.drawable.main_menu_survey_stakeout_curve;
        items.add(curveStakeoutItem);

        MenuItem elevationStakeoutItem = new MenuItem();
        elevationStakeoutItem.menuType = MenuType.MENU_TYPE_SURVEY_ELEVATION_STATEOUT;
        elevationStakeoutItem.title = getString(R.string.main_menu_survey_elevation_stakeout);
        elevationStakeoutItem.index = R.drawable.main_menu_survey_stakeout_elevation;
        items.add(elevationStakeoutItem);

        MenuItem electricStakeoutItem = new MenuItem();
        electricStakeoutItem.menuType = MenuType.MENU_TYPE_SURVEY_ELECTRIC_STATEOUT;
        electricStakeoutItem.title = getString(R.string.main_menu_survey_electric_line);
        electricStakeoutItem.index = R.drawable.main_menu_survey_stakeout_electric;
        items.add(electricStakeoutItem);

        MenuItem towerStakeoutItem = new MenuItem();
        towerStakeoutItem.menuType = MenuType.MENU_TYPE_SURVEY_TOWER_STATEOUT;
        towerStakeoutItem.title = getString(R.string.main_menu_survey_tower_stakeout);
        towerStakeoutItem.index = R.drawable.main_menu_survey_stakeout_tower;
        items.add(towerStakeoutItem);

        // A settings entry sits inside this survey menu and opens the layer screen like any other
        // item.
        MenuItem layersItem = new MenuItem();
        layersItem.menuType = MenuType.MENU_TYPE_SETTING_LAYERS;
        layersItem.title = getString(R.string.main_menu_setting_layers);
        layersItem.index = R.drawable.main_menu_settings_layer;
        items.add(layersItem);

        // The text-record entry is added last even though its case comes second in createIntent,
        // because the switch order has no bearing on this list. It reuses the point-survey
        // drawable, so only its title sets it apart from the first item.
        MenuItem pointSurveyTextItem = new MenuItem();
        pointSurveyTextItem.menuType = MenuType.MENU_TYPE_SURVEY_POINT_SURVEY_TEXT;
        pointSurveyTextItem.title = getString(R.string.main_menu_survey_point_survey_text);
        pointSurveyTextItem.index = R.drawable.main_menu_survey_point;
        items.add(pointSurveyTextItem);

        return items;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run after super.onCreate: if no layout containing R.id.geoTitle is set by then,
        // findViewById returns null and setTitle throws a NullPointerException.
        GeoTitle geoTitle = (GeoTitle) findViewById(R.id.geoTitle);
        geoTitle.setTitle(getString(R.string.main_menu_measurement));
    }
}
