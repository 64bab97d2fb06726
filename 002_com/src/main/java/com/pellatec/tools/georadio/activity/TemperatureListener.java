/*
 * Turns each watchdog timeout into message 1, with empty text, on the temperature screen.
 */
package com.pellatec.tools.georadio.activity;

class TemperatureListener implements WatchdogTimer.TimeoutListener {
    final TemperatureManageActivity activity;

    TemperatureListener(TemperatureManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeout() {
        activity.sendMessage(1, "");
    }
}
