/*
 * Relays firmware-update progress to UpdateActivity's handler as text and resets its retry timer
 * on each callback.
 */
package com.pellatec.tools.georadio.activity;

import com.pellatec.tools.firmware.FirmwareUpdater;
import com.pellatec.ufopad.R;

class UpdateProgressListener implements FirmwareUpdater.ProgressListener {

    final UpdateActivity activity;

    UpdateProgressListener(UpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(float progress) {
        // The fraction is scaled by 100, so 0.42 is formatted as 42 by the value_update_state
        // string, and "%" is appended afterwards.
        activity.sendHandlerMessage(1, String.format(activity.getString(R.string.value_update_state), progress * 100) + "%");
        activity.retryTimer.reset();
    }
}
