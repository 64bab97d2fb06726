/*
 * Builds the road stakeout submenu and maps each chosen menu type to the screen that opens for it.
 * getMenuItems returns six entries in display order, each pairing a menu type with a title string
 * and a drawable id, and createIntent turns one of those types into an Intent. Four entries open
 * the road library with a stake mode and a survey mode passed as integer extras, while bridge and
 * conical slope open their own library screens. onCreate only sets the title text.
 */
package com.pellatec.surpad;

import android.content.Intent;
import android.os.Bundle;

import com.pellatec.base.custom.GeoSubMenuActivity;
import com.pellatec.base.widget.GeoTitle;
import com.pellatec.roadlib.eRoadStakeMode;
import com.pellatec.survey.WorkMode;
import com.pellatec.survey.road.BridgeLineLibraryManageActivity;
import com.pellatec.survey.road.ConicalSlopeLibraryManageActivity;
import com.pellatec.survey.road.RoadLibraryActivity;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

public class RoadEventActivity extends GeoSubMenuActivity {

    @Override
    protected Intent createIntent(MenuType mt) {
        Intent intent = null;
        switch (mt) {
            case MENU_TYPE_SURVEY_ROAD_STATEOUT_CONSTRUCTION:{
                intent = new Intent(this, RoadLibraryActivity.class);
                // Both extras are plain integers: swigValue gives the stake mode's numeric value
                // and getCode the work mode's.
                intent.putExtra("RoadStakeMode", eRoadStakeMode.ROAD_STAKE_TYPE_WAY.swigValue());
                intent.putExtra("SurveyMode", WorkMode.WORK_MODE_STAKEOUT_ROAD.getCode());
                break;
            }
            // Same target and survey mode as the construction entry; only the stake mode changes,
            // to point.
            case MENU_TYPE_SURVEY_ROAD_STATEOUT_POINT:{
                intent = new Intent(this, RoadLibraryActivity.class);
                intent.putExtra("RoadStakeMode", eRoadStakeMode.ROAD_STAKE_TYPE_POINT.swigValue());
                intent.putExtra("SurveyMode", WorkMode.WORK_MODE_STAKEOUT_ROAD.getCode());
                break;
            }
            // Again the road library in road stakeout mode, this time with the transect stake
            // mode.
            case MENU_TYPE_SURVEY_ROAD_STATEOUT_CROSS_SECTION: {
                intent = new Intent(this, RoadLibraryActivity.class);
                intent.putExtra("RoadStakeMode", eRoadStakeMode.ROAD_STAKE_TYPE_TRANSECT.swigValue());
                intent.putExtra("SurveyMode", WorkMode.WORK_MODE_STAKEOUT_ROAD.getCode());
                break;
            }
            // Railway reuses the road library and the WAY stake mode of the construction entry;
            // only the survey mode extra tells them apart.
            case MENU_TYPE_SURVEY_RAILWAY: {
                intent = new Intent(this, RoadLibraryActivity.class);
                intent.putExtra("RoadStakeMode", eRoadStakeMode.ROAD_STAKE_TYPE_WAY.swigValue());
                intent.putExtra("SurveyMode", WorkMode.WORK_MODE_STAKEOUT_RAILWAY.getCode());
                break;
            }
            // The bridge and conical slope screens receive no extras.
            case MENU_TYPE_SURVEY_ROAD_STATEOUT_BRIDGE:{
                intent = new Intent(this, BridgeLineLibraryManageActivity.class);
                break;
            }
            case MENU_TYPE_SURVEY_ROAD_STATEOUT_CONICAL_SLOPE: {
                intent = new Intent(this, ConicalSlopeLibraryManageActivity.class);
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

        // Items are listed in the order they are added, which differs from the case order in
        // createIntent; the switch matches by type, so its order has no effect. index holds a
        // drawable resource id, not a position.
        MenuItem roadConstructionItem = new MenuItem();
        roadConstructionItem.menuType = MenuType.MENU_TYPE_SURVEY_ROAD_STATEOUT_CONSTRUCTION;
        roadConstructionItem.title = getString(R.string.main_menu_survey_road_stakeout_construction);
        roadConstructionItem.index = R.drawable.main_menu_survey_stakeout_roadway;
        items.add(roadConstructionItem);

        MenuItem roadPointItem = new MenuItem();
        roadPointItem.menuType = MenuType.MENU_TYPE_SURVEY_ROAD_STATEOUT_POINT;
        roadPointItem.title = getString(R.string.main_menu_survey_road_stakeout_point);
        roadPointItem.index = R.drawable.main_menu_survey_stakeout_road_point;
        items.add(roadPointItem);

        MenuItem crossSectionItem = new MenuItem();
        crossSectionItem.menuType = MenuType.MENU_TYPE_SURVEY_ROAD_STATEOUT_CROSS_SECTION;
        crossSectionItem.title = getString(R.string.main_menu_survey_road_stakeout_cross_section);
        crossSectionItem.index = R.drawable.main_menu_survey_stakeout_road_cross;
        items.add(crossSectionItem);

        MenuItem bridgeItem = new MenuItem();
        bridgeItem.menuType = MenuType.MENU_TYPE_SURVEY_ROAD_STATEOUT_BRIDGE;
        bridgeItem.title = getString(R.string.main_menu_survey_road_stakeout_bridge_section);
        bridgeItem.index = R.drawable.main_menu_survey_stakeout_road_bridge;
        items.add(bridgeItem);

        MenuItem conicalSlopeItem = new MenuItem();
        conicalSlopeItem.menuType = MenuType.MENU_TYPE_SURVEY_ROAD_STATEOUT_CONICAL_SLOPE;
        conicalSlopeItem.title = getString(R.string.main_menu_survey_road_stakeout_conical_slope);
        conicalSlopeItem.index = R.drawable.main_menu_survey_stakeout_road_cone_slope;
        items.add(conicalSlopeItem);

        // Railway shares the roadway drawable with the construction item, so only the title
        // distinguishes them.
        MenuItem railwayItem = new MenuItem();
        railwayItem.menuType = MenuType.MENU_TYPE_SURVEY_RAILWAY;
        railwayItem.title = getString(R.string.main_menu_survey_railway);
        railwayItem.index = R.drawable.main_menu_survey_stakeout_roadway;
        items.add(railwayItem);

        return items;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run after super.onCreate: if no layout containing R.id.geoTitle is set by then,
        // findViewById returns null and setTitle throws a NullPointerException.
        GeoTitle geoTitle = (GeoTitle) findViewById(R.id.geoTitle);
        geoTitle.setTitle(getString(R.string.title_road_stakeout));
    }
}
