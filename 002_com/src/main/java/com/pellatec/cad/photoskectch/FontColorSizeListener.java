/*
 * One click handler serves both the color buttons and the three size buttons. The id changes
 * either activity.penColor or activity.fontSize. Both current values are then handed to
 * highlightSizeButtons with the adjustable view, so each group shows its selection.
 */
package com.pellatec.cad.photoskectch;

import android.graphics.Color;
import android.view.View;

import com.pellatec.ufopad.R;

/**
 * 注记的字体颜色和大小
 */
class FontColorSizeListener implements View.OnClickListener {
    final PhotoSketch2Activity activity;
    final View adjustView;


    FontColorSizeListener(PhotoSketch2Activity activity, View view) {
        this.activity = activity;
        this.adjustView = view;
    }

    @Override
    public void onClick(View view) {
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
            case R.id.button_font_size_0:
                // Sizes are in sp. TextItem turns fontSize into pixels with spToPx, so 24 gives 72
                // px at a scale factor of 3.
                activity.fontSize = 14;
                break;
            case R.id.button_font_size_1:
                activity.fontSize = 18;
                break;
            case R.id.button_font_size_2:
                activity.fontSize = 24;
                break;
        }

        // A color click leaves the size as it was and a size click leaves the color, so both
        // values are passed every time.
        activity.highlightSizeButtons(adjustView, activity.penColor, activity.fontSize);
    }

}
