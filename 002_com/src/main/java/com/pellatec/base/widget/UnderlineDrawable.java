/*
 * Background for the layout it holds: fills the canvas with the app's main colour and strokes a 1
 * dp line, converted by the layout's own dpToPx, in the background colour along the layout's
 * bottom edge, sized from the layout rather than the drawable's bounds; alpha and colour filter
 * calls are ignored.
 */
package com.pellatec.base.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.pellatec.ufopad.R;

class UnderlineDrawable extends Drawable {

    final GeoAngleEditTextLayout layout;

    UnderlineDrawable(GeoAngleEditTextLayout layout) {
        super();
        this.layout = layout;

    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawColor(layout.getResources().getColor(
                R.color.application_main_color));
        Paint paint = new Paint();
        paint.setColor(layout.getResources().getColor(R.color.application_main_background));
        paint.setAntiAlias(true);
        paint.setStrokeWidth(layout.dpToPx(1));
        canvas.drawLine(0, layout.getHeight(), layout.getWidth(),
                layout.getHeight(), paint);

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
