/*
 * Clears the floating button's tag whenever the menu dialog closes, so the next tap opens a new
 * menu rather than dismissing the closed one.
 */
package com.pellatec.surpad.config;

import android.content.DialogInterface;

class TouchDialogDismissListener implements DialogInterface.OnDismissListener {
    final FloatTouchListener touchListener;

    TouchDialogDismissListener(FloatTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        touchListener.manager.floatButton.setTag(null);
    }
}
