/*
 * Turns a WatchdogTimer timeout into message 1 with empty data, which DeviceControlHandler treats
 * as the retry-or-release event.
 */
package com.pellatec.tools.georadio.activity;

class DeviceTimeoutListener implements WatchdogTimer.TimeoutListener {
    final DeviceControlActivity activity;

    DeviceTimeoutListener(DeviceControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeout() {
        activity.postMessage(1, "");
    }
}
