/*
 * Switches the add-peg screen between mileage input and coordinate input. Option group 0 shows the
 * mileage layout and hides the coordinate layout; any other group does the opposite, so exactly
 * one layout is visible.
 */
package com.pellatec.survey.road;

import android.view.View;

import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.ufopad.R;

class InputModeListener implements GeoTextViewLayoutSelect.OnOptionSelectListener {
    final StakeoutRoadWayAddPegActivity activity;

    InputModeListener(StakeoutRoadWayAddPegActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOptionSelected(View view, String option, int groupID) {
        int index = groupID;
        activity.setViewVisibility(R.id.linearLayout_InputMileage, index == 0 ? View.VISIBLE : View.GONE);
        activity.setViewVisibility(R.id.linearLayout_InputCoord, index == 0 ? View.GONE : View.VISIBLE);
    }
}
