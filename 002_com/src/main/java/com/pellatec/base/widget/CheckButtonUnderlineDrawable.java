/*
 * Background for a check button: fills the whole canvas with the app's main colour, then strokes a
 * 2 dp line in the background colour along the button's bottom edge, sized from the button itself
 * rather than the drawable's bounds; alpha and colour filter calls are ignored.
 */
package com.pellatec.base.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.pellatec.base.AppUtils;
import com.pellatec.ufopad.R;

class CheckButtonUnderlineDrawable extends Drawable {


    final GeoCheckButton button;

    CheckButtonUnderlineDrawable(GeoCheckButton checkButton) {
        super();
        this.button = checkButton;

    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawColor(button.getResources().getColor(
                R.color.application_main_color));
        Paint paint = new Paint();
        paint.setColor(button.getResources().getColor(R.color.application_main_background));
        paint.setAntiAlias(true);
        paint.setStrokeWidth(AppUtils.dpToPx(button.getContext(), 2));
        // The line sits at y equal to the button height, so on a canvas of the button's size only
        // the upper half of the stroke falls inside it.
        canvas.drawLine(0, button.getHeight(), button.getWidth(),
                button.getHeight(), paint);

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

}
