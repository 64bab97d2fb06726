/*
 * Handles the confirm button of the arrow dialog: it stores the direction radio choice on the
 * activity and adds a new ArrowShape in the current pen color to the sketch view, then refreshes
 * the mode buttons. Cancel does nothing.
 */
package com.pellatec.cad.photoskectch;

import android.content.DialogInterface;
import android.view.View;
import android.widget.RadioButton;

import com.pellatec.base.widget.GeoDialogHelper;

/**
 * 箭头
 */
class ArrowDialogListener implements GeoDialogHelper.ButtonCallback {
    final PhotoSketch2Activity activity;
    final RadioButton arrowButton;

    ArrowDialogListener(PhotoSketch2Activity activity,RadioButton arrowButton){
        this.activity = activity;
        this.arrowButton = arrowButton;
    }

    @Override
    public void onOk(View view, DialogInterface dialog, int which) {
        // Kept on the activity so the choice outlives this dialog; a checked button makes the
        // arrow point left, through the reversed path.
        activity.arrowLeft = arrowButton.isChecked();

        //绘制箭头
        ArrowShape arrowItem = new ArrowShape("arrow", activity.penColor, activity.arrowLeft);
        activity.sketchView.addItem(arrowItem);
        activity.updateModeButtons();
    }

    @Override
    public void onCancel(View view, DialogInterface dialog, int which) {

    }
}
