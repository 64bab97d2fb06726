/*
 * Sets the layer point style from the dialog button that was pressed: 1 for the first button, 2
 * for the second, and 0 for any other view. It then saves the config, redraws the layer view,
 * refreshes the point style icon and dismisses the dialog, so the choice is stored and shows at
 * once.
 */
package com.pellatec.cad.activity;

import android.view.View;
import android.widget.Button;

import com.pellatec.base.widget.PromptDialog;
import com.pellatec.surpad.config.SystemConfig;

class ModeDialogClickListener implements View.OnClickListener {

    final CADFunctionActivity activity;
    final Button firstButton;
    final PromptDialog dialog;
    final Button secondButton;

    ModeDialogClickListener(CADFunctionActivity owner, Button button, Button button2, PromptDialog promptDialog) {
        this.activity = owner;
        this.firstButton = button;
        this.secondButton = button2;
        this.dialog = promptDialog;
    }

    @Override
    public void onClick(View ownerView) {
        if (ownerView == this.firstButton)
            SystemConfig.getInstance().setLayerPointStyle(1);
        else if (ownerView == this.secondButton)
            SystemConfig.getInstance().setLayerPointStyle(2);
        else
            SystemConfig.getInstance().setLayerPointStyle(0);
        SystemConfig.getInstance().saveConfig();
        this.activity.dxfLayerView.invalidate();
        this.activity.updatePointStyleIcon();
        this.dialog.dismiss();
    }
}
