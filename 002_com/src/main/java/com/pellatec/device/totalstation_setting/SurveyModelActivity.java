/*
 * Offers the total-station measurement modes as a submenu. Items come from getMenuItems and
 * targets from createIntent, and onClick handles buttons with matching actions. The offset modes
 * first store a mode code in the saved TotalStationConfig station's order field (6 distance, 7
 * horizontal angle, 8 circle) before going on. Distance offset opens no screen: it queues azimuth
 * commands to the instrument and closes this menu.
 */
package com.pellatec.device.totalstation_setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.gnss.command.Command;
import app.gnss.command.CommandManager;
import app.gnss.command.CommandSet;
import app.survey.MeasurePoint;

import com.pellatec.base.custom.GeoSubMenuActivity;
import com.pellatec.surpad.MenuItem;
import com.pellatec.surpad.MenuType;
import com.pellatec.surpad.config.TotalStationConfig;
import com.pellatec.survey.stakeout.TotalStationCircleOffsetActivity;
import com.pellatec.survey.stakeout.TotalStationHorizontalAngleOffsetActivity;
import com.pellatec.survey.stakeout.TotalStationOppositeSideActivity;
import com.pellatec.survey.stakeout.TotalStationRemoteHeightActivity;
import com.pellatec.survey.stakeout.TotalStationResectionActivity;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

public class SurveyModelActivity extends GeoSubMenuActivity {

    /**
     * Reached only from the button_settingandcheck click, not from the menu items.
     */
    private void openSettingAndCheck() {
        Intent intent = new Intent(this, SettingandcheckActivity.class);
        startActivity(intent);
    }

    /**
     * Saves order 8 before the offset screen starts, then closes this menu.
     */
    private void openCircleOffset() {
        MeasurePoint station = TotalStationConfig.getInstance().getStation();
        station.order = 8;
        TotalStationConfig.getInstance().setStationAndSave(station);
        Intent intent = new Intent(this, TotalStationCircleOffsetActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Saves order 6, queues azimuth commands and closes the menu without opening another screen.
     */
    private void openDistanceOffset() {
        MeasurePoint station = TotalStationConfig.getInstance().getStation();
        station.order = 6;
        TotalStationConfig.getInstance().setStationAndSave(station);
        ArrayList<Command> commands = CommandSet.getInstance().getAzimuthCommands();
        CommandManager.getInstance().setCommands(commands);
        CommandManager.getInstance().startQueue();
        finish();
    }

    /**
     * Saves order 7, then opens the horizontal-angle offset screen. This menu stays open behind
     * it.
     */
    private void openAngleOffset() {
        MeasurePoint station = TotalStationConfig.getInstance().getStation();
        station.order = 7;
        TotalStationConfig.getInstance().setStationAndSave(station);
        Intent intent = new Intent(this, TotalStationHorizontalAngleOffsetActivity.class);
        startActivity(intent);
    }

    private void openOppositeSide() {
        Intent intent = new Intent(this, TotalStationOppositeSideActivity.class);
        startActivity(intent);
    }

    private void openRemoteHeight() {
        Intent intent = new Intent(this, TotalStationRemoteHeightActivity.class);
        startActivity(intent);
    }

    /**
     * Maps a menu type to the Intent to open. It returns null for sideshot and distance offset,
     * which both close the menu, and for any type without a case.
     */
    @Override
    protected Intent createIntent(MenuType type) {
        Intent intent = null;
        switch (type) {
            case MENU_TYPE_TS_MODE_SIDEVIEW:
                finish();
                break;
            case MENU_TYPE_TS_MODE_OPPOSITE:
                intent = new Intent(this, TotalStationOppositeSideActivity.class);
                break;
            case MENU_TYPE_TS_MODE_REMOTE_HIGHGT:
                intent = new Intent(this, TotalStationRemoteHeightActivity.class);
                break;
            // The braces give each case its own station variable, so the three offset cases can
            // reuse the name.
            case MENU_TYPE_TS_MODE_ANGLE_OFFSET:{
                MeasurePoint station = TotalStationConfig.getInstance().getStation();
                station.order = 7;
                TotalStationConfig.getInstance().setStationAndSave(station);
                intent = new Intent(this, TotalStationHorizontalAngleOffsetActivity.class);
                break;
            }
            // Same steps as openDistanceOffset: save order 6, queue azimuth commands and close,
            // leaving intent null.
            case MENU_TYPE_TS_MODE_DISTANCE_OFFSET:{
                MeasurePoint station = TotalStationConfig.getInstance().getStation();
                station.order = 6;
                TotalStationConfig.getInstance().setStationAndSave(station);
                ArrayList<Command> commands = CommandSet.getInstance().getAzimuthCommands();
                CommandManager.getInstance().setCommands(commands);
                CommandManager.getInstance().startQueue();
                finish();
                break;
            }
            case MENU_TYPE_TS_MODE_CIRCLE_OFFSET: {
                MeasurePoint station = TotalStationConfig.getInstance().getStation();
                station.order = 8;
                TotalStationConfig.getInstance().setStationAndSave(station);
                intent = new Intent(this, TotalStationCircleOffsetActivity.class);
                break;
            }
            case MENU_TYPE_TS_MODE_RESECTION:
                intent = new Intent(this, TotalStationResectionActivity.class);
                break;
        }
        return intent;
    }

    /**
     * Builds the seven items in a fixed order. Each carries the MenuType that createIntent
     * switches on, a title string, and a drawable resource id in index.
     */
    @Override
    protected ArrayList<MenuItem> getMenuItems() {
        ArrayList<MenuItem> itemList = new ArrayList<MenuItem>();
        itemList.clear();

        MenuItem menuSideView = new MenuItem();
        menuSideView.menuType = MenuType.MENU_TYPE_TS_MODE_SIDEVIEW;
        menuSideView.title = getString(R.string.button_ts_Sideshot);
        menuSideView.index = R.drawable.ts_sideshot;
        itemList.add(menuSideView);

        MenuItem menuResection = new MenuItem();
        menuResection.menuType = MenuType.MENU_TYPE_TS_MODE_RESECTION;
        menuResection.title = getString(R.string.button_ts_resection);
        menuResection.index = R.drawable.ts_resection;
        itemList.add(menuResection);

        MenuItem menuOpposite = new MenuItem();
        menuOpposite.menuType = MenuType.MENU_TYPE_TS_MODE_OPPOSITE;
        menuOpposite.title = getString(R.string.totalstation_title_opposite_side);
        menuOpposite.index = R.drawable.ts_offsets;
        itemList.add(menuOpposite);

        MenuItem menuRemoteHeight = new MenuItem();
        menuRemoteHeight.menuType = MenuType.MENU_TYPE_TS_MODE_REMOTE_HIGHGT;
        menuRemoteHeight.title = getString(R.string.totalstation_title_remote_height);
        menuRemoteHeight.index = R.drawable.ts_temporary_nostore;
        itemList.add(menuRemoteHeight);

        MenuItem menuAngleOffset = new MenuItem();
        menuAngleOffset.menuType = MenuType.MENU_TYPE_TS_MODE_ANGLE_OFFSET;
        menuAngleOffset.title = getString(R.string.totalstation_title_horizontal_angle_offset);
        menuAngleOffset.index = R.drawable.ts_horizontal_angle_offset;
        itemList.add(menuAngleOffset);

        MenuItem menuDistanceOffset = new MenuItem();
        menuDistanceOffset.menuType = MenuType.MENU_TYPE_TS_MODE_DISTANCE_OFFSET;
        menuDistanceOffset.title = getString(R.string.totalstation_title_distance_offset);
        menuDistanceOffset.index = R.drawable.ts_distance_offset;
        itemList.add(menuDistanceOffset);

        MenuItem menuCircleOffset = new MenuItem();
        menuCircleOffset.menuType = MenuType.MENU_TYPE_TS_MODE_CIRCLE_OFFSET;
        menuCircleOffset.title = getString(R.string.totalstation_title_circle_offset);
        menuCircleOffset.index = R.drawable.ts_cylindrical_offset;
        itemList.add(menuCircleOffset);
        return itemList;
    }

    /**
     * These button ids are separate from the menu items. The circle-offset button also finishes
     * this menu, unlike the circle-offset menu item.
     */
    @Override
    public void onClick(View v) {

        switch(v.getId()) {
            case R.id.button_settingandcheck:
                openSettingAndCheck();
                break;
            case R.id.button_circle_offset:
                openCircleOffset();
                break;
            case R.id.button_distance_offset:
                openDistanceOffset();
                break;
            case R.id.button_hor_angle_offset:
                openAngleOffset();
                break;
            case R.id.button_Opposite:
                openOppositeSide();
                break;
            case R.id.button_remote_height:
                openRemoteHeight();
                break;
        }
    }

    /**
     * Only the header title is set here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderTitle(getString(R.string.totalstation_title_measuremode));
    }
}
