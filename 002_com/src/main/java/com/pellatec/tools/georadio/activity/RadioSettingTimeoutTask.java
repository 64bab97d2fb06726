/*
 * Background wait that checks once per second whether 5000 ms have passed since the activity's
 * lastSetTime. It also exits if the activity's readThread is interrupted or its own sleep is
 * interrupted. On every exit path it posts message 3 to the activity's handler.
 */
package com.pellatec.tools.georadio.activity;

class RadioSettingTimeoutTask implements Runnable {
    final HarxonRadioSettingActivity activity;
    long timeoutMillis;

    RadioSettingTimeoutTask(HarxonRadioSettingActivity activity) {
        this.activity = activity;
        this.timeoutMillis = 5000L;
    }

    @Override
    public void run() {
        while (!activity.readThread.isInterrupted()) {
            try {
                // lastSetTime is re-read on each pass, so moving it forward extends the wait. For
                // example, if it was set 3 s ago, about two more one-second sleeps follow.
                if (System.currentTimeMillis() - activity.lastSetTime >= timeoutMillis) {
                    break;
                }
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                break;
            }
        }
        activity.handler.sendEmptyMessage(3);
    }
}
