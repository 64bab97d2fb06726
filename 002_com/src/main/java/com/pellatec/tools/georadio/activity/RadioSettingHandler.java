/*
 * Handles HarxonRadioSettingActivity messages. Message 0 carries a reply line under "io_data".
 * Message 3 comes from RadioSettingTimeoutTask when its wait ends.
 */
package com.pellatec.tools.georadio.activity;

import android.os.Handler;
import android.os.Message;

import com.pellatec.ufopad.R;

class RadioSettingHandler extends Handler {
    final HarxonRadioSettingActivity activity;

    RadioSettingHandler(HarxonRadioSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0: {
                String resp = msg.getData().getString("io_data");
                // The read-response parser is tried first and the set-response parser second. The
                // parse-error message is shown only when both reject the reply.
                if (!activity.handleReadResponse(resp)) {
                    if (!activity.handleSetResponse(resp)) {
                        activity.showMessage(activity.getString(R.string.activity_radio_station_setting_dialog_parse_error));
                        return;
                    }
                    return;
                }
                return;
            }
            case 3: {
                // When the timeout task's wait ends, the Setting button is made usable again.
                activity.findViewById(R.id.button_Setting).setEnabled(true);
                return;
            }
            default:
                return;
        }
    }
}
