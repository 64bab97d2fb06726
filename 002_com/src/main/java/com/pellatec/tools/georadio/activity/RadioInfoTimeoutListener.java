/*
 * Turns a WatchdogTimer timeout into message 1 with empty data, which RadioInfoHandler uses for
 * its retry-or-release decision.
 */
package com.pellatec.tools.georadio.activity;

class RadioInfoTimeoutListener implements WatchdogTimer.TimeoutListener {
    final RadioInfoActivity activity;

    RadioInfoTimeoutListener(RadioInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeout() {
        activity.postToHandler(1, "");
    }
}
