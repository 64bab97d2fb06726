/*
 * Runs on the UI thread to show a success or failure message, then passes the inverse of the
 * result to updateActivateButton, so a failure passes true.
 */
package com.pellatec.device.rtk_setting;

class ActivateResultRunnable implements Runnable {
    final ActivateCallback owner;
    final boolean success;
    ActivateResultRunnable( ActivateCallback owner, boolean success ){this.owner=owner; this.success=success;}
    @Override public void run() {
        owner.activity.showMessage( success ? "激活成功" : "激活失败");
        owner.activity.updateActivateButton( !success );
    }
}
