/*
 * Keeps the road design map preview in step with the mileage field. On each text change it passes
 * the selected map type and the parsed mileage to the preview.
 */
package com.pellatec.survey.road;

import android.text.Editable;
import android.text.TextWatcher;

import com.pellatec.ufopad.R;

class RoadDesignMapWatcher implements TextWatcher{
    RoadDesignMapActivity activity;

    RoadDesignMapWatcher(RoadDesignMapActivity activity){
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable arg0) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Text can change before the preview or the type spinner exists. If either is missing,
        // nothing is redrawn.
        if( activity.previewView==null ){
            return;
        }
        if( activity.mapTypeSpinner!=null ){
            activity.previewView.setMode(activity.mapTypeSpinner.getSelectedId(),
                    activity.getDoubleValue(R.id.editText_Mileage));
        }
    }
}
