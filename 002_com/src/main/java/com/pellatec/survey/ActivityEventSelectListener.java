/*
 * Switches the activity's point record mode when an item is picked, using the item's index as the
 * mode code.
 */
package com.pellatec.survey;

import com.pellatec.base.widget.GeoEventSelectButton;

class ActivityEventSelectListener implements GeoEventSelectButton.OnItemSelectedListener {
    final UfoMainSurveyActivity activity;

    ActivityEventSelectListener(UfoMainSurveyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelected(String text, int index) {
        activity.switchRecordMode(PointRecordMode.fromCode(index));
    }
}
