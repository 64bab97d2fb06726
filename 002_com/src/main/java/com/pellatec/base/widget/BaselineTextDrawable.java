/*
 * Draws one string into a clip box that starts at the canvas origin, is 4 pixels wider than the
 * given bounds and 1.2 times the layout's text size tall, with the baseline placed so the glyphs
 * sit centred vertically; alpha and colour filter calls are ignored.
 */
package com.pellatec.base.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

class BaselineTextDrawable extends Drawable {
    final GeoAngleEditTextLayout layout;
    final Rect bounds;
    final Paint.FontMetricsInt fontMetrics;
    final String text;
    final Paint paint;

    BaselineTextDrawable(GeoAngleEditTextLayout layout, Rect bounds, Paint.FontMetricsInt fontMetrics, String text,
                         Paint paint) {
        super();
        this.layout = layout;
        this.bounds = bounds;
        this.fontMetrics = fontMetrics;
        this.text = text;
        this.paint = paint;

    }

    @Override
    public void draw(Canvas canvas) {
        int width = bounds.right - bounds.left + 4;
        Rect cb = new Rect(0, 0, width,
                (int) ((int) layout.getTextSize() * 1.2));
        canvas.clipRect(cb);
        int x = 0;
        // Baseline from the font metrics: with a 24-pixel box, top -20 and bottom 5, y = (0 + 24 -
        // 5 + 20) / 2 = 19.
        int y = (cb.bottom + cb.top - fontMetrics.bottom - fontMetrics.top) / 2;

        canvas.drawText(text, x, y, paint);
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
