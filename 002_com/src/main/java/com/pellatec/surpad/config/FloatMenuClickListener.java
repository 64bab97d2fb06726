/*
 * Routes taps on the floating menu's four buttons to activities, each started with the extra
 * is_call_by_float_button set to true, and then dismisses the menu. The data-link button first
 * checks the current link configuration and may show only a toast. After any tap, the current
 * activity is notified if it implements ActionCallback.
 */
package com.pellatec.surpad.config;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.gnss.command.LinkController;
import app.model.LinkType;
import app.model.WorkMode;
import com.pellatec.device.activity.GpsStateActivity;
import com.pellatec.device.rtk_setting.DataLinkBlueToothActivity;
import com.pellatec.device.rtk_setting.DataLinkStateActivity;
import com.pellatec.project.data.PointLibraryActivity;
import com.pellatec.setting.SettingSystemActivity;
import com.pellatec.surpad.ActionCallback;
import com.pellatec.ufopad.R;

class FloatMenuClickListener implements View.OnClickListener {
    final FloatButtonManager manager;
    /**
     * Always the activity passed by showFunctionDialog, which onClick relies on when it casts this
     * to Activity.
     */
    final Context context;
    final AlertDialog menuDialog;

    FloatMenuClickListener(FloatButtonManager manager, Context context, AlertDialog menuDialog) {
        this.manager = manager;
        this.context = context;
        this.menuDialog = menuDialog;
    }

    @Override
    public void onClick(View v) {
        // An id not handled by the switch leaves intent null, so no activity starts.
        int vid = v.getId();
        Intent intent = null;
        switch (vid) {
            case R.id.button_data_show:
                // 数据列表
                intent = new Intent(context, PointLibraryActivity.class);
                break;
            case R.id.button_data_link:
                // 设备
                if (LinkController.getInstance().config.workMode == WorkMode.Static) {
                    String toast = context
                            .getString(R.string.toast_static_not_allowed_to_set_datalink);
                    manager.showToast(toast);
                    menuDialog.dismiss();
                    break;
                }
                LinkType linkType = LinkController.getInstance().config.dataLinkConfig.linkType;
                Class<?> activityClass = null;
                // UHF, Network, DUAL and ExtendSerialPort share one state screen, and ExtendSource
                // has its own. Any other link type gets only a toast, so no activity starts.
                switch (linkType) {
                    case UHF:
                    case Network:
                    case DUAL:
                    case ExtendSerialPort:
                        // 有线连接与电台设备
                        activityClass = DataLinkStateActivity.class;
                        break;
                    case ExtendSource:
                        activityClass = DataLinkBlueToothActivity.class;
                        break;
                    default:
                        String toast = context
                                .getString(R.string.toast_communication_not_datalink);
                        manager.showToast(toast);
                        break;
                }
                if (activityClass != null) {
                    intent = new Intent(context, activityClass);
                }
                // Dismissed here even when no activity follows, so the menu also closes after a
                // toast.
                menuDialog.dismiss();
                break;
            case R.id.button_setting_float:
                // 设置
                intent = new Intent(context, SettingSystemActivity.class);
                break;
            case R.id.button_gps_state:
                // 星空图
                intent = new Intent(context, GpsStateActivity.class);
                break;
        }
        if (intent != null) {
            intent.putExtra("is_call_by_float_button", true);
            context.startActivity(intent);
            menuDialog.dismiss();
        }
        // Runs after every click, including clicks that started no activity, on the activity that
        // opened the menu.
        if (ActionCallback.class.isAssignableFrom(((Activity) context).getClass())) {
            ((ActionCallback) context).perform();
        }
    }
}
