/*
 * Reacts to the two handheld soft-left button broadcasts by picking a recorder type and starting a
 * record. The button is mapped to a key code and compared with the configured codes in
 * SystemConfig in a fixed order, and only the first match is used. A new recorder replaces the
 * current one only when the current one is idle. In demo link mode a confirmation dialog is shown
 * instead of updating directly.
 */
package com.pellatec.survey.record;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.gnss.command.GnssManager;
import app.gnss.command.SourceType;
import com.pellatec.base.AppUtils;
import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.survey.StoreRecordMode;
import com.pellatec.surpad.config.SystemConfig;
import com.pellatec.ufopad.R;

/**
 * 接收手簿按键动作
 * android.intent.action.SOFT_LEFT_UP_BUTTON
 * android.intent.action.SOFT_LEFT_DOWN_BUTTON
 */
public class ReceiveBroadCaster extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action keeps -1, so it still matches whichever setting holds -1.
        int keyCode = -1;
        if (intent.getAction().equals("android.intent.action.SOFT_LEFT_UP_BUTTON")
                || intent.getAction().equals("android.intent.action.SOFT_LEFT_DOWN_BUTTON")) {
            keyCode = 0;
        }
        // 采碎部点
        if (SystemConfig.getInstance().getKeyCodeLandformPoint() == keyCode) {
            // When a recording is already active, the current recorder is kept and gets the update
            // below, whatever its type.
            if (SurveyRecorder.getInstance().getStoreMode() == StoreRecordMode.STORERECORD_MODE_NULL) {
                SurveyRecorder.setInstance(new PointRecorder(context));
            }
        }
        // 采控制点
        else if (SystemConfig.getInstance().getKeyCodeControlPoint() == keyCode) {
            if (SurveyRecorder.getInstance().getStoreMode() == StoreRecordMode.STORERECORD_MODE_NULL) {
                SurveyRecorder.setInstance(new ControlPointRecord(context));
            }
        } else if (SystemConfig.getInstance().getKeyCodeQuickPoint() == keyCode) {
            if (SurveyRecorder.getInstance().getStoreMode() == StoreRecordMode.STORERECORD_MODE_NULL) {
                SurveyRecorder.setInstance(new LandformRecorder(context));
            }
        } else if (SystemConfig.getInstance().getKeyCodeContinuumPoint() == keyCode) {
            if (SurveyRecorder.getInstance().getStoreMode() == StoreRecordMode.STORERECORD_MODE_NULL) {
                SurveyRecorder.setInstance(new ContinuumRecorder(context));
            }
        } else {
            // Nothing is created or recorded when no configured code matches.
            return;
        }

        // In demo mode the record goes through the dialog's ConfirmDialogListener rather than a
        // direct onRecordUpdate call.
        if (GnssManager.getInstance().getLinkType() == SourceType.DEMO) {
            String message = AppUtils.getStringById(R.string.dialog_title_demo_mode_record_data);
            GeoDialogHelper dialog = new GeoDialogHelper(context, context.getString(R.string.dialog_prompt), message, context
                    .getString(R.string.button_ok), context.getString(R.string.button_cancel));
            dialog.setCallback(new ConfirmDialogListener(this));
            dialog.show2();

        } else {
            SurveyRecorder.getInstance().onRecordUpdate();
        }
    }
}
