/*
 * Resolves a prompt about changing the CAD entity type without committing anything. OK applies the
 * requested type with the flag true. Cancel re-applies the current type with the flag false.
 */
package com.pellatec.survey;

import android.content.DialogInterface;
import android.view.View;

import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.cad.EntityType;
import com.pellatec.project.data.CadDrawing;

/**
 * 切换绘制目标：确认则切换到新目标，取消则保留当前目标
 */
class SaveOrSwitchDialogListener implements GeoDialogHelper.ButtonCallback {
    final UfoMainSurveyActivity activity;
    final EntityType target;
    SaveOrSwitchDialogListener(UfoMainSurveyActivity activity, EntityType target) {
        this.activity = activity;
        this.target = target;
    }
    @Override
    public void onCancel(View v, DialogInterface dialog, int which) {
        // The current type is read from the drawing when Cancel is pressed, not when the listener
        // was built.
        this.activity.setCadEntityType(CadDrawing.getInstance().getCurrentEntityType(), false);
    }

    @Override
    public void onOk(View v, DialogInterface dialog, int which) {
        this.activity.setCadEntityType(target, true);
    }
}
