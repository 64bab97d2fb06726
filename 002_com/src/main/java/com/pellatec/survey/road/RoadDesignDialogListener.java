/*
 * Handles the two buttons of the road design dialog. Cancel clears the shared road design manager
 * and closes the screen; OK asks the screen to save the design.
 */
package com.pellatec.survey.road;

import android.content.DialogInterface;
import android.view.View;

import com.pellatec.base.widget.GeoDialogHelper;

class RoadDesignDialogListener implements GeoDialogHelper.ButtonCallback{

    private RoadDesignActivity activity;

    RoadDesignDialogListener(RoadDesignActivity activity){
        this.activity = activity;
    }


    @Override
    public void onCancel(View v, DialogInterface dialog, int which) {
        // The reset comes before finish so the dropped design does not stay in the shared manager.
        RoadDesignManager.getInstance().reset();
        activity.finish();
    }

    @Override
    public void onOk(View v, DialogInterface dialog, int which) {
        activity.saveDesign();
    }
}
