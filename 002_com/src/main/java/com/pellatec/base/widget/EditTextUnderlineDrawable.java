/*
 * Fills the whole canvas with the main application colour. It then draws an antialiased 2dp line
 * in the main background colour along the layout's bottom edge, using the layout's current width
 * and height rather than the drawable's bounds. Alpha and colour filter calls have no effect.
 */
package com.pellatec.base.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.pellatec.base.AppUtils;
import com.pellatec.ufopad.R;

class EditTextUnderlineDrawable extends Drawable {

    final GeoEditTextLayout layout;

    EditTextUnderlineDrawable(GeoEditTextLayout layout) {
        this.layout = layout;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawColor(this.layout.getResources().getColor(R.color.application_main_color));
        Paint paint = new Paint();
        paint.setColor(this.layout.getResources().getColor(R.color.application_main_background));
        paint.setAntiAlias(true);
        paint.setStrokeWidth(AppUtils.dpToPx(this.layout.getContext(), 2));
        // The stroke is centred on y equal to the layout height, so on a canvas of that height
        // only the upper half of the line lands inside it.
        canvas.drawLine(0, this.layout.getHeight(), this.layout.getWidth(), this.layout.getHeight(), paint);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
