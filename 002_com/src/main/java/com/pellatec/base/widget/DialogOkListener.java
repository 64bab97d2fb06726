/*
 * Turns a click on the dialog's ok button view into a call to the builder's positive listener,
 * passing the dialog and BUTTON_POSITIVE as the button id.
 */
package com.pellatec.base.widget;

import android.content.DialogInterface;
import android.view.View;

class DialogOkListener implements View.OnClickListener {
    final PromptDialog.Builder builder;
    final PromptDialog dialog;

    DialogOkListener(PromptDialog.Builder builder, PromptDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The listener is read from the builder at click time, so it is whatever the builder holds
        // then, not when this object was made.
        builder.okListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
    }
}
