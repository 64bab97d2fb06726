/*
 * Shows the interval, right and left fields of the line-item editor when the check button is
 * checked, and hides all three when it is cleared.
 */
package com.pellatec.survey.stakeout;

import android.view.View;
import android.widget.Button;

import com.pellatec.base.widget.GeoCheckButton;
import com.pellatec.ufopad.R;

class CheckButtonListener implements GeoCheckButton.OnCheckedChangeListener {
    final EditLineItemActivity activity;

    CheckButtonListener(EditLineItemActivity e) {
        activity = e;
    }

    @Override
    public void onCheckedChanged(Button button, boolean newValue) {

        activity.setViewVisibility(R.id.editText_Interval,
                (newValue) ? View.VISIBLE : View.GONE);
        activity.setViewVisibility(R.id.editText_Right,
                (newValue) ? View.VISIBLE : View.GONE);
        // The negated test still maps checked to VISIBLE and unchecked to GONE, the same as the
        // two fields above.
        activity.setViewVisibility(R.id.editText_Left,
                (!newValue) ? View.GONE : View.VISIBLE);

    }

}
