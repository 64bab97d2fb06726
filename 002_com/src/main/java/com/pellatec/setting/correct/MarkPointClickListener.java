/*
 * Click listener that passes every click on its view to the mark-point correction activity's
 * applyOrDiscardResult.
 */
package com.pellatec.setting.correct;

import android.view.View;

class MarkPointClickListener implements View.OnClickListener {
    final CorrectForMarkPointActivity activity;

    MarkPointClickListener(CorrectForMarkPointActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.applyOrDiscardResult();
    }
}
