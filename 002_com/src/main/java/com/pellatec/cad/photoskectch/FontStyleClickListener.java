/*
 * Translates clicks on the color and size buttons into the activity's shared pen color and font
 * size, which the note and point-detail dialogs read when they build text items. After each click,
 * highlightSizeButtons gets the adjustable view and both values.
 */
package com.pellatec.cad.photoskectch;

import android.graphics.Color;
import android.view.View;

import com.pellatec.ufopad.R;

/**
 * 注记的字体颜色和大小的样式
 */
class FontStyleClickListener implements View.OnClickListener {
    final PhotoSketch2Activity activity;
    final View adjustView;

    FontStyleClickListener(PhotoSketch2Activity activity, View view) {
        this.activity = activity;
        this.adjustView = view;
    }

    @Override
    public void onClick(View view) {
        // Color ids and size ids are disjoint, so one click changes at most one of the two
        // settings; unknown ids change neither.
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
                // The three sizes, 14, 18 and 24, are sp values passed on to text items.
                activity.fontSize = 14;
                break;
            case R.id.button_font_size_1:
                activity.fontSize = 18;
                break;
            case R.id.button_font_size_2:
                activity.fontSize = 24;
                break;
        }

        activity.highlightSizeButtons(adjustView, activity.penColor, activity.fontSize);
    }

}
