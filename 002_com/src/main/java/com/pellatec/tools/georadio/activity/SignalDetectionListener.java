/*
 * Turns each watchdog timeout into message 1, with empty text, on the signal detection screen.
 */
package com.pellatec.tools.georadio.activity;

class SignalDetectionListener implements WatchdogTimer.TimeoutListener {
    final SignalDetectionActivity activity;

    SignalDetectionListener(SignalDetectionActivity activity){
        this.activity = activity;
    }

    @Override
    public void onTimeout() {
        activity.sendMessage(1, "");
    }
}
