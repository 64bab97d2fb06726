/*
 * Confirming the drawing dialog puts the sketch view into freehand mode and swaps the toolbar to a
 * finish-drawing button. It turns the checked width option into a stroke width and adds an empty
 * StrokeItem for the coming drawing.
 */
package com.pellatec.cad.photoskectch;

import android.content.DialogInterface;
import android.view.View;
import android.widget.RadioButton;

import com.pellatec.base.widget.GeoDialogHelper;
import com.pellatec.ufopad.R;

/**
 * 绘图
 */
class DrawModeDialogListener implements GeoDialogHelper.ButtonCallback {
    final PhotoSketch2Activity activity;
    final RadioButton firstModeButton;
    final RadioButton secondModeButton;
    final RadioButton thirdModeButton;
    final RadioButton fourthModeButton;

    DrawModeDialogListener(PhotoSketch2Activity activity, RadioButton radioButton1,RadioButton radioButton2,RadioButton radioButton3,RadioButton radioButton4) {
        this.activity = activity;
        this.firstModeButton = radioButton1;
        this.secondModeButton = radioButton2;
        this.thirdModeButton = radioButton3;
        this.fourthModeButton = radioButton4;
    }
    @Override
    public void onOk(View view, DialogInterface dialog, int which) {
        // 3: 绘图模式
        activity.sketchView.setWorkMode(3);

        activity.setViewVisibility(R.id.button_finish_drawing, View.VISIBLE);
        activity.setViewVisibility(R.id.button_OK, View.GONE);
        // INVISIBLE rather than GONE keeps the function bar's space, so the layout does not shift
        // while drawing.
        activity.setViewVisibility(R.id.layout_function, View.INVISIBLE);

        //绘制路线
        if (firstModeButton.isChecked()) {
            // Widths are in dp, and StrokeItem converts them to pixels. With no option checked the
            // width falls back to 2, the same as the second option.
            activity.strokeWidth = 1;
        } else if (secondModeButton.isChecked()) {
            activity.strokeWidth = 2;
        } else if (thirdModeButton.isChecked()) {
            activity.strokeWidth = 4;
        } else if (fourthModeButton.isChecked()) {
            activity.strokeWidth = 8;
        } else {
            activity.strokeWidth = 2;
        }

        // This must follow the width choice above, because the constructor reads
        // activity.strokeWidth only once.
        StrokeItem strokeItem = new StrokeItem("draw", activity.penColor, activity.strokeWidth);
        activity.sketchView.addItem(strokeItem);
        activity.updateModeButtons();
    }

    @Override
    public void onCancel(View view, DialogInterface dialog, int which) {

    }
}
