/*
 * Shared click handler for six color buttons: the clicked view's id picks a pen color, which is
 * stored on the activity. The color is then passed with the adjustable view to markColorSelection,
 * so the palette shows the choice.
 */
package com.pellatec.cad.photoskectch;

import android.graphics.Color;
import android.view.View;

import com.pellatec.ufopad.R;

/**
 * 注记的字体颜色
 */
class ColorPickClickListener implements View.OnClickListener {
    final PhotoSketch2Activity activity;
    final View adjustView;

    ColorPickClickListener(PhotoSketch2Activity activity, View view) {
        this.activity = activity;
        this.adjustView = view;
    }

    @Override
    public void onClick(View view) {
        // Ids not listed here leave penColor unchanged, but the selection is still re-marked with
        // the current color below.
        switch (view.getId()) {
            case R.id.button_font_color_0:
                activity.penColor = Color.parseColor("#ff0000");
                break;
            case R.id.button_font_color_1:
                activity.penColor = Color.parseColor("#ff9c00");
                break;
            case R.id.button_font_color_2:
                activity.penColor = Color.parseColor("#00ff00");
                break;
            case R.id.button_font_color_3:
                activity.penColor = Color.parseColor("#0000ff");
                break;
            case R.id.button_font_color_4:
                activity.penColor = Color.parseColor("#ff00ff");
                break;
            case R.id.button_font_color_5:
                activity.penColor = Color.parseColor("#000000");
                break;
        }

        activity.markColorSelection(adjustView, activity.penColor);
    }

}
