/*
 * Builds the instrument submenu and turns each chosen entry into the Intent for its screen. Which
 * entries appear depends on the receiver type from GpsSettings, the GNSS connection state, the
 * current work mode and, for plain GPS receivers, the link type. createIntent first requires a
 * live connection for most entries, then picks the screen, and returns null whenever it refuses.
 */
package com.pellatec.surpad;

import android.content.Intent;
import android.os.Bundle;

import app.gnss.command.GnssManager;
import app.gnss.command.LinkController;
import app.gnss.command.SourceType;
import app.gnss.sim.StateListener;
import app.model.LinkType;
import app.model.WorkMode;

import com.pellatec.base.AppUtils;
import com.pellatec.base.custom.GeoSubMenuActivity;
import com.pellatec.base.widget.GeoTitle;
import com.pellatec.device.activity.GpsStateActivity;
import com.pellatec.device.activity.LaicaBluetoothActivity;
import com.pellatec.device.activity.connect.DeviceConnectV2Activity;
import com.pellatec.device.rtk_setting.DataLinkBlueToothActivity;
import com.pellatec.device.rtk_setting.DataLinkStateActivity;
import com.pellatec.device.rtk_setting.DeviceSettingsActivity;
import com.pellatec.device.rtk_setting.SettingQianxunActivity;
import com.pellatec.device.rtk_setting.WorkModeSettingActivity;
import com.pellatec.device.rtk_setting.WorkModeSettingActivity_South;
import com.pellatec.device.settings.InstrumentRegisterActivity;
import com.pellatec.device.work_mode.RtkWorkModeConfigApplyActivity;
import com.pellatec.surpad.config.GpsSettings;
import com.pellatec.tools.ToolsRadioDefaultActivity;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

public class DeviceEventActivity extends GeoSubMenuActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GeoTitle geoTitle = (GeoTitle)findViewById(R.id.geoTitle);
        geoTitle.setTitle(getString(R.string.main_menu_instrument));
    }

    @Override
    protected ArrayList<MenuItem> getMenuItems() {
        ArrayList<MenuItem> menuItems = new ArrayList<MenuItem>();
        menuItems.clear();

        MenuItem connectMenuItem = new MenuItem();
        connectMenuItem.menuType = MenuType.MENU_TYPE_DEVICE_COMMUNICATION;
        connectMenuItem.title = AppUtils.getStringById(R.string.main_menu_device_communication);
        // The icon reflects the connection state at the moment the list is built: connected when
        // the GNSS manager reports SUCCESS, disconnected otherwise.
        connectMenuItem.index = StateListener.StateResult.SUCCESS == GnssManager.getInstance().getState() ? R.drawable.main_menu_device_connected : R.drawable.main_menu_device_disconnect;
        menuItems.add(connectMenuItem);

        if(GpsSettings.getInstance().getRtkType().isRtk()) {
            MenuItem workModeItem = new MenuItem();
            workModeItem.menuType = MenuType.MENU_TYPE_DEVICE_WORKING_MODE_CONFIGURATION;
            workModeItem.title = AppUtils.getStringById(R.string.main_menu_device_working_mode_configuration);
            workModeItem.index = R.drawable.main_menu_device_configuration;
            menuItems.add(workModeItem);
        }

        // Read once, when the list is built, and used only for the Geo work-mode entry below.
        WorkMode workMode = LinkController.getInstance().config.workMode;
        if(GpsSettings.getInstance().getRtkType().isGeo()) {
            MenuItem modeItem = new MenuItem();
            modeItem.menuType = MenuType.MENU_TYPE_DEVICE_WORKING_MODE;
            modeItem.title = "工作模式";
            // The title gets a suffix and icon for the current mode. Base and Static each have
            // their own, and any other mode, including null, falls to the rover variant.
            if (workMode == WorkMode.Base) {
                modeItem.title += "(基准站)";
                modeItem.index = R.drawable.main_menu_device_base_used;
            } else if (workMode == WorkMode.Static) {
                modeItem.title += "(静态)";
                modeItem.index = R.drawable.main_menu_device_static_used;
            } else {
                modeItem.title += "(移动站)";
                modeItem.index = R.drawable.main_menu_device_rover_used;
            }

            menuItems.add(modeItem);
        }

        // GNSS status and the distance meter entries are added for every receiver type.
        MenuItem gpsStatusItem = new MenuItem();
        gpsStatusItem.menuType = MenuType.MENU_TYPE_DEVICE_GPS_STATE;
        gpsStatusItem.title = "GNSS卫星状态";
        gpsStatusItem.index = R.drawable.main_menu_device_gps_status;
        menuItems.add(gpsStatusItem);

        MenuItem diastimeterItem = new MenuItem();
        diastimeterItem.menuType = MenuType.MENU_TYPE_DEVICE_DIASTIMETER;
        diastimeterItem.title = getString(R.string.main_menu_device_diastimeter);
        diastimeterItem.index = R.drawable.ts_distance_offset;
        menuItems.add(diastimeterItem);

        // RTK receivers get the data link, device settings, registration and radio default
        // entries. A GPS receiver gets only the data link entry, and only when the link type is
        // UBLOX_COM or COM. Any other type gets none of these.
        if(GpsSettings.getInstance().getRtkType().isRtk()) {
            MenuItem datalinkItem = new MenuItem();
            datalinkItem.menuType = MenuType.MENU_TYPE_DEVICE_DATALINK_VIEW;
            datalinkItem.title = getString(R.string.main_menu_device_datalink);
            datalinkItem.index = R.drawable.main_menu_device_datalink_status;
            menuItems.add(datalinkItem);

            MenuItem deviceSettingItem = new MenuItem();
            deviceSettingItem.menuType = MenuType.MENU_TYPE_DEVICE_SETTING;
            deviceSettingItem.title = getString(R.string.main_menu_device_setting);
            deviceSettingItem.index = R.drawable.main_menu_device_settings;
            menuItems.add(deviceSettingItem);

            MenuItem deviceRegisterItem = new MenuItem();
            deviceRegisterItem.menuType = MenuType.MENU_TYPE_DEVICE_REGISTER;
            deviceRegisterItem.title = getString(R.string.main_menu_device_register);
            deviceRegisterItem.index = R.drawable.main_menu_device_register;
            menuItems.add(deviceRegisterItem);

            MenuItem radioDefaultItem = new MenuItem();
            radioDefaultItem.menuType = MenuType.MENU_TYPE_DEVICE_Default_Radio;
            radioDefaultItem.title = "内置电台默认值";
            radioDefaultItem.index = R.drawable.main_menu_device_default_radio;
            menuItems.add(radioDefaultItem);

        }else if(GpsSettings.getInstance().getRtkType().isGps() && (GnssManager.getInstance().getLinkType() == SourceType.UBLOX_COM || GnssManager.getInstance().getLinkType() == SourceType.COM)){
            MenuItem datalinkItem = new MenuItem();
            datalinkItem.menuType = MenuType.MENU_TYPE_DEVICE_DATALINK_VIEW;
            datalinkItem.title = getString(R.string.main_menu_device_datalink);
            datalinkItem.index = R.drawable.main_menu_device_datalink_status;
            menuItems.add(datalinkItem);
        }

        return menuItems;
    }

    /**
     * Shows a "not connected" toast and returns false unless the GNSS manager reports state
     * SUCCESS.
     */
    private boolean checkConnected(){
        if(StateListener.StateResult.SUCCESS != GnssManager.getInstance().getState()){
            showToast(R.string.toast_communication_not_connected);
            return false;
        }

        return true;
    }

    @Override
    protected Intent createIntent(MenuType menuType) {
        Intent intent = null;
        // Communication, distance meter and work-mode configuration open without a connection.
        // Every other type, including one with no case below, needs state SUCCESS or returns null
        // after the toast.
        if(menuType != MenuType.MENU_TYPE_DEVICE_COMMUNICATION && menuType != MenuType.MENU_TYPE_DEVICE_DIASTIMETER && menuType != MenuType.MENU_TYPE_DEVICE_WORKING_MODE_CONFIGURATION){
            if(!checkConnected())
                return null;
        }

        switch (menuType){
            case MENU_TYPE_DEVICE_COMMUNICATION:
                intent = new Intent(this, DeviceConnectV2Activity.class);
                break;

            case MENU_TYPE_DEVICE_GPS_STATE:
                intent = new Intent(this, GpsStateActivity.class);
                break;

            case MENU_TYPE_DEVICE_DATALINK_VIEW:
                // Static mode refuses data-link setup with a toast, before the link type is looked
                // at.
                if(LinkController.getInstance().config.workMode == WorkMode.Static){
                    showToast(R.string.toast_static_not_allowed_to_set_datalink);
                    return null;
                }

                LinkType linkType = LinkController.getInstance().config.dataLinkConfig.linkType;
                // UHF, Network, ExtendSerialPort and DUAL share the state screen, and ExtendSource
                // opens the Bluetooth screen. Any other link type shows a toast and leaves intent
                // null, which the outer break then returns.
                switch (linkType){
                    case UHF:
                        intent = new Intent(this, DataLinkStateActivity.class);
                        break;

                    case ExtendSource:
                        intent = new Intent(this, DataLinkBlueToothActivity.class);
                        break;

                    case Network:
                    case ExtendSerialPort:
                    case DUAL:
                        intent = new Intent(this, DataLinkStateActivity.class);
                        break;

                    default:
                        showToast(R.string.toast_communication_not_datalink);
                        break;
                }
                break;

            case MENU_TYPE_DEVICE_DIASTIMETER:
                intent = new Intent(this, LaicaBluetoothActivity.class);
                break;

            case MENU_TYPE_DEVICE_REGISTER:
                intent = new Intent(this, InstrumentRegisterActivity.class);
                break;

            case MENU_TYPE_DEVICE_WORKING_MODE_CONFIGURATION:
                intent = new Intent(this, RtkWorkModeConfigApplyActivity.class);
                break;

            case MENU_TYPE_DEVICE_SETTING:
                intent = new Intent(this, DeviceSettingsActivity.class);
                break;

            case MENU_TYPE_DEVICE_WORKING_MODE:
                // Receivers whose type reports isSouth get their own work-mode screen; all others
                // use the common one.
                if(GpsSettings.getInstance().getRtkType().isSouth())
                    intent = new Intent(this, WorkModeSettingActivity_South.class);
                else
                    intent = new Intent(this, WorkModeSettingActivity.class);
                break;

            case MENU_TYPE_DEVICE_Default_Radio:
                intent = new Intent(this, ToolsRadioDefaultActivity.class);
                break;

            case MENU_TYPE_DEVICE_QIANXUN_SETTING:
                intent = new Intent(this, SettingQianxunActivity.class);
                break;
        }
        // Null here means no screen opens, either because a check above refused or because the
        // type had no case.
        return intent;
    }
}
