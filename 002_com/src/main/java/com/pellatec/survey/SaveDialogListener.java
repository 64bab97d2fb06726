/*
 * Handles a two-button dialog around a change of CAD entity type. OK commits the drawing's current
 * entity and then switches to the target type. Cancel switches without committing.
 */
package com.pellatec.survey;

import android.content.DialogInterface;
import android.view.View;

import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.cad.EntityType;
import com.pellatec.project.data.CadDrawing;

class SaveDialogListener implements GeoDialogHelper.ButtonCallback {
    final UfoMainSurveyActivity activity;

    final EntityType target;

    SaveDialogListener(UfoMainSurveyActivity activity, EntityType target) {
        this.activity = activity;
        this.target = target;
    }

    @Override
    public void onCancel(View v, DialogInterface dialog, int which) {
        // Both buttons pass true to setCadEntityType; only the commit differs.
        this.activity.setCadEntityType(this.target, true);
    }

    @Override
    public void onOk(View v, DialogInterface dialog, int which) {
        CadDrawing.getInstance().commitEntity();
        this.activity.setCadEntityType(target, true);
    }
}
