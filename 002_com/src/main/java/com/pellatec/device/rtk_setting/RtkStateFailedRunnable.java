/*
 * Runs on the UI thread for every non-success connection state and passes false to
 * updateActivateButton.
 */
package com.pellatec.device.rtk_setting;

class RtkStateFailedRunnable implements Runnable {
    final RtkStateListener owner;
    RtkStateFailedRunnable( RtkStateListener owner ){this.owner=owner;}
    @Override public void run() {
        owner.activity.updateActivateButton( false );
    }
}
