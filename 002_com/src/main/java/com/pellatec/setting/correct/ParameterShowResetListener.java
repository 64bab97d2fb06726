/*
 * Reset dialog callback for the correction-parameter screen. OK writes the text 0 into the x, y
 * and h fields through setTextValue and moves focus to the x field. It only changes the shown
 * text, with no config call here. Cancel does nothing.
 */
package com.pellatec.setting.correct;

import android.content.DialogInterface;
import android.view.View;

import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.ufopad.R;

// Reset confirm dialog listener: clears all values to 0
class ParameterShowResetListener
        implements GeoDialogHelper.ButtonCallback {
    final CorrectParameterShowActivity activity;

    ParameterShowResetListener(CorrectParameterShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOk(View view, DialogInterface dialog, int which) {
        activity.setTextValue(R.id.linearLayout_Correct_x, "0");
        activity.setTextValue(R.id.linearLayout_Correct_y, "0");
        activity.setTextValue(R.id.linearLayout_Correct_h, "0");
        activity.requestFocusOn(R.id.linearLayout_Correct_x);
    }

    @Override
    public void onCancel(View view, DialogInterface dialog, int which) {
    }
}
