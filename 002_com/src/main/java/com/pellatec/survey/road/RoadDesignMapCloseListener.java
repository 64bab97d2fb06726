/*
 * Finishes the road design map screen when the attached view is clicked.
 */
package com.pellatec.survey.road;

import android.view.View;

class RoadDesignMapCloseListener implements View.OnClickListener{


    RoadDesignMapActivity activity;

    RoadDesignMapCloseListener(RoadDesignMapActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
