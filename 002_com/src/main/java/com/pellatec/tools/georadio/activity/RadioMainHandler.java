/*
 * Applies connection events to RadioMainActivity's views. Message 0 means a failed connect,
 * message 1 a successful connect, and message 2 a closed link; RadioMainStateListener posts these
 * codes. The visibility values passed are View constants: 0 is VISIBLE and 8 is GONE.
 */
package com.pellatec.tools.georadio.activity;

import android.os.Handler;
import android.os.Message;

import app.gnss.command.SourceType;
import com.pellatec.tools.comm.link.ConnectionManager;
import com.pellatec.tools.viewstate.ViewStateManager;
import com.pellatec.ufopad.R;

class RadioMainHandler extends Handler {
    final RadioMainActivity activity;

    RadioMainHandler(RadioMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0: {
                // On a failed connect, the progress dialog is hidden, the search button is
                // re-enabled so the user can try again, and the radio-type selector is disabled.
                activity.showProgressDialog(false);
                activity.setViewEnabled(R.id.btn_search, true);
                activity.setRadioTypeEnabled(false);
                return;
            }
            case 1: {
                activity.showProgressDialog(false);
                // On success, the search button is hidden and the settings button is shown and
                // enabled. updateConnectionState(true) then records the connected state in the
                // activity.
                activity.setViewVisibility(R.id.btn_search, 8);
                activity.setViewEnabled(R.id.btn_search, true);
                activity.setViewVisibility(R.id.btn_setting, 0);
                activity.setViewEnabled(R.id.btn_setting, true);
                activity.updateConnectionState(true);
                return;
            }
            case 2: {
                // When the link closes, the search button comes back with its default text only
                // for a Bluetooth connection; for any other connect type it stays hidden.
                if (ConnectionManager.getInstance().getConnectType() == SourceType.BLUETOOTH) {
                    activity.setViewVisibility(R.id.btn_search, 0);
                    activity.setViewEnabled(R.id.btn_search, true);
                    activity.setTextValue(R.id.btn_search, activity.getString(R.string.button_search));
                } else {
                    activity.setViewVisibility(R.id.btn_search, 8);
                }
                activity.setViewVisibility(R.id.btn_setting, 8);
                activity.setViewEnabled(R.id.btn_setting, false);
                activity.setModeEnabled(false);
                // Stored view state is cleared and ConnectionManager is disabled only after the
                // buttons and mode control have been reset.
                ViewStateManager.getInstance().clearStores();
                ConnectionManager.getInstance().setEnabled(false);
                return;
            }
            default:
                return;
        }
    }
}
