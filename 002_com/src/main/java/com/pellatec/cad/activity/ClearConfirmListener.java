/*
 * Handles the confirm dialog for a clear action. On OK it commits the edit history, resets the
 * function panel to mode 0, hides the CAD info text and the range-select button, leaves
 * range-select mode if it is on, and redraws the layer view. Cancel changes nothing.
 */
package com.pellatec.cad.activity;

import android.content.DialogInterface;
import android.view.View;

import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.cad.tools.EditHistory;
import com.pellatec.ufopad.R;

class ClearConfirmListener implements GeoDialogHelper.ButtonCallback {

    final CADFunctionActivity activity;

    ClearConfirmListener(CADFunctionActivity owner) {
        this.activity = owner;
    }

    @Override
    public void onOk(View buttonView, DialogInterface dialog, int which) {
        EditHistory.getInstance().commit();

        this.activity.setFunctionPanelMode(0);
        this.activity.setViewVisibility(R.id.text_cad_info, View.INVISIBLE);
        this.activity.setViewVisibility(R.id.img_button_range_select, View.INVISIBLE);
        // toggleRangeSelect flips the mode, so it is called only when the mode is currently on.
        if (this.activity.dxfLayerView.isRangeSelectMode()) {
            this.activity.dxfLayerView.toggleRangeSelect();
        }
        this.activity.dxfLayerView.invalidate();

    }

    @Override
    public void onCancel(View buttonView, DialogInterface dialog, int which) {

    }

}
