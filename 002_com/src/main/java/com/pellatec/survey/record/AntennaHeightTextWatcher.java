package com.pellatec.survey.record;

import android.text.Editable;
import android.text.TextWatcher;

import com.pellatec.ufopad.R;

/**
 * Keeps the tilt screen's pole in step with its height field: each edit stores the typed height
 * (in meters) and shows the recomputed antenna height, as AntennaHeightSelectListener does for
 * the mount type.
 */
class AntennaHeightTextWatcher implements TextWatcher {
    final RecordTiltPointActivity activity;

    AntennaHeightTextWatcher(RecordTiltPointActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.antenna.setHeight(activity.getLengthInMeters(R.id.editText_MeasureHeight));
        activity.setLengthText(R.id.textView_AntennaHeight, activity.antenna.computeLength());
    }
}
