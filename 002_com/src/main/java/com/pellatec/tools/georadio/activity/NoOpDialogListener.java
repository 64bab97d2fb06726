/*
 * Click handler with an empty body: a dialog button wired to it has no effect beyond what the
 * dialog itself does on a click.
 */
package com.pellatec.tools.georadio.activity;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {
    final RadioMainActivity activity;

    NoOpDialogListener(RadioMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
