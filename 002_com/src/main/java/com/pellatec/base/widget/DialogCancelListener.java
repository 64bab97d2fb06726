/*
 * Turns a click on the dialog's cancel button view into a call to the builder's negative listener,
 * passing the dialog and BUTTON_NEGATIVE as the button id.
 */
package com.pellatec.base.widget;

import android.content.DialogInterface;
import android.view.View;

class DialogCancelListener implements View.OnClickListener {
    final PromptDialog.Builder builder;
    final PromptDialog dialog;

    DialogCancelListener(PromptDialog.Builder builder, PromptDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The listener is read from the builder at click time, so it is whatever the builder holds
        // then, not when this object was made.
        builder.cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
    }
}
