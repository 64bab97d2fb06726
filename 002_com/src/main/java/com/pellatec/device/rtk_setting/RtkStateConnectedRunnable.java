/*
 * On the UI thread after a successful connection, copies the activation dialog's status text into
 * the RTK state field and passes the negation of isNotInactive() to updateActivateButton. Nothing
 * happens while activationDialog is null.
 */
package com.pellatec.device.rtk_setting;

import com.pellatec.ufopad.R;

class RtkStateConnectedRunnable implements Runnable {
    final RtkStateListener owner;
    RtkStateConnectedRunnable( RtkStateListener owner ){this.owner=owner;}
    @Override public void run() {
        if (owner.activity.activationDialog != null) {
            owner.activity.setTextValue(R.id.edit_rtk_state, owner.activity.activationDialog.getStatusText());
            boolean accountAuthExpired = owner.activity.activationDialog.isNotInactive();
            owner.activity.updateActivateButton( !accountAuthExpired );
        }
    }
}
