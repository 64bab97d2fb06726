/*
 * Routes watchdog expiry to the activity's message handler instead of acting here; the empty
 * string only fills sendHandlerMessage's text, which message 1 never reads.
 */
package com.pellatec.tools.georadio.activity;

class RadioSettingTimeoutListener implements WatchdogTimer.TimeoutListener {
    final RadioSettingActivity activity;

    RadioSettingTimeoutListener(RadioSettingActivity activity) {
        this.activity = activity;
    }

    /**
     * Turns watchdog expiry into message 1 for RadioSettingReplyHandler.
     */
    @Override
    public void onTimeout() {
        activity.sendHandlerMessage(1, "");
    }
}
