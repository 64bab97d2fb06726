/*
 * Updates the antenna height when the user picks an option: the picked index becomes the antenna's
 * measure type, and the recomputed length is written into the antenna-height text view.
 */
package com.pellatec.survey.record;

import android.view.View;

import app.model.MeasureType;
import com.pellatec.base.widget.GeoTextViewLayoutSelect;
import com.pellatec.ufopad.R;

class AntennaHeightSelectListener implements GeoTextViewLayoutSelect.OnOptionSelectListener {
    final RecordTiltPointActivity activity;

    AntennaHeightSelectListener(RecordTiltPointActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOptionSelected(View v, String value, int index) {

        // The option index is used directly as the measure-type code, so option order must match
        // the codes MeasureType.fromCode accepts.
        activity.antenna.setMeasureType(MeasureType.fromCode(index));

        activity.setLengthText(R.id.textView_AntennaHeight, activity.antenna.computeLength());
    }
}
