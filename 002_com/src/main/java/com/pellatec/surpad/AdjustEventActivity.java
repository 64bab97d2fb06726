/*
 * Builds the calibration submenu and maps each chosen entry to the screen that handles it.
 * getMenuItems always lists transform parameters and point calibration, and adds sensor
 * calibration only for RTK receivers. createIntent returns the Intent for a chosen entry. For the
 * sensor entry it can instead return null after showing a toast or a dialog, when that screen
 * cannot open yet.
 */
package com.pellatec.surpad;

import android.content.Intent;
import android.os.Bundle;

import app.gnss.command.GnssManager;
import app.gnss.command.LinkController;
import app.gnss.sim.StateListener;
import app.model.TiltMode;

import com.pellatec.base.AppUtils;
import com.pellatec.base.custom.GeoSubMenuActivity;
import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.base.widget.GeoTitle;
import com.pellatec.calibration.fragment.CalibrationActivity;
import com.pellatec.calibration.fragment.EBubbleCalibrationActivity;
import com.pellatec.setting.correct.CorrectParameterShowActivity;
import com.pellatec.setting.correct.TransformParameterActivity;
import com.pellatec.surpad.config.GpsSettings;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

import java.util.ArrayList;

public class AdjustEventActivity extends GeoSubMenuActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GeoTitle geoTitle = (GeoTitle)findViewById(R.id.geoTitle);
        geoTitle.setTitle(getString(R.string.main_menu_correcting));
    }

    @Override
    protected ArrayList<MenuItem> getMenuItems() {
        // Entries are added in a fixed order, with the sensor entry last and only when the
        // configured receiver type reports isRtk.
        ArrayList<MenuItem> menuItems = new ArrayList<MenuItem>();
        menuItems.clear();

        MenuItem adjustConvertMenuItem = new MenuItem();
        adjustConvertMenuItem.menuType = MenuType.MENU_TYPE_ADJUST_CONVERT_PARAM;
        adjustConvertMenuItem.title = getString(R.string.main_menu_adjust_convert);
        adjustConvertMenuItem.index = R.drawable.main_menu_tool_convert_paramater;
        menuItems.add(adjustConvertMenuItem);

        MenuItem calibrationPointItem = new MenuItem();
        calibrationPointItem.menuType = MenuType.MENU_TYPE_ADJUST_CALIBRATION_POINT;
        calibrationPointItem.title = getString(R.string.main_menu_adjust_station);
        calibrationPointItem.index = R.drawable.main_menu_project_station_calibration;
        menuItems.add(calibrationPointItem);

        if(GpsSettings.getInstance().getRtkType().isRtk()) {
            MenuItem sensorItem = new MenuItem();
            sensorItem.menuType = MenuType.MENU_TYPE_ADJUST_SENSOR;
            sensorItem.title = "电子气泡校准";
            sensorItem.index = R.drawable.main_menu_device_sensor_calibrate;
            menuItems.add(sensorItem);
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
        // A menu type with no case below leaves this null, so nothing opens.
        Intent intent = null;
        switch (menuType){
            case MENU_TYPE_ADJUST_SENSOR:
                // Sensor calibration passes three checks in order. The receiver must be connected,
                // and it must report a tilt mode other than None. The value from
                // getCoordinateSystemParEncrypt must be non-zero; a zero value opens a
                // confirmation dialog handled by AdjustDialogListener instead, and no screen opens
                // here.
                if(!checkConnected())
                    return null;

                if (LinkController.getInstance().status.tiltMode == TiltMode.None) {
                    showToast(R.string.toast_sensor_measurements_not_exist);
                    return null;
                }

                if(SystemConfig.getInstance().getCoordinateSystemParEncrypt() == 0) {
                    GeoDialogHelper dialogHelper = new GeoDialogHelper(AdjustEventActivity.this, "校准提示：",
                            "传感器禁用,是否打开传感器并校准?", AppUtils.currentActivity.getString(R.string.button_ok),
                            AppUtils.currentActivity.getString(R.string.button_cancel));

                    dialogHelper.setCallback(new AdjustDialogListener(this));
                    dialogHelper.show2();
                    return null;
                }

                // Incline opens the classic tilt calibration and E_Bubble the electronic-bubble
                // calibration; any other mode leaves intent null.
                if(LinkController.getInstance().status.tiltMode == TiltMode.Incline)
                    intent = new Intent(this, CalibrationActivity.class);                //传统倾斜校准
                else if(LinkController.getInstance().status.tiltMode == TiltMode.E_Bubble)
                    intent = new Intent(this, EBubbleCalibrationActivity.class);         //电子气泡校准
                break;
            case MENU_TYPE_ADJUST_CALIBRATION_POINT:
                // Only the sensor entry needs a connection; this screen and the transform one open
                // without one.
                intent = new Intent(this, CorrectParameterShowActivity.class);
                break;

            case MENU_TYPE_ADJUST_CONVERT_PARAM:
                intent = new Intent(this, TransformParameterActivity.class);
                break;
        }

        return intent;
    }


}
